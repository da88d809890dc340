/*
 * A callback pair: one called at the start, one called with a JSONArray result.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONArray;

public interface HomeCategoryInterface {

    void onHomeCategoryPreExecute();

    void onHomeCategoryPostExecute(JSONArray jsonArray);
}
