/*
 * Grouping adorner shown just right of an item's centre with its icon turned 135 degrees; it
 * reports INSIDE_RIGHT, groups horizontally and places the dragged item after the target rather
 * than before.
 */
package com.lorvotor.controls;

/**
 * An adorner displayed on an item for grouping another item
 */
public class CPRowLayoutItemInsideRightAdornerView extends CPRowLayoutItemGroupingAdornerView
{
    public CPRowLayoutItemInsideRightAdornerView(String contextId)
    {
        super(contextId);
    }

    @Override
        protected void updateIconView(PathIconView iconView) {
            super.updateIconView(iconView);
            iconView.setRotation(135,false);
        }

    @Override
    public CPRowLayoutAdornerLocation getLocation() { return CPRowLayoutAdornerLocation.INSIDE_RIGHT; }

    @Override
    protected boolean getIsHorizontalGrouping() { return true; }

    @Override
    protected boolean getShouldMoveBefore() { return false; }
    
    @Override
    protected int calculateAdornerX(CPRowLayoutMappedItem mappedItem)
    {
        // Mirrors the left adorner; a centre of 200 with padding 4 and size 24 gives 228.
        return calculateMiddleX(mappedItem) + (getEdgePadding() + getAdornmentSize());
    }

    @Override
    protected int calculateAdornerY(CPRowLayoutMappedItem mappedItem)
    {
        return calculateMiddleY(mappedItem);
    }
}
