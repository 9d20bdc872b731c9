package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

/**
 * Post-transformation with no settings of its own. Its json carries only "_type", so the class
 * name alone identifies it.
 */
public class OutliersTransformation extends PostTransformation implements IDashboardModelObject
{
    /**
     * Creates a new <code>OutliersTransformation</code>.
     */
    public OutliersTransformation()
    {
    }

    public Object clone()
    {
        return new OutliersTransformation(this);
    }

    /**
     * Creates a new <code>OutliersTransformation</code> from another instance.
     * @param other Other instance we wish to copy from.
     */
    public OutliersTransformation(OutliersTransformation other)
    {
        super(other);
    }
    
    public OutliersTransformation(java.util.HashMap json)
    {
        super(json);
    }
    
    /**
     * Only "_type" is written. Nothing from PostTransformation is added to this map.
     */
    public java.util.HashMap toJson()
    {
        java.util.HashMap map = new java.util.HashMap();
        JsonUtility.saveObject(map, "_type", JsonUtility.getClassTypeName(this));
        return map;
    }

}
