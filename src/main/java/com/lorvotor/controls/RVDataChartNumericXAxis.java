/*
 * Wraps a native numeric X axis and forwards range, interval, scale, label, stroke and title
 * settings to it. The field initializer creates the axis, and the constructor applies defaults: a
 * major stroke brush of color 0, enhanced interval management, annotation collision avoidance and
 * per-label height measurement. setFormattingSpec decides how tick labels are produced, and
 * setVisualization relaxes annotation handling for bubble and scatter charts. The getters report
 * the range the axis actually computed.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.IgaAxisFormatLabelEventHandler;
import com.lorvotor.mobile.controls.IgaNumericXAxis;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.Visibility;
import com.lorvotor.mobilechart.NativeUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberFormattingType;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class RVDataChartNumericXAxis implements IRVDataVisualizationNativeElement
{
    /**
     * The last spec given to setFormattingSpec. The label handler reads it on each call, so a
     * later spec changes labels already being formatted; every use casts it to
     * NumberFormattingSpec.
     */
    FormattingSpec _formatting;
    IgaNumericXAxis _numericAxis = new IgaNumericXAxis();

    public RVDataChartNumericXAxis()     {
        setupNativeElement(_numericAxis);
    }

    public Object getNativeElement()
    {
        return _numericAxis;
    }

    public void setupNativeElement(Object nativeElement)
    {
        _numericAxis.setMajorStroke(new IgaSolidColorBrush(0));
        _numericAxis.setUseEnhancedIntervalManagement(true);
        _numericAxis.setShouldAvoidAnnotationCollisions(true);
        _numericAxis.setUsePerLabelHeightMeasurement(true);
    }

    /**
     * With no spec, the value is turned into text as it is; otherwise it is converted to double
     * and formatted with the number spec.
     */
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
     * Reads the maximum the axis actually settled on, which can differ from the value given to
     * setMaximumValue.
     */
    public double getMaximumValue()
    {
        return _numericAxis.getActualMaximumValue();
    }

    public double getMinimumValue()
    {
        return _numericAxis.getActualMinimumValue();
    }

    /**
     * There are three outcomes: grouping on without ApplyMkFormat installs a precision cap and a
     * custom label formatter; ApplyMkFormat turns on abbreviation whatever grouping says; neither
     * leaves the native labels. Nothing from an earlier call is reset, and a null spec throws at
     * the first cast.
     */
    public void setFormattingSpec(FormattingSpec spec)
    {
        _formatting = spec;
        if (((NumberFormattingSpec)_formatting).getShowGroupingSeparator() &&
                !((NumberFormattingSpec)_formatting).getApplyMkFormat())
        {
            // Steps are no finer than the labels' decimals (percent labels show the value times
            // 100), so 0 to 3 with no decimals reads 0 1 2 3, not 0 1 1 2 2 3 3.
            _numericAxis.setMaxPrecision(((NumberFormattingSpec)_formatting).getDecimalDigits()
                    + (((NumberFormattingSpec)_formatting).getFormatType() == DashboardNumberFormattingType.PERCENT ? 2 : 0));
            // With one decimal digit and percent format, the cap above is 1 + 2 = 3. The handler
            // returns null for a null tick value and otherwise casts the value to Double.
            _numericAxis.setFormatLabel(new IgaAxisFormatLabelEventHandler()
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
            _numericAxis.setAbbreviateLargeNumbers(true);
        }
    }

    public void setInterval(double interval)
    {
        _numericAxis.setInterval(interval);
    }

    public void setIsLogarithmic(boolean isLogarithmic)
    {
        _numericAxis.setIsLogarithmic(isLogarithmic);
    }

    /**
     * The font size is scaled by screen density, so 12 at density 2.0 becomes 24.
     */
    public void setLabelSettings(RVDataChartAxisLabelSettings settings)
    {
        _numericAxis.setLabelTextColor(new IgaSolidColorBrush(settings.getForeground()));
        _numericAxis.setLabelFontSize(settings.getFontSize() * NativeUtility.utility().getScreenDensity());
        _numericAxis.setLabelFontFamily(ThemeManager.theme().getRegularFontName());
        _numericAxis.setLabelVisibility(settings.getIsVisible() ? Visibility.VISIBLE : Visibility.COLLAPSED);

        // The rectangle carries four margins, not a box: x is left, y top, width right and height
        // bottom.
        CPRect margin = settings.getMargin();
        _numericAxis.setLabelLeftMargin(margin.x);
        _numericAxis.setLabelTopMargin(margin.y);
        _numericAxis.setLabelRightMargin(margin.width);
        _numericAxis.setLabelBottomMargin(margin.height);
    }

    public void setMajorStrokeThickness(double thickness)
    {
        _numericAxis.setMajorStrokeThickness(thickness);
    }

    public void setMaximumValue(double maximumValue)
    {
        _numericAxis.setMaximumValue(maximumValue);
    }

    public void setMinimumValue(double minimumValue)
    {
        _numericAxis.setMinimumValue(minimumValue);
    }

    public void setStroke(int color)
    {
        _numericAxis.setStroke(new IgaSolidColorBrush(color));
    }

    /**
     * Unlike the other colors here, the title color passes through NativeColorUtility before it
     * becomes a brush.
     */
    public void setTitle(String title, int color)
    {
        _numericAxis.setTitle(title);
        _numericAxis.setTitleTextColor(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(color)));
    }

    /**
     * Only bubble and scatter charts change anything here, turning off collision avoidance and
     * keep-in-view for annotations; no other type turns them back on.
     */
    public void setVisualization(VisualizationType type)
    {
        if (type == VisualizationType.BUBBLE_CHART
                || type == VisualizationType.SCATTER_CHART)
        {
            _numericAxis.setShouldAvoidAnnotationCollisions(false);
            _numericAxis.setShouldKeepAnnotationsInView(false);
        }
    }
}
