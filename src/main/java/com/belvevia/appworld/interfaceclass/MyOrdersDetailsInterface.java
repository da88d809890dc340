/*
 * A callback pair: a start hook and a completion hook that receives a JSONObject.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONObject;

public interface MyOrdersDetailsInterface {
    void onMyOrdersDetailsPreExecute();

    void onMyOrdersDetailsPostExecute(JSONObject jsonObject);
}
