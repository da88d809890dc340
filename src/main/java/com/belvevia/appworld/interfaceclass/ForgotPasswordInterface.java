/*
 * Declares a start callback and a completion callback that receives a JSONObject.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONObject;

public interface ForgotPasswordInterface {

    void onForgotPasswordPreExecute();

    void onForgotPasswordPostExecute(JSONObject jsonObject);
}
