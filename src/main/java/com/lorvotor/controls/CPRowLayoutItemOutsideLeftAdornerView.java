/*
 * Adorner on an item's left edge that lets a dragged item be placed directly before this one, with
 * its icon turned 270 degrees. tryToLayoutAdorner hides it when that order already holds;
 * otherwise it positions the adorner and, when the pointer is over it, moves the item in the
 * target layout and reports OUTSIDE_LEFT. Any other outcome reports NONE.
 */
package com.lorvotor.controls;

/**
 * An adorner displayed on an item for moving this item's position individually
 */
public class CPRowLayoutItemOutsideLeftAdornerView extends CPRowLayoutItemAdornerView
{
    public CPRowLayoutItemOutsideLeftAdornerView(String contextId)
    {
        super(contextId);
    }

    @Override
    protected void updateIconView(PathIconView iconView) {
        super.updateIconView(iconView);
        iconView.setRotation(270,false);
    }
    
    @Override
    public CPRowLayoutAdornerLocation getLocation()
    {
        return CPRowLayoutAdornerLocation.OUTSIDE_LEFT;
    }
    @Override
    protected CPRowLayoutAdornerLocation tryToLayoutAdorner(CPRowLayoutInfo sourceLayoutInfo, CPRowLayoutInfo targetLayoutInfo, CPRowLayoutMappedRow row, CPRowLayoutMappedItem itemToLayout, CPRowLayoutMappedItem neighborItem, String currentRowId, CPRowLayoutAdornerLocation previousLocation, int boundedX)
    {
        //Hide the adorner when the moved item already sits directly before this item
        String rowIdentifier = (String)sourceLayoutInfo.getRowIds().get(row.getIndex());
        // The item named by currentRowId is resolved so its next pointer can be compared with this
        // adorner's item; a match means the order already holds and the adorner is hidden.
        CPRowLayoutItemInfo nextItem = sourceLayoutInfo.resolveItem(currentRowId);
        if (!CPStringUtility.areStringsEqual(nextItem.getNextItemIdentifier(), getItemId()))
        {
            // By default the adorner sits just inside the left edge; when the laid-out item is its
            // own neighbour it moves to left of centre by size plus padding.
            int middleX = itemToLayout.getX() + getEdgePadding();
            int middleY = calculateMiddleY(itemToLayout);
            if(CPStringUtility.areStringsEqual(itemToLayout.getItemId(), neighborItem.getItemId()))
            {
                middleX = calculateMiddleX(itemToLayout) - (getAdornmentSize() + getEdgePadding());

            }
            
            if (layoutAndCheckIsOverAdornment(middleX, middleY))
            {
                // The move is issued only when the location differs from the previous pass, so
                // hovering over the same adorner does not repeat it, though the location is still
                // reported.
                if (previousLocation != getLocation())
                {
                    targetLayoutInfo.moveItemBefore(currentRowId, rowIdentifier, itemToLayout.getItemId());
                }
                return getLocation();
            }
        }
        else
        {
            setIsHidden(true);
        }
        // Reached both when hidden and when the pointer is not over the adornment.
        return CPRowLayoutAdornerLocation.NONE;
    }
}
