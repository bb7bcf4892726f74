package com.lanvevio.splayer.modules.splitscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lanvevio.AppHost;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.PlayerActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplitScreenJobsTest {

    /** H1: the cardboard launcher lists the server's classes; a class lists its films, which play double-screen. */
    @Test
    public void splitScreenClassListsItsFilmsAndPlaysOneDoubleScreen() throws Exception {
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        SplitScreenMainActivity main = AppHost.launch(SplitScreenMainActivity.class, new Intent());
        AdapterView<?> gallery = main.findViewById(R.id.left_gallery);
        assertSideBySide(main.findViewById(R.id.linearlayout_splitscreen_tilte), R.id.left_title, R.id.right_title);
        assertEyesSideBySideAndDraggedTogether(main);
        int pos = -1;
        for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
            if ("3D Movies".equals(((VideoEntity) gallery.getAdapter().getItem(i)).getName())) pos = i;
        }
        assertTrue(pos > 0);
        gallery.performItemClick(null, pos, pos);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplitScreenVideoListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("classid", 0));

        SplitScreenVideoListActivity list = AppHost.launch(SplitScreenVideoListActivity.class, next);
        assertTrue(AppHost.texts(list).contains("Deep Sea 3D"));
        assertSideBySide(list.findViewById(R.id.page_info), R.id.left_page_info, R.id.right_page_info);
        assertEyesSideBySideAndDraggedTogether(list);
        AdapterView<?> films = list.findViewById(R.id.left_gallery);
        // on mobile data the film waits for a yes, asked in both eyes side by side; the right eye's cancel says no by touch
        AppHost.network(ConnectivityManager.TYPE_MOBILE);
        films.performItemClick(null, 0, 0);
        AppHost.settle(list, 1);
        Dialog ask = ShadowDialog.getLatestDialog();
        int[] l = new int[2], r = new int[2];
        ask.findViewById(R.id.dialog_3g_confirm).getLocationInWindow(l);
        ask.findViewById(R.id.dialog_3g_confirm_right).getLocationInWindow(r);
        assertTrue(l[0] + ask.findViewById(R.id.dialog_3g_confirm).getWidth() <= r[0] && l[1] == r[1]);
        AppHost.tap(list, ask.findViewById(R.id.dialog_3g_cancel_right));
        assertTrue(!ask.isShowing() && shadowOf(list).getNextStartedActivity() == null);
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        Thread.sleep(1000); // the list drops a click within a second of the one before
        films.performItemClick(null, 0, 0);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("isDoubleScreen", false));
    }

    /**
     * H2: the local picker shows the phone's two videos, each with its cover (kept in the thumbnail
     * cache), the chosen one's cover whole with its title in both eyes of the two-eye mode it opens
     * in, and the select key plays the chosen one double-screen; the refresh button rescans the phone.
     */
    @Test
    public void localPickerPlaysAPhoneVideoDoubleScreen() throws Exception {
        List<File> phone = new ArrayList<>();
        for (String name : new String[] {"Movies/Harbour.mp4", "Movies/Lagoon.mp4"}) {
            File video = new File(Environment.getExternalStorageDirectory(), name);
            video.getParentFile().mkdirs();
            Files.copy(Paths.get("stubs/server/sample.mp4"), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
            phone.add(video);
        }
        MediaStoreStandIn.videos.addAll(phone);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SplitScreenLocalVideoActivity picker = AppHost.launch(SplitScreenLocalVideoActivity.class, new Intent());
        assertEquals(View.GONE, picker.findViewById(R.id.video_no_video_ll).getVisibility());
        AdapterView<?> covers = picker.findViewById(R.id.video_coverflow_left);
        for (File video : phone) {
            assertTrue(new File(GlobalConstants.APP_CACHE_DIRECTORY, StringUtil.getMD5(video.getPath())).isFile());
        }
        assertNotNull(covers.getAdapter().getItem(covers.getSelectedItemPosition()));
        assertFalse(picker.findViewById(R.id.video_coverflow).isShown());
        // the control ball of each eye stands in the controller the two-eye mode shows
        View controller = picker.findViewById(R.id.video_controller_ll);
        for (int ball : new int[] {R.id.video_controller_ball_left, R.id.video_controller_ball_right}) {
            assertTrue(controller.findViewById(ball) != null && controller.findViewById(ball).isShown());
        }
        for (int flow : new int[] {R.id.video_coverflow_left, R.id.video_coverflow_right}) {
            assertCoverAndTitleShown(picker.findViewById(flow), "Lagoon");
        }
        // The list opens on the second title; the right key chooses the first.
        picker.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        AppHost.settle(picker, 2);
        assertCoverAndTitleShown(picker.findViewById(R.id.video_coverflow_left), "Harbour");
        picker.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        AppHost.settle(picker, 2);
        Intent play = shadowOf(picker).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(phone.get(0).getPath(), play.getStringExtra("video_path"));
        assertTrue(play.getBooleanExtra("isDoubleScreen", false));
        // the refresh button rescans the phone's storage
        AppHost.tap(picker, picker.findViewById(R.id.video_iv_refurbish));
        String done = picker.getString(R.string.refurbish_Local_Media_finish);
        for (int i = 0; i < 50 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppHost.settle(picker, 1);
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        // 播放帮助 shows the three help pages; a swipe turns the page and moves the dot with it
        AppHost.tap(picker, picker.findViewById(R.id.video_radiobutton_play_help));
        ViewPager help = picker.findViewById(R.id.vp_play_help);
        ViewGroup dots = picker.findViewById(R.id.vp_play_help_cursor_container);
        assertTrue(help.isShown() && help.getAdapter().getCount() == 3 && help.getChildAt(0).getWidth() > 0);
        swipe(help, 0.9f, 0.1f, MotionEvent.ACTION_UP);
        AppHost.settle(picker, 3);
        assertEquals(1, help.getCurrentItem());
        assertEquals(dots.getChildAt(1), dots.getTag());
    }

    /** Before the phone's videos are read (no storage permission yet), the remote's keys leave the picker open. */
    @Test
    public void pickerKeysBeforeTheVideosAreReadLeaveItOpen() throws Exception {
        SplitScreenLocalVideoActivity picker = AppHost.launch(SplitScreenLocalVideoActivity.class, new Intent());
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_VOLUME_DOWN}) {
            picker.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        AppHost.settle(picker, 2);
        assertFalse(picker.isFinishing());
        assertTrue(picker.findViewById(R.id.video_controller_ll).isShown());
    }

    /** The two views stand in the panel, the left one's half beside the right one's. */
    private static void assertSideBySide(View panel, int left, int right) {
        View l = panel.findViewById(left), r = panel.findViewById(right);
        assertTrue(l != null && r != null && l.getParent() == panel && r.getParent() == panel && l.isShown() && r.isShown());
        assertTrue(l.getWidth() > 0 && l.getRight() <= r.getLeft() && l.getTop() == r.getTop());
    }

    /** The eyes' galleries stand side by side in ll, and a finger dragged over ll moves both. */
    private static void assertEyesSideBySideAndDraggedTogether(android.app.Activity screen) throws Exception {
        View ll = screen.findViewById(R.id.ll);
        assertSideBySide(ll, R.id.left_gallery, R.id.right_gallery);
        AdapterView<?> left = screen.findViewById(R.id.left_gallery), right = screen.findViewById(R.id.right_gallery);
        int before = left.getSelectedItemPosition();
        // a drag over the right eye, ended without a fling (its animation would wait for a clock the host holds still)
        swipe(ll, 0.95f, 0.05f, MotionEvent.ACTION_CANCEL);
        AppHost.settle(screen, 5);
        assertTrue(left.getSelectedItemPosition() > before);
        assertEquals(left.getSelectedItemPosition(), right.getSelectedItemPosition());
    }

    /** A finger dragged leftwards over the view's middle, from the given fraction of its width in eight steps, then lifted by end. */
    private static void swipe(View view, float from, float step, int end) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 8; i++) {
            float x = at[0] + view.getWidth() * (from - step * i);
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 8 ? end : MotionEvent.ACTION_MOVE, x, y, 0));
        }
    }

    /** The flow shows its chosen cover whole, with that video's title drawn on it. */
    private static void assertCoverAndTitleShown(SplitScreenCoverFlow flow, String title) {
        ImageView cover = (ImageView) flow.getSelectedView();
        assertTrue(flow.isShown());
        assertNotNull(cover.getDrawable());
        assertTrue(cover.getTop() >= 0 && cover.getBottom() <= flow.getHeight());
        final List<String> drawn = new ArrayList<>();
        flow.draw(new Canvas(Bitmap.createBitmap(flow.getWidth(), flow.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        assertTrue(drawn.contains(title));
    }

    /**
     * A device reports a gallery selection only when it changes; Robolectric's spinner reports
     * every call (and the mirrored galleries loop) unless told to act as the device does.
     */
    @Before
    public void spinnerAsOnDevice() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void spinnerBack() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Stands in for the device's media store: the videos on external storage, as its rows. */
    public static class MediaStoreStandIn extends ContentProvider {
        static final List<File> videos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {BaseColumns._ID, MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.RESOLUTION});
            int id = 1;
            for (File f : videos) {
                String name = f.getName();
                c.addRow(new Object[] {id++, name.substring(0, name.lastIndexOf('.')), "Movies", "<unknown>", name,
                        "video/mp4", f.getPath(), 2000L, f.length(), "320x240"});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
