package com.lanvevio.base.view.dialog;

import android.app.ProgressDialog;

/**
 * 进度对话框超时回调
 */
public interface OnTimeOutListener {
    /**
     * Called on the main thread when the dialog is still showing after its timeout; the dialog is
     * dismissed right after.
     */
    void onTimeOut(ProgressDialog progressDialog);
}
