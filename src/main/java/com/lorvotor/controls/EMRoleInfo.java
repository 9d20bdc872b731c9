/*
 * Holds one role choice: a key, display title, subtitle, tooltip and a list of document type
 * restrictions. The role popup item and cell read these values through the getters, and the list
 * is returned as stored.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMRoleInfo
{
	String _key;
	String _title;
	String _subTitle;
	String _tooltip;
	ArrayList _docTypeRestrictions;
	
	
	public EMRoleInfo(String key, String title, String subTitle, String tooltip, ArrayList docTypeRestrictions)
	{
		_key = key;
		_title = title;
		_subTitle = subTitle;
		_tooltip = tooltip;
		_docTypeRestrictions = docTypeRestrictions;
	}
	
	
	public ArrayList getDocTypeRestrictions()
	{
		return _docTypeRestrictions;
	}
	
	
	public String getKey()
	{
		return _key;
	}
	
	
	public String getTitle()
	{
		return _title;
	}
	
	
	public String getSubTitle()
	{
		return _subTitle;
	}
	
	
	public String getTooltip()
	{
		return _tooltip;
	}
}
