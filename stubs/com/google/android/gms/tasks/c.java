// Stand-in for the short-named failure listener of Play services tasks (com.google.android.gms.tasks.c).
package com.google.android.gms.tasks;

public interface c {
    /** Called on the main thread with what made the task fail. */
    void a(Exception e);
}
