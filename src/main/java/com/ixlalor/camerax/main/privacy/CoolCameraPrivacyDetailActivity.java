/*
 * Shows the bundled privacy page from the app assets in a WebView with JavaScript turned on, and a
 * spinner while a page loads. The WebViewClient shows the dialog when loading starts and hides it
 * on finish or error. On the first error it switches the cache mode and reloads the failing URL.
 * Back closes the screen with an exit animation, and onDestroy dismisses the dialog and tears down
 * the WebView.
 */
package com.ixlalor.camerax.main.privacy;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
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

public class CoolCameraPrivacyDetailActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Created lazily by the client on the first page start and reused for later loads.
     */
    private ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_privacy_detail);

            webView = findViewById(R.id.webview);

            if (Build.VERSION.SDK_INT >= 19) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setWebViewClient(webViewClient);
            webView.loadUrl("file:///android_asset/privacy.html");

            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            // If the layout or WebView setup throws, the screen closes instead of staying blank.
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
            overridePendingTransition(0, R.anim.activity_out);
            // Returning true consumes the back key, so only this finish and its exit animation
            // run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (webView != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {

        }
    }

    private WebViewClient webViewClient = new WebViewClient()
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // The spinner shows only while the cache mode is still LOAD_DEFAULT. After an error
            // has switched the mode, later loads show none.
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT)
            {
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(CoolCameraPrivacyDetailActivity.this);
                    loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    loadingDialog.setMessage("Loading...");
                    loadingDialog.setCancelable(true);
                }

                try {
                    // show can throw if the activity window is already gone, and that case is
                    // ignored.
                    loadingDialog.show();
                } catch (Exception e) {

                }

            }
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            if (loadingDialog != null)
            {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Retry the failed page from the cache
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT)
            {
                // Changing the mode makes the check above false from then on, so a second error
                // does not reload again and loading cannot loop.
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.loadUrl(failingUrl);
            }

            // Dismisses the spinner even when a reload has just been started, since onPageStarted
            // will not show it again under the new cache mode.
            if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                loadingDialog.dismiss();
            }
        }
    };

}
