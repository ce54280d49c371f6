/*
 * Caches one video row's child views by id, plus the VideoItem bound to it, for ChooseVideoAdapter
 * to fill. For the zero-height header the adapter builds from a bare View, every child lookup
 * finds nothing and those fields stay null.
 */
package com.pribelio.converttomp3.choosemedia.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.media.VideoItem;

public class ChooseItemVideoViewHolder extends RecyclerView.ViewHolder {

    VideoItem item;
    View view;
    ImageView thumb;
    TextView name;
    TextView size;
    TextView duration;
    ImageView select;

    public ChooseItemVideoViewHolder(View view) {
        super(view);
        this.view = view;
        thumb = this.view.findViewById(R.id.thumb);
        name = this.view.findViewById(R.id.name);
        size = this.view.findViewById(R.id.size);
        duration = this.view.findViewById(R.id.duration);
        select = this.view.findViewById(R.id.select);
    }
}
