/*
 * Root of a rich text tree: holds the collection of blocks, typed as RichTextBlock and created
 * empty with the document.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.TypeInfo;

public class RichTextDocument 
{
	public RichTextDocument()
	{
		this._blocks = new RichTextCollection__1<RichTextBlock>(new TypeInfo(RichTextBlock.class));
	}

	private RichTextCollection__1<RichTextBlock> _blocks;
	public RichTextCollection__1<RichTextBlock> getBlocks()
	{
		return this._blocks;
	}
}
