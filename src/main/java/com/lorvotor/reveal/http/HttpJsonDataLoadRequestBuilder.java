/*
 * Collects the values for an HttpJsonDataLoadRequest step by step and creates the request on
 * build. The data source is fixed by the constructor. Each setter stores one value and returns
 * this, so calls can be chained. Any value that is never set stays at its field default: null, or
 * 0 for the iteration depth.
 */
package com.lorvotor.reveal.http;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Field;

import java.util.ArrayList;

public class HttpJsonDataLoadRequestBuilder
 {
	private BaseDataSource dataSource;
	private String url;
	private Object pagination;
	private int iterationDepth;
	private ArrayList<Field> schema;

	public HttpJsonDataLoadRequestBuilder(BaseDataSource dataSource) 
	{
		this.dataSource = dataSource;
	}

	public HttpJsonDataLoadRequestBuilder setUrl(String url) 
	{
		this.url = url;
		return this;
	}

	public HttpJsonDataLoadRequestBuilder setPagination(Object pagination) 
	{
		this.pagination = pagination;
		return this;
	}

	public HttpJsonDataLoadRequestBuilder setIterationDepth(int iterationDepth) 
	{
		this.iterationDepth = iterationDepth;
		return this;
	}

	public HttpJsonDataLoadRequestBuilder setSchema(ArrayList<Field> schema) 
	{
		this.schema = schema;
		return this;
	}

	/**
	 * Each call creates a new request from the builder's current values, so the builder can be
	 * changed and built again.
	 */
	public HttpJsonDataLoadRequest build() 
	{
		HttpJsonDataLoadRequest request = new HttpJsonDataLoadRequest(this.dataSource, this.url, this.pagination, this.iterationDepth, this.schema);
		return request;
	}
}
