package com.lorvotor.mobile.controls;

/**
 * Tool action for a list of checkboxes built from an items source. Every field starts at Java's
 * default: null references, and false for showSelectAll.
 */
public class ToolActionCheckboxListInfo extends ToolActionInfo {
    
    
	/**
	 * Typed as Object, so any collection may be passed; nothing here checks its shape.
	 */
	private Object _itemsSource;
	private String _dataMemberPath;
	private String _selectedMemberPath;
	private boolean _showSelectAll;
	private String[] _primaryKey;

	
	@Override
	public ToolActionType getToolActionType() {
		
		return ToolActionType.CHECKBOX_LIST;
	}
    public Object setItemsSource(Object value) {
        return this._itemsSource = value;
    }
    /**
     * 
             * The source data collection for the checkbox list.
         
     */
    public Object getItemsSource() 
    {
        return this._itemsSource;
    }
    
    public String setDataMemberPath(String value) {
        return this._dataMemberPath = value;
    }
    /**
     * 
             * The member path string used to retrieve display values from items in the items source.
         
     */
    public String getDataMemberPath() 
    {
        return this._dataMemberPath;
    }
    
    public String setSelectedMemberPath(String value) {
        return this._selectedMemberPath = value;
    }
    /**
     * 
             * The member path string used to retrieve the selected property values from items in the items source.
         
     */
    public String getSelectedMemberPath() 
    {
        return this._selectedMemberPath;
    }
    
    public boolean setShowSelectAll(boolean value) {
        return this._showSelectAll = value;
    }
    /**
     * 
             * A boolean value that specifies whether the checkbox list should show the select all option.
         
     */
    public boolean getShowSelectAll() 
    {
        return this._showSelectAll;
    }
    
    /**
     * Stores the caller's array itself, not a copy. Later changes to that array show through
     * getPrimaryKey.
     */
    public String[] setPrimaryKey(String[] value) {
        return this._primaryKey = value;
    }
    
    /**
     * 
             * The list of member keys that identifies this item.
         
     */
    public String[] getPrimaryKey() 
    {
        return this._primaryKey;
    }
}
