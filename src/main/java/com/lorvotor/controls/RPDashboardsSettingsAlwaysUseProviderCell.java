/*
 * A checkbox settings row for whether map display uses the personal provider. It starts checked
 * according to mapInfo and is disabled while the provider's imagery type is UNSET. Each toggle
 * passes the new value to the optional callback, then stores it in the user state.
 */
package com.lorvotor.controls;

public class RPDashboardsSettingsAlwaysUseProviderCell extends CPGridViewItemCheckBoxCell
{
    String _identifier;
    ExecutionBoolBlock _callback;

    public RPDashboardsSettingsAlwaysUseProviderCell(String identifier, MapTileProviderInfo mapInfo, ExecutionBoolBlock callback)
    {
        super(CPTheme.itemGuideStyleLarge, identifier);
        _identifier = identifier;
        _callback = callback;

        // The whole row toggles the checkbox, and checking it does not select the cell.
        this.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        this.setCheckedStateSelectsCell(false);
        this.getTextLabel().setText(NativeEMLocalizeUtil.localize(_identifier));
        this.setCornerRadius(0.0);

        boolean startValue = mapInfo.getAlwaysUsePersonal();
        updateState(startValue, mapInfo.getProvider());
    }

    protected void checkStateChanged(CPCheckedState newState) 
    {
        super.checkStateChanged(newState);
        this.valueChanged(newState == CPCheckedState.CHECKED);
    }
    
    private void valueChanged(boolean value)
    {
        if (_callback != null)
        {
            _callback.invoke(value);
        }
        RPTeamUserState.resolveUserState().setMapUserPersonalProvider(value);
    }

    public void updateState(boolean mapUserPersonalFlag, MapImageryType imageryType)
    {
        this.getCheckBox().setChecked(mapUserPersonalFlag ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);

        if (imageryType == MapImageryType.UNSET)
        {
            disable();
        }
        else
        {
            enable();
        }
    }

    /**
     * Rows of this type are never handed out for reuse, so each instance stays bound to its own
     * callback.
     */
    @Override
    public boolean canBeRecycled()
    {
        return false;
    }
    

    
}
