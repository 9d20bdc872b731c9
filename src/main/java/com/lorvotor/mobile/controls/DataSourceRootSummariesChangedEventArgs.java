package com.lorvotor.mobile.controls;

/** 
 Data sent when the root summaries for a DataSource have changed.
*/
public class DataSourceRootSummariesChangedEventArgs {
	
    private Object _externalObject = null; 
    
    /**
	 * Gets or sets referenced external object
	 */
    public Object setExternalObject(Object value) {
        _externalObject = value;
        return value;
    }
    public Object getExternalObject() {
        return _externalObject;
    }
    
	/**
	 * Returns a new external wrapper each call and does not store it in _externalObject.
	 */
	Object _createExternal(){
		return new IgaDataSourceRootSummariesChangedEventArgs();
	}
}
