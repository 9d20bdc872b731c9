package com.lorvotor.mobile.controls;

/**
 * Tool action for a combo editor over an items source, with separate display and value member
 * paths.
 */
public class ToolActionComboInfo extends ToolActionInfo {
    
    private Object _itemsSource;
	private String _displayMemberPath;
	private String _valueMemberPath;
	private Object[] _selectedValues;
	

	
	
    @Override
	public ToolActionType getToolActionType() {
		
		return ToolActionType.COMBO;
	}

    public Object setItemsSource(Object value) {
        return this._itemsSource = value;
    }
    /**
     * 
             * The source data collection for the combo editor.
         
     */
    public Object getItemsSource() 
    {
        return this._itemsSource;
    }
    
    public String setDisplayMemberPath(String value) {
        return this._displayMemberPath = value;
    }
    /**
     * 
             * The member path string used to retrieve display values from items in the items source.
         
     */
    public String getDisplayMemberPath() 
    {
        return this._displayMemberPath;
    }
    
    public String setValueMemberPath(String value) {
        return this._valueMemberPath = value;
    }
    /**
     * 
             * The member path string used to retrieve the value properties from items in the items source.
         
     */
    public String getValueMemberPath() 
    {
        return this._valueMemberPath;
    }
    
    /**
     * Keeps the caller's array reference. It is null until set, which is not the same as an empty
     * array of selections.
     */
    public Object[] setSelectedValues(Object[] value) {
        return this._selectedValues = value;
    }
    /**
     * 
             * The selected item values in the combo.
         
     */
    public Object[] getSelectedValues() 
    {
        return this._selectedValues;
    }
}
