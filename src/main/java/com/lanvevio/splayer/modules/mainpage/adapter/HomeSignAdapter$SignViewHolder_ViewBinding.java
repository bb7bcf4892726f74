/*
 * Binds the five views of one sign-in day item to the fields of HomeSignAdapter.SignViewHolder by
 * id, and clears them again on unbind. The constructor fills every field at once, and unbind may
 * run only once for each binding.
 */
package com.lanvevio.splayer.modules.mainpage.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvevio.splayer.R;

public class HomeSignAdapter$SignViewHolder_ViewBinding implements Unbinder {
  private HomeSignAdapter.SignViewHolder target;

  @UiThread
  public HomeSignAdapter$SignViewHolder_ViewBinding(HomeSignAdapter.SignViewHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given type. The quoted
    // field text only labels the error raised when a view is missing, so a layout that lacks any
    // of these ids fails here, when the item is bound.
    target.idIvPicBean = Utils.findRequiredViewAsType(source, R.id.id_iv_pic_bean, "field 'idIvPicBean'", ImageView.class);
    target.idTvBeanAddCount = Utils.findRequiredViewAsType(source, R.id.id_tv_bean_add_count, "field 'idTvBeanAddCount'", TextView.class);
    target.idTvDayCount = Utils.findRequiredViewAsType(source, R.id.id_tv_day_count, "field 'idTvDayCount'", TextView.class);
    target.idTvSignedPic = Utils.findRequiredViewAsType(source, R.id.id_tv_signed_pic, "field 'idTvSignedPic'", ImageView.class);
    target.idTvSignBtn = Utils.findRequiredViewAsType(source, R.id.id_tv_sign_btn, "field 'idTvSignBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSignAdapter.SignViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw instead of quietly nulling the
    // fields again.
    this.target = null;

    target.idIvPicBean = null;
    target.idTvBeanAddCount = null;
    target.idTvDayCount = null;
    target.idTvSignedPic = null;
    target.idTvSignBtn = null;
  }
}
