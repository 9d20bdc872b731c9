package com.lorvotor.controls;

/**
 * Defines a delegate that handles notification of row layout events.
 */
public interface CPRowLayoutDelegate
{
	/**
	 * Responds to a rowLayout that has been updated.
	 * @param info                         The updated rowLayout info.
	 */
	void rowLayoutChanged(CPRowLayoutInfo info);
}
