/*
 * Lists the cart and shows the user's billing details. On create, it reads "user_id" from the
 * stored "USER_DATA" JSON in "MyPref" and starts GetProfileDetailsAsyncTask with it, then lists
 * the cart from GlobalClass without waiting. When the profile arrives with status "success", the
 * response is kept in jsonDataObject, its "data" object overwrites "USER_DATA", and the name,
 * phone and address views are filled, with placeholders for blank fields. The checkout button
 * calls AddressDetailCheck, which reads that same jsonDataObject, so payment opens only after a
 * successful refresh in this activity.
 */
package com.belvevia.appworld.deliverylist;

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

import com.belvevia.appworld.AddressActivity;
import com.belvevia.appworld.GlobalClass;
import com.belvevia.appworld.R;
import com.belvevia.appworld.asynctaskclass.GetProfileDetailsAsyncTask;
import com.belvevia.appworld.interfaceclass.UpdateAccountInterface;
import com.belvevia.appworld.paymentlist.PaymentListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout step that lists the cart, shows the user's billing details, refreshes those details
 * from the server, and opens payment only once every required billing field is filled.
 */
public class DeliveryListActivity extends AppCompatActivity implements UpdateAccountInterface {

    private GetProfileDetailsAsyncTask getProfileDetailsAsyncTask;
    ProgressDialog pProgressDialog;

    private DeliveryListAdapter adapter;
    /**
     * Whole profile response from the last success callback; it stays null until then, which
     * AddressDetailCheck treats as missing details.
     */
    JSONObject jsonDataObject;

    Button newAddressBtn, proceddToCheckBtn;

