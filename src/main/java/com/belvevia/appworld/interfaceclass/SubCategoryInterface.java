/*
 * A callback pair: one start hook and one completion hook that receives a JSONArray.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONArray;

public interface SubCategoryInterface {

    void onSubCategoryPreExecute();

    void onSubCategoryPostExecute(JSONArray jsonArray);
}
