/*
 * Turns a JSON array of subcategories into list rows, one per element, each labelled with the
 * element's "name". Tapping a row opens ProductListActivity with that element's "name" and "id" as
 * "ProductName" and "ProductID", the same keys SubCategoryActivity reads. The row count is the
 * array length. JSON errors are only printed: the row gets no new label, or the tap does nothing.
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
import com.belvevia.appworld.productlist.ItemClickListener;
import com.belvevia.appworld.productlist.ProductListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {

    private JSONArray categoryModelArrayList;
    private ItemClickListener clickListener;

    private Context context;


    public SubCategoryAdapter(Context context, JSONArray categoryModelArrayList) {

        this.context = context;
        this.categoryModelArrayList = categoryModelArrayList;

    }

    @Override
    public SubCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_category_grid_item, parent, false);

        return new ViewHolder(v);

    }

    /**
     * Rows are recycled, so a failed lookup here leaves whatever text the reused view showed
     * before.
     */
    @Override
    public void onBindViewHolder(SubCategoryAdapter.ViewHolder holder, final int position) {

        try {
            JSONObject jsonObject = categoryModelArrayList.getJSONObject(position);
            holder.catName.setText(jsonObject.getString("name"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new listener is set on each bind and captures this position; it looks the element up
        // again only when the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject = categoryModelArrayList.getJSONObject(position);
                    // The context must be able to start activities; SubCategoryActivity passes
                    // itself.
                    Intent intent = new Intent(context, ProductListActivity.class);
                    intent.putExtra("ProductName", jsonObject.getString("name"));
                    intent.putExtra("ProductID", jsonObject.getString("id"));
                    context.startActivity(intent);
                }  catch (JSONException e) {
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
     * Holds the label view found once at creation, so binding avoids repeated findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView catName;

        public ViewHolder(View v) {
            super(v);
            catName = (TextView) v.findViewById(R.id.catTextView);
        }
    }
}
