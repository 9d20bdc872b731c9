package com.lorvotor.mobile.controls;

/** 
 Data that is sent when a row's expansion has changed.
*/
public class DataSourceRowExpansionChangedEventArgs {
	private int _rowIndex;
	private boolean _oldState;
	private boolean _newState;

	/** 
	 Constructs a DataSourceRowExpansionChangedEventArgs

	 @param rowIndex The row index whose expansion was changed.
	 @param oldExpansionState The old expansion state.
	 @param newExpansionState The new expansion state.
	*/
	public DataSourceRowExpansionChangedEventArgs(int rowIndex, boolean oldExpansionState, boolean newExpansionState) {
		// These values are set only here, since there are no setters. Only the external object can
		// change later.
		_rowIndex = rowIndex;
		_oldState = oldExpansionState;
		_newState = newExpansionState;
	}
	/** 
	 The row index whose expansion was changed.
	*/
	public int getRowIndex() {
		return _rowIndex;
	}
	/** 
	 The old expansion state.
	*/
	public boolean getOldState() {
		return _oldState;
	}
	/** 
	 The new expansion state.
	*/
	public boolean getNewState() {
		return _newState;
	}
    
    private Object _externalObject = null;
    
    /**
     * Returns the assigned value, so the call can be used as an expression.
     */
    public Object setExternalObject(Object value) { return _externalObject = value; }
    public Object getExternalObject() { return _externalObject; }
    
    /**
     * Returns a new external wrapper each call and does not store it in _externalObject.
     */
    Object _createExternal(){
		return new IgaDataSourceRowExpansionChangedEventArgs();
	}
}
