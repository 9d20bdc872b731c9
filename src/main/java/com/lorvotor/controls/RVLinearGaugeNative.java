/*
 * Adapts the platform IgaLinearGauge to the int colors and doubles used by RVLinearGauge. Color
 * setters convert the int with NativeColorUtility and wrap it in a solid color brush. Color
 * getters cast the gauge's brush back to IgaSolidColorBrush and read its color. Other setters pass
 * their values straight through, and every setter returns its argument. The constructor hooks the
 * gauge's label-format event to getFormattedNumber, which defers to the block stored by
 * setFormatLabel. addRange copies each RVLinearGraphRange into a new native range.
 */
package com.lorvotor.controls;

import android.content.Context;

import com.lorvotor.mobile.controls.IEventHandler;
import com.lorvotor.mobile.controls.IgaFormatLinearGraphLabelEventArgs;
import com.lorvotor.mobile.controls.IgaLinearGauge;
import com.lorvotor.mobile.controls.IgaLinearGraphRange;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.LinearGraphNeedleShape;
import com.lorvotor.mobilechart.NativeUtility;

import java.util.ArrayList;

public class RVLinearGaugeNative extends CPViewBase {
    /**
     * The wrapped platform gauge, created and added as a child view in the constructor.
     */
    private IgaLinearGauge _gauge;
    /**
     * Optional label formatter; while it is null, the gauge keeps its own labels.
     */
    private StringForObjectBlock _formatLabel;

