package com.lorvotor.mobile.controls;

/**
* A default implementation of a SummaryResult
*/
public class DefaultSummaryResult implements SummaryResult
{
	private Object[] _groupKey;
	private String _propertyName;
	private DataSourceSummaryOperand _operand;
	private Object _value;
	private int _summaryIndex;
	/**
	 * Results are displayed by default; only setShouldDisplay or createWithDisplay turn this off.
	 */
	private boolean _shouldDisplay = true;
	
    /**
    * A default implementation of a SummaryResult
    * @param propertyName
    * @param operand
    * @param value
    */
	public DefaultSummaryResult(String propertyName, DataSourceSummaryOperand operand, Object value)
	{
		// The group key stays null and the summary index stays 0 until their setters are called.
		_propertyName = propertyName;
		_operand = operand;
		_value = value;
	}
	
	/**
	 * Builds a result and sets its display flag in one step.
	 */
	public static DefaultSummaryResult createWithDisplay(String propertyName, DataSourceSummaryOperand operand, Object value, boolean shouldDisplay){
		DefaultSummaryResult result = new DefaultSummaryResult(propertyName, operand, value);
		result.setShouldDisplay(shouldDisplay);
		return result;
	}
	
	
	/**
	* Sets the group key for this summary
	*/
	public Object[] setGroupKey(Object[] value)
	{
		_groupKey = value;
		return value;
	}
	/**
	* Gets the group key for this summary
	*/
	public Object[] getGroupKey()
	{
		return _groupKey;
	}
	
	/**
	* Returns the property name that the summary is on
	*/
	public String getPropertyName()
	{
		return _propertyName;
	}
	
	/**
	* Returns the operand that was used
	*/
	public DataSourceSummaryOperand getOperand()
	{
		return _operand;
	}
	
	/**
	* Sets the value for this summary
	*/
	public Object setValue(Object value)
	{
		_value = value;
		return value;
	}
	/**
	* Gets the value for this summary
	*/
	public Object getValue()
	{
		return _value;
	}
	
	/**
	* Sets the relative index of this summary
	*/
	public int setSummaryIndex(int value)
	{
		_summaryIndex = value;
		return value;
	}
	/**
	* Gets the relative index of this summary
	*/
	public int getSummaryIndex()
	{
		return _summaryIndex;
	}
    
	public boolean setShouldDisplay(boolean value)
	{
		_shouldDisplay = value;
		return value;
	}
    
	public boolean getShouldDisplay()
	{
		return _shouldDisplay;
	}
}
