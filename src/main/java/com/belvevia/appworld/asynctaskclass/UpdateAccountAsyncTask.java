/*
 * Posts the account fields as a form to the update_account web service and passes the parsed JSON
 * object to the delegate, or null on failure.
 */
package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.UpdateAccountInterface;

import org.json.JSONObject;

/**
 * Saves the account form; the answer's data is the stored profile.
 */
public class UpdateAccountAsyncTask extends StoreAsyncTask<JSONObject> {

    public UpdateAccountInterface delegate = null;

    public UpdateAccountAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate.onUpdateAccountPreExecute();
    }

    @Override
    JSONObject call(String... params) throws Exception {
        // Nine values are paired by index with these names, user_id last; null values are sent
        // empty and fewer than nine make the delegate get null.
        return new JSONObject(post("update_account", new String[]{"first_name", "last_name", "user_email", "billing_phone",
                "billing_country", "billing_city", "billing_state", "billing_postcode", "user_id"}, params));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        delegate.onUpdateAccountPostExecute(result);
    }
}
