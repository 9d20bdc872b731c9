/*
 * Describes a group item in the row layout, whose children sit side by side or are stacked
 * depending on its horizontal-grouping flag. setupItemForLayout maps the group's own rectangle
 * through the parent class, then maps each child id it can resolve inside that rectangle and
 * resizes the group to what the children need. updateHeight later pushes a new group height down
 * to the already-mapped children. Copies made through the backing-store factories use a private
 * constructor that does not set the group recycling identifier.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPRowLayoutItemGroupInfo extends CPRowLayoutItemInfo
{
//region Members

	public static String groupRecyclingId = "__groupItem__";

//endregion
	
//region Construction/Initialization/Destroy
	
	public CPRowLayoutItemGroupInfo(String contextId, boolean isHorizontal)
	{
		super(contextId, (CPJSONObject)null);
		// Both public constructors give every group the same shared recycling identifier.
		this.updateRecyclingIdentifier(CPRowLayoutItemGroupInfo.groupRecyclingId);
		
		this.setIsHorizontalGrouping(isHorizontal);
	}
	
	//@internal
	public CPRowLayoutItemGroupInfo(String contextId, CPJSONObject information)
	{
		super(contextId, information);
		this.updateRecyclingIdentifier(CPRowLayoutItemGroupInfo.groupRecyclingId);
	}
	
	private CPRowLayoutItemGroupInfo(String contextId, CPJSONObject information, boolean internalOnlyDummy)
	{
		super(contextId, information);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject information)
	{
		// Copies come back as group infos rather than plain item infos.
		return new CPRowLayoutItemGroupInfo(this.getContextId(), information, true);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String copyId)
	{
		CPRowLayoutItemGroupInfo info = new CPRowLayoutItemGroupInfo(this.getContextId(), (CPJSONObject)null, true);
		info.setIdentifier(copyId);
		return info;
	}
	
//endregion
	
//region Size/Layout
	
	public CPRowLayoutMappedItem setupItemForLayout(CPRowLayoutInfo info,
		CPRowLayoutMappedBase parent,
		int x, int y, int w, int h,
		int minWidth, int minHeight,
		int spacing, boolean checkWrappingConstraints)
	{
		CPRowLayoutMappedItem mappedItem = super.setupItemForLayout(info, parent, x, y, w, h, minWidth, minHeight, spacing, checkWrappingConstraints);
	
		int count = this.getNumberOfChildren();
		if (this.getIsHorizontalGrouping())
		{
			int mappedItemW = mappedItem.getW();
			int availableWidth = mappedItemW;
			// Space for count - 1 gaps is removed before splitting, so children plus gaps fill the
			// group width up to rounding.
			availableWidth -= (count- 1) * spacing;
			
			int width = (int)((double)availableWidth / (double)count);
			
			int totalCount = count; 
			// determine how many we can fit when using min width
			int countPerRow = count;
			if (width < minWidth)
			{
				// Example: width 300, spacing 10, minWidth 80 and 5 children give a share of 52,
				// below the minimum, so floor(310 / 90) = 3 fit per row, each (300 - 30 + 10) / 3
				// = 93 wide.
				countPerRow = Math.max(1, (int)Math.floor((double)(mappedItemW + spacing) / (double)(minWidth + spacing)));
				width = (mappedItemW - (countPerRow * spacing) + spacing) / countPerRow;
			}
			
			// cycle through cols
			ArrayList<CPRowLayoutMappedItem> prevSet = new ArrayList<CPRowLayoutMappedItem>();
			
			int xo = 0, yo = 0;
			int rowH = mappedItem.getH();
			yo = mappedItem.getY();
			h = 0;
			int curCountPerRow = 0;
			int curCount = 0;
			// Rows fill left to right; a child id that cannot be resolved still takes its slot,
			// because the counter and offset advance either way.
			for (int i = 0; i < totalCount; i++)
			{
				int curW = width; 
				String curChildId = this.resolveChildIdAtIndex(i);
				if (curChildId != null)
				{
					CPRowLayoutItemInfo curInfo = info.resolveItem(curChildId);
					if (curInfo != null)
					{
						CPRowLayoutMappedItem curMapped = curInfo.setupItemForLayout(info, mappedItem, mappedItem.getX() + xo, yo, curW, rowH, minWidth, minHeight, spacing, false);
						curMapped.setSpacingWidth(spacing);
						curMapped.setSpacingHeight(spacing);
						prevSet.add(curMapped);
						// A row is as tall as its tallest child.
						rowH = Math.max(rowH, curMapped.getH());
					}
				}
				curCountPerRow++;
				if (curCountPerRow == countPerRow)
				{
					yo += rowH + spacing;
					h += rowH + spacing;
					
					// calculate new width and count 
					curCount = totalCount - (i + 1);
					countPerRow = curCount;
					
					if (rowH != mappedItem.getH())
					{
						// upate row height
						int pSize = prevSet.size();
						// Earlier children in the row were mapped at the old row height, so they
						// are stretched to the final one.
						for (int j = 0; j < pSize; j++)
						{
							CPRowLayoutMappedItem curMappedItem = prevSet.get(j);
							curMappedItem.updateRect(curMappedItem.getX(), curMappedItem.getY(), curMappedItem.getW(), rowH);
						}
					}
					
					if (curCount > 0)
					{
						if (curCount < curCountPerRow)
						{
							countPerRow = curCount;
							
							// A short last row widens its cells: in the example above, after 3
							// children the remaining 2 each get (300 - 20 + 10) / 2 = 145.
							width = (mappedItemW - (countPerRow * spacing) + spacing) / countPerRow;
						}
						else
						{
							// enough items remain for a full row
							countPerRow = curCountPerRow;
						}
					}
					else
					{
						// step back as we don't need/want last mapped section
						h -= spacing;
						countPerRow = curCountPerRow;
					}
					
					prevSet.clear();
					rowH = mappedItem.getH();
					xo = 0;
					curCountPerRow = 0;
				}
				else
				{
					xo += curW + spacing; 
				}
			}
			
			// The group height becomes the sum of its rows and inner gaps, which can shrink it as
			// well as grow it; with no children nothing is mapped and the height becomes 0.
			if (h != mappedItem.getH())
			{
				mappedItem.updateRect(mappedItem.getX(), mappedItem.getY(), mappedItem.getW(), h);
			}
		}
		else
		{
			int availableHeight = mappedItem.getH();
			availableHeight -= (count - 1) * spacing;
			
			int height = (int)((double)availableHeight / (double)count);
			
			// cycle through rows
			int xo = 0;
			h = 0;
			for (int i = 0; i < count; i++)
			{
				// Each stacked child gets at least minHeight; a resolved child's actual height
				// then replaces it, so the stack follows the content.
				int curH = Math.max(height, minHeight);
				
				String childId = this.resolveChildIdAtIndex(i);
				if (childId != null)
				{
					CPRowLayoutItemInfo childInfo = info.resolveItem(childId);
					if (childInfo != null)
					{
						CPRowLayoutMappedItem childMapped = childInfo.setupItemForLayout(info, mappedItem, mappedItem.getX(), mappedItem.getY() + xo, mappedItem.getW(), curH, minWidth, minHeight, spacing, false);
						childMapped.setSpacingHeight(spacing);
						childMapped.setSpacingWidth(spacing);
						
						curH = childMapped.getH();
					}
				}
				
				h += curH + spacing;
				// Here xo is the vertical offset of the next child.
				xo += curH + spacing;
			}
			
			// The trailing gap is dropped, and the group never ends up shorter than the rectangle
			// the parent class mapped.
			mappedItem.updateRect(mappedItem.getX(), mappedItem.getY(), mappedItem.getW(), Math.max(h - spacing, mappedItem.getH()));
		}
		
		return mappedItem;
	}
	
	public void updateHeight(CPRowLayoutInfo info, CPRowLayoutMappedItem mappedItem, int h, int spacing)
	{
		// Children are only relaid when the height actually changes.
		if (mappedItem.getH() != h)
		{
			super.updateHeight(info, mappedItem, h, spacing);
			
			ArrayList<CPRowLayoutMappedItem> items = mappedItem.getItems();
			int count = items.size();
			
			if (this.getIsHorizontalGrouping())
			{
				for (int i = 0; i < count; i++)
				{
					CPRowLayoutMappedItem childItem = items.get(i);
					CPRowLayoutItemInfo childInfo = info.resolveItem(childItem.getItemId());
					if (childInfo != null)
					{
						// Side-by-side children each take the full new height and are realigned to
						// the group's top.
						childInfo.updateHeight(info, childItem, h, spacing);
						childItem.updateRect(childItem.getX(), mappedItem.getY(), childItem.getW(), childItem.getH());
					}
				}
			}
			else
			{
				// available height = 50 & 1 spacing = 49 / 2 = 24
				int availableHeight = h; 
				availableHeight -= (count - 1) * spacing;
				int colH = (int)((double)availableHeight / (double)(count));
				int yo = mappedItem.getY();
				for (int i = 0; i < count; i++)
				{
					CPRowLayoutMappedItem childMappedItem = items.get(i);
					CPRowLayoutItemInfo childItemInfo = info.resolveItem(childMappedItem.getItemId());
					// Children are restacked from the group's top with equal shares; with two
					// children, height 50 and spacing 1 the second starts 25 below the top, and 1
					// unit stays unused at the bottom.
					childMappedItem.updateRect(childMappedItem.getX(), yo, childMappedItem.getW(), childMappedItem.getH());
					childItemInfo.updateHeight(info, childMappedItem, colH, spacing);
					
					
					yo += colH + spacing;
				}
			}
		}
	}
	
//endregion
	
//region View
	
	public CPRowLayoutItemView createItemView(String itemId)
	{
		// No view is created for the group itself.
		return null;
	}
	
//endregion
	
//region Properties
	
	public boolean getIsGroup()
	{
		return true;
	}
	
//endregion
}
