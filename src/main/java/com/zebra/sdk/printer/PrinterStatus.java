package com.zebra.sdk.printer;

/**
 * A printer's status, parsed from its reply to ~HS (three lines, each STX fields ETX).
 */
public class PrinterStatus {

  public final boolean isReadyToPrint;
  public final boolean isPaperOut;
  public final boolean isPaused;
  public final boolean isReceiveBufferFull;
  public final boolean isHeadCold;
  public final boolean isHeadTooHot;
  public final boolean isHeadOpen;
  public final boolean isRibbonOut;
  public final boolean isPartialFormatInProgress;
  public final int numberOfFormatsInReceiveBuffer;
  public final int labelsRemainingInBatch;

  public PrinterStatus(String hostStatus) {
    String[] lines = hostStatus.replace("\u0002", "").split("\u0003");
    // Line 1: aaa,b,c,dddd,eee,f,g,h,iii,j,k,l. Line 2: mmm,n,o,p,q,r,s,t,uuuuuuuu,v,www.
    String[] first = lines[0].trim().split(",");
    String[] second = lines[1].trim().split(",");
    isPaperOut = first[1].equals("1");
    isPaused = first[2].equals("1");
    numberOfFormatsInReceiveBuffer = Integer.parseInt(first[4]);
    isReceiveBufferFull = first[5].equals("1");
    isPartialFormatInProgress = first[7].equals("1");
    isHeadCold = first[10].equals("1");
    isHeadTooHot = first[11].equals("1");
    isHeadOpen = second[2].equals("1");
    isRibbonOut = second[3].equals("1");
    labelsRemainingInBatch = Integer.parseInt(second[8]);
    isReadyToPrint = !(isPaperOut || isPaused || isReceiveBufferFull || isHeadCold || isHeadTooHot || isHeadOpen || isRibbonOut);
  }
}
