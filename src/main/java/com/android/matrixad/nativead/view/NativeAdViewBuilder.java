/*
 * Inflates one of the NativeLayout templates and applies optional styling, collected by chained
 * setters, before the views are handed to a NativeAdViewHolder. Setters only record values; no
 * view changes until inflateView looks up each slot. It changes size, margins, text size, color or
 * background only where the matching value was set, and otherwise keeps the layout's own values.
 * build calls inflateView and registers the same slots with NativeAdViewHolder.Builder, so one
 * builder can produce several independent views. Sizes and margins are given in dp and converted
 * with the display density.
 */
package com.android.matrixad.nativead.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.library.admatrix.R;
import com.android.matrixad.nativeholder.NativeAdViewHolder;
import com.android.matrixad.ui.ShimmerLayout;

public class NativeAdViewBuilder {
    private final NativeLayout layout;
    private final Context context;
    private boolean mediaVisible = true;
    /**
     * Sentinels mark unset values: mediaSize -1 (0 is a valid size), text sizes -1, and 0 for
     * colors, icon dimensions and the background. Null margins keep the layout's own margins.
     */
    private int mediaSize = -1;
    private int titleTextSize = -1;
    private int bodyTextSize = -1;
    private int ctaTextSize = -1;
    private Rect mediaMargins;
    /**
     * These hold color resource IDs, not ARGB values; resolveColor looks them up.
     */
    private int titleTextColor;
    private int bodyTextColor;
    private int ctaTextColor;
    private int iconWidth;
    private int iconHeight;
    private int ctaBackgroundRes;
    private Rect titleMargins;
    private Rect bodyMargins;
    private Rect ctaMargins;

    public NativeAdViewBuilder(Context context, NativeLayout layout) {
        this.context = context;
        this.layout = layout;
    }

    /**
     * Rounds to the nearest pixel for positive input. For example, 10 dp at density 1.5 gives 15 +
     * 0.5 = 15.5, cast to 15, and 16 dp at 2.625 gives 42.5, cast to 42.
     */
    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    public static NativeAdViewBuilder create(Context context, NativeLayout layout) {
        return new NativeAdViewBuilder(context, layout);
    }

    /**
     * 0 stays 0 without a lookup, though inflateView checks for 0 before calling this.
     */
    private int resolveColor(int color) {
        if (color != 0) {
            Resources resources = context.getResources();
            return resources.getColor(color);
        } else {
            return 0;
        }
    }

    public NativeAdViewHolder build() {
        View view = inflateView();
        NativeAdViewHolder.Builder builder = new NativeAdViewHolder.Builder(view);
        // The lookups use the same IDs that inflateView styles, so the holder receives the
        // customised views. A slot missing from the chosen layout yields null.
        builder.setIconMediaView(view.findViewById(R.id.n));
        builder.setBodyView(view.findViewById(R.id.m));
        builder.setTitleView(view.findViewById(R.id.i));
        builder.setCallToActionView(view.findViewById(R.id.j));
        builder.setMediaView(view.findViewById(R.id.o));
        builder.setSponsoredView(view.findViewById(R.id.p));

        return builder.build();
    }

