/*
 * Shows the options popup for one media row; the adapter and holder kept here are what the menu
 * item listener reads later to act on that row's item.
 */
package com.pribelio.converttomp3.studio.adapters;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.pribelio.converttomp3.R;

class OptionsClickListener implements View.OnClickListener {

    final StudioItemMediaViewHolder holder;
    final StudioMediaAdapter adapter;

    OptionsClickListener(StudioMediaAdapter adapter, StudioItemMediaViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // A new menu is built on every click and anchored to this row's options view.
        PopupMenu menu = new PopupMenu(adapter.mContext, holder.options);
        menu.inflate(R.menu.media_manipulation_items);
        menu.setOnMenuItemClickListener(new PopupMenuItemListener(this));
        menu.show();
    }
}
