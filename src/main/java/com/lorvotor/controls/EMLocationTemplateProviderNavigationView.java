package com.lorvotor.controls;

/**
 * Shows all of the Templates for a particular location
 */
public class EMLocationTemplateProviderNavigationView extends EMTemplateProviderNavigationView
{

    public EMLocationTemplateProviderNavigationView(EMPrimaryNavigationViewItem item, String filter, EMTemplateViewInfo locationTemplateInfo)
    {
        // Passes null for the third base argument and forwards the filter and location info
        // unchanged.
        super(item, filter, null, locationTemplateInfo);
    }
}
