/*
 * Adapts a BufferedImage to ZebraImageI. Width and height are answered from that image, and the
 * same image is handed to graphics conversion, which draws it scaled onto a white canvas.
 */
package com.zebra.sdk.graphics.internal;

import com.zebra.sdk.graphics.ZebraImageI;

import java.awt.image.BufferedImage;

/**
 * An image around a BufferedImage, for example one read with ImageIO.read(file).
 */
public class ZebraImageInternal implements ZebraImageI {

  private final BufferedImage image;

  public ZebraImageInternal(BufferedImage image) {
    this.image = image;
  }

  public BufferedImage getBufferedImage() {
    return image;
  }

  @Override
  public int getWidth() {
    return image.getWidth();
  }

  @Override
  public int getHeight() {
    return image.getHeight();
  }
}
