/*
 * Two hooks: one with no arguments at the start, one given a JSONObject afterwards.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONObject;

public interface OrderIDInterface {
    void onOrderIDPreExecute();

    void onOrderIDPostExecute(JSONObject jsonObject);
}
