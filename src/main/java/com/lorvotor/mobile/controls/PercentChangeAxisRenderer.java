/*
 * Numeric axis renderer that appends "%" to generated labels, turning 25 into "25%", only when the
 * axis settings have no label set.
 */
package com.lorvotor.mobile.controls;

class PercentChangeAxisRenderer extends NumericAxisRenderer
{
	public PercentChangeAxisRenderer(AxisLabelManager labelManager)
	{
		super(labelManager);
	}

	@Override
	public Object getLabel(AxisRenderingParametersBase s, double value, int labelBasePrecision, double majorInterval)
	{
		Object label = super.getLabel(s, value, labelBasePrecision, majorInterval);
		if (s.getLabel() == null)
		{
			label = StringHelper.add(label.toString(), "%");
		}
		return label;
	}
}
