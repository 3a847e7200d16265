/*
 * Shows a list of downloadable scene effects and lets the user apply one or fetch it on demand.
 * Position 0 is a fixed entry that clears the effect, and positions 1 to scenesCount are scene ids
 * equal to the position. Each row's state comes from two sources: a folder scenes_<id> under
 * cacheDir, and a SharedPreferences string "scenes_<id>" that is null, "downloading" or
 * "downloaded". A click may first be taken by a rate-dialog gate. Otherwise a downloaded scene
 * goes to the OnEffectChangeListener, and a missing one is fetched from sceneUrls into a zip,
 * unpacked and then selected, while a progress dialog is shown. setSceneUrls must supply the URL
 * lists before any download can start.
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

public class CoolOnlineScenesEffectAdapter extends RecyclerView.Adapter {
    /**
     * Index of the highlighted row, compared against each bound position; -1 means no row is
     * highlighted. Clicks, setSelectedPosition and clearSelection change it, and each then
     * refreshes the whole list.
     */
    public int selectedPosition = -1;
    /**
     * Used for inflation, preferences, Glide and broadcasts; onBindViewHolder falls back to the
     * application context if this is null.
     */
    public Context context;
    /**
     * Holds the download dialog opened most recently; the success callback and the close button
     * dismiss whatever dialog this field refers to when they run.
     */
    public Dialog dialog;
    /**
     * Parent folder in which each unpacked scene is expected as a subfolder named scenes_<id>. The
     * existence of that subfolder is what binding and clicks treat as proof that a scene is
     * downloaded.
     */
    File cacheDir;
    /**
     * Encoded download URLs indexed by scene id minus one, so scene 1 uses index 0. The list is
     * empty until setSceneUrls runs, and a failed or slow download replaces it with the other
     * server's list.
     */
    ArrayList<String> sceneUrls = new ArrayList<>();
    OnEffectChangeListener effectChangeListener;

    public CoolOnlineScenesEffectAdapter(Context context) {
        this.context = context;
        // The online effect folder is resolved once here and reused for every row.
        cacheDir = new File(EffectDirs.getOnlineEffectDir());
    }

    @Override
    public int getItemViewType(int position) {

        // All rows share the default view type, so onBindViewHolder can always cast to
        // SceneViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // One more than the scene count, because position 0 is the "no effect" entry. With 20
        // scenes there are 21 rows, and scene ids run from 1 to 20.
        return ResourceSync.scenesCount + 1;
    }

    /**
     * Caches the row's child views. onCreateViewHolder fills the fields after construction, not
     * the constructor.
     */
    final class SceneViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout root;
        public FrameLayout imagePanel;
        public RotateLoading progressBar;
        public ImageView thumbImage;
        public ImageView downloadIcon;
        public TextView downloadProgress;
        public View redPoint;
        public ImageView primeVideo;

        public SceneViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.online_effect_item_layout, parent, false);
        SceneViewHolder holder = new SceneViewHolder(view);
        holder.thumbImage = view.findViewById(R.id.effect_thumb_image);
        holder.root = view.findViewById(R.id.effect_root);
        holder.imagePanel = view.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = view.findViewById(R.id.download_icon);
        holder.progressBar = view.findViewById(R.id.progress_bar);
        holder.downloadProgress = view.findViewById(R.id.download_progress);
        holder.redPoint = view.findViewById(R.id.red_point);
        holder.primeVideo = view.findViewById(R.id.prime_video);

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SceneViewHolder viewHolder = (SceneViewHolder) holder;
        // Keeps the preference and Glide calls below working if context was cleared.
        if (context == null) {
            context = CoolCameraApplication.getAppContext();
        }
        if (position == selectedPosition) {
            viewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            // Resource id 0 removes the selected background, which a recycled holder may still
            // carry from another row.
            viewHolder.imagePanel.setBackgroundResource(0);
        }

        // The clear-effect entry has a fixed icon and never shows download UI.
        if (position == 0) {
            viewHolder.thumbImage.setImageResource(R.drawable.ic_sticker_blur);
            viewHolder.progressBar.setVisibility(View.GONE);
            // The spinner is stopped explicitly because this holder may be recycled from a row
            // that was downloading.
            viewHolder.progressBar.stop();
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.redPoint.setVisibility(View.GONE);
        } else {
            // Load the scene thumbnail
            if (ResourceSync.useCnServer) {
                // The thumbnail URL is a decoded prefix followed by the position and ".png". Load
                // errors fall back to the placeholder drawable, and exceptions thrown while
                // building the request are swallowed so the row still binds.
                try {
                    Glide.with(context)
                            .load(StringCodec.decode("") + position + ".png")
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .centerCrop()
                            .placeholder(R.drawable.ic_smile)
                            .error(R.drawable.ic_smile)
                            .thumbnail(0.2f)
                            .into(viewHolder.thumbImage);
                } catch (Exception e) {
                }
            } else {
                try {
                    Glide.with(context)
                            .load(StringCodec.decode("") + position + ".png")
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .centerCrop()
                            .placeholder(R.drawable.ic_smile)
                            .error(R.drawable.ic_smile)
                            .thumbnail(0.2f)
                            .into(viewHolder.thumbImage);
                } catch (Exception e) {
                }
            }
            //statu  default=null, downloading=downloading,downloaded=downloaded
            File sceneDir = new File(cacheDir + File.separator + "scenes_" + position);
            // Reconciles the stored state with the disk. An existing folder forces "downloaded";
            // otherwise the state is reset to null unless a download is in progress. For example,
            // if scenes_5 was deleted while prefs said "downloaded", the state becomes null and
            // the download icon reappears.
            if (sceneDir.exists() && sceneDir.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + position, "downloaded").apply();
            } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("scenes_" + position, null))) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + position, null).apply();
            }
            // The value is read back after apply(), which updates the in-memory preferences at
            // once, so this read sees the value just written.
            String state = PreferenceManager.getDefaultSharedPreferences(context).getString("scenes_" + position, null);
            // An active download shows the spinning loader and hides the download icon and red
            // point.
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
                // Only scene ids above 12 can show a red point. It stays until
                // "scenes_red_point_<id>" equals "clear", which is written when a download of that
                // id starts.
                if (position > 12) {
                    String scene_red_point = PreferenceManager.getDefaultSharedPreferences(context).getString("scenes_red_point_" + position, "");
                    if (scene_red_point.equals("clear")) {
                        viewHolder.redPoint.setVisibility(View.GONE);
                    } else {
                        viewHolder.redPoint.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.redPoint.setVisibility(View.GONE);
                }
            }
        }
        // The listener captures this bind's position and holder, so it is replaced each time the
        // row is rebound.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate-dialog gate applies only when neither the is_remove_ad flag nor the
                // is_prime_month flag is set.
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) &&
                        !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                        // The first gated click ever only records the flag and a timestamp, then
                        // consumes the click without selecting anything.
                        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                            // first click only records the time
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                            return;
                        }
                        // clickCount is a static counter on RateDialogHelper and is reset on every
                        // second gated click. The check below divides milliseconds by 1000 and
                        // compares with 28800 seconds, which is eight hours. A timestamp nine
                        // hours old gives 32400 > 28800, so the dialog shows, the timestamp is
                        // renewed and the click is consumed. Otherwise the click falls through to
                        // normal handling.
                        RateDialogHelper.clickCount++;
                        if (RateDialogHelper.clickCount == 2) {
                            RateDialogHelper.clickCount = 0;
                            long showRateDialogTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0);
                            long currTimeStamp = System.currentTimeMillis();
                            if ((currTimeStamp - showRateDialogTime) / 1000 > 28800) {
                                //弹出弹窗
                                RateDialogHelper.showRateDialog(context);
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            }
                        }
                    }
                }
                // Selecting position 0 passes null to the listener, which stands for no effect.
                if (position == 0) {
                    selectedPosition = position;
                    if (effectChangeListener != null) {
                        effectChangeListener.onEffectSelected(null);
                    }
                    notifyDataSetChanged();

                } else {
                    // The scene id equals the adapter position because of the leading clear entry.
                    final int sceneId = position;
                    String state = PreferenceManager.getDefaultSharedPreferences(context).getString("scenes_" + sceneId, null);
                    File sceneDir = new File(cacheDir + File.separator + "scenes_" + sceneId);
                    // "downloaded" is trusted only while the folder still exists. If the folder is
                    // gone, the selection is cleared and the state is reset, so the next click
                    // starts a download.
                    if (state != null && state.equals("downloaded")) {
                        if (sceneDir.exists() && sceneDir.isDirectory()) {
                            selectedPosition = position;
                            EffectCatalog.EffectItem item = new EffectCatalog.EffectItem("scenes_" + sceneId, sceneDir.getPath(), "scenes_" + sceneId, "effect");
                            if (effectChangeListener != null) {
                                effectChangeListener.onEffectSelected(item);
                            }
                            notifyDataSetChanged();
                        } else {
                            clearSelection();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + sceneId, null).apply();
                        }
                    } else {
                        // Without a network the click is refused before any state changes.
                        if (!ResourceSync.isNetworkAvailable(context)) {
                            try {
                                ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                            return;
                        }
                        // Only a null state starts a download; a click on a row that is already
                        // "downloading" does nothing.
                        if (state == null) {
                            try {
                                viewHolder.progressBar.setVisibility(View.VISIBLE);
                                viewHolder.progressBar.start();
                                viewHolder.downloadIcon.setVisibility(View.GONE);
                                viewHolder.redPoint.setVisibility(View.GONE);
                                // The state is marked before the request starts, so rebinding
                                // during the download keeps the spinner instead of showing the
                                // download icon.
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + sceneId, "downloading").apply();
                                //显示Dialog ，下载完毕消失
                                final int finalPosition = position - 1;
                                final long startDownLoadTime = System.currentTimeMillis();
                                final View singleDialogView = View.inflate(context, R.layout.dialog_download, null);
                                ImageView logo = singleDialogView.findViewById(R.id.logo);
                                ImageView close = singleDialogView.findViewById(R.id.close);
                                final CoolMarqueeTextView content = singleDialogView.findViewById(R.id.content);
                                final NumberProgressBar bar = singleDialogView.findViewById(R.id.number_bar);
                                if (ResourceSync.useCnServer) {
                                    try {
                                        Glide.with(context)
                                                .load(StringCodec.decode("") + sceneId + ".png")
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .dontAnimate()
                                                .centerCrop()
                                                .thumbnail(0.2f)
                                                .into(logo);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    try {
                                        Glide.with(context)
                                                .load(StringCodec.decode("") + sceneId + ".png")
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .dontAnimate()
                                                .centerCrop()
                                                .thumbnail(0.2f)
                                                .into(logo);
                                    } catch (Exception e) {
                                    }
                                }

                                dialog = new Dialog(context);
                                dialog.setContentView(singleDialogView);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                // Looks up the platform dialog title divider by name and makes it
                                // transparent only if this window has one.
                                final int dividerID = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                View divider = dialog.findViewById(dividerID);
                                if (divider != null) {
                                    divider.setBackgroundColor(Color.TRANSPARENT);
                                }

                                // A request is sent only when sceneUrls has an entry at this
                                // index; otherwise the dialog just shows a busy message.
                                if (sceneUrls.size() > 0 && sceneUrls.size() > finalPosition) {
                                    // The zip is written as files/camera/scenes_<id>.zip inside
                                    // the app's private files folder, and the request carries the
                                    // tag finalPosition.
                                    OkGo.get(StringCodec.decode(sceneUrls.get(finalPosition))).tag(finalPosition)
                                            .execute(new FileCallback(context.getFilesDir().getAbsolutePath() + File.separator + "camera",
                                                    "scenes_" + sceneId + ".zip") {
                                                @Override
                                                public void onSuccess(Response<File> response) {
                                                    // On success the zip is unpacked, the state is set
                                                    // to "downloaded", the zip is deleted and the
                                                    // failure flag is cleared. The new scene is then
                                                    // selected and the dialog is dismissed.
                                                    if (response.isSuccessful()) {
                                                        viewHolder.progressBar.setVisibility(View.GONE);
                                                        viewHolder.progressBar.stop();
                                                        EffectUnpacker.extractEffects(response.body().getAbsolutePath());
                                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + sceneId, "downloaded").apply();
                                                        File file = response.body();
                                                        if (file != null && file.exists()) {
                                                            file.delete();
                                                        }
                                                        ResourceSync.lastDownloadFailed = false;

                                                        // Selection uses the same cacheDir/scenes_<id> path
                                                        // that binding checks. If unpacking leaves nothing
                                                        // there, the next bind resets the state to null.
                                                        File sceneDir = new File(cacheDir + File.separator + "scenes_" + sceneId);
                                                        //bind to the download effect
                                                        selectedPosition = sceneId;
                                                        EffectCatalog.EffectItem item = new EffectCatalog.EffectItem("scenes_" + sceneId, sceneDir.getPath(), "scenes_" + sceneId, "effect");
                                                        if (effectChangeListener != null) {
                                                            effectChangeListener.onEffectSelected(item);
                                                        }
                                                        notifyDataSetChanged();
                                                        dialog.dismiss();
                                                    }

                                                }

                                                @Override
                                                public void onError(Response<File> response) {
                                                    // Shows a busy message, cancels the tagged request
                                                    // and resets the row and its state to null so the
                                                    // scene can be retried. The partial file is deleted.
                                                    super.onError(response);
                                                    content.setText("The server is busy, please try later");
                                                    //取消下载
                                                    OkGo.getInstance().cancelTag(finalPosition);
                                                    viewHolder.progressBar.setVisibility(View.GONE);
                                                    viewHolder.progressBar.stop();
                                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                                    viewHolder.redPoint.setVisibility(View.GONE);
                                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + sceneId, null).apply();
                                                    File file = response.body();
                                                    if (file != null && file.exists()) {
                                                        file.delete();
                                                    }
                                                    // The analytics event name depends on the server
                                                    // flag and on whether the URL contains a fixed
                                                    // substring.
                                                    if (ResourceSync.useCnServer && sceneUrls.get(finalPosition).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                        MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", ResourceSync.serverName);
                                                    } else {
                                                        MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", ResourceSync.serverName);
                                                    }
                                                    // Switches sceneUrls to the other server's list, so
                                                    // the next attempt on any scene uses the other
                                                    // source.
                                                    if (ResourceSync.useCnServer) {
                                                        sceneUrls = ResourceSync.scenesUsUrls;
                                                    } else {
                                                        sceneUrls = ResourceSync.scenesCnUrls;
                                                    }
                                                    ResourceSync.lastDownloadFailed = true;
                                                    notifyDataSetChanged();
                                                }

                                                @Override
                                                public void downloadProgress(Progress progress) {
                                                    super.downloadProgress(progress);
                                                    // Progress is the fraction of bytes received,
                                                    // rounded to a percentage. For example, 512 of 2048
                                                    // bytes gives 0.25 and a bar value of 25.
                                                    float fraction = (progress.currentSize * 1.0f / progress.totalSize) * 1.0f;
                                                    int percent = Math.round(fraction * 100);
                                                    bar.setProgress(percent);
                                                    // When all bytes have arrived, the elapsed seconds
                                                    // are logged, with any value above 30 reported as
                                                    // "31". A slow download, say 45 seconds, is also
                                                    // logged as a timeout and switches sceneUrls for
                                                    // later downloads, while this download still
                                                    // proceeds to onSuccess.
                                                    if (progress.currentSize == progress.totalSize) {
                                                        content.setText(context.getResources().getString(R.string.downloaded));
                                                        long already_time = (System.currentTimeMillis() - startDownLoadTime) / 1000;
                                                        if (already_time <= 30) {
                                                            MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(already_time));
                                                        } else {
                                                            MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
                                                            if (ResourceSync.useCnServer && sceneUrls.get(finalPosition).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                                MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", ResourceSync.serverName);
                                                            } else {
                                                                MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", ResourceSync.serverName);
                                                            }
                                                            if (ResourceSync.useCnServer) {
                                                                sceneUrls = ResourceSync.scenesUsUrls;
                                                            } else {
                                                                sceneUrls = ResourceSync.scenesCnUrls;
                                                            }
                                                            ResourceSync.lastDownloadFailed = true;
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    content.setText("The server is busy, please try later");
                                }
                                // Closing cancels the tagged request and resets the row to its
                                // not-downloaded state, so a later success callback for this tag
                                // is not expected.
                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        //取消下载
                                        OkGo.getInstance().cancelTag(finalPosition);
                                        viewHolder.progressBar.setVisibility(View.GONE);
                                        viewHolder.progressBar.stop();
                                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        viewHolder.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + sceneId, null).apply();
                                        notifyDataSetChanged();
                                    }
                                });
                                // Dismissal from any path sends "start_sleep_timer", which pairs
                                // with the "stop_sleep_timer" broadcast sent after the dialog is
                                // shown.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
                                    }
                                });
                                // Layout parameters are applied after show(): 330 dp wide, content
                                // height, vertically centred. The dialog is not cancelable, so
                                // only the close button or a successful download dismisses it.
                                // Failures here are swallowed and the download continues.
                                try {
                                    dialog.show();
                                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                                    layoutParams.width = Math.round(SizeUtils.dp2px(330f));
                                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.getWindow().setAttributes(layoutParams);
                                } catch (Exception e) {
                                }
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                                // Starting a download of a scene above 12 clears its red point
                                // permanently.
                                if (sceneId > 12) {
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_red_point_" + sceneId, "clear").apply();
                                }
                            } catch (Exception exception) {
                                viewHolder.progressBar.setVisibility(View.GONE);
                                viewHolder.progressBar.stop();
                                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                viewHolder.redPoint.setVisibility(View.GONE);
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("scenes_" + sceneId, null).apply();
                                ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * A single listener is kept; a new call replaces the previous one.
     */
    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.effectChangeListener = listener;
    }

    public interface OnEffectChangeListener {
        void onEffectSelected(EffectCatalog.EffectItem item);
    }

    /**
     * Removes the highlight from all rows and rebinds the list.
     */
    public final void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Highlights the given position without notifying the listener.
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The list is chosen by the server flag at call time. Later download failures may swap it for
     * the other list held by ResourceSync.
     */
    public final void setSceneUrls(ArrayList<String> cnUrls, ArrayList<String> usUrls) {
        if (ResourceSync.useCnServer) {
            sceneUrls = cnUrls;
        } else {
            sceneUrls = usUrls;
        }
        notifyDataSetChanged();
    }
}
