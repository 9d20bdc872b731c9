/*
 * Adds $top/$skip paging for servers that report a total count but send no next link. The first
 * request asks for the count, using $inlinecount for version 3 and $count otherwise.
 * getNextPageParameter records that total from the first response and keeps a running total of
 * items received. When no next link arrives and fewer items than the total have been seen, it
 * returns its own marker. process turns the marker into $top equal to the page size and $skip
 * equal to the items counted so far. Server next links still take precedence through the parent
 * class. The counters live on the instance, so it follows a single sequence of pages.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.controls.NativeStringUtility;

import java.util.HashMap;

class ODataPagingTopStrategy extends ODataPagingNextLinkStrategy
{
	private static final String TOKEN = "##__ODataPagingTopStrategy__##";
	
	private boolean setIsODataVersion3(boolean value)
	{
		this._isODataVersion3 = value;
		return value;
	}
	private boolean _isODataVersion3;
	private boolean getIsODataVersion3()
	{
		return _isODataVersion3;
	}
	
	private int setCurrentCount(int value)
	{
		this._currentCount = value;
		return value;
	}
	private int _currentCount;
	private int getCurrentCount()
	{
		return _currentCount;
	}
	
	private int setTotalCount(int value)
	{
		this._totalCount = value;
		return value;
	}
	/**
	 * -1 means unknown. A count value that does not convert to an integer also leaves -1, which
	 * turns off $top/$skip paging.
	 */
	private int _totalCount;
	private int getTotalCount()
	{
		return _totalCount;
	}
	
	private boolean getIsTotalCountSupported()
	{
		return getTotalCount() != -1;
	}
	
	public ODataPagingTopStrategy(ODataParameterNameResolver parameterNameResolver, boolean isODataVersion3)
	{
		super(parameterNameResolver);
		setIsODataVersion3(isODataVersion3);
		setCurrentCount(0);
		setTotalCount(-1);
	}
	
	@Override
	public String getNextPageParameter(HashMap response, int count)
	{
		// The total is read only while nothing has been counted yet, which is the first response.
		if ((getCurrentCount() == 0) && response.containsKey(this.getParameterNameResolver().getItemsCount()))
		{
			// read the total number of items only for the first response
			setTotalCount(NativeStringUtility.convertToInt(NativeStringUtility.toString(response.get(this.getParameterNameResolver().getItemsCount())), -1));
		}
		
		setCurrentCount(getCurrentCount() + count);
		
		String ret = super.getNextPageParameter(response, count);
		
		// Example: page size 50 and total 120. After 50 items, 50 < 120, so the marker is returned
		// and the next request uses $skip=50. The one after that uses $skip=100 and receives 20,
		// reaching 120, so null ends paging. An empty page also stops it.
		if ((ret == null) && (this.getIsTotalCountSupported()) && (count > 0) && (getCurrentCount() < getTotalCount()))
			ret = TOKEN;
		
		return ret;
	}
	
	@Override
	public String process(String pathName, HashMap headers, HashMap qParam)
	{
		String ret = super.process(pathName, headers, qParam);
		
		if ((ret == null) && (this.getClient().getPageSize() > 0))
		{
			// The count is requested only on the very first request, with no page parameter and
			// nothing counted yet.
			if ((pathName == null) && (getCurrentCount() == 0))
				if (getIsODataVersion3())
					qParam.put("$inlinecount", "allpages");
		        else
		        	qParam.put("$count", "true");
		else if ((pathName != null) && (NativeStringUtility.startsWith(pathName, TOKEN)))
		{
			qParam.put("$top", this.getClient().getPageSize());
		    qParam.put("$skip", getCurrentCount());
		}
	}
	    
		return ret;
	}
}
