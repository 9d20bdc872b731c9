/*
 * Adds a data spec and an edit-access flag to the base metadata item. The copy constructors
 * deep-clone the spec through CloneUtils. The JSON constructor picks the concrete DataSpec class
 * from the nested "_type" value, and toJson writes the spec back under "DataSpec". The edit-access
 * flag lives only in memory: neither the copy constructors nor toJson carry it.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.CloneUtils;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class DataSourceItemMetadata extends MetadataItem {

	public DataSourceItemMetadata() {
	}

	/**
	 * Accepts any MetadataItem. The spec is cloned only when the source is also a
	 * DataSourceItemMetadata, so for other sources the spec stays null.
	 */
	public DataSourceItemMetadata(MetadataItem metadata) {
		super(metadata);
		if (metadata instanceof DataSourceItemMetadata) {
			this.setDataSpec((DataSpec)CloneUtils.cloneObject(((DataSourceItemMetadata) metadata).getDataSpec()));
		}
	}

	public DataSourceItemMetadata(DataSourceItemMetadata metadata) {
		super(metadata);
		this.setDataSpec((DataSpec)CloneUtils.cloneObject(metadata.getDataSpec()));
	}

	public DataSourceItemMetadata(HashMap json) {
		super(json);
		// The spec is read only when the "DataSpec" key exists. Otherwise it stays null, and
		// toJson later writes that null back.
		if (JsonUtility.containsKey(json, "DataSpec")) {
			HashMap itemJson = NativeDataLayerUtility.getJsonObject(json.get("DataSpec"));
			String type = (String)itemJson.get("_type");

			// Only three "_type" values are recognised. Any other value leaves the spec null
			// without an error.
			if (type.equals("ResourceDataSpecType")) {
				this.setDataSpec(new ResourceDataSpec(itemJson));
			}
			else if (type.equals("TabularDataSpecType")) {
				this.setDataSpec(new TabularDataSpec(itemJson));
			}
			else if (type.equals("XmlaDataSpecType")) {
				this.setDataSpec(new XmlaDataSpec(itemJson));
			}
		}
	}
	


	public HashMap toJson() {
		HashMap obj = super.toJson();
		// The spec is written after the base fields, so a base entry under the same key would be
		// replaced.
		JsonUtility.saveJsonObject(obj, "DataSpec", this.getDataSpec());
		return obj;
	}

	/**
	 * Goes through the copy constructor, so the clone gets its own deep copy of the spec and does
	 * not share it with this item.
	 */
	public Object clone() {
		return new com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata(this);
	}

	
	private DataSpec _dataSpec;

	public DataSpec setDataSpec(DataSpec value) {
		_dataSpec = value;
		return value;
	}
	public DataSpec getDataSpec() {
		return _dataSpec;
	}

	private boolean _canEditAllowAccess;
	public boolean setCanEditAllowAccess(boolean value) {
		_canEditAllowAccess = value;
		return value;
	}
	public boolean getCanEditAllowAccess() {
		return _canEditAllowAccess;
	}
	
}
