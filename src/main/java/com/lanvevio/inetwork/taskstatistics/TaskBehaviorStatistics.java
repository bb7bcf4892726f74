/*
 * Builds form maps for the task-behaviour request and sends them through
 * HttpRequest.instance().requestTaskBehavior. Each map carries the current user id and session id
 * from UserInfoUtil, plus task id and type code as decimal strings.
 */
package com.lanvevio.inetwork.taskstatistics;

import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.base.sp.UserInfoUtil;
import com.lanvevio.inetwork.retrofit.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class TaskBehaviorStatistics {

    public static void statisticsTaskBehavior(int taskId, int typeInfo){
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserInfoUtil.getUserId());
        map.put("sessid", UserInfoUtil.getSeesionId());
        // Numbers become strings by concatenation; for example, taskId -1 gives "-1" and typeInfo
        // 101 gives "101".
        map.put("taskid", taskId + "");
        map.put("typeinfo", typeInfo + "");
        HttpRequest.instance().requestTaskBehavior(map, null);
    }

    public static void statisticsTaskBehaviorWithAction(Action1 onNext, BaseMvpView baseMvpView,int taskId, int typeInfo){
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserInfoUtil.getUserId());
        map.put("sessid", UserInfoUtil.getSeesionId());
        map.put("taskid", taskId + "");
        map.put("typeinfo", typeInfo + "");

        // Only this variant passes the caller's onNext through to the request.
        HttpRequest.instance().requestTaskBehavior(map,onNext);
    }

    public static void statisticsTaskWatchMovie(int times) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserInfoUtil.getUserId());
        map.put("sessid", UserInfoUtil.getSeesionId());
        // Fixed task id -1 and type code 104, plus a times entry that the other two methods do not
        // send.
        map.put("taskid","-1");
        map.put("typeinfo", "104");
        map.put("times",times+"");
        HttpRequest.instance().requestTaskBehavior(map, null);
    }
}
