/*
 * Base for data sources: an id, provider, description, subtitle, and two typed dictionaries called
 * properties and settings. Subclasses are built from defaults, by copying (with both dictionaries
 * passed through CloneUtils), or from a JSON map. fromJson picks the composite or the plain data
 * source from the _type tag. The settings also hold the default refresh rate, handled by static
 * helpers that BaseDataSourceItem reuses, and the template flag.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.HashMap;

public abstract class BaseDataSource implements IJSONSerializable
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

	private String _provider;

	public String setProvider(String value)
	{
		return _provider = value;
	}
	public String getProvider()
	{
		return _provider;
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
	
	protected BaseDataSource() {
		// Only properties gets an empty dictionary; settings stays null, which the expiration and
		// template accessors handle.
		this.setProperties(new NativeTypedDictionary());
	}
	
	protected BaseDataSource(BaseDataSource otherValue) {
		this.setId(otherValue.getId());
		this.setProvider(otherValue.getProvider());
		this.setDescription(otherValue.getDescription());
		this.setSubtitle(otherValue.getSubtitle());
		this.setProperties(CloneUtils.cloneDictionary(otherValue.getProperties()));
		this.setSettings(CloneUtils.cloneDictionary(otherValue.getSettings()));
	}

	protected BaseDataSource(HashMap jobject) {
		this.setId(JsonUtility.loadString(jobject, "Id"));
		this.setProvider(JsonUtility.loadString(jobject, "Provider"));
		this.setDescription(JsonUtility.loadString(jobject, "Description"));
		this.setSubtitle(JsonUtility.loadString(jobject, "Subtitle"));
		this.setProperties(JsonUtility.loadTypedDictionary(jobject, "Properties"));
		this.setSettings(JsonUtility.loadTypedDictionary(jobject, "Settings"));
	}

	public static BaseDataSource fromJson(HashMap jobject) 
	{
		// _type must be present or equals throws NullPointerException; any other tag returns null.
		String jobjectType = (String)jobject.get("_type");
		
		if (jobjectType.equals("CompositeDataSourceType")) {
			return new CompositeDataSource(jobject);
		} else if (jobjectType.equals("DataSourceType")) {
			return new DataSource(jobject);
		}
		
		return null;
	}
	
	public abstract HashMap toJson();
	
	public String getAccountId() {
		// The stored object is cast to String, so a non-string entry throws ClassCastException.
		return (String)getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
	}

	
	public Number setDefaultExpiration(Number value) {
		// Settings is reassigned because the static helper may create a new dictionary or return
		// null.
		setSettings(setDefaultExpiration(getSettings(), value));
		return value;
	}
	
	public Number getDefaultExpiration() {
		return getDefaultExpiration(getSettings());
	}

	/**
	 * A template data source stands for one that the user picks when the template is used. The
	 * flag is kept in the settings.
	 */
	public boolean getIsTemplate() {
		return getSettings() != null && getSettings().getBoolValue("IsTemplate", false);
	}

	/**
	 * The settings dictionary is created on first use, so the flag always has a place to be
	 * stored.
	 */
	public boolean setIsTemplate(boolean value) {
		if (getSettings() == null)
			setSettings(new NativeTypedDictionary());
		getSettings().setBoolValue("IsTemplate", value);
		return value;
	}
	
	/**
	 * A missing key, null settings or a negative stored rate all read as null; for example, a
	 * stored 30 returns 30 and a stored -1 returns null.
	 */
	public static Number getDefaultExpiration(NativeTypedDictionary settings) {
		if (settings != null && settings.containsKey(ProviderKeys.defaultDataSourceRefreshRate)) {
			int x = settings.getIntValue(ProviderKeys.defaultDataSourceRefreshRate);
			if (x < 0) {
				return null;
			} else {
				return NativeDataLayerUtility.wrapInt(x);
			}
		}
		return null;
	}
	
	public static NativeTypedDictionary setDefaultExpiration(NativeTypedDictionary settings, Number value) {
		// With no settings and no value there is nothing to store, so null is returned without
		// allocating; with a value, a fresh dictionary is created.
		if (settings == null) {
			if (NativeDataLayerUtility.isNullInt(value)) {
				return null;
			} else {
				settings = new NativeTypedDictionary();
			}
		}
		
		// A null value removes the key rather than storing a marker, so getDefaultExpiration then
		// reads null.
		if (NativeDataLayerUtility.isNullInt(value)) {
			settings.removeKey(ProviderKeys.defaultDataSourceRefreshRate);
		}
		else {
			settings.setIntValue(ProviderKeys.defaultDataSourceRefreshRate, NativeDataLayerUtility.unwrapInt(value));
		}
		
		return settings;
	}
}
