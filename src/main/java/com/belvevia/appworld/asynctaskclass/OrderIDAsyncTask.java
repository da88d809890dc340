/*
 * Posts to the order_id web service and passes the parsed JSON object to the delegate, with null
 * on failure.
 */
package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.OrderIDInterface;

import org.json.JSONObject;

/**
 * Reserves a new order; the answer's data.id is its id.
 */
public class OrderIDAsyncTask extends StoreAsyncTask<JSONObject> {

    public OrderIDInterface delegate = null;

    public OrderIDAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate.onOrderIDPreExecute();
    }

    @Override
    JSONObject call(String... params) throws Exception {
        // No names means an empty but non-null body, so send still makes a POST; any params given
        // to execute are ignored.
        return new JSONObject(post("order_id", new String[0]));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        delegate.onOrderIDPostExecute(result);
    }
}
