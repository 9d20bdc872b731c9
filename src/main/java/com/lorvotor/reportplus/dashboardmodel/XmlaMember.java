/*
 * Holds an XMLA member's unique name and caption, with a copy constructor behind clone(), a
 * HashMap constructor with a matching fromJson() factory, and toJson() writing the same two keys
 * that constructor reads.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class XmlaMember implements IDashboardModelObject {
    
    private String _uniqueName;
    
    public String setUniqueName(String value) {
        return (this._uniqueName = value);
    }
    
    public String getUniqueName() {
        return this._uniqueName;
    }
    
    private String _caption;
    
    public String setCaption(String value) {
        return (this._caption = value);
    }
    
    public String getCaption() {
        return this._caption;
    }

    /**
     * Both strings start null.
     */
    public XmlaMember() {
    }
    
    public XmlaMember(XmlaMember source) {
        this.setUniqueName(source.getUniqueName());
        this.setCaption(source.getCaption());
    }
    
    public XmlaMember(HashMap json) {
        this.setUniqueName(JsonUtility.loadString(json, "UniqueName"));
        this.setCaption(JsonUtility.loadString(json, "Caption"));
    }
    
    @Override
    public Object clone() {
        return new XmlaMember(this);
    }
    
    @Override
    public HashMap toJson() {        
        // A new map with only UniqueName and Caption; renaming either key here needs the same
        // change in the HashMap constructor.
        HashMap json = new HashMap();
        JsonUtility.saveObject(json, "UniqueName", this.getUniqueName());
        JsonUtility.saveObject(json, "Caption", this.getCaption());
        return json;
    }

    public static XmlaMember fromJson(HashMap json) {
        return new XmlaMember(json);
    }
}
