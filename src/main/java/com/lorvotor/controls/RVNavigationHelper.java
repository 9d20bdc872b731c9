/*
 * Encodes and decodes navigation path parts: folders become "f~" plus an id, and dashboards and
 * dashboard links become a prefix plus an id, optionally followed by a parameter marker and
 * URI-encoded JSON. The parsing methods strip the prefix and cut at that marker. The interception
 * methods use these parsers on the part at startIndex to create or reuse the current child item
 * and then pass the rest of the path to it. Other helpers open a file picker for dashboard
 * uploads, move or copy a dashboard, and open an editable copy of a dashboard through a recovery
 * backup.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVNavigationHelper {

    /**
     * Folder prefix; for example createFolderPathFromId("42") gives "f~42" and
     * resolveFolderIdentifier("f~42") gives "42".
     */
    public  static String folderPathIdentifer = "f~";

    public  static String createFolderPathFromId(String identifier)
    {
        return folderPathIdentifer + identifier;
    }

    public static String createDashboardLinkPathFromId(String identifier, DashboardViewParameters params)
    {
        return createURLWithParams(EMTeamDashboardsNavigationViewItem.dashboardLinkingPathIdentifer, identifier, params);
    }

    /**
     * The local State object holds the values the picker callbacks capture; the method returns
     * null without opening anything when a demo-user restriction is registered.
     */
    public static CPFilePicker showFilePicker(CPViewBase view, String folderId, ExecutionBlock handeFilesBlock)
    {
        class State
        {
            public CPViewBase relativeView;
            public String folderId;
            public ExecutionBlock cleanupBlock;
        }
        final State state = new State();
        state.relativeView = view;
        state.folderId = folderId;
        state.cleanupBlock = handeFilesBlock;

        // The analytics event is recorded before the restriction check, so restricted demo users
        // are counted too.
        EMGoogleAnalyticsUtility.registerFirstDemoEvent(state.relativeView.getContextId(), EMGoogleAnalyticsConstants.actionNewUpload);

        if (EMUtility.appInfo(state.relativeView.getContextId()).registerDemoUserRestriction())
        {
            return null;
        }

        ArrayList popVideoFileTypes = new ArrayList();

        // Only these two extensions are offered in the picker.
        popVideoFileTypes.add(".rplus");
        popVideoFileTypes.add(".rdash");


        CPFilePicker filePicker = new CPFilePicker(true, popVideoFileTypes);
        // Callbacks: picked files start the upload, and the failure callback and the final
        // no-argument callback run the caller's block; on a successful pick the block runs once,
        // inside upload.
        filePicker.openFileDialog(state.relativeView, new ObjectBlock() {
            public void invoke(Object files) {
                upload(state.relativeView.getContextId(), state.folderId, (ArrayList) files, state.cleanupBlock);
            }
        }, new ObjectBlock() {
            public void invoke(Object failure) {
                if (state.cleanupBlock != null) state.cleanupBlock.invoke();
            }
        }, new ExecutionBlock() {
            public void invoke() {
                if (state.cleanupBlock != null) state.cleanupBlock.invoke();
            }
        });

        return filePicker;
    }
    private static void upload(String contextId, String folderId, ArrayList files, ExecutionBlock handleFilesBlock)
    {
        // The caller's block runs before the upload is started, not after it finishes.
        if(handleFilesBlock != null) handleFilesBlock.invoke();

        RevealFileManager.manager(contextId).uploadDashboards(folderId, files);
    }

    /**
     * Move and copy share the same success and error handling; success records either "copied" or
     * "moved" and shows the matching message, and any error shows "saving failed".
     */
    public static void moveFile(CPViewBase view, String dashboardFileId, boolean isCopyMode)
    {
        class State
        {
            public CPViewBase relativeView;
            public boolean isCopyMode;
        }
        final State state = new State();
        state.relativeView = view;
        state.isCopyMode = isCopyMode;

        ExecutionBlock successBlock = new ExecutionBlock() {
            public void invoke() {
                EMGoogleAnalyticsUtility.registerEvent(state.relativeView.getContextId(), EMGoogleAnalyticsConstants.categoryRevealDashboard, state.isCopyMode ? EMGoogleAnalyticsConstants.actionCopied : EMGoogleAnalyticsConstants.actionMoved);

                CPPopupManager.notifyPositiveMessage(state.relativeView, NativeEMLocalizeUtil.localize(state.isCopyMode ? EMLocalizationKeys.dashboardCopied : EMLocalizationKeys.dashboardMoved), null, null);
            }
        };
        CloudErrorBlock errorBlock = new CloudErrorBlock() {
            public void invoke(CloudError error) {
                CPPopupManager.notifyErrorMessage(state.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.savingFailed), null, null);
            }
        };

        if (!state.isCopyMode)
        {
            RevealFileManager.manager(state.relativeView.getContextId()).moveDashboard(dashboardFileId, successBlock, errorBlock);
        }
        else
        {
            RevealFileManager.manager(state.relativeView.getContextId()).copyDashboard(dashboardFileId, successBlock, errorBlock);
        }
    }

    public static void copyAndOpenDashboard(String contextId, RevealFile dashboard)
    {
        // The dashboard is cloned and rebuilt from its JSON, so changes to the copy do not touch
        // the original object.
        DashboardDocument dash = new DashboardDocument(CPJSONObject.createFromString((((EMLinkedDocument) dashboard.cloneObject(true)).getDocumentJSON())));
        dash.setIdentifier(RVNavigationConstants.newDashboardId);

        // The title is the localized "copy of" text with "%@" replaced by the original name.
        dash.setTitle(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyOf), "%@", dashboard.getName()));

        // The copy is stored as a backup under the new-dashboard id, the same id that the pushed
        // path names.
        DashboardRecoveryService.saveBackup(contextId, EMTeamDashboardsNavigationViewItem.newDashboardId , dash);

        ArrayList newPath = new ArrayList();

        DashboardViewParameters params = DashboardViewParameters.createParams(dashboard.getWorkspaceIdFromPath(), null, null, true, false, null);
        // copyAndEdit is set after the parameters are created, so the path built below carries it
        // in its JSON.
        params.copyAndEdit = true;

        newPath.add(createDashboardPathFromId(EMTeamDashboardsNavigationViewItem.newDashboardId, params));

        CPNavigatorManager.manager(contextId).pushPathParts(newPath, true);
    }

    public static void addPinDashboardMenuItem(ArrayList menu, CPGridViewCellBase cell, String userWorkspaceId)
    {
        // The pin item for the dashboard in the cell's data is built by the repository navigator.
        RPDashboardRepositoryNavigatorViewBase.addPinDashboardMenuItem(menu, cell, userWorkspaceId);
    }

    /**
     * Drops the parameter marker from the front and returns the rest, which is the encoded JSON.
     */
    private static String resolveDashboardParameterIdentifier(String pathPart)
    {
        return NativeStringUtility.substring(pathPart, EMTeamDashboardsNavigationViewItem.dashboardParameterIdentifier.length(), (pathPart.length() - EMTeamDashboardsNavigationViewItem.dashboardParameterIdentifier.length()));
    }

    public static DashboardViewParameters resolveDashboardParameters(String pathPart)
    {
        //find id index
        DashboardViewParameters params = null;
        // Parameters are read only from the first marker onward; a part with no marker yields
        // null.
        int startIndex = NativeStringUtility.indexOf(pathPart,EMTeamDashboardsNavigationViewItem.dashboardParameterIdentifier);

        if (startIndex >= 0)
        {
            String jsonStr = resolveDashboardParameterIdentifier(NativeStringUtility.substring(pathPart, startIndex, (pathPart.length() - startIndex)));
            // Decoding reverses the encodeURIPath step in createURLWithParams before the JSON is
            // parsed.
            String decodedStr = NativeRequestUtility.utility().uRLDecodeString(jsonStr);
            CPJSONObject json = CPJSONObject.createFromString(decodedStr);
            params = DashboardViewParameters.fromJson(json.getJSONObject());

        }
        return params;
    }

    /**
     * Does not check the prefix; callers test isFolder first and then drop the "f~" length.
     */
    public static String resolveFolderIdentifier(String pathPart)
    {
        return NativeStringUtility.substring(pathPart, folderPathIdentifer.length(), (pathPart.length() - folderPathIdentifer.length()));
    }
    public static boolean isFolder(String part)
    {
        // A null or empty part counts as a folder.
        if (part == null || part.length() == 0 ) return true;
        return NativeStringUtility.startsWith(part, folderPathIdentifer);
    }

    public static String createDashboardPathFromId(String identifier, DashboardViewParameters params)
    {
        return createURLWithParams(EMTeamDashboardsNavigationViewItem.dashboardPathIdentifer, identifier, params);
    }
    /**
     * The result is the base, then the identifier when it is not null, then the parameter marker
     * and URI-encoded parameter JSON when params is not null; with both null it is just the base.
     */
    private static String createURLWithParams(String urlBase, String identifier, DashboardViewParameters params)
    {
        String path = urlBase;
        if (identifier != null)
        {
            path = path + identifier;
        }

        if (params != null)
        {
            String json = CPJSONObject.createFromJSONObject(params.toJson()).convertToString();
            json = NativeStringUtility.encodeURIPath(json);
            path = path + EMTeamDashboardsNavigationViewItem.dashboardParameterIdentifier + json;
        }
        return path;
    }

    public static String resolveDashboardIdentifier(String pathPart)
    {
        // The path prefix is removed first, then cleanParameters cuts off any parameter suffix,
        // leaving the bare dashboard id.
        return cleanParameters(NativeStringUtility.substring(pathPart, EMTeamDashboardsNavigationViewItem.dashboardPathIdentifer.length(), (pathPart.length() - EMTeamDashboardsNavigationViewItem.dashboardPathIdentifer.length())));
    }

    public static String cleanParameters(String identifier)
    {
        // For example "abc" followed by the marker and JSON becomes "abc"; without a marker the
        // input comes back unchanged.
        int startIndex = NativeStringUtility.indexOf(identifier, EMTeamDashboardsNavigationViewItem.dashboardParameterIdentifier);

        if (startIndex >= 0)
        {
            return NativeStringUtility.substring(identifier, 0, startIndex);
        }
        return identifier;
    }
    /**
     * False for null; otherwise a plain prefix test against the linking identifier.
     */
    public static boolean isLinkedDashboardPath(String part)
    {
        return part != null && NativeStringUtility.startsWith(part, EMTeamDashboardsNavigationViewItem.dashboardLinkingPathIdentifer);
    }
    public static String resolveDashboardLinkIdentifier(String pathPart)
    {
        return cleanParameters(NativeStringUtility.substring(pathPart, EMTeamDashboardsNavigationViewItem.dashboardLinkingPathIdentifer.length(), (pathPart.length() - EMTeamDashboardsNavigationViewItem.dashboardLinkingPathIdentifer.length())));
    }

    /**
     * Drops "np~"; for example "np~abc" gives "abc".
     */
    public static String resolveProviderIdentifier(String pathPart)
    {
        return NativeStringUtility.substring(pathPart, RVNavigationConstants.addedProviderPrefix.length(), (pathPart.length() - RVNavigationConstants.addedProviderPrefix.length()));
    }

    /**
     * Folder parts become bare ids, while repository parts and parts with a board or board-section
     * suffix are kept as they are. Provider parts are logged, popped from the navigator and left
     * out of the result. Any other part is skipped.
     */
    public static ArrayList resolveNavigationParts(String contextId, ArrayList paths)
    {
        ArrayList viewParts = new ArrayList();
        for (int i = 0; i < paths.size(); i++)
        {
            // Each raw part is first resolved through EMManager before it is classified.
            String currentPathPart = EMManager.resolveActualPart((String)paths.get(i));

            // The folder test runs first, and it accepts null or empty parts, so the provider
            // branch below never sees an empty part.
            if (RVNavigationHelper.isFolder(currentPathPart))
            {
                String folderId = RVNavigationHelper.resolveFolderIdentifier(currentPathPart);

                viewParts.add(folderId);
            }
            else if (RVNavigationConstants.isRepo(currentPathPart))
            {
                viewParts.add(currentPathPart);
            }
            else if (RevealBoardManager.manager(contextId).doesDocumentHaveDocumentSuffix(currentPathPart))
            {
                viewParts.add(currentPathPart);
            }
            else if (RevealBoardSectionManager.manager(contextId).doesDocumentHaveDocumentSuffix(currentPathPart))
            {
                viewParts.add(currentPathPart);
            }
            else if (RVNavigationHelper.isProviderResponse(currentPathPart))
            {
                EMGoogleAnalyticsUtility.registerEvent(contextId, EMGoogleAnalyticsConstants.categoryProviders, EMGoogleAnalyticsConstants.actionAdded, resolveProviderIdentifier(currentPathPart));

                CPNavigatorManager.manager(contextId).popPathPart(false);
            }
        }

        return viewParts;
    }
    /**
     * The first path part is used as the workspace only when its document type is a workspace
     * base; an empty list or any other first part gives the default.
     */
    public static String resolveWorkspaceId(String contextId, String defaultWorkspaceId, ArrayList pathParts)
    {
        if (pathParts.size() > 0)
        {
            String workspaceId = (String) pathParts.get(0);
            String docType = EMManager.docTypeForDocId(contextId, workspaceId);
            if (docType != null && DocumentLink.isWorkspaceBase(docType))
            {
                return workspaceId;
            }
        }
        return defaultWorkspaceId;
    }
    /***
     * Returns a boolean if this navigation should be intercepted
     */
    public static boolean interceptNavigation(String contextId, String workspaceId, int startIndex, ArrayList pathParts, final EMPrimaryNavigationViewItem currentItem)
    {
        // Returns true when this method handled the part at startIndex, including passing the rest
        // of the path to the child; parts containing a document separator are left to other
        // handlers.
        final String currentPathPart = (String) pathParts.get(startIndex);

        if (EMManager.doesPartContainDocSep(currentPathPart))
        {
            return false;
        }

        if (RVNavigationConstants.isWidget(currentPathPart))
        {
            // An existing child whose path equals the part is reused, so its state survives a
            // re-navigation to the same widget.
            if (currentItem.getCurrentChild() == null || !CPStringUtility.areStringsEqual(currentItem.getCurrentChild().getPath(), currentPathPart))
            {
                currentItem.setCurrentChild(new RevealWidgetNavigationViewItem(contextId, workspaceId, currentPathPart));
            }

            if (currentItem.getCurrentChild() != null)
            {
                // Navigation carries on into the child from the next index.
                currentItem.getCurrentChild().navigateTo(startIndex + 1, pathParts);
            }

            return true;
        }

        if (EMTeamDashboardsNavigationViewItem.isDashboardLink(currentPathPart) || EMTeamDashboardsNavigationViewItem.isDashboard(currentPathPart))
        {
            String dashId = null;
            if (EMTeamDashboardsNavigationViewItem.isDashboardLink(currentPathPart))
            {
                dashId = RVNavigationHelper.resolveDashboardLinkIdentifier(currentPathPart);
            }
            else
            {
                dashId= RVNavigationHelper.resolveDashboardIdentifier(currentPathPart);
            }


            // The child is matched on the dashboard id without parameters, so when only the
            // parameters differ the child is kept and just receives the new parameters.
            if (currentItem.getCurrentChild() != null && CPStringUtility.areStringsEqual(currentItem.getCurrentChild().getPath(), dashId))
            {
                if ( currentItem.getCurrentChild() instanceof DashboardNavigationViewItem)
                {
                    DashboardViewParameters params = RVNavigationHelper.resolveDashboardParameters(currentPathPart);

                    ((DashboardNavigationViewItem)currentItem.getCurrentChild()).setViewParameters(params);
                }
            }
            else
            {
                DashboardViewParameters params = RVNavigationHelper.resolveDashboardParameters(currentPathPart);
                // The old child is reset before the new dashboard item replaces it.
                currentItem.resetCurrentChild();

                DashboardNavigationViewItem navViewItem = new DashboardNavigationViewItem(contextId, dashId, params);
                // The new item takes the current item's preview-and-select and selection manager
                // ids, and keeps the full part, parameters included, as its url.
                navViewItem.setPreviewAndSelectManagerId(currentItem.getPreviewAndSelectManagerId());
                navViewItem.setSelectionManagerId(currentItem.getSelectionManagerId());
                navViewItem.setUrl(currentPathPart);

                currentItem.setCurrentChild(navViewItem);
            }

            if (currentItem.getCurrentChild() != null)
            {
                currentItem.getCurrentChild().navigateTo(startIndex + 1, pathParts);
            }

            return true;
        }

        // A provider response is logged and popped from the navigator, and the child is reset
        // rather than navigated.
        if (isProviderResponse(currentPathPart))
        {
            EMGoogleAnalyticsUtility.registerEvent(contextId, EMGoogleAnalyticsConstants.categoryProviders, EMGoogleAnalyticsConstants.actionAdded, resolveProviderIdentifier(currentPathPart));

            CPNavigatorManager.manager(contextId).popPathPart(false);
            currentItem.resetCurrentChild();

            return true;
        }

        return  false;
    }
    /***
     * Returns a boolean if this navigation should be intercepted
     */
    public static boolean interceptDashboardNavigation(String contextId, String workspaceId, int startIndex, ArrayList pathParts, final EMPrimaryNavigationViewItem currentItem, boolean allowDashboardSelect )
    {
        // This class's rules are tried first and EMManager's second; when neither intercepts, the
        // child is reset so no stale child remains.
        if (interceptNavigation(contextId, workspaceId, startIndex, pathParts, currentItem))
        {
            return true;
        }

        boolean shouldIntercept =  EMManager.interceptNavigation(contextId, workspaceId, startIndex, pathParts, currentItem);
        if (!shouldIntercept)
        {
            currentItem.resetCurrentChild();
        }

        return shouldIntercept;
    }

    private static boolean isProviderResponse(String part)
    {
        // Null or empty parts count as provider responses here.
        if (part == null || part.length() == 0) return true;

        return NativeStringUtility.startsWith(part, RVNavigationConstants.addedProviderPrefix);
    }


    /**
     * The pending-review test depends on the tab: the dashboards tab checks the "_pr_repo" suffix,
     * the datasources tab asks the catalog manager, and any other tab gives false.
     */
    public static boolean isPendingReviewRepo(String navPath, String pathPart)
    {
        return  (CPStringUtility.areStringsEqual(navPath, RVNavigationConstants.myAnalyticsDashboardsTab_NavPath) && RVNavigationConstants.isPendingReviewRepo(pathPart))
                || (CPStringUtility.areStringsEqual(navPath, RVNavigationConstants.myAnalyticsDatasourcesTab_NavPath) && RevealDataCatalogItemManager.isCatalogPendingReviewRepo(pathPart));
    }
}
