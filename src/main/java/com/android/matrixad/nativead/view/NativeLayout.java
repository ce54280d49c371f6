/*
 * Maps each named template to the layout resource that NativeAdViewBuilder inflates; the builder
 * reads the public layoutRes field directly.
 */
package com.android.matrixad.nativead.view;

import com.android.library.admatrix.R;

public enum NativeLayout {
    BIG_NATIVE_1(R.layout.c),
    BIG_NATIVE_2(R.layout.d),
    BIG_NATIVE_3(R.layout.e),
    BIG_NATIVE_4(R.layout.f),
    BIG_NATIVE_5(R.layout.g),
    BIG_NATIVE_6(R.layout.h),
    BIG_NATIVE_7(R.layout.i),
    SMALL_NATIVE_1(R.layout.j),
    SMALL_NATIVE_2(R.layout.k),
    SMALL_NATIVE_3(R.layout.l);

    public int layoutRes;

    NativeLayout(int layoutRes) {
        this.layoutRes = layoutRes;
    }
}
