/*
 * Provider data request that adds the fields to select and the filters to apply, both set through
 * the constructor, plus a cache key and a summarization spec set afterwards. Its setters are
 * public and store the lists as given, so changes a caller later makes to those lists are seen by
 * the request.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;

import java.util.ArrayList;

public class ProviderDataRequest extends ProviderBaseDataRequest {

	/**
	 * @return the selectedFields
	 */
	public ArrayList<Field> setSelectedFields(ArrayList<Field> selectedFields) {

		_selectedFields = selectedFields;
		return selectedFields;
	}

	public ArrayList<Field> getSelectedFields() {

		return _selectedFields;
	}
	private ArrayList<Field> _selectedFields;
	/**
	 * @return the filters
	 */
	public ArrayList<Field> setFilters(ArrayList<Field> filters) {

		_filters = filters;
		return filters;
	}

	public ArrayList<Field> getFilters() {

		return _filters;
	}
	private ArrayList<Field> _filters;
	/**
	 * @return the cacheKey
	 */
	public String setCacheKey(String cacheKey) {

		_cacheKey = cacheKey;
		return cacheKey;
	}

	public String getCacheKey() {

		return _cacheKey;
	}
	/**
	 * Not set by the constructor; stays null until setCacheKey is called.
	 */
	private String _cacheKey;
	/**
	 * @return the summarization
	 */
	public SummarizationSpec setSummarization(SummarizationSpec summarization) {

		_summarization = summarization;
		return summarization;
	}

	public SummarizationSpec getSummarization() {

		return _summarization;
	}
	/**
	 * Likewise null until setSummarization is called.
	 */
	private SummarizationSpec _summarization;
	
	public ProviderDataRequest(RequestContext requestContext, String widgetId, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, RequestCacheSettings cacheSettings, ArrayList<Field> selectedFields, ArrayList<Field> filters)
	{
		super(requestContext, widgetId, dataSource, dataSourceItem, cacheSettings);
		// Stored after the base constructor has already set context, widget id, data source, item
		// and cache settings.
		this.setSelectedFields(selectedFields);
		this.setFilters(filters);
	}
}
