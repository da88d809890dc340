/*
 * Loads one product from a link in the background and shows its name, image pager, prices with
 * discount, rating, stock state and short description. It also offers buttons to see everything,
 * add to the cart or buy now. onCreate starts ProductDetailAsyncTask with the "linkObj" extra and
 * makes this activity its delegate. The task's pre-execute and post-execute callbacks show and
 * dismiss a progress dialog, and a non-null result is kept in jsonObjectData and drawn by
 * updateProductDetails. Every button reads jsonObjectData, so each returns early while it is null.
 * Add-to-cart and buy-now run the same merge into the cart list held by GlobalClass, then open the
 * cart screen or the delivery screen.
 */
package com.belvevia.appworld.productdetails;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.text.HtmlCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevia.appworld.GlobalClass;
import com.belvevia.appworld.R;
import com.belvevia.appworld.asynctaskclass.ProductDetailAsyncTask;
import com.belvevia.appworld.cartlist.CartListActivity;
import com.belvevia.appworld.deliverylist.DeliveryListActivity;
import com.belvevia.appworld.interfaceclass.ProductDetailsInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

/**
 * Implements ProductDetailsInterface so the background task can call back into this screen.
 */
public class ProductDetailsActivity extends AppCompatActivity implements ProductDetailsInterface {

