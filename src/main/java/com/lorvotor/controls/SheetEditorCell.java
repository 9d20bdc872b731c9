/*
 * Shows an export item as a check-box grid cell with its title and an edit icon next to the title
 * text. A click anywhere on the cell opens a text-editor popup for renaming. When the data is set,
 * the label and the check state are filled from the item's title and its included flag. The data
 * must be an RPExportItemInfo, because dataSet and the rename callback both cast it to that type.
 */
package com.lorvotor.controls;

public class SheetEditorCell extends CPGridViewItemCheckBoxCell {


    /**
     * Id of the open rename popup, kept so the editor callback can close it.
     */
    String _popupId;
    public SheetEditorCell(String reuseId){
        super(CPTheme.itemGuideStyleMedium, reuseId);
        setCornerRadius(0);
        setIsRadioButton(false);
        // Only the check-box hit area toggles the check, and a checked state does not select the
        // cell. This keeps the check separate from the rename click.
        setEditMode(CPGridViewCheckBoxEditMode.CHECK_BOX_HIT_AREA);
        setIgnoreDisabledOpacity(true);
        setOverflowVisiblity(false);
        setCheckedStateSelectsCell(false);
        setDisableBackgroundHighlights(true);

        _editIcon = new PathIconView();
        _editIcon.setIcon(EMIcons.icons().getEditIcon());
        _editIcon.setIntColor(ThemeManager.theme().getForegroundColor().getColor());
        _editIcon.setClipToBounds(true);
        getContentContainer().addView(_editIcon);

        // The handler ignores the click position, so any click on the cell starts a rename.
        addClickHandler(new PointExecutionBlock()
        {

            @Override
            public void invoke(int xPos, int yPos) {
                editSheetName();
            }
        });

    }

    public SheetEditorCell(String contextId, String reuseId) {
        this(reuseId);
        _contextId = contextId;
    }

    int _smallPadding = NativeUIUtility.utility().densify(5);
    PathIconView _editIcon;

    protected void layoutCenterContentArea(int x, int y, int width, CPItemLayoutGuide guide) {
        super.layoutCenterContentArea(x, y, width, guide);

        // The icon starts 5 density-scaled pixels past the label's measured text width.
        int editX = x + getTextLabel().getCalculatedWidth() + _smallPadding;

        // The icon is a square half the width wide, so a width of 200 gives a 100 by 100 icon at y
        // 50.
        int midSize = width / 2 ;
        int editY = (width - midSize) / 2;
        getContentContainer().measureView(_editIcon, editX, editY, midSize, midSize, 0.2);
    }

    public void editSheetName()
    {
        _popupId = CPPopupManager.showTextEditorPopup(
                getContentContainer(),
                getTextLabel().getText(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.editVisualizationTitle),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.done),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
            EMIcons.icons().getEditIcon(),
            new StringBlock()
            {
                @Override
                public void invoke(String text) {
                    // An empty name is ignored and the popup stays open; any other text updates
                    // the item's title and the label, closes the popup and triggers a size change.
                    if (!text.equals(""))
                    {
                        ((RPExportItemInfo)getData()).setTitle(text);
                        getTextLabel().setText(text);
                        CPPopupManager.closePopup(_popupId, false);
                        triggerSizeChanged();
                    }
                }
            }
        );
    }

    @Override
    protected void dataSet() {
        super.dataSet();

        RPExportItemInfo item = (RPExportItemInfo)this.getData();

        getTextLabel().setText(item.getTitle());
        // An item that is included shows as checked; every other item shows as not checked.
        setCheckedState(item.getIsIncluded() ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
    }

}
