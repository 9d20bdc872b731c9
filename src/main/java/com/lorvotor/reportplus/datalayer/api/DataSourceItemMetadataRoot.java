/*
 * Root entry of a data source metadata tree, adding an IsSingleItemProvider flag to the data spec
 * item. The flag is read from JSON only when its key is present and is false otherwise. toJson
 * writes it after the base and spec fields.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class DataSourceItemMetadataRoot extends DataSourceItemMetadata {

	public DataSourceItemMetadataRoot() {
	}

	/**
	 * The flag is copied only when the source is itself a root; any other item leaves it false.
	 */
	public DataSourceItemMetadataRoot(MetadataItem metadata) {
		super(metadata);
		if (metadata instanceof DataSourceItemMetadataRoot) {
			this.setIsSingleItemProvider(((DataSourceItemMetadataRoot) metadata).getIsSingleItemProvider());
		}
	}

	public DataSourceItemMetadataRoot(HashMap json) {
		super(json);

		if (JsonUtility.containsKey(json, "IsSingleItemProvider")) {
			this.setIsSingleItemProvider(JsonUtility.loadBool(json, "IsSingleItemProvider"));
		}
	}
	


	public HashMap toJson() {
		HashMap obj = super.toJson();
		JsonUtility.saveJsonObject(obj, "IsSingleItemProvider", this.getIsSingleItemProvider());
		return obj;
	}

	/**
	 * No root-typed copy constructor exists, so this call resolves to the MetadataItem
	 * constructor, whose instanceof branch copies the flag.
	 */
	public Object clone() {
		return new com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadataRoot(this);
	}

	
	private boolean _isSingleItemProvider;

	public boolean setIsSingleItemProvider(boolean value) {
		_isSingleItemProvider = value;
		return value;
	}
	public boolean getIsSingleItemProvider() {
		return _isSingleItemProvider;
	}

}
