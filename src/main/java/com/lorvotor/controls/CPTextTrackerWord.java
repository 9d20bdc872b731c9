/*
 * Represents one span of editor text by start and length, with an identifier, the type of the
 * detector applied to it and styling blocks placed relative to the span. Moving or resizing the
 * span marks its styles stale, and getStyles repositions them from their stored offsets on the
 * next read. Static helpers classify strings as whitespace, and createWord picks the whitespace
 * subclass for all-whitespace text. The leading and trailing scans count how many characters at
 * either end of a string belong to this kind of word.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPTextTrackerWord
{
    String _identifier;
	int _length;
    /**
     * Set by setStart and updateLength, cleared by getStyles once positions are recomputed.
     */
    boolean _stylesNeedUpdating;
    int _start;
    ArrayList _styles;
    private int _index;
	private String _appliedDetector;
	private String _detectorTag;
	private boolean _isNew;
    private boolean _isDirty;
	
	public CPTextTrackerWord(int start, int length, String identifier)
	{
		setStart(start);
		_length = length;
		_styles = new ArrayList();
		_identifier = identifier;
		
		// Every word starts out new; nothing in this class clears that flag.
		setIsNew(true);
	}
	
	public int setStart(int value)
	{
		_stylesNeedUpdating = true;
		_start = value;
        return value;
	}
	
	public int getStart()
	{
		return _start;
	}
	
	public String getIdentifier()
	{
		return _identifier;
	}
	
	public int setIndex(int value)
	{
		_index = value;
        return value;
	}
	
	public int getIndex()
	{
		return _index;
	}
	
	public int getLength()
	{
		return _length;
	}
	
	public void updateLength(int length)
	{
		_stylesNeedUpdating = true;
		_length = length;
		
		this.setIsDirty(true);
	}
	
	public boolean setIsDirty(boolean value)
    {
        _isDirty = value;
        return value;
    }
	
	public boolean getIsDirty()
	{
		return _isDirty;
	}
	
	public boolean setIsNew(boolean value)
	{
		_isNew = value;
        return value;
	}
	
	public boolean getIsNew()
	{
		return _isNew;
	}
	
	public int getEnd()
	{
		return this.getStart() + this.getLength();
	}
	
	public void addStyle(CPRichTextStylingBlock style)
    {
        // Covers the whole word at its current position; the style's own offsets are left as they
        // are and are used when getStyles repositions it.
        style.setStart(this.getStart());
        style.setEnd(this.getEnd());
		
        _styles.add(style);
	}
	
	public void addStyle(CPRichTextStylingBlock style, int startOffset, int endOffset)
    {
        style.setStart(this.getStart() + startOffset);
        // An end offset of 0 means the style runs to the word's end. Example: word at 10, length
        // 8, offsets 2 and 5 give 12 to 15; offsets 2 and 0 give 12 to 18.
        style.setEnd(endOffset == 0 ? this.getEnd() : style.getStart() + (endOffset - startOffset));

        style.setStartOffset(startOffset);
        style.setEndOffset(endOffset);
		
        _styles.add(style);
	}
	
	public String setAppliedDetector(String value)
	{
		_appliedDetector = value;
        return value;
	}
	
	public String getAppliedDetector()
	{
		return _appliedDetector;
	}
	
	public String setDetectorTag(String value)
	{
		_detectorTag = value;
        return value;
	}
	
	public String getDetectorTag()
	{
		return _detectorTag;
	}
	
	public void clearStyles()
	{
		_styles.clear();
	}
	
	public ArrayList getStyles()
	{
		// Positions are recomputed once after a move or resize, not on every read.
		if (_stylesNeedUpdating)
		{
            _stylesNeedUpdating = false;
            for (int i = 0; i < _styles.size(); i++)
            {
                CPRichTextStylingBlock style = (CPRichTextStylingBlock)_styles.get(i);
                style.setStart(this.getStart() + style.getStartOffset());
                style.setEnd(style.getEndOffset() == 0 ? this.getEnd() : style.getStart() + (style.getEndOffset() - style.getStartOffset()));
            }
		}
		
		return _styles;
	}
	
	public String resolveWord(String content)
	{
		return NativeStringUtility.substring(content, this.getStart(), this.getLength());
	}
	
	/**
	 * A normal word accepts any string without whitespace, including the empty string; the
	 * whitespace subclass reverses this.
	 */
	public boolean supportsString(String testString)
	{
		return !containsWhiteSpace(testString);
	}
	
	/**
	 * Counts consecutive supported characters from the front. Example: "ab cd" gives 2 for a
	 * normal word and 0 for a whitespace word.
	 */
	public int getLengthOfCharactersSupportedAtBeginningOfString(String testString)
	{
		int length = 0;
		
		for (int i = 0; i < testString.length(); i++)
		{
			String testCharacter = NativeStringUtility.substring(testString, i, 1);
			
			if (this.supportsString(testCharacter))
			{
				length++;
			}
			else
			{
				break;
			}
		}
		
		return length;
	}
	
	public int getLengthOfCharactersSupportedAtEndOfString(String testString)
	{
		int length = 0;
		
		// Same scan from the back; "ab cd" gives 2 for a normal word.
		for (int i = (testString.length() - 1); i >= 0; i--)
		{
			String testCharacter = NativeStringUtility.substring(testString, i, 1);
			
			if (this.supportsString(testCharacter))
			{
				length++;
			}
			else
			{
				break;
			}
		}
		
		return length;
	}
	
	public static boolean isWhiteSpace(String testString)
	{
		// The empty string is not whitespace, so an empty span becomes a normal word in
		// createWord.
		if (testString.length() == 0)
		{
			return false;
		}
		else
		{
			boolean yes = true;
			
			for (int i = 0; i < testString.length(); i++)
			{
				String testCharacter = NativeStringUtility.substring(testString, i, 1);
				
				// Only space, carriage return, newline and tab count as whitespace.
				if (!testCharacter.equals(" ") && !testCharacter.equals("\r") && !testCharacter.equals("\n") && !testCharacter.equals("\t"))
				{
					yes = false;
					break;
				}
			}
			
			return yes;
		}
	}
	
	static boolean containsWhiteSpace(String testString)
	{
		return NativeStringUtility.contains(testString, " ") || NativeStringUtility.contains(testString, "\r") ||
			   NativeStringUtility.contains(testString, "\n") || NativeStringUtility.contains(testString, "\t");
	}
	
	public static CPTextTrackerWord createWord(int start, int length, String text, String identifier)
	{
		// The kind is chosen from the text's content; start and length are taken as given and are
		// not checked against it.
		if (isWhiteSpace(text))
		{
			return new CPTextTrackerWhiteSpaceWord(start, length, identifier);
		}
		else
		{
			return new CPTextTrackerWord(start, length, identifier);
		}
	}
	
	public boolean getSupportsTracking()
	{
		return true;
	}
}
