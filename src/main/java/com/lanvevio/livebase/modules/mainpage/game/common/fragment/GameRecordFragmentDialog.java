/*
 * Shows the game record screen as a full-screen dialog that closes when touched outside and plays
 * a show animation on its view when the view is initialised. The host activity kept in onAttach is
 * the context for inflating the layout and building the dialog, so onCreateDialog relies on attach
 * having run first. The remaining lifecycle overrides only pass through to the base class or log.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.common.fragment.BaseFragmentDialog;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.AnimatorUtil;
import com.lanvevio.livebase.modules.mainpage.game.common.view.FullScreenDialogBuilder;

/**
 * Description: 游戏记录
 * <p>
 */
public class GameRecordFragmentDialog extends BaseFragmentDialog {
    public static final String TAG = "GameRecordFragmentDialog";
    /**
     * Set in onAttach and used only as the context for inflation and the dialog builder.
     */
    private Activity mActivity;
    FullScreenDialogBuilder dialog;

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        this.mActivity = mActivity;
    }

    /**
     * Arguments are set to an empty Bundle, so getArguments is non-null for fragments made here.
     */
    public static GameRecordFragmentDialog newInstance() {
        Bundle args = new Bundle();
        GameRecordFragmentDialog fragment = new GameRecordFragmentDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //第一个参数是context，第二个是主题style
        View view = LayoutInflater.from(mActivity).inflate(R.layout.live_game_record_dialog, null, false);
        // The layout is inflated with no parent, so layout attributes on its root are not applied
        // from a container. The builder takes it as the custom view, and the show animator starts
        // on whatever view it hands to OnViewInit.
        dialog = FullScreenDialogBuilder.getInstance(mActivity, R.style.message_alert_dialog_split)
                .isCancelableOnTouchOutside(true)
                .setCustomView(view)
                .setOnViewInitListener(new FullScreenDialogBuilder.OnViewInitListener() {
                    @Override
                    public void OnViewInit(View v) {
                        AnimatorUtil.getDialogShowAnimator(v).start();
                    }
                });
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();
        LogUtil.i("chen", "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("chen", "onDestroy");
    }
}
