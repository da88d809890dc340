package com.belvevia.appworld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvevia.appworld.asynctaskclass.StoreAsyncTask;
import com.belvevia.appworld.home.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubs.MerchantServer;
import stubs.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the running stand-ins, waiting for the app's tasks, and the steps a user
 * takes.
 */
public final class Shop {

    public static final String EMAIL = "asha@appworld.test";
    public static final String PASSWORD = "asha123";
    private static int accounts;

    /**
     * Starts the stand-ins (once) and empties the cart, which the app keeps in a static.
     */
    public static void open() throws Exception {
        StoreServer.start();
        MerchantServer.start();
        GlobalClass.getInstance().setCartList(new JSONArray());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out waiting");
    }

    /**
     * Waits until every task has run and delivered its result, and no progress dialog shows: the
     * app's tasks block the screen while they run.
     */
    public static void waitForTasks() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> {
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
        });
    }

    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A product as the store serves it, with the cart's quantity.
     */
    public static JSONObject product(int id, Object quantity) throws Exception {
        return new JSONObject(StoreAsyncTask.send("http://127.0.0.1:" + StoreServer.PORT
                + "/wp-json/wc/v2/products/" + id, null, null)).put("quantity", quantity);
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * The activity the given one starts next, waited for and set up.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Chooses an entry of MainActivity's drawer and returns the fragment it shows, loaded.
     */
    public static Fragment shown(MainActivity main, int drawerItem) throws InterruptedException {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(drawerItem, 0);
        waitForTasks();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static void type(View view, String text) {
        ((EditText) view).setText(text);
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Logs in through the login screen, as a user does.
     */
    public static void logIn(String email, String password) throws InterruptedException {
        prefs().edit().putBoolean("USER_LOGIN", false).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.emailText), email);
        type(login.findViewById(R.id.passwordText), password);
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> prefs().getBoolean("USER_LOGIN", false));
        while (shadowOf(login).getNextStartedActivity() != null) {
            // forget MainActivity, which the login starts
        }
    }

    /**
     * Creates a new account through the register screen and returns its email.
     */
    public static String register() throws InterruptedException {
        String email = "user" + (++accounts) + "." + System.nanoTime() + "@appworld.test";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register.findViewById(R.id.userNameText), "user" + accounts);
        type(register.findViewById(R.id.emailText), email);
        type(register.findViewById(R.id.passwordText), "secret" + accounts);
        register.findViewById(R.id.registerButton).performClick();
        waitFor(register::isFinishing);
        return email;
    }

    public static String password(String email) {
        return "secret" + email.substring(4, email.indexOf('.'));
    }

    /**
     * The row at position, after laying the list out tall enough to hold every row.
     */
    public static View row(View list, int position) {
        RecyclerView recyclerView = (RecyclerView) list;
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    public static int rows(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }
}
