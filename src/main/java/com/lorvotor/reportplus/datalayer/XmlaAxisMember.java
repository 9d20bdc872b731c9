/*
 * Holds one member of an XMLA axis, with its naming, its position in a hierarchy and its
 * drill-down state, and converts it to and from a JSON map. Each JSON key is the property name
 * with a leading capital, and the constructor reads the same keys that toJson writes. clone copies
 * every value into a fresh instance, and the string fields are shared references.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;

import java.util.HashMap;

public class XmlaAxisMember implements IDashboardModelObject {
    private String _caption;
    public String setCaption(String value) {
        return _caption = value;
    }
    public String getCaption() {
        return _caption;
    }
    private String _uniqueName;
    public String setUniqueName(String value) {
        return _uniqueName = value;
    }
    public String getUniqueName() {
        return _uniqueName;
    }
    private int _level;
    public int setLevel(int value) {
        return _level = value;
    }
    public int getLevel() {
        return _level;
    }
    private String _hierarchy;
    public String setHierarchy(String value) {
        return _hierarchy = value;
    }
    public String getHierarchy() {
        return _hierarchy;
    }
    private int _maxLevel;
    public int setMaxLevel(int value) {
        return _maxLevel = value;
    }
    public int getMaxLevel() {
        return _maxLevel;
    }
    private int _childCount;
    public int setChildCount(int value) {
        return _childCount = value;
    }
    public int getChildCount() {
        return _childCount;
    }
    private boolean _drilledDown;
    public boolean setDrilledDown(boolean value) {
        return _drilledDown = value;
    }
    public boolean getDrilledDown() {
        return _drilledDown;
    }


    /**
     * Leaves every field at its Java default: null strings, zero ints and false. clone relies on
     * this before filling each field in.
     */
    public XmlaAxisMember() {
    }

    /**
     * Reads the same seven keys that toJson writes. How an absent key is treated is up to the
     * JsonUtility load methods.
     */
    public XmlaAxisMember (HashMap obj) {
        setCaption(JsonUtility.loadString(obj, "Caption"));
        setUniqueName(JsonUtility.loadString(obj, "UniqueName"));
        setLevel(JsonUtility.loadInt(obj, "Level"));
        setHierarchy(JsonUtility.loadString(obj, "Hierarchy"));
        setMaxLevel(JsonUtility.loadInt(obj, "MaxLevel"));
        setChildCount(JsonUtility.loadInt(obj, "ChildCount"));
        setDrilledDown(JsonUtility.loadBool(obj, "DrilledDown"));
    }

    /**
     * Builds the copy through the no-argument constructor rather than Object.clone, so no
     * CloneNotSupportedException can arise. Any field added later must also be copied here, or the
     * clone will carry its default value.
     */
    public Object clone() {
        XmlaAxisMember member = new com.lorvotor.reportplus.datalayer.XmlaAxisMember();
        member.setCaption(this.getCaption());
        member.setUniqueName(this.getUniqueName());
        member.setLevel(this.getLevel());
        member.setHierarchy(this.getHierarchy());
        member.setMaxLevel(this.getMaxLevel());
        member.setChildCount(this.getChildCount());
        member.setDrilledDown(this.getDrilledDown());
        return member;
    }

    /**
     * Strings are written with saveObject, while the ints and the flag use the typed savers.
     */
    public HashMap toJson() {
        HashMap obj = new HashMap();
        JsonUtility.saveObject(obj, "Caption", this.getCaption());
        JsonUtility.saveObject(obj, "UniqueName", this.getUniqueName());
        JsonUtility.saveInt(obj, "Level", this.getLevel());
        JsonUtility.saveObject(obj, "Hierarchy", this.getHierarchy());
        JsonUtility.saveInt(obj, "MaxLevel", this.getMaxLevel());
        JsonUtility.saveInt(obj, "ChildCount", this.getChildCount());
        JsonUtility.saveBool(obj, "DrilledDown", this.getDrilledDown());
        return obj;
    }


}
