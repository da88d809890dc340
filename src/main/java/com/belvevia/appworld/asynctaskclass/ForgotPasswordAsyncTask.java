/*
 * Posts the form email=<encoded address> to the web service's forgot_password and parses the
 * answer as a JSON object for delegate2, which receives null on any failure.
 */
package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.ForgotPasswordInterface;

import org.json.JSONObject;

/**
 * Asks the store to send a new password to the given email.
 */
public class ForgotPasswordAsyncTask extends StoreAsyncTask<JSONObject> {

    /**
     * Must be set before execute, since both callbacks call it without a check.
     */
    public ForgotPasswordInterface delegate2 = null;

    public ForgotPasswordAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate2.onForgotPasswordPreExecute();
    }

    @Override
    JSONObject call(String... params) throws Exception {
        return new JSONObject(post("forgot_password", new String[]{"email"}, params));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        delegate2.onForgotPasswordPostExecute(result);
    }
}
