/*
 * Exposes the pixel size that graphics conversion falls back on when no target size is given.
 */
package com.zebra.sdk.graphics;

/**
 * An image that can be converted to printer graphics code.
 */
public interface ZebraImageI {

  int getWidth();

  int getHeight();
}
