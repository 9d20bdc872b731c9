/*
 * Navigation entry that opens the editor for one overview widget. Its path, unique identifier and
 * analytics path are all the same string: the widget id with the "__edit__" prefix in front. Its
 * title comes from the widget manager for this item's context, and it creates an editor view bound
 * to both the widget and the overview that holds it. Level 2 and level 3 navigation and both nav
 * bars are turned off.
 */
package com.lorvotor.controls;

class EMOverviewWidgetEditorNavigationViewItem extends EMWorkspaceItemNavigationViewItem
{
    String _widgetId;
    String _overviewId;

    public String getDocType() { return DocumentLink.documentTypeOverviewWidget; }
    public String getDocumentId() { return _widgetId; }
    public String getAnalyticsPath() { return getPath(); }

    public String getPath() { return EMOverviewWidgetEditorNavigationViewItem.createPathPartForWidgetId(_widgetId); }
    public String getUniqueIdentifier() { return getPath(); }
    public String getTitle()
    {
        // Looks the widget up by id in the manager for this context. When nothing is found, the
        // title is null.
        EMOverviewWidget widget = (EMOverviewWidget)EMOverviewWidgetManager.manager(getContextId()).getDocumentOrInfo(_widgetId);
        if (widget != null) { return widget.getName(); }
        return null;
    }

    public EMOverviewWidgetEditorNavigationViewItem(String contextId, String workspaceId, String overviewId, String widgetId)
    {
        super(contextId, workspaceId);

        _widgetId = widgetId;
        _overviewId = overviewId;
    };

    public EMPrimaryNavigationViewBase createDisplayView()
    {
        return new EMOverviewWidgetEditorNavigationView(_widgetId, _overviewId, this);
    }

    public boolean getSupportsLevel2Nav() { return false; }
    public boolean getSupportsLevel3Nav() { return false; }
    public boolean getHasNavBarLargeScreen() { return false; }
    public boolean getHasNavBarSmallScreen() { return false; }

    public static String pathPrefix = "__edit__";
    /**
     * Builds the path part by plain concatenation, so widget id "w1" gives "__edit__w1".
     */
    public static String createPathPartForWidgetId(String widgetId)
    {
        return EMOverviewWidgetEditorNavigationViewItem.pathPrefix + widgetId;
    }
}
