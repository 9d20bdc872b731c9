package com.lorvotor.mobile;

///<summary>
/// Used to specify a scale used to linearly interpolate map dimensions to contour values for grid areas in a contour mapping series.
///</summary>
public class LinearContourValueResolver extends ContourValueResolver
{
	private int _valueCount;

	///<summary>
	/// Determines the number of contour values to generate between min/max of the data.
	///</summary>
	public int getValueCount()
	{
		return _valueCount;
	}
	/**
	 * Marks the property dirty before storing, so valueCount is serialized only once this has been
	 * called.
	 */
	public void setValueCount(int value)
	{
		markDirty("ValueCount");
		_valueCount = value;
	}

	@Override
	public void serializeCore(RendererSerializer ser)
	{
		super.serializeCore(ser);
		 if(isDirty("ValueCount"))
		     ser.addNumberProp("valueCount", _valueCount);
	}
	/**
	 * This element exposes no named children, so the result is always null.
	 */
	@Override
	public Object findByName(String name)
	{
	
		return null;
	}
	@Override
	protected String getType()
	{
		return "LinearContourValueResolver";
	}
}
