/*
 * Shows a list of video albums in a RecyclerView, with an optional native ad row placed after the
 * first album. notifyDataChanged flattens albumItems and the ad into mRecyclerItems, which every
 * count, view type and bind lookup reads. It runs from the constructor and again from setAdMatrix.
 * Album rows are filled by buildItemHolder, and taps on them go to AlbumItemClickListener.
 */
package com.pribelio.converttomp3.choosemedia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.matrixad.nativead.UnifiedNativeAdView;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.glide.GlideApp;
import com.pribelio.converttomp3.media.VideoGroup;
import com.pribelio.converttomp3.media2.MediaFileUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int AD_TYPE = 2;
    private final static int ITEM_TYPE = 1;

    private final Context mContext;
    private final List<VideoGroup> albumItems;
    private AlbumItemClickListener listener;

    /**
     * Holds both VideoGroup and UnifiedNativeAdView entries, and the runtime class of each one
     * picks its row type. Example: three albums with a loaded ad give [A0, ad, A1, A2] and a count
     * of four.
     */
    private final List<Object> mRecyclerItems = new ArrayList<>();
    private UnifiedNativeAdView adMatrix;

    public ChooseAlbumAdapter(Context context, List<VideoGroup> albumItems, AlbumItemClickListener listener) {
        mContext = context;
        // Kept by reference, so later changes to the caller's list only show after
        // notifyDataChanged rebuilds mRecyclerItems.
        this.albumItems = albumItems;
        this.listener = listener;
        // adMatrix is still null at this point, so the first build has no ad row.
        notifyDataChanged();
    }


    private void buildItemHolder(RecyclerView.ViewHolder vh, Object data) {
        ChooseItemAlbumViewHolder albumHolder = (ChooseItemAlbumViewHolder) vh;
        albumHolder.item = (VideoGroup) data;
        albumHolder.title.setText(albumHolder.item.getTitle());
        albumHolder.numberOfVideo.setText(albumHolder.item.getCountText());
        albumHolder.size.setText(MediaFileUtils.formatFileSize(albumHolder.item.getDate()));
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not the album has
        // a selection.
        albumHolder.select.setVisibility(albumHolder.item.hasSelection()? View.VISIBLE: View.INVISIBLE);

        GlideApp.with(mContext)
                .load("videothumb:" + albumHolder.item.getThumbPath())
                .placeholder(R.drawable.ic_ph)
                .into(albumHolder.thumb);


        // The listener is replaced on every bind, so a recycled holder reports the album it
        // currently shows. The position counts the ad row, so albums after the ad report their
        // albumItems index plus one.
        albumHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAlbumItemClicked(albumHolder.item, albumHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRecyclerItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mRecyclerItems.get(position) instanceof UnifiedNativeAdView) {
            return AD_TYPE;
        }
        return ITEM_TYPE;
    }

    public void notifyDataChanged() {

        mRecyclerItems.clear();

        // the ad, when loaded, goes right after the first album
        int adPosition = adMatrix != null && adMatrix.hasNativeAd() ? 0 : -1;

        // With an empty album list the loop never runs, so no ad is added either.
        for (int i = 0; i < albumItems.size(); i++) {
            mRecyclerItems.add(albumItems.get(i));
            if (i == adPosition) {
                mRecyclerItems.add(adMatrix);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChooseItemAlbumViewHolder) {
            buildItemHolder(holder, mRecyclerItems.get(position));
        } else if (holder instanceof ChooseNativeViewHolder) {
            ((ChooseNativeViewHolder) holder).build(adMatrix);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case AD_TYPE:
                return new ChooseNativeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_native_album, parent, false));
            case ITEM_TYPE:
            // Any unknown view type falls back to the album layout.
            default:
                return new ChooseItemAlbumViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choose_album, parent, false));
        }
    }

    /**
     * Rebuilds the rows at once; passing null, or an ad view without a loaded ad, removes the ad
     * row.
     */
    public void setAdMatrix(UnifiedNativeAdView adMatrix){
        this.adMatrix = adMatrix;
        notifyDataChanged();
    }

    public interface AlbumItemClickListener {
        void onAlbumItemClicked(VideoGroup item, int position);
    }
}
