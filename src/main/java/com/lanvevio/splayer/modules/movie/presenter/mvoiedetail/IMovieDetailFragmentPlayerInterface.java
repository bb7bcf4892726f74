/*
 * Adds play and pause, a movie entity handoff and new-intent delivery to the player fragment
 * contract.
 */
package com.lanvevio.splayer.modules.movie.presenter.mvoiedetail;

import android.content.Intent;

import com.lanvevio.ientitybase.entity.RecommendEntity;

public interface IMovieDetailFragmentPlayerInterface extends ICommonFragmentPlayerInterface {
    void statPlay();

    void statPause();

    void setMovieInfo(RecommendEntity movieInfo);

    void onNewIntent(Intent intent);
}
