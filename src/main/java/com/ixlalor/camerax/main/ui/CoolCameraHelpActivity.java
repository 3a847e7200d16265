/*
 * Shows one of two bundled HTML pages in a WebView, chosen by the start intent, with an optional
 * title above it. Building the screen is wrapped so that any failure just closes it, back closes
 * it with an exit animation, and the WebView is detached and destroyed when the screen goes. The
 * analytics session follows resume and pause.
 */
package com.ixlalor.camerax.main.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlalor.camerax.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Help pages in a WebView. Extra switch_webview_select picks the page (205 privacy policy, 206 terms
 * of service); extra show_or_hide_title 101 shows the page's title above it.
 */
public class CoolCameraHelpActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_help);

            // Any value other than 206, including a missing extra, loads the privacy page.
            boolean isTerms = getIntent().getIntExtra("switch_webview_select", 205) == 206;
            TextView titleText = findViewById(R.id.help_title);
            if (getIntent().getIntExtra("show_or_hide_title", 0) == 101) {
                titleText.setText(isTerms ? R.string.teams_service_text : R.string.privacy_policy_text);
            } else {
                // Without 101 the title takes no space at all instead of showing blank.
                titleText.setVisibility(View.GONE);
            }

            webView = findViewById(R.id.webview);
            // With a client set, links inside the page load in this WebView.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(isTerms ? "file:///android_asset/terms.html" : "file:///android_asset/privacy.html");

            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Only the exit animation runs; 0 means none for the screen shown next.
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The view is detached from its parent before destroy; it is set to null so a second
            // call skips the teardown, and any error during teardown is ignored.
            if (webView != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            // Do nothing.
        }
    }
}
