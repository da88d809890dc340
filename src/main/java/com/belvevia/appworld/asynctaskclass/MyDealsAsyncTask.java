/*
 * GETs the products flagged on sale as one JSON array for the delegate, with null when the request
 * or parsing fails.
 */
package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.MyDealsInterface;

import org.json.JSONArray;

/**
 * Fetches the products on sale.
 */
public class MyDealsAsyncTask extends StoreAsyncTask<JSONArray> {

    public MyDealsInterface delegate = null;

    public MyDealsAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate.onMyDealsPreExecute();
    }

    @Override
    JSONArray call(String... params) throws Exception {
        // Only the first page of up to 100 matching products is requested.
        return new JSONArray(get(REST + "products?per_page=100&on_sale=true"));
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        delegate.onMyDealsPostExecute(result);
    }
}
