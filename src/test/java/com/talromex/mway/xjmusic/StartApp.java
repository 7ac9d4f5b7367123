/*
 * Resolves the launcher activity from the package manager's launch intent instead of naming a
 * class, so the test follows whatever the manifest declares, then builds it with Robolectric. Both
 * waits go through TestSupport.waitUntil, which idles the main looper between checks so background
 * results get delivered. The screenshot needs an explicit measure and layout at the display's
 * pixel size before drawing. printTexts then walks the same decor view that was drawn.
 */
package com.talromex.mway.xjmusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorrelix.mobile.weiyumusic.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The README's start command, not part of the test run: starts the app as Android's launcher
 * does (the manifest's launcher activity, inside its Application XJMusicApp) against the backend
 * stand-in, waits until the Recommend page is filled, saves the screen to
 * target/start-screen.png and prints the texts shown on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @BeforeClass
    public static void startBackend() {
        // Must run before any activity is built, because the launcher's page asks the backend for
        // data as soon as it starts.
        TestSupport.startBackend();
    }

    @Test
    public void start() throws Exception {
        Context context = TestSupport.context();
        Intent launch = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launch component is not an Activity, so the
        // test fails before building anything.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible, so the view tree exists
        // before the first poll.
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // findViewById returns null while the page is not inflated; the null check keeps
                // polling rather than failing.
                AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.hot_song_grid);
                return grid != null && grid.getAdapter().getCount() > 0;
            }
        });
        // A little longer for the images the page loads in the background.
        final long end = System.currentTimeMillis() + 2000;
        // This wait exists only to keep idling the main looper for two seconds so posted image
        // callbacks run; 2000 ms is well under the 15-second timeout, so it cannot time out.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });

        View screen = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs at the display's width and height, then layout at (0,0), give the decor
        // view the whole screen to draw into the equally sized bitmap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws
        // FileNotFoundException if target does not exist.
        File png = new File("target", "start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        System.out.println("Screen saved to " + png.getAbsolutePath() + "; texts on it:");
        printTexts(screen);
        activity.finish();
    }

    /**
     * Depth-first, parent before children; a TextView is printed only when it and its ancestors
     * are shown, part of it is on screen and its text is non-empty; buttons print too since they
     * extend TextView.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
