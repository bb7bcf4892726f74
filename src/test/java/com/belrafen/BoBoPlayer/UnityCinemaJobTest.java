/*
 * Robolectric tests that go from a movie detail page into the immersive Unity player. One checks
 * the extras of the launch intent and that the player marks the film as panoramic. The other
 * checks that a barrage of only spaces is refused with a toast while the input box stays. GLES20
 * strings are shadowed so code querying glGetString sees the two listed extensions. Each test
 * relies on AppHost for the stub server, the network type and the bound download service.
 */
package com.belrafen.BoBoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.opengl.GLES20;
import android.widget.EditText;

import com.lanvevio.AppHost;
import com.lanvevio.idownload.filedownload.DownloadService;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UnityCinemaJobTest.Gpu.class)
public class UnityCinemaJobTest {

    /** The host has no GPU; this phone's GPU has what the cinema needs. */
    @Implements(GLES20.class)
    public static class Gpu extends ShadowGLES20 {
        @Implementation
        protected static String glGetString(int name) {
            // Only GL_EXTENSIONS gets the extension list; every other query, such as the renderer
            // name, returns the fixed text.
            return name == GLES20.GL_EXTENSIONS ? "GL_OES_EGL_image_external GL_OES_vertex_array_object" : "Host GPU";
        }
    }

    @Test
    public void cinemaButtonOfTheDetailPageOpensTheUnityScreenWithTheMovie() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Wi-Fi explicitly, since the host's default connection is mobile data.
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        // The id goes in as the string "103" and is expected back as the int 103 in the started
        // intent.
        Intent intent = new Intent(app, MovieDetailActivity.class).putExtra("id", "103");
        MovieDetailActivity detail = AppHost.launch(MovieDetailActivity.class, intent);
        detail.findViewById(R.id.into_immerse).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(UDefaultPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("portal_movie_detail", next.getStringExtra("extra_portal"));
        assertEquals(103, next.getIntExtra("id", 0));
        // The expected title is the catalogue title at the same index as id 103 in the movies
        // list.
        assertEquals(AppHost.catalog("movies", "title").get(AppHost.catalog("movies", "id").indexOf("103")),
                next.getStringExtra("video_name"));
        assertTrue(next.getBooleanExtra("isOverall", false));

        // The player binds to DownloadService, and serve answers that bind with the real service's
        // binder, so it must run before launch.
        AppHost.serve(DownloadService.class);
        UDefaultPlayerActivity unity = AppHost.launch(UDefaultPlayerActivity.class, next);
        assertFalse(unity.isFinishing());
        // isPanorama is private, so it is read through reflection.
        java.lang.reflect.Field panorama = UDefaultPlayerActivity.class.getDeclaredField("isPanorama");
        panorama.setAccessible(true);
        assertEquals(1, panorama.getInt(unity)); // the 360° film goes to the cinema as one
    }

    @Test
    public void aBarrageOfOnlySpacesIsNotSentAndTheBoxAsksForText() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        // Signs a fresh user up and in before the detail page opens.
        AppHost.register();
        Intent intent = new Intent(app, MovieDetailActivity.class).putExtra("id", "103");
        MovieDetailActivity detail = AppHost.launch(MovieDetailActivity.class, intent);
        detail.findViewById(R.id.into_immerse).performClick();
        AppHost.serve(DownloadService.class);
        UDefaultPlayerActivity unity = AppHost.launch(UDefaultPlayerActivity.class,
                shadowOf(detail).getNextStartedActivity());

        unity.UnityWriteBarrage(); // the cinema's barrage button, pressed in Unity
        AppHost.settle(unity, 2);
        ((EditText) unity.findViewById(R.id.id_edit_send_msg)).setText("   ");
        // A real touch through the view's root rather than performClick, so whatever window holds
        // the send button receives it.
        AppHost.tap(unity, unity.findViewById(R.id.id_send_msg));
        AppHost.settle(unity, 2);
        // Three spaces count as empty input, so the empty-message toast is the latest one shown.
        assertEquals(app.getString(R.string.input_msg_is_empty), ShadowToast.getTextOfLatestToast());
        assertNotNull(unity.findViewById(R.id.id_edit_send_msg)); // the box stays open for text
    }
}
