/*
 * Shows the filtered payment options as a single-choice list of radio rows and reports the picked
 * position to PaymentListActivity. It holds the activity's own array, so its positions match the
 * activity's indexes. The selected position is kept in checkView, and every row is redrawn on each
 * tap. The last row also shows a cart summary, worked out from GlobalClass's cart on each bind.
 */
package com.belvevia.appworld.paymentlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvevia.appworld.GlobalClass;
import com.belvevia.appworld.R;
import com.belvevia.appworld.productlist.ItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.ViewHolder> {
    private JSONArray paymentModelArrayList;
    private ItemClickListener clickListener;
    private Context context;
    /**
     * Position of the row drawn with the "on" radio image. -1 means none is picked, so every row
     * starts in the off state.
     */
    private int checkView = -1;

    /**
     * context must be a PaymentListActivity, because row taps cast it to that type.
     */
    public PaymentListAdapter (Context context, JSONArray paymentModelArrayList) {
        this.context = context;
        this.paymentModelArrayList = paymentModelArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.activity_payment_list_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            JSONObject jsonObject = paymentModelArrayList.getJSONObject(position);
            holder.optionNameTV.setText(jsonObject.getString("title"));
            // Only the last row shows the summary block; with one option, position 0 is both the
            // only row and the last one. Other rows hide the block with GONE, so it takes no space
            // there.
            if (paymentModelArrayList.length() == position + 1) {
                holder.linearLayoutOption.setVisibility(View.VISIBLE);

                // A failure while totalling the cart still lets the radio state be updated below
                try {
                    JSONArray cartList = GlobalClass.getInstance().getCartList();
                    double amt = 0;
                    int numItems = 0;
                    for (int idx = 0 ; idx < cartList.length(); idx++) {
                        JSONObject jsonObjectCartList = cartList.getJSONObject(idx);
                        int quantity = jsonObjectCartList.getInt("quantity");
                        // numItems sums quantities, not cart entries: quantities 2 and 1 give
                        // "Price(3 items)". Both price views show the same total, rounded to whole
                        // units.
                        numItems += quantity;
                        double productCost = jsonObjectCartList.getDouble("price");
                        amt += productCost * quantity;
                    }
                    holder.itemCountText.setText("Price(" + numItems +" items)");
                    holder.totalPriceText.setText(String.format("₹%.0f", amt));
                    holder.totalAmountText.setText(String.format("₹%.0f", amt));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                holder.linearLayoutOption.setVisibility(View.GONE);
            }

            if (checkView == position) {
                holder.optionImg.setImageResource(R.mipmap.radio_on);
            } else {
                holder.optionImg.setImageResource(R.mipmap.radio_off);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // position is captured when the row is bound. notifyDataSetChanged rebinds every row,
        // which refreshes both the radio images and these listeners.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkView = position;
                ((PaymentListActivity)context).checkViewIndexPath(checkView);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return paymentModelArrayList.length();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView optionNameTV;
        private ImageView optionImg;
        private LinearLayout linearLayoutFOption, linearLayoutOption;
        private TextView itemCountText, totalPriceText, totalAmountText;
        public ViewHolder(View view) {
            super(view);
            this.optionNameTV = (TextView)view.findViewById(R.id.optionTextView);
            this.optionImg = (ImageView) view.findViewById(R.id.optionImageView);
            linearLayoutFOption = (LinearLayout) view.findViewById(R.id.leniearLayoutFirstOption);
            linearLayoutOption = (LinearLayout) view.findViewById(R.id.leniearLayoutOption);
            itemCountText = view.findViewById(R.id.itemCountText);
            totalPriceText = view.findViewById(R.id.totalPriceText);
            totalAmountText = view.findViewById(R.id.totalAmountText);

        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
