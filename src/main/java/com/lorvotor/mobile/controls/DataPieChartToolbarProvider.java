/*
 * Ties a pie chart's angle-axis major gridline stroke to a "ShowGridlines" checkbox command. The
 * checkbox is checked whenever a stroke is set, property changes re-send that state, and the grid
 * command either hides the stroke or restores it.
 */
package com.lorvotor.mobile.controls;

class DataPieChartToolbarProvider extends DomainChartToolbarProvider
{
	/**
	 * Stroke removed the last time gridlines were hidden; restoring it does not clear it, so the
	 * next hide overwrites it.
	 */
	private Brush _xAxisMajorStrokeBrush;

	protected void configureActionStateOverride(IDomainChartLike chart, ToolActionInfo action)
	{
		DataPieChart target = (DataPieChart)chart;

		String actionName = action.getName();
		if ("ShowGridlines".equals(actionName))
		{
			((ToolActionCheckboxInfo)action).setIsChecked(target.getAngleAxisMajorStroke() != null);
		}
	}

	protected void onTargetPropertyChangedOverride(IDomainChartLike chart, String propertyName, Object oldValue, Object newValue)
	{
		DataPieChart target = (DataPieChart)chart;

		if ("AngleAxisMajorStroke".equals(propertyName))
		{
			notifyCommandChanged("ShowGridlines", ToolCommandStateType.VALUE_CHANGED, target.getAngleAxisMajorStroke() != null);
		}
	}

	protected void onGridCommand(IDomainChartLike chart, ToolCommand command)
	{
		DataPieChart target = (DataPieChart) chart;

		if (this.isCommandEnabled(command, "ShowGridlines"))
		{
			if (target.getAngleAxisMajorStroke() == null)
			{
				// Restore the stroke that was hidden last, or fall back to the default one
				if (_xAxisMajorStrokeBrush != null)
				{
					target.setAngleAxisMajorStroke(_xAxisMajorStrokeBrush);
				}
				else
				{
					// With nothing saved, such as the first show, the data chart's default axis
					// major stroke is used instead.
					target.setAngleAxisMajorStroke(target.getDataChart().getDefaultAxisMajorStroke());
				}
			}
		}
		else
		{
			if (target.getAngleAxisMajorStroke() != null)
			{
				// Saving before nulling lets the next enable bring back this exact brush rather
				// than the default.
				_xAxisMajorStrokeBrush = target.getAngleAxisMajorStroke();
				target.setAngleAxisMajorStroke(null);
			}
		}
	}
}
