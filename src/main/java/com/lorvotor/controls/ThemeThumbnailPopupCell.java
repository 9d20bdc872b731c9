/*
 * Popup list cell showing one theme as a localized name label above a preview of that theme.
 * processItem builds a separate theme object from the item's name, and sizeChanged stacks the
 * label and preview using the current theme's padding10.
 */
package com.lorvotor.controls;

public class ThemeThumbnailPopupCell extends CPPopupListViewCellBase {

    EMThemePreviewView _themePreviewView = new EMThemePreviewView();
    
    public ThemeThumbnailPopupCell(String identifier) {
        super(identifier);
        
        this.addView(_themePreviewView);
    }
    
    @Override
    protected void processItem(CPPopupListItemBase item) {
        super.processItem(item);
        
        ThemeThumbnailPopupListItem itemCast = (ThemeThumbnailPopupListItem)item;
        // A new theme object is built for the preview, so showing a thumbnail does not change the
        // active theme.
        CPTheme theme = ThemeManager.resolveThemeFromName(itemCast.themeName);

        // update the label
        this.getTextLabel().setText(NativeEMLocalizeUtil.localize(itemCast.themeName + "Theme"));
        
        // update the preview
        this._themePreviewView.setTheme(theme);
    }
        
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        
        int padding10 = ThemeManager.theme().getPadding10();
        
        // measure the label
        this.getTextLabel().calculateSize(width);
        int textLabelHeight = this.getTextLabel().getCalculatedHeight();
        int textLabelWidth = this.getTextLabel().getCalculatedWidth();
        
        
        this.measureView(this.getTextLabel(), padding10, padding10, textLabelWidth, textLabelHeight, 1.0);
    
        // Preview top is below the label plus padding; for example, padding10 20 and label height
        // 30 give contentTop 70.
        int contentTop = padding10 + (textLabelHeight + padding10);

        // NOTE: we need to pull the selected view in by a few pixels so we see all of it
        int selectionInset = padding10 / 2;
        // With padding10 20 the inset is 10 and the size is width minus 20, leaving a 10 margin on
        // every side.
        this.measureSelectedView(selectionInset, selectionInset, width - padding10, height - padding10, 0);
        
        this.measureView(_themePreviewView, padding10, contentTop, width - (padding10 * 2), height - contentTop - padding10, 1.0);
    }
}
