package com.lorvotor.mobile.controls;

/**
 * Lays out children in strips: each strip runs across the full width (horizontal) or full height
 * (vertical), and each child gets a slice of it in proportion to its area.
 */
class StrippedCalculator
	extends TreemapLayoutCalculator
{
	public StrippedCalculator()
	{
	}

	@Override
	public void calculateLayout(TreemapFrame frame, TreemapLayoutSettings settings)
	{
		// Clears bounds left from an earlier pass, so nodes that are not placed this time keep no
		// stale rectangle.
		frame.clear();
		this.calculateHelper(frame, settings.getTreeData().getRoot(), settings.getViewport(), settings, 0);
	}

	private Thickness getNodePadding(TreemapTreeNode tn, Rect area, TreemapLayoutSettings settings)
	{
		return settings.getNodePadding();
	}

	protected void calculateHelper(TreemapFrame frame, TreemapTreeNode node, Rect bounds, TreemapLayoutSettings settings, int depth)
	{
		Rect newBounds = bounds;

		// A negative maximum depth means no limit; the root is depth 0.
		if (settings.getMaxDepth() >= 0 && depth > settings.getMaxDepth())
		{
			return;
		}

		// Only the drill node's subtree is placed. The visibility flag is switched on here,
		// switched off again at the end of this call, and a header band is taken off the top.
		if (node == settings.getDrillNode())
		{
			settings.setIsVisible(true);
			setBounds(frame, node, bounds, settings);
			newBounds = new Rect(bounds.getX(), bounds.getY() + settings.getHeaderHeight(), bounds.getWidth(), bounds.getHeight() - settings.getHeaderHeight());
		}

		// Above the drill node nothing is placed; children are searched with the same bounds until
		// the drill node is found.
		if (!settings.getIsVisible())
		{
			IEnumerator__1<TreemapTreeNode> ienum = node.getChildren().getEnumerator(); while (ienum.moveNext()) 
			{
				TreemapTreeNode child = ienum.getCurrent();
				this.calculateHelper(frame, child, newBounds, settings, depth + 1);
			}
			return;
		}

		Thickness nodePadding = this.getNodePadding(node, newBounds, settings);
		double paddingLR = nodePadding.getLeft() + nodePadding.getRight();
		double paddingTB = nodePadding.getTop() + nodePadding.getBottom();

		bounds = new Rect(newBounds.getX(), newBounds.getY(), newBounds.getWidth(), newBounds.getHeight());
		TreemapOrientation direction = settings.getLayoutOrientation();

		// If the padding uses up the whole width or height, this node's children get no bounds and
		// are not visited.
		if (paddingLR >= bounds.getWidth() || paddingTB >= bounds.getHeight())
		{
			//There is not enough space; simply return.
			if (node == settings.getDrillNode())
			{
				settings.setIsVisible(false);
			}
			return;
		}

		bounds.setX((bounds.getX() + nodePadding.getLeft()));
		bounds.setWidth((bounds.getWidth() - paddingLR));
		bounds.setY((bounds.getY() + nodePadding.getTop()));
		bounds.setHeight((bounds.getHeight() - paddingTB));

		double value;
		HashSet__1<TreemapTreeNode> tooSmallNodes = new HashSet__1<TreemapTreeNode>(new TypeInfo(TreemapTreeNode.class));
		double area = 0.0;
		determineTooSmallItems(tooSmallNodes, settings, node.getChildren(), bounds);
		for (int i = 0; i < node.getChildren().getCount(); i++)
		{
			TreemapTreeNode n = node.getChildren().get(i);
			if (!tooSmallNodes.contains(n))
			{
				area = area + n.getArea();
			}
		}
		// Turns node area into pixels, e.g. a 100x50 box whose children total 20 gives 250 px² per
		// unit.
		double sizeCoef = bounds.getWidth() * bounds.getHeight() / area;
		double length;
		if (direction == TreemapOrientation.HORIZONTAL)
		{
			length = bounds.getWidth();
		}
		else
		{
			length = bounds.getHeight();
		}

		double ar1 = 0, ar2 = 0;
		List__1<TreemapTreeNode> strip1 = new List__1<TreemapTreeNode>(new TypeInfo(TreemapTreeNode.class));
		List__1<TreemapTreeNode> strip2 = new List__1<TreemapTreeNode>(new TypeInfo(TreemapTreeNode.class));

		for (int i = 0; i < node.getChildren().getCount(); i++)
		{
			TreemapTreeNode n = node.getChildren().get(i);

			if (tooSmallNodes.contains(n) || Double.isNaN(n.getArea()))
			{
				continue;
			}

			// Greedy strip building: n is tried in strip2. If the average aspect ratio gets worse,
			// strip1 is placed, strip2 without n becomes strip1, and n starts a new strip2. An
			// empty strip rates as MAX_VALUE, so the first node never triggers this.
			value = calculateAverageStripRatio(strip2, length, sizeCoef);
			strip2.add(n);
			double newVal = calculateAverageStripRatio(strip2, length, sizeCoef);
			if (value < newVal)
			{
				if (strip1.getCount() > 0)
				{
					//add strip1
					ByRefParam tmpParam0 = new ByRefParam(bounds);
					addStrip(tooSmallNodes, frame, settings, strip1, sizeCoef, tmpParam0, direction, false);
					bounds = (Rect)tmpParam0.value;
				}
				// addStrip empties the strip it places, so strip1 is free to take strip2's nodes.
				Debug.doAssert(strip1.getCount() == 0);
				strip2.removeAt(strip2.getCount() - 1);
				strip1.addRange(strip2);
				strip2.clear();
				strip2.add(n);
			}
		}

		ar1 = calculateAverageStripRatio(strip1, length, sizeCoef);
		ar2 = calculateAverageStripRatio(strip2, length, sizeCoef);
		List__1<TreemapTreeNode> combinedList = new List__1<TreemapTreeNode>(new TypeInfo(TreemapTreeNode.class));
		combinedList.addRange(strip1);
		combinedList.addRange(strip2);

		// The last two strips are merged when one strip gives a better average ratio, or when less
		// than two minimum sizes of height remain.
		if ((calculateAverageStripRatio(combinedList, length, sizeCoef) < ((ar1 + ar2) / 2)) || bounds.getHeight()<settings.getMinimumDisplaySize() * 2)
		{
			//Can collapse to a single strip
			ByRefParam tmpParam1 = new ByRefParam(bounds);
			addStrip(tooSmallNodes, frame, settings, combinedList, sizeCoef, tmpParam1, direction, true);
			bounds = (Rect)tmpParam1.value;
		}
		else
		{
			//add strip1 and strip2
			ByRefParam tmpParam2 = new ByRefParam(bounds);
			addStrip(tooSmallNodes, frame, settings, strip1, sizeCoef, tmpParam2, direction, false);
			bounds = (Rect)tmpParam2.value;

			ByRefParam tmpParam3 = new ByRefParam(bounds);
			addStrip(tooSmallNodes, frame, settings, strip2, sizeCoef, tmpParam3, direction, true);
			bounds = (Rect)tmpParam3.value;
		}

		// Recursion runs only after all siblings are placed. Each child's frame rectangle, minus
		// its header, becomes its box; the height is clamped at 0.
		for (int i = 0; i < node.getChildren().getCount(); i++)
		{
			TreemapTreeNode n = node.getChildren().get(i);
			if (!tooSmallNodes.contains(n))
			{
				Rect bb = getBounds(frame, n, settings);
				if (!bb.getIsEmpty())
				{
					newBounds = new Rect(bb.getX(), bb.getY() + settings.getHeaderHeight(), bb.getWidth(), Math.max(bb.getHeight() - settings.getHeaderHeight(), 0));
					calculateHelper(frame, n, newBounds, settings, depth + 1);
				}
			}
		}

		if (node == settings.getDrillNode())
		{
			settings.setIsVisible(false);
		}
	}

	//Description: Partitions the parent node into strips. The strips are defined by the input parameter "collapse".
	//	Sets the bounds of the child nodes.
	//Parameters:
	//- collapse - a strip from which subdivisions will be created.
	private void addStrip(HashSet__1<TreemapTreeNode> tooSmallNodes, TreemapFrame frame, TreemapLayoutSettings settings, List__1<TreemapTreeNode> collapse, double sizeCoef, ByRefParam<Rect> bounds, TreemapOrientation direction, boolean last) //sizeCoef = container_width x container_height / area_sum
	{
		// Places the strip and moves bounds on to the area that is left after it.
		if (collapse.getCount() == 0)
		{
			return;
		}
		if (direction == TreemapOrientation.HORIZONTAL)
		{
			{
			ByRefParam tmpParam0 = new ByRefParam(bounds.value);
			addHorizontalStrip(tooSmallNodes, frame, settings, collapse, sizeCoef, tmpParam0, last);
			bounds.value = (Rect)tmpParam0.value;
			}
		}
		else
		{
			{
			ByRefParam tmpParam1 = new ByRefParam(bounds.value);
			addVerticalStrip(tooSmallNodes, frame, settings, collapse, sizeCoef, tmpParam1, last);
			bounds.value = (Rect)tmpParam1.value;
			}
		}
	}

	//Description: Slices the strip into vertical sub regions
	private void addHorizontalStrip(HashSet__1<TreemapTreeNode> tooSmallNodes, TreemapFrame frame, TreemapLayoutSettings settings, List__1<TreemapTreeNode> collapse, double sizeCoef, ByRefParam<Rect> bounds, boolean last) //sizeCoef = container_width x container_height / area_sum
	{
		// The strip spans the full width and is area*sizeCoef/width tall, e.g. area 8, sizeCoef
		// 250 and width 100 give height 20.
		double area = calculateStripArea(collapse);
		if (area <= 0.0F)
		{
			return;
		}
		double final_width; //width of the whole container
		final_width = bounds.value.getWidth();
		double stripHeight = area * sizeCoef / final_width; //strip height calculated from strip area
		double nextX = bounds.value.getX();

		for (int i = 0; i < collapse.getCount(); i++)
		{
			TreemapTreeNode n = collapse.get(i);

			Debug.doAssert(!tooSmallNodes.contains(n));

			// Slices are floored to whole pixels. A too-small node gets no bounds and its area is
			// removed, so later slices share its width.
			double sliceWidth = n.getArea() / area * final_width;
			sliceWidth = Math.floor(sliceWidth); //drop the fractional part
			Rect newRect = new Rect(nextX, bounds.value.getY(), sliceWidth, stripHeight);

			if (boundsTooSmall(newRect, settings))
			{
				tooSmallNodes.add(n);
			}
			else
			{
				double right = newRect.getRight();
				setBounds(frame, n, newRect, settings);
			}

			if (tooSmallNodes.contains(n))
			{
				area = area - n.getArea();
			}
			else
			{
				nextX = nextX + sliceWidth;
			}
		}

		//Adjust new_slice_sum and slice_height so that we account for any rounding
		double newSliceWidthSum = nextX;
		// Hands over the width left unused by flooring and skipped slices.
		distributeRemainingWidth(tooSmallNodes, frame, collapse, (bounds.value.getRight() - newSliceWidthSum), bounds.value, settings);

		//Prepare the area for the next strip
		bounds.value.setY(bounds.value.getY() + stripHeight);
		// If the strip is taller than the space left, the remaining height is clamped to 0 rather
		// than made negative.
		if (bounds.value.getHeight() < stripHeight)
		{
			bounds.value.setHeight(0.0F);
		}
		else
		{
			bounds.value.setHeight(bounds.value.getHeight() - stripHeight);
		}

		collapse.clear(); //empty the strip for the next one
	}

	//Description: Slices the strip into horizontal sub regions
	private void addVerticalStrip(HashSet__1<TreemapTreeNode> tooSmallNodes, TreemapFrame frame, TreemapLayoutSettings settings, List__1<TreemapTreeNode> collapse, double sizeCoef, ByRefParam<Rect> bounds, boolean last) //sizeCoef = container_width x container_height / area_sum
	{
		// Same as the horizontal case with the axes swapped: the strip spans the full height and
		// is area*sizeCoef/height wide.
		double area = calculateStripArea(collapse);
		if (area <= 0.0F)
		{
			return;
		}
		double final_height; //height of the whole container
		final_height = bounds.value.getHeight();
		double stripWidth = area * sizeCoef / final_height; //strip width calculated from strip area
		double nextY = bounds.value.getY();

		for (int i = 0; i < collapse.getCount(); i++)
		{
			TreemapTreeNode n = collapse.get(i);

			double sliceHeight = n.getArea() / area * final_height;
			sliceHeight = Math.floor(sliceHeight); //drop the fractional part
			Rect newRect = new Rect(bounds.value.getX(), nextY, stripWidth, sliceHeight);

			if (boundsTooSmall(newRect, settings))
			{
				tooSmallNodes.add(n);
			}
			else
			{
				double bottom = newRect.getBottom();
				setBounds(frame, n, newRect, settings);
			}

			if (tooSmallNodes.contains(n))
			{
				area = area - n.getArea();
			}
			else
			{
				nextY = nextY + sliceHeight;
			}

		}

		//Adjust new_slice_sum and slice_height so that we account for any rounding
		double newSliceHeightSum = nextY;
		distributeRemainingHeight(tooSmallNodes, frame, collapse, (bounds.value.getBottom() - newSliceHeightSum), bounds.value, settings);

		//Prepare the area for the next strip
		bounds.value.setX(bounds.value.getX() + stripWidth);
		if (bounds.value.getWidth() < stripWidth)
		{
			bounds.value.setWidth(0.0F);
		}
		else
		{
			bounds.value.setWidth(bounds.value.getWidth() - stripWidth);
		}

		collapse.clear(); //empty the strip prepare for the next one
	}

	//Description: Returns average aspect ratio for all the rectangles created as subdivisions of the strip
	private static double calculateAverageStripRatio(List__1<TreemapTreeNode> collapse, double orient_length, double coeff)
	{
		if (collapse.getCount() == 0)
		{
			return Double.MAX_VALUE;
		}
		double aspect_ratio_sum = 0.0;
		double area = calculateStripArea(collapse);

		//scale the total area (proportional with strip size (HEIGHT X WIDTH))
		//to be proportional with the horizontal split length
		double length = orient_length;
		// Strip thickness. With length 100, coeff 250 and two nodes of area 2, thickness is 10,
		// each slice is 50 long, and each ratio is 5.
		double width = coeff * area / orient_length;

		for (int i = 0; i < collapse.getCount(); i++)
		{
			double slice_orient_length = collapse.get(i).getArea() / area * length; //get the the length effect of every strip part

			//aspect_ratio of every sub region in the strip
			aspect_ratio_sum = aspect_ratio_sum + Math.max(slice_orient_length / width, width / slice_orient_length);
		}
		return aspect_ratio_sum / collapse.getCount();
	}

	//Description: Returns the total area of all the nodes in the strip
	private static double calculateStripArea(List__1<TreemapTreeNode> collapse)
	{
		double area = 0.0;

		for (int i = 0; i < collapse.getCount(); i++)
		{
			area = area + collapse.get(i).getArea();
		}
		return area;
	}

	private static void determineTooSmallItems(HashSet__1<TreemapTreeNode> tooSmallNodes, TreemapLayoutSettings settings, List__1<TreemapTreeNode> children, Rect bounds)
	{
		double area = 0.0;
		for (int i = 0; i < children.getCount(); i++)
		{
			TreemapTreeNode n = children.get(i);
			area = area + n.getArea();
		}

		// The fraction of the box that a minimum-size square covers: minimum 10 in a 100x50 box
		// gives 100/5000 = 0.02.
		double totalAreaThreshold = settings.getMinimumDisplaySize() * settings.getMinimumDisplaySize();
		double totalArea = bounds.getWidth() * bounds.getHeight();
		double childAreaThreshold = totalAreaThreshold / totalArea;

		for (int i = 0; i < children.getCount(); i++)
		{
			TreemapTreeNode n = children.get(i);
			if (n.getArea() / area < childAreaThreshold)
			{
				tooSmallNodes.add(n);
			}
		}
	}
}
