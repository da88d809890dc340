/*
 * Fills each grid cell from one product JSON object in a JSONArray, read by position, and opens
 * that product's details when the cell is tapped. onCreateViewHolder inflates
 * activity_productlist_grid_item, and ViewHolder caches its six views. onBindViewHolder fills in
 * the name, the first image through Glide, the current price and the struck-through regular price,
 * the discount percent and the rating. A tap reads the product's first self link and starts
 * ProductDetailsActivity with it in the linkObj extra.
 */
package com.belvevia.appworld.productlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevia.appworld.R;
import com.belvevia.appworld.productdetails.ProductDetailsActivity;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListAdapter
        extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {



    /**
     * Held as given and read by index in binding, clicks and getItemCount; the adapter never
     * changes it.
     */
    private JSONArray productModelArrayList;
    /**
     * Used for Glide loads and for starting the details activity.
     */
    private Context context;
    // data is passed into the constructor
    public ProductListAdapter(Context context, JSONArray productModelArrayList) {

        this.context = context;
        this.productModelArrayList = productModelArrayList;

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the cell to the grid itself.
        View view = layoutInflater.inflate(R.layout.activity_productlist_grid_item, parent, false);

        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A JSONException stops filling the cell at the failing field, but the click listener
        // below is still set.
        try {
            JSONObject jsonObject = productModelArrayList.getJSONObject(position);
            holder.nameText.setText(jsonObject.getString("name"));

            // Only the first image is shown; an empty "images" array shows none.
            JSONObject image = jsonObject.getJSONArray("images").optJSONObject(0);
            String imageUrl = image == null ? "" : image.getString("src");
            Log.e("image ***", imageUrl);

            Glide.with(context).load(imageUrl).into(holder.imageView);
            // Double.valueOf throws NumberFormatException on an empty or non-numeric price, which
            // the JSONException catch does not handle.
            double Price = Double.valueOf(jsonObject.getString("price"));
            // %.0f rounds to whole units, so a price of 499.5 shows as 500.
            String priceString = String.format("%.0f", Price);
            // A product without a regular price ("", as a variable product) shows its price.
            String regularPrice = jsonObject.getString("regular_price");
            double RegularPrice = Double.valueOf(regularPrice.isEmpty() ? jsonObject.getString("price") : regularPrice);
            String regPriceString = String.format("%.0f", RegularPrice);
            // The discount off the regular price, so 400 of 500 gives 20. A regular price of 0
            // yields -Infinity or NaN.
            double offerRate = 100 - (Price * 100/RegularPrice);
            String offerRateString = String.format("%.0f", offerRate);
            holder.priceText.setText("₹" +priceString);
            holder.RegPriceText.setText("₹" +regPriceString);
            // The strike-through flag is ORed into the existing flags, so repeating it on a
            // recycled view changes nothing.
            holder.RegPriceText.setPaintFlags(holder.RegPriceText.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.rateText.setText(jsonObject.getString("average_rating") + "★");
            // An empty sale_price means no sale, so the offer and regular price are hidden but
            // keep their space. Both branches set visibility, which resets recycled holders.
            if(jsonObject.getString("sale_price").equals("")){
                holder.offerText.setVisibility(View.INVISIBLE);
                holder.RegPriceText.setVisibility(View.INVISIBLE);
            }else {
                holder.offerText.setVisibility(View.VISIBLE);
                holder.offerText.setText(offerRateString + "% off");
                holder.RegPriceText.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // position is captured at bind time, and a new listener replaces the old one on every
        // bind, so a recycled view opens the product now bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    //Create the intent to start another activity
                    JSONObject jsonObject = productModelArrayList.getJSONObject(position);
                    JSONObject links = jsonObject.getJSONObject("_links");
                    JSONArray selfLinks = links.getJSONArray("self");
                    // Only the first self link is used; a missing key anywhere along
                    // _links.self[0].href lands in the catch, and no activity starts.
                    String linkObj = selfLinks.getJSONObject(0).getString("href");
                    Intent intent = new Intent(context,
                            ProductDetailsActivity.class);
                    intent.putExtra("linkObj", linkObj);

                    context.startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The array must be non-null when the adapter is attached, since its length is read
        // directly.
        return productModelArrayList.length();
    }


    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView offerText;
        private TextView nameText;
        private TextView RegPriceText;
        private TextView priceText;
        private TextView rateText;
        private ImageView imageView;



        public ViewHolder(View itemView) {
            super(itemView);
            offerText = itemView.findViewById(R.id.offerText);
            nameText = itemView.findViewById(R.id.productNameText);
            RegPriceText = itemView.findViewById(R.id.productRegularPriceText);
            priceText = itemView.findViewById(R.id.productPriceText);
            rateText = itemView.findViewById(R.id.rateText);
            imageView = itemView.findViewById(R.id.prodImageView);

        }


    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    private ItemClickListener clickListener;

}
