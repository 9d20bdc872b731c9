package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Places flow layout items on a block grid, in item order. Landscape fills each column top to
 * bottom, then moves right. Portrait fills each row left to right, then moves down.
 */
public class FlowLayoutManager {
	/// <summary>
	/// Creates an instance of an flow layout definition which contains detailed information about the positions of the items.
	/// </summary>
	/// <param name="dataSource">An object that implements the FlowLayoutDataSource protocol responsible for returning information about the items to the FlowLayoutManager.</param>
	/// <param name="isMaximized">Defines whether the flow layout contains just one maximized item that takes up all the available blocks in the UI viewport.</param>
	/// <param name="direction">How the items inside the flow layout are arranged.</param>
	/// <returns>Returns a flow layout definition containing detailed information about all the items.</returns>
	public static FlowLayoutDefinition buildFlowLayoutDefinition(FlowLayoutDataSource dataSource, boolean isMaximized, FlowLayoutDirection direction) {
		FlowLayoutDefinition definition = new FlowLayoutDefinition(dataSource, direction);
		definition.isMaximized = isMaximized;

		update(definition, direction, false);

		return definition;
	}

	/// <summary>
        /// Updates the flow layout definition. Calculates the best positions of all the items and saves it again to the definition.
        /// </summary>
        /// <param name="force">If set to true then even if the items inside the definition are the same and their sizes are same, a new calculation will be issued. A full recalculation will occur.</param>
	public static void update(FlowLayoutDefinition flowLayoutDefinition, FlowLayoutDirection direction, boolean force){
		// The layout is recalculated only when this flag becomes true: a different direction,
		// force, a changed block count or a changed item size.
		boolean updateItems = flowLayoutDefinition.direction != direction || force;
		flowLayoutDefinition.direction = direction;

        int oldNumberOfItems = flowLayoutDefinition.numberOfItems;
        flowLayoutDefinition.numberOfItems = flowLayoutDefinition.dataSource.numberOfItemsInFlowLayout();

        boolean justCreated = false;

        // A changed item count throws away the old sizes and item infos. The new arrays start at
        // 0, so every item compares as resized.
        if (oldNumberOfItems != flowLayoutDefinition.numberOfItems)
        {
            flowLayoutDefinition.itemWidths = new int [flowLayoutDefinition.numberOfItems];
            flowLayoutDefinition.itemHeights = new int [flowLayoutDefinition.numberOfItems];
            flowLayoutDefinition.items = new ArrayList();
            justCreated = true;
        }
        else
        {
            // if it is the start
            if (flowLayoutDefinition.itemWidths == null)
            {
                flowLayoutDefinition.itemWidths = new int [flowLayoutDefinition.numberOfItems];
                flowLayoutDefinition.itemHeights = new int [flowLayoutDefinition.numberOfItems];
                flowLayoutDefinition.items = new ArrayList();
                justCreated = true;
            }
        }

        // When maximized, the viewport is one block and every item is 1 by 1 and placed side by
        // side, so the possible width equals the item count.
        if (flowLayoutDefinition.isMaximized)
        {
            if (!updateItems)
            {
                // On the first build the block counts are still 0, so this comparison, like the
                // one below, triggers the first layout.
                updateItems = justCreated || flowLayoutDefinition.numberOfVerticalBlocks != 1 || flowLayoutDefinition.numberOfHorizontalBlocks != 1;
            }

            flowLayoutDefinition.numberOfHorizontalBlocks = 1;
            flowLayoutDefinition.numberOfVerticalBlocks = 1;

            flowLayoutDefinition.totalPossibleHeight = 1;
            flowLayoutDefinition.totalPossibleWidth = flowLayoutDefinition.numberOfItems;

            // just create or recreate the items in the definition
            for (int i = 0; i < flowLayoutDefinition.numberOfItems; i += 1)
            {
                flowLayoutDefinition.itemWidths [i] = 1;
                flowLayoutDefinition.itemHeights [i] = 1;

                FlowlayoutItemInfo item = null;

                // Existing item infos are reused unless the arrays were just reallocated, so each
                // item keeps the same object across updates.
                if (justCreated)
                {
                    item = new FlowlayoutItemInfo();
                }
                else
                {
                    item = flowLayoutDefinition.items.get(i);
                }

                // recreated the index
                item.index = i;

                if (justCreated)
                {
                    flowLayoutDefinition.items.add(item);
                }
            }
        }
        else
        {
            int oldNumberOfHorizontalBlocks = flowLayoutDefinition.numberOfHorizontalBlocks;
            int oldNumberOfVerticalBlocks = flowLayoutDefinition.numberOfVerticalBlocks;

            flowLayoutDefinition.numberOfHorizontalBlocks = flowLayoutDefinition.dataSource.numberOfHorizontalBlocksInFlowLayoutViewport();
            flowLayoutDefinition.numberOfVerticalBlocks = flowLayoutDefinition.dataSource.numberOfVerticalBlocksInFlowLayoutViewport();

            if (!updateItems)
            {
                updateItems = flowLayoutDefinition.numberOfVerticalBlocks != oldNumberOfVerticalBlocks || flowLayoutDefinition.numberOfHorizontalBlocks != oldNumberOfHorizontalBlocks;
            }

            flowLayoutDefinition.totalPossibleHeight = 0;
            flowLayoutDefinition.totalPossibleWidth = 0;

            for (int i = 0; i < flowLayoutDefinition.numberOfItems; i += 1){

                int oldItemWidth = flowLayoutDefinition.itemWidths [i];
                int oldItemHeight = flowLayoutDefinition.itemHeights [i];

                // Sizes are normalized before they are compared with the old ones. For example, a
                // source that asks for 5 blocks with 3 available is stored as 3 every time and
                // does not count as a change.
                flowLayoutDefinition.itemWidths [i] = normalize(flowLayoutDefinition.dataSource.horizontalBlocksForItemInFlowLayout(i), flowLayoutDefinition.numberOfHorizontalBlocks);
                flowLayoutDefinition.itemHeights [i] = normalize(flowLayoutDefinition.dataSource.verticalBlocksForItemInFlowLayout(i), flowLayoutDefinition.numberOfVerticalBlocks);

                if (!updateItems)
                {
                    updateItems = oldItemWidth != flowLayoutDefinition.itemWidths [i] || oldItemHeight != flowLayoutDefinition.itemHeights [i];
                }

                // The sum of all item sizes bounds the grid: even one item per column or row never
                // needs more.
                flowLayoutDefinition.totalPossibleHeight += flowLayoutDefinition.itemHeights [i];
                flowLayoutDefinition.totalPossibleWidth += flowLayoutDefinition.itemWidths [i];

                FlowlayoutItemInfo item = null;

                if (justCreated)
                {
                    item = new FlowlayoutItemInfo();
                }
                else
                {
                    item = flowLayoutDefinition.items.get(i);
                }

                // recreated the index
                item.index = i;

                if (justCreated)
                {
                    flowLayoutDefinition.items.add(item);
                }
            }
        }

        if (updateItems)
        {
            // A maximized layout always uses the landscape placement, which gives one row of
            // items.
            if (flowLayoutDefinition.direction == FlowLayoutDirection.LANDSCAPE || flowLayoutDefinition.isMaximized)
            {
                FlowLayoutManager.calculateLandscapeLayout(flowLayoutDefinition);
            }
            else
            {
                FlowLayoutManager.calculatePortraitLayout(flowLayoutDefinition);
            }
        }
	}

