/*
 * Shows a paywall screen that offers a one-time purchase and a yearly subscription, and records
 * which of them the user owns. onCreate picks a layout by screen aspect ratio, creates a
 * BillingManager with this activity as its listener, and fills the yearly price line from a cached
 * preference or a fixed fallback. Taps on the purchase and try-for-free views start the matching
 * billing flow unless isPrimeUser is already set. handlePurchases sets that flag and writes
 * preferences, and queryYearlyPrice refreshes both the price label and the cached price. A local
 * "receiver_finish" broadcast can close the screen from elsewhere.
 */
package com.ixlalor.camerax.main.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.j;
import com.android.billingclient.api.l;
import com.blankj.utilcode.util.e;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.ui.CoolCameraMainActivity;
import com.peltetro.lululu.UI.MarqueeTextView;
import com.peltetro.lululu.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrimeActivity extends AppCompatActivity implements View.OnClickListener, BillingManager.BillingListener {
    private FrameLayout closeContainer;
    private TextView purchaseButton;
    private LinearLayout tryForFreeContainer;
    private MarqueeTextView yearlyPriceText;
    private TextView primeDetailText;
    private SpannableStringBuilder detailSpannable;
    private BillingManager billingManager;
    /**
     * Set to true only in handlePurchases and never reset here, so once any owned item is
     * reported, both purchase buttons just show a toast.
     */
    private boolean isPrimeUser;
    /**
     * Height divided by width in pixels, used only to choose the layout.
     */
    private float screenRatio;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the broadcast only closes this
     * screen while it exists.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("receiver_finish")) {
                PrimeActivity.this.finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        float screenWd = getResources().getDisplayMetrics().widthPixels * 1.0f;
        float screenHt = getResources().getDisplayMetrics().heightPixels * 1.0f;
        // For example, 1080x2220 gives about 2.06, which is above 1.9 and selects the tall layout;
        // 1080x1920 gives about 1.78 and selects the normal one.
        screenRatio = screenHt / screenWd;

        if (screenRatio > 1.9) {
            setContentView(R.layout.activity_prime_s8);
        } else {
            setContentView(R.layout.activity_prime);
        }

        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("receiver_finish");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, finishFilter);

        getWindow().setBackgroundDrawable(null);

        // Created before the views are looked up, so listener callbacks may arrive early;
        // queryYearlyPrice checks yearlyPriceText for null for that reason.
        billingManager = new BillingManager(this, this);
        closeContainer = findViewById(R.id.close);
        purchaseButton = (TextView) findViewById(R.id.purchase);
        tryForFreeContainer = (LinearLayout) findViewById(R.id.try_for_free);
        yearlyPriceText = findViewById(R.id.text6);
        // The cached price is written by queryYearlyPrice, so a first launch shows the fixed
        // fallback until a price query succeeds.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("prime_year_price",
                null) != null) {
            String display = "Subscribe yearly: " +
                    PreferenceManager.getDefaultSharedPreferences(this).getString("prime_year_price",
                            null) + "/year";
            yearlyPriceText.setText(display);
        } else {
            yearlyPriceText.setText("Subscribe yearly: $12/year");
        }

        primeDetailText = (TextView)findViewById(R.id.prime_detail);

        // Any failure here, such as a missing font asset or view, silently skips the remaining
        // typeface assignments, and the views keep their default fonts.
        try {
            TextView textView1 = (TextView) findViewById(R.id.text1);
            Typeface roboto_bold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
            textView1.setTypeface(roboto_bold);
            TextView textView2 = (TextView) findViewById(R.id.text2);
            textView2.setTypeface(roboto_bold);
            Typeface roboto_regular = Typeface.createFromAsset(getAssets(),
                    "fonts/Roboto-Regular.otf");
            TextView textView3 = (TextView) findViewById(R.id.text3);
            textView3.setTypeface(roboto_regular);
            TextView textView4 = (TextView) findViewById(R.id.text4);
            textView4.setTypeface(roboto_regular);
            TextView textView5 = (TextView) findViewById(R.id.text5);
            textView5.setTypeface(roboto_regular);
            TextView textView6 = (TextView) findViewById(R.id.text6);
            textView6.setTypeface(roboto_regular);
            TextView textView7 = (TextView) findViewById(R.id.text7);
            textView7.setTypeface(roboto_regular);
            purchaseButton.setTypeface(Typeface.createFromAsset(getAssets(),
                    "fonts/Roboto-Bold.ttf"));
        } catch (Exception e) {
            // Do nothing.
        }

        closeContainer.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        tryForFreeContainer.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("PrimeActivity");

        // Add span to prime detail text view.
        try {
            // The spannable is rebuilt on every resume, replacing the text set on the previous
            // one.
            final String priceDetailLink = getResources().getString(R.string.prime_detail_link);
            final String primeDetailStr = getResources().getString(R.string.prime_detail_text);
            detailSpannable = new SpannableStringBuilder(primeDetailStr);
            // The link is located by substring search; for a detail text "Read terms here" and a
            // link "terms", linkStart is 5 and linkEnd is 10. If the link text is absent, indexOf
            // gives -1, setSpan throws, and the catch leaves the view without the spans.
            final int linkStart = primeDetailStr.indexOf(priceDetailLink);
            final int linkEnd = linkStart + priceDetailLink.length();

            final ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public final void onClick(View view) {
                    Intent detailIntent = new Intent(PrimeActivity.this, PrimeDetailActivity.class);
                    PrimeActivity.this.startActivity(detailIntent);
                    overridePendingTransition(R.anim.activity_in, 0);
                }
            };
            detailSpannable.setSpan(clickSpan, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF1574FF);
            detailSpannable.setSpan(colorSpan, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            UnderlineSpan underlineSpan = new UnderlineSpan();
            detailSpannable.setSpan(underlineSpan, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan,
            // and the detail screen could not be opened.
            primeDetailText.setMovementMethod(LinkMovementMethod.getInstance());
            primeDetailText.setText(detailSpannable);
        } catch (Exception e) {
            // Do nothing
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("PrimeActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is initialised at declaration, so the receiver registered in onCreate is
        // always the one removed here.
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }
        // Nulling billingManager makes a later queryYearlyPrice call a no-op.
        if (billingManager != null) {
            billingManager.destroy();
            billingManager = null;
        }
        if (detailSpannable != null) {
            // Clearing the spans drops the ClickableSpan, which holds a reference to this
            // activity.
            detailSpannable.clearSpans();
            detailSpannable = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                // When the flag is set, closing opens the camera screen instead of simply
                // finishing. The flag is then cleared outside the try, so it resets even if the
                // launch throws.
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                        "is_show_prime_view", false)) {
                    try {
                        Intent cam = new Intent(PrimeActivity.this, CoolCameraMainActivity.class);
                        startActivity(cam);
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    } catch (Exception e) {
                        // Do nothing.
                    }
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(
                            "is_show_prime_view", false).apply();
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
                break;
            case R.id.purchase: {
                // The two buttons differ only in product id and type: "inapp" for the one-time
                // purchase and "subs" for the yearly subscription.
                if (isPrimeUser) {
                    ToastUtil.makeText(this, getResources().getString(
                            R.string.prime_user_toast), Toast.LENGTH_SHORT).show();
                } else {
                    String oneTimePaySkuId = "com.ixlalor.cam.onetimepay";
                    billingManager.initiatePurchaseFlow(oneTimePaySkuId, "inapp");
                }
            }
            break;
            case R.id.try_for_free: {
                if (isPrimeUser) {
                    ToastUtil.makeText(this, getResources().getString(
                            R.string.prime_user_toast), Toast.LENGTH_SHORT).show();
                } else {
                    String yearlyPaySkuId = "com.ixlalor.yearly.pro";
                    billingManager.initiatePurchaseFlow(yearlyPaySkuId, "subs");
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the close view is the only way the user leaves this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Listen to whether the user is prime user or not.
     *
     * @param purchases Yearly subscription or one time purchase.
     */
    @Override
    public final void handlePurchases(List<h> purchases) {
        // A null list is ignored. Every matching entry is handled, so a list holding both ids sets
        // both preferences. Entries with other ids change nothing.
        if (null != purchases) {
            for (int i = 0; i < purchases.size(); i++) {
                h purchase = purchases.get(i);
                // The yearly subscription sets is_prime_month, and the one-time purchase below
                // sets is_remove_ad. Neither preference is cleared anywhere in this code.
                if (TextUtils.equals(purchase.a(), "com.ixlalor.yearly.pro")) {
                    isPrimeUser = true;
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(
                            "is_prime_month", true).apply();
                    String subFile = getFilesDir().getAbsolutePath() + File.separator + "sub.txt";
                    // Passes a path under the app's files directory together with the current time
                    // in milliseconds as text.
                    e.a(subFile, String.valueOf(System.currentTimeMillis()));
                } else if (TextUtils.equals(purchase.a(), "com.ixlalor.cam.onetimepay")) {
                    isPrimeUser = true;
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(
                            "is_remove_ad", true).apply();
                    String payFile = getFilesDir().getAbsolutePath() + File.separator + "pay.txt";
                    e.a(payFile, "one_time_pay");
                }
            }
        }
    }

    /**
     * Query google play yearly price(not one-time payment).
     */
    @Override
    public final void queryYearlyPrice() {
        // Does nothing once onDestroy has released the billing manager.
        if (billingManager != null) {
            List<String> skuList = new ArrayList<>();
            skuList.add("com.ixlalor.yearly.pro");
            final String yearlySub = "com.ixlalor.yearly.pro";
            // Queries a single subscription id. The callback runs later, so it rechecks the label
            // before touching it.
            billingManager.executeServiceRequest(new SkuDetailsQuery(billingManager, skuList, "subs", new l() {
                @Override
                public final void a(@NonNull g skuDetailsResult, List<j> skuDetailsList) {
                    // Stops unless the result's a field is 0 and at least one entry came back.
                    if (skuDetailsResult.a != 0 || null == skuDetailsList || skuDetailsList.size() <= 0) {
                        return;
                    }
                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        j skuDetails = skuDetailsList.get(i);
                        String price = skuDetails.b.optString("price");
                        // Only the entry matching the yearly id updates the label and the cached
                        // price that onCreate reads on the next launch.
                        if (TextUtils.equals(yearlySub, skuDetails.a())) {
                            if (yearlyPriceText != null) {
                                String display = "Subscribe yearly: " + price + "/year";
                                yearlyPriceText.setText(display);
                            }
                            PreferenceManager.getDefaultSharedPreferences(PrimeActivity.this).edit().putString(
                                    "prime_year_price", price).apply();
                        }
                    }
                }
            }));
        }
    }
}
