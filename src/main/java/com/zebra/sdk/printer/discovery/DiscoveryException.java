package com.zebra.sdk.printer.discovery;

/**
 * Thrown when a printer cannot be found.
 */
public class DiscoveryException extends Exception {
}
