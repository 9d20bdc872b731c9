/*
 * Abstract root of conditional formatting definitions, with no state of its own. toJson starts a
 * map holding only "_type", named from the runtime class, and clone is left to subclasses.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public abstract class ConditionalFormattingDefinition implements IDashboardModelObject
{
    protected ConditionalFormattingDefinition()
    {
    }

    protected ConditionalFormattingDefinition(ConditionalFormattingDefinition definition)
    {
    }

    protected ConditionalFormattingDefinition(HashMap json)
    {
    }

    public HashMap toJson()
    {
        HashMap json = new HashMap();
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
        return json;
    }

    public abstract Object clone();
}
