/*
 * GETs the product categories as one JSON array and passes it to the delegate, or null when the
 * request or parsing fails.
 */
package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.HomeCategoryInterface;

import org.json.JSONArray;

/**
 * Fetches every product category of the store.
 */
public class HomeCategoryAsyncTask extends StoreAsyncTask<JSONArray> {

    public HomeCategoryInterface delegate = null;

    public HomeCategoryAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate.onHomeCategoryPreExecute();
    }

    @Override
    JSONArray call(String... params) throws Exception {
        // There is no parent filter, so top-level and nested categories arrive together, one page
        // of up to 100.
        return new JSONArray(get(REST + "products/categories?per_page=100"));
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        delegate.onHomeCategoryPostExecute(result);
    }
}
