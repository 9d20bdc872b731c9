/*
 * Picker button that maps each file-type key to its icon and title through EMCloudFileManager,
 * matching how the type popup and pills present types.
 */
package com.lorvotor.controls;

public class EMCloudFileTypePickerButton extends EMPickerButtonBase {

    PathIconView _icon1;
    PathIconView _icon2;
    int _stateCount;

    public EMCloudFileTypePickerButton( String sizingGuide) {
        super(sizingGuide, CPIconButtonStyle.STANDARD, true);
    }


    @Override
    protected PathIcon getIconForValue( String key) {

        return EMCloudFileManager.iconForType( key);
    }

    @Override
    protected String getTitleForValue( String key) {
        return EMCloudFileManager.titleForType(key);
    }
}
