package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Read-only view over a JSON object: "dt" is the document type, "max" the count, and "children"
 * holds nested restrictions.
 */
class EMAppRestrictions extends BackingStoreObjectBase
{

    /**
     Initializes a new instance of the EMAppRestrictions class.

     @param value A CPJSONObject to parse for the properties of the class.
     */
    public EMAppRestrictions(CPJSONObject value)
    {
        super(value);
    }

    /**
     The document type.
     */
    public String getDocType()
    {
        return this.resolveStringForKey("dt");
    }

    /**
     The maximum number of allowed.
     */
    public int getMaxCount()
    {
        return this.resolveIntegerForKey("max");
    }

    /**
     Any additional restrictions.
     Instances of EMAppRestrictions.
     */
    ArrayList _childRestrictions;

    /**
     * Parsed once on first call and cached. Later calls return the same list, even if the backing
     * object changes.
     */
    public ArrayList getRestrictions()
    {
        if (_childRestrictions == null)
        {
            _childRestrictions = new ArrayList();

            ArrayList lst = this.resolveListForKey("children");
            for (int i = 0, iLen = lst.size(); i < iLen; i++)
            {
                EMAppRestrictions restriction = new EMAppRestrictions(CPJSONObject.createFromJSONObject(lst.get(i)));
                _childRestrictions.add(restriction);
            }
        }

        return _childRestrictions;
    }
}
