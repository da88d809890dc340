package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.RegisterInterface;

import org.json.JSONObject;

/**
 * Creates an account from user name, email and password; the answer's data carries status and msg.
 */
public class RegisterAsyncTask extends StoreAsyncTask<JSONObject> {

    public RegisterInterface delegate = null;

    public RegisterAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate.onLoginPreExecute();
    }

    @Override
    JSONObject call(String... params) throws Exception {
        return new JSONObject(post("register", new String[]{"username", "email", "password"}, params));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        delegate.onLoginPostExecute(result);
    }
}
