/*
 * Shows a grid of downloadable camera effects, one item per entry of thumbResIds, with position p
 * mapped to the effect key "50109_" + (p + 12). Each bind rebuilds the item's download state from
 * disk and default SharedPreferences, whose key holds "downloading", "downloaded" or nothing. A
 * click on a downloaded item selects it and passes an EffectItem to the registered listener. A
 * click on any other item starts an OkGo download of the zip from the active server set, shows a
 * progress dialog, and unpacks the archive with EffectUnpacker on success. Timeouts and failures
 * switch the active set and are logged as MobclickAgent events.
 */
package com.ixlalor.camerax.main.openglfilter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.blankj.utilcode.util.SizeUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.loading.RotateLoading;
import com.ixlalor.camerax.main.openglfilter.effects.EffectCatalog.EffectItem;
import com.ixlalor.camerax.main.openglfilter.effects.EffectDirs;
import com.ixlalor.camerax.main.openglfilter.effects.EffectUnpacker;
import com.ixlalor.camerax.main.ui.CoolCameraApplication;
import com.ixlalor.camerax.main.ui.CoolMarqueeTextView;
import com.ixlalor.camerax.main.ui.seekbar.NumberProgressBar;
import com.ixlalor.camerax.main.util.ResourceSync;
import com.peltetro.lululu.util.ToastUtil;
import com.peltetro.lululu.util.RateDialogHelper;
import com.peltetro.lululu.util.StringCodec;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * RecyclerView adapter whose item count, thumbnails and download URLs are all indexed by adapter
 * position, with selectedPosition marking the one highlighted item.
 */
