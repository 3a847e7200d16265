/*
 * Lists downloadable "summer" effects in a RecyclerView and drives each item through the states
 * not downloaded, downloading and downloaded. The state lives in default SharedPreferences under
 * the key "summer_N", where N is position + 1, and can hold null, "downloading" or "downloaded".
 * Each bind first reconciles that state with whether the unpacked directory exists under the
 * online effect directory. A tap on a downloaded item selects it and passes an EffectItem to the
 * listener. A tap on an item with no state downloads its zip with OkGo behind a progress dialog,
 * unpacks it, marks it downloaded and selects it. On a failed or slow download, effectUrls is
 * switched to the other server's list for the next attempt.
 */
package com.ixlalor.camerax.main.openglfilter;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.loading.RotateLoading;
import com.ixlalor.camerax.main.openglfilter.effects.EffectCatalog.EffectItem;
import com.ixlalor.camerax.main.openglfilter.effects.EffectDirs;
import com.ixlalor.camerax.main.openglfilter.effects.EffectUnpacker;
import com.ixlalor.camerax.main.ui.CoolCameraApplication;
import com.ixlalor.camerax.main.ui.CoolMarqueeTextView;
import com.ixlalor.camerax.main.ui.seekbar.NumberProgressBar;
import com.ixlalor.camerax.main.util.ResourceSync;
import com.umeng.analytics.MobclickAgent;
import com.peltetro.lululu.util.ToastUtil;
import com.peltetro.lululu.util.RateDialogHelper;
import com.peltetro.lululu.util.StringCodec;

import java.io.File;
import java.util.ArrayList;

/**
 * Item count and URLs come from ResourceSync, while selection, the active URL list and the current
 * dialog are kept as mutable fields that both bind and the download callbacks change.
 */
public class CoolOnlineSummerEffectAdapter extends RecyclerView.Adapter {

    /**
     * Index of the highlighted item, or -1 for none. Bind compares it with each position to choose
     * the selected background.
     */
    public int selectedPosition = -1;
    OnEffectChangeListener effectChangeListener;
    public Context context;
    public Dialog downloadDialog;
    /**
     * Entry i is the encoded URL for position i and is passed through StringCodec.decode before
     * the request. It stays empty until setEffectUrls is called, and the error and slow-download
     * paths replace it.
     */
    ArrayList<String> effectUrls = new ArrayList<>();
    /**
     * Directory where each unpacked effect appears as a subdirectory named "summer_N". Bind and
     * tap both test for that directory.
     */
    File effectCacheDir;

    public static interface OnEffectChangeListener {
        public void onEffectChanged(EffectItem effect);
    }

    public CoolOnlineSummerEffectAdapter(Context context) {
        this.context = context;
        effectCacheDir = new File(EffectDirs.getOnlineEffectDir());
    }

