/*
 * Base for the items inside a data source: identifying strings, the owning data source id, two
 * capability flags, three typed dictionaries and an optional nested resource item. Items are built
 * from defaults, copied (with the dictionaries and the resource item passed through CloneUtils),
 * or read from a JSON map. fromJson picks the composite or the plain item by _type. The default
 * expiration lives in the settings dictionary under the same key and rules as in BaseDataSource,
 * through its static helpers.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.HashMap;

public abstract class BaseDataSourceItem implements IJSONSerializable
{	
	private String _id;

	public String setId(String value)
	{
		return _id = value;
	}
	public String getId()
	{
		return _id;
	}

	private String _title;

	public String setTitle(String value)
	{
		return _title = value;
	}
	public String getTitle()
	{
		return _title;
	}

	private String _description;

	public String setDescription(String value)
	{
		return _description = value;
	}
	public String getDescription()
	{
		return _description;
	}

	private String _subtitle;

	public String setSubtitle(String value)
	{
		return _subtitle = value;
	}
	public String getSubtitle()
	{
		return _subtitle;
	}

	private String _dataSourceId;

	public String setDataSourceId(String value)
	{
		return _dataSourceId = value;
	}
	public String getDataSourceId()
	{
		return _dataSourceId;
	}

	private boolean _hasTabularData;

	public boolean setHasTabularData(boolean value)
	{
		return _hasTabularData = value;
	}
	public boolean getHasTabularData()
	{
		return _hasTabularData;
	}

	private boolean _hasAsset;

	public boolean setHasAsset(boolean value)
	{
		return _hasAsset = value;
	}
	public boolean getHasAsset()
	{
		return _hasAsset;
	}

	private NativeTypedDictionary _properties;

	public NativeTypedDictionary setProperties(NativeTypedDictionary value)
	{
		return _properties = value;
	}
	public NativeTypedDictionary getProperties()
	{
		return _properties;
	}

	private NativeTypedDictionary _settings;

	public NativeTypedDictionary setSettings(NativeTypedDictionary value)
	{
		return _settings = value;
	}
	public NativeTypedDictionary getSettings()
	{
		return _settings;
	}

	private NativeTypedDictionary _parameters;

	public NativeTypedDictionary setParameters(NativeTypedDictionary value)
	{
		return _parameters = value;
	}
	public NativeTypedDictionary getParameters()
	{
		return _parameters;
	}

	/**
	 * Items can nest, since the resource item is itself a BaseDataSourceItem; it is parsed through
	 * the same fromJson and cloned through CloneUtils.
	 */
	private BaseDataSourceItem _resourceItem;

	public BaseDataSourceItem setResourceItem(BaseDataSourceItem value)
	{
		return _resourceItem = value;
	}
	public BaseDataSourceItem getResourceItem()
	{
		return _resourceItem;
	}
	
	protected BaseDataSourceItem() {
		// Properties and parameters start empty, but settings stays null until a setter or
		// setDefaultExpiration fills it.
		this.setProperties(new NativeTypedDictionary());
		this.setParameters(new NativeTypedDictionary());
	}
	
	protected BaseDataSourceItem(BaseDataSourceItem otherValue) {
		this.setId(otherValue.getId());
		this.setTitle(otherValue.getTitle());
		this.setDescription(otherValue.getDescription());
		this.setSubtitle(otherValue.getSubtitle());
		this.setDataSourceId(otherValue.getDataSourceId());
		this.setHasTabularData(otherValue.getHasTabularData());
		this.setHasAsset(otherValue.getHasAsset());
		this.setProperties(CloneUtils.cloneDictionary(otherValue.getProperties()));
		this.setSettings(CloneUtils.cloneDictionary(otherValue.getSettings()));
		this.setParameters(CloneUtils.cloneDictionary(otherValue.getParameters()));
    	this.setResourceItem((BaseDataSourceItem) CloneUtils.cloneObject(otherValue.getResourceItem()));
	}

	protected BaseDataSourceItem(HashMap jobject) {
		this.setId(JsonUtility.loadString(jobject, "Id"));
		this.setTitle(JsonUtility.loadString(jobject, "Title"));
		this.setDescription(JsonUtility.loadString(jobject, "Description"));
		this.setSubtitle(JsonUtility.loadString(jobject, "Subtitle"));
		this.setDataSourceId(JsonUtility.loadString(jobject, "DataSourceId"));
		this.setHasTabularData(JsonUtility.loadBool(jobject, "HasTabularData"));
		this.setHasAsset(JsonUtility.loadBool(jobject, "HasAsset"));
		this.setProperties(JsonUtility.loadTypedDictionary(jobject, "Properties"));
		this.setSettings(JsonUtility.loadTypedDictionary(jobject, "Settings"));
		this.setParameters(JsonUtility.loadTypedDictionary(jobject, "Parameters"));
		
		// ResourceItem is optional; when present, its map must carry a _type, and a tag fromJson
		// does not recognise leaves the resource item null.
		if (JsonUtility.containsKey(jobject, "ResourceItem")) {
			this.setResourceItem(BaseDataSourceItem.fromJson(NativeDataLayerUtility.getJsonObject(jobject.get("ResourceItem"))));
		}
	}

	public static BaseDataSourceItem fromJson(HashMap jobject) 
	{
		// A missing _type makes equals throw NullPointerException; any tag other than the two
		// listed returns null, which callers must check.
		String jobjectType = (String)jobject.get("_type");
		
		if (jobjectType.equals("CompositeDataSourceItemType")) {
			return new CompositeDataSourceItem(jobject);
		} else if (jobjectType.equals("DataSourceItemType")) {
			return new DataSourceItem(jobject);
		}
		
		return null;
	}
	
	public abstract HashMap toJson();
	
	public Number setDefaultExpiration(Number value) {
		// Goes through the shared static helper: a null value removes the key, and when settings
		// was null and the value is null, settings stays null.
		setSettings(BaseDataSource.setDefaultExpiration(getSettings(), value));
		return value;
	}
	
	public Number getDefaultExpiration() {
		// Reads null when settings is null, when the key is absent, or when the stored rate is
		// negative.
		return BaseDataSource.getDefaultExpiration(getSettings());
	}
}
