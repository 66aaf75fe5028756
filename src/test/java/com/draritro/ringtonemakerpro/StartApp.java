/*
 * A runner, not a check: under Robolectric with native graphics it starts the app on the folder
 * named by the folder system property, or on the working directory. It prints the songs, the tab
 * titles and each tab's titles, then saves a PNG of the screen. The storage permission is granted
 * before Phone.startApp(), so the app does not stop at the permission request. Tab titles are read
 * from the indicator's view tree, which follows CommonNavigator: its first child holds one title
 * view per tab.
 */
package com.draritro.ringtonemakerpro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draritro.ringtonemakerpro.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import device.Phone;

/**
 * The start (see README): runs the app in Robolectric on the folder given as -Dfolder=..., prints
 * what the main screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        new Phone(new File(System.getProperty("folder", ".")));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Phone.startApp();
        System.out.println("Songs: " + AppTest.titles(activity.songs));
        // The path runs from magicIndicator to its CommonNavigator to that navigator's title
        // container. The cast assumes every title view is a TextView.
        ViewGroup titles = (ViewGroup) ((ViewGroup) activity.magicIndicator.getChildAt(0)).getChildAt(0);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) {
            tabs.add(((TextView) titles.getChildAt(i)).getText().toString());
        }
        System.out.println("Tabs: " + tabs);
        for (int i = 0; i < tabs.size(); i++) {
            System.out.println("Tab " + tabs.get(i) + ": " + AppTest.titles(AppTest.tab(activity, i).items));
        }
        AppTest.tab(activity, 0);
        View screen = activity.getWindow().getDecorView();
        // The bitmap uses the decor view's laid-out size, so setup must have measured the window,
        // or createBitmap fails on zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, since FileOutputStream does not create folders.
        // PNG ignores the quality value 100.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
