/*
 * Robolectric tests for the immersive cinema's entry screen: entering after fetching a scene, the
 * remote-control setting sending the user to split screen instead, and a headset picked on the
 * device page being saved for the settings. Each test launches activities through AppHost and
 * drives them with clicks. It then reads the intent the screen started from its shadow and checks
 * the target class, extras and saved preferences. The Gpu shadow is registered for the whole
 * class, so every GLES20.glGetString call in these tests gets its answers.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.opengl.GLES20;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrafen.BoBoPlayer.UDefaultPlayerActivity;
import com.lanvevio.AppHost;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.ibobobase.view.viewpagercopy.ViewPagerCopy;
import com.lanvevio.ibobobase.view.viewpagercopy.infinite.InfinitePagerAdapter;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.splitscreen.SplitScreenMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImmersePreJobTest.Gpu.class)
public class ImmersePreJobTest {

    /** The host has no GPU; this phone's GPU has what the cinema needs. */
    @Implements(GLES20.class)
    public static class Gpu extends ShadowGLES20 {
        /**
         * Any GL_EXTENSIONS query gets one space-separated string holding both extension names.
         * Every other name, such as GL_RENDERER or GL_VERSION, gets the fixed text "Host GPU".
         */
        @Implementation
        protected static String glGetString(int name) {
            return name == GLES20.GL_EXTENSIONS ? "GL_OES_EGL_image_external GL_OES_vertex_array_object" : "Host GPU";
        }
    }

    /** The page of the scene gallery that shows the named scene. */
    private static View scenePage(ViewGroup pager, String name) {
        // Only the pager's current children are searched, so a scene page that is not yet laid out
        // throws an AssertionError naming it. contentEquals compares against any CharSequence, so
        // a styled title still matches; a child without the title view is skipped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            TextView title = page.findViewById(R.id.id_tv_scene_name);
            if (title != null && name.contentEquals(title.getText())) return page;
        }
        throw new AssertionError("no page " + name);
    }

    @Test
    public void downloadedSceneIsTheOneTheCinemaOpensIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        // Both storage permissions are granted before the activity is launched, so it starts with
        // them already held; the second test grants the same pair.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ImmersePreActivity pre = AppHost.launch(ImmersePreActivity.class, new Intent(app, ImmersePreActivity.class));
        // no sponsor is shown: the sponsor's picture hides with its panel
        assertFalse(pre.findViewById(R.id.id_iv_ad).isShown());
        ViewPagerCopy gallery = pre.findViewById(R.id.id_vp_gallery);
        // swipe to the forest scene and fetch it
        gallery.setCurrentItem(((InfinitePagerAdapter) gallery.getAdapter()).getExtendItem(2));
        AppHost.settle(pre, 2);
        View forest = scenePage(gallery, "小树林");
        forest.findViewById(R.id.id_layout_state).performClick();
        // The larger count gives the fetch started by the click time to finish before the enter
        // button is tapped; the saved scene id checked below depends on it.
        AppHost.settle(pre, 30);

        pre.findViewById(R.id.id_tv_enter_immerse).performClick();
        // lets the tap's debounce end, as the next frame would
        AppHost.settle(pre, 1);
        Intent next = shadowOf(pre).getNextStartedActivity();
        assertEquals(UDefaultPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("portal_split", next.getStringExtra("extra_portal"));
        // Key default 0 means no scene was saved, so the check fails unless the fetched scene's id
        // 3 was written before the cinema opened.
        assertEquals(3, BoboSp.getSP("com_lanvevio_splayer").getInt("key_sp_unity_scene_id", 0));
    }

    @Test
    public void remoteControlChosenInTheSettingsOpensTheSplitScreenInstead() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImmersePreActivity pre = AppHost.launch(ImmersePreActivity.class, new Intent(app, ImmersePreActivity.class));
        pre.findViewById(R.id.id_iv_immerse_setting).performClick();
        // The settings screen is built from the very intent the entry screen started, so the test
        // follows the same route a tap on the settings icon takes.
        ImmerseSettingActivity settings = AppHost.launch(ImmerseSettingActivity.class, shadowOf(pre).getNextStartedActivity());
        settings.findViewById(R.id.control_remote).performClick();
        // Finishing settings and settling the entry screen stands for returning to it before the
        // enter button is tapped.
        settings.finish();
        AppHost.settle(pre, 1);

        pre.findViewById(R.id.id_tv_enter_immerse).performClick();
        // lets the tap's debounce end, as the next frame would
        AppHost.settle(pre, 1);
        Intent next = shadowOf(pre).getNextStartedActivity();
        assertEquals(SplitScreenMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as a device does
    public void headsetChosenOnTheDevicePageIsSavedForTheSettings() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImmerseSettingActivity.class);
        ImmerseSettingActivity settings = AppHost.launch(ImmerseSettingActivity.class, open);
        settings.findViewById(R.id.id_layout_device_choose).performClick();
        DeviceSelectionActivity devices = AppHost.launch(DeviceSelectionActivity.class, shadowOf(settings).getNextStartedActivity());
        // The selection layout's first child holds the brand cells in order; each cell's first
        // child is the model Spinner used below.
        ViewGroup cells = (ViewGroup) ((ViewGroup) devices.findViewById(R.id.id_linearlayout_device_selection)).getChildAt(0);
        // the first, "Cardboard", has two models: its spinner has room for the chosen model's whole name
        TextView model = (TextView) ((Spinner) ((ViewGroup) cells.getChildAt(0)).getChildAt(0)).getSelectedView();
        // The measured name must fit the text width less both total paddings; for example, a 300
        // px view with 16 px on each side leaves 268 px for the name.
        assertTrue(model.getPaint().measureText(model.getText().toString()) <= model.getWidth() - model.getTotalPaddingLeft() - model.getTotalPaddingRight());
        // the second brand cell, "Generic", has one model and takes a tap
        cells.getChildAt(1).performClick();
        // 保存 sits in the title bar at the top and closes the page
        assertTrue(AppHost.atTop(devices.findViewById(R.id.tv_right)));
        // AppHost.tap is used here, right after the top-of-screen check, rather than performClick
        // on the view.
        AppHost.tap(devices, devices.findViewById(R.id.tv_right));
        assertTrue(devices.isFinishing());
        // Relaunching the settings from the same intent shows the stored choice, which proves it
        // outlived the device page rather than staying in that activity's state.
        assertEquals("Generic", ((TextView) AppHost.launch(ImmerseSettingActivity.class, open).findViewById(R.id.id_cur_device)).getText().toString());
    }
}
