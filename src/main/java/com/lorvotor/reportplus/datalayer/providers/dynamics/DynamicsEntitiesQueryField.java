/*
 * Represents a field reference as a name plus a list of navigation steps leading to it, and
 * converts between that form and a dotted string. entitiesQueryFieldFromFieldRef parses the string
 * and getAbsolutePath rebuilds it, while DynamicsEntityType.getProperty walks the path to resolve
 * the field.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

import com.lorvotor.controls.NativeStringUtility;

import java.util.ArrayList;

public class DynamicsEntitiesQueryField {


    private String _name;
    public String getName() {
        return _name;
    }
    public String setName(String value) {
        this._name = value;
        return value;
    }
    private ArrayList _path;
    public ArrayList getPath() {
        return _path;
    }
    public ArrayList setPath(ArrayList value) {
        this._path = value;
        return value;
    }
    /**
     * Joins the path components with dots and appends the name, so path [a, b] with name c gives
     * "a.b.c". A null or empty path yields just the name.
     */
    public String getAbsolutePath() {
        if (this.getPath() != null && this.getPath().size() > 0) {
            String retVal = "";
            for (int i = 0; i < this.getPath().size(); i++) {
                boolean needsDot = retVal.length() > 0;
                String pathComp = (String) this.getPath().get(i);
                if (needsDot) {
                    retVal = retVal + "." + pathComp;
                }else {
                    retVal = retVal + pathComp;
                }
            }
            return retVal + "." + this.getName();
        }else {
            return this.getName();
        }
    }

    public DynamicsEntitiesQueryField()  {
        this.setPath(new ArrayList());
    }

    public static DynamicsEntitiesQueryField entitiesQueryFieldFromFieldRef(String fieldRef) {
        String[] components = NativeStringUtility.split(fieldRef, ".");

        String fieldName = components[components.length - 1];
        ArrayList path = new ArrayList();
        for (int i = 0; i < (components.length - 1); i++) {
            path.add(components[i]);
        }
        DynamicsEntitiesQueryField field = new DynamicsEntitiesQueryField();
        field.setName(fieldName);
        // A single-component ref such as "c" leaves a null path, not the empty list the
        // constructor creates, so callers must handle both.
        field.setPath(path.size() > 0 ? path : null);
        return field;
    }

}