    /**
     * Returns the default type, so every item uses the single layout inflated in
     * onCreateViewHolder.
     */
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The count comes from ResourceSync.summerCount and does not depend on effectUrls. A
        // position with no URL entry is still shown, but tapping it shows the busy message instead
        // of downloading.
        return ResourceSync.summerCount;
    }

    public void setOnEffectChangeListener(final OnEffectChangeListener effectChangeListener) {
        this.effectChangeListener = effectChangeListener;
    }

    /**
     * Resets the highlight and redraws every item.
     */
    public final void clearSelection() {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Keeps a reference to whichever list matches ResourceSync.useCnServer, then rebinds so later
     * taps use that list.
     */
    public final void setEffectUrls(ArrayList<String> cnUrls, ArrayList<String> usUrls) {
        if (ResourceSync.useCnServer) {
            effectUrls = cnUrls;
        } else {
            effectUrls = usUrls;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, viewGroup, false);
        final EffectViewHolder effectViewHolder = new EffectViewHolder(view);
        effectViewHolder.thumbImage = view.findViewById(R.id.effect_thumb_image);
        effectViewHolder.rootView = view.findViewById(R.id.effect_root);
        effectViewHolder.imagePanel = view.findViewById(R.id.effect_img_panel);
        effectViewHolder.downloadIcon = view.findViewById(R.id.download_icon);
        effectViewHolder.progressBar = view.findViewById(R.id.progress_bar);
        effectViewHolder.downloadProgress = view.findViewById(R.id.download_progress);
        effectViewHolder.redPoint = view.findViewById(R.id.red_point);
        effectViewHolder.primeVideo = view.findViewById(R.id.prime_video);
        return effectViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int whichPosition) {
        final EffectViewHolder effectViewHolder = (EffectViewHolder) viewHolder;
        // Falls back to the application context so the Glide and preference calls below have a
        // context.
        if (context == null) {
            context = CoolCameraApplication.getAppContext();
        }
        // The thumbnail URL is the decoded prefix plus position + 1 plus ".png", so position 0
        // loads "…1.png". Exceptions while building the request are swallowed so binding
        // continues.
        try {
            if (ResourceSync.useCnServer) {
                Glide.with(context).load(StringCodec.decode("") + (whichPosition + 1) + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2F).into(effectViewHolder.thumbImage);
            } else {
                Glide.with(context).load(StringCodec.decode("") + (whichPosition + 1) + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2F).into(effectViewHolder.thumbImage);
            }
        } catch (Exception e) {
        }

        if (whichPosition == selectedPosition) {
            effectViewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            effectViewHolder.imagePanel.setBackgroundResource(0);
        }

        // Sync the stored state with what is actually unpacked on disk
        File file = new File(effectCacheDir + File.separator + "summer_" + (whichPosition + 1));
        // For position 2 this checks effectCacheDir/summer_3. An existing directory forces
        // "downloaded". Otherwise any value other than "downloading" is reset to null, so a stale
        // "downloaded" whose directory was removed shows the download icon again.
        if (file.exists() && file.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + (whichPosition + 1), "downloaded").apply();
        } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("summer_" + (whichPosition + 1), null))) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + (whichPosition + 1), null).apply();
        }

        // The reconciled state picks one of three looks: spinner, plain thumbnail, or download
        // icon with an optional red point.
        String state = PreferenceManager.getDefaultSharedPreferences(context).getString("summer_" + (whichPosition + 1), null);
        if (state != null && state.equals("downloading")){
            effectViewHolder.progressBar.setVisibility(View.VISIBLE);
            effectViewHolder.progressBar.start();
            effectViewHolder.downloadIcon.setVisibility(View.GONE);
            effectViewHolder.redPoint.setVisibility(View.GONE);
        } else if (state != null && state.equals("downloaded")){
            effectViewHolder.progressBar.setVisibility(View.GONE);
            effectViewHolder.progressBar.stop();
            effectViewHolder.downloadIcon.setVisibility(View.GONE);
            effectViewHolder.redPoint.setVisibility(View.GONE);
        } else {
            effectViewHolder.progressBar.setVisibility(View.GONE);
            effectViewHolder.progressBar.stop();
            effectViewHolder.downloadIcon.setVisibility(View.VISIBLE);
            // Only items numbered above 20 (position 20 onward) can show the red point. It stays
            // until "summer_red_point_N" is set to "clear", which happens when that item's
            // download starts.
            if (whichPosition + 1 > 20) {
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("summer_red_point_" + (whichPosition + 1), "").equals("clear")) {
                    effectViewHolder.redPoint.setVisibility(View.GONE);
                } else {
                    effectViewHolder.redPoint.setVisibility(View.VISIBLE);
                }
            } else {
                effectViewHolder.redPoint.setVisibility(View.GONE);
            }
        }
        effectViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Non-premium users: every second tap may show the rate dialog, at most once per eight hours
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) &&
                        !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false) &&
                        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                    // On the first qualifying tap the handler only records the flag and the
                    // current time, then returns, so that tap neither selects nor downloads
                    // anything.
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                        return;
                    } else {
                        // RateDialogHelper.clickCount is static and shared with other code that
                        // uses it. Each later tap increments it, and the time check runs only when
                        // it reaches exactly 2.
                        RateDialogHelper.clickCount++;
                        if (RateDialogHelper.clickCount == 2) {
                            long duration = System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0);
                            // The elapsed milliseconds are converted to seconds and compared with
                            // 28800 (8 hours). If the dialog was last shown 9 hours ago, it is
                            // shown again and the tap is consumed. If it was shown 2 hours ago,
                            // the count resets and the tap proceeds normally.
                            if (duration / 1000 > 60 * 60 * 8) {
                                RateDialogHelper.clickCount = 0;
                                RateDialogHelper.showRateDialog(context);
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            } else {
                                RateDialogHelper.clickCount = 0;
                            }
                        }
                    }
                }


                String state = PreferenceManager.getDefaultSharedPreferences(context).getString("summer_" + (whichPosition + 1), null);
                File file = new File(effectCacheDir + File.separator + "summer_" + (whichPosition + 1));
                // A downloaded item needs no network. It is selected if its directory still
                // exists. Otherwise the selection and stored state are cleared so the next tap
                // downloads it again. Both paths return.
                if (state != null && state.equals("downloaded")) {
                    if (file.exists() && file.isDirectory()) {
                        selectedPosition = whichPosition;
                        String name = "summer_" + (whichPosition + 1);
                        EffectItem effectItem = new EffectItem(name, file.getPath(), name, "effect");
                        if (effectChangeListener != null) {
                            effectChangeListener.onEffectChanged(effectItem);
                        }
                        notifyDataSetChanged();
                    } else {
                        clearSelection();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + (whichPosition + 1), null).apply();
                    }
                    return;
                }

                // The network check comes before any download work, so an offline tap only shows a
                // toast.
                if (!ResourceSync.isNetworkAvailable(context)) {
                    try {
                        ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                    return;
                }
                // Only a null state starts a download. A tap while the state is "downloading"
                // falls through and does nothing.
                if (state == null) {
                    try {
                        effectViewHolder.progressBar.setVisibility(View.VISIBLE);
                        effectViewHolder.progressBar.start();
                        effectViewHolder.downloadIcon.setVisibility(View.GONE);
                        effectViewHolder.redPoint.setVisibility(View.GONE);
                        // "downloading" is written before the request starts, so any rebind during
                        // the transfer keeps showing the spinner.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + (whichPosition + 1), "downloading").apply();

                        // Captured so the completion branch in downloadProgress can report how
                        // many seconds the transfer took.
                        final long startTime = System.currentTimeMillis();

                        final View dialogUI = View.inflate(context, R.layout.dialog_download, null);

                        final ImageView logoView = dialogUI.findViewById(R.id.logo);
                        final ImageView close = dialogUI.findViewById(R.id.close);
                        final CoolMarqueeTextView content = dialogUI.findViewById(R.id.content);
                        final NumberProgressBar numberBar = dialogUI.findViewById(R.id.number_bar);
                        try {
                            if (ResourceSync.useCnServer) {
                                Glide.with(context).load(StringCodec.decode("") + (whichPosition + 1) + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().thumbnail(0.2F).into(logoView);
                            } else {
                                Glide.with(context).load(StringCodec.decode("") + (whichPosition + 1) + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().thumbnail(0.2F).into(logoView);
                            }
                        } catch (Exception e) {
                        }

                        // A new dialog is created for each download and stored in the field that
                        // onSuccess and the close button dismiss.
                        downloadDialog = new Dialog(context);
                        downloadDialog.setContentView(dialogUI);
                        downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        // getIdentifier returns 0 when the platform has no title divider. The
                        // lookup then finds nothing and the null check skips the recolouring.
                        int dividerID = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                        View divider = downloadDialog.findViewById(dividerID);
                        if (divider != null) {
                            divider.setBackgroundColor(Color.TRANSPARENT);
                        }

                        // Requires an entry for this position in the active URL list. Otherwise no
                        // request is made and the dialog shows the busy message.
                        if (effectUrls.size() > 0 && effectUrls.size() > whichPosition) {
                            // The request is tagged with the position so that onError and the
                            // close button can cancel it with cancelTag(whichPosition).
                            GetRequest getRequest = OkGo.get(StringCodec.decode(effectUrls.get(whichPosition))).tag(whichPosition);
                            // The zip is saved as filesDir/camera/summer_N.zip. It is deleted
                            // after unpacking or after an error.
                            FileCallback callback = new FileCallback(context.getFilesDir().getAbsolutePath() + File.separator + "camera", "summer_" + (whichPosition + 1) + ".zip") {
                                // Extraction runs before "downloaded" is written, so the next bind
                                // finds the directory and keeps that state. The item is then
                                // selected, the listener gets an EffectItem for the new directory,
                                // and the dialog closes.
                                public final void onSuccess(Response<File> response) {
                                    if (!response.isSuccessful()){
                                        return;
                                    }
                                    effectViewHolder.progressBar.setVisibility(View.GONE);
                                    effectViewHolder.progressBar.stop();
                                    String zipPath = response.body().getAbsolutePath();
                                    EffectUnpacker.extractEffects(zipPath);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + (whichPosition + 1), "downloaded").apply();
                                    File file = response.body();
                                    if (file != null && file.exists()) {
                                        file.delete();
                                    }
                                    ResourceSync.lastDownloadFailed = false;
                                    File effectDir = new File(effectCacheDir + File.separator + "summer_" + (whichPosition + 1));
                                    selectedPosition = whichPosition;
                                    String name = "summer_" + (whichPosition + 1);
                                    EffectItem effectItem = new EffectItem(name, effectDir.getPath(), name, "effect");
                                    if (effectChangeListener != null) {
                                        effectChangeListener.onEffectChanged(effectItem);
                                    }
                                    notifyDataSetChanged();
                                    downloadDialog.dismiss();
                                }

                                // Returns the item to the null state with the download icon
                                // visible and deletes any partial file. It then flips effectUrls
                                // to the other server's list and sets lastDownloadFailed, so the
                                // next tap tries the alternate source.
                                public final void onError(Response<File> response) {
                                    super.onError(response);
                                    content.setText("The server is busy, please try later");
                                    OkGo.getInstance().cancelTag(whichPosition);
                                    effectViewHolder.progressBar.setVisibility(View.GONE);
                                    effectViewHolder.progressBar.stop();
                                    effectViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    effectViewHolder.redPoint.setVisibility(View.GONE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + (whichPosition + 1), null).apply();
                                    File file = response.body();
                                    if (file != null && file.exists()) {
                                        file.delete();
                                    }
                                    // The analytics event name depends on useCnServer and on
                                    // whether the stored, still encoded URL contains a fixed
                                    // marker substring.
                                    if (ResourceSync.useCnServer && effectUrls.get(whichPosition).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                        MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", ResourceSync.serverName);
                                    } else {
                                        MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", ResourceSync.serverName);
                                    }
                                    if (ResourceSync.useCnServer) {
                                        effectUrls = ResourceSync.summerUsUrls;
                                    } else {
                                        effectUrls = ResourceSync.summerCnUrls;
                                    }
                                    ResourceSync.lastDownloadFailed = true;
                                    notifyDataSetChanged();
                                }

                                @Override
                                public final void downloadProgress(Progress progress) {
                                    super.downloadProgress(progress);
                                    // Converts bytes to a whole percent. For example, 512000 of
                                    // 1024000 bytes gives 0.5 × 100 = 50.
                                    int percent = Math.round(1.0f * ((float) progress.currentSize / progress.totalSize) * 1.0f * 100.0f);
                                    numberBar.setProgress(percent);
                                    // Runs once the byte counts match. The completion text and the
                                    // timing analytics are handled here, not in onSuccess.
                                    if (progress.currentSize == progress.totalSize) {
                                        content.setText(context.getResources().getString(R.string.downloaded));

                                        // Transfers of 31 seconds or more are reported as 31 and
                                        // treated as slow.
                                        final int MAX_DOWNLOAD_TIME = 30 + 1;
                                        long endTime = System.currentTimeMillis();
                                        final int totalDownloadTime = (int) ((endTime - startTime) / 1000);

                                        // For example, a 12-second download logs "12". A 45-second
                                        // download logs "31", records the timeout event and
                                        // switches effectUrls to the other server, just as onError
                                        // does, but it still lets the file finish and unpack.
                                        if (totalDownloadTime < MAX_DOWNLOAD_TIME) {
                                            MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(totalDownloadTime));
                                        }else{
                                            MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(MAX_DOWNLOAD_TIME));
                                            if (ResourceSync.useCnServer && effectUrls.get(whichPosition).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", ResourceSync.serverName);
                                            } else {
                                                MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", ResourceSync.serverName);
                                            }
                                            if (ResourceSync.useCnServer) {
                                                effectUrls = ResourceSync.summerUsUrls;
                                            } else {
                                                effectUrls = ResourceSync.summerCnUrls;
                                            }
                                            ResourceSync.lastDownloadFailed = true;
                                        }
                                    }
                                }
                            };
                            getRequest.execute(callback);
                        } else {
                            content.setText("The server is busy, please try later");
                        }
                        // The dialog is non-cancelable, so this button is the only manual way out.
                        // It cancels the tagged request and resets the item to the null state so
                        // it can be tapped again.
                        close.setOnClickListener(new View.OnClickListener() {
                            public final void onClick(View v) {
                                downloadDialog.dismiss();
                                OkGo.getInstance().cancelTag(whichPosition);
                                effectViewHolder.progressBar.setVisibility(View.GONE);
                                effectViewHolder.progressBar.stop();
                                effectViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                effectViewHolder.redPoint.setVisibility(View.GONE);
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + (whichPosition + 1), null).apply();
                                notifyDataSetChanged();
                            }
                        });
                        // Each dismissal sends "start_sleep_timer", which pairs with the
                        // "stop_sleep_timer" broadcast sent after the dialog is shown.
                        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
                            }
                        });
                        // The window attributes are applied after show(): 330dp wide, wrapping its
                        // height and centred vertically. Failures here are ignored so the download
                        // keeps running.
                        try {
                            downloadDialog.show();
                            WindowManager.LayoutParams params = downloadDialog.getWindow().getAttributes();
                            params.width = Math.round(SizeUtils.dp2px(330));
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            params.gravity = Gravity.CENTER_VERTICAL;
                            downloadDialog.setCancelable(false);
                            downloadDialog.setCanceledOnTouchOutside(false);
                            downloadDialog.getWindow().setAttributes(params);
                        } catch (Exception e) {

                        }
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                        // Starting a download permanently hides the red point for items numbered
                        // above 20.
                        if (whichPosition + 1 > 20) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_red_point_" + (whichPosition + 1), "clear").apply();
                        }
                        return;
                    } catch (Exception e) {
                        effectViewHolder.progressBar.setVisibility(View.GONE);
                        effectViewHolder.progressBar.stop();
                        effectViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                        effectViewHolder.redPoint.setVisibility(View.GONE);
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + (whichPosition + 1), null).apply();
                        ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * The view references are assigned in onCreateViewHolder rather than in this constructor.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public TextView downloadProgress;
        public View redPoint;
        public ImageView thumbImage;
        public FrameLayout rootView;
        public FrameLayout imagePanel;
        public ImageView primeVideo;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }

    }
}
