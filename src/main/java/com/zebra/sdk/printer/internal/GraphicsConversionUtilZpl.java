/*
 * Supplies the ZPL ~DG text around the hex bitmap and ends it with CRLF.
 */
package com.zebra.sdk.printer.internal;

import com.zebra.sdk.util.internal.ZPLUtilities;

/**
 * Writes images as ZPL ~DG graphics, stored on R: unless the name has a drive.
 */
public class GraphicsConversionUtilZpl extends GraphicsConvertionUtil {

  @Override
  protected String header(String fileName, int bytesPerRow, int height) {
    // The extension is replaced by .GRF, and R: is added when no drive is given. Example:
    // "LOGO.PNG" for a 16x4 image gives "~DGR:LOGO.GRF,8,2," (8 bytes in total, 2 per row).
    String name = fileName.substring(0, fileName.lastIndexOf('.'));
    String drive = ZPLUtilities.hasDrive(name) ? "" : "R:";
    return "~DG" + drive + name + ".GRF," + bytesPerRow * height + "," + bytesPerRow + ",";
  }

  @Override
  protected String footer() {
    return "\r\n";
  }
}
