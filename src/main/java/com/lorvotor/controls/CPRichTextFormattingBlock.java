/*
 * Describes one formatted run of text: a start offset, a length and a list of format names, kept
 * in a JSON-backed store under the keys "o", "l" and "f". The formats list is also cached in a
 * field so repeated reads do not resolve it again.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPRichTextFormattingBlock extends BackingStoreObjectBase
{
	ArrayList _formats;
	
	public CPRichTextFormattingBlock() {
	}
	
	public CPRichTextFormattingBlock(final CPJSONObject inner) {
		super(inner);
	}
	
	public int setOffset(final int value) {
		this.setValueForKey("o", value);
		return value;
	}
	
	public int getOffset() {
		return this.resolveIntegerForKey("o");
	}
	
	public int setLength(final int value) {
		this.setValueForKey("l", value);
		return value;
	}
	
	public int getLength() {
		return this.resolveIntegerForKey("l");
	}
	
	/**
	 * End is exclusive: offset 4 and length 3 give 7.
	 */
	public int getEnd() {
		return this.getOffset() + this.getLength();
	}
	
	/**
	 * Updates the cache and the stored "f" value together so getFormats and the backing store
	 * agree.
	 */
	public ArrayList setFormats(final ArrayList value) {
		this._formats = value;
		this.setValueForKey("f", this._formats);
		return value;
	}
	
	public ArrayList getFormats() {
		// Lazily loads the list from the store the first time it is read, as for a block built
		// from JSON.
		if (this._formats == null) {
			this._formats = this.resolveListForKey("f");
		}
		return this._formats;
	}
	
	public boolean isEqualTo(final CPRichTextFormattingBlock rhs) {
		return this.getOffset() == rhs.getOffset() && this.getLength() == rhs.getLength() && ArrayUtility.compareListOfStrings(this.getFormats(), rhs.getFormats());
	}
	
	/**
	 * The formats come from splitting formatList on commas, one list entry per piece in order, so
	 * "bold,italic" yields two formats.
	 */
	public static CPRichTextFormattingBlock create(final int offset, final int length, final String formatList) {
		final CPRichTextFormattingBlock retValue = new CPRichTextFormattingBlock();
		retValue.setOffset(offset);
		retValue.setLength(length);
		final String[] data = NativeStringUtility.split(formatList, ",");
		final ArrayList list = new ArrayList();
		for (int i = 0; i < data.length; ++i) {
			list.add(data[i]);
		}
		retValue.setFormats(list);
		return retValue;
	}
}
