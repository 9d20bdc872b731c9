/*
 * Lets image capture ask whether to round corners and how far to inset the clip.
 */
package com.lorvotor.controls;

public interface RoundedImageDrawingDelegate
{
    boolean getApplyCornerRadiusToImageCapture();
    int getClipInsetForImageCapture();
}
