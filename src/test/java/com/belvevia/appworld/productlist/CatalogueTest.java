/*
 * Walks the catalogue screens against the local store server: the category group list, its
 * sub-categories, and the product grid with its sort menu. Each test builds a screen with the same
 * ProductName and ProductID extras the app passes, and waits for its tasks. It reads rows through
 * Shop.row, which lays the RecyclerView out tall enough to hold all of them. It then checks which
 * screen a row tap starts and with which extra.
 */
package com.belvevia.appworld.productlist;

import android.content.Intent;
import android.view.View;

import com.belvevia.appworld.R;
import com.belvevia.appworld.category.HomeCategoryActivity;
import com.belvevia.appworld.category.SubCategoryActivity;
import com.belvevia.appworld.home.MainActivity;
import com.belvevia.appworld.productdetails.ProductDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.belvevia.appworld.Shop.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Before
    public void setUp() throws Exception {
        open();
    }

    /**
     * Builds the extras the category and product list screens read. A null id is put in as it
     * stands.
     */
    private static Intent intent(Class<?> type, String name, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("ProductName", name).putExtra("ProductID", id);
    }

    /**
     * Joins the names of every grid row in adapter order, comma-separated, so a whole sort order
     * is compared in one assertion. An empty grid gives an empty string, and so does a missing
     * adapter, since rows then returns -1 and the loop never runs.
     */
    private static String names(View grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows(grid); i++) {
            names.append(i == 0 ? "" : ", ").append(text(row(grid, i).findViewById(R.id.productNameText)));
        }
        return names.toString();
    }

    @Test
    public void aGroupListsItsCachedCategoriesAndATapGoesDeeper() throws Exception {
        // MainActivity is built first and its tasks drained. The group screen built after it is
        // not waited for, so its three rows are expected at once from what that load left behind.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForTasks();
        HomeCategoryActivity group = Robolectric.buildActivity(HomeCategoryActivity.class,
                intent(HomeCategoryActivity.class, "SmartPhones", null)).setup().get();
        View list = group.findViewById(R.id.oneRecyclerView);
        assertEquals(3, rows(list));
        assertEquals("Samsung", text(row(list, 0).findViewById(R.id.catTextView)));

        // The two rows lead to different screens. Samsung opens a sub-category list with id 101.
        // OnePlus goes straight to its product list, with id 102 and its name as the toolbar
        // title.
        row(list, 0).performClick();
        assertEquals("101", next(group, SubCategoryActivity.class).getIntent().getStringExtra("ProductID"));
        row(list, 1).performClick();
        ProductListActivity products = next(group, ProductListActivity.class);
        assertEquals("OnePlus", text(products.findViewById(R.id.toolbar_title)));
        assertEquals("102", products.getIntent().getStringExtra("ProductID"));
    }

    @Test
    public void subCategoriesComeFromTheStore() throws Exception {
        SubCategoryActivity sub = Robolectric.buildActivity(SubCategoryActivity.class,
                intent(SubCategoryActivity.class, "Samsung", "101")).setup().get();
        waitForTasks();
        View list = sub.findViewById(R.id.oneRecyclerView);
        assertEquals(2, rows(list));
        row(list, 1).performClick();
        assertEquals("105", next(sub, ProductListActivity.class).getIntent().getStringExtra("ProductID"));
    }

    @Test
    public void theProductGridFollowsTheChosenSort() throws Exception {
        // Category 18220 holds four products. The first row shows the same sale price and 13% off
        // that the details screen shows for Galaxy S10.
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class,
                intent(ProductListActivity.class, "SmartPhones", "18220")).setup().get();
        waitForTasks();
        View grid = list.findViewById(R.id.oneRecyclerView);
        assertEquals("Galaxy S10, Galaxy M20, OnePlus 7, Redmi Note 7", names(grid));
        assertEquals("₹52000", text(row(grid, 0).findViewById(R.id.productPriceText)));
        assertEquals("13% off", text(row(grid, 0).findViewById(R.id.offerText)));

        // Tapping the sort bar creates the popup, which the test then drives through list.popup.
        // Each choice must reorder the rows of the same grid, with no new activity and no wait. By
        // price, Galaxy S10 at ₹52000 comes last.
        list.findViewById(R.id.ListLinearLayout).performClick();
        list.popup.getMenu().performIdentifierAction(R.id.sort_price, 0);
        assertEquals("Redmi Note 7, Galaxy M20, OnePlus 7, Galaxy S10", names(grid));
        list.findViewById(R.id.ListLinearLayout).performClick();
        list.popup.getMenu().performIdentifierAction(R.id.sort_popularity, 0);
        assertEquals("Galaxy S10, Redmi Note 7, Galaxy M20, OnePlus 7", names(grid));

        // After the popularity sort, index 3 is OnePlus 7. Its tap must pass that product's self
        // link, id 1003, as linkObj.
        row(grid, 3).performClick();
        assertEquals("http://127.0.0.1:8765/wp-json/wc/v2/products/1003",
                next(list, ProductDetailsActivity.class).getIntent().getStringExtra("linkObj"));
    }
}
