// Stand-in for Google Mobile Ads (AdMob): o is the SDK's obfuscated LoadAdError of a full-screen load; c() its message.
package com.google.android.gms.ads;

public class o {
    private final String message;

    public o(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
