/*
 * Holds the descriptive settings of one data source: id, title, provider type, subtitle, default
 * refresh rate and two process-on-server flags. The constructor sets all seven values through
 * setters, storing each as passed with no checks. Id, title, provider type and subtitle have
 * private setters, so they cannot be changed from outside after construction. The refresh rate and
 * both flags have public setters and can be updated later. Every setter returns the value it
 * stored. Because the fields use boxed types, any value may be null.
 */
package com.lorvotor.reveal;

public class DataSourceInfo
{
	private String _id;
	private String _title;
	private String _providerType;
	private String _subtitle;
	/**
	 * A Number rather than a primitive, so it can hold null when no default is given.
	 */
	private Number _defaultRefreshRate;
	private Boolean _processDataOnServerDefaultValue;
	private Boolean _processDataOnServerReadOnly;

    private String setId(String id)
	{
		return this._id = id;
	}

	public String getId()
	{
		return this._id;
	}

    private String setTitle(String title)
	{
		return this._title = title;
	}

	public String getTitle()
	{
		return this._title;
	}

    private String setProviderType(String providerType)
	{
		return this._providerType = providerType;
	}

	public String getProviderType()
	{
		return this._providerType;
	}

    private String setSubtitle(String subtitle)
	{
		return this._subtitle = subtitle;
	}

	public String getSubtitle()
	{
		return this._subtitle;
	}

	/**
	 * Public, unlike the text setters, so the refresh rate can be changed after construction. It
	 * returns the value just stored.
	 */
	public Number setDefaultRefreshRate(Number defaultRefreshRate)
	{
		return this._defaultRefreshRate = defaultRefreshRate;
	}

	public Number getDefaultRefreshRate()
	{
		return this._defaultRefreshRate;
	}

	public Boolean setProcessDataOnServerDefaultValue(Boolean processDataOnServerDefaultValue)
	{
		return this._processDataOnServerDefaultValue = processDataOnServerDefaultValue;
	}

	public Boolean getProcessDataOnServerDefaultValue()
	{
		return this._processDataOnServerDefaultValue;
	}

	public Boolean setProcessDataOnServerReadOnly(Boolean processDataOnServerReadOnly)
	{
		return this._processDataOnServerReadOnly = processDataOnServerReadOnly;
	}

	public Boolean getProcessDataOnServerReadOnly()
	{
		return this._processDataOnServerReadOnly;
	}

	/**
	 * Arguments are stored by reference through the setters, without copying or validation.
	 */
	public DataSourceInfo(String id, String title, String providerType, String subtitle, Number defaultRefreshRate, Boolean processDataOnServerDefaultValue, Boolean processDataOnServerReadOnly)
	{
		this.setId(id);
		this.setTitle(title);
		this.setProviderType(providerType);
		this.setSubtitle(subtitle);
		this.setDefaultRefreshRate(defaultRefreshRate);
		this.setProcessDataOnServerDefaultValue(processDataOnServerDefaultValue);
		this.setProcessDataOnServerReadOnly(processDataOnServerReadOnly);
	}
}
