/*
 * Shows and edits a signed-in user's billing and shipping address. onCreate reads user_id from the
 * USER_DATA JSON kept in the "MyPref" preferences and starts a profile fetch with it.
 * UpdateProfile saves the fetched profile back to USER_DATA and copies it into the eighteen text
 * fields. Save sends every field plus user_id to an address-update task, and on a "success" status
 * the profile is fetched again so the form shows what the server now holds. Both tasks report to
 * this activity through delegate callbacks, whose pre and post steps show and dismiss one shared,
 * non-cancelable progress dialog.
 */
package com.belvevia.appworld;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevia.appworld.asynctaskclass.GetProfileDetailsAsyncTask;
import com.belvevia.appworld.asynctaskclass.UpdateAddressAsyncTask;
import com.belvevia.appworld.interfaceclass.UpdateAccountInterface;
import com.belvevia.appworld.interfaceclass.UpdateAddressInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends AppCompatActivity implements UpdateAccountInterface, UpdateAddressInterface {

    /**
     * Shared by the callbacks of both tasks; setCancelable(false) in onCreate keeps the user from
     * dismissing it while a request runs.
     */
    ProgressDialog pProgressDialog;

    /**
     * Replaced by a new instance for each profile fetch: once in onCreate and again after each
     * successful save.
     */
    private GetProfileDetailsAsyncTask getProfileDetailsAsyncTask;

    Button saveBtn;
    private UpdateAddressAsyncTask updateAddressAsyncTask;
    /**
     * Billing inputs, filled from the profile by UpdateProfile and read back as strings when Save
     * is tapped.
     */
    EditText billingFNText, billingLNText, billingPNText, billingEmailText, billingAdd1Text, billingAdd2Text, billingCountryText, billingCityText, billingStateText, billingPCodeText;

    EditText shippingFNText, shippingLNText, shippingAdd1Text, shippingAdd2Text, shippingCountryText, shippingCityText, shippingStateText, shippingPCodeText;

    /**
     * Read once in onCreate from USER_DATA; it stays null if that JSON is absent or has no
     * user_id, and is passed as is to both tasks.
     */
    String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_details);
        pProgressDialog = new ProgressDialog(AddressActivity.this);
        pProgressDialog.setCancelable(false);

        configureToolbar("New Address");

        billingFNText = (EditText) findViewById(R.id.billingFNameText);
        billingLNText = (EditText) findViewById(R.id.billingLNameText);
        billingPNText = (EditText) findViewById(R.id.billingPhoneText);
        billingEmailText = (EditText) findViewById(R.id.billingEmailText);
        billingAdd1Text = (EditText) findViewById(R.id.billingAddress1Text);
        billingAdd2Text = (EditText) findViewById(R.id.billingAddress2Text);
        billingCountryText = (EditText) findViewById(R.id.billingCountryText);
        billingCityText = (EditText) findViewById(R.id.billingCityText);
        billingStateText = (EditText) findViewById(R.id.billingStateText);
        billingPCodeText = (EditText) findViewById(R.id.billingPostCodeText);


        shippingFNText = (EditText) findViewById(R.id.shippingFNameText);
        shippingLNText = (EditText) findViewById(R.id.shippingLNameText);
        shippingAdd1Text = (EditText) findViewById(R.id.shippingAddress1Text);
        shippingAdd2Text = (EditText) findViewById(R.id.shippingAddress2Text);
        shippingCountryText = (EditText) findViewById(R.id.shippingCountryText);
        shippingCityText = (EditText) findViewById(R.id.shippingCityText);
        shippingStateText = (EditText) findViewById(R.id.shippingStatetext);
        shippingPCodeText = (EditText) findViewById(R.id.shippingPostCodeText);

        // USER_DATA is written by the login flow and rewritten by UpdateProfile after each profile
        // fetch.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        String userData = sharedPreferences.getString("USER_DATA", null);

        // Any failure here, such as no stored USER_DATA or a JSON without a user_id key, is
        // swallowed and leaves user_id null.
        try {
            JSONObject obj = new JSONObject(userData);
            user_id = obj.getString("user_id");
        } catch (Throwable t) {

        }

        getProfileDetailsAsyncTask = new GetProfileDetailsAsyncTask(AddressActivity.this);
        getProfileDetailsAsyncTask.delegate = AddressActivity.this;
        // The fields keep their layout contents until the fetched profile is applied by
        // UpdateProfile.
        getProfileDetailsAsyncTask.execute(user_id);

        saveBtn = (Button) findViewById(R.id.savebutton);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new update task is built on each tap, so every save sends the text the fields
                // hold at that moment.
                updateAddressAsyncTask = new UpdateAddressAsyncTask(AddressActivity.this);
                updateAddressAsyncTask.delegate = AddressActivity.this;
                // Nineteen strings in all: ten billing values, eight shipping values, then user_id
                // last; getText().toString() gives "" for an empty field, so blanks are sent as
                // empty strings rather than left out.
                updateAddressAsyncTask.execute(billingFNText.getText().toString(), billingLNText.getText().toString(), billingPNText.getText().toString(), billingEmailText.getText().toString(), billingAdd1Text.getText().toString(), billingAdd2Text.getText().toString(),
                        billingCountryText.getText().toString(), billingCityText.getText().toString(), billingStateText.getText().toString(), billingPCodeText.getText().toString(),
                        shippingFNText.getText().toString(), shippingLNText.getText().toString(), shippingAdd1Text.getText().toString(), shippingAdd2Text.getText().toString(),
                        shippingCountryText.getText().toString(), shippingStateText.getText().toString(), shippingCityText.getText().toString(), shippingPCodeText.getText().toString(), user_id);

            }
        });
    }

    //Toolbar Configuration
    private void configureToolbar(String pStrTitle) {
        // Puts pStrTitle into the custom toolbar_title view and turns on the Up arrow, which
        // onOptionsItemSelected handles.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                toolbarTitle.setText(pStrTitle);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The Up arrow closes this screen without saving and returns to whatever started it.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onUpdateAccountPreExecute() {
        // Each pre step sets the message before showing, because the same dialog serves both
        // tasks.
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }

    /**
     * Handles the profile response. A null res shows a load error. A "data" object whose status is
     * exactly "success" (case-sensitive) is applied through UpdateProfile, and any other status
     * shows the server's msg. A missing data, status or msg key throws JSONException, which is
     * only logged, so the user sees nothing.
     */
    @Override
    public void onUpdateAccountPostExecute(JSONObject res) {
        // Dismissed first so the dialog closes on every path, including the null and exception
        // cases.
        pProgressDialog.dismiss();
        if (res == null) {
            Toast.makeText(this, "Error while Loading", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject dataobject = res.getJSONObject("data");
                String status = dataobject.getString("status");
                String msg = dataobject.getString("msg");

                if (status.equals("success")) {
                    UpdateProfile(dataobject);
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Caches the profile as the new USER_DATA, then copies each key into its field. getString
     * throws on a missing key, and the catch then stops the copying: fields before that key are
     * already set, fields after it keep their previous text.
     */
    private void UpdateProfile(JSONObject obj) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("USER_DATA", obj.toString());
        // commit writes synchronously, so USER_DATA is stored before any field is touched.
        editor.commit();
        try {
            // Empty strings and the text "null" (what getString returns for a JSON null) both
            // clear the field; a value such as "Main St" is shown as is.
            if (!obj.getString("billing_first_name").equals("") && !obj.getString("billing_first_name").equals("null") && obj.getString("billing_first_name") != null) {
                billingFNText.setText(obj.getString("billing_first_name"));
            } else {
                billingFNText.setText("");
            }

            if (!obj.getString("billing_last_name").equals("") && !obj.getString("billing_last_name").equals("null") && obj.getString("billing_last_name") != null) {
                billingLNText.setText(obj.getString("billing_last_name"));
            } else {
                billingLNText.setText("");
            }

            if (!obj.getString("billing_phone").equals("") && !obj.getString("billing_phone").equals("null") && obj.getString("billing_phone") != null) {
                billingPNText.setText(obj.getString("billing_phone"));
            } else {
                billingPNText.setText("");
            }

            if (!obj.getString("billing_email").equals("") && !obj.getString("billing_email").equals("null") && obj.getString("billing_email") != null) {
                billingEmailText.setText(obj.getString("billing_email"));
            } else {
                billingEmailText.setText("");
            }

            if (!obj.getString("billing_address_1").equals("") && !obj.getString("billing_address_1").equals("null") && obj.getString("billing_address_1") != null) {
                billingAdd1Text.setText(obj.getString("billing_address_1"));
            } else {
                billingAdd1Text.setText("");
            }

            if (!obj.getString("billing_address_2").equals("") && !obj.getString("billing_address_2").equals("null") && obj.getString("billing_address_2") != null) {
                billingAdd2Text.setText(obj.getString("billing_address_2"));
            } else {
                billingAdd2Text.setText("");
            }

            // Unlike the other billing keys, an empty or "null" country is replaced by the default
            // "India" rather than cleared, so a later Save sends "India" even if the user never
            // typed a country.
            if (!obj.getString("billing_country").equals("") && !obj.getString("billing_country").equals("null") && obj.getString("billing_country") != null) {
                billingCountryText.setText(obj.getString("billing_country"));
            } else {
                billingCountryText.setText("India");
            }

            if (!obj.getString("billing_city").equals("") && !obj.getString("billing_city").equals("null") && obj.getString("billing_city") != null) {
                billingCityText.setText(obj.getString("billing_city"));
            } else {
                billingCityText.setText("");
            }

            if (!obj.getString("billing_state").equals("") && !obj.getString("billing_state").equals("null") && obj.getString("billing_state") != null) {
                billingStateText.setText(obj.getString("billing_state"));
            } else {
                billingStateText.setText("");
            }

            if (!obj.getString("billing_postcode").equals("") && !obj.getString("billing_postcode").equals("null") && obj.getString("billing_postcode") != null) {
                billingPCodeText.setText(obj.getString("billing_postcode"));
            } else {
                billingPCodeText.setText("");
            }

            // Shipping name, address, city, state and postcode are copied as they are, but a JSON
            // null ("null") clears the field, as for billing.
            shippingFNText.setText(obj.getString("shipping_first_name").equals("null") ? "" : obj.getString("shipping_first_name"));
            shippingLNText.setText(obj.getString("shipping_last_name").equals("null") ? "" : obj.getString("shipping_last_name"));
            shippingAdd1Text.setText(obj.getString("shipping_address_1").equals("null") ? "" : obj.getString("shipping_address_1"));
            shippingAdd2Text.setText(obj.getString("shipping_address_2").equals("null") ? "" : obj.getString("shipping_address_2"));


            // An empty or "null" shipping country falls back to "India", like the billing country.
            if (!obj.getString("shipping_country").equals("") && !obj.getString("shipping_country").equals("null") && obj.getString("shipping_country") != null) {
                shippingCountryText.setText(obj.getString("shipping_country"));
            } else {
                shippingCountryText.setText("India");
            }

            shippingCityText.setText(obj.getString("shipping_city").equals("null") ? "" : obj.getString("shipping_city"));
            shippingStateText.setText(obj.getString("shipping_state").equals("null") ? "" : obj.getString("shipping_state"));
            shippingPCodeText.setText(obj.getString("shipping_postcode").equals("null") ? "" : obj.getString("shipping_postcode"));


        } catch (Throwable t) {
            // Catches more than JSONException, so any failure while filling the fields is only
            // logged.
            t.printStackTrace();
        }
    }

    @Override
    public void onUpdateAddressPreExecute() {
        // Same dialog and message as the profile fetch, so a save and a refetch look alike to the
        // user.
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }

    /**
     * Handles the save response the same way as the profile response, except that success does not
     * touch the fields directly. Instead it starts a new profile fetch, whose result then
     * refreshes USER_DATA and the form.
     */
    @Override
    public void onUpdateAddressPostExecute(JSONObject res) {
        // Dismissed before any branch so it closes even when res is null or parsing fails.
        pProgressDialog.dismiss();
        if (res == null) {
            Toast.makeText(this, "Error while Loading", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject dataobject = res.getJSONObject("data");
                String status = dataobject.getString("status");
                String msg = dataobject.getString("msg");

                if (status.equals("success")) {
                    // Refetching instead of keeping the typed values means the form ends up
                    // showing what the server stored, including the "India" defaults for empty
                    // countries.
                    getProfileDetailsAsyncTask = new GetProfileDetailsAsyncTask(AddressActivity.this);
                    getProfileDetailsAsyncTask.delegate = AddressActivity.this;
                    getProfileDetailsAsyncTask.execute(user_id);

                    Toast.makeText(this, "Address Updated Successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }
}
