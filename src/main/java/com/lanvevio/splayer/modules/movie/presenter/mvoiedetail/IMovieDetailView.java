/*
 * Marker view type with no members beyond BaseMvpView.
 */
package com.lanvevio.splayer.modules.movie.presenter.mvoiedetail;

import com.lanvevio.base.mvp.BaseMvpView;

public interface IMovieDetailView extends BaseMvpView {
}
