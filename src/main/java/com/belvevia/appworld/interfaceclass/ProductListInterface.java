/*
 * A callback pair: a start hook and a completion hook with a JSONArray argument.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONArray;

public interface ProductListInterface {

    void onProductListPreExecute();

    void onProductListPostExecute(JSONArray jsonArray);
}
