/*
 * Posts 19 address fields to the update_address web service and passes the parsed JSON object to
 * the delegate, with null on failure.
 */
package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.UpdateAddressInterface;

import org.json.JSONObject;

/**
 * Saves the billing and shipping address, in the order AddressActivity sends them.
 */
public class UpdateAddressAsyncTask extends StoreAsyncTask<JSONObject> {

    public UpdateAddressInterface delegate = null;

    public UpdateAddressAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate.onUpdateAddressPreExecute();
    }

    @Override
    JSONObject call(String... params) throws Exception {
        // The billing part includes phone and email while the shipping part has neither, and
        // shipping lists state before city where billing lists city before state. The caller's
        // values must follow this exact order, user_id last.
        return new JSONObject(post("update_address", new String[]{"billing_first_name", "billing_last_name",
                "billing_phone", "billing_email", "billing_address_1", "billing_address_2", "billing_country",
                "billing_city", "billing_state", "billing_postcode", "shipping_first_name", "shipping_last_name",
                "shipping_address_1", "shipping_address_2", "shipping_country", "shipping_state", "shipping_city",
                "shipping_postcode", "user_id"}, params));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        delegate.onUpdateAddressPostExecute(result);
    }
}
