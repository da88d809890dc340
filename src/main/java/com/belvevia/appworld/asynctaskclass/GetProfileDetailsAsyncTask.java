/*
 * Posts user_id=params[0] as a form to the profile web service and parses the answer as a JSON
 * object. It reports through the same UpdateAccountInterface callbacks that UpdateAccountAsyncTask
 * uses, so one delegate receives both tasks' answers, with null on failure.
 */
package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.UpdateAccountInterface;

import org.json.JSONObject;

/**
 * Fetches the profile (account, billing and shipping fields) of the given user id.
 */
public class GetProfileDetailsAsyncTask extends StoreAsyncTask<JSONObject> {

    public UpdateAccountInterface delegate = null;

    public GetProfileDetailsAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate.onUpdateAccountPreExecute();
    }

    @Override
    JSONObject call(String... params) throws Exception {
        return new JSONObject(post("profile", new String[]{"user_id"}, params));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        delegate.onUpdateAccountPostExecute(result);
    }
}
