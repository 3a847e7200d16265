/*
 * Feeds a RecyclerView of effect thumbnails from a list of effect names. Index 0 is a fixed entry
 * that opens the sticker management screen, and names equal to the string "null" are inert
 * placeholders. Any other name gets a thumbnail loaded through Glide and, when tapped, becomes an
 * EffectItem handed to the registered listener. Selection is a single shared index: each tap,
 * clear or set call stores it and redraws every row, and binding paints the highlight from it.
 */
package com.ixlalor.camerax.main.openglfilter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.loading.RotateLoading;
import com.ixlalor.camerax.main.openglfilter.effects.EffectCatalog;
import com.ixlalor.camerax.main.openglfilter.effects.EffectDirs;
import com.ixlalor.camerax.main.ui.CoolCameraMainActivity;
import com.ixlalor.camerax.main.ui.CoolManageStickerActivity;
import com.ixlalor.camerax.main.util.ResourceSync;
import com.peltetro.lululu.util.StringCodec;

import java.io.File;
import java.util.ArrayList;

/**
 * This is a raw adapter type, so each bind casts the holder back to DownloadEffectViewHolder. That
 * cast holds because onCreateViewHolder is the only source of holders.
 */
public class CoolDownloadEffectAdapter extends RecyclerView.Adapter {

    /**
     * Receives the effect built from a tapped, non-placeholder row, after that row has already
     * been selected.
     */
    public interface DownloadEffectChangeListener {
        void onEffectChanged( EffectCatalog.EffectItem effect );
    }

    /**
     * The holder's fields are filled by onCreateViewHolder after construction, not by this
     * constructor.
     */
    final class DownloadEffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout root;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public TextView downloadProgress;
        public View redPoint;
        public ImageView primeVideo;

