/*
 * Assigns the activity's annotated view fields from views found by id in a source view, which
 * defaults to the window's decor view. Clicks on the action text are routed to active() through a
 * debouncing listener. Each required lookup throws when the id is absent or the view has the wrong
 * type, and names the field in its message. unbind clears the fields and the click listener and
 * may run only once.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.splayer.R;
import com.lanvevio.livebase.view.CustomTitlebar;

public class ExchangeCenterActivity_ViewBinding implements Unbinder {
  private ExchangeCenterActivity target;

  private View viewActive;

  @UiThread
  public ExchangeCenterActivity_ViewBinding(ExchangeCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExchangeCenterActivity_ViewBinding(final ExchangeCenterActivity target, View source) {
    this.target = target;

    View view;
    target.idTitleBar = Utils.findRequiredViewAsType(source, R.id.id_title_bar, "field 'idTitleBar'", CustomTitlebar.class);
    target.idTvDeadline = Utils.findRequiredViewAsType(source, R.id.id_tv_deadline, "field 'idTvDeadline'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_tv_active, "field 'idTvActive' and method 'active'");
    target.idTvActive = Utils.castView(view, R.id.id_tv_active, "field 'idTvActive'", TextView.class);
    // Kept so unbind can remove the click listener.
    viewActive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.active();
      }
    });
    target.idIvAd = Utils.findRequiredViewAsType(source, R.id.id_iv_ad, "field 'idIvAd'", CustomShapeImageView.class);
    target.idLayoutBannerAd = Utils.findRequiredViewAsType(source, R.id.id_layout_banner_ad, "field 'idLayoutBannerAd'", RelativeLayout.class);
    target.mParent = Utils.findRequiredViewAsType(source, R.id.id_layout_container, "field 'mParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeCenterActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTitleBar = null;
    target.idTvDeadline = null;
    target.idTvActive = null;
    target.idIvAd = null;
    target.idLayoutBannerAd = null;
    target.mParent = null;

    viewActive.setOnClickListener(null);
    viewActive = null;
  }
}
