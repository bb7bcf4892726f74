/*
 * Holds a public tip TextView field that stays null until assigned.
 */
package com.lanvevio.ibobobase.view.statelayout.holder;

import android.widget.TextView;

public  class BaseHolder {
  public TextView tvTip;
}
