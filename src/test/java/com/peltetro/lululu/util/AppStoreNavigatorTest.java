/*
 * Checks that, when only a browser can open the web store page, opening the store page for a
 * package starts a view of that page.
 */
package com.peltetro.lululu.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStoreNavigatorTest {
    @Test
    public void withoutStoreAppTheStorePageOpensInBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        String page = "https://play.google.com/store/apps/details?id=com.ixlalor.camerax";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "com.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // With this on, starting an intent that no activity resolves throws, so the only start
        // that can succeed is the page the browser was registered for.
        shadowOf(app).checkActivities(true);

        AppStoreNavigator.openStorePage(app, "com.ixlalor.camerax");

        assertEquals(page, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
