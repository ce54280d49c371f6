package com.android.matrixad.ui.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Area of a native ad layout that shows the ad's icon or main image.
 */
public class MatrixMediaView extends FrameLayout {
    public MatrixMediaView(Context context) {
        super(context);
    }

    public MatrixMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the drawable, or hides the area when the ad has none.
     */
    public void setImageDrawable(Drawable drawable) {
        removeAllViews();
        if (drawable == null) {
            setVisibility(GONE);
            return;
        }
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageDrawable(drawable);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(VISIBLE);
    }
}
