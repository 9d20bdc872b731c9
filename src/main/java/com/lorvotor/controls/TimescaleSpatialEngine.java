package com.lorvotor.controls;

class TimescaleSpatialEngine
{
    // PUBLIC INTERFACE ========================================================================
    /**
    Invalidates TimescaleVisualModel's view-port constraint associated with this timescale.
    The view-port constraint is determined by the total length of timescale bands
    @param TimescaleView modelView view-port model associated with this view
    @param TimescaleVisualModel model visual model associated with this view
    @param double availableWidth Presenter's surface width
    @param double availableHeight Presenter's surface height
     */
    public void invalidateLayoutData(TimescaleView modelView, TimescaleVisualModel model, 
            double availableWidth, double availableHeight)
    {
        // The main axis follows the scroll direction. The cross axis takes its length from the
        // scroll info's other-extent total.
        boolean isHorizontal = modelView.getIsHorizontal();
        
        double availableExtent = isHorizontal ? availableWidth : availableHeight;

        // The main-axis extents are zeroed before the scroll info is updated and are set again
        // from it afterwards.
        if (isHorizontal)
        {
            model.setAbsoluteWidth(0);
            model.setActualAbsoluteWidth(0);
        }
        else
        {
            model.setAbsoluteHeight(0);
            model.setActualAbsoluteHeight(0);
        }

        TimeScrollInfo scrollInfo = modelView.getScrollInfo();
        
        // Read before updateAvailableExtent. The cross-axis length comes from the scroll info as
        // it stood before the new available extent was applied.
        double constraintLength = scrollInfo.getOtherExtentTotal();

        scrollInfo.updateAvailableExtent(availableExtent);

        if (isHorizontal)
        {
            model.setAbsoluteHeight(constraintLength);
            model.setActualAbsoluteHeight(constraintLength);

            // The actual extent is set before the nominal one, in both orientations.
            model.setActualAbsoluteWidth(scrollInfo.getActualAbsoluteExtent());
            model.setAbsoluteWidth(scrollInfo.getAbsoluteExtent());
        }
        else
        {
            model.setAbsoluteWidth(constraintLength);
            model.setActualAbsoluteWidth(constraintLength);

            model.setActualAbsoluteHeight(scrollInfo.getActualAbsoluteExtent());
            model.setAbsoluteHeight(scrollInfo.getAbsoluteExtent());
        }
    }
    // END PUBLIC INTERFACE ====================================================================
}
