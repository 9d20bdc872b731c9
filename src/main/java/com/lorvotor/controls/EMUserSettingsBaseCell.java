/*
 * Base class for user-settings rows in a grid. The constructor styles the cell and calls updateUI,
 * which takes the title, button text, icon and icon colour from overridable hooks; updateUserFile
 * saves the current user file and redraws the row.
 */
package com.lorvotor.controls;

public abstract class EMUserSettingsBaseCell extends CPGridViewItemDropDownCell {

    public EMUserSettingsBaseCell(String itemStyle, String identifier) {
        super(itemStyle, identifier);
        setCornerRadius(0.0);
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        // Runs from the constructor, so overridden hooks execute before any subclass fields are
        // initialised.
        updateUI();
    }

    protected void updateUI() {
        getTextLabel().setText(getTitle());
        setButtonText(resolveButtonTitle());
        setButtonIcon(resolveButtonIcon());
        setIsEditable(true);
        int color =resolveButtonIconColor();
        // 0 means no colour, so the button keeps its default.
        if (color != 0) {
            getRightButton().setColor(ColorUtility.convertToNative(color));
        }

        enable();
    }

    protected void updateUserFile()
    {
        EMUserFile file = EMUserFileManager.getUserFile();
        // Saves the current file as a full update (partial false) before redrawing.
        EMUserFileManager.updateUserFile(file, false);
        updateUI();
    }

    //region virtuals
    protected String getTitle() {
        return null;
    }
    protected PathIcon resolveButtonIcon() {
        return null;
    }
    protected int resolveButtonIconColor() {
        return 0;
    }
    protected String resolveButtonTitle() {
        return null;
    }
    //endregion

    @Override
    public boolean canBeRecycled() {
        return false;
    }
}
