/*
 * Supplies ViewPagerCopy with fragment pages and batches every attach, add and detach of one pager
 * update into a single transaction, which finishUpdate commits. instantiateItem looks up the
 * page's fragment by a tag built from the container id and getItemId. It reuses the fragment if
 * found and otherwise asks getItem for a new one. setPrimaryItem tracks the current fragment so
 * that the visibility hints move with it, and startUpdate insists that the container has a view
 * id.
 */
package com.lanvevio.ibobobase.view.viewpagercopy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment pages for ViewPagerCopy. A page that leaves the pager's range is detached, not
 * removed, so its fragment stays in the FragmentManager and is attached again when the page comes
 * back. Only the current page's fragment gets a true user-visible hint and menu visibility.
 */
public abstract class FragmentPagerAdapterCopy extends PagerAdapterCopy {

    private final FragmentManager mFragmentManager;
    /**
     * This is the open transaction of the current pager update. It is created on the first
     * instantiateItem or destroyItem and cleared by finishUpdate, so all changes of one update
     * commit together.
     */
    private FragmentTransaction mCurTransaction = null;
    /**
     * Holds the fragment last passed to setPrimaryItem, or null; its hints are true and every
     * other page's are false.
     */
    private Fragment mCurrentPrimaryItem = null;

    public FragmentPagerAdapterCopy(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * Stable id of the page's fragment; it names the fragment in the FragmentManager. By default
     * the position.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        long itemId = getItemId(position);
        // E.g. container id 7 and item id 3 give the tag android:switcher:7:3. A fragment under
        // that tag survives detach, so the page finds it again by this name.
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, name);
        }
        // A fragment added or re-attached while another page is current starts hidden;
        // setPrimaryItem turns its hints on once it becomes current.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Making the same fragment primary again changes nothing, so repeated calls during a
        // scroll leave the hints alone.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Runs the batched changes at once instead of queuing them, and also commits after the
            // host's state has been saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's view is its fragment's root view, so a fragment whose view has not been created
        // yet matches no view.
        return ((Fragment) object).getView() == view;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
