/*
 * Carries out printer operations over one Connection in three ways: raw commands ending in CRLF,
 * SGD getvar, setvar and do exchanges, and ~DY uploads that carry file contents as hex. Backups
 * and profiles are built by reading allcv and every stored file, then writing matching setvar and
 * ~DY lines to a local file. loadBackup and loadProfile later write that file back unchanged.
 * Contents travel as ISO-8859-1 text, so every byte value survives, and only updateFirmware closes
 * and reopens the connection.
 */
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.comm.TcpConnection;
import com.zebra.sdk.device.ZebraIllegalArgumentException;
import com.zebra.sdk.util.internal.ZPLUtilities;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * A Link-OS printer on an open connection, with the operations that the printer carries out.
 */
public class ZebraPrinterLinkOs extends ZebraPrinter {

  /**
   * STRICT resolution rejects a day the month does not have, and uuuu avoids the era that STRICT
   * would demand with yyyy. Every field is two digits except the year, so a valid clock is always
   * 19 characters.
   */
  private static final DateTimeFormatter CLOCK_FORMAT = DateTimeFormatter.ofPattern("MM-dd-uuuu HH:mm:ss")
      .withResolverStyle(ResolverStyle.STRICT);
  private static final int FIRMWARE_CHUNK_SIZE = 4096;

  public ZebraPrinterLinkOs(Connection connection) {
    super(connection);
  }

  public PrinterStatus getCurrentStatus() throws ConnectionException {
    send("~HS");
    return new PrinterStatus(new String(getConnection().read(), StandardCharsets.ISO_8859_1));
  }

  public List<TcpPortStatus> getPortStatus() throws ConnectionException {
    List<TcpPortStatus> ports = new ArrayList<>();
    // Each line is trimmed, which also drops a trailing \r, and blank lines are skipped before
    // TcpPortStatus splits a line.
    for (String line : SGD.GET("ip.port_status", getConnection()).split("\n")) {
      if (!line.isBlank()) {
        ports.add(new TcpPortStatus(line.trim()));
      }
    }
    return ports;
  }

  public void printConfigurationLabel() throws ConnectionException {
    send("~WC");
  }

  public void printDirectoryLabel() throws ConnectionException {
    send("^XA^WDE:*.*^XZ");
  }

  public void printNetworkConfigurationLabel() throws ConnectionException {
    send("~WL");
  }

  public void reset() throws ConnectionException {
    send("~JR");
  }

  public void resetNetwork() throws ConnectionException {
    // SGD.DO waits for a reply and discards it, so this can take up to 5 seconds when the printer
    // sends nothing.
    SGD.DO("ip.restart", "", getConnection());
  }

  public void restoreDefaults() throws ConnectionException {
    // loadProfile calls this before writing a profile, so settings the profile lacks, such as
    // ip.*, fall back to their defaults.
    send("^XA^JUF^XZ");
  }

  public void restoreNetworkDefaults() throws ConnectionException {
    send("^XA^JUN^XZ");
  }

  /**
   * Sets rtc.date and rtc.time from a clock in the form MM-dd-yyyy HH:mm:ss.
   */
  public void setClock(String clock) throws ConnectionException, ZebraIllegalArgumentException {
    try {
      // Parsed only to validate; the caller's own string is what gets sent.
      LocalDateTime.parse(clock, CLOCK_FORMAT);
    } catch (DateTimeParseException e) {
      throw new ZebraIllegalArgumentException("Clock must be in the form MM-dd-yyyy HH:mm:ss");
    }
    // Characters 0 to 9 hold MM-dd-yyyy and characters from 11 on hold HH:mm:ss, so the space at
    // 10 is skipped. The fixed offsets hold because the strict parse accepted exactly 19
    // characters.
    SGD.SET("rtc.date", clock.substring(0, 10), getConnection());
    SGD.SET("rtc.time", clock.substring(11), getConnection());
  }

  /**
   * Returns the names of all files stored on the printer, each with its drive.
   */
  public String[] retrieveFileNames() throws ConnectionException {
    String names = SGD.DO("file.dir", "", getConnection());
    // Without this check, an empty reply would split into one empty name.
    return names.isEmpty() ? new String[0] : names.split("\n");
  }

  /**
   * Deletes the files that the name matches; "*" matches any run of characters.
   */
  public void deleteFile(String fileName) throws ConnectionException {
    SGD.DO("file.delete", fileName, getConnection());
  }

