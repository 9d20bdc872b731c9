/*
 * A settings entry for an on/off switch. It holds a display name and two blocks: one reads the
 * checked state and the other toggles it for a widget and its editor provider. Each item builds a
 * switch view and reports a recycle key.
 */
package com.lorvotor.controls;

class EMOverviewWidgetSettingsSwitchItem extends EMOverviewWidgetSettingsItemBase
{
    String _displayName;
	
	BoolForDoubleObjectBlock _isCheckedBlock;
	DoubleObjectBlock _toggleCheckedStateBlock;
	
    public EMOverviewWidgetSettingsSwitchItem(String contextId, String displayName, BoolForDoubleObjectBlock isCheckedBlock, 
    	DoubleObjectBlock toggleCheckedStateBlock)
    {
        super(contextId);
        
        _displayName = displayName;
        
        _isCheckedBlock = isCheckedBlock;
        _toggleCheckedStateBlock = toggleCheckedStateBlock;
    }
    
    public String getRecycleKey()
    {
    	return switchViewKey;
    }
    
    public String getDisplayName()
    {
    	return _displayName;
    }
    
    /**
     * Delegates to the block passed at construction; the item keeps no checked state of its own.
     */
    public boolean resolveCheckedState(EMOverviewWidget widget, EMOverviewWidgetEditorProvider widgetEditorProvider)
    {
    	return _isCheckedBlock.invoke(widget, widgetEditorProvider);
    }
    
    public void toggleCheckState(EMOverviewWidget widget, EMOverviewWidgetEditorProvider widgetEditorProvider)
    {
    	_toggleCheckedStateBlock.invoke(widget, widgetEditorProvider);
    }

    public EMOverviewWidgetEditorSettingsItemViewBase createView(ObjectExecutionBlock resolveEditorProviderBlock, ObjectExecutionBlock resolveWidgetBlock)
    {
        return new EMOverviewWidgetEditorSettingsSwitchView(getContextId(), resolveEditorProviderBlock, resolveWidgetBlock); 
    }
    
    /**
     * Static, so every switch item reports the same recycle key.
     */
    private static String switchViewKey = "sv";
}
