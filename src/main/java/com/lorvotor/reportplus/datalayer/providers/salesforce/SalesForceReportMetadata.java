/*
 * Value holder for a report's id and name; each setter returns the value it stored.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

public class SalesForceReportMetadata
{
	private String _id;
	public String setId(String value)
	{
		_id = value;
		return value;
	}
	public String getId()
	{
		return _id;
	}

	private String _name;
	public String setName(String value)
	{
		_name = value;
		return value;
	}
	public String getName()
	{
		return _name;
	}
}
