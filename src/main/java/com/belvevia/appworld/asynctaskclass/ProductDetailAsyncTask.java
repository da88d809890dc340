/*
 * GETs one product as a JSON object for the delegate, which receives null when the request or
 * parsing fails.
 */
package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

import com.belvevia.appworld.interfaceclass.ProductDetailsInterface;

import org.json.JSONObject;

/**
 * Fetches one product from its full URL (a product's _links.self href).
 */
public class ProductDetailAsyncTask extends StoreAsyncTask<JSONObject> {

    public ProductDetailsInterface delegate = null;

    public ProductDetailAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        delegate.onProductDetailsPreExecute();
    }

    @Override
    JSONObject call(String... params) throws Exception {
        // params[0] is used as-is, not prefixed with store_url, so it must be an absolute URL; the
        // null body makes this a GET.
        return new JSONObject(send(params[0], null, null));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        delegate.onProductDetailsPostExecute(result);
    }
}
