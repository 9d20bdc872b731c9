/*
 * A data source item that carries an entity name and a start and end date, and is always built
 * with a new RVHubspotDataSource. Each setter stores its value and returns it, so a call to a
 * setter can also be used as an expression.
 */
package com.lorvotor.controls;

import java.util.Calendar;

public class RVHubspotDataSourceItem extends RVDataSourceItem implements IRVResourceItem
{
	private String _entity;
	public String setEntity(String value)
	{
		_entity = value;
		return value;
	}
	public String getEntity()
	{
		return _entity;
	}

	private Calendar _startDate;
	public Calendar setStartDate(Calendar value)
	{
		_startDate = value;
		return value;
	}
	public Calendar getStartDate()
	{
		return _startDate;
	}
	
	private Calendar _endDate;
	public Calendar setEndDate(Calendar value)
	{
		_endDate = value;
		return value;
	}
	public Calendar getEndDate()
	{
		return _endDate;
	}
	
	public RVHubspotDataSourceItem()
	{
		super(new RVHubspotDataSource());
	}
}