    public int setBackgroundBrush(int value) {
        // Sets the view's background color directly rather than a brush, and has no matching
        // getter.
        _gauge.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(value));
        return value;
    }

    public int setBackingBrush(int value) {
        _gauge.setBackingBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));
        return value;
    }

    public int getBackingBrush() {
        // Assumes the backing brush is an IgaSolidColorBrush, as the setter above installs; any
        // other brush type would fail the cast.
        return ((IgaSolidColorBrush) _gauge.getBackingBrush()).getColor();
    }

    public int setBackingOutline(int value) {
        _gauge.setBackingOutline(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));
        return value;
    }

    public int getBackingOutline() {
        return ((IgaSolidColorBrush) _gauge.getBackingOutline()).getColor();
    }

    public int setFontBrush(int value) {
        _gauge.setFontBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));
        return value;
    }

    public int getFontBrush() {
        // RVLinearGauge reads this value back so ticks, needle and scale reuse the text color.
        return ((IgaSolidColorBrush) _gauge.getFontBrush()).getColor();
    }

    public String setFontFamily(String value) {
        _gauge.setFontFamily(value);
        return value;
    }

    public String getFontFamily() {
        return _gauge.getFontFamily();
    }

    public double setFontSize(double value) {
        // The size is multiplied by screen density before it is stored. For example, 12 at density
        // 2 stores 24, and getFontSize then returns the scaled 24 rather than 12.
        _gauge.setFontSize(NativeUtility.utility().getScreenDensity() * value);
        return value;
    }

    public double getFontSize() {
        return _gauge.getFontSize();
    }

    public StringForObjectBlock setFormatLabel(StringForObjectBlock value) {
        _formatLabel = value;
        return value;
    }

    public StringForObjectBlock getFormatLabel() {
        return _formatLabel;
    }

    public int getGaugeHeight() {
        // Gauge size comes from layout in sizeChanged, not from these properties, so the getters
        // report the measured size of the native view.
        return _gauge.getHeight();
    }

    public int setGaugeHeight(int value) {
        return value;
    }

    public int getGaugeWidth() {
        return _gauge.getWidth();
    }

    public int setGaugeWidth(int value) {
        return value;
    }

    public double setInterval(double value) {
        _gauge.setInterval(value);
        return value;
    }

    public double getInterval() {
        return _gauge.getInterval();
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

    public int setMinorTickBrush(int value) {
        _gauge.setMinorTickBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));
        return value;
    }

    public int getMinorTickBrush() {
        return ((IgaSolidColorBrush) _gauge.getMinorTickBrush()).getColor();
    }


    public double setMinorTickEndExtent(double value) {
        _gauge.setMinorTickEndExtent(value);
        return value;
    }

    public double getMinorTickEndExtent() {
        return _gauge.getMinorTickEndExtent();
    }

    public double setMinorTickStartExtent(double value) {
        _gauge.setMinorTickStartExtent(value);
        return value;
    }

    public double getMinorTickStartExtent() {
        return _gauge.getMinorTickStartExtent();
    }

    public double setNeedleBreadth(double value) {
        _gauge.setNeedleBreadth(value);
        return value;
    }

    public double getNeedleBreadth() {
        return _gauge.getNeedleBreadth();
    }

    public int setNeedleBrush(int value) {
        _gauge.setNeedleBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));
        return value;
    }

    public int getNeedleBrush() {
        return ((IgaSolidColorBrush) _gauge.getNeedleBrush()).getColor();
    }

    public double setNeedleInnerExtent(double value) {
        _gauge.setNeedleInnerExtent(value);
        return value;
    }

    public double getNeedleInnerExtent() {
        return _gauge.getNeedleInnerExtent();
    }

    public int setNeedleOutline(int value) {
        _gauge.setNeedleOutline(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));
        return value;
    }

    public int getNeedleOutline() {
        return ((IgaSolidColorBrush) _gauge.getNeedleOutline()).getColor();
    }

    public int setTickBrush(int value) {
        _gauge.setTickBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(value)));
        return value;
    }

    public int getTickBrush() {
        return ((IgaSolidColorBrush) _gauge.getTickBrush()).getColor();
    }

    public double setTickEndExtent(double value) {
        _gauge.setTickEndExtent(value);
        return value;
    }

    public double getTickEndExtent() {
        return _gauge.getTickEndExtent();
    }

    public double setTickStartExtent(double value) {
        _gauge.setTickStartExtent(value);
        return value;
    }

    public double getTickStartExtent() {
        return _gauge.getTickStartExtent();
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

    public RVLinearGaugeNative() {
        Context context = UIApplication.getAppContext();

        _gauge = new IgaLinearGauge(context);
        // The needle is drawn as a triangle; RVLinearGauge sets its breadth and inner extent.
        _gauge.setNeedleShape(LinearGraphNeedleShape.TRIANGLE);

        addView(_gauge);

        // The handler is registered once here. Whether a label changes depends on _formatLabel at
        // the moment that label is formatted.
        _gauge.setFormatLabel(new IEventHandler<IgaFormatLinearGraphLabelEventArgs>() {
            @Override
            public void invoke(Object sender, IgaFormatLinearGraphLabelEventArgs value) {
                getFormattedNumber(sender, value);
            }
        });
    }

    private void getFormattedNumber(Object sender, IgaFormatLinearGraphLabelEventArgs value) {
        if (_formatLabel != null) {
            // RVLinearGauge's formatter unpacks the list in this order, label then value; its
            // result replaces the label.
            ArrayList list = new ArrayList();
            list.add(value.getLabel());
            list.add(value.getValue());
            value.setLabel(_formatLabel.invoke(list));
        }
    }

    public void addRange(RVLinearGraphRange range) {
        // Values are copied into a new native range when the range is added. Later changes to the
        // RVLinearGraphRange, including its brush, are not seen until it is added again. Unset
        // fields pass through as NaN.
        IgaLinearGraphRange nativeRange = new IgaLinearGraphRange();

        nativeRange.setStartValue(range.getStartValue());
        nativeRange.setEndValue(range.getEndValue());
        nativeRange.setInnerStartExtent(range.getInnerStartExtent());
        nativeRange.setInnerEndExtent(range.getInnerEndExtent());
        nativeRange.setOuterStartExtent(range.getOuterStartExtent());
        nativeRange.setOuterEndExtent(range.getOuterEndExtent());
        nativeRange.setBrush(new IgaSolidColorBrush(NativeColorUtility.convertIntToNativeColor(range.getBrush())));

        // Ranges are appended in call order; clearRanges empties the list.
        _gauge.getRanges().add(nativeRange);
    }

    public void clearRanges() {
        _gauge.getRanges().clear();
    }

    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // The native gauge is measured to fill this view's full width and height.
        measureView(_gauge, 0, 0, width, height);
    }
}
