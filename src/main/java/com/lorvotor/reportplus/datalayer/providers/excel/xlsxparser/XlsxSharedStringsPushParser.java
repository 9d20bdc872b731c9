/*
 * Builds one string per si child of the root by joining the text of its t elements, and skips any
 * text inside rPh phonetic runs. Depth tracks the nesting: the root is at 0, si at 1, r at 2, and
 * t at 2 or 3. For example, <si><r><t>Ab</t></r><r><t>c</t></r></si> yields "Abc".
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

import com.lorvotor.controls.XmlPushEventHandler;

import java.util.ArrayList;
import java.util.HashMap;

/// This delegate class is used to parse `xl/sharedStrings.xml` element by element.
public class XlsxSharedStringsPushParser extends XmlPushEventHandler
{

	private ArrayList /*NSString*/ _strings;
	int _depth;
	boolean _currentRootChildIsSI;
	String _currentString;
	boolean _isPhoneticRun;
	boolean _gatheringText;

	private ArrayList /*NSString*/ setStrings(ArrayList value)
	{
		return _strings = value;
	}
	public ArrayList /*NSString*/ getStrings()
	{
		return _strings;
	}

	public XlsxSharedStringsPushParser()
	{
		setStrings(new ArrayList());
		// Starts at -1 so that the root element is counted as depth 0.
		_depth = -1;
		_currentRootChildIsSI = false;
		_currentString = "";
		_isPhoneticRun = false;
	}

	@Override
	public void startElement(String name, HashMap attributes)
	{
		++_depth;

		if (_depth == 1)
		{
			if (name.equals("si"))
			{
				_currentRootChildIsSI = true;
				// Resets the buffer so text from the previous si does not carry over.
				_currentString = "";
			}
		}

		else if (_depth == 2 && name.equals("rPh"))
		{
			_isPhoneticRun = true;
		}
		else
		{
			if (_depth > 1)
			{
				if (name.equals("t"))
				{
					_gatheringText = true;
				}
			}
		}
	}

	@Override
	public void endElement(String name)
	{
		if (_depth == 1)
		{
			if (_currentRootChildIsSI)
			{
				_currentRootChildIsSI = false;
				// Children of the root other than si add nothing, so indexes match si positions
				// only.
				getStrings().add (_currentString);
			}
		}

		else if (_depth == 2 && name.equals("rPh"))
		{
			_isPhoneticRun = false;
		}

		else
		{
			if (_depth > 1)
			{
				if (name.equals("t"))
				{
					_gatheringText = false;
				}
			}
		}

		// Decrements after the checks, so each end tag is compared at the same depth as its start
		// tag.
		--_depth;
	}

	@Override
	public void readTextValue(String string)
	{
		if (_gatheringText)
		{
			// ignore phonetics run
			if (!_isPhoneticRun)
			{
				_currentString = _currentString + string;
			}
		}
	}


}
