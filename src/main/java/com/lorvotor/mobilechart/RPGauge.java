/*
 * Gauge view that adds a min/max range and the color of the unfilled arc to the value and text
 * settings it inherits from RPGaugeBase. setup attaches the drawing layer, and each accessor reads
 * or writes the current snapshot directly.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.ColorUtility;

public class RPGauge extends RPGaugeBase {
    public void setup() {
        super.setup();
        canvas.layers.add(this.getLayer());
    }

    protected CalculatedLayer getLayer() {
        // Protected factory for the layer that setup() appends, so a subclass can return a
        // different CalculatedLayer.
        return new RPGaugeLayer();
    }

    //Max
    public double setMax (double newMax) {
        ((RPGaugeSnapshot)_lastSnapshot).max = newMax;
        return  newMax ;
    }
    public  double getMax () {
        return ((RPGaugeSnapshot)_lastSnapshot).max;

    }

    //Min
    public  double setMin (double newMin){
        ((RPGaugeSnapshot)_lastSnapshot).min = newMin;
        return  newMin ;
    }
    public  double getMin () {
        return ((RPGaugeSnapshot)_lastSnapshot).min;
    }

    //NonvalueColor
    public  int setNonValueColor (int newNonValueColor) {
        ((RPGaugeSnapshot)_lastSnapshot).nonValueColor = ColorUtility.convertToInt(newNonValueColor);
        return  newNonValueColor ;
    }
    public  int getNonValueColor () {
        return ColorUtility.convertToNative(((RPGaugeSnapshot)_lastSnapshot).nonValueColor);
    }
}
