/*
 * Post-response hook for changing personal info: when the status is 200, a body is present and its
 * task is complete, it shows a toast built from type code 201 and the task's bean count, then
 * forwards the response.
 */
package com.lanvevio.inetwork.retrofit.afterhook;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.view.TaskToast;
import com.lanvevio.iconstants.common.TaskTypeConstants;
import com.lanvevio.ientitybase.response.ResponseChangePersonInfo;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;

import rx.functions.Action1;

public class AfterChangePersonInfo implements Action1<RetrofitResponse<ResponseChangePersonInfo>> {
    private Action1 onNext;

    public AfterChangePersonInfo(Action1 onNext) {
        this.onNext = onNext;
    }

    @Override
    public void call(RetrofitResponse<ResponseChangePersonInfo> response) {
        if (response != null && response.getHeader() != null && response.getHeader().getRetStatus() == 200) {
            if (response.getBody() != null) {
                if (response.getBody().getTask().isComplete()) {
                    TaskToast.newToast(AppContext.mContext).makeText(TaskTypeConstants.getToastTextByType(201, response.getBody().getTask().getBeanNum())).show();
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
