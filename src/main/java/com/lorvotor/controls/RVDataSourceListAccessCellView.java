/*
 * Grid cell for the access column of the data source list. It shows a compact member-picker button
 * without its drop-down arrow. Each time data is set, the button is loaded with the access members
 * of the row's catalog data source and shown at full opacity. The layout keeps the button within
 * the column width and centres it vertically.
 */
package com.lorvotor.controls;

public class RVDataSourceListAccessCellView extends RVDataSourceListCellViewBase {

    public RVDataSourceListAccessCellView(ObjectBlock selectBlock, String sizingGuide, String identifier) {
        super(selectBlock, sizingGuide, identifier);

        // Compact mode keeps the button narrow enough for the fixed-width column.
        _accessButton.compactMode = true;

        _accessButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                accessButtonClicked();
            }
        });

        _accessButton.hideDropDownButton();

        getContentContainer().addView(_accessButton);
    }

    @Override
    protected void dataSet(){
        super.dataSet();
        updateMembersList();
    }

    private void updateMembersList(){
        // The member list is rebuilt on every dataSet, so reused cells never keep a previous row's
        // members.
        _accessButton.setMembers(RVDataCatalogHelper.getCatalogItemAccessMembersList(getDataSourceData().getCatalogDs()));
        _accessButton.setRestOpacity(1);
        _accessButton.setIgnoreDisabledOpacity(false);
        // The new member list can change the button's natural size, so the cell is re-measured.
        triggerSizeChanged();
    }



    @Override
    protected void layoutCenterContentArea(int x, int w, int h, CPItemLayoutGuide guide){
        super.layoutCenterContentArea(x, w, h, guide);

        _accessButton.calculateSizeToFit();
        // The width is clamped to the column width, so a long member list cannot overflow into the
        // next column.
        int btnWidth = Math.min(w, _accessButton.getCalculatedWidth());
        int btnHeight = _accessButton.getCalculatedHeight();

        getContentContainer().measureView(_accessButton, x, h / 2 - btnHeight / 2,  Math.min(btnWidth, w), btnHeight, 1);
    }

    private void accessButtonClicked(){

    }

    public void unload(){
        super.unload();
        _accessButton.unload();
    }

    EMMemberPickerButton _accessButton = new EMMemberPickerButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.assign), EMIcons.icons().getUserIcon(), CPTheme.buttonGuideStyleSmall);

}
