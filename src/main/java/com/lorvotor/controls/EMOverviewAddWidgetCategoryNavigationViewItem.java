/*
 * A navigation entry for one widget category, whose category string serves both as its path and as
 * the localization key for its title.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOverviewAddWidgetCategoryNavigationViewItem extends EMOverviewAddWidgetNavigationViewItem
{
    public EMOverviewAddWidgetCategoryNavigationViewItem(String contextId, String category, String groupId, ArrayList existingWidgetTypes, ExecutionBlock closeBlock, ListBoolBlock addWidgetsBlock)
    {
        super(contextId, groupId, existingWidgetTypes, addWidgetsBlock);

        _category = category;
        _closeBlock = closeBlock;
    }

    public String getPath()
    {
        return _category;
    }

    public String getTitle()
    {
        return NativeEMLocalizeUtil.localize(_category);
    }

    public EMPrimaryNavigationViewBase createDisplayView()
    {
        // The view filters by category and uses the category string as filter data.
        return new EMOverviewAddWidgetNavigationView(EMOverviewAddWidgetProvider.addWidgetCategoryFilterType, _category, this._closeBlock, this.getAddWidgetsBlock(), this);
    }

     String _category;
     ExecutionBlock _closeBlock;
}
