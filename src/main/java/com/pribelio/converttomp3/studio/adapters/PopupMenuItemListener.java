/*
 * Carries out the choice made in a row's options popup by opening the adapter's rename or delete
 * dialog for the item bound to that row.
 */
package com.pribelio.converttomp3.studio.adapters;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.pribelio.converttomp3.R;

class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final OptionsClickListener optionsListener;

    PopupMenuItemListener(OptionsClickListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.media_rename:
                // The position is read when the menu item is chosen and counts the ad row, which
                // matches the adapter position that notifyItemChanged expects later.
                optionsListener.adapter.showRenameDialog(
                        optionsListener.holder.item,
                        optionsListener.holder.getAdapterPosition()
                );
                break;
            case R.id.media_delete:
                optionsListener.adapter.showDeleteDialog(optionsListener.holder.item);
                break;
        }
        // Every click is reported as handled, including an id that neither case matches.
        return true;
    }
}
