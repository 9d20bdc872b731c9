package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A popup manager capable of showing a lightweight tooltip-like list of content without any background view or dimension.
 *
 */
public class CPTooltipListPopupManager extends CPPopupListManager {

    private CPPopupPosition _preferredSecondaryLocation = CPPopupPosition.NONE;
    /**
     * Only wired up when no background view is used; see initializeContainerView.
     */
    private PointExecutionBlock _pointerActionHandler;

    /**
     * Initializes the manager.
     */
    public CPTooltipListPopupManager(CPViewBase anchorView, CPViewBase relativeView, ExecutionBlock onDismiss, ArrayList items, CPPopupPosition location, CPPopupPosition secondaryLocation, boolean hasArrow, CPPopupHeader header, int baseWidth, int baseHeight, int arrowWidth, int arrowHeight, CPPopupFooter footer, PointExecutionBlock pointerActionHandler) {
        super(anchorView, relativeView, false, onDismiss, 1, items, location, hasArrow, -1, -1, header, baseWidth, baseHeight, footer);

        // remember the secondary location
        _preferredSecondaryLocation = secondaryLocation;

        // assign handler
        _pointerActionHandler = pointerActionHandler;

        // assign size members
        setCoordinates(baseWidth, baseHeight, arrowWidth, arrowHeight);
    }

    // Shows the view in place of the header; set before the popup shows.
    public void setCustomPopupHeaderView(CPViewBase view) {
        ((CPLocalPopupManager)this)._header = view;
    }

    @Override
    protected int getCornerRadius() {
        return ThemeManager.theme().getItemCornerRadius();
    }

    /**
     * Always zero, so no arrow space is reserved, whatever hasArrow was passed.
     */
    @Override
    protected int getArrowSize() {
        // none
        return 0;
    }

    @Override
    public boolean getSupportsAnimating() {
        // Animations are turned off for this lightweight list.
        return false;
    }

    @Override
    protected CPPopupPosition getPreferredSecondaryLocation() {
        return _preferredSecondaryLocation;
    }

    @Override
    protected void initializeContainerView(CPPopupContentContainerView container) {
        // call super
        super.initializeContainerView(container);

        // without a background view, forward pointer actions on the container to the handler
        if (!getSupportsBackgroundView()) {
            final CPPopupContentContainerView container_final = container;
            ((CPPopupListContainerView)container).addPointerActionHandler(new PointExecutionBlock() {
                // The handler field is read at event time, so a null handler simply drops the
                // pointer. The point arrives relative to the container, is translated into
                // relativeView and is then truncated to int.
                public void invoke(int x, int y) {
                    // if a block has been registered for this action
                    if (_pointerActionHandler != null) {
                        // translate the point from the container into the relative view
                        CPPoint point = container_final.translatePoint(new CPPoint(x, y), relativeView);
                        // forward the translated point
                        _pointerActionHandler.invoke((int)point.x, (int)point.y);
                    }
                }
            });
        }
    }

}
