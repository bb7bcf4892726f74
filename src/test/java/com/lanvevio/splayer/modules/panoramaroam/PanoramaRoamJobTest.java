/*
 * Routes a tile whose datatype is sp.720 to the roam list screen, checks that the list shows the
 * three tours the server returns, and opens one. A click on the second row records an Intent for
 * PanoramaRoamActivity. Launching that Intent must load the second tour's page into the roam
 * WebView.
 */
package com.lanvevio.splayer.modules.panoramaroam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvevio.AppHost;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.activity.PanoramaRoamActivity;
import com.lanvevio.splayer.util.ClickEventUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A20 the 720° roam list and a roam opened from it. */
@RunWith(RobolectricTestRunner.class)
public class PanoramaRoamJobTest {

    @Test
    public void roamListShowsTheServersToursAndOpensOneFullScreen() throws Exception {
        AppHost.startServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The tile carries only its datatype, with no dataInfo, so the list's contents come from
        // the server alone.
        ClickEventUtils.setCommonClickEvent(host, new Gson().fromJson("{\"datatype\":\"sp.720\"}", FeaturedEntity.class));
        PanoramaRoamListActivity list = AppHost.launch(PanoramaRoamListActivity.class, shadowOf(host).getNextStartedActivity());
        RecyclerView tours = list.findViewById(R.id.id_recycler_view);
        assertEquals(3, tours.getAdapter().getItemCount());
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).containsAll(
                Arrays.asList("Harbour at Night", "Old Town Square", "Glacier Cave")));

        // Index 1 is the second row on screen; the expected page address and the title check below
        // both refer to that same row.
        tours.getChildAt(1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PanoramaRoamActivity.class.getName(), next.getComponent().getClassName());
        PanoramaRoamActivity roam = AppHost.launch(PanoramaRoamActivity.class, next);
        WebView web = roam.findViewById(R.id.webview_roam);
        assertEquals("http://static.vendor.example/page/roam-2.html", shadowOf(web).getLastLoadedUrl());
        // Ties the loaded page to the clicked row by its title, Old Town Square.
        assertEquals("Old Town Square", ((TextView) tours.getChildAt(1).findViewById(R.id.roam_item_title)).getText().toString());
    }
}
