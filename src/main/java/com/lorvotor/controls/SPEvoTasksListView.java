/*
 * Shows the task list as a headerless table backed by a task list data source helper, and
 * relayouts when the current columns no longer fit the width. On each size change it asks the
 * helper whether the loaded columns match how many fit. If they do not, it runs updateUI instead
 * of the normal size handling.
 */
package com.lorvotor.controls;

public class SPEvoTasksListView extends EMLinkedDocumentProviderTableDisplayView
{
	public SPEvoTasksListView(String contextId, String visType)
	{
		super(contextId);
		setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		
		_visType = visType;
		
		getGridView().headerHeight = 0;
	}
	
	String _visType;
	
	public String getViewType()
	{
		return _visType;
	}

	@Override
	protected EMLinkedDocumentProviderTableDSH createDSH(String providerId, ExecutionBlock dshWorkCompletedBlock, CloudErrorBlock dshErrorBlock, ObjectBlock dshAlertRecoverableErrorBlock)
	{
		return new SPEvoTasksListViewDSH(getContextId(), providerId, dshWorkCompletedBlock, dshErrorBlock, dshAlertRecoverableErrorBlock);
	}
    
	/**
	 * Set only while updateUI runs from sizeChanged, so a size change arriving during that call
	 * goes straight to the base handling.
	 */
	boolean _ignore;
	
    @Override
    public void sizeChanged(int widthChange, int heightChange)
    {
    	if (!_ignore)
    	{
            EMLinkedDocumentProviderTableDSH dsh = getDSH();
    
            if (dsh != null)
            {
                boolean columnsFit = ((SPEvoTasksListViewDSH)dsh).checkColumnsFit();
            
                if (!columnsFit)
                {
                    _ignore = true;
                    updateUI();
                    _ignore = false;
                    return;
                }
            }
    	}
        
        super.sizeChanged(widthChange, heightChange);
    }
}
