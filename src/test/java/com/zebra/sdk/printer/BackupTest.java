/*
 * Checks backup and profile round trips through PrinterUtil against the address inherited from
 * StandInTest. The saved files go to a temporary local directory, and each test starts with
 * LABEL.ZPL stored on the printer.
 */
package com.zebra.sdk.printer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;

class BackupTest extends StandInTest {

  @TempDir
  Path local;
  String label;

  @BeforeEach
  void storeLabel() throws Exception {
    label = Files.writeString(local.resolve("LABEL.ZPL"), "^XA^FDHello^XZ").toString();
    // A null destination stores the file under its own name, which is how E:LABEL.ZPL comes to
    // exist.
    PrinterUtil.storeFile(address, label, null);
  }

  @Test
  void loadBackupBringsBackSettingsAndFiles() throws Exception {
    String backup = local.resolve("printer.backup").toString();
    // The backup captures the current rtc.time and LABEL.ZPL, before either changes below.
    PrinterUtil.createBackup(address, backup);
    set("rtc.time", "11:11:11");
    PrinterUtil.deleteFile(address, "E:LABEL.ZPL");
    PrinterUtil.storeFile(address, label, "E:NEW.ZPL");
    // Loading without deletion brings back the old clock and LABEL.ZPL, while NEW.ZPL, created
    // after the backup, survives.
    PrinterUtil.loadBackup(address, backup);
    assertEquals("00:00:00", get("rtc.time"));
    assertArrayEquals(new String[] {"E:LABEL.ZPL", "E:NEW.ZPL"}, PrinterUtil.listFiles(address, null));
    assertEquals("^XA^FDHello^XZ", new String(PrinterUtil.getObjectFromPrinter(address, "E:LABEL.ZPL")));

    // With deletion asked for, NEW.ZPL is removed before the replay, leaving only the backed-up
    // file.
    PrinterUtil.loadBackup(address, backup, true);
    assertArrayEquals(new String[] {"E:LABEL.ZPL"}, PrinterUtil.listFiles(address, null));
  }

  @Test
  void loadProfileKeepsOrDeletesFilesAndCanRestoreDefaultsFirst() throws Exception {
    String profile = local.resolve("printer.profile").toString();
    set("rtc.time", "11:11:11");
    PrinterUtil.createProfile(address, profile);
    // setvar lines quote the setting name, so any ip.* setting would show up as "ip. in the file.
    assertFalse(Files.readString(local.resolve("printer.profile")).contains("\"ip."));

    PrinterUtil.storeFile(address, label, "E:NEW.ZPL");
    // NONE keeps NEW.ZPL, which the profile does not contain; ALL below removes it.
    PrinterUtil.loadProfile(address, profile, FileDeletionOption.NONE);
    assertArrayEquals(new String[] {"E:LABEL.ZPL", "E:NEW.ZPL"}, PrinterUtil.listFiles(address, null));
    PrinterUtil.loadProfile(address, profile, FileDeletionOption.ALL);
    assertArrayEquals(new String[] {"E:LABEL.ZPL"}, PrinterUtil.listFiles(address, null));

    set("ip.dhcp.enable", "off");
    // Restoring defaults first turns DHCP back on, and since the profile has no ip.* lines,
    // nothing overrides that. rtc.time still comes back as 11:11:11 from the profile.
    PrinterUtil.loadProfile(address, profile, FileDeletionOption.NONE, true);
    assertEquals("on", get("ip.dhcp.enable"));
    assertEquals("11:11:11", get("rtc.time"));
  }

  @Test
  void missingBackupOrProfileFileIsFileNotFound() {
    // A missing file must surface as FileNotFoundException, whether or not deletion was asked for.
    assertThrows(FileNotFoundException.class, () -> PrinterUtil.loadBackup(address, local.resolve("none").toString()));
    assertThrows(FileNotFoundException.class, () -> PrinterUtil.loadProfile(address, local.resolve("none").toString(), FileDeletionOption.ALL));
  }
}
