package com.lorvotor.mobile.controls;

/**
 * The property reference filter expression.
 */
public class PropertyReferenceFilterExpression extends FilterExpression implements IPropertyReferenceFilterExpression
{
	private String _propertyReference;
	
	/**
	 * Constructs an instance.
	 */
	public PropertyReferenceFilterExpression()
	{
		_propertyReference = null;
	}
	
	/**
	 * Constructs an instance.
	 * @param value - The name of the property to reference.
	 */
	public PropertyReferenceFilterExpression(String value)
	{
		_propertyReference = value;
	}
	
	/**
	 * Sets the property reference.
	 */
	public String setPropertyReference(String value)
	{
		_propertyReference = value;
		return value;
	}
	
	/**
	 * Gets the property reference.
	 */
	public String getPropertyReference()
	{
		return _propertyReference;
	}
	
	/**
	 * Evaluates a filter expression in the context of data associated with a data source data provider.
	 * @param item - The item to be evaluated.
	 * @param dataProvider - A data provider used to read the referenced value from the item.
	 * @param databindingSchema - The schema of the data source.
	 * @param filterContext - The filter expression environment.
	 */
	public Object evaluateWithEnvironment(Object item, IDataSourceDataProvider dataProvider, IDataSourceSchema databindingSchema, IFilterExpressionEnvironment filterContext)
	{
		// The read is left to the data provider; the schema and filter context are not used. A
		// null reference is passed on as is.
		Object value = dataProvider.getItemValue(item, getPropertyReference());
		return value;
	}
	
	protected boolean resolveHasBooleanReturn()
	{
		// A property reference yields the raw value, not a boolean result.
		return false;
	}

	public boolean getIsPropertyReference()
	{
		return true;
	}

	public int getPrecedence() 
	{
		return 99;
	}
}
