/*
 * Holds per-context branding: a name and custom branding info, looked up through CPContextManager.
 * Custom branding info is created on first read with an empty company, so its getter never returns
 * null. getDefaultBrandingColor reads its colour from that object.
 */
package com.lorvotor.controls;

public class RVBrandingInfo
 {
	public static String contextManagerKey = "RVBrandingInfo";
	public static RVBrandingInfo instance(String contextId)
	{
		return (RVBrandingInfo)CPContextManager.resolveManager(contextId, contextManagerKey);
	}
	public RVBrandingInfo(String contextId)
	{
		_contextId = contextId;
	}
	String _contextId;
	public String getContextId()
	{
		return _contextId;
	}
	private String _name;
	/**
	 * Like setCustomBrandingInfo, this returns the value it just stored.
	 */
	public String setName(String n)
	{
		_name = n;
		return _name;
	}
	public String getName()
	{
		return _name;
	}
	private RVCustomBrandingInfo _customBrandingInfo;
	public RVCustomBrandingInfo setCustomBrandingInfo(RVCustomBrandingInfo i)
	{
		_customBrandingInfo = i;
		return _customBrandingInfo;
	}
	public RVCustomBrandingInfo getCustomBrandingInfo()
	{
		if (_customBrandingInfo == null)
		{
			// Created on first access with an empty company string. Later calls return this same
			// object until a setter replaces it.
			_customBrandingInfo = new RVCustomBrandingInfo(getContextId());
			_customBrandingInfo.setBrandingCompany("");
		}
		return _customBrandingInfo;
	}
	/**
	 * The argument is not read. The colour always comes from the custom branding info, which is
	 * created first if it is not set yet.
	 */
	public int getDefaultBrandingColor(String replaceDefaultBrandingColor)
	{
		RVCustomBrandingInfo customBranding = getCustomBrandingInfo();
		return customBranding.getBrandingColor();
	}
}
