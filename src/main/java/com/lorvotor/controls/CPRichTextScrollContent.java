/*
 * Declares a CPViewBase subclass that adds no state or behaviour of its own.
 */
package com.lorvotor.controls;

public class CPRichTextScrollContent extends CPViewBase
{
	public CPRichTextScrollContent()
	{
		super();
	}
}
