/*
 * Collects style data from a styles XML stream. For each xf under cellXfs it records a number
 * format id, so list position matches the xf index. For each numFmt under numFmts it maps the id
 * to its format code. _depth counts nesting from the root at 0, so section elements sit at 1 and
 * their entries at 2.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

import com.lorvotor.controls.XmlPushEventHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class XlsxStylesPushParser extends XmlPushEventHandler
{
	private int _depth = -1;
	
	private boolean _readingNode_cellXfs;
	private boolean _readingNode_numFmts;
	
	private ArrayList _xfIndexToNumFmtId;
	private ArrayList setXfIndexToNumFmtId(ArrayList value) 
	{
		return _xfIndexToNumFmtId= value;
	}
	public ArrayList getXfIndexToNumFmtId() 
	{
		return _xfIndexToNumFmtId;
	}
	private ArrayList _numFmts;
	private ArrayList setNumFmts(ArrayList value) 
	{
		return _numFmts= value;
	}
	public ArrayList getNumFmts() 
	{
		return _numFmts;
	}
	private HashMap _formatCodes; 
	private HashMap setFormatCodes(HashMap value) 
	{
		return _formatCodes= value;
	}
	public HashMap getFormatCodes() 
	{
		return _formatCodes;
	}
	public XlsxStylesPushParser()
	{		
		setXfIndexToNumFmtId(new ArrayList());
		setNumFmts(new ArrayList());
		setFormatCodes(new HashMap());
	}
	
	@Override
	public void startElement(String name, HashMap standardAttributes) 
	{
		_depth++;
		if(_depth == 1)
		{
			if(name.equals("cellXfs")) 
			{
				_readingNode_cellXfs = true;
			}
			else if(name.equals("numFmts"))
			{
				_readingNode_numFmts = true;
			}
		}		
		if(_depth == 2)
		{
			// Every xf adds exactly one entry, even without a numFmtId, which keeps indexes
			// aligned; for example <xf numFmtId="14"/><xf/> yields ["14", "0"].
			if(_readingNode_cellXfs && name.equals("xf"))
			{
				String numFmtId = (String)standardAttributes.get("numFmtId");
				
				if(numFmtId != null && numFmtId.length() > 0)
				{
					getXfIndexToNumFmtId().add(numFmtId);
				}
				else 
				{
					// default built-in number format
					getXfIndexToNumFmtId().add("0");
				}
			}	
			if(_readingNode_numFmts && name.equals("numFmt"))
			{
				String numFmtId = (String)standardAttributes.get("numFmtId");
				String formatCode = (String)standardAttributes.get("formatCode");
				
				// A numFmt lacking either attribute is skipped, and a repeated id replaces the
				// earlier code.
				if(numFmtId != null && formatCode != null)
				{
					getFormatCodes().put(numFmtId, formatCode);
				}
			}
		}		
	}

	@Override
	public void endElement(String name) 
	{
		// The checks run before the decrement because a closing element's depth equals its opening
		// depth.
		if(_depth == 1)
		{
			if(name.equals("cellXfs")) 
			{
				_readingNode_cellXfs = false;
			}
			else if(name.equals("numFmts"))
			{
				_readingNode_numFmts = false;
			}
		}
		_depth--;
	}	
	
	@Override
	public void readTextValue(String text) {				
	}
}
