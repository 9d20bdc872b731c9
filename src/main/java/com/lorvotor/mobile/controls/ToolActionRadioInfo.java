package com.lorvotor.mobile.controls;

public class ToolActionRadioInfo extends ToolActionInfo {
      
	/**
	 * Channel name; it is null until set. This class only stores it.
	 */
	private String _channel;

	/**
	 * False until set.
	 */
	private boolean _isChecked;
	
    
    
    @Override
	public ToolActionType getToolActionType() {
		
		return ToolActionType.RADIO;
	}
    
    
    public boolean setIsChecked(boolean val) {
        return this._isChecked = val;
    }
    
    
    
    /**
     * 
             * A boolean value that specifies whether the radio button is checked.
         
     */
    public boolean getIsChecked() 
    {
        return this._isChecked;
    }
    
    public String setChannel(String val) {
        this._channel = val;
        return val;  
    }
    
    /**
     * 
             * A string that specifies the channel name of the radio button.
         
     */
    public String getChannel() 
    {
        return this._channel;
    }
    
}
