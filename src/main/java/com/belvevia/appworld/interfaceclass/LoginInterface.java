/*
 * Declares a start hook and a finishing hook that takes a JSONObject.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONObject;

public interface LoginInterface {

    void onLoginPreExecute();

    void onLoginPostExecute(JSONObject jsonObject);
}
