/*
 * Popup list item naming a theme, with a starting selection state and border selection mode. It
 * reports a fixed densified 225 by 150 size and creates ThemeThumbnailPopupCell cells under the
 * "themeThumb" identifier.
 */
package com.lorvotor.controls;

class ThemeThumbnailPopupListItem extends CPPopupListItemBase {

    public String themeName;

    public ThemeThumbnailPopupListItem(String themeName, boolean isSelected, Object data, CancellableObjectBlock callback) {
        super(data, callback);

        this.themeName = themeName;
        this.isSelected = isSelected;
        this.selectionMode = CPPopupListItemSelectionMode.BORDER;
    }

    @Override
    public void calculateSizeToFit(CPLabel label) {
        // NOTE: the thumbnail uses a fixed preview size
        this.calculatedHeight = NativeUIUtility.utility().densify(150);
        this.calculatedWidth = NativeUIUtility.utility().densify(225);
    }

    @Override
    public String getCellIdentifier() {
        return "themeThumb";
    }

    @Override
    public CPPopupListViewCellBase createNewCell(String identifier) {
        return new ThemeThumbnailPopupCell(identifier);
    }
    
}
