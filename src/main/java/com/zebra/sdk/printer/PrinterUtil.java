package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.comm.internal.ConnectionBuilderInternal;
import com.zebra.sdk.device.ZebraIllegalArgumentException;
import com.zebra.sdk.graphics.ZebraImageI;
import com.zebra.sdk.graphics.internal.ZebraImageInternal;
import com.zebra.sdk.printer.discovery.DiscoveryException;
import com.zebra.sdk.printer.internal.GraphicsConversionUtilCpcl;
import com.zebra.sdk.printer.internal.GraphicsConversionUtilZpl;
import com.zebra.sdk.printer.internal.GraphicsConvertionUtil;
import com.zebra.sdk.util.internal.ZPLUtilities;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Stateless static helpers. Each printer operation opens its own connection from an address string
 * and closes it before returning, so no connection outlives a single call.
 */
public class PrinterUtil {

  /**
   * Only static members, so instances are never created.
   */
  private PrinterUtil() {}

  /**
   * Converts an image to printer graphics code (CPCL for .PCX, otherwise ZPL) and writes it to the given stream.
   *
   * @param fileName          The filename to use for this image within printer storage
   * @param image             The image to convert
   * @param width             The width passed to the graphics conversion
   * @param height            The height passed to the graphics conversion
   * @param destinationStream The stream to write the converted image to
   * @throws ZebraIllegalArgumentException If a parameter is null or fileName does not end with .GRF, .PNG or .PCX
   * @throws IOException 
   */
  public static void convertGraphic(String fileName, ZebraImageI image, int width, int height, OutputStream destinationStream) throws ZebraIllegalArgumentException,
          IOException {
    // Checked before the extension is parsed, so a null fileName fails here rather than inside the
    // extension lookup.
    if (fileName == null || image == null || destinationStream == null) {
      throw new ZebraIllegalArgumentException("Parameter cannot be null");
    }
    GraphicsConvertionUtil util;
    // Throws for an unsupported extension before any converter is created or anything is written
    // to the stream.
    PrinterLanguage language = getPrinterLanguageFromFileExtension(fileName);
    if (language == PrinterLanguage.CPCL) {
      util = new GraphicsConversionUtilCpcl();
    } else {
      util = new GraphicsConversionUtilZpl();
    }
    // The image must be a ZebraImageInternal implementation. Any other ZebraImageI causes a
    // ClassCastException here.
    util.sendImageToStream(fileName, (ZebraImageInternal) image, width, height, destinationStream);
  }

  /**
   * Converts an image to printer graphics code (CPCL for .PCX, otherwise ZPL) and writes it to the given stream.
   *
   * @param fileName The filename to use for this image within printer storage
   * @param image    The image to convert
   * @throws IOException 
   * @throws ZebraIllegalArgumentException If a parameter is null or fileName does not end with .GRF, .PNG or .PCX
   */
  public static void convertGraphic(String fileName, ZebraImageI image, OutputStream destinationStream) throws ZebraIllegalArgumentException,
          IOException {
    // Passes 0 for both width and height to the full overload.
    convertGraphic(fileName, image, 0, 0, destinationStream);
  }

