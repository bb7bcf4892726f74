/*
 * Post-response hook for sending a live gift: when the status is 200, a body is present and its
 * task is complete, it shows a toast built from type code 110 and the task's bean count, then
 * forwards the response.
 */
package com.lanvevio.inetwork.retrofit.afterhook;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.view.TaskToast;
import com.lanvevio.iconstants.common.TaskTypeConstants;
import com.lanvevio.ientitybase.entity.live.LiveResponseSendingGift;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;

import rx.functions.Action1;

public class AfterLiveSendingGift implements Action1<RetrofitResponse<LiveResponseSendingGift>> {
    private Action1 onNext;

    public AfterLiveSendingGift(Action1 onNext) {
        this.onNext = onNext;
    }

    @Override
    public void call(RetrofitResponse<LiveResponseSendingGift> response) {
        if (response != null && response.getHeader() != null && response.getHeader().getRetStatus() == 200) {
            if (response.getBody() != null) {
                if (response.getBody().getTask().isComplete()) {
                    TaskToast.newToast(AppContext.mContext).makeText(TaskTypeConstants.getToastTextByType(110, response.getBody().getTask().getBeanNum())).show();
                }
            }
        }
        // Forwarding happens on every path, including null, non-200 and incomplete-task responses,
        // and always after any toast.
        if (onNext != null) {
            onNext.call(response);

        }
    }
}
