/*
 * Block-level rich text element holding an integer indent level.
 */
package com.lorvotor.controls;

public abstract class RichTextBlock extends RichTextElement 
{
	public int setIndent(int value)
	{
		return _indent = value;
	}
	private int _indent;
	public int getIndent()
	{
		return _indent;
	}
}
