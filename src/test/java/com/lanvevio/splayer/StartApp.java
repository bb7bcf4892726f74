/*
 * Follows the same launch path as the app start test, but waits between steps with AppHost.settle
 * and writes a PNG after each screen through save. The shot counter is the only state shared
 * across steps, so file names are numbered in the order screens are saved. The tab loop clicks
 * three bottom tabs and names each capture after the tab's resource entry name.
 */
package com.lanvevio.splayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvevio.AppHost;
import com.lanvevio.splayer.modules.mainpage.DownloadSplashBackgroundService;
import com.lanvevio.splayer.modules.mainpage.userInterface.BootActivity;
import com.lanvevio.splayer.modules.mainpage.userInterface.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the app from its launcher the way
 * Android would, with the API stand-in running, goes through the first-run guide to MainActivity
 * and its tabs, and saves a screenshot of each screen under its build folder's screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Incremented before use, so the first file is 01-…, the second 02-…; JUnit builds a new
     * instance per test method, so numbering restarts at 1 on each run.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        AppHost.settle(boot, 5);
        save(boot, "BootActivity");
        ViewPager guide = boot.findViewById(R.id.viewpager_guide);
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        AppHost.settle(boot, 2);
        save(boot, "BootActivity-guide-end");
        boot.findViewById(R.id.now_experience).performClick();
        Intent next = shadowOf(boot).getNextStartedActivity();

        AppHost.serve(DownloadSplashBackgroundService.class);
        MainActivity main = AppHost.launch(MainActivity.class, next);
        save(main, "MainActivity-guide");
        AppHost.tapGuideAway(main);
        save(main, "MainActivity-home");
        // Each tab gets a longer settle than the boot screens, and its file is named from the id's
        // entry name, e.g. R.id.tab_find gives MainActivity-tab_find.
        for (int tab : new int[]{R.id.tab_find, R.id.tab_local, R.id.tab_my_center}) {
            main.findViewById(tab).performClick();
            AppHost.settle(main, 15);
            save(main, "MainActivity-" + main.getResources().getResourceEntryName(tab));
        }
    }

    private void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap is sized from the decor view after layout; a zero width or height would make
        // createBitmap throw, which is why save is only called on activities that have been set
        // up.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // <build.dir>/screens, beside the stand-in's <build.dir>/api-stub (pom.xml's stub.jvm)
        File buildDir = new File(System.getProperty("stub.dir")).getParentFile();
        File dir = new File(System.getProperty("screens.dir", new File(buildDir, "screens").getPath()));
        dir.mkdirs();
        // %02d pads to two digits, so the fourth capture is 04-MainActivity-home.png
        // (BootActivity, BootActivity-guide-end, MainActivity-guide, then home).
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
