/*
 * Represents a named folder within an XMLA container as a node in the field editor tree. The
 * folder's own data is its name, container unique name, measures flag, provider id and an optional
 * FieldMetadata. Callers set tree state such as indentation, expandability, children, parent and
 * the hidden-by-inheritance flag, and it is read back unchanged. Field-style queries (formatting,
 * expression, date, hierarchy, dimension, queryable) answer with fixed values, so RPEditorXmlaCell
 * treats a folder as a non-draggable grouping node.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.CloneUtils;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.FieldMetadata;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;

import java.util.ArrayList;

public class RPEditorXMLAFolderWrapper extends RPEditorFieldWrapper implements IRPEditorXMLAFieldWrapper
{
    private boolean _canExpand;
    private ArrayList _children;
    private int _indentation;
    private boolean _isHiddenByInheritance;
    private FieldMetadata _metadata;
    private IRPEditorXMLAFieldWrapper _parentWrapper;
    /**
     * Reported as-is by getIsMeasuresFolder; nothing else in this class reads it.
     */
    boolean _measures;
    String _containerUniqueName;
    String _name;
    String _provider;
    
    public RPEditorXMLAFolderWrapper(boolean measures, String containerUniqueName, String name, String providerId) 
    {
        this._measures = measures;
        this._containerUniqueName = containerUniqueName;
        this._name = name;
        this._provider = providerId;
    }
    
    /**
     * Only the constructor values and a CloneUtils copy of the metadata carry over. Indentation,
     * children, parent, canExpand and the hidden flag start at their defaults (0, null, null,
     * false, false) in the copy.
     */
    public IRPEditorXMLAFieldWrapper cloneWrapper() 
    {
        RPEditorXMLAFolderWrapper copy =
            new RPEditorXMLAFolderWrapper(this._measures, this._containerUniqueName, this._name, this._provider);
        FieldMetadata metadata = (FieldMetadata)CloneUtils.cloneObject(this.getMetadata());
        copy.setMetadata(metadata);
        return copy;
    }
    
    public String getName() 
    {
        return this._name;
    }
    
    public String getDescription() 
    {
        // A folder has no description of its own, so this is null unless metadata with a
        // description was set.
        return (this.getMetadata() == null) ? null : this.getMetadata().getDescription();
    }
    
    public String getLabel() 
    {
        return this._name;
    }
    
    public DashboardDataType getType() 
    {
        // Fixed at STRING1 whatever the folder holds.
        return DashboardDataType.STRING1;
    }
    
    public String getContainerUniqueName() 
    {
        return this._containerUniqueName;
    }
    
    public String getFolderName() 
    {
        return this._name;
    }
    
    public boolean getIsMeasuresFolder() 
    {
        return this._measures;
    }
    
    /**
     * Like every setter in this class, stores the value and returns it unchanged.
     */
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
    
    public String getUniqueName() 
    {
        // Builds the key RPEditorXmlaCell uses to look up expanded state: container "[Cube]" and
        // name "Geo" give "[Cube].folder:Geo". Two folders with the same name in one container
        // share a key.
        return this._containerUniqueName + ".folder:" + this._name;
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
     * RPEditorXmlaCell.getDraggable returns this value, so a folder cell is never draggable.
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
