/*
 * Turns the pie visualization into a donut with a centered label showing the value field name and
 * the formatted pie total. The chart is made with an inner hole, the label is created with the
 * other UI elements, its text is refreshed after data processing, and sizeChanged rescales its
 * font and centers it in the hole. The label must exist before the data or size steps run, since
 * both use it without a null check.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;

public class DonutVisualization extends PieVisualization {

    private CPLabel _valueLabel;

    @Override
    protected CPViewBase createChart()
    {
        _pieChart = (RVPieChartNative) super.createChart();

        // Inner extent 0.8 leaves a large hole for the value label.
        _pieChart.setInnerExtent(0.8);

        return _pieChart;
    }

    @Override
    protected void createAdditionalUIElements()
    {
        _valueLabel = new CPLabel();
        _valueLabel.setTextWrapping(true);
        // 17: centered gravity
        _valueLabel.setGravity(17);
        // This initial H1 size is replaced on the first sizeChanged call.
        _valueLabel.setFont(ThemeManager.theme().getFontSizeH1(), ThemeManager.theme().getRegularFont());

        this.addView(_valueLabel);
    }

    @Override
    protected void processDataForAdditionalUIElements()
    {
        super.processDataForAdditionalUIElements();

        // Name and total go on two lines; valueFormattingSpec must be a NumberFormattingSpec or
        // the cast throws.
        _valueLabel.setText(valueFieldName + "\n" + DataChartVisualization.getFormattedNumberValue(pieTotal, (NumberFormattingSpec)valueFormattingSpec));
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // font size is 3% of the smaller side
        double minSideFactor = 0.03;
        // For example, 400 by 300 gives min(12, 9) = 9.
        float minSide = (float)Math.min(width*minSideFactor, height*minSideFactor);
        _valueLabel.setFont(minSide, ThemeManager.theme().getRegularFont());

        // The label is measured against the full width so that wrapped text is sized before
        // centering.
        _valueLabel.calculateSizeToFit(width);
        int valueLabelWidth = _valueLabel.getCalculatedWidth();
        int valueLabelHeight = _valueLabel.getCalculatedHeight();
        int valueLabelX = width/2 - valueLabelWidth/2;
        // Integer division centers the label. For example, width 401 and label width 101 give 200
        // - 50 = 150; heightOffset/2 moves it down by half the inherited offset.
        int valueLabelY = height/2 - valueLabelHeight/2 + heightOffset/2;

        this.measureView(_valueLabel, valueLabelX, valueLabelY, valueLabelWidth, valueLabelHeight);
    }


}
