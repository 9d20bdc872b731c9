/*
 * Event arguments for a custom summary. The data array is set once through the constructor, since
 * its setter is private. The handler reports its answer by setting the summary text and value,
 * which default to null and 0.
 */
package com.lorvotor.mobile.controls;

@SuppressWarnings("serial")
class CustomSummaryCalculationEventArgs extends EventArgs
{
	public CustomSummaryCalculationEventArgs(double[] data)
	{
		setData(data);
	}

	private double[] _data;
	private double[] setData(double[] value)
	{
		_data = value;
		return value;
	}
	public double[] getData()
	{
		return _data;
	}

	private String _summaryText;
	public String setSummaryText(String value)
	{
		_summaryText = value;
		return value;
	}
	public String getSummaryText()
	{
		return _summaryText;
	}

	private double _summaryValue;
	public double setSummaryValue(double value)
	{
		_summaryValue = value;
		return value;
	}
	public double getSummaryValue()
	{
		return _summaryValue;
	}

	private Object _externalObject = null;
	public Object setExternalObject(Object value)
	{
		return _externalObject = value;
	}
	public Object getExternalObject()
	{
		return _externalObject;
	}
	Object _createExternal() { return new IgaCustomSummaryCalculationEventArgs(); }
}
