/*
 * Shows a selectable strip of sticker thumbnails, loaded from app assets or from URLs with Glide,
 * depending on fromAssets. One position at a time is marked as selected. A tap on a new item moves
 * the mark and calls onSelected, and a tap on the marked item calls onReselected. clearSelection
 * removes the mark, and getItemCount reads whichever list the current mode uses.
 */
package com.ixlalor.camerax.main.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixlalor.camerax.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CoolStickerAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<String> assetNames;
    private AssetManager assets;
    /**
     * -1 means no item is selected.
     */
    public int selectedPosition = -1;
    private ItemClickListener itemClickListener;

    boolean fromAssets;
    ArrayList<String> stickerUrls;

    public CoolStickerAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        assetNames = list;
        this.assets = context.getAssets();
        // The list given here is of asset paths; an online pack sets stickerUrls and clears this.
        fromAssets = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.sticker_item_layout, parent, false);
        return new StickerItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StickerItemViewHolder) {
            if(fromAssets){
                Bitmap bitmap = null;
                try {
                    // Asset mode decodes the image synchronously on the binding thread; an
                    // IOException leaves bitmap null, so no image is set.
                    InputStream is = assets.open(assetNames.get(position));
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException ignore) {}

                if (bitmap != null) {
                    ((StickerItemViewHolder) holder).thumb.setImageBitmap(bitmap);
                }
            }else{
                try{
                    Glide.with(context).load(stickerUrls.get(position)).dontAnimate().into(((StickerItemViewHolder) holder).thumb);
                }catch(Exception ignore){}
            }

            // The highlight is set or cleared on every bind because cells are recycled.
            if (position == selectedPosition) {
                ((StickerItemViewHolder) holder).selectRect.setBackgroundResource(R.drawable.effect_item_selected_bg);
            } else {
                ((StickerItemViewHolder) holder).selectRect.setBackgroundResource(0);
            }
            // A listener set after a cell is bound takes effect only when that cell is next bound.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position != selectedPosition) {
                            // With item 2 selected, a tap on 5 sets 5, rebinds every cell so 2
                            // loses its highlight, then calls onSelected(5).
                            selectedPosition = position;
                            notifyDataSetChanged();
                            if (itemClickListener != null) {
                                itemClickListener.onSelected(position);
                            }
                        } else {
                            if (itemClickListener != null) {
                                itemClickListener.onReselected();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return fromAssets?assetNames.size():stickerUrls.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Drops the mark and rebinds so no cell keeps the highlight.
     */
    public final void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public static interface ItemClickListener {
        void onSelected(int pos);

        void onReselected();
    }

    final class StickerItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        FrameLayout selectRect;

        StickerItemViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.sticker_thumb_image);
            selectRect = itemView.findViewById(R.id.sticker_select_rect);
        }
    }
}
