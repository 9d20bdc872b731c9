/*
 * Carries whether a tooltip should be shown together with a list of custom items, set by the
 * constructor and replaceable through public setters that return the assigned value.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class TooltipShowingResult{
    
    public boolean setShouldShowTooltip(boolean value){
        return _shouldShowTooltip = value;
    }
    public boolean getShouldShowTooltip(){
        return _shouldShowTooltip;
    }
    private boolean _shouldShowTooltip;
    
    public ArrayList setCustomItems(ArrayList value){
        return _customItems = value;
    }
    public ArrayList getCustomItems(){
        return _customItems;
    }
    private ArrayList _customItems;
    public TooltipShowingResult(boolean shouldShowTooltip, ArrayList customItems){
        setShouldShowTooltip(shouldShowTooltip);
        setCustomItems(customItems);
    }
    
}
