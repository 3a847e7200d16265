package com.ixlalor.camerax.main.ui;

import android.app.Dialog;
import android.view.View;

final class CoolCameraMainActivity$124 implements View.OnClickListener {
    final CoolCameraMainActivity activity;
    final Dialog val$permissionDialog;

    CoolCameraMainActivity$124(CoolCameraMainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.val$permissionDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Permissions are requested before the dialog is dismissed.
        this.activity.requestCameraAndStoragePermission();
        this.val$permissionDialog.dismiss();
    }
}