  /**
   * Stores a local file on the printer under its own name, on E:.
   */
  public void storeFileOnPrinter(String filePath) throws ConnectionException, IOException {
    storeFileOnPrinter(filePath, new File(filePath).getName());
  }

  /**
   * Stores a local file on the printer under the given name, on E: unless the name has a drive.
   */
  public void storeFileOnPrinter(String filePath, String destinationFileName) throws ConnectionException, IOException {
    // Only the second character is checked, so "R:X.GRF" keeps its drive while "LOGO.GRF" becomes
    // "E:LOGO.GRF".
    String name = ZPLUtilities.hasDrive(destinationFileName) ? destinationFileName : "E:" + destinationFileName;
    getConnection().write(storeCommand(name, readFile(filePath)).getBytes(StandardCharsets.ISO_8859_1));
  }

  /**
   * Returns the contents of a file on the printer. The path must start with a drive, as in "E:LOGO.GRF".
   */
  public byte[] getObjectFromPrinter(String filePath) throws ConnectionException, ZebraIllegalArgumentException {
    if (!ZPLUtilities.hasDrive(filePath)) {
      throw new ZebraIllegalArgumentException("File path must start with a drive, as in E:LOGO.GRF");
    }
    // The file.type reply is the file itself. Decoding and re-encoding as ISO-8859-1 maps each
    // byte to one char and back, so all 256 values come through.
    return SGD.DO("file.type", filePath, getConnection()).getBytes(StandardCharsets.ISO_8859_1);
  }

  /**
   * Returns the contents of a file on the printer, read over FTP as the given user with an empty password.
   */
  public byte[] getObjectFromPrinterViaFtp(String fileName, String user) throws ConnectionException {
    FTPClient ftp = new FTPClient();
    ByteArrayOutputStream contents = new ByteArrayOutputStream();
    try {
      // FTP goes to the host of the TCP connection on FTPClient's default port. The cast throws
      // ClassCastException for any other Connection type.
      ftp.connect(((TcpConnection) getConnection()).getAddress());
      try {
        ftp.login(user, "");
        // Binary type stops line-ending translation that would alter the bytes of a non-text file.
        ftp.enterLocalPassiveMode();
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        if (!ftp.retrieveFile(fileName, contents)) {
          throw new ConnectionException(ftp.getReplyString().trim());
        }
      } finally {
        // Disconnect runs whether retrieval succeeds or throws, and the outer catch wraps any
        // IOException, including one from disconnect.
        ftp.disconnect();
      }
    } catch (IOException e) {
      throw new ConnectionException(e);
    }
    return contents.toByteArray();
  }

  /**
   * Writes a backup to a local file: the commands that recreate every setting and stored file.
   */
  public void createBackup(String name) throws ConnectionException, IOException, ZebraIllegalArgumentException {
    writeCommands(name, true);
  }

  /**
   * Writes a profile to a local file: a backup without the ip.* settings, to set up other printers.
   */
  public void createProfile(String name) throws ConnectionException, IOException, ZebraIllegalArgumentException {
    writeCommands(name, false);
  }

  /**
   * Sends a backup file to the printer, after deleting all its files when deleteExistingFiles is set.
   */
  public void loadBackup(String path, boolean deleteExistingFiles) throws ConnectionException, IOException {
    // The file is read before anything is deleted, so a missing backup throws
    // FileNotFoundException and leaves the printer's files untouched.
    byte[] backup = readFile(path);
    if (deleteExistingFiles) {
      deleteFile("E:*.*");
    }
    getConnection().write(backup);
  }

  /**
   * Sends a profile file to the printer. FileDeletionOption.ALL deletes all its files first, and
   * deleteExistingProfiles restores its defaults first.
   */
  public void loadProfile(String path, FileDeletionOption fileDeletionOption, boolean deleteExistingProfiles) throws ConnectionException, IOException {
    byte[] profile = readFile(path);
    if (deleteExistingProfiles) {
      // Defaults are restored first and the profile is written last, so the profile's settings
      // win.
      restoreDefaults();
    }
    if (fileDeletionOption == FileDeletionOption.ALL) {
      deleteFile("E:*.*");
    }
    getConnection().write(profile);
  }

