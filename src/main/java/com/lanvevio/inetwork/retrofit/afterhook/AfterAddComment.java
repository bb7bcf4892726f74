/*
 * Post-response hook for adding a comment: it may show a task-completion toast, then passes the
 * response unchanged to the wrapped callback.
 */
package com.lanvevio.inetwork.retrofit.afterhook;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.view.TaskToast;
import com.lanvevio.iconstants.common.TaskTypeConstants;
import com.lanvevio.ientitybase.response.ResponseCommentMessageInfo;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;

import rx.functions.Action1;

public class AfterAddComment implements Action1<RetrofitResponse<ResponseCommentMessageInfo>> {
    private Action1 onNext;

    public AfterAddComment(Action1 onNext) {
        this.onNext = onNext;
    }

    @Override
    public void call(RetrofitResponse<ResponseCommentMessageInfo> response) {
        // Needs only a non-null header and body. The toast text comes from type code 100 and the
        // task's bean count.
        if (response != null && response.getHeader() != null && response.getBody() != null) {
            if (response.getBody().getTask().isComplete()) {
                TaskToast.newToast(AppContext.mContext).makeText(TaskTypeConstants.getToastTextByType(100, response.getBody().getTask().getBeanNum())).show();
            }
        }
        // Runs whether or not a toast was shown, so onNext also receives null or failed responses.
        if (onNext != null) {
            onNext.call(response);
        }

    }
}
