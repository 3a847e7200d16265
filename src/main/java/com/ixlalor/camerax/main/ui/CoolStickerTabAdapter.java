/*
 * Drives a RecyclerView row of eleven sticker tabs. Tabs 0–7 are built in and select at once,
 * while tabs 8, 9 and 10 are packs fetched on demand. Each downloadable tab keeps its state in
 * default SharedPreferences under its folder name ("wave", "emojis", "other"), holding null,
 * "downloading" or "downloaded", and onBindViewHolder reconciles that key with the folder on disk
 * before choosing the spinner or download icon. A click either selects the tab and reports it
 * through OnItemClickListener, or downloads a zip with OkGo, unpacks it with unzipInto into the
 * sticker directory and broadcasts the folder path. selectedIndex, stickerUrls and downloadDialog
 * are shared by every bound row and every callback.
 */
package com.ixlalor.camerax.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.loading.RotateLoading;
import com.ixlalor.camerax.main.openglfilter.effects.EffectDirs;
import com.ixlalor.camerax.main.ui.seekbar.NumberProgressBar;
import com.ixlalor.camerax.main.util.ResourceSync;
import com.peltetro.lululu.util.ToastUtil;
import com.peltetro.lululu.util.StringCodec;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extends the raw RecyclerView.Adapter type, so onBindViewHolder casts each holder to
 * StickerTabViewHolder; the cast holds because onCreateViewHolder creates no other holder type.
 */
