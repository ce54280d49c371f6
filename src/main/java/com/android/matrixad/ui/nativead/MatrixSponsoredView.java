package com.android.matrixad.ui.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The "Ad" badge area of a native ad layout.
 */
public class MatrixSponsoredView extends FrameLayout {
    public MatrixSponsoredView(Context context) {
        super(context);
    }

    public MatrixSponsoredView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
