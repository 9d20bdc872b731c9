/*
 * Holds a binding's source object, its PropertyPath and a satisfied flag. The fields are public
 * and can also be set through setters that return the value passed in.
 */
package com.lorvotor.mobile.controls;

class Binding {

 	public Object _source = null;
 	public Object setSource(Object value) {
 		_source = value;

		return value;
 	}
 	public Object getSource() {
 		return _source;
 	}
 	
 	public PropertyPath _path;
 	public PropertyPath setPath(PropertyPath value) {
 		_path = value;

		return value;
 	}
 	public PropertyPath getPath() {
 		return _path;
 	}
 	
 	public boolean _satisfied = false;
 	public boolean setSatisfied(boolean value) {
 		_satisfied = value;
 		return value;
 	}
 	public boolean getSatisfied() {
 		return _satisfied;
 	}
 	
	public Binding()
	{

	}

	public Binding(String path)
	{
		// Parses the path string into a PropertyPath, while the source stays null and satisfied
		// stays false.
		_path = new PropertyPath(path);
	}
}
