/*
 * Shows a loading row, a progress indicator centered in the cell's center content area. The cell
 * is disabled but keeps full opacity, the indicator starts each time an item is set, and cleanup
 * stops it.
 */
package com.lorvotor.controls;

/**
 * A cell which renders a loading item
 */
public class CPPopupListLoadingCell extends CPPopupListViewCellBase
{
    public CPPopupListLoadingCell(String contextId, String identifier)
    {
        super(contextId, identifier);

        disable();
        setIgnoreDisabledOpacity(true);

        _progress = new ProgressView(getContextId(), true);
        getContentContainer().addView(_progress);

        setBackgroundColor(getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
    }

    @Override
    protected void cleanup() {
        super.cleanup();
        _progress.stop();
    }

    public void setItem(CPPopupListItemBase item)
    {
        // Start the progress indicator when the item is set
        _progress.start();

        super.setItem(item);
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide)
    {
        // The indicator is square, sized to the row height less padding, and centered in the area
        // that starts at x; e.g. x 10, width 200, height 40 and padding 10 give size 30 at (95,
        // 5).
        int progressSize = height - getCurrentTheme().getPadding10();
        getContentContainer().measureView(_progress, width / 2 + x - progressSize / 2, height / 2 - progressSize / 2, progressSize, progressSize, 1.0);

        super.layoutCenterContentArea(x, width, height, guide);
    }

    @Override
    protected boolean getSupportsEdgePadding()
    {
        return false;
    }

    @Override
    protected boolean getSupportsLeftEdgeIndentPadding()
    {
        return false;
    }

    @Override
    public boolean getHasTextArea()
    {
        return true;
    }

    // The progress view to show for the loading item
    ProgressView _progress;

}
