/*
 * Adapts an XmlaMeasure to the XMLA field-wrapper interface used by the editor tree. Name, unique
 * name, label, caption, descriptions, calculated flag, expression and metadata all read through to
 * the wrapped measure. Indentation, expandability, children, parent and the hidden flag are stored
 * on the wrapper itself. The type is always NUMBER and, unlike the folder and measure-group
 * wrappers, it reports itself queryable, which lets RPEditorXmlaCell make it draggable.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.FieldMetadata;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;

import java.util.ArrayList;

public class RPEditorXMLAMeasureFieldWrapper extends RPEditorFieldWrapper implements IRPEditorXMLAFieldWrapper 
{
    private boolean _canExpand;
    private ArrayList _children;
    private int _indentation;
    private boolean _isHiddenByInheritance;
    private IRPEditorXMLAFieldWrapper _parentWrapper;
    /**
     * Precondition: non-null, since nearly every getter and setMetadata dereference it.
     */
    XmlaMeasure _element;
    String _provider;
    
    public RPEditorXMLAMeasureFieldWrapper(XmlaMeasure element, String providerId) 
    {
        this._element = element;
        this._provider = providerId;
    }
    
    public IRPEditorXMLAFieldWrapper cloneWrapper() 
    {
        // The measure is copied through XmlaMeasure.clone; tree state such as indentation,
        // children and parent is not carried to the copy.
        RPEditorXMLAMeasureFieldWrapper cloneWrapper =
            new RPEditorXMLAMeasureFieldWrapper((XmlaMeasure)this._element.clone(), this._provider);
        return cloneWrapper;
    }
    
    public String getName() 
    {
        return this._element.getUniqueName();
    }
    
    public String getLabel() 
    {
        return this._element.getDisplayCaption();
    }
    
    public String getDescription() 
    {
        // A non-blank metadata description overrides the measure's own. For example, an empty
        // metadata description is blank under CPStringUtility.isBlank, so the measure's own
        // description is returned.
        return (this._element.getMetadata() != null) && !CPStringUtility.isBlank(this._element.getMetadata().getDescription())
            ? this._element.getMetadata().getDescription()
            : this._element.getDescription();
    }
    
    public String getOriginalDescription() 
    {
        // Skips the metadata override and always gives the measure's own description.
        return this._element.getDescription();
    }
    
    public FormattingSpec getFormatting() 
    {
        // Display formatting is resolved by RVCatalogMetadataHelper from this wrapper as a whole.
        return RVCatalogMetadataHelper.getXmlaFieldDisplayFormatting(this);
    }
    
    public boolean getIsCalculated() 
    {
        return this._element.getIsCalculated();
    }
    
    public String getExpression() 
    {
        return this._element.getExpression();
    }
    
    public DashboardDataType getType() 
    {
        return DashboardDataType.NUMBER;
    }
    
    public XmlaMeasure getXmlaMeasure() 
    {
        return this._element;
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
    
    public String getUniqueName() 
    {
        return this._element.getUniqueName();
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
        // Writes onto the wrapped measure rather than the wrapper, so any other holder of the same
        // XmlaMeasure object sees the change.
        this._element.setMetadata(value);
        return value;
    }
    
    public FieldMetadata getMetadata() 
    {
        return this._element.getMetadata();
    }
    
    public String getCaption() 
    {
        return this._element.getCaption();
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
    
    public boolean getIsQueryable() 
    {
        // True here, so RPEditorXmlaCell.getDraggable allows dragging whenever the cell itself is
        // draggable.
        return true;
    }
    
    public String getTableAlias() 
    {
        return null;
    }
}
