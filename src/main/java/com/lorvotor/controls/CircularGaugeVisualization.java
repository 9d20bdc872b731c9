/*
 * Shows one column's value on a radial gauge, with the column name and the formatted value as
 * labels centered beneath it. createGauge and createAdditionalUIElements must run first, because
 * every other method uses the gauge and labels they create without null checks. setGaugeWithColumn
 * works out the scale range from the data and the settings' bounds, colors the range by the
 * matching band, and moves the needle from the minimum to the value. sizeChanged scales the fonts
 * and radius to the view and stacks the value label directly over the column name.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BandBase;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberFormattingType;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;

/***
 * A visualization that displays a value on a circular gauge.
 *
 */
public class CircularGaugeVisualization extends GaugeVisualizationBase
{
	public CircularGaugeVisualization()
	{
		super();
	}

	private RVRadialGauge _gauge;
	private CPLabel _columnLabel;
	private CPLabel _valueLabel;


	@Override
	public IRVDataVisualizationVisualElement createGauge()
	{
		_gauge = new RVRadialGauge();

		return _gauge;
	}

	@Override
	public void createAdditionalUIElements()
	{
		_columnLabel = new CPLabel();
		_columnLabel.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getRegularFont());
		addView(_columnLabel);

		_valueLabel = new CPLabel();
		_valueLabel.setFont(ThemeManager.theme().getFontSizeH1(), ThemeManager.theme().getRegularFont());
		addView(_valueLabel);
	}

	@Override
	public void applyTheme()
	{
		super.applyTheme();
		_gauge.setTheme(getTheme());
	}

	@Override
	public void resetVisualization(boolean animated)
	{
		_gauge.setMinimumValue(0);
		_gauge.setMaximumValue(0);
		_gauge.setValue(0);

		super.resetVisualization(animated);
	}

	@Override
	protected void setGaugeWithColumn(int columnIndex, boolean animated)
	{
		_gauge.setFormattingSpec(this.valueFormattingSpec);
		// get the value of the point
		double[] values = DataTableResultHelper.getValuesForColumnAtIndex(this.widgetWrapper.getData(), columnIndex);
		int animationTimeMilliseconds  = 0;
		// Only the first value of the column is displayed.
		double value = values[0];
		String columnName = DataTableResultHelper.getLabelForColumnAtIndex(this.widgetWrapper.getData(), columnIndex);

		MinMaxRange minMaxRange = DataTableResultHelper.findMinMaxWithBounds(this.widgetWrapper.getData(), this.getSettings().getMinimum(), this.getSettings().getMaximum(), columnIndex);
		
		// if the min and max are equal, set the max to the min plus 1
		minMaxRange.max = minMaxRange.min == minMaxRange.max ? minMaxRange.min + 1 : minMaxRange.max;
		// Keeps the value on the scale: with max 100 and value 120, max becomes 121. Before this
		// step, equal bounds such as 5 and 5 were already widened to 5 and 6.
		if (value>minMaxRange.max) minMaxRange.max = 1+value;

		NumberFormattingSpec nfs = (NumberFormattingSpec)valueFormattingSpec;
		// A span narrower than the minimum itself, such as 1000 to 1005, could show identical
		// labels with no decimals. So two decimals are set when MK formatting is on, the format is
		// not percent and the digits are zero. This changes the shared valueFormattingSpec object,
		// so later calls and the value label also see two decimals.
		if (minMaxRange.max - minMaxRange.min < minMaxRange.min && nfs.getFormatType() != DashboardNumberFormattingType.PERCENT && nfs.getApplyMkFormat() && nfs.getDecimalDigits()==0)
		{
			// set the decimals to 2
			nfs.setDecimalDigits(2);
			_gauge.setFormattingSpec(valueFormattingSpec); 
		}

		// set the value to the gauge with the starting value
		_gauge.setValue(minMaxRange.min);
		
		BandBase band = DataTableResultHelper.findBandInNativeBandList(this.getSettings().getGaugeBands(), value, minMaxRange);
		_gauge.setMinimumValue(minMaxRange.min);
		_gauge.setMaximumValue(minMaxRange.max);
		// set the color of the range
		_gauge.setRangeBrush(VisualizationHelper.resolveBandColor(band.getColor(), this.getTheme()));
		// Seconds from getVisualizationAnimationDuration become milliseconds, so 0.5 becomes 500.
		// Without animation the duration is 0, and the needle jumps straight from the minimum to
		// the value.
		_gauge.setTransitionDuration(animated ? (int)(getVisualizationAnimationDuration() * 1000) : animationTimeMilliseconds);
		// set the final value
		_gauge.setValue(value);
		_columnLabel.setText(columnName);
		_valueLabel.setText(DataChartVisualization.getFormattedNumberValue(value, (NumberFormattingSpec)this.valueFormattingSpec));
	}

	@Override
	public void sizeChanged(int width, int height)
	{
		// wide visualizations get a larger radius multiplier
		double aspectRatio = (double)height / (double)width;
		// A view 400 wide by 300 high has ratio 0.75 and gets 1.35; 400 wide by 200 high has ratio
		// 0.5 and gets 2.0.
		double radiusMultiplier = (aspectRatio >= .75d) ? 1.35d : 2.0d;

		int p = NativeUIUtility.utility().densify(ThemeManager.theme().getFontSizeBody());
		_gauge.setFont(ThemeManager.theme().getRegularFont(), ThemeManager.theme().getRegularFontName(), p);
		_gauge.setHideScaleLabels(height < 300 || width < 300);

		super.sizeChanged(width, height);

		// size the gauge
		measureView(_gauge, 0, 0, width, height);

		_gauge.setRadiusMultiplier(radiusMultiplier);

		int padding = (int)(.04 * width);
		int paddingHeight = (int)(.04 * height);
		// Padding is 4% of the smaller side and also caps the font size: a 500 by 300 view gives
		// min(20, 12) = 12.
		padding = Math.min(padding, paddingHeight);
		int fontSize = Math.min(ThemeManager.theme().getFontSizeH4(), padding);
		_columnLabel.setFont(fontSize, ThemeManager.theme().getRegularFont());
		_columnLabel.calculateSizeToFit(width);

		int columnLabelWidth = _columnLabel.getCalculatedWidth();
		int columnLabelHeight = _columnLabel.getCalculatedHeight();
		int x = (width / 2) - (columnLabelWidth / 2);
		// The column label's bottom edge sits at three quarters of the height: height 400 and
		// label height 20 give y = 280.
		int y = (height - (int)(height * .25d)) - columnLabelHeight;
		measureView(_columnLabel, x, y, columnLabelWidth, columnLabelHeight);

		padding = (int)(.04 * width);
		paddingHeight = (int)(.04 * height);
		padding = Math.min(padding, paddingHeight);
		fontSize = Math.min(ThemeManager.theme().getFontSizeH1(), padding);
		_valueLabel.setFont(fontSize, ThemeManager.theme().getRegularFont());
		_valueLabel.calculateSizeToFit(width);

		int valuelabelWidth = _valueLabel.getCalculatedWidth();
		int valueLabelHeight = _valueLabel.getCalculatedHeight();
		int valueX = (width / 2) - (valuelabelWidth / 2);
		// the value label sits directly above the column label
		measureView(_valueLabel, valueX, y - valueLabelHeight, valuelabelWidth, valueLabelHeight);
	}

	@Override
	protected void toggleNoData(boolean noData)
	{
		_gauge.setIsHidden(!noData);
		super.toggleNoData(noData);
	}
}
