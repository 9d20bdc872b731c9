/*
 * String filter item that records whether its field allows a 'not set' choice and keys the base
 * class's string operator by the field type through setPropertyOnBuilder.
 */
package com.lorvotor.controls;

class EMFilterItemString extends EMFilterItemStringBase
{
	public EMFilterItemString(String contextId, String docType, String fieldType, boolean supportsNotSet, CPJSONObject filterJson)
	{
		super(contextId, docType, filterJson);
		
		_supportsNotSet = supportsNotSet;
		
		// The empty branch keeps the restored field type when it already equals fieldType;
		// otherwise fieldType is written.
		if (filterJson != null && CPStringUtility.areStringsEqual(fieldType,  this.getFieldType()))
		{
			
		}
		else
		{
			this.setFieldType(fieldType);
		}
	}
	
	boolean _supportsNotSet = false;
	
	protected boolean getSupportsNotSet()
	{
		return _supportsNotSet;
	}
	
	protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator stringOperator)
	{
		builder.setQueryOperatorValueForKey(this.getFieldType(), stringOperator);
	}
	
	protected String resolveType()
	{
		return this.getFieldType();
	}
}
