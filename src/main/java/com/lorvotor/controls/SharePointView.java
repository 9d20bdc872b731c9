package com.lorvotor.controls;

import java.util.ArrayList;

//    Represents a subset of data in a SharePoint list, limited to the columns named in its view fields.
public class SharePointView extends BackingStoreObjectBase
{

    /**
     * View fields are parsed at construction. ListViewXml must contain at least one ViewFields
     * element, otherwise get(0) throws.
     */
    public SharePointView(CPJSONObject data)
    {
        super(data);
        loadViewFields();
    }

    private void loadViewFields()
    {
        NativeXmlProxy xml = new NativeXmlProxy(resolveStringForKey("ListViewXml"));
        // Only the first ViewFields element is read. The Name attributes of its FieldRef elements
        // are collected in document order.
        ArrayList viewFields = ((NativeXmlElementProxy)xml.findElementsByName("ViewFields").get(0)).findElementsByName("FieldRef");
        ArrayList fields = new ArrayList();
        for (int i = 0; i < viewFields.size(); i++)
        {
            fields.add(((NativeXmlElementProxy)viewFields.get(i)).getElementAttribute("Name"));
        }
        _viewFields = fields;
    }

    //    Whether this is the default view of the list.
    public boolean getDefaultView()
    {
        return resolveBoolForKey("DefaultView");
    }

    //    The unique identifier for this view.
    public String getId()
    {
        return resolveStringForKey("Id");
    }

    //    The title of this view.
    public String getTitle()
    {
        return resolveStringForKey("Title");
    }

    private ArrayList _viewFields;
    //    A string array containing the names of the columns that are included in this view.
    public ArrayList getViewFields()
    {
        return _viewFields;
    }

    //    The query that is set on this view.
    public String getViewQuery()
    {
        return resolveStringForKey("ViewQuery");
    }

    public boolean getHidden()
    {
        // Hidden defaults to false when the key is missing.
        return resolveBoolForKey("Hidden", false);
    }

}
