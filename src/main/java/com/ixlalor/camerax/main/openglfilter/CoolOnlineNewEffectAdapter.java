/*
 * Shows a grid of downloadable online effects and handles their download, extraction and
 * selection. setEffectLists picks one pair of encoded URL lists and derives each effect's name
 * from its download path. Each bind reconciles a per-name SharedPreferences status ("downloaded",
 * "downloading" or absent) with the directories under cacheDir, then draws the item from that
 * status. A click either selects an extracted effect and notifies the OnEffectChangeListener, or
 * starts an OkGo download shown in a progress dialog. The download callbacks unpack the zip and
 * select the effect, or switch downloadUrls to the other server's list and raise
 * ResourceSync.lastDownloadFailed.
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
import com.peltetro.lululu.util.RateDialogHelper;
import com.peltetro.lululu.util.StringCodec;
import com.peltetro.lululu.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class CoolOnlineNewEffectAdapter extends RecyclerView.Adapter {

    /**
     * May be null; onBindViewHolder replaces it with the application context before any preference
     * or Glide call.
     */
    public Context context;
    /**
     * Holds encoded URLs that StringCodec.decode turns into real paths; setEffectLists and the
     * failure paths replace the reference rather than the contents.
     */
    ArrayList<String> downloadUrls = new ArrayList<>();
    ArrayList<String> thumbnailUrls = new ArrayList<>();

    /**
     * Parallel to downloadUrls: entry i is the file name without extension of decoded URL i, used
     * as the preference key and the directory name under cacheDir.
     */
    public ArrayList<String> effectNames = new ArrayList<>();

    OnEffectChangeListener listener;

    /**
     * Root where extracted effects are expected, one directory per effect name; bind and click
     * both test cacheDir/<name> to decide whether an effect is usable.
     */
    File cacheDir;
    /**
     * Adapter position of the highlighted item, or -1 for none; set by select, clearSelection, a
     * successful click or a finished download.
     */
    public int selectedPosition = -1;
    /**
     * Only the most recently opened download dialog is held here; success and the close button
     * dismiss through this field.
     */
    public Dialog dialog;

    public CoolOnlineNewEffectAdapter(Context context) {
        this.context = context;

        // The directory path comes from EffectDirs; the directory itself is not created here.
        cacheDir = new File(EffectDirs.getOnlineEffectDir());
    }

    /**
     * Returns the default view type, so every item uses the single layout inflated in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setOnEffectChangeListener(OnEffectChangeListener l) {
        listener = l;
    }

    /**
     * Its view fields stay null until onCreateViewHolder fills them; onBindViewHolder relies on
     * all of them being set.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView downloadIcon;
        public TextView downloadProgress;
        public RotateLoading progressBar;
        public FrameLayout root;
        public FrameLayout imagePanel;
        public View redPoint;
        public ImageView primeVideo;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Redraws every item so the previous highlight is removed.
     */
    public final void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public final void select(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Receives an EffectItem whose path is cacheDir/<name> and whose type is "effect", both when
     * an extracted effect is clicked and when a download finishes.
     */
    public interface OnEffectChangeListener {
        void onEffectChanged(EffectItem item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, viewGroup, false);

        EffectViewHolder viewHolder = new EffectViewHolder(layoutView);
        viewHolder.thumbnail = layoutView.findViewById(R.id.effect_thumb_image);
        viewHolder.root = layoutView.findViewById(R.id.effect_root);
        viewHolder.imagePanel = layoutView.findViewById(R.id.effect_img_panel);
        viewHolder.downloadIcon = layoutView.findViewById(R.id.download_icon);
        viewHolder.progressBar = layoutView.findViewById(R.id.progress_bar);
        viewHolder.downloadProgress = layoutView.findViewById(R.id.download_progress);
        viewHolder.redPoint = layoutView.findViewById(R.id.red_point);
        viewHolder.primeVideo = layoutView.findViewById(R.id.prime_video);


        return viewHolder;
    }

    /**
     * Does nothing when all three current lists already hold ResourceSync.newCount entries, so
     * later lists of the same size do not replace the current ones.
     */
    public final void setEffectLists(
            ArrayList<String> cnDownloadUrls, ArrayList<String> usDownloadUrls, ArrayList<String> cnThumbnailUrls, ArrayList<String> usThumbnailUrls) {

        if(downloadUrls.size() == ResourceSync.newCount
                && thumbnailUrls.size() == ResourceSync.newCount
                && effectNames.size() == ResourceSync.newCount) return;

        // Names are rebuilt from scratch, so a list whose size differs from newCount leaves
        // effectNames empty and the bind and click code skips status handling.
        effectNames.clear();

        // useCnServer picks the cn lists, otherwise the us lists. The lists are held by reference,
        // not copied.
        if(ResourceSync.useCnServer) {
            downloadUrls = cnDownloadUrls;
            thumbnailUrls = cnThumbnailUrls;
        } else {
            downloadUrls = usDownloadUrls;
            thumbnailUrls = usThumbnailUrls;
        }

        if(downloadUrls.size() == ResourceSync.newCount) {
            for(int i = 0; i < downloadUrls.size(); i++) {
                // The decoded path must end in a file name with an extension; for a path ending in
                // "/effects/sparkle.zip" the name becomes "sparkle".
                String path = StringCodec.decode(downloadUrls.get(i)).trim();
                String name = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."));
                effectNames.add(name);
            }
        }

        // Always redraws, even when names were not rebuilt, so thumbnails still follow the newly
        // chosen list.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // One-based index used only in the "new_red_point_" keys, so position 0 reads
        // "new_red_point_1".
        final int showPosition = position + 1;
        final EffectViewHolder viewHolder = (EffectViewHolder) holder;

        // Guards the many preference and Glide calls below against a null context.
        if (context == null)
            context = CoolCameraApplication.getAppContext();

        // getItemCount reports newCount regardless of list sizes, so thumbnails are loaded only
        // when the list matches it; otherwise a fixed placeholder is shown.
        if(thumbnailUrls.size() == ResourceSync.newCount) {
            try {
                // thumbnail(0.2f) shows a 20%-size image first; any exception from Glide is
                // swallowed so the bind still completes.
                Glide.with(context).load(thumbnailUrls.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2f).into(viewHolder.thumbnail);
            } catch (Exception e) {}

        } else {
            viewHolder.thumbnail.setImageResource(R.drawable.ic_smile);
        }

        // Both branches set the background because recycled holders keep the previous item's
        // highlight.
        if (position == selectedPosition) {
            viewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            viewHolder.imagePanel.setBackgroundResource(0);
        }

        // The stored status is rewritten from disk on every bind: an existing directory
        // cacheDir/<name> means "downloaded", anything else but a running download clears the key, so the
        // preference follows the files rather than earlier clicks.
        if(effectNames.size() == ResourceSync.newCount) {
            final String name = effectNames.get(position);
            File file = new File(cacheDir + File.separator + name);
            if(file.exists() && file.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(name, "downloaded").apply();
            } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString(name, null))) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(name, null).apply();
            }
            String downloadStatus = PreferenceManager.getDefaultSharedPreferences(context).getString(name, null);
            // A "downloading" status shows the rotating spinner; any other non-null value other
            // than "downloaded" leaves the views as they were.
            if(downloadStatus != null) {
                if(downloadStatus.equals("downloaded")) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.redPoint.setVisibility(View.GONE);
                } else if(downloadStatus.equals("downloading")) {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.start();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.redPoint.setVisibility(View.GONE);
                }
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                // Red points are limited to the first newRedPointCount positions; with a count of
                // 3, positions 0 to 2 qualify unless their key was set to "clear" by an earlier
                // download click.
                if(ResourceSync.newRedPointCount != 0 && position < ResourceSync.newRedPointCount) {
                    if(PreferenceManager.getDefaultSharedPreferences(context).getString("new_red_point_" + showPosition, "").equals("clear")) {
                        viewHolder.redPoint.setVisibility(View.GONE);
                    } else {
                        viewHolder.redPoint.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.redPoint.setVisibility(View.GONE);
                }
            }
        }


        // position is captured here, so the listener acts on the position the holder had at this
        // bind.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every second click may show the rate dialog, at most once per 8 hours
                if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                        && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)
                        && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)){
                    // The first qualifying click only stores the flag and a start time and
                    // returns, so that click neither selects nor downloads anything.
                    if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                        return;
                    }
                    // clickCount lives in RateDialogHelper, so it counts clicks across all items
                    // and adapters; it is reset to zero whenever it reaches 2, whether or not the
                    // dialog shows.
                    RateDialogHelper.clickCount++;
                    if(RateDialogHelper.clickCount == 2) {
                        // Elapsed seconds since the stored time; the dialog needs more than 8 *
                        // 3600 = 28800 seconds, and showing it consumes the click.
                        long difference = (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0)) / 1000;
                        if(difference > 8 * 3600) {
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

                // Click handling needs names; without them nothing happens beyond the rate-dialog
                // bookkeeping above.
                if(effectNames.size() == ResourceSync.newCount) {
                    final String name = effectNames.get(position);
                    String downloadStatus = PreferenceManager.getDefaultSharedPreferences(context).getString(name, null);
                    File file = new File(cacheDir + File.separator + name);
                    // A status of "downloaded" with the directory present selects the effect; if
                    // the directory has gone, selection and status are cleared and this click ends
                    // without downloading, so the next click starts a fresh download.
                    if(downloadStatus != null && downloadStatus.equals("downloaded")) {
                        if(file.exists() && file.isDirectory()) {
                            selectedPosition = position;
                            EffectItem item = new EffectItem(name, file.getPath(), name, "effect");
                            if (listener != null) {
                                listener.onEffectChanged(item);
                            }
                            notifyDataSetChanged();
                            return;
                        } else {
                            clearSelection();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(name, null).apply();
                        }
                    } else {
                        // Only the download branch checks the network; selecting an already
                        // extracted effect works offline.
                        if (!ResourceSync.isNetworkAvailable(context)) {
                            try {
                                ToastUtil.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {}
                            return;
                        }
                        // A "downloading" status fails this test, so clicks during a running
                        // download are ignored.
                        if(downloadStatus == null) {
                            try {
                                // The status is written as "downloading" before the request
                                // starts, so rebinding during the download keeps the spinner
                                // instead of clearing the key.
                                viewHolder.progressBar.setVisibility(View.VISIBLE);
                                viewHolder.progressBar.start();
                                viewHolder.downloadIcon.setVisibility(View.GONE);
                                viewHolder.redPoint.setVisibility(View.GONE);
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(name, "downloading").apply();

                                // Start time for the duration measured once progress reaches the
                                // total size.
                                final long startTime = System.currentTimeMillis();

                                View layout = View.inflate(context, R.layout.dialog_download, null);
                                ImageView logo = layout.findViewById(R.id.logo);
                                ImageView close = layout.findViewById(R.id.close);
                                final CoolMarqueeTextView content = layout.findViewById(R.id.content);
                                final NumberProgressBar numberBar = layout.findViewById(R.id.number_bar);
                                if (thumbnailUrls.size() == ResourceSync.newCount) {
                                    try {
                                        Glide.with(context).load(thumbnailUrls.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2f).into(logo);
                                    } catch (Exception e) {}
                                } else {
                                    logo.setImageResource(R.drawable.ic_smile);
                                }
                                dialog = new Dialog(context);
                                dialog.setContentView(layout);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                // Looks up the platform title divider by name; when it is not
                                // found the lookup yields no view and the null check skips
                                // recoloring.
                                int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                View divider = dialog.findViewById(dividerId);
                                if (divider != null) {
                                    divider.setBackgroundColor(Color.TRANSPARENT);
                                }

                                // Guards against a download list shorter than the item count,
                                // for example after switching to the alternate list.
                                if (downloadUrls.size() > 0 && downloadUrls.size() > position) {
                                    // The URL list may have been swapped by an earlier failure, so
                                    // this request can go to the alternate server while the name
                                    // still comes from effectNames.
                                    GetRequest<File> request = OkGo.get(StringCodec.decode(downloadUrls.get(position)));
                                    // The tag is the position, which cancelTag later gets
                                    // from the close button and the failure path. The zip goes to
                                    // <filesDir>/camera/<name>.zip and is deleted after
                                    // extraction.
                                    request.tag(position).execute(new FileCallback(context.getFilesDir().getAbsolutePath() + File.separator + "camera", name + ".zip"){

                                        @Override
                                        public void onSuccess(Response<File> response) {
                                            // An unsuccessful response leaves the spinner running
                                            // and the status "downloading" until the dialog is
                                            // closed.
                                            if (response.isSuccessful()) {
                                                viewHolder.progressBar.setVisibility(View.GONE);
                                                viewHolder.progressBar.stop();
                                                viewHolder.downloadIcon.setVisibility(View.GONE);

                                                // Extraction must come before the zip is deleted;
                                                // the status is then marked "downloaded" so later
                                                // binds and clicks treat the item as ready.
                                                EffectUnpacker.extractEffects(response.body().getAbsolutePath());
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(name, "downloaded").apply();
                                                File file = response.body();
                                                if(file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                // Success clears ResourceSync.lastDownloadFailed. The
                                                // failure path and the slow-download path set it
                                                // back to true.
                                                ResourceSync.lastDownloadFailed = false;

                                                // Built from cacheDir and the name, the same
                                                // directory that bind and click later test, rather
                                                // than from the zip's location.
                                                File f = new File(cacheDir + File.separator + name);
                                                selectedPosition = position;
                                                EffectItem item = new EffectItem(name, f.getPath(), name, "effect");
                                                if (listener != null) {
                                                    listener.onEffectChanged(item);
                                                }
                                                notifyDataSetChanged();
                                                // Dismissal triggers the dismiss listener, which
                                                // sends "start_sleep_timer".
                                                dialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onError(Response<File> response) {
                                            // Cancels by the position tag, resets the item to its
                                            // not-downloaded look and clears the status so the
                                            // next click can retry.
                                            super.onError(response);
                                            content.setText("The server is busy, please try later");
                                            OkGo.getInstance().cancelTag(position);
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.progressBar.stop();
                                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                            viewHolder.redPoint.setVisibility(View.GONE);
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(name, null).apply();

                                            // Removes any partial zip so a retry does not find a
                                            // stale file.
                                            File file = response.body();
                                            if(file != null && file.exists()) {
                                                file.delete();
                                            }

                                            // Which timeout event is sent depends on useCnServer and
                                            // on whether the stored, still encoded URL contains
                                            // the fixed marker.
                                            if(ResourceSync.useCnServer && downloadUrls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", ResourceSync.serverName);
                                            } else {
                                                MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", ResourceSync.serverName);
                                            }

                                            // Switch to the alternate download list for later attempts
                                            if (ResourceSync.useCnServer) {
                                                // Only downloadUrls is replaced; thumbnailUrls and
                                                // effectNames keep the original list, so names stay
                                                // the same while the next attempt uses the other
                                                // list's URL at the same position.
                                                downloadUrls = ResourceSync.newUsUrls;
                                            } else {
                                                downloadUrls = ResourceSync.newCnUrls;
                                            }

                                            ResourceSync.lastDownloadFailed = true;

                                            // Redraws so bind reconciles the cleared status with
                                            // the disk.
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void downloadProgress(Progress downloadProgress) {
                                            super.downloadProgress(downloadProgress);
                                            // Fraction of bytes received; for 512 of 2048 bytes it
                                            // is 0.25, so the bar shows 25.
                                            float fraction = downloadProgress.currentSize * 1.0f / downloadProgress.totalSize * 1.0f;
                                            int ratio = Math.round(fraction * 100);
                                            numberBar.setProgress(ratio);
                                            // Runs only on the last progress call, when every byte
                                            // has arrived.
                                            if (downloadProgress.currentSize == downloadProgress.totalSize) {
                                                String downloaded = context.getResources().getString(R.string.downloaded);
                                                content.setText(downloaded);

                                                long seconds = (System.currentTimeMillis() - startTime) / 1000;
                                                // Durations up to 30 seconds are reported exactly;
                                                // anything longer is reported as the single bucket
                                                // "31", so 45 seconds becomes "31".
                                                if (seconds <= 30) {
                                                    MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(seconds));
                                                } else {
                                                    // Slow download: report it and switch to the alternate download list
                                                    MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
                                                    if(ResourceSync.useCnServer && downloadUrls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                        MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", ResourceSync.serverName);
                                                    } else {
                                                        MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", ResourceSync.serverName);
                                                    }

                                                    if (ResourceSync.useCnServer) {
                                                        downloadUrls = ResourceSync.newUsUrls;
                                                    } else {
                                                        downloadUrls = ResourceSync.newCnUrls;
                                                    }

                                                    ResourceSync.lastDownloadFailed = true;
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // With no URL at this position the dialog still opens with
                                    // this message while the item keeps its spinner and
                                    // "downloading" status until close is pressed.
                                    content.setText("The server is busy, please try later");
                                }

                                // The dialog cannot be cancelled by back or outside touches, so
                                // this button is the user's only way to abort.
                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Dismissing first sends "start_sleep_timer". Then the
                                        // tagged request is cancelled and the item
                                        // returns to its not-downloaded state.
                                        OkGo.getInstance().cancelTag(position);
                                        viewHolder.progressBar.setVisibility(View.GONE);
                                        viewHolder.progressBar.stop();
                                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        viewHolder.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(name, null).apply();

                                        notifyDataSetChanged();
                                    }
                                });

                                // Pairs with the "stop_sleep_timer" broadcast sent after showing,
                                // so the sleep timer pauses only while a download dialog is open.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        Intent intent = new Intent("start_sleep_timer");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }
                                });

                                // Window attributes are changed after show(); failures while
                                // showing are swallowed and the download continues without a
                                // visible dialog.
                                try {
                                    dialog.show();
                                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                    // 330 dp converted to pixels and rounded; height follows the
                                    // content.
                                    params.width = Math.round(SizeUtils.dp2px(330.0f));
                                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    params.gravity = Gravity.CENTER_VERTICAL;
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.getWindow().setAttributes(params);
                                } catch (Exception e) {}

                                Intent intent = new Intent("stop_sleep_timer");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                // A click that starts a download permanently clears that item's
                                // red point by setting its key to "clear".
                                if(ResourceSync.newRedPointCount != 0 && position < ResourceSync.newRedPointCount) {
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("new_red_point_" + showPosition, "clear").apply();
                                }

                                // Returns so the click ends here; the callbacks above finish the
                                // work later.
                                return;
                            } catch (Exception e) {
                                viewHolder.progressBar.setVisibility(View.GONE);
                                viewHolder.progressBar.stop();
                                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                viewHolder.redPoint.setVisibility(View.GONE);
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(name, null).apply();
                                ToastUtil.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                }

            }
        });
    }

    /**
     * The count comes from ResourceSync.newCount, not from list sizes, which is why bind and click
     * check every list against it before indexing.
     */
    @Override
    public int getItemCount() {
        return ResourceSync.newCount;
    }

}
