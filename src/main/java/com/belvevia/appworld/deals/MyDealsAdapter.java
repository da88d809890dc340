/*
 * Binds a JSON array of deals to grid cells, one per element. Each cell shows the deal's "name"
 * and, when "sale_price" is not empty, an "Up to N% off" label computed from "price" and
 * "regular_price". The first image's "src" is only written to the log. All parsing sits in one try
 * block, so a JSONException at any step prints a stack trace and leaves the rest of that cell as
 * the recycled view had it.
 */
package com.belvevia.appworld.deals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevia.appworld.R;
import com.belvevia.appworld.productlist.ItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDealsAdapter extends RecyclerView.Adapter<MyDealsAdapter.ViewHolder> {

    private Context context;
    private JSONArray dealsModelArrayList;
    private ItemClickListener clickListener;

    public MyDealsAdapter(Context context, JSONArray dealsModelArrayList) {
        this.context = context;
        this.dealsModelArrayList = dealsModelArrayList;
    }

    @Override
    public MyDealsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_mydeals_grid_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyDealsAdapter.ViewHolder holder, final int position) {

        try {
            JSONObject jsonObject = dealsModelArrayList.getJSONObject(position);
                holder.nameText.setText(jsonObject.getString("name"));
                // Reading "images" throws when it is absent, and the catch then skips the offer
                // labels for this cell; an empty array logs no image.
                JSONObject image = jsonObject.getJSONArray("images").optJSONObject(0);
                Log.e("image ***", image == null ? "none" : image.getString("src"));

            // "sale_price" decides only whether the labels show, while the percentage comes from
            // "price". INVISIBLE keeps the labels' space, so cells with and without an offer keep
            // the same layout.
            if(jsonObject.getString("sale_price").equals("")){
                holder.offerText.setVisibility(View.INVISIBLE);
                holder.offText.setVisibility(View.INVISIBLE);
            }
            else{
                // Made visible explicitly because a recycled holder may have been hidden by an
                // earlier binding.
                holder.offerText.setVisibility(View.VISIBLE);
                holder.offText.setVisibility(View.VISIBLE);

                // Discount relative to regular_price, rounded by "%.0f" to a whole number: price
                // 75 and regular_price 90 give 100 - 83.33 = 16.67, shown as "Up to 17% off".
                Double offerRate = 100.0 - (Double.valueOf(jsonObject.getString("price")) * 100)/ Double.valueOf(jsonObject.getString("regular_price"));
                // A "regular_price" of "0" makes the division give Infinity, so the label reads
                // "Up to -Infinity% off".
                String offerRateString = String.format("%.0f",offerRate);

                holder.offText.setText("Up to "+ offerRateString +"% off");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dealsModelArrayList.length();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Looks up the cell's views once per created cell, so binding only sets text and visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText, offerText, offText;
        private ImageView offerImage;

        public ViewHolder(View v) {
            super(v);

            nameText = (TextView) v.findViewById(R.id.productNameText);
            offerText = (TextView) v.findViewById(R.id.offerText);
            offText = (TextView) v.findViewById(R.id.offText);
            offerImage = (ImageView) v.findViewById(R.id.prodImageView);
        }
    }
}
