/*
 * Sybase server connection form that keeps all of the base behaviour and adds only a fixed port
 * hint.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class RVAddSybaseServerView extends RVAddServerViewBase
{

    public RVAddSybaseServerView(final BaseDataSource dataSource, boolean isEditing, String workspaceId, final ObjectBlock completionHandler)
    {
        super(dataSource, isEditing, workspaceId, completionHandler);
    }

    public RVAddSybaseServerView(String contextId, BaseDataSource dataSource, boolean isEditing, String workspaceId, ObjectBlock completionHandler)
    {
        this(dataSource, isEditing, workspaceId, completionHandler);
        _contextId = contextId;
    }

    /**
     * Supplies the literal text "5000" as the hint for the port field.
     */
    protected String getPortHint()
    {
        return "5000";
    }

    
}
