/*
 * A navigation entry for the "all" path of the widget library; its title is the all-widgets text
 * and its display view is the all-widgets view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOverviewAddWidgetAllNavigationViewItem extends EMOverviewAddWidgetNavigationViewItem
{
    public EMOverviewAddWidgetAllNavigationViewItem(String contextId, String groupId, ArrayList existingWidgetTypes, ListBoolBlock addWidgetsBlock, ExecutionBlock closeBlock)
    {
        // The base item takes no close block, so it is kept here and passed to each display view
        // created.
        super(contextId, groupId, existingWidgetTypes, addWidgetsBlock);

        _closeBlock = closeBlock;
    }

    public String getPath()
    {
        return "all";
    }

    public String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.allWidgets);
    }

    public EMPrimaryNavigationViewBase createDisplayView()
    {
        return new EMOverviewAddWidgetAllNavigationView(this, this.getAddWidgetsBlock(), _closeBlock);
    }

    ExecutionBlock _closeBlock;
}
