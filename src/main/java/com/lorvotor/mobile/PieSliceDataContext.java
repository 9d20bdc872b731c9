package com.lorvotor.mobile;

///<summary>
/// Allows access to the data associated with a DataPoint.
///</summary>
public class PieSliceDataContext extends DataContext
{
    //===============================================================================
    //
    //  Public Properties
    //
    //===============================================================================

	private double _percentValue;
    ///<summary>
    /// Gets the percent value of the pie DataPoint.
    ///</summary>
    public double getPercentValue()
	{
		return _percentValue;
	}
	/**
	 * Marking dirty makes serializeCore emit percentValue. Until this setter runs, the value is
	 * left out rather than written as 0.
	 */
	public void setPercentValue(double value)
	{
		markDirty("PercentValue");
		_percentValue = value;
	}

	private boolean _isOthersSlice;
    ///<summary>
    /// Gets a value indicating whether the DataPoint represents a slice containing all aggregated values
	/// represented by Others, or corresponding to a single value from the context Data.
    ///</summary>
    public boolean getIsOthersSlice()
        {
        return _isOthersSlice;
    }
	/**
	 * Marking dirty makes serializeCore emit isOthersSlice. Until this setter runs, it is left out
	 * rather than written as false.
	 */
	public void setIsOthersSlice(boolean value)
	{
		markDirty("IsOthersSlice");
		_isOthersSlice = value;
	}

	/**
	 * Writes only the properties whose setters have been called.
	 */
	@Override
	public void serializeCore(RendererSerializer ser)
	{
		super.serializeCore(ser);
		 if(isDirty("PercentValue"))
		     ser.addNumberProp("percentValue", _percentValue);
		 if(isDirty("IsOthersSlice"))
		     ser.addBooleanProp("isOthersSlice", _isOthersSlice);
	}
	@Override
	public Object findByName(String name)
	{
	
		return null;
	}
	
	@Override
	protected String getType()
	{
		return "PieSliceDataContext";
	}

}
