/*
 * Binds the activity's annotated view fields by resource ID and attaches debounced click listeners
 * that call onSearch and onBack. unbind later clears those fields and listeners, and it may run
 * only once per binding.
 */
package com.lanvevio.splayer.modules.shortmovie;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.splayer.R;

public class YoukuShortMovieListActivity_ViewBinding implements Unbinder {
  private YoukuShortMovieListActivity target;

  /**
   * Holds the search view so that unbind can detach its click listener.
   */
  private View view2131297064;

  /**
   * Holds the back view so that unbind can detach its click listener.
   */
  private View view2131296822;

  @UiThread
  public YoukuShortMovieListActivity_ViewBinding(YoukuShortMovieListActivity target) {
    // When no root view is given, IDs are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YoukuShortMovieListActivity_ViewBinding(final YoukuShortMovieListActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.movie_list_recycleview, "field 'mRecyclerView'", RecyclerView.class);
    target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStateLayout'", StateLayout.class);
    target.mPullToLoadLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_load_layout, "field 'mPullToLoadLayout'", PullToLoadLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.id_title, "field 'mTitle'", TextView.class);
    target.mMenu = Utils.findRequiredView(source, R.id.id_menu, "field 'mMenu'");
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
    // The search view fills the mSearch field and also receives the onSearch click listener.
    view = Utils.findRequiredView(source, R.id.id_search, "field 'mSearch' and method 'onSearch'");
    target.mSearch = view;
    view2131297064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.ico_back, "method 'onBack'");
    view2131296822 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    YoukuShortMovieListActivity target = this.target;
    // A second unbind throws, because the target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mStateLayout = null;
    target.mPullToLoadLayout = null;
    target.mTitle = null;
    target.mMenu = null;
    target.mLine = null;
    target.mSearch = null;

    // Listeners are removed so the views no longer call back into the finished activity.
    view2131297064.setOnClickListener(null);
    view2131297064 = null;
    view2131296822.setOnClickListener(null);
    view2131296822 = null;
  }
}
