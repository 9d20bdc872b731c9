/*
 * Gauge visualization on a 180-to-360 arc that wraps an RVRadialGaugeNative and keeps its own
 * minimum and maximum for clamping. Setup fixes the geometry and installs a label callback. That
 * callback formats each scale label and records the widest text, which setRadiusMultiplier uses to
 * move the labels out past the scale.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.NativeUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberFormattingType;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;

import java.util.ArrayList;

public class RVRadialGauge extends CPViewBase implements IRVDataVisualizationVisualElement {

    private double _minimumValue;
    private double _maximumValue;

    public DashboardTheme setTheme(DashboardTheme value) {
        this._theme = value;
        this.applyStyling();
        return value;
    }

    public DashboardTheme getTheme() {
        return this._theme;
    }


    private DashboardTheme _theme;
    private boolean _hideScaleLabels;
    /**
     * Widest label seen so far, in measured text units; setFormattingSpec resets it to zero.
     */
    private int _longestLabelWidth;

    private RVRadialGaugeNative _gauge;

    private FormattingSpec _formatting;

    public RVRadialGauge() {
        // The native gauge must exist before setupNativeElement runs, because that method
        // configures the _gauge field and ignores its argument.
        _gauge = new RVRadialGaugeNative();
        setupNativeElement(_gauge);
        this.addView(_gauge);
    }

    public void addElementToView(BaseVisualization theVisualization) {
        theVisualization.addView(this);
    }

    public void removeElementFromView(BaseVisualization theVisualization) {
        theVisualization.removeView(this);
    }

    public Object getNativeElement() {
        return _gauge;
    }

    public void setupNativeElement(Object nativeElement) {
        CPTheme dashboardTheme = ThemeManager.theme();
        _gauge.setFont(dashboardTheme.getRegularFont(), dashboardTheme.getRegularFontName(), dashboardTheme.getFontSizeBody());
        _gauge.setLabelExtent(0.65);
        _gauge.setScaleStartAngle(180);
        _gauge.setScaleEndAngle(360);
        _gauge.setShape();
        _gauge.setNeedleStartWidthRatio(0.02);
        _gauge.setNeedleEndWidthRatio(0.025);
        _gauge.setNeedleStartExtent(0.45);
        _gauge.setNeedleEndExtent(0.35);
        _gauge.setCenterY(0.75);
        _gauge.setScaleOversweep(0);

        // The native gauge passes a list holding the label text and then the value.
        _gauge.setFormatLabel(new StringForObjectBlock() {
            @Override
            public String invoke(Object args) {
                return getFormattedNumber(args);
            }
        });
    }

    public void applyStyling() {
        _gauge.setStyling(getTheme());
    }

    private String getFormattedNumber(Object inputArgs) {
        ArrayList args = (ArrayList) inputArgs;
        String label = (String) args.get(0);
        double value = (Double) args.get(1);

        // With no formatting spec the gauge's own label text is kept, but its width is still
        // recorded.
        if (_formatting == null) {
            _longestLabelWidth = this.getLongestLabelWidth(label);
            return label;
        }
        String labelResult = DataChartVisualization.getFormattedNumberValue(value, (NumberFormattingSpec) _formatting);
        _longestLabelWidth = this.getLongestLabelWidth(labelResult);
        return labelResult;
    }


    private int getLongestLabelWidth(String text) {
        // Keeps the running maximum, so the field only grows until setFormattingSpec resets it.
        return (int) Math.max(NativeUtility.utility().measureText(text, ThemeManager.theme().getRegularFont(), ThemeManager.theme().getFontSizeBody()).width, _longestLabelWidth);
    }

    public void setFont(android.graphics.Typeface typeface, String name, int size) {
        _gauge.setFont(typeface, name, size);
    }

    public void setFormattingSpec(FormattingSpec value) {
        _longestLabelWidth = 0;
        _formatting = value;
        if (_formatting instanceof NumberFormattingSpec) {
            NumberFormattingSpec nSpec = (NumberFormattingSpec) _formatting;
            // Percent formats are forced to zero decimal places, and this changes the caller's
            // spec object itself.
            if (nSpec.getFormatType() == DashboardNumberFormattingType.PERCENT) {
                nSpec.setDecimalDigits(0);
            }
        }
    }

    public void setHideScaleLabels(boolean value) {
        _hideScaleLabels = value;
    }

    public void setMaximumValue(double value) {
        _maximumValue = value;
        // Keeps min below max. Example: with min 10, setting max to 5 moves min to 4 and calls
        // setMinimumValue(4), which sees 4 ≤ 5 and does not call back.
        if (_maximumValue < _minimumValue) {
            _minimumValue = _maximumValue - 1.0;
            setMinimumValue(_minimumValue);
        }
        _gauge.setMaximumValue(value);
    }

    public void setMinimumValue(double value) {
        _minimumValue = value;
        // Mirror of setMaximumValue: a min of 10 against a max of 5 lifts the max to 11 before the
        // native minimum is set.
        if (_minimumValue > _maximumValue) {
            _maximumValue = _minimumValue + 1.0;
            setMaximumValue(_maximumValue);
        }
        _gauge.setMinimumValue(value);
    }

    public void setRadiusMultiplier(double value) {
        _gauge.setRadiusMultiplier(value);

        //labels
        if ((_gauge.getMinimumValue() == 0) && (_gauge.getMaximumValue() == 1)) {
            _gauge.setLabelInterval(0.25);
        } else {
            // Outside the 0-to-1 case, labels fall at four equal steps; for example, 0 to 200
            // gives an interval of 50.
            double delta = _gauge.getMaximumValue() - _gauge.getMinimumValue();
            _gauge.setLabelInterval(delta / 4.0);
        }

        // gauge label extent
        double diameter = Math.min(_gauge.getGaugeWidth(), _gauge.getGaugeHeight()) / 2;
        // The line above is half the smaller side, using integer division. Example: a 400x300
        // gauge gives 150, and with multiplier 1 and scale end extent 0.6 the outer radius is 90.
        double radius = diameter * _gauge.getRadiusMultiplier();
        double scaleOuterRadius = radius * _gauge.getScaleEndExtent();
        double labelPadding = 5;
        // Example continued: a widest label of 40 at density 2 gives 40*2/2+5 = 45, so labelExtent
        // = 45/90/2 = 0.25 and labels sit at extent 0.85.
        double labelWidth = ((_longestLabelWidth * NativeUtility.utility().getScreenDensity()) / 2.0F) + labelPadding;
        double labelExtent = (labelWidth / scaleOuterRadius) / 2.0;

        _gauge.setLabelExtent(_gauge.getScaleEndExtent() + labelExtent);
    }

    public void setRangeBrush(int color) {
        _gauge.setRangeBrush(color);
    }

    public void setScaleColor(int color) {
        _gauge.setScaleBrush(color);
    }

    public void setTransitionDuration(int duration) {
        _gauge.setTransitionDuration(duration);
    }

    public void setValue(double value) {
        // Values at or beyond a bound are pinned to it; for example, 150 on a 0-to-100 scale shows
        // as 100.
        if (value <= _minimumValue)
            _gauge.setValue(_minimumValue);
        else if (value >= _maximumValue)
            _gauge.setValue(_maximumValue);
        else
            _gauge.setValue(value);

        // The filled range runs from the minimum to the clamped value that the gauge now holds.
        _gauge.setRange(_minimumValue, _gauge.getValue());
    }

    public void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);
        measureView(_gauge, 0, 0, w, h);
    }
}
