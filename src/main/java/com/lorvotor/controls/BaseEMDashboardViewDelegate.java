/*
 * Gives the dashboard view delegate the context and workspace ids captured at construction, and
 * bases several behaviours on per-context state. Crosshairs and tooltips follow the resolved user
 * state, while cross-filtering and export-to-document follow feature checks. Both export paths are
 * skipped when registerDemoUserRestriction returns true. Linked dashboards are picked through a
 * single-tab document selector and loaded through a file manager request. All map imagery settings
 * go through one lazily created tile provider info object, which is refreshed with the current
 * user file on each later access.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;

import java.util.ArrayList;

/**
 * Stays abstract because addWidgetTriggered is still unimplemented; getContextId and
 * getWorkspaceId are supplied here from the constructor values.
 */
public abstract class BaseEMDashboardViewDelegate extends BaseDashboardViewDelegateImpl {

    private String _contextId;
    private String _workspaceId;
    private MapTileProviderInfo _mapTileProviderInfo;

    protected BaseEMDashboardViewDelegate(String contextId, String workspaceId) {
        _contextId = contextId;
        _workspaceId = workspaceId;
    }

    protected String getContextId() {
        return _contextId;
    }

    protected String getWorkspaceId() {
        return _workspaceId;
    }

    /**
     * Returns false when no user state resolves for the context, unlike the base default of true;
     * hoverTooltipsEnabled below follows the same rule.
     */
    public boolean crosshairsEnabled() {
        RPTeamUserState userState = RPTeamUserState.resolveUserState(getContextId());
        return userState != null && userState.getShowCrosshairs();
    }

    public boolean hoverTooltipsEnabled() {
        RPTeamUserState userState = RPTeamUserState.resolveUserState(getContextId());
        return userState != null && userState.getShowTooltips();
    }
    
    /**
     * The closure only carries the callback into the selection block. The selector is limited to
     * dashboards by both the additional key and the document type. The callback receives only
     * linkedReportId, and the other selection values are dropped.
     */
    public void showDashboardSelector(CPView sourceView, final ObjectBlock callback) {
        class ShowDashboardSelectorClosure {
            public ObjectBlock callback;
        }

        final ShowDashboardSelectorClosure closure = new ShowDashboardSelectorClosure();
        closure.callback = callback;

        EMTeamListNavigationViewItemInfo info = new EMTeamListNavigationViewItemInfo(getContextId(), null);
        info.setAdditionalKey(RevealFileManager.selectionTypeDashboardOnly);

        final EMDocumentSelectNavigationItem selector = EMDocumentSelectNavigationItem.createSingleTab(getContextId(), EMIcons.icons().getDashboardIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDashboard), NativeEMLocalizeUtil.localize(EMLocalizationKeys.select), _workspaceId, false, DocumentLink.documentTypeDashboardFile, info, EMDocumentSelectionType.ITEM);
        selector.registerSingleSelectionCallback(new EMDocumentSelectionBlock() {
            public void invoke(final String requestId, final String fileName, final String fileId, final String filePath, final String linkedReportId) {
                closure.callback.invoke(linkedReportId);
            }
        });
        selector.show3Columns();
    }

    /**
     * The caller's callback is handed to requestDocument as its result callback. On error the same
     * callback is invoked with null, which matches the base default of answering null.
     */
    public void getLinkedDashboard(String dashboardId, final ObjectBlock callback) {
        class GetLinkedDashboardClosure {
            public ObjectBlock callback;
        }

        final GetLinkedDashboardClosure closure = new GetLinkedDashboardClosure();
        closure.callback = callback;

        RevealFileManager.manager(getContextId()).requestDocument(dashboardId, closure.callback, new StringObjectBlock() {
            public void invoke(final String requestId, final Object error) {
                closure.callback.invoke(null);
            }
        });
    }

    /**
     * Reads the list stored in the user state for this context; updateCustomVisualizations below
     * replaces that list.
     */
    public ArrayList getCustomVisualizations() {
        RPTeamUserState userState = RPTeamUserState.resolveUserState(getContextId());
        return userState.getRevealCustomVisualizations();
    }

    public void updateCustomVisualizations(ArrayList customVisualizations) {
        RPTeamUserState userState = RPTeamUserState.resolveUserState(getContextId());
        userState.setRevealCustomVisualizations(customVisualizations);
    }

    public boolean canExportVisualizationToDocument() {
        return EMFeaturesUtility.widgetDocumentsEnabled(getContextId());
    }

    /**
     * The export dialog opens only when registerDemoUserRestriction returns false; otherwise the
     * call does nothing.
     */
    public void viewTriggeredExportDashboardData(CPView sourceView, RPExportDashboardObject dashboardObject) {
        if (!EMUtility.appInfo(getContextId()).registerDemoUserRestriction()) {
            super.viewTriggeredExportDashboardData(sourceView, dashboardObject);
        }
    }

    /**
     * The third and fourth integers go straight through to the base, which uses them as width and
     * height.
     */
    public void viewTriggeredExportImage(CPView sourceView, Bitmap image, String title, int suggestedHeight, int suggestedQuality) {
        if (!EMUtility.appInfo(getContextId()).registerDemoUserRestriction()) {
            super.viewTriggeredExportImage(sourceView, image, title, suggestedHeight, suggestedQuality);
        }
    }

    /**
     * The first call builds the info from the current user file with true. Later calls keep the
     * same object and call updateTeam with the current user file and false. Because every map
     * getter below calls this, each read picks up the user file as it is at that moment.
     */
    private MapTileProviderInfo ensureMapTileProviderInfo() {
        EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());
        if (_mapTileProviderInfo == null) {
            _mapTileProviderInfo = new MapTileProviderInfo(getContextId(), userFile, true);
        } else {
            _mapTileProviderInfo.updateTeam(userFile, false);
        }
        return _mapTileProviderInfo;
    }


    public MapImageryType getMapImageryType() {
        return ensureMapTileProviderInfo().getProvider();
    }

    public String getMapImageryProviderToken() {
        return ensureMapTileProviderInfo().getToken();
    }

    public boolean isTileProviderConfigured() {
        return ensureMapTileProviderInfo().getIsValid();
    }

    public String getTileProviderConfigurationMessage() {
        return ensureMapTileProviderInfo().getProviderMessage();
    }

    public void configureTileProvider(CPViewBase presentingView, CPPopupPosition position, ExecutionBlock onCompleted) {
        ensureMapTileProviderInfo().showTeamSelectorPopup(presentingView, position, onCompleted);
    }

    /**
     * Checked on every call, so a change to the feature flag takes effect without a new delegate.
     */
    public boolean crossFilteringEnabled() {
        return EMFeaturesUtility.isFeatureEnabled(getContextId(), "revealCrossFiltering");
    }
}
