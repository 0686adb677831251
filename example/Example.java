/*
 * Runs a short session against one printer address given on the command line. It prints the quick
 * status and each odometer line, then asks for a configuration label. Last, it converts a small
 * in-memory image to graphics text named LOGO.GRF and sends that text to the printer.
 */
import com.zebra.sdk.graphics.internal.ZebraImageInternal;
import com.zebra.sdk.printer.PrinterUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

/**
 * Calls a few PrinterUtil jobs against the printer at the address given, such as tcp:127.0.0.1:9100.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    String address = args[0];
    System.out.println("Status: " + PrinterUtil.quickStatus(address));
    PrinterUtil.getOdometerStatus(address).forEach(System.out::println);
    PrinterUtil.printConfigLabel(address);

    // An image for the printer: here drawn in memory, or read from a file with ImageIO.read(file).
    ZebraImageInternal image = new ZebraImageInternal(new BufferedImage(16, 4, BufferedImage.TYPE_INT_RGB));
    ByteArrayOutputStream graphic = new ByteArrayOutputStream();
    // The graphic is collected in memory first so the same text can be both sent and printed to
    // the console; a new TYPE_INT_RGB image starts all black.
    PrinterUtil.convertGraphic("LOGO.GRF", image, graphic);
    PrinterUtil.sendContents(address, graphic.toString("US-ASCII"));
    System.out.println("Sent " + graphic.toString("US-ASCII").trim());
  }
}
