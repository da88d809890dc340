/*
 * Two callbacks: a start hook with no arguments, then one that receives a JSONArray.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONArray;

public interface MyDealsInterface {
    void onMyDealsPreExecute();

    void onMyDealsPostExecute(JSONArray jsonArray);
}
