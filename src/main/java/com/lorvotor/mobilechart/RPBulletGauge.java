package com.lorvotor.mobilechart;

import com.lorvotor.controls.ColorUtility;

/** 
 * This gauge type wraps the RP Bullet Gauge.
 *
 */
public class RPBulletGauge extends RPGauge
{
    /** 
     * Gets the layer type that is necessary to render this chart type.
     */
    @Override
    protected CalculatedLayer getLayer()
    {
        // A new layer instance is created on every call.
        return new RPBulletGaugeLayer();
    }

    /** 
     * Gets the value x.
     */
    public int getValueX()
    {
        // The value is computed by the snapshot. RPBulletGaugeLayer uses it as the pixel width of
        // the value bar.
        return ((RPGaugeSnapshot)_lastSnapshot).getValueX();
    }
    /** 
     * Gets or sets the point line target value.
     */
    public double setTargetValue(double targetValue)
    {
        ((RPGaugeSnapshot)_lastSnapshot).targetValue = targetValue;
        // A target of -1 is treated by RPBulletGaugeLayer as "no target", and no indicator is
        // drawn.
        return targetValue;
    }

    /** 
     * Gets or sets the point line target value.
     */
    public double getTargetValue()
    {
        return ((RPGaugeSnapshot)_lastSnapshot).targetValue;
    }
    /** 
     * Gets or sets the color to apply to the band marks.
     */
    public int setBandColor(int bandColor)
    {
        ((RPGaugeSnapshot)_lastSnapshot).bandColor = ColorUtility.convertToInt(bandColor);
        // Stored after ColorUtility.convertToInt. The getter converts it back with
        // convertToNative.
        return bandColor;
    }

    /** 
     * Gets or sets the color to apply to the band marks.
     */
    public int getBandColor()
    {
        // Converts back from the stored form, so the result is in native colour form.
        return ColorUtility.convertToNative(((RPGaugeSnapshot)_lastSnapshot).bandColor);
    }
    /** 
     * Gets or sets the band mark width.
     */
    public int setBandWidth(int bandWidth)
    {
        ((RPGaugeSnapshot)_lastSnapshot).bandWidth = bandWidth;
        // Width of each band mark in pixels. The layer centres the mark by subtracting bandWidth /
        // 2, which uses integer division.
        return bandWidth;
    }

    /** 
     * Gets or sets the band mark width.
     */
    public int getBandWidth()
    {
        return ((RPGaugeSnapshot)_lastSnapshot).bandWidth;
    }
    /** 
     * Gets or sets the value for the first band.
     */
    public double setFirstBandValue(double firstBandValue)
    {
        ((RPGaugeSnapshot)_lastSnapshot).firstBandValue = firstBandValue;
        // Placed at (value - min) / (max - min) of the gauge width. Values outside min..max fall
        // outside the bar.
        return firstBandValue;
    }

    /** 
     * Gets or sets the value for the first band.
     */
    public double getFirstBandValue()
    {
        return ((RPGaugeSnapshot)_lastSnapshot).firstBandValue;
    }
    /** 
     * Gets or sets the value for the second band.
     */
    public double setSecondBandValue(double secondBandValue)
    {
        ((RPGaugeSnapshot)_lastSnapshot).secondBandValue = secondBandValue;
        // Positioned the same way as the first band.
        return secondBandValue;
    }

    /** 
     * Gets or sets the value for the second band.
     */
    public double getSecondBandValue()
    {
        return ((RPGaugeSnapshot)_lastSnapshot).secondBandValue;
    }
}
