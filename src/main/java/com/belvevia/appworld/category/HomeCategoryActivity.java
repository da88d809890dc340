/*
 * Shows the stored categories that belong to one product group and then fetches subcategories for
 * the category the user taps. onCreate reads the ProductName extra, uses it as the toolbar title,
 * and builds the list: every row from DBManager is parsed from its JSON column and kept only when
 * its name is in that group's fixed set. A tap calls subCategoryPostExecute, which records the
 * category and runs CategoryAsyncTask with this activity as its delegate. onCategoryPreExecute
 * shows the progress dialog and onCategoryPostExecute closes it, then opens ProductListActivity or
 * SubCategoryActivity. The dialog is created in subCategoryPostExecute before execute, so the
 * callbacks always find it.
 */
package com.belvevia.appworld.category;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevia.appworld.R;
import com.belvevia.appworld.asynctaskclass.CategoryAsyncTask;
import com.belvevia.appworld.database.DBManager;
import com.belvevia.appworld.interfaceclass.CategoryInterface;
import com.belvevia.appworld.interfaceclass.SubCategoryInterface;
import com.belvevia.appworld.productlist.ProductListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCategoryActivity extends AppCompatActivity implements CategoryInterface {
    private CategoryAdapter adapter;
    private CategoryAsyncTask categoryAsyncTask;
    private SubCategoryInterface subCategoryInterface;
    /**
     * A new dialog is made for each tap; the callbacks use whichever one was made last.
     */
    ProgressDialog pProgressDialog;
    /**
     * catName and catIds remember the last tapped category so onCategoryPostExecute can pass them
     * on to the next screen.
     */
    String catName;
    String catIds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_category);

        // The intent must carry extras, and ProductName selects both the title and the filter used
        // in homeCategoryList.
        String text = getIntent().getExtras().getString("ProductName");
        configureToolbar(text);
         homeCategoryList();
    }

    /**
     * Puts the title into the toolbar's custom text view and turns on the up arrow, but only when
     * a support action bar exists.
     */
    private void configureToolbar(String title) {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar); //get the activity toolbar view
        TextView main_text = (TextView) toolbar.findViewById(R.id.toolbar_title); //get the title of the toolbar

        if (toolbar != null) {
            setSupportActionBar(toolbar); //present the custom toolbar layout
            if (getSupportActionBar() != null) {
                main_text.setText(title); //set custom text to the Toolbar
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }

    }



    /**
     * The up arrow (android.R.id.home) closes this screen; other menu items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads every stored category, filters the categories by the chosen product group and gives
     * the matches to a CategoryAdapter.
     */
    private void homeCategoryList(){
        JSONArray shopList = new JSONArray();

        DBManager manager = new DBManager(getApplication());
        manager.open();
        // The cursor walks every row that fetch returns, and the loop below reads each one in
        // turn.
        Cursor cursor = manager.fetch();

        JSONArray arrayObject = new JSONArray();
        while (cursor.moveToNext()) {
            // Column index 2 holds the category as JSON text; a row that fails to parse is printed
            // and skipped.
            String feed = cursor.getString(2);

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(feed);
                arrayObject.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The cursor is closed before the manager, which is closed once all rows are copied into
        // arrayObject.
        cursor.close();
        manager.close();
        // keep only the stored categories that belong to the chosen product group
        String  productName = getIntent().getExtras().getString("ProductName");
        for (int i = 0; i < arrayObject.length(); i++)
        {
            try {
                JSONObject jsonObject = arrayObject.getJSONObject(i);
                String categoryName = jsonObject.getString("name");
                // Matches are exact and case-sensitive: a stored name "Mi" would not match "MI".
                // "MI" appears in both the SmartPhones and the Smart Tv's sets, so that one
                // category shows under both groups.
                if(productName.equals("SmartPhones")){

                    if( categoryName.equals("Luxury iPhones") || categoryName.equals("MI") || categoryName.equals("iPhone") || categoryName.equals("Google Pixel") || categoryName.equals("Samsung") || categoryName.equals("OnePlus") || categoryName.equals("OPPO") || categoryName.equals("VIVO") || categoryName.equals("Honor") || categoryName.equals("Motorola") || categoryName.equals("Asus") || categoryName.equals("Upcoming Products") ){
                        // Matches keep the order in which the cursor returned them.
                        shopList.put(jsonObject);
                    }
                }
                else if(productName.equals("Smart Tv's")){
                     if( categoryName.equals("MI") || categoryName.equals("TCL Tv") || categoryName.equals("IFFALCON") || categoryName.equals("Thomson Tv") || categoryName.equals("Samsung Tv") || categoryName.equals("LG Tv") || categoryName.equals("TV") || categoryName.equals("Sony Tv") || categoryName.equals("BPL Tv") || categoryName.equals("Vu") ){
                         shopList.put(jsonObject);
                     }
                 }
                else if(productName.equals("Laptops")){

                     if( categoryName.equals("Mac") || categoryName.equals("HP") || categoryName.equals("Dell") || categoryName.equals("Lenovo") || categoryName.equals("Gaming Laptops") ){
                         shopList.put(jsonObject);
                     }
                 }
                else if(productName.equals("Tabs")){

                     if( categoryName.equals("ipad") || categoryName.equals("Samsung Galaxy Tab") || categoryName.equals("Lenovo Tab")  ){
                         shopList.put(jsonObject);
                     }
                 }
                else if(productName.equals("Watches")){

                    // Watches accepts a single category name.
                    if( categoryName.equals("Smart Watch")){
                        shopList.put(jsonObject);
                    }
                }
                else if(productName.equals("Peripherals")){

                    if( categoryName.equals("Routers") || categoryName.equals("Printers") || categoryName.equals("Projectors") || categoryName.equals("Security Cameras") || categoryName.equals("Door Bells") || categoryName.equals("Access Controls") ){
                        shopList.put(jsonObject);
                    }
                }
                else if(productName.equals("Accessories")){

                    // "Mobile Cases&amp; Mouse" and "Cables &amp; Adapters" contain the literal
                    // entity text, so they match only stored names that keep the escaped
                    // ampersand.
                    if( categoryName.equals("iPod Touch") || categoryName.equals("Accessories") || categoryName.equals("Bluetooth Speakers") || categoryName.equals("Chargers") || categoryName.equals("HeadPhones") || categoryName.equals("Pen Drive Memory Card Hard Disk") || categoryName.equals("Power Banks") || categoryName.equals("Mobile Cases&amp; Mouse") || categoryName.equals("Laptop Bags") || categoryName.equals("Cables &amp; Adapters") ){
                        shopList.put(jsonObject);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An unknown or empty product group leaves shopList empty, so the list shows no rows.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.oneRecyclerView);
        adapter = new CategoryAdapter(HomeCategoryActivity.this,shopList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(HomeCategoryActivity.this));

    }

    /**
     * Called by CategoryAdapter when a row is tapped, with that category's id and name.
     */
    public void subCategoryPostExecute(String id,String name) {
        catName = name;
        catIds = id;
        pProgressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it with the back button while the fetch runs.
        pProgressDialog.setCancelable(false);
        categoryAsyncTask = new CategoryAsyncTask(HomeCategoryActivity.this);
        // The delegate is set before execute so that the pre- and post-execute callbacks reach
        // this activity.
        categoryAsyncTask.delegate =this;
        categoryAsyncTask.execute(id);
    }

    @Override
    public void onCategoryPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }

    @Override
    public void onCategoryPostExecute(JSONArray subcategarray) {

        // The dialog is closed before any outcome is handled, including the error case.
        pProgressDialog.dismiss();
        // no subcategories: go straight to the product list
        if(subcategarray == null){
            // A null array is reported with a toast, and the user stays on this screen.
            Toast.makeText(HomeCategoryActivity.this, "Error while Loading", Toast.LENGTH_SHORT).show();
        } else if(subcategarray.length() == 0){
            Intent intent =new Intent(HomeCategoryActivity.this, ProductListActivity.class);
            intent.putExtra("ProductName", catName);
            intent.putExtra("ProductID", catIds);
            startActivity(intent);
        }else{
            // A non-empty result opens SubCategoryActivity with only the category name and id; the
            // fetched array itself is not passed along.
            Intent intent =new Intent(HomeCategoryActivity.this, SubCategoryActivity.class);
            intent.putExtra("ProductName", catName);
            intent.putExtra("ProductID", catIds);
            startActivity(intent);
        }

    }
}
