/*
 * Grid icon cell that shows the localized add-group label with a plus icon on the main background
 * in the accent text colour; a click passes the cell itself to the add action, if one was given.
 */
package com.lorvotor.controls;

public class EMAddGroupCell extends CPGridViewItemIconCell {
    ObjectBlock _addAction;
    public EMAddGroupCell (String sizingGuide, ObjectBlock addAction, String reuseId){
        super(sizingGuide, reuseId);
        _addAction  = addAction;
        getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addGroup));
        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        setColor(ThemeManager.theme().getAccentColorTextOnly());
        setIcon(EMIcons.icons().getPlusIcon());
        setCornerRadius(0);
        setRestOpacity(1);

    }

    @Override
    protected void handleClick(int x, int y) {
        if (_addAction != null)
            _addAction.invoke(this);
    }
}
