// Stand-in for Google Mobile Ads (AdMob): a is the SDK's obfuscated AdError (a full-screen ad that could not show).
package com.google.android.gms.ads;

public class a {
    private final String message;

    public a(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
