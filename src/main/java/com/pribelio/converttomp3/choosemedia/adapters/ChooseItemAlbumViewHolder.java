/*
 * Holds one album row's child views, looked up by id once at creation, and the VideoGroup it
 * shows. ChooseAlbumAdapter fills these package-private fields on bind, and its click listener
 * reads item when the row is tapped.
 */
package com.pribelio.converttomp3.choosemedia.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.media.VideoGroup;

public class ChooseItemAlbumViewHolder extends RecyclerView.ViewHolder {

    /**
     * Null until the first bind.
     */
    VideoGroup item;
    View view;
    AppCompatImageView thumb;
    TextView title;
    TextView numberOfVideo;
    TextView size;
    AppCompatImageView select;

    public ChooseItemAlbumViewHolder(View view) {
        super(view);
        this.view = view;
        thumb = this.view.findViewById(R.id.album_thumb);
        title = this.view.findViewById(R.id.album_title);
        numberOfVideo = this.view.findViewById(R.id.album_count);
        size = this.view.findViewById(R.id.album_size);
        select = this.view.findViewById(R.id.album_select);
    }
}
