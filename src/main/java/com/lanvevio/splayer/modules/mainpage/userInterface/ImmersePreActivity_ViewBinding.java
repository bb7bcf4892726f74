/*
 * Binds the activity's view fields and click handlers from the layout and undoes them on unbind.
 * The constructor looks up each required view by id and stores it on the target. It also connects
 * the exit, enter and settings views to the matching activity methods through debouncing
 * listeners. unbind sets every bound field to null, detaches the three listeners, and may run only
 * once.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.view.viewpagercopy.ViewPagerCopy;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.view.glview.panoview.PanoGLView;

public class ImmersePreActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it becomes null after unbind, which is how a second unbind is detected.
   */
  private ImmersePreActivity target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View exitView;
  private View enterUnityView;
  private View settingView;

  @UiThread
  public ImmersePreActivity_ViewBinding(ImmersePreActivity target) {
    // Binds against the window's decor view, so it has to run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImmersePreActivity_ViewBinding(final ImmersePreActivity target, View source) {
    this.target = target;

    View view;
    target.panoGLView = Utils.findRequiredViewAsType(source, R.id.id_pano_glview, "field 'panoGLView'", PanoGLView.class);
    // Each lookup throws if a required id is missing from the layout; the description string names
    // the field and method for that error.
    view = Utils.findRequiredView(source, R.id.id_iv_exit, "field 'idIvExit' and method 'exit'");
    target.idIvExit = Utils.castView(view, R.id.id_iv_exit, "field 'idIvExit'", ImageView.class);
    exitView = view;
    // The debouncing listener drops rapid repeat taps before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.exit();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_tv_enter_immerse, "field 'idTvEnterImmerse' and method 'enterUnity'");
    target.idTvEnterImmerse = Utils.castView(view, R.id.id_tv_enter_immerse, "field 'idTvEnterImmerse'", TextView.class);
    enterUnityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.enterUnity();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_iv_immerse_setting, "field 'idIvImmerseSetting' and method 'enterImmerseSetting'");
    target.idIvImmerseSetting = Utils.castView(view, R.id.id_iv_immerse_setting, "field 'idIvImmerseSetting'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.enterImmerseSetting();
      }
    });
    target.idLayoutBottomInfobar = Utils.findRequiredViewAsType(source, R.id.id_layout_bottom_infobar, "field 'idLayoutBottomInfobar'", RelativeLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_vp_gallery, "field 'mViewPager'", ViewPagerCopy.class);
    target.mPagerContainer = Utils.findRequiredView(source, R.id.id_layout_pager_container, "field 'mPagerContainer'");
    target.mLayoutAd = Utils.findRequiredView(source, R.id.id_layout_ad, "field 'mLayoutAd'");
    target.mIvAd = Utils.findRequiredViewAsType(source, R.id.id_iv_ad, "field 'mIvAd'", CustomShapeImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImmersePreActivity target = this.target;
    // A second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.panoGLView = null;
    target.idIvExit = null;
    target.idTvEnterImmerse = null;
    target.idIvImmerseSetting = null;
    target.idLayoutBottomInfobar = null;
    target.mViewPager = null;
    target.mPagerContainer = null;
    target.mLayoutAd = null;
    target.mIvAd = null;

    // The listeners are removed so these views no longer call into the activity.
    exitView.setOnClickListener(null);
    exitView = null;
    enterUnityView.setOnClickListener(null);
    enterUnityView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
