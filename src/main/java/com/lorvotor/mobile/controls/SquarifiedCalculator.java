/*
 * Lays out a treemap with the squarified method, recursing from the root. Nodes above the drill
 * node are walked without layout until the drill node switches the shared visibility flag on. Each
 * visible node then loses its padding, and its children are sorted by area and greedily grouped
 * into rows until the worst aspect ratio stops improving. Each row goes along the shorter side of
 * the remaining rectangle, which shrinks after it. Children that are too small, have NaN area or
 * do not fit go into a failed set and are skipped when recursing into each placed child below its
 * header.
 */
package com.lorvotor.mobile.controls;

class SquarifiedCalculator extends TreemapLayoutCalculator
{
	/** Helper method for recursive treemap layout call. */
	protected void calculateHelper(TreemapFrame frame, TreemapTreeNode root, Rect bounds, TreemapLayoutSettings settings, int currentDepth)
	{
		// A negative max depth means no limit; otherwise nodes deeper than it are not laid out.
		if (settings.getMaxDepth() >= 0 && currentDepth > settings.getMaxDepth())
			return;

		TreemapTreeNode node = root;

		// The drill node turns layout on for its subtree and takes the whole bounds, and its
		// children use what is left below the header strip.
		if (node == settings.getDrillNode())
		{
			settings.setIsVisible(true);

			this.setBounds(frame, node, bounds, settings);

			bounds = new Rect(
				bounds._left,
				bounds._top + settings.getHeaderHeight(),
				bounds._width,
				bounds._height - settings.getHeaderHeight()
				);
		}

		// Until the drill node is reached, children get the same bounds and nothing is placed.
		if (!settings.getIsVisible())
		{
			for (IEnumerator__1<TreemapTreeNode> currentChild = node.getChildren().getEnumerator(); currentChild.moveNext();)
				calculateHelper(frame, currentChild.getCurrent(), bounds, settings, currentDepth + 1);
		}
		else
		{
			Thickness padding = getNodePadding(node, bounds, settings);
			Rect remaining = new Rect(bounds._left, bounds._top, bounds._width, bounds._height);

			double paddingWidth = padding.getLeft() + padding.getRight();
			double paddingHeight = padding.getTop() + padding.getBottom();

			// If padding takes the whole width or height, nothing is placed, and a drill node also
			// switches the flag off again.
			if (paddingWidth >= remaining._width || paddingHeight >= remaining._height)
			{
				if (node == settings.getDrillNode())
					settings.setIsVisible(false);
				return;
			}

			remaining.setX(remaining._x + padding.getLeft());
			remaining.setWidth(remaining._width - paddingWidth);
			remaining.setY(remaining._y + padding.getTop());
			remaining.setHeight(remaining._height - paddingHeight);

			double newLeft = remaining._left;
			double newTop = remaining._top;

			List__1<TreemapTreeNode> row = new List__1<TreemapTreeNode>(new TypeInfo(TreemapTreeNode.class));
			double rectArea = node.getArea();
			Rect originalBounds = new Rect(remaining._left, remaining._top, remaining._width, remaining._height);
			// Scale from node area to pixels, e.g. a 200 by 100 rect for a node of area 50 gives
			// 400 pixels per unit.
			double pxlsPerUnit = remaining._width * remaining._height / rectArea;
			List__1<TreemapTreeNode> orderedChildren = new List__1<TreemapTreeNode>(new TypeInfo(TreemapTreeNode.class), node.getChildren());
			// Largest area first.
			orderedChildren.sort(new Func__3<TreemapTreeNode, TreemapTreeNode, Integer>()
			{
				public Integer invoke(TreemapTreeNode child1, TreemapTreeNode child2)
				{
					if (child2.getArea() < child1.getArea())
						return -1;
					else if (child2.getArea() > child1.getArea())
						return 1;
					else
						return 0;
				}
			});

			AreaInfo currentAreaInfo = new AreaInfo();
			currentAreaInfo.setBounds(remaining);
			currentAreaInfo.setRemainingArea(rectArea);

			HashSet__1<TreemapTreeNode> failed = new HashSet__1<TreemapTreeNode>(new TypeInfo(TreemapTreeNode.class));

			for (IEnumerator__1<TreemapTreeNode> currentOrdered = orderedChildren.getEnumerator(); currentOrdered.moveNext();)
			{
				TreemapTreeNode current = currentOrdered.getCurrent();

				if (tooSmall(current, originalBounds, rectArea, settings) || Double.isNaN(current.getArea()))
				{
					failed.add(current);

					continue;
				}

				double rectMinSide = Math.min(remaining._width, remaining._height);

				// If adding the node does not improve the worst ratio, the row without it is
				// flushed and a new row starts with it; an empty row reports Double.MAX_VALUE and
				// flushing an empty row does nothing, so the node always ends up in the row.
				double initialRatio = worstRatio(row, rectMinSide, pxlsPerUnit);

				row.add(current);

				//add an item and check the ratio again if it got worse leave the item out.
				if (initialRatio <= worstRatio(row, rectMinSide, pxlsPerUnit))
				{
					row.removeAt(row.getCount() - 1);

					addItems(failed, frame, row, currentAreaInfo, settings);

					remaining = currentAreaInfo.getBounds();

					row.add(current);
				}
			}

			//add remaining
			addItems(failed, frame, row, currentAreaInfo, settings);

			// The last open row has just been flushed; pick up the bounds it left.
			remaining = currentAreaInfo.getBounds();

			// Recurses in the original child order; children with empty bounds are skipped, and
			// each child's content starts below its header with height clamped at 0.
			for (IEnumerator__1<TreemapTreeNode> currentChild = node.getChildren().getEnumerator(); currentChild.moveNext();)
			{
				TreemapTreeNode child = currentChild.getCurrent();
				if (failed.contains(child))
					continue;

				Rect childBounds = this.getBounds(frame, child, settings);
				if (childBounds.getIsEmpty())
					continue;

				//the child's content starts below its header, so the top moves down and the height shrinks.
				calculateHelper(frame, child, new Rect(
					childBounds._left,
					childBounds._top + settings.getHeaderHeight(),

					childBounds._width,
					Math.max(childBounds._height - settings.getHeaderHeight(), 0)
					),
					settings, currentDepth + 1);
			}

			// Leaving the drill subtree switches layout off again, so later siblings are only
			// walked.
			if (node == settings.getDrillNode())
				settings.setIsVisible(false);
		}
	}

