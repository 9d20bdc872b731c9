/*
 * Wraps a native category angle axis for radial charts and passes each setter's value to it,
 * converting values where needed. Integer colors become solid brushes, font sizes are scaled by
 * screen density, margins are unpacked from a rectangle and the label mode enum is mapped to the
 * native one. The constructor builds the native axis once and applies fixed interval and
 * label-measurement settings before any setter runs.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.AxisAngleLabelMode;
import com.lorvotor.mobile.controls.IgaCategoryAngleAxis;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.Visibility;
import com.lorvotor.mobilechart.NativeUtility;

import java.util.ArrayList;

public class RVDataChartCategoryAngleAxis
        implements IRVDataVisualizationNativeElement
{
    /**
     * Native axis that every method reads and writes; it is created once in the constructor and
     * handed out by getNativeElement.
     */
    IgaCategoryAngleAxis _categoryAngleAxis;

    public RVDataChartCategoryAngleAxis()
    {
        // The assignment inside the argument runs before setupNativeElement. That method uses the
        // field rather than its parameter, so the field must be set first or the setup would hit a
        // null reference.
        setupNativeElement(_categoryAngleAxis = new IgaCategoryAngleAxis());
    }

    @Override
    public Object getNativeElement()
    {
        return _categoryAngleAxis;
    }

    @Override
    public void setupNativeElement(Object nativeElement)
    {
        _categoryAngleAxis.setEnhancedIntervalPreferMoreCategoryLabels(true);
        _categoryAngleAxis.setUsePerLabelHeightMeasurement(true);
    }

    public void setLabelMemberPath(String labelMemberPath)
    {
        _categoryAngleAxis.setLabel(labelMemberPath);
    }

    public void setGap(double gap)
    {
        _categoryAngleAxis.setGap(gap);
    }

    public void setItemsSource(ArrayList source)
    {
        _categoryAngleAxis.setItemsSource(source);
    }

    public void setLabelSettings(RVDataChartAxisLabelSettings labelSettings)
    {
        _categoryAngleAxis.setLabelTextColor(new IgaSolidColorBrush(labelSettings.getForeground()));
        // Font size is multiplied by screen density, so a size of 12 on a density of 2.0 is sent
        // as 24.
        _categoryAngleAxis.setLabelFontSize(labelSettings.getFontSize() * NativeUtility.utility().getScreenDensity());
        _categoryAngleAxis.setLabelFontFamily(labelSettings.getFontName());
        _categoryAngleAxis.setLabelVisibility(labelSettings.getIsVisible() ? Visibility.VISIBLE : Visibility.COLLAPSED);
        // The rectangle carries four margins rather than a box: x is left, y is top, width is
        // right and height is bottom.
        CPRect rect = labelSettings.getMargin();
        _categoryAngleAxis.setLabelLeftMargin(rect.x);
        _categoryAngleAxis.setLabelTopMargin(rect.y);
        _categoryAngleAxis.setLabelRightMargin(rect.width);
        _categoryAngleAxis.setLabelBottomMargin(rect.height);
        _categoryAngleAxis.setLabelExtent(labelSettings.getExtent());
        _categoryAngleAxis.setLabelMaximumExtentPercentage(labelSettings.getMaximumExtentPercentage());
    }

    public void setMajorStrokeThickness(double majorStrokeThickness)
    {
        _categoryAngleAxis.setMajorStrokeThickness(majorStrokeThickness);
    }

    public void setOverlap(double overlap)
    {
        _categoryAngleAxis.setOverlap(overlap);
    }

    public void setStroke(int majorStroke)
    {
        _categoryAngleAxis.setStroke(new IgaSolidColorBrush(majorStroke));
    }

    public void setTickStroke(int tickStroke)
    {
        _categoryAngleAxis.setTickStroke(new IgaSolidColorBrush(tickStroke));
    }

    public void setUseEnhancedIntervalManagement(boolean useEnhancedIntervalManagement)
    {
        _categoryAngleAxis.setUseEnhancedIntervalManagement(useEnhancedIntervalManagement);
    }

    public void setMajorStroke(int majorStroke)
    {
        _categoryAngleAxis.setMajorStroke(new IgaSolidColorBrush(majorStroke));
    }

    public void setAngleOffset(double angleOffset)
    {
        _categoryAngleAxis.setStartAngleOffset(angleOffset);
    }

    /**
     * Each of the three known modes maps to the native mode of the same name; a null argument
     * throws NullPointerException from the switch.
     */
    public void setLabelMode(RVDataChartAxisAngleLabelMode labelMode)
    {
        switch (labelMode)
        {
            case CENTER:
                _categoryAngleAxis.setLabelMode(AxisAngleLabelMode.CENTER);
                break;
            case CLOSEST_POINT:
                _categoryAngleAxis.setLabelMode(AxisAngleLabelMode.CLOSEST_POINT);
                break;
            case AUTO:
                _categoryAngleAxis.setLabelMode(AxisAngleLabelMode.AUTO);
                break;
        }
    }
}
