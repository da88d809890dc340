/*
 * Binds cart entries to list rows. Each entry is a JSON object with name, images, price and
 * quantity, and each row shows the name, the first image loaded by Glide, the price with a rupee
 * sign rounded to whole units, an editable quantity and a remove button. Quantity edits and
 * removals write into the cart array held by GlobalClass, looked up again on each event, and not
 * into the array passed to the constructor. Each row's TextWatcher is kept on its ViewHolder so a
 * rebind can detach it before reusing the view. After a removal the adapter switches its source to
 * the global array and redraws every row.
 */
package com.belvevia.appworld.cartlist;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevia.appworld.GlobalClass;
import com.belvevia.appworld.R;
import com.belvevia.appworld.productlist.ItemClickListener;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.ViewHolder> {

    CartListAdapter cartListAdapter;
    /**
     * Source of the rows: getItemCount reads its length, and a removal replaces it with the global
     * cart.
     */
    private JSONArray cartModelArrayList;
    private Context context;
    private ItemClickListener clickListener;


    /**
     * The array is stored exactly as passed; this constructor makes no copy.
     */
    public CartListAdapter(Context context, JSONArray cartModelArrayList) {
        this.context = context;
        this.cartModelArrayList = cartModelArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.activity_cart_list_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        try {
            // A missing key throws JSONException partway through, and the fields after that point
            // are not set for this row.
            JSONObject jsonObject = cartModelArrayList.getJSONObject(position);
            String productName = jsonObject.getString("name");
            holder.prodName.setText(productName);

            JSONArray imageArr = jsonObject.getJSONArray("images");
            // Only the first image of the product is shown; a product without images shows none.
            JSONObject productImg = imageArr.optJSONObject(0);

            String image = productImg == null ? "" : productImg.getString("src");
            Log.e("image ***", image);
            // Glide loads the image off the main thread and places it into this row's ImageView
            // when it is ready.
            Glide.with(context).load(image).into(holder.prodImgView);

            String priceString = jsonObject.getString("price");
            // A product without a price ("") counts as 0, as the store counts it.
            Double price = priceString.isEmpty() ? 0 : Double.valueOf(priceString);

            // "%.0f" rounds half up to a whole number: a price of "1499.5" becomes "1500", and the
            // row shows "₹1500".
            String formated = String.format("%.0f", price);
            holder.prodPrice.setText( "\u20B9"+formated);

           // getString also accepts a number, so a quantity stored as the integer 1 reads back as
           // "1".
           String quantity = jsonObject.getString("quantity");
            // The watcher of this row's earlier bind goes first, so that setText and later edits
            // write into this row's cart entry only.
            holder.quantityET.removeTextChangedListener(holder.quantityWatcher);
            // The text is set while no watcher is attached, so filling the row does not write the
            // quantity back into the cart.
            holder.quantityET.setText(quantity);
            holder.quantityET.setTag(position);

            holder.quantityET.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the quantity field makes it focusable again, so the user can edit
                    // it.
                    holder.quantityET.setFocusable(true);
                }
            });

            // A new watcher for each bind captures this bind's position; it is stored on the
            // holder so the next bind of this view can remove it.
            holder.quantityWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // an empty or zero quantity is stored as 1
                    if(s.length() != 0) {
                        // Any other non-empty text is stored as typed, as a string: typing "3"
                        // stores "3", and "00" is stored unchanged because only the exact text "0"
                        // is caught.
                        if (!s.toString().equals("") && !s.toString().equals("0")) {
                            try {
                                JSONArray mJsonArray = GlobalClass.getInstance().getCartList();
                                JSONObject cartJsonobj = mJsonArray.getJSONObject(position);
                                cartJsonobj.put("quantity", holder.quantityET.getText().toString());
                                // Putting the same object back at its index leaves the array as it
                                // is; the quantity was already changed in place one line above.
                                mJsonArray.put(position, cartJsonobj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                JSONArray  mJsonArray = GlobalClass.getInstance().getCartList();
                                JSONObject cartJsonobj = mJsonArray.getJSONObject(position);
                                // The fallback is stored as the number 1, while typed quantities
                                // are stored as strings.
                                cartJsonobj.put("quantity", 1);
                                mJsonArray.put(position, cartJsonobj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        try {
                            JSONArray  mJsonArray = GlobalClass.getInstance().getCartList();
                            JSONObject cartJsonobj = mJsonArray.getJSONObject(position);
                            // Clearing the field, for example by deleting its last digit, stores 1
                            // while the field itself shows nothing.
                            cartJsonobj.put("quantity", 1);
                            mJsonArray.put(position, cartJsonobj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            // The watcher is attached only after setText, so it reacts to user edits and not to
            // the value bound from the cart.
            holder.quantityET.addTextChangedListener(holder.quantityWatcher);

            holder.removeBtn.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View view) {
                    // JSONArray.remove needs API 19, which is why this method carries the KITKAT
                    // annotation; the index removed is the one captured when this row was bound.
                    GlobalClass.getInstance().getCartList().remove(position);
                    // The rows then show the shortened global cart itself, which holds every
                    // quantity edit (CartListFragment's rows start as a copy from CART_DATA).
                    cartModelArrayList = GlobalClass.getInstance().getCartList();

                    // A full redraw rebinds every row, so each row receives a position that
                    // matches the shortened array.
                    notifyDataSetChanged();
                }
            });



        }catch (JSONException e) {
            // A bad entry stops binding at the failing key, so that row can keep a listener or
            // text left over from an earlier bind of the same view.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return cartModelArrayList.length();
    }


    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    /**
     * Looks up each row's views once, when the row is inflated; quantityWatcher holds the listener
     * currently attached to quantityET and is null until the first bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView prodName;
        private TextView prodPrice;
        private EditText quantityET;
        private ImageView prodImgView;
        private Button removeBtn;
        private TextWatcher quantityWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            prodName = (TextView) itemView.findViewById(R.id.productNameText);
            prodPrice = (TextView) itemView.findViewById(R.id.productPriceText);
            quantityET = (EditText) itemView.findViewById(R.id.quantity);
            prodImgView = (ImageView) itemView.findViewById(R.id.prodImage);
            removeBtn = (Button) itemView.findViewById(R.id.removeButton);
        }


    }
}
