/*
 * Shared sizing helpers for treemap layout calculators, which write each node's rectangle into a
 * TreemapFrame. A node with children is stored shrunk by the settings' node margin and flagged as
 * adjusted, and getUnadjustedBounds adds that margin back so extra width or height can be handed
 * out before setBounds shrinks it again. The tooSmall checks compare nodes and rectangles against
 * the minimum display size, and the distribute methods skip nodes listed in the too-small set.
 * Subclasses supply calculateLayout.
 */
package com.lorvotor.mobile.controls;

/** 
 Base class for treemap layout calculators.
*/
abstract class TreemapLayoutCalculator
{
	// Static helper methods:
	protected static boolean tooSmall(TreemapTreeNode node, Rect parentBounds, double totalArea, TreemapLayoutSettings settings)
	{
		// Compares shares of the parent, not absolute sizes: area 20 of total 1000 is 0.02, and
		// minimum size 10 over a 100 by 50 parent gives 100/5000 = 0.02, so the node is not too
		// small because the test is strictly less.
		double currentArea = node.getArea();
		double minDimension = settings.getMinimumDisplaySize();
		double minArea = minDimension * minDimension;
		double currentProportionOfRect = currentArea / totalArea;
		double minProportionOfRect = minArea / (parentBounds._width * parentBounds._height);
		boolean result = currentProportionOfRect < minProportionOfRect;
		return result;
	}

	protected static boolean areTooSmall(HashSet__1<TreemapTreeNode> tooSmallNodes, TreemapFrame frame, List__1<TreemapTreeNode> nodes, Rect parentBounds, TreemapLayoutSettings settings)
	{
		// True when every listed node is in the set, and also for an empty list.
		for (int i = 0; i < nodes.getCount(); i++)
		{
			TreemapTreeNode cur = nodes.inner[i];
			if (!tooSmallNodes.contains(cur))
			{
				return false;
			}
		}
		return true;
	}

	protected static boolean boundsTooSmall(Rect bounds, TreemapLayoutSettings settings)
	{
		// Either dimension below the minimum is enough.
		return bounds._width < settings.getMinimumDisplaySize() || bounds._height < settings.getMinimumDisplaySize();
	}

	protected Rect getBounds(TreemapFrame frame, TreemapTreeNode node, TreemapLayoutSettings settings)
	{
		return frame.getBounds(node);
	}

	// Helper methods:
	protected Rect getUnadjustedBounds(TreemapFrame frame, TreemapTreeNode node, TreemapLayoutSettings settings)
	{
		// With margin 2 on each side, an adjusted stored rect (12,12,76,36) comes back as
		// (10,10,80,40); a parent stored without the flag is returned as is.
		Rect bounds = frame.getBounds(node);
		if (bounds.getIsEmpty())
		{
			return bounds;
		}
		else
		{
			if (node.getChildren() != null && node.getChildren().getCount() > 0)
			{
				Thickness margin = settings.getNodeMargin();
				double xSize = margin.getLeft() + margin.getRight();
				double ySize = margin.getTop() + margin.getBottom();
				if (frame.getIsAdjustedBounds(node))
				{
					return new Rect(bounds._left - margin.getLeft(), bounds._top - margin.getTop(), bounds._width + xSize, bounds._height + ySize);
				}
				else
				{
					return bounds;
				}
			}
			else
			{
				return bounds;
			}
		}
	}

	protected void setBounds(TreemapFrame frame, TreemapTreeNode node, Rect bounds, TreemapLayoutSettings settings)
	{					
		if (node.getChildren() != null && node.getChildren().getCount() > 0)
		{
			Thickness margin = settings.getNodeMargin();
			double xSize = margin.getLeft() + margin.getRight();
			double ySize = margin.getTop() + margin.getBottom();
			// Bounds too small to hold the margin are stored unshrunk and not flagged, so
			// getUnadjustedBounds will not add the margin back.
			if (bounds._width < xSize || bounds._height < ySize)
			{
				frame.setBounds(node, bounds);
			}
			else
			{
				double left = bounds._left + margin.getLeft();
				double top = bounds._top + margin.getTop();
				double width = bounds._width - xSize;
				double height = bounds._height - ySize;
				frame.setBounds(node, new Rect(left, top, width, height));
				// Must follow frame.setBounds, which creates the node's entry that
				// setIsAdjustedBounds looks up.
				frame.setIsAdjustedBounds(node, true);
			}
		}
		else
		{
			frame.setBounds(node, bounds);
		}            
	}

