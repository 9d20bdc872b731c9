/*
 * Collects each Relationship element directly under the root of a relationships XML stream into a
 * map. The map is keyed by the element's Id and holds an XlsxWorkbookRelationship with its Id,
 * Type and Target.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

import com.lorvotor.controls.XmlPushEventHandler;

import java.util.HashMap;

public class XlsxWorkbookRelationshipsPushParser extends XmlPushEventHandler
{
	private int _depth = -1;
	
	private HashMap _relationships;
	public HashMap getRelationships() 
	{
		return _relationships;
	}
	private HashMap setRelationships(HashMap value) 
	{
		return _relationships= value;
	}
	
	public XlsxWorkbookRelationshipsPushParser()
	{
		setRelationships(new HashMap());
	}
	
	@Override
	public void startElement(String name, HashMap standardAttributes) 
	{
		_depth++;
		
		if(_depth == 1 && name.equals("Relationship"))
		{
			XlsxWorkbookRelationship r = new XlsxWorkbookRelationship();
			
			r.setId((String)standardAttributes.get("Id"));
			r.setType((String)standardAttributes.get("Type"));
			r.setTarget((String)standardAttributes.get("Target"));
			
			// A repeated Id replaces the earlier entry, since the map keeps one value per key.
			this.getRelationships().put(r.getId(), r);
		}
	}

	@Override
	public void endElement(String name) 
	{
		_depth--;
	}
	
	@Override
	public void readTextValue(String text) 
	{		
	}
}
