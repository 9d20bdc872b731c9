/*
 * Opens the widget library as a modal with a single tab, and that tab's close callback closes this
 * modal item. A search is routed to the all-widgets path, and moving to any other path clears the
 * search box in the level-2 header.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOverviewAddWidgetNavigationItem extends EMModalNavigationItemBase
{
    public EMOverviewAddWidgetNavigationItem(String contextId, String groupId, ArrayList existingWidgetTypes, ListBoolBlock addWidgetsBlock)
    {
        super(contextId);

        @SuppressWarnings("unchecked")
        ArrayList tabs = new ArrayList();

        _addWidgetsBlock = addWidgetsBlock;

        // The anonymous block captures this item, so the tab and the views below it can close the
        // whole modal.
        EMOverviewAddWidgetNavigationTabItem overviewTab = new EMOverviewAddWidgetNavigationTabItem(contextId, groupId, existingWidgetTypes, new ExecutionBlock() {

            public void invoke()
            {
                EMOverviewAddWidgetNavigationItem.this.close();
            }
        }, this._addWidgetsBlock);

        tabs.add(overviewTab);

        this.setTabs(tabs);
    }

    public String getNavigationPath()
    {
        return "addWidget";
    }

    @Override
    protected EscapeKeyCloseMode getEscapeKeyMode()
    {
        return EscapeKeyCloseMode.CLOSE;
    }

    @Override
    public PathIcon getIcon()
    {
        return EMIcons.icons().getNewWidgetIcon();
    }

    public String getPrimaryTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.widgetLibrary);
    }

    @Override
    protected String getLevel2DisplayAreaSearchPeformedPath()
    {
        return EMOverviewAddWidgetProvider.addWidgetAllFilterType;
    }

    @Override
    protected String getLevel2DisplayAreaHeaderTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.overviewsAddWidgetHeader);
    }

    /**
     * After the base update, a last path part other than the all filter type clears the header
     * search, so a term typed on the all page is not kept on a category page.
     */
    @Override
    protected void lastPathUpdated(ArrayList newPath)
    {
        super.lastPathUpdated(newPath);

        if (!CPStringUtility.areStringsEqual(EMOverviewAddWidgetProvider.addWidgetAllFilterType, this.getLastPathPart()))
        {
            this.getCustomLevel2DisplayAreaHeader().clearSearch();
        }
    }

    @Override
    protected boolean getLevel2DisplayAreaHeaderSupportsSearch()
    {
        return true;
    }

    @Override
    protected boolean getUseLevel2DisplayAreaHeader()
    {
        return true;
    }

    ListBoolBlock _addWidgetsBlock;
}
