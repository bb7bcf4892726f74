/*
 * UI fragment contract that can reload its data and react to an edit click.
 */
package com.lanvevio.splayer.modules.movie.presenter.mvoiedetail;

public interface IMovieDetailFragmentUIInterface extends ICommonFragmentInterface {
    void reloadData();
    void onEditClick();
}
