/*
 * Runs the pre-download cleanup with false, then finishes the job whose JobParameters arrive in
 * msg.obj and asks the scheduler to reschedule it. Returning true marks the message handled.
 */
package com.htc.ad.adcontroller;

import android.app.job.JobParameters;
import android.os.Handler;
import android.os.Message;

class PreDownloadJobHandler implements Handler.Callback {

    final JobSchedulerPreDownloadTTLService service;

    PreDownloadJobHandler(JobSchedulerPreDownloadTTLService aService) {
        service = aService;
    }

    @Override
    public boolean handleMessage(Message msg) {
        ADPreDownloadHelper.runCleanupTask(service.getApplicationContext(), false);
        service.jobFinished((JobParameters)msg.obj, true);
        return true;
    }

}
