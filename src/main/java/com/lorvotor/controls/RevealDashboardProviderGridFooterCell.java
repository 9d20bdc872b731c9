/*
 * Fills a dashboard card's footer by answering the base footer's favorite, sample, certification
 * and last-modified queries from the EMRevealFile held as the cell's data. Favorite state is kept
 * per dashboard id in RPTeamUserState. Certification changes are saved through
 * EMRevealFileManager.
 */
package com.lorvotor.controls;

public class RevealDashboardProviderGridFooterCell extends RevalProviderFooterCellBase {

    public RevealDashboardProviderGridFooterCell(String itemStyle, String identifier) {
        super(itemStyle, identifier);
    }

    public RevealDashboardProviderGridFooterCell(String contextId, String itemStyle, String identifier) {
        this(itemStyle, identifier);
        // The context id is set after the base constructor has run.
        _contextId = contextId;
    }

    @Override
    protected void toggleFavorite() {
        // Toggles the favorite state. An analytics event is recorded only when a dashboard is
        // added to favorites, not when it is removed.
        String dashboardId = ((EMRevealFile) getData()).getIdentifier();

        if (RPTeamUserState.resolveUserState().isFavoriteDashboard(dashboardId)) {
            RPTeamUserState.resolveUserState().removeFavoriteDashboard(dashboardId);
        }
        else {
            EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryRevealDashboard, EMGoogleAnalyticsConstants.actionFavorited);
            RPTeamUserState.resolveUserState().addFavoriteDashboard(dashboardId);
        }
    }

    @Override
    protected boolean getIsFavorite() {
        EMRevealFile dashboard = (EMRevealFile) getData();
        return RPTeamUserState.resolveUserState().isFavoriteDashboard(dashboard.getIdentifier());
    }

    @Override
    protected boolean getIsSample() {
        EMRevealFile dashboard = (EMRevealFile) getData();
        // Files that are not DashboardDocuments always report false here.
        return  (dashboard instanceof DashboardDocument) ? dashboard.isSample() : false;
    }
    
    @Override
    protected String getCertification() {
    	EMRevealFile dashboard = (EMRevealFile) getData();
    	return  (dashboard instanceof DashboardDocument) ? ((DashboardDocument)dashboard).getCertification() : null;
    }
    
    @Override
    protected void updateCertification(String value) 
    {
    	// The data must be a DashboardDocument, because the cast has no check. The new
    	// certification is set on the document and then saved through the file manager.
    	DashboardDocument dashboard = (DashboardDocument)getData();
    	dashboard.setCertification(value);
    	EMRevealFileManager fileMan = EMRevealFileManager.manager();
        fileMan.updateDocument(dashboard, null, true, null, null);
    }

    @Override
    protected CPDateTime getLastModified() {
        EMRevealFile ds = (EMRevealFile) getData();
        return ds.getLastModifiedDate();
    }

    @Override
    protected EMMember getLastModifier() {
        EMRevealFile ds = (EMRevealFile) getData();
        return ds.getLastModifiedBy();
    }
}
