/*
 * Snapshot of a popup background's colours, position and arrow geometry, filled by
 * resolveDrawingInfo and cast back in draw.
 */
package com.lorvotor.controls;

public class CPPopupBackgroundViewInfo
{
  public CPPopupPosition popupLocation;
  public int backgroundColor;
  public int borderColor;
  public double arrowPosition;
  public double arrowSize;
  public int borderWidth;
}
