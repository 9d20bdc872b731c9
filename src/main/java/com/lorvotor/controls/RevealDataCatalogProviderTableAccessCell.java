package com.lorvotor.controls;

import java.util.ArrayList;

/*
 Shares
 */

public class RevealDataCatalogProviderTableAccessCell extends RevealDataCatalogProviderTableCellBase {
    /**
     * Shows the members the catalog item is shared with.
     */
    EMMemberPickerButton _accessButton;

    public RevealDataCatalogProviderTableAccessCell(String itemStyle, String identifier)
    {
        super(itemStyle, identifier);
        _accessButton = new EMMemberPickerButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.assign), EMIcons.icons().getUserIcon(), CPTheme.buttonGuideStyleSmall);
        // Compact, no drop-down and no background highlight, so the button reads as part of the
        // row.
        _accessButton.compactMode = true;
        _accessButton.hideDropDownButton();
        _accessButton.setSupportsInteractionOpacity(false);
        _accessButton.setDisableBackgroundHighlights(true);

        // add click handler to trigger events that will be leverage by the grid
        _accessButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                triggerClick();
            }
        });

        getContentContainer().addView(_accessButton);
    }

    protected int getCellContentType() { return CELL_CONTENT_TYPE_CUSTOM; }
    protected void updateCatalogUI(RevealDataCatalogItem catalogItem, boolean animated)
    {
        super.updateCatalogUI(catalogItem, animated);
        // this is our catalogItem, see if we have access levels or not

        ArrayList<EMMember> shares = catalogItem.resolveSharedMembers();
        // shares may be null or empty; in both cases the button is hidden, and triggerSizeChanged
        // reflows the layout either way.
        _accessButton.setMembers(shares);

        // show no highlight
        _accessButton.setRestOpacity(1.0);
        // update UI
        _accessButton.setIsHidden((shares == null || shares.size() == 0));
        // trigger size changed to reflow the layout
        triggerSizeChanged();
    }

    protected void layoutCenterContentArea(int x, int width, int endX, CPItemLayoutGuide guide)
    {
        super.layoutCenterContentArea(x, width, endX, guide);

        // update and layout the team and fit to our content
        _accessButton.calculateSizeToFit();

        // Width is clamped to the cell width, so a long member list is cut off rather than
        // overflowing.
        int actualWidth = Math.min(width, _accessButton.getCalculatedWidth());
        int actualHeight = _accessButton.getCalculatedHeight();
        // endX is used as the vertical extent here. For example, endX 48 and height 24 give top
        // 12.
        int positionTopStart = (endX / 2) - (actualHeight / 2);
        // since this button spans the surface of the cell, be sure to let the center internal padding apply
        getContentContainer().measureView(_accessButton, x, positionTopStart, Math.min(actualWidth, width), actualHeight, 1.0);
    }

}
