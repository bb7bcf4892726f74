/*
 * Post-response hook for admiring a comment: when the status is 200, a body is present and its
 * task is complete, it shows a toast built from type code 102 and the task's bean count, then
 * forwards the response.
 */
package com.lanvevio.inetwork.retrofit.afterhook;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.view.TaskToast;
import com.lanvevio.iconstants.common.TaskTypeConstants;
import com.lanvevio.ientitybase.response.ResponseAdmireComment;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;

import rx.functions.Action1;

public class AfterAdmireComment implements Action1<RetrofitResponse<ResponseAdmireComment>> {
    private Action1 onNext;

    public AfterAdmireComment(Action1 onNext) {
        this.onNext = onNext;
    }

    @Override
    public void call(RetrofitResponse<ResponseAdmireComment> response) {
        if (response != null && response.getHeader() != null && response.getHeader().getRetStatus() == 200) {
            if (response.getBody() != null) {
                if (response.getBody().getTask().isComplete()){
                    TaskToast.newToast(AppContext.mContext).makeText(TaskTypeConstants.getToastTextByType(102, response.getBody().getTask().getBeanNum())).show();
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
