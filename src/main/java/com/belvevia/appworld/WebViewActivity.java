/*
 * Runs a payment in two steps. RenderView first POSTs the access code and order id from the
 * launching intent to its rsa_key_url extra in the background, and it takes the trimmed answer as
 * an RSA public key. Back on the main thread, it encrypts amount and currency with that key and
 * sends the result as enc_val. It then appends each FORM_FIELDS value from the intent in array
 * order and posts the form to Constants.TRANS_URL inside the WebView.
 */
package com.belvevia.appworld;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belvevia.appworld.asynctaskclass.StoreAsyncTask;
import com.belvevia.appworld.utilities.Constants;
import com.belvevia.appworld.utilities.RSAUtility;

import java.net.URLEncoder;

/**
 * The payment page: fetches the merchant's RSA public key, encrypts the amount and currency with
 * it and posts the payment form to the gateway in a WebView.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * The form's plain fields, all taken from the extras PaymentListActivity puts.
     */
    static final String[] FORM_FIELDS = {"access_code", "merchant_id", "order_id", "redirect_url", "cancel_url",
            "billing_name", "billing_address", "billing_city", "billing_state", "billing_zip", "billing_country",
            "billing_tel", "billing_email", "delivery_name", "delivery_address", "delivery_city", "delivery_state",
            "delivery_zip", "delivery_country", "delivery_tel"};

    WebView webview;
    Intent mainIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mainIntent = getIntent();
        webview = (WebView) findViewById(R.id.webview);
        // The gateway pages get JavaScript, and the plain WebViewClient keeps their navigation
        // inside this WebView instead of handing links to a browser.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        new RenderView().execute();
    }

    private String extra(String name) {
        // Null when the intent has no such string extra.
        return mainIntent.getStringExtra(name);
    }

    /**
     * Gets the RSA key in the background, then posts the form on the main thread.
     */
    private class RenderView extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // A non-null body makes send POST; a non-2xx answer, a network error or a missing
                // access_code or order_id extra throws here.
                return StoreAsyncTask.send(extra("rsa_key_url"), "application/x-www-form-urlencoded",
                        "access_code" + Constants.PARAMETER_EQUALS + URLEncoder.encode(extra("access_code"), "UTF-8")
                                + Constants.PARAMETER_SEP + "order_id" + Constants.PARAMETER_EQUALS
                                + URLEncoder.encode(extra("order_id"), "UTF-8")).trim();
            } catch (Exception e) {
                e.printStackTrace();
                // Null tells onPostExecute the key could not be fetched.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String rsaKey) {
            // With no key the encryption is skipped, and a null from RSAUtility.encrypt is handled
            // the same way below.
            String encVal = rsaKey == null ? null : RSAUtility.encrypt("amount" + Constants.PARAMETER_EQUALS
                    + extra("amount") + Constants.PARAMETER_SEP + "currency" + Constants.PARAMETER_EQUALS
                    + extra("currency"), rsaKey);
            if (encVal == null) {
                Toast.makeText(WebViewActivity.this, "Error while Redirecting", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                StringBuilder postData = new StringBuilder("enc_val" + Constants.PARAMETER_EQUALS
                        + URLEncoder.encode(encVal, "UTF-8"));
                // The body starts with enc_val and then follows FORM_FIELDS order: access_code,
                // merchant_id, order_id and so on.
                for (String field : FORM_FIELDS) {
                    postData.append(Constants.PARAMETER_SEP).append(field).append(Constants.PARAMETER_EQUALS)
                            .append(URLEncoder.encode(extra(field), "UTF-8"));
                }
                webview.postUrl(Constants.TRANS_URL, postData.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                // A missing form extra makes URLEncoder.encode throw; it is only logged, so
                // nothing is posted and no toast is shown.
                e.printStackTrace();
            }
        }
    }
}
