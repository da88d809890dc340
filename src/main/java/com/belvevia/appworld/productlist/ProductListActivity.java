/*
 * Shows the products for the ProductID passed by the launching intent in a two-column grid, and
 * lets the user reorder them. onCreate starts ProductListAsyncTask with that ID and makes this
 * activity its delegate. The task's callbacks then show a blocking progress dialog in
 * onProductListPreExecute and hand over the loaded JSONArray in onProductListPostExecute. That
 * array is kept in productModelArrayList and displayed through ProductListAdapter. A tap on
 * ListLinearLayout opens a sort menu that builds a sorted copy of the array and swaps in a new
 * adapter over that copy.
 */
package com.belvevia.appworld.productlist;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevia.appworld.R;
import com.belvevia.appworld.asynctaskclass.ProductListAsyncTask;
import com.belvevia.appworld.interfaceclass.ProductListInterface;
import com.belvevia.appworld.sortarray.SortArrayClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends AppCompatActivity implements
        ProductListInterface{
    PopupMenu popup;
    ProgressDialog pProgressDialog;
    ProductListAsyncTask productListAsyncTask;
    RecyclerView recyclerView;
    LinearLayout ListLinearLayout;
    /**
     * Null until onProductListPostExecute receives a non-null array; the sort handler and
     * prepareShopList both read it, and nothing here modifies it afterwards.
     */
    JSONArray productModelArrayList;
    private ProductListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productlist);
        pProgressDialog = new ProgressDialog(this);
        // Not cancelable, so the screen stays blocked until onProductListPostExecute dismisses the
        // dialog.
        pProgressDialog.setCancelable(false);
        productListAsyncTask = new ProductListAsyncTask(this);
        // The delegate is assigned before execute starts the task, so it is in place for the whole
        // run.
        productListAsyncTask.delegate = this;
        // The launching intent must carry the ProductID and ProductName string extras; the ID is
        // the task's only argument and the name becomes the toolbar title.
        Bundle extras = getIntent().getExtras();
        String ProductID = extras.getString("ProductID");
        String ProductName = extras.getString("ProductName");
        // This returns at once; the results arrive later through onProductListPostExecute, after
        // the views below have been looked up.
        productListAsyncTask.execute(ProductID);
        configureToolbar(ProductName);
        recyclerView = findViewById(R.id.oneRecyclerView);
        ListLinearLayout = findViewById(R.id.ListLinearLayout);

        ListLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh menu is built on every tap and anchored to the tapped layout.
                popup = new PopupMenu(ProductListActivity.this,ListLinearLayout);
                popup.getMenuInflater()
                        .inflate(R.menu.sort_product_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String sortKey = null;
                        // Items are matched by their title text, so titles in sort_product_menu
                        // must equal these strings exactly. Any other title leaves sortKey null,
                        // and the tap only closes the menu, which returning true reports as
                        // handled.
                        if (item.getTitle().equals("popularity")){
                            sortKey = "rating_count";
                        }else if (item.getTitle().equals("Price--Low to High")){
                            sortKey = "price";
                        }
                        // Nothing is sorted before a load has succeeded.
                        if (sortKey != null && productModelArrayList != null) {
                            ArrayList<SortArrayClass> shopList = prepareShopList(sortKey);
                            // Orders ascending by getPrice: a negative difference puts product
                            // first, so values 199 and 499 end up in that order.
                            Collections.sort(shopList, new Comparator<SortArrayClass>() {
                                @Override
                                public int compare(SortArrayClass product, SortArrayClass otherProduct) {
                                    return product.getPrice() - otherProduct.getPrice();
                                }
                            });
                            // The grid shows the products in the sorted order.
                            JSONArray sortedArray = new JSONArray();
                            for (SortArrayClass sortArrayClass : shopList) {
                                sortedArray.put(sortArrayClass.getJsonObject());
                            }
                            // The new adapter replaces the current one, while
                            // productModelArrayList keeps the load order, so every sort starts
                            // again from the loaded array. The grid layout manager was already set
                            // on load, since this handler only acts after a load has succeeded.
                            adapter = new ProductListAdapter(ProductListActivity.this, sortedArray);
                            recyclerView.setAdapter(adapter);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }
    /**
     * Builds a new list from the loaded array, each product with the whole number under sortKey,
     * so it may only run after a successful load has set productModelArrayList. Entries whose JSON
     * lookup fails are skipped.
     */
    private ArrayList<SortArrayClass> prepareShopList(String sortKey) {
        int sortValue = 0;
        ArrayList<SortArrayClass> ShopList = new ArrayList<>();
        for (int i = 0; i < productModelArrayList.length(); i++) {
            try {
                JSONObject jsonObject = productModelArrayList.getJSONObject(i);
                // The value is read as a string and parsed, so "12" gives 12 and "499.50" gives
                // 499. A non-numeric value throws NumberFormatException, which the JSONException
                // catch does not handle.
                sortValue = (int) Double.parseDouble(jsonObject.getString(sortKey));
                // One entry per product whose lookup succeeded, paired with its parsed sort value.
                ShopList.add(new SortArrayClass(jsonObject,sortValue ));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return ShopList;
    }
    private void configureToolbar(String ProductName) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // Get a support ActionBar corresponding to this toolbar
            ActionBar ab = getSupportActionBar();

            // Enable the Up button
            if (ab != null) {
                // The title goes into the custom toolbar_title view, not into the action bar's own
                // title.
                titleTextView.setText(ProductName);
                // Shows the Up arrow; its android.R.id.home press reaches onOptionsItemSelected,
                // which finishes this screen.
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes this activity and returns to the one below it in the back stack.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onProductListPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }

    @Override
    public void onProductListPostExecute(JSONArray productModelArrayList) {
        // Dismissed before the null check so the dialog closes on both outcomes.
        pProgressDialog.dismiss();
        // A null array means the load failed: the grid stays empty and productModelArrayList stays
        // null, so later sort taps do nothing.
        if (productModelArrayList == null) {
            Toast.makeText(ProductListActivity.this,
                    "Error while Logging in", Toast.LENGTH_SHORT)
                    .show();
        } else {
            this.productModelArrayList = productModelArrayList;
            // set up the RecyclerView
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            adapter = new ProductListAdapter(this, this.productModelArrayList);
            recyclerView.setAdapter(adapter);
        }
    }
}
