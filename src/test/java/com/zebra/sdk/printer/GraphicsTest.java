/*
 * Checks how PrinterUtil.convertGraphic turns a small image into download commands. .GRF and .PNG
 * names get ZPL ~DG, and .PCX names get CPCL scaled to the requested size. Bad names or null
 * arguments throw and write nothing.
 */
package com.zebra.sdk.printer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zebra.sdk.device.ZebraIllegalArgumentException;
import com.zebra.sdk.graphics.internal.ZebraImageInternal;

import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

class GraphicsTest {

  // A 10 x 2 image, black but for its right half when halfWhite is set.
  private static ZebraImageInternal image(boolean halfWhite) {
    BufferedImage image = new BufferedImage(10, 2, BufferedImage.TYPE_INT_RGB);
    if (halfWhite) {
      // Ten -1 (white) pixels with scan size 5 fill columns 5 to 9 of both rows.
      image.setRGB(5, 0, 5, 2, new int[] {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1}, 0, 5);
    }
    return new ZebraImageInternal(image);
  }

  private static String convert(String fileName, ZebraImageInternal image, int width, int height) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrinterUtil.convertGraphic(fileName, image, width, height, out);
    return out.toString("US-ASCII");
  }

  @Test
  void zplGraphicIsStoredOnRUnlessTheNameHasADrive() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrinterUtil.convertGraphic("LOGO.GRF", image(false), out);
    // Each 10-pixel row packs into 2 bytes with one set bit per black pixel, so FF C0 is ten ones,
    // making 4 bytes in all, 2 per row. R: is used when the name has no drive.
    assertEquals("~DGR:LOGO.GRF,4,2,FFC0FFC0\r\n", out.toString("US-ASCII"));
    // With the right half white only five bits are set (F8 00), and the .PNG name is stored as
    // .GRF.
    assertEquals("~DGR:LOGO.GRF,4,2,F800F800\r\n", convert("LOGO.PNG", image(true), 0, 0));
    assertEquals("~DGE:LOGO.GRF,4,2,FFC0FFC0\r\n", convert("E:LOGO.GRF", image(false), 0, 0));
  }

  @Test
  void cpclGraphicIsScaledToTheGivenSize() throws Exception {
    // Scaling to 20 x 4 doubles the five black columns to ten, so each of the 4 rows is FF C0 00
    // in ceil(20/8) = 3 bytes.
    assertEquals("! DF LOGO.PCX\r\n! 0 200 200 4 1\r\nEG 3 4 0 0 FFC000FFC000FFC000FFC000\r\nFORM\r\nPRINT\r\n",
        convert("LOGO.PCX", image(true), 20, 4));
  }

  @Test
  void unsupportedNameOrNullParameterWritesNothing() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (String name : new String[] {"LOGO.BMP", "LOGO", ".PNG", null}) {
      assertThrows(ZebraIllegalArgumentException.class, () -> PrinterUtil.convertGraphic(name, image(false), out));
    }
    assertThrows(ZebraIllegalArgumentException.class, () -> PrinterUtil.convertGraphic("LOGO.GRF", null, out));
    assertThrows(ZebraIllegalArgumentException.class, () -> PrinterUtil.convertGraphic("LOGO.GRF", image(false), null));
    assertEquals(0, out.size());
  }
}
