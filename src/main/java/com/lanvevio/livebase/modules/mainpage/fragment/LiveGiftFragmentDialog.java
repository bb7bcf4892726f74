/*
 * Shows a full-screen, transparent, undimmed dialog with two child tabs, a gift list and a gift
 * bag, switched by two tab headers that swap text colour and indicator line. The host activity
 * must implement LiveCallback: onAttach casts it, onActivityCreated takes the blurred background
 * bitmap from it, and on first creation asks it to query the bag list. Between onResume and
 * onPause the dialog is registered with LiveObservers, and a bag list handed to updateGiftBagList
 * goes to the bag tab and may light a red prompt dot. The gift listener is passed on to whichever
 * tab fragments exist when it is set, or when they are created later.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.fragment.BaseFragmentDialog;
import com.lanvevio.ibobobase.util.FragmentUtils;
import com.lanvevio.ientitybase.entity.live.LiveGiftEntity;
import com.lanvevio.ientitybase.entity.live.LiveResponseGiftList;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveCallback;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGiftBagListener;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveObservers;
import com.lanvevio.livebase.util.LiveSpUtil;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LiveGiftFragmentDialog extends BaseFragmentDialog implements LiveGiftBagListener {


    private static final String TAG              = "@live&Bobo";
    public static final  String TAG_NAME         = "live_gift_dialog";
    /**
     * Tab ids for showAndHideFragment; any other value, such as the 0 used on re-creation, only
     * makes sure both tab fragments exist and shows or hides nothing.
     */
    private static final int TAB_GIFT_LIST = 1;
    private static final int TAB_GIFT_BAG  = 2;


    Activity               mActivity;
    LiveCallback           mInteractionCallback;
    /**
     * Kept here so tabs created after setOnGiftListener still get the listener in
     * showAndHideFragment.
     */
    OnGiftListener         mGiftClickListener;

    LiveGiftListTabFragment mGiftListTabFragment;
    LiveGiftBagTabFragment mGiftBagTabFragment;

    TextView mTvGiftTab;
    TextView mTvBagTab;
    View mViewGiftLine;
    View mViewBagLine;
    ImageView mImgBlur;

    /**
     * 背包红点
     */
    View mViewPromptDot;


    public interface OnGiftListener {

        /**
         * 发送礼物的事件回调
         */
        void onGiftSendClick(LiveGiftEntity gift);

        /**
         * 发送礼物成功后回调
         */
        void onGiftSendFinished(LiveGiftEntity gift);
    }

    public static LiveGiftFragmentDialog newInstance(Bundle argument) {
        LiveGiftFragmentDialog fragment = new LiveGiftFragmentDialog();
        fragment.setArguments(argument);
        return fragment;
    }


    /**
     * May be called before or after the tabs exist: tabs that exist now are updated here, and
     * later ones pick up the stored field. Returns this so it can be chained after newInstance.
     */
    public LiveGiftFragmentDialog setOnGiftListener(OnGiftListener giftListener) {
        this.mGiftClickListener = giftListener;
        if (mGiftListTabFragment != null) {
            mGiftListTabFragment.setOnGiftListener(giftListener);
        }
        if (mGiftBagTabFragment != null) {
            mGiftBagTabFragment.setOnGiftListener(giftListener);
        }
        return this;
    }

    @Override
    public void update(LiveBundle bundle) {

    }

    @Override
    public void updateGiftBagList(LiveResponseGiftList bagList) {
        // Needs the bag tab to exist already, which first holds after onActivityCreated has run
        // showAndHideFragment.
        mGiftBagTabFragment.setGiftBatList(bagList);
        // Example: is_new == 1 with no tag lights the dot and saves state 1, so the next opened
        // dialog shows it again even if is_new is 0 then, until a bag tab click saves 0.
        if (mViewPromptDot.getTag() == null && (bagList.getIs_new() == 1 || LiveSpUtil.hasBagUpdatedState() == 1)) {
            LiveSpUtil.saveBagChangedState(1);
            mViewPromptDot.setVisibility(View.VISIBLE);
            mViewPromptDot.setTag("hasShowed");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // A host that does not implement LiveCallback fails here at attach time rather than later
        // at first use.
        try {
            mInteractionCallback = (LiveCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ChatFragmentCallback");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Requested before the content view exists; setLayout then makes the window full screen
        // and transparent.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayout();

        View view = LayoutInflater.from(mActivity).inflate(R.layout.live_fragment_dialog_gift, container);
        mImgBlur = (ImageView) view.findViewById(R.id.id_img_background_blur);

        // Read once per view and captured by the close handler, so both use the same mode.
        final boolean isSuperBig=BoboSp.getSP("sp_bobo_user_info").getBoolean("key_sp_live_super_big_screen", false);
        if(!isSuperBig){
            // The system UI flags are set on the content only outside super-big-screen mode.
            view.setSystemUiVisibility(2050);
        }

        view.findViewById(R.id.id_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside super-big-screen mode the host window's bars are reset before the dialog
                // closes.
                if (!isSuperBig) {
                    StatusBarUtil.hideSysBarAndTransparentStatusBar(mActivity.getWindow());
                }
                LiveGiftFragmentDialog.this.dismiss();
            }
        });

        mTvGiftTab = (TextView) view.findViewById(R.id.id_text_gift_tag);
        mTvBagTab = (TextView) view.findViewById(R.id.id_text_bag_tag);
        mViewGiftLine = view.findViewById(R.id.indicator_line_gift);
        mViewBagLine = view.findViewById(R.id.indicator_line_bag);

        mViewPromptDot = view.findViewById(R.id.id_view_prompt_dot);

        // Gift header: bag text goes to color35 and its line hides, gift text goes white and its
        // line shows, then the gift list tab is shown.
        view.findViewById(R.id.id_layout_gift_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvBagTab.setTextColor(mActivity.getResources().getColor(R.color.color35));
                mViewBagLine.setVisibility(View.INVISIBLE);

                mTvGiftTab.setTextColor(mActivity.getResources().getColor(R.color.white));
                mViewGiftLine.setVisibility(View.VISIBLE);

                showAndHideFragment(TAB_GIFT_LIST);
            }
        });
        view.findViewById(R.id.id_layout_bag_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvGiftTab.setTextColor(mActivity.getResources().getColor(R.color.color35));
                mViewGiftLine.setVisibility(View.INVISIBLE);

                mTvBagTab.setTextColor(mActivity.getResources().getColor(R.color.white));
                mViewBagLine.setVisibility(View.VISIBLE);

                showAndHideFragment(TAB_GIFT_BAG);

                // Clearing the saved state stops the prompt dot from being lit from storage on
                // later bag lists; it does not hide a dot already shown, which showAndHideFragment
                // does.
                LiveSpUtil.saveBagChangedState(0);
            }
        });


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set right away, then again from the pre-draw listener once a drawing cache exists.
        mImgBlur.setImageBitmap(mInteractionCallback.getBluredBitmap());
        mImgBlur.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs on each pre-draw until the cache is non-null, then removes itself and sets
                // the bitmap again if the host still returns one. Returning true never cancels the
                // draw.
                mImgBlur.buildDrawingCache();
                if (mImgBlur.getDrawingCache() != null) {
                    mImgBlur.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (mInteractionCallback.getBluredBitmap() != null) {
                        mImgBlur.setImageBitmap(mInteractionCallback.getBluredBitmap());
                    }
                }
                return true;
            }
        });
        // Only on first creation does this show the gift list tab and ask the host to query the
        // bag list. On a re-creation the tabs the child fragment manager restored are taken back,
        // and a tab it did not restore is made.
        if (savedInstanceState == null) {
            showAndHideFragment(TAB_GIFT_LIST);
            mInteractionCallback.queryGiftBagList();
        } else {
            mGiftListTabFragment = (LiveGiftListTabFragment) getChildFragmentManager().findFragmentByTag(LiveGiftListTabFragment.class.getName());
            mGiftBagTabFragment = (LiveGiftBagTabFragment) getChildFragmentManager().findFragmentByTag(LiveGiftBagTabFragment.class.getName());
            showAndHideFragment(0);
        }
    }

    /**
     * Both tabs are created lazily from the dialog's own arguments with the current listener. The
     * outgoing tab has its double-hit countdown stopped and is hidden; the target tab is added to
     * the container the first time and only shown afterwards.
     */
    private void showAndHideFragment(int tabSource) {

        if (mGiftBagTabFragment == null) {
            mGiftBagTabFragment = LiveGiftBagTabFragment.newInstance(getArguments());
            mGiftBagTabFragment.setOnGiftListener(mGiftClickListener);
        }
        if (mGiftListTabFragment == null) {
            mGiftListTabFragment = LiveGiftListTabFragment.newInstance(getArguments());
            mGiftListTabFragment.setOnGiftListener(mGiftClickListener);
        }

        if (tabSource == TAB_GIFT_LIST) {
            if (mGiftBagTabFragment.isAdded()) {
                mGiftBagTabFragment.stopDoubleHitCountDown();
                FragmentUtils.hideFragment(mGiftBagTabFragment);
            }
            if (!mGiftListTabFragment.isAdded()) {
                FragmentUtils.addFragment(getChildFragmentManager(), mGiftListTabFragment, R.id.id_layout_container);
            } else {
                FragmentUtils.showFragment(mGiftListTabFragment);
            }
        } else if (tabSource == TAB_GIFT_BAG) {
            if (mGiftListTabFragment != null && mGiftListTabFragment.isAdded()) {
                mGiftListTabFragment.stopDoubleHitCountDown();
                FragmentUtils.hideFragment(mGiftListTabFragment);
            }
            if (!mGiftBagTabFragment.isAdded()) {
                FragmentUtils.addFragment(getChildFragmentManager(), mGiftBagTabFragment, R.id.id_layout_container);
            } else {
                FragmentUtils.showFragment(mGiftBagTabFragment);
            }
            // Opening the bag tab always hides the prompt dot.
            mViewPromptDot.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Without a window it returns and the dialog keeps its default layout.
     */
    private void setLayout() {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0f;
        window.setAttributes(lp);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so bag-list updates arriving while paused do not reach
        // this dialog.
        LiveObservers.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        LiveObservers.getInstance().unregister(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


}
