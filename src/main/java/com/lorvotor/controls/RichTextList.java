/*
 * List block holding typed list items, a start number that defaults to 1 and a marker style that
 * defaults to DISC; accept dispatches to visitList.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.TypeInfo;

public class RichTextList extends RichTextBlock {

	private RichTextCollection__1<RichTextListItem> _listItems;
	private int _start;
	private RichTextListStyle _style;
	
	public RichTextList() {
		_start = 1;
		_style = RichTextListStyle.DISC;
		
		_listItems = new RichTextCollection__1<RichTextListItem>(new TypeInfo(RichTextListItem.class));
	}
	
	/**
	 * Returns the collection made in the constructor itself, so callers add and remove items
	 * through it directly.
	 */
	public RichTextCollection__1<RichTextListItem> getListItems() {
		return _listItems;
	}

	public int setStart(int value) {
		return _start = value;
	}

	public int getStart() {
		return _start;
	}

	public RichTextListStyle setStyle(RichTextListStyle value) {
		return _style = value;
	}

	public RichTextListStyle getStyle() {
		return _style;
	}

	public void accept(IRichTextElementVisitor visitor) {
		visitor.visitList(this);
	}
}
