/*
 * Table overview cell built on the title cell. It adds an overflow button on the right, fixes its
 * height to the theme's large hit size and turns off row highlighting. Card styling is applied or
 * removed according to the constructor flag. Clicking the overflow button opens the document
 * overflow anchored to that button.
 */
package com.lorvotor.controls;

public class RevealDataCatalogProviderTableOverviewCell extends RevealDataCatalogProviderTableTitleCell {

    private CPIconButton _overflowButton;

    public RevealDataCatalogProviderTableOverviewCell(boolean hasCardStyling, String itemStyle, String identifier)
    {
        super(itemStyle, identifier);
        // card styling
        if(!hasCardStyling)
            removeCardStyling();
        else
            applyCardStyling();
        _overflowButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        _overflowButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                overFlowClicked(_overflowButton);
            }
        });
        _overflowButton.setIcon(UIPathIcons.icons().getOverflowIcon());
        getContentContainer().addView(_overflowButton);
    }


    private void overFlowClicked(CPIconButton sender)
    {
        showDocumentOverflow(sender);
    }
    @Override
    public int calculateCellHeight(int width)
    {

        // all overview cells are built to be large hit sized
        return ThemeManager.theme().getLargeHitSize();
    }

    protected boolean getSupportsRowHilighting()
    {
        return false; // this cell doesn't allow row highlighting
    }

    /**
     * Right content is shown only when a document provider exists, its view info is non-null and
     * hideOverflowButton is false. The view info is cast to
     * RevealDataCatalogDataSourceProviderViewInfo, so any other view info type throws
     * ClassCastException.
     */
    public boolean getHasRightContent(){
        if(getDocumentProvider() == null) return false;
        RevealDataCatalogDataSourceProviderViewInfo vi = (RevealDataCatalogDataSourceProviderViewInfo)this.getDocumentProvider().getViewInfo();
        return vi != null && (!vi.hideOverflowButton);
    }

    @Override
    protected void layoutRightContentArea(int x, int width, CPItemLayoutGuide guide)
    {
        super.layoutRightContentArea(x,width, guide);
        // The overflow button is laid out after the base right-area layout, within the same x and
        // width.
        layoutButton(_overflowButton, 0, true, true, x, width, guide);
    }

}
