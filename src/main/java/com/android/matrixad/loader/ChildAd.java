/*
 * One ad that a ChainLoader can give a listener, load and destroy.
 */
package com.android.matrixad.loader;

import com.android.matrixad.AdListener;

public interface ChildAd {
    void setListener(AdListener listener);

    void load();

    void destroy();
}
