// Stand-in for the short-named app-context helper of com.blankj:utilcode (served as Utils);
// hands on to the real Utils.
package com.blankj.utilcode.util;

import android.app.Application;

public final class b {

    /** The running Application. */
    public static Application a() {
        return Utils.getApp();
    }
}