        public DownloadEffectViewHolder( View itemView ) {
            super( itemView );
        }
    }


    /**
     * The name at index 0 is never read during binding, but it still counts toward getItemCount.
     * The list must therefore carry a slot there for the management entry.
     */
    ArrayList<String> effectNames;
    Activity activity;


    /**
     * Index of the highlighted row, or -1 for none. Because the field is public, code can write it
     * directly without a redraw; the setter methods below call notifyDataSetChanged.
     */
    public int selectedPosition = -1;
    DownloadEffectChangeListener onEffectChangeListener;

    public CoolDownloadEffectAdapter( Activity activity, ArrayList<String> effectNames ) {
        this.activity = activity;
        this.effectNames = effectNames;
    }

    /**
     * Returns the default type, so every row uses the same layout.
     */
    @Override
    public int getItemViewType( int position ) {
        return super.getItemViewType( position );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        View itemView = LayoutInflater.from( activity ).inflate( R.layout.online_effect_item_layout, parent, false );
        DownloadEffectViewHolder rcv = new DownloadEffectViewHolder( itemView );
        rcv.thumbImage = itemView.findViewById( R.id.effect_thumb_image );
        rcv.root = itemView.findViewById( R.id.effect_root );
        rcv.imagePanel = itemView.findViewById( R.id.effect_img_panel );
        rcv.downloadIcon = itemView.findViewById( R.id.download_icon );
        rcv.progressBar = itemView.findViewById( R.id.progress_bar );
        rcv.downloadProgress = itemView.findViewById( R.id.download_progress );
        rcv.redPoint = itemView.findViewById( R.id.red_point );
        rcv.primeVideo = itemView.findViewById( R.id.prime_video );
        return rcv;
    }

    /**
     * Chooses a row's image and click action from its position and name. Position 0 shows the
     * delete icon and opens the management screen. A "null" name shows a fixed drawable and gets
     * no click action. Any other name loads the PNG file named after it.
     */
    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position ) {

        final DownloadEffectViewHolder viewHolder = ( DownloadEffectViewHolder ) holder;

        // When the adapter was built with a null activity, it falls back to
        // CoolCameraMainActivity.getInstance(), so that Glide and startActivity have a context.
        if(activity == null){
            activity = CoolCameraMainActivity.getInstance();
        }
        if(position == 0){
            viewHolder.thumbImage.setImageResource(R.drawable.ic_sticker_tab_delete);
        }else if(effectNames.get(position).equals("null")) {
            viewHolder.thumbImage.setImageResource(R.drawable.sticker_world_cup_9);
        }else{
            // Glide requests the path from StringCodec.getBasePath("") plus a separator, the name
            // and ".png". The request uses full disk caching, shows a thumbnail at 20% size first,
            // and shows ic_smile while loading or on error. Any exception while starting the load
            // is swallowed, and the recycled view then keeps whatever image it showed before.
            try {
                if (ResourceSync.useCnServer) {
                    Glide.with(activity).load(StringCodec.getBasePath("") +
                            File.separator + effectNames.get(position) + ".png")
                            .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().placeholder(R.drawable.ic_smile)
                            .error(R.drawable.ic_smile).thumbnail(0.2f).into(viewHolder.thumbImage);
                } else {
                    Glide.with(activity).load(StringCodec.getBasePath("") +
                            File.separator + effectNames.get(position) + ".png")
                            .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().placeholder(R.drawable.ic_smile)
                            .error(R.drawable.ic_smile).thumbnail(0.2f).into(viewHolder.thumbImage);
                }
            }catch (Exception e){
                // ignore
            }
        }

        // The highlight must be set or cleared on every bind, because holders are recycled between
        // rows.
        if ( position == selectedPosition ) {
            viewHolder.imagePanel.setBackgroundResource( R.drawable.effect_item_selected_bg );
        } else {
            viewHolder.imagePanel.setBackgroundResource( 0 );
        }

        // The progress, download icon, red dot and prime badge are hidden on every bind, so a
        // recycled view never carries them over; no code in this adapter makes them visible.
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.progressBar.stop();
        viewHolder.downloadIcon.setVisibility(View.GONE);
        viewHolder.redPoint.setVisibility(View.GONE);
        viewHolder.primeVideo.setVisibility(View.GONE);

        if(position == 0){
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping index 0 highlights the management entry before the new screen
                    // starts. The intent carries FLAG_ACTIVITY_NEW_TASK, and activity_in plays as
                    // the entry animation with no exit animation.
                    selectedPosition = position;
                    CoolDownloadEffectAdapter.this.notifyDataSetChanged();
                    Intent intent = new Intent(activity, CoolManageStickerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
            });
        }else if(!effectNames.get(position).equals("null")) {
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        selectedPosition = position;
                        CoolDownloadEffectAdapter.this.notifyDataSetChanged();
                        // The local path is the online effect directory, a separator and the name.
                        // The name serves as both the first and third EffectItem argument, with
                        // the type "effect". An exception anywhere in this block skips the
                        // listener call, although the selection has already changed by then.
                        String effectPath = EffectDirs.getOnlineEffectDir() + File.separator + effectNames.get(position);

                        EffectCatalog.EffectItem effectItem = new EffectCatalog.EffectItem(effectNames.get(position), effectPath, effectNames.get(position), "effect");

                        if (onEffectChangeListener != null)
                            onEffectChangeListener.onEffectChanged(effectItem);
                    }catch (Exception e){
                        // ignore
                    }
                }
            });
        }else{
            // Placeholder rows must drop any listener that a recycled holder still carries from a
            // clickable row.
            viewHolder.root.setOnClickListener(null);
        }
    }

    /**
     * The count includes the index-0 entry and every placeholder.
     */
    @Override
    public int getItemCount() {
        return effectNames.size();
    }


    public void setOnEffectChangeListener( DownloadEffectChangeListener onEffectChangeListener ) {
        this.onEffectChangeListener = onEffectChangeListener;
    }

    /**
     * Resets the selection to no highlight and redraws all rows.
     */
    public final void clearSelection() {
        selectedPosition = -1;
        CoolDownloadEffectAdapter.this.notifyDataSetChanged();
    }

    /**
     * The value is not range-checked; an index past the end of the list simply highlights no row.
     */
    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        CoolDownloadEffectAdapter.this.notifyDataSetChanged();
    }

    /**
     * Stores the reference without copying it, so later changes to the passed list appear on the
     * next redraw. The selection index is kept as it was.
     */
    public final void setEffectNames(ArrayList<String> effectNames) {
        this.effectNames = effectNames;
        CoolDownloadEffectAdapter.this.notifyDataSetChanged();
    }
}
