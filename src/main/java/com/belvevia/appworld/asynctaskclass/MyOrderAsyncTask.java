/*
 * GETs the orders list as a JSON array and passes it to the delegate, or null when the request or
 * parsing fails.
 */
package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.MyOrdersInterface;

import org.json.JSONArray;

/**
 * Fetches the store's orders; MyOrderFragment keeps the user's own.
 */
public class MyOrderAsyncTask extends StoreAsyncTask<JSONArray> {

    public MyOrdersInterface delegate = null;

    public MyOrderAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate.onMyOrdersPreExecute();
    }

    @Override
    JSONArray call(String... params) throws Exception {
        // No customer filter is sent, so the answer holds every order visible to the store's
        // credentials, up to 100.
        return new JSONArray(get(REST + "orders?per_page=100"));
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        delegate.onMyOrdersPostExecute(result);
    }
}
