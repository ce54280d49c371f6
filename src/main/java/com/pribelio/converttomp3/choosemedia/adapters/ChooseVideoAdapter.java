/*
 * Lists videos for picking, with pinned items acting as date header rows and the rest as
 * selectable entries. Row layouts depend on a sort type read once from Preferences: type 1 hides
 * headers and shows paths, type 2 uses divider and alternate text layouts, and any other type uses
 * the plain video layout. getFilter swaps the shown list for the items whose path matches a query.
 * Taps toggle selection up to a cap and are then passed to VideoItemClickListener.
 */
package com.pribelio.converttomp3.choosemedia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.common.Preferences;
import com.pribelio.converttomp3.glide.GlideApp;
import com.pribelio.converttomp3.media.VideoItem;
import com.pribelio.converttomp3.media2.MediaFileUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseVideoAdapter extends RecyclerView.Adapter<ChooseItemVideoViewHolder> implements Filterable {

    /**
     * Returned for pinned rows; other rows keep the base adapter's default view type.
     */
    public static final int VIEW_TYPE_HEADER = 3;

    /**
     * Compared against 10 when a row is tapped; this class never changes it.
     */
    public int selectedCount = 0;

    private Context mContext;
    private List<VideoItem> mMediaItemList;
    /**
     * The list actually shown. It starts as the same object as mMediaItemList and is swapped by
     * publishResults.
     */
    private List<VideoItem> mMediaItemListFiltered;
    private VideoItemClickListener listener;
    private boolean isSingleMode;
    /**
     * Made once up front and shown again on each over-limit tap.
     */
    private Toast maximumAlertToast;
    /**
     * Read only once, so a changed preference takes effect only with a new adapter.
     */
    private int sortType;


    public ChooseVideoAdapter(final Context context, List<VideoItem> mediaItemList, VideoItemClickListener listener, boolean isSingleMode) {
        mContext = context;
        mMediaItemList = mediaItemList;
        mMediaItemListFiltered = mediaItemList;
        this.isSingleMode = isSingleMode;
        this.sortType = Preferences.getInstance().getSortType();
        this.listener = listener;
        maximumAlertToast = Toast.makeText(mContext, R.string.maximum_alert, Toast.LENGTH_SHORT);

    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // charSequence must be non-null, since toString is called on it directly.
                String charString = charSequence.toString();
                // Runs on the filter's thread, so the shown list changes only in publishResults.
                List<VideoItem> filtered;

                // An empty query restores the full list, pinned headers included, by sharing its
                // reference.
                if (charString.isEmpty()) {
                    filtered = mMediaItemList;
                } else {
                    List<VideoItem> filteredList = new ArrayList<>();
                    for (VideoItem item : mMediaItemList) {
                        // Case-insensitive substring match on the path, and pinned headers never
                        // pass. Example: the query "Cam" keeps a path containing "camera".
                        if (!item.pinned && item.getPath().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }

                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults != null && filterResults.values != null) {

                    mMediaItemListFiltered = (List<VideoItem>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return mMediaItemListFiltered.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mMediaItemListFiltered.get(position).pinned) {
            return VIEW_TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChooseItemVideoViewHolder vh, int position) {
        vh.item = mMediaItemListFiltered.get(position);
        if (vh.item.pinned) {
            // Under sort type 1 the header holder is a zero-height bare View, so it is hidden and
            // no text view is touched.
            if (sortType == 1) {
                vh.view.setVisibility(View.GONE);
            } else {
                vh.name.setText(mMediaItemListFiltered.get(position).getDateText());
            }
        } else {
            // Paths are shown only under sort type 1.
            if (sortType == 1) {
                vh.name.setText(vh.item.getPath());
            }
            vh.size.setText(MediaFileUtils.formatFileSize(vh.item.getDuration()));
            vh.duration.setText(MediaFileUtils.formatDuration(vh.item.getSize()));
            vh.select.setVisibility(vh.item.isSelected() ? View.VISIBLE : View.INVISIBLE);

            GlideApp.with(mContext)
                    .load("videothumb:" + vh.item.getName())
                    .placeholder(R.drawable.ic_ph)
                    .into(vh.thumb);


            // A new listener on each bind reads vh.item at tap time, so a recycled holder acts on
            // its current item.
            vh.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In single mode the selection is left as it is, and each tap only reaches the
                    // listener.
                    if (!isSingleMode) {
                        // at most 10 items can be selected; deselecting is always allowed
                        if (selectedCount < 10) {
                            vh.item.setSelected(!vh.item.isSelected());
                        } else if (!vh.item.isSelected()) {
                            maximumAlertToast.setText(R.string.maximum_alert);
                            maximumAlertToast.show();
                        } else {
                            vh.item.setSelected(false);
                        }
                        // isSingleMode is always false inside this branch, so the mark just
                        // follows the item's new state.
                        vh.select.setVisibility(vh.item.isSelected() && !isSingleMode ? View.VISIBLE : View.INVISIBLE);
                    }

                    if (listener != null) {
                        listener.onVideoItemClick(vh.item);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public ChooseItemVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (sortType == 1) {
            if (viewType == VIEW_TYPE_HEADER) {
                View view = new View(mContext);
                // Zero height makes hidden headers take no space in the list.
                view.setLayoutParams(new ViewGroup.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0));
                return new ChooseItemVideoViewHolder(view);
            }
            return new ChooseItemVideoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choose_video, parent, false));
        } else if (sortType == 2) {
            if (viewType == VIEW_TYPE_HEADER) {
                return new ChooseItemVideoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choose_video_divider, parent, false));
            } else {
                return new ChooseItemVideoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choose_video_modify_text, parent, false));
            }
        }
        // Sort types other than 1 and 2 use one layout for both headers and items.
        return new ChooseItemVideoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choose_video, parent, false));
    }


    public interface VideoItemClickListener {
        void onVideoItemClick(VideoItem item);
    }

}
