package com.lorvotor.controls;

public class QuickFilterEditorViewController extends FilterEditorViewController
{
	/**
	 * Passes null as the base constructor's second argument. Only the snapshot and the two change
	 * blocks are supplied.
	 */
	public QuickFilterEditorViewController (FilterInfoSnapshot filterInfoSnapshot, DoubleObjectBlock applyChangesBlock, DoubleObjectBlock cancelChangesBlock)
	{
		super(filterInfoSnapshot, null, applyChangesBlock, cancelChangesBlock);
	}
}
