/*
 * Shows a list of compression choices in a RecyclerView, one row each with its resolution, a
 * percentage shown with a leading minus, and the compressed size. Each row's radio button writes
 * its checked state straight into that CompressItem. A tap on the row reports the item's index to
 * the registered click listener. The adapter works on the very list passed to its constructor, so
 * the caller sees selection changes in its own objects.
 */
package com.pribelio.converttomp3.multi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.media.CompressItem;
import com.pribelio.converttomp3.media2.FormatUtils;

import java.util.ArrayList;

public class MultiCompressAdapter extends RecyclerView.Adapter<MultiCompressAdapter.ViewHolder> {

    private ArrayList<CompressItem> compressItems = new ArrayList<>();
    private CompressItemClickListener compressItemClickListener;
    private Context mContext;

    @Override
    public int getItemCount() {
        return compressItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final CompressItem compressItem = compressItems.get(position);
        // A recycled row still holds the listener of the item it showed before.
        holder.radioButton.setOnCheckedChangeListener(null);
        // The state is set while no listener is attached, so binding does not write back into the
        // item.
        holder.radioButton.setChecked(compressItem.selected);
        holder.tvResolution.setText(compressItem.getResolution() + "P");
        final String percent =  "-" + compressItem.getPercent() + "%";
        holder.tvPercent.setText(percent);
        holder.tvCompressedSize.setText(mContext.getString(2131755228)
                + FormatUtils.formatBytes((long) compressItem.getCompressedSize()));
        holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                compressItem.setSelected(isChecked);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compressItemClickListener != null){
                    // The index is looked up at click time rather than taken from position, so it
                    // reflects where the item sits now; indexOf gives -1 if the item has been
                    // removed.
                    compressItemClickListener.onItemClick(compressItems.indexOf(compressItem));
                }
            }
        });
        // Only the final row hides its divider. With three items, row 2 gets INVISIBLE, which
        // keeps its space, and rows 0 and 1 stay VISIBLE.
        int lastPos = compressItems.size() - 1;
        holder.bottomLine.setVisibility((position == lastPos) ? View.INVISIBLE : View.VISIBLE);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493013, parent, false);
        return new ViewHolder(view);
    }

    public MultiCompressAdapter(ArrayList<CompressItem> data, Context context) {
        this.compressItems = data;
        this.mContext = context;
    }

    public interface CompressItemClickListener {
        void onItemClick(int position);
    }

    public void setOnCompressItemClickListener(CompressItemClickListener listener) {
        this.compressItemClickListener = listener;
    }

    /**
     * Looks up the row's views once per inflated row, so binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;
        View bottomLine;
        TextView tvPercent, tvResolution, tvCompressedSize;

        public ViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.checkbox);
            tvPercent = itemView.findViewById(R.id.tv_percent);
            tvResolution = itemView.findViewById(R.id.tv_resolution);
            tvCompressedSize = itemView.findViewById(R.id.tv_compressed_size);
            bottomLine = itemView.findViewById(R.id.bottom_line);

        }
    }
}
