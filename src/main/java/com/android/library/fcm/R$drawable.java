/*
 * Holds the drawable resource id constants used by the FCM notification code.
 */
package com.android.library.fcm;

public final class R$drawable {
  private R$drawable() {}
  public static final int fallbackIcon=0x7f0700e6;
  public static final int notificationIcon=0x7f0700e5;
}
