package com.lanvevio.ibobobase.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Add, replace, show, hide and remove support fragments in one call each. Every fragment is
 * tagged with its class name, and transactions are committed allowing state loss, so a call
 * after onSaveInstanceState does not throw.
 */
public class FragmentUtils {

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        addFragment(fragmentManager, fragment, containerId, false, false);
    }

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, boolean isHide) {
        addFragment(fragmentManager, fragment, containerId, isHide, false);
    }

    /**
     * @param isHide     add the fragment hidden
     * @param isAddStack put the transaction on the back stack, so Back removes the fragment again
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId,
                                   boolean isHide, boolean isAddStack) {
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(containerId, fragment, tag);
        if (isHide) {
            ft.hide(fragment);
        }
        if (isAddStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int containerId,
                                       boolean isAddStack) {
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(containerId, fragment, tag);
        if (isAddStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * The fragment must have been added; its own manager runs the transaction.
     */
    public static void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    public static void hideFragment(Fragment fragment) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public static void removeFragment(Fragment fragment) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Hides the other fragments in the same container of the same manager and shows this one, in
     * one transaction.
     */
    public static void hideAllShowFragment(Fragment fragment) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment other : fragments) {
            if (other != null && other != fragment && other.getId() == fragment.getId()) {
                ft.hide(other);
            }
        }
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }
}
