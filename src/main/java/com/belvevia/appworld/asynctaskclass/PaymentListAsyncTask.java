/*
 * GETs the store's payment gateways as one JSON array for the delegate, or null when the request
 * or parsing fails.
 */
package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.PaymentListInterface;

import org.json.JSONArray;

/**
 * Fetches the store's payment gateways.
 */
public class PaymentListAsyncTask extends StoreAsyncTask<JSONArray> {

    public PaymentListInterface delegate = null;

    public PaymentListAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate.onPaymentListPreExecute();
    }

    @Override
    JSONArray call(String... params) throws Exception {
        // No paging parameters are sent, so the server's default page size applies.
        return new JSONArray(get(REST + "payment_gateways"));
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        delegate.onPaymentListPostExecute(result);
    }
}
