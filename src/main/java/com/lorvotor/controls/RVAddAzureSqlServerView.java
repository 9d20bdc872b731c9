/*
 * An Azure SQL server form that reuses RVAddServerViewBase for fields and Done handling and
 * changes only the port hint. A second constructor also records a context id in _contextId.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class RVAddAzureSqlServerView extends RVAddServerViewBase
{
	public RVAddAzureSqlServerView(BaseDataSource dataSource, boolean isEditing, String workspaceId, ObjectBlock successBlock)
    {
		super(dataSource, isEditing, workspaceId, successBlock);
    }

	public RVAddAzureSqlServerView(String contextId, BaseDataSource dataSource, boolean isEditing, String workspaceId, ObjectBlock successBlock)
	{
		this(dataSource, isEditing, workspaceId, successBlock);
		_contextId = contextId;
	}
	
	protected String getPortHint()
    {
        return "1433";
    }
}
