/*
 * Table variant of the section header. It switches to table styling when row highlighting is not
 * supported and starts with the overflow button hidden until updateCell decides. Its clone passes
 * false, so clones always use table styling and carry the same provider and data.
 */
package com.lorvotor.controls;

public class RevealDashboardProviderTableGroupBySectionHeaderCell extends RevealDashboardProviderGroupBySectionHeaderCell {
    public RevealDashboardProviderTableGroupBySectionHeaderCell(boolean supportsRowHilighting, String itemStyle, String identifier, ExecutionBlock modifySelectionExecution) {
        super(itemStyle, identifier, modifySelectionExecution);
        if (!supportsRowHilighting) {
            switchToTableStyling();
        }
        setOverflowVisiblity(false);
    }

    @Override
    public CPGridViewCellBase clone() {
        CPItemLayoutGuide sizingGuide = getSizingGuide();
        RevealDashboardProviderTableGroupBySectionHeaderCell cloneMe = new RevealDashboardProviderTableGroupBySectionHeaderCell(false, sizingGuide.getName(), "x", null);
        cloneMe.setProviderId(getProviderId());
        cloneMe.setData(getData());
        return cloneMe;
    }
}
