/*
 * Holds an ordered list of strings called a path, with a copy constructor, clone, and JSON
 * conversion under the single key Path.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class AdHocExpandedElement
    implements IDashboardModelObject
{
    private ArrayList<String> _path;
    public ArrayList<String> setPath(ArrayList<String> value) { _path = value; return _path; }
    public ArrayList<String> getPath() { return _path; }
    
    public AdHocExpandedElement()
    {
        setPath(new ArrayList<String>());
    }
    
    public AdHocExpandedElement(AdHocExpandedElement source)
    {
        // The path goes through CloneListUtils into a new ArrayList, so changes to the copy's list
        // do not reach the source's list.
        setPath((ArrayList)CloneListUtils.<String>cloneList(source.getPath(), new ArrayList<String>()));
    }
    
    public AdHocExpandedElement(HashMap obj)
    {
        // Unlike the no-argument constructor, no empty list is set first; the path is whatever
        // loadStringList returns for Path.
        setPath(JsonUtility.<String>loadStringList(obj, "Path"));
    }
    
    public Object clone()
    {
        return new AdHocExpandedElement(this);
    }
    
    public HashMap toJson()
    {
        HashMap obj = new HashMap();
        
        // saveStringList mirrors the loadStringList read above.
        JsonUtility.<String>saveStringList(obj, "Path", getPath());
        
        return obj;
    }
    
    public static AdHocExpandedElement fromJson(HashMap json)
    {
        return new AdHocExpandedElement(json);
    }
}
