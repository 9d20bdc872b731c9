/*
 * Navigation entry for a single overview widget: its path, analytics path and unique identifier
 * are all the widget id. The title is read from the widget manager on each call, and the item has
 * no display view of its own.
 */
package com.lorvotor.controls;

class EMOverviewWidgetNavigationViewItem extends EMWorkspaceItemNavigationViewItem
{
	String _widgetId;
	
    public EMOverviewWidgetNavigationViewItem(String contextID, String groupId, String widgetId)
    {
    	// groupId goes to the base class; only the widget id is kept here.
    	super(contextID, groupId);
    	
        _widgetId = widgetId;
    }
    
    @Override
    public String getDocType()
    {
        return DocumentLink.documentTypeOverviewWidget;
    }
    
    @Override
    public String getDocumentId()
    {
    	return _widgetId;
    }
    
    @Override
    public String getAnalyticsPath()
    {
    	return this.getPath();
    }
    
    @Override
    public String getPath()
    {
    	return _widgetId;
    }
    
    @Override
    public String getUniqueIdentifier()
    {
    	return this.getPath();
    }

    @Override
    public boolean getShouldHaveRoundedNavBar()
    {
        return true;
    }
    
    @Override
    public boolean getSupportsNavBarSeparator()
    {
    	return false;
    }
    
    @Override
    public String getTitle() 
    {
    	EMOverviewWidgetManager widgetManager = EMOverviewWidgetManager.manager(getContextId());
        // getDocumentOrInfo can return the full widget or its info document, and the title is null
        // when neither is available.
        EMOverviewWidget ovWidget = (EMOverviewWidget)widgetManager.getDocumentOrInfo(_widgetId);
        if(ovWidget != null)
         return ovWidget.getName();
        else
         return null;
    }
    
    @Override
    public EMPrimaryNavigationViewBase createDisplayView()
    {
    	return null;
    }
    
    @Override
    public boolean getHasDisplayView()
    {
    	return false;
    }

}
