package com.lorvotor.mobile.controls;

/**
 * Tool action for a single checkbox. It is unchecked (false) until setIsChecked is called.
 */
public class ToolActionCheckboxInfo extends ToolActionInfo {


	private boolean _isChecked;
	



	@Override	
	public ToolActionType getToolActionType() {
		
		return ToolActionType.CHECKBOX;
	}
	
    public boolean setIsChecked(boolean value) {
        return this._isChecked = value;
    }
    /**
     * 
             * A boolean value that specifies whether the checkbox is checked.
         
     */
    public boolean getIsChecked() 
    {
        return this._isChecked;
    }

}
