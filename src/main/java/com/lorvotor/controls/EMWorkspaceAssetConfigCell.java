/*
 * A checkbox grid cell that shows a localized asset title with an info button at its right edge.
 * Both the button's hover tooltip and its click popup show the localized title, description and
 * icon through EMLargeIconTooltip.
 */
package com.lorvotor.controls;

public class EMWorkspaceAssetConfigCell extends CPGridViewItemCheckBoxCell {

 String _title;
 String _desc;
 PathIcon _icon;
 CPIconButton _infoButton;

 public EMWorkspaceAssetConfigCell(String contextId, String cellId, String title, String desc, PathIcon icon) {
    super(contextId, cellId, title);
    _title = title;
    _desc = desc;
    _icon = icon;

    // title and desc are localization keys; they are localized again each time they are shown.
    getTextLabel().setText(NativeEMLocalizeUtil.localize(_title));
    // The whole cell toggles the checkbox, and per the next call a checked state does not select
    // the cell.
    setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
    setCheckedStateSelectsCell(false);
    setCornerRadius(0f);

    _infoButton = new CPIconButton(getContextId(), getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
    _infoButton.setIcon(EMIcons.icons().getInformationIcon());
    _infoButton.setTooltipPosition(CPPopupPosition.LEFT);
    _infoButton.getToolTipViewBlock = new ObjectExecutionBlock() {
        @Override
        public Object invoke() {
            return generateToolTipContent();
        }
    };
    _infoButton.addClickHandler(new PointExecutionBlock() {
        @Override
        public void invoke(int locationX, int locationY) {
            infoClicked();
        }
    });
    getContentContainer().addView(_infoButton);
}

 CPViewBase generateToolTipContent() {
    return new EMLargeIconTooltip(NativeEMLocalizeUtil.localize(_title), NativeEMLocalizeUtil.localize(_desc), _icon);
}
 private void infoClicked() {
    EMLargeIconTooltip.show(_infoButton, NativeEMLocalizeUtil.localize(_title), NativeEMLocalizeUtil.localize(_desc), _icon);
}@Override
protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide sizingGuide) {
    int padding = getCurrentTheme().getPadding5();
    int size = _infoButton.getCalculatedHeight();
    // The button is a square sized from its own calculated height, right-aligned and vertically
    // centred. Example: width 300, size 40, padding 5 puts the button at x+260 and leaves 255 for
    // the base layout.
    getContentContainer().measureView(_infoButton, x + width - size, (height / 2) - (size / 2), size, size, 1);
    super.layoutCenterContentArea(x, width - (size + padding), height, sizingGuide);
}


}
