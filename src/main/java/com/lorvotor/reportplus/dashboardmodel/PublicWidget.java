/*
 * Pairs a data source with a widget. Both are copied through CloneUtils.cloneObject, each is
 * loaded from JSON only when its key is present, and both are written with saveJsonObject. The
 * static fromJson just calls the JSON constructor.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class PublicWidget implements IDashboardModelObject {
	private BaseDataSource _dataSource;
	public BaseDataSource setDataSource(BaseDataSource value) { _dataSource = value; return value; }
	public BaseDataSource getDataSource() { return _dataSource; }
	private Widget _widget;
	public Widget setWidget(Widget value) { _widget = value; return value; }
	public Widget getWidget() { return _widget; }
	public PublicWidget() {
	}
	public PublicWidget(PublicWidget source) {
		this();
		// cloneObject returns Object, so each result is cast back to its field type.
		setDataSource((BaseDataSource)CloneUtils.cloneObject(source.getDataSource()));
		setWidget((Widget)CloneUtils.cloneObject(source.getWidget()));
	}
	public PublicWidget(HashMap json) {
		this();
		// DataSource is built through BaseDataSource.fromJson, which chooses the concrete class,
		// whereas Widget is constructed directly. A missing key leaves that field null.
		if (JsonUtility.containsKey(json, "DataSource")) setDataSource(BaseDataSource.fromJson(NativeDataLayerUtility.getJsonObject(json.get("DataSource"))));
		if (JsonUtility.containsKey(json, "Widget")) setWidget(new Widget(NativeDataLayerUtility.getJsonObject(json.get("Widget"))));
	}
	public Object clone() { return new PublicWidget(this); }
	public HashMap toJson() {
		HashMap json = new HashMap();
		JsonUtility.saveJsonObject(json, "DataSource", getDataSource());
		JsonUtility.saveJsonObject(json, "Widget", getWidget());
		return json;
	}
	static public PublicWidget fromJson(HashMap json) {
		return new PublicWidget(json);
	}
}
