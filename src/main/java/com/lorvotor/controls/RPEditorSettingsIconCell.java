/*
 * Settings cell whose icon view shows the bound info's displayIcon and which reports right-side
 * content. The layout of that area is left to the base cell.
 */
package com.lorvotor.controls;

public class RPEditorSettingsIconCell extends RPEditorSettingsBaseCell {
    CPIconLabelButton _button;

    public RPEditorSettingsIconCell(String uiTestId) {
        super(uiTestId);
    }

    public RPEditorSettingsIconCell(String contextId, String uiTestId) {
        this(uiTestId);
        _contextId = contextId;
    }

    public void setup(){
        super.setup();
        // The button style comes from the theme's item guide for this cell's default sizing guide.
        _button = new CPIconLabelButton(ThemeManager.theme().resolveItemGuide(getDefaultItemSizingGuide()).getButtonStyleName(), CPIconButtonStyle.ACCENT, true);
    }

    protected void dataSet(){
        super.dataSet();
        RPEditorSettingsInfo dataInfo = (RPEditorSettingsInfo)getData();
        // A null displayIcon leaves the icon the view already holds, including one from an earlier
        // binding.
        if(dataInfo.displayIcon != null){
            getIconView().setIcon(dataInfo.displayIcon);
        }

    }

    protected void layoutRightContentArea(int x, int y, CPItemLayoutGuide sizingGuide) {
        super.layoutRightContentArea(x, y, sizingGuide);
    }

    public boolean getHasRightContent(){
        return true;
    }

}
