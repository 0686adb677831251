package com.zebra.sdk.printer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zebra.sdk.device.ZebraIllegalArgumentException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import standin.PrinterStandIn;

class FilesTest extends StandInTest {

  @TempDir
  Path local;
  byte[] contents = new byte[256];
  String logo;

  @BeforeEach
  void storeLogo() throws Exception {
    // Bytes 0 through 255 cover every value, so any byte altered in transit breaks the
    // comparisons.
    for (int i = 0; i < contents.length; i++) {
      contents[i] = (byte) i;
    }
    logo = Files.write(local.resolve("LOGO.GRF"), contents).toString();
  }

  @Test
  void storedFileComesBackByteForByte() throws Exception {
    PrinterUtil.storeFile(address, logo, "E:NAMED.GRF");
    // A null name stores the file under its local name on E:, which is why E:LOGO.GRF can be
    // fetched.
    PrinterUtil.storeFile(address, logo, null);
    assertArrayEquals(contents, PrinterUtil.getObjectFromPrinter(address, "E:NAMED.GRF"));
    assertArrayEquals(contents, PrinterUtil.getObjectFromPrinter(address, "E:LOGO.GRF"));
    // A path without a drive must be rejected with ZebraIllegalArgumentException.
    assertThrows(ZebraIllegalArgumentException.class, () -> PrinterUtil.getObjectFromPrinter(address, "LOGO.GRF"));
  }

  @Test
  void storedFileComesBackOverFtp() throws Exception {
    try (PrinterStandIn withFtp = new PrinterStandIn(0, "admin", files)) {
      String ftpAddress = "tcp:127.0.0.1:" + withFtp.getPort();
      PrinterUtil.storeFile(ftpAddress, logo, "E:FTP.GRF");
      assertArrayEquals(contents, PrinterUtil.getObjectFromPrinterViaFtp(ftpAddress, "E:FTP.GRF", "admin"));
    }
  }

  @Test
  void listFilesFiltersWithWildcardsIgnoringCase() throws Exception {
    storeAll("E:LOGO.GRF", "E:LOGO2.GRF", "E:LABEL.ZPL");
    assertArrayEquals(new String[] {"E:LABEL.ZPL", "E:LOGO.GRF", "E:LOGO2.GRF"}, PrinterUtil.listFiles(address, null));
    // Matching ignores case, so "*.grf" finds both .GRF files but not LABEL.ZPL.
    assertArrayEquals(new String[] {"E:LOGO.GRF", "E:LOGO2.GRF"}, PrinterUtil.listFiles(address, "*.grf"));
    // "?" stands for exactly one character, so LOGO2 matches and LOGO, one character short, does
    // not.
    assertArrayEquals(new String[] {"E:LOGO2.GRF"}, PrinterUtil.listFiles(address, "e:logo?.GRF"));
  }

  @Test
  void deleteFileRemovesOneFileOrAllThatMatch() throws Exception {
    storeAll("E:LOGO.GRF", "E:LOGO2.GRF", "E:LABEL.ZPL");
    PrinterUtil.deleteFile(address, "E:LABEL.ZPL");
    assertArrayEquals(new String[] {"E:LOGO.GRF", "E:LOGO2.GRF"}, PrinterUtil.listFiles(address, null));
    // The wildcard delete removes both remaining .GRF files, leaving an empty array.
    PrinterUtil.deleteFile(address, "E:*.GRF");
    assertArrayEquals(new String[0], PrinterUtil.listFiles(address, null));
  }

  @Test
  void deleteFileReportDeletedReturnsTheNamesThatVanished() throws Exception {
    storeAll("E:LOGO.GRF", "E:LOGO2.GRF", "E:LABEL.ZPL");
    assertArrayEquals(new String[] {"E:LOGO.GRF", "E:LOGO2.GRF"}, PrinterUtil.deleteFileReportDeleted(address, "E:*.GRF"));
    // Nothing is left to match, so the repeated delete reports an empty array.
    assertArrayEquals(new String[0], PrinterUtil.deleteFileReportDeleted(address, "E:*.GRF"));
  }

  /**
   * Stores the same local file under each given name.
   */
  private void storeAll(String... names) throws Exception {
    for (String name : names) {
      PrinterUtil.storeFile(address, logo, name);
    }
  }
}
