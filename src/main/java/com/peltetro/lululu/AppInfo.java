package com.peltetro.lululu;

import android.graphics.drawable.Drawable;

/**
 * One installed app, as listed by ShareAppsQuery.getInstalledApps.
 */
public class AppInfo {
    public Drawable icon;
    public String label;
    public String packageName;
}
