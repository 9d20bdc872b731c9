/*
 * Shows a non-interactive grid cell that hosts an empty-state view built from the bound
 * RPEditorSettingsInfo's icon, title and subtitle. Each dataSet builds a new view and replaces the
 * old one, so the cell can be rebound.
 */
package com.lorvotor.controls;

public class RPEditorSettingsEmptyStateCell extends CPGridViewItemIconCell {
    EMEmptyStateView _emptyState;

    public RPEditorSettingsEmptyStateCell(String uiTestId) {
        super(CPTheme.itemGuideStyleLarge, uiTestId);
        // The cell is disabled and skipped by Tab, yet drawn at full opacity with square corners.
        setCapturesTabFocus(false);
        disable();
        setIgnoreDisabledOpacity(true);
        setCornerRadius(0);
    }

    public RPEditorSettingsEmptyStateCell(String contextId, String uiTestId) {
        this(uiTestId);
        _contextId = contextId;
    }

    protected void dataSet(){
        super.dataSet();
        RPEditorSettingsInfo dataInfo = (RPEditorSettingsInfo)getData();

        // Runs before the view is built, so the action can change the info fields read below.
        if(dataInfo.setupCellAction != null){
            dataInfo.setupCellAction.invoke(dataInfo);
        }
        // Removes the view from an earlier binding so that rebinding does not stack views.
        if(_emptyState != null){
            getContentContainer().removeView(_emptyState);
        }
        _emptyState = new EMEmptyStateView(null, dataInfo.displayIcon, dataInfo.displayString, dataInfo.displaySubString);
        // The cell and its view share one background color.
        setBackgroundColor(NativeColorUtility.convertIntToNativeColor(dataInfo.backgroundColor));
        _emptyState.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(dataInfo.backgroundColor));
        getContentContainer().addView(_emptyState);
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide sizingGuide) {
        int padding = ThemeManager.theme().getMediumHitSize();
        getContentContainer().measureView(_emptyState, x, 0, width, height);
    }

    public boolean getHasCenterContentArea(){
        return true;
    }

    public boolean getHasTextArea(){
        return false;
    }

}
