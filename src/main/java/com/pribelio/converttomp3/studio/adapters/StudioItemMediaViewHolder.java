/*
 * Holds one inflated item_media row. The child views are looked up once here so that each bind can
 * reuse them. The adapter resets item on every bind, and click handlers that read it when clicked
 * act on whatever the row shows at that moment.
 */
package com.pribelio.converttomp3.studio.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.media.VideoItem;

public class StudioItemMediaViewHolder extends RecyclerView.ViewHolder {

    View view;
    VideoItem item;
    ImageView thumb, play;
    TextView duration, size, name;
    View share, options;

    StudioItemMediaViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        thumb = view.findViewById(R.id.thumb);
        play = this.view.findViewById(R.id.play);
        name = this.view.findViewById(R.id.name);
        duration = this.view.findViewById(R.id.duration);
        size = this.view.findViewById(R.id.size);
        share = this.view.findViewById(R.id.share);
        options = this.view.findViewById(R.id.options);
    }
}
