/*
 * Shows built-in sticker effects, with thumbnails read from the app's assets, and gates them by
 * two purchase flags read from default SharedPreferences. When neither "is_remove_ad" nor
 * "is_prime_month" is set, the first five rows wear a prime badge, and a tap on one of them
 * broadcasts "show_prime_view" instead of selecting it. Taps on other rows may first be consumed
 * by a rate-dialog schedule, whose state is kept partly in preferences and partly in the static
 * RateDialogHelper.clickCount. A tap that gets through stores the index, redraws every row and
 * passes the effect to the listener.
 */
package com.ixlalor.camerax.main.openglfilter;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.openglfilter.effects.EffectCatalog;
import com.ixlalor.camerax.main.util.BitmapUtils;
import com.peltetro.lululu.util.RateDialogHelper;

import java.util.List;

/**
 * This is a raw adapter type; holders made by onCreateViewHolder are cast back to EffectViewHolder
 * on bind.
 */
public class CoolEffectAdapter extends RecyclerView.Adapter {

    public interface EffectChangeListener {
        void onEffectChanged( EffectCatalog.StickerEffect effect );
    }

    final class EffectViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        FrameLayout root;
        FrameLayout imagePanel;
        ImageView primeIcon;

        public EffectViewHolder( View itemView ) {
            super( itemView );
        }
    }

    /**
     * The list is kept as passed in; a null list gives zero rows.
     */
    List<EffectCatalog.StickerEffect> effects;
    Context context;

    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition = -1;
    EffectChangeListener onEffectChangeListener;

    public CoolEffectAdapter( Context context, List<EffectCatalog.StickerEffect> effects ) {
        this.effects = effects;
        this.context = context;
    }

    @Override
    public int getItemViewType( int position ) {
        return super.getItemViewType( position );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        View itemView = LayoutInflater.from( context ).inflate( R.layout.effect_item_layout, parent, false );
        EffectViewHolder rcv = new EffectViewHolder( itemView );
        rcv.thumbImage = itemView.findViewById( R.id.effect_thumb_image );
        rcv.root = itemView.findViewById( R.id.effect_root );
        rcv.imagePanel = itemView.findViewById( R.id.effect_img_panel );
        rcv.primeIcon = itemView.findViewById( R.id.prime_icon );
        return rcv;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position ) {
        final EffectCatalog.StickerEffect stickerEffect = effects.get(position);
        final EffectViewHolder viewHolder = ( EffectViewHolder ) holder;

        // The prime badge shows only on positions 0 to 4, and only when both flags are false;
        // every other case hides it. The null checks let the code work with a layout that has no
        // prime_icon view.
        if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad",false) && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
            if (position < 5) {
                if (viewHolder.primeIcon!=null) {
                    viewHolder.primeIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (viewHolder.primeIcon!=null) {
                    viewHolder.primeIcon.setVisibility(View.GONE);
                }
            }
        }else {
            if (viewHolder.primeIcon!=null) {
                viewHolder.primeIcon.setVisibility(View.GONE);
            }
        }

        // The thumbnail is decoded from the asset effects/thumbs/<effectId>.png on every bind.
        String thumbAssetPath = "effects/thumbs/" + stickerEffect.effectId + ".png";
        viewHolder.thumbImage.setImageBitmap(BitmapUtils.loadFromAssets(context, thumbAssetPath));

        // The highlight must be reset on each bind, because holders are recycled.
        if ( position == selectedPosition ) {
            viewHolder.imagePanel.setBackgroundResource( R.drawable.effect_item_selected_bg );
        } else {
            viewHolder.imagePanel.setBackgroundResource( 0 );
        }

        viewHolder.root.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad",false) && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                    // For users without either flag, locked rows 0 to 4 only raise the prime view
                    // and are never selected.
                    if (position<5) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_prime_view"));
                        return;
                    }
                    // When the rate-dialog switch is on (its default is true), the first eligible
                    // tap ever only sets "prime_first_show_mix_rate_dialog" and stamps the current
                    // time. It then returns without applying the effect.
                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog",true)) {
                        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                            return;
                        }
                        // The counter is a static field, so it survives across adapter instances.
                        // At two taps, the seconds elapsed since the stamp are compared with
                        // 8*3600 = 28800. For example, a stamp 9 hours old gives 32400 > 28800, so
                        // the dialog shows, the time is restamped and this tap is consumed. A
                        // stamp 2 hours old gives 7200, so the counter resets and the tap selects
                        // as usual.
                        RateDialogHelper.clickCount ++;
                        if (RateDialogHelper.clickCount==2){
                            long oldTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0);
                            long timeSpan = (System.currentTimeMillis()-oldTime)/1000;
                            if (timeSpan>8*3600){
                                RateDialogHelper.clickCount = 0;
                                RateDialogHelper.showRateDialog(context);
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            }else {
                                RateDialogHelper.clickCount = 0;
                            }
                        }
                    }
                }
                // This point is reached for users with either flag set, for unlocked rows that
                // pass the rate-dialog check, and whenever the switch is off.
                selectedPosition = position;
                CoolEffectAdapter.this.notifyDataSetChanged();
                if ( onEffectChangeListener != null )
                    onEffectChangeListener.onEffectChanged( effects.get(position ));
            }
        } );
    }

    @Override
    public int getItemCount() {
        // Returns zero when the list is null; onBindViewHolder has no such check.
        if (effects==null)
            return 0;
        return effects.size();
    }

    public void setOnEffectChangeListener( EffectChangeListener onEffectChangeListener ) {
        this.onEffectChangeListener = onEffectChangeListener;
    }

    /**
     * Clears the highlight and redraws all rows.
     */
    public final void clearSelection() {
        selectedPosition = -1;
        CoolEffectAdapter.this.notifyDataSetChanged();
    }
}
