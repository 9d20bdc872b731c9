/*
 * Manages the dashboard family of linked documents: dashboards, sections (folders), lists (repos)
 * and widgets, on top of the generic EMLinkedDocumentManager. It sorts identifiers by suffix to
 * pick icons, localized names, URLs, cards and navigation view items. It builds documents from
 * JSON by file type and wraps add, update, move and delete with link upkeep and user-state
 * changes. Before a dashboard or widget is saved, a chain of asynchronous steps recomputes its
 * links to catalog items, cloud files and external widgets, then hands the result to
 * updateDocument. Pending uploads are tracked per folder in _uploadsByFolder, and two request
 * queues carry uploads and AI-dashboard-saved notices; resetManager clears all three. It also
 * drives the pending-review and rejected-folder workflow, the document pickers, out-of-box
 * templates and archive refreshes.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.BaseWidget;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.dashboardmodel.ExternalWidget;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance exists per context, fetched through manager(contextId) under ContextManagerKey, so
 * every field below is per-context state.
 */
public class RevealFileManager extends EMLinkedDocumentManager
{

    /**
     * Built lazily by getAdditionalCollectionKeys and null until its first call; after that it
     * holds the single shared collection key.
     */
    ArrayList _otherCollections;
    /**
     * Key under which CPContextManager stores this manager; manager() casts whatever is registered
     * under it.
     */
    public static final String ContextManagerKey = "EMRevealFileManager";
    public static String fullSearchSubType_DashboardFolders = "data_subtype_dashboardFolders";
    public static String fullSearchSubType_Dashboards = "data_subtype_dashboards";
    /**
     * Returned by resolveTabPartForDocId for every document id.
     */
    public static String pathPart = "dashboards";
    public static String selectionTypeAll = "all";
    public static String selectionTypeDashboardOnly = "dashboardOnly";
    public static String selectionTypeWidgetOnly = "widgetOnly";
    /**
     * Overview widget type codes; createOverviewWidgetForType maps "rd", "rdf" and "rdl" to the
     * reveal, favorite-dashboard and dashboards-list widgets.
     */
    public static String widgetTypeRevealDashboard = "rd";
    public static String widgetTypeRevealDashboardFavorite = "rdf";
    public static String widgetTypeRevealDashboardList = "rdl";

    /**
     * Maps folderId to an inner HashMap whose keys are the generated ids of uploads still in
     * flight for that folder (values are empty strings). upload creates the inner map on first use
     * for a folder, and removeUpload deletes single ids from it while leaving the inner map in
     * place.
     */
    HashMap _uploadsByFolder = new HashMap();

    /**
     * Runs the binary upload requests built by uploadFile; reset together with the other
     * per-context state in resetManager.
     */
    EMQueuedRequestManager _uploadQueueManager = new EMQueuedRequestManager();

    /**
     * Carries the chat-summary requests queued by onSaveAIDashboard after an AI dashboard is saved
     * under a new id.
     */
    EMQueuedRequestManager _aiDashboardSavedQueueManager = new EMQueuedRequestManager();

    /**
     * Used throughout as the default parent type (resolveParentDocType), the search document type
     * and the card type, so a change here moves all of them.
     */
    public String getDocumentType() {
        return DocumentLink.documentTypeDashboardFile;
    }

    /**
     * Builds a new list on every call with three suffixes: repository, folder and widget ids.
     */
    public ArrayList getMultipleSupportedIdSuffixes() {
        ArrayList ids = new ArrayList();
        ids.add(RVNavigationConstants.dashboardRepositorySuffix);
        ids.add(RVNavigationConstants.folderSuffix);
        ids.add(RVNavigationConstants.widgetSuffix);
        return ids;
    }

    protected String getGoogleAnalyticsCategory() {
        return EMGoogleAnalyticsConstants.categoryRevealDashboard;
    }

    /**
     * Repositories are what this manager treats as list documents.
     */
    public boolean isListDocId(String identifier) {
        return RVNavigationConstants.isRepo(identifier);
    }

    public ArrayList getGoogleAnalyticsCategories() {
        ArrayList categories = new ArrayList();
        categories.add(EMGoogleAnalyticsConstants.categoryDashboards);
        categories.add(EMGoogleAnalyticsConstants.categoryDashboardViewer);
        categories.add(EMGoogleAnalyticsConstants.categoryRevealDashboard);
        categories.add(EMGoogleAnalyticsConstants.categoryRevealFolder);
        categories.add(EMGoogleAnalyticsConstants.categoryRepositories);
        categories.add(EMGoogleAnalyticsConstants.categoryVisualizations);
        categories.add(EMGoogleAnalyticsConstants.categoryRevealDataCatalogItem);
        return categories;
    }

    /**
     * Checks run in order repo, folder, widget. Repos and folders share the list icon, and any id
     * matching none of the three (a plain dashboard id, for example) gets the dashboard icon.
     */
    public PathIcon resolveIconForDocumentId(String docId) {
        if (RVNavigationConstants.isRepo(docId)) {
            return EMIcons.icons().getDashboardListIcon();
        }
        if (RVNavigationConstants.isFolder(docId)) {
            return EMIcons.icons().getDashboardListIcon();
        }
        if (RVNavigationConstants.isWidget(docId)) {
            return EMIcons.icons().getWidgetIcon();
        }
        return EMIcons.icons().getDashboardIcon();
    }

    /**
     * Same decision order as resolveIconForDocumentId, returning the colored variants.
     */
    public PathIcon resolveColorIconForDocumentId(String docId) {
        if (RVNavigationConstants.isRepo(docId)) {
            return EMIcons.icons().getDashboardListColorIcon();
        }
        if (RVNavigationConstants.isFolder(docId)) {
            return EMIcons.icons().getDashboardListColorIcon();
        }
        if (RVNavigationConstants.isWidget(docId)) {
            return EMIcons.icons().getWidgetColorIcon();
        }
        return EMIcons.icons().getDashboardColorIcon();
    }

    public String getCollectionKey() {
        return DocumentLink.revealFileIdCollectionKey;
    }

    /**
     * Returns the same key as getCollectionKey, so the one extra collection added by
     * getAdditionalCollectionKeys is the primary collection key itself.
     */
    public String getSharedCollectionKey() {
        return DocumentLink.revealFileIdCollectionKey;
    }

    /**
     * A document whose encoded JSON carries the one-way key is skipped only when it arrives in the
     * reveal-file id collection; in any other collection the base class decides. encodedDoc must
     * not be null because containsKey is called on it first.
     */
    public boolean shouldIgnoreDocument(String globalCollectionId, LinkedDocument document, CPJSONObject encodedDoc) {
        if (encodedDoc.containsKey(DocumentLink.oneWayKey) && CPStringUtility.areStringsEqual(globalCollectionId, DocumentLink.revealFileIdCollectionKey)) {
            return true;
        }
        return super.shouldIgnoreDocument(globalCollectionId, document, encodedDoc);
    }

    /**
     * The list is built once and the same instance is returned on every later call, so a caller
     * that mutates it changes what later callers see.
     */
    public ArrayList getAdditionalCollectionKeys() {
        if (_otherCollections == null) {
            _otherCollections = new ArrayList();
            _otherCollections.add(getSharedCollectionKey());
        }
        return _otherCollections;
    }

    /**
     * Ids ending in the pending-review repository suffix can never be shared, and neither can a
     * sample RevealFile. When getDocumentOrInfo returns null or a non-RevealFile, the decision
     * falls to the base class.
     */
    public boolean canBeShared(String documentId) {
        if (NativeStringUtility.endsWith(documentId, RVNavigationConstants.dashboardPendingReviewRepositorySuffix)) {
            return false;
        }
        LinkedDocument doc = getDocumentOrInfo(documentId);
        if (doc != null && (doc instanceof RevealFile)) {
            if (((RevealFile) doc).isSample()) {
                return false;
            }
        }
        return super.canBeShared(documentId);
    }

    /**
     * Walks the group's collection ids in order and returns the first repository id; null when
     * none of them is a repo or the list is empty.
     */
    public String resolveRepoId(EMGroupBase group) {
        String repoId = null;
        ArrayList collectionIds = getCollectionIdsForParentDocument(group);
        for (int i = 0; i < collectionIds.size(); i++) {
            String thisId = (String) collectionIds.get(i);
            if (RVNavigationConstants.isRepo(thisId)) {
                repoId = thisId;
                break;
            }
        }
        return repoId;
    }

    /**
     * Org admins go straight to the section picker in moveDashboardToDataCatalogByOwner with no
     * callbacks; anyone else gets a dialog asking for the move, seeded with the dashboard
     * identifier.
     */
    public void moveDashboardToDataCatalog(CPViewBase relativeView, RevealFile dashboard) {
        if (EMUserFile.isOrgAdmin(relativeView.getContextId())) {
            moveDashboardToDataCatalogByOwner(relativeView, dashboard, null, null);
        }
        else {
            RVRequestToMoveToCatalogDialog.show(relativeView, dashboard.getIdentifier());
        }
    }

    /**
     * Every collection property maps to the same dashboard notification group.
     */
    public String getNotificationGroupId(String collectionPropertyName) {
        return RVNavigationConstants.notificationsDashboardGroupId;
    }

