/*
 * Wraps a native numeric Y axis the same way RVDataChartNumericXAxis wraps the X axis, with extra
 * defaults and placement. The constructor also keeps annotations in view and favors labelling the
 * scale end. setLabelSettings can move labels to the outside left or right, and setTitle rotates
 * the title to read vertically with a fixed right margin. setFormattingSpec and setVisualization
 * follow the same rules as on the X axis, and the getters return the computed range.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.AxisLabelsLocation;
import com.lorvotor.mobile.controls.IgaAxisFormatLabelEventHandler;
import com.lorvotor.mobile.controls.IgaNumericYAxis;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.Visibility;
import com.lorvotor.mobilechart.NativeUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberFormattingType;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class RVDataChartNumericYAxis implements IRVDataVisualizationNativeElement
{
    /**
     * Must hold a NumberFormattingSpec; the label handler installed by setFormattingSpec reads
     * this field at each call rather than keeping its own copy.
     */
    FormattingSpec _formatting;
    IgaNumericYAxis _numericYAxis = new IgaNumericYAxis();

    public RVDataChartNumericYAxis()
    {
        setupNativeElement(_numericYAxis);
    }

    public Object getNativeElement()
    {
        return _numericYAxis;
    }

    /**
     * Sets defaults on the field axis; the argument is not read.
     */
    public void setupNativeElement(Object nativeElement)
    {
        _numericYAxis.setMajorStroke(new IgaSolidColorBrush(0));
        _numericYAxis.setUseEnhancedIntervalManagement(true);
        _numericYAxis.setShouldAvoidAnnotationCollisions(true);
        _numericYAxis.setShouldKeepAnnotationsInView(true);
        _numericYAxis.setFavorLabellingScaleEnd(true);
        _numericYAxis.setUsePerLabelHeightMeasurement(true);
    }

    private String getFormattedNumber(Object sender, Object value)
    {
        if (_formatting == null)
        {
            return NativeStringUtility.toString(value);
        }
        else
        {
            return DataChartVisualization.getFormattedNumberValue(NativeDataLayerUtility.toDouble(value),
                    (NumberFormattingSpec)_formatting);
        }
    }

    /**
     * Returns the computed maximum, which need not equal what setMaximumValue received.
     */
    public double getMaximumValue()
    {
        return _numericYAxis.getActualMaximumValue();
    }

    public double getMinimumValue()
    {
        return _numericYAxis.getActualMinimumValue();
    }

    /**
     * Grouping without ApplyMkFormat gets a precision cap and a custom formatter; ApplyMkFormat
     * gets abbreviated large numbers; with neither flag the axis keeps its own labels. Earlier
     * settings are not undone, and a null or non-number spec makes the first cast throw.
     */
    public void setFormattingSpec(FormattingSpec spec)
    {
        _formatting = spec;
        if (((NumberFormattingSpec)_formatting).getShowGroupingSeparator() &&
                !((NumberFormattingSpec)_formatting).getApplyMkFormat())
        {
            // Steps are no finer than the labels' decimals (percent labels show the value times
            // 100), so 0 to 3 with no decimals reads 0 1 2 3, not 0 1 1 2 2 3 3.
            _numericYAxis.setMaxPrecision(((NumberFormattingSpec)_formatting).getDecimalDigits()
                    + (((NumberFormattingSpec)_formatting).getFormatType() == DashboardNumberFormattingType.PERCENT ? 2 : 0));
            // For example, two decimals in a non-percent format give a cap of 2 + 0 = 2. A null
            // tick value gets a null label; any other value is cast to Double.
            _numericYAxis.setFormatLabel(new IgaAxisFormatLabelEventHandler()
            {
                @Override
                public String invoke(Object sender, Object value)
                {
                    if (value == null) return null;
                    return DataChartVisualization.getFormattedNumberValue((Double)value, (NumberFormattingSpec)_formatting);
                }
            });
        }
        else if (((NumberFormattingSpec)_formatting).getApplyMkFormat())
        {
            _numericYAxis.setAbbreviateLargeNumbers(true);
        }
    }

    public void setInterval(double interval)
    {
        _numericYAxis.setInterval(interval);
    }

    public void setIsLogarithmic(boolean isLogarithmic)
    {
        _numericYAxis.setIsLogarithmic(isLogarithmic);
    }

    public void setLabelSettings(RVDataChartAxisLabelSettings settings)
    {
        _numericYAxis.setLabelTextColor(new IgaSolidColorBrush(settings.getForeground()));
        // Font size times screen density: 10 at density 3.0 becomes 30.
        _numericYAxis.setLabelFontSize(settings.getFontSize() * NativeUtility.utility().getScreenDensity());
        _numericYAxis.setLabelFontFamily(ThemeManager.theme().getRegularFontName());
        _numericYAxis.setLabelVisibility(settings.getIsVisible() ? Visibility.VISIBLE : Visibility.COLLAPSED);

        // The rectangle fields stand for margins: x is left, y top, width right and height bottom.
        CPRect margin = settings.getMargin();
        _numericYAxis.setLabelLeftMargin(margin.x);
        _numericYAxis.setLabelTopMargin(margin.y);
        _numericYAxis.setLabelRightMargin(margin.width);
        _numericYAxis.setLabelBottomMargin(margin.height);

        // NONE, and any location other than LEFT or RIGHT, leaves the label location as it was.
        RVDataChartNumericAxisLocation numericAxisLocation = settings.getNumericAxisLocation();
        if (numericAxisLocation != RVDataChartNumericAxisLocation.NONE)
        {
            if (numericAxisLocation == RVDataChartNumericAxisLocation.LEFT)
            {
                _numericYAxis.setLabelLocation(AxisLabelsLocation.OUTSIDE_LEFT);
            }
            else if (numericAxisLocation == RVDataChartNumericAxisLocation.RIGHT)
            {
                _numericYAxis.setLabelLocation(AxisLabelsLocation.OUTSIDE_RIGHT);
            }
        }
    }

    public void setMajorStrokeThickness(double thickness)
    {
        _numericYAxis.setMajorStrokeThickness(thickness);
    }

    public void setMaximumValue(double maximumValue)
    {
        _numericYAxis.setMaximumValue(maximumValue);
    }

    public void setMinimumValue(double minimumValue)
    {
        _numericYAxis.setMinimumValue(minimumValue);
    }

    public void setStroke(int color)
    {
        _numericYAxis.setStroke(new IgaSolidColorBrush(color));
    }

    public void setTitle(String title, int color)
    {
        _numericYAxis.setTitle(title);
        _numericYAxis.setTitleTextColor(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(color)));
        // Rotating by -90 turns the title to read vertically; of the four title margins only the
        // right one is nonzero, at 10.
        _numericYAxis.setTitleAngle(-90.0);
        _numericYAxis.setTitleLeftMargin(0.0);
        _numericYAxis.setTitleTopMargin(0.0);
        _numericYAxis.setTitleRightMargin(10.0);
        _numericYAxis.setTitleBottomMargin(0.0);
    }

    /**
     * For bubble and scatter charts, both annotation flags set in setupNativeElement are turned
     * off; other types keep those defaults.
     */
    public void setVisualization(VisualizationType type)
    {
        if (type == VisualizationType.BUBBLE_CHART
                || type == VisualizationType.SCATTER_CHART)
        {
            _numericYAxis.setShouldAvoidAnnotationCollisions(false);
            _numericYAxis.setShouldKeepAnnotationsInView(false);
        }
    }
}
