/*
 * Runs the checkout screen. It loads the payment options and lets the user pick one. It then asks
 * the server for an order id, places the order and opens the payment web page. Each step is an
 * async task whose pre and post callbacks come back to this activity, which shows one shared
 * progress dialog in each pre callback and dismisses it in the post one. The steps run in a fixed
 * order: the list task fills paymentListModelArrayList and the adapter, and a row tap sets
 * indexValue. The proceed button then starts the order-id task, whose success stores
 * paymentOrderId and starts the order task. That task's success builds the payment intent. Cart
 * data comes from GlobalClass, and the user profile comes from the "MyPref" preferences under
 * "USER_DATA".
 */
package com.belvevia.appworld.paymentlist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevia.appworld.GlobalClass;
import com.belvevia.appworld.R;
import com.belvevia.appworld.WebViewActivity;
import com.belvevia.appworld.asynctaskclass.OrderAsyncTask;
import com.belvevia.appworld.asynctaskclass.OrderIDAsyncTask;
import com.belvevia.appworld.asynctaskclass.PaymentListAsyncTask;
import com.belvevia.appworld.interfaceclass.OrderIDInterface;
import com.belvevia.appworld.interfaceclass.OrderInterface;
import com.belvevia.appworld.interfaceclass.PaymentListInterface;
import com.belvevia.appworld.utilities.ServiceUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delegate for all three async tasks. Each task is given this activity and has its
 * delegate field set before execute, so its callbacks reach the methods below.
 */
