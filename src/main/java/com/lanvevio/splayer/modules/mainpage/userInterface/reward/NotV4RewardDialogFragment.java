/*
 * Shows the reward dialog as a full-screen, transparent, undimmed window and hands its view and
 * lifecycle work to a BBRewardDialogProxy. The proxy is told about the fragment's stages in the
 * order the framework calls them: onAttach gets the activity, onCreateView gets the inflater plus
 * this fragment's arguments, and onActivityCreated gets the saved state. The proxy sends
 * navigation back through its Callback, which can dismiss the dialog, open the reward list on top
 * of it, or swap it for the payment dialog. bindRxLifecycle exposes RxLifecycle's bindToLifecycle,
 * so subscriptions that use it end with this fragment.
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
import com.lanvevio.splayer.R;
import com.trello.rxlifecycle.components.RxDialogFragment;

import rx.Observable;

public class NotV4RewardDialogFragment extends RxDialogFragment implements BaseMvpView {
    @NonNull
    @Override
    public <T> Observable.Transformer<T, T> bindRxLifecycle() {
        return bindToLifecycle();
    }

    public static NotV4RewardDialogFragment newInstance(Bundle mIntentArg) {
        NotV4RewardDialogFragment rewardDialogFragment = new NotV4RewardDialogFragment();
        rewardDialogFragment.setArguments(mIntentArg);
        return rewardDialogFragment;
    }

    /**
     * Built when the fragment object is constructed, so the proxy already exists before onAttach
     * first hands it the activity.
     */
    BBRewardDialogProxy mBBRewardDialogProxy = new BBRewardDialogProxy(this, new BBRewardDialogProxy.Callback() {
        @Override
        public void dismissDialog() {
            NotV4RewardDialogFragment.this.dismiss();
        }

        @Override
        public void toRewardListDialog(Bundle bundle) {
            // The list dialog is shown over this one without dismissing it, so this dialog is
            // still there after the list closes.
            NotV4RewardListDialogFragment.newInstance(bundle).show(NotV4RewardDialogFragment.this.getFragmentManager(), "BoBoGroupRewardListDialogFragment");
        }

        @Override
        public void toPayDialog(Bundle bundle) {
            // The payment dialog is shown before dismiss runs, while this fragment is still
            // attached and getFragmentManager still returns its manager.
            NotV4RewardPaymentDialogFragment.newInstance(bundle).show(NotV4RewardDialogFragment.this.getFragmentManager(), NotV4RewardPaymentDialogFragment.TAG);
            NotV4RewardDialogFragment.this.dismiss();
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, so the theme alone shapes the dialog. This must
        // run in onCreate, before the dialog is built.
        setStyle(0, R.style.TranslucentTheme);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mBBRewardDialogProxy.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 1 is Window.FEATURE_NO_TITLE. It has to be requested before the dialog gets its content,
        // which is why it runs before the view is returned.
        getDialog().requestWindowFeature(1);

        setLayout();

        return mBBRewardDialogProxy.onCreateView(inflater, container, savedInstanceState, getArguments());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mBBRewardDialogProxy.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The dialog already exists by onCreateView, so its window can be resized here. If there is no
     * window, the defaults stay in place.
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
        // A dim amount of zero leaves the screen behind the transparent background undarkened.
        layoutParams.dimAmount = 0;
        window.setAttributes(layoutParams);
    }
}
