/*
 * Runs the reward entry dialog as a support-library dialog fragment and hands each lifecycle step
 * to a BBRewardDialogProxy. The proxy builds the view from this fragment's arguments. It reports
 * back through three callbacks: close, open the rewarder list on top, or switch to payment. The
 * proxy receives onAttach, onCreateView and onActivityCreated in that order. The window is made
 * full-screen and transparent just before the proxy's view is built.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface.reward;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanvevio.ibobobase.common.fragment.BaseFragmentDialog;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.fragment.RewardPaymentFragmentDialog;

/**
 * 打赏入口弹窗（support 版），供 FragmentActivity 和 support Fragment 使用。界面和逻辑在
 * BBRewardDialogProxy 里，与 NotV4RewardDialogFragment 相同；付款走 RewardPaymentFragmentDialog。
 * 参数键见 BBRewardDialogProxy：up_master_id、master_avatar、type、reward_movie_id。
 */
public class BoBoGroupRewardDialogFragment extends BaseFragmentDialog {

    /**
     * The caller's bundle becomes the arguments unchanged, and onCreateView later passes them to
     * the proxy.
     */
    public static BoBoGroupRewardDialogFragment newInstance(Bundle args) {
        BoBoGroupRewardDialogFragment fragment = new BoBoGroupRewardDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created with the fragment, so it exists before onAttach forwards to it.
     */
    BBRewardDialogProxy mBBRewardDialogProxy = new BBRewardDialogProxy(this, new BBRewardDialogProxy.Callback() {
        @Override
        public void dismissDialog() {
            dismiss();
        }

        @Override
        public void toRewardListDialog(Bundle bundle) {
            // The list dialog exists only as a framework DialogFragment, so it goes on the
            // activity's framework FragmentManager. This dialog stays open under it.
            NotV4RewardListDialogFragment.newInstance(bundle).show(getActivity().getFragmentManager(), "BoBoGroupRewardListDialogFragment");
        }

        // The payment dialog replaces this one: it is shown on this fragment's manager first, and
        // only then does this dialog close.
        @Override
        public void toPayDialog(Bundle bundle) {
            RewardPaymentFragmentDialog.newInstance(bundle).show(getFragmentManager(), RewardPaymentFragmentDialog.TAG);
            dismiss();
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent theme plus setLayout below make the dialog cover the screen with no
        // title bar.
        setStyle(STYLE_NO_TITLE, R.style.TranslucentTheme);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Forwarded after super so the proxy sees an attached fragment.
        mBBRewardDialogProxy.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is sized before the proxy inflates, so the content is laid out full-screen
        // from the start.
        setLayout();
        return mBBRewardDialogProxy.onCreateView(inflater, container, savedInstanceState, getArguments());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBBRewardDialogProxy.onActivityCreated(savedInstanceState);
    }

    /**
     * Full-screen, transparent, undimmed window, as in NotV4RewardDialogFragment.
     */
    private void setLayout() {
        Window window = getDialog().getWindow();
        // With no window the dialog keeps its default size and background.
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // A zero dim amount leaves whatever is behind the dialog at full brightness.
        layoutParams.dimAmount = 0;
        window.setAttributes(layoutParams);
    }
}
