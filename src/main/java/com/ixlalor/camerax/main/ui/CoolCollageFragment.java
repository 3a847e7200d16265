/*
 * Shows a row of aspect-ratio and collage-layout buttons and turns each tap into a camera-mode
 * change on the host activity. All nine buttons share one click listener that switches on the
 * tapped view's id. Each branch records an analytics event where it has one, calls into the host
 * activity or sends a local broadcast, and shows or hides the activity's auto-collage button. It
 * then repaints every icon so that the tapped one alone shows its selected drawable. The static
 * collageModeActive flag records whether a collage layout is chosen, and other code can read it
 * without a reference to this fragment.
 */
package com.ixlalor.camerax.main.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlalor.camerax.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 拼图Fragment
 */

public class CoolCollageFragment extends Fragment {
    private View rootView;
    /**
     * References taken from the inflated layout in onCreateView. The click listener repaints all
     * nine on every tap, so none may be null once a click can arrive.
     */
    private ImageButton ratio16x9Button, ratio1x1Button, ratio4x3Button, collage1x2Button, collage2x1Button,
            collage2x2Button, collage1x3Button, collage3x1Button, collage3x3Button;
    /**
     * Static, so one value is shared by every instance and survives this fragment. It is set true
     * by the six collage buttons and false by the 1x1 button and the default branch. The 16:9 and
     * 4:3 branches leave it unchanged in this listener.
     */
    public static boolean collageModeActive = false;
    /**
     * The hosting activity, cast once in onCreateView. The fragment must be attached to a
     * CoolCameraMainActivity, or that cast throws ClassCastException.
     */
    private CoolCameraMainActivity mainActivity;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage, container, false);
        // Cached so the listener can call selectCollage and exitCollageMode and can look up views
        // that live in the activity's layout rather than in this fragment's.
        mainActivity = (CoolCameraMainActivity) getActivity();
        ratio16x9Button = rootView.findViewById(R.id.ib_ratio_16x9);
        ratio1x1Button = rootView.findViewById(R.id.ib_ratio_1x1);
        ratio4x3Button = rootView.findViewById(R.id.ib_ratio_4x3);
        collage1x2Button = rootView.findViewById(R.id.ib_collage_1x2);
        collage2x1Button = rootView.findViewById(R.id.ib_collage_2x1);
        collage2x2Button = rootView.findViewById(R.id.ib_collage_2x2);
        collage1x3Button = rootView.findViewById(R.id.ib_collage_1x3);
        collage3x1Button = rootView.findViewById(R.id.ib_collage_3x1);
        collage3x3Button = rootView.findViewById(R.id.ib_collage_3x3);
        // One shared listener serves all nine buttons; it tells them apart by view id, so each id
        // bound here needs a matching case below.
        ratio16x9Button.setOnClickListener(buttonClickListener);
        ratio1x1Button.setOnClickListener(buttonClickListener);
        ratio4x3Button.setOnClickListener(buttonClickListener);
        collage1x2Button.setOnClickListener(buttonClickListener);
        collage2x1Button.setOnClickListener(buttonClickListener);
        collage2x2Button.setOnClickListener(buttonClickListener);
        collage1x3Button.setOnClickListener(buttonClickListener);
        collage3x1Button.setOnClickListener(buttonClickListener);
        collage3x3Button.setOnClickListener(buttonClickListener);
        return rootView;
    }

    /**
     * Built by a field initializer, so it already exists when onCreateView assigns it to the
     * buttons.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Looked up in the activity's view tree on every click, not in rootView, because the
            // auto-collage button is not part of this fragment's layout. Every named case shows it
            // for collage layouts and hides it for plain ratios.
            ImageButton autoCollageImageButton = mainActivity.findViewById(R.id.ib_auto_collage);

            switch (view.getId()) {
                // Full-screen ratio: the activity leaves collage mode and 16:9 becomes the
                // selected icon. The branch returns early, so it hides the collage background
                // itself instead of reaching the shared line after the switch.
                case R.id.ib_ratio_16x9:
                    MobclickAgent.onEvent(mainActivity, "main_click_fullscreen");
                    mainActivity.exitCollageMode();
                    autoCollageImageButton.setVisibility(View.INVISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    mainActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    return;
                case R.id.ib_ratio_1x1:
                    // Unlike the 16:9 and 4:3 branches, this one does not call exitCollageMode. It
                    // clears the flag here and sends a "cancel_collage_mode" broadcast, which
                    // LocalBroadcastManager delivers only to receivers in this process registered
                    // for that action.
                    collageModeActive = false;
                    LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(new Intent("cancel_collage_mode"));
                    autoCollageImageButton.setVisibility(View.INVISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    // The square button uses the collage_none drawables, with collage_none_slt
                    // marking it as selected, rather than a ratio icon.
                    ratio1x1Button.setImageResource(R.drawable.collage_none_slt);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    mainActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    return;
                case R.id.ib_ratio_4x3:
                    // Scene effects only apply in full-screen mode
                    if (CoolCameraApplication.scenesEffectEnabled) {
                        LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                    }
                    MobclickAgent.onEvent(mainActivity, "main_click_43");
                    mainActivity.exitCollageMode();
                    autoCollageImageButton.setVisibility(View.INVISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    mainActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    return;
                case R.id.ib_collage_1x2:
                    // The flag is set before selectCollage runs, so code reached from that call
                    // already sees collage mode as active.
                    collageModeActive = true;
                    MobclickAgent.onEvent(mainActivity, "collage_click_12");
                    // Collage layouts are passed to the activity as a "columns x rows"-style text
                    // key such as "1x2". The same key format is used by every collage case, each
                    // with its own analytics event name.
                    mainActivity.selectCollage("1x2");
                    autoCollageImageButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.collage_none);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2_slt);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    // break rather than return, so control reaches the shared line after the
                    // switch, which hides the collage background.
                    break;
                case R.id.ib_collage_2x1:
                    collageModeActive = true;
                    MobclickAgent.onEvent(mainActivity, "collage_click_21");
                    mainActivity.selectCollage("2x1");
                    autoCollageImageButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.collage_none);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1_slt);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_collage_2x2:
                    collageModeActive = true;
                    MobclickAgent.onEvent(mainActivity, "collage_click_22");
                    mainActivity.selectCollage("2x2");
                    autoCollageImageButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.collage_none);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2_slt);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_collage_1x3:
                    collageModeActive = true;
                    MobclickAgent.onEvent(mainActivity, "collage_click_13");
                    mainActivity.selectCollage("1x3");
                    autoCollageImageButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.collage_none);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3_slt);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_collage_3x1:
                    collageModeActive = true;
                    MobclickAgent.onEvent(mainActivity, "collage_click_31");
                    mainActivity.selectCollage("3x1");
                    autoCollageImageButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.collage_none);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1_slt);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    break;
                case R.id.ib_collage_3x3:
                    collageModeActive = true;
                    MobclickAgent.onEvent(mainActivity, "collage_click_33");
                    mainActivity.selectCollage("3x3");
                    autoCollageImageButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.collage_none);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3_slt);
                    break;
                // Reached only for a view id with no case above. It resets the icons to the 16:9
                // selection and clears the flag, but it calls neither the activity nor analytics
                // and leaves the auto-collage button as it was.
                default:
                    collageModeActive = false;
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                    ratio1x1Button.setImageResource(R.drawable.collage_none);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    mainActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    return;
            }
            // Shared tail for the six collage branches. Together with the early-return branches,
            // every path through onClick leaves rl_collage_bg invisible.
            mainActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
        }
    };

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        // Nothing beyond the base class is released here. The static collageModeActive keeps its
        // last value after this fragment is destroyed.
        super.onDestroy();
    }
}
