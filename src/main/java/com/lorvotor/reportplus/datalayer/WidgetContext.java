/*
 * Extends the dashboard context with a map of quick filters keyed by name. The constructor reads
 * the map from the JSON key "QuickFiltersContext" and toJson writes it to the same key, so filters
 * survive a round trip. shallowCopy builds a new context that shares this one's maps and lists
 * instead of duplicating them.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.Filter;

import java.util.ArrayList;
import java.util.HashMap;

public class WidgetContext extends DashboardContext
{
	// The dashboard Quick Filters context
	private HashMap _quickFiltersContext;
	public HashMap setQuickFiltersContext(HashMap value) { _quickFiltersContext = value; return value; }
	public HashMap getQuickFiltersContext() { return _quickFiltersContext; }

	public WidgetContext()
	{
		// Starts with an empty map, so the getter is non-null unless a caller later sets null.
		setQuickFiltersContext(new HashMap<String, Filter>());
	}
	public WidgetContext(HashMap settings)
	{
		super(settings);

		setQuickFiltersContext(new HashMap<String, Filter>());
		
		if (JsonUtility.containsKey(settings, "QuickFiltersContext"))
		{
			HashMap contextSettings = NativeDataLayerUtility.getJsonObject(settings.get("QuickFiltersContext"));
			ArrayList<String> keys= NativeDataLayerUtility.getJsonKeysList(contextSettings);

			for (String key : keys)
			{
				HashMap filterSettings = NativeDataLayerUtility.getJsonObject(contextSettings.get(key));
				// Entries whose settings come back null, or whose parsed filter is null, are left
				// out of the map.
				Filter filter = filterSettings == null ? null : Filter.fromJson(filterSettings);
				if (filter != null)
				{
					getQuickFiltersContext().put(key, filter);
				}
			}
		}
	}
	@Override public HashMap toJson()
	{
		HashMap value = super.toJson();

		// This guards against a null map set through the public setter. Each value is cast to
		// Filter, so a value of another type put into the raw map throws ClassCastException here.
		if (getQuickFiltersContext() != null)
		{
			HashMap quickFiltersContext = new HashMap<String, Object>();
			ArrayList<String> quickFilterNames = NativeDataLayerUtility.getKeysList(getQuickFiltersContext());
			for (int i = 0, _len_i = quickFilterNames.size(); i < _len_i; i++)
			{
				String filterName = quickFilterNames.get(i);
				JsonUtility.saveObject(quickFiltersContext, filterName, ((Filter) getQuickFiltersContext().get(filterName)).toJson());
			}

			JsonUtility.saveObject(value, "QuickFiltersContext", quickFiltersContext);
		}
		return value;
	}
	public WidgetContext shallowCopy()
	{
		// Builds the copy with the no-argument constructor, then replaces its empty quick filter
		// map with this context's map. A filter added on either context therefore shows up on
		// both.
		WidgetContext copy = new WidgetContext();
		copy.setDataSources(this.getDataSources());
		copy.setDateGlobalFilter(this.getDateGlobalFilter());
		copy.setExecutionInfo(this.getExecutionInfo());
		copy.setGlobalFiltersContext(this.getGlobalFiltersContext());
		copy.setGlobalVariablesContext(this.getGlobalVariablesContext());
		copy.setProgressMonitor(this.getProgressMonitor());
		copy.setQuickFiltersContext(this.getQuickFiltersContext());
		copy.setUserContext(this.getUserContext());
		return copy;
	}
}
