/*
 * Wires the four views of a YoukuViewHolder from its item layout into the holder's fields, and
 * clears them again on unbind. The constructor looks up each view by id and fails, naming the
 * field, if a view is missing or has the wrong type. unbind may run only once per binding.
 */
package com.lanvevio.splayer.modules.shortmovie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvevio.splayer.R;

public class YoukuShortMovieListAdapter$YoukuViewHolder_ViewBinding implements Unbinder
{
    private YoukuShortMovieListAdapter.YoukuViewHolder target;

    @UiThread
    public YoukuShortMovieListAdapter$YoukuViewHolder_ViewBinding(YoukuShortMovieListAdapter.YoukuViewHolder target, View source)
    {
        this.target = target;

        target.mPosterParent = Utils.findRequiredView(source, R.id.id_poster_parent, "field 'mPosterParent'");
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.id_video_view, "field 'mVideoView'", YoukuVideoView.class);
        target.mPoster = Utils.findRequiredViewAsType(source, R.id.id_poster, "field 'mPoster'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.id_title, "field 'mTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        YoukuShortMovieListAdapter.YoukuViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPosterParent = null;
        target.mVideoView = null;
        target.mPoster = null;
        target.mTitle = null;
    }
}