  /**
   * Sends a firmware file in chunks, then reopens the connection until the restarted printer answers
   * with its MAC address. Throws TimeoutException when that takes longer than timeoutInMillis from the start.
   */
  public void updateFirmware(String firmwareFilePath, long timeoutInMillis, FirmwareUpdateHandler handler) throws ConnectionException,
          TimeoutException, FileNotFoundException {
    // The deadline is fixed before the upload, so upload time also counts against timeoutInMillis.
    long deadline = System.currentTimeMillis() + timeoutInMillis;
    byte[] firmware;
    try {
      firmware = readFile(firmwareFilePath);
    } catch (FileNotFoundException e) {
      throw e;
    } catch (IOException e) {
      throw new ConnectionException(e);
    }
    // Example: a 10000-byte file goes out as 4096, 4096 and 1808 bytes, with progressUpdate
    // reporting 4096, 8192 and 10000 of 10000. An empty file sends nothing but still reaches
    // firmwareDownloadComplete.
    for (int sent = 0; sent < firmware.length; sent += FIRMWARE_CHUNK_SIZE) {
      int end = Math.min(sent + FIRMWARE_CHUNK_SIZE, firmware.length);
      getConnection().write(Arrays.copyOfRange(firmware, sent, end));
      handler.progressUpdate(end, firmware.length);
    }
    handler.firmwareDownloadComplete();
    // Each pass opens a fresh socket, and any connection failure simply starts the next pass with
    // no pause. The deadline is checked only between passes, so the last pass can run past it by
    // up to the socket timeouts.
    while (System.currentTimeMillis() < deadline) {
      try {
        getConnection().close();
        getConnection().open();
        String macAddress = SGD.GET("interface.network.active.mac_addr", getConnection());
        if (!macAddress.isEmpty()) {
          handler.printerOnline(this, macAddress);
          return;
        }
      } catch (ConnectionException e) {
        // Still restarting: try again.
      }
    }
    throw new TimeoutException("The printer did not come back online within " + timeoutInMillis + " ms");
  }

  private void send(String command) throws ConnectionException {
    getConnection().write((command + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
  }

  // Writes a setvar line for each setting of allcv (ip.* ones only when withNetwork is set) and a ~DY
  // line for each stored file.
  private void writeCommands(String name, boolean withNetwork) throws ConnectionException, IOException, ZebraIllegalArgumentException {
    StringBuilder commands = new StringBuilder();
    // Each allcv line is read as "name : value". Splitting at the first separator only keeps a
    // value that contains " : " whole, and lines without the separator are skipped.
    for (String line : SGD.GET("allcv", getConnection()).split("\n")) {
      String[] setting = line.split(" : ", 2);
      // Example: "ip.dhcp.enable : on" is kept for a backup and dropped for a profile, while an
      // rtc.time line is kept for both.
      if (setting.length == 2 && (withNetwork || !setting[0].startsWith("ip."))) {
        commands.append(SGD.setCommand(setting[0].trim(), setting[1].trim()));
      }
    }
    for (String fileName : retrieveFileNames()) {
      // Each file is fetched with file.type and re-encoded under its full name, drive included.
      // E:LABEL.ZPL holding 14 bytes becomes "~DYE:LABEL,A,ZPL,14,,", then the hex.
      commands.append(storeCommand(fileName, getObjectFromPrinter(fileName)));
    }
    // The local file is opened only after every command is collected, so a printer error leaves no
    // partial file behind.
    try (OutputStream out = new FileOutputStream(name)) {
      out.write(commands.toString().getBytes(StandardCharsets.ISO_8859_1));
    }
  }

  // ~DY stores a file from hex: ~DYd:name,A,extension,total bytes,,hex.
  private static String storeCommand(String fileName, byte[] contents) {
    // Splits at the last period: "E:LOGO.GRF" gives "E:LOGO" and "GRF". A name with no period, or
    // only a leading one, goes out whole with an empty extension.
    int period = fileName.lastIndexOf('.');
    String name = period > 0 ? fileName.substring(0, period) : fileName;
    String extension = period > 0 ? fileName.substring(period + 1) : "";
    // The count is the raw length, and the hex is twice as long: 14 bytes become 28 uppercase
    // digits.
    return "~DY" + name + ",A," + extension + "," + contents.length + ",," + HexFormat.of().withUpperCase().formatHex(contents) + "\r\n";
  }

  /**
   * FileInputStream throws FileNotFoundException for a missing path, and loadBackup, loadProfile
   * and updateFirmware pass that exception on.
   */
  private static byte[] readFile(String path) throws IOException {
    try (InputStream in = new FileInputStream(path)) {
      return in.readAllBytes();
    }
  }
}
