package com.lorvotor.mobile.controls;

/**
 * Tool action for an icon button. ToolActionIconMenuInfo extends it and inherits its constructor
 * defaults.
 */
public class ToolActionIconButtonInfo extends ToolActionInfo {

	private int _tooltipDelay;
	private boolean _isMenuOpenOnStart;
	
	
    @Override
	public ToolActionType getToolActionType() {
		
		return ToolActionType.ICON_BUTTON;
	}
	
	
    public int setTooltipDelay(int value) {
        return this._tooltipDelay = value;
    }
    /**
     * 
             * The delay to wait before the tooltip for the parent button appears.
         
     */
    public int getTooltipDelay() 
    {
        return this._tooltipDelay;
    }
    
    public boolean setIsMenuOpenOnStart(boolean value) {
        return this._isMenuOpenOnStart = value;
    }
    /**
     * 
             * A boolean value that specifies whether the menu of the parent button is open on start.
         
     */
    public boolean getIsMenuOpenOnStart() 
    {
        return this._isMenuOpenOnStart;
    }
    
    /**
     * The initial delay is -1 rather than 0, so a zero delay set on purpose stays distinct from
     * one never set.
     */
    public ToolActionIconButtonInfo() {
        this.setTooltipDelay(-1);
    }
	
}
