/*
 * Builds a large catalog card with an icon, a single-line title, a single-line description
 * subtitle and a footer strip, all added to the content container. updateCatalogUI copies the
 * item's name, description and icon into these views and binds the item to the footer.
 * layoutCenterContentArea then centres the icon and the text block vertically and pins the footer
 * to the bottom edge. Hover and press states are mirrored onto the footer, and footer clicks are
 * forwarded as clicks on this card. A custom tooltip is built only when either label overflows.
 */
package com.lorvotor.controls;

public class RevealDataCatalogProviderLargeOverviewCell extends RevealDataCatalogProviderOverviewCell {

    /**
     * Kept so the shared sample icon replaces the item's icon, and so clone can rebuild the card
     * with the same flag.
     */
    boolean _isSample;
    CPOverflowLabel _titleLabel;
    CPOverflowLabel _subtitleLabel;
    EMIconView _iconView;
    RevealDataCatalogProviderFooterCell _footerCell;

    public RevealDataCatalogProviderLargeOverviewCell(boolean isSample, String itemStyle, String identifier)
    {
        super(itemStyle, identifier);
        _isSample = isSample;
        applyCardStyling();

        _titleLabel = new CPOverflowLabel();
        _titleLabel.setTextClipping(true);
        _titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        getContentContainer().addView(_titleLabel);

        _subtitleLabel = new CPOverflowLabel();
        //save space and only show one line (plus use ellipsis for overflow)
        _subtitleLabel.setTextClipping(true);
        _subtitleLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        getContentContainer().addView(_subtitleLabel);

        _iconView = new EMIconView();
        getContentContainer().addView(_iconView);

        _footerCell = new RevealDataCatalogProviderFooterCell(isSample, itemStyle, "footer");
        _footerCell.setCornerRadius(0);

        // Clicks on the footer go to triggerClick, so they act as clicks on the card itself.
        _footerCell.addFooterClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                triggerClick();
            }
        });

        getContentContainer().addView(_footerCell);

    }

    protected boolean getShouldLayoutCellinDataSet() {
        return false;
    }

    protected boolean getSupportsTooltips()
    {
        return true;

    }

    @Override
    protected CPViewBase resolveTooltipContent()
    {

        // only need a custom tooltip if subtitle or title labels are overflowing.
        // if not let the default handler do the work.
        if (_titleLabel.isOverflow() || _subtitleLabel.isOverflow())
        {
            // The tooltip carries the full title text first, then the full subtitle text.
            return new CPLabelTooltip(_titleLabel.getText(), _subtitleLabel.getText(), null);
        }

        return super.resolveTooltipContent();
    }

    @Override
    protected void updateCatalogUI(RevealDataCatalogItem catalogItem, boolean animated)
    {
        super.updateCatalogUI(catalogItem, animated);

        // setup our contents in our designated slots
        _titleLabel.setText(catalogItem.getName());
        _subtitleLabel.setText(catalogItem.getDescription());
        // Sample cards always show the shared sample icon, whatever the item's own icon is.
        PathIcon icon = _isSample ? EMIcons.icons().getDataSourceSampleIcon() : catalogItem.getIcon();
        _iconView.setIcon(null, null, icon, null, null);
        _footerCell.setData(catalogItem);
    }

    protected void updateInteractionStates(boolean hovered, boolean pressed)
    {
        super.updateInteractionStates(hovered, pressed);

        // keep things in sync on the footer view
        _footerCell.forceInteractionState(hovered, pressed);
    }

    protected void layoutCenterContentArea(int x, int width, int endY, CPItemLayoutGuide guide)
    {
        super.layoutCenterContentArea(x, width, endY, guide);

        final int iconLeadingPadding = ThemeManager.theme().getPadding5();
        final int trailingPadding = ThemeManager.theme().getPadding5();

        // icon
        int iconX = x + iconLeadingPadding + guide.getLeftEdgePadding();

        // lay things out in vertical center
        int middleOfCardPadding = ThemeManager.theme().getPadding10();

        // Worked example: a sizing guide height of 80 and a padding10 of 10 give a
        // totalPaddedHeight of 90, so a 40 icon gets iconY = 45 - 20 = 25.
        int totalPaddedHeight = getSizingGuide().getHeight() + middleOfCardPadding;

        int iconTargetSize = ThemeManager.theme().getLargeIconSize();
        int iconY = (totalPaddedHeight / 2) - (iconTargetSize / 2);

        getContentContainer().measureView(_iconView, iconX, iconY, iconTargetSize, iconTargetSize,  resolveOpacity(ThemeManager.theme().getRestOpacity(), true));

        // title
        _titleLabel.calculateSizeToFit();

        int titleHeight = _titleLabel.getCalculatedHeight();
        int titleX = iconX + iconTargetSize + guide.getLeftEdgePadding();

        int labelWidth = (width - trailingPadding) - (titleX + x + iconLeadingPadding + guide.getRightEdgePadding());

        // Holds the height of the whole text block: the title alone, plus the subtitle height when
        // one is shown.
        int verticalContentOffset = titleHeight;

        if(!CPStringUtility.isNullOrEmpty(_subtitleLabel.getText()))
        {
            _subtitleLabel.setIsHidden(false);
            _subtitleLabel.calculateSizeToFit();

            int allocatedSpace = totalPaddedHeight - titleHeight;

            // The subtitle is capped to the space left under the title, so a long description
            // cannot push the block past the padded height.
            int subtitleHeight = Math.min(_subtitleLabel.getCalculatedHeight(), allocatedSpace);

            verticalContentOffset += subtitleHeight;

            // Example: a totalPaddedHeight of 90, a title of 20 and a subtitle of 16 make a block
            // of 36. The block starts at 45 - 18 = 27, so the subtitle starts at 47.
            int subtitleY = ((totalPaddedHeight / 2) - (verticalContentOffset / 2)) + titleHeight;

            measureView(_subtitleLabel, titleX, subtitleY, labelWidth, subtitleHeight, resolveOpacity(ThemeManager.theme().getDisabledOpacity(), false));
        }
        else
        {
            // hide subtile label if we do not have a string
            _subtitleLabel.setIsHidden(true);
        }

        // The title starts at the block's centred top. With no subtitle it is centred alone: with
        // 90 and 20 it starts at 35.
        int titleY = (totalPaddedHeight / 2) - (verticalContentOffset / 2);

        measureView(_titleLabel, titleX, titleY, labelWidth, titleHeight, resolveOpacity(ThemeManager.theme().getRestOpacity(), true));

        // footer
        int footerHeight = _footerCell.getSizingGuide().getHeight();
        // The footer is anchored to endY and uses the height from its own sizing guide.
        int footerY = endY - footerHeight;

        // taking out any padding
        measureView(_footerCell, x + iconLeadingPadding, footerY, width - trailingPadding, footerHeight, 1.0);
    }

    public CPGridViewCellBase clone()
    {
        // The clone reuses the sample flag, style name, provider and group ids, and bound data;
        // its identifier is the literal "x".
        RevealDataCatalogProviderLargeOverviewCell newCell = new RevealDataCatalogProviderLargeOverviewCell(_isSample, getSizingGuide().getName(), "x");
        newCell.setProviderId(getProviderId(), getGroupId());
        newCell.setData(getData());
        return newCell;
    }

    protected boolean getUseCardAsDraggingView() { return false; }

    /**
     * The icon view was created by this cell, so it is cleaned up after the base cleanup.
     */
    protected void cleanup()
    {
        super.cleanup();

        _iconView.cleanup();
    }

    /**
     * The icon view is unloaded after the base unload, in the same way as cleanup.
     */
    public void unload()
    {
        super.unload();

        _iconView.unload();
    }
}
