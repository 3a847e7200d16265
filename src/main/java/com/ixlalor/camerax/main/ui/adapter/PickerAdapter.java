/*
 * Subclasses supply onItemSelected and may override getLabel; the base binds rows, tracks the one
 * highlighted position and, on a tap, moves the highlight before calling the subclass.
 */
package com.ixlalor.camerax.main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.util.CameraUtils;

import java.util.List;

/**
 * Shared list of the pro-mode pickers: one text row per value, the chosen row highlighted. A tap
 * selects the row and hands its position to onItemSelected.
 */
abstract class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.ViewHolder> {

    private final Context context;
    private final List<String> values;
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    PickerAdapter(Context context, List<String> values) {
        this.context = context;
        this.values = values;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Every row is rebound, which also clears the colour of the previously selected row.
        notifyDataSetChanged();
    }

    String getLabel(String value) {
        return CameraUtils.toDisplayName(value);
    }

    abstract void onItemSelected(int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.pro_mode_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Labels go through the overridable getLabel, while the stored values stay unchanged.
        holder.text.setText(getLabel(values.get(position)));
        holder.text.setTextColor(context.getResources().getColor(position == selectedPosition
                ? R.color.pro_item_text_selected : R.color.pro_item_text_normal));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than captured at bind time, since the row may have
                // moved since it was bound.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The highlight moves before the subclass callback, so a listener that reads or
                // changes the selection sees the new one.
                setSelectedPosition(position);
                onItemSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return values == null ? 0 : values.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.pro_item_text);
        }
    }
}
