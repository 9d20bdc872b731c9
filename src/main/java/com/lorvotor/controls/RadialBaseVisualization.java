/*
 * Applies the parent chart theme, then sets the major axis line thickness to 2.
 */
package com.lorvotor.controls;

public abstract class RadialBaseVisualization extends ChartBaseVisualization {

    public void applyTheme() {
        super.applyTheme();

        chart.setMajorAxisLineThickness(2.0f);
    }

}
