/*
 * A data spec that adds no fields; it differs from the base only in its capability answers. It is
 * not tabular and not XMLA, supports data filters, and supports neither date nor numeric
 * aggregation. toJson writes the type tag plus the inherited data source item, expiration and
 * bindings.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class ResourceDataSpec extends DataSpec implements IDashboardModelObject {
	public ResourceDataSpec() {
		super();
	}
	public ResourceDataSpec(ResourceDataSpec source) {
		super(source);
	}
	public ResourceDataSpec(HashMap json) {
		super(json);
	}
	public Object clone() { return new ResourceDataSpec(this); }
	public HashMap toJson() {
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveJsonObject(json, "DataSourceItem", getDataSourceItem());
		JsonUtility.saveInt(json, "Expiration", getExpiration());
		JsonUtility.saveJsonObject(json, "Bindings", getBindings());
		return json;
	}
	public boolean getIsTabular() {
		return false;
	}
	public boolean getIsXmla() {
		return false;
	}
	public boolean getSupportsDataFilters() {
		return true;
	}
	public boolean getSupportsDateAggregation() {
		return false;
	}
	public boolean getSupportsNumericAggregation() {
		return false;
	}
}
