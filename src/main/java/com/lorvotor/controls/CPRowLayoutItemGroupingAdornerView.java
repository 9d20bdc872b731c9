package com.lorvotor.controls;

public abstract class CPRowLayoutItemGroupingAdornerView extends CPRowLayoutItemAdornerView
{
//region Create and Initialization
	
	protected CPRowLayoutItemGroupingAdornerView(String contextId)
	{
		super(contextId);
	}
	
//endregion
	
//region Layout/Behaviors
	
	protected abstract int calculateAdornerX(CPRowLayoutMappedItem mappedItem);
	protected abstract int calculateAdornerY(CPRowLayoutMappedItem mappedItem);
	
	protected boolean getCanShowIfItemIsWrapped()
	{
		return false;
	}
	
	protected abstract boolean getIsHorizontalGrouping();
	
	protected abstract boolean getShouldMoveBefore();
	
	protected boolean getSupportsRootItemGrouping()
	{
		return false;
	}
	
	/**
	 * Places the adorner at the subclass coordinates and reports whether the mouse is over it.
	 */
	protected boolean layoutAndCheckItem(CPRowLayoutMappedItem mappedItem)
	{
		int x = this.calculateAdornerX(mappedItem);
		int y = this.calculateAdornerY(mappedItem);
		return layoutAndCheckIsOverAdornment(x, y);
	}
	
