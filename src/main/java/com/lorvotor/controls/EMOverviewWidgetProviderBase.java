/*
 * Shared state for overview widget providers: context and overview ids, an unload flag, an update
 * callback, and a group id that is resolved lazily.
 */
package com.lorvotor.controls;

abstract class EMOverviewWidgetProviderBase
{
	String _contextId;
	String _overviewid;

	public EMOverviewWidgetProviderBase(String contextId, String overviewId)
	{
		_contextId = contextId;
		_overviewid = overviewId;
	}

	public String getOverviewId() { return _overviewid; }

	public String getContextId() { return _contextId; }

	boolean _isUnloaded;
	public boolean getIsUnloaded() { return _isUnloaded; }

	public void unload() 
	{
		// Sets the flag only; the callback and ids stay in place.
		_isUnloaded  = true;
	}
	
	DoubleBoolBlock _widgetUpdatedBlock;
	public void setWidgetUpdatedBlock(DoubleBoolBlock block) { _widgetUpdatedBlock = block; }

    protected DoubleBoolBlock getWidgetUpdatedBlock() { return _widgetUpdatedBlock; }

	public void notifyWidgetUpdated(boolean refreshOnly, boolean saveOnly)
	{
		// Copying the block to a local first means the null check and the call use the same
		// reference. With no block set, nothing happens.
		DoubleBoolBlock block = _widgetUpdatedBlock;

		if (block != null)
		   block.invoke(refreshOnly, saveOnly);
	}
	
    String _groupId;

    public String getGroupId()
    {
        ensureGroupId();
        return _groupId;
    }

    /**
     * The group id is the overview's parent workspace id from its path. If the overview can't be
     * resolved yet, it stays null and the next getGroupId tries again; once found, it is cached.
     */
    private void ensureGroupId()
    {
        // ensure groupId
        if(_groupId == null)
        {
            // see if we can resolve the overview
            EMOverviewManager overviewManager = EMOverviewManager.manager(getContextId());

            LinkedDocument overviewDocument = overviewManager.resolveDocumentById(this.getOverviewId());
            if(overviewDocument != null)
            {
                _groupId = overviewDocument.getParentWorkspaceIdFromPath();
            }
        }
    }

}
