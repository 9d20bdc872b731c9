/*
 * Navigation view for available dashboards with no team restriction. It turns on My Analytics mode
 * and location display in the provider info, and offers a save-as-filter action tied to the
 * current user's id.
 */
package com.lorvotor.controls;

public class RevealAvailableDashboardsNavigationView extends RevealDashboardNavigationViewBase 
{
    public RevealAvailableDashboardsNavigationView(EMPrimaryNavigationViewItem item)
    {
        // Only the navigation item is supplied; the other base arguments are null.
        super(null, item, null, null, null, null);
    }

    protected String getTeamIdToRestrictProvider() 
    {
        return null;
    }

    protected String getTeamToRestrictBy(EMPrimaryNavigationViewItem item) 
    {
        return null;
    }

    protected boolean needsInitialUpdate()
    {
        return true;
    }

    protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo()
    {
        // The base info is cast to the Reveal dashboard type, so it must be a
        // RevealDashboardProviderViewInfo.
        RevealDashboardProviderViewInfo base = (RevealDashboardProviderViewInfo)super.resolveSupportedInfo();
        base.setMyAnalyticsMode(true);
        base.setShowLocation(true);
        
        return base;
    }

    protected String getSaveFilterAsTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAsFilter);
    }

    protected ObjectBlock getSaveFilterAsAction()
    {
        return new ObjectBlock() {
            
            // The filter is saved for the current user, anchored to the view that fired the
            // action.
            public void invoke(Object anchorView) {
                saveAsFilter((CPViewBase)anchorView, EMUserFileManager.userId(getContextId()));
            }
        };
    }

}
