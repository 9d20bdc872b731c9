/*
 * Section header cell for the editor settings grid: it shows the row's text in the theme
 * foreground color at 80% opacity, between top and bottom borders drawn in the same color at 10%
 * opacity.
 */
package com.lorvotor.controls;

public class RPEditorSettingsHeaderCell extends CPGridViewItemSectionHeaderCell
{
    public RPEditorSettingsHeaderCell(String reuseIdentifier, String styleId)
    {
        super(reuseIdentifier, RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), styleId);
    }
    
    @Override
    protected void dataSet()
    {
        super.dataSet();

        // The cell's data must be an RPEditorSettingsInfo; its displayNameLocalizationKey is set
        // as the label text with no localize call here.
        RPEditorSettingsInfo settingInfo = (RPEditorSettingsInfo) this.getData();
        this.getTextLabel().setText(settingInfo.displayNameLocalizationKey);
        this.getTextLabel().setTextColor(NativeColorUtility.convertIntToNativeColor(ColorUtility.transitionAlpha(this.getCurrentTheme().getForegroundColor().getColor(), DashboardTheme.OPACITY_80)));
        this.showBottomBorder(ColorUtility.transitionAlpha(this.getCurrentTheme().getForegroundColor().getColor(), DashboardTheme.OPACITY_10), false);
        this.showTopBorder(ColorUtility.transitionAlpha(this.getCurrentTheme().getForegroundColor().getColor(), DashboardTheme.OPACITY_10), false);
    }
}
