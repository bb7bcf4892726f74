/*
 * Declares three callbacks: setting the right top bar's visibility from an int, and entering or
 * leaving delete mode.
 */
package com.lanvevio.splayer.modules.mycenter.view.fragment;

public interface OnFragmentInteractionListener {

    public void setRightTopbarVisible(int hasCollectedProWhenServerRes);

    void startDeleteMode();

    void exitDeleteMode();
}
