/*
 * Declares a start hook and a completion hook that receives a JSONArray.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONArray;

public interface PaymentListInterface {

    void onPaymentListPreExecute();

    void onPaymentListPostExecute(JSONArray jsonArray);
}
