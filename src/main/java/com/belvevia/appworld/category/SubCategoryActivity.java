/*
 * Shows the subcategories of a chosen product. It reads "ProductName" and "ProductID" from the
 * launching intent, puts the name in the toolbar and starts a SubCategoryAsyncTask with the ID.
 * The task reports back through the CategoryInterface callbacks. onCategoryPreExecute shows a
 * non-cancelable progress dialog; onCategoryPostExecute dismisses it and either toasts an error or
 * lists the result with a SubCategoryAdapter. The dialog and the delegate are both set up before
 * execute, so both callbacks find them ready.
 */
package com.belvevia.appworld.category;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevia.appworld.R;
import com.belvevia.appworld.asynctaskclass.SubCategoryAsyncTask;
import com.belvevia.appworld.interfaceclass.CategoryInterface;

import org.json.JSONArray;

public class SubCategoryActivity extends AppCompatActivity implements CategoryInterface {

    private SubCategoryAsyncTask subCategoryAsyncTask;
    ProgressDialog pProgressDialog;

    private SubCategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcategory);

        // Both extras are expected here; getExtras returns null for an intent started without any,
        // and the next line would then throw.
        Bundle bundle = getIntent().getExtras();
        String titleText = bundle.getString("ProductName");
        String productID = bundle.getString("ProductID");

        configureToolbar(titleText);

        pProgressDialog = new ProgressDialog(this);
        pProgressDialog.setCancelable(false);

        subCategoryAsyncTask = new SubCategoryAsyncTask(this);
        // Without the delegate, the task's callbacks would have no screen to report to.
        subCategoryAsyncTask.delegate = this;
        subCategoryAsyncTask.execute(productID);
    }
    /**
     * Installs the layout's toolbar as the action bar, writes the title into the toolbar's own
     * TextView, and turns on the up arrow that onOptionsItemSelected handles.
     */
    private void configureToolbar(String titleText) {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toobarTitle = (TextView) myToolbar.findViewById(R.id.toolbar_title);
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);
            if (getSupportActionBar() != null) {
                toobarTitle.setText(titleText);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes this screen, returning to whichever one started it.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCategoryPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }

    @Override
    public void onCategoryPostExecute(JSONArray subcategoryDataArray) {
        pProgressDialog.dismiss();

        // A null array is how the task signals a failed load; nothing is listed then.
        if (subcategoryDataArray == null) {
            Toast.makeText(this, "Error while Loading", Toast.LENGTH_SHORT).show();
        } else {

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.oneRecyclerView);
            adapter = new SubCategoryAdapter(this, subcategoryDataArray);
            recyclerView.setAdapter(adapter);
            // Subcategories appear as a single vertical list.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

        }
    }

}