	private static void calculateLandscapeLayout(FlowLayoutDefinition flowLayoutDefinition){

		// The landscape grid is column-major: numberOfVerticalBlocks cells per column and
		// totalPossibleWidth columns. A value of 0 means the cell is free.
		int [] usedSpace = ArrayUtility.createZeroedIntArray(flowLayoutDefinition.numberOfVerticalBlocks * flowLayoutDefinition.totalPossibleWidth);

        int iterations = flowLayoutDefinition.itemHeights.length; // All item widths and heights are pre-normalized
        int actualWidth = 0;

        if (iterations > 0)
        {
            // flowLayoutDefinition.items [0] is always top-left

            // Position the items
            int counter = 0;

            // the search continues from the position of the previously placed item
            int x = 0;
            int y = 0;

            int column = 0;
            int row = 0;

            for (int i = 0; i < iterations; i += 1)
            {
                int width = flowLayoutDefinition.itemWidths [i];
                int height = flowLayoutDefinition.itemHeights [i];

                // The search resumes from the previous item's column and row, so no item is placed
                // before an earlier one.
                xIterationLabel:
                for (; x < flowLayoutDefinition.totalPossibleWidth; x += 1)
                {
                    for (int yCandidate = y; yCandidate < flowLayoutDefinition.numberOfVerticalBlocks; yCandidate += 1)
                    {
                        int usedSpaceValue = flowLayoutDefinition.numberOfVerticalBlocks * x + yCandidate;

                        // the item doesn't fit below this position, move on to the next column
                        if (yCandidate + height > flowLayoutDefinition.numberOfVerticalBlocks)
                        {
                            break;
                        }

                        if (usedSpace[usedSpaceValue] == 0)
                        {
                            boolean freeSpace = true;

                            for (int i1 = yCandidate; i1 < yCandidate + height; i1 += 1)
                            {
                                if (usedSpace[usedSpaceValue] != 0)
                                {
                                    // The outer loop increments yCandidate, so the search resumes
                                    // just after the occupied cell.
                                    yCandidate = i1;
                                    freeSpace = false;
                                    break;
                                }

                                usedSpaceValue += 1;
                            }

                            if (freeSpace)
                            {
                                column = x;
                                row = yCandidate;
                                y = yCandidate;
                                break xIterationLabel;
                            }
                        }
                    }

                    // the next column is searched from the top
                    y = 0;
                }

                // if no free space is found the item keeps the previously found position

                FlowlayoutItemInfo item = flowLayoutDefinition.items.get(counter);

                item.column = column;
                item.row = row;

                item.width = width;
                item.height = height;

                // Cells hold the item index plus one, so 0 keeps meaning free. For example, item 0
                // writes 1.
                for (int x1 = column; x1 < column + width; x1 += 1)
                {
                    for (int y1 = row; y1 < row + height; y1 += 1)
                    {
                        // set the occupied space
                        usedSpace[flowLayoutDefinition.numberOfVerticalBlocks * x1 + y1] = counter + 1;
                    }
                }

                // The content width is the rightmost edge. For example, an item at column 2 with
                // width 2 gives 4.
                actualWidth = Math.max(item.column + item.width, actualWidth);

                counter++;
            }

            flowLayoutDefinition.contentWidth = actualWidth;
            // Landscape always reports a height of 1. With no items, contentWidth and
            // contentHeight keep their earlier values.
            flowLayoutDefinition.contentHeight = 1;
        }

		flowLayoutDefinition.usedSpace = usedSpace;
	}

