/*
 * Reads a workbook XML stream into three results: a list of XlsxSheet entries in document order
 * with name, sheetId and r:id; a list of visible defined names with their expressions; and the
 * 1904 date flag from workbookPr. Depth starts at -1, so the root is 0, section elements are 1 and
 * entries are 2. A defined name is opened at its start tag, given its expression through
 * readTextValue, and added to the list at its end tag.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.XmlPushEventHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class XlsxWorkbookPushParser extends XmlPushEventHandler
{	 	
	private int _depth = -1;
	
	private boolean _readingNode_definedNames;
	private boolean _readingNode_sheets;
	
	private static String builtInNamePrefix = "_xlnm.";
	
	private ArrayList _sheets;
	
	public ArrayList getSheets() 
	{
		return _sheets;
	}
	private ArrayList setSheets(ArrayList value) 
	{
		return _sheets= value;
	}

	private boolean _isDate1904Based;
	public boolean getIsDate1904Based() 
	{
		return _isDate1904Based;
	}
	private boolean setIsDate1904Based(boolean value) 
	{
		return _isDate1904Based= value;
	}
	
	private ArrayList _definedNames;
	public ArrayList getDefinedNames() 
	{
		return _definedNames;
	}
	private ArrayList setDefinedNames(ArrayList value) 
	{
		return _definedNames= value;
	}
	
	
	public XlsxWorkbookPushParser()
	{
		setSheets(new ArrayList());
		setDefinedNames(new ArrayList());
	}
	
	private XlsxDefinedName _currentDefinedName;
	
	@Override
	public void startElement(String name, HashMap standardAttributes) 
	{
		_depth++;
		if(_depth == 1)
		{
			if(name.equals("sheets")) 
			{
				_readingNode_sheets = true;
			}
			else if(name.equals("definedNames"))
			{
				_readingNode_definedNames = true;
			}
			else if(name.equals("workbookPr"))
			{
				String date1904 = (String)standardAttributes.get("date1904");
				
				if(date1904 != null)
				{
					// Accepts true in any letter case, or 1; any other value, or a missing
					// attribute, means false.
					setIsDate1904Based(date1904.toLowerCase().equals("true") || date1904.equals("1"));
				}
				else 
				{
					setIsDate1904Based(false);
				}
			}
		}		
		if(_depth == 2)
		{
			if(_readingNode_sheets && name.equals("sheet"))
			{
				XlsxSheet s = new XlsxSheet();
				
				s.setName((String)standardAttributes.get("name"));
				s.setSheetId((String)standardAttributes.get("sheetId"));
				s.setRelationshipId((String)standardAttributes.get("r:id"));
				
				getSheets().add(s);
			}			
			
			if(_readingNode_definedNames && name.equals("definedName"))
			{
				String hidden = (String)standardAttributes.get("hidden");
				
				// Only the exact value 1 hides a name; a hidden name leaves _currentDefinedName
				// null, so its text is not kept and nothing is added.
				boolean isHidden = hidden != null && hidden.equals("1");
				
				if(!isHidden)
				{
					_currentDefinedName = new XlsxDefinedName();
					
					String trimmedName = (String)standardAttributes.get("name"); 
					// Strips the built-in prefix, so _xlnm.Print_Area becomes Print_Area.
					if(NativeStringUtility.startsWith(trimmedName, builtInNamePrefix))
					{
						trimmedName = NativeStringUtility.substringToIndex(trimmedName, builtInNamePrefix.length(), trimmedName.length());
					}					
					
					_currentDefinedName.setName(trimmedName);										
				}
			}								
		}		
	}

	@Override
	public void endElement(String name) 
	{
		if(_depth == 1)
		{
			if(name.equals("sheets")) 
			{
				_readingNode_sheets = false;
			}
			else if(name.equals("definedNames"))
			{
				_readingNode_definedNames = false;
			}
		}				
		if(_depth == 2)
		{
			if(_readingNode_definedNames && name.equals("definedName"))
			{
				if(_currentDefinedName != null)
				{
					getDefinedNames().add(_currentDefinedName);
				}
				
				// Cleared so that later text is not attached to this name.
				_currentDefinedName = null;
			}			
		}
		_depth--;
	}	
	
	@Override
	public void readTextValue(String text) 
	{	
		// Text is kept only while a visible definedName is open.
		if(_currentDefinedName != null)
		{
			_currentDefinedName.setExpresion(text);
		}			
	}
}
