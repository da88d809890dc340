/*
 * Declares a two-step callback: a start hook and a completion hook that receives a JSONArray.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONArray;

public interface CancelOrderInterface {

    void onCancelOrderPreExecute();

    void onCancelOrderPostExecute(JSONArray jsonArray);
}
