/*
 * A picker button for team status values, where each value's icon and title come from EMTeam's
 * status mappings.
 */
package com.lorvotor.controls;

public class EMTeamStatusPickerButton extends EMPickerButtonBase
{
    public EMTeamStatusPickerButton(String sizingStyleName)
    {
        super(sizingStyleName, CPIconButtonStyle.STANDARD, true);
    }
                
    PathIconView _icon1;
    PathIconView _icon2;
    int _stateCount;
    
    @Override
    protected PathIcon getIconForValue(String status)
    {
        return EMTeam.iconForStatus(status);
    }

    @Override
    protected String getTitleForValue(String status)
    {
        return EMTeam.titleForStatus(status);
    }
    
}