    public View inflateView() {
        // Inflated without a parent, so the root has no layout params until a container adds it.
        View view = LayoutInflater.from(context).inflate(layout.layoutRes, null);
        View anyView;

        anyView = view.findViewById(R.id.o);
        if (anyView != null) {
            // The media, title and body views must sit directly in a RelativeLayout, or these
            // casts throw ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) anyView.getLayoutParams();
            // Width and height get the same value, which makes the media area square.
            if (mediaSize >= 0) {
                layoutParams.width = dpToPx(mediaSize);
                layoutParams.height = dpToPx(mediaSize);
            }
            if (mediaMargins != null) {
                layoutParams.setMargins(dpToPx(mediaMargins.left), dpToPx(mediaMargins.top), dpToPx(mediaMargins.right), dpToPx(mediaMargins.bottom));
            }
            // This is always applied, so with the default true the media view becomes visible even
            // if the XML hid it.
            anyView.setVisibility(mediaVisible ? View.VISIBLE : View.GONE);
            anyView.setLayoutParams(layoutParams);
        }

        anyView = view.findViewById(R.id.i);
        if (anyView != null) {
            TextView textView = (TextView) anyView;
            if (titleTextSize > 0) {
                // The size unit is dp, so the text does not follow the font scale the way sp
                // would.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
            }
            if (titleTextColor != 0) {
                textView.setTextColor(resolveColor(titleTextColor));
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            if (titleMargins != null) {
                layoutParams.setMargins(dpToPx(titleMargins.left), dpToPx(titleMargins.top), dpToPx(titleMargins.right), dpToPx(titleMargins.bottom));
            }
            textView.setLayoutParams(layoutParams);
        }

        anyView = view.findViewById(R.id.m);
        if (anyView != null) {
            TextView textView = (TextView) anyView;
            if (bodyTextSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize);
            }
            if (bodyTextColor != 0) {
                textView.setTextColor(resolveColor(bodyTextColor));
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            if (bodyMargins != null) {
                layoutParams.setMargins(dpToPx(bodyMargins.left), dpToPx(bodyMargins.top), dpToPx(bodyMargins.right), dpToPx(bodyMargins.bottom));
            }
            textView.setLayoutParams(layoutParams);
        }

        anyView = view.findViewById(R.id.n);
        if (anyView != null) {
            // The icon only needs generic ViewGroup params, so any parent works. Width and height
            // are set separately, and 0 keeps each as declared.
            ViewGroup.LayoutParams layoutParams = anyView.getLayoutParams();
            if (iconWidth != 0) {
                layoutParams.width = dpToPx(iconWidth);
            }
            if (iconHeight != 0) {
                layoutParams.height = dpToPx(iconHeight);
            }
            anyView.setLayoutParams(layoutParams);
        }

        anyView = view.findViewById(R.id.j);
        if (anyView != null) {
            // The call-to-action view must be a Button, or this cast throws.
            Button button = (Button) anyView;
            if (ctaTextSize > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ctaTextSize);
            }
            if (ctaTextColor != 0) {
                button.setTextColor(resolveColor(ctaTextColor));
            }
            // 0 or a negative value keeps the layout's own background.
            if (ctaBackgroundRes > 0) {
                button.setBackgroundResource(ctaBackgroundRes);
            }
            // The call-to-action button may be wrapped in a shimmer container that carries the margins
            if (button.getParent() instanceof ShimmerLayout && ctaMargins != null) {
                ShimmerLayout shimmerLayout = (ShimmerLayout) button.getParent();
                // Without a ShimmerLayout parent, ctaMargins are ignored; the shimmer's own params
                // must be RelativeLayout ones.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shimmerLayout.getLayoutParams();
                layoutParams.setMargins(dpToPx(ctaMargins.left), dpToPx(ctaMargins.top), dpToPx(ctaMargins.right), dpToPx(ctaMargins.bottom));
                shimmerLayout.setLayoutParams(layoutParams);
            }
        }

        return view;
    }

    /**
     * Each setter returns this so that calls can be chained before build.
     */
    public NativeAdViewBuilder setBodyTextColor(int color) {
        bodyTextColor = color;
        return this;
    }

    public NativeAdViewBuilder setBodyTextSize(int size) {
        bodyTextSize = size;
        return this;
    }

    public NativeAdViewBuilder setCtaBackgroundRes(int res) {
        ctaBackgroundRes = res;
        return this;
    }

    public NativeAdViewBuilder setTitleTextColor(int color) {
        titleTextColor = color;
        return this;
    }

    public NativeAdViewBuilder setTitleTextSize(int size) {
        titleTextSize = size;
        return this;
    }

    public NativeAdViewBuilder setMediaMargins(int left, int top, int right, int bottom) {
        mediaMargins = new Rect(left, top, right, bottom);
        return this;
    }

    public NativeAdViewBuilder setMediaSize(int size) {
        mediaSize = size;
        return this;
    }

    public NativeAdViewBuilder setIconHeight(int height) {
        iconHeight = height;
        return this;
    }
}
