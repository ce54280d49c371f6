package com.pribelio.converttomp3.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * The default request builder for loading {@link android.graphics.drawable.Drawable}s into Views in an application.
 *
 * @param <TranscodeType> The type of resource that the load will attempt to
 * load.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only code in this package, here AppRequestManager.as, can create one.
     * The transcode class fixes the resource type the request ends with. All casts below are
     * unchecked because TranscodeType is erased. They hold only if the superclass returns this
     * builder or a clone of it.
     */
    AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass,
                         @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> o0(@Nullable RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.o0(requestListener);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Settings from the given options are merged into this builder's own, so later overrides
        // in the chain still return AppRequestBuilder.
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // The copy must keep the AppRequestBuilder runtime class, or the cast throws. The type
        // argument cannot be checked at runtime.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> B0(@Nullable Object model) {
        return (AppRequestBuilder<TranscodeType>) super.B0(model);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable String string) {
        // A string with a "videothumb:" or "audiothumb:" prefix reaches the loaders registered in
        // MyAppGlideModule. Any other string uses Glide's own loaders.
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> S() {
        super.S();
        // Returns this instead of the superclass result, and has no CheckResult, so it is called
        // for its effect on this builder.
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> T() {
        return (AppRequestBuilder<TranscodeType>) super.T();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> U() {
        return (AppRequestBuilder<TranscodeType>) super.U();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> V() {
        return (AppRequestBuilder<TranscodeType>) super.V();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> Y(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.Y(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> Z(@DrawableRes int drawableRes) {
        return (AppRequestBuilder<TranscodeType>) super.Z(drawableRes);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> a0(@Nullable Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.a0(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <T> AppRequestBuilder<TranscodeType> set(@NonNull Option<T> option, @NonNull T value) {
        // The value's type is tied to the option's type parameter, so a mismatched value fails at
        // compile time.
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> signature(@NonNull Key key) {
        return (AppRequestBuilder<TranscodeType>) super.signature(key);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> h0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // FloatRange limits the multiplier to 0.0 through 1.0 inclusive. It is a lint hint only.
        return (AppRequestBuilder<TranscodeType>) super.h0(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> i0(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>) super.i0(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> j0(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.j0(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> n0(boolean isTransformationRequired) {
        return (AppRequestBuilder<TranscodeType>) super.n0(isTransformationRequired);
    }
}
