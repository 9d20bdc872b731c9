/*
 * Holds one field's keys, name, type and icons, and gathers the schemas that use it. Each named,
 * non-default schema passed to addSchema is recorded by identifier so that supportsSchemaIds can
 * match it later, and its name is added to a comma-joined description. Unnamed schemas only add
 * the name of a linked document, if one is found. The sort name starts as the field name and can
 * be replaced.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMFieldInfoItem 
{
    String _fieldKey;
    String _fieldType;
    String _fieldName;
    String _propKey;
    /**
     * Used as a set: the keys are schema identifiers and every value is an empty string.
     */
    HashMap _schemaLookup;
    PathIcon _icon;
    
    public EMFieldInfoItem(String fieldKey, String propKey, PathIcon icon, String fieldName, String fieldType, boolean isDefaultField)
    {
        this._sortName = fieldName;
        this._schemaLookup = new HashMap();
        this._fieldType = fieldType;
        this._fieldKey = fieldKey;
        this._propKey = propKey;
        this._fieldName = fieldName;
        this._icon = icon;
        this._isDefaultField = isDefaultField;
    }
    
    boolean _isDefaultField;
    
    /**
     * Returns true only when the schema's identifier was recorded; default schemas are skipped and
     * unnamed ones are never recorded, so they can't make supportsSchemaIds succeed.
     */
    public boolean addSchema(EMDocumentSchema schema)
    {
        if (schema.getIsDefaultSchema())
            return false;
    
        if (schema.getHasName())
        {
            this._schemaLookup.put(schema.getIdentifier(), "");

            this.addToDescription(schema.getName());
            return true;
        }
        else {
            String folderContextId = schema.getParentWorkspaceIdFromPath();

            LinkedDocument doc = EMManager.getDocumentByIdWithSuffix(schema.getContextId(), folderContextId);

            if (doc != null)
                this.addToDescription(doc.getName());

            return false;
        }
    }
    
    String _description = "";
    
    private void addToDescription(String name)
    {
        // Default fields keep an empty description whatever schemas are added.
        if (this._isDefaultField)
            return;

        if (CPStringUtility.isNullOrEmpty(this._description))
        {
            this._description = name;
        }
        else {
            // For example, adding names A then B gives "A, B".
            this._description += (", " + name);
        }
    }
    
    /**
     * Returns true as soon as any id is a recorded key; an empty list gives false.
     */
    public boolean supportsSchemaIds(ArrayList schemaIds)
    {
        for (int i = 0; i < schemaIds.size(); i++)
        {   	
            String schemaId = (String) schemaIds.get(i);
            if (NativeDictionaryUtility.containsKey(this._schemaLookup, schemaId))
                return true;
        }

        return false;
    }
    
    public String getKey()
    {
        return this._fieldKey;
    }

    public String getPropKey()
    {
        return this._propKey;
    }

    public String getName()
    {
        return this._fieldName;
    }

    public String getFieldType()
    {
        return this._fieldType;
    }

    public String getDescription()
    {
        return this._description;
    }
    String _sortName;
    /**
     * Returns the value just stored, as setAltIcon does.
     */
    public String setSortName(String value)
    {
        this._sortName = value;
        return this._sortName;
    }
    public String getSortName()
    {
        return this._sortName;
    }
    
    private PathIcon _altIcon;
    public PathIcon setAltIcon(PathIcon value)
    {
        this._altIcon = value;
        return this._altIcon;
    }
    
    public PathIcon getAltIcon()
    {
        return this._altIcon;
    }

    public PathIcon getIcon()
    {
        return this._icon;
    }
}
