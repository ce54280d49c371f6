/*
 * An empty final class whose private constructor blocks creating instances.
 */
package com.android.video.engine;

public final class R$id {
  private R$id() {}
}
