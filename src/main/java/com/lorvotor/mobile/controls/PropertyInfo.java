/*
 * Describes one property by name and type, and reads or writes it through pluggable getter and
 * setter callbacks. getValue and setValue pass the call on to those callbacks and do nothing when
 * none is set; getValue then returns null. Separate slots hold a reflected Field and get and set
 * Methods for callers that work by reflection; getValue and setValue do not use them.
 */
package com.lorvotor.mobile.controls;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class PropertyInfo {
    private String _name = null;
    public String setName(String value) {
        _name = value;
        return value;
    }
    public String getName() {
        return _name;
    }
        
    private Class<?> _type = null;
    public Class<?> setType(Class<?> value) {
        _type = value;
        return value;
    }
    public Class<?> getType() {
        return _type;
    }
    
    private PropertyInfoSetter _setter = null;
    private PropertyInfoGetter _getter = null;
    public void setSetter(PropertyInfoSetter setter) {
    	_setter = setter;
    }
    
    public void setGetter(PropertyInfoGetter getter) {
    	_getter = getter;
    }
    
    /**
     * The objects array goes unchanged to the getter as its second argument.
     */
    public Object getValue(Object target, Object[] objects) {
    	if (_getter == null) {
    		return null;
    	}
    	return _getter.invoke(target, objects);
    }
    
    /**
     * The setter is always given null as its third argument, so setters must not rely on it.
     */
    public void setValue(Object target, Object value) {
    	if (_setter == null) {
    		return;
    	}
    	_setter.invoke(target, value, null);
    }
    //can be used for reflection field definition
    
    private Field _f;
    public void setField(Field f) {
    	_f = f;
    }
    public Field getField() {
    	return _f;
    }
    private Method _getMethod;
    public void setGetMethod(Method m) {
    	_getMethod = m;
    }
    public Method getGetMethod() {
    	return _getMethod;
    }
    private Method _setMethod;
    public void setSetMethod(Method m) {
    	_setMethod = m;
    }
   
	public Method getSetMethod() {
    	return _setMethod;
    }
}
