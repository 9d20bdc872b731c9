/*
 * Server form with only the base host and port rows. It sets 5439, the usual Redshift port, as the
 * port placeholder.
 */
package com.lorvotor.controls;

public class RVAddRedshiftServerView extends RVAddServerViewBase
{
	public RVAddRedshiftServerView(com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, boolean isEditing, java.lang.String workspaceId, com.lorvotor.controls.ObjectBlock successBlock)
	{
		super(dataSource, isEditing, workspaceId, successBlock);
	}

	/**
	 * Delegates to the four-argument constructor and then records the context id in _contextId.
	 */
	public RVAddRedshiftServerView(String contextId, com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, boolean isEditing, java.lang.String workspaceId, com.lorvotor.controls.ObjectBlock successBlock)
	{
		this(dataSource, isEditing, workspaceId, successBlock);
		_contextId = contextId;
	}
	protected java.lang.String getPortHint()
	{
		return "5439";
	}
}
