/*
 * Inflates a fixed empty-state layout and does nothing else. newInstance ignores its argument and
 * attaches an empty bundle, so every instance looks the same and has no state of its own.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.livebase.R;

public class LiveGameEmptyViewPager extends BaseFragment {

    public static LiveGameEmptyViewPager newInstance(String param) {
        Bundle args = new Bundle();
        LiveGameEmptyViewPager fragment = new LiveGameEmptyViewPager();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_fragment_live_game_empty, container, false);

        return view;
    }

}
