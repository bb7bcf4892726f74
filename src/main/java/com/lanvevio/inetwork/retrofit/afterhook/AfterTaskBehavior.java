/*
 * Post-response hook for the task-behaviour report itself: on a status-200 response whose body is
 * marked complete, it shows a toast, then forwards the response to the wrapped callback.
 */
package com.lanvevio.inetwork.retrofit.afterhook;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.view.TaskToast;
import com.lanvevio.iconstants.common.TaskTypeConstants;
import com.lanvevio.ientitybase.response.ResponseTaskStatistics;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;

import rx.functions.Action1;

public class AfterTaskBehavior implements Action1<RetrofitResponse<ResponseTaskStatistics>> {
    private Action1 onNext;

    public AfterTaskBehavior(Action1 onNext) {
        this.onNext = onNext;
    }

    @Override
    public void call(RetrofitResponse<ResponseTaskStatistics> response) {
        if (response != null && response.getHeader() != null && response.getHeader().getRetStatus() == 200) {
            if (response.getBody() != null) {
                // This body holds the completion flag directly, not inside a nested task object.
                if (response.getBody().isComplete()) {
                    // Type code, bean count and task title all come from the response, through the
                    // three-argument getToastTextByType.
                    TaskToast.newToast(AppContext.mContext).makeText(TaskTypeConstants.getToastTextByType(response.getBody().getTypeInfo(), response.getBody().getBeanNum(),response.getBody().getTaskTitle())).show();
                }
            }
        }
        if (onNext != null) {
            onNext.call(response);
        }
    }
}
