package com.lorvotor.controls;

/**
 * Receives taps on item views. The coordinates are local to the tapped item view.
 */
public interface FlowLayoutItemViewDelegate {

	/// <summary>
	/// Notifies the delegate that a view was clicked/tapped at a certain (local) position.
	/// </summary>
	/// <param name="flowLayout">The flow layout that the item view is part of.</param>
	/// <param name="localX">The x coordinate where the item was clicked/tapped.</param>
	/// <param name="localY">The y coordinate where the item was clicked/tapped.</param>
	/// <param name="index">The index of the item view.</param>
	public void itemClickedAtPoint(FlowLayoutView flowLayout, int localX, int localY, int index);
}
