/*
 * Implemented by components that accept a ViewFactory for building their ad views.
 */
package com.android.matrixad.nativeholder;

public interface ViewFactoryReceiver {
    void setViewFactory(ViewFactory viewFactory);
}
