/*
 * The primary navigation entry for the chat section, with localized titles, icon and tool tips.
 * Its only sub-item is an empty-state view keyed "chat", built once in the constructor and
 * returned by resolveSubItems. Sub-items are always reported as ready.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMChatNavigationItem extends EMPrimaryNavigationItem {

    ArrayList _items;

    public EMChatNavigationItem()
    {
        // The empty-state texts and icon are resolved once at construction, not each time the
        // sub-items are read.
        _items = new ArrayList();
        _items.add(new EMPrimaryNavigationSubitem(null,
                new EMEmptyStateNavigationViewItem("chat", getEmptyStateIcon(), getEmptyStateTitle(), getEmptyStateSubtitle())));
    }

    public String getNavigationPath()
    {
        return EMApplication.navPathChat;
    }

    /**
     * Analytics uses the same path as navigation.
     */
    public String getAnalyticsPath()
    {
        return getNavigationPath();
    }

    public boolean getIsPrimary()
    {
        return true;
    }

    public PathIcon getIcon()
    {
        return EMIcons.icons().getChatIcon();
    }

    public String getPrimaryTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.chat);
    }

    public boolean getSubItemsReady()
    {
        return true;
    }

    public String getEmptyStateTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.chat);
    }

    public String getEmptyStateSubtitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateChatSubTitle);
    }

    public PathIcon getEmptyStateIcon()
    {
        return EMIcons.icons().getEmptyStateChatIcon();
    }

    /**
     * The tool tip title reuses the primary title.
     */
    public String getToolTipTitle()
    {
        return getPrimaryTitle();
    }

    public String getToolTipSubtitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.toolTipChat);
    }

    public String getToolTipAdditionalHeader()
    {
        return null;
    }

    public ArrayList resolveSubItems()
    {
        return _items;
    }

    @Override
    public boolean getSupportsActualNavigation() {
        return true;
    }
}
