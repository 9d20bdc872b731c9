/*
 * A grid text cell that shows a document's name in the theme's medium font at H3 size, where
 * update copies the name in only when it differs from the text shown.
 */
package com.lorvotor.controls;

public class EMTeamNameTextBox extends CPGridViewItemTextBoxCell {
    //region Private Members

    EMLinkedDocument _doc;

    //endregion



    //region Constructor

    public EMTeamNameTextBox(String itemStyle, EMLinkedDocument doc) {
        // This placeholder text is replaced by the update call at the end of the constructor.
        super(itemStyle, "x");

        _doc = doc;
        setFont(ThemeManager.theme().getMediumFont());
        setOverrideFontSize(ThemeManager.theme().getFontSizeH3());
        update();
    }

    //endregion



    //region Public Methods

    public void update() {
        if (!this.getTextView().getText().equals(_doc.getName())) {
            this.getTextView().setText(_doc.getName());
        }
    }

    //endregion

    //region Overrides

    @Override
    public boolean getHasLeftContent() {
        return false;
    }

    //endregion
}
