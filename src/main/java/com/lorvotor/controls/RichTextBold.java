/*
 * Inline span marking its children bold; visitors receive it through visitBold, and empty copies
 * are made as RichTextBold.
 */
package com.lorvotor.controls;

public class RichTextBold extends RichTextSpan 
{
	public RichTextBold() 
	{
		super();
	}
	
	public RichTextBold(RichTextInline child) 
	{
		super(child);
	}
	
	public RichTextBold(RichTextInline[] children) 
	{
		super(children);
	}
	
	@Override
	public void accept(IRichTextElementVisitor visitor)
	{
		visitor.visitBold(this);
	}
	
	@Override
	protected RichTextSpan createEmptyOverride()
	{
		return new RichTextBold();
	}
}
