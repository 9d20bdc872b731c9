/*
 * Holds the view state of a template. The template id, template doc type, new and editing flags
 * and the list of viewable doc types are kept as keyed values in the backing store. The child doc
 * type, the settings-mode and view-only flags and the creation callback are plain fields that
 * never go through setValueForKey.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * The backing store holding the view state of a template
 */
class EMTemplateViewInfo extends BackingStoreObjectBase
{
    private String _childDocType;
    private boolean _inWorkspaceSettingsMode;
    public boolean viewOnly;


    public StringBlock itemCreated;
    
    /**
     * A new template starts in editing mode. When no view types are given, the list defaults to
     * just the template doc type.
     */
    public EMTemplateViewInfo(String contextId, String tId, String tType, boolean isNew, ArrayList viewTypes, StringBlock itemCreated)
    {
        super(contextId, null);
        
        // set up defaults
        setTemplateId(tId);
        setTemplateDocType(tType);
        setIsNew(isNew);
        setIsEditng(isNew);
        
        if(viewTypes == null){
            viewTypes = new ArrayList();
            viewTypes.add(tType);
        }
        setViewableDocTypes(viewTypes);
        this.itemCreated = itemCreated;
    }

    /**
     * This constructor sets none of the plain fields, so they keep their Java defaults: viewOnly
     * false, itemCreated null and the settings mode off.
     */
    public EMTemplateViewInfo(String contextId, CPJSONObject objectJSON)
    {
        super(contextId, objectJSON);
    }


    /**
     * Each setter here returns the value it assigned.
     */
    public boolean setInWorkspaceSettingsMode(boolean i)
    {
        return _inWorkspaceSettingsMode = i;
    }
    public boolean getInWorkspaceSettingsMode()
    {
        return _inWorkspaceSettingsMode;
    }

    
    public String setChildDocType(String i)
    {
        return _childDocType = i;
    }
    public String getChildDocType() {
        return _childDocType;
    }
    
    // The identifier of the template
    public String setTemplateId(String i){
        this.setValueForKey("templateId", i);
        return i;
    }
    public String getTemplateId(){
        return this.resolveStringForKey("templateId");
    }
    
    /**
     * Stored under the isEditing key, separately from isNew, although the first constructor sets
     * both to the same value.
     */
    public boolean setIsEditng(boolean i){
        this.setValueForKey("isEditing",i);
        return i;
    }
    public boolean getIsEditng(){
        return this.resolveBoolForKey("isEditing");
    }
    
    // The type of doc this template is for
    public String setTemplateDocType(String i){
        this.setValueForKey("tDocType", i);
        return i;
    }
    public String getTemplateDocType(){
        return this.resolveStringForKey("tDocType");
    }
    
    public ArrayList setViewableDocTypes(ArrayList i){
        this.setValueForKey("vDocTypes", i);
        return i;
    }
    public ArrayList getViewableDocTypes(){
        return this.resolveListForKey("vDocTypes");
    }
    
    // Is this a new template
    public boolean setIsNew(boolean i){
        this.setValueForKey("isNew",i);
        return i;
    }
    public boolean getIsNew(){
        return this.resolveBoolForKey("isNew");
    }
}
