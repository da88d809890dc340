/*
 * Declares a start hook and a completion hook that receives a JSONObject.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONObject;

public interface UpdateAddressInterface {
    void onUpdateAddressPreExecute();

    void onUpdateAddressPostExecute(JSONObject jsonObject);
}
