package com.pribelio.converttomp3.studio.adapters;

import android.view.View;

import com.pribelio.converttomp3.choosemedia.adapters.ChooseNativeViewHolder;

/**
 * The studio list's ad row (frame_native_recycler): the same frame as the album list's ad row.
 */
public class StudioNativeViewHolder extends ChooseNativeViewHolder {

    public StudioNativeViewHolder(View view) {
        super(view);
    }
}
