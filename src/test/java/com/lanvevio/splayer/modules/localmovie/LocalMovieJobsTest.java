/*
 * Drives the local-video screens through three flows. The first is playing a phone video that
 * MediaStoreStandIn reports from its static file list. The second is finding a FlyScreenPc server
 * over the network, listing and playing its films, then re-listing them from a hand-typed address.
 * The third is checking the settings screen's layout and stored switches at a phone size. Each
 * flow launches the activity, taps views, then asserts on the shown texts, the intent the tap
 * started, or SharedPreferences. The fly-screen flow reads the detected address from the static
 * GlobalConstants.FlyScreenFragment_IP field.
 */
package com.lanvevio.splayer.modules.localmovie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvevio.AppHost;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.PlayerActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.FlyScreenPc;

@RunWith(RobolectricTestRunner.class)
public class LocalMovieJobsTest {

    /** H3: the local page lists the phone's videos from the media store; a tap plays one. */
    @Test
    public void localPageListsThePhonesVideosAndPlaysOne() throws Exception {
        // The page's title comes from this file name: the provider strips the extension, so "Beach
        // Day.mp4" is shown as "Beach Day".
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/Beach Day.mp4");
        video.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/sample.mp4"), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The provider builds its rows from this list on every query, so the file must be added
        // before the page queries.
        MediaStoreStandIn.videos.add(video);
        // Registers MediaStoreStandIn under the media store's authority, so the page's media store
        // queries reach its query method.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        LocalMovieActivity local = AppHost.launch(LocalMovieActivity.class, new Intent());
        assertTrue(AppHost.texts(local).contains("Beach Day"));
        ListView list = local.findViewById(R.id.swipemenu_listView_local_movie);
        // Position 0 and id 0 go through the list's item click listener the way a tap on the first
        // row would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent play = shadowOf(local).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The path must be the same one the provider put in its DATA column.
        assertEquals(video.getPath(), play.getStringExtra("video_path"));
        assertTrue(play.getBooleanExtra("isPlayerLocalMovie", false));
    }

