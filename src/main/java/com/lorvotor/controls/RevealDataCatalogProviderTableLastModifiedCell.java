/*
 * Table cell that shows either the last-modified info of a catalog item or a "sample" badge. Two
 * buttons are created up front, and both forward clicks as row clicks. updateCatalogUI hides one
 * of them depending on whether the item is a sample data source, and fills in the modifier,
 * tooltip and date for non-sample items. layoutCenterContentArea then sizes and vertically centres
 * whichever button is visible.
 */
package com.lorvotor.controls;

public class RevealDataCatalogProviderTableLastModifiedCell extends RevealDataCatalogProviderTableCellBase {

    EMTeamIconButton _iconButton;
    CPIconLabelButton _sampleIconButton;

    public RevealDataCatalogProviderTableLastModifiedCell(String itemStyle, String identifier)
    {
        super(itemStyle, identifier);
        _iconButton = new EMTeamIconButton(CPTheme.buttonGuideStyleSmall);
        _iconButton.setOverrideFontSize(ThemeManager.theme().getFontSizeSecondary());
        _iconButton.setSupportsInteractionOpacity(false);
        _iconButton.setDisableBackgroundHighlights(true);
        getContentContainer().addView(_iconButton);

        // handle button clicks and trigger row event
        _iconButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                triggerClick();
            }
        });

        // The sample badge uses the app logo when the theme supports colour icons in popups, and
        // the secondary-area logo icon otherwise.
        PathIcon icon = ThemeManager.theme().getSupportsColorIconsInPopups() ? EMApplication.getAppInfo().getLogo() : EMApplication.getAppInfo().getSecondaryAreaLogoIcon();
        _sampleIconButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        _sampleIconButton.setOverrideFontSize(ThemeManager.theme().getFontSizeSecondary());
        _sampleIconButton.setIcon(icon);
        _sampleIconButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sample));
        _sampleIconButton.setSupportsInteractionOpacity(false);
        _sampleIconButton.setDisableBackgroundHighlights(true);
        getContentContainer().addView(_sampleIconButton);

        _sampleIconButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                triggerClick();
            }
        });


        // Layout passes getRestOpacity to the measured button, so this full rest opacity is what
        // the visible button is drawn with.
        setRestOpacity(1.0);

    }

    protected int getCellContentType() { return CELL_CONTENT_TYPE_CUSTOM; }
    protected void updateCatalogUI(RevealDataCatalogItem catalogItem, boolean animated)
    {
        super.updateCatalogUI(catalogItem, animated);
        // sample data sources show the sample button instead of the last modified info
        boolean isSample = RVDataCatalogHelper.isSampleDataSource(catalogItem);
        // Exactly one of the two buttons is visible after an update, and layout relies on that to
        // choose which one to measure.
        _iconButton.setIsHidden(isSample);
        _sampleIconButton.setIsHidden(!isSample);


        if (!isSample) {

            CPDateTime lastModifiedDate = catalogItem.getLastModifiedDate();
            EMMember lastModifiedBy = catalogItem.getLastModifiedBy();

            // A missing modifier clears both the tooltip and the member. A missing date only drops
            // the tooltip's second text and leaves the button text empty.
            if (lastModifiedBy != null) {
                _iconButton.setTooltip(lastModifiedBy.getName(), lastModifiedDate != null ? lastModifiedDate.getShortDateAndTime() : null);
                _iconButton.setMember(lastModifiedBy.getIdentifier());

            } else {
                _iconButton.setTooltip(null, null);
                _iconButton.setMember(null);
            }

            // update our text to show the last modified date
            _iconButton.setText(lastModifiedDate == null ? "" : lastModifiedDate.getDisplayDate(false));

        }
    }

    protected void layoutCenterContentArea(int x, int width, int endX, CPItemLayoutGuide guide)
    {
        super.layoutCenterContentArea(x, width, endX, guide);

        // The button is chosen by the hidden flag that updateCatalogUI set.
        CPIconLabelButton iconButton = _iconButton.getIsHidden() ? _sampleIconButton : _iconButton;
        // our icon button should calculate it's width. Let's fit to that, limit if needed
        iconButton.calculateSizeToFit();
        int actualWidth = iconButton.getCalculatedWidth();
        // Height is taken from the icon size, not the calculated height, and width is capped to
        // the available width. Example: an endX of 48 and an icon size of 16 put the top at 24 - 8
        // = 16.
        int actualHeight = iconButton.getIconSize();
        int positionTopStart = (endX / 2) - (actualHeight / 2);
        // since this button spans the surface of the cell, be sure to let the center internal padding apply
        getContentContainer().measureView(iconButton, x + 0, positionTopStart, Math.min(actualWidth, width), actualHeight, getRestOpacity());
    }

}
