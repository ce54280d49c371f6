/*
 * Binds each ShareItem's icon and activityName into an item_share_elements cell and forwards taps
 * to an optional listener. The list is kept by reference, so the caller owns it and must notify
 * the adapter after changing it.
 */
package com.pribelio.converttomp3.helpers.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.converttomp3.R;

import java.util.ArrayList;

/**
 * Grid of share targets for ShareBottomSheetDialog: each cell shows the target's icon and label
 * and reports a tap to the OnItemClickListener.
 */
public class SharePlatformAdapter extends RecyclerView.Adapter<SharePlatformAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<ShareItem> items;
    private OnItemClickListener listener;

    public SharePlatformAdapter(Context context, ArrayList<ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the cell use the RecyclerView's
        // layout params, while RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_share_elements, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShareItem item = items.get(position);
        holder.icon.setImageDrawable(item.icon);
        holder.label.setText(item.activityName);
        // The listener is read at tap time, so one set after binding still receives taps; with
        // none set, a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is looked up at tap time and can be NO_POSITION (-1) if the row is
                // being removed.
                listener.onItemClick(item, v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ShareItem shareItem, View itemView, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon_share);
            label = itemView.findViewById(R.id.txt_share);
        }
    }
}
