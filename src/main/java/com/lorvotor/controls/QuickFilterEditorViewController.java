package com.lorvotor.controls;

public class QuickFilterEditorViewController extends FilterEditorViewController
{
	/**
	 * Passes null as the base constructor's second argument. Only the snapshot and the load-values and
	 * apply-filters blocks are supplied.
	 */
	public QuickFilterEditorViewController (FilterInfoSnapshot filterInfoSnapshot, DoubleObjectBlock loadValuesBlock, DoubleObjectBlock applyFiltersBlock)
	{
		super(filterInfoSnapshot, null, loadValuesBlock, applyFiltersBlock);
	}
}
