/*
 * Binds each order object of a JSONArray to a card showing its status, its item names, the sum of
 * its line totals and a sentence giving the id, the placed-on date and the status. Either of the
 * card's two buttons opens MyOrderDetailsActivity with the order's "id" as the "OrderID" extra.
 * The adapter keeps the array it is given and reads it again at bind and click time, so row count
 * and row content come from the same array.
 */
package com.belvevia.appworld.myorder;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvevia.appworld.R;
import com.belvevia.appworld.productlist.ItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragmentAdapter extends RecyclerView.Adapter<MyOrderFragmentAdapter.ViewHolder> {


    private ItemClickListener clickListener;
    private JSONArray myOrderModelArrayList;
    private Context context;

    public MyOrderFragmentAdapter(Context context, JSONArray myOrderModelList) {
        this.context = context;
        this.myOrderModelArrayList = myOrderModelList;
    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_myorder_grid_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * A missing key throws and is caught, leaving the remaining text of a recycled holder as it
     * was for an earlier row; the button listeners are still set below.
     */
    @Override
    public void onBindViewHolder(MyOrderFragmentAdapter.ViewHolder holder, final int position) {


        try {
            JSONObject jsonObject = myOrderModelArrayList.getJSONObject(position);

            holder.orderStatusText.setText(jsonObject.getString("status"));
            JSONArray lineItems = jsonObject.getJSONArray("line_items");
            String orderNameString = "";
            double totalP = 0;
            // Names are joined, each after " \n- ", and the line totals are summed, e.g. 300.0 +
            // 149.5 = 449.5, shown as "₹450".
            for (int i = 0; i < lineItems.length(); i++) {
                JSONObject itemObject = lineItems.getJSONObject(i);
                orderNameString += (" \n- " + itemObject.getString("name"));
                totalP += itemObject.getDouble("total");
            }
            holder.productNameText.setText(orderNameString);
            holder.productPriceText.setText(String.format("₹%.0f", totalP));
            String stringDate = jsonObject.getString("date_created");

            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            // The stored time has no zone suffix, so it is read as UTC.
            spf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date newDate = null;
            try {
                newDate = spf.parse(stringDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            spf = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
            spf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // This replaces the UTC zone set above, so the date is printed in the device's zone.
            spf.setTimeZone(TimeZone.getDefault());
            // A date in another form is shown as the store gave it.
            stringDate = newDate == null ? stringDate : spf.format(newDate);
            holder.orderDesText.setText("Order #" + jsonObject.getString("id") + " was placed on " + stringDate + " and is currently " + jsonObject.getString("status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener is replaced at every bind, so the captured position is the one this holder
        // currently shows.
        holder.orderDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                String itemID = "";
                try {
                    jsonObject = myOrderModelArrayList.getJSONObject(position);
                    // If the id cannot be read, itemID stays "" and the detail screen receives an
                    // empty ID.
                    itemID = jsonObject.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, MyOrderDetailsActivity.class);
                intent.putExtra("OrderID", itemID);
                context.startActivity(intent);
                notifyDataSetChanged();
            }

        });

        // Same action as the other button: both open the detail screen for this row's order.
        holder.orderDetailsRedirectBtn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                String itemID = "";
                try {
                    jsonObject = myOrderModelArrayList.getJSONObject(position);
                    itemID = jsonObject.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, MyOrderDetailsActivity.class);
                intent.putExtra("OrderID", itemID);
                context.startActivity(intent);
                notifyDataSetChanged();
            }

        });
    }


    // total number of cells
    @Override
    public int getItemCount() {
        // The row count follows the array length, matching the positions read in onBindViewHolder.
        return myOrderModelArrayList.length();
    }


    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView orderStatusText;
        private TextView productNameText;
        private TextView productPriceText;
        private TextView orderDesText;
        private Button orderDetailsBtn;
        private Button orderDetailsRedirectBtn;

        public ViewHolder(View itemView) {
            super(itemView);

            orderStatusText = (TextView) itemView.findViewById(R.id.orderStatusText);
            productNameText = (TextView) itemView.findViewById(R.id.productNameText);
            productPriceText = (TextView) itemView.findViewById(R.id.productPriceText);
            orderDesText = (TextView) itemView.findViewById(R.id.orderDesText);
            orderDetailsBtn = (Button) itemView.findViewById(R.id.orderDetailsButton);
            orderDetailsRedirectBtn = (Button) itemView.findViewById(R.id.orderDetailsRedirectButton);
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
