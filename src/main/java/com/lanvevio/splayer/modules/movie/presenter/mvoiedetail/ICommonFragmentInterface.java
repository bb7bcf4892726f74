/*
 * Lets a caller reach the support-library Fragment behind an implementation.
 */
package com.lanvevio.splayer.modules.movie.presenter.mvoiedetail;

import android.support.v4.app.Fragment;

public interface ICommonFragmentInterface {
    Fragment getFragment();
}
