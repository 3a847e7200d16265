/*
 * Dismisses the filter tip dialog when its OK layout is clicked. It keeps the FilterClickListener
 * that built it and the dialog to close.
 */
package com.ixlalor.camerax.main.ui;

import android.app.Dialog;
import android.view.View;

final class FilterTipDismissListener implements View.OnClickListener {
    final FilterClickListener parent;
    private final Dialog dialog;

    FilterTipDismissListener(FilterClickListener filterClickListener, Dialog dialog) {
        this.parent = filterClickListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
