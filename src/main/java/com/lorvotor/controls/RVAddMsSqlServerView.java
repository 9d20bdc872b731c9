/*
 * A server connection popup that takes all its behavior from RVAddServerViewBase and only offers
 * 1433 as its port hint.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class RVAddMsSqlServerView extends RVAddServerViewBase
{

	public RVAddMsSqlServerView(BaseDataSource dataSource, boolean isEditing, String workspaceId, ObjectBlock delegate)
	{
		super(dataSource, isEditing, workspaceId, delegate);
	}

	/**
	 * Runs the four-argument constructor first, then records contextId in the inherited
	 * _contextId.
	 */
	public RVAddMsSqlServerView(String contextId, BaseDataSource dataSource, boolean isEditing, String workspaceId, ObjectBlock delegate)
	{
		this(dataSource, isEditing, workspaceId, delegate);
		_contextId = contextId;
	}

	@Override
	protected String getPortHint()
	{
		return "1433";
	}

}