public class PaymentListActivity extends AppCompatActivity implements PaymentListInterface
        ,OrderIDInterface, OrderInterface {

    PaymentListAsyncTask paymentListAsyncTask;
    /**
     * Holds only the entries kept by onPaymentListPostExecute. The adapter shows this same array,
     * so an adapter position can be used directly as an index here.
     */
    JSONArray paymentListModelArrayList = new JSONArray();
    PaymentListAdapter adapter;
    Button proceedBtn;
    /**
     * Adapter position of the picked row, or -1 while none is picked. The proceed button does
     * nothing at -1, and only checkViewIndexPath changes this value.
     */
    int indexValue = -1;
    /**
     * One dialog is shared by all three requests. It is made non-cancelable in onCreate, so the
     * user cannot close it while a request is running.
     */
    ProgressDialog pProgressDialog;
    OrderIDAsyncTask orderIDAsyncTask;
    OrderAsyncTask orderAsyncTask;
    /**
     * Order id from the order-id response. It is kept in a field because onOrderPostExecute reads
     * it again for the payment intent.
     */
    String paymentOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_list);
        this.configureToolbar("Payment");

        pProgressDialog = new ProgressDialog(PaymentListActivity.this);
        pProgressDialog.setCancelable(false);

        // Loading the payment options starts at once. The delegate must be set before execute so
        // that the pre and post callbacks arrive here.
        paymentListAsyncTask = new PaymentListAsyncTask(PaymentListActivity.this);
        paymentListAsyncTask.delegate = this;
        paymentListAsyncTask.execute();

        proceedBtn = (Button) findViewById(R.id.proceedButton);
        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes on only when a row is picked and that row's "id" matches the one accepted
                // value. Any other id does nothing and shows no message, and a missing "id" key is
                // caught and only logged.
                if (indexValue >= 0) {
                    try {
                        JSONObject jsonObject = paymentListModelArrayList.getJSONObject(indexValue);
                        if (jsonObject.getString("id").equals("ccavenue")) {
                            GetOrderIDWebServiceCall();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sets the layout's toolbar as the action bar, writes title into the toolbar's own title view
     * and turns on the up arrow, which onOptionsItemSelected handles.
     */
    private void configureToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);

        // Setting toolbar as the ActionBar with setSupportActionBar() call
        if(toolbar != null) {
            setSupportActionBar(toolbar);
        }

        if(getSupportActionBar() != null){
            titleView.setText(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen and returns to the screen that started it.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The adapter calls this on each row tap. index is the tapped row's position in
     * paymentListModelArrayList.
     */
    public void checkViewIndexPath(int index) {
        indexValue = index;
    }

    //payment List Web Service Call
    @Override
    public void onPaymentListPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }
    /**
     * A null result means the request failed, so only a toast shows and the list stays empty.
     * Otherwise entries with the accepted id are appended and all others are dropped; an entry
     * without "id" is skipped. For example, a result of three options of which one matches gives a
     * one-row list. The RecyclerView gets its adapter only here, so nothing is drawn before the
     * response arrives.
     */
    @Override
    public void onPaymentListPostExecute(JSONArray result) {
        pProgressDialog.dismiss();
        if(result == null) {
            Toast.makeText(PaymentListActivity.this,"Error while PaymentList",Toast.LENGTH_SHORT).show();
        } else {
            Log.e("payment  **", String.valueOf(paymentListModelArrayList.length()));
            for(int i = 0 ; i < result.length() ; i++) {
                try {
                    JSONObject jsonObject = result.getJSONObject(i);
                    if (jsonObject.getString("id").equals("ccavenue")) {
                        paymentListModelArrayList.put(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            RecyclerView oneRecyclerView = (RecyclerView) findViewById(R.id.oneRecyclerView);
            adapter = new PaymentListAdapter(this, paymentListModelArrayList);
            oneRecyclerView.setAdapter(adapter);
            oneRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        }
    }

    //Create Orders Web Service Call



    public void GetOrderIDWebServiceCall() {
        // Starts the first of the two order requests. Its result arrives in onOrderIDPostExecute.
        orderIDAsyncTask = new OrderIDAsyncTask(PaymentListActivity.this);
        orderIDAsyncTask.delegate = this;
        orderIDAsyncTask.execute();
    }
    @Override
    public void onOrderIDPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }
    /**
     * Expects a response shaped like {"data":{"status","msg","id"}}. Only the status "success"
     * goes on: it stores the id and places the order. Any other status shows the server's msg. A
     * missing "data", "status" or "msg" key is caught and logged with no toast, and since the
     * dialog is already closed the screen simply stays as it is.
     */
    @Override
    public void onOrderIDPostExecute(JSONObject result) {
        pProgressDialog.dismiss();
        if(result == null) {
            Toast.makeText(PaymentListActivity.this,"Error while Redirecting",Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject dataObject = result.getJSONObject("data");
                String jsonOBJStatus = dataObject.getString("status");
                String jsonOBJMessage = dataObject.getString("msg");
                if (jsonOBJStatus.equals("success")) {
                    paymentOrderId = dataObject.getString("id");
                    onOrderWebserviceCall(paymentOrderId);
                } else {
                    Toast.makeText(PaymentListActivity.this,jsonOBJMessage,Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void onOrderWebserviceCall(String orderId) {
        // Builds two parallel arrays from the cart, with one object per item in cart order. For
        // example, a cart item {"id":"7","quantity":"2"} adds {"product_id":"7"} to productArray
        // and {"quantity":"2"} to quantityArray. An item that lacks a key is logged and the loop
        // goes on.
        JSONArray cartList = GlobalClass.getInstance().getCartList();
        JSONArray productArray = new JSONArray();
        JSONArray quantityArray = new JSONArray();
        for (int idx = 0; idx < cartList.length();idx++) {
            try {
                JSONObject jsonObject = cartList.getJSONObject(idx);
                JSONObject jsonObjectProduct = new JSONObject();
                jsonObjectProduct.put("product_id", jsonObject.getString("id"));
                productArray.put(jsonObjectProduct);
                JSONObject jsonObjectQuantity = new JSONObject();
                jsonObjectQuantity.put("quantity", jsonObject.getString("quantity"));
                quantityArray.put(jsonObjectQuantity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // The profile is read from the same preferences file and key as in onOrderPostExecute, so
        // the two must stay in step.
        SharedPreferences sharedPreferencesUserData = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        String strUserData = sharedPreferencesUserData.getString("USER_DATA", null);

        // These empty defaults are never sent, because any read failure returns before the order
        // task starts.
        String userID = "";
        String billingFirstName = "";
        String billingLastName = "";
        String billingEmail = "";
        String billingPhone = "";
        String billingAddress1 = "";
        String billingAddress2 = "";
        String billingCity = "";
        String billingState = "";
        String billingCountry = "";
        String billingPostCode = "";
        String shippingFirstName = "";
        String shippingLastName = "";
        String shippingCity = "";
        String shippingEmail = "";
        String shippingPhone = "";
        String shippingAddress1 = "";
        String shippingAddress2 = "";
        String shippingState = "";
        String shippingPostCode = "";
        String shippingCountry = "";
        JSONObject jsonUserData = new JSONObject();
        try {
            // A null or unparsable USER_DATA, or a missing key, stops the reads here, and no order
            // is placed. Catching Throwable also covers the null case, which is not a
            // JSONException.
            jsonUserData = new JSONObject(strUserData);
            userID = jsonUserData.getString("user_id");
            billingFirstName = jsonUserData.getString("billing_first_name");
            billingLastName = jsonUserData.getString("billing_last_name");
            billingEmail = jsonUserData.getString("billing_email");
            billingPhone = jsonUserData.getString("billing_phone");
            billingAddress1 = jsonUserData.getString("billing_address_1");
            // Optional fields go through field() so that a JSON null becomes "". Required fields
            // use getString, which throws when the key is missing.
            billingAddress2 = field(jsonUserData, "billing_address_2");
            billingCity = jsonUserData.getString("billing_city");
            billingState = jsonUserData.getString("billing_state");
            billingCountry = jsonUserData.getString("billing_country");
            billingPostCode = jsonUserData.getString("billing_postcode");
            shippingFirstName = field(jsonUserData, "shipping_first_name");
            shippingLastName = field(jsonUserData, "shipping_last_name");
            // Shipping email and phone reuse the billing values. The profile's own shipping keys
            // for these two are not read.
            shippingEmail = jsonUserData.getString("billing_email");
            shippingPhone = jsonUserData.getString("billing_phone");
            shippingAddress1 = field(jsonUserData, "shipping_address_1");
            shippingAddress2 = field(jsonUserData, "shipping_address_2");
            shippingCity = field(jsonUserData, "shipping_city");
            shippingState = field(jsonUserData, "shipping_state");
            shippingCountry = field(jsonUserData, "shipping_country");
            shippingPostCode = field(jsonUserData, "shipping_postcode");
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(PaymentListActivity.this,"Error while Redirecting",Toast.LENGTH_SHORT).show();
            return;
        }

        // Both arrays go to the task as JSON text, for example [{"product_id":"7"}] and
        // [{"quantity":"2"}].
        String products = productArray.toString();
        String quantity = quantityArray.toString();
        Log.e("AllData ***", quantity);
        orderAsyncTask = new OrderAsyncTask(PaymentListActivity.this);
        orderAsyncTask.delegate = this;
        // The 24 arguments are positional: the user id, then ten billing values, then ten shipping
        // values, then orderId, products and quantity. OrderAsyncTask must read them in exactly
        // this order.
        orderAsyncTask.execute(userID, billingFirstName, billingLastName, billingEmail, billingPhone, billingAddress1, billingAddress2, billingCity,
                billingState, billingCountry, billingPostCode, shippingFirstName, shippingLastName, shippingEmail, shippingPhone, shippingAddress1,
                shippingAddress2, shippingCity, shippingState, shippingCountry, shippingPostCode, orderId, products, quantity);
    }
    /**
     * The stored profile's value under key; a JSON null, as the store gives for an address never
     * entered, reads as "" and not as the text "null".
     */
    private static String field(JSONObject userData, String key) throws JSONException {
        return userData.get(key) == JSONObject.NULL ? "" : userData.getString(key);
    }

    @Override
    public void onOrderPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }
    /**
     * The payment page opens only once the store has placed the order; otherwise the error or the
     * server's "msg" shows. The total is worked out again from the global cart, using each price
     * with its fraction times integer quantity.
     */
    @Override
    public void onOrderPostExecute(JSONObject result) {
        pProgressDialog.dismiss();
        // A null result or a missing "data" object gives the generic toast. A status other than
        // success shows the server's msg, which optString returns as "" when it is absent.
        JSONObject orderData = result == null ? null : result.optJSONObject("data");
        if (orderData == null || !orderData.optString("status").equals("success")) {
            Toast.makeText(PaymentListActivity.this, orderData == null ? "Error while Redirecting" : orderData.optString("msg"), Toast.LENGTH_SHORT).show();
            return;
        }

        SharedPreferences sharedPreferencesUserData = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        String strUserData = sharedPreferencesUserData.getString("USER_DATA", null);

        JSONObject jsonUserData = new JSONObject();

        // If the loop throws, this stays "", and the intent below is still built with it.
        String totalAmount = "";
        try {
            JSONArray cartList = GlobalClass.getInstance().getCartList();
            double amt = 0;
            for (int idx = 0 ; idx < cartList.length(); idx++) {
                JSONObject jsonObject = cartList.getJSONObject(idx);
                int quantity = jsonObject.getInt("quantity");

                double productCost = jsonObject.getDouble("price");
                amt += productCost * quantity;
            }
            // Rounds to whole units with %.0f, which rounds half up. For example, items at 99.99 x
            // 2 and 10 x 1 sum to 209.98, which is sent as "210".
            totalAmount = String.format("%.0f",amt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // If the profile cannot be parsed or a required key is missing, this throws, and the
            // payment page is not opened; the failure is only logged.
            jsonUserData = new JSONObject(strUserData);
            // Each extra value is passed through ServiceUtility.chkNull, turned into text and
            // trimmed before it is added.
            Intent intent = new Intent(PaymentListActivity.this, WebViewActivity.class);
            intent.putExtra("access_code", ServiceUtility.chkNull("YOUR_ACCESS_CODE").toString().trim());
            intent.putExtra("merchant_id", ServiceUtility.chkNull("YOUR_MERCHANT_ID").toString().trim());
            // Uses the id kept from onOrderIDPostExecute, not anything from this order response.
            intent.putExtra("order_id", ServiceUtility.chkNull(paymentOrderId).toString().trim());
            intent.putExtra("currency", ServiceUtility.chkNull("INR").toString().trim());
            intent.putExtra("amount", ServiceUtility.chkNull(totalAmount).toString().trim());

            // Redirect and cancel both point to the same handler URL, built from the merchant_url
            // string resource.
            intent.putExtra("redirect_url", ServiceUtility.chkNull(getString(R.string.merchant_url) + "/webservice/Key/ccavResponseHandler.php/").toString().trim());
            intent.putExtra("cancel_url", ServiceUtility.chkNull(getString(R.string.merchant_url) + "/webservice/Key/ccavResponseHandler.php/").toString().trim());
            intent.putExtra("rsa_key_url", ServiceUtility.chkNull(getString(R.string.merchant_url) + "/webservice/Key/GetRSA.php/").toString().trim());

            // Name and address extras join the first and second parts with a space. trim removes
            // the trailing space when the second part is an empty optional field, so "12 Main St"
            // plus "" becomes "12 Main St".
            intent.putExtra("billing_name", ServiceUtility.chkNull(jsonUserData.getString("billing_first_name") + " " + jsonUserData.getString("billing_last_name")).toString().trim());
            intent.putExtra("billing_address", ServiceUtility.chkNull(jsonUserData.getString("billing_address_1") + " " + field(jsonUserData, "billing_address_2")).toString().trim());
            intent.putExtra("billing_city", ServiceUtility.chkNull(jsonUserData.getString("billing_city")).toString().trim());
            intent.putExtra("billing_state", ServiceUtility.chkNull(jsonUserData.getString("billing_state")).toString().trim());
            intent.putExtra("billing_zip", ServiceUtility.chkNull(jsonUserData.getString("billing_postcode")).toString().trim());
            // Both countries are fixed to the literal "India", as the currency is to "INR". The
            // profile's country fields are not used for these extras.
            intent.putExtra("billing_country", ServiceUtility.chkNull("India").toString().trim());
            intent.putExtra("billing_tel", ServiceUtility.chkNull(jsonUserData.getString("billing_phone")).toString().trim());
            intent.putExtra("billing_email", ServiceUtility.chkNull(jsonUserData.getString("billing_email")).toString().trim());

            intent.putExtra("delivery_name", ServiceUtility.chkNull(field(jsonUserData, "shipping_first_name") + " " + field(jsonUserData, "shipping_last_name")).toString().trim());
            intent.putExtra("delivery_address",  ServiceUtility.chkNull(field(jsonUserData, "shipping_address_1") + " " + field(jsonUserData, "shipping_address_2")).toString().trim());
            intent.putExtra("delivery_city", ServiceUtility.chkNull(field(jsonUserData, "shipping_city")).toString().trim());
            intent.putExtra("delivery_state", ServiceUtility.chkNull(field(jsonUserData, "shipping_state")).toString().trim());
            intent.putExtra("delivery_zip", ServiceUtility.chkNull(field(jsonUserData, "shipping_postcode")).toString().trim());
            intent.putExtra("delivery_country", ServiceUtility.chkNull("India").toString().trim());
            // The delivery phone is the billing phone.
            intent.putExtra("delivery_tel", ServiceUtility.chkNull(jsonUserData.getString("billing_phone")).toString().trim());

            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



}
