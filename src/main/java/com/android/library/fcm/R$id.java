/*
 * Holds the view ids inside the notification layout that buildRemoteViews fills with title, body,
 * image and call-to-action.
 */
package com.android.library.fcm;

public final class R$id {
  private R$id() {}
  public static final int bodyId=0x7f090139;
  public static final int callToActionId=0x7f090137;
  public static final int titleId=0x7f09013a;
  public static final int imageId=0x7f090138;
}
