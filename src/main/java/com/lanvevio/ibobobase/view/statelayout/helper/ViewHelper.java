/*
 * Looks up the tip TextView or the ImageView inside a state view. It reads the holder stored in
 * that view's tag and uses an int code to name which state layout the view is. The code decides
 * which holder class the tag is cast to. If the tag holds a different holder, the cast throws
 * ClassCastException. If the tag is null, reading its field throws NullPointerException.
 */
package com.lanvevio.ibobobase.view.statelayout.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.ibobobase.view.statelayout.holder.EmptyViewHolder;
import com.lanvevio.ibobobase.view.statelayout.holder.ErrorViewHolder;
import com.lanvevio.ibobobase.view.statelayout.holder.LoadingViewHolder;
import com.lanvevio.ibobobase.view.statelayout.holder.NoNetworkViewHolder;
import com.lanvevio.ibobobase.view.statelayout.holder.TimeOutViewHolder;

/**
 * desc:viewhlper辅助类，方便提取srlayout上的每个view
 */
public class ViewHelper  {
  /**
   * Codes 1 to 5 pick the holder type. Any other value makes both lookups return null.
   */
  public static final int ERROR = 0x01;
  public static final int EMPTY = 0x02;
  public static final int TIMEOUT = 0x03;
  public static final int NOT_NETWORK = 0x04;
  public static final int LOADING = 0x05;

  /**
   * 获取mTvTip
   */
  public TextView getTvTip(int layout, View view) {
    switch (layout) {
    case ViewHelper.ERROR:
      ErrorViewHolder error = (ErrorViewHolder) view.getTag();

      return error.tvTip;
    case ViewHelper.EMPTY:
      EmptyViewHolder empty = (EmptyViewHolder) view.getTag();

      return empty.tvTip;
    case ViewHelper.TIMEOUT:
      TimeOutViewHolder timeOut = (TimeOutViewHolder) view.getTag();


      return timeOut.tvTip;
    case ViewHelper.NOT_NETWORK:
      NoNetworkViewHolder noNetwork = (NoNetworkViewHolder) view.getTag();

      return noNetwork.tvTip;
    case ViewHelper.LOADING:
      LoadingViewHolder loading = (LoadingViewHolder) view.getTag();

      return loading.tvTip;
    default:
      break;
    }

    return null;
  }

  public ImageView getImg(int layout, View view) {
    switch (layout) {
    case ViewHelper.ERROR:
      ErrorViewHolder error = (ErrorViewHolder) view.getTag();

      return error.ivImg;
    case ViewHelper.EMPTY:
      EmptyViewHolder empty = (EmptyViewHolder) view.getTag();

      return empty.ivImg;
    case ViewHelper.TIMEOUT:
      TimeOutViewHolder timeOut = (TimeOutViewHolder) view.getTag();

      return timeOut.ivImg;
    case ViewHelper.NOT_NETWORK:
      NoNetworkViewHolder noNetwork = (NoNetworkViewHolder) view.getTag();

      return noNetwork.ivImg;
    // LOADING falls through to default and returns null, so image lookups exist only for ERROR,
    // EMPTY, TIMEOUT and NOT_NETWORK.
    case ViewHelper.LOADING:
    default:
      break;
    }

    return null;
  }
}
