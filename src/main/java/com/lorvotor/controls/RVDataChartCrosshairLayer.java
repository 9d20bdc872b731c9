/*
 * Wraps a native crosshair layer, fixing its line thickness and unknown-value handling when the
 * wrapper is built. The setters mostly translate plain values into native ones: int colors become
 * new solid brushes, booleans become VISIBLE or COLLAPSED, and one padding set is copied to both
 * axis annotations. The target series is picked by checking the type of the wrapped native
 * element.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.IgaCrosshairLayer;
import com.lorvotor.mobile.controls.IgaSeries;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.IgaStackedFragmentSeries;
import com.lorvotor.mobile.controls.Visibility;

public class RVDataChartCrosshairLayer implements IRVDataVisualizationNativeElement {

    IgaCrosshairLayer _crosshairLayer;

    public RVDataChartCrosshairLayer() {
        _crosshairLayer = new IgaCrosshairLayer();
        this.setupNativeElement(_crosshairLayer);
    }

    @Override
    public Object getNativeElement() {
        return _crosshairLayer;
    }

    @Override
    public void setupNativeElement(Object element) {
        _crosshairLayer.setThickness(1.0);
        _crosshairLayer.setSkipUnknownValues(false);
    }

    /**
     * Both axis annotations get identical padding, so a call with 4, 2, 4, 2 pads the x and y
     * annotations the same way; they cannot be padded separately through this method.
     */
    public void setAnnotationPadding(double left, double top, double right, double bottom) {
        _crosshairLayer.setXAxisAnnotationPaddingLeft(left);
        _crosshairLayer.setYAxisAnnotationPaddingLeft(left);
        _crosshairLayer.setXAxisAnnotationPaddingTop(top);
        _crosshairLayer.setYAxisAnnotationPaddingTop(top);
        _crosshairLayer.setXAxisAnnotationPaddingRight(right);
        _crosshairLayer.setYAxisAnnotationPaddingRight(right);
        _crosshairLayer.setXAxisAnnotationPaddingBottom(bottom);
        _crosshairLayer.setYAxisAnnotationPaddingBottom(bottom);
    }

    public void setBrush(int color) {
        _crosshairLayer.setBrush(new IgaSolidColorBrush(color));
    }

    public void setIsAxisAnnotationEnabled(boolean enabled) {
        _crosshairLayer.setIsAxisAnnotationEnabled(enabled);
    }

    public void setHorizontalLineVisibility(boolean visible) {
        // True shows the line; false collapses it.
        _crosshairLayer.setHorizontalLineVisibility(visible ? Visibility.VISIBLE : Visibility.COLLAPSED);
    }

    /**
     * A plain native series is targeted by reference. A stacked fragment is targeted by title
     * instead, which needs baseSeries to be an RVDataChartSeries or the cast on the next branch
     * throws. For any other native type the previous target stays.
     */
    public void setTargetSeries(IRVDataVisualizationNativeElement baseSeries) {
        Object series = baseSeries.getNativeElement();
        if (series instanceof IgaSeries) {
            _crosshairLayer.setTargetSeries((IgaSeries)baseSeries.getNativeElement());
        }
        else if (series instanceof IgaStackedFragmentSeries) {
            RVDataChartSeries dcSeries = (RVDataChartSeries) baseSeries;

            _crosshairLayer.setTargetSeriesName(dcSeries.getTitle());
        }
    }

    public void setAnnotationTextColor(int color) {
        // Each axis receives its own brush object, even though both share the same color.
        _crosshairLayer.setXAxisAnnotationTextColor(new IgaSolidColorBrush(color));
        _crosshairLayer.setYAxisAnnotationTextColor(new IgaSolidColorBrush(color));
    }

    public void setUseInterpolation(boolean value) { _crosshairLayer.setUseInterpolation(value); }

    public void setVerticalLineStroke(int color) {
        _crosshairLayer.setVerticalLineStroke(new IgaSolidColorBrush(color));
    }

    public void setVerticalLineVisibility(boolean visible) {
        _crosshairLayer.setVerticalLineVisibility(visible ? Visibility.VISIBLE : Visibility.COLLAPSED);
    }

    public void setXAxisAnnotationBackground(int color) {
        _crosshairLayer.setXAxisAnnotationBackground(new IgaSolidColorBrush(color));
    }

    public void setYAxisAnnotationBackground(int color) {
        _crosshairLayer.setYAxisAnnotationBackground(new IgaSolidColorBrush(color));
    }
}
