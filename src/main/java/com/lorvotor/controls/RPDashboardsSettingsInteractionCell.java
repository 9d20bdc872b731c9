/*
 * A checkbox row that toggles one chart interaction setting: hover tooltips, crosshairs or
 * gridlines. The setting is chosen by the localization key passed as the identifier. The
 * constructor sets the initial check state, the localized label and the matching icon. Every check
 * change writes the value into the user state and logs a dashboards analytics event labelled on or
 * off. For any other identifier, no icon is set and toggling does nothing.
 */
package com.lorvotor.controls;

public class RPDashboardsSettingsInteractionCell extends CPGridViewItemCheckBoxCell
{
    String _identifier;

    public RPDashboardsSettingsInteractionCell(String identifier, boolean initialValue)
    {
        super(CPTheme.itemGuideStyleLarge, identifier);
        _identifier = identifier;

        this.getCheckBox().setChecked(initialValue ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
        this.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        this.setCheckedStateSelectsCell(false);
        this.getTextLabel().setText(NativeEMLocalizeUtil.localize(_identifier));

        if (_identifier.equals(EMLocalizationKeys.showHoverTooltips))
        {
            this.getIconView().setIcon(EMIcons.icons().getTooltipIcon());
        }
        else if (_identifier.equals(EMLocalizationKeys.showCrosshairs))
        {
            this.getIconView().setIcon(EMIcons.icons().getCrosshairsIcon());
        }
        else if (_identifier.equals(EMLocalizationKeys.showGridlines))
        {
            this.getIconView().setIcon(EMIcons.icons().getGridlinesIcon());
        }
        // The icon color comes from the theme foreground color, whatever icon was chosen above.
        getIconView().setIconColor(ThemeManager.theme().getForegroundColor().getNative());
        this.setCornerRadius(0.0);
    }

    /**
     * Returning true makes room for the icon, which layoutLeftContentArea places.
     */
    @Override
    public boolean getHasLeftContent()
    {
        return true;
    }

    protected void checkStateChanged(CPCheckedState newState) 
    {
        super.checkStateChanged(newState);
        this.valueChanged(newState == CPCheckedState.CHECKED);
    }
    

    private void valueChanged(boolean value)
    {
        if (_identifier.equals(EMLocalizationKeys.showHoverTooltips))
        {
            RPTeamUserState.resolveUserState().setShowTooltips(value);
            logAnalytics(EMGoogleAnalyticsConstants.actionToggledTooltips, value);
        }
        else if (_identifier.equals(EMLocalizationKeys.showCrosshairs))
        {
            RPTeamUserState.resolveUserState().setShowCrosshairs(value);
            logAnalytics(EMGoogleAnalyticsConstants.actionToggledCrosshairs, value);
        }
        else if (_identifier.equals(EMLocalizationKeys.showGridlines))
        {
            RPTeamUserState.resolveUserState().setShowGridlines(value);
            logAnalytics(EMGoogleAnalyticsConstants.actionToggledGridlines, value);
        }
    }

    private void logAnalytics(String action, boolean value)
    {
        // The value is turned into the on or off label, so each toggle logs one event under the
        // dashboards category.
        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryDashboards, action, value ? EMGoogleAnalyticsConstants.labelOn : EMGoogleAnalyticsConstants.labelOff);
    }

    @Override
    protected void layoutLeftContentArea(int x, int y, CPItemLayoutGuide guide)
    {
        this.layoutIcon(this.getIconView(), x, x, y, guide);
    }

    /**
     * Rows of this type are never reused, so each one keeps its own identifier and the user-state
     * mapping that goes with it.
     */
    @Override
    public boolean canBeRecycled()
    {
        return false;
    }


    
}
