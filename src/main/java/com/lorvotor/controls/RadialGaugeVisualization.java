/*
 * Drives a radial gauge needle from one data column. createGauge builds the RPGauge kept in
 * _gauge, and the other methods use that field, so it must run first. setGaugeWithColumn computes
 * the range from the data and the configured minimum and maximum, takes the column's first value
 * and finds its band. It then sets the range and either animates the band color and value or
 * applies them at once and updates. Resetting zeroes min and max before the base reset. The theme
 * supplies the color for the non-value part of the dial.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.RPGauge;
import com.lorvotor.mobilechart.RPGaugeBase;
import com.lorvotor.reportplus.dashboardmodel.BandBase;

public class RadialGaugeVisualization extends BaseGaugeVisualization {

    @Override
    public RPGaugeBase createGauge() {
        _gauge = new RPGauge();
        return _gauge;
    }

    /**
     * This stays null until createGauge runs, and applyTheme, resetVisualization and
     * setGaugeWithColumn all dereference it.
     */
    RPGauge _gauge;

    @Override
    public void applyTheme() {
        super.applyTheme();
        RPGauge chart = _gauge;
        DashboardTheme theme = this.getTheme();
        chart.setNonValueColor(
                ColorUtility.convertToNative(theme.getCFNoneColor()));
    }

    @Override
    public void resetVisualization(boolean animated) {
        RPGauge chart = _gauge;
        // Both bounds are collapsed to 0 before the base reset runs.
        chart.setMin(0);
        chart.setMax(0);

        super.resetVisualization(animated);
    }

    @Override
    protected void setGaugeWithColumn(int index, boolean animated) {
        RPGauge chart = _gauge;
        // A holder object lets the final state reference, which the animation block captures,
        // carry a number and band that are assigned after it is created.
        class ColumnState{
            double number;
            BandBase band;
        }

        // store the data for use in the animation block
        final ColumnState state = new ColumnState();

        // find min/max so we run the needle correctly
        MinMaxRange gaugeRange = DataTableResultHelper.findMinMaxWithBounds(this
                .widgetWrapper.getData(), this.getSettings().getMinimum(), this
                .getSettings().getMaximum(), index);

        // assign the number and find the band
        double[] nums = DataTableResultHelper.getValuesForColumnAtIndex(this
                .widgetWrapper.getData(), index);
        // Only the first value of the column drives the gauge; an empty array throws here.
        state.number = nums[0];

        // start at min
        chart.setValue(gaugeRange.min);

        // get the nativeBand for the datasource
        state.band = DataTableResultHelper.findBandInNativeBandList(
                this.getSettings().getGaugeBands(), state.number, gaugeRange);

        // run the dial
        chart.setMin(gaugeRange.min);
        // The range is set before the value is animated or assigned, so the needle moves within
        // the new bounds.
        chart.setMax(gaugeRange.max);

        if (animated) {
            // The value was already placed at the range minimum, so the animation runs the needle
            // from min up to the column's number while the band color is applied.
            chart.animate(new ExecutionBlock() {
                @Override
                public void invoke() {
                    RPGauge chart = _gauge;
                    chart.setValueColor(
                            getTheme().resolveNativeColor(
                                    VisualizationHelper.resolveBandColor(
                                            state.band.getColor(),
                                            getTheme()) ));
                    chart.setValue(state.number);

                }
            }, this.getVisualizationAnimationDuration());
        } else {
            chart.setValueColor(
                    getTheme().resolveNativeColor(
                    VisualizationHelper.resolveBandColor(
                            state.band.getColor(), getTheme())));
            chart.setValue(state.number);
            // Without animation, the color and value are applied directly and then update is
            // called to redraw.
            chart.update(false);
        }
    }
}
