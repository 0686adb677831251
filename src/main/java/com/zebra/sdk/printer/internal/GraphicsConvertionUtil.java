/*
 * Renders an image to a 1-bit bitmap and writes it as ASCII: the subclass header, the bitmap in
 * uppercase hex, then the subclass footer. Subclasses supply only the header and footer, which
 * receive the row width in bytes and the height.
 */
package com.zebra.sdk.printer.internal;

import com.zebra.sdk.graphics.internal.ZebraImageInternal;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

/**
 * Converts an image to one bit a pixel (1 = black, rows padded to whole bytes) in hex, between the
 * header and footer of a printer language.
 */
public abstract class GraphicsConvertionUtil {

  /**
   * Writes the image as graphics code, scaled to width x height when both are above 0, else at its own size.
   */
  public void sendImageToStream(String fileName, ZebraImageInternal image, int width, int height, OutputStream stream) throws IOException {
    if (width <= 0 || height <= 0) {
      width = image.getWidth();
      height = image.getHeight();
    }
    BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = scaled.createGraphics();
    // The white fill makes transparent parts of the source print blank, because a new TYPE_INT_RGB
    // canvas starts black.
    graphics.setColor(Color.WHITE);
    graphics.fillRect(0, 0, width, height);
    graphics.drawImage(image.getBufferedImage(), 0, 0, width, height, null);
    graphics.dispose();

    // Rows round up to whole bytes: width 10 gives 2 bytes, with the last 6 bits of each row left
    // 0 (white).
    int bytesPerRow = (width + 7) / 8;
    byte[] bits = new byte[bytesPerRow * height];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        Color pixel = new Color(scaled.getRGB(x, y));
        // Weighted luminance times 1000, with anything darker than 128 of 255 set black. Pure red
        // gives 255*299 = 76245, which is below 128000, so it prints black.
        if (pixel.getRed() * 299 + pixel.getGreen() * 587 + pixel.getBlue() * 114 < 128000) {
          // The leftmost pixel of each byte is the high bit: x = 9 sets 0x40 in byte 1 of its row.
          bits[y * bytesPerRow + x / 8] |= 0x80 >> (x % 8);
        }
      }
    }
    String code = header(fileName, bytesPerRow, height) + HexFormat.of().withUpperCase().formatHex(bits) + footer();
    stream.write(code.getBytes(StandardCharsets.US_ASCII));
  }

  protected abstract String header(String fileName, int bytesPerRow, int height);

  protected abstract String footer();
}
