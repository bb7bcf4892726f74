/*
 * Checks, under Robolectric, that the share button on a VR film's detail page opens a platform
 * board when WeChat is installed. It also checks that the board lists WEIXIN first, and that
 * picking that entry ends in a toast saying the share did not complete.
 */
package com.lanvevio.splayer.modules.vrpano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.lanvevio.AppHost;
import com.lanvevio.splayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @Test
    public void shareBoardOfAVrVideoOpensAndTheShareReportsNotCompleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        // the phone has WeChat
        PackageInfo weChat = new PackageInfo();
        // A package with this name in the shadow package manager makes WeChat look installed to
        // whatever the detail page checks while it builds its board.
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);

        VrPanoDetailActivity detail = AppHost.launch(VrPanoDetailActivity.class,
                new Intent(app, VrPanoDetailActivity.class).putExtra("id", "103"));
        detail.findViewById(R.id.id_img_share).performClick();
        // getLatestAlertDialog returns the dialog shown most recently, so the share board has to
        // be the last dialog the click opened.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        ListView platforms = board.getListView();
        assertEquals("WEIXIN", platforms.getAdapter().getItem(0));
        shadowOf(board).clickOnItem(0);
        AppHost.settle(detail, 2);
        // The match is exact, leading space included, so a change to the toast's wording or
        // spacing fails the test.
        assertEquals(" 分享失败", ShadowToast.getTextOfLatestToast());
    }
}
