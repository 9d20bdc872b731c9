/*
 * Adapts one XML/A dimension element, either a dimension or a hierarchy, to the editor's
 * field-wrapper interface so it can sit in a tree of fields. Most getters read through to the
 * wrapped element. Tree state (indentation, expandability, children, parent and
 * hidden-by-inheritance) lives only in the wrapper, and each setter returns its argument. The
 * provider key changes behavior: for Google Analytics, date detection uses fixed names and the
 * dimension and queryable checks ignore the element's own flags. Google Ads also bases
 * queryability only on the element being a hierarchy.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.FieldMetadata;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.providers.googleads.GoogleAdsProviderModel;

import java.util.ArrayList;

public class RPEditorXMLADimensionFieldWrapper extends RPEditorFieldWrapper implements IRPEditorXMLAFieldWrapper
{
    XmlaDimensionElement _element;

    private int _indentation;
    private boolean _canExpand;
    private ArrayList _children;
    private IRPEditorXMLAFieldWrapper _parentWrapper;
    private boolean _isHiddenByInheritance;
    
    String _provider;

    public RPEditorXMLADimensionFieldWrapper(XmlaDimensionElement element, String provider)
    {
        _element = element;
        
        _provider = provider;
    }

    public IRPEditorXMLAFieldWrapper cloneWrapper()
    {
        return clone();
    }

    public RPEditorXMLADimensionFieldWrapper clone()
    {
        // Clones the element through its model-object clone and keeps the provider. Indentation,
        // children, parent and flags are not copied and return to their defaults.
        return new RPEditorXMLADimensionFieldWrapper((XmlaDimensionElement)((IDashboardModelObject)_element).clone(), _provider);
    }

    public String getName()
    {
        return _element.getUniqueName();
    }

    public String getDescription()
    {
        // Falls back in order: a non-blank metadata description, then a hierarchy's own
        // description, else null.
        if (_element.getMetadata() != null && !CPStringUtility.isBlank(_element.getMetadata().getDescription()))
        {
            return _element.getMetadata().getDescription();
        }
        else if (_element instanceof XmlaHierarchy)
        {
            return ((XmlaHierarchy)_element).getDescription();
        }

        return null;
    }
    
    @Override
    public String getOriginalDescription()
    {
        // Unlike getDescription, metadata is ignored here. A hierarchy reports its own description
        // even when metadata holds a non-blank one.
        if (_element instanceof XmlaHierarchy)
        {
            return ((XmlaHierarchy)_element).getDescription();
        }
        
        return null;
    }

    public String getLabel()
    {
        return _element.getDisplayCaption();
    }

    public DashboardDataType getType()
    {
        // Only the DATE dimension type maps to DATE; every other type is reported as STRING1.
        if (_element.getDimensionType() == DashboardXmlaDimensionEnumType.DATE)
        {
            return DashboardDataType.DATE;
        }
        else
        {
            return DashboardDataType.STRING1;
        }
    }
    
    public XmlaDimensionElement getXmlaElement()
    {
        return _element;
    }

    public int setIndentation(int indentation)
    {
        _indentation = indentation;
        return indentation;
    }

    public int getIndentation()
    {
        return _indentation;
    }

    public boolean setCanExpand(boolean canExpand)
    {
        _canExpand = canExpand;
        return canExpand;
    }

    public boolean getCanExpand()
    {
        return _canExpand;
    }

    public ArrayList setChildren(ArrayList children)
    {
        _children = children;
        return children;
    }

    public ArrayList getChildren()
    {
        return _children;
    }

    public String getUniqueName()
    {
        return _element.getUniqueName();
    }

    public IRPEditorXMLAFieldWrapper setParentWrapper(IRPEditorXMLAFieldWrapper parent)
    {
        _parentWrapper = parent;
        return parent;
    }

    public IRPEditorXMLAFieldWrapper getParentWrapper()
    {
        return _parentWrapper;
    }

    /**
     * These fields carry no formatting, table alias or expression, so those three getters return
     * null.
     */
    public FormattingSpec getFormatting()
    {
        return null;
    }

    public FieldMetadata setMetadata(FieldMetadata metadata)
    {
        // Metadata is stored on the element itself, so it is shared with every holder of that same
        // element, including this wrapper's getMetadata.
        _element.setMetadata(metadata);
        return metadata;
    }

    public FieldMetadata getMetadata()
    {
        return _element.getMetadata();
    }

    public String getTableAlias()
    {
        return null;
    }

    public String getExpression()
    {
        return null;
    }

    public boolean getIsDate()
    {
        if (isGoogleAnalytics())
        {
            // For Google Analytics, only the unique names dim:Time and ga:date count as dates,
            // whatever the element's dimension type.
            return getName().equals("dim:Time") || getName().equals("ga:date");
        }
        else
        {
            return getType() == DashboardDataType.DATE;
        }
    }

    private boolean isGoogleAnalytics()
    {
        // A null provider counts as not Google Analytics.
        return _provider != null && _provider.equals(ProviderKeys.googleAnalyticsProviderKey);
    }

    public boolean getIsCalculated()
    {
        return false;
    }

    public boolean getIsDimension()
    {
        // Every Google Analytics element counts as a dimension, hierarchies included. For other
        // providers, only XmlaDimension instances do.
        return isGoogleAnalytics() || _element instanceof XmlaDimension;
    }

    public boolean getIsHierarchy()
    {
        return _element instanceof XmlaHierarchy;
    }

    public boolean setIsHiddenByInheritance(boolean isHiddenByInheritance)
    {
        _isHiddenByInheritance = isHiddenByInheritance;
        return isHiddenByInheritance;
    }

    public boolean getIsHiddenByInheritance()
    {
        return _isHiddenByInheritance;
    }

    public String getCaption()
    {
        return _element.getCaption();
    }

    public String getProviderId()
    {
        return _provider;
    }

    @Override
    public boolean getIsQueryable()
    {
        // For Google Analytics and Google Ads, only hierarchies are queryable and the
        // not-queryable flag is ignored. Other providers use the flag. Example: a Google Ads
        // XmlaDimension returns false even when its flag is clear.
        if (isGoogleAnalytics())
        {
            return _element instanceof XmlaHierarchy;
        }
        else if (GoogleAdsProviderModel.isGoogleAds(_provider))
        {
            return _element instanceof XmlaHierarchy;
        }

        return !_element.getNotQueryable();
    }
}