	/**
	 * targetLayoutInfo changes only when the passed location differs from this adorner's location,
	 * so repeated hovers at the same spot don't move the item again.
	 */
	protected CPRowLayoutAdornerLocation tryToLayoutAdorner(CPRowLayoutInfo layoutInfo,
		CPRowLayoutInfo targetLayoutInfo,
		CPRowLayoutMappedRow row,
		CPRowLayoutMappedItem item,
		CPRowLayoutMappedItem targetItem,
		String itemId,
		CPRowLayoutAdornerLocation location,
		int maxDepth)
	{
		// hovering over the dragged item itself
		if (CPStringUtility.areStringsEqual(itemId, targetItem.getItemId()))
		{
			// Returns NONE without changing visibility.
			return CPRowLayoutAdornerLocation.NONE;
		}
		
		// hovering over the root item
		if (CPStringUtility.areStringsEqual(item.getItemId(), targetItem.getItemId()))
		{
			// we are over the item...
			if (this.getSupportsRootItemGrouping() && this.layoutAndCheckItem(item))
			{
				// move if needed
				if (location != this.getLocation())
				{
					// if adorner location is new we move it 
					if (this.getShouldMoveBefore())
					{
						targetLayoutInfo.moveBeforeItem(this.getIsHorizontalGrouping(), itemId, item.getItemId());
					}
					else
					{
						targetLayoutInfo.moveAfterItem(this.getIsHorizontalGrouping(), itemId, item.getItemId());
					}
				}
				
				return this.getLocation();
			}
		}
		else
		{
			CPRowLayoutItemInfo curItemInfo = layoutInfo.resolveItem(targetItem.getItemId());
			
			// The target is expected to have a parent here; root targets are handled in the branch
			// above.
			CPRowLayoutItemInfo parentInfo = layoutInfo.resolveItem(curItemInfo.getParentItemIdentifier());
			
			// A negative index means the dragged item is not a child of the target's group.
			int parentIndex = parentInfo.resolveIndexOfChildId(itemId);
			
			// hide when a wrapped item lies under the mouse and the dragged item is not already in this group
			if (!this.getCanShowIfItemIsWrapped() && parentIndex < 0)
			{
				CPRowLayoutMappedItem searchItem = item;
				// This walks down through nested items under the mouse, and any wrapped one hides
				// the adorner.
				while (searchItem != null && (searchItem = searchItem.resolveItemForPoint(this.getMouseX(), this.getMouseY(), 0)) != null)
				{
					if (searchItem.getIsWrapped())
					{
						this.setIsHidden(true);
						return CPRowLayoutAdornerLocation.NONE;
					}
				}
			}
			
			int curItemInfoParentChildCount = parentInfo.getNumberOfChildren();
			int itemIndex = parentInfo.resolveIndexOfChildId(curItemInfo.getIdentifier());
			
			// A maxDepth of 0 disables grouping; a negative value skips the depth check.
			if (maxDepth == 0)
			{
				// don't work at all in this case...
				this.setIsHidden(true);
				return CPRowLayoutAdornerLocation.NONE;
			}
			else if (maxDepth > 0)
			{
				// get depth!
				int depth = 1;
				
				// depth counts parentInfo as 1, plus one per ancestor above it.
				CPRowLayoutItemInfo curDepthItem = parentInfo;
				while (curDepthItem != null && curDepthItem.getParentItemIdentifier() != null && !curDepthItem.getParentItemIdentifier().isEmpty())
				{
						curDepthItem = layoutInfo.resolveItem(curDepthItem.getParentItemIdentifier());
						depth += 1;
				}
				
				if (depth > maxDepth)
				{
					// One level past the limit is allowed when the orientation matches the parent,
					// since the item then joins that group.
					if (parentInfo.getIsHorizontalGrouping() == this.getIsHorizontalGrouping() && depth == maxDepth + 1)
					{
						// extend based on increasing by one beyond our max!
					}
					else
					{
						// don't work at all in this case..
						this.setIsHidden(true);
						return CPRowLayoutAdornerLocation.NONE;
					}
				}
			}
			
			// With the same orientation the item is reordered or inserted within the group;
			// otherwise the move methods are used.
			if (parentInfo.getIsHorizontalGrouping() == this.getIsHorizontalGrouping())
			{
				if (parentIndex >= 0)
				{
					// edge case of the item being above the item its sitting over!
					boolean isSamePosition = false;
					int toIndex = itemIndex;
					
					if (this.getShouldMoveBefore())
					{
						// If the dragged item sits directly before the target, moving before
						// changes nothing.
						if (itemIndex != parentIndex + 1)
						{
							// target is not directly after the dragged item
						}
						else
						{
							isSamePosition = true;
						}
						
						toIndex = itemIndex;
					}
					else
					{
						if (itemIndex != parentIndex - 1)
						{
							if (parentIndex < itemIndex)
							{
								// just go to specific index!
								toIndex = itemIndex;
							}
							else
							{
								// dragged item comes after the target, so place it right after the target
								toIndex = itemIndex + 1;
							}
						}
						else
						{
							isSamePosition = true;
						}
					}
					
					// Hidden cases fall through to the base call, which returns NONE.
					if (isSamePosition || itemIndex == parentIndex)
					{
						this.setIsHidden(true);
					}
					else if (this.layoutAndCheckItem(targetItem))
					{
						if (location != this.getLocation())
						{
							targetLayoutInfo.swapChildren(parentInfo.getIdentifier(), parentIndex, toIndex);
						}
						
						return this.getLocation();
					}
				}
				else if (curItemInfoParentChildCount >= CPRowLayoutInfo.maxNumberOfGroupedItems)
				{
					this.setIsHidden(true);
				}
				else
				{
					if (this.layoutAndCheckItem(targetItem))
					{
						if (location != this.getLocation())
						{
							if (this.getShouldMoveBefore())
							{
								// Insert at the target's index to go before it, or one past it to
								// go after.
								targetLayoutInfo.insertChildAtIndexInGroup(itemId, itemIndex, parentInfo.getIdentifier());
							}
							else
							{
								targetLayoutInfo.insertChildAtIndexInGroup(itemId, itemIndex + 1, parentInfo.getIdentifier());
							}
						}
						return this.getLocation();
					}
				}
			}
			else
			{
				if (this.layoutAndCheckItem(targetItem))
				{
					if (location != this.getLocation())
					{
						if (this.getShouldMoveBefore())
						{
							targetLayoutInfo.moveBeforeItem(this.getIsHorizontalGrouping(), itemId, targetItem.getItemId());
						}
						else
						{
							targetLayoutInfo.moveAfterItem(this.getIsHorizontalGrouping(), itemId, targetItem.getItemId());
						}
					}
					
					
					return this.getLocation();
				}
			}
		}
		
		return super.tryToLayoutAdorner(layoutInfo, targetLayoutInfo, row, item, targetItem, itemId, location, maxDepth);
	}
	
//endregion
}
