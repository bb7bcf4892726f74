package com.lanvevio.ibobobase.view.viewpagercopy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over a list of fragments that can be replaced as a whole, e.g. with a fragment inserted
 * before the current page. Pages are matched to fragments by identity, not by position.
 */
public class ChildFragmentAdapterCopy extends FragmentPagerAdapterCopy {

    private List<Fragment> mFragments = new ArrayList<>();

    public ChildFragmentAdapterCopy(FragmentManager fm) {
        super(fm);
        // Pages that fm restored with its host (e.g. after a rotation) are named after fragments
        // of the earlier list, so no page finds them again; they go before the new pages come.
        FragmentTransaction restored = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment.getTag() != null && fragment.getTag().startsWith("android:switcher:")) {
                restored.remove(fragment);
            }
        }
        restored.commitNowAllowingStateLoss();
    }

    /**
     * Takes a copy of the list and refreshes the pager.
     */
    public void setFragments(List<Fragment> fragments) {
        mFragments = new ArrayList<>(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * Names each fragment after itself, so an inserted fragment does not take over the
     * FragmentManager entry of the one that used to be at its position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
