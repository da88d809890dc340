/*
 * Two callbacks: a start hook with no arguments, then one that receives a JSONArray.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONArray;

public interface CategoryInterface {
    void onCategoryPreExecute();

    void onCategoryPostExecute(JSONArray jsonArray);
}
