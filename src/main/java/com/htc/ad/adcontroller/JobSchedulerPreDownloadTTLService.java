/*
 * Hands each scheduled job to a Handler so that the work runs outside onStartJob. The job stays
 * active until the handler side finishes it.
 */
package com.htc.ad.adcontroller;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Message;

import com.htc.ad.common.Logger;

public class JobSchedulerPreDownloadTTLService extends JobService {

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the service.
     */
    private Handler handler = new Handler(new PreDownloadJobHandler(this));

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.getInstance().d("htcAD.ADPreDownloadHelper", "get onStartJob :" + params.getJobId());
        // message 1 carries the job parameters to the handler callback
        Message.obtain(handler, 1,
                params).sendToTarget();
        // Returning true tells JobScheduler the work continues asynchronously after this method
        // returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Drops a queued job message that has not yet run. Returning false asks JobScheduler not
        // to reschedule.
        handler.removeMessages(1);
        return false;
    }

}
