/*
 * Holds a property name, path, and old and new values, all fixed at construction.
 */
package com.lorvotor.mobile;

public class RefChangedInfo {
	private String _propertyName;
	private String _path;

	private Object _oldValue;
	private Object _newValue;

	public RefChangedInfo(String propertyName, String path, Object oldValue,
			Object newValue) {
		_propertyName = propertyName;
		_path = path;
		_oldValue = oldValue;
		_newValue = newValue;
	}
}
