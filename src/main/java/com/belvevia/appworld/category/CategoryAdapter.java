/*
 * Lists category JSON objects by their name. A tap on a row reads the category's id and name and,
 * when the adapter's context is a HomeCategoryActivity, calls its subCategoryPostExecute, which
 * starts the subcategory fetch. The context-and-array constructor is the one that sets the data;
 * the delegate constructor sets only the delegate field.
 */
package com.belvevia.appworld.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvevia.appworld.R;
import com.belvevia.appworld.interfaceclass.SubCategoryInterface;
import com.belvevia.appworld.productlist.ItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    public SubCategoryInterface delegate = null;

    /**
     * Each element is expected to be a JSON object with at least "name", which is shown in the
     * row, and "id", which is read on a tap.
     */
    private JSONArray categoryModelArrayList;
    private Context context;
    private ItemClickListener clickListener;


    public CategoryAdapter(Context context, JSONArray categoryModelArrayList) {
        this.context = context;
        this.categoryModelArrayList = categoryModelArrayList;
    }

    public CategoryAdapter(SubCategoryInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.fragment_category_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        try {
            // A missing "name" only prints the exception, and the row keeps whatever text its
            // recycled view already had.
            JSONObject jsonObject = categoryModelArrayList.getJSONObject(position);
            String subCatName = jsonObject.getString("name");
            holder.catName.setText(subCatName);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The click listener is set outside the try block, so a row is clickable even when its
        // name failed to bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This empty object is replaced at once by the array element; it only gives the
                // variable a starting value.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = categoryModelArrayList.getJSONObject(position);
                    Log.e("data** ", jsonObject.getString("id"));
                    // With any other kind of context a tap only logs the id and opens nothing.
                    if( context instanceof HomeCategoryActivity){
                        ((HomeCategoryActivity) context).subCategoryPostExecute(jsonObject.getString("id"), jsonObject.getString("name"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
     * Caches the single text view of a category row, so the lookup happens once per inflated view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView catName;

        public ViewHolder(View itemView) {
            super(itemView);
        catName = (TextView) itemView.findViewById(R.id.catTextView);
        }


    }
}
