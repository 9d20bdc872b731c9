/*
 * Represents a measure group as a node in the XMLA field editor tree, identified only by its name
 * and provider id. The name serves as name, label, caption and group name, and it also forms the
 * unique name used to track expansion. Callers set tree state (indentation, expandability,
 * children, parent, hidden flag) and an optional FieldMetadata, and these are stored as given.
 * Field-style queries answer with fixed values.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.CloneUtils;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.FieldMetadata;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;

import java.util.ArrayList;

public class RPEditorXMLAMeasureGroupWrapper extends RPEditorFieldWrapper implements IRPEditorXMLAFieldWrapper 
{
    private boolean _canExpand;
    private ArrayList _children;
    private int _indentation;
    private boolean _isHiddenByInheritance;
    private FieldMetadata _metadata;
    private IRPEditorXMLAFieldWrapper _parentWrapper;
    /**
     * Backs every name-like getter as well as the unique name.
     */
    String _name;
    String _provider;
    
    public RPEditorXMLAMeasureGroupWrapper(String name, String providerId) 
    {
        this._name = name;
        this._provider = providerId;
    }
    
    /**
     * Copies the name, provider id and a CloneUtils copy of the metadata; tree state is left at
     * its defaults in the copy.
     */
    public IRPEditorXMLAFieldWrapper cloneWrapper() 
    {
        RPEditorXMLAMeasureGroupWrapper copy = new RPEditorXMLAMeasureGroupWrapper(this._name, this._provider);
        FieldMetadata metadata = (FieldMetadata)CloneUtils.cloneObject(this.getMetadata());
        copy.setMetadata(metadata);
        return copy;
    }
    
    public String getName() 
    {
        return this._name;
    }
    
    public String getLabel() 
    {
        return this._name;
    }
    
    public String getDescription() 
    {
        // Null unless metadata was set; the group has no description of its own.
        return (this.getMetadata() == null) ? null : this.getMetadata().getDescription();
    }
    
    public DashboardDataType getType() 
    {
        // Fixed at STRING1 regardless of the group.
        return DashboardDataType.STRING1;
    }
    
    public String getGroupName() 
    {
        return this._name;
    }
    
    public int setIndentation(int value) 
    {
        this._indentation = value;
        return value;
    }
    
    public int getIndentation() 
    {
        return this._indentation;
    }
    
    public boolean setCanExpand(boolean value) 
    {
        this._canExpand = value;
        return value;
    }
    
    public boolean getCanExpand() 
    {
        return this._canExpand;
    }
    
    public ArrayList setChildren(ArrayList value) 
    {
        this._children = value;
        return value;
    }
    
    public ArrayList getChildren() 
    {
        return this._children;
    }
    
    /**
     * Gives "measureGroup:Internet Sales" for the name "Internet Sales". No container or provider
     * is part of the key, so groups with equal names share expanded state in RPEditorXmlaCell.
     */
    public String getUniqueName() 
    {
        return "measureGroup" + ":" + this._name;
    }
    
    public IRPEditorXMLAFieldWrapper setParentWrapper(IRPEditorXMLAFieldWrapper value) 
    {
        this._parentWrapper = value;
        return value;
    }
    
    public IRPEditorXMLAFieldWrapper getParentWrapper() 
    {
        return this._parentWrapper;
    }
    
    public String getProviderId() 
    {
        return this._provider;
    }
    
    /**
     * Stored only on this wrapper; getDescription reads it and cloneWrapper copies it.
     */
    public FieldMetadata setMetadata(FieldMetadata value) 
    {
        this._metadata = value;
        return value;
    }
    
    public FieldMetadata getMetadata() 
    {
        return this._metadata;
    }
    
    public String getCaption() 
    {
        return this._name;
    }
    
    /**
     * Always null, unlike the measure wrapper, which reports its source description.
     */
    public String getOriginalDescription() 
    {
        return null;
    }
    
    public FormattingSpec getFormatting() 
    {
        return null;
    }
    
    public boolean getIsCalculated() 
    {
        return false;
    }
    
    public String getExpression() 
    {
        return null;
    }
    
    public boolean setIsHiddenByInheritance(boolean value) 
    {
        this._isHiddenByInheritance = value;
        return value;
    }
    
    public boolean getIsHiddenByInheritance() 
    {
        return this._isHiddenByInheritance;
    }
    
    public boolean getIsDate() 
    {
        return false;
    }
    
    public boolean getIsHierarchy() 
    {
        return false;
    }
    
    public boolean getIsDimension() 
    {
        return false;
    }
    
    /**
     * False, so RPEditorXmlaCell never makes a measure-group row draggable.
     */
    public boolean getIsQueryable() 
    {
        return false;
    }
    
    public String getTableAlias() 
    {
        return null;
    }
}
