/*
 * Holds the identity of an XMLA measure group as four strings: catalog, cube, name and caption. A
 * group can be made empty or copied, and clone() uses the copy constructor. toJson() writes the
 * four strings into a new map.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class XmlaMeasureGroup implements IDashboardModelObject {
    
    private String _catalogName;
    public String setCatalogName(String value) {
        return (this._catalogName = value);
    }
    public String getCatalogName() {
        return this._catalogName;
    }
    
    private String _cubeName;
    public String setCubeName(String value) {
        return (this._cubeName = value);
    }
    public String getCubeName() {
        return this._cubeName;
    }
    
    private String _name;
    public String setName(String value) {
        return (this._name = value);
    }
    public String getName() {
        return this._name;
    }
    
    private String _caption;
    public String setCaption(String value) {
        return (this._caption = value);
    }
    public String getCaption() {
        return this._caption;
    }

    public XmlaMeasureGroup() {
    }
    
    /**
     * All four fields are strings, so assigning the references yields a copy that shares nothing
     * mutable with source.
     */
    public XmlaMeasureGroup(XmlaMeasureGroup source) {
        this.setCatalogName(source.getCatalogName());
        this.setCubeName(source.getCubeName());
        this.setName(source.getName());
        this.setCaption(source.getCaption());
    }

    @Override
    public Object clone() {
        return new XmlaMeasureGroup(this);
    }
    
    @Override
    public HashMap toJson() {        
        // No _type entry is written; each value is stored under the capitalised name of its field.
        HashMap json = new HashMap();
        JsonUtility.saveObject(json, "CatalogName", this.getCatalogName());
        JsonUtility.saveObject(json, "CubeName", this.getCubeName());
        JsonUtility.saveObject(json, "Name", this.getName());
        JsonUtility.saveObject(json, "Caption", this.getCaption());
        return json;
    }
}