	protected void distributeRemainingWidth(HashSet__1<TreemapTreeNode> tooSmallNodes, TreemapFrame frame, List__1<TreemapTreeNode> nodes, double widthToDistribute, Rect parentBounds, TreemapLayoutSettings settings)
	{
		if (areTooSmall(tooSmallNodes, frame, nodes, parentBounds, settings))
		{
			return;
		}
	
		// Each pass gives each non-small node at most 1 unit and shifts it right by what earlier
		// nodes received. With 2.5 for A and B: pass one gives A +1 and B +1 shifted 1; pass two
		// gives A +0.5, then B only shifts 0.5, so A is 1.5 wider and B is 1 wider and 1.5 further
		// right.
		while (widthToDistribute > 0)
		{
			double xCoord = 0;
			IEnumerator__1<TreemapTreeNode> it = nodes.getEnumerator();
			while (it.moveNext())
			{
				TreemapTreeNode node = it.getCurrent();
				if (!tooSmallNodes.contains(node))
				{
					double allocation = widthToDistribute > 1 ? 1 : widthToDistribute;
					if (widthToDistribute > 0)
					{
						// Widening works on the margin-inclusive rect, and setBounds re-applies
						// the margin; nodes with empty bounds consume nothing.
						Rect layoutBounds = getUnadjustedBounds(frame, node, settings);
						if (!layoutBounds.getIsEmpty())
						{
							Rect bounds = new Rect(layoutBounds._x + xCoord, layoutBounds._y, layoutBounds._width + allocation, layoutBounds._height);
							setBounds(frame, node, bounds, settings);
	
							widthToDistribute -= allocation;
							xCoord += allocation;
						}
					}
					else
					{
						// Once the width runs out mid-pass, later nodes still shift by xCoord so
						// they do not overlap the widened ones.
						Rect layoutBounds = getUnadjustedBounds(frame, node, settings);
						if (!layoutBounds.getIsEmpty())
						{
							Rect bounds = new Rect(layoutBounds._x + xCoord, layoutBounds._y, layoutBounds._width, layoutBounds._height);
							setBounds(frame, node, bounds, settings);
						}
					}
				}
			}
		}	
	}

	protected void distributeRemainingHeight(HashSet__1<TreemapTreeNode> tooSmallNodes, TreemapFrame frame, List__1<TreemapTreeNode> nodes, double heightToDistribute, Rect parentBounds, TreemapLayoutSettings settings)
	{
		if (areTooSmall(tooSmallNodes, frame, nodes, parentBounds, settings))
		{
			return;
		}
	
		// Same scheme as distributeRemainingWidth, applied along y to heights.
		while (heightToDistribute > 0)
		{
			double yCoord = 0;

			IEnumerator__1<TreemapTreeNode> it = nodes.getEnumerator();
			while (it.moveNext())
			{
				TreemapTreeNode node = it.getCurrent();
				if (!tooSmallNodes.contains(node))
				{
					double allocation = heightToDistribute > 1 ? 1 : heightToDistribute;
					if (heightToDistribute > 0)
					{
						Rect layoutBounds = getUnadjustedBounds(frame, node, settings);
						if (!layoutBounds.getIsEmpty())
						{
							Rect bounds = new Rect(layoutBounds._x, layoutBounds._y + yCoord, layoutBounds._width, layoutBounds._height + allocation);
							setBounds(frame, node, bounds, settings);
	
							heightToDistribute -= allocation;
							yCoord += allocation;
						}
					}
					else
					{
						Rect layoutBounds = getUnadjustedBounds(frame, node, settings);
						if (!layoutBounds.getIsEmpty())
						{
							Rect bounds = new Rect(layoutBounds._x, layoutBounds._y + yCoord, layoutBounds._width, layoutBounds._height);
							setBounds(frame, node, bounds, settings);
						}
					}
				}
			}
		}	
	}

	// Abstract methods:
	/** 
	 Apply the calculated layout to the given frame.
	 
	 @param frame The frame to apply the layout to.
	 @param settings The settings to use for layout calculation.
	*/
	public abstract void calculateLayout(TreemapFrame frame, TreemapLayoutSettings settings);
}
