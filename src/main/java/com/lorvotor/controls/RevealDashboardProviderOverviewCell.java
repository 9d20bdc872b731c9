/*
 * Base for card-style dashboard cells. It applies card styling with a shadow and custom content,
 * and uses a fixed height equal to the theme's large hit size, whatever the width. Overflow button
 * clicks open the document overflow menu.
 */
package com.lorvotor.controls;

public abstract class RevealDashboardProviderOverviewCell extends RevealDashboardProviderCellBase {
    public RevealDashboardProviderOverviewCell(String itemStyle, String identifier) {
        super(itemStyle, identifier);
        applyCardStyling();
    }

    protected boolean getSupportsShadow() {
        return true;
    }

    protected int getCellContentType() {
        return CELL_CONTENT_TYPE_CUSTOM;
    }

    public int calculateCellHeight(int overallCardWidth) {
        return ThemeManager.theme().getLargeHitSize();
    }

    protected void overFlowClicked(CPIconButton button) {
        showDocumentOverflow(button);
    }

    protected void updateFileUI(EMRevealFile docInfo, boolean showCompanyRepoIcon) {
        super.updateFileUI(docInfo, showCompanyRepoIcon);
    }
}
