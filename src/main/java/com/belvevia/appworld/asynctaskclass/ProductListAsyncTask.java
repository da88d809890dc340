/*
 * GETs the products of one category as a JSON array for the delegate, or null if the request or
 * parsing fails.
 */
package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.ProductListInterface;

import org.json.JSONArray;

/**
 * Fetches the products of the category with the given id.
 */
public class ProductListAsyncTask extends StoreAsyncTask<JSONArray> {

    public ProductListInterface delegate = null;

    public ProductListAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate.onProductListPreExecute();
    }

    @Override
    JSONArray call(String... params) throws Exception {
        // params[0] "23" gives REST + "products?per_page=100&category=23", so only the first 100
        // products are fetched.
        return new JSONArray(get(REST + "products?per_page=100&category=" + params[0]));
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        delegate.onProductListPostExecute(result);
    }
}
