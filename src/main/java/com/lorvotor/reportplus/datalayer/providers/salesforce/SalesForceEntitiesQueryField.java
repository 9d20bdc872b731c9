/*
 * Models a field reference as a name plus the chain of prefix segments before it, and converts
 * between a dotted string and that form.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

import com.lorvotor.controls.NativeStringUtility;

import java.util.ArrayList;

public class SalesForceEntitiesQueryField 
{
    public SalesForceEntitiesQueryField() 
    {
        // Starts with an empty path. The factory below sets null instead when there is no prefix,
        // and getAbsolutePath treats both the same.
        setPath(new ArrayList());
    }

    private String _name;
    public String setName(String value)
    {
        _name = value;
        return value;
    }
    public String getName()
    {
        return _name;
    }

    private ArrayList _path;
    public ArrayList setPath(ArrayList value)
    {
        _path = value;
        return value;
    }
    public ArrayList getPath()
    {
        return _path;
    }

    /**
     * Joins the path segments with dots and appends the name. Path [Owner, Account] with name Id
     * yields "Owner.Account.Id"; with no segments, it returns just the name.
     */
    public String getAbsolutePath()
    {
        // path is null for field refs without a prefix
        if (getPath() != null && getPath().size() > 0)
        {
            String str = new String("");

            for (int i = 0; i < getPath().size(); i++)
            {
                boolean hasValue = str.length() > 0;
                String segment = (String)getPath().get(i);

                if (hasValue)
                {
                    str = str + "." + segment;
                }
                else
                {
                    str = str + segment;
                }
            }

            return str + "." + getName();
        }

        return getName();
    }

    public static SalesForceEntitiesQueryField entitiesQueryFieldFromFieldRef(String fieldRef)
    {
        // The last dotted part becomes the name and the rest the path. "Owner.Name" gives path
        // [Owner] and name Name, while "Name" gives a null path.
        String[] comps = NativeStringUtility.split(fieldRef, ".");
        String fieldName = comps[comps.length - 1];
        ArrayList prefixComps = new ArrayList();
        for (int i = 0; i < comps.length - 1; i++)
        {
            prefixComps.add(comps[i]);
        }

        SalesForceEntitiesQueryField entitiesField = new SalesForceEntitiesQueryField();
        entitiesField.setName(fieldName);
        entitiesField.setPath(prefixComps.size() > 0 ? prefixComps : null);

        return entitiesField;
    }

}
