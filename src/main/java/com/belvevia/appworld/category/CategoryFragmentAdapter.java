/*
 * Binds a JSONArray of plain strings to single-text rows. A tap builds an intent for
 * HomeCategoryActivity with a ProductName extra chosen from a fixed table of positions 0 to 6 and
 * starts it from the adapter's context. The strings put into the extra must match the names
 * HomeCategoryActivity compares against when it filters categories.
 */
package com.belvevia.appworld.category;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvevia.appworld.R;
import com.belvevia.appworld.interfaceclass.SubCategoryInterface;
import com.belvevia.appworld.productlist.ItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryFragmentAdapter extends RecyclerView.Adapter<CategoryFragmentAdapter.ViewHolder> {

    /**
     * Holds the group names as strings; getString(position) reads them without any key.
     */
    private JSONArray categoryModelArrayList;
    private Context context;
    private ItemClickListener clickListener;
    public SubCategoryInterface delegate = null;

    public CategoryFragmentAdapter(Context context, JSONArray categoryModelArrayList) {
        this.context = context;
        this.categoryModelArrayList = categoryModelArrayList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.fragment_category_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
          // getString on an index converts any non-string element to its text form.
          String catName = categoryModelArrayList.getString(position);

            holder.catName.setText(catName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new listener is set on each bind and captures that bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent homecategoryintent = new Intent(context,HomeCategoryActivity.class);

                // The extra comes from this table and not from the bound text: a tap on position 2
                // sends "Laptops" whatever the row shows. A position of 7 or more starts the
                // activity with no ProductName extra.
                if(position == 0){
                    homecategoryintent.putExtra("ProductName","SmartPhones");
                }
                else if(position == 1){
                    homecategoryintent.putExtra("ProductName","Smart Tv's");
                }
                else if(position == 2){
                    homecategoryintent.putExtra("ProductName","Laptops");
                }
                else if(position == 3){
                    homecategoryintent.putExtra("ProductName","Tabs");
                }
                else if(position == 4){
                    homecategoryintent.putExtra("ProductName","Watches");
                }
                else if(position == 5){
                    homecategoryintent.putExtra("ProductName","Peripherals");
                }
                else if(position == 6){
                    homecategoryintent.putExtra("ProductName","Accessories");
                }
                // Starts the activity from the Context passed to the constructor; CategoryFragment
                // passes its host activity's context.
                context.startActivity(homecategoryintent);

            }


        });
    }

    @Override
    public int getItemCount() {
        return categoryModelArrayList.length();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    /**
     * Caches the row's text view once per inflated view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView catName;

        public ViewHolder(View itemView) {
            super(itemView);
            catName = (TextView) itemView.findViewById(R.id.catTextView);
        }


    }

}
