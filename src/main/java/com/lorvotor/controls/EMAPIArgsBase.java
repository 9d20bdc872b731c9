/*
 * Mutable holder for a workspace ID and a relative view; each setter stores its argument and
 * returns that same value.
 */
package com.lorvotor.controls;

class EMAPIArgsBase
{
	public EMAPIArgsBase()
	{
	}

	private String _workspaceId;
	private CPViewBase _relativeView;

	public String setWorkspaceId(String workspaceId)
	{
		_workspaceId = workspaceId;
		return workspaceId;
	}

	public String getWorkspaceId()
	{
		return _workspaceId;
	}

	public CPViewBase setRelativeView(CPViewBase relativeView)
	{
		_relativeView = relativeView;
		return relativeView;
	}

	public CPViewBase getRelativeView()
	{
		return _relativeView;
	}
}
