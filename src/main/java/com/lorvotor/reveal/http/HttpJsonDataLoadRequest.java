/*
 * Holds the inputs for one HTTP JSON data load: the data source, URL, pagination object, iteration
 * depth and field schema. The constructor sets all five values through private setters, so
 * afterwards the object exposes only getters. HttpJsonDataLoadRequestBuilder collects these values
 * and calls that constructor.
 */
package com.lorvotor.reveal.http;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Field;

import java.util.ArrayList;

public class HttpJsonDataLoadRequest
 {
	private BaseDataSource _dataSource;

	private BaseDataSource setDataSource (BaseDataSource value) 
	{
		_dataSource = value;
		return value;
	}

	public BaseDataSource getDataSource () 
	{
		return _dataSource;
	}
	private String _url;

	private String setUrl (String value) 
	{
		_url = value;
		return value;
	}

	public String getUrl () 
	{
		return _url;
	}
	private Object _pagination;

	private Object setPagination (Object value) 
	{
		_pagination = value;
		return value;
	}

	public Object getPagination () 
	{
		return _pagination;
	}
	private int _iterationDepth;

	private int setIterationDepth (int value) 
	{
		_iterationDepth = value;
		return value;
	}

	public int getIterationDepth () 
	{
		return _iterationDepth;
	}
	/**
	 * getSchema returns this same list reference, so any change a caller makes to the list is seen
	 * by every holder of this request.
	 */
	private ArrayList<Field> _schema;

	private ArrayList<Field> setSchema (ArrayList<Field> value) 
	{
		_schema = value;
		return value;
	}

	public ArrayList<Field> getSchema () 
	{
		return _schema;
	}

	/**
	 * Pagination is taken as a plain Object, so its shape is left to whatever code reads it.
	 */
	public HttpJsonDataLoadRequest (BaseDataSource dataSource, String url, Object pagination, int iterationDepth, ArrayList<Field> schema) 
	{
		setDataSource(dataSource);
		setUrl(url);
		setPagination(pagination);
		setIterationDepth(iterationDepth);
		setSchema(schema);
	}
}
