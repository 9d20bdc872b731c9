/*
 * A CPScrollView whose only change is reporting that it does not handle UI interaction.
 */
package com.lorvotor.controls;

public class CPRichTextScrollView extends CPScrollView
{
	public CPRichTextScrollView()
	{
		super();
	}
	@Override
	protected boolean handlesUIInteraction()
	{
		return false;
	}
}
