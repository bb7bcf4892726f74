/*
 * Receives broadcasts for the live module and logs every action. It acts only on
 * ACTION_SHOW_TOAST, showing the message string extra as a toast. The other action and extra names
 * declared here are not handled in onReceive.
 */
package com.lanvevio.livebase.modules.mainpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.ToastUtil;

public class LiveReceiver extends BroadcastReceiver {
    public static String ACTION_SHOW_TOAST = "action_com_lanvevio_splayer_show_toast";
    public static String EXTRA_TAOST_MESSAGE = "extra_toast_message";

    public static String ACTION_LEAVE_CHAT_ROOM = "action_com_lanvevio_player_live_leave_chat_room";
    public static String ACTION_REMOVE_CURRENT_USER = "action_com_lanvevio_player_live_remove_current_user";
    public static String EXTRA_START_DELAY_REMOVE_USER = "extra_start_delay_remove_user";
    public static String EXTRA_CANCEL_REMOVE_USER = "extra_cancel_removing_user";

    public static String ACTION_KILL_LIVE_PROCESS = "action_com_lanvevio_player_live_kill_live_process";
    public static String ACTION_RESTART_LIVE_PROCESS = "action_com_lanvevio_player_live_restart_live_process";
    public static String EXTRA_RESTART_LIVE_PROCCESS_FOR_ANIM_RES_DOWNLOAD = "extra_com_lanvevio_player_restart_live_process_for_anim_res_download";

    Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is kept in mContext on every broadcast. Only the local context parameter is
        // used for the toast.
        mContext = context;
        String action = intent.getAction();
        LogUtil.i("LiveReceiver", "action:" + action);

        // Each other action is logged and then ignored.
        if (action.equals(ACTION_SHOW_TOAST)) {
            ToastUtil.show(context, intent.getStringExtra(EXTRA_TAOST_MESSAGE));
        }
    }
}
