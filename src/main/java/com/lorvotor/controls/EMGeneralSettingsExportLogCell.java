/*
 * Settings row whose button starts a log export through EMLogExporter, passing it this row's right
 * button.
 */
package com.lorvotor.controls;

public class EMGeneralSettingsExportLogCell extends EMPersonalTeamSettingCell 
{
    //<editor-fold desc="Constructors">
    /**
     * @hide
     */
    public EMGeneralSettingsExportLogCell(String itemStyle)
    {
        super(itemStyle, "exportlogcell");
    }
    //</editor-fold>
    
    
    //<editor-fold desc="Properties">
    /**
     * @hide
     */
    protected String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportLogs);
    }

    /**
     * @hide
     */
    protected String resolveButtonTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.export);
    }
    
    /**
     * @hide
     */
    protected PathIcon resolveButtonIcon()
    {
        return EMIcons.icons().getExportIcon();
    }
    
    protected int resolveButtonIconColor()
    {
        // The export icon takes the theme's foreground color.
        return ThemeManager.theme().getForegroundColor().getColor();
    }
    //</editor-fold>
    
    
    
    //<editor-fold desc="User Interaction">
    /**
     * @hide
     */
    protected void rightButtonClicked(int xPosition, int yPosition) 
    {
        super.rightButtonClicked(xPosition, yPosition);
        
        // Base click handling runs first; then the export starts, with the right button passed as
        // its argument.
        EMLogExporter.exportLog(this.getRightButton());
    }
    //</editor-fold>
    
}