  /**
   * Connects to the printer at the given address and creates a backup of its configuration
   * under the provided name.
   *
   * @param macAddress
   * @param name
   * @throws ConnectionException
   * @throws IOException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws ZebraIllegalArgumentException
   * @throws NotALinkOsPrinterException
   */
  public static void createBackup(String macAddress, String name) throws ConnectionException, IOException, ZebraPrinterLanguageUnknownException,
          ZebraIllegalArgumentException, NotALinkOsPrinterException {
    // Stays null if getLinkOsPrinter throws. In that case there is no printer connection for the
    // finally block to close.
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(macAddress);
      printer.createBackup(name);
    } finally {
      // Closes the connection even when createBackup throws. The same try/finally shape is used by
      // every Link-OS helper below.
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Connects to the printer at the given address and creates a profile
   * under the provided name.
   *
   * @param macAddress
   * @param name
   * @throws IOException
   * @throws ZebraIllegalArgumentException
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static void createProfile(String macAddress, String name) throws IOException, ZebraIllegalArgumentException, ConnectionException,
          ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(macAddress);
      printer.createProfile(name);
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Deletes a given file name from the printer
   *
   * @param ipAddress
   * @param fileName
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static void deleteFile(String ipAddress, String fileName) throws ConnectionException, ZebraPrinterLanguageUnknownException,
          NotALinkOsPrinterException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(ipAddress);
      printer.deleteFile(fileName);
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Deletes a specified file from a specified printer.
   *
   * @param ipAddress
   * @param fileName
   * @return String[] containing the names of the files that were actually deleted.
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws ZebraIllegalArgumentException
   * @throws NotALinkOsPrinterException
   */
  public static String[] deleteFileReportDeleted(String ipAddress, String fileName) throws ConnectionException, ZebraPrinterLanguageUnknownException,
          ZebraIllegalArgumentException, NotALinkOsPrinterException {
    // Reports deletions by comparing the file list before and after the delete. For example,
    // before [A, B, C] and after [A, C] gives [B].
    ZebraPrinterLinkOs printer = null;
    List<String> deletedFiles = new ArrayList<>();
    try {
      printer = getLinkOsPrinter(ipAddress);
      String[] before = printer.retrieveFileNames();
      // Taken before the delete so that wildcard or partial matches are reported as individual
      // names.
      deletedFiles.addAll(Arrays.asList(before));
      printer.deleteFile(fileName);
      String[] after = printer.retrieveFileNames();
      // Each name still present removes one matching entry. A name that appears only after the
      // delete is ignored, so the result holds only names that vanished.
      for (String fileAfter : after) {
        deletedFiles.remove(fileAfter);
      }
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
    // Returns an empty array when nothing was removed.
    return deletedFiles.toArray(new String[0]);
  }

  /**
   * Opens the connection and returns a Link-OS printer that owns it. On success the caller must
   * close it through printer.getConnection(). That is why every caller closes in a finally block
   * guarded by a null check.
   */
  private static ZebraPrinterLinkOs getLinkOsPrinter(String address) throws ConnectionException, ZebraPrinterLanguageUnknownException,
          NotALinkOsPrinterException {
    Connection connection = ConnectionBuilderInternal.build(address);
    connection.open();
    ZebraPrinterLinkOs linkOsPrinter = null;
    try {
      ZebraPrinter printer = ZebraPrinterFactory.getInstance(connection);
      linkOsPrinter = ZebraPrinterFactory.createLinkOsPrinter(printer);
    } finally {
      // Not a Link-OS printer, or the factory threw. The connection is closed here because the
      // caller's printer variable stays null, so the caller's finally block would not close it.
      if (linkOsPrinter == null) {
        connection.close();
      }
    }
    if (linkOsPrinter == null) {
      throw new NotALinkOsPrinterException();
    }

    return linkOsPrinter;
  }

  /**
   * Retrieves a binary object from a printer.
   *
   * @param ipAddress
   * @param filePath
   * @return response
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   * @throws ZebraIllegalArgumentException
   */
  public static byte[] getObjectFromPrinter(String ipAddress, String filePath) throws ConnectionException, ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException,
          ZebraIllegalArgumentException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(ipAddress);
      return printer.getObjectFromPrinter(filePath);
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Retrieves a binary object from a printer via FTP.
   *
   * @param ipAddress
   * @param fileName
   * @param user
   * @return response
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   * @throws ZebraIllegalArgumentException
   */
  public static byte[] getObjectFromPrinterViaFtp(String ipAddress, String fileName, String user) throws ConnectionException, ZebraPrinterLanguageUnknownException,
          NotALinkOsPrinterException, ZebraIllegalArgumentException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(ipAddress);
      return printer.getObjectFromPrinterViaFtp(fileName, user);
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Polls and retrieves odometer readings from the printer at the given address.  This returns a List with a series of formatted messages,
   * one for each of the attributes polled.  This method should only be used for display purposes.
   *
   * @param ipAddress IP Address of the printer
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static List<String> getOdometerStatus(String ipAddress) throws ConnectionException, ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException {
    // Seven entries in a fixed order, each a label followed by the raw SGD value. All are read
    // over one open connection.
    List<String> list = new ArrayList<>();
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(ipAddress);
      Connection connection = printer.getConnection();
      list.add("Total Print Length: " + SGD.GET("odometer.total_print_length", connection));
      list.add("Head Clean Count: " + SGD.GET("odometer.headclean", connection));
      list.add("Label Dot Length: " + SGD.GET("odometer.label_dot_length", connection));
      list.add("Head New: " + SGD.GET("odometer.headnew", connection));
      list.add("Latch Open Count: " + SGD.GET("odometer.latch_open_count", connection));
      list.add("User Resettable Counter 1: " + SGD.GET("odometer.media_marker_count1", connection));
      list.add("User Resettable Counter 2: " + SGD.GET("odometer.media_marker_count2", connection));
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
    return list;
  }

  /**
   * Opens a Link-OS connection, reads the printer's TCP port status list and closes the connection
   * before returning it.
   */
  public static List<TcpPortStatus> getPortStatus(String address) throws ConnectionException, ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(address);
      return printer.getPortStatus();
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Chooses the graphics language from the text after the last period. The name must have a period
   * after its first character, so ".PNG" and "LOGO" are both rejected. The extension is trimmed
   * and upper-cased, so "logo.png " counts as PNG. "a.b.pcx" uses "pcx" and gives CPCL.
   */
  private static PrinterLanguage getPrinterLanguageFromFileExtension(String fileName) throws ZebraIllegalArgumentException {
    int periodIndex = fileName.lastIndexOf('.');
    // A period at index 0 is rejected the same way as no period at all.
    if (periodIndex > 0) {
      String extension = fileName.substring(periodIndex + 1).trim().toUpperCase();
      if (extension.equals("GRF") || extension.equals("PNG")) {
        return PrinterLanguage.ZPL;
      } else if (extension.equals("PCX")) {
        return PrinterLanguage.CPCL;
      }
    }
    // Reached for any extension other than GRF, PNG or PCX. This includes an empty extension, as
    // in "LOGO.".
    throw new ZebraIllegalArgumentException("Unsupported file type for graphics conversion");
  }

  /**
   * Polls and retrieves status from the printer at the given address.  This returns a List with a series of formatted messages,
   * one for each of the attributes polled.  This method should only be used for display purposes.
   *
   * @param ipAddress IP Address of the printer
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static List<String> getPrinterStatus(String ipAddress) throws ConnectionException, ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException {
    // Built in order: the status lines, then three summary lines that are always present.
    List<String> list = new ArrayList<>();
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(ipAddress);
      PrinterStatus printerStatus = printer.getCurrentStatus();
      String[] readableStatuses = new PrinterStatusMessages(printerStatus).getStatusMessage();
      // When the printer is ready, the individual status messages are not added, so the list holds
      // exactly four entries.
      if (printerStatus.isReadyToPrint) {
        list.add("Ready To Print");
      } else {
        for (String status : readableStatuses) {
          list.add(status);
        }
      }
      list.add("Partial format is in progress: " + Boolean.toString(printerStatus.isPartialFormatInProgress));
      list.add("Labels remaining in queue: " + printerStatus.numberOfFormatsInReceiveBuffer);
      list.add("Printing " + printerStatus.labelsRemainingInBatch + " labels remaining in current batch");
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
    return list;

  }

  /**
   * Used to list files on the printer's storage, optionally filtered.
   *
   * @param address
   * @param optionalFilter
   * @return String[] containing array of file names found on the printer.
   * @throws ConnectionException
   * @throws ZebraIllegalArgumentException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static String[] listFiles(String address, String optionalFilter) throws ConnectionException, ZebraIllegalArgumentException, ZebraPrinterLanguageUnknownException,
          NotALinkOsPrinterException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(address);
      // The filter is applied locally to the full name list fetched from the printer.
      return ZPLUtilities.filterFileList(printer.retrieveFileNames(), optionalFilter);
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Loads a backup file back to the printer.
   *
   * @param ipAddress
   * @param profileFileName
   * @throws ConnectionException
   * @throws IOException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static void loadBackup(String ipAddress, String profileFileName) throws ConnectionException, IOException, ZebraPrinterLanguageUnknownException,
          NotALinkOsPrinterException {
    // Defaults to keeping existing files on the printer.
    loadBackup(ipAddress, profileFileName, false);
  }

  /**
   * Loads a backup file back to the printer.
   *
   * @param ipAddress
   * @param profileFileName
   * @param deleteExistingFiles
   * @throws ConnectionException
   * @throws IOException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static void loadBackup(String ipAddress, String profileFileName, boolean deleteExistingFiles) throws ConnectionException, IOException,
          ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(ipAddress);
      printer.loadBackup(profileFileName, deleteExistingFiles);
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Loads a profile file back to the printer.
   *
   * @param ipAddress
   * @param profileFileName
   * @param fileDeletionOption If the profile being loaded contains files, how should the files on the destination printer be handled.
   * @throws ConnectionException
   * @throws IOException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static void loadProfile(String ipAddress, String profileFileName, FileDeletionOption fileDeletionOption) throws ConnectionException, IOException,
          ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException {
    // Defaults to keeping existing profiles on the printer.
    loadProfile(ipAddress, profileFileName, fileDeletionOption, false);
  }

  /**
   * Loads a profile file back to the printer.
   *
   * @param ipAddress
   * @param profileFileName
   * @param fileDeletionOption If the profile being loaded contains files, how should the files on the destination printer be handled.
   * @param deleteExistingProfiles
   * @throws ConnectionException
   * @throws IOException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static void loadProfile(String ipAddress, String profileFileName, FileDeletionOption fileDeletionOption, boolean deleteExistingProfiles) throws ConnectionException,
          IOException, ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(ipAddress);
      printer.loadProfile(profileFileName, fileDeletionOption, deleteExistingProfiles);
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Sends a command to the printer to print it's configuration label.
   *
   * @param ipAddress
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static void printConfigLabel(String ipAddress) throws ConnectionException, ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(ipAddress);
      printer.printConfigurationLabel();
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Sends a command to the printer to print it's directory label.
   *
   * @param ipAddress
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static void printDirectoryLabel(String ipAddress) throws ConnectionException, ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(ipAddress);
      printer.printDirectoryLabel();
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Sends a command to the printer to print it's network configuration label.
   *
   * @param ipAddress
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static void printNetworkConfigLabel(String ipAddress) throws ConnectionException, ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(ipAddress);
      printer.printNetworkConfigurationLabel();
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Returns a string indicating the top-most status of a printer.
   *
   * @param address The IP Address of the printer to poll.
   * @return String The status of the printer.
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static String quickStatus(String address) throws ConnectionException, ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException {
    // Replaced on every successful path. An exception propagates instead of returning this value.
    String topStatus = "";
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(address);
      PrinterStatus printerStatus = printer.getCurrentStatus();
      String[] readableStatuses = new PrinterStatusMessages(printerStatus).getStatusMessage();
      if (printerStatus.isReadyToPrint) {
        topStatus = "Ready To Print";
      } else {
        // The first readable message is treated as the top-most status.
        topStatus = readableStatuses[0];
      }
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
    return topStatus;
  }

  /**
   * Clears network settings by sending a network reset command to the printer.
   *
   * @param ipAddress printer's ip address
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static void resetNetwork(String ipAddress) throws ConnectionException, ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(ipAddress);
      printer.resetNetwork();
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Resets the printer.
   *
   * @param ipAddress
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static void resetPrinter(String ipAddress) throws ConnectionException, ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(ipAddress);
      printer.reset();
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Restores network to factory defaults by sending a Restore Network Defaults command to the printer.
   *
   * @param ipAddress printer's ip address
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static void restoreNetworkDefaults(String ipAddress) throws ConnectionException, ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(ipAddress);
      printer.restoreNetworkDefaults();
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Restores the printer to factory defaults by sending a Restore Printer Defaults command to the printer.
   *
   * @param ipAddress printer's ip address
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   */
  public static void restorePrinterDefaults(String ipAddress) throws ConnectionException, ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(ipAddress);
      printer.restoreDefaults();
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Sends a file out the connection. This is a raw file transfer to the destination.  No parsing/processing of
   * the contents is done.  This may be useful for sending files to a test harness.
   *
   * @param destAddress Where to send to stream.  Example formatting: "tcp:192.168.0.1"
   * @param contents    The contents of the file to be sent.
   * @throws ConnectionException
   * @throws IOException
   */
  public static void sendContents(String destAddress, InputStream contents) throws ConnectionException, IOException {
    // Uses "UTF8" as the default code page.
    sendContents(destAddress, contents, "UTF8");
  }

  /**
   * Sends a file out the connection. This is a raw file transfer to the destination.  No parsing/processing of
   * the contents is done.  This may be useful for sending files to a test harness.
   *
   * @param destAddress The address to connect to send this data.  Example formatting: "tcp:192.168.0.1"
   * @param contents    The file contents to send.
   * @param codePage    The Java code page in which this data was stored.
   * @throws ConnectionException
   * @throws IOException
   */
  public static void sendContents(String destAddress, InputStream contents, String codePage) throws ConnectionException, IOException {
    Connection connection = null;
    try {
      connection = ConnectionBuilderInternal.build(destAddress);
      connection.open();
      // The whole remaining content is read, whatever available() reports.
      byte[] buffer = contents.readAllBytes();
      connection.write(buffer);
    } finally {
      if (connection != null) {
        connection.close();
      }
    }
  }

  /**
   * Sends a file out the connection. This is a raw file transfer to the destination.  No parsing/processing of
   * the contents is done.  This may be useful for sending files to a test harness.
   *
   * @param destAddress The address of where to send the file.  Example: "tcp:192.168.0.1"
   * @param contents    The contents of the file to send.
   * @throws ConnectionException
   * @throws IOException
   */
  public static void sendContents(String destAddress, String contents) throws ConnectionException, IOException {
    // Uses "UTF8" as the default code page.
    sendContents(destAddress, contents, "UTF8");
  }

  /**
   * Sends a file out the connection. This is a raw file transfer to the destination.  No parsing/processing of
   * the contents is done.  This may be useful for sending files to a test harness.
   *
   * @param destAddress The address to send this data.  Example: "tcp:192.168.0.1"
   * @param contents    The contents of a file to send to the destination printer.
   * @param codePage    The 'code page' that contents should be sent in.
   * @throws ConnectionException
   * @throws IOException
   */
  public static void sendContents(String destAddress, String contents, String codePage) throws ConnectionException, IOException {
    // The string is encoded with codePage here. An unknown charset name throws
    // UnsupportedEncodingException, which is an IOException, before any connection is opened.
    sendContents(destAddress, new ByteArrayInputStream(contents.getBytes(codePage)));
  }

  /**
   * Sets the clock of the printer.
   *
   * @param ipAddress
   * @param clock
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws ZebraIllegalArgumentException
   * @throws NotALinkOsPrinterException
   */
  public static void setClock(String ipAddress, String clock) throws ConnectionException, ZebraPrinterLanguageUnknownException, ZebraIllegalArgumentException,
          NotALinkOsPrinterException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(ipAddress);
      printer.setClock(clock);
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Stores a file on the printer, optionally under the given destination file name.
   *
   * @param ipAddress
   * @param filePath
   * @param destinationFileName
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws NotALinkOsPrinterException
   * @throws ZebraIllegalArgumentException
   * @throws IOException
   */
  public static void storeFile(String ipAddress, String filePath, String destinationFileName)
      throws ConnectionException, ZebraPrinterLanguageUnknownException, NotALinkOsPrinterException, ZebraIllegalArgumentException, IOException {
    ZebraPrinterLinkOs printer = null;
    try {
      printer = getLinkOsPrinter(ipAddress);

      // A null name selects the one-argument overload. Any non-null value, even an empty one, is
      // passed on as the destination file name.
      if (destinationFileName != null) {
        printer.storeFileOnPrinter(filePath, destinationFileName);
      } else {
        printer.storeFileOnPrinter(filePath);
      }
    } finally {
      if (printer != null) {
        printer.getConnection().close();
      }
    }
  }

  /**
   * Updates the firmware on the printer with the selected filePath.
   * @param ipAddress
   * @param firmwarePath
   * @param timeoutInMillis
   * @throws ConnectionException
   * @throws ZebraPrinterLanguageUnknownException
   * @throws ZebraIllegalArgumentException
   * @throws DiscoveryException
   * @throws TimeoutException
   * @throws FileNotFoundException
   */
  public static void updateFirmware(String ipAddress, String firmwarePath, long timeoutInMillis) throws ConnectionException, ZebraPrinterLanguageUnknownException,
          ZebraIllegalArgumentException, DiscoveryException, TimeoutException, FileNotFoundException {

    // The connection is opened before it is passed to the factory, and closed before returning.
    Connection connection = ConnectionBuilderInternal.build(ipAddress);
    connection.open();
    try {
      ZebraPrinter curPrinter = ZebraPrinterFactory.getInstance(connection);
      ZebraPrinterLinkOs curPrinterLinkOs = ZebraPrinterFactory.createLinkOsPrinter(curPrinter);

      // A printer that is not Link-OS is skipped without an exception, unlike the other helpers,
      // which throw NotALinkOsPrinterException.
      if (curPrinterLinkOs != null) {
        // The handler ignores every callback. The caller only learns the outcome from a normal
        // return or a thrown exception, including TimeoutException after timeoutInMillis.
        curPrinterLinkOs.updateFirmware(firmwarePath, timeoutInMillis, new FirmwareUpdateHandler() {

          @Override
          public void printerOnline(ZebraPrinterLinkOs zplos, String strMACAddress) {
          }

          @Override
          public void progressUpdate(int nProgressPercentage, int nProgressMax) {
          }

          @Override
          public void firmwareDownloadComplete() {
          }

        });
      }
    } finally {
      connection.close();
    }
  }

}
