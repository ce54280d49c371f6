package com.pribelio.converttomp3.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.helpers.share.SharePlatformAdapter;
import com.pribelio.converttomp3.helpers.share.ShareItem;
import com.pribelio.converttomp3.media2.ShareHelper;

import java.util.ArrayList;

public class ShareBottomSheetDialog extends BottomSheetDialog {
    private Context mContext;
    private View bottomSheetView;
    private RecyclerView mRecycleAppInfo;
    private SharePlatformAdapter mAppInfoAdapter;
    /**
     * This starting list is replaced by the query result in initRecycleview.
     */
    private ArrayList<ShareItem> sharePlatformInfos = new ArrayList<>();


    public ShareBottomSheetDialog(@NonNull Context context, String type, ArrayList<String> filePaths) {
        super(context);
        init(context, type, filePaths);
    }


    private void init(Context context, String type, ArrayList<String> filePaths) {
        this.mContext = context;
        bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_share, null);
        // The recycler is set up on the inflated view before it becomes the content, which works
        // because its views come from bottomSheetView.
        initRecycleview(filePaths, type);
        setContentView(bottomSheetView);

    }

    private void initRecycleview(ArrayList<String> filePaths, String type) {
        // Targets are queried once, at construction.
        sharePlatformInfos = ShareHelper.queryShareTargets(mContext, type);
        mAppInfoAdapter = new SharePlatformAdapter(mContext, sharePlatformInfos);
        mRecycleAppInfo = bottomSheetView.findViewById(R.id.rc_share_app_list);
        mRecycleAppInfo.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecycleAppInfo.setAdapter(mAppInfoAdapter);
        mAppInfoAdapter.setOnItemClickListener(
                new SharePlatformAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ShareItem appInfo, View itemView, int position) {
                        // This handler does not itself close the sheet.
                        ShareHelper.share(mContext, appInfo, filePaths, type);
                    }
                });
    }

    /**
     * A single path is wrapped into a one-element list for the constructor.
     */
    public static void show(Context context, ShareHelper.MediaType mediaType, String filePath) {
        Dialog dialog = null;
        ArrayList<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);
        if (mediaType == ShareHelper.MediaType.TYPE_VIDEO) {
            dialog = new ShareBottomSheetDialog(context, "video/mp4", filePaths);
        } else if (mediaType == ShareHelper.MediaType.TYPE_AUDIO) {
            dialog = new ShareBottomSheetDialog(context, "audio/*", filePaths);
        } else {
            // Any other media type returns here, before a dialog is created.
            return;
        }
        dialog.show();
    }

    /**
     * Same mapping as the single-path overload, with the caller's list of paths passed through as
     * given.
     */
    public static void show(Context context, ShareHelper.MediaType mediaType, ArrayList<String> listPath) {
        Dialog dialog = null;
        if (mediaType == ShareHelper.MediaType.TYPE_VIDEO) {
            dialog = new ShareBottomSheetDialog(context, "video/mp4", listPath);
        } else if (mediaType == ShareHelper.MediaType.TYPE_AUDIO) {
            dialog = new ShareBottomSheetDialog(context, "audio/*", listPath);
        } else {
            return;
        }
        dialog.show();
    }

    /**
     * The MIME type is used as given, and is passed to both the target query and the share call.
     */
    public static void show(Context context, String type, ArrayList<String> filePaths) {
        new ShareBottomSheetDialog(context, type, filePaths).show();
    }
}
