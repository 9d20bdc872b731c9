/*
 * Adapts the slide export screen for PowerPoint output by overriding hooks of the slides export
 * controller: localized button and slide labels, the help link, the right header buttons and the
 * slides header cell. The branding and overflow buttons share one slot at the header's right edge,
 * and the overflow button opens the branding options.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;

public class RPExportPowerPointViewController extends RPExportSlidesViewController {

    public RPExportPowerPointViewController(RPExportDashboardObject dashboardObject, String workspaceId) {
        super(dashboardObject, workspaceId);
    }

    public RPExportPowerPointViewController(String contextId, RPExportDashboardObject dashboardObject, String workspaceId) {
        this(dashboardObject, workspaceId);
    }

    @Override
    protected String getDoneButtonText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportPowerPoint);
    }

    @Override
    protected String getSelectedSlideText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.slide);
    }

    @Override
    protected void openHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.exportPowerPoint, EMProductType.REVEAL));
    }

    @Override
    protected int getRightHeaderContentWidth() {
        // Both buttons are sized before either width is read, so the width of whichever button is
        // visible is current.
        _brandingButton.calculateSizeToFit();
        _overflowButton.calculateSizeToFit();

        if (!_brandingButton.getIsHidden()) {
            return _brandingButton.getCalculatedWidth();

        } else {
            return _overflowButton.getCalculatedWidth();
        }
    }

    @Override
    protected void layoutRightHeaderContent(int width, int mediumPadding) {
        // branding
        _brandingButton.calculateSizeToFit();
        // Both buttons are placed at the same position, right-aligned one medium padding from the
        // header's right edge.
        getView().measureView(_brandingButton,
            width - _brandingButton.getCalculatedWidth() - _mediumPadding, _titleIconY, _brandingButton.getCalculatedWidth(), _editTitleIconSize, 1);
        _brandingButton.setIconColor(ColorUtility.convertToNative(_dashboardData.getColor()));

        // overflow
        getView().measureView(_overflowButton,
            width - _overflowButton.getCalculatedWidth() - _mediumPadding, _titleIconY, _overflowButton.getCalculatedWidth(), _editTitleIconSize, 1);
    }

    @Override
    protected CPGridViewItemCell createSlidesHeaderCell(CPGridView gridView) {

        // The header cell is built once and reused. Its counter is set only here, so three of five
        // slides included shows "3/5".
        if (_headerSlidesCell == null) {
            _headerSlidesCell = new SlideSectionHeaderCell("s", true);
            _headerSlidesCell.setupHeader();
            _headerSlidesCell.setSlideCounter(_includedSlides + "/" + _totalSlides);
        }

        return _headerSlidesCell;
    }

    @Override
    protected void overflowClickAction() {
        this.showBrandingOptions(_overflowButton);
    }
}