	private static void calculatePortraitLayout(FlowLayoutDefinition flowLayoutDefinition){

		// The portrait grid is row-major: numberOfHorizontalBlocks cells per row and
		// totalPossibleHeight rows.
		int [] usedSpace = ArrayUtility.createZeroedIntArray(flowLayoutDefinition.numberOfHorizontalBlocks * flowLayoutDefinition.totalPossibleHeight);

        int iterations = flowLayoutDefinition.itemWidths.length; // All item widths and heights are pre-normalized
        int actualHeight = 0;

        if (iterations > 0)
        {
            // flowLayoutDefinition.items [0] is always top-left

            // Position the items
            int counter = 0;

            // the search continues from the position of the previously placed item
            int x = 0;
            int y = 0;

            int column = 0;
            int row = 0;

            for (int i = 0; i < iterations; i += 1)
            {
                int width = flowLayoutDefinition.itemWidths [i];
                int height = flowLayoutDefinition.itemHeights [i];

                yIterationLabel:
                for (; y < flowLayoutDefinition.totalPossibleHeight; y += 1)
                {
                    for (int xCandidate = x; xCandidate < flowLayoutDefinition.numberOfHorizontalBlocks; xCandidate += 1)
                    {
                        int usedSpaceValue = flowLayoutDefinition.numberOfHorizontalBlocks * y + xCandidate;

                        // the item doesn't fit right of this position, move on to the next row
                        if (xCandidate + width > flowLayoutDefinition.numberOfHorizontalBlocks)
                        {
                            break;
                        }

                        if (usedSpace[usedSpaceValue] == 0)
                        {
                            boolean freeSpace = true;

                            for (int i1 = xCandidate; i1 < xCandidate + width; i1 += 1)
                            {
                                if (usedSpace[usedSpaceValue] != 0)
                                {
                                    // The outer loop increments xCandidate, so the search resumes
                                    // just after the occupied cell.
                                    xCandidate = i1;
                                    freeSpace = false;
                                    break;
                                }

                                usedSpaceValue += 1;
                            }

                            if (freeSpace)
                            {
                                column = xCandidate;
                                row = y;
                                x = xCandidate;
                                break yIterationLabel;
                            }
                        }
                    }

                    // the next row is searched from the left
                    x = 0;
                }

                // if no free space is found the item keeps the previously found position

                FlowlayoutItemInfo item = flowLayoutDefinition.items.get(counter);

                item.column = column;
                item.row = row;

                item.width = width;
                item.height = height;

                // Cells hold the item index plus one, so that 0 stays free.
                for (int y1 = row; y1 < row + height; y1 += 1)
                {
                    for (int x1 = column; x1 < column + width; x1 += 1)
                    {
                        // set the occupied space
                        usedSpace[flowLayoutDefinition.numberOfHorizontalBlocks * y1 + x1] = counter + 1;
                    }
                }

                // The content height is the lowest edge. For example, an item at row 3 with height
                // 2 gives 5.
                actualHeight = Math.max(item.row + item.height, actualHeight);

                counter++;
            }

            flowLayoutDefinition.contentHeight = actualHeight;
            flowLayoutDefinition.contentWidth = 1;
        }

		flowLayoutDefinition.usedSpace = usedSpace;
	}

	/**
	 * Maps 0 to 1 and clamps values above lengthInBlocks. For example, with 4 blocks: 0 becomes 1,
	 * 6 becomes 4 and 2 stays 2. Negative values pass through unchanged.
	 */
	private static int normalize(int value, int lengthInBlocks)
    {
        // if 0 then we set it to 1
        if (value == 0)
        {
            value = 1;
        }
        else
        {
            // if too big - we clamp it to the available blocks
            if (value > lengthInBlocks)
            {
                value = lengthInBlocks;
            }
        }

        return value;
    }
}
