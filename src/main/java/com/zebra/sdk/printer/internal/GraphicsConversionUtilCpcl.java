/*
 * Supplies the CPCL text around the hex bitmap: a format defined under fileName, one label as tall
 * as the image, and EG drawing the graphic at position 0,0.
 */
package com.zebra.sdk.printer.internal;

/**
 * Writes images as a CPCL format file that prints them with EG.
 */
public class GraphicsConversionUtilCpcl extends GraphicsConvertionUtil {

  @Override
  protected String header(String fileName, int bytesPerRow, int height) {
    return "! DF " + fileName + "\r\n! 0 200 200 " + height + " 1\r\nEG " + bytesPerRow + " " + height + " 0 0 ";
  }

  @Override
  protected String footer() {
    return "\r\nFORM\r\nPRINT\r\n";
  }
}
