/*
 * Edits a quick filter for a visualization or a data field and writes the result back into the
 * widget's data spec. getFilter creates an all-values default filter of the field's data type when
 * the snapshot has none. After the base class updates, updateFilter copies the filter into the
 * snapshot, then for XMLA specs converts it onto the matching dimension element, and otherwise
 * sets it on the matching spec field and the snapshot's field; the column spec, if present, also
 * receives it. Every method casts snapshot to QuickFilterSnapshot, so the settings passed in must
 * be one.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaStringFilterRule;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;

public class VisualizationFilterSettingsViewController extends FilterWithRuleSettingsEditorViewController
{
	/**
	 * Chooses between the data-filter and visualization-filter title.
	 */
	boolean _isFieldFilter = false;
	public VisualizationFilterSettingsViewController(FilterInfoSnapshot settings,
			DoubleObjectBlock loadDataBlock, DoubleObjectBlock returnDataBlock,
			ExecutionBlock removeFilterBlock, boolean isFieldFilter, boolean isNewFilter, boolean onlyRulesAllowed,
			boolean isSsasDimension) {
		super(settings, loadDataBlock, returnDataBlock, null, removeFilterBlock, isNewFilter, onlyRulesAllowed, isSsasDimension);
		_isFieldFilter = isFieldFilter;
	}
	
	@Override
	protected String getFilterTitle() {
		return NativeEMLocalizeUtil.localize(_isFieldFilter ? EMLocalizationKeys.dataFilter : EMLocalizationKeys.visualizationFilter);
	}
	
	@Override
	protected DashboardDataType getFilterFieldType() {
		// Falls back from the filter field to the column spec to the field wrapper, defaulting to
		// NUMBER when none is set.
		QuickFilterSnapshot qfs = (QuickFilterSnapshot)snapshot;
		DashboardDataType dataType = DashboardDataType.NUMBER;
		
		if (qfs.filterField != null)
			dataType = qfs.filterField.getFieldType();
		else if (snapshot.colSpec != null)
			dataType = snapshot.colSpec.getType();
		else if (snapshot.fieldWrapper != null)
			dataType = snapshot.fieldWrapper.getType();
		return dataType;
	}
	
	/**
	 * Same lookup without the field wrapper step and defaulting to STRING1, so icon, color and
	 * default filter can differ from getFilterFieldType when only a field wrapper is set.
	 */
	private DashboardDataType getDataType(QuickFilterSnapshot qfs)
	{
		DashboardDataType dataType = DashboardDataType.STRING1;
		if (qfs.filterField != null)
			dataType = qfs.filterField.getFieldType();
		else if (qfs.colSpec != null)
			dataType = qfs.colSpec.getType();
		return dataType;
	}
	
	@Override
	protected PathIcon getFilterTypeIcon() {
		QuickFilterSnapshot qfs = (QuickFilterSnapshot)snapshot;
		return FiltersUtility.utility().getIconForDataType(getDataType(qfs));
	}
	
	@Override
	protected int getFilterTypeColor() {
		QuickFilterSnapshot qfs = (QuickFilterSnapshot)snapshot;
		return FiltersUtility.utility().getIconColorForDataType(getDataType(qfs));
	}
	
	@Override
	protected Filter getFilter() {
		// A created default is stored back into the snapshot so later calls return that same
		// object.
		Filter f = (Filter)snapshot.getFilter();
		if (f == null) {
			QuickFilterSnapshot qfs = (QuickFilterSnapshot)snapshot;
			f = DashboardModelUtils.createDefaultFilterForType(getDataType(qfs));
			f.setFilterType(DashboardFilterEnumType.ALL_VALUES);
			qfs.setFilter(f);
		}
		return f;
	}
	
	@Override
	protected void updateFilter() {
		super.updateFilter();
		
		Filter qfs = (Filter)snapshot.getFilter();
		QuickFilterSnapshot qfsf = (QuickFilterSnapshot)snapshot;
		qfsf.filter = qfs;
		
		// The dimension element is looked up by filterName; when none matches, nothing is written.
		// Each update replaces the element's XMLA filter with a fresh default before setting the
		// converted filter.
		if (qfsf.widget.getDataSpec().getIsXmla()) 
		{
			XmlaDimensionElement df = FiltersUtility.utility().getXmlaDataFilterFromSpec(qfsf.widget.getDataSpec(), qfsf.filterName);
			if (df != null)
			{
				df.setXmlaFilter(DashboardModelUtils.createDefaultXmlaFilter(df));
				df.getXmlaFilter().setFilter(convertToXmlaFilter(qfs));
			}
		}
		else {
			// Relies on filterField being set and on the spec holding a field of that name.
			FiltersUtility.utility().getFieldForNameFromSpec(qfsf.widget.getDataSpec(), qfsf.filterField.getFieldName()).setFilter(qfs);
			qfsf.filterField.setFilter(qfs);
		}	
		
		if (snapshot.colSpec != null)
		{
			snapshot.colSpec.setFilter(qfs);
		}	
	}
	
	/**
	 * String filters become XMLA regular filters keeping type and selected values, plus a string
	 * rule only for FILTER_BY_RULE; date-time filters become XMLA date filters that always carry
	 * rule type and custom range; any other filter is returned unchanged.
	 */
	private static Filter convertToXmlaFilter(Filter f) {
		if (f instanceof StringFilter)
		{
			StringFilter stringFilter = (StringFilter)f;
			
			XmlaRegularFilter xf = new XmlaRegularFilter();
			xf.setFilterType(f.getFilterType());
			xf.setSelectedValues(f.getSelectedValues());
			
			if (xf.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE) {
				XmlaStringFilterRule sr = new XmlaStringFilterRule();
				sr.setRuleType(stringFilter.getRuleType());
				sr.setValue(stringFilter.getValue());
				xf.setFilterRule(sr);
			}
			
			return xf;
		}
		else if (f instanceof DateTimeFilter)
		{
			DateTimeFilter dataFilter = (DateTimeFilter)f;
			
			XmlaDateFilter dt = new XmlaDateFilter();
			dt.setFilterType(f.getFilterType());
			dt.setSelectedValues(f.getSelectedValues());
			
			dt.setRuleType(dataFilter.getRuleType());
			dt.setCustomDateRange(dataFilter.getCustomDateRange());
			
			return dt;
		}
		else {
			return f;
		}
	}
	
}
