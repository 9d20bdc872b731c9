/*
 * View that hosts an IgaRadialGauge and exposes its settings as pass-through getters and setters,
 * each setter returning its argument. It also adapts the gauge's label-format event to a
 * StringForObjectBlock, builds a single filled range and shares one brush across the range and
 * needle. It also applies a dashboard theme's colors.
 */
package com.lorvotor.controls;

import android.content.Context;

import com.lorvotor.mobile.controls.IEventHandler;
import com.lorvotor.mobile.controls.IgaBrush;
import com.lorvotor.mobile.controls.IgaFormatRadialGaugeLabelEventArgs;
import com.lorvotor.mobile.controls.IgaRadialGauge;
import com.lorvotor.mobile.controls.IgaRadialGaugeRange;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.RadialGaugeBackingShape;
import com.lorvotor.mobile.controls.RadialGaugePivotShape;

import java.util.ArrayList;

public class RVRadialGaugeNative extends CPViewBase {

    public double setCenterY(double value) {
        _gauge.setCenterY(value);
        return value;
    }

    public double getCenterY() {
        return _gauge.getCenterY();
    }


    public StringForObjectBlock setFormatLabel(StringForObjectBlock value) {
        this._formatLabel = value;
        return value;
    }

    public StringForObjectBlock getFormatLabel() {
        return this._formatLabel;
    }


    /**
     * Only echoes its argument; the height getter reads the wrapped view's laid-out height
     * instead.
     */
    public int setGaugeHeight(int value) {
        return value;
    }

    public int getGaugeHeight() {
        return _gauge.getHeight();
    }


    /**
     * Like setGaugeHeight, nothing is stored here; the width comes from the wrapped view.
     */
    public int setGaugeWidth(int value) {
        return value;
    }

    public int getGaugeWidth() {
        return _gauge.getWidth();
    }


    public double setLabelExtent(double value) {
        _gauge.setLabelExtent(value);
        return value;
    }

    public double getLabelExtent() {
        return _gauge.getLabelExtent();
    }


    public double setLabelInterval(double value) {
        _gauge.setLabelInterval(value);
        return value;
    }

    public double getLabelInterval() {
        return _gauge.getLabelInterval();
    }


    public double setMaximumValue(double value) {
        // No ordering check happens here; RVRadialGauge's setters keep the minimum below the
        // maximum before calling this.
        _gauge.setMaximumValue(value);
        return value;
    }

    public double getMaximumValue() {
        return _gauge.getMaximumValue();
    }


    public double setMinimumValue(double value) {
        _gauge.setMinimumValue(value);
        return value;
    }

    public double getMinimumValue() {
        return _gauge.getMinimumValue();
    }


    public double setNeedleEndExtent(double value) {
        _gauge.setNeedleEndExtent(value);
        return value;
    }

    public double getNeedleEndExtent() {
        return _gauge.getNeedleEndExtent();
    }


    public double setNeedleEndWidthRatio(double value) {
        _gauge.setNeedleEndWidthRatio(value);
        return value;
    }

    public double getNeedleEndWidthRatio() {
        return _gauge.getNeedleEndWidthRatio();
    }


    public double setNeedleStartExtent(double value) {
        _gauge.setNeedleStartExtent(value);
        return value;
    }

    public double getNeedleStartExtent() {
        return _gauge.getNeedleStartExtent();
    }


    public double setNeedleStartWidthRatio(double value) {
        _gauge.setNeedleStartWidthRatio(value);
        return value;
    }

    public double getNeedleStartWidthRatio() {
        return _gauge.getNeedleStartWidthRatio();
    }


    public double setRadiusMultiplier(double value) {
        _gauge.setRadiusMultiplier(value);
        return value;
    }

    public double getRadiusMultiplier() {
        return _gauge.getRadiusMultiplier();
    }


