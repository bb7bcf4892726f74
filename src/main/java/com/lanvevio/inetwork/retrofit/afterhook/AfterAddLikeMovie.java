/*
 * Post-response hook for adding a liked movie: on a status-200 response with a body, it reports a
 * task behaviour, then forwards the response to the wrapped callback.
 */
package com.lanvevio.inetwork.retrofit.afterhook;

import com.lanvevio.ientitybase.response.ResponseAddLikeMovie;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.inetwork.taskstatistics.TaskBehaviorStatistics;

import rx.functions.Action1;

public class AfterAddLikeMovie implements Action1<RetrofitResponse<ResponseAddLikeMovie>> {
    private Action1 onNext;

    public AfterAddLikeMovie(Action1 onNext) {
        this.onNext = onNext;
    }

    @Override
    public void call(RetrofitResponse<ResponseAddLikeMovie> response) {
        if (response != null && response.getHeader() != null && response.getHeader().getRetStatus() == 200) {
            if (response.getBody() != null) {
                // Sends task id -1 with type code 101. The report goes out with no callback, so
                // its result is not observed here.
                TaskBehaviorStatistics.statisticsTaskBehavior(-1, 101);
            }
        }
        if (onNext != null) {
            onNext.call(response);
        }
    }
}
