/*
 * Axis title settings that add a position to the inherited label settings and redraw the owning
 * axis when that position changes.
 */
package com.lorvotor.mobile.controls;

class TitleSettings extends AxisLabelSettings
{

	public static final String AxisTitlePositionPropertyName = "AxisTitlePosition";

	@Override
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
		// Redraws only when an axis with a series viewer is attached and a property name is given.
		if (this.getAxis() != null && this.getAxis().getSeriesViewer() != null && propertyName != null)
		{
			switch (propertyName)
			{
				case TitleSettings.AxisTitlePositionPropertyName:
					// Labels are flagged for invalidation before renderAxis is called, so the flag
					// is already set when rendering runs.
					this.getAxis().setMustInvalidateLabels(true);
					this.getAxis().renderAxis();
					break;
			}
		}
	}

	/*package*/AxisTitlePosition _titlePosition;
	public static final AxisTitlePosition PositionPropertyDefaultValue = AxisTitlePosition.AUTO;

	public TitleSettings()
	{
		this._titlePosition = PositionPropertyDefaultValue;
		this.setHorizontalAlignment(HorizontalAlignment.CENTER);
		this.setLeftMargin(Double.NaN);
		this.setRightMargin(Double.NaN);
		this.setTopMargin(Double.NaN);
		this.setBottomMargin(Double.NaN);
	}

	/**
	 * Specifies the position of the title.
	 */
	public AxisTitlePosition setPosition(AxisTitlePosition value)
	{
		AxisTitlePosition oldValue = this._titlePosition;
		this._titlePosition = value;
		// Unlike the equality-checked setters elsewhere, this raises the change on every call,
		// even when the position is unchanged.
		this.raisePropertyChanged(TitleSettings.AxisTitlePositionPropertyName, oldValue, value);
		return value;
	}
	public AxisTitlePosition getPosition()
	{
		return this._titlePosition;
	}

}
