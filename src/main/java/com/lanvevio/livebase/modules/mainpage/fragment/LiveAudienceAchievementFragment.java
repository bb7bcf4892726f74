/*
 * Shows a full-screen dialog with two ranking tabs, a seed list and a sunshine list, with a back
 * button that dismisses it. The anchor ID and guard name are read from the arguments and passed,
 * together with the static showPage value, to both child ranking fragments in one shared bundle.
 * The pager and tab strip are wired up during view creation.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevio.ibobobase.view.viewpagercopy.ViewPagerCopy;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.adapter.FragmentAdapter;
import com.lanvevio.livebase.view.PagerSlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveAudienceAchievementFragment extends DialogFragment {

    Activity mActivity;
    Context mContext;

    /**
     * These indices match the order in which setupViewPager adds the pages: seed ranking first,
     * sunshine ranking second.
     */
    public static final int INDEX_SEED = 0;
    public static final int INDEX_SUNBEAM = 1;

    private ViewPagerCopy mViewPager;
    private PagerSlidingTabLayout mTabLayout;

    /**
     * This is a static field, so its value is shared by every instance and is passed to both child
     * fragments as "showType".
     */
    static String showPage = "contribute";

    String mAnchorId = "";
    String mGuardName = "";

    public static LiveAudienceAchievementFragment newInstance(Bundle bundle) {
        LiveAudienceAchievementFragment fragmentDialog = new LiveAudienceAchievementFragment();
        fragmentDialog.setArguments(bundle);
        return fragmentDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied in onCreate, before the dialog is created, which makes the dialog
        // full screen with no title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_activity_user_ranking, container, false);
        View back = view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setupViewPager(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setupViewPager(View view) {
        mViewPager = (ViewPagerCopy) view.findViewById(R.id.viewpager);
        mTabLayout = (PagerSlidingTabLayout) view.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        titles.add("种子榜");
        titles.add("阳光榜");
        // Without arguments both IDs stay ""; with arguments, a missing key makes getString return
        // null, which replaces the "".
        if (null != getArguments()) {
            Bundle bundle = getArguments();
            mAnchorId = bundle.getString("anchor_user_id");
            mGuardName = bundle.getString("anchor_guard_name");
        }
        List<Fragment> fragments = new ArrayList<>();
        // The same Bundle instance is handed to both fragments, which receive the keys "showType",
        // "anchorId" and "guardName".
        Bundle bundle = new Bundle();
        bundle.putString("showType", showPage);
        bundle.putString("anchorId", mAnchorId);
        bundle.putString("guardName", mGuardName);
        fragments.add(SeedRankingFragment.newInstance(bundle));
        fragments.add(BeamRankingFragment.newInstance(bundle));
        // The child fragment manager keeps the two pages nested inside this dialog fragment, and
        // the titles list must line up with the fragments list.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // The tab strip is bound after the adapter is set so it can read the page titles.
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
