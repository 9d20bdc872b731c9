/*
 * Text box cell that turns typed durations into seconds and back. resolveTimeInSeconds alternates
 * between runs of number characters and runs of unit words, maps the words through a lazily built
 * localized lookup, and returns -1 for any text it can't parse. The edit-mode hooks keep the last
 * valid text in _originalText so invalid input can be restored, and valid input is rewritten in
 * the standard duration form when editing ends. Outside a grid view the cell enters and leaves
 * edit mode by itself as focus changes.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class EMTimeTrackingEntryEditor extends CPGridViewItemTextBoxCell
{
	/**
	 * Built once on the first lookup and shared by every editor; keys are trimmed localized words
	 * and values are the unit codes below.
	 */
	static HashMap _stringLookup;
	private static String day = "d";
	private static String hour = "h";
	private static String invalid = "i";
	private static String minute = "m";
	private static String week = "w";
	private static String year = "y";
	
	String _originalText;
	
	private boolean _shouldAutoRevertInvalidValid;
	
	private String resolveType(String type)
	{
		if (_stringLookup == null)
		{
			_stringLookup = new HashMap();
			
			this.addLocalizedValuesForType(_stringLookup, EMLocalizationKeys.validHourValuesForStringParsing, hour);
			// Only the hour and minute word lists are loaded, so every other word resolves to
			// invalid; a word in both lists maps to minute, which is added last.
			this.addLocalizedValuesForType(_stringLookup, EMLocalizationKeys.validMinuteValuesForStringParsing, minute);
		}
		
		if (NativeDictionaryUtility.containsKey(_stringLookup, type))
		{
			return (String) _stringLookup.get(type);
		}
		
		return invalid;
	}
	private static void addLocalizedValuesForType(HashMap dict, String itemsList, String type)
	{
		// Each comma-separated entry of the localized list is trimmed and mapped to the given unit
		// code.
		String[] items = NativeStringUtility.split(NativeEMLocalizeUtil.localize(itemsList), ",");
		
		for(int x = 0; x < items.length; x++)
		{
			String item = items[x];
			dict.put(NativeStringUtility.trim(item).toString(), type);
		}
	}
	
	public EMTimeTrackingEntryEditor(String contextId, String itemStyle, String identifier) //ctor
	{
		super(contextId, false, itemStyle, identifier);
		this.showErrorIconOnError = false;
		this.getTextView().setDisableNewLines(true);
		this.getTextView().setTextAlignment(5);
		this.getTextView().setFont(this.getSizingGuide().getButtonGuide().getFontSize(), this.getCurrentTheme().getRegularFont());
		// The hint shows the display form of 5400 seconds, an hour and a half.
		this.getTextView().setHintText(EMDocumentTimeTrackingField.resolveDisplayStringForDuration(90 * 60, false));
	}
	public void setText(String text)
	{
		super.setText(text);
		// Text that can't be parsed is cleared; the nested setText(null) leaves empty text, which
		// parses as 0 and stores null, so the recursion stops there.
		if (this.resolveTimeInSeconds() >= 0)
		{
			_originalText = text;
		}
		else
		{
			_originalText = null;
			this.setText(null);
		}
	}
	public long resolveTimeInSeconds()
	{
		String str = this.getText();
		
		if (str != null)
		{
			str = NativeStringUtility.trim(str);
		}
		// Empty or blank text counts as zero seconds, not as invalid.
		if (CPStringUtility.isNullOrEmpty(str))
		{return 0;}
		
		double currentValue = -1;
		
		long result = 0;
		// 1 while a number is expected next, 0 while a unit word is expected.
		int searchForNumber = 1;
		str = str.toLowerCase();
		
		HashMap valuesObserved = new HashMap();
		int i = 0;
		while (i < str.length())
		{
			if (searchForNumber == 1)
			{
				// Text that starts with a unit word and has no number before it returns -1 here.
				int length = this.searchForNumber(str, i);
				
				if (length == 0)
				{
					return -1; //error
				}
				
				String num = NativeStringUtility.substring(str, i, length);
				if (NativeStringUtility.isNumeric(num))
				{
					currentValue = NativeStringUtility.parseNumber(num);

					i += length;
					searchForNumber = 0;
					continue;
				}
				
				return -1;
			}
			else
			{
				int searchForString = this.searchForString(str, i);
				
				if (searchForString == 0)
				{
					return -1;
				}
				
				String letters = NativeStringUtility.substring(str, i, searchForString);
				// Spaces and separators are dropped from the word, so "h, " and "h" resolve alike.
				letters = NativeStringUtility.replace(letters, " ", "");
				letters = NativeStringUtility.replace(letters, ",", "");
				letters = NativeStringUtility.replace(letters, ".", "");
				letters = resolveType(letters);
				
				// valuesObserved holds each unit already used plus every larger one, so units must
				// run from largest to smallest, each once; if hours and minutes are localized as h
				// and m, "2h 30m" gives 7200 + 1800 = 9000, while "30m 2h" and "1h 1h" return -1.
				if ((CPStringUtility.areStringsEqual(letters, EMTimeTrackingEntryEditor.invalid)) || NativeDictionaryUtility.containsKey(valuesObserved, letters))
				{
					return -1;
				}
				
				if (letters.equals(EMTimeTrackingEntryEditor.year))
				{
					result += (long)(currentValue * 365.0 * 24.0 * 60.0 * 60.0);
					valuesObserved.put(EMTimeTrackingEntryEditor.year, "");
				}
				else if (letters.equals(EMTimeTrackingEntryEditor.week))
				{
					result += (long)(currentValue * 7.0 * 24.0 * 60.0 * 60.0);
					valuesObserved.put(EMTimeTrackingEntryEditor.year, "");
					valuesObserved.put(EMTimeTrackingEntryEditor.week, "");
				}
				else if (letters.equals(EMTimeTrackingEntryEditor.day))
				{
					result += (long)(currentValue * 24.0 * 60.0 * 60.0);
					valuesObserved.put(EMTimeTrackingEntryEditor.year, "");
					valuesObserved.put(EMTimeTrackingEntryEditor.week, "");
					valuesObserved.put(EMTimeTrackingEntryEditor.day, "");
				}
				else if (letters.equals(EMTimeTrackingEntryEditor.hour))
				{
					result += (long)(currentValue * 60.0 * 60.0);
					valuesObserved.put(EMTimeTrackingEntryEditor.year, "");
					valuesObserved.put(EMTimeTrackingEntryEditor.week, "");
					valuesObserved.put(EMTimeTrackingEntryEditor.day, "");
					valuesObserved.put(EMTimeTrackingEntryEditor.hour, "");
				}
				else if (letters.equals(EMTimeTrackingEntryEditor.minute))
				{
					result += (long)(currentValue * 60.0);
					valuesObserved.put(EMTimeTrackingEntryEditor.year, "");
					valuesObserved.put(EMTimeTrackingEntryEditor.week, "");
					valuesObserved.put(EMTimeTrackingEntryEditor.day, "");
					valuesObserved.put(EMTimeTrackingEntryEditor.hour, "");
					valuesObserved.put(EMTimeTrackingEntryEditor.minute, "");
				}
				

				i += searchForString;
				searchForNumber = 1;
			}
		}
		
		// a trailing number without a unit counts as hours, but only on its own
		if (searchForNumber == 0)
		{
			if (result != 0)
			{
				return -1;
			}
			// For example, "2" on its own gives 7200, but "2h 30" returns -1 because result
			// already holds 7200.
			result += (long)(currentValue * 60 * 60);
		}
		
		if (result < 0)
		{
			return -1;
		}
		
		return result;
	}
	
	/**
	 * Counts consecutive digits, dots and commas from startingIndex, so "1.5h" gives 3.
	 */
	private int searchForNumber(String str, int startingIndex)
	{
		int result = 0;
		for(int i = startingIndex; i < str.length(); i++)
		{
			String character = NativeStringUtility.substring(str, i, 1);
			if (CPStringUtility.isNumeric(character) || character.equals(".") || character.equals(","))
			{
				result += 1;
			}
			else
			{
				break;
			}
		}
		
		return result;
	}
	/**
	 * Counts consecutive characters that CPStringUtility.isNumeric rejects, so spaces and
	 * separators after a unit stay part of the same word.
	 */
	private int searchForString(String str, int startingIndex)
	{
		int result = 0;
		for(int i = startingIndex; i < str.length(); i++)
		{
			String character = NativeStringUtility.substring(str, i, 1);
			if (!CPStringUtility.isNumeric(character))
			{
				result += 1;
			}
			else
			{
				break;
			}
		}
		
		return result;
	}
	
	public int getCalculatedWidth()
	{
		return NativeUIUtility.utility().densify(125);
	}
	protected void textboxGotFocus()
	{
		super.textboxGotFocus();
		
		// Only a standalone editor, with no grid view, handles edit mode itself, and it selects
		// all text only when this focus newly entered edit mode.
		if (this.gridView == null)
		{
			boolean wasInEditMode = this.getIsInEditMode();
			
			this.enterEditMode();
			
			if (this.getIsInEditMode())
			{
				if (wasInEditMode == false)
				{
					this.getTextView().selectAllText();
				}
			}
		}
		
	}
    protected void textboxLostFocus()
    {
        super.textboxLostFocus();

        if (this.gridView == null)
        {
	        // Edit mode is left only when the text parses; invalid text leaves it open.
	        if (this.getIsInvalidValue() == false)
	        {
				this.exitEditMode(false, true);
	        }
        }
    }
	
	protected void onEnteredEditMode()
	{
		super.onEnteredEditMode();
		
		// Remembers the text at entry, but only if it parses, as the value to restore later.
		if (this.resolveTimeInSeconds() >= 0)
		{
			_originalText = this.getText();
		}
		else
		{
			_originalText = null;
		}
	}
	protected void onExitedEditMode()
	{
		super.onExitedEditMode();
		
		long time = this.resolveTimeInSeconds();
		// Invalid text goes back to the value saved at entry, and valid text is rewritten in the
		// standard display form.
		if (time < 0)
		{
			this.setText(_originalText);
		}
		else if (time >= 0)
		{
			this.setText(EMDocumentTimeTrackingField.resolveDisplayStringForDuration(time, false));
		}
	}
	
	public boolean setShouldAutoRevertInvalidValid(boolean value)
	{
		_shouldAutoRevertInvalidValid = value;
		return value;
	}
	public boolean getShouldAutoRevertInvalidValid()
	{
		return _shouldAutoRevertInvalidValid;
	}
	protected boolean commitEditValue()
	{
		long time = this.resolveTimeInSeconds();
		// With auto revert on, invalid text is replaced by the saved value and the commit reports
		// success; otherwise the base class commits first and an invalid value still makes the
		// result false.
		if (time < 0 && this.getShouldAutoRevertInvalidValid())
		{
			this.setText(_originalText);
			return true;
		}
		
		return super.commitEditValue() && time >= 0;
	}
	public boolean getIsInvalidValue()
	{
		long time = this.resolveTimeInSeconds();
		
		return time < 0; 
	}
	
	public void revertToOriginalValue()
	{
		this.setText(_originalText);
	}
	
	public boolean getSupportsEditMode()
	{
		return true;
	}
	protected void setFocusToCellEditor()
	{
		this.setFocus();
	}
}
