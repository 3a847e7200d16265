/*
 * Hosts the camera settings page. onCreate copies the front-facing and collage flags from the
 * launching intent into arguments for a CameraSettingsFragment that is added after a short delay,
 * then wires the back button. The back button and system back follow one rule: at back stack depth
 * one or less the activity finishes with an exit animation, otherwise the top page is popped and
 * the main title restored. Visibility is reported to MobclickAgent in onResume and onPause, and
 * the window background is dropped shortly after focus arrives.
 */
package com.ixlalor.camerax.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.util.PhotoFolderHelper;
import com.umeng.analytics.MobclickAgent;

public class CoolCameraSettingsActivity extends AppCompatActivity {
    private ImageButton backButton;
    TextView titleView;
    PhotoFolderHelper helper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Any exception during setup, such as a missing view, finishes the activity instead of
        // leaving a partly built screen.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_settings);
            helper = new PhotoFolderHelper(this);

            Intent intent = getIntent();
            // Both flags default to false when the intent does not carry them.
            final boolean isCameraFacingFront = intent.getBooleanExtra("isCameraFacingFront", false);
            final boolean isCollageMode = intent.getBooleanExtra("isCollageMode", false);

            // The bundle is final so the delayed runnable below can capture it.
            final Bundle args = new Bundle();
            args.putBoolean("isCameraFacingFront", isCameraFacingFront);
            args.putBoolean("isCollageMode", isCollageMode);

            // The fragment is added 200 ms after creation, unless a recreated activity already got
            // it back from its saved state. commitAllowingStateLoss lets the commit happen after
            // state is saved. An IllegalStateException drops the add silently.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT") != null) {
                        return;
                    }
                    try {
                        CameraSettingsFragment fragment = new CameraSettingsFragment();
                        fragment.setArguments(args);
                        // addToBackStack makes this first page count as depth 1, which is the
                        // depth the back handlers compare against to decide between finishing and
                        // popping.
                        getFragmentManager().beginTransaction().add(R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT").addToBackStack(null).commitAllowingStateLoss();
                    } catch (IllegalStateException e) {
                    }
                }
            }, 200);
            titleView = findViewById(R.id.title);
            backButton = findViewById(R.id.back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // At depth 1 (or 0, before the page is added) the activity closes with the
                    // exit animation. Deeper pages are popped and the main title is restored.
                    if (getFragmentManager().getBackStackEntryCount() <= 1) {
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    } else {
                        getFragmentManager().popBackStack();
                        titleView.setText(getResources().getString(R.string.camera_settings));
                    }
                }
            });
        } catch (Exception e) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Same rule as the back button: finishing at depth one means the only settings page is
        // never popped, which would leave the container empty.
        if (getFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);

        } else {
            getFragmentManager().popBackStack();
            titleView.setText(getResources().getString(R.string.camera_settings));

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause, so each visible period is
        // reported under the same page name.
        MobclickAgent.onPageStart("CoolCameraSettingsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoolCameraSettingsActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // 800 ms after the window gains focus its background drawable is removed, so it is no
            // longer drawn behind the content.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getWindow().setBackgroundDrawable(null);
                }
            }, 800);
        }
    }

}