    public int setScaleBrush(int value) {
        // Converts the packed int color into a native color and wraps it in a solid brush.
        _gauge.setScaleBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));
        return value;
    }

    public int getScaleBrush() {
        // The cast holds as long as the scale brush is set only through setScaleBrush; the color
        // returned is the brush's native color.
        return ((IgaSolidColorBrush) _gauge.getScaleBrush()).getColor();
    }


    public double setScaleEndAngle(double value) {
        _gauge.setScaleEndAngle(value);
        return value;
    }

    public double getScaleEndAngle() {
        return _gauge.getScaleEndAngle();
    }


    public double setScaleEndExtent(double value) {
        _gauge.setScaleEndExtent(value);
        return value;
    }

    public double getScaleEndExtent() {
        return _gauge.getScaleEndExtent();
    }


    public double setScaleOversweep(double value) {
        _gauge.setScaleOversweep(value);
        return value;
    }

    public double getScaleOversweep() {
        return _gauge.getScaleOversweep();
    }


    public double setScaleStartAngle(double value) {
        _gauge.setScaleStartAngle(value);
        return value;
    }

    public double getScaleStartAngle() {
        return _gauge.getScaleStartAngle();
    }


    public int setTransitionDuration(int value) {
        _gauge.setTransitionDuration(value);
        return value;
    }

    public int getTransitionDuration() {
        return _gauge.getTransitionDuration();
    }


    public double setValue(double value) {
        _gauge.setValue(value);
        return value;
    }

    public double getValue() {
        return _gauge.getValue();
    }


    /**
     * Optional label formatter; when it is null, the gauge's own label text is used.
     */
    private StringForObjectBlock _formatLabel;
    /**
     * Created in the constructor and added as a child view.
     */
    private IgaRadialGauge _gauge;

    public RVRadialGaugeNative() {
        // Uses the application context, not an activity context.
        Context ctx = UIApplication.getAppContext();
        this._gauge = new IgaRadialGauge(ctx);
        this.addView(_gauge);

        // Every label-format event is routed to getFormattedNumber, which may replace the label
        // text.
        _gauge.setFormatLabel(new IEventHandler<IgaFormatRadialGaugeLabelEventArgs>() {
            public void invoke(Object sender, IgaFormatRadialGaugeLabelEventArgs e) {
                getFormattedNumber(sender, e);
            }
        });
    }

    private void getFormattedNumber(Object sender, IgaFormatRadialGaugeLabelEventArgs e){
        if (_formatLabel != null) {
            // The order here, label then value, is what RVRadialGauge.getFormattedNumber reads, so
            // both sides must change together.
            ArrayList args = new ArrayList();
            args.add(e.getLabel());
            args.add(e.getValue());
            String result = _formatLabel.invoke(args);
            e.setLabel(result);
        }
    }

    public void setFont(android.graphics.Typeface typeface, String name, int size) {
        // The typeface argument is not used; only the family name and the size reach the gauge.
        _gauge.setFontFamily(name);
        _gauge.setFontSize(size);
    }


    public void setRange(double minimumValue, double maximumValue) {
        IgaRadialGaugeRange range = new IgaRadialGaugeRange();
        range.setStartValue(minimumValue);
        range.setEndValue(maximumValue);
        // Clearing first leaves exactly one range, so repeated calls move the fill instead of
        // stacking ranges.
        _gauge.getRanges().clear();
        _gauge.getRanges().add(range);
    }

    public void setRangeBrush(int color) {
        IgaSolidColorBrush brush = new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(color));
        // One brush colors the range, the needle and the needle outline, so all three always
        // match.
        _gauge.setRangeBrushes(new IgaBrush[]{brush});
        _gauge.setNeedleBrush(brush);
        _gauge.setNeedleOutline(brush);
    }

    public void setShape() {
        _gauge.setBackingShape(RadialGaugeBackingShape.FITTED);
        _gauge.setNeedlePivotShape(RadialGaugePivotShape.NONE);
    }

    public void setStyling(DashboardTheme theme) {
        // Background, backing fill and backing outline all take the widget background color, so
        // the backing blends into the widget.
        _gauge.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(theme.getWidgetBackgroundColor()));
        _gauge.setBackingBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(theme.getWidgetBackgroundColor())));
        _gauge.setBackingOutline(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(theme.getWidgetBackgroundColor())));
        // Labels use the theme foreground color at 80% opacity, resolved to a native color by the
        // theme.
        _gauge.setFontBrush(new IgaSolidColorBrush(theme.resolveNativeColor(ColorUtility.transitionAlpha(theme.getForegroundColor(), DashboardTheme.OPACITY_80))));
        // Going through setScaleBrush keeps the brush a solid brush that getScaleBrush can read
        // back.
        this.setScaleBrush(theme.getCFNoneColor());
    }

    public void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);
        // The wrapped gauge is laid out to fill the full width and height.
        measureView(_gauge, 0, 0, w, h);
    }

}
