/*
 * Overview card cell for task schemas: it reports the schema-overview content type and takes its
 * overflow button Y position from the overview view.
 */
package com.lorvotor.controls;

public class SPEvoTasksSchemaOverviewCard extends SPEvoTasksViewCellBase
{
    public SPEvoTasksSchemaOverviewCard(String contextId, String originViewId, String originViewObjectGuid)
    {
        super(contextId, originViewId, originViewObjectGuid);
    }

    //region Overrides

    protected int getCellContentType()
    {
        return CELL_CONTENT_TYPE_SCHEMA_OVERVIEW;
    }

    public int resolveOverflowButtonYLocation()
    {
        return getOverviewView().getOverflowButtonYLocation();
    }

    //endregion Overrides
}
