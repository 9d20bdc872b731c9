package com.lorvotor.mobilechart;

import android.graphics.Typeface;

import com.lorvotor.controls.CPPoint;

import java.util.ArrayList;

/**
 * Plain holder with public, unvalidated fields; apart from the base defaults set when initialize is true, each field keeps its
 * Java default until assigned.
 */
public class AdornmentSnapshot extends LegendSnapshotBase {

    public AdornmentSnapshot(boolean initialize) {
        super(initialize);
    }

    public SnapshotBase chartSnapshot;

    public CPPoint tooltipPinPoint;

    public ArrayList tooltipItems;

    public int tooltipLabelColor;

    public int tooltipBackground;

    public int tooltipBorderColor;

    public float tooltipBorderThickness;

    public Typeface tooltipFontName;

    public float tooltipFontSize;

    public TooltipPinLocation tooltipPinLocation;

    public int highlightStrokeColor;

    public float highlightStrokeWidth;

    public int highlightFillColor;

    public HighlightMode highlightMode;

    public int dataPointIndex;

    public int crosshairsColor;

    public float valueInterval;
}