    ProgressDialog pProgressDialog;
    ImageView prodImgView;
    TextView prodNameText, prodDescText, prodRegularPriceText, prodPriceText, offText, offerText, ratingText;
    Button allDetBtn, addToCart, buyNowBtn, knowMorebtn, shareBtn, checkBtn, stockBtn;
    ViewPager viewPager;
    private ProductDetailAsyncTask productDetailAsyncTask;
    /**
     * The loaded product; null until onProductDetailsPostExecute gets a non-null result.
     * Add-to-cart and buy-now also write a "quantity" key into it before placing it in the cart
     * list.
     */
    JSONObject jsonObjectData;
    /**
     * Read once in onCreate, so the buttons use the login state as it was when the screen opened.
     */
    Boolean user_login;
    JSONArray imageArray;
    ProductDetailsPageAdapter productDetailsPageAdapter;
    /**
     * Filled from the product by updateProductDetails and by the know-more button.
     */
    String shortDescription, description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productdetails);

        configureToolbar("Product Details");

        // Create a progressdialog
        pProgressDialog = new ProgressDialog(ProductDetailsActivity.this);
        // Not cancelable, so back cannot close it while the task runs; only
        // onProductDetailsPostExecute dismisses it.
        pProgressDialog.setCancelable(false);

        productDetailAsyncTask = new ProductDetailAsyncTask(ProductDetailsActivity.this);
        // The delegate is set before execute so the task's callbacks reach this activity.
        productDetailAsyncTask.delegate = ProductDetailsActivity.this;
        // getExtras() must be non-null here; the caller passes the product link under "linkObj".
        String linkstring = getIntent().getExtras().getString("linkObj");
        productDetailAsyncTask.execute(linkstring);

        offerText = findViewById(R.id.offerText);
        prodNameText = findViewById(R.id.productNameText);
        prodRegularPriceText = findViewById(R.id.productregularPriceText);
        prodPriceText = findViewById(R.id.productPriceText);
        offText = findViewById(R.id.offText);
        prodDescText = findViewById(R.id.productdescriptionText);
        ratingText = findViewById(R.id.rattingText);
        prodImgView = findViewById(R.id.productImage);
        stockBtn = findViewById(R.id.stockButton);
        viewPager = findViewById(R.id.viewPager);

        // Login state lives in the private "MyPref" file under USER_LOGIN. With no entry the user
        // counts as logged out, so add-to-cart and buy-now show the account dialog.
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        user_login = sharedPref.getBoolean("USER_LOGIN", false);

        allDetBtn = findViewById(R.id.AllDetailsButton);
        allDetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jsonObjectData == null) {
                    // No product has loaded: there is nothing to show or add.
                    return;
                }
                Intent i = new Intent(ProductDetailsActivity.this, ProductAllDetailsActivity.class);
                // The full loaded record goes over as a string, and ProductAllDetailsActivity
                // parses it again.
                i.putExtra("ProductDetails", jsonObjectData.toString());
                startActivity(i);
            }
        });

        addToCart = findViewById(R.id.addToCart);
        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A logged-out user gets the account dialog whatever the product state; the null
                // check only runs after this test.
                if (user_login) {
                    if (jsonObjectData == null) {
                        // No product has loaded: there is nothing to show or add.
                        return;
                    }

                    // Defaults to false, so a record whose "in_stock" can't be read as a boolean
                    // counts as out of stock and gets the dialog below.
                    Boolean instock = false;
                    try {
                        instock = jsonObjectData.getBoolean("in_stock");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (instock) {

                        Log.e("Object ", String.valueOf(jsonObjectData));
                        GlobalClass globalclass = GlobalClass.getInstance();
                        Boolean addedCartlist = false;
                        JSONArray cartListArray = globalclass.getCartList();

                        // Merge rule: an empty cart gets the product with quantity "1". Otherwise
                        // each entry with the same "id" is replaced by the product carrying that
                        // entry's quantity plus one; for example, an entry with id "42" and
                        // quantity "2" becomes the product with quantity 3. If no entry matched,
                        // the product is appended with quantity "1".
                        if (cartListArray.length() > 0) {
                            for (int i = 0; i < cartListArray.length(); i++) {

                                try {
                                    String productId = jsonObjectData.getString("id");

                                    JSONObject prodjsonObject = cartListArray.getJSONObject(i);
                                    String cartProductId = prodjsonObject.getString("id");

                                    if (productId.equals(cartProductId)) {

                                        // Quantity is stored as the string "1" on a first add and
                                        // as an int after an increment; getString reads either as
                                        // text for parseInt.
                                        String qtyString = prodjsonObject.getString("quantity");
                                        int qtyInt = Integer.parseInt(qtyString);
                                        jsonObjectData.put("quantity", qtyInt + 1);

                                        // put(i, ...) overwrites entry i in place, so the array
                                        // length stays the same during the loop.
                                        cartListArray.put(i, jsonObjectData);
                                        addedCartlist = true;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                jsonObjectData.put("quantity", "1");
                                cartListArray.put(jsonObjectData);
                                addedCartlist = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached only when the cart had entries and none shared the product's id,
                        // because the empty-cart branch has already set addedCartlist.
                        if (!addedCartlist) {
                            try {
                                jsonObjectData.put("quantity", "1");
                                cartListArray.put(jsonObjectData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The updated array is handed back to GlobalClass before the cart screen
                        // opens.
                        globalclass.setCartList(cartListArray);
                        Intent i = new Intent(ProductDetailsActivity.this, CartListActivity.class);
                        startActivity(i);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
                        builder.setMessage("Out of stock");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
                    builder.setMessage("You don't have account");
                    // This button only closes the dialog; nothing else is opened from here.
                    builder.setPositiveButton("Create Account", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        });

        buyNowBtn = findViewById(R.id.buyNow);
        // Same login, stock and cart-merge steps as addToCart; only the screen opened at the end
        // differs.
        buyNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (user_login) {
                    if (jsonObjectData == null) {
                        // No product has loaded: there is nothing to show or add.
                        return;
                    }

                    Boolean instock = false;
                    try {
                        instock = jsonObjectData.getBoolean("in_stock");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (instock) {

                        Log.e("Object ", String.valueOf(jsonObjectData));
                        GlobalClass globalclass = GlobalClass.getInstance();
                        Boolean addedCartlist = false;
                        JSONArray cartListArray = globalclass.getCartList();

                        if (cartListArray.length() > 0) {
                            for (int i = 0; i < cartListArray.length(); i++) {

                                try {
                                    String productId = jsonObjectData.getString("id");

                                    JSONObject prodjsonObject = cartListArray.getJSONObject(i);
                                    String cartProductId = prodjsonObject.getString("id");

                                    if (productId.equals(cartProductId)) {

                                        String qtyString = prodjsonObject.getString("quantity");
                                        int qtyInt = Integer.parseInt(qtyString);
                                        jsonObjectData.put("quantity", qtyInt + 1);

                                        cartListArray.put(i, jsonObjectData);
                                        addedCartlist = true;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                jsonObjectData.put("quantity", "1");
                                cartListArray.put(jsonObjectData);
                                addedCartlist = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!addedCartlist) {
                            try {
                                jsonObjectData.put("quantity", "1");
                                cartListArray.put(jsonObjectData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        globalclass.setCartList(cartListArray);
                        // Buying goes straight to the delivery list instead of the cart screen,
                        // with the cart list already updated.
                        Intent i = new Intent(ProductDetailsActivity.this, DeliveryListActivity.class);
                        startActivity(i);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
                        builder.setMessage("Out of stock");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
                    builder.setMessage("You don't have account");
                    builder.setPositiveButton("Create Account", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        });

        knowMorebtn = findViewById(R.id.knowMorebutton);
        knowMorebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jsonObjectData == null) {
                    // No product has loaded: there is nothing to show or add.
                    return;
                }

                try {
                    // The long description is first read here, not in updateProductDetails.
                    shortDescription = jsonObjectData.getString("short_description");
                    description = jsonObjectData.getString("description");

                    String desStr = shortDescription + description;

                    prodDescText.setText(HtmlCompat.fromHtml(desStr, HtmlCompat.FROM_HTML_MODE_COMPACT));
                    // Hidden once the full text is shown; INVISIBLE keeps the button's space in
                    // the layout.
                    knowMorebtn.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same toolbar setup as in ProductAllDetailsActivity: the title goes into the toolbar's own
     * toolbar_title view, and the back arrow is turned on for onOptionsItemSelected.
     */
    private void configureToolbar(String toolBarName) {
        Toolbar mActionBarToolbar = findViewById(R.id.toolbar);
        TextView tv = mActionBarToolbar.findViewById(R.id.toolbar_title);
        if (mActionBarToolbar != null) {
            setSupportActionBar(mActionBarToolbar);
            if (getSupportActionBar() != null) {
                tv.setText(toolBarName);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and finishes this screen; other items get the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called by the task before its work starts; the dialog stays up until the post-execute
     * callback.
     */
    @Override
    public void onProductDetailsPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }

    @Override
    public void onProductDetailsPostExecute(JSONObject jsonObject) {
        // Dismissed before the null check, so the dialog closes on both outcomes.
        pProgressDialog.dismiss();
        // A null result means no product loaded: only a toast is shown, jsonObjectData stays null,
        // and every button keeps returning early.
        if (jsonObject == null) {
            Toast.makeText(ProductDetailsActivity.this, "Error while Logging in", Toast.LENGTH_SHORT).show();
        } else {
            // Stored before drawing, so the buttons can use the record even if drawing stops on a
            // missing key.
            jsonObjectData = jsonObject;
            updateProductDetails(jsonObject);
        }
    }

    /**
     * Fills every product view from one record; a missing key throws JSONException and leaves the
     * remaining views unchanged.
     */
    public void updateProductDetails(JSONObject jsonObject) {
        try {
            prodNameText.setText(jsonObject.getString("name"));

            imageArray = jsonObject.getJSONArray("images");

            // A new adapter is built for each record, with one page per entry of "images".
            productDetailsPageAdapter = new ProductDetailsPageAdapter(ProductDetailsActivity.this, imageArray);
            viewPager.setAdapter(productDetailsPageAdapter);

            // A product without a regular price ("", as a variable product) shows its price.
            String regularPrice = jsonObject.getString("regular_price");
            Double price = Double.valueOf(regularPrice.isEmpty() ? jsonObject.getString("price") : regularPrice);
            // %.0f rounds to whole rupees, so "1299.00" shows as "1299".
            String priceString = String.format("%.0f", price);
            prodRegularPriceText.setText("₹" + priceString);

            ratingText.setText(jsonObject.getString("average_rating") + "★");

            // An empty sale_price means no discount, so the regular price is shown alone in black
            // at 14sp. Otherwise it turns red at 10sp and is struck through beside the sale price
            // and the percentage off.
            if (jsonObject.getString("sale_price").equals("")) {
                offerText.setVisibility(View.INVISIBLE);
                offText.setVisibility(View.INVISIBLE);
                prodPriceText.setVisibility(View.INVISIBLE);
                prodRegularPriceText.setVisibility(View.VISIBLE);
                prodRegularPriceText.setTextColor(Color.parseColor("#000000"));
                prodRegularPriceText.setTextSize(COMPLEX_UNIT_SP, 14.0f);
            } else {
                offerText.setVisibility(View.VISIBLE);
                offText.setVisibility(View.VISIBLE);
                prodPriceText.setVisibility(View.VISIBLE);
                prodRegularPriceText.setVisibility(View.VISIBLE);
                prodRegularPriceText.setTextColor(Color.parseColor("#FF0000"));
                prodRegularPriceText.setTextSize(COMPLEX_UNIT_SP, 10.0f);

                // During a sale "price" carries the sale figure and regularPrice the original,
                // which is why both are read as doubles.
                Double saleprice = Double.valueOf(jsonObject.getString("price"));
                String priceSaleString = String.format("%.0f", saleprice);
                // The discount is a whole percentage computed from unrounded values. Regular 500
                // and sale 400 give 100 - 400*100/500 = 20, shown as "20% off"; regular 999 and
                // sale 799 give 20.02, also shown as "20% off".
                String percentageStr = String.format("%.0f", 100.0 - saleprice * 100.0 / price);
                offText.setText(percentageStr + "% off");
                prodPriceText.setText("₹" + priceSaleString);
                prodRegularPriceText.setPaintFlags(prodRegularPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // getBoolean throws if "in_stock" is missing or not a boolean, which also skips the
            // description below.
            if (jsonObject.getBoolean("in_stock")) {
                stockBtn.setBackgroundColor(Color.parseColor("#008000"));
                stockBtn.setText("In Stock");
            } else {
                stockBtn.setBackgroundColor(Color.parseColor("#FF0000"));
                stockBtn.setText("No Stock");
            }

            shortDescription = jsonObject.getString("short_description");

            // Only the short description is shown at first; the know-more button shows it joined
            // with the long one.
            prodDescText.setText(HtmlCompat.fromHtml(shortDescription, HtmlCompat.FROM_HTML_MODE_COMPACT));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
