/*
 * Binds VrPanoMovieListActivity's view fields by resource id through ButterKnife's Utils. Clicks
 * on the back, search and menu icons go to the activity's onTitleBarClicked through
 * DebouncingOnClickListener. unbind nulls every bound field and detaches those three listeners. It
 * works once, and a second call throws IllegalStateException.
 */
package com.lanvevio.splayer.modules.vrpano;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.view.glview.panoview.PanoGLView;

public class VrPanoMovieListActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which makes a null target the signal that bindings were already cleared.
   */
  private VrPanoMovieListActivity target;

  /**
   * Each clickable view is kept in its own field so unbind can remove its listener after the
   * activity's fields have been nulled.
   */
  private View view2131296822;

  private View view2131297064;

  private View view2131297034;

  @UiThread
  public VrPanoMovieListActivity_ViewBinding(VrPanoMovieListActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VrPanoMovieListActivity_ViewBinding(final VrPanoMovieListActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls fail when the id is absent or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.glview = Utils.findRequiredViewAsType(source, R.id.glview, "field 'glview'", PanoGLView.class);
    target.idRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recycler_view, "field 'idRecyclerView'", RecyclerView.class);
    target.idPullToLoadLayout = Utils.findRequiredViewAsType(source, R.id.id_pull_to_load_layout, "field 'idPullToLoadLayout'", PullToLoadLayout.class);
    target.idLayoutState = Utils.findRequiredViewAsType(source, R.id.id_layout_state, "field 'idLayoutState'", StateLayout.class);
    view = Utils.findRequiredView(source, R.id.ico_back, "field 'icoBack' and method 'onTitleBarClicked'");
    target.icoBack = Utils.castView(view, R.id.ico_back, "field 'icoBack'", ImageView.class);
    view2131296822 = view;
    // The debouncing listener forwards one click to onTitleBarClicked, passing the clicked view so
    // the activity can tell the three icons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleBarClicked(p0);
      }
    });
    target.idTitle = Utils.findRequiredViewAsType(source, R.id.id_title, "field 'idTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_search, "field 'idSearch' and method 'onTitleBarClicked'");
    target.idSearch = Utils.castView(view, R.id.id_search, "field 'idSearch'", ImageView.class);
    view2131297064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleBarClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_menu, "field 'idMenu' and method 'onTitleBarClicked'");
    target.idMenu = Utils.castView(view, R.id.id_menu, "field 'idMenu'", ImageView.class);
    view2131297034 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleBarClicked(p0);
      }
    });
    target.idLayoutTitleBar = Utils.findRequiredViewAsType(source, R.id.id_layout_title_bar, "field 'idLayoutTitleBar'", RelativeLayout.class);
    target.idLayoutDetailContainer = Utils.findRequiredViewAsType(source, R.id.id_layout_detail_container, "field 'idLayoutDetailContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VrPanoMovieListActivity target = this.target;
    // Checked before anything is cleared, so a repeated unbind fails without touching the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.glview = null;
    target.idRecyclerView = null;
    target.idPullToLoadLayout = null;
    target.idLayoutState = null;
    target.icoBack = null;
    target.idTitle = null;
    target.idSearch = null;
    target.idMenu = null;
    target.idLayoutTitleBar = null;
    target.idLayoutDetailContainer = null;

    // Uses the kept view references because the activity's icon fields were already set to null
    // above.
    view2131296822.setOnClickListener(null);
    view2131296822 = null;
    view2131297064.setOnClickListener(null);
    view2131297064 = null;
    view2131297034.setOnClickListener(null);
    view2131297034 = null;
  }
}
