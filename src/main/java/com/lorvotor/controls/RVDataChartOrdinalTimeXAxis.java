/*
 * Wraps a native ordinal time X axis that, unlike the numeric axes, takes data directly:
 * setItemsSource gives it the items, and setDateTimeMemberPath names the member holding each
 * item's date. The constructor only turns on per-label height measurement, and enhanced interval
 * management is left to the caller. The remaining setters style the labels, the axis line and the
 * ticks.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.IgaOrdinalTimeXAxis;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.TimeAxisLabellingMode;
import com.lorvotor.mobile.controls.Visibility;
import com.lorvotor.mobilechart.NativeUtility;

import java.util.ArrayList;

public class RVDataChartOrdinalTimeXAxis implements IRVDataVisualizationNativeElement
{
    IgaOrdinalTimeXAxis _timeXAxis = new IgaOrdinalTimeXAxis();

    public RVDataChartOrdinalTimeXAxis()
    {
        setupNativeElement(_timeXAxis);
    }

    public Object getNativeElement()
    {
        return _timeXAxis;
    }

    public void setupNativeElement(Object nativeElement)
    {
        _timeXAxis.setUsePerLabelHeightMeasurement(true);
    }

    /**
     * Names the member read from each item of the items source to place it on the time axis.
     */
    public void setDateTimeMemberPath(String path)
    {
        _timeXAxis.setDateTimeMemberPath(path);
    }

    public void setItemsSource(ArrayList list)
    {
        _timeXAxis.setItemsSource(list);
    }

    public void setLabelingMode(boolean isCompressed)
    {
        _timeXAxis.setLabellingMode(isCompressed ? TimeAxisLabellingMode.COMPRESSED : TimeAxisLabellingMode.NORMAL);
    }

    public void setLabelSettings(RVDataChartAxisLabelSettings settings)
    {
        _timeXAxis.setLabelTextColor(new IgaSolidColorBrush(settings.getForeground()));
        // Label size is the settings font size times screen density, so 14 at 2.0 gives 28.
        _timeXAxis.setLabelFontSize(settings.getFontSize() * NativeUtility.utility().getScreenDensity());
        _timeXAxis.setLabelFontFamily(ThemeManager.theme().getRegularFontName());
        _timeXAxis.setLabelVisibility(settings.getIsVisible() ? Visibility.VISIBLE : Visibility.COLLAPSED);

        // Margins come from the rectangle fields: x is left, y top, width right and height bottom.
        CPRect margin = settings.getMargin();
        _timeXAxis.setLabelLeftMargin(margin.x);
        _timeXAxis.setLabelTopMargin(margin.y);
        _timeXAxis.setLabelRightMargin(margin.width);
        _timeXAxis.setLabelBottomMargin(margin.height);
    }

    public void setMajorStrokeThickness(double thickness)
    {
        _timeXAxis.setMajorStrokeThickness(thickness);
    }

    public void setStroke(int color)
    {
        _timeXAxis.setStroke(new IgaSolidColorBrush(color));
    }

    /**
     * Tick marks get their own brush, separate from the axis line brush set by setStroke.
     */
    public void setTickStroke(int color)
    {
        _timeXAxis.setTickStroke(new IgaSolidColorBrush(color));
    }

    public void setUseEnhancedIntervalManagement(boolean useEnhanced)
    {
        _timeXAxis.setUseEnhancedIntervalManagement(useEnhanced);
    }
}
