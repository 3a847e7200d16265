/*
 * Shows the subscription details page from a bundled HTML asset in a WebView, with a spinner
 * dialog while it loads. The WebViewClient shows the dialog when a page starts in default cache
 * mode and dismisses it when the page finishes or fails. On a failure in default mode it switches
 * to cache-else-network and reloads the failing URL once. Back steps through WebView history
 * before closing, and onDestroy detaches and destroys the WebView.
 */
package com.ixlalor.camerax.main.billing;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlalor.camerax.R;
import com.umeng.analytics.MobclickAgent;

public class PrimeDetailActivity extends AppCompatActivity {
    /**
     * Created lazily on the first page start and reused for later pages.
     */
    private ProgressDialog progressDialog;
    private WebView webView;
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public final void onPageFinished(WebView webView, String url) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // The spinner appears only in LOAD_DEFAULT mode, so the cache-mode retry after an
            // error loads without it.
            if (webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(
                            PrimeDetailActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(true);
                }

                // Failures from show, for instance while the activity is finishing, are ignored.
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    // Do nothing.
                }
            }
        }

        @Override
        public final void onReceivedError(WebView webView, int errorCode,
                                          String description,
                                          String failingUrl) {
            // Switching the cache mode before reloading means a second error in the same WebView
            // will not reload again, so retries cannot loop.
            if (webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webView.loadUrl(failingUrl);
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while setting up the WebView closes the activity instead of leaving an empty
        // screen.
        try {
            setContentView(R.layout.activity_prime_detail);
            webView = (WebView) findViewById(R.id.webview);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setWebViewClient(webViewClient);
            webView.loadUrl("file:///android_asset/subcription.html");
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("PrimeDetailActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("PrimeDetailActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back returns to the previous page while history exists and closes the screen
            // otherwise; the event is consumed in both cases.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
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
