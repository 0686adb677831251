/*
 * Chooses whether loadProfile deletes every file on E: before sending the profile.
 */
package com.zebra.sdk.printer;

/**
 * What happens to the printer's files when a profile is loaded.
 */
public enum FileDeletionOption {
  NONE,
  ALL
}
