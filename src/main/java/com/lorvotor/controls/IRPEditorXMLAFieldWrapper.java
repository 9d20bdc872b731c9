/*
 * A field node in an editor tree. It exposes descriptive data, a settable FieldMetadata, flags for
 * dimension, hierarchy, date and query support, and expand and hidden-by-inheritance state. Parent
 * and child links let callers walk the hierarchy. Each setter returns a value of the type it sets.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public interface IRPEditorXMLAFieldWrapper {

    int getIndentation();

    boolean getIsDate();

    boolean getIsQueryable();

    int setIndentation(int newValue);

    String getCaption();

    String getDescription();

    String getUniqueName();

    String getOriginalDescription();

    String getProviderId();

    boolean getIsDimension();

    com.lorvotor.reportplus.dashboardmodel.FieldMetadata getMetadata();

    com.lorvotor.reportplus.dashboardmodel.FieldMetadata setMetadata(com.lorvotor.reportplus.dashboardmodel.FieldMetadata newValue);

    /**
     * getParentWrapper and getChildren link wrappers into a tree. The children come back as an
     * untyped ArrayList.
     */
    com.lorvotor.controls.IRPEditorXMLAFieldWrapper getParentWrapper();

    com.lorvotor.controls.IRPEditorXMLAFieldWrapper setParentWrapper(com.lorvotor.controls.IRPEditorXMLAFieldWrapper newValue);

    ArrayList getChildren();

    ArrayList setChildren(ArrayList newValue);

    boolean getIsHierarchy();

    boolean getIsHiddenByInheritance();

    boolean setIsHiddenByInheritance(boolean newValue);

    boolean getCanExpand();

    boolean setCanExpand(boolean newValue);

    /**
     * Returns another wrapper of this same interface type.
     */
    com.lorvotor.controls.IRPEditorXMLAFieldWrapper cloneWrapper();
}
