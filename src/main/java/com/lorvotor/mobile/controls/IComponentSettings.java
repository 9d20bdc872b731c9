package com.lorvotor.mobile.controls;

/** 
 * Used for calls into native platforms for getting settings for injected dependencies.
*/
interface IComponentSettings {

    /**
     * The watermark text and font settings below apply only when this returns true.
     */
    boolean isWatermarkSupported();

    String getWatermarkText();

    double getWatermarkFontSize();

    String getWatermarkFontFamily();
}
