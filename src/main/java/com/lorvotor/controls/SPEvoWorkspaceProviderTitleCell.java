/*
 * Row cell that shows the workspace name as a body-size label, with a soft notification placed
 * right after the text.
 */
package com.lorvotor.controls;

public class SPEvoWorkspaceProviderTitleCell
        extends SPEvoWorkspaceProviderTableViewCell {

    public SPEvoWorkspaceProviderTitleCell(String sizingGuideName,
            String buttonSizingGuideName) {
        super(sizingGuideName, buttonSizingGuideName);
    }

    @Override
    protected int getCellContentType() {
        return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_LABEL;
    }

    @Override
    protected float getDefaultLabelFontSize() {
        return ThemeManager.theme().getFontSizeBody();
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height,
            CPItemLayoutGuide layoutGuide) {
        // The label's calculated width, read below, is taken only after super has laid out the
        // content area.
        super.layoutCenterContentArea(x, width, height, layoutGuide);

        // Places the notification after the label text, using width as the available width and the
        // full row height.
        this.layoutSoftNotification(x + this.resolveLabelXOffset(layoutGuide), 0,
                width,
                this.getContentLabel().getCalculatedWidth(), height);
    }

    protected void updateUIWithAggregate(SPEvoOverviewTasksAggregate aggregate) {
        // Only the name is set here; the font and placement come from the overrides in this class.
        this.getContentLabel().setText(aggregate.getWorkspaceName());
    }

    @Override
    protected boolean getSupportsSoftNotifications() {
        return true;
    }
}
