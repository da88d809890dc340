/*
 * A callback pair: one start hook and one completion hook taking a JSONObject.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONObject;

public interface OrderInterface {

    void onOrderPreExecute();

    void onOrderPostExecute(JSONObject jsonObject);
}