    TextView userNameText, userAddressText, userPNoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_list);

        configureToolbar("Delivery");
        pProgressDialog = new ProgressDialog(this);
        pProgressDialog.setCancelable(false);

        userNameText = (TextView) findViewById(R.id.userNameText);
        userAddressText = (TextView) findViewById(R.id.userAddressText);
        userPNoText = (TextView) findViewById(R.id.userPhoneNoText);

        // Same preference file and key that the success callback rewrites, so a later visit starts
        // from the refreshed profile.
        SharedPreferences userPref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        String UserResponse = userPref.getString("USER_DATA", null);
        JSONObject jsonObject = null;
        String user_id = new String();
        // Any failure here is swallowed, including no stored data or no "user_id" key; user_id
        // then stays an empty string and the task still runs with it.
        try {
            jsonObject = new JSONObject(UserResponse);
            user_id = jsonObject.getString("user_id");
        } catch (Throwable t) {
        }

        getProfileDetailsAsyncTask = new GetProfileDetailsAsyncTask(this);
        getProfileDetailsAsyncTask.delegate = this;
        getProfileDetailsAsyncTask.execute(user_id);


        // Cart rows come from the shared GlobalClass list and do not depend on the profile
        // request.
        JSONArray cartArray = GlobalClass.getInstance().getCartList();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.oneRecyclerView);
        adapter = new DeliveryListAdapter(this, cartArray);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        newAddressBtn = (Button) findViewById(R.id.newAddressButton);
        // Opens AddressActivity; nothing here asks for a result back.
        newAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeliveryListActivity.this, AddressActivity.class);
                startActivity(intent);
            }
        });

        proceddToCheckBtn = (Button) findViewById(R.id.proceddToCheckButton);
        // Payment is reached only through AddressDetailCheck, never opened directly.
        proceddToCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressDetailCheck();

            }
        });
    }

    /**
     * Installs the toolbar as the action bar with the given title and an up arrow, which
     * onOptionsItemSelected turns into finish().
     */
    private void configureToolbar(String titleText) {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toobarTitle = (TextView) myToolbar.findViewById(R.id.toolbar_title);
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);
            if (getSupportActionBar() != null) {
                toobarTitle.setText(titleText);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onUpdateAccountPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }

    @Override
    public void onUpdateAccountPostExecute(JSONObject addressDataObject) {
        pProgressDialog.dismiss();

        if (addressDataObject == null) {
            Toast.makeText(this, "Error while Loading", Toast.LENGTH_SHORT).show();
        } else {
            String msgStatus, msg;
            try {

                // The "data" object carries both the status and the billing fields.
                JSONObject dataObject = addressDataObject.getJSONObject("data");
                msgStatus = dataObject.getString("status");
                msg = dataObject.getString("msg");
                if (msgStatus.equals("success")) {

                    // Stored before any billing field is read, so a later JSONException still
                    // leaves it set for AddressDetailCheck to read.
                    this.jsonDataObject = addressDataObject;
                    Log.e("billing###   ", String.valueOf(this.jsonDataObject));


                    JSONObject jsonDataObject = this.jsonDataObject.getJSONObject("data");

                    SharedPreferences userPref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor userPrefEditor = userPref.edit();
                    // commit writes synchronously, replacing the stored user record that onCreate
                    // reads user_id from.
                    userPrefEditor.putString("USER_DATA", jsonDataObject.toString());
                    userPrefEditor.commit();

                    String billing_first_name = jsonDataObject.getString("billing_first_name");
                    String billing_last_name = jsonDataObject.getString("billing_last_name");
                    // org.json's getString turns a JSON null into the text "null", hence that
                    // comparison. Both names must be non-blank or the placeholder shows: first
                    // name "A" with last name "" gives "User Name".
                    if ((!billing_first_name.equals("")) && (!billing_first_name.equals("null")) && (billing_first_name != null) &&
                            (!billing_last_name.equals("")) && (!billing_last_name.equals("null")) && (billing_last_name != null)) {
                        userNameText.setText(billing_first_name + " " + billing_last_name);
                    } else {
                        userNameText.setText("User Name");
                    }

                    // Phone gets the same blank test, with "User No." as its placeholder.
                    if ((!jsonDataObject.getString("billing_phone").equals("")) && (!jsonDataObject.getString("billing_phone").equals("null")) && (jsonDataObject.getString("billing_phone") != null)) {
                        userPNoText.setText(jsonDataObject.getString("billing_phone"));
                    } else {
                        userPNoText.setText("User No.");
                    }

                    // Each blank part becomes "", except country, which falls back to "India".
                    String billing_address_1 = null, billing_address_2 = null, billing_country = null, billing_city = null, billing_state = null, billing_postcode = null;
                    if ((!jsonDataObject.getString("billing_address_1").equals("")) && (!jsonDataObject.getString("billing_address_1").equals("null")) && (jsonDataObject.getString("billing_address_1") != null)) {
                        billing_address_1 = jsonDataObject.getString("billing_address_1");
                    } else {
                        billing_address_1 = "";
                    }
                    if ((!jsonDataObject.getString("billing_address_2").equals("")) && (!jsonDataObject.getString("billing_address_2").equals("null")) && (jsonDataObject.getString("billing_address_2") != null)) {
                        billing_address_2 = jsonDataObject.getString("billing_address_2");
                    } else {
                        billing_address_2 = "";
                    }
                    if ((!jsonDataObject.getString("billing_country").equals("")) && (!jsonDataObject.getString("billing_country").equals("null")) && (jsonDataObject.getString("billing_country") != null)) {
                        billing_country = jsonDataObject.getString("billing_country");
                    } else {
                        billing_country = "India";
                    }
                    if ((!jsonDataObject.getString("billing_city").equals("")) && (!jsonDataObject.getString("billing_city").equals("null")) && (jsonDataObject.getString("billing_city") != null)) {
                        billing_city = jsonDataObject.getString("billing_city");
                    } else {
                        billing_city = "";
                    }
                    if ((!jsonDataObject.getString("billing_state").equals("")) && (!jsonDataObject.getString("billing_state").equals("null")) && (jsonDataObject.getString("billing_state") != null)) {
                        billing_state = jsonDataObject.getString("billing_state");
                    } else {
                        billing_state = "";
                    }
                    if ((!jsonDataObject.getString("billing_postcode").equals("")) && (!jsonDataObject.getString("billing_postcode").equals("null")) && (jsonDataObject.getString("billing_postcode") != null)) {
                        billing_postcode = jsonDataObject.getString("billing_postcode");
                    } else {
                        billing_postcode = "";
                    }
                    // Parts are joined with single spaces, with the fixed word India before the
                    // postcode, and blank parts leave double spaces. For example, address_1 "A1",
                    // address_2 "", city "C", state "S" and postcode "P" give "A1  C S India P".
                    userAddressText.setText(billing_address_1 + " " + billing_address_2 + " " + billing_city + " " + billing_state + " India " + billing_postcode);


                } else {
                    // For any status other than "success", jsonDataObject keeps its previous
                    // value, so an earlier successful load still counts for checkout.
                    Toast.makeText(this, "Error while Loading", Toast.LENGTH_SHORT).show();
                }

                } catch(JSONException e){
                    e.printStackTrace();
                }

        }
    }

    // Opens the payment screen only when the billing details are filled in
    public void AddressDetailCheck(){
        // Until a success response arrives there is nothing to check.
        if (this.jsonDataObject == null) {
            Toast.makeText(this, "Update address.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Every billing field but the optional address_2 must be neither "" nor "null"; a
            // missing key throws and is only logged, so neither the toast nor the payment screen
            // appears.
            JSONObject jsonDataObject = this.jsonDataObject.getJSONObject("data");


            //Mandatory Field Validation
            if ((jsonDataObject.getString("billing_first_name").equals("")) || (jsonDataObject.getString("billing_first_name").equals("null")) || (jsonDataObject.getString("billing_first_name") == null)
                    || (jsonDataObject.getString("billing_last_name").equals("")) || (jsonDataObject.getString("billing_last_name").equals("null")) || (jsonDataObject.getString("billing_last_name") == null)
                    || (jsonDataObject.getString("billing_phone").equals("")) || (jsonDataObject.getString("billing_phone").equals("null")) || (jsonDataObject.getString("billing_phone") == null)

                    || (jsonDataObject.getString("billing_email").equals("")) || (jsonDataObject.getString("billing_email").equals("null")) || (jsonDataObject.getString("billing_email") == null)
                    || (jsonDataObject.getString("billing_address_1").equals("")) || (jsonDataObject.getString("billing_address_1").equals("null")) || (jsonDataObject.getString("billing_address_1") == null)
                    || (jsonDataObject.getString("billing_country").equals("")) || (jsonDataObject.getString("billing_country").equals("null")) || (jsonDataObject.getString("billing_country") == null)
                    || (jsonDataObject.getString("billing_city").equals("")) || (jsonDataObject.getString("billing_city").equals("null")) || (jsonDataObject.getString("billing_city") == null)
                    || (jsonDataObject.getString("billing_state").equals("")) || (jsonDataObject.getString("billing_state").equals("null")) || (jsonDataObject.getString("billing_state") == null)
                    || (jsonDataObject.getString("billing_postcode").equals("")) || (jsonDataObject.getString("billing_postcode").equals("null")) || (jsonDataObject.getString("billing_postcode") == null)
                    )

            {
                // Any blank required field keeps the user on this screen.
                Toast.makeText(this, "Update address.", Toast.LENGTH_SHORT).show();
            } else {
                // All required fields are filled, so payment opens; the intent carries no extras.
                Intent intent = new Intent(this, PaymentListActivity.class);
                startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
