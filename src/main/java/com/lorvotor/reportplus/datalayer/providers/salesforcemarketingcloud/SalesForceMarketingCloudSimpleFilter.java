/*
 * Turns one property comparison into a filter XML element. The constructor fixes the property and
 * operator, and addValue collects string values. buildXml then writes the property and the
 * operator's wire name, followed by one Value node per collected value, in the order they were
 * added, inside the caller's root tag.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.controls.SalesForceMarketingCloudXmlBuilder;

import java.util.ArrayList;

class SalesForceMarketingCloudSimpleFilter extends SalesForceMarketingCloudFilter 
{
	private String _property;
	private SalesForceMarketingCloudSimpleOperator _operator;
	private boolean _hasDateValues;
	/**
	 * Holds raw objects, but buildValues casts each entry to String, so every entry must be a
	 * string; addValue adds strings.
	 */
	protected ArrayList _values;
	
	public SalesForceMarketingCloudSimpleFilter(String property, SalesForceMarketingCloudSimpleOperator operator)
	{
		_property = property;
		_operator = operator;

		_values = new ArrayList();
	}

	public boolean setHasDateValues(boolean value)
	{
		_hasDateValues = value;
		return value;
	}
	public boolean getHasDateValues()
	{
		return _hasDateValues;
	}

	public void addValue(String value)
	{
		_values.add(value);
	}
	
	@Override
	public void buildXml(SalesForceMarketingCloudXmlBuilder xmlBuilder, String rootTag)
	{
		String op = "xsi:type=\"ns1:SimpleFilterPart\" xmlns:ns1=\"http://exacttarget.com/wsdl/partnerAPI\"";
		// For property Status, operator EQUALS and value Completed, this opens the root tag with
		// the type attribute, writes Property Status, SimpleOperator equals and Value Completed,
		// and closes the root last.
		xmlBuilder.openNode(rootTag, op)
				.openNode("Property").addContent(_property).closeNode("Property")
				.openNode("SimpleOperator").addContent(getOperatorName()).closeNode("SimpleOperator");

		buildValues(xmlBuilder);

		xmlBuilder.closeNode(rootTag);
	}
	
	private String getOperatorName()
	{
		switch (_operator)
		{
			case EQUALS:
				return "equals";

			case NOT_EQUALS:
				return "notEquals";

			case GREATER_THAN:
				return "greaterThan";

			case LESS_THAN:
				return "lessThan";

			case IS_NOT_NULL:
				return "isNotNull";

			case IS_NULL:
				return "isNull";

			case GREATER_THAN_OR_EQUAL:
				return "greaterThanOrEqual";

			case LESS_THAN_OR_EQUAL:
				return "lessThanOrEqual";

			// IN is the only operator name written in upper case; the others use lower camel case.
			case IN:
				return "IN";

			case LIKE:
				return "like";

			default:
				return null;
		}
	}	
	
	protected void buildValues(SalesForceMarketingCloudXmlBuilder xmlBuilder)
	{
		for (int i = 0; i < _values.size(); i++)
		{
			String value = (String) _values.get(i);
			xmlBuilder.openNode("Value").addContent(value).closeNode("Value");
		}
	}	
}
