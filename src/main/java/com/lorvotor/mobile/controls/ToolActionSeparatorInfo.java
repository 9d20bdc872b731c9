package com.lorvotor.mobile.controls;

public class ToolActionSeparatorInfo extends ToolActionInfo {
        
	
	/**
	 * The constructor sets this to 2.0 passed through DeviceUtils.toPixelUnits, so the stored
	 * default is already in pixel units.
	 */
	private double _size;
	private boolean _isGroupHeaderSeparator;
	
    
    @Override
	public ToolActionType getToolActionType() {
		
		return ToolActionType.SEPARATOR;
	}
    

    public double setSize(double val) {
        return this._size = val;
    }
    
    /**
     * 
             * A double value used to determine the by orientation height of the separator.
         
     */
    public double getSize() 
    {
        return this._size;
    }
    
    
    
    
    
    public boolean setIsGroupHeaderSeparator(boolean val) {
        return this._isGroupHeaderSeparator = val;
    }
    
    /**
     * 
             * A boolean value that specifies whether the separator is a group header separator
         
     */
    public boolean getIsGroupHeaderSeparator() 
    {
        return this._isGroupHeaderSeparator;
    }
    

    /**
     * The conversion happens once, at construction. A value passed to setSize later is stored as
     * given, with no conversion.
     */
    public ToolActionSeparatorInfo() {
        this.setSize(DeviceUtils.toPixelUnits(2.0));
    }

}
