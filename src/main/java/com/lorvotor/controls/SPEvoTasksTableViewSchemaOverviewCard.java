/*
 * Schema overview card for table views; its card styling is kept only when it is created as an
 * outro.
 */
package com.lorvotor.controls;

public class SPEvoTasksTableViewSchemaOverviewCard extends SPEvoTasksSchemaOverviewCard
{
    public SPEvoTasksTableViewSchemaOverviewCard(String contextId, boolean asOutro, String originViewId, String originViewObjectGuid)
    {
        super(contextId, originViewId, originViewObjectGuid);

        if (asOutro == false)
        {
            removeCardStyling();
        }
    }
}
