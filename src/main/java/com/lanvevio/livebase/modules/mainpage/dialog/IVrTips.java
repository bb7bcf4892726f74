/*
 * Callback that VrTipsDialog's OK button invokes after dismissing the dialog.
 */
package com.lanvevio.livebase.modules.mainpage.dialog;

public interface IVrTips {

    void onConfirm();
}
