/*
 * Starts StoreServer and MerchantServer, then looks up the launcher activity through the package
 * manager and brings it up to the resumed state. It runs the main looper's pending work, then
 * measures and lays out the window's decor view at 720 by 1280. It prints each visible text view
 * that has an id, with its text and hint, and draws the same view tree into a bitmap written out
 * as a PNG. Native graphics mode makes that drawing produce real pixels.
 */
package com.belvevia.appworld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.MerchantServer;
import stubs.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, with Robolectric as the host: starts the store stand-ins, launches
 * the manifest's launcher activity, prints what its first screen shows and draws it to
 * target/start-screen.png. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Both servers are started before the activity is built, so they are already up when it
        // runs.
        StoreServer.start();
        MerchantServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent names the class only as a string, so the class is loaded and checked
        // to be an Activity subclass. Any other class throws ClassCastException here.
        Class<? extends Activity> activityClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // setup() runs the create, start and resume steps and makes the activity visible. Idling
        // the main looper then runs whatever those callbacks posted, so the screen shows its
        // result.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // Exact measure specs force the decor view to 720 by 1280, the same size as the bitmap
        // below, so the layout fills the picture exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("Started " + activityClass.getName() + ", showing:");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to target/start-screen.png");
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with all its
     * children. Only text views with an id are printed, since the entry name comes from that id.
     * Buttons and edit fields are included because they extend TextView. The hint is added only
     * when one is set.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + " "
                    + view.getResources().getResourceEntryName(view.getId()) + ": \"" + text.getText()
                    + (text.getHint() == null ? "\"" : "\" (hint \"" + text.getHint() + "\")"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
