package com.lorvotor.reportplus.datalayer;

/**
 * Whether a provider field can be summed as is; when it cannot, the expression that replaces it.
 */
public class FieldAggregationInfo
{
	private String _fieldName;
	private boolean _aggregatable;
	private String _replacementExpression;

	public FieldAggregationInfo(String fieldName, boolean aggregatable, String replacementExpression)
	{
		this._fieldName = fieldName;
		this._aggregatable = aggregatable;
		this._replacementExpression = replacementExpression;
	}

	public String getFieldName()
	{
		return this._fieldName;
	}

	public boolean getAggregatable()
	{
		return this._aggregatable;
	}

	public String getReplacementExpression()
	{
		return this._replacementExpression;
	}

	/**
	 * A field that cannot be aggregated and has a replacement expression must be replaced.
	 */
	public boolean getMustReplace()
	{
		return !this._aggregatable && this._replacementExpression != null;
	}
}
