package com.lanvevio.splayer.modules.movie.userInterface;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.lanvevio.AppHost;
import com.lanvevio.splayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * E13: the third-party (KK) room list. Its rooms come from the third party's own server, which has
 * no stand-in here, so the job is followed up to that boundary: the screen asks it and, with no
 * answer, offers a retry instead of a list.
 */
@RunWith(RobolectricTestRunner.class)
public class KKLiveListJobTest {

    @Test
    public void unreachableThirdPartyListOffersRetry() throws Exception {
        KKLiveListActivity list = AppHost.launch(KKLiveListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KKLiveListActivity.class));
        for (int i = 0; i < 50 && list.findViewById(R.id.error_retry).getVisibility() != View.VISIBLE; i++) {
            AppHost.settle(list, 1);
        }
        assertEquals(View.VISIBLE, list.findViewById(R.id.error_retry).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.common_progress_view).getVisibility());
    }
}
