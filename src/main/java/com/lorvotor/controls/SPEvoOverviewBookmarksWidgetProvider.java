/*
 * Connects the bookmarks widget to the overview system. It adds one default bookmarks widget,
 * filed under the pins-and-content category, only for ids that DocumentLink.isUser accepts. It
 * also rebuilds a bookmarks widget from JSON whenever asked. It offers no custom widget: those
 * hooks return null or false.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewBookmarksWidgetProvider implements EMOverviewWidgetProviderDelegate
{
    public SPEvoOverviewBookmarksWidgetProvider(String contextId) {
        this._contextId = contextId;
    }

    public String getContextId() {
        return _contextId;
    }
    private String _contextId;

    @Override
    public void addOutOfTheBoxOverviewWidgets(String userId, ArrayList overviewWidgets) {
        // Ids that isUser rejects leave the list unchanged.
        if (DocumentLink.isUser(userId)) {
            SPEvoOverviewBookmarksWidget widget = new SPEvoOverviewBookmarksWidget(this.getContextId(), null);
            widget.setCategory(EMOverviewWidget.widgetCategoryPinsAndContent);
            overviewWidgets.add(widget);
        }
    }

    @Override
    public EMOverviewWidget createOverviewWidgetForType(String type, CPJSONObject unarchiver) {
        // The type argument is not consulted, so every request yields a bookmarks widget. Callers
        // must send only bookmarks types here.
        return new SPEvoOverviewBookmarksWidget(this.getContextId(), unarchiver);
    }

    @Override
    public EMOverviewWidget createCustomOverviewWidget() {
        return null;
    }
    @Override
    public String getCustomOverviewWidgetName() {
        return null;
    }

    @Override
    public boolean doesCustomWidgetSupportGroup(String groupId) {
        return false;
    }

    @Override
    public PathIcon getCustomOverviewWidgetIcon() {
        return null;
    }

}
