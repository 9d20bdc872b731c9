/*
 * A template grid cell that can act as a placeholder. When it is flagged empty, it hides the
 * inherited last-modified button and shows a centred rounded-plus icon instead. Its own click
 * handling is a no-op. The flag is read only during layout, so a change takes effect on the next
 * layout pass.
 */
package com.lorvotor.controls;

public class SPEvoOnboardingTemplateThumbnailCell extends EMWorkspaceTemplateProviderGridCell {

    public boolean setIsEmptyCell(boolean value) {
        this._isEmptyCell = value;
        return value;
    }
    private boolean _isEmptyCell;
    public boolean getIsEmptyCell() {
        return _isEmptyCell;
    }

    public SPEvoOnboardingTemplateThumbnailCell(String contextId, String style, String cellIdentifier) {
        super(contextId, style, cellIdentifier);

        this._iconView = new PathIconView(getContextId());
        this._iconView.setIcon(EMIcons.icons().getRoundedPlusIcon());
        this._iconView.outlineOnly = false;
        this._iconView.setOverrideStrokeWidth(6);
        this.getContentContainer().addView(this._iconView);
    }

    @Override
    protected void providerCellClicked() {
        // No Op
    }

    @Override
    protected void layoutCenterContentArea(int areaTop, int availableWidth, int availableHeight, CPItemLayoutGuide guide) {
        super.layoutCenterContentArea(areaTop, availableWidth, availableHeight, guide);

        // Icon and last-modified button visibility are set again on every layout, so a cell whose
        // flag changes switches state the next time it is laid out.
        this._iconView.setIsHidden(!this.getIsEmptyCell());
        this.getLastModifiedButton().setIsHidden(this.getIsEmptyCell());

        if (this.getIsEmptyCell()) {
            // The icon is centred in a densified 75 box. With availableWidth 300 and iconSize 75,
            // x is 150 - 37 = 113.
            int iconSize = NativeUIUtility.utility().densify(75);
            this.getContentContainer().measureView(this._iconView, (availableWidth / 2) - (iconSize / 2), (availableHeight / 2) - (iconSize / 2), iconSize, iconSize, 0.2);
        }
    }

    PathIconView _iconView;

}
