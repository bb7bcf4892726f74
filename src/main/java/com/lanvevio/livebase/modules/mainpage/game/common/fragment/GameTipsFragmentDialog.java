/*
 * Shows the rule text for one game in a full-screen dialog, choosing the text and title from the
 * game type stored under GAME_TYPE in the arguments. onCreateDialog inflates the layout, builds
 * the dialog and finds the two text views. onCreateView then fills them, so it depends on the
 * dialog having been created first. The show animation runs on the inner child view, not on the
 * whole layout.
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
import android.widget.TextView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.common.fragment.BaseFragmentDialog;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.game.common.GameExplain;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.AnimatorUtil;
import com.lanvevio.livebase.modules.mainpage.game.common.view.FullScreenDialogBuilder;

/**
 * Description: 游戏提示规则
 * <p>
 */
public class GameTipsFragmentDialog extends BaseFragmentDialog {
    public static final String TAG = "GameTipsFragmentDialog";
    public static final String GAME_TYPE = "game_type";
    private Activity mActivity;
    FullScreenDialogBuilder dialog;
    private TextView tips;
    private TextView gameName;
    /**
     * Starts empty and holds the explanation last looked up in onCreateView.
     */
    private String text = "";

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        this.mActivity = mActivity;
    }

    /**
     * The bundle is used as the arguments as given, so callers must put the game type under
     * GAME_TYPE.
     */
    public static GameTipsFragmentDialog newInstance(Bundle bundle) {
        GameTipsFragmentDialog fragment = new GameTipsFragmentDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //第一个参数是context，第二个是主题style
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.live_game_tips_dialog, null, false);
        final View child = view.findViewById(R.id.child);
        dialog = FullScreenDialogBuilder.getInstance(mActivity, R.style.message_alert_dialog_split)
                .isCancelableOnTouchOutside(true)
                .setCustomView(view)
                .setOnViewInitListener(new FullScreenDialogBuilder.OnViewInitListener() {
                    @Override
                    public void OnViewInit(View v) {
                        // Animates the inner child found above rather than the view passed in, so
                        // only that part of the layout plays the show effect.
                        AnimatorUtil.getDialogShowAnimator(child).start();
                    }
                });
        // Kept as fields because onCreateView, which runs after this, writes the game text into
        // them.
        tips = (TextView) view.findViewById(R.id.tips);
        gameName = (TextView) view.findViewById(R.id.game_type);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Bundle.getInt returns 0 when the key is absent, which fails the check below, so the tips
        // keep the layout's own text. For example, type 2 loads its explanation from GameExplain
        // and also gets its title set. Types 1 and 2 are the only ones given a title.
        int gameType = getArguments().getInt(GAME_TYPE);
        if (gameType > 0) {
            this.text = GameExplain.GAME_EXPLAIN.get(gameType);
            tips.setText(this.text);
        }
        if (gameType == 1) {
            gameName.setText("超能对决");
        } else if (gameType == 2) {
            gameName.setText("抓猴子");
        }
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
