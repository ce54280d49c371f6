/*
 * Feeds a RecyclerView with media rows and at most one native ad row. The caller's media list is
 * kept as passed. It is copied, with the ad view inserted, into a flat list that drives the item
 * count, view types and binding. notifyDataChanged rebuilds that list after a delete and whenever
 * an ad loads. Each row's options open a rename or delete dialog. The StudioItemListener decides
 * whether the action succeeded, and only on success does the adapter change the item or the list.
 */
package com.pribelio.converttomp3.studio.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.matrixad.AdListener;
import com.android.matrixad.utils.AdUnitUtils;
import com.android.matrixad.nativead.UnifiedNativeAdView;
import com.android.matrixad.nativead.view.NativeAdViewBuilder;
import com.android.matrixad.nativead.view.NativeLayout;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.common.RemoteAdConfig;
import com.pribelio.converttomp3.glide.GlideApp;
import com.pribelio.converttomp3.media.VideoItem;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.ui.dialog.ConfirmDialog;
import com.pribelio.converttomp3.ui.dialog.RenameDialog;

import java.util.ArrayList;
import java.util.List;

public class StudioMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the list the constructor received, so a delete removes the item from the list the
     * fragment passed in.
     */
    private final List<VideoItem> mMediaItems;
    /**
     * Holds the media items plus the ad view object as a marker entry. Every position the
     * RecyclerView uses indexes this list, not mMediaItems.
     */
    private final ArrayList<Object> mRecyclerItems = new ArrayList<>();
    /**
     * When this is null, rows are bound with no share, options or row click handlers.
     */
    private StudioItemListener listener;

    private static final int ITEM_TYPE = 1;
    private static final int AD_TYPE = 2;

    private UnifiedNativeAdView adMatrix;
    Context mContext;

    public StudioMediaAdapter(Context context, List<VideoItem> mMediaItems, StudioItemListener listener) {
        this.mContext = context;
        this.mMediaItems = mMediaItems;
        this.listener = listener;
        // Ad loading starts before the first rebuild, so the list holds only media items until
        // onAdLoaded triggers another rebuild.
        this.initAdMatrix();
        this.notifyDataChanged();
    }

    private void buildItemHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StudioItemMediaViewHolder holder = (StudioItemMediaViewHolder) viewHolder;
        holder.item = (VideoItem) mRecyclerItems.get(position);
        holder.name.setText(holder.item.getName());
        holder.duration.setText(MediaFileUtils.formatDuration(holder.item.getDuration()));
        holder.size.setText(MediaFileUtils.formatFileSize(holder.item.getSize()));
        holder.play.setVisibility(holder.item.isAudio() ? View.GONE : View.VISIBLE);
        // Handlers are set on every bind because holders are recycled. The lambdas read
        // holder.item when clicked, so they act on whichever item is bound at that time.
        if (listener != null) {
            holder.share.setOnClickListener(view -> listener.onShareClicked(holder.item));
            holder.options.setOnClickListener(new OptionsClickListener(this, holder));
            holder.view.setOnClickListener(view -> listener.onItemClick(holder.item));
        }
        // The prefix marks the load string as audio or video; for example, audio at /x/a.mp3
        // becomes audiothumb:/x/a.mp3.
        String path = (holder.item.isAudio() ? "audiothumb:" : "videothumb:") + holder.item.getPath();
        // While the thumbnail loads, audio ending in .aac shows ic_aac_thumb, other audio shows
        // ic_mp3_video, and video shows bg_placeholder.
        Drawable placeholder = ContextCompat.getDrawable(mContext, holder.item.isAudio()
                ? holder.item.getPath().endsWith(".aac") ? R.drawable.ic_aac_thumb : R.drawable.ic_mp3_video
                : R.drawable.bg_placeholder);
        GlideApp.with(mContext).load(path).placeholder(placeholder).into(holder.thumb);
    }

    private void initAdMatrix() {

        adMatrix = new UnifiedNativeAdView(mContext);
        // The ad units come from the remote config value, parsed by AdUnitUtils.
        adMatrix.setAdUnits(AdUnitUtils.parseAdUnits(RemoteAdConfig.getString(RemoteAdConfig.nativeStudioAdUnit)));

        NativeAdViewBuilder builder = NativeAdViewBuilder.create(mContext, NativeLayout.SMALL_NATIVE_1);
        builder.setMediaSize(72);
        builder.setMediaMargins(10, 2, 16, 2);
        builder.setTitleTextSize(16);
        builder.setTitleTextColor(R.color.colorTitleAdMob);
        builder.setBodyTextColor(R.color.textSmall);
        builder.setBodyTextSize(14);

        adMatrix.setNativeContentView(builder.build());
        // 45 is passed as the auto-refresh interval, in seconds.
        adMatrix.setAutoRefreshInSecond(45);
        adMatrix.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The list is rebuilt so the ad row appears; notifyDataChanged inserts it only
                // once hasNativeAd is true.
                notifyDataChanged();
            }
        });
        adMatrix.loadAd();
    }

    final void showDeleteDialog(VideoItem item) {
        final ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.delete_media));
        dialog.setMessage(mContext.getString(R.string.delete_media_for_good));
        dialog.setDialogEventListener(new ConfirmDialog.DialogEventListener() {
            @Override
            public void onConfirm() {
                // The listener performs the delete. On failure a toast is shown and the rows stay
                // as they are. On success the item leaves the shared list and the flat list is
                // rebuilt, so the positions and the ad slot shift together.
                if (!listener.onItemDeleteConfirmed(item))
                    Toast.makeText(mContext, "Problem with deleting file", Toast.LENGTH_SHORT).show();
                else {
                    mMediaItems.remove(item);
                    notifyDataChanged();
                }
                // The dialog is closed whether the delete succeeded or failed.
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    final void showRenameDialog(VideoItem item, int position) {
        final RenameDialog dialog = new RenameDialog(mContext, item);
        dialog.setItem(item);
        dialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String text) {
                // A rejected name keeps the dialog open and shakes it so the user can try another
                // name.
                if (!listener.onItemRenameConfirmed(item, text)) {
                    dialog.shake();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.rename_to) + " " + text, Toast.LENGTH_SHORT).show();
                    // This runs after the listener has renamed the file and item, so the shown
                    // name becomes exactly the entered text, without an extension.
                    item.setName(text);
                    // Only this row is rebound, at the adapter position captured when the menu
                    // item was chosen.
                    notifyItemChanged(position);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return this.mRecyclerItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ad entry is recognised by its type, because the ad view instance itself is stored as
        // that row's marker.
        return mRecyclerItems.get(position) instanceof UnifiedNativeAdView
                ? AD_TYPE
                : ITEM_TYPE;
    }

    public void notifyDataChanged() {

        // For example, three media items with an ad loaded give [item0, ad, item1, item2] and a
        // count of 4. With no ad, adPosition is -1 and never matches. With no media items the loop
        // never runs, so no ad row is added either.
        mRecyclerItems.clear();
        // Once the native ad is loaded it is shown right after the first item.
        int adPosition = (adMatrix != null && adMatrix.hasNativeAd()) ? 0 : -1;
        for (int i = 0; i < mMediaItems.size(); i++) {
            mRecyclerItems.add(mMediaItems.get(i));
            if (i == adPosition) mRecyclerItems.add(adMatrix);
        }
        // A full refresh is used because the rebuild can move every position.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class is checked, and each class matches the view type created in
        // onCreateViewHolder.
        if (holder instanceof StudioItemMediaViewHolder) {
            this.buildItemHolder(holder, position);
        } else if (holder instanceof StudioNativeViewHolder) {
            StudioNativeViewHolder adHolder = (StudioNativeViewHolder) holder;
            // The single shared ad view is handed to the ad holder.
            adHolder.build(this.adMatrix);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == AD_TYPE) {
            return new StudioNativeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.frame_native_recycler, parent, false));
        }
        return new StudioItemMediaViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_media, parent, false));
    }


    /**
     * The fragments implement these callbacks. The two boolean methods report whether the rename
     * or delete succeeded, and that result decides whether the adapter updates its data.
     */
    public interface StudioItemListener {
        void onItemClick(VideoItem item);

        void onShareClicked(VideoItem item);

        boolean onItemRenameConfirmed(VideoItem item, String newName);

        boolean onItemDeleteConfirmed(VideoItem item);
    }
}
