/*
 * Binds the more-options names to text rows whose colour and opacity come from each name's suffix,
 * and reports taps by adapter position. The list is kept as the reference passed in, so a caller
 * that changes it must notify the adapter before the rows show the change.
 */
package com.ixlalor.camerax.main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.camerax.R;

import java.util.List;
import java.util.Locale;

/**
 * The more-options menu. Each row shows its item name, such as "hdr_on", as a label; a tap hands
 * the row position to the OnItemClickListener.
 */
public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onMoreItemClick(int position);
    }

    private final Context context;
    private final List<String> itemNames;
    /**
     * May stay null; taps are then dropped.
     */
    private OnItemClickListener listener;

    public MoreAdapter(Context context, List<String> itemNames) {
        this.context = context;
        this.itemNames = itemNames;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.more_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String name = itemNames.get(position);
        // Underscores become spaces and Locale.US keeps upper-casing independent of the device
        // language, so "hdr_on" shows as "HDR ON".
        holder.text.setText(name.replace('_', ' ').toUpperCase(Locale.US));
        // "_on" items are lit, "_off" and "_useless" items are dimmed.
        holder.text.setTextColor(context.getResources().getColor(name.endsWith("_on")
                ? R.color.pro_item_text_selected : R.color.pro_item_text_normal));
        // A "_useless" row is drawn at 40% opacity but keeps its click handler.
        holder.itemView.setAlpha(name.endsWith("_useless") ? 0.4f : 1.0f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the row may have moved since it was
                // bound; NO_POSITION, as for a row being removed, is ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener.onMoreItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return itemNames == null ? 0 : itemNames.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.more_item_text);
        }
    }
}
