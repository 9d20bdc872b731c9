/*
 * Holds one property name with a value of any type, and converts the pair to and from a map under
 * the keys "PropertyName" and "PropertyValue".
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class PropertyDescriptorScope implements IDashboardModelObject {
    private String _propertyName;
    public String setPropertyName(String value) { _propertyName = value; return value; }

    public String getPropertyName(){ return _propertyName; }

    private Object _propertyValue;
    public Object setPropertyValue(Object value) { _propertyValue = value; return value; }

    public Object getPropertyValue(){ return _propertyValue; }

    /**
     * Leaves both fields null; clone starts from this form and then copies them.
     */
    public PropertyDescriptorScope() {

    }

    /**
     * Reads the same two keys toJson writes, so a map from toJson can be passed back here.
     */
    public PropertyDescriptorScope( HashMap obj) {
        setPropertyName(JsonUtility.loadString( obj,"PropertyName"));
        setPropertyValue(JsonUtility.loadObject(obj,"PropertyValue"));
    }

    public PropertyDescriptorScope(String property, Object value) {
        setPropertyName(property);
        setPropertyValue(value);
    }

    @Override
    public HashMap toJson() {
        HashMap dict = new HashMap();
        JsonUtility.saveObject(dict,"PropertyName", getPropertyName());
        JsonUtility.saveObject(dict,"PropertyValue", getPropertyValue());
        return dict;
    }

    /**
     * Copies the value reference, not the object it points to, so a mutable value is shared with
     * the clone.
     */
    @Override
    public Object clone() {
        PropertyDescriptorScope scope = new PropertyDescriptorScope();
        scope.setPropertyName(getPropertyName());
        scope.setPropertyValue(getPropertyValue());
        return scope;
    }
}
