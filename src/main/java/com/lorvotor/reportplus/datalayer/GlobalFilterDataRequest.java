/*
 * Carries the inputs for fetching a data-source-based global filter's values: the filter, a
 * context holding the dashboard's global filters, cache settings, a search term, a selected-only
 * flag, required fields and an expansion path. The JSON constructor rebuilds the context first and
 * then picks the filter out of that context's own list by id. Both constructors fall back to
 * createNotOlderThanSettings(null) for cache settings. The remaining options are plain fields that
 * the setters return as they assign.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks for the values of a data-source-based global filter, in the context of the dashboard's
 * global filters.
 */
public class GlobalFilterDataRequest
{
	private DataSourceBasedGlobalFilter _globalFilter;
	private GlobalFilterContext _context;
	private RequestCacheSettings _cacheSettings;
	private String _searchTerm;
	private boolean _returnSelectedValuesOnly;
	private ArrayList<String> _requiredFields;
	private ArrayList<GlobalFilterValue> _expansionPath;

	public GlobalFilterDataRequest(DataSourceBasedGlobalFilter globalFilter, GlobalFilterContext context)
	{
		this._globalFilter = globalFilter;
		this._context = context;
		// The other inputs keep their defaults here (null lists and search term, false flag) until
		// the setters fill them.
		this._cacheSettings = RequestCacheSettings.createNotOlderThanSettings(null);
	}

	/**
	 * The filter is looked up by "GlobalFilterId" among the global filters of "Context".
	 */
	public GlobalFilterDataRequest(HashMap json)
	{
		// A missing "Context" gives an empty GlobalFilterContext so the lookup below still runs;
		// the null check below covers a context with no filter list.
		this._context = JsonUtility.containsKey(json, "Context") ? new GlobalFilterContext(NativeDataLayerUtility.getJsonObject(json.get("Context"))) : new GlobalFilterContext();
		String globalFilterId = JsonUtility.loadString(json, "GlobalFilterId");
		// The loop has no break, so when several data-source-based filters share the id, the last
		// one wins. When none match, or "GlobalFilterId" is missing, the filter stays null.
		if (this._context.getGlobalFilters() != null)
		{
			for (GlobalFilter filter : this._context.getGlobalFilters())
			{
				// Filters of other kinds and filters with a null id are skipped, whatever their
				// id.
				if (filter instanceof DataSourceBasedGlobalFilter && filter.getId() != null && filter.getId().equals(globalFilterId))
					this._globalFilter = (DataSourceBasedGlobalFilter)filter;
			}
		}
		this._cacheSettings = JsonUtility.containsKey(json, "CacheSettings") ? new RequestCacheSettings(NativeDataLayerUtility.getJsonObject(json.get("CacheSettings"))) : RequestCacheSettings.createNotOlderThanSettings(null);
		this._searchTerm = JsonUtility.loadString(json, "SearchTerm");
		this._returnSelectedValuesOnly = JsonUtility.loadBool(json, "ReturnSelectedValuesOnly");
		// A missing key leaves the field null, while an empty JSON array gives an empty list. Each
		// entry is cast to String, so a non-string entry throws ClassCastException.
		ArrayList requiredFields = NativeDataLayerUtility.getJsonList(json, "RequiredFields");
		if (requiredFields != null)
		{
			this._requiredFields = new ArrayList<String>();
			for (Object field : requiredFields)
				this._requiredFields.add((String)field);
		}
		// Follows the same null-versus-empty rule; each entry becomes a GlobalFilterValue built
		// from its JSON object, and the order is kept.
		ArrayList expansionPath = NativeDataLayerUtility.getJsonList(json, "ExpansionPath");
		if (expansionPath != null)
		{
			this._expansionPath = new ArrayList<GlobalFilterValue>();
			for (Object value : expansionPath)
				this._expansionPath.add(new GlobalFilterValue(NativeDataLayerUtility.getJsonObject(value)));
		}
	}

	public DataSourceBasedGlobalFilter getGlobalFilter() { return this._globalFilter; }

	public GlobalFilterContext getContext() { return this._context; }

	public RequestCacheSettings getCacheSettings() { return this._cacheSettings; }

	public String setSearchTerm(String value) { return this._searchTerm = value; }
	public String getSearchTerm() { return this._searchTerm; }

	public boolean setReturnSelectedValuesOnly(boolean value) { return this._returnSelectedValuesOnly = value; }
	public boolean getReturnSelectedValuesOnly() { return this._returnSelectedValuesOnly; }

	public ArrayList<String> setRequiredFields(ArrayList<String> value) { return this._requiredFields = value; }
	public ArrayList<String> getRequiredFields() { return this._requiredFields; }

	public ArrayList<GlobalFilterValue> setExpansionPath(ArrayList<GlobalFilterValue> value) { return this._expansionPath = value; }
	public ArrayList<GlobalFilterValue> getExpansionPath() { return this._expansionPath; }
}
