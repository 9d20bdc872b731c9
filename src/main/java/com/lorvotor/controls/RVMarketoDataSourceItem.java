/*
 * Describes one Marketo data source item: the entity name, an optional start and end date, and the
 * URL, which the constructor copies from the owning Marketo data source.
 */
package com.lorvotor.controls;

import java.util.Calendar;

public class RVMarketoDataSourceItem extends RVDataSourceItem implements IRVResourceItem
{
	//region Public Properties
	    
	private Calendar _endDate;
	public Calendar setEndDate(Calendar value)	{ _endDate = value; return _endDate; }
	public Calendar getEndDate()
	{
		return _endDate;
	}
	    
	private String _entity;
	public String setEntity(String value)	{ _entity = value; return _entity; }
	public String getEntity()
	{
		return _entity;
	}
	    
	private Calendar _startDate;
	public Calendar setStartDate(Calendar value)	{ _startDate = value; return _startDate; }
	public Calendar getStartDate()
	{
		return _startDate;
	}
	    
	private String _url;
	public String setUrl(String value)	{ _url = value; return _url; }
	public String getUrl()
	{
		return _url;
	}

	//endregion Public Properties
	
	
	//region Constructor
	    
	public RVMarketoDataSourceItem(RVMarketoDataSource dataSource)
	{
		super(dataSource);
	    // The URL is read once here, so a later setUrl on the data source does not change this
	    // item.
	    this.setUrl(dataSource.getUrl());
	}
	
	//endregion Constructor
}
