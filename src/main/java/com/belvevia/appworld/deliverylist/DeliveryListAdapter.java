/*
 * Shows the cart, held as a JSONArray of item objects, as a list of rows with each item's name,
 * first image, price, quantity and a remove button. The last row also shows a summary panel with
 * the item count and the total. Each bind reads straight from the shared array. Removing an item
 * changes that array, hands it to GlobalClass as the cart list and refreshes every row, so the
 * summary is recomputed on the new last row.
 */
package com.belvevia.appworld.deliverylist;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvevia.appworld.GlobalClass;
import com.belvevia.appworld.R;
import com.belvevia.appworld.productlist.ItemClickListener;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryListAdapter extends RecyclerView.Adapter<DeliveryListAdapter.ViewHolder> {

    /**
     * Each element is expected to hold "name", "images", "price" and "quantity"; the adapter
     * changes this same array in place when an item is removed.
     */
    private JSONArray deliveryModelArrayList;
    private Context context;
    private int checkView = -1;

    public DeliveryListAdapter(Context context, JSONArray deliveryModelArrayList) {
        this.context = context;
        this.deliveryModelArrayList = deliveryModelArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_delivery_list_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Only the row at the last position (length minus one) shows the summary. Every other row
        // hides it explicitly, because a recycled view may still have it visible from an earlier
        // bind.
        if (deliveryModelArrayList.length() == position + 1) {
            holder.linearLayoutOption.setVisibility(View.VISIBLE);
            double total_price = 0;
            int itemCount = 0;
            try {
                // The totals are rebuilt from all items on each bind of the last row. Example:
                // prices 100.5 and 50 with quantities 2 and 1 give itemCount 3 and total_price
                // 251.0, shown as "₹251".
                for (int i = 0; i < deliveryModelArrayList.length(); i++) {
                    JSONObject jsonObject = deliveryModelArrayList.getJSONObject(i);
                    int qty = jsonObject.getInt("quantity");
                    itemCount = itemCount + qty;
                    // The price keeps its fraction, as the per-row price does.
                    double price = jsonObject.getDouble("price");
                    total_price += price * qty;
                }

                holder.itemCountText.setText("Price(" + itemCount + " items)");
                // "%.0f" rounds to a whole amount, so 99.6 shows as "₹100"; both total fields show
                // the same figure.
                holder.totalPriceText.setText(String.format("₹%.0f", total_price));
                holder.totalAmountText.setText(String.format("₹%.0f", total_price));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            holder.linearLayoutOption.setVisibility(View.GONE);
        }

        // This try block is separate from the totals, so a failure there still lets the row's own
        // fields be bound.
        try {
            JSONObject jsonObject = deliveryModelArrayList.getJSONObject(position);
            holder.prodName.setText(jsonObject.getString("name"));

            JSONArray jsonArray = jsonObject.getJSONArray("images");
            // The first image is used; an item with an empty "images" array shows none, and the
            // rest of the row is still bound.
            JSONObject jsonObject1 = jsonArray.optJSONObject(0);
            String imageURL = jsonObject1 == null ? "" : jsonObject1.getString("src");
            Log.e("image ***", imageURL);
            Glide.with(context)
                    .load(imageURL)
                    .into(holder.prodImgView);

            // A product without a price ("") counts as 0, as the store counts it.
            Double d = jsonObject.getString("price").isEmpty() ? 0 : Double.valueOf((jsonObject.getString("price")));
            // Example: "1299.5" becomes 1299.5 and is shown rounded as "₹1300".
            String finalPriceString = String.format("%.0f", d);
            holder.prodPrice.setText("₹" + finalPriceString);
            holder.quantity.setText("Qty: "+ jsonObject.getString("quantity"));

            holder.removeBtn.setOnClickListener(new View.OnClickListener() {
                // JSONArray.remove needs API level 19, which this annotation records for the
                // listener.
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View view) {
                    deliveryModelArrayList.remove(position);
                    GlobalClass.getInstance().setCartList(deliveryModelArrayList);
                    // A full refresh, rather than a single-item notice, rebinds every row, so each
                    // remove listener captures its new position and the summary moves to the new
                    // last row.
                    notifyDataSetChanged();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // An empty array gives zero rows, so no summary panel is shown for an empty cart.
        return deliveryModelArrayList.length();
    }
    /**
     * Holds the views of one row layout, looked up once when the row is created so that binding
     * does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView prodName;
        private TextView prodPrice;
        private ImageView prodImgView;
        private TextView quantity;
        private Button removeBtn;
        private LinearLayout linearLayoutOption;
        private TextView itemCountText;
        private TextView totalPriceText;
        private TextView totalAmountText;

        public ViewHolder(View itemView) {
            super(itemView);
            prodName = (TextView) itemView.findViewById(R.id.productNameText);
            prodPrice = (TextView) itemView.findViewById(R.id.productPrice);
            quantity = (TextView) itemView.findViewById(R.id.quantity);
            prodImgView = (ImageView) itemView.findViewById(R.id.prodImage);
            linearLayoutOption = (LinearLayout) itemView.findViewById(R.id.leniearLayoutOption);
            removeBtn = (Button) itemView.findViewById(R.id.removeButton);
            itemCountText = (TextView) itemView.findViewById(R.id.itemCountText);
            totalPriceText = (TextView) itemView.findViewById(R.id.totalPriceText);
            totalAmountText = (TextView) itemView.findViewById(R.id.totalAmountText);
        }
    }
    private ItemClickListener clickListener;

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

}