    /**
     * Decided from the id suffix alone, in order folder, repo, widget. A folder id yields the
     * localized "dashboard section" label, not the plain folder label that
     * localizedDocumentNameForDocument uses.
     */
    public String getLocalizedNameForDocument(String docType, String docID) {
        if (RVNavigationConstants.isFolder(docID)) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardSection);
        }
        if (RVNavigationConstants.isRepo(docID)) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardList);
        }
        if (RVNavigationConstants.isWidget(docID)) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.widget);
        }
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard);
    }

    /**
     * doc must be a RevealFile or null; null falls through to the dashboard label. The folder flag
     * is tested before the widget flag, so a file flagged as both reads as a folder.
     */
    public String localizedDocumentNameForDocument(LinkedDocument doc) {
        RevealFile revealFile = (RevealFile) doc;
        if (revealFile != null && revealFile.getIsFolder()) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.folder);
        }
        else if (revealFile != null && revealFile.getIsWidget()) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.widget);
        }
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard);
    }

    /**
     * RevealFile documents map to folder, widget or dashboard categories in that order of checks;
     * any other document type is handed to the base class.
     */
    public String getGoogleAnalyticsCategoryForDocument(LinkedDocument document) {
        if (document instanceof RevealFile) {
            RevealFile revealFile = (RevealFile) document;
            if (revealFile.getIsFolder()) {
                return EMGoogleAnalyticsConstants.categoryRevealFolder;
            }
            else if (revealFile.getIsWidget()) {
                return EMGoogleAnalyticsConstants.categoryRevealWidget;
            }
            return EMGoogleAnalyticsConstants.categoryRevealDashboard;
        }
        // In case any other type of document
        return super.getGoogleAnalyticsCategoryForDocument(document);
    }

    //
    // Constructor
    //

    public RevealFileManager(String contextId) {
        super(contextId);
    }

    /**
     * Returns whichever manager the context registered under ContextManagerKey, cast to this
     * class.
     */
    public static RevealFileManager manager(final String contextId) {
        return (RevealFileManager) CPContextManager.resolveManager(contextId, ContextManagerKey);
    }

    public EMDocumentSchema createSchema(CPJSONObject encodedSchema) {
        return new RevealFileSchema(getContextId(), encodedSchema);
    }

    /**
     * The base reset runs first; then pending upload tracking and both request queues are cleared
     * so nothing from the old state completes against the reset manager.
     */
    public void resetManager() {
        super.resetManager();

        _uploadsByFolder.clear();
        _aiDashboardSavedQueueManager.reset();
        _uploadQueueManager.reset();
    }

    /**
     * Null ids return false; otherwise only the literal suffix "_u_repo" counts.
     */
    public boolean doesIdContainUserSpecificSuffix(String dashboardId) {
        return dashboardId != null && NativeStringUtility.endsWith(dashboardId, "_u_repo");
    }

    public boolean isRepoDocument(String documentId) {
        return RVNavigationConstants.isRepo(documentId);
    }

    /**
     * Returns the callback id that unregisterNotifications needs. Delegates registered here share
     * the callback list with registerForDashboardNotifications, and the notify methods below tell
     * the two kinds apart by type.
     */
    public String registerForNotifications(String contextId, RevealFileDelegate delegate) {
        return registerCallback(contextId, delegate);
    }

    public void unregisterNotifications(String contextId, String callbackId) {
        unregisterCallback(contextId, callbackId);
    }

    public RevealFile resolveRevealFile(String identifier) {
        return (RevealFile) resolveDocumentById(identifier);
    }
    /**
     * Prefers the entry returned by getDocumentInfo and falls back to resolveDocumentById only
     * when that returns null; either result is cast to RevealFile.
     */
    public RevealFile resolveRevealInfo(String identifier) {
        RevealFile revealFile = (RevealFile) getDocumentInfo(identifier);
        if (revealFile == null) {
            revealFile = resolveRevealFile(identifier);
        }
        return revealFile;
    }
    /**
     * A null idKey means the new folder carries no preset identifier. isRepo is false, so the
     * folder is marked to ignore navigation, and its parent type is this manager's document type.
     */
    public void addRevealFolder(String name, String parentId, StringBlock success, CloudErrorBlock error) {
        addRevealFolderRepo(null, RevealFile.FOLDER, name, parentId, getDocumentType(), false, success, error);
    }
    /**
     * Unlike folders, repos pass isRepo true, so they stay navigable, and the caller supplies the
     * parent's document type.
     */
    public void addRevealRepo(String name, String parentId, String parentDocType, StringBlock success, CloudErrorBlock error) {
        addRevealFolderRepo(null, RevealFile.REPO, name, parentId, parentDocType, true, success, error);
    }

    /**
     * Only builds a repo-typed RevealFile in memory; nothing is saved or linked until it goes
     * through addDocument or a similar call.
     */
    public LinkedDocument createListWithName(String name) {
        RevealFile revealFile = new RevealFile(getContextId());
        revealFile.setName(name);
        revealFile.setFileType(RevealFile.REPO);
        return revealFile;
    }

    /**
     * Shared by folder, repo and rejected-folder creation. ignoreNavigate is the inverse of
     * isRepo, and idKey is null except when createRejectedFolder passes the fixed rejected-folder
     * id.
     */
    protected void addRevealFolderRepo(String idKey, String fileType, String name, String parentId, String parentDocType, boolean isRepo, StringBlock success, CloudErrorBlock error) {
        RevealFile document = new RevealFile(getContextId());
        document.setName(name);
        document.setIgnoreNavigate(!isRepo);
        document.setFileType(fileType);
        document.setIdentifier(idKey);
        addDocument(document, parentId, parentDocType, success, error);
    }
    /**
     * Calls refreshDocument with false as the second argument; completion receives the refreshed
     * object.
     */
    public void refresh(String documentId, final ObjectBlock completion) {
        refreshDocument(documentId, false, completion);
    }

    protected String getParentDocumentType() {
        return DocumentLink.documentTypeDashboardFile;
    }

    public void updateFolder(LinkedDocument folder, String parentId, ExecutionBlock success, CloudErrorBlock error) {
        updateDocument(folder, parentId, true, success, error);
    }

    public void updateRepo(LinkedDocument repo, String parentId, ExecutionBlock success, CloudErrorBlock error) {
        updateDocument(repo, parentId, true, success, error);
    }
    /**
     * Refreshes first so the copy is made from the latest server version. The refreshed object is
     * cast to DashboardDocument, so the id must name a dashboard.
     */
    public void copyAndEditDashboard(String dashboardId) {
        RevealFileManager manager = manager(getContextId());
        manager.refreshDocument(dashboardId, new ObjectBlock () {

            public void invoke(Object obj) {
                copyAndOpenDashboard((DashboardDocument) obj);
            }
        });
    }

    private void copyAndOpenDashboard(RevealFile dashboard) {
        RVNavigationHelper.copyAndOpenDashboard(getContextId(), dashboard);
    }

    public void del(String identifier, String parentId, ExecutionBlock success, CloudErrorBlock error) {
        deleteDocument(identifier, parentId, success, error);
    }

    /**
     * The base handler receives only the id and type. Afterwards the id is dropped from favorites
     * when present and removed from the recent list unconditionally.
     */
    protected void documentDeleted(String identifier, String documentType, String parentId, String parentDocType) {
        super.documentDeleted(identifier, documentType);
        RPTeamUserState userState = RPTeamUserState.resolveUserState(getContextId());
        if (userState.isFavoriteDashboard(identifier)) {
            userState.removeFavoriteDashboard(identifier);
        }
        userState.deleteDashboardFromRecent(identifier);
    }

    /**
     * The link changes are queued on the file before updateDocument runs, so the save carries the
     * old-parent removal and the new-parent link together.
     */
    public void moveFile(LinkedDocument file, String fromFolderId, String toFolderId, ExecutionBlock success, CloudErrorBlock error) {
        // Local holder classes like this one, used throughout the file, give the anonymous
        // callbacks a single final reference through which they read the captured arguments.
        final class MoveFileState {
            public LinkedDocument file;
            public String newParentId;
            public String oldParentId;
            public ExecutionBlock successBlock;
        } final MoveFileState state = new MoveFileState();

        state.file = file;
        state.oldParentId = fromFolderId;
        state.newParentId = toFolderId;
        state.successBlock = success;
        updateLinksForMovedFile(state.file, state.oldParentId, state.newParentId);

        // The notice shown on save depends on what moved: a folder id gets the "section moved"
        // text and everything else the "dashboard moved" text.
        String movedMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardMoved);
        if (RVNavigationConstants.isFolder(state.file.getIdentifier())) {
            movedMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sectionMoved);
        }

        updateDocument(state.file, movedMessage, true, new ExecutionBlock() {

            public void invoke() {
                // Board sections are told about the move only after the server accepts it; the
                // caller's success block, which may be null, runs afterwards.
                RevealFileManager.this.fileMoved(state.file, state.oldParentId, state.newParentId);

                if ( state.successBlock != null) {
                    state.successBlock.invoke();
                }
            }
        }, error);
    }

    /**
     * Hands the move to RevealBoardSectionManager so board sections can follow the dashboard from
     * fromParentId to toParentId.
     */
    private void fileMoved(LinkedDocument file, String fromParentId, String toParentId) {

        RevealBoardSectionManager boardSectionManager = RevealBoardSectionManager.manager(getContextId());

        boardSectionManager.handleDashboardMoved(file.getIdentifier(), fromParentId, toParentId);
    }

    /**
     * The removal is queued by id alone, while the new parent link carries a document type from
     * resolveParentDocType, which falls back to the dashboard file type when the parent's type
     * cannot be found.
     */
    protected void updateLinksForMovedFile(LinkedDocument file, String removeParentId, String addParentId) {
        file.addSingleLinkToRemoveById(removeParentId);
        file.addSingleLinkToAdd(DocumentLink.createParentLink(resolveParentDocType(addParentId), addParentId));
    }

    public String getUserFileDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myAnalytics);
    }
    /**
     * IDashboardFileDelegate listeners are told only about DashboardDocument instances, and other
     * kinds are not reported to them. Every other delegate is treated as a RevealFileDelegate; for
     * dashboards it receives the result of cloneObject(false) rather than the managed instance.
     */
    protected void notifyDocumentReceived(LinkedDocument document, boolean fromServer, Object delegate) {
        if (delegate instanceof IDashboardFileDelegate) {
            if (document instanceof DashboardDocument) {
                ((IDashboardFileDelegate)delegate).dashboardFileReceived((IDashboardDocument) document, fromServer);
            }
        }
        else {
            RevealFile revealFile = (RevealFile) document;
            if (revealFile.getIsDashboard()) {
                revealFile = (RevealFile) revealFile.cloneObject(false);
            }
            ((RevealFileDelegate)delegate).revealFileReceived(revealFile, fromServer);
        }
    }
    /**
     * Same split as notifyDocumentReceived: dashboard delegates get the dashboard callback and
     * every other delegate is cast to RevealFileDelegate.
     */
    protected void notifyDocumentRequestFailed(String documentId, CloudError error, Object delegate) {
        if (delegate instanceof IDashboardFileDelegate) {
            ((IDashboardFileDelegate)delegate).dashboardFileRequestFailed(documentId, error);
        }
        else {
            ((RevealFileDelegate)delegate).revealFileRequestFailed(documentId, error);
        }
    }
    protected void notifyDocumentRemoved(String documentId, Object delegate) {
        if (delegate instanceof IDashboardFileDelegate) {
            ((IDashboardFileDelegate)delegate).dashboardFileRemoved(documentId);
        }
        else {
            ((RevealFileDelegate)delegate).revealFileRemoved(documentId);
        }
    }

    /**
     * The file type key picks the class. A null obj, a missing key or the DASHBOARD type gives a
     * DashboardDocument, built without a context id; WIDGET gives a WidgetDocument; FOLDER, REPO
     * and any other value give a plain RevealFile.
     */
    public LinkedDocument createDocument(CPJSONObject obj) {
        String fileType = null;
        if (obj != null && obj.containsKey(RevealFile.revealFileTypeKey)) {
            fileType = obj.resolveStringForKey(RevealFile.revealFileTypeKey);
        }
        if (fileType == null || fileType.equals(RevealFile.DASHBOARD)) {
            return new DashboardDocument(obj);
        }
        else if (fileType.equals(RevealFile.WIDGET)) {
            return new WidgetDocument(getContextId(), obj);
        }
        return new RevealFile(getContextId(), obj);
    }

    /**
     * Null dashboards and folders do nothing. For the rest the local URL gets the sub-path
     * appended after a slash; for a base URL B and subNavPath "filters" the target becomes
     * "B/filters".
     */
    public void navigateToDashboard(RevealFile dashboard, String subNavPath) {
        if (dashboard != null) {
            if (dashboard.getIsFolder()) {
                return;
            }
            RevealFileManager manager = manager(getContextId());
            String baseUrl = manager.resolveLocalUrlForDocument(dashboard.getIdentifier());
            if (subNavPath != null) {
                baseUrl = baseUrl + "/" + subNavPath;
            }

            CPNavigatorManager navManager = CPNavigatorManager.manager(getContextId());
            navManager.navigateTo(baseUrl, true);
        }
    }

    /**
     * Builds a four-part path: my-analytics item, dashboards tab, start view and finally the given
     * dashboard path part.
     */
    public void navigateToDashboardPart(String dashboardPath) {
        ArrayList navPathItems = new ArrayList();
        navPathItems.add(RVNavigationConstants.myAnalyticsNavigationItem_NavPath);
        navPathItems.add(RVNavigationConstants.myAnalyticsDashboardsTab_NavPath);
        navPathItems.add(RVNavigationConstants.myAnalyticsStartNavigationViewItem_NavPath);
        navPathItems.add(dashboardPath);

        CPNavigatorManager navManager = CPNavigatorManager.manager(getContextId());
        navManager.navigateToPathParts(navPathItems, true);
    }

    public void uploadDashboards(String folderId, ArrayList files)
    {
        upload(folderId, files);
    }

    /**
     * Each file gets a generated id recorded under folderId while its upload is pending. Success
     * and failure both remove that id again and refresh the folder. Files are read from memory
     * when their data is set, otherwise from their path.
     */
    private void upload(String folderId, ArrayList files)
    {
        // One inner map per folder; a second upload batch into the same folder reuses the existing
        // map so all of that folder's pending ids stay together.
        HashMap folderUploadHash = null;
        if (NativeDictionaryUtility.containsKey(_uploadsByFolder, folderId)) {
            folderUploadHash = (HashMap) _uploadsByFolder.get(folderId);
        }
        else {
            folderUploadHash = new HashMap();
            _uploadsByFolder.put(folderId, folderUploadHash);
        }
        for (int i = 0; i < files.size(); i++) {
            CPFile file = (CPFile) files.get(i);
            // Each file gets its own generated id, which also travels inside the request; the
            // callbacks read folderId and uniqueId back from the request instead of capturing loop
            // variables.
            final String uniqueId = NativeStringUtility.generateUID();
            folderUploadHash.put(uniqueId, "");
            RequestSuccessBlock uploadSucess = new RequestSuccessBlock () {
                public void invoke (RequestBase request, Object result) {
                    ReportPlusUploadFileBinaryRequest realRequest = (ReportPlusUploadFileBinaryRequest) request;
                    uploadFinished(realRequest.folderId, realRequest.uniqueId, (RevealFile) result);
                }
            };
            RequestErrorBlock uploadError = new RequestErrorBlock () {
                public void invoke (RequestBase request, CloudError error) {
                    ReportPlusUploadFileBinaryRequest realRequest = (ReportPlusUploadFileBinaryRequest) request;

                    // Failure first clears the pending entry and refreshes the folder, then passes
                    // the request and error to the shared handleError.
                    uploadFailed(realRequest.folderId, realRequest.uniqueId);
                    RevealFileManager.this.handleError(request, error);
                }
            };
            String fileName = file.getName();
            byte[] byteData = null;
            // In-memory data is cast straight to byte[]; otherwise the bytes are read
            // synchronously from the file path before the request is queued.
            if (file.getData() != null) {
                byteData = (byte[]) file.getData();
            }
            else {
                byteData = NativeFileUtility.readFile(file.getPath());
            }
            uploadFile(uniqueId, fileName, byteData, folderId, uploadSucess, uploadError);
        }
    }
    /**
     * The pending id is removed before the folder refresh, and an "upload" message is then sent
     * for the folder.
     */
    private void uploadFinished(String folderId, String uniqueId, RevealFile revealFile)
    {
        removeUpload(folderId, uniqueId);
        refreshDocument(folderId);
        sendMessage(folderId, "upload");
    }

    /**
     * Same cleanup as a successful upload, plus an error popup over the context's root view.
     */
    private void uploadFailed(String folderId, String uniqueId)
    {
        removeUpload(folderId, uniqueId);
        refreshDocument(folderId);
        String messageText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileFailedToUpload);
        CPPopupManager.notifyErrorMessage(EMUtility.rootView(getContextId()), messageText, null, null);
    }

    /**
     * Expects the folder's inner map created by upload and deletes only this upload's id, leaving
     * the folder entry in _uploadsByFolder.
     */
    private void removeUpload(String folderId, String uniqueId)
    {
        HashMap folderHash = (HashMap) _uploadsByFolder.get(folderId);
        NativeDictionaryUtility.removeValue(folderHash, uniqueId);
    }

    /**
     * Example: a widget id W gives "/" + navPathOpenWidget + "/W". Folder and repo ids share the
     * folder path, and every other id uses the dashboard path.
     */
    protected String buildPublicUrlForDocument(String docId) {
        String navItem = EMApplication.navPathOpenDashboard;
        if (RVNavigationConstants.isWidget(docId)) {
            navItem = EMApplication.navPathOpenWidget;
        }
        else if (RVNavigationConstants.isFolder(docId) || RVNavigationConstants.isRepo(docId)) {
            navItem = EMApplication.navPathOpenDashboardFolder;
        }
        return "/" + navItem + "/" + docId;
    }
    /**
     * Always uses the folder path, whatever kind of id is passed.
     */
    public String resolveLocalURLForFolder(String folderID) {
        return "/" + EMApplication.navPathOpenDashboardFolder + "/" + folderID;
    }
    public String getOpenDocumentPath() {
        return EMApplication.navPathOpenDashboard;
    }

    /**
     * These two paths together with getOpenDocumentPath are the three routes
     * buildPublicUrlForDocument produces.
     */
    public ArrayList getAdditionalOpenDocumentPaths() {
        ArrayList array = new ArrayList();
        array.add(EMApplication.navPathOpenDashboardFolder);
        array.add(EMApplication.navPathOpenWidget);

        return array;
    }

    /**
     * Only repos, folders and widgets qualify; a plain dashboard id returns false.
     */
    public boolean canOpenInStandaloneNavigation(String documentId) {
        if (RVNavigationConstants.isRepo(documentId) || RVNavigationConstants.isFolder(documentId) || RVNavigationConstants.isWidget(documentId) ) {
            return true;
        }
        return false;
    }

    protected String getAlternateUserIdPath() {
        return RVNavigationConstants.myAnalyticsNavigationItem_NavPath;
    }

    /**
     * Returns true when it appended parts for the link. Workspace-base and sample-folder links add
     * two parts: the my-analytics item when the id is the current user's, otherwise the id itself,
     * then the dashboards tab. Dashboard-file links add one part: repo and widget ids as they are,
     * and anything else as a folder path after registering the link's name as its title.
     */
    public boolean addUrlPartForLink(DocumentLink link, ArrayList urlParts) {
        boolean isSample = (link.getIdentifier() != null && link.getIdentifier().equals(RevealFile.sampleFolderId));
        if (DocumentLink.isWorkspaceBase(link.getDocumentType()) || isSample) {
            if (link.getIdentifier().equals(EMUserFileManager.userId(getContextId()))) {
                urlParts.add(RVNavigationConstants.myAnalyticsNavigationItem_NavPath);
            }
            else  {
                urlParts.add(link.getIdentifier());
            }
            urlParts.add(RVNavigationConstants.myAnalyticsDashboardsTab_NavPath);
            return true;
        }
        else if (link.getDocumentType().equals(DocumentLink.documentTypeDashboardFile)) {
            if (RVNavigationConstants.isRepo(link.getIdentifier())) {
                urlParts.add(link.getIdentifier());
            }
            else if (RVNavigationConstants.isWidget(link.getIdentifier())) {
                urlParts.add(link.getIdentifier());
            }
            else {
                if (link.getName() != null) {
                    EMPrimaryNavigationViewItem.registerTitle(link.getIdentifier(), link.getName());
                }
                urlParts.add(RVNavigationHelper.createFolderPathFromId(link.getIdentifier()));
            }
            return true;

        }
        return false;
    }

    /**
     * Builds the binary upload request and queues it with a null key, so uploads run through
     * _uploadQueueManager rather than being sent directly.
     */
    public void uploadFile(String uniqueId, String filename, byte[] fileData, String folderId, RequestSuccessBlock success, RequestErrorBlock error)
    {
        ReportPlusUploadFileBinaryRequest request = new ReportPlusUploadFileBinaryRequest(getContextId(), uniqueId, filename, folderId, fileData, success, error);
        _uploadQueueManager.queue(null, request);
    }

    /**
     * After the base preparation, dashboards call ensureCertification before every update.
     */
    protected void ensureDocumentBeforeUpdate(LinkedDocument document) {
        super.ensureDocumentBeforeUpdate(document);

        if (document instanceof DashboardDocument) {
            ((DashboardDocument)document).ensureCertification();
        }

    }

    /**
     * A parent link is accepted when it points at a dashboard file, any workspace-base type or a
     * board section.
     */
    public boolean isSupportedParentLink(DocumentLink documentLink)
    {
        return CPStringUtility.areStringsEqual(documentLink.getDocumentType(), DocumentLink.documentTypeDashboardFile) ||
                DocumentLink.isWorkspaceBase(documentLink.getDocumentType()) ||
                CPStringUtility.areStringsEqual(documentLink.getDocumentType(), DocumentLink.documentTypeRevealBoardSection);
    }

    public LinkedDocumentFilterQueryBuilder createQueryBuilder() {
        return new RevealFileFilterQueryBuilder();
    }
    public String getSearchCategory() {
        return RVNavigationConstants.searchCategory_Data;
    }

    /**
     * A single filter whose title is the localized "dashboards" string;
     * createQueryBuilderForSearch later compares a filter's title against that same string to
     * choose between dashboards and folders.
     */
    public ArrayList resolveFullSearchTypeFilter() {
        ArrayList revealTypeFilters = new ArrayList();
        revealTypeFilters.add(EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards), DocumentLink.documentTypeDashboardFile, null, null, false, 100));
        return revealTypeFilters;
    }

    /**
     * After the base dialog, the recovery backup stored under the new-dashboard id is deleted and
     * the editor path for a new dashboard is pushed. A compound parentId is split so its first
     * segment becomes the parent and the rest become parentParts on the view parameters.
     */
    protected void displayNewDocumentDialog(CPViewBase relativeView, String parentId, boolean createNew, StringBlock success, CloudErrorBlock error)
    {
        super.displayNewDocumentDialog(relativeView, parentId, createNew, success, error);
        DashboardRecoveryService.deleteBackup(getContextId(), EMTeamDashboardsNavigationViewItem.newDashboardId);
        ArrayList parentParts = new ArrayList();
        String resolvedId = parseParentId(parentId, parentParts);
        DashboardViewParameters params = DashboardViewParameters.createParams(resolvedId, null, null, true, false, EMTeamDashboardsNavigationViewItem.newDatasourceId);
        params.parentParts = parentParts;
        String dashboardPath = RVNavigationHelper.createDashboardPathFromId(RVNavigationConstants.newDashboardId, params);
        String urlPart = EMManager.buildPathPart(DocumentLink.documentTypeDashboardFile, dashboardPath);

        ArrayList navItems = new ArrayList();
        navItems.add(urlPart);
        CPNavigatorManager manager = CPNavigatorManager.manager(getContextId());
        manager.pushPathParts(navItems, true);
    }

    /**
     * Example: "repo/sec1/sec2" returns "repo" and appends "sec1" and "sec2" to parentParts;
     * "repo" with no slash is returned as it is and nothing is appended; null returns null.
     */
    private static String parseParentId(String inParentId, ArrayList parentParts)
    {
        if (inParentId == null) {
            return null;
        }
        String[] ids = CPStringUtility.splitString(inParentId, new String[]{"/"});
        String newParentId = inParentId;

        if (ids.length > 1) {
            newParentId = ids[0];
        }
        if (ids.length > 1) {
            for (int i = 1; i < ids.length; i++) {
                parentParts.add(ids[i]);
            }
        }
        return newParentId;
    }

    /**
     * The same localized word is returned for every docType; only the plural flag changes it.
     */
    public String resolveDocumentTypeName(String docType, boolean plural)
    {
        return NativeEMLocalizeUtil.localize(plural ? EMLocalizationKeys.dashboards : EMLocalizationKeys.dashboard);
    }

    /**
     * Repos, folders and widgets need a workspace. Dashboard path parts, dashboard links and the
     * fixed new-dashboard and new-datasource ids do not. Any other id defaults to true.
     */
    public boolean needsWorkspaceToNavigate(String docId)
    {
        if (RVNavigationConstants.isFolder(docId) || RVNavigationConstants.isRepo(docId) || RVNavigationConstants.isWidget(docId)) {
            return true;
        }
        else if (EMTeamDashboardsNavigationViewItem.isDashboard(docId) || EMTeamDashboardsNavigationViewItem.isDashboardLink(docId) ||
                CPStringUtility.areStringsEqual(docId, RVNavigationConstants.newDashboardId) ||
                CPStringUtility.areStringsEqual(docId, RVNavigationConstants.newDatasourceId)) {
            return false;
        }
        else {
            return true;
        }
    }
    /**
     * Parts that begin with this document type followed by the separator are never saved. After
     * resolveActualPart, dashboard and dashboard-link parts are refused too, and the resolved
     * part, not the original, goes to the base check.
     */
    public boolean canSaveAsLastPath(String navItem)
    {
        if (NativeStringUtility.startsWith(navItem, getDocumentType() + EMManager.docSep)) {
            return false;
        }
        String item = EMManager.resolveActualPart(navItem);
        if (EMTeamDashboardsNavigationViewItem.isDashboard(item) || EMTeamDashboardsNavigationViewItem.isDashboardLink(item)) {
            return false;
        }
        return super.canSaveAsLastPath(item);
    }
    /**
     * Only sample dashboards get an alternate route, built under my-analytics with the dashboard
     * path last; every other document returns null.
     */
    public ArrayList resolveAlternatePathPartsForDocument(LinkedDocument document)
    {
        if (document instanceof DashboardDocument && ((DashboardDocument) document).isSample()) {
            ArrayList alternateParts = new ArrayList();
            alternateParts.add(RVNavigationConstants.myAnalyticsNavigationItem_NavPath);
            alternateParts.add(RVNavigationConstants.myAnalyticsDashboardsTab_NavPath);
            alternateParts.add(RVNavigationConstants.myAnalyticsStartNavigationViewItem_NavPath);

            String dashboardPath = RVNavigationHelper.createDashboardPathFromId(document.getIdentifier(), null);
            alternateParts.add(dashboardPath);
            return alternateParts;
        }
        return null;
    }
    /**
     * Checked in order dashboard part, dashboard link part, folder part; a part matching none
     * returns null.
     */
    public String resolveDocumentIdFromPart(String navItem)
    {
        if (EMTeamDashboardsNavigationViewItem.isDashboard(navItem)) {
            return RVNavigationHelper.resolveDashboardIdentifier(navItem);
        }
        else if (EMTeamDashboardsNavigationViewItem.isDashboardLink(navItem)) {
            return RVNavigationHelper.resolveDashboardLinkIdentifier(navItem);
        }
        else if (RVNavigationHelper.isFolder(navItem)) {
            return RVNavigationHelper.resolveFolderIdentifier(navItem);
        }
        return null;
    }

    /**
     * Example: org id O gives O followed by the pending-review repository suffix.
     * createRejectedFolder builds the same id inline.
     */
    public static String getPendingReviewRepoId(String orgId)
    {
        return orgId + RVNavigationConstants.dashboardPendingReviewRepositorySuffix;
    }

    public EMDocumentCard createCard(String identifier)
    {
        return new RPDashboardCard(getContextId(), identifier, getDocumentType());
    }

    public String resolveTabPartForDocId(String documentId)
    {
        String tabPart = pathPart;
        if (RVNavigationConstants.isRepo(documentId)) {

        }
        else {
            tabPart = pathPart;
        }
        return tabPart;
    }

    /**
     * The base card is cast to RPDashboardCard. Opening through the dashboard path marks it as a
     * dashboard. When a widget or dashboard path has more than one part and the card is a
     * dashboard, the last part names the maximized widget, so parts [D, W] maximize W.
     */
    public EMDocumentCard createCardWithPathParts(String navPath, ArrayList pathParts)
    {
        RPDashboardCard card = (RPDashboardCard) super.createCardWithPathParts(navPath, pathParts);

        if (navPath.equals(getOpenDocumentPath()) && card != null) {
            card.setIsDashboard(true);
        }

        if ((CPStringUtility.areStringsEqual(navPath, EMApplication.navPathOpenWidget) ||
                CPStringUtility.areStringsEqual(navPath, EMApplication.navPathOpenDashboard)) &&
                pathParts.size() > 1 && card != null && card.getIsDashboard()) {
            card.setMaximizedWidgetId((String) pathParts.get(pathParts.size() - 1));
        }

        return card;
    }

    public EMDocumentCard restoreCard(CPJSONObject serializedCard)
    {
        return new RPDashboardCard(serializedCard);
    }

    public EMPrimaryNavigationViewItem getSettingsViewItem()
    {
        return new RPDashboardsSettingsNavigationViewItem(getContextId(), EMUserFileManager.getUserFile(getContextId()).getIdentifier(), true);
    }

    /**
     * User documents get no team settings (null); any other document gets one settings item built
     * with false as its last flag.
     */
    public ArrayList getTeamSettingsViewItems(String docId)
    {
        String docType = EMManager.docTypeForDocId(getContextId(), docId);
        if (DocumentLink.isUser(docType)) {
            return null;
        }
        ArrayList views = new ArrayList();
        views.add(new RPDashboardsSettingsNavigationViewItem(getContextId(), docId, false));
        return views;
    }

    /**
     * Repo, folder and widget ids get their own view items. Otherwise a dashboard or
     * dashboard-link part is parsed into an id plus view parameters, while a bare id is used as it
     * is with null parameters. The item URL is always built from the original viewItemId.
     */
    public EMPrimaryNavigationViewItem createViewItem(String docId, String viewItemId)
    {
        if (RVNavigationConstants.isRepo(viewItemId)) {
            return new RVMyAnalyticsRepoNavigationViewItem(getContextId(), RVNavigationConstants.myAnalyticsDashboardsTab_NavPath, docId, viewItemId);
        }
        else if (RVNavigationConstants.isFolder(viewItemId)) {
            return new RVMyAnalyticsSectionNavigationViewItem(getContextId(), null, viewItemId);
        }
        else if (RVNavigationConstants.isWidget(viewItemId)) {
            return new RevealWidgetNavigationViewItem(getContextId(), docId, viewItemId);
        }
        String dashboardId = viewItemId;
        DashboardViewParameters params = null;
        if (EMTeamDashboardsNavigationViewItem.isDashboard(viewItemId) || EMTeamDashboardsNavigationViewItem.isDashboardLink(viewItemId)) {
            params = RVNavigationHelper.resolveDashboardParameters(viewItemId);
            dashboardId = EMTeamDashboardsNavigationViewItem.isDashboardLink(viewItemId) ? RVNavigationHelper.resolveDashboardLinkIdentifier(viewItemId) : RVNavigationHelper.resolveDashboardIdentifier(viewItemId);
        }
        DashboardNavigationViewItem item = new DashboardNavigationViewItem(getContextId(), dashboardId, params);
        item.setUrl(EMManager.buildPathPart(getDocumentType(), viewItemId));

        return item;
    }

    public boolean interceptNavigation(String path, int pathPartIndex, ArrayList pathParts, EMPrimaryNavigationViewItem viewItem)
    {
        return RVNavigationHelper.interceptNavigation(getContextId(), path, pathPartIndex, pathParts, viewItem);
    }

    public boolean getCanCheckLastPathPart()
    {
        return true;
    }

    public boolean getCanInterceptNavigation()
    {
        return true;
    }

    public String registerForDashboardNotifications(String contextId, IDashboardFileDelegate delegate)
    {
        return registerCallback(contextId, delegate);
    }

    public void unregisterDashboardNotifications(String contextIdKey, String callbackId)
    {
        unregisterCallback(contextIdKey, callbackId);
    }

    public boolean getIsInfoUsedForSearchResults()
    {
        return true;
    }

    /**
     * Dashboards missing public links that the user can edit first go through
     * askToGeneratePublicLinks, and sharing happens in its continuation; everything else is shared
     * at once.
     */
    public void shareDocument(String documentId, String groupIdKey)
    {
        class ShareDocumentState {
            public String documentId;
            public String groupId;
        } final ShareDocumentState state = new ShareDocumentState();
        state.documentId = documentId;
        state.groupId = groupIdKey;

        LinkedDocument document = resolveDocumentById(state.documentId);
        if (document instanceof DashboardDocument) {
            DashboardDocument dashboard = (DashboardDocument) document;
            if (dashboard.getIsMissingPublicLinks() && EMUserFileManager.canEdit(document)) {

                askToGeneratePublicLinks(EMUtility.rootView(getContextId()), dashboard, new ExecutionBlock() {

                    public void invoke() {
                        baseShareDocument(state.documentId, state.groupId);
                    }
                });
                return;
            }
        }
        baseShareDocument(state.documentId, state.groupId);
    }

    /**
     * Every outcome hides the progress indicator and then runs the continuation: links not
     * generated, links saved or the save failed. A caller therefore continues whether or not links
     * were produced.
     */
    public static void askToGeneratePublicLinks(CPViewBase view, DashboardDocument dashboard, ExecutionBlock continuation)
    {
        class AskToGeneratePublicLinksState {
            public CPViewBase view;
            public DashboardDocument dashboard;
            public ExecutionBlock continuation;
            public DashboardDocument completeDashboard;
        } final AskToGeneratePublicLinksState state = new AskToGeneratePublicLinksState();
        state.view = view;
        state.dashboard = dashboard;
        state.continuation = continuation;

        ProgressHelper.showProgress(state.view);
        manager(state.view.getContextId()).refresh(state.dashboard.getIdentifier(), new ObjectBlock() {

            public void invoke(Object response) {
                // The refreshed object passed to the block is not used; the complete dashboard is
                // looked up again by id from the manager after the refresh.
                state.completeDashboard = (DashboardDocument) RevealFileManager.manager(state.view.getContextId()).resolveRevealFile(state.dashboard.getIdentifier());
                DashboardManager.processMissingPublicLinks(state.view, state.completeDashboard, new ExecutionBoolBlock() {

                    public void invoke(boolean linksGenerated) {
                        if (!linksGenerated) {
                            ProgressHelper.hideProgress(state.view, true);
                            state.continuation.invoke();
                            return;
                        }
                        // Written to the backing store before updateRevealDashboard, which
                        // recomputes links and saves the dashboard with its new public links.
                        state.completeDashboard.saveToBackingStore();
                        RevealFileManager.manager(state.view.getContextId()).updateRevealDashboard(state.completeDashboard, new ExecutionBlock() {

                            public void invoke() {
                                ProgressHelper.hideProgress(state.view, true);
                                state.continuation.invoke();
                            }
                        }, new CloudErrorBlock() {

                            // A failed save is only logged; the continuation still runs so the
                            // caller's flow is not blocked.
                            public void invoke(CloudError error) {
                                ProgressHelper.hideProgress(state.view, true);
                                LoggerFactory.getInstance().getLogger("Global").error("Unable to save dashboard with public links: {}", error);
                                state.continuation.invoke();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Goes straight to the inherited share behavior, skipping the public-link check in this
     * class's shareDocument so the continuation does not prompt again.
     */
    private void baseShareDocument(String documentId, String groupId)
    {
        super.shareDocument(documentId, groupId);
    }

    /**
     * Parents are told when a dashboard is edited or moved, but not on a plain update.
     */
    protected boolean getShouldNotifyParentsDocumentWasEdited()
    {
        return true;
    }
    protected boolean getShouldNotifyParentsDocumentWasMoved()
    {
        return true;
    }
    protected boolean getShouldNotifyParentsDocumentWasUpdated()
    {
        return false;
    }

    protected void ensureAdditionalFieldsWhenSharingDocument(LinkedDocument sharedDocument, LinkedDocument linkedDocument)
    {
    }

    public boolean getSupportsDocTypeInUserFile()
    {
        return true;
    }

    /**
     * URLs reload only for non-detail updates.
     */
    protected boolean shouldReloadUrlWhenDocumentUpdated(String documentId, boolean isDetail)
    {
        return !isDetail;
    }

    /**
     * document must be a RevealFile. Only dashboards join the user's recent list; folders, repos
     * and widgets do not.
     */
    protected void documentAdded(LinkedDocument document, String addedId, String docType, String parentId)
    {
        super.documentAdded(document, addedId, docType, parentId);

        if (((RevealFile) document).getIsDashboard()) {
            RPTeamUserState userState = RPTeamUserState.resolveUserState(getContextId());
            userState.addRecentDashboard(addedId);
        }
    }

    protected boolean getSupportsUserState()
    {
        return true;
    }

    public EMScorecardCategoryBase getCategoryScorecard()
    {
        return RPDashboardsScorecard.resolveFromUserState(getContextId());
    }

    protected void navigateToDocument(String documentId, String parentNavPath)
    {
        // Do nothing - if newly added doc needs to be navigated to, let the specific implementation
        // of revealfilemanager override this behavior.
    }

    protected void sendNotifications(LinkedDocument document)
    {
        // Do nothing - overriding this so that the default behavior for sending notifications (in baseclass) is not executed
    }

    public boolean getSupportsNotifications()
    {
        return true;
    }

    /**
     * The comment and pending status are set on the in-memory dashboard first; they reach the
     * server with the move save in moveDashboardToPendingReviewFolder. Progress is hidden before
     * the optional continuation runs.
     */
    public void moveDashboardToPendingReview(CPViewBase relativeView, RevealFile dashboard, String comment, boolean duplicate, ExecutionBlock completion)
    {
        class MoveDashboardToPendingReviewState {
            public RevealFile dashboard;
            public ExecutionBlock continuation;
            public CPViewBase relativeView;
        } final MoveDashboardToPendingReviewState state = new MoveDashboardToPendingReviewState();
        state.relativeView = relativeView;
        state.dashboard = dashboard;
        state.continuation = completion;

        ProgressHelper.showProgress(state.relativeView);

        state.dashboard.setPendingReviewComment(comment);
        state.dashboard.setReviewStatus(RevealFile.reviewStatusPending);

        resolvePendingReviewFolder(new StringBlock() {

            public void invoke(String parentFolderId) {
                RevealFileManager.this.moveDashboardToPendingReviewFolder(state.relativeView, state.dashboard, parentFolderId, new ExecutionBlock() {

                    public void invoke() {
                        ProgressHelper.hideProgress(state.relativeView, false);
                        if (state.continuation != null) {
                            state.continuation.invoke();
                        }
                    }
                });
            }
        });

        // The duplicate is started right after the folder lookup begins, without waiting for the
        // move, and it uses null callbacks.
        if (duplicate && state.dashboard instanceof DashboardDocument) {
            duplicateDashboard(state.relativeView, (DashboardDocument)state.dashboard, null, null);
        }

    }

    /**
     * Before moving, the current user's member record is cloned with the modify role and added as
     * a sharing link on the dashboard. The old parent is captured before the links are rewritten.
     * Success and failure both invoke the continuation, so it must not be null.
     */
    private void moveDashboardToPendingReviewFolder(CPViewBase relativeView, RevealFile dashboard, String parentFolderId, ExecutionBlock completion)
    {
        class MoveDashboardToPendingReviewFolderState {
            public CPViewBase relativeView;
            public RevealFile dashboard;
            public String parentFolderId;
            public ExecutionBlock continuation;
            public String oldParentId;
        } final MoveDashboardToPendingReviewFolderState state = new MoveDashboardToPendingReviewFolderState();
        state.relativeView = relativeView;
        state.dashboard = dashboard;
        state.parentFolderId = parentFolderId;
        state.continuation = completion;

        EMMember member = new EMMember(getContextId(), EMMemberManager.getMember(getContextId(), EMUserFileManager.userId(state.relativeView.getContextId())).cloneJSON());
        member.setRole(DocumentLink.sharedPermissionTypeModify);
        addSharingLinkToDocumentWithMember(state.dashboard, member, null);

        state.oldParentId = state.dashboard.getParentFolderId();
        updateLinksForMovedFile(state.dashboard, state.oldParentId, state.parentFolderId);

        updateDocument(state.dashboard, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardMoved), true, new ExecutionBlock() {

            public void invoke() {
                RevealFileManager.this.fileMoved(state.dashboard, state.oldParentId, state.parentFolderId);
                state.continuation.invoke();
            }
        }, new CloudErrorBlock() {
            public void invoke(CloudError error) {
                LoggerFactory.getInstance().getLogger().debug("Failed to move dashboard to catalog: {}", error);
                CPPopupManager.notifyErrorMessage(state.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.failedToMoveDashboard), null, null);
                state.continuation.invoke();
            }
        });
    }

    /**
     * Uses the loaded pending-review repo for the user's org when there is one, otherwise
     * refreshes it and continues with the refreshed result.
     */
    private void resolvePendingReviewFolder(StringBlock completion)
    {
        class ResolvePendingReviewFolderState {
            public StringBlock continuation;
        } final ResolvePendingReviewFolderState state = new ResolvePendingReviewFolderState();
        state.continuation = completion;

        String pendingRepoId = RevealFileManager.getPendingReviewRepoId(EMUserFile.resolveOrgId(getContextId()));
        RevealFile repo = (RevealFile) resolveDocumentById(pendingRepoId);
        if (repo == null) {
            refreshDocument(pendingRepoId, new ObjectBlock() {

                public void invoke(Object response) {
                    resolvePendingReviewFolder((RevealFile) response, state.continuation);
                }
            });
        }
        else {
            resolvePendingReviewFolder(repo, state.continuation);
        }
    }

    /**
     * completion is invoked at most once, with the first folder id among the repo's children; a
     * null repo, a null child list or a repo with no folders leaves it uncalled.
     */
    private void resolvePendingReviewFolder(RevealFile reviewRepo, StringBlock completion)
    {
        // Uses the first folder found in the pending review repo
        if (reviewRepo != null) {
            ArrayList reviewChildIds = reviewRepo.getRevealFileIds();
            if (reviewChildIds != null) {
                int numRevealFileIds = reviewChildIds.size();
                for (int i = 0; i < numRevealFileIds; i++) {
                    String docId = (String) reviewChildIds.get(i);
                    if (RVNavigationConstants.isFolder(docId)) {
                        completion.invoke(docId);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The move's errors go to the caller's error block; a failure to resolve the rejected folder
     * is logged and shown as a popup and does not reach the caller. success receives the folder id
     * the dashboard moved into.
     */
    public void rejectDashboard(CPViewBase relativeView, RevealFile dashboard, final StringBlock success, final CloudErrorBlock error)
    {
        class RejectDashboardState {
            public RevealFile dashboard;
            public CPViewBase relativeView;
            public String folderId;
            public StringBlock successBlock;
            public CloudErrorBlock errorBlock;
        } final RejectDashboardState state = new RejectDashboardState();
        state.relativeView = relativeView;
        state.dashboard = dashboard;
        state.successBlock = success;
        state.errorBlock = error;

        resolveRejectedFolder(new StringBlock() {

            public void invoke(String folderId) {
                state.folderId = folderId;
                moveFile(state.dashboard, state.dashboard.getParentFolderId(), state.folderId, new ExecutionBlock() {

                    public void invoke() {
                        state.successBlock.invoke(state.folderId);
                    }
                }, state.errorBlock);
            }
        }, new CloudErrorBlock() {

            public void invoke(CloudError errorDocument) {
                LoggerFactory.getInstance().getLogger().error("Failed to resolve rejected folder: {}", errorDocument);
                CPPopupManager.notifyErrorMessage(state.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.savingFailed), null, null);
            }
        });
    }

    /**
     * With analytics pinning on and a workspace or project team, the board manager builds the
     * item; in every other case a plain dashboard-file list selection item is returned.
     */
    public EMItemListNavigationViewItemBase createDocumentListNavigationViewItemForTeam(String teamDocId, EMTeamListNavigationViewItemInfo info, final EMDocumentSelectionType selectionType)
    {
        if (EMFeaturesUtility.analyticsPinningEnabled(getContextId())) {
            String docType = EMManager.docTypeForDocId(getContextId(), teamDocId);
            if (DocumentLink.isWorkspace(docType) || DocumentLink.isProject(docType)) {
                RevealBoardManager boardManager = RevealBoardManager.manager(getContextId());
                return boardManager.createDocumentListNavigationViewItemForTeam(teamDocId, info, selectionType);
            }
        }
        return new EMListSelectionTypeNavigationViewItem(getContextId(), teamDocId, DocumentLink.documentTypeDashboardFile, info, selectionType);
    }

    /**
     * A repo parent gets the sections item scoped to its workspace; any other parent gets the
     * section-dashboards item scoped to its repo when the parent is a RevealFile. A null parent
     * passes null for that scope.
     */
    public EMPrimaryNavigationViewItem createChildDocumentListNavigationViewItemForDocumentId(String parentDocId, EMTeamListNavigationViewItemInfo info, String selectionType)
    {
        LinkedDocument parent = getDocumentOrInfo(parentDocId);
        if (isRepoDocument(parentDocId)) {
            return new RevealSectionsNavigationViewItem(parent != null ? parent.getParentWorkspaceIdFromPath() : null, parentDocId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sections), info, selectionType);
        }
        return new RevealSectionDashboardsNavigationViewItem(parent instanceof RevealFile ? ((RevealFile) parent).getRepoIdFromPath() : null, parentDocId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards), info, selectionType);
    }

    /**
     * Only org admins see the picker; for anyone else the call does nothing. Pending-review repos
     * are disabled in the picker, and the chosen section is the callback's parentId, into which
     * the dashboard is moved from its current parent.
     */
    public void moveDashboardToDataCatalogByOwner(CPViewBase relativeView, RevealFile dashboard, final StringBlock success, final CloudErrorBlock error)
    {
        class MoveDashboardToDataCatalogByOwnerState {
            public RevealFile dashboard;
            public String sectionId;
            public StringBlock successBlock;
            public CloudErrorBlock errorBlock;
        } final MoveDashboardToDataCatalogByOwnerState state = new MoveDashboardToDataCatalogByOwnerState();
        state.dashboard = dashboard;
        state.successBlock = success;
        state.errorBlock = error;

        if (EMUserFile.isOrgAdmin(relativeView.getContextId())) {
            CancellableStringBlock shouldDisable = new CancellableStringBlock() {
                public boolean invoke(String docId) {
                    return RVNavigationConstants.isPendingReviewRepo(docId);
                }
            };
            EMTeamListNavigationViewItemInfo info = new EMTeamListNavigationViewItemInfo(getContextId(), null, shouldDisable);
            PathIcon moveIcon = EMIcons.icons().getDataCatalogIcon();
            String modalTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveToDataCatalog);
            String okButtonTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.move);
            EMDocumentSelectNavigationItem navItem = EMDocumentSelectNavigationItem.createSingleTab(getContextId(), moveIcon, modalTitle, okButtonTitle, EMUserFile.resolveOrgId(getContextId()), true, getDocumentType(), info, EMDocumentSelectionType.SECTION);

            navItem.registerSingleSelectionCallback(new EMDocumentSelectionBlock() {
                public void invoke(String docType, String docId, String directDocId, String parentId, String disambiguatedId) {
                    state.sectionId = parentId;
                    moveFile(state.dashboard, state.dashboard.getParentFolderId(), state.sectionId, new ExecutionBlock() {

                        public void invoke() {
                            if (state.successBlock != null) {
                                state.successBlock.invoke(state.sectionId);
                            }
                        }
                    }, state.errorBlock);

                }
            });

            // The banner goes on the first tab, the only one created by createSingleTab.
            EMPrimaryNavigationTabItem tabInfo = (EMPrimaryNavigationTabItem) navItem.getTabs().get(0);
            tabInfo.setInfoBanner(NativeEMLocalizeUtil.localize(EMLocalizationKeys.remember), NativeEMLocalizeUtil.localize(EMLocalizationKeys.catalogOwnerInfoMessage));

            navItem.show2Columns();
        }
    }

    /**
     * The rejected folder has a fixed id: the org id plus the rejected-folder suffix. When it is
     * not loaded, a successful refresh reports that id, and a failed refresh creates the folder
     * under the pending-review repo with the same id.
     */
    private void resolveRejectedFolder(final StringBlock success, final CloudErrorBlock error)
    {
        class ResolveRejectedFolderState {
            public String rejectedFolderId;
            public StringBlock successBlock;
            public CloudErrorBlock errorBlock;
        } final ResolveRejectedFolderState state = new ResolveRejectedFolderState();
        state.successBlock = success;
        state.errorBlock = error;

        state.rejectedFolderId = EMUserFile.resolveOrgId(getContextId()) + RVNavigationConstants.dashboardRejectedFolderSuffix;
        if (resolveDocumentById(state.rejectedFolderId) == null) {
            refreshDocument(state.rejectedFolderId, new ObjectBlock() {

                public void invoke(Object idObject) {
                    state.successBlock.invoke(state.rejectedFolderId);
                }
            }, new ExecutionBlock() {

                public void invoke() {
                    createRejectedFolder(state.rejectedFolderId, state.successBlock, state.errorBlock);
                }
            });
        }
        else {
            state.successBlock.invoke(state.rejectedFolderId);
        }
    }

    /**
     * Creates an unnamed, non-navigable folder under the org's pending-review repo, preset with
     * the given id.
     */
    private void createRejectedFolder(String folderId, StringBlock success, CloudErrorBlock error)
    {
        String orgId = EMUserFile.resolveOrgId(getContextId());
        String parentId = orgId + RVNavigationConstants.dashboardPendingReviewRepositorySuffix;
        addRevealFolderRepo(folderId, RevealFile.FOLDER, null, parentId, DocumentLink.documentTypeDashboardFile, false, success, error);
    }

    /**
     * The parent folder comes from the passed dashboard before the refresh, and the copy is saved
     * into that same parent. The title is the localized format with "%@" replaced by the original
     * title; for a format "%@ (2)" and the title "Sales" the copy would be "Sales (2)".
     */
    private void duplicateDashboard(CPViewBase relativeView, DashboardDocument dashboard, StringBlock success, ExecutionBlock error)
    {
        class DuplicateDashboardState {
            public CPViewBase relativeView;
            public StringBlock successBlock;
            public ExecutionBlock errorBlock;
            public String parentId;
            public String copyTitle;
        } final DuplicateDashboardState state = new DuplicateDashboardState();
        state.relativeView = relativeView;
        state.successBlock = success;
        state.errorBlock = error;
        state.parentId = dashboard.getParentFolderId();
        String copyOfFormat = NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyOf);
        state.copyTitle = NativeStringUtility.replace(copyOfFormat, "%@", dashboard.getTitle());

        refresh(dashboard.getIdentifier(), new ObjectBlock() {

            public void invoke(Object response) {
                DashboardDocument refreshedDashboard = (DashboardDocument) response;

                DashboardDocument copy = (DashboardDocument) refreshedDashboard.clone();
                copy.setTitle(state.copyTitle);

                DashboardManager dashboardManager = DashboardManager.manager(state.relativeView.getContextId());
                dashboardManager.saveDashboard(state.relativeView, null, copy, state.parentId, new ObjectBlock() {

                    public void invoke(Object idObject) {
                        if (state.successBlock != null) {
                            state.successBlock.invoke((String) idObject);
                        }
                    }
                }, state.errorBlock, null);
            }
        });
    }

    /**
     * The title filter (contains searchText, AND) is always present. With a type filter, a
     * file-type equals DASHBOARD or FOLDER filter (AND) and a file-type equals REPO filter (OR)
     * are added, both in group "x", while the title filter is in group "y". Choosing the
     * dashboards filter also limits the link types passed to addLinksToBuilder to dashboard files.
     */
    public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap searchOptions)
    {
        ArrayList filterItems = new ArrayList();
        String searchText = (String) searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);

        RevealFileFilterItemTitle titleFilter = new RevealFileFilterItemTitle(getContextId());
        titleFilter.setLogicalOperator(EMFilter.logicalOperator_AND);
        titleFilter.setValue(searchText);
        titleFilter.setOperator(EMFilter.filterOperator_Contains);
        filterItems.add(titleFilter);

        boolean typeDashboard = false;
        if (NativeDictionaryUtility.containsKey(searchOptions, LinkedDocumentFilterQueryBuilder.searchOptions_TypeFilter)) {
            EMFullSearchTypeFilter typeFilter = (EMFullSearchTypeFilter) searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_TypeFilter);
            String itemType = typeFilter.getTitle();
            // The dashboard-or-folder choice rests on the filter's title matching the localized
            // "dashboards" string set up in resolveFullSearchTypeFilter; any other title selects
            // folders.
            typeDashboard = itemType.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards));

            RevealFileFilterItemFileType fileTypeFilter = new RevealFileFilterItemFileType(getContextId());
            fileTypeFilter.setLogicalOperator(EMFilter.logicalOperator_AND);
            fileTypeFilter.setValue(typeDashboard ? RevealFile.DASHBOARD : RevealFile.FOLDER);
            fileTypeFilter.setOperator(EMFilter.filterOperator_Equals);
            fileTypeFilter.setGroupId("x");
            filterItems.add(fileTypeFilter);

            RevealFileFilterItemFileType typeFilterItem = new RevealFileFilterItemFileType(getContextId());
            typeFilterItem.setLogicalOperator(EMFilter.logicalOperator_OR);
            typeFilterItem.setValue(RevealFile.REPO);
            typeFilterItem.setOperator(EMFilter.filterOperator_Equals);
            typeFilterItem.setGroupId("x");
            filterItems.add(typeFilterItem);
        }

        // Set after the filter was added to the list; the list holds the same object, so the group
        // id still applies.
        titleFilter.setGroupId("y");
        if (NativeDictionaryUtility.containsKey(searchOptions, LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters)) {
            ArrayList additionalFilters = (ArrayList) searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters);
            ArrayUtility.addToCPReadOnlyList(filterItems, additionalFilters);
        }

        LinkedDocumentFilterQueryBuilder query = EMFilter.buildQueryForItems(getContextId(), getDocumentType(), filterItems, null);
        ArrayList filterTypes = new ArrayList();
        if (typeDashboard) {
            filterTypes.add(DocumentLink.documentTypeDashboardFile);
        }

        addLinksToBuilder(query, filterTypes, searchOptions);
        return query;
    }
    /**
     * The placeholder id is used as the parent of a new unnamed folder; results are forwarded only
     * to the callbacks that are not null.
     */
    public void fixSectionPlaceholder(final String sectionPlaceholderId, StringBlock success, CloudErrorBlock error)
    {
        class FixSectionPlaceholderState {
            public StringBlock success;
            public CloudErrorBlock error;
        } final FixSectionPlaceholderState state = new FixSectionPlaceholderState();
        state.success = success;
        state.error = error;


        addRevealFolder(null, sectionPlaceholderId, new StringBlock() {

            public void invoke(String newSectionId) {
                if (state.success != null) {
                    state.success.invoke(newSectionId);
                }
            }
        }, new CloudErrorBlock() {

            public void invoke(CloudError errorDocument) {
                if (state.error != null) {
                    state.error.invoke(errorDocument);
                }
            }
        });
    }

    /**
     * The dashboard must already be loaded as a DashboardDocument, since its workspace seeds the
     * naming picker. The selection callback only signals success; this method performs no copy
     * itself.
     */
    public void copyDashboard(String docId, ExecutionBlock success, CloudErrorBlock error)
    {
        class CopyDashboardState {
            public ExecutionBlock successBlock;
        } final CopyDashboardState state = new CopyDashboardState();
        state.successBlock = success;
        DashboardDocument document = (DashboardDocument) getDocumentOrInfo(docId);

        RVDashboardNamingNavigationItem item = new RVDashboardNamingNavigationItem(null, docId,
                EMIcons.icons().getCopyIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyDashboard),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.copy), document.getParentWorkspaceIdFromPath(),
                false, DocumentLink.documentTypeDashboardFile, EMRevealFileManager.createInfo(), RevealSectionsNavigationViewItem.typeKey, true);
        item.registerSingleSelectionCallback(new EMDocumentSelectionBlock() {

            public void invoke(String docType, String docId, String directDocId, String selectedId, String disambiguatedId) {

                if (state.successBlock != null) {
                    state.successBlock.invoke();
                }
            }
        });

        displayModalPicker(document, item);
    }
    /**
     * The chat-summary request gets a JSON object holding the source and new dashboard ids through
     * provideResponse, and is queued with empty result handlers. The caller's block runs right
     * after queuing, without waiting for the request.
     */
    private void onSaveAIDashboard(String newDashboardId, String srcDashboardId, String chatId, final StringBlock successBlock) {
        // The request result is not used
        final RequestSuccessBlock successBlock2 = new RequestSuccessBlock() {
            @Override
            public void invoke(RequestBase request, Object result) {
            }
        };
        final RequestErrorBlock errorBlock2 = new RequestErrorBlock() {
            @Override
            public void invoke(RequestBase request, CloudError error) {
            }
        };

        final String type = LorvotorChatSummaryRequest.typeAIDashboardSaved;
        LorvotorChatSummaryRequest request =
                new LorvotorChatSummaryRequest(getContextId(), type, chatId, null, 0, successBlock2, errorBlock2);

        CPJSONObject response = new CPJSONObject();
        response.setValueForKey("srcDashboardId", srcDashboardId);
        response.setValueForKey("newDashboardId", newDashboardId);
        request.provideResponse(response);

        _aiDashboardSavedQueueManager.queue(null, request);

        if (successBlock != null) {
            successBlock.invoke(newDashboardId);
        }
    }
    /**
     * For an AI dashboard that has a srcChatId value, the success block is wrapped so the
     * saved-notice request is queued before the caller's block runs with the new id. The dashboard
     * is cast to DashboardDocument for the naming item, and any parentPaths are preselected before
     * the three-column picker opens.
     */
    public void saveAsDashboardOrWidget(RevealFile dashboard, String parentID, ArrayList parentPaths, StringBlock success)
    {
        class SaveAsDashboardOrWidgetState {
            public StringBlock successBlock;

            public String srcChatId;
            public String srcDashboardId;
            public StringBlock originalSuccessBlock;
        } final SaveAsDashboardOrWidgetState state = new SaveAsDashboardOrWidgetState();
        state.successBlock = success;

        if (dashboard instanceof DashboardDocument && ((DashboardDocument) dashboard).isAIDashboard()) {
            if (dashboard.containsKey("srcChatId")) {
                state.originalSuccessBlock = state.successBlock;
                state.srcDashboardId = dashboard.getIdentifier();
                state.srcChatId = dashboard.resolveStringForKey("srcChatId");
                state.successBlock = new StringBlock () {
                    @Override
                    public void invoke(String newDashboardID) {
                        RevealFileManager.this.onSaveAIDashboard(newDashboardID, state.srcDashboardId, state.srcChatId, state.originalSuccessBlock);
                    }
                };
            }
        }

        RVDashboardNamingNavigationItem item = new RVDashboardNamingNavigationItem((DashboardDocument) dashboard, null, EMIcons.icons().getSaveAsIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAs), NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveHere), parentID, false, DocumentLink.documentTypeDashboardFile, EMRevealFileManager.createInfo(), RevealSectionsNavigationViewItem.typeKey, false);
        item.registerSingleSelectionCallback(new EMDocumentSelectionBlock() {

            public void invoke(String docType, String docId, String directDocId, String selectedId, String disambiguatedId) {
                if (state.successBlock != null) {
                    state.successBlock.invoke(disambiguatedId);
                }
            }
        });

        if (parentPaths != null) {
            for (int i = 0; i < parentPaths.size(); i++) {
                item.addPathPart((String) parentPaths.get(i));
            }
        }

        item.show3Columns();
    }

    /**
     * The dashboard must be resolvable through getDocumentOrInfo. Its parent is captured when the
     * picker opens, and the picked selectedId becomes the new parent; both callbacks may be null.
     */
    public void moveDashboard(String docId, final ExecutionBlock success, final CloudErrorBlock error)
    {
        class MoveDashboardState {
            public ExecutionBlock successBlock;
            public CloudErrorBlock errorBlock;
            public RevealFile dashboard;
            public String fromParentId;
        } final MoveDashboardState state = new MoveDashboardState();
        state.successBlock = success;
        state.errorBlock = error;
        state.dashboard = (RevealFile) getDocumentOrInfo(docId);
        state.fromParentId = state.dashboard.getParentFolderId();

        EMDocumentSelectNavigationItem item = EMDocumentSelectNavigationItem.createSingleTab(getContextId(), EMIcons.icons().getMoveIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveDashboard), NativeEMLocalizeUtil.localize(EMLocalizationKeys.move), state.dashboard.getParentWorkspaceIdFromPath(), false, DocumentLink.documentTypeDashboardFile, EMRevealFileManager.createInfo(), EMDocumentSelectionType.SECTION);
        item.registerSingleSelectionCallback(new EMDocumentSelectionBlock() {

            public void invoke(String docType, String docId, String directDocId, String selectedId, String disambiguatedId) {

                moveFile(state.dashboard, state.fromParentId, selectedId, new ExecutionBlock() {

                    public void invoke() {
                        if (state.successBlock != null) {
                            state.successBlock.invoke();
                        }
                    }
                }, new CloudErrorBlock() {

                    public void invoke(CloudError errorDocument) {
                        if (state.errorBlock != null) {
                            state.errorBlock.invoke(errorDocument);
                        }
                    }
                });
            }
        });

        displayModalPicker(state.dashboard, item);
    }

    /**
     * idKey is used as the parent id. Links are recomputed before the add, and the add uses the
     * dashboard object the link chain hands back.
     */
    public void addRevealDashboard(String idKey, String identifier, LinkedDocument dashboard, StringBlock success, CloudErrorBlock error)
    {
        class AddRevealDashboardState {
            public StringBlock successBlock;
            public CloudErrorBlock errorBlock;
            public String parentId;
        } final AddRevealDashboardState state = new AddRevealDashboardState();
        state.parentId = idKey;
        state.successBlock = success;
        state.errorBlock = error;

        updateLinks((DashboardDocument) dashboard, new ObjectBlock() {

            public void invoke(Object response) {
                prepareToAddRevealFile((DashboardDocument) response, state.parentId, state.successBlock, state.errorBlock);
            }
        });
    }

    /**
     * Widgets get catalog and cloud-file links recomputed before being added under idKey.
     */
    public void addRevealWidget(String idKey, String identifier, LinkedDocument document, final StringBlock success, final CloudErrorBlock error)
    {
        class AddRevealWidgetState {
            public StringBlock successBlock;
            public CloudErrorBlock errorBlock;
            public LinkedDocument file;
            public String parentId;
        } final AddRevealWidgetState state = new AddRevealWidgetState();
        state.parentId = idKey;
        state.file = document;
        state.successBlock = success;
        state.errorBlock = error;

        updateWidgetLinks((WidgetDocument) state.file, new ExecutionBlock() {

            public void invoke() {
                prepareToAddRevealFile(state.file, state.parentId, state.successBlock, state.errorBlock);
            }
        });

    }

    /**
     * Falls back to this manager's document type when the parent's type cannot be determined.
     */
    private String resolveParentDocType(String parentId)
    {
        String parentDocType = EMManager.docTypeForDocId(getContextId(), parentId);
        if (parentDocType == null) {
            parentDocType = getDocumentType();
        }
        return parentDocType;
    }

    private void prepareToAddRevealFile(LinkedDocument file, String parentId, StringBlock success, CloudErrorBlock error) {
        String inheritedDocType = resolveParentDocType(parentId);
        addDocument(file, parentId, inheritedDocType, success, error);
    }

    /**
     * Widget ids go through widget link handling, repo and folder ids are saved as they are, and
     * every other id is treated as a dashboard.
     */
    public void updateRevealFile(LinkedDocument reveal, ExecutionBlock success, CloudErrorBlock error)
    {
        if (RVNavigationConstants.isWidget(reveal.getIdentifier())) {
            updateRevealWidget(reveal, success, error);
        }
        else if (RVNavigationConstants.isRepo(reveal.getIdentifier()) || RVNavigationConstants.isFolder(reveal.getIdentifier())) {
            updateDocument(reveal, null, true, success, error);
        }
        else {
            updateRevealDashboard(reveal, success, error);
        }
    }

    /**
     * Partial documents and dashboards with an invalid data source skip link recomputation and are
     * saved directly. Otherwise the document saved is the one returned by the link chain, which
     * can differ from the instance passed in.
     */
    public void updateRevealDashboard(LinkedDocument revealDoc, ExecutionBlock success, CloudErrorBlock error)
    {
        class UpdateRevealDashboardState {
            public ExecutionBlock successBlock;
            public CloudErrorBlock errorBlock;
        } final UpdateRevealDashboardState state = new UpdateRevealDashboardState();
        state.successBlock = success;
        state.errorBlock = error;

        if (revealDoc instanceof DashboardDocument) {
            DashboardDocument dashboard = (DashboardDocument) revealDoc;
            if (!dashboard.getIsPartialDocument() && !dashboard.containsInvalidDataSource()) {
                updateLinks(dashboard, new ObjectBlock() {

                    public void invoke(Object response) {
                        DashboardDocument dashboard = (DashboardDocument) response;
                        updateDocument(dashboard, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardSaved), true, state.successBlock, state.errorBlock);

                    }
                });
                return;
            }
        }

        updateDocument(revealDoc, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardSaved), true, state.successBlock, state.errorBlock);
    }

    /**
     * Same rule as updateRevealDashboard: only complete widgets with valid data sources have their
     * links recomputed before the save.
     */
    public void updateRevealWidget(final LinkedDocument documentBase, ExecutionBlock success, CloudErrorBlock error)
    {
        class UpdateRevealWidgetState {
            public ExecutionBlock successBlock;
            public CloudErrorBlock errorBlock;
            public LinkedDocument file;
        } final UpdateRevealWidgetState state = new UpdateRevealWidgetState();
        state.file = documentBase;
        state.successBlock = success;
        state.errorBlock = error;

        if (state.file instanceof WidgetDocument) {
            if (!((WidgetDocument) state.file).getIsPartialDocument() && !((WidgetDocument) state.file).containsInvalidDataSource()) {
                updateWidgetLinks((WidgetDocument) state.file, new ExecutionBlock() {

                    public void invoke() {
                        updateDocument(state.file, NativeEMLocalizeUtil.localize(EMLocalizationKeys.widgetSaved), true, state.successBlock, state.errorBlock);
                    }
                });
                return;
            }
        }
        updateDocument(state.file, NativeEMLocalizeUtil.localize(EMLocalizationKeys.widgetSaved), true, state.successBlock, state.errorBlock);
    }

    /**
     * Runs four asynchronous steps strictly in sequence: catalog links, cloud-file links,
     * external-widget preparation, then external-widget links. The last step and the continuation
     * use the object returned by the preparation step, kept in state.o.
     */
    private void updateLinks(DashboardDocument dashboard, ObjectBlock continuation)
    {
        class UpdateLinksState {
            public ObjectBlock continuation;
            public DashboardDocument dashboard;
            public Object o;
        } final UpdateLinksState state = new UpdateLinksState();
        state.dashboard = dashboard;
        state.continuation = continuation;

        updateDashboardCatalogLinks(state.dashboard, new ExecutionBlock() {

            public void invoke() {
                updateDashboardCloudFileLinks(state.dashboard, new ExecutionBlock() {

                    public void invoke() {

                        WidgetDocumentSupport.updateExternalWidgetsBeforeSaving(state.dashboard, new ObjectBlock() {

                            public void invoke(Object response) {
                                state.o = response;
                                updateExternalWidgetLinks((DashboardDocument) state.o, new ExecutionBlock() {
                                    public void invoke() {
                                        state.continuation.invoke(state.o);
                                    }
                                });

                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Widgets have no external-widget step; catalog links are updated first and then cloud-file
     * links.
     */
    private void updateWidgetLinks(WidgetDocument document, ExecutionBlock continuation) {
        class UpdateWidgetLinksState {
            public WidgetDocument widgetDoc;
            public ExecutionBlock continuation;
        } final UpdateWidgetLinksState state = new UpdateWidgetLinksState();
        state.widgetDoc = document;
        state.continuation = continuation;

        updateWidgetCatalogLinks(state.widgetDoc, new ExecutionBlock() {
            public void invoke() {
                updateWidgetCloudFileLinks(state.widgetDoc, state.continuation);
            }
        });
    }


    /**
     * Cloud-file ids are gathered from every data source item of the dashboard, called with false
     * and true as the two flags.
     */
    private void updateDashboardCloudFileLinks(DashboardDocument dashboard, ExecutionBlock continuation) {
        ArrayList dsItems = DashboardDocumentUtils.getAllDataSourceItems(dashboard, false, true );

        updateCloudFileLinks(dashboard, dsItems, continuation);
    }

    private void updateWidgetCloudFileLinks(WidgetDocument dashboard, ExecutionBlock continuation) {
        // A widget's data source items come from its resolveDummyDashboard result rather than from
        // the widget itself.
        ArrayList dsItems = DashboardDocumentUtils.getAllDataSourceItems(dashboard.resolveDummyDashboard(), false, true);
        updateCloudFileLinks((RevealFile) dashboard, dsItems,  continuation);
    }

    /**
     * Each item contributes its own public link id, or its resource item's when it has none. Ids
     * are kept distinct in first-seen order and compared with the file's current file ids.
     */
    private void updateCloudFileLinks(RevealFile currentFile, ArrayList allDataSourceItems, ExecutionBlock continuation) {
        ArrayList newFileIds = new ArrayList();
        for (int i = 0; i < allDataSourceItems.size(); i++) {
            BaseDataSourceItem dsItem = (BaseDataSourceItem) allDataSourceItems.get(i);

            BaseDataSourceItem resourceItem = dsItem.getResourceItem();

            String fileId = getPublicLink(dsItem);
            if (fileId == null && resourceItem != null) {
                fileId = getPublicLink(resourceItem);
            }

            if (fileId != null) {
                if (!newFileIds.contains(fileId)) {
                    newFileIds.add(fileId);
                }
            }
        }

        processLinkUpdates(currentFile,  currentFile.getFileIds(), newFileIds, DocumentLink.fileIdsCollectionKey, DocumentLink.documentTypeCloudFile, continuation);
    }

    /**
     * Every widget that is not a Widget is treated as an ExternalWidget and contributes its id
     * once. When the dashboard has no widgets, the comparison is skipped and existing external
     * links are left as they are.
     */
    private void updateExternalWidgetLinks(DashboardDocument dashboard, ExecutionBlock continuation) {
        ArrayList newExternalIds = new ArrayList();
        ArrayList widgets = dashboard.getWidgets();
        if (widgets != null && widgets.size() != 0) {
            for (int i = 0, size = widgets.size(); i  <size; i++) {
                BaseWidget widget = (BaseWidget) widgets.get(i);
                if (!(widget instanceof Widget)) {
                    ExternalWidget externalWidget = (ExternalWidget) widget;
                    String externalId = externalWidget.getId();
                    if (!newExternalIds.contains(externalId)) {
                        newExternalIds.add(externalId);
                    }
                }
            }

            processLinkUpdates(dashboard, dashboard.getRevealFileIds(), newExternalIds, DocumentLink.revealFileCollectionKey, DocumentLink.documentTypeDashboardFile, continuation);
        }
        else {
            continuation.invoke();
        }
    }

    /**
     * Null when the item's properties have no public link id.
     */
    private static String getPublicLink(BaseDataSourceItem dsItem) {
        String publicLink = null;
        if (dsItem.getProperties().containsKey(EngineConstants.publicLinkId)) {
            publicLink = (String) dsItem.getProperties().getObjectValue(EngineConstants.publicLinkId);
        }
        return publicLink;
    }

    /**
     * Catalog item ids come only from data sources that survive getReferencedCatalogDataSources,
     * and are compared with the dashboard's current catalog item ids.
     */
    private void updateDashboardCatalogLinks(DashboardDocument dashboard, ExecutionBlock continuation)
    {
        ArrayList dataSources = dashboard.getDataSources();
        ArrayList catalogItemIds = getReferencedCatalogDataSources(dataSources);

        processLinkUpdates(dashboard, dashboard.getRevealCatalogItemIds(), catalogItemIds, DocumentLink.revealDataCatalogItemCollectionKey, DocumentLink.documentTypeRevealDataCatalogItem, continuation);
    }
    private void updateWidgetCatalogLinks(WidgetDocument dashboard, ExecutionBlock continuation)
    {
        ArrayList dataSources = dashboard.getDataSources();
        ArrayList catalogItemIds = getReferencedCatalogDataSources(dataSources);

        processLinkUpdates(dashboard, dashboard.getRevealCatalogItemIds(), catalogItemIds, DocumentLink.revealDataCatalogItemCollectionKey, DocumentLink.documentTypeRevealDataCatalogItem, continuation);
    }

    /**
     * Example: current [A, B] and new [B, C] remove A, keep B and add C. Duplicates on either side
     * are handled once. Removals are applied synchronously before the asynchronous add chain
     * starts, and only the adds use collectionKey.
     */
    private static void processLinkUpdates(RevealFile dashboard,  ArrayList currentIds, ArrayList newIds, String collectionKey, String documentType, ExecutionBlock continuation) {
        ArrayList linksToRemove = new ArrayList();
        ArrayList linksToAdd = new ArrayList();

        int numCurrentIds = currentIds.size();
        ArrayList linksToKeep = new ArrayList();
        for (int i = 0; i < numCurrentIds; i++) {
            String currentId = (String) currentIds.get(i);
            if (!newIds.contains(currentId)) {
                if (!linksToRemove.contains(currentId)) {
                    linksToRemove.add(currentId);
                }
            }
            else {
                linksToKeep.add(currentId);
            }
        }
        int numNewIds = newIds.size();
        for (int i = 0; i < numNewIds; i++) {
            String newId = (String) newIds.get(i);
            if (!linksToKeep.contains(newId)) {
                if (!linksToAdd.contains(newId)) {
                    linksToAdd.add(newId);
                }
            }
        }

        int numLinksToRemove = linksToRemove.size();
        for (int i = 0; i < numLinksToRemove; i++) {
            String linkId = (String) linksToRemove.get(i);
            dashboard.removeChildLink(linkId, documentType, null);
        }

        addDashboardOrWidgetLinks(dashboard, linksToAdd, 0, collectionKey, documentType,  continuation);
    }


    /**
     * Holds one step of the add chain. Each recursive call creates a new instance, so every
     * callback sees its own position and child id.
     */
    static class AddDashboardOrWidgetLinksState {
        public ObjectBlock addLinkBlock;
        public ArrayList toAddIds;
        public int pos;
        public RevealFile revealFile;
        public String collectionKey;
        public ExecutionBlock nextPosBlock;
        public String childId;
        public String documentType;
        public ExecutionBlock continuation;
    }


    /**
     * Adds one id per call and recurses from the completion of that step; the continuation runs
     * once pos reaches the list size, so an empty list continues at once. Catalog and cloud-file
     * children are stored as new minimal objects carrying only the id, and every child gets a
     * view-permission child link.
     */
    private static void addDashboardOrWidgetLinks(RevealFile revealFile, ArrayList toAddIds, int pos, final String collectionKey, final String documentType, final ExecutionBlock continuation)
    {
        final AddDashboardOrWidgetLinksState state = new AddDashboardOrWidgetLinksState();
        state.revealFile = revealFile;
        state.toAddIds = toAddIds;
        state.pos = pos;
        state.collectionKey = collectionKey;
        state.documentType = documentType;
        state.continuation = continuation;

        if (state.pos == state.toAddIds.size()) {
            state.continuation.invoke();
            return;
        }

        state.childId = (String) state.toAddIds.get(state.pos);

        // The child is looked up through the manager for its document type, not through this
        // manager.
        LinkedDocument doc = EMManager.managerForDocType(state.revealFile.getContextId(), state.documentType).resolveDocumentById(state.childId);

        state.nextPosBlock = new ExecutionBlock() {

            public void invoke() {
                addDashboardOrWidgetLinks(state.revealFile, state.toAddIds, state.pos + 1, state.collectionKey, state.documentType, state.continuation);
            }
        };

        state.addLinkBlock = new ObjectBlock() {

            public void invoke(Object revealDoc) {
                LinkedDocument item = (LinkedDocument) revealDoc;
                if (state.documentType.equals(DocumentLink.documentTypeRevealDataCatalogItem)) {
                    item = new RevealDataCatalogDataSource(state.revealFile.getContextId());
                    item.setIdentifier(state.childId);
                }
                else if (state.documentType.equals(DocumentLink.documentTypeCloudFile)) {
                    item = new GenericCloudFile(state.revealFile.getContextId(), new CPJSONObject());
                    item.setIdentifier(state.childId);
                }
                state.revealFile.addChildItemForProperty(state.collectionKey, item, false, null);

                DocumentLink link = new DocumentLink(state.childId, DocumentLink.linkTypeChild, state.documentType);
                link.setPermission(DocumentLink.sharedPermissionTypeView);
                state.revealFile.addSingleLinkToAdd(link);

                state.nextPosBlock.invoke();
            }
        };

        if (doc != null) {
            state.addLinkBlock.invoke(doc);
        }
        else {
            EMLinkedDocumentManager manager = EMManager.managerForDocType(state.revealFile.getContextId(), state.documentType);
            // When the child is not loaded it is refreshed first. A null result or a failed
            // refresh skips that id and moves to the next, so one missing child does not stop the
            // chain.
            manager.refreshDocument(state.childId, new ObjectBlock() {

                public void invoke(Object refreshedObject) {
                    if (refreshedObject != null) {
                        state.addLinkBlock.invoke(refreshedObject);
                    }
                    else {
                        // OK to continue with other stuff
                        state.nextPosBlock.invoke();
                    }
                }
            }, state.nextPosBlock);
        }
    }

    /**
     * Example: "ab_123" has its first underscore at index 2 and passes; an underscore at index 0,
     * or at index 10 or later, fails.
     */
    public static boolean isValidDocumentId(String documentId) {
        int separatorIndex = NativeStringUtility.indexOf(documentId, "_");
        if (separatorIndex > 0) { // doc ids can be Suffix + separator  or prefix + separator + actual id
            if (separatorIndex < 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * Data sources from well-known providers and samples are dropped first. The remaining ids are
     * mapped to referenced catalog item ids, and null, invalid and repeated ids are skipped.
     */
    public static ArrayList getReferencedCatalogDataSources(ArrayList dataSources)
    {
        ArrayList catalogIds = new ArrayList();
        ArrayList cnDataSources = filterWellKnownDataSources(dataSources, true);
        for (int i = 0; i < cnDataSources.size(); i++) {
            BaseDataSource dataSource = (BaseDataSource) cnDataSources.get(i);
            String referencedDsId = RVCatalogMetadataUtils.getReferencedCatalogItemId(dataSource.getId());
            // Ignore catalog sample ds
            if (referencedDsId != null && isValidDocumentId(referencedDsId) && !catalogIds.contains(referencedDsId)) {
                catalogIds.add(referencedDsId);
            }
        }
        return catalogIds;
    }

    /**
     * A data source is kept only when its provider is not well known and, when the flag is set, it
     * is not a sample.
     */
    private static ArrayList filterWellKnownDataSources(ArrayList dataSources, boolean filterWellKnownSamples)
    {
        ArrayList filteredDataSources = new ArrayList();
        int numDataSources = dataSources.size();
        for (int i = 0; i < numDataSources; i++) {
            BaseDataSource dataSource = (BaseDataSource) dataSources.get(i);
            String provider = dataSource.getProvider();
            if (!AppDataSourceHelper.isWellKnownDataSourceProvider(provider)) {
                if (!filterWellKnownSamples || !AppDataSourceHelper.isSampleDatasource(dataSource)) {
                    filteredDataSources.add(dataSource);
                }
            }
        }
        return filteredDataSources;
    }

    /**
     * A loaded list with children yields its first child id without checking its type. Otherwise a
     * new folder is created when allowed, or the error block gets a message naming the list. A
     * loaded list with no children, createIfNotFound false and a null error block produces no
     * callback.
     */
    public void resolveDefaultSectionIdForList(String listId, boolean createIfNotFound, final StringBlock success, final CloudErrorBlock error)
    {
        class ResolveDefaultSectionIdForListState {
            public StringBlock successBlock;
        } final ResolveDefaultSectionIdForListState state = new ResolveDefaultSectionIdForListState();
        state.successBlock = success;

        RevealFile revealList = (RevealFile) resolveDocumentById(listId);

        if (revealList != null && revealList.getRevealFileIds().size() > 0) {
            state.successBlock.invoke((String) revealList.getRevealFileIds().get(0));
        }
        else if (createIfNotFound) {
            addRevealFolder(null, listId, new StringBlock() {

                public void invoke(String generatedFolderId) {
                    if (state.successBlock != null) {
                        state.successBlock.invoke(generatedFolderId);
                    }
                }
            }, error);
        }
        else if (error != null) {
            CloudError cloudError = new CloudError();
            cloudError.setErrorMessage("Could not resolve a default section for list "+listId);
            error.invoke(cloudError);
        }
    }


    /**
     * The picker is not scoped to a workspace. The callback passes directDocId and parentId, in
     * that order, to the caller.
     */
    public void selectDashboardLocation(PathIcon icon, RevealFile dashboard, final DoubleStringBlock success)
    {

        class SelectDashboardLocationState {
            public DoubleStringBlock selectedBlock;
        } final SelectDashboardLocationState state = new SelectDashboardLocationState();
        state.selectedBlock = success;

        EMDocumentSelectNavigationItem item = EMDocumentSelectNavigationItem.createSingleTab(getContextId(), icon, NativeEMLocalizeUtil.localize(EMLocalizationKeys.chooseLocation),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.next), null, false, DocumentLink.documentTypeDashboardFile, EMRevealFileManager.createInfo(), EMDocumentSelectionType.SECTION);
        item.registerSingleSelectionCallback(new EMDocumentSelectionBlock() {

            public void invoke(String docType, String docId, String directDocId, String parentId, String disambiguatedId) {
                if (state.selectedBlock != null) {
                    state.selectedBlock.invoke(directDocId, parentId);
                }
            }
        });

        displayModalPicker(dashboard, item);
    }

    /**
     * The repo and section are preselected only when the document's parent workspace resolves, and
     * the section only when a repo id is present. The picker opens in three columns either way.
     */
    private void displayModalPicker(RevealFile document, EMDocumentSelectNavigationItem item)
    {
        if (document != null && EMManager.getDocumentByIdWithSuffix(document.getContextId(), document.getParentWorkspaceIdFromPath()) != null) {
            String repoId = document.getRepoIdFromPath();
            if (!CPStringUtility.isNullOrEmpty(repoId)) {
                item.addPathPart(repoId);
                String sectionId = document.getSectionIdFromPath();
                if (!CPStringUtility.isNullOrEmpty(sectionId)) {
                    item.addPathPart(sectionId);
                }
            }
        }

        item.show3Columns();
    }

    public String getPickerTabPath()
    {
        return RVNavigationConstants.dashboardsNavigationItem_NavPath;
    }

    /**
     * A pin tab is offered only while analytics pinning is disabled; otherwise null.
     */
    public EMModalNavigationTabItemBase createPickerTab(String tabName)
    {
        if (!EMFeaturesUtility.analyticsPinningEnabled(getContextId())) {
            return new RPPinDashboardNavigationTabItem(getContextId(), tabName);
        }
        return null;
    }

    public String getPickerTabTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards);
    }

    /**
     * Favorites are appended before recents, both scoped to the dashboards tab.
     */
    public void pickerLoadTopLevelSubitems(ArrayList subitems, String tabName)
    {

        PathIcon starIcon = EMIcons.icons().getStarIcon();
        RVMyAnalyticsFavoritesNavigationViewItem starItem = new RVMyAnalyticsFavoritesNavigationViewItem(getContextId(), RVNavigationConstants.myAnalyticsDashboardsTab_NavPath);
        subitems.add(new EMPrimaryNavigationSubitem(getContextId(), starIcon, starItem, null, tabName));

        PathIcon clockIcon = EMIcons.icons().getClockIcon();
        RVMyAnalyticsRecentsNavigationViewItem clockItem = new RVMyAnalyticsRecentsNavigationViewItem(getContextId(), RVNavigationConstants.myAnalyticsDashboardsTab_NavPath);
        subitems.add(new EMPrimaryNavigationSubitem(getContextId(), clockIcon, clockItem, null, tabName));
    }

    public EMPrimaryNavigationSubitem pickerCreateAvailableToMeItem(String tabName)
    {
        PathIcon icon = EMIcons.icons().getDashboardListIcon();
        RVAvailableDashboardsNavigationViewItem viewItem = new RVAvailableDashboardsNavigationViewItem(getContextId());
        return new EMPrimaryNavigationSubitem(getContextId(), icon, viewItem, null, tabName);
    }

    /**
     * Without pinning, or for org and user workspaces, the workspace's repo ids are returned with
     * any pending-review repo moved to the front: [r1, p, r2] becomes [p, r1, r2]. Non-repo ids
     * are dropped, only the last pending-review repo seen is kept, and an empty result returns
     * null. Every other case goes to the board manager.
     */
    public ArrayList pickerListIdsForWorkspace(EMWorkspaceBase workspace)
    {
        if (!EMFeaturesUtility.analyticsPinningEnabled(getContextId()) || DocumentLink.isOrg(workspace.getDocType()) || DocumentLink.isUser(workspace.getDocType())) {
            ArrayList listIds = workspace.getRevealFileIds();
            if (listIds != null && listIds.size() > 0) {
                ArrayList resultIds = new ArrayList();
                String pendingReviewRepo = null;
                for (int i = 0; i < listIds.size(); i++) {
                    String listId = (String) listIds.get(i);
                    if (RVNavigationConstants.isPendingReviewRepo(listId)) {
                        pendingReviewRepo = listId;
                    }
                    else if (RVNavigationConstants.isRepo(listId)) {
                        resultIds.add(listId);
                    }
                }
                if (pendingReviewRepo != null) {
                    resultIds.add(0, pendingReviewRepo);
                }
                if (resultIds.size() > 0) {
                    return resultIds;
                }
            }
            return null;
        }
        return RevealBoardManager.manager(getContextId()).pickerListIdsForWorkspace(workspace);
    }

    /**
     * Same condition as pickerListIdsForWorkspace: repo view items without pinning or for org and
     * user owners, board view items otherwise.
     */
    public EMPrimaryNavigationViewItem pickerViewItemForList(EMWorkspaceBase owner, String listId)
    {
        if (!EMFeaturesUtility.analyticsPinningEnabled(getContextId()) || DocumentLink.isOrg(owner.getDocType()) || DocumentLink.isUser(owner.getDocType())) {
            return new RVMyAnalyticsRepoNavigationViewItem(getContextId(), RVNavigationConstants.myAnalyticsDashboardsTab_NavPath, owner.getIdentifier(), listId);
        }
        return new EMBoardNavigationViewItem(getContextId(), DocumentLink.documentTypeRevealBoard, owner.getIdentifier(), listId);
    }

    /**
     * Appends a "created by me" item and a "shared with" item limited to dashboard files for the
     * current user.
     */
    public void pickerLoadFilterSubitems(ArrayList subitems, String tabName, String path)
    {

        // created by me
        subitems.add(new EMPrimaryNavigationSubitem(getContextId(), null,
                new RVMyAnalyticsNamedFilterNavigationViewItem(getContextId(), RVNavigationConstants.myAnalyticsDashboardsTab_NavPath, RVMyAnalyticsNamedFilterNavigationViewItem.filterType_CreatedByMe), tabName, path));

        // shared with
        ArrayList types = new ArrayList();
        types.add(DocumentLink.documentTypeDashboardFile);

        ArrayList scopes = new ArrayList();
        scopes.add(resolveDocumentTypeName(null, false));
        scopes.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.widget));
        String userFileId = EMUserFileManager.getUserFile(getContextId()).getIdentifier();
        EMSharedWithNavigationViewItem sharedWith = new EMSharedWithNavigationViewItem(getContextId(), userFileId, types, true, true);

        subitems.add(new EMPrimaryNavigationSubitem(getContextId(), null, sharedWith, tabName, path));
    }

    public String getSmartListKey()
    {
        return "sl_dashboards";
    }

    public EMDocumentThumbnailInstructions createThumbnailInstructions(String docId, boolean largeMode)
    {
        return new RVDashboardThumbInstructions(getContextId(), docId, getDocumentType(), largeMode);
    }

    public EMDocumentThumbnailInstructions loadThumbnailInstructions(CPJSONObject encodedInstructions)
    {
        return new RVDashboardThumbInstructions(getContextId(), encodedInstructions);
    }

    /**
     * The list item's document is cast to EMTemplate. The icon comes from the first provider in
     * the template metadata; no metadata, no providers or no registered UI metadata gives null.
     */
    public PathIcon resolveDocumentProviderIcon(EMLinkedDocumentPopupListItem listItem)
    {
        EMTemplate template = (EMTemplate) listItem.getDocument();
        if (template != null) {
            RVDashboardTemplateMetadata metadata = (RVDashboardTemplateMetadata) template.getMetadata();
            if (metadata != null && metadata.getProviders() != null && metadata.getProviders().size() > 0) {
                String provider = (String) metadata.getProviders().get(0);
                DatasourceUIMetadata uiMetadata = DatasourceUIMetadataRegistry.instance(getContextId()).getMetadataForProvider(provider);
                if (uiMetadata != null) {
                    return uiMetadata.getAdjustedIcon();
                }
            }
        }
        return null;
    }

    /**
     * Progress stays full-screen until a completion path hides it: the request failure here, or
     * the save result handled in createOutOfBoxTemplateCompleted and createOutOfBoxTemplateError.
     */
    public void createOutOfBoxTemplate(String docId)
    {
        CPPopupManager.showFullScreenProgress(EMUtility.rootView(getContextId()), "Creating OOB Template", null);
        requestDocument(docId, new ObjectBlock() {

            public void invoke(Object response) {
                documentReturnedForOutOfBoxTemplate((RevealFile) response);
            }
        }, new StringObjectBlock() {

            public void invoke(String documentId, Object responseObject) {
                CPPopupManager mgr = CPPopupManager.manager(getContextId());
                mgr.hideFullScreenProgress();
            }
        });
    }

    private void documentReturnedForOutOfBoxTemplate(RevealFile dashboard)
    {
        // The template info is built with the dashboard's id as the insert document, and provider
        // metadata is added only when the result is a DashboardDocument.
        EMTemplate template = EMTemplateManager.manager(getContextId()).createTemplateFromInfo(getOutOfBoxTemplateInfo(dashboard.getIdentifier()));
        if (dashboard != null && dashboard instanceof DashboardDocument) {
            setTemplateMetadata(template, (DashboardDocument) dashboard);
        }

        EMTemplateManager mgr = EMTemplateManager.manager(getContextId());
        mgr.saveOutOfBoxTemplateDocument(template, new StringBlock() {

            public void invoke(String templateId) {
                createOutOfBoxTemplateCompleted(templateId);
            }
        }, new CloudErrorBlock() {

            public void invoke(CloudError error) {
                createOutOfBoxTemplateError(error);
            }
        });
    }

    /**
     * Providers are collected as HashMap keys, which removes duplicates, so the list order follows
     * the map's key order. Metadata is attached only when at least one provider is found.
     */
    public void setTemplateMetadata(EMTemplate template, DashboardDocument dashboard)
    {
        final HashMap providers = new HashMap();

        ArrayList vizSources = DashboardDocument.getVisualizationDataSourceList(dashboard);
        for (int i = 0; i < vizSources.size(); i++) {
            VisualizationDataSource vizSource = (VisualizationDataSource) vizSources.get(i);
            String provider = vizSource.getDataSource().getProvider();
            providers.put(provider, "");
        }

        ArrayList keys = NativeDictionaryUtility.getKeys(providers);
        if (keys.size() > 0) {
            RVDashboardTemplateMetadata metadata = new RVDashboardTemplateMetadata(getContextId());
            metadata.setProviders(keys);
            template.setMetadata(metadata);
        }

    }

    public EMTemplateItemInfo getDefaultTemplateItemInfo()
    {
        return getOutOfBoxTemplateInfo(null);
    }

    /**
     * A null or empty insertDocId leaves the id list null; otherwise it holds that single id. The
     * select value comes from the default duplication info.
     */
    public EMTemplateItemInfo getOutOfBoxTemplateInfo(String insertDocId)
    {
        ArrayList ids = null;
        if (!CPStringUtility.isNullOrEmpty(insertDocId)) {
            ids = new ArrayList();
            ids.add(insertDocId);
        }

        EMDocumentDuplicationInfo duplicationInfo = getDefaultDashboardTemplateInfo();
        EMTemplateItemInfo templateInfo = new EMTemplateItemInfo(ids, getDocumentType(), duplicationInfo.getSelectValue(), null);

        return templateInfo;
    }

    /**
     * Lists the dashboard fields a template copies, and forces the certification field to the
     * "none" id instead of copying it.
     */
    public EMDocumentDuplicationInfo getDefaultDashboardTemplateInfo()
    {
        EMDocumentDuplicationInfo duplicationInfo = new EMDocumentDuplicationInfo();

        duplicationInfo.addField(RevealFile.defaultNameKey);
        duplicationInfo.addField(DashboardDocument.descriptionKey);
        duplicationInfo.addField(RevealFile.revealFileTypeKey);
        duplicationInfo.addField(DashboardDocument.autoRefreshIntervalKey);
        duplicationInfo.addField(DashboardDocument.createdWithKey);
        duplicationInfo.addField(DashboardDocument.useAutoLayoutKey);
        duplicationInfo.addField(DashboardDocument.dataSourceCollectionPropertyName);

        duplicationInfo.addField(DashboardDocument.formatVersionhKey);
        duplicationInfo.addField(DashboardDocument.globalFilterCollectionPropertyName);
        duplicationInfo.addField(DashboardDocument.savedWithKey);
        duplicationInfo.addField(DashboardDocument.tagsKey);
        duplicationInfo.addField(DashboardDocument.themeNameKey);
        duplicationInfo.addField(DashboardDocument.widgetCollectionPropertyName);
        duplicationInfo.addField(DashboardDocument.isMissingPublicLinksKey);
        duplicationInfo.addField(DocumentLink.revealDataCatalogItemCollectionKey);
        duplicationInfo.addField(DashboardModel.isTemplateKey);

        duplicationInfo.addFieldWithValue(DashboardDocument.certificationKey, RVCertificationHelper.CERTIFICATION_ID_NONE);

        return duplicationInfo;
    }

    /**
     * Hides the full-screen progress, then opens the out-of-box template view for the saved
     * template id.
     */
    void createOutOfBoxTemplateCompleted(String insertDocId)
    {
        CPPopupManager.manager(getContextId()).hideFullScreenProgress();

        OutOfBoxDashboardTemplateCreateView view = new OutOfBoxDashboardTemplateCreateView(getContextId(), null, new EMTemplateViewInfo(getContextId(), insertDocId, getDocumentType(), true, null, null), null, null);
        view.show();
    }
    void createOutOfBoxTemplateError(CloudError error)
    {
        CPPopupManager.manager(getContextId()).hideFullScreenProgress();
        EMUtility.utility(getContextId()).showGenericError(EMUtility.rootView(getContextId()), null, error);
    }

    public String getFallbackTemplateSupportedDepartment()
    {
        return EMUserHelper.departmentMarketing;
    }

    public ArrayList getOutOfBoxTemplatesSupportedDepartments()
    {
        ArrayList supportedDepartments = new ArrayList();
        supportedDepartments.add(EMUserHelper.departmentMarketing);
        supportedDepartments.add(EMUserHelper.departmentProduct);
        supportedDepartments.add(EMUserHelper.departmentSales);

        return supportedDepartments;
    }

    public EMTemplateCreateView resolveTemplateView(EMTemplateInsertInfo insertInfo, EMTemplateViewInfo viewInfo, ObjectBlock completionBlock, CloudErrorBlock errorBlock)
    {
        return new DashboardTemplateCreateView(getContextId(), insertInfo, viewInfo, completionBlock, errorBlock);
    }
    public EMTemplateProviderGridCell resolveTemplateGridCell(String folderId, String filterString)
    {
        return new RVDashboardTemplateProviderGridCell(getContextId(), folderId, filterString);
    }
    public EMTemplateMetadata loadTemplateMetadata(CPJSONObject encodedMetadata)
    {
        return new RVDashboardTemplateMetadata(getContextId(), encodedMetadata);
    }

    protected boolean getSupportsPartialDocuments()
    {
        return false;
    }

    public String getTemplateCountCollectionKey()
    {
        return DocumentLink.revealFileCollectionKey;
    }

    /**
     * Only a large thumbnail is requested for obtaining; nothing is added to itemsToGenerate.
     */
    public void populateListOfPreviewInstructionsForDocument(LinkedDocument document, ArrayList itemsToGenerate, ArrayList itemsToObtain)
    {
        DashboardDocument dashboard = (DashboardDocument) document;
        itemsToObtain.add(createThumbnailInstructions(document.getIdentifier(), true));
    }

    public boolean getTemplateTabSupportsGridView()
    {
        return true;
    }

    public boolean getTemplateTabSupportsListView()
    {
        return false;
    }

    public boolean getTemplateTabSupportsFilters()
    {
        return false;
    }

    public boolean getTemplateTabShowMyTemplates()
    {
        return false;
    }

    public boolean getTemplateTabSupportsOutOfBox()
    {
        return true;
    }

    /**
     * AI-folder ids and AI dashboards cannot be archived, and neither can folders, pending-review
     * repos, widgets or rejected folders; repos and ordinary dashboards can.
     */
    public boolean supportsArchive(String documentId)
    {
        if (NativeStringUtility.endsWith(documentId, RVNavigationConstants.dashboardAIFolderSuffix)) {
            return false;
        }
        LinkedDocument doc = getDocumentOrInfo(documentId);
        if (doc instanceof DashboardDocument) {
            DashboardDocument dashboard = (DashboardDocument) doc;
            if (dashboard.isAIDashboard()) {
                return false;
            }
        }

        return !RVNavigationConstants.isFolder(documentId) && !RVNavigationConstants.isPendingReviewRepo(documentId) && !RVNavigationConstants.isWidget(documentId) && !RVNavigationConstants.isRejectedFolder(documentId);
    }

    public String resolveArchiveDocumentName(String documentId)
    {
        if (RVNavigationConstants.isRepo(documentId)) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardList);
        }
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard);
    }

    public boolean supportsArchiveSearch(String documentId)
    {
        return true;
    }

    /**
     * A repo refreshes each child, then refreshes the child files of each refreshed child for
     * archive. Widgets and folders return at once. Any other document is cast to
     * DashboardDocument, and each non-shared repo, folder or board among its direct parents and
     * every ancestor path is refreshed.
     */
    public void archivedStateChangedForDocument(LinkedDocument document)
    {
        if (document == null) {
            return;
        }

        final String docId = document.getIdentifier();

        if (RVNavigationConstants.isRepo(docId)) {
            ArrayList childrenIds = ((RevealFile) document).getRevealFileIds();
            if (childrenIds != null) {
                for (int i = 0; i < childrenIds.size(); i++) {
                    String childId = (String) childrenIds.get(i);
                    refreshDocument(childId, new ObjectBlock() {

                        public void invoke(Object response) {
                            archivedStateChangedForFiles((RevealFile) response);
                        }
                    });
                }
            }
        }
        else if (RVNavigationConstants.isRepo(docId) || RVNavigationConstants.isWidget(docId) || RVNavigationConstants.isFolder(docId)) {
            return;
        }
        else {
            ArrayList parentLinks = ((DashboardDocument) document).getParentLinks();
            if (parentLinks != null) {
                for (int i = 0; i < parentLinks.size(); i++) {
                    DocumentLink link = (DocumentLink) parentLinks.get(i);
                    String linkDocId = link.getIdentifier();
                    String linkDocType = link.getDocumentType();
                    if (RVNavigationConstants.isRepo(linkDocId) || RVNavigationConstants.isFolder(linkDocId) || CPStringUtility.areStringsEqual(DocumentLink.documentTypeRevealBoard, linkDocType)) {
                        if (!link.getShared()) {
                            ensureArchiveRefreshedPath(linkDocId);
                        }
                    }

                    ArrayList ancestorsPaths = link.getAncestorsPaths();
                    for (int j = 0; j < ancestorsPaths.size(); j++) {
                        ArrayList ancestorsPath = (ArrayList) ancestorsPaths.get(j);
                        for (int k = 0; k < ancestorsPath.size(); k++) {
                            DocumentLink ancestorLink = (DocumentLink) ancestorsPath.get(k);
                            String ancestorDocId = ancestorLink.getIdentifier();
                            String ancestorDocType = ancestorLink.getDocumentType();
                            if (RVNavigationConstants.isRepo(ancestorDocId) || RVNavigationConstants.isFolder(ancestorDocId) || CPStringUtility.areStringsEqual(DocumentLink.documentTypeRevealBoard, ancestorDocType)) {
                                if (!ancestorLink.getShared()) {
                                    ensureArchiveRefreshedPath(ancestorDocId);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues the dashboard's AI processing again: its AI status goes back to queued and the
     * change is saved like any other update.
     */
    public void retryAIDocument(String documentId, ExecutionBlock success, CloudErrorBlock error)
    {
        LinkedDocument doc = getDocumentOrInfo(documentId);
        AIDescriptionInfo ai = doc instanceof DashboardDocument ? ((DashboardDocument) doc).getAI() : null;
        // Does nothing for documents that are not dashboards or that have no AI info.
        if (ai != null) {
            ai.setStatus(RevealFile.aIQueueStatus);
            ((DashboardDocument) doc).setAI(ai);
            updateDocument(doc, null, true, success, error);
        }
    }

    /**
     * Picks the manager from the id's suffix; when none matches, nothing is refreshed.
     */
    private void ensureArchiveRefreshedPath(String docId)
    {
        EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(getContextId(), docId);
        if (manager != null) {
            manager.refreshDocument(docId);
        }
    }

    /**
     * Refreshes a file's child reveal files through the dashboard-file manager, with null
     * callbacks; a null file or one with no children does nothing.
     */
    private void archivedStateChangedForFiles(RevealFile revealFile)
    {
        if (revealFile != null) {
            ArrayList fileIds = revealFile.getRevealFileIds();
            if (fileIds != null && fileIds.size() > 0) {
                EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), DocumentLink.documentTypeDashboardFile);
                if (manager != null) {
                    manager.refreshDocumentsForArchive(fileIds, null, null);
                }
            }
        }
    }

    /**
     * Keeps only the repo ids among the parent's children, in their original order.
     */
    public ArrayList getCollectionOfListIdsFromParentDocument(EMDocumentSelectionType selectType, EMLinkedDocument parentDoc)
    {
        ArrayList ids = parentDoc.getChildrenDocumentIds();
        ArrayList returnIds = new ArrayList();
        for (int i = 0; i < ids.size(); i++) {
            String id = (String) ids.get(i);
            if (RVNavigationConstants.isRepo(id)) {
                returnIds.add(id);
            }
        }
        return returnIds;
    }

    /**
     * Example: "rdf" gives a favorite-dashboard widget; a type matching none of the three codes
     * returns null.
     */
    public EMOverviewWidget createOverviewWidgetForType(String widgetType, CPJSONObject encodedWidget)
    {
        if (CPStringUtility.areStringsEqual(widgetType, widgetTypeRevealDashboard)) {
            return new RVOverviewRevealWidget(getContextId(), encodedWidget);
        }
        else if (CPStringUtility.areStringsEqual(widgetType, widgetTypeRevealDashboardFavorite)) {
            return new RVOverviewFavoriteDashboardWidget(getContextId(), encodedWidget);
        }
        else if (CPStringUtility.areStringsEqual(widgetType, widgetTypeRevealDashboardList)) {
            return new RVOverviewDashboardsWidget(getContextId(), encodedWidget);
        }
        return null;
    }

    /**
     * Appends three widgets, all in the dashboards-and-analytics category; the first and third
     * support the mini library.
     */
    public void addOutOfTheBoxOverviewWidgets(String workspaceId, ArrayList outOfBoxWidgets)
    {
        RVOverviewRevealWidget revealWidget = new RVOverviewRevealWidget(getContextId(), null);
        revealWidget.setCategory(EMOverviewWidget.widgetCategoryDashboardsAndAnalytics);
        revealWidget.setSupportsMiniLibrary(true);
        outOfBoxWidgets.add(revealWidget);

        RVOverviewFavoriteDashboardWidget favoriteDashboardWidget = new RVOverviewFavoriteDashboardWidget(getContextId(), null);
        favoriteDashboardWidget.setCategory(EMOverviewWidget.widgetCategoryDashboardsAndAnalytics);
        outOfBoxWidgets.add(favoriteDashboardWidget);

        RVOverviewDashboardsWidget dashboardsWidget = new RVOverviewDashboardsWidget(getContextId(), null);
        dashboardsWidget.setSupportsMiniLibrary(true);
        dashboardsWidget.setCategory(EMOverviewWidget.widgetCategoryDashboardsAndAnalytics);
        outOfBoxWidgets.add(dashboardsWidget);
    }

    public boolean supportsPushingPath(String path)
    {
        return true;
    }

    public boolean supportsViewItem(String viewItemId)
    {
        return true;
    }

}
