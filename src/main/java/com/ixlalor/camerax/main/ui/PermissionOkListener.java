/*
 * Click handler for the permission dialog's confirm button: it asks the activity to request camera
 * and storage permission, then closes the dialog it was built with.
 */
package com.ixlalor.camerax.main.ui;

import android.app.Dialog;
import android.view.View;

final class PermissionOkListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;
    final Dialog permissionDialog;

    PermissionOkListener(CoolCameraMainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.permissionDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Permissions are requested before the dialog is dismissed.
        this.activity.requestCameraAndStoragePermission();
        this.permissionDialog.dismiss();
    }
}
