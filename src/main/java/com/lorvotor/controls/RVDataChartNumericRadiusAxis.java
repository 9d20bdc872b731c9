/*
 * Wraps a native numeric radius axis for radial charts, passing setter values through and
 * converting colors, font size and margins as the angle axis does. The constructor creates the
 * axis and fixes its range buffer, interval, annotation and labelling options. setFormattingSpec
 * stores a number format and, for number, currency and percent types, installs a label handler
 * that calls getFormattedNumber each time a label is formatted, so labels use whatever spec is
 * stored at that moment.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.AxisRangeBufferMode;
import com.lorvotor.mobile.controls.IgaAxisFormatLabelEventHandler;
import com.lorvotor.mobile.controls.IgaNumericRadiusAxis;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.Visibility;
import com.lorvotor.mobilechart.NativeUtility;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.mobilechart.FormatSettingsNumberType;

public class RVDataChartNumericRadiusAxis implements IRVDataVisualizationNativeElement
{
    /**
     * Stored format read at label time by the handler; while it is null, labels fall back to plain
     * string conversion.
     */
    FormattingSpec _formatting;
    IgaNumericRadiusAxis _numericRadiusAxis;

    public RVDataChartNumericRadiusAxis()
    {
        setupNativeElement(_numericRadiusAxis = new IgaNumericRadiusAxis());
    }

    /**
     * Formats the second argument only. A Double with a stored spec goes through the precision
     * formatter, while anything else, such as a non-Double value or any value before a spec is
     * set, is converted to a string directly.
     */
    private String getFormattedNumber(Object obj, Object value)
    {
        if (_formatting != null && value instanceof Double)
        {
            NumberFormattingSpec numberFormat = (NumberFormattingSpec)_formatting;
            return BaseVisualization.getFormattedNumberValueWithPrecision((Double) value, numberFormat, true);
        }

        return NativeStringUtility.toString(value);
    }

    @Override
    public Object getNativeElement()
    {
        return _numericRadiusAxis;
    }

    @Override
    public void setupNativeElement(Object nativeObject) {
        // Collision avoidance is enabled here; setVisualization may turn it off later.
        _numericRadiusAxis.setAutoRangeBufferMode(AxisRangeBufferMode.NONE);
        _numericRadiusAxis.setUseEnhancedIntervalManagement(true);
        _numericRadiusAxis.setShouldAvoidAnnotationCollisions(true);
        _numericRadiusAxis.setInnerRadiusExtentScale(0.15);
        _numericRadiusAxis.setFavorLabellingScaleEnd(true);
    }

    /**
     * Reads the axis's actual maximum rather than echoing the value stored by setMaximumValue.
     */
    public double getMaximumValue()
    {
        return _numericRadiusAxis.getActualMaximumValue();
    }

    public double getMinimumValue()
    {
        return _numericRadiusAxis.getActualMinimumValue();
    }

    public void setFormattingSpec(FormattingSpec formattingSpec)
    {
        _formatting = formattingSpec;

        // The cast assumes every spec passed is a NumberFormattingSpec; any other subclass throws
        // ClassCastException here.
        NumberFormattingSpec numberFormat = (NumberFormattingSpec)_formatting;
        FormatSettingsNumberType numberType = BaseVisualization.getFormatValueType(numberFormat);

        // Only number, currency and percent types get a label handler from this call; other types
        // install nothing here.
        if (numberType == FormatSettingsNumberType.NUMBER || numberType == FormatSettingsNumberType.CURRENCY)
        {
            _numericRadiusAxis.setFormatLabel(
                    new IgaAxisFormatLabelEventHandler()
                    {
                        @Override
                        public String invoke(Object value, Object label)
                        {
                            // The handler's second argument is the one formatted, because
                            // getFormattedNumber ignores its first parameter.
                            return getFormattedNumber(value, label);
                        }
                    }
            );
        }
        else if (numberType == FormatSettingsNumberType.PERCENT)
        {
            // Percent labels turn off large-number abbreviation both in the spec and on the axis.
            // The spec object itself is changed, so anything else holding the same spec sees the
            // new setting.
            numberFormat.setMKFormat(CPMKFormattingType.NONE);
            _numericRadiusAxis.setAbbreviateLargeNumbers(false);
            _numericRadiusAxis.setFormatLabel(
                    new IgaAxisFormatLabelEventHandler()
                    {
                        @Override
                        public String invoke(Object value, Object label)
                        {
                            return getFormattedNumber(value, label);
                        }
                    }
            );
        }
    }

    public void setInterval(double interval)
    {
        _numericRadiusAxis.setInterval(interval);
    }

    public void setIsLogarithmic(boolean isLogarithmic)
    {
        _numericRadiusAxis.setIsLogarithmic(isLogarithmic);
    }

    public void setLabelSettings(RVDataChartAxisLabelSettings labelSettings)
    {
        _numericRadiusAxis.setLabelTextColor(new IgaSolidColorBrush(labelSettings.getForeground()));
        _numericRadiusAxis.setLabelFontSize(labelSettings.getFontSize() * NativeUtility.utility().getScreenDensity());
        _numericRadiusAxis.setLabelFontFamily(labelSettings.getFontName());
        _numericRadiusAxis.setLabelVisibility(labelSettings.getIsVisible() ? Visibility.VISIBLE : Visibility.COLLAPSED);
        CPRect rect = labelSettings.getMargin();
        _numericRadiusAxis.setLabelLeftMargin(rect.x);
        _numericRadiusAxis.setLabelTopMargin(rect.y);
        _numericRadiusAxis.setLabelRightMargin(rect.width);
        _numericRadiusAxis.setLabelBottomMargin(rect.height);
        _numericRadiusAxis.setLabelExtent(labelSettings.getExtent());
        _numericRadiusAxis.setLabelMaximumExtentPercentage(labelSettings.getMaximumExtentPercentage());
    }

    public void setMajorStrokeThickness(double majorStrokeThickness)
    {
        _numericRadiusAxis.setMajorStrokeThickness(majorStrokeThickness);
    }

    public void setMaximumValue(double maximumValue)
    {
        _numericRadiusAxis.setMaximumValue(maximumValue);
    }

    public void setMinimumValue(double minimumValue)
    {
        _numericRadiusAxis.setMinimumValue(minimumValue);
    }

    public void setStroke(int stroke)
    {
        _numericRadiusAxis.setStroke(new IgaSolidColorBrush(stroke));
    }

    public void setTitle(String title, int titleBrush)
    {
        _numericRadiusAxis.setTitle(title);
        // The title color goes through the native color conversion, unlike setStroke, which wraps
        // its integer as given.
        _numericRadiusAxis.setTitleTextColor(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(titleBrush)));
    }

    public void setVisualization(VisualizationType visualization)
    {
        // Bubble and scatter charts disable both annotation options. Other types keep the
        // constructor's settings, and nothing here turns the options back on.
        if (visualization == VisualizationType.BUBBLE_CHART || visualization == VisualizationType.SCATTER_CHART)
        {
            _numericRadiusAxis.setShouldAvoidAnnotationCollisions(false);
            _numericRadiusAxis.setShouldKeepAnnotationsInView(false);
        }
    }
}
