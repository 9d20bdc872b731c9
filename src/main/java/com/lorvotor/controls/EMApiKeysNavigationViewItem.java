/*
 * Navigation entry for the API keys screen. Its path "apikeys" also serves as the analytics path
 * and unique identifier, its title is localized, and opening it builds an EMApiKeysView for this
 * item.
 */
package com.lorvotor.controls;

class EMApiKeysNavigationViewItem extends EMPrimaryNavigationViewItem
{
    public EMApiKeysNavigationViewItem()
    {
    }

    @Override
    public String getAnalyticsPath()
    {
        return this.getPath();
    }

    @Override
    public String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.aPIKeys);
    }

    @Override
    public String getUniqueIdentifier()
    {
        return this.getPath();
    }
    
    @Override
    public EMPrimaryNavigationViewBase createDisplayView()
    {
        return new EMApiKeysView(this);
    }

    @Override
    public String getPath()
    {
        return "apikeys";
    }
}
