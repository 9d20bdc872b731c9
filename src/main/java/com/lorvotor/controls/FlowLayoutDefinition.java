package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Holds one flow layout: the inputs read from the data source and the block grid and item
 * positions computed by FlowLayoutManager.update. Each update overwrites these fields.
 */
public class FlowLayoutDefinition {

	/// <summary>
	/// The height of the layout if it was to grow infinitely without considering the block constraints. (Measured in blocks).
	/// </summary>
	public int totalPossibleHeight;

	/// <summary>
	/// The width of the layout if it was to grow infinitely without considering the block constraints. (Measured in blocks).
	/// </summary>
	public int totalPossibleWidth;

	/// <summary>
	/// The number of items.
	/// </summary>
	public int numberOfItems;

	/// <summary>
	/// An array containing all the widths of items that are made up by blocks. (Measured in blocks).
	/// </summary>
	public int [] itemWidths;

	/// <summary>
	/// An array containing all the heights of items that are made up by blocks. (Measured in blocks).
	/// </summary>
	public int [] itemHeights;

	/// <summary>
	/// The horizontal block count in the available UI container space.
	/// </summary>
	public int numberOfHorizontalBlocks;

	/// <summary>
	/// The vertical block count in the available UI container space.
	/// </summary>
	public int numberOfVerticalBlocks;

	/// <summary>
	/// The FlowLayoutDataSource that supplies the flow layout manager with information about the items.
	/// </summary>
	public FlowLayoutDataSource dataSource;

	/// <summary>
	/// The calculated width of the flow layout in blocks.
	/// </summary>
	public int contentWidth;

	/// <summary>
	/// The calculated height of the flow layout in blocks.
	/// </summary>
	public int contentHeight;

	/// <summary>
	/// The array of block containing information about all the items in an ordered manner starting from [0, 0]. In portrait direction it moves horizontally then vertically (the coordinates follow the pattern [0, 0] , [1, 0] , [2, 0] , [0, 1] , [1, 1] , [2, 1]), in landscape direction vertically then horizontally. Each numeric value inside a block represents an item (value 0 means an empty block, value 1 means block occupied by item with index 0, value 2 means block occupied by item with index 1 and so on).
	/// </summary>
	public int [] usedSpace;

	/// <summary>
	/// Whether the flow layout contains just one maximized item that takes up all the available blocks in the UI viewport.
	/// </summary>
	public boolean isMaximized;

	/// <summary>
	/// An array containing detailed information for every item.
	/// </summary>
	public ArrayList<FlowlayoutItemInfo> items;

	/// <summary>
	/// The height of the UI container viewport.
	/// </summary>
	public double uIContainerHeight;

	/// <summary>
	/// The width of the UI container viewport.
	/// </summary>
	public double uIContainerWidth;

	/// <summary>
	/// How the items inside the flow layout are arranged.
	/// </summary>
	public FlowLayoutDirection direction;

	/// <summary>
	/// Creates a FlowLayoutDefinition.
	/// </summary>
	/// <param name="dataSource">The data source.</param>
	/// <param name="direction">How all the items will be arranged.</param>
	public FlowLayoutDefinition(FlowLayoutDataSource dataSource, FlowLayoutDirection direction)
	{
		// Nothing is computed here; the sizes, items and usedSpace stay null until update runs.
		this.dataSource = dataSource;
		this.direction = direction;
	}

	/// <summary>
	/// Updates the flow layout definition. Calculates the best positions of all the items and saves it again to the definition.
	/// </summary>
	/// <param name="force">If true then even if the items inside the definition are the same and their sizes are same, a new calculation will be issued. A full recalculation will occur.</param>
	public void update(boolean force)
	{
		FlowLayoutManager.update(this, this.direction, force);
	}

	/// <summary>
	/// Returns the current width of an UI block.
	/// </summary>
	public double resolveUISingleBlockWidth()
	{
		// Container size divided by the block count. For example, a width of 900 with 3 horizontal
		// blocks gives 300.
		return (this.uIContainerWidth / this.numberOfHorizontalBlocks);
	}

	/// <summary>
	/// Returns the current height of an UI block.
	/// </summary>
	public double resolveUISingleBlockHeight()
	{
		return (this.uIContainerHeight / this.numberOfVerticalBlocks);
	}

	/// <summary>
	/// Finds the item that inhabits the coordinates passed as parameters.
	/// </summary>
	/// <param name="horizontal">The horizontal coordinate.</param>
	/// <param name="vertical">The vertical coordinate.</param>
	/// <returns>The item index at the supplied coordinates, -1 if none.</returns>
	public int resolveItemAtBlock(int horizontal, int vertical)
	{
		// -1 is item not found

		int index;

		if (this.direction == FlowLayoutDirection.PORTRAIT)
		{
			// Portrait is row-major. With 3 horizontal blocks, block (1, 2) is index 2 * 3 + 1 =
			// 7. Landscape is column-major: with 4 vertical blocks, block (2, 1) is index 1 + 2 *
			// 4 = 9.
			index = (vertical * this.numberOfHorizontalBlocks) + horizontal;
		}
		else
		{
			index = vertical + (horizontal * this.numberOfVerticalBlocks);
		}

		// An index outside usedSpace returns -1 instead of throwing.
		if (index >= 0 && index < this.usedSpace.length)
		{
			// we store the real item index plus one in the usedSpace array so that we can tell whether a block is free (0) or just which item occupies it.
			return this.usedSpace[index] - 1;
		}

		return -1;
	}
}
