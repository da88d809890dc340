/*
 * Posts 24 form fields to the order web service and passes the parsed JSON object to the delegate,
 * or null on failure.
 */
package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.OrderInterface;

import org.json.JSONObject;

/**
 * Fills the reserved order with the customer, the addresses and the cart's products and quantities.
 */
public class OrderAsyncTask extends StoreAsyncTask<JSONObject> {

    public OrderInterface delegate = null;

    public OrderAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate.onOrderPreExecute();
    }

    @Override
    JSONObject call(String... params) throws Exception {
        // post pairs each name with the param at the same index, so params needs at least 24
        // values in exactly this order. With fewer, the index fails, the exception is caught and
        // the delegate gets null; extra values are ignored, and null ones are sent empty. order_id
        // is the id OrderIDAsyncTask returns.
        return new JSONObject(post("order", new String[]{"user_id", "billing_first_name", "billing_last_name",
                "billing_email", "billing_phone", "billing_address_1", "billing_address_2", "billing_city",
                "billing_state", "billing_country", "billing_postcode", "shipping_first_name", "shipping_last_name",
                "shipping_email", "shipping_phone", "shipping_address_1", "shipping_address_2", "shipping_city",
                "shipping_state", "shipping_country", "shipping_postcode", "order_id", "products", "quantity"}, params));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        delegate.onOrderPostExecute(result);
    }
}
