// Stand-in for the success listener of Play services tasks (com.google.android.gms.tasks.OnSuccessListener).
package com.google.android.gms.tasks;

public interface OnSuccessListener {
    /** Called on the main thread with the task's result. */
    void onSuccess(Object result);
}
