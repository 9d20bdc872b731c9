/*
 * Adorner on an item's right edge that lets a dragged item be placed directly after this one, with
 * its icon turned 90 degrees. tryToLayoutAdorner hides it when the item pointing to currentRowId
 * is already this one; otherwise it positions the adorner and, when the pointer is over it, moves
 * the item after this one in the target layout and reports OUTSIDE_RIGHT. Otherwise it reports
 * NONE.
 */
package com.lorvotor.controls;

/**
 * An adorner displayed on an item for moving this item's position individually
 */
public class CPRowLayoutItemOutsideRightAdornerView extends CPRowLayoutItemAdornerView
{
    public CPRowLayoutItemOutsideRightAdornerView(String contextId)
    {
        super(contextId);
    }

    @Override
        protected void updateIconView(PathIconView iconView) {
            super.updateIconView(iconView);
            iconView.setRotation(90,false);
        }

    @Override
    public CPRowLayoutAdornerLocation getLocation() { return CPRowLayoutAdornerLocation.OUTSIDE_RIGHT; }
    @Override
    protected CPRowLayoutAdornerLocation tryToLayoutAdorner(CPRowLayoutInfo sourceLayoutInfo, CPRowLayoutInfo targetLayoutInfo, CPRowLayoutMappedRow row, CPRowLayoutMappedItem itemToLayout, CPRowLayoutMappedItem neighborItem, String currentRowId, CPRowLayoutAdornerLocation previousLocation, int boundedX)
    {
        String rowIdentifier = (String)sourceLayoutInfo.getRowIds().get(row.getIndex());
        
        //Hide the adorner when the moved item already follows this item directly
        if (!CPStringUtility.areStringsEqual(sourceLayoutInfo.getItemPointingToItemWithId(currentRowId), getItemId()))
        {
            // Places the adorner just inside the right edge; x 100, width 300, padding 4 and size
            // 24 give 372.
            int middleX = itemToLayout.getX() + itemToLayout.getW() - (getEdgePadding() + getAdornmentSize());
            int middleY = calculateMiddleY(itemToLayout);
            if(CPStringUtility.areStringsEqual(itemToLayout.getItemId(), neighborItem.getItemId()))
            {
                // When the laid-out item is its own neighbour the adorner moves to right of centre
                // instead.
                middleX = calculateMiddleX(itemToLayout) + (getEdgePadding() + getAdornmentSize());

            }

            if (layoutAndCheckIsOverAdornment(middleX, middleY))
            {
                // The move is only issued when the location changes between passes, so a steady
                // hover keeps reporting OUTSIDE_RIGHT without moving again.
                if (previousLocation != getLocation())
                {
                    targetLayoutInfo.moveItemAfter(currentRowId, rowIdentifier, itemToLayout.getItemId());
                }
                return getLocation();
            }
        }
        else
        {
            setIsHidden(true);
        }
        return CPRowLayoutAdornerLocation.NONE;
    }
}
