/*
 * GETs one order by id as a JSON object for the delegate, which receives null if the request or
 * parsing fails.
 */
package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.MyOrdersDetailsInterface;

import org.json.JSONObject;

/**
 * Fetches the order with the given id.
 */
public class MyOrderDetailsAsyncTask extends StoreAsyncTask<JSONObject> {

    public MyOrdersDetailsInterface delegate = null;

    public MyOrderDetailsAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate.onMyOrdersDetailsPreExecute();
    }

    @Override
    JSONObject call(String... params) throws Exception {
        // The id is appended unencoded: params[0] "42" gives REST + "orders/42" under the
        // store_url setting.
        return new JSONObject(get(REST + "orders/" + params[0]));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        delegate.onMyOrdersDetailsPostExecute(result);
    }
}
