/*
 * Lays out a large dashboard card with an icon on the left and a bold title to its right. An
 * optional description sits under the title, and the two are centered vertically as a block. A
 * footer strip at the bottom forwards its clicks to the card. updateFileUI fills the views from
 * the file and layoutCenterContentArea positions them. When either label is clipped, the tooltip
 * shows both texts in full.
 */
package com.lorvotor.controls;

public class RevealDashboardProviderLargeOverviewCell extends RevealDashboardProviderOverviewCell {
    boolean _isSample;
    CPOverflowLabel _titleLabel;
    CPOverflowLabel _subtitleLabel;
    EMIconView _iconView;
    RevealDashboardProviderGridFooterCell _footerCell;

    @Override
    protected boolean getShouldLayoutCellinDataSet() {
        return false;
    }

    public RevealDashboardProviderLargeOverviewCell(String itemStyle, String identifier) {
        super(itemStyle, identifier);
        applyCardStyling();
        this._titleLabel = new CPOverflowLabel();
        this._titleLabel.setTextClipping(true);
        this._titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        getContentContainer().addView(this._titleLabel);
        this._subtitleLabel = new CPOverflowLabel();
        this._subtitleLabel.setTextClipping(true);
        this._subtitleLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        getContentContainer().addView(this._subtitleLabel);
        this._iconView = new EMIconView();
        getContentContainer().addView(this._iconView);
        this._footerCell = new RevealDashboardProviderGridFooterCell(itemStyle, "footer");
        // Zero radius gives the footer square corners inside the card.
        this._footerCell.setCornerRadius(0.0d);
        // A click on the footer is treated as a click on the whole card.
        this._footerCell.addFooterClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                RevealDashboardProviderLargeOverviewCell.this.triggerClick();
            }
        });
        getContentContainer().addView(this._footerCell);
    }

    @Override
    protected boolean getSupportsTooltips() {
        return true;
    }

    @Override
    protected CPViewBase resolveTooltipContent() {
        // The base tooltip is used unless the title or the subtitle is clipped.
        if (!this._titleLabel.isOverflow() && !this._subtitleLabel.isOverflow()) {
            return super.resolveTooltipContent();
        }
        CPLabelTooltip tooltip = new CPLabelTooltip(this._titleLabel.getText(), this._subtitleLabel.getText(), null);
        return tooltip;
    }

    @Override
    protected void updateFileUI(EMRevealFile file, boolean showCompanyRepoIcon) {
        super.updateFileUI(file, showCompanyRepoIcon);
        // The cast requires the file to be a DashboardDocument, whose description fills the
        // subtitle and whose icon fills the icon view.
        DashboardDocument dashboard = (DashboardDocument) file;
        this._titleLabel.setText(file.getName());
        this._subtitleLabel.setText(dashboard.getDescriptionText());
        this._iconView.setIcon(null, null, null, null, dashboard);
        this._footerCell.setData(file);
    }

    @Override
    protected void updateInteractionStates(boolean isMouseHovering, boolean isMouseDown) {
        super.updateInteractionStates(isMouseHovering, isMouseDown);
        // The footer mirrors the card's hover and pressed state, so the two highlight together.
        this._footerCell.forceInteractionState(isMouseHovering, isMouseDown);
    }

    @Override
    protected void layoutCenterContentArea(int widthIncludingPadding, int widthExcludingPadding, int heightExcludingPadding, CPItemLayoutGuide sizingGuide) {
        super.layoutCenterContentArea(widthIncludingPadding, widthExcludingPadding, heightExcludingPadding, sizingGuide);
        int padding = ThemeManager.theme().getPadding5();
        // widthIncludingPadding serves as the left x coordinate and widthExcludingPadding as the
        // right limit; each is moved inward by padding5.
        int leftEdge = widthIncludingPadding + padding;
        int rightEdge = widthExcludingPadding - padding;
        int iconLeft = leftEdge + sizingGuide.getLeftEdgePadding();
        // The vertical center comes from the sizing guide height plus padding10; for example, a
        // height of 80 with padding 10 gives 90, so centerY is 45.
        int contentHeight = getSizingGuide().getHeight() + ThemeManager.theme().getPadding10();
        int centerY = contentHeight / 2;
        // The icon box is twice as wide as it is tall.
        int iconWidth = ThemeManager.theme().getLargeIconSize() * 2;
        int iconHeight = ThemeManager.theme().getLargeIconSize();
        getContentContainer().measureView(this._iconView, iconLeft, centerY - (iconHeight / 2), iconWidth, iconHeight, resolveOpacity(ThemeManager.theme().getRestOpacity(), true));
        this._titleLabel.calculateSizeToFit();
        int titleHeight = this._titleLabel.getCalculatedHeight();
        int labelLeft = iconLeft + iconWidth + sizingGuide.getLeftEdgePadding();
        // The label width is what remains between labelLeft and the right edge after subtracting
        // leftEdge and the guide's right padding.
        int labelWidth = rightEdge - ((leftEdge + sizingGuide.getRightEdgePadding()) + labelLeft);
        int totalHeight = titleHeight;
        if (!CPStringUtility.isNullOrEmpty(this._subtitleLabel.getText())) {
            this._subtitleLabel.setIsHidden(false);
            this._subtitleLabel.calculateSizeToFit();
            // The subtitle is capped at the space left below the title; for example, contentHeight
            // 90 and a title of 20 allow at most 70.
            int diff = contentHeight - titleHeight;
            int subtitleHeight = this._subtitleLabel.getCalculatedHeight();
            int minHeight = Math.min(subtitleHeight, diff);
            totalHeight += minHeight;
            // Title and subtitle form one block centered on centerY, with the subtitle placed
            // directly below the title.
            int totalHeightTop = centerY - (totalHeight / 2);
            int subTop = totalHeightTop + titleHeight;
            measureView(this._subtitleLabel, labelLeft, subTop, labelWidth, minHeight, resolveOpacity(ThemeManager.theme().getDisabledOpacity(), false));
        } else {
            this._subtitleLabel.setIsHidden(true);
        }
        // With no subtitle, totalHeight is just the title's height, so the title alone is
        // centered.
        int titleTop = centerY - (totalHeight / 2);
        measureView(this._titleLabel, labelLeft, titleTop, labelWidth, titleHeight, resolveOpacity(ThemeManager.theme().getRestOpacity(), true));
        int footerHeight = this._footerCell.getSizingGuide().getHeight();
        // The footer is pinned to the bottom using its own guide height, at full opacity.
        measureView(this._footerCell, leftEdge, heightExcludingPadding - footerHeight, rightEdge, footerHeight, 1.0d);
    }

    @Override
    public CPGridViewCellBase clone() {
        CPItemLayoutGuide sizingGuide = getSizingGuide();
        // The clone copies the provider, group and data, so it renders the same file in the same
        // style.
        RevealDashboardProviderLargeOverviewCell cloneMe = new RevealDashboardProviderLargeOverviewCell(sizingGuide.getName(), "x");
        cloneMe.setProviderId(getProviderId(), getGroupId());
        cloneMe.setData(getData());
        return cloneMe;
    }

    @Override
    protected void cleanup() {
        super.cleanup();
        // The icon view has its own cleanup and unload, which run after the base class's.
        this._iconView.cleanup();
    }

    @Override
    public void unload() {
        super.unload();
        this._iconView.unload();
    }

    @Override
    protected boolean getUseCardAsDraggingView() {
        return false;
    }
}
