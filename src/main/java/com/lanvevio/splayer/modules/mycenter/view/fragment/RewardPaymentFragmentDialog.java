/*
 * Wraps a BBRewardPaymentDialogProxy in a DialogFragment so that the proxy builds the dialog and
 * receives the attach, resume and destroy events. In return, the fragment lends the proxy
 * dismissal and attachment checks through a callback. The proxy is created together with the
 * fragment instance, so it exists before onAttach forwards the activity.
 */
package com.lanvevio.splayer.modules.mycenter.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lanvevio.ibobobase.common.fragment.BaseFragmentDialog;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.userInterface.reward.BBRewardPaymentDialogProxy;

/**
 * Dialog fragment that delegates to BBRewardPaymentDialogProxy.
 */
public class RewardPaymentFragmentDialog extends BaseFragmentDialog{
    public static final String TAG = "reward_dialog";
    /**
     * The callback lets the proxy close the dialog normally or while state may already be saved,
     * and ask whether the fragment is currently added.
     */
    BBRewardPaymentDialogProxy mBBRewardPaymentDialogProxy = new BBRewardPaymentDialogProxy(this,new BBRewardPaymentDialogProxy.Callback(){

        @Override
        public void dismissDialog() {
            dismiss();
        }

        @Override
        public boolean isAddDialog() {
            return isAdded();
        }

        @Override
        public void toDismissAllowingStateLoss() {
            dismissAllowingStateLoss();
        }
    });

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mBBRewardPaymentDialogProxy.onAttach(activity);
    }

    public static RewardPaymentFragmentDialog newInstance(Bundle args) {
        RewardPaymentFragmentDialog fragment = new RewardPaymentFragmentDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The translucent style is applied before the proxy builds the dialog from the fragment's
        // arguments, which newInstance sets even when the bundle is null.
        setStyle(STYLE_NORMAL, R.style.TranslucentTheme);

        return mBBRewardPaymentDialogProxy.onCreateDialog(savedInstanceState,getArguments());
    }

    @Override
    public void onResume() {
        super.onResume();
        mBBRewardPaymentDialogProxy.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBBRewardPaymentDialogProxy.onDestroy();
    }


}
