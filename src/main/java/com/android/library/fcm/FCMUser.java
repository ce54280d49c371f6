package com.android.library.fcm;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;

/** The record kept in the database for one device's messaging token (its public fields are stored). */
public class FCMUser {
    public String androidID;
    public String token;
    public String packageName;
    public String language;
    public long updatedAt;

    public FCMUser(Context context, String token) {
        this.androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.token = token;
        this.packageName = context.getPackageName();
        this.language = Locale.getDefault().getLanguage();
        this.updatedAt = System.currentTimeMillis();
    }

    /** Only a device with an id and a token can be messaged. */
    public boolean isActiveUser() {
        return !TextUtils.isEmpty(androidID) && !TextUtils.isEmpty(token);
    }
}
