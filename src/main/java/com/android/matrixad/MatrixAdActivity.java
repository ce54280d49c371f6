/*
 * Provides a bare activity whose lifecycle is reported to one static listener, so code outside the
 * activity can drive what it shows. The listener has to be set before the activity starts. Without
 * it, onCreate finishes the activity right away. onDestroy clears the listener, so each one serves
 * a single activity.
 */
package com.android.matrixad;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class MatrixAdActivity extends Activity {

    public interface ActivityListener {
        void onActivityCreated(Activity activity);
        void onActivityDestroyed(Activity activity);
        void onActivityStopped(Activity activity);
        void onActivityResumed(Activity activity);
        void onActivityPaused(Activity activity);
        void onActivityStarted(Activity activity);
    }

    /**
     * Shared by all instances of the activity; destroying any one of them clears it for all.
     */
    private static ActivityListener pendingListener;

    /**
     * Set before the activity is started; it is dropped when the activity is destroyed.
     */
    public static void setPendingListener(ActivityListener listener) {
        pendingListener = listener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(pendingListener != null) {
            pendingListener.onActivityCreated(this);
        } else {
            // With no listener there is nothing to host, so the activity closes instead of showing
            // an empty screen.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener hears of destruction before it is cleared and before the superclass tears
        // the activity down.
        if(pendingListener != null) {
            pendingListener.onActivityDestroyed(this);
        }
        pendingListener = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(pendingListener != null) {
            pendingListener.onActivityPaused(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(pendingListener != null) {
            pendingListener.onActivityResumed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(pendingListener != null) {
            pendingListener.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(pendingListener != null) {
            pendingListener.onActivityStopped(this);
        }
    }
}
