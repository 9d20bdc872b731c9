/*
 * Drives a label-style gauge from one data column and shows the column's first value. When gauge
 * bands and single-value formatting are both on, the matching band sets the value colour and
 * marker shape. createGauge must run before applyTheme or setGaugeWithColumn, because both use the
 * gauge it stores.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.GaugeShape;
import com.lorvotor.mobilechart.RPGaugeBase;
import com.lorvotor.mobilechart.RPLabelGauge;
import com.lorvotor.reportplus.dashboardmodel.BandBase;

public class LabelGaugeVisualization extends BaseGaugeVisualization {

    RPLabelGauge _gauge;

    @Override
    public RPGaugeBase createGauge() {

        _gauge = new RPLabelGauge();

        return _gauge;
    }

    @Override
    public void applyTheme() {

        super.applyTheme();

        _gauge.setLabelMinFontSize(getTheme().getValueFontSizeS());
    }

    @Override
    protected void setGaugeWithColumn(int column, boolean animated) {

        final GaugeValues values = new GaugeValues();

        // Zeroes the gauge first, so a column with no values is left showing 0 when the method
        // returns early.
        _gauge.setValue(0.0);

        if (DataTableResultHelper.getValuesForColumnAtIndex(widgetWrapper.getData(), column) == null) {
            return;
        }

        values.number = DataTableResultHelper.getValuesForColumnAtIndex(widgetWrapper.getData(), column)[0];
        values.shape = GaugeShape.NONE;

        if (getSettings().getGaugeBands() != null && getSettings().getSingleValueFormattingEnabled()) {

            // The band is looked up within the data's min and max, bounded by the configured
            // minimum and maximum.
            MinMaxRange minMaxRange = DataTableResultHelper.findMinMaxWithBounds(widgetWrapper.getData(), getSettings().getMinimum(), getSettings().getMaximum(), column);

            BandBase band = DataTableResultHelper.findBandInNativeBandList(getSettings().getGaugeBands(), values.number, minMaxRange);

            if (band != null) {
                int bandColor = VisualizationHelper.resolveBandColor(band.getColor(), getTheme());
                _gauge.setValueColor(getTheme().resolveNativeColor(bandColor));

                // A matched band always gets a visible marker, because a band whose shape resolves
                // to NONE is drawn as a circle.
                values.shape = VisualizationHelper.resolveGaugeShape(band.getShape());
                if (values.shape == GaugeShape.NONE) {
                    values.shape = GaugeShape.CIRCLE;
                }
            }
        }

        if (animated) {

            _gauge.animate(new ExecutionBlock() {
                @Override
                public void invoke() {

                    _gauge.setValue(values.number);
                    _gauge.setShape(values.shape);

                }
            }, getVisualizationAnimationDuration());
        }
        else {

            _gauge.setValue(values.number);
            _gauge.setShape(values.shape);

            _gauge.update(false);
        }
    }

    /**
     * Mutable holder, so the final local that the animation block captures can still be filled in
     * after it is declared.
     */
    class GaugeValues {

        public double number;
        public GaugeShape shape;

    }
}
