/*
 * List item element holding its own collection of blocks, so an item can contain paragraphs or
 * further lists; accept dispatches to visitListItem.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.TypeInfo;

public class RichTextListItem extends RichTextElement {

	private RichTextCollection__1<RichTextBlock> _blocks;
	
	public RichTextListItem() {
		_blocks = new RichTextCollection__1<RichTextBlock>(new TypeInfo(RichTextBlock.class));
	}

	public RichTextCollection__1<RichTextBlock> getBlocks() {
		return _blocks;
	}

	public void accept(IRichTextElementVisitor visitor) {
		visitor.visitListItem(this);
	}
}
