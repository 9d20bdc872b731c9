/*
 * Shows a disabled grid item cell with three info sub-cells for a dashboard document: who created
 * it, who last modified it, and who it is shared with. The constructor builds all three sub-cells
 * from the document once and adds them to the content container. layoutCenterContentArea then
 * splits the padded width into three equal columns separated by small gaps. It centers the
 * modified, created and access sub-cells in those columns in that order, each at its own
 * calculated width.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class DashboardAccessSummaryCell extends CPGridViewItemCell {
    public DashboardAccessSummaryCell(String itemStyle, String identifier, DashboardDocument document) {
        super(itemStyle, identifier);

        // The cell is disabled so it is not treated as an interactive item, and the disabled
        // opacity is ignored so the cell does not appear dimmed.
        disable();
        setIgnoreDisabledOpacity(true);

        // setup created readers
        EMMember createdBy = document.getCreatedBy();
        // Holds zero or one member, so a missing creator gives the sub-cell an empty list rather
        // than a list containing null.
        ArrayList<EMMember> createdMembers = new ArrayList<EMMember>();
        if (createdBy != null) {
            createdMembers.add(createdBy);
        }
        String createdKey = EMLocalizationKeys.createdBy;
        // The key that mentions a date is used only when a creation date exists; otherwise the
        // plain key is used and the date passed on is null.
        if (document.getCreatedOn() != null) {
            createdKey = EMLocalizationKeys.createdWithDate;
        }
        _createdCell = new RVCatalogDsInfoCell(createdKey, document.getCreatedOn(), createdMembers, false);
        getContentContainer().addView(_createdCell);

        // setup modified readers
        EMMember lastModifiedBy = document.getLastModifiedBy();
        ArrayList<EMMember> modifiedMembers = new ArrayList<EMMember>();
        if (lastModifiedBy != null) {
            modifiedMembers.add(lastModifiedBy);
        }
        // Unlike the created cell, this always uses the key with a date, even when
        // getLastModifiedDate returns null.
        _modifiedCell = new RVCatalogDsInfoCell(EMLocalizationKeys.modifiedWithDate, document.getLastModifiedDate(), modifiedMembers, false);
        getContentContainer().addView(_modifiedCell);

        // setup access readers
        _accessCell = new RVCatalogDsInfoCell(EMLocalizationKeys.accessBy, null, document.resolveSharedMembers(), true);
        getContentContainer().addView(_accessCell);
    }

    // public
    @Override
    public boolean getHasCenterContentArea() {
        return true;
    }

    @Override
    public int getCalculatedHeight() {
        // Fixed height of 70 units, scaled for screen density by densify.
        return NativeUIUtility.utility().densify(70);
    }


    // protected
    @Override
    protected void layoutCenterContentArea(int offset, int width, int height, CPItemLayoutGuide layoutGuide) {
        super.layoutCenterContentArea(offset, width, height, layoutGuide);

        // determine layout variables
        int xPadding = ThemeManager.theme().getPadding10() * 2;
        int columnPadding = ThemeManager.theme().getPadding5();

        int width3 = width - xPadding;
        // The two gaps between the three columns come out of the width before it is split, and
        // integer division drops the remainder. For example, width 400, padding10 10 and padding5
        // 5 give width3 380 and columnWidth (380 - 10) / 3 = 123.
        int columnWidth = (width3 - (2 * columnPadding))/3;
        int rectY = ThemeManager.theme().getPadding10();
        int rectHeight = height - xPadding;

        // columns start after the left padding
        int x = rectY;

        // measure modified
        getContentContainer().measureView(_modifiedCell, x + (columnWidth/2) - _modifiedCell.getCalculatedWidth()/2, rectY, _modifiedCell.getCalculatedWidth(), rectHeight);

        // measure created
        x += columnWidth + columnPadding;
        getContentContainer().measureView(_createdCell, x + (columnWidth/2) - _createdCell.getCalculatedWidth()/2, rectY, _createdCell.getCalculatedWidth(), rectHeight);

        // measure access
        x += columnWidth + columnPadding;
        getContentContainer().measureView(_accessCell, x + (columnWidth/2) - _accessCell.getCalculatedWidth()/2, rectY, _accessCell.getCalculatedWidth(), rectHeight);
    }


    // private
    RVCatalogDsInfoCell _createdCell;
    RVCatalogDsInfoCell _modifiedCell;
    RVCatalogDsInfoCell _accessCell;
}
