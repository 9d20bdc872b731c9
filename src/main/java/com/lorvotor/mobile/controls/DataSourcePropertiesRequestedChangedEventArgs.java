package com.lorvotor.mobile.controls;

/** 
 This class represents the event args sent when the requested properties of a data source have changed.
*/
public class DataSourcePropertiesRequestedChangedEventArgs {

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
		return new IgaDataSourcePropertiesRequestedChangedEventArgs();
	}
}
