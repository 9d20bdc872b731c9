/*
 * A color picker view that exposes a selected color, a palette, a colorChangedBlock callback field
 * and mouse handlers; the contextId constructor first runs the default constructor and then stores
 * the context id.
 */
package com.lorvotor.controls;

public class RVNativeColorPicker extends CPViewBase {
    public RVNativeColorPicker() {        
    }

    public RVNativeColorPicker(String contextId) {
        this();
        _contextId = contextId;
    }
    
    public void setSelectedColor(int value) {
        
    }
    
    public void setPalette(int[] value) {
        
    }
    
    public ObjectBlock colorChangedBlock;
    
    public void handleMouseDown() {
        
    }
    
    public void handleClick() {
        
    }

    public int getPreferredWidth() {
        return 0;
    }

    public int getPreferredHeight() {
        return 0;
    }  
}
