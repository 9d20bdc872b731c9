/*
 * Collects JSONProperty definitions in insertion order, each with a path of JSONPathElement steps
 * and a dashboard data type. The convenience adders build a one- or two-step path, and each one
 * funnels into addPathProperty or addDateTimePathProperty, which create, register and return the
 * property. Lookups scan the list linearly by name.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

import java.util.ArrayList;

public class JSONPropertiesMapping {

    /**
     * Holds JSONProperty objects in insertion order. Duplicate names are not rejected.
     */
    private ArrayList properties;

    public JSONPropertiesMapping() {
        properties = new ArrayList();
    }

    public void addProperty(JSONProperty property) {
        this.properties.add(property);
    }

    /**
     * Uses the attribute name as the property name as well.
     */
    public JSONProperty addProperty(String attributeName, DashboardDataType type) {
        ArrayList path = new ArrayList();
        path.add(new JSONPathElement(attributeName));
        return addPathProperty(path, attributeName, false, type);
    }
    
    public JSONProperty addPropertyLabeled(String attributeName, String attributeLabel, DashboardDataType type) {
        ArrayList path = new ArrayList();
        path.add(new JSONPathElement(attributeName));
        return addPathProperty(path, attributeName, attributeLabel, false, type);
    }
    
    /**
     * Type is fixed to DATE_TIME. The format string is kept on the property.
     */
    public JSONProperty addDateTimeProperty(String attributeName, String attributeLabel, String formatString) {
        ArrayList path = new ArrayList();
        path.add(new JSONPathElement(attributeName));
        return addDateTimePathProperty(path, attributeName, attributeLabel, false, formatString);
    }

    /**
     * The property name and the JSON attribute read can differ here.
     */
    public JSONProperty addProperty(String name, String attributeName, DashboardDataType type) {
        ArrayList path = new ArrayList();
        path.add(new JSONPathElement(attributeName));
        return addPathProperty(path, name, false, type);
    }

    /**
     * Builds a two-step path. The first step picks the array element whose fieldName equals
     * fieldValue, and the second reads attributeName from that element.
     */
    public JSONProperty addArrayPropertyByField(String name, String arrayPropertyName, String fieldName, String fieldValue, String attributeName, DashboardDataType type) {
        ArrayList path = new ArrayList();
        path.add(new JSONPathElement(arrayPropertyName, fieldName, fieldValue));
        path.add(new JSONPathElement(attributeName));
        return addPathProperty(path, name, false, type);
    }

    public JSONProperty addArrayPropertyByField(String attributeName, String arrayPropertyName, String fieldName, String fieldValue, DashboardDataType type) {
        ArrayList path = new ArrayList();
        path.add(new JSONPathElement(arrayPropertyName, fieldName, fieldValue));
        path.add(new JSONPathElement(attributeName));
        return addPathProperty(path, attributeName, false, type);
    }

    /**
     * Builds a single step carrying both the index and the attribute name, rather than a second
     * path element.
     */
    public JSONProperty addArrayPropertyByIndex(String name, String arrayPropertyName, int index, String attributeName, DashboardDataType type) {
        ArrayList path = new ArrayList();
        path.add(new JSONPathElement(arrayPropertyName, index, attributeName));
        return addPathProperty(path, name, false, type);
    }

    public JSONProperty addArrayPropertyByIndex(String attributeName, String arrayPropertyName, int index, DashboardDataType type) {
        ArrayList path = new ArrayList();
        path.add(new JSONPathElement(arrayPropertyName, index, attributeName));
        return addPathProperty(path, attributeName, false, type);
    }

    /**
     * Returns the first match in insertion order, or null if none matches. getName() is called on
     * each stored property, so each needs a non-null name.
     */
    public JSONProperty getPropertyWithName(String propName) {
        JSONProperty result = null;
        int i;
        for (int i1 = 0, i1ubound = this.properties.size(); i1 < i1ubound; i1++) {
            i = i1;
            JSONProperty p = (JSONProperty) this.properties.get(i);
            if (p.getName().equals(propName)) {
                result = p;
                break;
            }
        }
        return result;
    }

    /**
     * Compares in the opposite direction from getPropertyWithName, so stored null names are
     * tolerated but a null propName throws.
     */
    public boolean containsProperty(String propName) {
        for (int i = 0, count = this.properties.size(); i < count; i++) {
            if (propName.equals(((JSONProperty) this.properties.get(i)).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list, so changes made by callers alter this mapping.
     */
    public ArrayList getAllProperties() {
        return properties;
    }

    /**
     * All convenience adders above pass selectable as false.
     */
    public JSONProperty addPathProperty(ArrayList path, String name, boolean selectable, DashboardDataType type) {
        JSONProperty jProp = new JSONProperty();
        jProp.setPath(path);
        jProp.setType(type);
        jProp.setName(name);
        jProp.setIsSelectable(selectable);
        this.properties.add(jProp);
        return jProp;
    }
    
    public JSONProperty addPathProperty(ArrayList path, String name, String label, boolean selectable, DashboardDataType type) {
        JSONProperty jProp = new JSONProperty();
        jProp.setPath(path);
        jProp.setType(type);
        jProp.setName(name);
        jProp.setLabel(label);
        jProp.setIsSelectable(selectable);
        this.properties.add(jProp);
        return jProp;
    }
    
    public JSONProperty addDateTimePathProperty(ArrayList path, String name, String label, boolean selectable, String formatString) {
        JSONProperty jProp = new JSONProperty();
        jProp.setPath(path);
        jProp.setType(DashboardDataType.DATE_TIME);
        jProp.setName(name);
        jProp.setLabel(label);
        jProp.setDateTimeFormat(formatString);
        jProp.setIsSelectable(selectable);
        this.properties.add(jProp);
        return jProp;
    }
}
