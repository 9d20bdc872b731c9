/*
 * Holds one axis label panel reference; the setter returns the value it stores.
 */
package com.lorvotor.mobile.controls;

class AxisComponentsForView
{
	private AxisLabelPanelBase _labelPanel;

	public AxisLabelPanelBase setLabelPanel(AxisLabelPanelBase value)
	{
		return ((_labelPanel = value));
	}

	public AxisLabelPanelBase getLabelPanel()
	{
		return this._labelPanel;
	}
}
