// Stand-in for the short-named success listener of Play services tasks (com.google.android.gms.tasks.d).
package com.google.android.gms.tasks;

public interface d {
    /** Called on the main thread with the task's result. */
    void a(Object result);
}
