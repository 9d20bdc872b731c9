/*
 * Wraps the native linear gauge view and sets it up for dashboards: fixed geometry in
 * setupNativeElement, theme colors in applyStyling, and three colored value bands plus a thin
 * scale band in setRanges. The constructor must create _gauge before it calls setupNativeElement,
 * because that method configures the field rather than its argument. setupNativeElement also
 * creates _rangeScale, which applyStyling and setRanges depend on. Tick labels are routed back
 * through getFormattedNumber so the dashboard's number formatting applies to them.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;

import java.util.ArrayList;

/**
 * Displays a value on a linear gauge visualization
 */
public class RVLinearGauge extends CPViewBase implements IRVDataVisualizationVisualElement {
    private RVLinearGaugeNative _gauge;
    private DashboardTheme _theme;
    private RVLinearGraphRange _rangeScale;
    private FormattingSpec _formatting;
    /**
     * Setting the theme restyles the gauge at once, and applyStyling dereferences the theme, so
     * the value must be non-null.
     */
    public DashboardTheme setTheme(DashboardTheme value) {
        _theme = value;
        applyStyling();
        return value;
    }

    public DashboardTheme getTheme() {
        return _theme;
    }

    public RVLinearGauge() {
        _gauge = new RVLinearGaugeNative();

        setupNativeElement(_gauge);
        addView(_gauge);
    }
    public void addElementToView(BaseVisualization visualization) {
        visualization.addView(this);
    }

    public void removeElementFromView(BaseVisualization visualization) {
        visualization.removeView(this);
    }

    public Object getNativeElement() {
        return _gauge;
    }

    public void setupNativeElement(Object nativeElement) {
        CPTheme nativeTheme = ThemeManager.theme();

        _gauge.setFontFamily(nativeTheme.getRegularFontName());
        _gauge.setFontSize(nativeTheme.getFontSizeSecondary());

        // The black needle set here is replaced by the theme's foreground color once applyStyling
        // runs.
        _gauge.setNeedleBreadth(15d);
        _gauge.setNeedleBrush(NativeColorUtility.convertHexStringToColorInt("#000000"));
        _gauge.setNeedleInnerExtent(0.5d);

        _gauge.setTickStartExtent(0.02d);
        _gauge.setTickEndExtent(0.15d);

        _gauge.setMinorTickStartExtent(0.07d);
        _gauge.setMinorTickEndExtent(0.15d);

        _gauge.setLabelExtent(-0.01d);

        _rangeScale = new RVLinearGraphRange();
        _rangeScale.setInnerStartExtent(0.14d);
        _rangeScale.setInnerEndExtent(0.14d);
        _rangeScale.setOuterStartExtent(0.15d);
        _rangeScale.setOuterEndExtent(0.15d);

        _gauge.setFormatLabel(new StringForObjectBlock() {
            @Override
            public String invoke(Object object) {
                return getFormattedNumber(object);
            }
        });
    }

    public void applyStyling() {
        _gauge.setBackgroundBrush(getTheme().getWidgetBackgroundColor());
        _gauge.setBackingBrush(getTheme().getWidgetBackgroundColor());
        _gauge.setBackingOutline(getTheme().getWidgetBackgroundColor());
        // Text uses the theme foreground at 80 percent opacity. Ticks, needle and scale band reuse
        // that color by reading it back from the gauge.
        _gauge.setFontBrush(ColorUtility.transitionAlpha(getTheme().getForegroundColor(), DashboardTheme.OPACITY_80));
        _gauge.setTickBrush(_gauge.getFontBrush());
        _gauge.setMinorTickBrush(_gauge.getFontBrush());
        _gauge.setNeedleBrush(_gauge.getFontBrush());
        _gauge.setNeedleOutline(_gauge.getFontBrush());
        // The scale band's color reaches the native gauge only when setRanges adds the band, so
        // after a restyle the scale shows the new color only on the next setRanges call.
        _rangeScale.setBrush(_gauge.getFontBrush());
    }

    private String getFormattedNumber(Object object) {
        // The argument is the two-element list built by RVLinearGaugeNative: the default label
        // first, then the numeric value.
        ArrayList list = (ArrayList)object;

        String label = (String) list.get(0);
        double value = (Double)list.get(1);

        if (_formatting == null) {
            return label;
        } else {
            // Any formatting spec set on this gauge must be a NumberFormattingSpec, or this cast
            // fails.
            NumberFormattingSpec numberFormatting = (NumberFormattingSpec)_formatting;
            return DataChartVisualization.getFormattedNumberValue(value, numberFormatting);
        }
    }

    public void setFormattingSpec(FormattingSpec formattingSpec) {
        _formatting = formattingSpec;
    }

    public void setLabelInterval(double labelInterval) {
        // One value drives both tick spacing and label spacing.
        _gauge.setInterval(labelInterval);
        _gauge.setLabelInterval(labelInterval);
    }

    public void setMaximumValue(double maximum) {
        _gauge.setMaximumValue(maximum);
    }

    public void setMinimumValue(double minimum) {
        _gauge.setMinimumValue(minimum);
    }

    public void setRanges(MinMaxRange range1, int fillColor1, MinMaxRange range2, int fillColor2, MinMaxRange range3, int fillColor3) {
        // Existing ranges are cleared first, so repeated calls replace the bands instead of piling
        // them up.
        _gauge.clearRanges();

        RVLinearGraphRange rg1 = new RVLinearGraphRange();
        rg1.setStartValue(range1.min);
        rg1.setEndValue(range1.max);
        // Colored bands use extents 0.2 to 0.7, which are wider than the 0.14 to 0.15 strip used
        // by the scale band.
        rg1.setInnerStartExtent(0.2d);
        rg1.setInnerEndExtent(0.2d);
        rg1.setOuterStartExtent(0.7d);
        rg1.setOuterEndExtent(0.7d);
        rg1.setBrush(fillColor1);

        RVLinearGraphRange rg2 = new RVLinearGraphRange();
        rg2.setStartValue(range2.min);
        rg2.setEndValue(range2.max);
        rg2.setInnerStartExtent(0.2d);
        rg2.setInnerEndExtent(0.2d);
        rg2.setOuterStartExtent(0.7d);
        rg2.setOuterEndExtent(0.7d);
        rg2.setBrush(fillColor2);

        RVLinearGraphRange rg3 = new RVLinearGraphRange();
        rg3.setStartValue(range3.min);
        rg3.setEndValue(range3.max);
        rg3.setInnerStartExtent(0.2d);
        rg3.setInnerEndExtent(0.2d);
        rg3.setOuterStartExtent(0.7d);
        rg3.setOuterEndExtent(0.7d);
        rg3.setBrush(fillColor3);

        // Bands are added in the order range3, range2, range1, and the scale band is added last.
        _gauge.addRange(rg3);
        _gauge.addRange(rg2);
        _gauge.addRange(rg1);

        // The scale runs from range3.min to range1.max, so range3 is expected to be the lowest
        // band and range1 the highest. For example, passing 0–30, 30–60 and 60–100 as range3,
        // range2 and range1 gives a scale from 0 to 100.
        _rangeScale.setStartValue(range3.min);
        _rangeScale.setEndValue(range1.max);
        _gauge.addRange(_rangeScale);
    }

    public void setTransitionDuration(int transitionDuration) {
        _gauge.setTransitionDuration(transitionDuration);
    }

    public void setValue(double value) {
        _gauge.setValue(value);
    }

    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // The native gauge fills the whole view.
        measureView(_gauge, 0, 0, width, height);
    }

}
