package com.peltetro.lululu.util;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast. It is a Toast, so callers may set a view, duration and gravity on it.
 */
public class ToastUtil extends Toast {
    public ToastUtil(Context context) {
        super(context);
    }

    public static ToastUtil makeText(Context context, CharSequence text, int duration) {
        ToastUtil toast = new ToastUtil(context);
        // Before the system drew text toasts itself, a text toast is a view of the platform's
        // toast layout; from then on the text alone is given.
        Toast base = Toast.makeText(context, text, duration);
        if (base.getView() != null) {
            toast.setView(base.getView());
        }
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    public static ToastUtil makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
