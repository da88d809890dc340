/*
 * onPreExecute signals the delegate, call GETs the categories whose parent is params[0] and parses
 * them as a JSON array, and onPostExecute hands that array over, or null if the request or parsing
 * failed.
 */
package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.CategoryInterface;

import org.json.JSONArray;

/**
 * Fetches the sub-categories of the category with the given id.
 */
public class CategoryAsyncTask extends StoreAsyncTask<JSONArray> {

    public CategoryInterface delegate = null;

    public CategoryAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate.onCategoryPreExecute();
    }

    @Override
    JSONArray call(String... params) throws Exception {
        // With params[0] "15" the path becomes REST +
        // "products/categories?per_page=100&parent=15", prefixed by the store_url setting.
        return new JSONArray(get(REST + "products/categories?per_page=100&parent=" + params[0]));
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        delegate.onCategoryPostExecute(result);
    }
}