    /**
     * H4: the fly-screen page finds the PC (the stand-in stubs/server FlyScreenPc, sharing a folder
     * of two films) by its UDP answer and lists the PC's films from its port 43709; a tap plays one
     * from the PC; its address can also be typed in.
     */
    @Test
    public void flyScreenFindsThePcAndPlaysItsFilm() throws Exception {
        String pc = System.getProperty("stub.bind", "127.0.0.1");
        byte[] film = Files.readAllBytes(Paths.get("stubs/server/sample.mp4"));
        // Both films hold the same bytes as sample.mp4, so whichever one is played can be compared
        // byte for byte with film.
        File folder = Files.createTempDirectory("pc-films").toFile();
        Files.write(new File(folder, "Garden.mp4").toPath(), film);
        Files.write(new File(folder, "Living Room Clip.mp4").toPath(), film);
        // Started before the try block, so the finally block only stops a server that actually
        // started.
        FlyScreenPc films = FlyScreenPc.start(folder);
        try {
            LocalMovieActivity local = AppHost.launch(LocalMovieActivity.class, new Intent());
            AppHost.tap(local, local.findViewById(R.id.textview_fly_screen_title));
            AppHost.settle(local, 2);
            AppHost.tap(local, local.findViewById(R.id.textview_fly_screen_installed));
            // Polls for at most 50 settle rounds until the detected address appears; the assertion
            // after the loop fails if it never does.
            for (int i = 0; i < 50 && !pc.equals(GlobalConstants.FlyScreenFragment_IP); i++) {
                AppHost.settle(local, 1);
            }
            assertEquals(pc, GlobalConstants.FlyScreenFragment_IP);
            // the first list request went out before the PC answered; the user taps refresh a
            // moment later (the app drops a repeat of the same request within 500 ms)
            AppHost.settle(local, 25);
            AppHost.tap(local, local.findViewById(R.id.textview_fly_screen_refresh));
            AppHost.settle(local, 10);
            assertTrue(AppHost.texts(local).containsAll(Arrays.asList("Garden", "Living Room Clip")));
            ListView list = local.findViewById(R.id.listView_fly_screen);
            // Row 1 is the second film. The expected URL percent-encodes its spaces: "Living Room
            // Clip.mp4" becomes "Living%20Room%20Clip.mp4".
            AppHost.tap(local, list.getChildAt(1));
            Intent play = shadowOf(local).getNextStartedActivity();
            assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
            String url = play.getStringExtra("video_path");
            assertEquals("http://" + pc + ":43709/Living%20Room%20Clip.mp4", url);
            // Downloading the whole file and comparing bytes proves the server delivers the film,
            // not just that the URL is well formed.
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(film, in.readAllBytes());
            }
            // the PC's address can also be typed in by hand
            AppHost.tap(local, local.findViewById(R.id.linearlayout_ip_address_input));
            // As with the list tap, the input activity is only recorded, so it is launched by hand
            // from the recorded intent.
            Intent ask = shadowOf(local).getNextStartedActivity();
            assertEquals(FlyScreenIPInputActivity.class.getName(), ask.getComponent().getClassName());
            FlyScreenIPInputActivity input = AppHost.launch(FlyScreenIPInputActivity.class, ask);
            EditText ip = input.findViewById(R.id.edittext_fly_screen_ip);
            AppHost.tap(input, ip);
            ip.setText(pc);
            AppHost.tap(input, input.findViewById(R.id.textview_fly_screen_connection));
            // The typed address comes back in the result intent under resultIpAddress.
            assertEquals(pc, shadowOf(input).getResultIntent().getStringExtra("resultIpAddress"));
            // the page lists the PC's films anew from the typed address (one film fewer by now)
            new File(folder, "Garden.mp4").delete();
            // Feeds the input's RESULT_OK result back to the local page as the answer to the ask
            // intent, which starts a new listing from the typed address.
            shadowOf(local).receiveResult(ask, Activity.RESULT_OK, shadowOf(input).getResultIntent());
            // while it searches, its dot shows
            AppHost.layout(local);
            ImageView dot = local.findViewById(R.id.imageview_fly_screen_connection_dot);
            // All four conditions must hold, so a hidden, zero-sized or image-less dot fails.
            assertTrue(dot.isShown() && dot.getWidth() > 0 && dot.getHeight() > 0 && dot.getDrawable() != null);
            AppHost.settle(local, 10);
            assertTrue(AppHost.texts(local).contains("Living Room Clip"));
            assertFalse(AppHost.texts(local).contains("Garden"));
        } finally {
            // Stops the server even when an assertion above fails, so it does not outlive the
            // test.
            films.stop();
        }
    }

    /**
     * H3: on a phone, the local page's settings icon opens the settings with 返回 at the top; each
     * switch's label reads beside it; a tap on 过滤小文件's switch, and one on 软解, store them; 返回 closes.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void settingsShowTheirLabelsBesideTheSwitchesUnderTheTitleBar() throws Exception {
        // Runs at a 360 by 640 dp phone size, set by the method's Config qualifiers.
        LocalMovieActivity local = AppHost.launch(LocalMovieActivity.class, new Intent());
        AppHost.tap(local, local.findViewById(R.id.imageview_local_movie_setting));
        LocalMovieSettingsActivity settings = AppHost.launch(LocalMovieSettingsActivity.class,
                shadowOf(local).getNextStartedActivity());
        View back = settings.findViewById(R.id.iv_left);
        assertTrue(back.isShown() && AppHost.atTop(back));
        AppHost.assertLabelBeside(settings.findViewById(R.id.chain_broadcast_switchbutton), "自动连播");
        AppHost.assertLabelBeside(settings.findViewById(R.id.select_file_size_filt), "过滤小文件");
        AppHost.assertLabelBeside(settings.findViewById(R.id.select_immersion_model), "沉浸模式");
        AppHost.tap(settings, settings.findViewById(R.id.select_file_size_filt));
        // The default false means this passes only if the tap stored true under filefiltchecked in
        // systemSettings.
        assertTrue(settings.getSharedPreferences("systemSettings", 0).getBoolean("filefiltchecked", false));
        AppHost.tap(settings, settings.findViewById(R.id.decode_options_soft));
        // decodeMode defaults to 0 when unset, so the tap must have stored exactly 2.
        assertEquals("软解 is kept", 2, settings.getSharedPreferences("systemSettings", 0).getInt("decodeMode", 0));
        AppHost.tap(settings, back);
        assertTrue(settings.isFinishing());
    }

    /** Stands in for the device's media store: the videos on external storage, as its rows. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static, so the test fills it directly and every provider instance reads the same files;
         * the shown code only adds to it.
         */
        static final List<File> videos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the projection, selection, arguments and order, and returns one row per
            // listed file with all ten columns.
            MatrixCursor c = new MatrixCursor(new String[] {BaseColumns._ID, MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.RESOLUTION});
            // Row ids start at 1 and follow the list's order.
            int id = 1;
            for (File f : videos) {
                String name = f.getName();
                // Each file name needs a dot, since the title is the text before the last one.
                // Album, artist, type, a 2000 ms duration and 320x240 are fixed, while the size is
                // the file's real length.
                c.addRow(new Object[] {id++, name.substring(0, name.lastIndexOf('.')), "Movies", "<unknown>", name,
                        "video/mp4", f.getPath(), 2000L, f.length(), "320x240"});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any uri.
            return null;
        }

        /**
         * The write methods change nothing: insert returns null, and delete and update report 0
         * rows.
         */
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
