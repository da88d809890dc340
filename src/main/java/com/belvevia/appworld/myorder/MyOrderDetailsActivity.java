/*
 * Shows one order, fetched by the "OrderID" extra of the launching intent. For a pending order it
 * also offers to cancel the order or to copy its products into the shared cart. onCreate starts
 * the order fetch, and its callback fills the views and builds prodArray and qtyArray with one
 * entry per line item. The continue button then fetches the products one at a time; each product
 * callback merges that product into the cart list held by GlobalClass, drops the head of both
 * arrays and requests the next. After the last product it opens CartListActivity. Cancelling sends
 * the order ID with "cancelled" and then leaves the screen, and all three tasks share one progress
 * dialog.
 */
package com.belvevia.appworld.myorder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevia.appworld.GlobalClass;
import com.belvevia.appworld.R;
import com.belvevia.appworld.asynctaskclass.CancelOrderAsyncTask;
import com.belvevia.appworld.asynctaskclass.MyOrderDetailsAsyncTask;
import com.belvevia.appworld.asynctaskclass.ProductDetailAsyncTask;
import com.belvevia.appworld.cartlist.CartListActivity;
import com.belvevia.appworld.interfaceclass.CancelOrderInterface;
import com.belvevia.appworld.interfaceclass.MyOrdersDetailsInterface;
import com.belvevia.appworld.interfaceclass.ProductDetailsInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetailsActivity extends AppCompatActivity implements MyOrdersDetailsInterface, CancelOrderInterface, ProductDetailsInterface {
    CancelOrderAsyncTask cancelOrderAsyncTask;
    MyOrderDetailsAsyncTask myOrderDetailsAsyncTask;
    ProductDetailAsyncTask productDetailAsyncTask;
    ProgressDialog pProgressDialog;
    /**
     * One {"product_id": string} object per line item, appended by UpdateOrderDetails and consumed
     * from index 0 by the product-fetch chain.
     */
    JSONArray prodArray = new JSONArray();
    /**
     * Kept in step with prodArray: index i holds {"quantity": string} for the same line item, and
     * both arrays lose their head together.
     */
    JSONArray qtyArray = new JSONArray();
    TextView orderTextView;
    TextView orderStatusTextView;
    TextView orderName;
    TextView orderPrice;
    TextView orderStatusReport;
    TextView CustomerName;
    TextView CustomerAddress;
    TextView itemCountText;
    TextView totalPriceText;
    TextView totalAmountText;
    Button cancelOrderButton;
    Button continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myorderdetails);

        configureToolbar("Order Details");

        orderTextView = (TextView) findViewById(R.id.orderTextView);
        orderStatusTextView = (TextView) findViewById(R.id.orderStatusTextView);
        orderName = (TextView) findViewById(R.id.orderName);
        orderPrice = (TextView) findViewById(R.id.orderPrice);
        orderStatusReport = (TextView) findViewById(R.id.orderStatusReport);
        CustomerName = (TextView) findViewById(R.id.CustomerName);
        CustomerAddress = (TextView) findViewById(R.id.CustomerAddress);
        itemCountText = (TextView) findViewById(R.id.itemCountText);
        totalPriceText = (TextView) findViewById(R.id.totalPriceText);
        totalAmountText = (TextView) findViewById(R.id.totalAmountText);

        cancelOrderButton = (Button) findViewById(R.id.cancelOrderButton);
        cancelOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ID is read from the intent at click time; the task receives it together with
                // the status "cancelled".
                String orderID = getIntent().getExtras().getString("OrderID");
                cancelOrderAsyncTask = new CancelOrderAsyncTask(MyOrderDetailsActivity.this);
                cancelOrderAsyncTask.delegate = MyOrderDetailsActivity.this;
                cancelOrderAsyncTask.execute(orderID, "cancelled");
            }
        });

        continueButton = (Button) findViewById(R.id.continueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no line items, prodArray is empty, getJSONObject(0) throws inside the call
                // and is caught there, so nothing is fetched.
                ProductsDetailWebServiceCall(prodArray);
            }
        });

        pProgressDialog = new ProgressDialog(this);
        // Back cannot dismiss the dialog; only the task callbacks below close it.
        pProgressDialog.setCancelable(false);
        String orderID = getIntent().getExtras().getString("OrderID");
        myOrderDetailsAsyncTask = new MyOrderDetailsAsyncTask(this);
        myOrderDetailsAsyncTask.delegate = this;
        // The task's pre and post callbacks show and dismiss the dialog, so the dialog must exist
        // before this call.
        myOrderDetailsAsyncTask.execute(orderID);
    }

    /**
     * Makes the layout toolbar the action bar, puts the title in its own TextView and shows the Up
     * arrow.
     */
    private void configureToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                mTitle.setText(title);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes this screen and returns to whichever screen opened it.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMyOrdersDetailsPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }

    @Override
    public void onMyOrdersDetailsPostExecute(JSONObject output) {
        pProgressDialog.dismiss();
        // On a failed load the views keep their layout defaults and only a toast is shown.
        if (output == null) {
            Toast.makeText(this, "Error while Loading", Toast.LENGTH_SHORT).show();
        } else {
            UpdateOrderDetails(output);
        }
    }

    /**
     * Fills every view from the order JSON in order; a missing key throws JSONException, which is
     * caught at the end, so views after that point stay unchanged and the buttons keep their
     * layout visibility.
     */
    public void UpdateOrderDetails(JSONObject output) {
        try {
            orderTextView.setText("Order ID: #" + output.getString("id"));
            orderStatusTextView.setText(output.getString("status"));
            JSONArray itemArray = output.getJSONArray("line_items");
            // Index i of both arrays belongs to the same item, which the product chain relies on
            // when pairing a product with its quantity.
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject prodidobj = new JSONObject();
                JSONObject qtyobj = new JSONObject();
                JSONObject jsonobj = itemArray.getJSONObject(i);
                prodidobj.put("product_id", jsonobj.getString("product_id"));
                qtyobj.put("quantity", jsonobj.getString("quantity"));
                prodArray.put(prodidobj);
                qtyArray.put(qtyobj);
            }
            String orderNameString = "";
            double totalP = 0;
            // Names are joined, each after " \n ", and line "total" values are summed, e.g. 499.0
            // + 250.5 = 749.5, shown by "%.0f" as "₹750".
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject itemObject = itemArray.getJSONObject(i);
                orderNameString += (" \n " + itemObject.getString("name"));
                totalP += itemObject.getDouble("total");
            }
            orderName.setText(orderNameString);
            orderPrice.setText(String.format("₹%.0f", totalP));
            String stringDate = output.getString("date_created");

            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            // The stored time carries no zone suffix, so it is read as UTC.
            spf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date newDate = null;
            try {
                newDate = spf.parse(stringDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            spf = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
            spf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // This replaces the UTC zone set just before, so the day is printed in the device's
            // zone and a time near midnight UTC can fall on the neighbouring local day.
            spf.setTimeZone(TimeZone.getDefault());
            // A date in another form is shown as the store gave it.
            stringDate = newDate == null ? stringDate : spf.format(newDate);


            orderStatusReport.setText("Order #" + output.getString("id") + " was placed on " + stringDate + " and is currently " + output.getString("status"));
            JSONObject customerObject = output.getJSONObject("billing");
            CustomerName.setText(customerObject.getString("first_name") + " " + customerObject.getString("last_name"));
            // Each billing field goes on its own line; an empty address_2 leaves a blank line.
            CustomerAddress.setText(customerObject.getString("address_1") + "\n" + customerObject.getString("address_2") + "\n" + customerObject.getString("city") + "\n" + customerObject.getString("state") + "\n" + customerObject.getString("country") + "\n" + customerObject.getString("postcode") + "\n" + customerObject.getString("phone"));

            // The price is recomputed from quantity times unit price, e.g. 2 × 150.0 + 1 × 99.5 =
            // 399.5 with totalQty 3, giving "Price(3 items)" and "₹400" on both total lines; this
            // can differ from orderPrice, which sums the line totals.
            double p = 0.0;
            int totalQty = 0;
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject itemObject = itemArray.getJSONObject(i);
                int qty = itemObject.getInt("quantity");
                totalQty += qty;
                double unitPrice = itemObject.getDouble("price");
                p = p + (qty * unitPrice);
            }

            itemCountText.setText("Price(" + totalQty + " items)");
            totalPriceText.setText(String.format("₹%.0f", p));
            totalAmountText.setText(String.format("₹%.0f", p));
            // Only the exact status "pending" shows the cancel and continue buttons.
            if (output.getString("status").equals("pending")) {
                cancelOrderButton.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.VISIBLE);
            } else {
                cancelOrderButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelOrderPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }

    @Override
    public void onCancelOrderPostExecute(JSONArray output) {
        pProgressDialog.dismiss();
        // The response is not read; the screen closes as Back would, whatever the server returned.
        onBackPressed();
    }

    /**
     * Only the head of the array is requested; the product callback removes that head and calls
     * this again for the rest. The URL joins the store_url resource, the REST products path and
     * the product id.
     */
    public void ProductsDetailWebServiceCall(JSONArray array) {
        try {
            String productID = array.getJSONObject(0).getString("product_id");
            String Url = getString(R.string.store_url) + "/wp-json/wc/v2/products/" + productID;
            productDetailAsyncTask = new ProductDetailAsyncTask(this);
            productDetailAsyncTask.delegate = this;
            productDetailAsyncTask.execute(Url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProductDetailsPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }

    /**
     * Needs API 19 because JSONArray.remove, used to drop the fetched head, is only available from
     * that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onProductDetailsPostExecute(JSONObject output) {
        // Products are fetched one after another; the last one opens the cart. Each goes in with
        // its quantity in the order, qtyArray being in step with prodArray.
        if (output == null) {
            // A product the store no longer serves ends the chain with a message.
            pProgressDialog.dismiss();
            Toast.makeText(this, "Error while Loading", Toast.LENGTH_SHORT).show();
            return;
        }
        // Quantity of the head item; it was stored as a string, which optInt still reads, e.g. "2"
        // as 2, and it falls back to 1 when missing.
        int orderQty = qtyArray.optJSONObject(0).optInt("quantity", 1);
        // True while another product remains after the head just fetched; with one left, the
        // product is merged and the cart is opened instead of another request.
        Boolean moreToFetch = (prodArray.length() - 1) > 0;
        if (!moreToFetch) {
            GlobalClass globalClass = GlobalClass.getInstance();
            Boolean checkProductIDExist = false;
            JSONArray cartListArray = globalClass.getCartList();
            if (cartListArray.length() > 0) {
                // Each cart entry with the same "id" is replaced by the fetched product carrying
                // the summed quantity, e.g. cart "3" plus order 2 gives 5.
                for (int j = 0; j < cartListArray.length(); j++) {
                    try {
                        String productId = output.getString("id");
                        JSONObject jsonObject = cartListArray.getJSONObject(j);
                        String cartProductId = jsonObject.getString("id");
                        if (productId.equals(cartProductId)) {
                            String quantity = jsonObject.getString("quantity");
                            output.put("quantity", Integer.parseInt(quantity) + orderQty);
                            cartListArray.put(j, output);
                            checkProductIDExist = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    output.put("quantity", String.valueOf(orderQty));
                    cartListArray.put(output);
                    checkProductIDExist = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A product not yet in a non-empty cart is appended with the order quantity as a
            // string.
            if (!checkProductIDExist) {
                try {
                    output.put("quantity", String.valueOf(orderQty));
                    cartListArray.put(output);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The list is written back to the shared GlobalClass instance that CartListActivity is
            // expected to read.
            globalClass.setCartList(cartListArray);

            pProgressDialog.dismiss();

            Intent intent = new Intent(this, CartListActivity.class);
            startActivity(intent);
        } else {
            // Same merge as the final branch, but the dialog stays up and the chain moves on.
            GlobalClass globalClass = GlobalClass.getInstance();
            Boolean checkProductIDExist = false;
            JSONArray cartListArray = globalClass.getCartList();
            if (cartListArray.length() > 0) {
                for (int j = 0; j < cartListArray.length(); j++) {
                    try {
                        String productId = output.getString("id");
                        JSONObject jsonObject = cartListArray.getJSONObject(j);
                        String cartProductId = jsonObject.getString("id");
                        if (productId.equals(cartProductId)) {
                            String quantity = jsonObject.getString("quantity");
                            output.put("quantity", Integer.parseInt(quantity) + orderQty);
                            cartListArray.put(j, output);
                            checkProductIDExist = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    output.put("quantity", String.valueOf(orderQty));
                    cartListArray.put(output);
                    checkProductIDExist = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!checkProductIDExist) {
                try {
                    output.put("quantity", String.valueOf(orderQty));
                    cartListArray.put(output);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            globalClass.setCartList(cartListArray);
            // Both heads go before the next call because it reads index 0 of each; removing only
            // one would pair products with the wrong quantities.
            prodArray.remove(0);
            qtyArray.remove(0);
            ProductsDetailWebServiceCall(prodArray);
        }
    }
}
