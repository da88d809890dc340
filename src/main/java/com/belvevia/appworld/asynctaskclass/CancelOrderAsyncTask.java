package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.CancelOrderInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sets the status of the order with the given id through the batch update; the result is the updated orders.
 */
public class CancelOrderAsyncTask extends StoreAsyncTask<JSONArray> {

    public CancelOrderInterface delegate = null;

    public CancelOrderAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate.onCancelOrderPreExecute();
    }

    @Override
    JSONArray call(String... params) throws Exception {
        return new JSONObject(send(url(REST + "orders/batch"), "application/json",
                "{\"update\":[{\"id\":" + JSONObject.quote(params[0]) + ",\"status\":" + JSONObject.quote(params[1]) + "}]}"))
                .getJSONArray("update");
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        delegate.onCancelOrderPostExecute(result);
    }
}
