/*
 * Builds a grid card for a dashboard from three parts stacked in the content container: a header
 * cell with the name and overflow button, a rounded thumbnail, and a footer cell with icons. The
 * constructor creates and adds the parts once. updateFileUI refills them from the document on
 * every update, and layoutCenterContentArea places them top to bottom. In summary mode the
 * header's overflow button stays hidden, and footer clicks are forwarded to the card's own click.
 */
package com.lorvotor.controls;

public class RevealDashboardProviderGridCard extends RevealDashboardProviderOverviewCell {

    boolean _summaryMode;
    CPGridViewItemCell _headerCell;
    RevealDashboardProviderGridFooterCell _footerCell;
    RPRoundedDynamicThumbnail _thumbContainer;

    public RevealDashboardProviderGridCard(String itemStyle, String identifier, boolean summaryMode) {
        super(itemStyle, identifier);

        _summaryMode = summaryMode;

        _headerCell = new CPGridViewItemCell(itemStyle, "overflow");
        // The header is disabled but keeps full opacity. Its hover and highlight states are
        // instead forced from the card in updateInteractionStates.
        _headerCell.disable();
        _headerCell.setIgnoreDisabledOpacity(true);
        _headerCell.setCursor(CPCursors.CLICKABLE);
        _headerCell.setCornerRadius(0.0);
        _headerCell.setCustomLeftEdgePadding(ThemeManager.theme().getPadding5());

        if (_summaryMode == true)
            _headerCell.setOverflowVisiblity(false);
        else {
            // The overflow click opens the card's overflow menu, anchored at the header's overflow
            // button.
            _headerCell.overflowClickedAction = new ObjectBlock() {
                @Override
                public void invoke(Object param) {
                    overFlowClicked(_headerCell.getOverFlowButton());
                }
            };
        }
        getContentContainer().addView(_headerCell);

        _footerCell = new RevealDashboardProviderGridFooterCell(itemStyle, "icons");
        _footerCell.setCornerRadius(0.0);
        // A click anywhere in the footer acts as a click on the whole card.
        _footerCell.addFooterClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                triggerClick();
            }
        });
        getContentContainer().addView(_footerCell);

        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        setBorderColor(ThemeManager.theme().getForegroundColorWithAlpha(0.2).getNative());
        setBorderWidth(ThemeManager.theme().getBorderWidth1());

        _thumbContainer = new RPRoundedDynamicThumbnail();
        getContentContainer().addView(_thumbContainer);
    }

    @Override
    protected CPViewBase resolveTooltipContent() {

    	// A dashboard with a non-blank description shows its title and description in the tooltip.
    	// Every other case falls back to the header's tooltip.
    	if (getDocument() instanceof DashboardDocument) {
    		DashboardDocument dashDoc = (DashboardDocument) getDocument();

        	if (CPStringUtility.isBlank(dashDoc.getDescriptionText()) == false)
        		return new CPLabelTooltip(dashDoc.getTitle(), dashDoc.getDescriptionText(), null);
    	}

        return _headerCell.getTooltipContent();
    }

    @Override
    protected void updateFileUI(EMRevealFile document, boolean shouldNotAnimate) {

        super.updateFileUI(document, shouldNotAnimate);

        // The header uses the card's setup delegate, which is copied on each update so it follows
        // any later change.
        _headerCell.setupCellDelegate = this.setupCellDelegate;
        _headerCell.getTextLabel().setText(document.getName());

        // Overflow visibility is set again on each update, so summary mode hides the button even
        // if the header was changed elsewhere.
        _headerCell.setOverflowVisiblity(!_summaryMode);
        _headerCell.setData(document.getIdentifier());

        _footerCell.setData(document);

        if (document instanceof DashboardDocument) {
            // Only a DashboardDocument gets a thumbnail model. The size-change mark makes the
            // thumbnail lay itself out again for the new model.
            _thumbContainer.setModel(document.getIdentifier(), (DashboardDocument) document);
            _thumbContainer.markViewAsNeedSizeChanged();
        }
    }

    @Override
    protected void updateInteractionStates(boolean isOver, boolean isHighlighted) {

        super.updateInteractionStates(isOver, isHighlighted);

        _headerCell.forceInteractionState(isOver, isHighlighted);
        _footerCell.forceInteractionState(isOver, isHighlighted);
    }

    public void setOverflowVisiblity(final boolean visibility) {
        // Summary mode always overrides the requested visibility and keeps the button hidden.
        _headerCell.setOverflowVisiblity(visibility && !_summaryMode);
    }

    @Override
    protected boolean getUseCardAsDraggingView() {
        return false;
    }

    @Override
    protected boolean getShouldLayoutCellinDataSet() {
        return false;
    }

    @Override
    protected boolean getSupportsTooltips() {
        return true;
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide) {

        CPLayoutParams params = getParams(this);

        // getH(1.0) gives the height at the end of the animation, so the parts do not jump while
        // the height changes.
        if (params.getIsAnimating()) {
            // While animating, lay out using the final height of the container
            height = params.getH(1.0);
        }

        super.layoutCenterContentArea(x, width, height, guide);

        int padding10 = ThemeManager.theme().getPadding10();
        int padding5 = ThemeManager.theme().getPadding5();
        int padding10Right = ThemeManager.theme().getPadding10();
        int smallHitSize = ThemeManager.theme().getSmallHitSize();
        int largeHitSize = ThemeManager.theme().getLevel1NavHitSize();
        // The thumbnail gets the height left after the header and footer. For example, height 300
        // with hit sizes 32 and 48 leaves 220.
        int remainingHeight = height - smallHitSize - largeHitSize + 0;

        // The header is inset by padding10 on the left only, so it reaches the right edge where
        // the overflow button sits.
        getContentContainer().measureView(_headerCell, padding10, 0, width - padding10 + 0, smallHitSize, 1.0);
        // The thumbnail sits just below the header and is inset by padding10 on both sides.
        getContentContainer().measureView(_thumbContainer,padding10Right, 0 + smallHitSize, width - padding10Right*2, remainingHeight, 1.0);
        // The footer starts right after the thumbnail at the bottom of the card and is inset by
        // padding5 on each side.
        getContentContainer().measureView(_footerCell,padding5,0 + smallHitSize + remainingHeight + 0, width- (padding5 * 2), largeHitSize,  1.0);
    }

    @Override
    public CPGridViewCellBase clone() {
        // The clone reuses the sizing guide name and summary mode, then copies the provider, the
        // group and the data.
        RevealDashboardProviderGridCard d = new RevealDashboardProviderGridCard(getSizingGuide().getName(), "x", _summaryMode);
        d.setProviderId(getProviderId(), getGroupId());
        d.setData(getData());
        return d;
    }
}