public class CoolOnlineEffectAdapter extends Adapter {
    /**
     * Replaced by the application context in onBindViewHolder if it is null, since every
     * preference read in this class goes through it.
     */
    public Context context;
    /**
     * Holds the most recently built download dialog; the success path, the close button and the
     * dismiss listener all reach it through this field.
     */
    public Dialog downloadDialog;
    OnEffectChangeListener effectChangeListener;
    /**
     * Index of the highlighted item, or -1 for none; set on a successful click or download and
     * reset by clearSelection.
     */
    public int selectedPosition = -1;
    /**
     * Its length is the item count, and index p is the thumbnail for effect id p + 12.
     */
    public int[] thumbResIds = new int[]{R.drawable.sticker_50109_12, R.drawable.sticker_50109_13, R.drawable.sticker_50109_14, R.drawable.sticker_50109_15, R.drawable.sticker_50109_16, R.drawable.sticker_50109_17, R.drawable.sticker_50109_18, R.drawable.sticker_50109_19, R.drawable.sticker_50109_20, R.drawable.sticker_50109_21, R.drawable.sticker_50109_22, R.drawable.sticker_50109_23, R.drawable.sticker_50109_24, R.drawable.sticker_50109_25, R.drawable.sticker_50109_26, R.drawable.sticker_50109_27, R.drawable.sticker_50109_28, R.drawable.sticker_50109_29, R.drawable.sticker_50109_30, R.drawable.sticker_50109_31, R.drawable.sticker_50109_32, R.drawable.sticker_50109_33, R.drawable.sticker_50109_34, R.drawable.sticker_50109_35, R.drawable.sticker_50109_36, R.drawable.sticker_50109_37, R.drawable.sticker_50109_38, R.drawable.sticker_50109_39, R.drawable.sticker_50109_40};
    /**
     * Encoded entries, one per position, that are passed through StringCodec.decode to get the
     * request URL; a cn entry is recognised by the prefix its entries share.
     */
    String[] cnServerUrls = new String[]{"Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3k2Ak7QqGyxTQ==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nLCdTWqqAh4g==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nAdV5f3yhtRw==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3ka87LhSIiKow==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3mNJ1/Eb0nApw==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3kQOqMnDjSlyw==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nmo/ts38lHcw==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3kQdHTYHupq6g==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3lKpjdA/29oGA==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3l7b3+3iz+grw==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3ljTyEy2kGMjg==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3m/Ic2O9ilE2Q==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3lHx5gDCo5alQ==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nrCFYjj5Y52w==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3lfmZlIR07oPg==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3mb6ivO8K6aSg==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3lmYSQWr3yw8A==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3mbKHwEit/qmQ==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3lsQuQ6CCXDng==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3kjhlb7OykM/g==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3mNlTeTGBbHaQ==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3ndembF+hEAug==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3l+wqXPgnCqag==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nYJ1jeH6BjTA==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3m6OEqeDLGo4Q==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3naJntbOqGbHQ==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3kfOswo1MJAqQ==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nSN8lywwYbIA==", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJpfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nCmR+GrhwXZg=="};
    String[] usServerUrls = new String[]{"g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEM4hk0GsXl1yQ==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEOPdhWArAnIZQ==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEM0Xhid8B3FCw==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEOpNMlqjXCflQ==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEO2jEAdbE6GZA==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEP2KmDSzup2TQ==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEP9ySYScQc4hw==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEPKNypF8LG+aQ==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEPHaYcgcXQRbg==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEM1PeP0xmvNsQ==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEPsY/Hxfz/n5g==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEP0TphyywwrGw==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEPz5c7V9RD8TA==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcENgAJSx6V3c7w==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEMD/nzvgllCZA==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEMg2zigmlaLQw==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcENEJgdTJ93KLA==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcENPGjmztIACGA==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEO5sFYi6n6duA==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEPlEGB22QjNGg==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEOdeHyuLjUzEw==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcENPX9zKgVTDhg==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEPP0TqRByUQCA==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEPwDs615gcylA==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEMxxcK7Ii4AoA==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcEPWdQZntp73Pg==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcENsSUwSI9fbOA==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcENutVrkPa1ENg==", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ0X+N701x9q0e6NRykrJ+q6MPrTzwOUcENSTTrXgeIq5Q=="};
    /**
     * Directory under which each unpacked effect must end up as a "50109_<id>" folder; binds and
     * clicks test that folder to decide whether an effect is downloaded.
     */
    File cacheDir;
    /**
     * Active URL set, read at download time by position and reassigned when a download fails or
     * takes more than 30 seconds.
     */
    String[] currentUrls;

    /**
     * Receives the effect to apply, either after a click on a downloaded item or right after a
     * download is unpacked.
     */
    public interface OnEffectChangeListener {
        void onEffectChanged(EffectItem effect);
    }

    /**
     * Caches the item's child views so that binds and click callbacks can switch the spinner,
     * download icon and highlight without further lookups.
     */
    final class EffectViewHolder extends ViewHolder {
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public FrameLayout itemRoot;
        public RotateLoading progressBar;
        public TextView downloadProgressText;
        public ImageView primeVideoIcon;
        public ImageView thumbImage;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The starting server set depends on ResourceSync.useCnServer as it is at construction time;
     * later changes to that flag only affect which set a failure switches to.
     */
    public CoolOnlineEffectAdapter(Context context) {
        this.context = context;
        this.cacheDir = new File(EffectDirs.getOnlineEffectDir());
        // useCnServer starts on the cn set, otherwise on the us set. A failed or slow
        // download switches currentUrls to the other set.
        if (ResourceSync.useCnServer) {
            this.currentUrls = this.cnServerUrls;
        } else {
            this.currentUrls = this.usServerUrls;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the default, so every item shares one view type and the single layout
        // inflated in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.online_effect_item_layout, parent, false);
        EffectViewHolder viewHolder = new EffectViewHolder(view);
        // Each child view is looked up once here and reused whenever the holder is rebound.
        viewHolder.thumbImage = view.findViewById(R.id.effect_thumb_image);
        viewHolder.itemRoot = view.findViewById(R.id.effect_root);
        viewHolder.imagePanel = view.findViewById(R.id.effect_img_panel);
        viewHolder.downloadIcon = view.findViewById(R.id.download_icon);
        viewHolder.progressBar = view.findViewById(R.id.progress_bar);
        viewHolder.downloadProgressText = view.findViewById(R.id.download_progress);
        viewHolder.primeVideoIcon = view.findViewById(R.id.prime_video);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final EffectViewHolder viewHolder = (EffectViewHolder) holder;
        if (this.context == null) {
            // Falls back to the application context so that the preference reads and the dialog
            // setup below always have a context.
            this.context = CoolCameraApplication.getAppContext();
        }
        try {
            viewHolder.thumbImage.setBackgroundResource(this.thumbResIds[position]);
        } catch (Exception ex) {
        }
        // Only the item at selectedPosition gets the selected background; passing 0 removes the
        // background from every other item, which matters because holders are recycled.
        if (position == this.selectedPosition) {
            viewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            viewHolder.imagePanel.setBackgroundResource(0);
        }
        // Adapter positions start at 0 while effect ids start at 12, so position 0 maps to key and
        // folder "50109_12" and position 28 to "50109_40".
        final int effectId = position + 12;
        File file = new File(this.cacheDir + File.separator + "50109_" + effectId);
        // The stored state is rebuilt from disk on every bind. An existing directory means
        // "downloaded"; anything else but a running download clears the key.
        if (file.exists() && file.isDirectory()) {
            // An existing folder wins even over a "downloading" value, so a finished unpack is
            // shown as downloaded on the next bind.
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("50109_" + effectId, "downloaded").apply();
        } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(this.context).getString("50109_" + effectId, null))) {
            // Writing null through the editor removes the key, which the click handler later reads
            // as "not yet downloaded".
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("50109_" + effectId, null).apply();
        }
        // apply() updates the in-memory preferences at once, so this read already sees the value
        // written just above.
        String state = PreferenceManager.getDefaultSharedPreferences(this.context).getString("50109_" + effectId, null);
        if (state == null || !state.equals("downloading")) {
            if (state == null || !state.equals("downloaded")) {
                // Without a download the icon is shown, and once downloaded neither the icon nor
                // the spinner is shown.
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.GONE);
            }
        } else {
            // A running download keeps its spinner after rebinding, for example after
            // notifyDataSetChanged from another item.
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.start();
            viewHolder.downloadIcon.setVisibility(View.GONE);
        }
        viewHolder.itemRoot.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The rate-dialog counting only runs for users without the remove-ad or monthly
                // prime flags, and only while prime_is_need_to_show_rate_dialog is still true,
                // which is its default.
                if (!PreferenceManager.getDefaultSharedPreferences(CoolOnlineEffectAdapter.this.context).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(CoolOnlineEffectAdapter.this.context).getBoolean("is_prime_month", false) && PreferenceManager.getDefaultSharedPreferences(CoolOnlineEffectAdapter.this.context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                    // The first qualifying click ever only records the flag and the current time
                    // and returns, so that click neither applies nor downloads the effect.
                    if (!PreferenceManager.getDefaultSharedPreferences(CoolOnlineEffectAdapter.this.context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                        PreferenceManager.getDefaultSharedPreferences(CoolOnlineEffectAdapter.this.context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(CoolOnlineEffectAdapter.this.context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                        return;
                    }
                    // Every second click, show the rate dialog if more than 8 hours have passed since the last one
                    RateDialogHelper.clickCount++;
                    if (RateDialogHelper.clickCount == 2) {
                        // The elapsed milliseconds are divided by 1000 and compared with 28800
                        // seconds; a dialog last shown 9 hours ago gives 32400 > 28800, so it is
                        // shown and the click ends there, while 2 hours gives 7200 and the click
                        // goes on normally.
                        if (((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(CoolOnlineEffectAdapter.this.context).getLong("show_prime_rate_dialog_time", 0)) / 1000) > 28800) {
                            RateDialogHelper.clickCount = 0;
                            RateDialogHelper.showRateDialog(CoolOnlineEffectAdapter.this.context);
                            PreferenceManager.getDefaultSharedPreferences(CoolOnlineEffectAdapter.this.context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(CoolOnlineEffectAdapter.this.context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                            return;
                        }
                        // The counter is reset even when the 8-hour gap has not passed, so the
                        // next check again needs two more clicks.
                        RateDialogHelper.clickCount = 0;
                    }
                }
                // The state is read again at click time because a download started or finished
                // since the last bind may have changed it.
                String state = PreferenceManager.getDefaultSharedPreferences(CoolOnlineEffectAdapter.this.context).getString("50109_" + effectId, null);
                final File effectDir = new File(CoolOnlineEffectAdapter.this.cacheDir + File.separator + "50109_" + effectId);
                if (state != null && state.equals("downloaded")) {
                    // The folder is checked again because the stored value can be stale; if the
                    // folder is gone, the key is cleared and the selection reset, and the refresh
                    // from clearSelection shows the download icon again.
                    if (effectDir.exists() && effectDir.isDirectory()) {
                        CoolOnlineEffectAdapter.this.selectedPosition = position;
                        // The effect key is used both as the EffectItem's first and third
                        // argument, with the folder path as the second.
                        EffectItem effectItem = new EffectItem("50109_" + effectId, effectDir.getPath(), "50109_" + effectId, "effect");
                        if (CoolOnlineEffectAdapter.this.effectChangeListener != null) {
                            CoolOnlineEffectAdapter.this.effectChangeListener.onEffectChanged(effectItem);
                        }
                        // Rebinds every item so that the old highlight is removed and the new one
                        // drawn.
                        CoolOnlineEffectAdapter.this.notifyDataSetChanged();
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(CoolOnlineEffectAdapter.this.context).edit().putString("50109_" + effectId, null).apply();
                        CoolOnlineEffectAdapter.this.clearSelection();
                    }
                } else {
                    // The network check comes before any state change, so without a network the
                    // item keeps its download icon and nothing is stored.
                    if (!ResourceSync.isNetworkAvailable(CoolOnlineEffectAdapter.this.context)) {
                        try {
                            ToastUtil.makeText(CoolOnlineEffectAdapter.this.context, "No network", Toast.LENGTH_SHORT).show();
                            return;
                        } catch (Exception ex) {
                            return;
                        }
                    }
                    // Only an absent key starts a download; a click while the key is "downloading"
                    // does nothing, which keeps a second request for the same item from starting.
                    if (state == null) {
                        try {
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.start();
                            viewHolder.downloadIcon.setVisibility(View.GONE);
                            // Marked as downloading before the request starts so that rebinds
                            // during the download keep the spinner.
                            PreferenceManager.getDefaultSharedPreferences(CoolOnlineEffectAdapter.this.context).edit().putString("50109_" + effectId, "downloading").apply();
                            // Start time of the click, used in downloadProgress to measure how
                            // long the whole download took.
                            final long timestamp = System.currentTimeMillis();
                            View dialogView = View.inflate(CoolOnlineEffectAdapter.this.context, R.layout.dialog_download, null);
                            ImageView logoView = dialogView.findViewById(R.id.logo);
                            ImageView closeView = dialogView.findViewById(R.id.close);
                            final CoolMarqueeTextView contentTextView = dialogView.findViewById(R.id.content);
                            final NumberProgressBar numberProgressBar = dialogView.findViewById(R.id.number_bar);
                            logoView.setImageResource(CoolOnlineEffectAdapter.this.thumbResIds[position]);
                            CoolOnlineEffectAdapter.this.downloadDialog = new Dialog(CoolOnlineEffectAdapter.this.context);
                            CoolOnlineEffectAdapter.this.downloadDialog.setContentView(dialogView);
                            CoolOnlineEffectAdapter.this.downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            // Looks up the platform title divider by name and makes it transparent
                            // only when the dialog actually contains such a view.
                            int titleDividerId = CoolOnlineEffectAdapter.this.context.getResources().getIdentifier("android:id/titleDivider", null, null);
                            View titleDivider = CoolOnlineEffectAdapter.this.downloadDialog.findViewById(titleDividerId);
                            if (titleDivider != null) {
                                titleDivider.setBackgroundColor(Color.TRANSPARENT);
                            }
                            // The URL is taken from whichever set is active at this moment, so a
                            // switch made by an earlier failure applies to this request.
                            String url = StringCodec.decode(CoolOnlineEffectAdapter.this.currentUrls[position]);
                            // The request is tagged with the position so that onError and the
                            // close button can cancel it; the zip is saved as "50109_<id>.zip"
                            // under filesDir/camera, separate from cacheDir.
                            OkGo.get(url).tag(position).execute(new FileCallback(CoolOnlineEffectAdapter.this.context.getFilesDir().getAbsolutePath() + File.separator + "camera", "50109_" + effectId + ".zip") {
                                @Override
                                public final void onSuccess(Response<File> response) {
                                    // An unsuccessful response in onSuccess leaves the spinner,
                                    // the dialog and the "downloading" value as they are.
                                    if (response.isSuccessful()) {
                                        viewHolder.progressBar.setVisibility(View.GONE);
                                        viewHolder.progressBar.stop();
                                        // The archive is unpacked before the state is stored and
                                        // the zip deleted; if the unpack does not produce the
                                        // folder under cacheDir, the next bind finds no folder and
                                        // clears the "downloaded" value again.
                                        EffectUnpacker.extractEffects(response.body().getAbsolutePath());
                                        PreferenceManager.getDefaultSharedPreferences(CoolOnlineEffectAdapter.this.context).edit().putString("50109_" + effectId, "downloaded").apply();
                                        if (response.body() != null && response.body().exists()) {
                                            response.body().delete();
                                        }
                                        ResourceSync.lastDownloadFailed = false;
                                        // The selected effect points at the folder expected under
                                        // cacheDir, not at the downloaded zip.
                                        File newDirFile = new File(CoolOnlineEffectAdapter.this.cacheDir + File.separator + "50109_" + effectId);
                                        CoolOnlineEffectAdapter.this.selectedPosition = position;
                                        EffectItem newEffect = new EffectItem("50109_" + effectId, newDirFile.getPath(), "50109_" + effectId, "effect");
                                        if (CoolOnlineEffectAdapter.this.effectChangeListener != null) {
                                            CoolOnlineEffectAdapter.this.effectChangeListener.onEffectChanged(newEffect);
                                        }
                                        CoolOnlineEffectAdapter.this.notifyDataSetChanged();
                                        CoolOnlineEffectAdapter.this.downloadDialog.dismiss();
                                    }
                                }

                                @Override
                                public final void onError(Response<File> response) {
                                    super.onError(response);
                                    // The dialog is left open with this message, because it cannot
                                    // be cancelled and only the close button dismisses it after an
                                    // error.
                                    contentTextView.setText("The server is busy, please try later");
                                    // The request was tagged with the autoboxed int position, so
                                    // Integer.valueOf(position) equals that tag and cancels this
                                    // download.
                                    OkGo.getInstance().cancelTag(Integer.valueOf(position));
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.progressBar.stop();
                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    // Clearing the key lets a later click start a fresh download
                                    // from the switched server set.
                                    PreferenceManager.getDefaultSharedPreferences(CoolOnlineEffectAdapter.this.context).edit().putString("50109_" + effectId, null).apply();
                                    if (response.body() != null && response.body().exists()) {
                                        response.body().delete();
                                    }
                                    // The cn event is logged only when useCnServer is set and the current
                                    // entry comes from cnServerUrls, recognised by the prefix that
                                    // all its encoded entries share. Every other case logs the us
                                    // event.
                                    if (!ResourceSync.useCnServer || !CoolOnlineEffectAdapter.this.currentUrls[position].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                        MobclickAgent.onEvent(CoolOnlineEffectAdapter.this.context, "download_from_us_server_timeout_para", ResourceSync.serverName);
                                    } else {
                                        MobclickAgent.onEvent(CoolOnlineEffectAdapter.this.context, "download_from_cn_server_timeout_para", ResourceSync.serverName);
                                    }
                                    // Switch to the other server's URLs for the next attempt
                                    if (ResourceSync.useCnServer) {
                                        CoolOnlineEffectAdapter.this.currentUrls = CoolOnlineEffectAdapter.this.usServerUrls;
                                    } else {
                                        CoolOnlineEffectAdapter.this.currentUrls = CoolOnlineEffectAdapter.this.cnServerUrls;
                                    }
                                    // Shared flag in ResourceSync that the success path sets back
                                    // to false.
                                    ResourceSync.lastDownloadFailed = true;
                                    CoolOnlineEffectAdapter.this.notifyDataSetChanged();
                                }

                                @Override
                                public final void downloadProgress(Progress progress) {
                                    super.downloadProgress(progress);
                                    // The percentage is rounded from the byte ratio, so 512 of
                                    // 2048 bytes gives 25 and 2047 of 2048 gives 100.
                                    numberProgressBar.setProgress(Math.round(progress.currentSize * 1.0f / progress.totalSize * 1.0f * 100.0f));
                                    // The rest only runs on the callback where all bytes have
                                    // arrived, so each download is timed and logged once.
                                    if (progress.currentSize == progress.totalSize) {
                                        contentTextView.setText(CoolOnlineEffectAdapter.this.context.getResources().getString(R.string.downloaded));
                                        long elapsedSeconds = (System.currentTimeMillis() - timestamp) / 1000;
                                        // Elapsed seconds up to 30 are logged as they are;
                                        // anything longer, for example 45, is logged as "31" and
                                        // treated like a failure.
                                        if (elapsedSeconds <= 30) {
                                            MobclickAgent.onEvent(CoolOnlineEffectAdapter.this.context, "download_time_live_sticker_para", String.valueOf(elapsedSeconds));
                                        } else {
                                            MobclickAgent.onEvent(CoolOnlineEffectAdapter.this.context, "download_time_live_sticker_para", "31");
                                            // Uses the same cn test as onError: useCnServer must
                                            // be set and the active entry must carry the cn
                                            // prefix.
                                            if (ResourceSync.useCnServer && CoolOnlineEffectAdapter.this.currentUrls[position].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                MobclickAgent.onEvent(CoolOnlineEffectAdapter.this.context, "download_from_cn_server_timeout_para", ResourceSync.serverName);
                                            } else {
                                                MobclickAgent.onEvent(CoolOnlineEffectAdapter.this.context, "download_from_us_server_timeout_para", ResourceSync.serverName);
                                            }
                                            // A slow but finished download still switches the set
                                            // for later downloads, choosing it from useCnServer in
                                            // the same way as onError.
                                            if (ResourceSync.useCnServer) {
                                                CoolOnlineEffectAdapter.this.currentUrls = CoolOnlineEffectAdapter.this.usServerUrls;
                                            } else {
                                                CoolOnlineEffectAdapter.this.currentUrls = CoolOnlineEffectAdapter.this.cnServerUrls;
                                            }
                                            ResourceSync.lastDownloadFailed = true;
                                        }
                                    }
                                }
                            });
                            // Closing cancels the tagged request, puts the item back to the
                            // download icon and clears its key, so the same item can be downloaded
                            // again.
                            closeView.setOnClickListener(new OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    CoolOnlineEffectAdapter.this.downloadDialog.dismiss();
                                    OkGo.getInstance().cancelTag(Integer.valueOf(position));
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.progressBar.stop();
                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(CoolOnlineEffectAdapter.this.context).edit().putString("50109_" + effectId, null).apply();
                                    CoolOnlineEffectAdapter.this.notifyDataSetChanged();
                                }
                            });
                            // Every dismissal, by success or by the close button, broadcasts
                            // "start_sleep_timer", the counterpart of the "stop_sleep_timer" sent
                            // once the dialog is shown.
                            CoolOnlineEffectAdapter.this.downloadDialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public final void onDismiss(DialogInterface dialogInterface) {
                                    LocalBroadcastManager.getInstance(CoolOnlineEffectAdapter.this.context).sendBroadcast(new Intent("start_sleep_timer"));
                                }
                            });
                            // Errors while showing or sizing the dialog are swallowed, so the
                            // download already started keeps running even if the dialog is not
                            // shown.
                            try {
                                CoolOnlineEffectAdapter.this.downloadDialog.show();
                                LayoutParams lp = CoolOnlineEffectAdapter.this.downloadDialog.getWindow().getAttributes();
                                // The width comes from SizeUtils.dp2px(330f); the height wraps the content.
                                lp.width = Math.round(SizeUtils.dp2px(330.0f));
                                lp.height = LayoutParams.WRAP_CONTENT;
                                lp.gravity = Gravity.CENTER_VERTICAL;
                                // With cancelling and outside touches disabled, the dialog can
                                // only be closed by the close button or by a successful download.
                                CoolOnlineEffectAdapter.this.downloadDialog.setCancelable(false);
                                CoolOnlineEffectAdapter.this.downloadDialog.setCanceledOnTouchOutside(false);
                                CoolOnlineEffectAdapter.this.downloadDialog.getWindow().setAttributes(lp);
                            } catch (Exception ex) {
                            }
                            LocalBroadcastManager.getInstance(CoolOnlineEffectAdapter.this.context).sendBroadcast(new Intent("stop_sleep_timer"));
                        } catch (Exception e) {
                            viewHolder.progressBar.setVisibility(View.GONE);
                            viewHolder.progressBar.stop();
                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                            PreferenceManager.getDefaultSharedPreferences(CoolOnlineEffectAdapter.this.context).edit().putString("50109_" + effectId, null).apply();
                            ToastUtil.makeText(CoolOnlineEffectAdapter.this.context, R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only thumbResIds sets the count; the URL arrays are read at the same positions.
        return this.thumbResIds.length;
    }

    /**
     * The listener may stay null; every call site checks for null before notifying it.
     */
    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.effectChangeListener = listener;
    }

    /**
     * Removes the highlight and rebinds all items, which also rebuilds each item's download state
     * from disk.
     */
    public final void clearSelection() {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }
}
