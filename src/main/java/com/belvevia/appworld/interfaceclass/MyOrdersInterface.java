/*
 * Declares a start callback and a completion callback that takes a JSONArray.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONArray;

public interface MyOrdersInterface {
    void onMyOrdersPreExecute();

    void onMyOrdersPostExecute(JSONArray jsonArray);
}
