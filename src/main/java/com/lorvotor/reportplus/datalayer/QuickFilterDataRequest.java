/*
 * Carries a widget data request narrowed to one quick filter, plus an optional search term and
 * value to expand. The filter is given either as a QuickFilter or as an XmlaDimensionElement. Each
 * filter constructor sets only one of the two filter fields and leaves the other null. A request
 * is built directly from a widget and a filter, rebuilt from a JSON map, or cloned onto another
 * widget through copyWithWidget. toJson writes it back out on top of the base request's fields.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;

import java.util.HashMap;

/** @hide */
public class QuickFilterDataRequest extends WidgetDataRequest
{
	private QuickFilter _quickFilter;
	public QuickFilter setQuickFilter(QuickFilter value) {
		_quickFilter = value;
		return value;
	}
	public QuickFilter getQuickFilter(){
		return _quickFilter;
	}

	private String _searchTerm;
	public String setSearchTerm(String value) {
		_searchTerm = value;
		return value;
	}
	public String getSearchTerm(){
		return _searchTerm;
	}

	private XmlaDimensionElement _xmlaQuickFilter;
	/**
	 * Private, so the xmla filter can change only inside constructors, unlike the public quick
	 * filter setter.
	 */
	private XmlaDimensionElement setXmlaQuickFilter(XmlaDimensionElement value) {
		_xmlaQuickFilter = value;
		return value;
	}
	public XmlaDimensionElement getXmlaQuickFilter(){
		return _xmlaQuickFilter;
	}

	private String _valueToExpand;

	public String setValueToExpand(String value) {
		_valueToExpand = value;
		return value;
	}
	public String getValueToExpand(){
		return _valueToExpand;
	}

	public QuickFilterDataRequest(Widget widget, QuickFilter quickFilter, WidgetContext context) {
		super(widget, context);
		setQuickFilter(quickFilter);
	}

	public QuickFilterDataRequest(Widget widget, XmlaDimensionElement xmlaQuickFilter, WidgetContext context) {
		super(widget, context);
		setXmlaQuickFilter(xmlaQuickFilter);
	}

	public QuickFilterDataRequest(HashMap json) {
		super(json);
		// Sources are tried in order: an embedded QuickFilter map, then an embedded
		// XmlaQuickFilter map, then a filter name looked up on the widget that the base
		// constructor restored. Only the first key present is used.
		if (JsonUtility.containsKey(json, "QuickFilter")) {
			setQuickFilter(new QuickFilter(NativeDataLayerUtility.getJsonObject(json.get("QuickFilter"))));
		} else if (JsonUtility.containsKey(json, "XmlaQuickFilter")) {
			setXmlaQuickFilter(XmlaDimensionElement.fromJson(NativeDataLayerUtility.getJsonObject(json.get("XmlaQuickFilter"))));
		} else if (JsonUtility.containsKey(json, "QuickFilterName") && getWidget() != null) {
			String filterName = JsonUtility.loadString(json, "QuickFilterName");
			setQuickFilter(this.getWidget().getQuickFilter(filterName));

			// A name that matches no regular quick filter falls back to the widget's xmla filters,
			// so one name can resolve to either kind.
			if (this.getQuickFilter() == null) {
				setXmlaQuickFilter(getWidget().getXmlaQuickFilter(filterName));
			}
		}

		// These two are read whether or not any filter was found.
		setSearchTerm(JsonUtility.loadString(json, "SearchTerm"));
		setValueToExpand(JsonUtility.loadString(json, "ValueToExpand"));
	}

	// used by copyWithWidget
	private QuickFilterDataRequest(Widget widget, WidgetContext context, RequestCacheSettings cacheSettings, QuickFilter quickFilter, XmlaDimensionElement xmlaQuickFilter) {
		super(widget, context, cacheSettings);
		setQuickFilter(quickFilter);
		setXmlaQuickFilter(xmlaQuickFilter);
	}

	@Override
	public HashMap toJson() {
		HashMap result = super.toJson();
		// Both filter keys are written. If both come back, the JSON constructor restores only
		// QuickFilter, because it checks that key first.
		JsonUtility.saveObject(result, "QuickFilter", getQuickFilter());
		JsonUtility.saveObject(result, "XmlaQuickFilter", getXmlaQuickFilter());
		JsonUtility.saveObject(result, "SearchTerm", getSearchTerm());
		JsonUtility.saveObject(result, "ValueToExpand", getValueToExpand());

		return result;
	}

	@Override
	protected WidgetDataRequest copyWithWidget(Widget widget, WidgetContext context) {
		// The clone points at the same filter objects rather than copies. It also takes the cache
		// settings, in-memory aggregation, row and cell limits, search term and value to expand,
		// so only the widget and context change.
		QuickFilterDataRequest clone = new QuickFilterDataRequest(widget, context, getCacheSettings(), getQuickFilter(), getXmlaQuickFilter());
		clone.setAggregateInMemory(getAggregateInMemory());
		clone.setMaxRows(getMaxRows());
		clone.setMaxCells(getMaxCells());
		clone.setSearchTerm(getSearchTerm());
		clone.setValueToExpand(getValueToExpand());
		return clone;
	}
}
