/*
 * Grouping adorner shown above an item's centre with the base icon rotation; it groups vertically,
 * places the dragged item before the target, may show on wrapped items and supports grouping at
 * the root.
 */
package com.lorvotor.controls;

/**
 * An adorner displayed on an item for grouping another item
 */
public class CPRowLayoutItemTopAdornerView extends CPRowLayoutItemGroupingAdornerView
{
    public CPRowLayoutItemTopAdornerView(String contextId)
    {
        super(contextId);
    }

    @Override
    protected void updateIconView(PathIconView iconView) {
        super.updateIconView(iconView);
    }

    @Override
    public CPRowLayoutAdornerLocation getLocation() { return CPRowLayoutAdornerLocation.TOP; }

    @Override
    protected boolean getIsHorizontalGrouping() { return false; }

    @Override
    protected boolean getShouldMoveBefore() { return true; }

    @Override
    protected boolean getCanShowIfItemIsWrapped() { return true; }

    @Override
    protected boolean getSupportsRootItemGrouping() { return true; }
    
    @Override
    protected int calculateAdornerX(CPRowLayoutMappedItem mappedItem)
    {
        return calculateMiddleX(mappedItem);
    }

    @Override
    protected int calculateAdornerY(CPRowLayoutMappedItem mappedItem)
    {
        // Sits above centre by padding plus adornment size; a centre of 150 with padding 4 and
        // size 24 gives 122.
        return calculateMiddleY(mappedItem) - (getEdgePadding() + getAdornmentSize());
    }
}
