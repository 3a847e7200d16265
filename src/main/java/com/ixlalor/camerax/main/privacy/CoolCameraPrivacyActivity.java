/*
 * Shows a first-run terms and privacy screen, then sends the user on to either the purchase screen
 * or the main camera screen. onCreate picks a layout by screen aspect ratio and reads the
 * IsFirstRunWelcome flag. On first run it wires a start button and two clickable links in the
 * detail text; otherwise it routes at once without showing anything. Routing reads the default
 * SharedPreferences flags is_remove_ad, is_prime_month and is_show_prime_view, and
 * onPurchasesUpdated can set the first two from billing results. Any failure in onCreate falls
 * back to the same routing.
 */
package com.ixlalor.camerax.main.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.h;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.billing.BillingManager;
import com.ixlalor.camerax.main.billing.PrimeActivity;
import com.ixlalor.camerax.main.ui.CoolCameraHelpActivity;
import com.ixlalor.camerax.main.ui.CoolCameraMainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Registers itself as the BillingManager listener, so purchases reported while this screen is open
 * set the ad and subscription flags that the routing reads.
 */
public class CoolCameraPrivacyActivity extends AppCompatActivity implements BillingManager.BillingListener {
    /**
     * Created in onCreate and released in onDestroy. It is null before creation and after
     * teardown.
     */
    private BillingManager billingManager;

    private TextView startButton;
    private TextView privacyText;
    /**
     * Built only on the first-run path and kept so onResume can set it on the TextView again. It
     * stays null when the screen routes straight on.
     */
    private SpannableStringBuilder privacySpannable;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Dropping the saved fragment state before super.onCreate reads the bundle keeps the
            // support library from recreating fragments left by an earlier instance.
            if (savedInstanceState != null) {
                savedInstanceState.remove("android:support:fragments");
            }

            super.onCreate(savedInstanceState);

            billingManager = new BillingManager(this, this);

            // Resets is_show_prime_view on every creation, so the PrimeActivity branches below are
            // taken only if that flag becomes true again before routing reads it.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_show_prime_view", false).apply();

            float screenWidth = getResources().getDisplayMetrics().widthPixels * 1.0f;
            float screenHeight = getResources().getDisplayMetrics().heightPixels * 1.0f;
            // Height over width as a float. For example, 2220 / 1080 ≈ 2.06, which picks the tall
            // layout, while 1920 / 1080 ≈ 1.78 picks the standard one.
            float ratio = screenHeight / screenWidth;
            if (ratio > 1.9D) {
                setContentView(R.layout.activity_privacy_s8);
            } else {
                setContentView(R.layout.activity_privacy);
            }

            MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
            // Uses its own preferences file, not the default one that holds the purchase flags.
            SharedPreferences sharedPrefs = getSharedPreferences("AppStartFirstActions", Context.MODE_PRIVATE);
            // Defaults to true, so a fresh install or cleared data shows this screen. Only
            // setFirstRunWelcomeDone turns it off.
            boolean isFirstRunWelcome = sharedPrefs.getBoolean("IsFirstRunWelcome", true);
            if (isFirstRunWelcome) {
                privacyText  = findViewById(R.id.privacy_text);
                startButton = findViewById(R.id.privacy_start);
                //点击按钮
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Routing rule, repeated in three other places: with neither the
                            // one-time purchase nor the subscription flag set, go to PrimeActivity
                            // if is_show_prime_view is true, otherwise to the main screen; with
                            // either flag set, go straight to the main screen.
                            if (!PreferenceManager.getDefaultSharedPreferences(CoolCameraPrivacyActivity.this).getBoolean("is_remove_ad", false)
                                    && !PreferenceManager.getDefaultSharedPreferences(CoolCameraPrivacyActivity.this).getBoolean("is_prime_month", false)
                            ){
                                if (PreferenceManager.getDefaultSharedPreferences(CoolCameraPrivacyActivity.this).getBoolean("is_show_prime_view", false)) {
                                    Intent activityIntent = new Intent(CoolCameraPrivacyActivity.this, PrimeActivity.class);
                                    startActivity(activityIntent);
                                    // finish comes before overridePendingTransition so the fade-in
                                    // applies to this exit and start pair.
                                    finish();
                                    overridePendingTransition(R.anim.fast_faded_in, 0);
                                    // The first-run flag is cleared only when the user taps start.
                                    // Leaving the screen any other way shows it again on the next
                                    // launch.
                                    setFirstRunWelcomeDone(CoolCameraPrivacyActivity.this);
                                } else {
                                    Intent activityIntent = new Intent(CoolCameraPrivacyActivity.this, CoolCameraMainActivity.class);
                                    startActivity(activityIntent);
                                    finish();
                                    overridePendingTransition(R.anim.fast_faded_in, 0);
                                    setFirstRunWelcomeDone(CoolCameraPrivacyActivity.this);
                                }
                            }else{
                                Intent activityIntent = new Intent(CoolCameraPrivacyActivity.this, CoolCameraMainActivity.class);
                                startActivity(activityIntent);
                                finish();
                                overridePendingTransition(R.anim.fast_faded_in, 0);
                                setFirstRunWelcomeDone(CoolCameraPrivacyActivity.this);
                            }
                        } catch (Exception e) {

                        }
                    }
                });

                //link
                try{
                    String termsText = getResources().getString(R.string.teams_service_text);
                    String policyText = getResources().getString(R.string.privacy_policy_text);
                    String detailText = getResources().getString(R.string.teams_service_detail);
                    privacySpannable = new SpannableStringBuilder(detailText);
                    // indexOf gives the first occurrence of the link text inside the detail text.
                    // With detail "Read Terms and Privacy" and terms "Terms", start is 5 and end
                    // is 10. If the link text is absent, start is -1 and setSpan throws, which the
                    // outer catch turns into routing on.
                    int termsStart = detailText.indexOf(termsText);
                    int termsEnd = termsStart + termsText.length();
                    //设置部分文字点击事件
                    ClickableSpan termsClickSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(CoolCameraPrivacyActivity.this, CoolCameraHelpActivity.class);
                            // Both links open the same help screen. Only switch_webview_select
                            // differs: 206 here and 205 for the policy link.
                            intent.putExtra("show_or_hide_title",101);
                            intent.putExtra("switch_webview_select",206);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, 0);
                        }
                    };
                    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span, so
                    // the link covers exactly the matched words.
                    privacySpannable.setSpan(termsClickSpan, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //改变特定字体的颜色
                    ForegroundColorSpan termsColorSpan = new ForegroundColorSpan(0xff15f6fe);
                    privacySpannable.setSpan(termsColorSpan, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //常见的设置下划线
                    UnderlineSpan termsUnderlineSpan = new UnderlineSpan();
                    privacySpannable.setSpan(termsUnderlineSpan, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Same lookup as for the terms link, with the same requirement that the policy
                    // text appears in the detail text.
                    int policyStart = detailText.indexOf(policyText);
                    int policyEnd = policyStart + policyText.length();
                    //设置部分文字点击事件
                    ClickableSpan policyClickSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(CoolCameraPrivacyActivity.this, CoolCameraHelpActivity.class);
                            intent.putExtra("show_or_hide_title",101);
                            intent.putExtra("switch_webview_select",205);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, 0);
                        }
                    };
                    privacySpannable.setSpan(policyClickSpan, policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //改变特定字体的颜色
                    ForegroundColorSpan policyColorSpan = new ForegroundColorSpan(0xff15f6fe);
                    privacySpannable.setSpan(policyColorSpan, policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //常见的设置下划线
                    UnderlineSpan policyUnderlineSpan = new UnderlineSpan();
                    privacySpannable.setSpan(policyUnderlineSpan, policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.
                    // The links would be drawn but would do nothing.
                    privacyText.setMovementMethod(LinkMovementMethod.getInstance());
                    privacyText.setText(privacySpannable);
                } catch (Resources.NotFoundException e) {
                }

            } else {
                // Not the first run: nothing is shown and the user is routed at once, with no
                // transition animation and no change to the first-run flag.
                try {
                    if (!PreferenceManager.getDefaultSharedPreferences(CoolCameraPrivacyActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(CoolCameraPrivacyActivity.this).getBoolean("is_prime_month", false)
                    ){
                        if (PreferenceManager.getDefaultSharedPreferences(CoolCameraPrivacyActivity.this).getBoolean("is_show_prime_view", false)) {
                            Intent activityIntent = new Intent(CoolCameraPrivacyActivity.this, PrimeActivity.class);
                            startActivity(activityIntent);
                            finish();
                        } else {
                            Intent activityIntent = new Intent(CoolCameraPrivacyActivity.this, CoolCameraMainActivity.class);
                            startActivity(activityIntent);
                            finish();
                        }
                    }else{
                        Intent activityIntent = new Intent(CoolCameraPrivacyActivity.this, CoolCameraMainActivity.class);
                        startActivity(activityIntent);
                        finish();
                    }
                } catch (Exception e) {

                }
            }

            // Removes the window background, so only the layout draws behind the content.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            // Any exception during setup skips the screen and applies the same routing, so the
            // user is not left on a half-built page.
            try {
                if (!PreferenceManager.getDefaultSharedPreferences(CoolCameraPrivacyActivity.this).getBoolean("is_remove_ad", false)
                        && !PreferenceManager.getDefaultSharedPreferences(CoolCameraPrivacyActivity.this).getBoolean("is_prime_month", false)
                ){
                    if (PreferenceManager.getDefaultSharedPreferences(CoolCameraPrivacyActivity.this).getBoolean("is_show_prime_view", false)) {
                        Intent activityIntent = new Intent(CoolCameraPrivacyActivity.this, PrimeActivity.class);
                        startActivity(activityIntent);
                        finish();
                    } else {
                        Intent activityIntent = new Intent(CoolCameraPrivacyActivity.this, CoolCameraMainActivity.class);
                        startActivity(activityIntent);
                        finish();
                    }
                }else{
                    Intent activityIntent = new Intent(CoolCameraPrivacyActivity.this, CoolCameraMainActivity.class);
                    startActivity(activityIntent);
                    finish();
                }
            } catch (Exception e2) {

            }
        } catch (Error error2) {
            // Errors thrown during setup get the same fallback routing as exceptions.
            try {
                if (!PreferenceManager.getDefaultSharedPreferences(CoolCameraPrivacyActivity.this).getBoolean("is_remove_ad", false)
                        && !PreferenceManager.getDefaultSharedPreferences(CoolCameraPrivacyActivity.this).getBoolean("is_prime_month", false)
                ){
                    if (PreferenceManager.getDefaultSharedPreferences(CoolCameraPrivacyActivity.this).getBoolean("is_show_prime_view", false)) {
                        Intent activityIntent = new Intent(CoolCameraPrivacyActivity.this, PrimeActivity.class);
                        startActivity(activityIntent);
                        finish();
                    } else {
                        Intent activityIntent = new Intent(CoolCameraPrivacyActivity.this, CoolCameraMainActivity.class);
                        startActivity(activityIntent);
                        finish();
                    }
                }else{
                    Intent activityIntent = new Intent(CoolCameraPrivacyActivity.this, CoolCameraMainActivity.class);
                    startActivity(activityIntent);
                    finish();
                }
            } catch (Exception e2) {

            }
        }
    }

    /**
     * Static so any screen can mark the welcome as done with its own Context. apply writes in the
     * background, but later reads in the same process already see false.
     */
    public static void setFirstRunWelcomeDone(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("AppStartFirstActions", Context.MODE_PRIVATE);
        sharedPrefs.edit().putBoolean("IsFirstRunWelcome", false).apply();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            MobclickAgent.onResume(this);
            //友盟
            MobclickAgent.onPageStart("CoolCameraPrivacyActivity");
            // privacyText is only looked up on the first-run path, so this guard skips the
            // direct-routing case. Setting the text and movement method again on each resume keeps
            // the links active.
            if (privacyText != null) {
                privacyText.setMovementMethod(LinkMovementMethod.getInstance());
                privacyText.setText(privacySpannable);
            }
        } catch (Exception e) {

        } catch (Error error) {

        }
    }


    @Override
    public void onPause() {
        try {
            super.onPause();
            MobclickAgent.onPause(this);
            //友盟
            MobclickAgent.onPageEnd("CoolCameraPrivacyActivity");
        } catch (Exception e) {

        } catch (Error error) {

        }
    }


    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // clearSpans drops the ClickableSpans, which hold references to this activity, and
            // nulling the field stops onResume from reusing it.
            if (privacySpannable != null) {
                privacySpannable.clearSpans();
                privacySpannable = null;
            }
            // Nulling after destroy means a second teardown skips the call.
            if (billingManager != null) {
                billingManager.destroy();
                billingManager = null;
            }
        } catch (Exception e) {

        } catch (Error error) {

        }
    }

    @Override
    public void onPurchasesUpdated(List<h> list) {
        // A null list is ignored. Each element's a() value is compared with two ids: one sets
        // is_prime_month and the other sets is_remove_ad. Other ids are skipped, a repeat only
        // writes true again, and nothing here ever sets a flag back to false.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                h purchase = list.get(i);
                if (TextUtils.equals(purchase.a(), "com.ixlalor.yearly.pro")) {
                    PreferenceManager.getDefaultSharedPreferences(CoolCameraPrivacyActivity.this).edit().putBoolean("is_prime_month", true).apply();
                } else if (TextUtils.equals(purchase.a(), "com.ixlalor.cam.onetimepay")) {
                    PreferenceManager.getDefaultSharedPreferences(CoolCameraPrivacyActivity.this).edit().putBoolean("is_remove_ad", true).apply();
                }
            }
        }
    }

    /**
     * Nothing is done when billing finishes. Only purchase updates matter here.
     */
    @Override
    public void onBillingFinished() {

    }

}
