/*
 * Provider request about a single field: its name and data type, an optional search term, filters
 * and whether results should be sorted. All of these are fixed by the constructor through private
 * setters; only the list of additional selected field names has a public setter and is otherwise
 * left null.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;

import java.util.ArrayList;

public class ProviderFieldDataRequest extends ProviderBaseDataRequest {

	/**
	 * @return the filters
	 */
	private ArrayList<Field> setFilters(ArrayList<Field> filters) {

		_filters = filters;
		return filters;
	}

	public ArrayList<Field> getFilters() {

		return _filters;
	}

	/**
	 * Stored as passed, not copied, so the caller's list is shared with the request.
	 */
	private ArrayList<Field> _filters;

	/**
	 * @return the fieldName
	 */
	private String setFieldName(String fieldName) {

		_fieldName = fieldName;
		return fieldName;
	}

	public String getFieldName() {

		return _fieldName;
	}

	private String _fieldName;

	/**
	 * @return the fieldType
	 */
	private DashboardDataType setFieldType(DashboardDataType fieldType) {

		_fieldType = fieldType;
		return fieldType;
	}

	public DashboardDataType getFieldType() {

		return _fieldType;
	}

	private DashboardDataType _fieldType;

	/**
	 * @return the searchTerm
	 */
	private String setSearchTerm(String searchTerm) {

		_searchTerm = searchTerm;
		return searchTerm;
	}

	public String getSearchTerm() {

		return _searchTerm;
	}

	private String _searchTerm;

	/**
	 * @return the additionalSelectedFields
	 */
	public ArrayList<String> setAdditionalSelectedFields(
			ArrayList<String> additionalSelectedFields) {

		_additionalSelectedFields = additionalSelectedFields;
		return additionalSelectedFields;
	}

	public ArrayList<String> getAdditionalSelectedFields() {

		return _additionalSelectedFields;
	}

	/**
	 * Holds names rather than Field objects, and is the only value the constructor leaves unset.
	 */
	private ArrayList<String> _additionalSelectedFields;

	/**
	 * @return the sort
	 */
	private boolean setSort(boolean sort) {

		_sort = sort;
		return sort;
	}

	public boolean getSort() {

		return _sort;
	}

	/**
	 * A primitive boolean, so it always holds a value; the constructor sets it from its last
	 * argument.
	 */
	private boolean _sort;

	public ProviderFieldDataRequest(RequestContext requestContext,
			String widgetId, BaseDataSource dataSource,
			BaseDataSourceItem dataSourceItem, RequestCacheSettings cacheSettings,
			ArrayList<Field> filters, String fieldName,
			DashboardDataType fieldType, String searchTerm, boolean sort)
	{
		// The base constructor runs first, then name, type, search term, filters and sort are
		// stored; each setter touches only its own field, so their order doesn't matter.
		super(requestContext, widgetId, dataSource, dataSourceItem, cacheSettings);
		this.setFieldName(fieldName);
		this.setFieldType(fieldType);
		this.setSearchTerm(searchTerm);
		this.setFilters(filters);
		this.setSort(sort);
	}

}
