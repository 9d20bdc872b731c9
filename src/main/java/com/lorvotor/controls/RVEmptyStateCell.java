/*
 * Grid cell that shows an empty-state view with a show-me-how label. A tap runs showMeHowAction
 * when it is set; otherwise it opens the overflow popup of the section header cell. The label can
 * be hidden and shown again, and while it is hidden, taps do nothing.
 */
package com.lorvotor.controls;

public class RVEmptyStateCell extends CPGridViewCellBase
{
    boolean _supportsShowMeLabel = true;
    protected CPEmptyStateView _emptyView;
    /**
     * Optional tap handler; when it is null, the section header's overflow menu is opened instead.
     */
    public ExecutionBlock showMeHowAction;

    public RVEmptyStateCell(String contextId, String dataIdentifier)
    {
        super(contextId, dataIdentifier);
        this._emptyView = new CPEmptyStateView(this.getContextId(),
                new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        RVEmptyStateCell.this.clicked();
                    }
                },
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.showMeHow),
                null,
                null,
                null,
                null,
                null
        );

        this.addView(this._emptyView);
        this.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
    }

    private void clicked()
    {
        if (this._supportsShowMeLabel)
        {
            if (this.showMeHowAction != null)
            {
                this.showMeHowAction.invoke();
            }
            else {
                // Looks up the header row of this cell's section and casts it, so that header must
                // be a CPGridViewItemOverflowCell.
                CPGridViewItemOverflowCell cell = (CPGridViewItemOverflowCell) this.gridView.cellAtPath(new CPCellPath(CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX(), this.path.sectionIndex, 0));
                cell.showPopup(cell.getOverFlowButton());
            }
        }
    }

    public void setEmptyState(PathIcon pathIcon, String title, String subtitle)
    {
        this._emptyView.updateEmptyState(pathIcon, title, subtitle);
    }

    public void hideShowMeLabel()
    {
        // The flag keeps clicked in step with the label, so hiding the label also disables the tap
        // action.
        this._supportsShowMeLabel = false;
        this._emptyView.hideShowMeLabel();
    }

    public void unhideShowMeLabel()
    {
        this._supportsShowMeLabel = true;
        this._emptyView.unhideShowMeLabel();
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        double opacity = this.resolveOpacity();

        this.measureView(this._emptyView, 0, 0, width, height, opacity);
    }

    public static int preferredSize(String contextId)
    {
        // Five large hit sizes from the context's theme; for example, a hit size of 44 gives 220.
        return ThemeManager.theme(contextId).getLargeHitSize() * 5;
    }

    @Override
    protected boolean handlesUIInteraction()
    {
        return false;
    }
}
