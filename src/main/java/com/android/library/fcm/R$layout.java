/*
 * Holds the layout resource id used for the custom ad notification view.
 */
package com.android.library.fcm;

public final class R$layout {
  private R$layout() {}
  public static final int notificationLayout=0x7f0c0061;
}
