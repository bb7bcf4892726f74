package com.htc.vr.bilog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.htc.ad.common.BiLoggerHelper;
import com.lanvevio.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** I3: a BI log is queued by the upload service and a flush hands the queue to the log server. */
@RunWith(RobolectricTestRunner.class)
public class BiLogUploadJobTest {

    @Test
    public void aQueuedLogIsFlushedToTheServerAndLeavesTheQueue() throws Exception {
        AppHost.startServer();
        Application app = RuntimeEnvironment.getApplication();
        BiLogUploadService service = Robolectric.buildService(BiLogUploadService.class).create().get();
        BiLogDBHandler queue = new BiLogDBHandler(app);

        // the ad SDK logs a failed ad request and flushes at once: the service gets both, in turn
        new BiLoggerHelper(app).sendHttpResult("p1", "500", "120", "Server Error", "http://ads.example/api/ad");
        Intent add = shadowOf(app).getNextStartedService();
        Intent flush = shadowOf(app).getNextStartedService();
        assertEquals(BiLogUploadService.ACTION_FORCE_FLUSH, flush.getAction());
        service.onHandleIntent(add);
        assertEquals(1, queue.rowCountOf("select count(*) from bi_logs", null));
        service.onHandleIntent(flush);
        assertEquals(0, queue.rowCountOf("select count(*) from bi_logs", null));
    }
}
