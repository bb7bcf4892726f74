/*
 * Shows the reward payment dialog. Unlike the other reward dialogs, it lets
 * BBRewardPaymentDialogProxy build the whole Dialog in onCreateDialog, and it has no view of its
 * own. It also forwards onResume and onDestroy to the proxy. Through the callback, the proxy can
 * check isAdded and close the dialog with either dismiss or dismissAllowingStateLoss.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface.reward;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lanvevio.base.mvp.BaseMvpView;
import com.trello.rxlifecycle.components.RxDialogFragment;

import rx.Observable;

public class NotV4RewardPaymentDialogFragment extends RxDialogFragment implements BaseMvpView {
    /**
     * Fragment tag that the reward dialog uses when it shows this dialog.
     */
    public static final String TAG = "reward_dialog";
    @NonNull
    @Override
    public <T> Observable.Transformer<T, T> bindRxLifecycle() {
        return bindToLifecycle();
    }

    public static NotV4RewardPaymentDialogFragment newInstance(Bundle mIntentArg) {
        NotV4RewardPaymentDialogFragment rewardPaymentDialogFragment = new NotV4RewardPaymentDialogFragment();
        rewardPaymentDialogFragment.setArguments(mIntentArg);
        return rewardPaymentDialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mBBRewardPaymentDialog.onAttach(activity);
    }

    BBRewardPaymentDialogProxy mBBRewardPaymentDialog = new BBRewardPaymentDialogProxy(this, new BBRewardPaymentDialogProxy.Callback() {
        @Override
        public void dismissDialog() {
            NotV4RewardPaymentDialogFragment.this.dismiss();
        }

        @Override
        public boolean isAddDialog() {
            // Lets the proxy check whether the fragment is still attached before it touches it.
            return isAdded();
        }

        @Override
        public void toDismissAllowingStateLoss() {
            // Closes the dialog even after the activity has saved its state, where a plain dismiss
            // would throw IllegalStateException.
            dismissAllowingStateLoss();
        }
    });

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return mBBRewardPaymentDialog.onCreateDialog(savedInstanceState, getArguments());
    }

    @Override
    public void onResume() {
        super.onResume();

        mBBRewardPaymentDialog.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The proxy is told after the framework's own teardown has run.
        mBBRewardPaymentDialog.onDestroy();
    }
}
