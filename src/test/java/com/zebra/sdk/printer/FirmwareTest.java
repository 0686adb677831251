/*
 * Checks firmware updates against the PrinterStandIn server started by StandInTest. Each test
 * writes a 10000-byte file, sends it through PrinterUtil or a Link-OS printer object, and then
 * inspects what the server received or what the update handler was told. Setting
 * appl.link_os_version to "?" makes the printer report no Link-OS version.
 */
package com.zebra.sdk.printer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.internal.ConnectionBuilderInternal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

class FirmwareTest extends StandInTest {

  @TempDir
  Path local;
  String firmware;
  String firmwarePath;

  @BeforeEach
  void writeFirmware() throws Exception {
    // 20 characters repeated 500 times give exactly 10000 bytes, the total that the progress
    // events report.
    firmware = "FIRMWARE-0123456789-".repeat(500);
    firmwarePath = Files.writeString(local.resolve("fw.bin"), firmware).toString();
  }

  @Test
  void updateFirmwareSendsTheWholeFileAndClosesTheConnection() throws Exception {
    PrinterUtil.updateFirmware(address, firmwarePath, 10000);
    // The stand-in serves one connection at a time, so this returns only once the update's is closed.
    assertTrue(received().contains(firmware));
  }

  @Test
  void missingFileOrNonLinkOsPrinterSendsNothing() throws Exception {
    assertThrows(FileNotFoundException.class, () -> PrinterUtil.updateFirmware(address, local.resolve("none").toString(), 10000));
    set("appl.link_os_version", "?");
    PrinterUtil.updateFirmware(address, firmwarePath, 10000);
    assertFalse(received().contains("FIRMWARE"));
  }

  @Test
  void handlerHearsProgressCompletionAndTheRestartedPrinter() throws Exception {
    List<String> events = new ArrayList<>();
    Connection connection = ConnectionBuilderInternal.build(address);
    connection.open();
    ZebraPrinterLinkOs printer = ZebraPrinterFactory.createLinkOsPrinter(ZebraPrinterFactory.getInstance(connection));
    printer.updateFirmware(firmwarePath, 10000, new FirmwareUpdateHandler() {

      @Override
      public void progressUpdate(int bytesWritten, int totalBytes) {
        events.add(bytesWritten + "/" + totalBytes);
      }

      @Override
      public void firmwareDownloadComplete() {
        events.add("complete");
      }

      @Override
      public void printerOnline(ZebraPrinterLinkOs online, String macAddress) {
        events.add("online " + macAddress);
      }
    });
    connection.close();
    // Progress arrives in 4096-byte steps, since 10000 = 2 x 4096 + 1808, giving 4096, 8192 and
    // then 10000. The MAC is the server's default interface.network.active.mac_addr.
    assertEquals(List.of("4096/10000", "8192/10000", "10000/10000", "complete", "online 00:07:4d:12:34:56"), events);
  }
}
