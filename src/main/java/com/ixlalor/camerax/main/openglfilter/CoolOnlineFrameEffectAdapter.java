/*
 * Shows a list of downloadable frame effects numbered from 1. Each frame's download state lives in
 * default SharedPreferences under "frame_N" as "downloading", "downloaded" or null, and is
 * reconciled on every bind with whether folder frame_N exists under the online effect directory.
 * onBindViewHolder loads the thumbnail, paints the highlight and state icons, and installs a click
 * listener. The click either selects a downloaded frame through EffectChangeListener or starts
 * showDownloadDialog. That method downloads the zip with OkGo, unpacks it, marks it downloaded and
 * selects it, and on error or a slow download switches urls to the other server's list for later
 * attempts.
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

public class CoolOnlineFrameEffectAdapter extends RecyclerView.Adapter {

    /**
     * Adapter position of the highlighted item; -1 means none. It is written by the click
     * listener, the download success callback and the two selection methods, and read only when
     * binding to choose the item background.
     */
    public int selectedIndex = -1;

    /**
     * Root folder holding one subfolder frame_N per unpacked frame. A subfolder's existence
     * overrides the stored preference state, both when binding and when clicking.
     */
    File effectDir;
    public Context context;

    /**
     * Download urls indexed by adapter position, not by frame number. The list stays empty until
     * setUrls is called, and showDownloadDialog checks its size before requesting. On an error or
     * slow download it is replaced by the other server's list.
     */
    ArrayList<String> urls = new ArrayList<>();
    /**
     * Dialog from the latest showDownloadDialog call. Each call overwrites it, and the success,
     * close and dismiss paths all act through this field.
     */
    public Dialog downloadDialog;

    /**
     * Receives the EffectItem for a frame selected by click or right after a successful download.
     * May be null, and every call site checks for that.
     */
    EffectChangeListener listenerHolder;

    public interface EffectChangeListener {
        public void onEffectChanged(EffectCatalog.EffectItem e);
    }

    /**
     * Child views are filled in by onCreateViewHolder, not by this constructor, so they are null
     * until that method assigns them.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage, downloadIcon, primeVideo;
        public FrameLayout root, imgPanel;
        public TextView downloadProgress;
        public RotateLoading progressBar;
        public View redPoint;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }
    }


    public void setOnEffectChangeListener(EffectChangeListener listener) {
        this.listenerHolder = listener;
    }

    /**
     * The effect directory is resolved once here, and every frame_N path is built from it.
     */
    public CoolOnlineFrameEffectAdapter(Context context) {
        this.context = context;
        this.effectDir = new File(EffectDirs.getOnlineEffectDir());
    }

    /**
     * 取消选择item
     */
    public final void clearSelection() {
        this.selectedIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * 选择item，并高亮显示
     */
    public final void setSelection(final int position) {
        this.selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(final int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // With fewer than 20 known frames the list pads five extra slots that bind shows as
        // placeholders. For example, frameCount 15 gives 20 items: frames 1 to 15 are clickable
        // and frames 16 to 20 have no listener.
        if (ResourceSync.frameCount < 20) {
            return ResourceSync.frameCount + 5;
        } else {
            return ResourceSync.frameCount;
        }
    }

    public final void setUrls(ArrayList<String> frameCnUrls, ArrayList<String> frameUsUrls) {
        // Keeps a reference to whichever list the server flag picks, then rebinds every item so
        // clicks use the new urls.
        if (ResourceSync.useCnServer) {
            this.urls = frameCnUrls;
        } else {
            this.urls = frameUsUrls;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false takes layout params from the parent but leaves
        // attaching to RecyclerView.
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.online_effect_item_layout, parent, false);
        EffectViewHolder vh = new EffectViewHolder(itemView);
        vh.thumbImage = itemView.findViewById(R.id.effect_thumb_image);
        vh.root = itemView.findViewById(R.id.effect_root);
        vh.imgPanel = itemView.findViewById(R.id.effect_img_panel);
        vh.downloadIcon = itemView.findViewById(R.id.download_icon);
        vh.progressBar = itemView.findViewById(R.id.progress_bar);
        vh.downloadProgress = itemView.findViewById(R.id.download_progress);
        vh.redPoint = itemView.findViewById(R.id.red_point);
        vh.primeVideo = itemView.findViewById(R.id.prime_video);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final EffectViewHolder effectHolder = (EffectViewHolder) holder;
        // Falls back to the application context when none was given, because every preference and
        // Glide call below needs one.
        if (context == null) {
            context = CoolCameraApplication.getContext();
        }
        // Position 0 maps to frame 1, and this number names the preference key, the folder, the
        // thumbnail file and the zip.
        final int frameNumber = position + 1;
        // Any exception from starting the image load is swallowed; the placeholder and error
        // drawable cover a missing thumbnail.
        try {
            if (!ResourceSync.useCnServer) {
                Glide.with(context).load(StringCodec.decode("") + frameNumber + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2f).into(effectHolder.thumbImage);
            } else {
                Glide.with(context).load(StringCodec.decode("") + frameNumber + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2f).into(effectHolder.thumbImage);
            }
        } catch (Exception e) {
        }

        if (position == selectedIndex) {
            effectHolder.imgPanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            effectHolder.imgPanel.setBackgroundResource(0);
        }

        // Reconciles state: an existing folder forces "downloaded", and a missing folder clears
        // the key unless a download is in flight. A frame whose folder was deleted goes back to
        // showing the download icon, while an active download keeps its spinner.
        File frameDir = new File(effectDir + File.separator + "frame_" + frameNumber);
        if (frameDir.exists() && frameDir.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + frameNumber, "downloaded").apply();
        } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("frame_" + frameNumber, null))) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + frameNumber, null).apply();
        }
        // Three visual states follow. "downloading" shows a running spinner. "downloaded" hides
        // every indicator. Null or any other value shows the download icon.
        String frame = PreferenceManager.getDefaultSharedPreferences(context).getString("frame_" + frameNumber, null);
        if (frame == null || !frame.equals("downloading")) {
            if (frame == null || !frame.equals("downloaded")) {
                effectHolder.progressBar.setVisibility(View.GONE);
                effectHolder.progressBar.stop();
                effectHolder.downloadIcon.setVisibility(View.VISIBLE);
                // Only frames above 20 can show the red point, and it stays until
                // frame_red_point_N is set to "clear" when their download starts.
                if (frameNumber > 20) {
                    if (PreferenceManager.getDefaultSharedPreferences(context).getString("frame_red_point_" + frameNumber, "").equals("clear")) {
                        effectHolder.redPoint.setVisibility(View.GONE);
                    } else {
                        effectHolder.redPoint.setVisibility(View.VISIBLE);
                    }
                } else {
                    effectHolder.redPoint.setVisibility(View.GONE);
                }
            } else {
                effectHolder.progressBar.setVisibility(View.GONE);
                effectHolder.progressBar.stop();
                effectHolder.downloadIcon.setVisibility(View.GONE);
                effectHolder.redPoint.setVisibility(View.GONE);
            }
        } else {
            effectHolder.progressBar.setVisibility(View.VISIBLE);
            effectHolder.progressBar.start();
            effectHolder.downloadIcon.setVisibility(View.GONE);
            effectHolder.redPoint.setVisibility(View.GONE);
        }


        // In the padded layout, frames above 15 become inert placeholders, and only frames 1 to 15
        // get a click listener.
        if (ResourceSync.frameCount < 20) {
            if (frameNumber > 15) {
                try {
                    // Loading into the same ImageView replaces the thumbnail request started above
                    // for this holder.
                    Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().placeholder(R.drawable.sticker_world_cup_9).error(R.drawable.sticker_world_cup_9).thumbnail(0.2f).into(effectHolder.thumbImage);
                } catch (Exception e) {

                }
                effectHolder.progressBar.setVisibility(View.GONE);
                effectHolder.progressBar.stop();
                effectHolder.downloadIcon.setVisibility(View.GONE);
                effectHolder.redPoint.setVisibility(View.GONE);
                // Recycled views may still hold a listener from an earlier position, so it is
                // cleared explicitly.
                effectHolder.root.setOnClickListener(null);
            }

            if (frameNumber < 16) {
                effectHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rate gating applies only when neither is_remove_ad nor is_prime_month is
                        // set and prime_is_need_to_show_rate_dialog is true (the default). The
                        // very first such click only stores a timestamp and is consumed, so
                        // nothing is selected or downloaded.
                        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                                && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)
                                && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            } else {
                                // The counter is static and shared with other users of
                                // RateDialogHelper. Only when it reaches exactly 2 is elapsed time
                                // checked, and it is then reset either way.
                                ++RateDialogHelper.clickCount;
                                if (RateDialogHelper.clickCount == 2) {
                                    // Elapsed seconds since the stored time, which defaults to 0
                                    // and so gives a huge difference if never stored. Example:
                                    // stored 9 hours ago, 32400 > 28800, so the rate dialog shows
                                    // and this click is consumed.
                                    long timeDiff = (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0)) / 1000;
                                    if (timeDiff > (8 * 60 * 60)) {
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

                        // State is read again at click time because a download may have finished
                        // or failed since this item was bound.
                        String state = PreferenceManager.getDefaultSharedPreferences(context).getString("frame_" + frameNumber, null);
                        File frameDir = new File(effectDir + File.separator + "frame_" + frameNumber);
                        // A "downloaded" frame is selected only if its folder still exists.
                        // Otherwise the selection is cleared and the key reset, so the next bind
                        // shows the download icon.
                        if (state != null && state.equals("downloaded")) {
                            if (frameDir.exists() && frameDir.isDirectory()) {
                                selectedIndex = position;
                                EffectCatalog.EffectItem effectItem = new EffectCatalog.EffectItem("frame_" +  frameNumber,
                                        frameDir.getPath(), "frame_" + frameNumber, "effect");
                                if (null != listenerHolder) {
                                    listenerHolder.onEffectChanged(effectItem);
                                }
                                notifyDataSetChanged();
                            } else {
                                clearSelection();
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + frameNumber, null).apply();
                            }
                        } else {
                            if (!ResourceSync.isNetworkAvailable(context)) {
                                try {
                                    ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            } else {
                                // Only a null state starts a download; taps while "downloading"
                                // fall through with no effect, which avoids a second request for
                                // the same frame.
                                if (state == null) {
                                    try {
                                        effectHolder.progressBar.setVisibility(View.VISIBLE);
                                        effectHolder.progressBar.start();
                                        effectHolder.downloadIcon.setVisibility(View.GONE);
                                        effectHolder.redPoint.setVisibility(View.GONE);
                                        // The state is written before the dialog opens, so rebinds
                                        // during the download keep the spinner and skip the red
                                        // point.
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + frameNumber, "downloading").apply();
                                        showDownloadDialog(CoolOnlineFrameEffectAdapter.this, effectHolder, position, frameNumber);
                                        // Pauses the sleep timer for the download; the dialog's
                                        // dismiss listener sends the matching start broadcast.
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                                        if (frameNumber > 20) {
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_red_point_" + frameNumber, "clear").apply();
                                        }
                                    } catch (Exception e) {
                                        effectHolder.progressBar.setVisibility(View.GONE);
                                        effectHolder.progressBar.stop();
                                        effectHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        effectHolder.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + frameNumber, null).apply();
                                        ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } else {
            // With 20 or more frames, every position gets a listener with the same rate gating,
            // selection and download flow as above.
            effectHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)
                            && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                            return;
                        } else {
                            ++RateDialogHelper.clickCount;
                            if (RateDialogHelper.clickCount == 2) {
                                long timeDiff = (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0)) / 1000;
                                if (timeDiff > (8 * 60 * 60)) {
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

                    String state = PreferenceManager.getDefaultSharedPreferences(context).getString("frame_" + frameNumber, null);
                    File frameDir = new File(effectDir + File.separator + "frame_" + frameNumber);
                    if (state != null && state.equals("downloaded")) {
                        if (frameDir.exists() && frameDir.isDirectory()) {
                            selectedIndex = position;
                            EffectCatalog.EffectItem effectItem = new EffectCatalog.EffectItem("frame_" +  frameNumber,
                                    frameDir.getPath(), "frame_" + frameNumber, "effect");
                            if (null != listenerHolder) {
                                listenerHolder.onEffectChanged(effectItem);
                            }
                            notifyDataSetChanged();
                        } else {
                            clearSelection();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + frameNumber, null).apply();
                        }
                    } else {
                        if (!ResourceSync.isNetworkAvailable(context)) {
                            try {
                                ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        } else {
                            if (state == null) {
                                try {
                                    effectHolder.progressBar.setVisibility(View.VISIBLE);
                                    effectHolder.progressBar.start();
                                    effectHolder.downloadIcon.setVisibility(View.GONE);
                                    effectHolder.redPoint.setVisibility(View.GONE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + frameNumber, "downloading").apply();
                                    showDownloadDialog(CoolOnlineFrameEffectAdapter.this, effectHolder, position, frameNumber);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                                    if (frameNumber > 20) {
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_red_point_" + frameNumber, "clear").apply();
                                    }
                                } catch (Exception e) {
                                    effectHolder.progressBar.setVisibility(View.GONE);
                                    effectHolder.progressBar.stop();
                                    effectHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    effectHolder.redPoint.setVisibility(View.GONE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + frameNumber, null).apply();
                                    ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            });
        }

    }


    /**
     * Static, so it reaches adapter state through the parameter. It builds the progress dialog,
     * starts a download tagged with the position, and wires success, error, progress, close and
     * dismiss. holder, position and frameNumber are captured by the callbacks, so the views
     * updated are the holder's as they were at the click.
     */
    static void showDownloadDialog(CoolOnlineFrameEffectAdapter adapter, final EffectViewHolder holder, final int position, final int frameNumber) {
        View view = null;
        // Start time used by downloadProgress to bucket the elapsed download time for analytics.
        final long startTime = System.currentTimeMillis();
        view = View.inflate(adapter.context, R.layout.dialog_download, null);
        ImageView im = view.findViewById(R.id.logo);
        ImageView close = view.findViewById(R.id.close);
        CoolMarqueeTextView text = view.findViewById(R.id.content);
        NumberProgressBar bar = view.findViewById(R.id.number_bar);
        try {
            if (!ResourceSync.useCnServer) {
                Glide.with(adapter.context).load(StringCodec.decode("") + frameNumber + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().thumbnail(0.2f).into(im);
            } else {
                Glide.with(adapter.context).load(StringCodec.decode("") + frameNumber + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().thumbnail(0.2f).into(im);
            }
        } catch (Exception e) {
        }

        adapter.downloadDialog = new Dialog(adapter.context);
        adapter.downloadDialog.setContentView(view);
        adapter.downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Looks up the platform title divider id by name; the view may not exist, so it is only
        // recolored when found.
        int dividerId = adapter.context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = adapter.downloadDialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        // A request starts only if a url exists for this position. Otherwise only the busy message
        // shows, and the state stays "downloading" until the close button clears it.
        if (adapter.urls.size() > 0 && adapter.urls.size() > position) {

            // The stored url is passed through StringCodec.decode before use. The Integer position
            // tag lets cancelTag(Integer.valueOf(position)) match this request.
            GetRequest request = OkGo.get(StringCodec.decode(adapter.urls.get(position))).tag(position);
            // The zip is written as camera/frame_N.zip inside the app's files directory.
            request.execute(new FileCallback(adapter.context.getFilesDir().getAbsolutePath()
                    + File.separator + "camera", "frame_" + frameNumber + ".zip") {

                @Override
                public void onSuccess(Response<File> response) {
                    // Only a successful response is processed; otherwise the dialog stays open
                    // with state "downloading".
                    if (response.isSuccessful()) {

                        holder.progressBar.setVisibility(View.GONE);
                        holder.progressBar.stop();
                        String zipPath = response.body().getAbsolutePath();
                        // The zip is unpacked before the state is marked "downloaded", then
                        // deleted, leaving only the extracted folder that bind checks for.
                        EffectUnpacker.extractEffects(zipPath);
                        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString("frame_" + frameNumber, "downloaded").apply();
                        File f = response.body();
                        if (f != null) {
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                        ResourceSync.lastDownloadFailed = false;

                        // Selects the new frame at once and notifies the listener with the same
                        // EffectItem shape the click path uses.
                        File frameDir = new File(adapter.effectDir + File.separator + "frame_" + frameNumber);
                        adapter.selectedIndex = position;
                        EffectCatalog.EffectItem effectItem = new EffectCatalog.EffectItem("frame_" +  frameNumber,
                                frameDir.getPath(), "frame_" + frameNumber, "effect");
                        if (null != adapter.listenerHolder) {
                            adapter.listenerHolder.onEffectChanged(effectItem);
                        }
                        adapter.notifyDataSetChanged();
                        // Dismissing fires the dismiss listener, which restarts the sleep timer.
                        adapter.downloadDialog.dismiss();

                    }
                }

                @Override
                public void onError(Response<File> response) {
                    // On failure the request is cancelled, the item reverts to the download icon,
                    // the state and the partial file are removed, and the dialog stays open with a
                    // busy message.
                    super.onError(response);
                    text.setText("The server is busy, please try later");
                    OkGo.getInstance().cancelTag(Integer.valueOf(position));
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressBar.stop();
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.redPoint.setVisibility(View.GONE);
                    PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString("frame_" + frameNumber, null).apply();

                    File f = response.body();
                    if (f != null) {
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                    // The analytics event is chosen by the server flag plus whether the url
                    // contains a fixed substring, and it carries the server name.
                    if (ResourceSync.useCnServer && adapter.urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                        MobclickAgent.onEvent(adapter.context, "download_from_cn_server_timeout_para", ResourceSync.serverName);
                    } else {
                        MobclickAgent.onEvent(adapter.context, "download_from_us_server_timeout_para", ResourceSync.serverName);
                    }
                    // Switches to the other server's url list, so the next attempt at any frame
                    // uses the alternate source.
                    if (ResourceSync.useCnServer) {
                        adapter.urls = ResourceSync.frameUsUrls;
                    } else {
                        adapter.urls = ResourceSync.frameCnUrls;
                    }
                    ResourceSync.lastDownloadFailed = true;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void downloadProgress(Progress progress) {
                    super.downloadProgress(progress);
                    // Percentage computed in float to avoid integer division. For example,
                    // 3,000,000 of 4,000,000 bytes gives 0.75 × 100 = 75.
                    int progressValue = Math.round((1.0f * progress.currentSize / progress.totalSize) * 1.0f * 100);
                    bar.setProgress(progressValue);
                    // At completion, elapsed seconds are reported directly up to 30 and as "31"
                    // beyond that. A slow download still finishes, but it also switches the url
                    // list and sets lastDownloadFailed, just as an error does.
                    if (progress.currentSize == progress.totalSize) {
                        text.setText(adapter.context.getResources().getString(R.string.downloaded));
                        long endTime = System.currentTimeMillis();
                        long timeDiff = (endTime - startTime) / 1000;
                        if (timeDiff <= 30) {
                            MobclickAgent.onEvent(adapter.context, "download_time_live_sticker_para", String.valueOf(timeDiff));
                        } else {
                            MobclickAgent.onEvent(adapter.context, "download_time_live_sticker_para", "31");
                            if (ResourceSync.useCnServer && adapter.urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                MobclickAgent.onEvent(adapter.context, "download_from_cn_server_timeout_para", ResourceSync.serverName);
                            } else {
                                MobclickAgent.onEvent(adapter.context, "download_from_us_server_timeout_para", ResourceSync.serverName);
                            }
                            if (ResourceSync.useCnServer) {
                                adapter.urls = ResourceSync.frameUsUrls;
                            } else {
                                adapter.urls = ResourceSync.frameCnUrls;
                            }
                            ResourceSync.lastDownloadFailed = true;
                        }
                    }
                }
            });
        } else {
            text.setText("The server is busy, please try later");
        }

        // Close is the only user exit, since the dialog is not cancelable. It cancels the request,
        // clears the state and rebinds so the download icon returns.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.downloadDialog.dismiss();
                OkGo.getInstance().cancelTag(Integer.valueOf(position));
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.redPoint.setVisibility(View.GONE);
                PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString("frame_" + frameNumber, null).apply();
                adapter.notifyDataSetChanged();
            }
        });

        // Runs on every dismissal path, success or close, so the sleep timer paused at click time
        // is restarted.
        adapter.downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(new Intent("start_sleep_timer"));

            }
        });

        // Window attributes are applied after show: a width of 330dp converted to pixels, content
        // height, and vertical centering. Back and outside touches are disabled, and any exception
        // while showing is swallowed.
        try {
            adapter.downloadDialog.show();
            WindowManager.LayoutParams lp = adapter.downloadDialog.getWindow().getAttributes();
            lp.width = Math.round(SizeUtils.dp2px(330.0f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_VERTICAL;
            adapter.downloadDialog.setCancelable(false);
            adapter.downloadDialog.setCanceledOnTouchOutside(false);
            adapter.downloadDialog.getWindow().setAttributes(lp);
        } catch (Exception ex) {
        }
    }
}
