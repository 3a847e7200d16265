// Stand-in for a Play services task (com.google.android.gms.tasks): work that finishes later with
// a result or an exception. Listeners run on the main thread, also when added after it finished.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<OnSuccessListener> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    /** Adds a success listener. */
    public synchronized Task addOnSuccessListener(final OnSuccessListener listener) {
        if (!complete) {
            successListeners.add(listener);
        } else if (exception == null) {
            final Object value = result;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(value);
                }
            });
        }
        return this;
    }

    /** Adds a failure listener. */
    public synchronized Task addOnFailureListener(final OnFailureListener listener) {
        if (!complete) {
            failureListeners.add(listener);
        } else if (exception != null) {
            final Exception error = exception;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(error);
                }
            });
        }
        return this;
    }

    /** Finishes the task with a result. */
    public synchronized void setResult(Object result) {
        this.result = result;
        complete = true;
        for (OnSuccessListener listener : successListeners) {
            addOnSuccessListener(listener);
        }
        successListeners.clear();
        failureListeners.clear();
    }

    /** Finishes the task with a failure. */
    public synchronized void setException(Exception exception) {
        this.exception = exception;
        complete = true;
        for (OnFailureListener listener : failureListeners) {
            addOnFailureListener(listener);
        }
        successListeners.clear();
        failureListeners.clear();
    }
}