	private Thickness getNodePadding(TreemapTreeNode node, Rect bounds, TreemapLayoutSettings settings)
	{
		return settings.getNodePadding();
	}

	/**
	 * Aspect ratio of the worst rectangle when the row's pixel areas share one strip of length
	 * rectMinSide; e.g. areas 800 and 400 with side 100 give max(10000 * 800 / 1440000, 1440000 /
	 * (10000 * 400)) = max(5.56, 0.36) = 5.56.
	 */
	private static double worstRatio(List__1<TreemapTreeNode> row, double rectMinSide, double pxlsPerUnit)
	{
		int rowCount = row.getCount();

		if (rowCount == 0)
			return Double.MAX_VALUE;

		double squareArea = 0;
		// Starts at the lowest finite double, so any area replaces it.
		double largest = -1.7976931348623157E+308;
		double smallest = Double.MAX_VALUE;

		for (IEnumerator__1<TreemapTreeNode> currentRowItem = row.getEnumerator(); currentRowItem.moveNext();)
		{
			TreemapTreeNode rowItem = currentRowItem.getCurrent();
			double currentArea = rowItem.getArea() * pxlsPerUnit;

			if (smallest > currentArea)
				smallest = currentArea;

			if (largest < currentArea)
				largest = currentArea;

			squareArea += currentArea;
		}

		double sideSquared = rectMinSide * rectMinSide;
		double totalSquared = squareArea * squareArea;

		//ratio
		return Math.max((sideSquared * largest) / totalSquared, totalSquared / (sideSquared * smallest));

	}

	/**
	 * Places a row along the shorter side: a rectangle wider than tall gets a column at the left,
	 * otherwise a row at the top; a group whose model areas sum to zero or less is not placed.
	 */
	private void addItems(HashSet__1<TreemapTreeNode> failed, TreemapFrame frame, List__1<TreemapTreeNode> items, AreaInfo ai, TreemapLayoutSettings settings)
	{
		if (items.getCount() < 1)
			return;

		double groupArea = 0;

		for (int i = 0; i < items.getCount(); ++i)
		{
			TreemapTreeNode sq = items.inner[i];
			groupArea += sq.getArea();
		}

		if (groupArea <= 0)
			return;

		if (ai.getBounds()._width > ai.getBounds()._height)
			this.addColumn(failed, frame, items, groupArea, ai, settings);
		else
			this.addRow(failed, frame, items, groupArea, ai, settings);
	}

