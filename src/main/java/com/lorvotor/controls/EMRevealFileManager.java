/*
 * Manages dashboards, folders and repositories as linked documents, and tells the three apart by
 * the suffix of their ids. A lazily created shared instance, reached through manager(), backs the
 * static helpers, which hand off to the inherited add, update, delete and refresh calls. Before a
 * dashboard is added or saved, its child links are rebuilt: first to catalog items, then to cloud
 * files, one id at a time through callbacks, and only then does the store call run. The review
 * flow moves dashboards into a folder of the org's pending-review repository or into the org's
 * rejected folder, creating the rejected folder when it cannot be found. Uploads are tracked per
 * folder in a map and sent through a request queue, and resetManager clears both. The rest
 * supplies search filters, cards, local URLs and navigation items for these documents.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class EMRevealFileManager extends EMLinkedDocumentManager
{
    /**
     * Suffix of an org's pending-review repository id; getPendingReviewRepoId appends it to the
     * org id. Such ids also end in "_repo", so isRepo is true for them, and canBeShared refuses
     * them.
     */
    private static String dashboardPendingReviewRepositorySuffix = "_pr_repo";

    /**
     * Suffix of an org's rejected-review folder id. It ends in "_f", so isFolder is true for such
     * ids as well as isRejectedFolder.
     */
    private static String dashboardRejectedFolderSuffix = "_pr_repo_rej_f";

    /**
     * Suffix tested by isRepo. Any id ending in it, pending-review ones included, is treated as a
     * repository when naming, previewing or choosing a view item.
     */
    private static String dashboardRepositorySuffix = "_repo";

    /**
     * Suffix tested by isFolder.
     */
    private static String folderSuffix = "_f";

    /**
     * Shared instance returned by manager(); it is created on first use or installed through
     * setManager.
     */
    private static EMRevealFileManager _manager;

    public static String fullSearchSubType_Dashboards = "data_subtype_dashboards";

    public static String fullSearchSubType_DashboardFolders = "data_subtype_dashboardFolders";

    public static String pathPart = "dashboards";
    /**
     * Built on the first getAdditionalCollectionKeys call and returned as the same list
     * afterwards.
     */
    ArrayList _otherCollections;

    /**
     * Maps a folder id to an inner map whose keys are the unique ids of uploads still in flight
     * for that folder, each with an empty-string value. Entries are added in upload and removed by
     * removeUpload.
     */
    HashMap _uploadsByFolder = new HashMap();

    /**
     * Queue that carries every binary upload request created by uploadFile.
     */
    EMQueuedRequestManager _uploadQueueManager = new EMQueuedRequestManager();

    public EMRevealFileManager()
    {
    }

    @Override
    public String getDocumentType()
    {
        return com.lorvotor.controls.DocumentLink.documentTypeDashboardFile;
    }

    @Override
    protected String getGoogleAnalyticsCategory()
    {
        return EMGoogleAnalyticsConstants.categoryRevealDashboard;
    }

    @Override
    public EMScorecardCategoryBase getCategoryScorecard()
    {
        return RPDashboardsScorecard.resolveFromUserState();
    }

    /**
     * Repository ids are the ones treated as list ids.
     */
    public boolean isListDocId(String documentId)
    {
        return EMRevealFileManager.isRepo(documentId);
    }

    @Override
    public ArrayList getGoogleAnalyticsCategories()
    {
        // Builds a new list on each call, so callers may change the returned list.
        ArrayList items = new ArrayList();
        items.add(EMGoogleAnalyticsConstants.categoryDashboards);
        items.add(EMGoogleAnalyticsConstants.categoryDashboardViewer);
        items.add(EMGoogleAnalyticsConstants.categoryRevealDashboard);
        items.add(EMGoogleAnalyticsConstants.categoryRevealFolder);
        items.add(EMGoogleAnalyticsConstants.categoryRepositories);
        items.add(EMGoogleAnalyticsConstants.categoryVisualizations);
        items.add(EMGoogleAnalyticsConstants.categoryRevealDataCatalogItem);
        return items;
    }

    @Override
    public PathIcon resolveIconForDocumentId(String documentId)
    {
        // A null id skips the lookup. The cast expects whatever the base returns for this id to be
        // an EMRevealFile.
        EMRevealFile revealFile = (EMRevealFile) ((documentId != null) ? getDocumentOrInfo(documentId) : null);
        // Only a resolved folder gets the folder icon. Unknown ids, repositories and dashboards
        // all fall through to the dashboard icon.
        if (revealFile != null && revealFile.getIsFolder())
        {
            return EMContentIcons.icons().getFolderIcon();
        }

        return EMIcons.icons().getDashboardIcon();
    }

    @Override
    public String getCollectionKey()
    {
        return DocumentLink.revealFileIdCollectionKey;
    }

    @Override
    public String getSharedCollectionKey()
    {
        // Same key as getCollectionKey, so a user's own documents and shared documents are read
        // from one collection.
        return DocumentLink.revealFileIdCollectionKey;
    }


    @Override
    public boolean shouldIgnoreDocument(String collectionKey, LinkedDocument recentDocument, CPJSONObject json)
    {
        // Entries that carry the one-way key in the reveal-file collection are dropped before the
        // base class applies its own rules.
        if (json.containsKey(DocumentLink.oneWayKey) && CPStringUtility.areStringsEqual(collectionKey, DocumentLink.revealFileIdCollectionKey))
        {
            return true;
        }

        return super.shouldIgnoreDocument(collectionKey, recentDocument, json);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ArrayList getAdditionalCollectionKeys()
    {
        // The first call builds a one-element list holding the shared collection key. Later calls
        // return that same list instance.
        if (_otherCollections == null)
        {
            _otherCollections = new ArrayList();
            _otherCollections.add(getSharedCollectionKey());
        }

        return _otherCollections;
    }

    public boolean canBeShared(String documentId)
    {
        // Pending-review repository ids are refused before any document lookup, e.g.
        // "org1_pr_repo" returns false at once.
        if (NativeStringUtility.endsWith(documentId, EMRevealFileManager.dashboardPendingReviewRepositorySuffix))
        {
            return false;
        }

        // Loaded sample dashboards cannot be shared either. Ids that are not loaded, and
        // non-sample documents, go on to the base rule.
        LinkedDocument loadedDocument = getDocumentOrInfo(documentId);
        if (loadedDocument != null && loadedDocument instanceof EMRevealFile)
        {
            EMRevealFile revealFile = (EMRevealFile) loadedDocument;
            if (revealFile.isSample())
            {
                return false;
            }
        }
        return super.canBeShared(documentId);
    }

    public String resolveRepoId(EMGroupBase group)
    {
        // Returns the first of the group's collection ids that ends in "_repo", or null when none
        // does; e.g. ["a_f", "org_repo", "b_repo"] yields "org_repo".
        ArrayList collectionIds = this.getCollectionIdsForGroup(group);
        for (int index = 0; index < collectionIds.size(); index++)
        {
            String collectionId = (String) collectionIds.get(index);
            if (EMRevealFileManager.isRepo(collectionId))
            {
                return collectionId;
            }
        }
        return null;
    }

    /**
     * Passes the org's rejected-folder id to successBlock. A folder that is already loaded answers
     * at once. Otherwise a server refresh is tried, and if that fails the folder is created under
     * the pending-review repository.
     */
    private void resolveRejectedFolder(final StringBlock successBlock, final CloudErrorBlock errorBlock)
    {
        // Local holder class, so the anonymous callbacks below can read the blocks and the derived
        // id.
        class ResolveRejectedFolderState
        {
            public CloudErrorBlock errorBlock;
            public String rejectedFolderId;
            public StringBlock successBlock;
        }

        final ResolveRejectedFolderState state = new ResolveRejectedFolderState();
        state.successBlock = successBlock;
        state.errorBlock = errorBlock;
        // The id is derived rather than looked up; e.g. org id "org1" gives "org1_pr_repo_rej_f".
        state.rejectedFolderId = EMUserFile.resolveOrgId() + dashboardRejectedFolderSuffix;

        LinkedDocument rejectedFolder = this.resolveDocumentById(state.rejectedFolderId);
        if (rejectedFolder == null)
        {
            // On success the id is passed on without looking at the refreshed data. The failure
            // block turns the miss into a create.
            this.refreshDocument(state.rejectedFolderId, new ObjectBlock()
            {
                @Override
                public void invoke(Object data)
                {
                    state.successBlock.invoke(state.rejectedFolderId);
                }
            }, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    EMRevealFileManager.this.createRejectedFolder(state.rejectedFolderId, state.successBlock, state.errorBlock);
                }
            });
        }
        else
        {
            state.successBlock.invoke(state.rejectedFolderId);
        }
    }

    private void createRejectedFolder(String folderId, StringBlock successBlock, CloudErrorBlock errorBlock)
    {
        // The new folder is parented to the org's pending-review repository, e.g. "org1_pr_repo".
        // It keeps the caller's id, so resolveRejectedFolder finds it under the same id next time.
        String pendingRepoId = EMUserFile.resolveOrgId() + dashboardPendingReviewRepositorySuffix;
        addRevealFolderRepo(folderId, EMRevealFile.FOLDER, null, pendingRepoId, DocumentLink.documentTypeDashboardFile, successBlock, errorBlock);
    }

    public String getNotificationGroupId(String documentId)
    {
        return RPApplicationInfo.notificationsDashboardGroupId;
    }

    public String getLocalizedNameForDocument(String documentType, String documentId)
    {
        // The folder test must come before the repo test; e.g. "x_pr_repo_rej_f" is a section,
        // "x_pr_repo" is a list, and any other id is a dashboard.
        if (EMRevealFileManager.isFolder(documentId))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardSection);
        }
        else if (EMRevealFileManager.isRepo(documentId))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardList);
        }
        else
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard);
        }
    }

    public String localizedDocumentNameForDocument(LinkedDocument linkedDocument)
    {
        // The cast accepts null, and a null document gets the dashboard name.
        EMRevealFile revealFile = (EMRevealFile) linkedDocument;
        if (revealFile != null && revealFile.getIsFolder())
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.folder);
        }

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard);
    }


    public String getGoogleAnalyticsCategoryForDocument(LinkedDocument linkedDocument)
    {
        // Documents of other types go to the base class.
        if (linkedDocument instanceof EMRevealFile)
        {
            EMRevealFile revealFile = (EMRevealFile) linkedDocument;

            return revealFile.getIsFolder() ? EMGoogleAnalyticsConstants.categoryRevealFolder : EMGoogleAnalyticsConstants.categoryRevealDashboard;
        }
        return super.getGoogleAnalyticsCategoryForDocument(linkedDocument);
    }

    public static EMRevealFileManager manager()
    {
        // Created lazily without synchronization, and kept until setManager replaces it.
        if (_manager == null)
        {
            _manager = new EMRevealFileManager();
        }

        return _manager;
    }

    public static void setManager(EMRevealFileManager manager)
    {
        // Replacing or clearing the instance changes what every static helper below acts on.
        _manager = manager;
    }

    public void resetManager()
    {
        // The base reset runs first, then upload tracking and the upload queue are cleared.
        super.resetManager();
        _uploadsByFolder.clear();
        _uploadQueueManager.reset();
    }

    public boolean doesIdContainUserSpecificSuffix(String documentId)
    {
        // E.g. "abc_u_repo" gives true; null gives false without calling endsWith.
        return documentId != null && NativeStringUtility.endsWith(documentId, "_u_repo");
    }

    public boolean isRepoDocument(String documentId)
    {
        return EMRevealFileManager.isRepo(documentId);
    }

    public static String registerForNotifications(String documentId, EMRevealFileDelegate revealFileDelegate)
    {
        // Returns the notification id that must later be given, together with the same document
        // id, to unregisterNotifications.
        return EMRevealFileManager.manager().registerCallback(documentId, revealFileDelegate);
    }

    public static void unregisterNotifications(String documentId, String notificationId)
    {
        EMRevealFileManager.manager().unregisterCallback(documentId, notificationId);
    }

    public static EMRevealFile resolveRevealFile(String documentId)
    {
        return (EMRevealFile) EMRevealFileManager.manager().resolveDocumentById(documentId);
    }

    public static EMRevealFile resolveRevealInfo(String documentId)
    {
        // Prefers the cached info. When no info is held, it falls back to the full document, which
        // may also be null.
        EMRevealFile documentInfo = (EMRevealFile) EMRevealFileManager.manager().getDocumentInfo(documentId);
        if (documentInfo == null)
        {
            documentInfo = EMRevealFileManager.resolveRevealFile(documentId);
        }

        return documentInfo;
    }

    public static void addRevealFolder(String name, String parentFolderId, StringBlock successBlock, CloudErrorBlock errorBlock)
    {
        // A null id lets addDocument assign one. The parent type is this manager's dashboard-file
        // type, and the type is read through the _manager field directly.
        EMRevealFileManager.addRevealFolderRepo(null, EMRevealFile.FOLDER, name, parentFolderId, EMRevealFileManager._manager.getDocumentType(), successBlock, errorBlock);
    }

    public static void addRevealRepo(String title, String parentId, String parentType, StringBlock successBlock, CloudErrorBlock errorBlock)
    {
        // Unlike folders, a repository's parent type comes from the caller, e.g. a workspace type.
        EMRevealFileManager.addRevealFolderRepo(null, EMRevealFile.REPO, title, parentId, parentType, successBlock, errorBlock);
    }

    private static void addRevealFolderRepo(String id, String folderType, String title, String parentFolderId, String parentType, StringBlock successBlock, CloudErrorBlock errorBlock)
    {
        // Builds a bare EMRevealFile holding only name, file type and id. addDocument stores it
        // under the parent and reports the resulting id to successBlock.
        EMRevealFile revealFile = new EMRevealFile();
        revealFile.setName(title);
        revealFile.setFileType(folderType);
        revealFile.setIdentifier(id);

        EMRevealFileManager.manager().addDocument(revealFile, parentFolderId, parentType, successBlock, errorBlock);
    }

    public static void refresh(String folderId, ObjectBlock continuation)
    {
        // Passes false as the second refreshDocument argument and forwards the continuation
        // unchanged.
        EMRevealFileManager.manager().refreshDocument(folderId, false, continuation);
    }

    @Override
    protected String getParentDocumentType()
    {
        return com.lorvotor.controls.DocumentLink.documentTypeDashboardFile;
    }

    /**
     * The file must be a DashboardDocument, or the cast below fails. Its catalog and cloud-file
     * links are rebuilt before addDocument runs, so the add carries those link changes.
     */
    public static void addRevealDashboard(String folderId, String parentType, LinkedDocument file, StringBlock successBlock, CloudErrorBlock errorBlock)
    {
        class AddRevealDashboardState
        {
            public CloudErrorBlock errorBlock;
            public LinkedDocument file;
            public EMRevealFileManager manager;
            public String repoId;
            public StringBlock successBlock;
        }

        final AddRevealDashboardState state = new AddRevealDashboardState();
        state.repoId = folderId;
        state.file = file;
        state.successBlock = successBlock;
        state.errorBlock = errorBlock;

        state.manager = EMRevealFileManager.manager();

        // we already know this is a dashboard document.
        state.manager.updateLinks((DashboardDocument) state.file, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                // The parent type passed here is the dashboard-file type, so folderId must be a
                // dashboard folder or repository.
                state.manager.addDocument(state.file, state.repoId, EMRevealFileManager._manager.getDocumentType(), state.successBlock, state.errorBlock);
            }
        });
    }

    public void shareDocument(String documentId, String sharedWithId)
    {
        class ShareDocumentState
        {
            public String documentId;

            public String groupId;
        }

        final ShareDocumentState state = new ShareDocumentState();
        state.documentId = documentId;
        state.groupId = sharedWithId;

        // Dashboards that lack public links and that the user can edit go through the prompt
        // first, and sharing goes on from its callback. All other documents are shared at once.
        LinkedDocument loadedDocument = this.resolveDocumentById(state.documentId);
        if (loadedDocument instanceof DashboardDocument)
        {
            DashboardDocument dashboard = (DashboardDocument) loadedDocument;
            if (dashboard.getIsMissingPublicLinks() && EMUserFileManager.canEdit(loadedDocument))
            {
                DashboardView.askToGeneratePublicLinks(EMUtility.getRootView(), dashboard, new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        EMRevealFileManager.this.baseShareDocument(state.documentId, state.groupId);
                    }
                });
                // Stops the direct share below, so the document is shared once, from the prompt
                // callback.
                return;
            }
        }

        this.baseShareDocument(state.documentId, state.groupId);
    }

    private void baseShareDocument(String documentId, String sharedWithId)
    {
        // Lets the anonymous callback reach the base implementation, which an inner class cannot
        // call through super.
        super.shareDocument(documentId, sharedWithId);
    }

    protected void documentAdded(LinkedDocument document, String parentId, String parentFolderId, String parentFolderType)
    {
        // Base bookkeeping runs first. Then only dashboards, not folders or repositories, are
        // recorded in the user's recent list, keyed by parentId.
        super.documentAdded(document, parentId, parentFolderId, parentFolderType);

        EMRevealFile revealFile = (EMRevealFile) document;
        if (revealFile.getIsDashboard())
        {
            RPTeamUserState userState = RPTeamUserState.resolveUserState();
            userState.addRecentDashboard(parentId);
        }
    }

    public static void updateRevealDashboard(LinkedDocument linkedDocument, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
    {
        class UpdateRevealDashboardState
        {
            public CloudErrorBlock errorBlock;
            public LinkedDocument file;
            public EMRevealFileManager manager;
            public ExecutionBlock successBlock;
        }

        final UpdateRevealDashboardState state = new UpdateRevealDashboardState();
        state.file = linkedDocument;
        state.successBlock = successBlock;
        state.errorBlock = errorBlock;

        state.manager = EMRevealFileManager.manager();

        // Any one of the three conditions is enough to skip the link rebuild; otherwise the same
        // updateDocument call runs after updateLinks finishes.
        if (!(state.file instanceof DashboardDocument) || ((DashboardDocument) state.file).getIsPartialDocument() || ((DashboardDocument) state.file).containsInvalidDataSource())
        {
            // Folders, partial dashboards and dashboards with invalid data sources are saved without updating the links.
            state.manager.updateDocument(state.file, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardSaved), true, state.successBlock, state.errorBlock);
            return;
        }

        // we already know this is a dashboard document.
        state.manager.updateLinks((DashboardDocument) state.file, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                state.manager.updateDocument(state.file, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardSaved), true, state.successBlock, state.errorBlock);
            }
        });
    }

    public static void updateFolder(LinkedDocument linkedDocument, String message, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
    {
        // Same save path as updateRepo; the caller supplies the success message.
        EMRevealFileManager.manager().updateDocument(linkedDocument, message, true, successBlock, errorBlock);
    }

    public static void updateRepo(LinkedDocument linkedDocument, String message, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
    {
        EMRevealFileManager.manager().updateDocument(linkedDocument, message, true, successBlock, errorBlock);
    }

    public static void del(String docId, String originalDocumentId, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
    {
        // The recent-list entry is removed right after the delete request is issued, without
        // waiting for successBlock or errorBlock.
        EMRevealFileManager.manager().deleteDocument(docId, originalDocumentId, successBlock, errorBlock);
        RPTeamUserState.resolveUserState().deleteDashboardFromRecent(docId);
    }

    public static void moveFile(LinkedDocument linkedDocument, String oldFolderId, String newFolderId, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
    {
        // Link changes are queued on the document first, so this single updateDocument call sends
        // the parent removal and the new parent link together.
        EMRevealFileManager.updateLinksForMovedFile(linkedDocument, oldFolderId, newFolderId);

        EMRevealFileManager.manager().updateDocument(linkedDocument, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardMoved), true, successBlock, errorBlock);
    }

    private static void updateLinksForMovedFile(LinkedDocument linkedDocument, String oldFolderId, String newFolderId)
    {
        // Only the link to oldFolderId is queued for removal; any other parent links stay.
        linkedDocument.addSingleLinkToRemoveById(oldFolderId);

        // we need to get the folder object.
        EMRevealFile movedFolderInfo = EMRevealFileManager.resolveRevealInfo(newFolderId);
        // When the target is not cached, its type is taken to be the dashboard-file type.
        linkedDocument.addSingleLinkToAdd(com.lorvotor.controls.DocumentLink.createParentLink(movedFolderInfo == null ? DocumentLink.documentTypeDashboardFile : movedFolderInfo.getDocType(), newFolderId));
    }


    public String getUserFileDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myAnalytics);
    }


    public EMItemListNavigationViewItemBase createDocumentListNavigationViewItemForTeam(String identifier, EMTeamListNavigationViewItemInfo info, String initialParentId)
    {
        // The item is titled with the localized "lists" string.
        return new RevealListsNavigationViewItem(identifier, NativeEMLocalizeUtil.localize(EMLocalizationKeys.lists), info, initialParentId);
    }

    /**
     * Admin-only flow: opens a picker rooted at the org, moves the dashboard into the chosen item,
     * then reports the chosen id to successBlock. The picker info carries a block that answers
     * isPendingReviewRepo for each id it is given.
     */
    public void moveDashboardToDataCatalogByOwner(CPViewBase relativeView, EMRevealFile dashboard, StringBlock successBlock, CloudErrorBlock errorBlock)
    {
        class MoveDashboardToDataCatalogByOwnerState
        {
            public EMRevealFile dashboard;

            public String docId;

            public CloudErrorBlock errorBlock;

            public StringBlock successBlock;
        }

        final MoveDashboardToDataCatalogByOwnerState state = new MoveDashboardToDataCatalogByOwnerState();
        state.dashboard = dashboard;
        state.successBlock = successBlock;
        state.errorBlock = errorBlock;

        // Non-admins return without calling either block.
        if (!EMUserFile.isOrgAdmin())
        {
            return;
        }

        EMTeamListNavigationViewItemInfo info = new EMTeamListNavigationViewItemInfo(null, new CancellableStringBlock()
        {
            @Override
            public boolean invoke(String documentId)
            {
                return EMRevealFileManager.isPendingReviewRepo(documentId);
            }
        });

        // The picker is rooted at the org id and uses the sections navigation type key.
        EMDocumentSelectNavigationItem navigationItem = new EMDocumentSelectNavigationItem(EMIcons.icons().getDataCatalogIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveToDataCatalog), NativeEMLocalizeUtil
                .localize(EMLocalizationKeys.move), EMUserFile.resolveOrgId(), true, this.getDocumentType(), info, RevealSectionsNavigationViewItem.typeKey);

        // Register our selection callback.
        navigationItem.registerSingleSelectionCallback(new ListStringBlock()
        {
            @Override
            public void invoke(ArrayList selectedIds, String docId)
            {
                // The selected id is stored on the state object so the nested success callback can
                // report it after the move.
                state.docId = docId;

                // Moves the dashboard from its current parent to the chosen id; move failures go
                // straight to the caller's errorBlock.
                EMRevealFileManager.moveFile(state.dashboard, state.dashboard.getParentFolderId(), state.docId, new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        if (state.successBlock != null)
                        {
                            state.successBlock.invoke(state.docId);
                        }
                    }
                }, state.errorBlock);
            }
        });

        // Expects the picker to have at least one tab; the first tab gets the reminder banner
        // before the picker is shown.
        EMPrimaryNavigationTabItem tabItem = (EMPrimaryNavigationTabItem) navigationItem.getTabs().get(0);

        tabItem.setInfoBanner(NativeEMLocalizeUtil.localize(EMLocalizationKeys.remember), NativeEMLocalizeUtil.localize(EMLocalizationKeys.catalogOwnerInfoMessage));

        navigationItem.showNarrowColumn();
    }

    public void moveDashboardToDataCatalog(CPViewBase relativeView, EMRevealFile dashboard)
    {
        // Admins pick the target themselves with null callbacks. Other users get a request dialog
        // for the dashboard id.
        if (EMUserFile.isOrgAdmin())
        {
            this.moveDashboardToDataCatalogByOwner(relativeView, dashboard, null, null);
        }
        else
        {
            RVRequestToMoveToCatalogDialog.show(relativeView, dashboard.getIdentifier());
        }
    }

    /**
     * Moves the dashboard into the org's rejected folder and reports that folder id to
     * successBlock. Errors in resolving the folder are logged and shown as a popup; errors in the
     * move go to errorBlock.
     */
    public void rejectDashboard(CPViewBase relativeView, EMRevealFile dashboard, StringBlock successBlock, CloudErrorBlock errorBlock)
    {
        class RejectDashboardState
        {
            public EMRevealFile dashboard;

            public CloudErrorBlock errorBlock;

            public String folderId;

            public CPViewBase relativeView;

            public StringBlock successBlock;
        }

        final RejectDashboardState state = new RejectDashboardState();
        state.relativeView = relativeView;
        state.dashboard = dashboard;
        state.successBlock = successBlock;
        state.errorBlock = errorBlock;

        // The move starts only after the folder id is known, whether it was found in memory,
        // refreshed or just created.
        this.resolveRejectedFolder(new StringBlock()
        {
            @Override
            public void invoke(String folderId)
            {
                state.folderId = folderId;

                EMRevealFileManager.moveFile(state.dashboard, state.dashboard.getParentFolderId(), state.folderId, new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        state.successBlock.invoke(state.folderId);
                    }
                }, state.errorBlock);
            }
        }, new CloudErrorBlock()
        {
            @Override
            public void invoke(CloudError e)
            {
                // This failure path logs and shows a popup but does not call the caller's
                // errorBlock.
                LoggerFactory.getInstance().getLogger().error("Failed to resolve rejected folder: {}", e);
                CPPopupManager.notifyErrorMessage(state.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.savingFailed), null, null);
            }
        });

    }

    /**
     * Marks the dashboard pending with the reviewer comment, shows progress, finds the
     * pending-review folder and moves the dashboard there. Progress is hidden and the continuation
     * runs once the move finishes or fails. With shouldDuplicate, a copy of a DashboardDocument is
     * also saved.
     */
    public static void moveDashboardToPendingReview(CPViewBase relativeView, EMRevealFile dashboard, String message, boolean shouldDuplicate, ExecutionBlock continuation)
    {
        class MoveDashboardToPendingReviewState
        {
            public ExecutionBlock continuation;

            public EMRevealFile dashboard;

            public CPViewBase relativeView;
        }

        final MoveDashboardToPendingReviewState state = new MoveDashboardToPendingReviewState();
        state.relativeView = relativeView;
        state.dashboard = dashboard;
        state.continuation = continuation;

        ProgressHelper.showProgress(state.relativeView);

        // Comment and status are set before the folder lookup, so the later updateDocument saves
        // them with the move.
        state.dashboard.setPendingReviewComment(message);
        state.dashboard.setReviewStatus(EMRevealFile.reviewStatusPending);

        // The folder lookup may finish at once or after a server refresh; the move always waits
        // for the folder id.
        EMRevealFileManager.resolvePendingReviewFolder(new StringBlock()
        {
            @Override
            public void invoke(String pendingReviewFolderId)
            {
                EMRevealFileManager.moveDashboardToPendingReviewFolder(state.relativeView, state.dashboard, pendingReviewFolderId, new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        ProgressHelper.hideProgress(state.relativeView, false);
                        if (state.continuation != null)
                        {
                            state.continuation.invoke();
                        }
                    }
                });
            }
        });

        // Started right after the folder lookup, not after the move completes. Only
        // DashboardDocument instances can be duplicated.
        if (shouldDuplicate && state.dashboard instanceof DashboardDocument)
        {
            EMRevealFileManager.duplicateDashboard(state.relativeView, (DashboardDocument) state.dashboard, null, null);
        }
    }

    /**
     * Adds a sharing link that gives the current user the modify role, rewrites the parent links
     * and saves. On failure it logs, shows a popup and still runs the continuation, so the
     * caller's progress indicator is hidden either way.
     */
    private static void moveDashboardToPendingReviewFolder(CPViewBase relativeView, EMRevealFile dashboard, String folderId, ExecutionBlock continuation)
    {
        class MoveDashboardToPendingReviewFolderState
        {
            public ExecutionBlock continuation;

            public CPViewBase relativeView;
        }

        final MoveDashboardToPendingReviewFolderState state = new MoveDashboardToPendingReviewFolderState();
        state.relativeView = relativeView;
        state.continuation = continuation;

        // Give the current user modify access through a sharing link before moving.
        EMMember currentMember = new EMMember(EMMemberManager.getMember(EMUserFileManager.getUserId()).cloneJSON());
        currentMember.setRole(DocumentLink.sharedPermissionTypeModify);
        EMRevealFileManager.manager().addSharingLinkToDocumentWithMember(dashboard, currentMember, null);

        EMRevealFileManager.updateLinksForMovedFile(dashboard, dashboard.getParentFolderId(), folderId);
        // The sharing link and the parent link changes queued above are all sent by this one
        // update.
        EMRevealFileManager.manager().updateDocument(dashboard, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardMoved), true, state.continuation, new CloudErrorBlock()
        {
            @Override
            public void invoke(CloudError e)
            {
                LoggerFactory.getInstance().getLogger().debug("Failed to move dashboard to catalog: {}", e);
                CPPopupManager.notifyErrorMessage(state.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.failedToMoveDashboard), null, null);
                state.continuation.invoke();
            }
        });
    }

    /**
     * Finds the org's pending-review repository, refreshing it from the server when it is not
     * loaded. The instance overload then picks the folder inside it.
     */
    private static void resolvePendingReviewFolder(StringBlock continuation)
    {
        class ResolvePendingReviewFolderState
        {
            public StringBlock continuation;
        }

        final ResolvePendingReviewFolderState state = new ResolvePendingReviewFolderState();
        state.continuation = continuation;

        // E.g. org "org1" gives the repository id "org1_pr_repo".
        String pendingReviewRepoId = EMRevealFileManager.getPendingReviewRepoId(EMUserFile.resolveOrgId());
        EMRevealFile pendingReviewRepo = (EMRevealFile) EMRevealFileManager.manager().resolveDocumentById(pendingReviewRepoId);
        if (pendingReviewRepo == null)
        {
            EMRevealFileManager.manager().refreshDocument(pendingReviewRepoId, new ObjectBlock()
            {
                @Override
                public void invoke(Object data)
                {
                    // The refreshed data is cast to EMRevealFile and passed straight to the folder
                    // scan.
                    EMRevealFileManager.manager().resolvePendingReviewFolder((EMRevealFile) data, state.continuation);
                }
            });
        }
        else
        {
            EMRevealFileManager.manager().resolvePendingReviewFolder(pendingReviewRepo, state.continuation);
        }
    }

    /**
     * Refreshes the dashboard, clones the result, retitles the clone and saves it into the
     * original parent folder. The title comes from a localized template with "%@" replaced by the
     * original title; e.g. a template "X %@" and the title "Sales" give "X Sales".
     */
    private static void duplicateDashboard(CPViewBase relativeView, DashboardDocument dashboard, StringBlock successBlock, ExecutionBlock errorBlock)
    {
        class DuplicateDashboardState
        {
            public CPViewBase relativeView;

            public String copyTitle;

            public ExecutionBlock errorBlock;

            public String parentFolderId;

            public StringBlock successBlock;
        }

        final DuplicateDashboardState state = new DuplicateDashboardState();
        state.relativeView = relativeView;
        state.successBlock = successBlock;
        state.errorBlock = errorBlock;
        // Parent folder and title are captured now, before the asynchronous refresh.
        state.parentFolderId = dashboard.getParentFolderId();
        state.copyTitle = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyOf), "%@", dashboard.getTitle());

        // The clone is taken from the refreshed document passed to this block, not from the
        // dashboard argument.
        EMRevealFileManager.refresh(dashboard.getIdentifier(), new ObjectBlock()
        {
            @Override
            public void invoke(Object data)
            {
                DashboardDocument dash = (DashboardDocument) data;
                DashboardDocument newDash = (DashboardDocument) dash.clone();
                newDash.setTitle(state.copyTitle);

                DashboardManager.saveDashboard(state.relativeView, null, newDash, state.parentFolderId, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object data2)
                    {
                        if (state.successBlock != null)
                        {
                            // The save's result is cast to String before it is handed to
                            // successBlock.
                            state.successBlock.invoke((String) data2);
                        }
                    }
                }, state.errorBlock, null);
            }
        });
    }

    /**
     * Opens a move picker rooted at the workspace in the dashboard's path; choosing an item moves
     * the dashboard there from its current parent. Both caller blocks are optional and checked for
     * null.
     */
    public static void moveDashboard(String documentId, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
    {
        class MoveDashboardState
        {
            public EMRevealFile dashboard;

            public CloudErrorBlock errorBlock;

            public ExecutionBlock successBlock;
        }

        final MoveDashboardState state = new MoveDashboardState();
        state.successBlock = successBlock;
        state.errorBlock = errorBlock;

        // Uses the cached document or its info; the cast expects an EMRevealFile.
        state.dashboard = (EMRevealFile) EMRevealFileManager.manager().getDocumentOrInfo(documentId);

        EMDocumentSelectNavigationItem navigationItem = new EMDocumentSelectNavigationItem(EMIcons.icons().getMoveIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveDashboard), NativeEMLocalizeUtil
                .localize(EMLocalizationKeys.move), state.dashboard.getParentWorkspaceIdFromPath(), false, DocumentLink.documentTypeDashboardFile, EMRevealFileManager.createInfo(),
                RevealSectionsNavigationViewItem.typeKey);

        // Register our selection callback.
        navigationItem.registerSingleSelectionCallback(new ListStringBlock()
        {
            @Override
            public void invoke(ArrayList selectedIds, String docId)
            {
                EMRevealFileManager.moveFile(state.dashboard, state.dashboard.getParentFolderId(), docId, new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        if (state.successBlock != null)
                        {
                            state.successBlock.invoke();
                        }

                    }
                }, new CloudErrorBlock()
                {
                    @Override
                    public void invoke(CloudError e)
                    {
                        if (state.errorBlock != null)
                        {
                            state.errorBlock.invoke(e);
                        }
                    }
                });
            }
        });

        EMRevealFileManager.displayModalPicker(state.dashboard, navigationItem);
    }

    /**
     * Opens a naming picker for the given document id rooted at its workspace. The selection
     * callback only reports success; the selected ids are not used here.
     */
    public static void copyDashboard(String documentId, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
    {
        class CopyDashboardState
        {
            public ExecutionBlock successBlock;
        }

        final CopyDashboardState state = new CopyDashboardState();
        state.successBlock = successBlock;

        // The cast expects the cached document or info for this id to be a DashboardDocument.
        DashboardDocument dashboard = (DashboardDocument) EMRevealFileManager.manager().getDocumentOrInfo(documentId);

        RVDashboardNamingNavigationItem navigationItem = new RVDashboardNamingNavigationItem(null, documentId, EMIcons.icons().getCopyIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyDashboard), NativeEMLocalizeUtil
                .localize(EMLocalizationKeys.copy), dashboard.getParentWorkspaceIdFromPath(), false, DocumentLink.documentTypeDashboardFile, EMRevealFileManager.createInfo(),
                RevealSectionsNavigationViewItem.typeKey, true);

        // Register our selection callback.
        navigationItem.registerSingleSelectionCallback(new ListStringBlock()
        {
            @Override
            public void invoke(ArrayList selectedIds, String docId)
            {
                if (state.successBlock != null)
                {
                    state.successBlock.invoke();
                }
            }
        });

        EMRevealFileManager.displayModalPicker(dashboard, navigationItem);
    }

    static EMTeamListNavigationViewItemInfo createInfo()
    {
        // Picker info for dashboard files. Non-admin users with an org get the org id on the
        // ignore list; admins and users without an org get no entry.
        EMTeamListNavigationViewItemInfo info = new EMTeamListNavigationViewItemInfo(DocumentLink.documentTypeDashboardFile);
        String orgId = EMUserFile.resolveOrgId();
        if (orgId != null && !EMUserFile.isOrgAdmin())
        {
            info.addToIgnore(orgId);
        }
        return info;
    }

    /**
     * Opens a save-as picker rooted at rootId and passes the chosen id to successBlock. Path
     * parts, when given, are pushed in order so the picker opens at that location.
     */
    public static void saveAsDashboard(DashboardDocument dashboardDocument, String rootId, ArrayList rootPathParts, StringBlock successBlock)
    {
        class SaveAsDashboardState
        {
            public StringBlock successBlock;
        }

        final SaveAsDashboardState state = new SaveAsDashboardState();
        state.successBlock = successBlock;

        RVDashboardNamingNavigationItem navigationItem = new RVDashboardNamingNavigationItem(dashboardDocument, null, EMIcons.icons().getSaveAsIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAs), NativeEMLocalizeUtil
                .localize(EMLocalizationKeys.saveHere), rootId, false, DocumentLink.documentTypeDashboardFile, EMRevealFileManager.createInfo(), RevealSectionsNavigationViewItem.typeKey, false);

        // Register our selection callback.
        navigationItem.registerSingleSelectionCallback(new ListStringBlock()
        {
            @Override
            public void invoke(ArrayList selectedIds, String docId)
            {
                if (state.successBlock != null)
                {
                    state.successBlock.invoke(docId);
                }
            }
        });

        // A null list opens the picker at its root.
        if (rootPathParts != null)
        {
            for (int index = 0; index < rootPathParts.size(); index++)
            {
                navigationItem.addPathPart((String) rootPathParts.get(index));
            }
        }

        navigationItem.showLargeColumn();
    }

    /**
     * Opens the picker at the dashboard's current place. The repository part is added only when
     * the parent workspace resolves, and the section part only after a repository part; e.g. repo
     * "r_repo" and section "s_f" give the parts r_repo, s_f.
     */
    private static void displayModalPicker(EMRevealFile dashboard, EMDocumentSelectNavigationItem navigationItem)
    {
        LinkedDocument documentOrInfo = EMManager.getDocumentByIdWithSuffix(dashboard.getParentWorkspaceIdFromPath());
        if (documentOrInfo != null)
        {
            String revealFileId = dashboard.getRepoIdFromPath();
            if (!CPStringUtility.isNullOrEmpty(revealFileId))
            {
                navigationItem.addPathPart(revealFileId);

                String folderId = dashboard.getSectionIdFromPath();
                if (!CPStringUtility.isNullOrEmpty(folderId))
                {
                    navigationItem.addPathPart(folderId);
                }
            }
        }

        navigationItem.showMedium();
    }

    /**
     * Scans the repository's file ids in order, hands the first one ending in "_f" to the
     * continuation and stops; e.g. ["d1", "s1_f", "s2_f"] gives "s1_f". A null repository or id
     * list leads to no call.
     */
    private void resolvePendingReviewFolder(EMRevealFile pendingReviewRepo, StringBlock continuation)
    {
        if (pendingReviewRepo != null)
        {
            ArrayList revealFileIds = pendingReviewRepo.getRevealFileIds();
            if (revealFileIds != null)
            {
                int count = revealFileIds.size();
                for (int index = 0; index < count; index++)
                {
                    String revealFileId = (String) revealFileIds.get(index);
                    if (EMRevealFileManager.isFolder(revealFileId))
                    {
                        continuation.invoke(revealFileId);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Overridden with an empty body, so this manager sends no notifications from here.
     */
    protected void sendNotifications(LinkedDocument document)
    {
    }

    /**
     * Overridden with an empty body, so this hook navigates nowhere.
     */
    protected void navigateToDocument(String documentType, String documentId)
    {
    }

    protected void notifyDocumentReceived(LinkedDocument linkedDoc, boolean requestedFromServer, Object callback)
    {
        // The callback object must be an EMRevealFileDelegate, or the cast fails.
        EMRevealFileDelegate delegate = (EMRevealFileDelegate) callback;

        // Dashboards are handed out as clones.
        EMRevealFile revealFile = (EMRevealFile) linkedDoc;
        // Folders and repositories are passed to the delegate as the stored instance.
        delegate.revealFileReceived(revealFile.getIsDashboard() ? (EMRevealFile) revealFile.cloneObject(false) : revealFile, requestedFromServer);
    }

    protected void notifyDocumentRequestFailed(String docId, CloudError error, Object callback)
    {
        // The base handling runs before the delegate is told of the failure.
        super.notifyDocumentRequestFailed(docId, error, callback);
        EMRevealFileDelegate delegate = (EMRevealFileDelegate) callback;
        delegate.revealFileRequestFailed(docId, error);
    }

    protected void notifyDocumentRemoved(String docId, Object callback)
    {
        // The base handling runs before the delegate is told of the removal.
        super.notifyDocumentRemoved(docId, callback);
        EMRevealFileDelegate delegate = (EMRevealFileDelegate) callback;
        delegate.revealFileRemoved(docId);
    }

    public LinkedDocument createDocument(CPJSONObject item)
    {
        // Items with no "type" key, or with the dashboard type, become DashboardDocument. Any
        // other type, such as a folder, and a null item become a plain EMRevealFile.
        if (item != null && (!item.containsKey("type") || item.resolveStringForKey("type").equals(EMRevealFile.DASHBOARD)))
        {
            return new DashboardDocument(item);
        }
        else
        {
            return new EMRevealFile(item);
        }
    }


    public EMDocumentCard createCard(String documentId)
    {
        RPDashboardCard card = new RPDashboardCard(documentId, getDocumentType());
        return card;
    }


    public EMDocumentCard createCardWithPathParts(String path, ArrayList pathParts)
    {
        // The cast expects the base to build an RPDashboardCard. The card is flagged as a
        // dashboard only when the path equals the open-dashboard path, and the null check covers a
        // base that returns none.
        RPDashboardCard card = (RPDashboardCard) super.createCardWithPathParts(path, pathParts);
        if (path.equals(getOpenDocumentPath()) && card != null)
        {
            card.setIsDashboard(true);
        }
        return card;
    }

    /**
     * Folders and repositories go to the base preview when data catalogs are on, or to a modal
     * folder view when they are off. Every other id is treated as a dashboard: its title is
     * registered when the document is known, then its path is pushed.
     */
    public void previewDocument(String documentId, ExecutionBoolBlock block)
    {
        // Are we a dashboard, the team or a repo?
        if (EMRevealFileManager.isFolder(documentId) || EMRevealFileManager.isRepo(documentId))
        {
            if (EMFeaturesUtility.dataCatalogsEnabled())
            {
                super.previewDocument(documentId, block);
            }
            else
            {
                RPRepoViewMode mode = RPRepoViewMode.VIEW;

                RPTeamDashboardsNavigationViewItem item = new RPTeamDashboardsNavigationViewItem(null, documentId, mode);
                EMSingleModalNavigationItem modalItem = new EMSingleModalNavigationItem(EMIcons.icons().getFolderIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards), "openFolder", item);
                modalItem.show();
            }
        }
        else
        {
            // The cast expects a DashboardDocument or null. When the id is unknown, no title is
            // registered but the path is still pushed.
            DashboardDocument dashboardDoc = (DashboardDocument) this.getDocumentOrInfo(documentId);
            if (dashboardDoc != null)
            {
                RPTeamDashboardsNavigationViewItem.registerTitle(dashboardDoc.getIdentifier(), dashboardDoc.getName());
            }
            String path = RPTeamDashboardsNavigationViewItem.createDashboardPathFromId(documentId, null);
            CPNavigatorManager.pushPathPart(path, true);
        }
    }

    public EMDocumentCard restoreCard(CPJSONObject savedJSON)
    {
        EMDocumentCard card = new RPDashboardCard(savedJSON);
        return card;
    }

    public void navigateToDashboard(EMRevealFile revealFile)
    {
        // Null files and folders are ignored; repositories and dashboards are navigated to.
        if (revealFile != null && !revealFile.getIsFolder())
        {
            String route = manager().resolveLocalUrlForDocument(revealFile.getIdentifier());
            CPNavigatorManager.navigateTo(route, true);
        }
    }

    public static void uploadDashboards(String folderId, ArrayList files)
    {
        EMRevealFileManager.manager().upload(folderId, files);
    }

    /**
     * Registers each file under a fresh unique id in the folder's map, then queues its upload.
     * Success and failure both remove that entry and refresh the folder; only success also sends
     * the "upload" message.
     */
    private void upload(String folderId, ArrayList files)
    {
        HashMap uploadsForFolder = null;
        // The per-folder map is created on the first upload and reused for later batches to the
        // same folder.
        if (NativeDictionaryUtility.containsKey(_uploadsByFolder, folderId))
        {
            uploadsForFolder = (HashMap) _uploadsByFolder.get(folderId);
        }
        else
        {
            uploadsForFolder = new HashMap();
            _uploadsByFolder.put(folderId, uploadsForFolder);
        }

        for (int i = 0; i < files.size(); i++)
        {
            CPFile file = (CPFile) (files.get(i));
            // The request carries this id and the folder id back to the callbacks, which use them
            // to find the map entry to remove.
            String uniqueId = NativeStringUtility.generateUID();
            uploadsForFolder.put(uniqueId, "");

            RequestSuccessBlock successBlock = new RequestSuccessBlock()
            {
                @Override
                public void invoke(RequestBase baseRequest, Object data)
                {
                    ReportPlusUploadFileBinaryRequest request = (ReportPlusUploadFileBinaryRequest) baseRequest;
                    uploadFinished(request.folderId, request.uniqueId, (EMRevealFile) data);
                }
            };

            RequestErrorBlock errorBlock = new RequestErrorBlock()
            {
                @Override
                public void invoke(RequestBase baseRequest, CloudError error)
                {
                    ReportPlusUploadFileBinaryRequest request = (ReportPlusUploadFileBinaryRequest) baseRequest;
                    uploadFailed(request.folderId, request.uniqueId);
                    EMRevealFileManager.this.handleError(baseRequest, error);
                }
            };

            // In-memory data is used when present; otherwise the bytes are read from the file's
            // path.
            byte[] fileData = file.getData() != null ? ((byte[]) file.getData()) : NativeFileUtility.readFile(file.getPath());
            uploadFile(uniqueId, file.getName(), fileData, folderId, successBlock, errorBlock);
        }
    }

    private void uploadFinished(String folderId, String uniqueId, EMRevealFile revealFile)
    {
        // The tracking entry is removed before the refresh, so whatever the refresh triggers no
        // longer sees this upload as pending.
        this.removeUpload(folderId, uniqueId);

        this.refreshDocument(folderId);
        this.sendMessage(folderId, "upload");
    }

    private void uploadFailed(String folderId, String uniqueId)
    {
        this.removeUpload(folderId, uniqueId);

        this.refreshDocument(folderId);
    }

    private void removeUpload(String folderId, String uniqueId)
    {
        HashMap uploadsForFolder = null;
        uploadsForFolder = (HashMap) _uploadsByFolder.get(folderId);
        // Removes one upload entry. The folder's inner map stays in _uploadsByFolder even when it
        // becomes empty.
        NativeDictionaryUtility.removeValue(uploadsForFolder, uniqueId);
    }

    protected String buildPublicUrlForDocument(String identifier)
    {
        // Returns null for ids that have neither info nor a document loaded.
        EMRevealFile revealFile = EMRevealFileManager.resolveRevealInfo(identifier);
        if (revealFile == null)
        {
            return null;
        }

        // Folders and repositories use the folder route and dashboards the dashboard route; e.g.
        // an id "abc_f" gives "/" + folder route + "/abc_f".
        String baseRoute = "/" + (revealFile.getIsFolder() || revealFile.getIsRepo() ? EMApplication.navPathOpenDashboardFolder : EMApplication.navPathOpenDashboard);

        return baseRoute + "/" + identifier;
    }

    public String resolveLocalURLForFolder(String id)
    {
        // No lookup is made, so any id gets a folder-style path.
        String documentType = EMApplication.navPathOpenDashboardFolder;
        return "/" + documentType + "/" + id;
    }

    public String getOpenDocumentPath()
    {
        return EMApplication.navPathOpenDashboard;
    }

    protected String getAlternateUserIdPath()
    {
        return RVMyAnalyticsNavigationItem.navPath;
    }

    public boolean isValidOpenPath(String openPath)
    {
        // Accepts whatever the base accepts plus the dashboard-folder route.
        return super.isValidOpenPath(openPath) || CPStringUtility.areStringsEqual(openPath, EMApplication.navPathOpenDashboardFolder);
    }

    /**
     * Appends URL parts for one link and returns true when it handled it. Workspace links, and the
     * one fixed folder id below, add an owner part and then the dashboards tab. Dashboard-file
     * links add a repository id as-is, or a folder path built from the id. Other types add nothing
     * and return false.
     */
    public boolean addUrlPartForLink(DocumentLink link, ArrayList parts)
    {
        boolean handledDashboards = false;

        // This folder is handled like a workspace.
        final String specialFolderId = "u_7602f348-30c9-4b22-83a9-d8d7fe913a67_f";

        // Exact string comparison with the fixed id; a null identifier never matches.
        boolean isSpecialFolder = (link.getIdentifier() != null && link.getIdentifier().equals(specialFolderId)) ? true : false;

        if (DocumentLink.isWorkspaceBase(link.getDocumentType()) || isSpecialFolder)
        {
            // The current user's own id is replaced by the my-analytics path; other owner ids are
            // used as they stand.
            if (link.getIdentifier().equals(EMUserFileManager.getUserId()))
            {
                parts.add(RVMyAnalyticsNavigationItem.navPath);
            }
            else
            {
                parts.add(link.getIdentifier());
            }

            parts.add(RVMyAnalyticsDashboardsTabItem.navPath);

            handledDashboards = true;

        }
        else
        {
            if (link.getDocumentType().equals(DocumentLink.documentTypeDashboardFile))
            {
                if (EMRevealFileManager.isRepo(link.getIdentifier()))
                {
                    parts.add(link.getIdentifier());
                }
                else
                {
                    // The link name is registered as a title before the folder path is built, so
                    // the path can show a name.
                    if (link.getName() != null)
                    {
                        RPTeamDashboardsNavigationViewItem.registerTitle(link.getIdentifier(), link.getName());
                    }

                    parts.add(RPTeamDashboardsNavigationViewItem.createFolderPathFromId(link.getIdentifier()));
                }

                handledDashboards = true;
            }
        }

        return handledDashboards;
    }

    protected boolean getSupportsUserState()
    {
        return true;
    }

    public void uploadFile(String uniqueId, String name, byte[] fileData, String folderId, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        // Wraps the bytes in a request that also carries uniqueId and folderId, and queues it with
        // a null first argument.
        ReportPlusUploadFileBinaryRequest request = new ReportPlusUploadFileBinaryRequest(uniqueId, name, folderId, fileData, successBlock, errorBlock);
        _uploadQueueManager.queue(null, request);
    }

    public boolean getSupportsNotifications()
    {
        return true;
    }

    protected boolean getShouldNotifyParentsDocumentWasMoved()
    {
        return true;
    }

    protected boolean getShouldNotifyParentsDocumentWasEdited()
    {
        return true;
    }

    protected void ensureDocumentBeforeUpdate(LinkedDocument linkedDocument)
    {
        // The base checks run first; dashboards then also go through ensureCertification before
        // the update.
        super.ensureDocumentBeforeUpdate(linkedDocument);

        if (linkedDocument instanceof DashboardDocument)
        {
            DashboardDocument dashboard = (DashboardDocument) linkedDocument;
            dashboard.ensureCertification();
        }
    }

    //
    // Linking
    //
    private void updateLinks(final DashboardDocument dashboard, ExecutionBlock continuation)
    {
        // Rebuilds catalog links first, then cloud-file links, then runs the continuation. Each
        // stage starts only from the previous stage's callback.
        class UpdateLinksState
        {
            public ExecutionBlock continuation;

            public DashboardDocument dashboard;
        }

        final UpdateLinksState state = new UpdateLinksState();
        state.dashboard = dashboard;
        state.continuation = continuation;

        this.updateCatalogLinks(state.dashboard, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                EMRevealFileManager.this.updateCloudFileLinks(state.dashboard, state.continuation);
            }
        });
    }

    private void updateCloudFileLinks(DashboardDocument dashboard, ExecutionBlock continuation)
    {
        // Gathers the distinct public link ids of all the dashboard's data source items, then
        // compares them with the dashboard's current file ids.
        ArrayList cloudFileIds = new ArrayList();

        // Rebuild the cloud file id list from the dashboard's data source items.
        ArrayList spikeItems = DashboardDocumentUtils.getAllDataSourceItems(dashboard, false, true);
        int max = spikeItems.size();
        for (int i = 0; i < max; i++)
        {
            BaseDataSourceItem spikeItem = (BaseDataSourceItem) spikeItems.get(i);

            // Fall back to the resource item's link when the item itself has none.
            BaseDataSourceItem resourceItem = spikeItem.getResourceItem();

            String spikeItemLink = EMRevealFileManager.getPublicLink(spikeItem);
            if (spikeItemLink == null && resourceItem != null)
            {
                spikeItemLink = EMRevealFileManager.getPublicLink(resourceItem);
            }

            // Duplicates are skipped; e.g. items with links A, none (resource item B) and A give
            // [A, B].
            if (spikeItemLink != null && !cloudFileIds.contains(spikeItemLink))
            {
                cloudFileIds.add(spikeItemLink);
            }
        }

        EMRevealFileManager.processLinkUpdates(dashboard, dashboard.getFileIds(), cloudFileIds, DocumentLink.fileIdsCollectionKey, DocumentLink.documentTypeCloudFile, continuation);
    }

    private void updateCatalogLinks(DashboardDocument dashboard, ExecutionBlock continuation)
    {
        // With catalogs off, the continuation runs at once so the cloud-file stage still follows.
        if (EMFeaturesUtility.dataCatalogsEnabled())
        {
            ArrayList catalogIds = EMRevealFileManager.getReferencedCatalogDataSources(dashboard);
            EMRevealFileManager.processLinkUpdates(dashboard, dashboard.getRevealCatalogItemIds(), catalogIds, DocumentLink.revealDataCatalogItemCollectionKey, DocumentLink.documentTypeRevealDataCatalogItem, continuation);
        }
        else
        {
            continuation.invoke();
        }
    }

    /**
     * Returns null when catalogs are off. Otherwise it returns the distinct catalog ids referenced
     * by data sources that are neither well-known nor samples, which may be an empty list.
     */
    public static ArrayList getReferencedCatalogDataSources(DashboardDocument dashboard)
    {
        if (!EMFeaturesUtility.dataCatalogsEnabled())
        {
            return null;
        }

        ArrayList catalogIds = new ArrayList();

        ArrayList filteredDataSources = EMRevealFileManager.filterWellKnownDataSources(dashboard.getDataSources(), true);
        int count = filteredDataSources.size();
        for (int index = 0; index < count; index++)
        {
            BaseDataSource dataSource = (BaseDataSource) filteredDataSources.get(index);
            String catalogId = RVDataCatalogHelper.getReferencedCatalogItemId(dataSource.getId());
            if (catalogId != null && !catalogIds.contains(catalogId))
            {
                catalogIds.add(catalogId);
            }
        }

        return catalogIds;
    }

    /**
     * Compares the old and new id lists. Ids only in the old list lose their child link at once,
     * and ids only in the new list are added asynchronously one by one; e.g. old [a, b] and new
     * [b, c] remove a, keep b and add c. Duplicates in either list are handled once.
     */
    private static void processLinkUpdates(DashboardDocument dashboard, ArrayList originalIds, ArrayList spikeDataSourceIds, String collectionKey, String documentType, ExecutionBlock continuation)
    {
        ArrayList idsForRemoval = new ArrayList();
        ArrayList idsForAdding = new ArrayList();

        // Process removed items.
        int originalCount = originalIds.size();
        ArrayList handledSpikeIds = new ArrayList();
        for (int index = 0; index < originalCount; index++)
        {
            String originalId = (String) originalIds.get(index);

            // Did we remove this item?
            if (spikeDataSourceIds.contains(originalId) == false)
            {
                if (idsForRemoval.contains(originalId) == false)
                {
                    idsForRemoval.add(originalId);
                }
            }
            else
            {
                // Ids in both lists are recorded here, so the add loop below skips them.
                handledSpikeIds.add(originalId);
            }
        }

        // Process added items.
        int spikeCount = spikeDataSourceIds.size();
        for (int index = 0; index < spikeCount; index++)
        {
            String spikeId = (String) spikeDataSourceIds.get(index);

            if (handledSpikeIds.contains(spikeId) == false)
            {
                if (idsForAdding.contains(spikeId) == false)
                {
                    idsForAdding.add(spikeId);
                }
            }
        }

        // Remove our identifiers.
        int removalCount = idsForRemoval.size();
        for (int index = 0; index < removalCount; index++)
        {
            String idForRemoval = (String) idsForRemoval.get(index);

            // Removals are synchronous and finish before any addition starts.
            dashboard.removeChildLink(idForRemoval, documentType, null);
        }

        // Add our identifiers, one after the other, then continue.
        EMRevealFileManager.addDashboardLinks(dashboard, idsForAdding, 0, collectionKey, documentType, continuation);
    }

    /**
     * One recursive asynchronous step. When pos equals the list size the continuation runs;
     * otherwise the id at pos is resolved from the cache or the server, a child item and a
     * view-only child link are added, and the step repeats with pos + 1. Three ids run pos 0, 1
     * and 2, and pos 3 runs the continuation.
     */
    private static void addDashboardLinks(final DashboardDocument dashboard, final ArrayList spikeIds, final int pos, final String collectionKey, final String documentType, final ExecutionBlock continuation)
    {
        class AddDashboardLinksState
        {
            public ObjectBlock addLinkBlock;

            public String childId;

            public String collectionKey;

            public ExecutionBlock continuation;

            public DashboardDocument dashboard;

            public String documentType;

            public ExecutionBlock nextPosBlock;

            public int pos;

            public ArrayList toAddIds;
        }

        final AddDashboardLinksState state = new AddDashboardLinksState();
        state.dashboard = dashboard;
        state.toAddIds = spikeIds;
        state.pos = pos;
        state.collectionKey = collectionKey;
        state.documentType = documentType;
        state.continuation = continuation;

        if (state.pos == state.toAddIds.size())
        {
            // we are done.
            state.continuation.invoke();
            return;
        }

        state.childId = (String) state.toAddIds.get(state.pos);
        // The child's own manager is chosen by document type, so catalog items and cloud files are
        // looked up in their own stores.
        LinkedDocument document = EMManager.managerForDocType(state.documentType).resolveDocumentById(state.childId);

        // Shared by the success path, null results and refresh failures, so each id advances the
        // chain exactly once.
        state.nextPosBlock = new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                EMRevealFileManager.addDashboardLinks(state.dashboard, state.toAddIds, state.pos + 1, state.collectionKey, state.documentType, state.continuation);
            }
        };

        state.addLinkBlock = new ObjectBlock()
        {
            @Override
            public void invoke(Object data)
            {
                LinkedDocument resolved = (LinkedDocument) data;

                // Catalog items and cloud files are added as placeholder documents that carry only the identifier.
                if (state.documentType.equals(DocumentLink.documentTypeRevealDataCatalogItem))
                {
                    resolved = new RevealDataCatalogDataSource();
                    resolved.setIdentifier(state.childId);
                }
                else if (state.documentType.equals(DocumentLink.documentTypeCloudFile))
                {
                    resolved = new GenericCloudFile(new CPJSONObject());
                    resolved.setIdentifier(state.childId);
                }

                state.dashboard.addChildItemForProperty(state.collectionKey, resolved, false, null);

                // Add a view-only child link.
                DocumentLink link = new DocumentLink(state.childId, DocumentLink.linkTypeChild, state.documentType);
                link.setPermission(DocumentLink.sharedPermissionTypeView);
                state.dashboard.addSingleLinkToAdd(link);

                state.nextPosBlock.invoke();
            }
        };

        if (document != null)
        {
            state.addLinkBlock.invoke(document);
        }
        else
        {
            // nextPosBlock is also the failure block, so an id whose refresh fails is skipped and
            // the chain goes on.
            EMManager.managerForDocType(state.documentType).refreshDocument(state.childId, new ObjectBlock()
            {
                @Override
                public void invoke(Object data)
                {
                    // Skip ids that could not be resolved.
                    if (data != null)
                    {
                        state.addLinkBlock.invoke(data);
                    }
                    else
                    {
                        state.nextPosBlock.invoke();
                    }
                }
            }, state.nextPosBlock);
        }
    }

    /**
     * Drops data sources from well-known providers and, when ignoreSamplesToo is true, sample
     * sources as well; e.g. [well-known, sample, custom] gives [custom] with true and [sample,
     * custom] with false.
     */
    private static ArrayList filterWellKnownDataSources(ArrayList dataSources, boolean ignoreSamplesToo)
    {
        // Filter out the well known data sources.
        ArrayList filteredDataSources = new ArrayList();
        int count = dataSources.size();
        for (int index = 0; index < count; index++)
        {
            BaseDataSource dataSource = (BaseDataSource) dataSources.get(index);

            if (RPDatasourceHelper.isWellKnownDataSourceProvider(dataSource.getProvider()))
            {
                // Well known sources can be excluded right away.
                continue;
            }

            // Do we also want to ignore sample data sources?
            if (ignoreSamplesToo == false || !RPDatasourceHelper.isSampleDatasource(dataSource))
            {
                filteredDataSources.add(dataSource);
            }
        }

        return filteredDataSources;
    }

    private static String getPublicLink(BaseDataSourceItem item)
    {
        // Returns null when the item has no public-link property; otherwise the value is cast to
        // String.
        return item.getProperties().containsKey(EngineConstants.publicLinkId) ? (String) item.getProperties().getObjectValue(EngineConstants.publicLinkId) : null;
    }

    public static boolean isFolder(String identifier)
    {
        // A null id gives false without calling endsWith.
        return identifier != null ? NativeStringUtility.endsWith(identifier, folderSuffix) : false;
    }

    public static boolean isRepo(String identifier)
    {
        // A null id gives false; pending-review repository ids also give true.
        return identifier != null ? NativeStringUtility.endsWith(identifier, dashboardRepositorySuffix) : false;
    }

    public static boolean isPendingReviewRepo(String identifier)
    {
        // A null id gives false.
        return identifier != null ? NativeStringUtility.endsWith(identifier, dashboardPendingReviewRepositorySuffix) : false;
    }

    public static boolean isRejectedFolder(String identifier)
    {
        // A null id gives false.
        return identifier != null ? NativeStringUtility.endsWith(identifier, dashboardRejectedFolderSuffix) : false;
    }

    public static String getPendingReviewRepoId(String orgId)
    {
        // Plain string concatenation; e.g. "org1" gives "org1_pr_repo".
        return orgId + dashboardPendingReviewRepositorySuffix;
    }

    private void addTypedParameters(boolean isDashboard, EMNotificationMessage notification)
    {
        // Sets the lowercase and the capitalized item-type parameters to the dashboard or folder
        // name.
        if (isDashboard)
        {
            notification.getParameters().setValueForKey(EMNotificationMessage.itemTypeKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard).toLowerCase());
            notification.getParameters().setValueForKey(EMNotificationMessage.itemTypeKeyCapitalized, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard));
        }
        else
        {
            notification.getParameters().setValueForKey(EMNotificationMessage.itemTypeKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.folder).toLowerCase());
            notification.getParameters().setValueForKey(EMNotificationMessage.itemTypeKeyCapitalized, NativeEMLocalizeUtil.localize(EMLocalizationKeys.folder));
        }
    }

    public boolean isSupportedParentLink(DocumentLink link)
    {
        // Accepts dashboard-file parents and workspace-base parents.
        return CPStringUtility.areStringsEqual(link.getDocumentType(), DocumentLink.documentTypeDashboardFile) || DocumentLink.isWorkspaceBase(link.getDocumentType());
    }

    //
    // Filters
    //
    public LinkedDocumentFilterQueryBuilder createQueryBuilder()
    {
        return new RevealFileFilterQueryBuilder();
    }

    /**
     * ANDs a title-contains filter with a file-type filter, both in group "x". The type is
     * dashboard when the type filter's title equals the localized "dashboards" string, and folder
     * otherwise. Extra filters from the options are appended, and the dashboard-file link type is
     * requested only for dashboards.
     */
    public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap searchOptions)
    {
        ArrayList filters = new ArrayList();
        String searchQuery = (String) searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);

        EMRevealFileFilterItemTitle titleFilter = new EMRevealFileFilterItemTitle();
        titleFilter.setLogicalOperator(EMFilter.logicalOperator_AND);
        titleFilter.setValue(searchQuery);
        titleFilter.setOperator(EMFilter.filterOperator_Contains);
        filters.add(titleFilter);

        EMFullSearchTypeFilter typeFilter = (EMFullSearchTypeFilter) searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_TypeFilter);
        String title = typeFilter.getTitle();
        // The title is compared with the localized string, so the type filter must come from
        // resolveFullSearchTypeFilter in the same language.
        boolean includeDashboards = title.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards));

        titleFilter.setGroupId("x");

        EMRevealFileFilterItemFileType fileTypeFilter = new EMRevealFileFilterItemFileType();
        fileTypeFilter.setLogicalOperator(EMFilter.logicalOperator_AND);
        fileTypeFilter.setValue(includeDashboards ? EMRevealFile.DASHBOARD : EMRevealFile.FOLDER);
        fileTypeFilter.setOperator(EMFilter.filterOperator_Equals);
        fileTypeFilter.setGroupId("x");
        filters.add(fileTypeFilter);

        if (NativeDictionaryUtility.containsKey(searchOptions, LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters))
        {
            ArrayUtility.addToCPReadOnlyList(filters, (ArrayList) searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters));
        }

        LinkedDocumentFilterQueryBuilder queryBuilder = EMFilter.buildQueryForItems(this.getDocumentType(), filters);

        ArrayList linkTypes = new ArrayList();

        if (includeDashboards)
        {
            linkTypes.add(DocumentLink.documentTypeDashboardFile);
        }

        addLinksToBuilder(queryBuilder, linkTypes, searchOptions);

        return queryBuilder;
    }

    public EMBasicFilterDescriptor createBasicFilterDescriptorForField(String field, ExecutionBlock continuation)
    {
        // Only "certification" gets its own descriptor; every other field goes to the base.
        if (field.equals("certification"))
        {
            return new EMRevealFileFilterCertificationDescriptor(continuation);
        }
        else
        {
            return super.createBasicFilterDescriptorForField(field, continuation);
        }
    }


    public String getSearchCategory()
    {
        return RPApplicationInfo.searchCategory_Data;
    }

    /**
     * Builds two type filters for the dashboard-file type: dashboards, with three keys and the
     * value 100, and sections, with no keys and the value 200.
     */
    public ArrayList resolveFullSearchTypeFilter()
    {
        ArrayList filters = new ArrayList();

        ArrayList keys = new ArrayList();
        keys.add("createdByUser");
        keys.add("modifiedByUser");
        keys.add("modified");

        EMFullSearchTypeFilter dashboardFilter = EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards), DocumentLink.documentTypeDashboardFile, null, keys, false, 100);
        filters.add(dashboardFilter);

        EMFullSearchTypeFilter sectionFilter = EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sections), DocumentLink.documentTypeDashboardFile, null, null, false, 200);
        filters.add(sectionFilter);

        return filters;
    }


    public ArrayList getFilterFieldList(EMFilterScope filterScope, boolean empty)
    {
        // Field order is title, then certification when enabled, then created by, modified by and
        // modified date.
        ArrayList orderedKeys = new ArrayList();
        orderedKeys.add("title");

        // Only add certification when it is enabled for the user's main org.
        if (RVCertificationHelper.isCertificationEnabled(RVCertificationHelper.getMainOrgForUser()))
        {
            orderedKeys.add("certification");
        }

        orderedKeys.add("createdByUser");

        orderedKeys.add("modifiedByUser");
        orderedKeys.add("modified");

        return orderedKeys;
    }


    /**
     * Creates the filter cell for a field. Unknown fields, "certification" among them, return
     * null.
     */
    public EMBasicFilterCellBase createBasicFilterCellForField(String field, ExecutionBlock onTap, String filterUserId, String subType)
    {
        if (field.equals("createdByUser"))
        {
            // An empty user id means no user.
            String userId = CPStringUtility.isNullOrEmpty(filterUserId) ? null : filterUserId;
            EMRevealFileFilterCreatedByCell cell = new EMRevealFileFilterCreatedByCell(userId, onTap);
            cell.setAdjustBackgroundColorBasedOnButtonState(false);
            return cell;
        }
        else if (field.equals("modifiedByUser"))
        {
            // An empty user id means no user.
            String userId = CPStringUtility.isNullOrEmpty(filterUserId) ? null : filterUserId;
            EMRevealFileFilterModifiedByCell cell = new EMRevealFileFilterModifiedByCell(userId, onTap);
            cell.setAdjustBackgroundColorBasedOnButtonState(false);
            return cell;
        }
        else if (field.equals("modified"))
        {
            EMRevealFileFilterModifiedDateCell cell = new EMRevealFileFilterModifiedDateCell(onTap);
            cell.setAdjustBackgroundColorBasedOnButtonState(false);
            return cell;
        }
        else if (field.equals("title"))
        {
            return new EMRevealFileFilterTitleCell(onTap);
        }
        else
        {
            return null;
        }
    }


    public EMFilterItemBase createFilterItemForType(String field, CPJSONObject json)
    {
        // Rebuilds a saved filter item from JSON for the known fields; other fields go to the
        // base.
        if (field.equals("createdByUser"))
        {
            return new EMRevealFileFilterItemCreatedBy(json);
        }
        else if (field.equals("modifiedByUser"))
        {
            return new EMRevealFileFilterItemModifiedBy(json);
        }
        else if (field.equals("modified"))
        {
            return new EMRevealFileFilterItemModifiedDate(json);
        }
        else if (field.equals("title"))
        {
            return new EMRevealFileFilterItemTitle(json);
        }
        else if (field.equals("certification"))
        {
            return new EMRevealFileFilterCertification(json);
        }
        else
        {
            return super.createFilterItemForType(field, json);
        }
    }


    public String getFilterFieldDisplayString(String field)
    {
        // Localized labels for the five known fields; other fields go to the base.
        String displayText = null;
        if (field.equals("createdByUser"))
        {
            displayText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdBy);
        }
        else if (field.equals("modifiedByUser"))
        {
            displayText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifiedBy);
        }
        else if (field.equals("modified"))
        {
            displayText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifiedDate);
        }
        else if (field.equals("title"))
        {
            displayText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.title);
        }
        else if (field.equals("certification"))
        {
            displayText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.certification);
        }
        else
        {
            displayText = super.getFilterFieldDisplayString(field);
        }

        return displayText;
    }

    public EMPrimaryNavigationViewItem getSettingsViewItem()
    {
        // Settings for the signed-in user's file; true is passed for the user and false for a
        // team.
        return new RPDashboardsSettingsNavigationViewItem(EMUserFileManager.getUserFile().getIdentifier(), true);
    }

    public EMPrimaryNavigationViewItem getTeamSettingsViewItem(String teamId)
    {
        return new RPDashboardsSettingsNavigationViewItem(teamId, false);
    }

    public EMPrimaryNavigationViewItem createViewItem(String initialParentId, String documentId)
    {
        // Repositories get the my-analytics repository view. Folders get the dashboards view with
        // no parent, and other ids keep initialParentId as their parent.
        if (EMRevealFileManager.isRepo(documentId))
        {
            return new RVMyAnalyticsRepoNavigationViewItem(RVMyAnalyticsDashboardsTabItem.navPath, initialParentId, documentId);
        }
        else
        {
            String parentDashboardId = EMRevealFileManager.isFolder(documentId) ? null : initialParentId;
            return new RPTeamDashboardsNavigationViewItem(parentDashboardId, documentId, RPRepoViewMode.VIEW);
        }
    }

    protected void displayNewDocumentDialog(CPViewBase relativeView, String parentId, boolean showHelp, StringBlock successBlock, CloudErrorBlock errorBlock)
    {
        // After the base dialog, the backup of the new-dashboard id is deleted, then a path to a
        // new dashboard under parentId is pushed.
        super.displayNewDocumentDialog(relativeView, parentId, showHelp, successBlock, errorBlock);

        // Remove any existing backup of the new dashboard.
        DashboardRecoveryService.deleteBackup(RPTeamDashboardsNavigationViewItem.newDashboardId);

        ArrayList newPath = new ArrayList();
        // A data source is auto-added only when the user has that preference on; otherwise null is
        // passed.
        java.lang.String dataSourceToAdd = RPTeamUserState.resolveUserState().getRevealAutoAddWidget() ? RPTeamDashboardsNavigationViewItem.newDatasourceId : null;
        DashboardViewParameters params = DashboardViewParameters.createParams(parentId, null, null, true, false, dataSourceToAdd);
        newPath.add(RPTeamDashboardsNavigationViewItem.createDashboardPathFromId(RPTeamDashboardsNavigationViewItem.newDashboardId, params));
        CPNavigatorManager.pushPathParts(newPath, true);
    }


    public String resolveDocumentTypeName(String documentType, boolean plural)
    {
        // The same name is used for every documentType; only plural changes it.
        String key = plural ? EMLocalizationKeys.dashboards : EMLocalizationKeys.dashboard;
        return NativeEMLocalizeUtil.localize(key);
    }

    public boolean supportsViewItem(String documentId)
    {
        // Folders and repositories have their own view item; dashboards do not.
        return isFolder(documentId) || isRepo(documentId);
    }

    public boolean interceptNavigation(String basePath, int index, ArrayList parts, EMPrimaryNavigationViewItem viewItem)
    {
        // Scans the parts from index onward. Each dashboard or dashboard-link part whose
        // navigation resolves notifies the view item, and the result is true if any part did. The
        // loop keeps going after a match, so several parts can notify.
        boolean changed = false;

        for (int i = index; i < parts.size(); i++)
        {
            // Each part is first mapped through resolveActualPart before it is tested.
            String part = EMManager.resolveActualPart((String) parts.get(i));

            if (RPTeamDashboardsNavigationViewItem.isDashboard(part) || RPTeamDashboardsNavigationViewItem.isDashboardLink(part))
            {
                String newPath = RPTeamDashboardsNavigationViewItem.resolveDashboardNavigation(i, parts, basePath, viewItem);

                if (newPath != null)
                {
                    viewItem.notifyChildPathChanged(newPath);
                    changed = true;
                }
            }

        }

        return changed;
    }

    public boolean getCanCheckLastPathPart()
    {
        return true;
    }

    public boolean getCanInterceptNavigation()
    {
        return true;
    }

    protected boolean getSupportsPartialDocuments()
    {
        return false;
    }

    protected void ensureAdditionalFieldsWhenSharingDocument(LinkedDocument originalDoc, LinkedDocument sharedDoc)
    {
    }

    public boolean canSaveAsLastPath(String fixedLastPath)
    {
        // Dashboard and dashboard-link paths are never kept as the last path; folder and
        // repository paths are.
        return !(RPTeamDashboardsNavigationViewItem.isDashboard(fixedLastPath) || RPTeamDashboardsNavigationViewItem.isDashboardLink(fixedLastPath));
    }

    public boolean getIsInfoUsedForSearchResults()
    {
        return true;
    }

    public boolean getSupportsDocTypeInUserFile()
    {
        return true;
    }
}
