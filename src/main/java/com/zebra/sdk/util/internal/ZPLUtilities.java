/*
 * Provides the wildcard matching used to filter file lists and the drive check used before storing
 * or fetching printer files.
 */
package com.zebra.sdk.util.internal;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Helpers for printer file names.
 */
public class ZPLUtilities {

  private ZPLUtilities() {}

  /**
   * Keeps the names that match the filter, case ignored: "*" matches any run of characters, "?" one.
   * A null or empty filter keeps all.
   */
  public static String[] filterFileList(String[] fileNames, String filter) {
    if (filter == null || filter.isEmpty()) {
      return fileNames;
    }
    StringBuilder regex = new StringBuilder();
    for (char c : filter.toCharArray()) {
      // Every other character is quoted, so a dot matches only a dot; matches() must cover the
      // whole name.
      regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
    }
    Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    return Arrays.stream(fileNames).filter(name -> pattern.matcher(name).matches()).toArray(String[]::new);
  }

  /**
   * Whether a printer file name starts with a drive, as in "E:LOGO.GRF".
   */
  public static boolean hasDrive(String fileName) {
    // Example: "E:LOGO.GRF" has a drive, but "E:" alone does not, since the length must be above
    // 2.
    return fileName.length() > 2 && fileName.charAt(1) == ':';
  }
}
