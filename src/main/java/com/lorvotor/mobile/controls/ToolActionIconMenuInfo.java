package com.lorvotor.mobile.controls;

/**
 * Inherits the tooltip delay of -1 from the ToolActionIconButtonInfo constructor, which runs
 * first.
 */
public class ToolActionIconMenuInfo extends ToolActionIconButtonInfo {

	private boolean _showArrowIcon;
	
    
    public boolean setShowArrowIcon(boolean value) {
        return this._showArrowIcon = value;
    }
    
    /**
     * 
             * A boolean value that specifies whether to show the arrow icon for the options menu.
         
     */
    public boolean getShowArrowIcon() 
    {
        return this._showArrowIcon;
    }

    @Override
	public ToolActionType getToolActionType() {
		
		return ToolActionType.ICON_MENU;
	}

    
    
    public ToolActionIconMenuInfo() {

        // The arrow icon is shown unless it is turned off.
        this.setShowArrowIcon(true);
    }

	
}
