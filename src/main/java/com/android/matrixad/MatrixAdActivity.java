package com.android.matrixad;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class MatrixAdActivity extends Activity {

    public interface ActivityListener {
        void onCreate2(Activity activity);
        void onDestroy2(Activity activity);
        void onStop2(Activity activity);
        void onResume2(Activity activity);
        void onPause2(Activity activity);
        void onStart2(Activity activity);
    }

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
            pendingListener.onCreate2(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if(pendingListener != null) {
            pendingListener.onDestroy2(this);
        }
        pendingListener = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(pendingListener != null) {
            pendingListener.onPause2(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(pendingListener != null) {
            pendingListener.onResume2(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(pendingListener != null) {
            pendingListener.onStart2(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(pendingListener != null) {
            pendingListener.onStop2(this);
        }
    }
}
