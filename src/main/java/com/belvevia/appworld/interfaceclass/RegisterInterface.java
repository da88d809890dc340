/*
 * Declares two callbacks, onLoginPreExecute and onLoginPostExecute, the second taking a
 * JSONObject.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONObject;

public interface RegisterInterface {

    void onLoginPreExecute();

    void onLoginPostExecute(JSONObject jsonObject);
}
