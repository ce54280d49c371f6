package com.pribelio.converttomp3.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * The default request manager implementation for returning a custom version of {@link com.bumptech.glide.RequestBuilder}
 * in {@link GlideApp}.
 *
 * @see GlideApp for the generated API
 */
public class AppRequestManager extends RequestManager {

    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                             @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setRequestOptions(@NonNull RequestOptions defaultOptions) {
        // The next two lines ensure that applications use the correct request options by default.
        if (!(defaultOptions instanceof AppRequestOptions)) {
            // apply copies every setting from the given options, so none of the defaults is lost
            // by the wrapping.
            defaultOptions = new AppRequestOptions().apply(defaultOptions);
        }
        super.setRequestOptions(defaultOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every builder from this manager is made here as an AppRequestBuilder. The casts in asBitmap, asDrawable
        // and load hold only if the superclass builds through as.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestBuilder<Drawable> load(@Nullable String string) {
        return (AppRequestBuilder<Drawable>)super.load(string);
    }
}
