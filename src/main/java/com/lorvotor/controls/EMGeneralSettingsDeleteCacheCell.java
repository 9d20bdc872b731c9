/*
 * Settings row that clears the data-layer cache. The button shows a progress indicator over the
 * root view and starts the clear. On completion, the indicator is hidden and a success or failure
 * message is shown, anchored to this cell.
 */
package com.lorvotor.controls;

public class EMGeneralSettingsDeleteCacheCell extends EMPersonalTeamSettingCell 
{
    //<editor-fold desc="Constructors">
    /**
     * @hide
     */
    public EMGeneralSettingsDeleteCacheCell(String itemStyle)
    {
        super(itemStyle, "deletecachecell");
        
        this.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.clearCacheSubtitle));
        // Wrapping is turned off, so the subtitle stays on a single line.
        this.getSubTextLabel().setTextWrapping(false);
    }
    //</editor-fold>
    
    
    //<editor-fold desc="Properties">
    /**
     * @hide
     */
    protected String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.clearCache);
    }

    /**
     * @hide
     */
    protected String resolveButtonTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.clearDataCache);
    }
    
    /**
     * @hide
     */
    protected PathIcon resolveButtonIcon()
    {
        return EMIcons.icons().getTrashIcon();
    }
    
    protected int resolveButtonIconColor()
    {
        // The trash icon takes the theme's error color rather than the foreground color used by
        // the export row.
        return ThemeManager.theme().getErrorColorTextOnly().getColor();
    }
    //</editor-fold>
    
    
    
    //<editor-fold desc="User Interaction">
    /**
     * @hide
     */
    protected void rightButtonClicked(int xPosition, int yPosition) 
    {
        super.rightButtonClicked(xPosition, yPosition);
        
        // Progress is shown before the asynchronous clear starts. Each of the two callbacks hides
        // it, so it goes away whether the clear succeeds or fails.
        ProgressHelper.showProgress(EMUtility.getRootView());
        
        EMUtility.clearDataLayerCache(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                ProgressHelper.hideProgress(EMUtility.getRootView(), false);
                CPPopupManager.notifyPositiveMessage(EMGeneralSettingsDeleteCacheCell.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cacheCleared), null, null);
            }            
        }, new ObjectBlock()
        {
            @Override
            public void invoke(Object error)
            {
                ProgressHelper.hideProgress(EMUtility.getRootView(), false);
                // The error object is not shown; the user sees only the generic localized failure
                // message.
                CPPopupManager.notifyErrorMessage(EMGeneralSettingsDeleteCacheCell.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cacheClearFailed), null, null);
            }
        });
    }
    //</editor-fold>
    
}
