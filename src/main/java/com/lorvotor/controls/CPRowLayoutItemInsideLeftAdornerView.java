/*
 * Grouping adorner shown just left of an item's centre with its icon turned 225 degrees; it
 * reports INSIDE_LEFT, groups horizontally and asks for the dragged item to be placed before the
 * target.
 */
package com.lorvotor.controls;

/**
 * An adorner displayed on an item for grouping another item
 */
public class CPRowLayoutItemInsideLeftAdornerView extends CPRowLayoutItemGroupingAdornerView
{
    public CPRowLayoutItemInsideLeftAdornerView(String contextId)
    {
        super(contextId);
    }

    @Override
    protected void updateIconView(PathIconView iconView) {
        super.updateIconView(iconView);
        iconView.setRotation(225,false);
    }

    @Override
    public CPRowLayoutAdornerLocation getLocation()
    {
        return CPRowLayoutAdornerLocation.INSIDE_LEFT;
    }
    
    @Override
    protected boolean getIsHorizontalGrouping()
    {
        return true;
    }

    @Override
    protected boolean getShouldMoveBefore()
    {
        return true;
    }
    
    @Override
    protected int calculateAdornerX(CPRowLayoutMappedItem mappedItem)
    {
        // Sits left of centre by padding plus adornment size; a centre of 200 with padding 4 and
        // size 24 gives 172.
        return calculateMiddleX(mappedItem) - (getEdgePadding() + getAdornmentSize());
    }

    @Override
    protected int calculateAdornerY(CPRowLayoutMappedItem mappedItem)
    {
        return calculateMiddleY(mappedItem);
    }
}
