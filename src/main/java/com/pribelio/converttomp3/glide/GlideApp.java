package com.pribelio.converttomp3.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point for all your Glide need in this module
 */
@SuppressWarnings("unused")
public final class GlideApp {

    @NonNull
    public static AppRequestManager with(@NonNull Context context) {
        // The cast holds only if Glide returns an AppRequestManager. Any other manager throws
        // ClassCastException here.
        return (AppRequestManager) Glide.with(context);
    }
}
