/*
 * Describes one node of a provider metadata tree. A node holds its identity, display text, item
 * type, icon, group, capability flags, a typed property bag, and optionally the data source and
 * data source item it maps to. An instance is built empty, read from a JSON HashMap, or copied
 * from another item, and toJson writes it back out. The static fromJson picks a subclass from the
 * _type key. Expiration is handled separately by the additional-properties helpers, which the
 * constructors and toJson call so that it gets a default, is copied and round-trips with the other
 * fields. Server-side aggregation rules are read from the attached data source's properties.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.CloneUtils;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSource;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.HashMap;

public class MetadataItem implements IDashboardModelObject
{
	/**
	 * Set to 1440 only by the no-arg constructor. The JSON constructor never runs
	 * initAdditionalProperties, so there the loadInt fallback is the field's initial value of 0.
	 */
	private int _expiration;

	public int setExpiration(int value)
	{
		return _expiration = value;
	}

	public int getExpiration()
	{
		return this._expiration;
	}

	/**
	 * Not written by toJson, not read by the JSON constructor, and not set by the copy
	 * constructor. It is therefore false after a clone or a JSON round trip unless it is set
	 * again.
	 */
	private boolean _allowAccess;

	public boolean setAllowAccess(boolean value)
	{
		return _allowAccess = value;
	}

	public boolean getAllowAccess()
	{
		return this._allowAccess;
	}

	/**
	 * A nullable Boolean, so null can stand apart from an explicit true or false. Like
	 * _allowAccess, it is never copied or serialized.
	 */
	private Boolean _serverSideAggregation;

	public Boolean setServerSideAggregation(Boolean value)
	{
		return _serverSideAggregation = value;
	}

	public Boolean getServerSideAggregation()
	{
		return this._serverSideAggregation;
	}

	/**
	 * Called only from the no-arg constructor. JSON-built and copied items get their expiration
	 * from the helpers below.
	 */
	private void initAdditionalProperties()
	{
		setExpiration(1440);
	}

	/**
	 * Runs last in the copy constructor and reads the source's expiration, so the source must be
	 * non-null.
	 */
	private void copyAdditionalProperties(MetadataItem $$obj)
	{
		MetadataItem $$item = ($$obj); setExpiration($$item.getExpiration());
	}

	private void additionalPropertiesToJson(HashMap $$json)
	{
		JsonUtility.saveInt($$json,"Expiration", getExpiration());
	}

	/**
	 * Passes the current expiration as the fallback for a missing key, so loading keeps whatever
	 * value the field already holds.
	 */
	private void additionalPropertiesFromJson(HashMap $$json)
	{
		setExpiration(JsonUtility.loadInt($$json,"Expiration", getExpiration()));
	}

	/**
	 * Returns true unless the data source's properties hold serverAggregationModeReadOnly set to
	 * true. Traces: with no data source it is true; with the key present and true it is false;
	 * with the key present and false it is true. When a data source is attached, its properties
	 * must be non-null.
	 */
	public boolean getIsServerSideAggregationOptional()
	{
		return this.getDataSource() == null || !this.getDataSource().getProperties().containsKey(ProviderKeys.serverAggregationModeReadOnly) || !this.getDataSource().getProperties().getBoolValue(ProviderKeys.serverAggregationModeReadOnly);
	}

	/**
	 * Defaults to true. It is false only when serverAggregationModeDefaultValue is present and
	 * false, so a missing data source or a missing key both give true.
	 */
	public boolean getServerSideAggregationDefaultValue()
	{
		return this.getDataSource() == null || !this.getDataSource().getProperties().containsKey(ProviderKeys.serverAggregationModeDefaultValue) || this.getDataSource().getProperties().getBoolValue(ProviderKeys.serverAggregationModeDefaultValue);
	}

	private String _id;

	public String setId(String value)
	{
		return _id = value;
	}

	public String getId()
	{
		return this._id;
	}

	private BaseDataSource _dataSource;

	public BaseDataSource setDataSource(BaseDataSource value)
	{
		return _dataSource = value;
	}

	public BaseDataSource getDataSource()
	{
		return this._dataSource;
	}

	private BaseDataSourceItem _dataSourceItem;

	public BaseDataSourceItem setDataSourceItem(BaseDataSourceItem value)
	{
		return _dataSourceItem = value;
	}

	public BaseDataSourceItem getDataSourceItem()
	{
		return this._dataSourceItem;
	}

	/**
	 * Prefers the data source's provider. With no data source attached it falls back to the item's
	 * id, so an item with id X and no data source reports X.
	 */
	public String getProviderType()
	{
		return getDataSource() != null ? getDataSource().getProvider() : getId();
	}

	private String _displayName;

	public String setDisplayName(String value)
	{
		return _displayName = value;
	}

	public String getDisplayName()
	{
		return this._displayName;
	}

	private String _description;

	public String setDescription(String value)
	{
		return _description = value;
	}

	public String getDescription()
	{
		return this._description;
	}

	private String _itemType;

	public String setItemType(String value)
	{
		return _itemType = value;
	}

	public String getItemType()
	{
		return this._itemType;
	}

	private String _iconId;

	public String setIconId(String value)
	{
		return _iconId = value;
	}

	public String getIconId()
	{
		return this._iconId;
	}

	/**
	 * Has no setter. Only the JSON and copy constructors assign it, so it stays null on items
	 * built with the no-arg constructor.
	 */
	private String _imagePath;

	public String getImagePath()
	{
		return this._imagePath;
	}

	/**
	 * Like _imagePath, it is only assignable through the JSON and copy constructors, and otherwise
	 * stays false.
	 */
	private boolean _showIcon;

	public boolean getShowIcon()
	{
		return this._showIcon;
	}

	private String _groupId;

	public String setGroupId(String value)
	{
		return _groupId = value;
	}

	public String getGroupId()
	{
		return this._groupId;
	}

	private boolean _isContainer;

	public boolean setIsContainer(boolean value)
	{
		return _isContainer = value;
	}

	public boolean getIsContainer()
	{
		return this._isContainer;
	}

	private boolean _hasData;

	public boolean setHasData(boolean value)
	{
		return _hasData = value;
	}

	public boolean getHasData()
	{
		return this._hasData;
	}

	private boolean _hasResource;

	public boolean setHasResource(boolean value)
	{
		return _hasResource = value;
	}

	public boolean getHasResource()
	{
		return this._hasResource;
	}

	private boolean _hasPreLoadSupport;

	public boolean setHasPreLoadSupport(boolean value)
	{
		return _hasPreLoadSupport = value;
	}

	public boolean getHasPreLoadSupport()
	{
		return this._hasPreLoadSupport;
	}

	/**
	 * The no-arg constructor creates an empty dictionary. The JSON constructor stores whatever
	 * loadTypedDictionary returns for Properties, and the copy constructor stores the result of
	 * CloneUtils.cloneDictionary.
	 */
	private NativeTypedDictionary _properties;

	public NativeTypedDictionary setProperties(NativeTypedDictionary value)
	{
		return _properties = value;
	}

	public NativeTypedDictionary getProperties()
	{
		return this._properties;
	}



	/**
	 * Leaves id, data source and data source item null, so getProviderType returns null until one
	 * of them is set.
	 */
	public MetadataItem()
	{
		setProperties(new NativeTypedDictionary());
		initAdditionalProperties();

	}

	/**
	 * Reads the same capitalized keys that toJson writes, with expiration loaded right after Id.
	 * _allowAccess and _serverSideAggregation are not read.
	 */
	public MetadataItem(HashMap $$json)
	{
		setId(JsonUtility.loadString($$json,"Id"));
		additionalPropertiesFromJson($$json); 
		setDisplayName(JsonUtility.loadString($$json,"DisplayName")); 
		setDescription(JsonUtility.loadString($$json,"Description")); 
		setItemType(JsonUtility.loadString($$json,"ItemType")); 
		setIconId(JsonUtility.loadString($$json,"IconId")); 
		_imagePath = JsonUtility.loadString($$json,"ImagePath");
		_showIcon = JsonUtility.loadBool($$json,"ShowIcon");
		setGroupId(JsonUtility.loadString($$json,"GroupId")); 
		setIsContainer(JsonUtility.loadBool($$json,"IsContainer")); 
		setHasData(JsonUtility.loadBool($$json,"HasData")); 
		setHasResource(JsonUtility.loadBool($$json,"HasResource")); 
		setHasPreLoadSupport(JsonUtility.loadBool($$json,"HasPreLoadSupport")); 
		setProperties(JsonUtility.loadTypedDictionary($$json,"Properties"));

		// Builds the nested data source according to its own _type. CompositeDataSourceType and
		// DataSourceType are the only handled values, and any other type leaves the data source
		// null.
		if (JsonUtility.containsKey($$json,"DataSource"))

		{

			HashMap $$tmpJson = NativeDataLayerUtility.getJsonObject($$json.get("DataSource"));
			String $$tmpType = (String)$$tmpJson.get("_type");
				if ($$tmpType.equals("CompositeDataSourceType")) {
			setDataSource(new CompositeDataSource($$tmpJson));
;
			}
			else
			if($$tmpType.equals("DataSourceType")) {
			setDataSource(new DataSource($$tmpJson));
;
			}

			}
		// Mirrors the data source branch: CompositeDataSourceItemType and DataSourceItemType are
		// handled, and any other type leaves the item null.
		if (JsonUtility.containsKey($$json,"DataSourceItem"))

		{

			HashMap $$tmpJson = NativeDataLayerUtility.getJsonObject($$json.get("DataSourceItem"));
			String $$tmpType = (String)$$tmpJson.get("_type");
				if ($$tmpType.equals("CompositeDataSourceItemType")) {
			setDataSourceItem(new CompositeDataSourceItem($$tmpJson));
;
			}
			else
			if($$tmpType.equals("DataSourceItemType")) {
			setDataSourceItem(new DataSourceItem($$tmpJson));
;
			}

			}


	}
	/**
	 * Assigns scalar fields directly. It routes the property dictionary, data source and data
	 * source item through CloneUtils instead of reusing the source's references. Expiration is
	 * copied last through copyAdditionalProperties.
	 */
	public MetadataItem(MetadataItem $$other)
	{
		MetadataItem $$item = $$other;
		setId($$item.getId());
		setDisplayName($$item.getDisplayName());
		setDescription($$item.getDescription());
		setItemType($$item.getItemType());
		setIconId($$item.getIconId());
		_imagePath = $$item.getImagePath();
		_showIcon = $$item.getShowIcon();
		setGroupId($$item.getGroupId());
		setIsContainer($$item.getIsContainer());
		setHasData($$item.getHasData());
		setHasResource($$item.getHasResource());
		setHasPreLoadSupport($$item.getHasPreLoadSupport());
		setProperties(CloneUtils.cloneDictionary($$item.getProperties()));
		setDataSource((BaseDataSource)CloneUtils.cloneObject($$item.getDataSource()));
		setDataSourceItem((BaseDataSourceItem)CloneUtils.cloneObject($$item.getDataSourceItem()));
		copyAdditionalProperties($$item);
	}

	/**
	 * Writes _type from the runtime class name so that fromJson can later choose the matching
	 * subclass. The other keys mirror those that the JSON constructor reads.
	 */
	@Override
	public HashMap toJson()
	{
		HashMap $$json = new HashMap();

		JsonUtility.saveObject($$json, "_type", JsonUtility.getClassTypeName(this));

		JsonUtility.saveObject($$json,"Id", getId()); 		additionalPropertiesToJson($$json); 
		JsonUtility.saveObject($$json,"Description", getDescription()); 
		JsonUtility.saveObject($$json,"DisplayName", getDisplayName()); 
		JsonUtility.saveObject($$json,"ItemType", getItemType()); 
		JsonUtility.saveObject($$json,"IconId", getIconId()); 
		JsonUtility.saveObject($$json,"ImagePath", getImagePath());
		JsonUtility.saveBool($$json,"ShowIcon", getShowIcon());
		JsonUtility.saveObject($$json,"GroupId", getGroupId()); 
		JsonUtility.saveBool($$json,"IsContainer", getIsContainer()); 
		JsonUtility.saveBool($$json,"HasData", getHasData()); 
		JsonUtility.saveBool($$json,"HasResource", getHasResource()); 
		JsonUtility.saveBool($$json,"HasPreLoadSupport", getHasPreLoadSupport()); 
		JsonUtility.saveContainer($$json,"Properties", getProperties()); 
		JsonUtility.saveJsonObject($$json, "DataSource", getDataSource());
		JsonUtility.saveJsonObject($$json, "DataSourceItem", getDataSourceItem());

		return $$json;
	}

	/**
	 * Builds through the copy constructor, so a subclass that does not override clone gets back a
	 * plain MetadataItem.
	 */
	@Override
	public Object clone()
	{
		return new MetadataItem(this);
	}

	/**
	 * Dispatches on _type. Four known type names select their subclasses, and any other value,
	 * including a missing one, yields a plain MetadataItem. Example: _type
	 * DataSourceItemMetadataType produces a DataSourceItemMetadata.
	 */
	public static MetadataItem fromJson(HashMap $$json)
	{
		String $$tmpType = JsonUtility.loadString($$json,"_type");
		if ("DataSourceItemMetadataType".equals($$tmpType))
		{
			return new DataSourceItemMetadata($$json);
		}
		if ("ResourceItemMetadataType".equals($$tmpType))
		{
			return new ResourceItemMetadata($$json);
		}
		if ("ProviderMetadataType".equals($$tmpType))
		{
			return new ProviderMetadata($$json);
		}
        if ("DataSourceItemMetadataRootType".equals($$tmpType))
        {
            return new DataSourceItemMetadataRoot($$json);
        }
		return new MetadataItem($$json);
	}
}
