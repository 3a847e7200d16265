/*
 * Covers the privacy screen's two paths. A tap on the start button opens the main camera activity
 * and stores IsFirstRunWelcome as false in the AppStartFirstActions preferences; after that, a
 * fresh privacy activity opens the camera and finishes by itself. The second test clicks each of
 * the two clickable spans in the privacy text, starts the help activity with the resulting intent,
 * and checks that the help title and loaded page match the span in order.
 */
package com.ixlalor.camerax.main.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.ui.CoolCameraHelpActivity;
import com.ixlalor.camerax.main.ui.CoolCameraMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CoolCameraPrivacyActivityTest {
    @Test
    public void startOpensCameraAndEndsFirstRun() {
        CoolCameraPrivacyActivity activity = Robolectric.buildActivity(CoolCameraPrivacyActivity.class).setup().get();
        activity.findViewById(R.id.privacy_start).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CoolCameraMainActivity.class.getName(), next.getComponent().getClassName());
        // The default true makes a missing key fail the check, so the flag must actually have been
        // written.
        assertFalse(activity.getSharedPreferences("AppStartFirstActions", 0).getBoolean("IsFirstRunWelcome", true));

        // A second start goes straight to the camera.
        CoolCameraPrivacyActivity again = Robolectric.buildActivity(CoolCameraPrivacyActivity.class).setup().get();
        assertEquals(CoolCameraMainActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirHelpPages() {
        CoolCameraPrivacyActivity activity = Robolectric.buildActivity(CoolCameraPrivacyActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.privacy_text);
        Spanned spanned = (Spanned) text.getText();
        // Entries follow span order, each the help title joined by a colon to the page its WebView
        // must load.
        String[] expected = {"Terms of Service:file:///android_asset/terms.html", "Privacy Policy:file:///android_asset/privacy.html"};
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(text);
            Intent help = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(CoolCameraHelpActivity.class.getName(), help.getComponent().getClassName());
            // The 0 default makes a missing extra fail, so the intent must carry 101 itself.
            assertEquals(101, help.getIntExtra("show_or_hide_title", 0));
            CoolCameraHelpActivity page = Robolectric.buildActivity(CoolCameraHelpActivity.class, help).setup().get();
            String title = ((TextView) page.findViewById(R.id.help_title)).getText().toString();
            String url = Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            assertEquals(expected[i], title + ":" + url);
            // The span must cover exactly the title text the help screen shows, which ties each
            // link's label to its page.
            assertEquals(title, spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString());
        }
    }
}
