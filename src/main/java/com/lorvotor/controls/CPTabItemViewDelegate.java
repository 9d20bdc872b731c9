/*
 * Callback interface notified when an item becomes selected or unselected.
 */
package com.lorvotor.controls;

public interface CPTabItemViewDelegate
{
	public void itemSelected();
	public void itemUnselected();
}
