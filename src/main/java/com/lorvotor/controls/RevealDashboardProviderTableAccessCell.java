/*
 * Table cell that shows the members a dashboard is shared with, using a compact member picker
 * button. The button is hidden when there are no members, clicks pass through to the row, and the
 * button is centered vertically in the cell.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealDashboardProviderTableAccessCell extends RevealDashboardProviderTableCellBase {
    EMMemberPickerButton _accessButton;

    /**
     * useAvatar turns on overlapping member icons and hideLabel suppresses the button's labels.
     */
    public RevealDashboardProviderTableAccessCell(String itemStyle, String identifier, boolean useAvatar, boolean hideLabel) {
        super(itemStyle, identifier);
        this._accessButton = new EMMemberPickerButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.assign), EMIcons.icons().getUserIcon(), CPTheme.buttonGuideStyleSmall);
        this._accessButton.compactMode = true;
        this._accessButton.useIconOverlap = useAvatar;
        this._accessButton.noLabelsMode = hideLabel;
        this._accessButton.setSupportsInteractionOpacity(false);
        this._accessButton.setDisableBackgroundHighlights(true);
        this._accessButton.hideDropDownButton();
        getContentContainer().addView(this._accessButton);
        this._accessButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                RevealDashboardProviderTableAccessCell.this.triggerClick();
            }
        });
    }

    /**
     * Delegates to the main constructor, then records the context id.
     */
    public RevealDashboardProviderTableAccessCell(String contextId, String itemStyle, String identifier, boolean useAvatar, boolean hideLabel) {
        this(itemStyle, identifier, useAvatar, hideLabel);
        _contextId = contextId;
    }

    @Override
    protected int getCellContentType() {
        return CELL_CONTENT_TYPE_CUSTOM;
    }

    @Override
    protected void updateFileUI(EMRevealFile docInfo, boolean showCompanyRepoIcon) {
        super.updateFileUI(docInfo, showCompanyRepoIcon);
        ArrayList members = docInfo.resolveSharedMembers();
        this._accessButton.setMembers(members);
        // The button is hidden for a null or empty member list; triggerSizeChanged lets the layout
        // adjust to the new member set.
        this._accessButton.setIsHidden(members == null || members.size() == 0);
        triggerSizeChanged();
    }

    @Override
    protected void layoutCenterContentArea(int widthIncludingPadding, int widthExcludingPadding, int heightExcludingPadding, CPItemLayoutGuide sizingGuide) {
        super.layoutCenterContentArea(widthIncludingPadding, widthExcludingPadding, heightExcludingPadding, sizingGuide);
        this._accessButton.calculateSizeToFit();
        // Width is capped at the available width, and the top offset centers the button; for
        // example, a height of 40 with a 24-high button gives a top of 8.
        int calcWidth = Math.min(widthExcludingPadding, this._accessButton.getCalculatedWidth());
        int calculatedHeight = this._accessButton.getCalculatedHeight();
        getContentContainer().measureView(this._accessButton, widthIncludingPadding, (heightExcludingPadding / 2) - (calculatedHeight / 2), Math.min(calcWidth, widthExcludingPadding), calculatedHeight, 1.0d);
    }
}
