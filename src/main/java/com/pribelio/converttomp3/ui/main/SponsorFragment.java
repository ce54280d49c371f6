/*
 * Fills one page with either a native ad or a random bundled image. newInstance stores the page
 * index and the ad flag as arguments, and onCreate reads them back. Once the container view is
 * found, onViewCreated picks the content. When the ad loads, the host activity is told the page
 * index, but only if it implements SponsorCallback, which onAttach checks.
 */
package com.pribelio.converttomp3.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.matrixad.AdListener;
import com.android.matrixad.nativead.UnifiedNativeAdView;
import com.android.matrixad.nativead.view.NativeAdViewBuilder;
import com.android.matrixad.nativead.view.NativeLayout;
import com.android.matrixad.utils.AdUnitUtils;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.common.RemoteAdConfig;

import java.util.Random;

public class SponsorFragment extends Fragment {
    private static final String EXTRA_PAGE = "page";
    private static final String EXTRA_AD_SUPPORTED = "ad_supported";
    private int page;
    private boolean isAdSupported;
    private FrameLayout mContainer;
    private SponsorCallback mCallBack;
    /**
     * One of these three drawables is shown, chosen uniformly, when ads are off.
     */
    private static final int[] RANDOM_IMAGE = new int[]{R.drawable.app_15, R.drawable.app_16, R.drawable.app_17};

    /**
     * FIT_XY stretches the image to fill the container in both directions, ignoring its aspect
     * ratio.
     */
    private void initRandomImageView() {
        Random random = new Random();
        int index = random.nextInt(RANDOM_IMAGE.length);
        ImageView imageView = new ImageView(mContainer.getContext());
        imageView.setImageResource(RANDOM_IMAGE[index]);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.addView(imageView, params);
    }

    /**
     * Ad units come from a remote config string parsed by AdUnitUtils; auto refresh is set to 45
     * seconds, and the view is added to the container right after loading starts.
     */
    private void initAds() {
        UnifiedNativeAdView nativeAdView = new UnifiedNativeAdView(mContainer.getContext());
        NativeAdViewBuilder builder = NativeAdViewBuilder.create(mContainer.getContext(), NativeLayout.BIG_NATIVE_5);
        builder.setCtaBackgroundRes(R.drawable.ctv_bg);
        nativeAdView.setNativeContentView(builder.build());
        nativeAdView.setAdUnits(AdUnitUtils.parseAdUnits(
                RemoteAdConfig.getString(RemoteAdConfig.nativeHomeAdUnit)));
        nativeAdView.setAutoRefreshInSecond(45);
        nativeAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // mCallBack stays null when the host activity does not implement SponsorCallback,
                // so the load then goes unreported.
                if (mCallBack != null) {
                    mCallBack.onSponsorFragmentSupported(page);
                }
            }
        });
        nativeAdView.loadAd();
        mContainer.addView(nativeAdView);
    }

    /**
     * Passing values as arguments lets them be read back when the fragment is recreated, unlike
     * plain fields.
     */
    public static SponsorFragment newInstance(int page, boolean isSupported) {
        SponsorFragment sponsorFragment = new SponsorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PAGE, page);
        bundle.putBoolean(EXTRA_AD_SUPPORTED, isSupported);
        sponsorFragment.setArguments(bundle);
        return sponsorFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SponsorCallback) {
            mCallBack = (SponsorCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, page stays 0 and isAdSupported stays false, so the random image is
        // shown.
        if (getArguments() != null) {
            page = getArguments().getInt(EXTRA_PAGE);
            isAdSupported = getArguments().getBoolean(EXTRA_AD_SUPPORTED);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sponsor, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both content builders use mContainer, so it must be found before either runs.
        mContainer = view.findViewById(R.id.content);
        if (isAdSupported) {
            initAds();
        } else {
            initRandomImageView();
        }
    }
}
