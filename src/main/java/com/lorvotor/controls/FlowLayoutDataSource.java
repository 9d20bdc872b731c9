package com.lorvotor.controls;

/**
 * Gives FlowLayoutManager the viewport size and each item's size, all in blocks. A size of 0 is
 * read as 1 and a size larger than the viewport is clamped to the viewport.
 */
public interface FlowLayoutDataSource
{
    /// <summary>
    /// Returns the number of elements that make up the blocks in the flow layout horizontally.
    /// </summary>
    /// <returns>The number of horizontal blocks.</returns>
    public int numberOfHorizontalBlocksInFlowLayoutViewport();

    /// <summary>
    /// Returns the number of elements that make up the blocks in the flow layout vertically.
    /// </summary>
    /// <returns>The number of vertical blocks.</returns>
    public int numberOfVerticalBlocksInFlowLayoutViewport();

    /// <summary>
    /// Returns the number of items in the flow layout.
    /// </summary>
    /// <returns>The number of items.</returns>
    public int numberOfItemsInFlowLayout();

    /// <summary>
    /// Returns how many horizontal blocks an item at the given index takes up.
    /// </summary>
    /// <param name="index">The index of the item.</param>
    /// <returns>The number of horizontal blocks the item takes up.</returns>
    public int horizontalBlocksForItemInFlowLayout(int index);

    /// <summary>
    /// Returns how many vertical blocks an item at the given index takes up.
    /// </summary>
    /// <param name="index">The index of the item.</param>
    /// <returns>The number of vertical blocks the item takes up.</returns>
    public int verticalBlocksForItemInFlowLayout(int index);
}
