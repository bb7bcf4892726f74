/*
 * Shows the reward list dialog, full screen with a transparent window, through the same delegation
 * pattern as the reward dialog. A BBRewardListDialogProxy receives onAttach, onCreateView with the
 * fragment arguments, and onActivityCreated, in the framework's order. Its only way back to the
 * fragment is a callback that dismisses the dialog. The reward dialog opens this one on top of
 * itself and passes along its own Bundle.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface.reward;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanvevio.base.mvp.BaseMvpView;
import com.trello.rxlifecycle.components.RxDialogFragment;

import rx.Observable;

/**
 * 送上榜单的弹窗
 */
public class NotV4RewardListDialogFragment extends RxDialogFragment implements BaseMvpView {
    @NonNull
    @Override
    public <T> Observable.Transformer<T, T> bindRxLifecycle() {
        return bindToLifecycle();
    }

    public static NotV4RewardListDialogFragment newInstance(Bundle mIntentArg) {
        NotV4RewardListDialogFragment rewardListDialogFragment = new NotV4RewardListDialogFragment();
        rewardListDialogFragment.setArguments(mIntentArg);
        return rewardListDialogFragment;
    }

    /**
     * The callback can only close the dialog; the list proxy has no way to reach other dialogs
     * from here.
     */
    BBRewardListDialogProxy mBBRewardListDialogProxy = new BBRewardListDialogProxy(this, new BBRewardListDialogProxy.Callback() {
        @Override
        public void dismissDialog() {
            NotV4RewardListDialogFragment.this.dismiss();
        }

    });

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mBBRewardListDialogProxy.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This full-screen theme has no title bar, so unlike the reward dialog, onCreateView makes
        // no requestWindowFeature call.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is sized before the proxy inflates the content, so the view is laid out at
        // full-screen size.
        setLayout();
        return mBBRewardListDialogProxy.onCreateView(inflater, container, savedInstanceState, getArguments());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mBBRewardListDialogProxy.onActivityCreated(savedInstanceState);
    }

    /**
     * Same window setup as the reward dialog: no decor padding, a transparent background,
     * match-parent size and no dim.
     */
    private void setLayout() {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0;
        window.setAttributes(layoutParams);
    }
}
