/*
 * Shows a list of downloadable glasses effects and handles tapping them. Adapter position p stands
 * for item p+1, whose download state is kept in the default SharedPreferences under "glasses_"
 * plus that number, as "downloading", "downloaded" or null. Each bind first checks that state
 * against whether a matching folder exists in the online effect directory, then draws a spinner, a
 * download icon or nothing. A tap may first be taken by the rate-dialog counter. After that it
 * either starts an OkGo download behind a progress dialog, or selects an item that is already
 * unpacked and reports it to the OnEffectChangeListener. The per-position URL list comes from
 * setUrls and is switched to the other server's list when a download fails or is slow.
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
import com.ixlalor.camerax.main.openglfilter.effects.EffectCatalog;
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
import java.util.ArrayList;

/**
 * Binds one row per effect item and drives the download and select flow from the row's click
 * listener, so most of the logic lives inside onBindViewHolder.
 */
public class CoolOnlineGlassesEffectAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflation, preferences, Glide and broadcasts; onBindViewHolder replaces it with the
     * application context if it is null.
     */
    public Context context;
    /**
     * Receives the effect picked by a tap or by a finished download; it may be null, and every
     * call site checks for that before calling it.
     */
    OnEffectChangeListener effectListener;
    /**
     * Folder where the unpacked effects are looked for as "glasses_N" subfolders; whether such a
     * folder exists decides if an item counts as downloaded.
     */
    File cacheDirectory;
    /**
     * Download addresses in encoded form, indexed by adapter position rather than item number; the
     * list is empty until setUrls runs, and the download error and slow-progress paths replace it
     * with the other server's list.
     */
    ArrayList<String> urls;
    /**
     * Adapter position of the highlighted item, with -1 meaning none; bind compares it with
     * position, so it must not hold the item number.
     */
    public int selectedIndex = -1;
    /**
     * Holds the download dialog from the most recent tap that started a download; the success and
     * close handlers dismiss whatever this field holds when they run.
     */
    public Dialog dialog;

    /**
     * Its view fields are left null by the constructor and filled in by onCreateViewHolder right
     * after it is built.
     */
    final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        public ImageView thumb;
        public FrameLayout root;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public TextView progressText;
        public View redPoint;
        public ImageView primeVideo;
    }

    /**
     * The URL list starts out empty, so taps before setUrls open the dialog with the busy message
     * and send no request.
     */
    public CoolOnlineGlassesEffectAdapter(Context context) {
        this.urls = new ArrayList<>();
        this.context = context;
        cacheDirectory = new File(EffectDirs.getOnlineEffectDir());
    }

    /**
     * Uses the default type, so there is a single view type and onBindViewHolder can cast every
     * holder to ViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row with the parent so layout params apply, without attaching it; the
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.thumb = view.findViewById(R.id.effect_thumb_image);
        viewHolder.root = view.findViewById(R.id.effect_root);
        viewHolder.imagePanel = view.findViewById(R.id.effect_img_panel);
        viewHolder.downloadIcon = view.findViewById(R.id.download_icon);
        viewHolder.progressBar = view.findViewById(R.id.progress_bar);
        viewHolder.progressText = view.findViewById(R.id.download_progress);
        viewHolder.redPoint = view.findViewById(R.id.red_point);
        viewHolder.primeVideo = view.findViewById(R.id.prime_video);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item numbers start at 1. For example, position 0 binds item 1, uses the preference key
        // "glasses_1", the folder "glasses_1" and a thumbnail ending in "1.png".
        final int realPosition = position + 1;
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The listeners and preference reads below all need a non-null context, so the application
        // context is used when none was supplied.
        if (context == null) {
            context = CoolCameraApplication.getAppContext();
        }
        // Loads the thumbnail with ic_smile as placeholder and error image. Any exception from
        // Glide, for example with a destroyed activity context, is swallowed so the rest of the
        // bind still runs.
        if (ResourceSync.useCnServer) {
            try {
                Glide.with(context)
                        .load(StringCodec.decode("") + realPosition + ".png")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.ic_smile)
                        .error(R.drawable.ic_smile)
                        .thumbnail(0.2f)
                        .into(viewHolder.thumb);
            } catch (Exception ignored) {
            }
        } else {
            try {
                Glide.with(context)
                        .load(StringCodec.decode("") + realPosition + ".png")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.ic_smile)
                        .error(R.drawable.ic_smile)
                        .thumbnail(0.2f)
                        .into(viewHolder.thumb);
            } catch (Exception ignored) {
            }
        }

        // Background 0 removes the highlight, which a recycled holder may still carry from an
        // earlier position.
        if (position == selectedIndex) {
            viewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            viewHolder.imagePanel.setBackgroundResource(0);
        }
        // Brings the stored state in line with the disk: an existing folder always means
        // "downloaded". Without a folder the key is cleared unless it reads "downloading", so an
        // active download keeps its spinner across rebinds and a deleted folder sends the item
        // back to the download icon.
        File glassesDir = new File(cacheDirectory + File.separator + "glasses_" + realPosition);
        if (glassesDir.exists() && glassesDir.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + realPosition, "downloaded").apply();
        } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + realPosition, null))) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + realPosition, null).apply();
        }
        // Read again after the update above so that it sees the values just written.
        String state = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + realPosition, null);
        // While downloading, only the spinner shows; the download icon and red point are hidden.
        if (state != null && state.equals("downloading")) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.start();
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.redPoint.setVisibility(View.GONE);
        } else if (state != null && state.equals("downloaded")) {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressBar.stop();
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.redPoint.setVisibility(View.GONE);
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressBar.stop();
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
            if (realPosition > 20) {
                String isShow = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_red_point_" + realPosition, "");
                if (isShow.equals("clear")) {
                    viewHolder.redPoint.setVisibility(View.GONE);
                } else {
                    viewHolder.redPoint.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.redPoint.setVisibility(View.GONE);
            }
        }

        // In this mode getItemCount adds five extra rows. For example, glassesCount 15 gives 20
        // rows; items 16 to 20 take the placeholder branch below and items 1 to 15 get the click
        // handler.
        if (ResourceSync.glassesCount < 20) {
            // Positions past 15 show a placeholder and get no click listener
            if (realPosition > 15) {
                try {
                    // Shows the sticker_world_cup_9 drawable as placeholder and error image,
                    // replacing the thumbnail loaded above.
                    Glide.with(context)
                            .load("")
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .centerCrop()
                            .placeholder(R.drawable.sticker_world_cup_9)
                            .error(R.drawable.sticker_world_cup_9)
                            .thumbnail(0.2f)
                            .into(viewHolder.thumb);
                } catch (Exception ignored) {
                }
                // Clears any overlay the state block above may have turned on, so a placeholder
                // row never shows a spinner, icon or red point.
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.redPoint.setVisibility(View.GONE);
                // A recycled holder can still carry the listener from an earlier bind, so it is
                // removed outright.
                viewHolder.root.setOnClickListener(null);
            }
            // Rows for items 1 to 15 get the full tap handler.
            if (realPosition < 16) {
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The rate-dialog gate applies only when neither is_remove_ad nor
                        // is_prime_month is set and prime_is_need_to_show_rate_dialog is true,
                        // which is its default.
                        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) &&
                                !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false) &&
                                PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)
                                ) {
                            // The very first gated tap only records the flag and a timestamp and
                            // returns, so that tap neither downloads nor selects anything.
                            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            } else {
                                // clickCount is static, so taps across every adapter that uses
                                // RateDialogHelper add to it. On every second tap the time since
                                // the last stored timestamp is checked against 28800 seconds (8
                                // hours). For example, 9 hours gives 32400 > 28800, so the rate
                                // dialog shows and the tap is consumed; otherwise the counter
                                // resets and the tap goes on.
                                RateDialogHelper.clickCount++;
                                if (RateDialogHelper.clickCount == 2) {
                                    long time = System.currentTimeMillis();
                                    long lastTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0);
                                    if ((time - lastTime) / 1000 > 8 * 60 * 60) {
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
                        // State is read at tap time rather than taken from bind, because a
                        // download may have finished or failed since the row was drawn.
                        String state = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + realPosition, null);
                        File file = new File(cacheDirectory + File.separator + "glasses_" + realPosition);
                        // Anything other than "downloaded" takes this branch, which always
                        // returns, whether it starts a download or not.
                        if (state == null || !state.equals("downloaded")) {
                            // Without a network, only a toast appears; the stored state stays as
                            // it was.
                            if (!ResourceSync.isNetworkAvailable(context)) {
                                try {
                                    ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                                } catch (Exception ignored) {
                                }
                                return;
                            }
                            // Only a null state starts a download; a "downloading" state falls
                            // through to the return, so a second tap on the same item sends no
                            // second request.
                            if (state == null) {
                                try {
                                    // The row turns into a spinner and the key is set to
                                    // "downloading" before the request, so rebinds keep the
                                    // spinner until success, error or close resets the key.
                                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                                    viewHolder.progressBar.start();
                                    viewHolder.downloadIcon.setVisibility(View.GONE);
                                    viewHolder.redPoint.setVisibility(View.GONE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + realPosition, "downloading").apply();
                                    // Start time for the download-time analytics event sent when
                                    // progress reaches 100%.
                                    final long startTime = System.currentTimeMillis();
                                    final ImageView sticker;
                                    final CoolMarqueeTextView content;
                                    final NumberProgressBar progressBar;
                                    ImageView close;
                                    // The dialog views are final locals so the download callbacks
                                    // and the close handler can update them later.
                                    View dialogView = View.inflate(context, R.layout.dialog_download, null);
                                    sticker = dialogView.findViewById(R.id.logo);
                                    close = dialogView.findViewById(R.id.close);
                                    content = dialogView.findViewById(R.id.content);
                                    progressBar = dialogView.findViewById(R.id.number_bar);
                                    // Shows the item's thumbnail in the dialog header. Errors are
                                    // ignored, since the dialog works without the image.
                                    if (ResourceSync.useCnServer) {
                                        try {
                                            Glide.with(context)
                                                    .load(StringCodec.decode("") + realPosition + ".png")
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .dontAnimate()
                                                    .centerCrop()
                                                    .thumbnail(0.2f)
                                                    .into(sticker);
                                        } catch (Exception ignored) {
                                        }
                                    } else {
                                        try {
                                            Glide.with(context)
                                                    .load(StringCodec.decode("") + realPosition + ".png")
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .dontAnimate()
                                                    .centerCrop()
                                                    .thumbnail(0.2f)
                                                    .into(sticker);
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    // Builds the dialog with a transparent window background. The
                                    // platform title divider is looked up by name and made
                                    // transparent only if the lookup finds a view.
                                    dialog = new Dialog(context);
                                    dialog.setContentView(dialogView);
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                    View divider = dialog.findViewById(dividerId);
                                    if (divider != null) {
                                        divider.setBackgroundColor(Color.TRANSPARENT);
                                    }

                                    // The URL is picked by adapter position. If the list is empty
                                    // or too short, no request is sent, the dialog shows the busy
                                    // message, and the key stays "downloading" until the close
                                    // button resets it.
                                    if (urls.size() > 0 && urls.size() > position) {
                                        // Tagging the request with the position lets
                                        // cancelTag(position) in onError and in the close handler
                                        // stop this download.
                                        GetRequest request = OkGo
                                                .get(StringCodec.decode(urls.get(position)))
                                                .tag(position);
                                        // Downloads to files/camera/glasses_N.zip under the app's
                                        // private files directory, for example glasses_3.zip for
                                        // position 2.
                                        request.execute(new FileCallback(context.getFilesDir().getAbsolutePath() + File.separator + "camera", "glasses_" + realPosition + ".zip") {
                                            @Override
                                            public void onSuccess(Response<File> response) {
                                                if (response.isSuccessful()) {
                                                    viewHolder.progressBar.setVisibility(View.GONE);
                                                    viewHolder.progressBar.stop();
                                                    EffectUnpacker.extractEffects(response.body().getAbsolutePath());
                                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + realPosition, "downloaded").apply();
                                                    File file = response.body();
                                                    if (file != null && file.exists()) {
                                                        file.delete();
                                                    }
                                                    ResourceSync.lastDownloadFailed = false;
                                                    File path = new File(cacheDirectory + File.separator + "glasses_" + realPosition);
                                                    selectedIndex = position;
                                                    // The effect points at the folder the bind code
                                                    // checks, so the item keeps showing as downloaded
                                                    // once the unpacked folder is there.
                                                    EffectCatalog.EffectItem effect = new EffectCatalog.EffectItem("glasses_" + realPosition, path.getPath(), "glasses_" + realPosition, "effect");
                                                    if (effectListener != null) {
                                                        effectListener.onEffectSelected(effect);
                                                    }
                                                    notifyDataSetChanged();
                                                    dialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onError(Response<File> response) {
                                                super.onError(response);
                                                content.setText("The server is busy, please try later");
                                                OkGo.getInstance().cancelTag(position);
                                                viewHolder.progressBar.setVisibility(View.GONE);
                                                viewHolder.progressBar.stop();
                                                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                                viewHolder.redPoint.setVisibility(View.GONE);
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + realPosition, null).apply();
                                                File file = response.body();
                                                if (file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                // The analytics event is chosen by whether
                                                // useCnServer is set and the current URL contains a
                                                // fixed marker substring.
                                                if (ResourceSync.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                    MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", ResourceSync.serverName);
                                                } else {
                                                    MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", ResourceSync.serverName);
                                                }
                                                // Switches to the other server's URL list, so the
                                                // next attempt for any item downloads from there.
                                                if (ResourceSync.useCnServer) {
                                                    urls = ResourceSync.glassesUsUrls;
                                                } else {
                                                    urls = ResourceSync.glassesCnUrls;
                                                }
                                                ResourceSync.lastDownloadFailed = true;
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void downloadProgress(Progress progress) {
                                                super.downloadProgress(progress);
                                                float conversion = 1.0f * progress.currentSize / progress.totalSize;
                                                int percent = Math.round(conversion * 1.0f * 100);
                                                progressBar.setProgress(percent);
                                                // On completion the elapsed seconds are sent to
                                                // analytics, with any time over 30 s sent as "31".
                                                // For example, 12 s sends "12" and 45 s sends "31".
                                                if (progress.currentSize == progress.totalSize) {
                                                    content.setText(context.getResources().getString(R.string.downloaded));
                                                    long usedTime = (System.currentTimeMillis() - startTime) / 1000;
                                                    if (usedTime <= 30) {
                                                        MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(usedTime));
                                                    } else {
                                                        MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
                                                        // A download that took over 30 s is counted as a
                                                        // timeout, and future downloads switch to the other
                                                        // server, even though this one completed.
                                                        if (ResourceSync.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                            MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", ResourceSync.serverName);
                                                        } else {
                                                            MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", ResourceSync.serverName);
                                                        }
                                                        if (ResourceSync.useCnServer) {
                                                            urls = ResourceSync.glassesUsUrls;
                                                        } else {
                                                            urls = ResourceSync.glassesCnUrls;
                                                        }
                                                        ResourceSync.lastDownloadFailed = true;
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        content.setText("The server is busy, please try later");
                                    }

                                    // The only way out while the download runs, since the dialog
                                    // cannot be cancelled. It cancels the request and resets the
                                    // key to null so the item can be downloaded again.
                                    close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            OkGo.getInstance().cancelTag(position);
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.progressBar.stop();
                                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                            viewHolder.redPoint.setVisibility(View.GONE);
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + realPosition, null).apply();
                                            notifyDataSetChanged();
                                        }
                                    });
                                    // Pairs with the stop_sleep_timer broadcast sent after show(),
                                    // so that timer resumes however the dialog closes.
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
                                        }
                                    });
                                    // The size and gravity are applied after show() as a 330 dp
                                    // wide, wrap-height, vertically centred window. With cancel
                                    // and outside touch turned off, only success or the close
                                    // button can dismiss it.
                                    try {
                                        dialog.show();
                                        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                        params.width = Math.round(SizeUtils.dp2px(330.0f));
                                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        params.gravity = Gravity.CENTER_VERTICAL;
                                        dialog.setCancelable(false);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.getWindow().setAttributes(params);
                                    } catch (Exception ignored) {
                                    }

                                    // Sent even if show() failed above, because that failure is
                                    // swallowed.
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                                    // Starting a download clears the red point for items numbered
                                    // above 20, so it stays hidden after the download ends or
                                    // fails.
                                    if (realPosition > 20) {
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_red_point_" + realPosition, "clear").apply();
                                    }
                                } catch (Exception e) {
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.progressBar.stop();
                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    viewHolder.redPoint.setVisibility(View.GONE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + realPosition, null).apply();
                                    ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                                }
                            }
                            return;
                        }

                        // The key says "downloaded", but the folder is checked again. If it is
                        // gone, the key is cleared and the selection removed, so the next bind
                        // shows the download icon.
                        if (file.exists() && file.isDirectory()) {
                            selectedIndex = position;
                            EffectCatalog.EffectItem effect = new EffectCatalog.EffectItem("glasses_" + realPosition, file.getPath(), "glasses_" + realPosition, "effect");
                            if (effectListener != null) {
                                effectListener.onEffectSelected(effect);
                            }
                            notifyDataSetChanged();
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + realPosition, null).apply();
                            clearSelection();
                        }
                    }
                });
                // Ends the bind for the clickable rows; nothing follows in this branch.
                return;
            }
        } else {
            // With glassesCount at 20 or more there are no placeholder rows, and every row gets
            // the same tap handler as above, with no item-number limit.
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Same rate-dialog gate as above, sharing the static counter and the stored
                    // timestamp.
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) &&
                            !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false) &&
                            PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)
                            ) {
                        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                            return;
                        } else {
                            RateDialogHelper.clickCount++;
                            if (RateDialogHelper.clickCount == 2) {
                                long time = System.currentTimeMillis();
                                long lastTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0);
                                if ((time - lastTime) / 1000 > 8 * 60 * 60) {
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
                    // Tap-time state and folder for this row, read fresh for the same reason as in
                    // the handler above.
                    String state = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + realPosition, null);
                    File file = new File(cacheDirectory + File.separator + "glasses_" + realPosition);
                    if (state == null || !state.equals("downloaded")) {
                        if (!ResourceSync.isNetworkAvailable(context)) {
                            try {
                                ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            } catch (Exception ignored) {
                            }
                            return;
                        }
                        // A download starts only from a null state; a "downloading" item ignores
                        // the tap.
                        if (state == null) {
                            try {
                                viewHolder.progressBar.setVisibility(View.VISIBLE);
                                viewHolder.progressBar.start();
                                viewHolder.downloadIcon.setVisibility(View.GONE);
                                viewHolder.redPoint.setVisibility(View.GONE);
                                // Marked "downloading" before the request, so spinners survive
                                // rebinds while it runs.
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + realPosition, "downloading").apply();
                                final long startTime = System.currentTimeMillis();
                                final ImageView sticker;
                                final CoolMarqueeTextView content;
                                final NumberProgressBar progressBar;
                                ImageView close;
                                View dialogView = View.inflate(context, R.layout.dialog_download, null);
                                sticker = dialogView.findViewById(R.id.logo);
                                close = dialogView.findViewById(R.id.close);
                                content = dialogView.findViewById(R.id.content);
                                progressBar = dialogView.findViewById(R.id.number_bar);
                                if (ResourceSync.useCnServer) {
                                    try {
                                        Glide.with(context)
                                                .load(StringCodec.decode("") + realPosition + ".png")
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .dontAnimate()
                                                .centerCrop()
                                                .thumbnail(0.2f)
                                                .into(sticker);
                                    } catch (Exception ignored) {
                                    }
                                } else {
                                    try {
                                        Glide.with(context)
                                                .load(StringCodec.decode("") + realPosition + ".png")
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .dontAnimate()
                                                .centerCrop()
                                                .thumbnail(0.2f)
                                                .into(sticker);
                                    } catch (Exception ignored) {
                                    }
                                }

                                dialog = new Dialog(context);
                                dialog.setContentView(dialogView);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                View divider = dialog.findViewById(dividerId);
                                if (divider != null) {
                                    divider.setBackgroundColor(Color.TRANSPARENT);
                                }

                                // The same check of list length against position guards the URL
                                // lookup.
                                if (urls.size() > 0 && urls.size() > position) {
                                    GetRequest request = OkGo
                                            .get(StringCodec.decode(urls.get(position)))
                                            .tag(position);
                                    // Same zip target: files/camera/glasses_N.zip, deleted after
                                    // unpacking.
                                    request.execute(new FileCallback(context.getFilesDir().getAbsolutePath() + File.separator + "camera", "glasses_" + realPosition + ".zip") {
                                        @Override
                                        public void onSuccess(Response<File> response) {
                                            // Unpacks before deleting the zip, then selects and
                                            // reports the effect and dismisses the dialog.
                                            if (response.isSuccessful()) {
                                                viewHolder.progressBar.setVisibility(View.GONE);
                                                viewHolder.progressBar.stop();
                                                EffectUnpacker.extractEffects(response.body().getAbsolutePath());
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + realPosition, "downloaded").apply();
                                                File file = response.body();
                                                if (file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                ResourceSync.lastDownloadFailed = false;
                                                File path = new File(cacheDirectory + File.separator + "glasses_" + realPosition);
                                                selectedIndex = position;
                                                EffectCatalog.EffectItem effect = new EffectCatalog.EffectItem("glasses_" + realPosition, path.getPath(), "glasses_" + realPosition, "effect");
                                                if (effectListener != null) {
                                                    effectListener.onEffectSelected(effect);
                                                }
                                                notifyDataSetChanged();
                                                dialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onError(Response<File> response) {
                                            super.onError(response);
                                            content.setText("The server is busy, please try later");
                                            OkGo.getInstance().cancelTag(position);
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.progressBar.stop();
                                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                            viewHolder.redPoint.setVisibility(View.GONE);
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + realPosition, null).apply();
                                            File file = response.body();
                                            if (file != null && file.exists()) {
                                                file.delete();
                                            }
                                            if (ResourceSync.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", ResourceSync.serverName);
                                            } else {
                                                MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", ResourceSync.serverName);
                                            }
                                            if (ResourceSync.useCnServer) {
                                                urls = ResourceSync.glassesUsUrls;
                                            } else {
                                                urls = ResourceSync.glassesCnUrls;
                                            }
                                            ResourceSync.lastDownloadFailed = true;
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            float conversion = 1.0f * progress.currentSize / progress.totalSize;
                                            int percent = Math.round(conversion * 1.0f * 100);
                                            progressBar.setProgress(percent);
                                            if (progress.currentSize == progress.totalSize) {
                                                content.setText(context.getResources().getString(R.string.downloaded));
                                                long usedTime = (System.currentTimeMillis() - startTime) / 1000;
                                                if (usedTime <= 30) {
                                                    MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(usedTime));
                                                } else {
                                                    MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
                                                    if (ResourceSync.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                        MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", ResourceSync.serverName);
                                                    } else {
                                                        MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", ResourceSync.serverName);
                                                    }
                                                    if (ResourceSync.useCnServer) {
                                                        urls = ResourceSync.glassesUsUrls;
                                                    } else {
                                                        urls = ResourceSync.glassesCnUrls;
                                                    }
                                                    ResourceSync.lastDownloadFailed = true;
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    content.setText("The server is busy, please try later");
                                }

                                // Cancels the tagged request and resets the key so the item can be
                                // tapped again.
                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        OkGo.getInstance().cancelTag(position);
                                        viewHolder.progressBar.setVisibility(View.GONE);
                                        viewHolder.progressBar.stop();
                                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        viewHolder.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + realPosition, null).apply();
                                        notifyDataSetChanged();
                                    }
                                });
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
                                    }
                                });
                                // Window attributes are set after show(), with dismissal limited
                                // to success or the close button.
                                try {
                                    dialog.show();
                                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                    params.width = Math.round(SizeUtils.dp2px(330.0f));
                                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    params.gravity = Gravity.CENTER_VERTICAL;
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.getWindow().setAttributes(params);
                                } catch (Exception ignored) {
                                }

                                // Starts the paired sleep-timer pause; the dismiss listener
                                // resumes it.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                                if (realPosition > 20) {
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_red_point_" + realPosition, "clear").apply();
                                }
                            } catch (Exception e) {
                                viewHolder.progressBar.setVisibility(View.GONE);
                                viewHolder.progressBar.stop();
                                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                viewHolder.redPoint.setVisibility(View.GONE);
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + realPosition, null).apply();
                                ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        }
                        return;
                    }

                    // Selects only when the unpacked folder is really there; otherwise the stale
                    // "downloaded" key is cleared.
                    if (file.exists() && file.isDirectory()) {
                        selectedIndex = position;
                        EffectCatalog.EffectItem effect = new EffectCatalog.EffectItem("glasses_" + realPosition, file.getPath(), "glasses_" + realPosition, "effect");
                        if (effectListener != null) {
                            effectListener.onEffectSelected(effect);
                        }
                        notifyDataSetChanged();
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + realPosition, null).apply();
                        clearSelection();
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Below 20 effects, five more rows than glassesCount are shown; bind fills the rows for
        // items above 15 with a placeholder. For example, 12 gives 17 rows and 20 gives exactly
        // 20.
        if (ResourceSync.glassesCount < 20) {
            return ResourceSync.glassesCount + 5;
        } else {
            return ResourceSync.glassesCount;
        }
    }

    /**
     * Pass null to stop notifications; every call site checks for null before calling.
     */
    public void setOnEffectChangeListener(OnEffectChangeListener l) {
        effectListener = l;
    }

    /**
     * Removes the highlight from every row and triggers a full rebind.
     */
    public final void clearSelection() {
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Takes an adapter position, not an item number, because bind compares it with position.
     */
    public final void setSelectedIndex(int i) {
        selectedIndex = i;
        notifyDataSetChanged();
    }

    /**
     * Keeps only the list for the server useCnServer picks at call time. Download failures later
     * replace it with ResourceSync's own lists instead of these arguments.
     */
    public final void setUrls(ArrayList<String> urlsCn, ArrayList<String> urlsUs) {
        if (ResourceSync.useCnServer) {
            urls = urlsCn;
        } else {
            urls = urlsUs;
        }
        notifyDataSetChanged();
    }

    /**
     * Called with the item's name, unpacked folder path and the "effect" type, after a successful
     * download or a tap on an item already downloaded.
     */
    public interface OnEffectChangeListener {
        void onEffectSelected(EffectCatalog.EffectItem effectItem);
    }

}
