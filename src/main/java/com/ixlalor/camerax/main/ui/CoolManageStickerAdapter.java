/*
 * Binds each downloaded sticker name to a grid cell that shows a remote thumbnail and, on tap,
 * offers to delete that sticker. A delete removes the sticker's folder under the online effect
 * directory, drops the name from the list and rebinds, then sends local broadcasts so other
 * screens can update. The adapter keeps the list it is given and removes entries from it in place.
 */
package com.ixlalor.camerax.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.image.singleselector.util.DensityUtil;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.openglfilter.effects.EffectDirs;
import com.ixlalor.camerax.main.util.ResourceSync;
import com.peltetro.lululu.util.StringCodec;

import java.io.File;
import java.util.ArrayList;

public class CoolManageStickerAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<String> stickerNames;

    public CoolManageStickerAdapter(Context context, ArrayList<String> stickerNames) {
        this.context = context;
        this.stickerNames = stickerNames;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.manage_sticker_adapter_item, viewGroup, false);
        return new StickerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final StickerViewHolder holder = (StickerViewHolder) viewHolder;
        // An empty list has no entry at any position, so binding stops.
        if(stickerNames.size() <= 0){
            return;
        }
        try{
            if (ResourceSync.useCnServer) {
                // The thumbnail address joins the decoded base, a path separator, the sticker name
                // and ".png". Glide caches both source and resized images on disk, shows the smile
                // image while loading or on failure, and first loads a 20% size preview.
                String thumbUrl =  StringCodec.decode("") + File.separator + stickerNames.get(position) + ".png";
                Glide.with(context).asBitmap().load(thumbUrl).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2f).into(holder.thumbnail);
            } else {
                String thumbUrl = StringCodec.decode("") + File.separator + stickerNames.get(position) + ".png";
                Glide.with(context).asBitmap().load(thumbUrl).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2f).into(holder.thumbnail);
            }
        }catch(Exception ignore){}

        // The listener captures the bound position; the notifyDataSetChanged after a delete
        // rebinds every cell, so each listener gets its updated position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View deleteDialogView = inflater.inflate(R.layout.dialog_delete, null);
                TextView deleteMsgText = deleteDialogView.findViewById(R.id.delete_msg);
                TextView cancelText = deleteDialogView.findViewById(R.id.cancel);
                TextView sureText = deleteDialogView.findViewById(R.id.delete);
                deleteMsgText.setText("Delete the selected sticker?");

                Dialog dialog = new Dialog(context);
                dialog.setContentView(deleteDialogView);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Looks up the platform title divider by name and hides it only if this dialog
                // theme has one.
                int titleDividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                View titleDivider = dialog.findViewById(titleDividerId);
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(Color.TRANSPARENT);
                }

                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                sureText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        try{
                            // Guards against a confirm after the list has been emptied.
                            if(stickerNames.size() <= 0){
                                return;
                            }
                            File folder = new File(EffectDirs.getOnlineEffectDir() + File.separator + stickerNames.get(position));
                            // The folder is deleted before the name is removed, because the path
                            // is built from the list entry at this position.
                            com.blankj.utilcode.util.FileUtils.delete(folder);
                            stickerNames.remove(position);
                            notifyDataSetChanged();
                            dialog.dismiss();
                            // Once the last sticker is gone, the activity reloads and switches to
                            // its empty view; "update_sticker_state" is sent after every delete.
                            if(stickerNames.size() == 0){
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("update_download_stickers"));
                            }
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("update_sticker_state"));

                        }catch(Exception e){
                            dialog.dismiss();
                        }
                    }
                });
                // Window attributes are applied after show; 330 dp becomes 990 pixels at density
                // 3. Any failure is ignored, leaving the dialog at its default size or not shown.
                try {
                    dialog.show();
                    WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
                    windowParams.width = Math.round(DensityUtil.dpToPx(context, 330));
                    windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    windowParams.gravity = Gravity.CENTER_VERTICAL;

                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(windowParams);
                } catch (Exception ignore) {}
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerNames.size();
    }

    static final class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public StickerViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_image);
        }
    }
}
