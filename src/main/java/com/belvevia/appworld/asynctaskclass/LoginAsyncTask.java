/*
 * Posts email and password as a form to the login web service and passes the parsed JSON object to
 * the delegate, or null on failure.
 */
package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.LoginInterface;

import org.json.JSONObject;

/**
 * Signs in with email and password; the answer's data carries status, msg and the profile.
 */
public class LoginAsyncTask extends StoreAsyncTask<JSONObject> {

    public LoginInterface delegate = null;

    public LoginAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate.onLoginPreExecute();
    }

    @Override
    JSONObject call(String... params) throws Exception {
        // params must be email then password; post URL-encodes each value and sends a null one as
        // empty.
        return new JSONObject(post("login", new String[]{"email", "password"}, params));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        delegate.onLoginPostExecute(result);
    }
}
