/*
 * Shows one product's full record, which arrives as a JSON string under the "ProductDetails" extra
 * (ProductDetailsActivity sends it from its all-details button). The screen shows the name, the
 * first image, the regular and sale prices, and the short and long descriptions rendered as HTML.
 * onCreate looks up the views first, then parses the JSON and fills the views in one pass. A
 * JSONException from any missing key ends that pass: views already filled keep their values, and
 * the rest stay as the layout left them.
 */
package com.belvevia.appworld.productdetails;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.text.HtmlCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevia.appworld.R;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductAllDetailsActivity extends AppCompatActivity {

    ImageView prodImgView;
    TextView prodNameText, ProdRegularPriceText, prodPriceText, prodDesText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_all_details);

        configureToolbar("Product Details");

        prodNameText = findViewById(R.id.productNameText);
        ProdRegularPriceText = findViewById(R.id.productRegularPriceText);
        prodPriceText = findViewById(R.id.productPriceText);
        prodDesText = findViewById(R.id.productDescriptionText);
        prodImgView = findViewById(R.id.productImage);


        try {
            // The whole record is parsed from one string; every getString or getJSONArray below
            // throws on a missing key and jumps to the catch.
            JSONObject jsonObjectData = new JSONObject(getIntent().getStringExtra("ProductDetails"));
            prodNameText.setText(jsonObjectData.getString("name"));

            JSONArray imageArray = jsonObjectData.getJSONArray("images");
            // Only the first image is shown; an empty "images" array shows none, and the prices
            // and description still follow.
            JSONObject imageobject = imageArray.optJSONObject(0);
            String imageString = imageobject == null ? "" : imageobject.getString("src");
            Log.e("image ***", imageString);

            Glide.with(this)
                    .load(imageString)
                    .into(prodImgView);

            // A product without a regular price ("", as a variable product) shows its price.
            String regularPrice = jsonObjectData.getString("regular_price");
            Double price = Double.valueOf(regularPrice.isEmpty() ? jsonObjectData.getString("price") : regularPrice);
            // %.0f drops the fraction with rounding, so "1299.00" shows as "1299" and "499.5" as
            // "500".
            String priceString = String.format("%.0f", price);
            ProdRegularPriceText.setText("₹" + priceString);

            if (jsonObjectData.getString("sale_price").equals("")) {
                // no sale: only the regular price carries a value
                prodPriceText.setVisibility(View.INVISIBLE);
                ProdRegularPriceText.setVisibility(View.VISIBLE);
            } else {
                prodPriceText.setVisibility(View.VISIBLE);
                ProdRegularPriceText.setVisibility(View.VISIBLE);

                // During a sale "price" holds the sale figure, and the regular figure above is
                // struck through as the old price.
                Double saleprice = Double.valueOf(jsonObjectData.getString("price"));
                String priceSaleString = String.format("%.0f", saleprice);
                prodPriceText.setText("₹" + priceSaleString);
                ProdRegularPriceText.setPaintFlags(ProdRegularPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            String shortDescription = jsonObjectData.getString("short_description");
            String description = jsonObjectData.getString("description");

            // The short text comes first, then the long one, joined with no separator before HTML
            // rendering.
            String desStr = shortDescription + description;

            prodDesText.setText(HtmlCompat.fromHtml(desStr, HtmlCompat.FROM_HTML_MODE_COMPACT));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the layout's toolbar the action bar, writes the title into its own toolbar_title view
     * rather than the action-bar title, and turns on the back arrow that onOptionsItemSelected
     * handles.
     */
    private void configureToolbar(String toolBarName) {
        Toolbar mActionBarToolbar = findViewById(R.id.toolbar);
        TextView tv = mActionBarToolbar.findViewById(R.id.toolbar_title);
        if (mActionBarToolbar != null) {
            setSupportActionBar(mActionBarToolbar);
            if (getSupportActionBar() != null) {
                tv.setText(toolBarName);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and finishes this screen, returning to the one
        // below; other items get the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
