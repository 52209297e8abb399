/*
 * Boots the app's launcher activity against the lending server and reports what its first screen
 * shows. The server is started and set as the proxy before the activity is built, so the screen's
 * first requests already go to it. The main looper is idled for about two seconds so replies can
 * land. The decor view tree is then walked depth-first to print every visible text, and drawn into
 * a 720 by 1280 bitmap that is saved as a PNG.
 */
package com.spark.tianjisudai;

import android.app.Activity;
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

import java.io.File;
import java.io.FileOutputStream;

import stubserver.LendingServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start (README): Robolectric stands in for the device. It starts the stand-in
 * lending server, points the app's HTTP at it, builds the launcher activity named by the manifest,
 * prints what the first screen says and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void run() throws Exception {
        LendingServer server = LendingServer.start(0);
        server.useAsProxy();
        android.content.Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns the manifest's launcher entry; the manifest must
        // declare one, or launch is null and the next line fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its layout is
        // inflated before the looper is idled.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // The first screen fetches its agreement text; give the server's reply time to arrive.
        for (int i = 0; i < 100; i++) {
            // 100 rounds of idle plus 20 ms of sleep give roughly two seconds for replies posted
            // back to the main looper to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + type.getSimpleName());
        print(root);
        // Measuring with EXACTLY and then laying out fixes the tree at 720 by 1280; without these
        // steps draw would paint views of zero size. Native graphics mode is what makes the canvas
        // hold real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory does not exist there.
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    private static void print(View view) {
        // An INVISIBLE or GONE view returns here, so none of its descendants is printed either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // When the text is empty, the hint is printed in brackets instead; a view with neither
            // prints "[null]".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        // Buttons and EditTexts are TextViews and are printed above. Groups recurse in child
        // order, so the output follows the tree top-down.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
