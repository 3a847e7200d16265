// Stand-in for the failure listener of Play services tasks (com.google.android.gms.tasks.OnFailureListener).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    /** Called on the main thread with what made the task fail. */
    void onFailure(Exception e);
}