public class CoolStickerTabAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate rows and the download dialog, read and write preferences, show toasts and
     * send local broadcasts; new Dialog(context) shows a window, which on Android needs an
     * Activity context rather than the application context.
     */
    Context context;
    /**
     * Position of the highlighted tab, compared with each position on bind; -1 leaves every tab
     * unhighlighted. It is written by clicks, by successful downloads and by setSelectedTab, and
     * each write is followed by notifyDataSetChanged.
     */
    public int selectedIndex = 0;
    /**
     * Written by click handlers only: true on clicks of tabs 8 and 9 (before any download starts),
     * false on clicks of tabs 0–7 and 10.
     */
    public boolean onlineSelected = false;
    /**
     * May be null; every call site checks it first, so clicks still update selection and
     * preferences with no listener set.
     */
    OnItemClickListener itemClickListener;
    /**
     * One drawable per tab, indexed by position; its length of 11 is getItemCount, so
     * selectedTabIcons and both URL arrays must be at least this long and in the same order.
     */
    public int[] tabIcons = {
            R.drawable.ic_camera_tab_my,
            R.drawable.ic_camera_tab_effect,
            R.drawable.ic_camera_tab_new,
            R.drawable.ic_camera_tab_summer,
            R.drawable.ic_tab_scenes_effect,
            R.drawable.ic_tab_frame_effect,
            R.drawable.ic_tab_glasses_effect,
            R.drawable.ic_camera_tab_seal,
            R.drawable.ic_camera_tab_wave,
            R.drawable.ic_camera_tab_emojis,
            R.drawable.ic_camera_tab_other
    };
    /**
     * Same order as tabIcons; only the entry at selectedIndex is drawn, and only for the row whose
     * position equals selectedIndex.
     */
    public int[] selectedTabIcons = {
            R.drawable.ic_camera_tab_my_select,
            R.drawable.ic_camera_tab_effect_select,
            R.drawable.ic_camera_tab_new_select,
            R.drawable.ic_camera_tab_summer_select,
            R.drawable.ic_tab_scenes_effect_select,
            R.drawable.ic_tab_frame_effect_select,
            R.drawable.ic_tab_glasses_effect_select,
            R.drawable.ic_camera_tab_seal_select,
            R.drawable.ic_camera_tab_wave_select,
            R.drawable.ic_camera_tab_emojis_select,
            R.drawable.ic_camera_tab_other_select
    };
    private File stickerDir;
    /**
     * Indexed by tab position like tabIcons. Entries 0–7 hold the text "null" and are never
     * requested, because only the click handlers for positions 8–10 read stickerUrls; entries 8–10
     * are passed through StringCodec.decode to give the request URL.
     */
    public String[] usStickerUrls = {"null", "null", "null", "null","null","null","null", "null",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJot45SYNaROqFjNRk1KUcWKMus2Kj8i0Jk=",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJot45SYNaROqAQ1vr7DjqZfUZD0b5Tg5pU=",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJot45SYNaROqEdNCgSKz51UZYR0jBm9PNM="
    };
    /**
     * Same layout as usStickerUrls: eleven entries aligned with tabIcons, with only indices 8–10
     * ever decoded and requested.
     */
    public String[] cnStickerUrls = {"null", "null", "null", "null","null","null", "null","null",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ1k1eG1Eqrroj481ntnYNNADqU0+weR1js=",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ1k1eG1Eqrroq0/4fHPtZ7WdmvfZnIWNMg=",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ1k1eG1Eqrrome+tOptXt1kMUyDBO2p9bM="
    };
    /**
     * Always points at one of the two arrays above, never a copy. The constructor picks it from
     * ResourceSync.useCnServer. The onError override and any download over 30 seconds switch it
     * to the other array, and nothing switches it back.
     */
    public String[] stickerUrls;
    /**
     * Holds the download dialog created by the most recent download click. onSuccess and the close
     * button dismiss through this field rather than a local, so they act on whichever dialog it
     * holds when they run.
     */
    Dialog downloadDialog;

    /**
     * Reads ResourceSync.useCnServer only once here; afterwards stickerUrls changes only when a
     * download fails or takes longer than 30 seconds.
     */
    public CoolStickerTabAdapter(Context context) {
        this.context = context;
        this.stickerDir = new File(EffectDirs.getStickerDir());
        // useCnServer picks the starting URL array; the onError override switches to the other
        // one.
        if (ResourceSync.useCnServer) {
            this.stickerUrls = usStickerUrls;
        } else {
            this.stickerUrls = cnStickerUrls;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself, while the parent still
        // supplies layout params for the inflated root.
        View view = LayoutInflater.from(context).inflate(
                R.layout.sticker_tab_item_layout, parent, false);
        return new StickerTabViewHolder(view);
    }

    /**
     * Sets the icon, the red point and the download state for one row, then replaces its click
     * listener. Each listener captures the final position it was bound with. Because selection
     * changes call notifyDataSetChanged, every visible row is rebound and every one of these
     * preference and folder checks runs again for each.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StickerTabViewHolder stickerHolder = (StickerTabViewHolder) holder;
        // selectedTabIcons[selectedIndex] equals selectedTabIcons[position] here. When
        // selectedIndex is -1 or any value outside 0–10, no row matches and every tab shows its
        // plain icon.
        if (position == selectedIndex) {
            stickerHolder.icon.setImageResource(selectedTabIcons[selectedIndex]);
        } else {
            stickerHolder.icon.setImageResource(tabIcons[position]);
        }

        // Only tab 3 can show the red point. It stays visible until the tab 3 click handler writes
        // clear_summer_red_point as true; after that every bind hides it. On a fresh install the
        // default false keeps it shown.
        if (position == 3) {
            boolean redPointCleared = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("clear_summer_red_point", false);
            if (!redPointCleared) {
                stickerHolder.redPoint.setVisibility(View.VISIBLE);
            } else {
                stickerHolder.redPoint.setVisibility(View.GONE);
            }
        } else {
            stickerHolder.redPoint.setVisibility(View.GONE);
        }

        // Built-in tabs never download, so their spinner is stopped and hidden and the download
        // icon removed; a recycled row that last showed a downloadable tab is reset here.
        if (position <= 7) {
            stickerHolder.progressBar.setVisibility(View.INVISIBLE);
            stickerHolder.progressBar.stop();
            stickerHolder.downloadIcon.setVisibility(View.GONE);
        } else if (position == 8) {
            // Folder presence overrides the stored status on every bind. An existing "wave" folder
            // marks the pack "downloaded"; otherwise the key is cleared unless a download is
            // running, since putString with null removes it. Deleting the folder on disk turns
            // the tab back into a download button.
            File waveFolder = new File(EffectDirs.getStickerDir() + File.separator + "wave");
            if (waveFolder.exists() && waveFolder.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("wave",
                        "downloaded").apply();
            } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("wave", null))) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("wave",
                        null).apply();
            }
            // Read again after the writes above. apply() updates the in-memory preferences at
            // once, so this sees the value just written even before it reaches disk.
            String status = PreferenceManager.getDefaultSharedPreferences(context).getString("wave",
                    null);
            // Three-way choice: "downloading" shows a running spinner, "downloaded" shows neither
            // spinner nor icon, and null or any other value shows the download icon with the
            // spinner stopped.
            if (status != null && status.equals("downloading")) {
                stickerHolder.progressBar.setVisibility(View.VISIBLE);
                stickerHolder.progressBar.start();
                stickerHolder.downloadIcon.setVisibility(View.GONE);
            } else if (status != null && status.equals("downloaded")) {
                stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                stickerHolder.progressBar.stop();
                stickerHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                stickerHolder.progressBar.stop();
                stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
            }
        } else if (position == 9) {
            // Same reconcile as the "wave" tab, using the key and folder "emojis": an existing
            // folder forces "downloaded", a missing folder clears the key unless a download is
            // running.
            File emojisFolder = new File(EffectDirs.getStickerDir() + File.separator + "emojis");
            if (emojisFolder.exists() && emojisFolder.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis",
                        "downloaded").apply();
            } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null))) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis",
                        null).apply();
            }
            // Re-read after the reconcile above, so status reflects the folder check just made.
            String status = PreferenceManager.getDefaultSharedPreferences(context).getString(
                    "emojis", null);
            if (status != null && status.equals("downloading")) {
                stickerHolder.progressBar.setVisibility(View.VISIBLE);
                stickerHolder.progressBar.start();
                stickerHolder.downloadIcon.setVisibility(View.GONE);
            } else if (status != null && status.equals("downloaded")) {
                stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                stickerHolder.progressBar.stop();
                stickerHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                stickerHolder.progressBar.stop();
                stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
            }
        } else if (position == 10) {
            // Same reconcile for the "other" key and folder as for the two tabs before it.
            File otherFolder = new File(EffectDirs.getStickerDir() + File.separator + "other");
            if (otherFolder.exists() && otherFolder.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("other",
                        "downloaded").apply();
            } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("other", null))) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("other",
                        null).apply();
            }
            // Re-read after the reconcile, then mapped to spinner, nothing or download icon
            // exactly as for tabs 8 and 9.
            String status = PreferenceManager.getDefaultSharedPreferences(context).getString(
                    "other", null);
            if (status != null && status.equals("downloading")) {
                stickerHolder.progressBar.setVisibility(View.VISIBLE);
                stickerHolder.progressBar.start();
                stickerHolder.downloadIcon.setVisibility(View.GONE);
            } else if (status != null && status.equals("downloaded")) {
                stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                stickerHolder.progressBar.stop();
                stickerHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                stickerHolder.progressBar.stop();
                stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }

        // The listener is replaced on every bind, so a recycled row always carries the handler for
        // its current position.
        if (position <= 7) {
            stickerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Every exception is swallowed, including one thrown by the listener; in that
                    // case selectedIndex has already changed and the rebind has been requested,
                    // but the analytics event and stored click index are skipped.
                    try {
                        // Clicking tab 3 clears its red point for good; the notifyDataSetChanged
                        // just below rebinds the row, which then reads the new flag and hides the
                        // point.
                        if (position == 3) {
                            PreferenceManager.getDefaultSharedPreferences(
                                    context).edit().putBoolean(
                                    "clear_summer_red_point", true).apply();
                        }
                        // selectedIndex must be set before notifyDataSetChanged so the rebind
                        // draws this tab with its selected icon and the previous one with its
                        // plain icon.
                        selectedIndex = position;
                        notifyDataSetChanged();
                        if(itemClickListener!=null){
                            // Built-in tabs have no folder, so the listener gets null as the
                            // sticker location.
                            itemClickListener.onItemClick(position, null);
                        }
                        onlineSelected = false;
                        // Analytics event keyed by the clicked position as a string, for example
                        // "3" for tab 3.
                        MobclickAgent.onEvent(context, "main_click_stickertab_para",
                                String.valueOf(position));
                        // Remembers the last selected tab; every selection path, including a
                        // finished download, writes this key.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                                "sticker_tab_click_index",
                                position).apply();
                    } catch (Exception e) {
                    }
                }
            });
        } else if (position == 8) {
            // Download-or-select handler for the "wave" pack; the emojis and other handlers below
            // follow the same steps with their own key, folder, zip name and tag.
            stickerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Set before the status is known, so it becomes true even when the click only
                    // shows the no-network toast or does nothing.
                    onlineSelected = true;
                    String status = PreferenceManager.getDefaultSharedPreferences(context).getString(
                            "wave", null);
                    File stickerFile = new File(EffectDirs.getStickerDir()
                            + File.separator + "wave");
                    // A "downloaded" status still needs the folder on disk. If the folder was
                    // removed since the last bind, the else branch clears the highlight and the
                    // key, and the next click starts a fresh download.
                    if (status != null && status.equals("downloaded")) {
                        if (stickerFile.exists() && stickerFile.isDirectory()) {
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if(itemClickListener!=null){
                                // Downloaded packs report their absolute folder path, so the
                                // listener can load stickers from it.
                                itemClickListener.onItemClick(position, stickerFile.getAbsolutePath());
                            }
                            MobclickAgent.onEvent(context, "main_click_stickertab_para", "8");
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                                    "sticker_tab_click_index",
                                    8).apply();
                        } else {
                            // With -1 no row is highlighted after the rebind; the cleared key
                            // makes the reconcile in onBindViewHolder show the download icon for
                            // this tab.
                            selectedIndex = -1;
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
                                    "wave", null).apply();
                            notifyDataSetChanged();
                        }
                    } else {
                        // The network is checked only for tabs that are not yet downloaded. With
                        // no network the click shows a toast whatever the status; with a network
                        // and status "downloading" neither inner branch runs, so a second click
                        // during a download does nothing.
                        boolean networkEnabled = ResourceSync.isNetworkAvailable(context);
                        if (!networkEnabled) {
                            try {
                                ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        } else {
                            // Only a null status starts a download, which keeps one request per
                            // pack at a time as long as the key is set to "downloading" before the
                            // request goes out.
                            if (status == null) {
                                try {
                                    // The row switches to a running spinner and the key is set to
                                    // "downloading" before the request, so any rebind during the
                                    // download keeps the spinner, because the bind reconcile
                                    // leaves "downloading" untouched while the folder is missing.
                                    stickerHolder.progressBar.setVisibility(View.VISIBLE);
                                    stickerHolder.progressBar.start();
                                    stickerHolder.downloadIcon.setVisibility(View.GONE);
                                    PreferenceManager.getDefaultSharedPreferences(
                                            context).edit().putString("wave",
                                            "downloading").apply();
                                    // Captured as final so downloadProgress can compute the
                                    // elapsed time when the last byte arrives.
                                    final long downloadStartTime =  System.currentTimeMillis();
                                    View view = View.inflate(context, R.layout.dialog_download, null);
                                    ImageView downloadLogo = view.findViewById(R.id.logo);
                                    ImageView downloadClose = view.findViewById(R.id.close);
                                    final CoolMarqueeTextView downloadContent = view.findViewById(R.id.content);
                                    final NumberProgressBar downloadNumberBar = view.findViewById(R.id.number_bar);
                                    // The dialog shows the tab's plain icon as its logo, not the
                                    // selected variant.
                                    downloadLogo.setImageResource(tabIcons[position]);
                                    downloadDialog = new Dialog(context);
                                    downloadDialog.setContentView(view);
                                    // A transparent window background lets the dialog layout's own
                                    // background shape show, without the default dialog frame
                                    // around it.
                                    downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    // hide the title divider of the system dialog
                                    int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                    View divider = downloadDialog.findViewById(dividerId);
                                    // getIdentifier returns 0 when no such resource exists, and
                                    // findViewById then finds nothing, so the null check covers
                                    // devices without that divider.
                                    if (divider != null) {
                                        divider.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    // The request is tagged with the tab position.
                                    // cancelTag(position) in the close button and in the
                                    // onError override cancels it by that tag.
                                    GetRequest request = OkGo.get(
                                            StringCodec.decode(stickerUrls[position]))
                                            .tag(position);
                                    // The archive is written to <filesDir>/camera/wave.zip and
                                    // deleted again by the onSuccess and onError overrides.
                                    request.execute(new FileCallback(context.getFilesDir().getAbsolutePath() +
                                            File.separator + "camera", "wave" + ".zip") {
                                        // Steps run in a set order: stop the spinner, unpack, mark
                                        // "downloaded", delete the zip, select the tab, dismiss
                                        // the dialog and broadcast the folder. The key becomes
                                        // "downloaded" only after unzipInto returns, so an
                                        // IOException from unpacking reaches the catch with the
                                        // key still "downloading" and clears it there.
                                        @Override
                                        public final void onSuccess(Response<File> response) {
                                            // This override acts only when the response is successful.
                                            if (response.isSuccessful()) {
                                                try {
                                                    stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                                                    stickerHolder.progressBar.stop();
                                                    // Unpacks into the sticker directory root, so the
                                                    // archive's own entry names decide the folders.
                                                    // Later binds treat the tab as downloaded only if
                                                    // this produces a "wave" directory directly under
                                                    // the sticker directory.
                                                    unzipInto(response.body(),
                                                            new File(EffectDirs.getStickerDir()));
                                                    PreferenceManager.getDefaultSharedPreferences(
                                                            context).edit().putString("wave",
                                                            "downloaded").apply();
                                                    // response.body() is the zip file written by
                                                    // FileCallback; it is removed once its contents are
                                                    // on disk.
                                                    File resZip = response.body();
                                                    if (resZip != null && resZip.exists()) {
                                                        resZip.delete();
                                                    }
                                                    // The new pack becomes the selected tab, and the
                                                    // rebind shows it highlighted with neither spinner
                                                    // nor download icon.
                                                    selectedIndex = position;
                                                    notifyDataSetChanged();
                                                    // Dismissing fires the dismiss listener set below,
                                                    // which sends the "start_sleep_timer" broadcast.
                                                    downloadDialog.dismiss();
                                                    File file = new File(EffectDirs.getStickerDir()
                                                            + File.separator + "wave");
                                                    // A finished download is announced by the
                                                    // "show_online_sticker" local broadcast with the
                                                    // folder in the "path" extra; itemClickListener is
                                                    // not called on this path.
                                                    Intent intent = new Intent(
                                                            "show_online_sticker");
                                                    intent.putExtra("path", file.getAbsolutePath());
                                                    LocalBroadcastManager.getInstance(context).
                                                            sendBroadcast(intent);
                                                    // ResourceSync.lastDownloadFailed is set false here, and
                                                    // set true by the onError override and by
                                                    // downloads over 30 seconds.
                                                    ResourceSync.lastDownloadFailed = false;
                                                    // Stored like a click on the tab, so the downloaded
                                                    // pack counts as the last selected tab.
                                                    PreferenceManager.getDefaultSharedPreferences(
                                                            context).edit().putInt(
                                                            "sticker_tab_click_index",
                                                            position).apply();
                                                } catch (Exception e) {
                                                    // a failed unpack frees the tab as a failed download does
                                                    downloadContent.setText(R.string.error);
                                                    // The spinner was already stopped before unpacking,
                                                    // so only the download icon is restored; the dialog
                                                    // stays open showing the error text until the user
                                                    // closes it.
                                                    stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
                                                    PreferenceManager.getDefaultSharedPreferences(
                                                            context).edit().putString("wave",
                                                            null).apply();
                                                    // Removes the failed zip so the next click downloads
                                                    // a fresh copy instead of finding the old file in
                                                    // place.
                                                    if (response.body() != null) {
                                                        response.body().delete();
                                                    }
                                                }
                                            }
                                        }

                                        // Handles a failed request. The dialog stays open with the
                                        // busy message, the request is cancelled by tag, the row
                                        // returns to its download icon, the key is cleared so the
                                        // next click retries, any partial zip is removed, the
                                        // failure is logged, stickerUrls flips to the other array
                                        // and lastDownloadFailed is set.
                                        @Override
                                        public final void onError(Response<File> response) {
                                            super.onError(response);
                                            downloadContent.setText("The server is busy, please try later");
                                            // Cancels every request tagged with this position;
                                            // since the tag is the position, only this tab's
                                            // download is affected.
                                            OkGo.getInstance().cancelTag(position);
                                            stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                                            stickerHolder.progressBar.stop();
                                            stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
                                            PreferenceManager.getDefaultSharedPreferences(
                                                    context).edit().putString("wave",
                                                    null).apply();
                                            // OkGo may hand over a partially written file or none;
                                            // both the null check and exists() guard the delete.
                                            File resZip = response.body();
                                            if (resZip != null && resZip.exists()) {
                                                resZip.delete();
                                            }
                                            // Reads stickerUrls before it is flipped below, so the
                                            // event names the array that just failed. The cn event
                                            // is chosen only when useCnServer is set and the URL
                                            // string contains the fixed text that opens every
                                            // usStickerUrls entry; every other case logs the us
                                            // event, with ResourceSync.serverName as its
                                            // parameter.
                                            if (ResourceSync.useCnServer
                                                        && stickerUrls[position].contains(
                                                        "Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                MobclickAgent.onEvent(context,
                                                        "download_from_cn_server_timeout_para",
                                                        ResourceSync.serverName);
                                            } else {
                                                MobclickAgent.onEvent(context,
                                                        "download_from_us_server_timeout_para",
                                                        ResourceSync.serverName);
                                            }
                                            // switch to the other server list for the next attempt
                                            if (ResourceSync.useCnServer) {
                                                stickerUrls = cnStickerUrls;
                                            } else {
                                                stickerUrls = usStickerUrls;
                                            }
                                            // Set here whether the flip above moved stickerUrls or
                                            // left it on the same array.
                                            ResourceSync.lastDownloadFailed = true;
                                        }

                                        // Updates the dialog's number bar on each progress report
                                        // and, once the last byte has arrived, logs how long the
                                        // download took.
                                        @Override
                                        public final void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            // Fraction of bytes received; for example 1,536 of
                                            // 2,048 bytes gives 0.75, which becomes 75 on the
                                            // number bar.
                                            float fraction = progress.currentSize * 1.0f / progress.totalSize * 1.0f;
                                            int value = Math.round(fraction * 100.0f);
                                            downloadNumberBar.setProgress(value);
                                            // True only when the byte count reaches the total, so
                                            // the completion text and timing are handled once at
                                            // the end.
                                            if (progress.currentSize == progress.totalSize) {
                                                downloadContent.setText(
                                                        context.getResources().getString(
                                                        R.string.downloaded));
                                                long downloadEndTime = System.currentTimeMillis();
                                                // Integer division truncates to whole seconds:
                                                // 30,999 ms gives 30 and is logged as "30", while
                                                // 31,000 ms gives 31 and takes the slow branch.
                                                long downloadTime = (downloadEndTime - downloadStartTime) / 1000;
                                                if (downloadTime <= 30) {
                                                    MobclickAgent.onEvent(context,
                                                            "download_time_static_sticker_para",
                                                            String.valueOf(downloadTime));
                                                } else {
                                                    // Every download longer than 30 seconds falls into
                                                    // the single "31" bucket, whatever its real length.
                                                    MobclickAgent.onEvent(context,
                                                            "download_time_static_sticker_para",
                                                            "31");
                                                    // A slow download is logged with the same server
                                                    // events as a failure, using the same test on
                                                    // useCnServer and the current URL string.
                                                    if (ResourceSync.useCnServer
                                                            && stickerUrls[position].contains(
                                                            "Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                        MobclickAgent.onEvent(context,
                                                                "download_from_cn_server_timeout_para",
                                                                ResourceSync.serverName);
                                                    } else {
                                                        MobclickAgent.onEvent(context,
                                                                "download_from_us_server_timeout_para",
                                                                ResourceSync.serverName);
                                                    }
                                                    // Although the download completed, a slow one still
                                                    // flips stickerUrls, so the next download of any
                                                    // pack uses the other array.
                                                    if (ResourceSync.useCnServer) {
                                                        stickerUrls = cnStickerUrls;
                                                    } else {
                                                        stickerUrls = usStickerUrls;
                                                    }
                                                    // Marks the download as failed for timing reasons
                                                    // even though the file arrived.
                                                    ResourceSync.lastDownloadFailed = true;
                                                }
                                            }
                                        }
                                    });
                                    // Close button: dismisses the dialog, cancels this tab's
                                    // request by tag and returns the row to its download icon with
                                    // the key cleared, so the next click starts over.
                                    downloadClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View v) {
                                            downloadDialog.dismiss();
                                            OkGo.getInstance().cancelTag(position);
                                            stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                                            stickerHolder.progressBar.stop();
                                            stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
                                            PreferenceManager.getDefaultSharedPreferences(
                                                    context).edit().putString("wave",
                                                    null).apply();
                                        }
                                    });
                                    // Runs on every dismissal, whether from onSuccess or the close
                                    // button, so each dismissal sends one "start_sleep_timer"
                                    // broadcast.
                                    downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public final void onDismiss(DialogInterface dialog) {
                                            Intent startSleepTimer = new Intent("start_sleep_timer");
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(startSleepTimer);
                                        }
                                    });
                                    // The size is applied after show(): width is 330dp
                                    // rounded to an int, and height wraps content. Exceptions here
                                    // are swallowed; the request is already running, so the
                                    // download goes on either way.
                                    try {
                                        downloadDialog.show();
                                        WindowManager.LayoutParams params = downloadDialog.getWindow().getAttributes();
                                        params.width = Math.round(com.blankj.utilcode.util.SizeUtils.dp2px(
                                                330.0F));
                                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        params.gravity = Gravity.CENTER_VERTICAL;
                                        // Neither the back key nor a touch outside can dismiss the
                                        // dialog, which leaves the close button and a successful
                                        // download as the only ways it closes.
                                        downloadDialog.setCancelable(false);
                                        downloadDialog.setCanceledOnTouchOutside(false);
                                        downloadDialog.getWindow().setAttributes(params);
                                    } catch (Exception e) {
                                    }
                                    // Sent once the dialog is shown, pairing with the
                                    // "start_sleep_timer" broadcast sent on dismiss; it is still
                                    // sent if show() threw inside the try above.
                                    Intent stopSleepTimer = new Intent("stop_sleep_timer");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(stopSleepTimer);
                                } catch (Exception e) {
                                    // Reached when setup fails before or while the request is
                                    // built, for example if decoding the URL throws. The row and
                                    // the key are reset to the not-downloaded state and an error
                                    // toast is shown.
                                    stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                                    stickerHolder.progressBar.stop();
                                    stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(
                                            context).edit().putString("wave",
                                            null).apply();
                                    ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            });
        } else if (position == 9) {
            // Same flow as the "wave" tab, using the key and folder "emojis", the archive
            // emojis.zip and request tag 9.
            stickerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Set to true here too, before the status is known, as on tab 8.
                    onlineSelected = true;
                    String status = PreferenceManager.getDefaultSharedPreferences(context).getString(
                            "emojis", null);
                    File stickerFile = new File(EffectDirs.getStickerDir()
                            + File.separator + "emojis");
                    // "downloaded" counts only if the emojis folder still exists; otherwise the
                    // highlight and key are cleared and the next click downloads again.
                    if (status != null && status.equals("downloaded")) {
                        if (stickerFile.exists() && stickerFile.isDirectory()) {
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if(itemClickListener!=null){
                                // Reports the emojis folder's absolute path to the listener.
                                itemClickListener.onItemClick(position, stickerFile.getAbsolutePath());
                            }
                            MobclickAgent.onEvent(context, "main_click_stickertab_para", "9");
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                                    "sticker_tab_click_index",
                                    9).apply();
                        } else {
                            // -1 leaves no tab highlighted after the rebind below.
                            selectedIndex = -1;
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
                                    "emojis", null).apply();
                            notifyDataSetChanged();
                        }
                    } else {
                        // As on tab 8, a click during a running download with the network up does
                        // nothing, and without a network it only shows a toast.
                        boolean networkEnabled = ResourceSync.isNetworkAvailable(context);
                        if (!networkEnabled) {
                            try {
                                ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        } else {
                            // Only a null status starts a download; "downloading" blocks a second
                            // request.
                            if (status == null) {
                                try {
                                    // Spinner and "downloading" key are set before the request so
                                    // rebinds keep the spinner on screen.
                                    stickerHolder.progressBar.setVisibility(View.VISIBLE);
                                    stickerHolder.progressBar.start();
                                    stickerHolder.downloadIcon.setVisibility(View.GONE);
                                    PreferenceManager.getDefaultSharedPreferences(
                                            context).edit().putString("emojis",
                                            "downloading").apply();
                                    // Captured as final for the elapsed-time check in
                                    // downloadProgress.
                                    final long startDownloadTime =  System.currentTimeMillis();
                                    View view = View.inflate(context, R.layout.dialog_download, null);
                                    ImageView downloadLogo = view.findViewById(R.id.logo);
                                    ImageView downloadClose = view.findViewById(R.id.close);
                                    final CoolMarqueeTextView downloadContent = view.findViewById(R.id.content);
                                    final NumberProgressBar downloadNumberBar = view.findViewById(R.id.number_bar);
                                    downloadLogo.setImageResource(tabIcons[position]);
                                    downloadDialog = new Dialog(context);
                                    downloadDialog.setContentView(view);
                                    downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    // hide the title divider of the system dialog
                                    int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                    View divider = downloadDialog.findViewById(dividerId);
                                    if (divider != null) {
                                        divider.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    // Tag 9 lets the close button and onError cancel just this
                                    // tab's request.
                                    GetRequest request = OkGo.get(
                                            StringCodec.decode(stickerUrls[position]))
                                            .tag(position);
                                    // The zip is written as emojis.zip under <filesDir>/camera and
                                    // deleted on success or failure.
                                    request.execute(new FileCallback(context.getFilesDir().getAbsolutePath() +
                                            File.separator + "camera", "emojis" + ".zip") {
                                        @Override
                                        public final void onSuccess(Response<File> response) {
                                            // Acts only when the response reports success;
                                            // otherwise the row keeps its spinner and the key
                                            // stays "downloading".
                                            if (response.isSuccessful()) {
                                                try {
                                                    stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                                                    stickerHolder.progressBar.stop();
                                                    // The tab is later treated as downloaded only if
                                                    // this unpacking yields an "emojis" directory
                                                    // directly under the sticker directory.
                                                    unzipInto(response.body(),
                                                            new File(EffectDirs.getStickerDir()));
                                                    PreferenceManager.getDefaultSharedPreferences(
                                                            context).edit().putString("emojis",
                                                            "downloaded").apply();
                                                    File resZip = response.body();
                                                    if (resZip != null && resZip.exists()) {
                                                        resZip.delete();
                                                    }
                                                    selectedIndex = position;
                                                    notifyDataSetChanged();
                                                    downloadDialog.dismiss();
                                                    File file = new File(EffectDirs.getStickerDir()
                                                            + File.separator + "emojis");
                                                    Intent intent = new Intent(
                                                            "show_online_sticker");
                                                    intent.putExtra("path", file.getAbsolutePath());
                                                    LocalBroadcastManager.getInstance(context).
                                                            sendBroadcast(intent);
                                                    // Cleared on a finished download; set again by
                                                    // onError and by downloads slower than 30 seconds.
                                                    ResourceSync.lastDownloadFailed = false;
                                                    PreferenceManager.getDefaultSharedPreferences(
                                                            context).edit().putInt(
                                                            "sticker_tab_click_index",
                                                            position).apply();
                                                } catch (Exception e) {
                                                    // The dialog stays open with the error text; the key
                                                    // is cleared so the next click retries.
                                                    downloadContent.setText(R.string.error);
                                                    stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
                                                    PreferenceManager.getDefaultSharedPreferences(
                                                            context).edit().putString("emojis",
                                                            null).apply();
                                                    if (response.body() != null) {
                                                        response.body().delete();
                                                    }
                                                }
                                            }
                                        }

                                        // Same failure handling as the "wave" tab: busy text,
                                        // cancel by tag 9, reset the row, clear the "emojis" key,
                                        // delete any partial zip, log, flip stickerUrls and mark
                                        // the failure.
                                        @Override
                                        public final void onError(Response<File> response) {
                                            super.onError(response);
                                            downloadContent.setText("The server is busy, please try later");
                                            OkGo.getInstance().cancelTag(position);
                                            stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                                            stickerHolder.progressBar.stop();
                                            stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
                                            PreferenceManager.getDefaultSharedPreferences(
                                                    context).edit().putString("emojis",
                                                    null).apply();
                                            File resZip = response.body();
                                            if (resZip != null && resZip.exists()) {
                                                resZip.delete();
                                            }
                                            // Must run before stickerUrls is flipped below, since
                                            // the contains test reads the array that just failed.
                                            if (ResourceSync.useCnServer
                                                    && stickerUrls[position].contains(
                                                    "Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                MobclickAgent.onEvent(context,
                                                        "download_from_cn_server_timeout_para",
                                                        ResourceSync.serverName);
                                            } else {
                                                MobclickAgent.onEvent(context,
                                                        "download_from_us_server_timeout_para",
                                                        ResourceSync.serverName);
                                            }
                                            // switch to the other server list for the next attempt
                                            if (ResourceSync.useCnServer) {
                                                stickerUrls = cnStickerUrls;
                                            } else {
                                                stickerUrls = usStickerUrls;
                                            }
                                            ResourceSync.lastDownloadFailed = true;
                                        }

                                        // Same progress and timing logic as the "wave" tab;
                                        // durations are whole seconds truncated, and anything over
                                        // 30 is logged as "31".
                                        @Override
                                        public final void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            // For example, 512 of 2,048 bytes gives 0.25, shown as
                                            // 25.
                                            float fraction = progress.currentSize * 1.0f / progress.totalSize * 1.0f;
                                            int value = Math.round(fraction * 100.0f);
                                            downloadNumberBar.setProgress(value);
                                            if (progress.currentSize == progress.totalSize) {
                                                downloadContent.setText(
                                                        context.getResources().getString(
                                                        R.string.downloaded));
                                                long downloadEndTime = System.currentTimeMillis();
                                                // Truncated to whole seconds, so 30.9 seconds still
                                                // counts as 30 and is not treated as slow.
                                                long downloadTime = (downloadEndTime - startDownloadTime) / 1000;
                                                if (downloadTime <= 30) {
                                                    MobclickAgent.onEvent(context,
                                                            "download_time_static_sticker_para",
                                                            String.valueOf(downloadTime));
                                                } else {
                                                    MobclickAgent.onEvent(context,
                                                            "download_time_static_sticker_para",
                                                            "31");
                                                    if (ResourceSync.useCnServer
                                                            && stickerUrls[position].contains(
                                                            "Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                        MobclickAgent.onEvent(context,
                                                                "download_from_cn_server_timeout_para",
                                                                ResourceSync.serverName);
                                                    } else {
                                                        MobclickAgent.onEvent(context,
                                                                "download_from_us_server_timeout_para",
                                                                ResourceSync.serverName);
                                                    }
                                                    // A slow but finished download still switches
                                                    // stickerUrls to the other array for later attempts.
                                                    if (ResourceSync.useCnServer) {
                                                        stickerUrls = cnStickerUrls;
                                                    } else {
                                                        stickerUrls = usStickerUrls;
                                                    }
                                                    ResourceSync.lastDownloadFailed = true;
                                                }
                                            }
                                        }
                                    });
                                    // Cancels the tag-9 request and returns the emojis tab to its
                                    // not-downloaded state.
                                    downloadClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View v) {
                                            downloadDialog.dismiss();
                                            OkGo.getInstance().cancelTag(position);
                                            stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                                            stickerHolder.progressBar.stop();
                                            stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
                                            PreferenceManager.getDefaultSharedPreferences(
                                                    context).edit().putString("emojis",
                                                    null).apply();
                                        }
                                    });
                                    // Sends "start_sleep_timer" on every dismissal of this dialog.
                                    downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public final void onDismiss(DialogInterface dialog) {
                                            Intent startSleepTimer = new Intent("start_sleep_timer");
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(startSleepTimer);
                                        }
                                    });
                                    try {
                                        // After show(), the window is sized to 330dp wide with
                                        // wrap-content height and made non-cancelable; exceptions
                                        // are swallowed while the request keeps running.
                                        downloadDialog.show();
                                        WindowManager.LayoutParams params = downloadDialog.getWindow().getAttributes();
                                        params.width = Math.round(com.blankj.utilcode.util.SizeUtils.dp2px(
                                                330.0F));
                                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        params.gravity = Gravity.CENTER_VERTICAL;
                                        downloadDialog.setCancelable(false);
                                        downloadDialog.setCanceledOnTouchOutside(false);
                                        downloadDialog.getWindow().setAttributes(params);
                                    } catch (Exception e) {
                                    }
                                    // Paired with the "start_sleep_timer" broadcast sent on
                                    // dismiss.
                                    Intent stopSleepTimer = new Intent("stop_sleep_timer");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(stopSleepTimer);
                                } catch (Exception e) {
                                    // Setup failure: the emojis key is cleared so the tab offers
                                    // the download again, and an error toast is shown.
                                    stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                                    stickerHolder.progressBar.stop();
                                    stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(
                                            context).edit().putString("emojis",
                                            null).apply();
                                    ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            });
        } else if (position == 10) {
            // Same flow as the "wave" tab, using the key and folder "other", the archive other.zip
            // and request tag 10.
            stickerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Unlike tabs 8 and 9, a click here sets onlineSelected to false.
                    onlineSelected = false;
                    String status = PreferenceManager.getDefaultSharedPreferences(context).getString(
                            "other", null);
                    File stickerFile = new File(EffectDirs.getStickerDir()
                            + File.separator + "other");
                    // A stored "downloaded" is trusted only while the other folder exists on disk.
                    if (status != null && status.equals("downloaded")) {
                        if (stickerFile.exists() && stickerFile.isDirectory()) {
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if(itemClickListener!=null){
                                // Reports the "other" folder's absolute path to the listener.
                                itemClickListener.onItemClick(position, stickerFile.getAbsolutePath());
                            }
                            MobclickAgent.onEvent(context, "main_click_stickertab_para", "10");
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                                    "sticker_tab_click_index",
                                    10).apply();
                        } else {
                            // Folder gone: the highlight is cleared and the key reset, so the
                            // rebind shows the download icon.
                            selectedIndex = -1;
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
                                    "other", null).apply();
                            notifyDataSetChanged();
                        }
                    } else {
                        // Network check as on the other two packs; a click during a running
                        // download with the network up falls through without effect.
                        boolean networkEnabled = ResourceSync.isNetworkAvailable(context);
                        if (!networkEnabled) {
                            try {
                                ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        } else {
                            // Only a null status starts a download.
                            if (status == null) {
                                try {
                                    // The key is marked "downloading" before the request so
                                    // rebinds keep the spinner.
                                    stickerHolder.progressBar.setVisibility(View.VISIBLE);
                                    stickerHolder.progressBar.start();
                                    stickerHolder.downloadIcon.setVisibility(View.GONE);
                                    PreferenceManager.getDefaultSharedPreferences(
                                            context).edit().putString("other",
                                            "downloading").apply();
                                    final long startDownloadTime =  System.currentTimeMillis();
                                    View view = View.inflate(context, R.layout.dialog_download, null);
                                    ImageView downloadLogo = view.findViewById(R.id.logo);
                                    ImageView downloadClose = view.findViewById(R.id.close);
                                    final CoolMarqueeTextView downloadContent = view.findViewById(R.id.content);
                                    final NumberProgressBar downloadNumberBar = view.findViewById(R.id.number_bar);
                                    downloadLogo.setImageResource(tabIcons[position]);
                                    downloadDialog = new Dialog(context);
                                    downloadDialog.setContentView(view);
                                    downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    // hide the title divider of the system dialog
                                    int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                    View divider = downloadDialog.findViewById(dividerId);
                                    if (divider != null) {
                                        divider.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    // Tagged with position 10 for cancellation by the close button
                                    // and onError.
                                    GetRequest request = OkGo.get(
                                            StringCodec.decode(stickerUrls[position]))
                                            .tag(position);
                                    // The zip is written as other.zip under <filesDir>/camera.
                                    request.execute(new FileCallback(context.getFilesDir().getAbsolutePath() +
                                            File.separator + "camera", "other" + ".zip") {
                                        @Override
                                        public final void onSuccess(Response<File> response) {
                                            // Acts only when the response reports success.
                                            if (response.isSuccessful()) {
                                                try {
                                                    stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                                                    stickerHolder.progressBar.stop();
                                                    // Unpacks into the sticker directory; a later bind
                                                    // treats the tab as downloaded only if an "other"
                                                    // directory results.
                                                    unzipInto(response.body(),
                                                            new File(EffectDirs.getStickerDir()));
                                                    PreferenceManager.getDefaultSharedPreferences(
                                                            context).edit().putString("other",
                                                            "downloaded").apply();
                                                    File resZip = response.body();
                                                    if (resZip != null && resZip.exists()) {
                                                        resZip.delete();
                                                    }
                                                    selectedIndex = position;
                                                    notifyDataSetChanged();
                                                    downloadDialog.dismiss();
                                                    File file = new File(EffectDirs.getStickerDir()
                                                            + File.separator + "other");
                                                    Intent intent = new Intent(
                                                            "show_online_sticker");
                                                    intent.putExtra("path", file.getAbsolutePath());
                                                    LocalBroadcastManager.getInstance(context).
                                                            sendBroadcast(intent);
                                                    // Cleared on a finished download of this pack.
                                                    ResourceSync.lastDownloadFailed = false;
                                                    PreferenceManager.getDefaultSharedPreferences(
                                                            context).edit().putInt(
                                                            "sticker_tab_click_index",
                                                            position).apply();
                                                } catch (Exception e) {
                                                    // Failed unpack: error text in the open dialog,
                                                    // download icon back, key cleared and the zip
                                                    // removed.
                                                    downloadContent.setText(R.string.error);
                                                    stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
                                                    PreferenceManager.getDefaultSharedPreferences(
                                                            context).edit().putString("other",
                                                            null).apply();
                                                    if (response.body() != null) {
                                                        response.body().delete();
                                                    }
                                                }
                                            }
                                        }

                                        // Same failure handling as the other packs, with the
                                        // "other" key and tag 10.
                                        @Override
                                        public final void onError(Response<File> response) {
                                            super.onError(response);
                                            downloadContent.setText("The server is busy, please try later");
                                            OkGo.getInstance().cancelTag(position);
                                            stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                                            stickerHolder.progressBar.stop();
                                            stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
                                            PreferenceManager.getDefaultSharedPreferences(
                                                    context).edit().putString("other",
                                                    null).apply();
                                            File resZip = response.body();
                                            if (resZip != null && resZip.exists()) {
                                                resZip.delete();
                                            }
                                            // Reads stickerUrls before the flip below, so the
                                            // event reflects the array that failed.
                                            if (ResourceSync.useCnServer
                                                    && stickerUrls[position].contains(
                                                    "Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                MobclickAgent.onEvent(context,
                                                        "download_from_cn_server_timeout_para",
                                                        ResourceSync.serverName);
                                            } else {
                                                MobclickAgent.onEvent(context,
                                                        "download_from_us_server_timeout_para",
                                                        ResourceSync.serverName);
                                            }
                                            // switch to the other server list for the next attempt
                                            if (ResourceSync.useCnServer) {
                                                stickerUrls = cnStickerUrls;
                                            } else {
                                                stickerUrls = usStickerUrls;
                                            }
                                            ResourceSync.lastDownloadFailed = true;
                                        }

                                        // Same progress and timing logic as the other packs.
                                        @Override
                                        public final void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            float fraction = progress.currentSize * 1.0f / progress.totalSize * 1.0f;
                                            int value = Math.round(fraction * 100.0f);
                                            downloadNumberBar.setProgress(value);
                                            if (progress.currentSize == progress.totalSize) {
                                                downloadContent.setText(
                                                        context.getResources().getString(
                                                        R.string.downloaded));
                                                long downloadEndTime = System.currentTimeMillis();
                                                // Whole seconds, truncated; over 30 takes the slow
                                                // branch and is logged as "31".
                                                long downloadTime = (downloadEndTime - startDownloadTime) / 1000;
                                                if (downloadTime <= 30) {
                                                    MobclickAgent.onEvent(context,
                                                            "download_time_static_sticker_para",
                                                            String.valueOf(downloadTime));
                                                } else {
                                                    MobclickAgent.onEvent(context,
                                                            "download_time_static_sticker_para",
                                                            "31");
                                                    if (ResourceSync.useCnServer
                                                            && stickerUrls[position].contains(
                                                            "Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                        MobclickAgent.onEvent(context,
                                                                "download_from_cn_server_timeout_para",
                                                                ResourceSync.serverName);
                                                    } else {
                                                        MobclickAgent.onEvent(context,
                                                                "download_from_us_server_timeout_para",
                                                                ResourceSync.serverName);
                                                    }
                                                    // The slow path flips stickerUrls even though this
                                                    // download finished.
                                                    if (ResourceSync.useCnServer) {
                                                        stickerUrls = cnStickerUrls;
                                                    } else {
                                                        stickerUrls = usStickerUrls;
                                                    }
                                                    ResourceSync.lastDownloadFailed = true;
                                                }
                                            }
                                        }
                                    });
                                    // Cancels the tag-10 request and resets the "other" tab to
                                    // not-downloaded.
                                    downloadClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View v) {
                                            downloadDialog.dismiss();
                                            OkGo.getInstance().cancelTag(position);
                                            stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                                            stickerHolder.progressBar.stop();
                                            stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
                                            PreferenceManager.getDefaultSharedPreferences(
                                                    context).edit().putString("other",
                                                    null).apply();
                                        }
                                    });
                                    // Sends "start_sleep_timer" whenever this dialog is dismissed.
                                    downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public final void onDismiss(DialogInterface dialog) {
                                            Intent startSleepTimer = new Intent("start_sleep_timer");
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(startSleepTimer);
                                        }
                                    });
                                    try {
                                        // Size and non-cancelable flags are applied after show();
                                        // failures here are swallowed and the download continues.
                                        downloadDialog.show();
                                        WindowManager.LayoutParams params = downloadDialog.getWindow().getAttributes();
                                        params.width = Math.round(com.blankj.utilcode.util.SizeUtils.dp2px(
                                                330.0F));
                                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        params.gravity = Gravity.CENTER_VERTICAL;
                                        downloadDialog.setCancelable(false);
                                        downloadDialog.setCanceledOnTouchOutside(false);
                                        downloadDialog.getWindow().setAttributes(params);
                                    } catch (Exception e) {
                                    }
                                    // Sent after the dialog is shown, matching the start broadcast
                                    // on dismiss.
                                    Intent stopSleepTimer = new Intent("stop_sleep_timer");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(stopSleepTimer);
                                } catch (Exception e) {
                                    // Setup failure: the row and the "other" key return to the
                                    // not-downloaded state and an error toast is shown.
                                    stickerHolder.progressBar.setVisibility(View.INVISIBLE);
                                    stickerHolder.progressBar.stop();
                                    stickerHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(
                                            context).edit().putString("other",
                                            null).apply();
                                    ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Eleven tabs, one per tabIcons entry; positions 8, 9 and 10 are the downloadable packs.
        return tabIcons.length;
    }

    /**
     * Extracts every zip entry under destDir, creating directories as needed and overwriting
     * existing files; any IOException closes the archive and propagates to the caller.
     */
    private static void unzipInto(File zip, File destDir) throws IOException {
        // The trailing separator stops a sibling such as "/x/stickers2" from passing the prefix
        // test for "/x/stickers".
        String basePath = destDir.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Resolving through getCanonicalPath turns names like "../a.png" into their real
                // location, and entries whose result falls outside destDir are skipped. The
                // empty-name root entry resolves to destDir without the separator, so it is
                // skipped as well.
                File target = new File(destDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(basePath)) {
                    continue;
                }
                // Directory entries only create folders; there are no bytes to copy.
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created for every file, so archives whose directory entries
                // are missing or come after their files still unpack.
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // The stream copy runs in 8 KB chunks until read returns -1; the nested finally
                // blocks close the output and then the input even when a write fails.
                InputStream in = zipFile.getInputStream(entry);
                try {
                    // FileOutputStream truncates an existing file, so a repeated download replaces
                    // files left from an earlier unpack.
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            // Closed in finally so the archive is released even when an entry fails; the caller
            // then deletes the zip.
            zipFile.close();
        }
    }

    /**
     * Holds the four views each tab row needs: the tab icon, the download icon, the spinner and
     * the red point.
     */
    final class StickerTabViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        ImageView downloadIcon;
        RotateLoading progressBar;
        private View redPoint;

        /**
         * Looks up each view once per row so binding does not search the layout again.
         */
        StickerTabViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.sticker_tab);
            this.downloadIcon = itemView.findViewById(R.id.download_icon);
            // RotateLoading supplies the start() and stop() calls that onBindViewHolder and the
            // download callbacks use.
            this.progressBar = itemView.findViewById(R.id.progress_bar);
            this.redPoint = itemView.findViewById(R.id.red_point);

        }
    }

    /**
     * Replaces any earlier listener; passing null turns off callbacks, since each call site checks
     * for null.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callback for tab selection by click.
     */
    public interface OnItemClickListener {
        /**
         * stickerLocation is null for tabs 0–7 and the absolute folder path for downloaded tabs
         * 8–10.
         */
        void onItemClick(int position, String stickerLocation);
    }

    /**
     * Sets the highlight without calling the listener or writing preferences; a value outside
     * 0–10, such as -1, leaves no tab highlighted.
     */
    public final void setSelectedTab(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.notifyDataSetChanged();
    }
}