	/** Lays out a row of nodes, and updates the bounding rectangle. */
	private void addRow(HashSet__1<TreemapTreeNode> failed, TreemapFrame frame, List__1<TreemapTreeNode> items, double allArea, AreaInfo ai, TreemapLayoutSettings settings)
	{
		Rect bounds = ai.getBounds();
		double area = ai.getRemainingArea();

		// Row thickness is the group's share of the remaining model area times the height, e.g. 30
		// of 120 in height 100 gives 25; each width is the node's share of the group times the
		// full width, floored, and the leftover is spread afterwards.
		double fixed_height = Math.round(allArea / area * bounds._height);

		double x = bounds._x;
		for (int i = 0; i < items.getCount(); ++i)
		{
			TreemapTreeNode sq = items.inner[i];

			// Once x has passed the right edge, the node cannot fit and is marked failed.
			if (bounds._right < x)
			{
				failed.add(sq);
				continue;
			}

			double fixed_width = Math.floor(sq.getArea() / allArea * bounds._width);

			Rect rect = new Rect(x, bounds._y, fixed_width, fixed_height);

			if (boundsTooSmall(rect, settings))
			{
				failed.add(sq);
			}
			else
			{
				this.setBounds(frame, sq, rect, settings);

				x += rect._width;
			}
		}

		//Fixup so all in row are touching the right edge. Distribute remaining area.
		this.distributeRemainingWidth(failed, frame, items, bounds._right - x, bounds, settings);

		// The row is cut off the top of the remaining bounds, with height floored at 0, and its
		// area is taken from the remaining total.
		bounds.setY(bounds._y + fixed_height);

		if (bounds._height < fixed_height)
		{
			bounds.setHeight(0);
		}
		else
		{
			bounds.setHeight(bounds._height - fixed_height);
		}
		ai.setRemainingArea(area - allArea);

		ai.setBounds(bounds);
		// Clearing the caller's list empties the row for the next group.
		items.clear();
	}

	/** Lays out a column of nodes, and updates the bounding rectangle. */
	private void addColumn(HashSet__1<TreemapTreeNode> failed, TreemapFrame frame, List__1<TreemapTreeNode> items, double allArea, AreaInfo ai, TreemapLayoutSettings settings)
	{
		Rect bounds = ai.getBounds();
		double area = ai.getRemainingArea();

		// Same as addRow with the axes swapped: column width is the group's share of the remaining
		// area, e.g. 30 of 120 in width 200 gives 50, and heights are floored shares of the full
		// height.
		double fixed_width = Math.round(allArea / area * bounds._width);

		double y = bounds._y;
		for (int i = 0; i < items.getCount(); ++i)
		{
			TreemapTreeNode sq = items.inner[i];

			if (bounds._bottom < y)
			{
				failed.add(sq);
				continue;
			}

			double fixed_height = Math.floor(sq.getArea() / allArea * bounds._height);

			Rect rect = new Rect(bounds._x, y, fixed_width, fixed_height);

			if (boundsTooSmall(rect, settings))
			{
				failed.add(sq);
			}
			else
			{
				this.setBounds(frame, sq, rect, settings);

				y += rect._height;
			}
		}

		//Fixup so all in col are touching the bottom edge.
		this.distributeRemainingHeight(failed, frame, items, bounds._bottom - y, bounds, settings);

		// The column is cut off the left of the remaining bounds, with width floored at 0.
		bounds.setX(bounds._x + fixed_width);
		if (bounds._width < fixed_width)
		{
			bounds.setWidth(0);
		}
		else
		{
			bounds.setWidth(bounds._width - fixed_width);
		}
		ai.setRemainingArea(area - allArea);

		ai.setBounds(bounds);
		items.clear();
	}

	public void calculateLayout(TreemapFrame frame, TreemapLayoutSettings settings)
	{
		// Starts from an empty frame at the root, with the whole viewport and depth 0.
		frame.clear();

		this.calculateHelper(frame, settings.getTreeData().getRoot(), settings.getViewport(), settings, 0);
	}
}
