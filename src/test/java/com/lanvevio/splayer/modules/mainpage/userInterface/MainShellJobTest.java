/*
 * Tests the main screen: switching tabs, the start-up settings copied from the catalogue, the
 * first-run guide, launch under receiver export checks, a returning user's event pop-up, and the
 * update flow from its dialog through DownloadManager to the install intent. Expected values come
 * from AppHost.catalog(), so assertions compare against the catalogue instead of literals.
 * launchMain serves DownloadSplashBackgroundService before each launch, and assertOnly checks
 * which top-level tab fragment is visible. BoboSp values written in a test carry into a later
 * launch in the same test; the guide check and the returning-user tests depend on this.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.lanvevio.AppHost;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.PreferencesUtils;
import com.lanvevio.idownload.update.DownloadCompleteReceiver;
import com.lanvevio.livebase.modules.mainpage.activity.LiveNormalPlayerActivity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.DownloadSplashBackgroundService;
import com.lanvevio.splayer.modules.mycenter.view.fragment.MyCenterFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

/** A2 the main screen's tabs and its start-up settings; A3 the update check and install. */
@RunWith(RobolectricTestRunner.class)
public class MainShellJobTest {

    @Test
    public void tabsShowTheirPagesAndTheStartupSettingsAreKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = launchMain();

