/*
 * A navigation item that shows the localized "chat" title with the key "chat" and wraps a private
 * chat navigation view item.
 */
package com.lorvotor.controls;

class EMPrivateChatNavigationItem extends EMSingleModalNavigationItem
{
    public EMPrivateChatNavigationItem()
    {
        super(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.chat), "chat", new EMPrivateChatNavigationViewItem());
    }
}
