/*
 * Two callbacks: a start hook with no arguments, then one that receives a JSONObject.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONObject;

public interface ProductDetailsInterface {

    void onProductDetailsPreExecute();

    void onProductDetailsPostExecute(JSONObject jsonObject);
}