        JsonObject startapp = AppHost.catalog().getAsJsonObject("startapp");
        SharedPreferences settings = app.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS);
        // isplaynum is an int flag: only 1 must give showPlayNum true, any other value false.
        assertEquals(startapp.get("isplaynum").getAsInt() == 1, settings.getBoolean("showPlayNum", false));
        // The isShowAd default is true, so a missing key passes only if the catalogue's adconf
        // flag is also true.
        assertEquals(startapp.getAsJsonObject("adconf").get("flag").getAsBoolean(), settings.getBoolean("isShowAd", true));
        assertEquals(startapp.get("helpindex").getAsString(), PreferencesUtils.getString(app, "userHelpUrl"));
        assertEquals(startapp.get("dashang").getAsString(),
                BoboSp.getSP("com_lanvevio_splayer").getString("key_sp_pkg_name_is_open_reward", ""));
        assertEquals(startapp.get("mmVipPrice").getAsInt(), BoboSp.getSP("sp_vip_rights").getInt("price", 0));

        assertOnly(main, HomePageFragment.class);
        // a brand-new user's guide lies over the home page; a tap turns it, a second puts it away for good
        ImageView guide = main.findViewById(R.id.guide_image);
        // getGlobalVisibleRect fills each Rect with the on-screen bounds, so contains() requires
        // the guide to enclose the whole content area, not just overlap it.
        Rect over = new Rect(), home = new Rect();
        guide.getGlobalVisibleRect(over);
        main.findViewById(R.id.id_content).getGlobalVisibleRect(home);
        assertTrue("the guide covers the home page", guide.isShown() && over.contains(home));
        AppHost.tap(main, guide);
        // The first tap keeps the guide on screen but swaps its picture to guide_pic_slideup; only
        // the second tap hides it.
        assertEquals(R.drawable.guide_pic_slideup, shadowOf(guide.getDrawable()).getCreatedFromResId());
        AppHost.tap(main, guide);
        assertFalse(guide.isShown());
        // The flag's default is true, so this fails both when the key is missing and when
        // dismissal did not write false.
        assertFalse(BoboSp.getSP("com_lanvevio_splayer").getBoolean("first_loading_6_0_main_activity", true));
        assertTrue("the home tab starts checked", ((RadioButton) main.findViewById(R.id.tab_home_page)).isChecked());
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("bo圈", "巨幕")));
        // The first switch goes through AppHost.tap and the later ones through performClick; each
        // is followed by settling so the fragment transaction has run before assertOnly reads the
        // manager.
        AppHost.tap(main, main.findViewById(R.id.tab_find));
        AppHost.settle(main, 5);
        assertOnly(main, FindFragment.class);
        main.findViewById(R.id.tab_local).performClick();
        AppHost.settle(main, 5);
        assertOnly(main, BoBoGroupFragment.class);
        main.findViewById(R.id.tab_my_center).performClick();
        AppHost.settle(main, 5);
        assertOnly(main, MyCenterFragment.class);
        main.findViewById(R.id.tab_home_page).performClick();
        AppHost.settle(main, 5);
        assertOnly(main, HomePageFragment.class);

        // Unlike the other tabs, the immersive tab starts an activity rather than swapping the
        // fragment, which is why the next started intent is read instead of calling assertOnly.
        main.findViewById(R.id.tab_immerse).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ImmersePreActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("the tab left stays checked", ((RadioButton) main.findViewById(R.id.tab_home_page)).isChecked());
        // A second launch in the same test reads the flag written above, so the guide image has no
        // drawable set.
        assertNull("no guide on the next start", ((ImageView) launchMain().findViewById(R.id.guide_image)).getDrawable());
    }

    @Test
    public void theMainScreenStartsWhereReceiversMustSayWhetherOtherAppsReachThem() throws Exception {
        // as Android 14 does for an app that targets it: a receiver registered without saying
        // whether other apps may send to it is refused
        AppHost.serve(DownloadSplashBackgroundService.class);
        // The property is set only around the launch and cleared in finally, so later tests run
        // without export-flag validation even if the launch throws.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        MainActivity main;
        try {
            main = AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        assertTrue("the home tab starts checked", ((RadioButton) main.findViewById(R.id.tab_home_page)).isChecked());
        assertOnly(main, HomePageFragment.class);
    }

    @Test
    public void aReturningUsersEventPopUpClosesOnItsCloseButton() throws Exception {
        // a returning user (the guide seen) is shown the server's event
        BoboSp.getSP("com_lanvevio_splayer").put("first_loading_6_0_main_activity", false);
        MainActivity main = launchMain();
        // getLatestDialog returns the most recent dialog shown, so the event pop-up must be the
        // last dialog raised during launch.
        Dialog event = ShadowDialog.getLatestDialog();
        assertTrue(event.isShowing());
        AppHost.tap(main, event.findViewById(R.id.dialog_cancel));
        assertFalse(event.isShowing());
    }

    @Test
    public void aReturningUsersEventPopUpsPictureOpensItsLiveRoom() throws Exception {
        BoboSp.getSP("com_lanvevio_splayer").put("first_loading_6_0_main_activity", false);
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = launchMain();
        // Each getNextStartedActivity call removes the intent it returns, so the empty loop drains
        // everything started during launch and the next read is the tap's.
        while (shadowOf(main).getNextStartedActivity() != null) { } // only the tap's screen counts
        Dialog event = ShadowDialog.getLatestDialog();
        AppHost.tap(main, event.findViewById(R.id.activity_image));
        Intent room = shadowOf(main).getNextStartedActivity();
        assertNotNull("the picture opens its destination", room);
        assertEquals(LiveNormalPlayerActivity.class.getName(), room.getComponent().getClassName());
        // The room_id extra must equal the catalogue's isactive id, which ties the pop-up to the
        // event it came from.
        assertEquals(AppHost.catalog().getAsJsonObject("startapp").getAsJsonObject("isactive").get("id").getAsString(), room.getStringExtra("room_id"));
        assertFalse(event.isShowing());
    }

    @Test
    public void olderBuildIsOfferedTheServersVersionAndInstallsItsDownload() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the installed build is older than the one the server offers
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Both the int and the long version code are set to 0, so the offered build is newer
        // whichever field the check reads.
        installed.versionCode = 0;
        installed.setLongVersionCode(0);
        MainActivity main = launchMain();

        JsonObject version = AppHost.catalog().getAsJsonObject("version");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("update dialog", dialog);
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getTitle().toString().contains(version.get("versionname").getAsString()));
        assertEquals(version.get("feature").getAsString(), shadowOf(dialog).getMessage().toString());
        // The positive button starts the download; settling once lets the enqueue happen before
        // the DownloadManager shadow is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(main, 1);

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(dm);
        // Exactly one request must have been enqueued, so a repeated or missing enqueue fails
        // here.
        assertEquals(1, downloads.getRequestCount());
        long id;
        // A Query with no filter returns every download; the first row's id is the one used to
        // fetch the request and later to build the completion broadcast.
        try (Cursor queued = dm.query(new DownloadManager.Query())) {
            assertTrue(queued.moveToFirst());
            id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        DownloadManager.Request request = downloads.getRequest(id);
        Uri apkUrl = shadowOf(request).getUri();
        // For example, a catalogue versioncode of 610 requires the URL to end in "app-610.apk".
        assertTrue(apkUrl.toString(), apkUrl.toString().endsWith("app-" + version.get("versioncode").getAsString() + ".apk"));

        // the system's download: the file the request names, then its completion broadcast
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        // The test plays the system's part: it reads the request's URL itself and writes the bytes
        // to the request's destination path.
        try (InputStream in = new URL(apkUrl.toString()).openStream(); FileOutputStream out = new FileOutputStream(apk)) {
            in.transferTo(out);
        }
        // The SUCCESSFUL status is set before the broadcast, so the receiver sees a finished
        // download when it looks the id up.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // host: a device keeps the app's external files under the external storage root
        File root = apk;
        // The loop climbs from the apk to the nearest directory named Android; for example,
        // /x/sdcard/Android/data/pkg/files/a.apk stops at /x/sdcard/Android, and its parent
        // becomes the external storage root.
        while (!root.getName().equals("Android")) {
            root = root.getParentFile();
        }
        File storage = android.os.Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageDirectory(root.getParentFile().toPath());
        try {
            // The receiver is called directly with the same download id instead of waiting for a
            // system broadcast.
            new DownloadCompleteReceiver().onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        } finally {
            // the host keeps this setting for the tests that follow
            ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        }
        // The install intent is read from the application's shadow, since the receiver was given
        // the application context, not the main activity.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().getPath().endsWith(apk.getName()));
    }

    /**
     * The service is served before every launch, including the second launch in the tab test.
     */
    private static MainActivity launchMain() throws Exception {
        AppHost.serve(DownloadSplashBackgroundService.class);
        return AppHost.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The one tab page on show is of this class. */
    private static void assertOnly(MainActivity main, Class<? extends Fragment> page) {
        // Only fragments of exactly the given class count as the page; a subclass does not. Other
        // top-level fragments in id_content must be hidden, and nested fragments or those in other
        // containers are ignored.
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        boolean found = false;
        for (Fragment f : fragments) {
            if (f.getClass() == page) {
                found = true;
                assertTrue(page.getSimpleName() + " shown", f.isVisible());
            } else if (f.getParentFragment() == null && f.getId() == R.id.id_content) {
                assertFalse(f.getClass().getSimpleName() + " hidden", f.isVisible());
            }
        }
        // Without this, a page that was never added would pass, because the loop asserts only on
        // fragments it finds.
        assertTrue(page.getSimpleName() + " added", found);
    }
}
