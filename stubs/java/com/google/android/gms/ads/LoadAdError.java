// Stand-in for Google Mobile Ads (AdMob): LoadAdError of a native or full-screen load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + getCode() + ", message=" + getMessage() + "}";
    }
}
