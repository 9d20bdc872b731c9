/*
 * Holds the styling for a span of rich text: text and background colours, bold and underline
 * flags, a link value, an action, and start and end positions with their offsets. Each setter
 * returns the value it stores, so an assignment can be used inline or chained.
 */
package com.lorvotor.controls;

public class CPRichTextStylingBlock
{
	private int _textColor;
	private boolean _bold;
	private boolean _underline;
	private int _backgroundColor;
	private String _hREFVal;
	private ExecutionBlock _action;
	
	/**
	 * Package-private rather than private, so code in this package can read or write the positions
	 * directly as well as through the accessors.
	 */
	int _start, _end;
	int _startOffset, _endOffset;
	
	public int setTextColor(int value)
	{
		return _textColor = value;
	}
	
	public int getTextColor()
	{
		return _textColor;
	}
	
	public boolean setUnderline(boolean value)
	{
		return _underline = value;
	}
	
	public boolean getUnderline()
	{
		return _underline;
	}
	
	public int setBackgroundColor(int value)
	{
		return _backgroundColor = value;
	}
	
	public int getBackgroundColor()
	{
		return _backgroundColor;
	}
	
	public String setHREFVal(String value)
	{
		return _hREFVal = value;
	}
	
	public String getHREFVal()
	{
		return _hREFVal;
	}
	
	public ExecutionBlock setAction(ExecutionBlock value)
	{
		return _action = value;
	}
	
	public ExecutionBlock getAction()
	{
		return _action;
	}
	
	public int setStart(int value)
	{
		return _start = value;
	}
	
	public int getStart()
	{
		return _start;
	}
	
	public int setEnd(int value)
	{
		return _end = value;
	}
	
	public int getEnd()
	{
		return _end;
	}
	
	public int setStartOffset(int value)
	{
		return _startOffset = value;
	}
	
	public int getStartOffset()
	{
		return _startOffset;
	}
	
	public int setEndOffset(int value)
	{
		return _endOffset = value;
	}
	
	public int getEndOffset()
	{
		return _endOffset;
	}
	
	public boolean setBold(boolean value)
	{
		return _bold = value;
	}
	
	public boolean getBold()
	{
		return _bold;
	}
}
