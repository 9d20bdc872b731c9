/*
 * Builds the single tab of the widget library: an all-widgets entry followed by one entry per
 * widget category. Categories come from the out-of-box widgets offered for the group, given the
 * existing widget types. The group id, the existing types and both blocks are handed unchanged to
 * every entry.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMOverviewAddWidgetNavigationTabItem extends EMModalNavigationTabItemBase
{
    public EMOverviewAddWidgetNavigationTabItem(String contextId, String groupId, ArrayList existingWidgetTypes, ExecutionBlock closeBlock, ListBoolBlock addWidgetsBlock)
    {
        super(contextId);

        _groupId = groupId;
        _addWidgetsBlock = addWidgetsBlock;
        _existingWidgetTypes = existingWidgetTypes;
        _closeBlock = closeBlock;
    }

    public String getPath()
    {
        return "widget";
    }

    public String getTitle()
    {
        return null;
    }

    public void loadItems()
    {
        @SuppressWarnings("unchecked")
        ArrayList items = new ArrayList();

        ArrayList validWidgets = EMOverviewWidgetManager.createListOfOutOfBoxWidgets(this.getContextId(), _groupId, _existingWidgetTypes, false);

        @SuppressWarnings("unchecked")
        HashMap categoriesSeen = new HashMap();

        @SuppressWarnings("unchecked")
        ArrayList categories = new ArrayList();

        int validWidgetCount = validWidgets.size();

        // Collects distinct non-empty categories in first-seen order, with categoriesSeen used as
        // a set; for example, widgets in categories A, B, A yield A then B.
        for (int i = 0; i < validWidgetCount; i++)
        {
            EMOverviewWidget widget = (EMOverviewWidget)validWidgets.get(i);
            if (!CPStringUtility.isNullOrEmpty(widget.getCategory()))
            {
                if (!NativeDictionaryUtility.containsKey(categoriesSeen, widget.getCategory()))
                {
                    categories.add(widget.getCategory());
                }
                categoriesSeen.put(widget.getCategory(), "");
            }
        }
 
        // The all entry always comes first, even when no widget has a category, and every entry
        // shares the group tag "g1".
        items.add(new EMPrimaryNavigationSubitem(this.getContextId(), null, new EMOverviewAddWidgetAllNavigationViewItem(this.getContextId(), _groupId, _existingWidgetTypes, this._addWidgetsBlock, this._closeBlock), "", "g1"));

        int categoryCount = categories.size();

        for (int i = 0; i < categoryCount; i++)
        {
            items.add(new EMPrimaryNavigationSubitem(this.getContextId(), null, new EMOverviewAddWidgetCategoryNavigationViewItem(this.getContextId(), (String)categories.get(i), _groupId, _existingWidgetTypes, this._closeBlock, this._addWidgetsBlock), "", "g1"));
        }

        this.setItems(items);
    }

    String _groupId;
    ArrayList _existingWidgetTypes;
    ListBoolBlock _addWidgetsBlock;
    ExecutionBlock _closeBlock;
}
