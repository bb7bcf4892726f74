/*
 * Connects HomeSignDialog's annotated fields to the views in its layout, routes two of those views
 * to its click methods, and lets unbind undo both. The one-argument constructor searches the
 * dialog window's decor view, so the dialog's content view must already be set. Each lookup fails
 * with the quoted field description when the id is absent or the view has the wrong type. Clicks
 * on the close icon and the exchange area pass through DebouncingOnClickListener to closeDialog
 * and toExchange.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.splayer.R;

public class HomeSignDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private HomeSignDialog target;

  /**
   * Kept so unbind can remove the close icon's listener after the target's fields are cleared.
   */
  private View view2131296916;

  /**
   * Holds the exchange area for the same listener removal.
   */
  private View view2131296968;

  @UiThread
  public HomeSignDialog_ViewBinding(HomeSignDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeSignDialog_ViewBinding(final HomeSignDialog target, View source) {
    this.target = target;

    View view;
    // The view is looked up untyped first because it is needed both for the field and for
    // attaching the listener.
    view = Utils.findRequiredView(source, R.id.id_iv_close, "field 'idIvClose' and method 'closeDialog'");
    target.idIvClose = Utils.castView(view, R.id.id_iv_close, "field 'idIvClose'", ImageView.class);
    view2131296916 = view;
    // Debouncing filters rapid repeated taps so one gesture does not run closeDialog several
    // times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
    // findRequiredViewAsType combines the lookup and the cast for views that need no listener.
    target.idIvPoster = Utils.findRequiredViewAsType(source, R.id.id_iv_poster, "field 'idIvPoster'", CustomShapeImageView.class);
    target.idTvDate = Utils.findRequiredViewAsType(source, R.id.id_tv_date, "field 'idTvDate'", TextView.class);
    target.idTvMonth = Utils.findRequiredViewAsType(source, R.id.id_tv_month, "field 'idTvMonth'", TextView.class);
    target.idLayoutDate = Utils.findRequiredViewAsType(source, R.id.id_layout_date, "field 'idLayoutDate'", LinearLayout.class);
    target.idTvSignHint = Utils.findRequiredViewAsType(source, R.id.id_tv_sign_hint, "field 'idTvSignHint'", TextView.class);
    target.idTvSignLastDays = Utils.findRequiredViewAsType(source, R.id.id_tv_sign_last_days, "field 'idTvSignLastDays'", TextView.class);
    target.idLayoutTop = Utils.findRequiredViewAsType(source, R.id.id_layout_top, "field 'idLayoutTop'", RelativeLayout.class);
    target.tvMyBeanCount = Utils.findRequiredViewAsType(source, R.id.tv_my_bean_count, "field 'tvMyBeanCount'", TextView.class);
    target.idTvExchange = Utils.findRequiredViewAsType(source, R.id.id_tv_exchange, "field 'idTvExchange'", TextView.class);
    target.idLayoutTitle = Utils.findRequiredViewAsType(source, R.id.id_layout_title, "field 'idLayoutTitle'", LinearLayout.class);
    target.idLayoutBottom = Utils.findRequiredViewAsType(source, R.id.id_layout_bottom, "field 'idLayoutBottom'", RelativeLayout.class);
    target.idRvSign = Utils.findRequiredViewAsType(source, R.id.id_rv_sign, "field 'idRvSign'", RecyclerView.class);
    target.idTvRule = Utils.findRequiredViewAsType(source, R.id.id_tv_rule, "field 'idTvRule'", TextView.class);
    target.idTvSignRule = Utils.findRequiredViewAsType(source, R.id.id_tv_sign_rule, "field 'idTvSignRule'", TextView.class);
    target.idTvTitle = Utils.findRequiredViewAsType(source, R.id.id_tv_title, "field 'idTvTitle'", TextView.class);
    target.idIvAd = Utils.findRequiredViewAsType(source, R.id.id_iv_ad, "field 'idIvAd'", CustomShapeImageView.class);
    target.idLayoutBannerAd = Utils.findRequiredViewAsType(source, R.id.id_layout_banner_ad, "field 'idLayoutBannerAd'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.id_layout_exchange, "field 'idLayoutExchange' and method 'toExchange'");
    // The exchange field is a plain View, so no cast is needed.
    target.idLayoutExchange = view;
    view2131296968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toExchange();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSignDialog target = this.target;
    // A second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the dialog's references to its views.
    target.idIvClose = null;
    target.idIvPoster = null;
    target.idTvDate = null;
    target.idTvMonth = null;
    target.idLayoutDate = null;
    target.idTvSignHint = null;
    target.idTvSignLastDays = null;
    target.idLayoutTop = null;
    target.tvMyBeanCount = null;
    target.idTvExchange = null;
    target.idLayoutTitle = null;
    target.idLayoutBottom = null;
    target.idRvSign = null;
    target.idTvRule = null;
    target.idTvSignRule = null;
    target.idTvTitle = null;
    target.idIvAd = null;
    target.idLayoutBannerAd = null;
    target.idLayoutExchange = null;

    // Removing the listeners breaks the link from the views back to the target held by the
    // anonymous listeners.
    view2131296916.setOnClickListener(null);
    view2131296916 = null;
    view2131296968.setOnClickListener(null);
    view2131296968 = null;
  }
}
