/*
 * Abstract navigation item base whose subclasses must expose their content provider.
 */
package com.lorvotor.controls;

abstract class EMContentNavigationViewItemBase extends EMPrimaryNavigationViewItem
{
    public EMContentNavigationViewItemBase()
    {
    }

    public abstract com.lorvotor.controls.ProviderBase getProviderBase();
}
