/*
 * Manages cloud-storage file documents for the current user on top of the linked-document base
 * class: it resolves, adds, updates and opens file records, and runs a permissions workflow for
 * files the user owns. A shared instance from manager() backs the static helpers. An upsert flows
 * from upsertCloudFile through an optional existence check, then a permission-type change, member
 * link changes, shared-link creation or deletion, and a final save, each step handing off to the
 * next through callbacks. Each kind of remote request has its own EMQueuedRequestManager, so one
 * kind can be reset, cancelled or counted without touching the others. The class also builds the
 * permission and owner-contact dialogs, the file search query and filter cells, and keeps a keyed
 * document cache persisted in long-term storage.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMCloudFileManager extends EMLinkedDocumentManager
{
    /**
     * Name under which the document cache is kept in long-term storage; ensureDocumentCache,
     * resetManager and updateCache pass the same text as a literal.
     */
    private static final String DocumentCacheKey = "DocCache";
    /**
     * Suffixes that can end a member id; normalizeMemberId checks for the same text as literals
     * and strips it.
     */
    public static final String PendingMemberSuffix = "_pending";
    public static final String PreApprovedMemberSuffix = "_preapproved";
    /**
     * Shared instance created lazily by manager() and replaceable through setManager; every static
     * helper in this class routes through it.
     */
    private static EMCloudFileManager _manager;
    /**
     * AUTO_KEY, MANUAL_KEY and PUBLIC_KEY are assigned in the static block at the end. They are
     * compared against a file's permissions type and against
     * EMFileMembersPermissions.getPermissionsKey().
     */
    public static String AUTO_KEY;
    private static String altLinkKey;
    private static String denyLinkKey;
    private static String denyUrlRoot;
    private static String grantLinkKey;
    private static String grantUrlRoot;
    private static String imageUriKey;
    public static String MANUAL_KEY;
    public static String PUBLIC_KEY;
    /**
     * Permissions last handed to getFilePermissionsList or returned from the members dialog.
     * resolveShowMembersAction reads it when clicked, so opening a second permissions list
     * replaces what an earlier list's action sees.
     */
    private EMFileMembersPermissions _currentPermissions;
    /**
     * In-memory document cache loaded from long-term storage by ensureDocumentCache; changes reach
     * storage only when updateCache is called.
     */
    private EMKeyedDocumentCache _documentCache;
    /**
     * Id of the popup that started the latest owner request; fileOwnerRequestFinished closes it,
     * so a second request sent before the first finishes replaces the id the first one will close.
     */
    private String _popupId;
    /**
     * One queue per remote operation kind: resetting the metadata queue or cancelling one file's
     * permission check leaves other pending work alone, and the queue counts used to spot the last
     * finished request only count their own kind.
     */
    EMQueuedRequestManager _checkCloudFileRequestQueue;
    EMQueuedRequestManager _sharedLinkRequestQueue;
    EMQueuedRequestManager _removePermissionsRequestQueue;
    EMQueuedRequestManager _downloadFilesQueue;
    EMQueuedRequestManager _publicLinkRequestQueue;
    EMQueuedRequestManager _getPermissionsRequestQueue;
    EMQueuedRequestManager _ensurePermissionsRequestQueue;
    EMQueuedRequestManager _getFileExistsRequestQueue;
    EMQueuedRequestManager _requestAccessRequestQueue;
    
    /**
     * The context id is ignored; every caller gets the same shared instance.
     */
    public static EMCloudFileManager manager(String contextId) { return manager(); }

    /**
     * Creates the shared instance on first use, through the constructor that passes a null context
     * id.
     */
    public static EMCloudFileManager manager() {
        if (EMCloudFileManager._manager == null) {
            EMCloudFileManager._manager = new EMCloudFileManager();
        }
        return EMCloudFileManager._manager;
    }
    
    /**
     * Replaces the shared instance; later static helper calls use the new one, and passing null
     * makes the next manager() call build a fresh default.
     */
    public static void setManager(final EMCloudFileManager manager) {
        EMCloudFileManager._manager = manager;
    }
    
    public EMCloudFileManager() { this((String)null); }

    /**
     * All nine queues are created before ensureDocumentCache runs, since the methods below call
     * them without null checks.
     */
    public EMCloudFileManager(String contextId) {
        super(contextId);
        this._checkCloudFileRequestQueue = new EMQueuedRequestManager();
        this._sharedLinkRequestQueue = new EMQueuedRequestManager();
        this._removePermissionsRequestQueue = new EMQueuedRequestManager();
        this._downloadFilesQueue = new EMQueuedRequestManager();
        this._publicLinkRequestQueue = new EMQueuedRequestManager();
        this._getPermissionsRequestQueue = new EMQueuedRequestManager();
        this._ensurePermissionsRequestQueue = new EMQueuedRequestManager();
        this._getFileExistsRequestQueue = new EMQueuedRequestManager();
        this._requestAccessRequestQueue = new EMQueuedRequestManager();
        // Loads the cache from long-term storage; does nothing if a cache is already set.
        this.ensureDocumentCache();
    }
    
    @Override
    public void resetManager() {
        // Clears base state first, then drops every pending request in all nine queues before the
        // cache is rebuilt.
        super.resetManager();
        this._checkCloudFileRequestQueue.reset();
        this._sharedLinkRequestQueue.reset();
        this._removePermissionsRequestQueue.reset();
        this._downloadFilesQueue.reset();
        this._publicLinkRequestQueue.reset();
        this._getPermissionsRequestQueue.reset();
        this._ensurePermissionsRequestQueue.reset();
        this._getFileExistsRequestQueue.reset();
        this._requestAccessRequestQueue.reset();
        // The field must be nulled first, or ensureDocumentCache would keep the old instance; the
        // stored copy is removed before the reload, so the new cache is built from what storage
        // returns after removal.
        if (this._documentCache != null) {
            this._documentCache = null;
            CPLongTermMemoryStorageUtility.removeItem("DocCache");
            this.ensureDocumentCache();
        }
        CloudProviderTypeUtility.clearFileProviderManagers();
    }
    
    @Override
    public String getDocumentType() {
        return DocumentLink.documentTypeCloudFile;
    }
    
    /**
     * Wraps a provider file in a GenericCloudFile owned by the current user file; a user file must
     * be loaded, since its identifier is read directly.
     */
    public static GenericCloudFile createGenericCloudFile(final CloudFile cloudFile, final String providerId, final CloudProviderType providerType) {
        return GenericCloudFile.createFromCloudFile(cloudFile, EMUserFileManager.getUserFile().getIdentifier(), providerId, providerType);
    }

    /**
     * The context id is ignored, as in manager(String).
     */
    public static GenericCloudFile createGenericCloudFile(String contextId, CloudFile cloudFile, String providerId, CloudProviderType providerType) { return createGenericCloudFile(cloudFile, providerId, providerType); }
    
    /**
     * Refreshes through the shared instance, passing false to refreshDocument unchanged.
     */
    public static void refreshCloudFile(final String identifier, final ObjectBlock successBlock, final ExecutionBlock errorBlock) {
        manager().refreshDocument(identifier, false, successBlock, errorBlock);
    }
    
    @Override
    public String getNotificationGroupId(final String documentId) {
        return EMApplicationInfo.notificationsFileAccessGroupId;
    }
    
    @Override
    public String getLocalizedNameForDocument(final String documentType, final String name) {
        // Only the folder kind gets the localized folder label; any other type, including null or
        // empty, falls through to the file label.
        if (!CPStringUtility.isNullOrEmpty(documentType) && CloudFile.kindTypeFolder.equals(documentType)) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.folder);
        }
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.file);
    }
    
    @Override
    public String getGoogleAnalyticsCategoryLabelForDocument(final LinkedDocument document) {
        // Only a CloudFile that reports itself as a folder maps to the folders category; other
        // documents, including non-CloudFile ones, get the cloud files category.
        if (document instanceof CloudFile && ((CloudFile)document).getIsFolder()) {
            return EMGoogleAnalyticsConstants.categoryFolders;
        }
        return EMGoogleAnalyticsConstants.categoryCloudFiles;
    }
    
    @Override
    protected String getGoogleAnalyticsCategory() {
        return EMGoogleAnalyticsConstants.categoryCloudFiles;
    }
    
    @Override
    public String getCollectionKey() {
        return DocumentLink.fileIdsCollectionKey;
    }
    
    @Override
    public PathIcon resolveIconForDocumentId(final String documentId) {
        CloudFile cloudFile = null;
        if (documentId != null) {
            cloudFile = resolveCloudFile(documentId);
        }
        if (cloudFile == null) {
            return EMContentIcons.icons().getFileIcon();
        }
        return CloudFileUtility.resolveIconForFile(cloudFile);
    }
    
    @Override
    public String getOpenDocumentPath() {
        return EMOpenCloudFileNavigationItem.pathPart;
    }
    
    @Override
    public EMOpenDocumentNavigationItem openDocumentNavigationItem() {
        return new EMOpenCloudFileNavigationItem();
    }
    
    /**
     * Builds the navigation path from three parts in order, the literals cloud and storage
     * followed by the document id; joining is left to CPNavigatorManager.
     */
    public String resolveOpenCloudStoragePath(final String documentId) {
        final ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add("cloud");
        arrayList.add("storage");
        arrayList.add(documentId);
        return CPNavigatorManager.buildPathFromParts(arrayList);
    }
    
    @Override
    public String localizedDocumentNameForDocument(final LinkedDocument linkedDocument) {
        // Every document is labelled file here, even folders, unlike getLocalizedNameForDocument.
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.file);
    }
    
    /**
     * Returns the callback id that unregisterNotifications needs later; the delegate receives
     * files through notifyDocumentReceived.
     */
    public static String registerForNotifications(final String documentId, final EMCloudFileDelegate emCloudFileDelegate) {
        return manager().registerCallback(documentId, emCloudFileDelegate);
    }
    
    public static void unregisterNotifications(final String documentId, final String callbackId) {
        manager().unregisterCallback(documentId, callbackId);
    }
    
    public static CloudFile resolveCloudFile(final String documentId) {
        // Casts whatever the shared manager resolves for this id; a null result stays null after
        // the cast.
        return (CloudFile)manager().resolveDocumentById(documentId);
    }
    
    public static void addCloudFile(final CloudFile cloudFile, final StringBlock stringBlock, final CloudErrorBlock cloudErrorBlock) {
        updateCloudFile(cloudFile, true, stringBlock, cloudErrorBlock);
    }
    
    /**
     * A file without an identifier is always added, whatever addAsNew says. On an update the
     * string callback gets the file's existing identifier after the save; on an add it gets
     * whatever addDocument passes.
     */
    public static void updateCloudFile(final CloudFile cloudFile, final boolean addAsNew, final StringBlock stringBlock, final CloudErrorBlock cloudErrorBlock) {
        if (cloudFile.getIdentifier() == null || addAsNew) {
            manager().addDocument(cloudFile, null, null, stringBlock, cloudErrorBlock);
        }
        else {
            manager().updateDocument(cloudFile, null, false, new ExecutionBlock() {
                @Override
                public void invoke() {
                    if (stringBlock != null) {
                        stringBlock.invoke(cloudFile.getIdentifier());
                    }
                }
            }, cloudErrorBlock);
        }
    }
    
    public static void ensureCloudFilePublicLink(final GenericCloudFile genericCloudFile, final StringBlock stringBlock, final CloudErrorBlock cloudErrorBlock) {
        // The file is linked under the current user file as its parent.
        manager().ensurePublicLink(genericCloudFile, EMUserFileManager.getUserFile().getIdentifier(), DocumentLink.documentTypeUserFile, stringBlock, cloudErrorBlock);
    }
    
    /**
     * prepareDocumentToBeAdded must run before the request is queued so the document carries its
     * parent link; on success documentAdded registers it under the id the server returned, which
     * is also the value stringBlock receives.
     */
    private void ensurePublicLink(final GenericCloudFile genericCloudFile, final String parentId, final String parentDocumentType, final StringBlock stringBlock, final CloudErrorBlock cloudErrorBlock) {
        this.prepareDocumentToBeAdded(genericCloudFile, parentId, parentDocumentType, null);
        this._publicLinkRequestQueue.queue(null, new LorvotorEnsurePublicLinkRequest(genericCloudFile, new RequestSuccessBlock() {
            @Override
            public void invoke(final RequestBase requestBase, final Object result) {
                EMCloudFileManager.this.documentAdded(genericCloudFile, (String)result, parentId, parentDocumentType);
                if (stringBlock != null) {
                    stringBlock.invoke((String)result);
                }
            }
        }, new RequestErrorBlock() {
            @Override
            public void invoke(final RequestBase requestBase, final CloudError cloudError) {
                // On failure the prepared file's dirty state is cleared and its cleanup finished
                // before the shared error handling and the caller's error block run.
                genericCloudFile.clearDirtyState();
                genericCloudFile.finishCleanup();
                EMCloudFileManager.this.handleError(requestBase, cloudError);
                if (cloudErrorBlock != null) {
                    cloudErrorBlock.invoke(cloudError);
                }
            }
        }));
    }
    
    @Override
    protected void prepareDocumentToBeUpdated(final LinkedDocument linkedDocument, final LinkedDocument linkedDocument2) {
        super.prepareDocumentToBeUpdated(linkedDocument, linkedDocument2);
        if (EMApplication.getAppInfo().getSupportsFilePermissions()) {
            if (linkedDocument2 == null || linkedDocument == null) {
                return;
            }
            final CloudFile cloudFile = (CloudFile)linkedDocument2;
            if (cloudFile.getSupportsFilePermissions()) {
                linkedDocument.setName(linkedDocument2.getName());
                linkedDocument.setValueForKey("providerId", cloudFile.getProviderId());
                if (cloudFile.containsKey("n_info")) {
                    linkedDocument.setValueForKey("n_info", cloudFile.resolveStringForKey("n_info"));
                }
            }
        }
    }
    
    @Override
    protected void notifyDocumentReceived(final LinkedDocument linkedDocument, final boolean b, final Object callback) {
        ((EMCloudFileDelegate)callback).cloudFileReceived((CloudFile)linkedDocument);
    }
    
    @Override
    public LinkedDocument createDocument(final CPJSONObject cpjsonObject) {
        // Every document this manager builds from JSON is a GenericCloudFile.
        return new GenericCloudFile(cpjsonObject);
    }
    
    @Override
    public EMDocumentCard createCard(final String documentId) {
        return new EMCloudFileCard(documentId, this.getDocumentType());
    }
    
    @Override
    public void previewDocument(final String documentId, final ExecutionBoolBlock executionBoolBlock) {
        // Nothing happens when the lookup returns null, since openDoc ignores a null file.
        this.openDoc((CloudFile)this.getDocumentOrInfo(documentId), executionBoolBlock);
    }
    
    /**
     * Folders open through the folder helper without the callback; files open in the root view and
     * receive executionBoolBlock.
     */
    public void openDoc(final CloudFile cloudFile, final ExecutionBoolBlock executionBoolBlock) {
        if (cloudFile != null) {
            if (!cloudFile.getIsFolder()) {
                EMOpenFileHelper.openFile(EMUtility.getRootView(), cloudFile, null, executionBoolBlock);
            }
            else {
                EMOpenFileHelper.openFolder(cloudFile, null);
            }
        }
    }
    
    @Override
    public EMDocumentCard restoreCard(final CPJSONObject cpjsonObject) {
        return new EMCloudFileCard(cpjsonObject);
    }
    
    @Override
    public boolean isSupportedParentLink(final DocumentLink documentLink) {
        return super.isSupportedParentLink(documentLink);
    }
    
    /**
     * Entry point of the upsert chain. objectBlock receives the final saved document; objectBlock2
     * receives errors, which may be a CloudError, null, or whatever an inner step passes.
     */
    public static void upsertCloudFile(final CloudFile cloudFile, final EMFileMembersPermissions emFileMembersPermissions, final boolean checkExisting, final ObjectBlock objectBlock, final ObjectBlock objectBlock2) {
        manager().ensureCloudFile(cloudFile, emFileMembersPermissions, checkExisting, objectBlock, objectBlock2);
    }
    
    private void ensureCloudFile(final CloudFile cloudFile, final EMFileMembersPermissions emFileMembersPermissions, final boolean checkExisting, final ObjectBlock objectBlock, final ObjectBlock objectBlock2) {
        // The remote existence check is skipped only when checkExisting is false and the file
        // isn't the user's own; own files are always checked, so an existing stored copy is the
        // one updated. Example: another user's file with checkExisting false goes straight to
        // cloudFileReturned with no existing copy.
        if (!checkExisting && !EMUserFile.isMyFile(cloudFile)) {
            this.cloudFileReturned(cloudFile, null, emFileMembersPermissions, objectBlock, objectBlock2);
        }
        else {
            this.checkCloudFileExists((GenericCloudFile)cloudFile, new ObjectBlock() {
                @Override
                public void invoke(final Object result) {
                    EMCloudFileManager.this.cloudFileReturned(cloudFile, (GenericCloudFile)result, emFileMembersPermissions, objectBlock, objectBlock2);
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object error) {
                    if (objectBlock2 != null) {
                        objectBlock2.invoke(error);
                    }
                }
            });
        }
    }
    
    public void checkCloudFileExists(final GenericCloudFile genericCloudFile, final ObjectBlock objectBlock, final ObjectBlock objectBlock2) {
        // Queued without a key. The success result is passed on uncast, and ensureCloudFile treats
        // it as a GenericCloudFile or null; a failure passes the CloudError to objectBlock2.
        this._checkCloudFileRequestQueue.queue(null, new LorvotorCheckIfCloudFileAlreadyExists(genericCloudFile, new RequestSuccessBlock() {
            @Override
            public void invoke(final RequestBase requestBase, final Object result) {
                if (objectBlock != null) {
                    objectBlock.invoke(result);
                }
            }
        }, new RequestErrorBlock() {
            @Override
            public void invoke(final RequestBase requestBase, final CloudError cloudError) {
                if (objectBlock2 != null) {
                    objectBlock2.invoke(cloudError);
                }
            }
        }));
    }
    
    private void cloudFileReturned(final CloudFile cloudFile, final GenericCloudFile genericCloudFile, final EMFileMembersPermissions emFileMembersPermissions, final ObjectBlock objectBlock, final ObjectBlock objectBlock2) {
        // A null existing copy means the passed file itself is changed and saved. Otherwise the
        // stored copy is changed: it first takes the caller's n_info payload, then after member
        // changes takes the caller's name if name or modified date differ, before the shared-link
        // step and the save.
        if (genericCloudFile == null) {
            this.filePermissionsTypeChanged(cloudFile, emFileMembersPermissions);
            // The member step's result value isn't inspected; the chain goes on to
            // ensureFileUpdated whether it reports true or false.
            this.fileMembersPermissionsChanged(cloudFile, emFileMembersPermissions, new ObjectBlock() {
                @Override
                public void invoke(final Object result) {
                    EMCloudFileManager.this.ensureFileUpdated(cloudFile, new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            EMCloudFileManager.this.finishedUpsertingCloudFile(cloudFile, objectBlock);
                        }
                    }, objectBlock, objectBlock2);
                }
            }, objectBlock2);
        }
        else {
            if (cloudFile.containsKey("n_info")) {
                genericCloudFile.setValueForKey("n_info", cloudFile.resolveStringForKey("n_info"));
            }
            this.filePermissionsTypeChanged(genericCloudFile, emFileMembersPermissions);
            this.fileMembersPermissionsChanged(genericCloudFile, emFileMembersPermissions, new ObjectBlock() {
                @Override
                public void invoke(final Object result) {
                    EMCloudFileManager.this.filePropertiesChanged(cloudFile, genericCloudFile);
                    EMCloudFileManager.this.ensureFileUpdated(genericCloudFile, new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            EMCloudFileManager.this.finishedUpsertingCloudFile(genericCloudFile, objectBlock);
                        }
                    }, objectBlock, objectBlock2);
                }
            }, objectBlock2);
        }
    }
    
    /**
     * Compares name and modified date in seconds; when either differs, copies the original's name
     * onto cloudFile and returns true. Example: equal names, dates 100 and 120, so the name is set
     * again and true is returned. Only the name is copied, never the date.
     */
    private boolean filePropertiesChanged(final CloudFile originalFile, final CloudFile cloudFile) {
        if (originalFile.getName().equals(cloudFile.getName()) && originalFile.getModifiedDateInSeconds() == cloudFile.getModifiedDateInSeconds()) {
            return false;
        }
        cloudFile.setName(originalFile.getName());
        return true;
    }
    
    private boolean filePermissionsTypeChanged(final CloudFile cloudFile, final EMFileMembersPermissions emFileMembersPermissions) {
        // Only owners with a non-empty requested key change anything. A public request while the
        // organisation disallows public sharing never makes the file public: an already public
        // file is reset to the app default and true returned, otherwise nothing changes. Any other
        // key that differs from the current type is adopted. Example: file auto, request manual,
        // so the type becomes manual and true is returned.
        if (this.hasFileOwnerPermissions(cloudFile) && emFileMembersPermissions != null && !CPStringUtility.isNullOrEmpty(emFileMembersPermissions.getPermissionsKey())) {
            if (emFileMembersPermissions.getPermissionsKey().equals(EMCloudFileManager.PUBLIC_KEY) && !EMOrgManager.getSupportsPublicFileSharing()) {
                if (!CPStringUtility.isNullOrEmpty(cloudFile.getPermissionsType()) && cloudFile.getPermissionsType().equals(EMCloudFileManager.PUBLIC_KEY)) {
                    cloudFile.setPermissionsType(getAppDefaultFilePermissions());
                    return true;
                }
            }
            else if (!emFileMembersPermissions.getPermissionsKey().equals(cloudFile.getPermissionsType())) {
                cloudFile.setPermissionsType(emFileMembersPermissions.getPermissionsKey());
                return true;
            }
        }
        return false;
    }
    
    private void fileMembersPermissionsChanged(final CloudFile cloudFile, final EMFileMembersPermissions emFileMembersPermissions, final ObjectBlock objectBlock, final ObjectBlock objectBlock2) {
        // objectBlock is always invoked: false when the user isn't the owner, nothing is
        // requested, or the save fails; otherwise finishedUpdatingLinks decides the value.
        if (!this.hasFileOwnerPermissions(cloudFile)) {
            objectBlock.invoke(false);
            return;
        }
        // Members to add come from a list, members to remove from the keys of a map; both sides
        // empty means no work.
        if (emFileMembersPermissions == null || (emFileMembersPermissions.getMembersToAdd().size() <= 0 && emFileMembersPermissions.getMembersToRemove().size() <= 0)) {
            objectBlock.invoke(false);
            return;
        }
        final ArrayList arrayList = emFileMembersPermissions.getMembersToAdd();
        // Uses the shared instance rather than this; they are the same object unless setManager
        // swapped it.
        final EMCloudFileManager manager = manager();
        for (int i = 0; i < arrayList.size(); ++i) {
            final String normalizeMemberId = manager.normalizeMemberId((String)arrayList.get(i));
            final EMMember member = EMMemberManager.getMember(normalizeMemberId);
            // Ids the member directory doesn't know are skipped, so no link is written for them.
            if (member != null) {
                // The fresh member carries only id, name and view role, so the sharing link gets
                // view permission whatever role the member has elsewhere.
                final EMMember emMember = new EMMember();
                emMember.setIdentifier(normalizeMemberId);
                emMember.setName(member.getName());
                emMember.setRole(DocumentLink.sharedPermissionTypeView);
                manager.addSharingLinkToDocumentWithMember(cloudFile, emMember, null);
            }
        }
        // Removal ids are the map keys, normalized the same way before lookup.
        final ArrayList keys = NativeDictionaryUtility.getKeys(emFileMembersPermissions.getMembersToRemove());
        for (int j = 0; j < keys.size(); ++j) {
            final String normalizeMemberId2 = manager.normalizeMemberId((String)keys.get(j));
            final EMMember member2 = EMMemberManager.getMember(normalizeMemberId2);
            if (member2 != null) {
                final EMMember emMember2 = new EMMember();
                emMember2.setIdentifier(normalizeMemberId2);
                emMember2.setName(member2.getName());
                emMember2.setRole(DocumentLink.sharedPermissionTypeView);
                manager.removeSharingLinkFromDocumentWithMember(cloudFile, emMember2);
            }
        }
        // The document is saved only if the link changes marked it dirty; otherwise nothing needs
        // saving and the link bookkeeping runs at once.
        if (cloudFile.getIsDirty()) {
            manager.updateDocument(cloudFile, null, false, new ExecutionBlock() {
                @Override
                public void invoke() {
                    EMCloudFileManager.this.finishedUpdatingLinks(cloudFile, emFileMembersPermissions, objectBlock, objectBlock2);
                }
            }, new CloudErrorBlock() {
                @Override
                public void invoke(final CloudError cloudError) {
                    // A failed save is reported through objectBlock with false rather than through
                    // objectBlock2.
                    objectBlock.invoke(false);
                }
            });
        }
        else {
            this.finishedUpdatingLinks(cloudFile, emFileMembersPermissions, objectBlock, objectBlock2);
        }
    }
    
    private void finishedUpdatingLinks(final CloudFile cloudFile, final EMFileMembersPermissions emFileMembersPermissions, final ObjectBlock objectBlock, final ObjectBlock objectBlock2) {
        // Works on copies of the pre-approved and old-pending lists while membership tests read
        // the file's current lists, then writes both copies back. Added members become
        // pre-approved and leave pending and old-pending. Removed members leave pre-approved by id
        // and by email and leave pending and old-pending.
        final ArrayList preApprovedMemberIds = ArrayUtility.copyCPList(cloudFile.getPreApprovedMemberIds());
        final ArrayList oldPendingMemberIds = ArrayUtility.copyCPList(cloudFile.getOldPendingMemberIds());
        final ArrayList copyCPList = ArrayUtility.copyCPList(emFileMembersPermissions.getMembersToAdd());
        for (int i = 0; i < copyCPList.size(); ++i) {
            final String normalizeMemberId = (String)copyCPList.get(i);
            // Empty ids, before or after normalization, are skipped. Example: u7_pending
            // normalizes to u7, which joins pre-approved unless already there.
            if (!CPStringUtility.isNullOrEmpty(normalizeMemberId)) {
                final String normalizeMemberId2 = this.normalizeMemberId(normalizeMemberId);
                if (!CPStringUtility.isNullOrEmpty(normalizeMemberId2)) {
                    if (!cloudFile.getPreApprovedMemberIds().contains(normalizeMemberId2)) {
                        preApprovedMemberIds.add(normalizeMemberId2);
                    }
                    if (cloudFile.getOldPendingMemberIds().contains(normalizeMemberId2)) {
                        oldPendingMemberIds.remove(normalizeMemberId2);
                    }
                    cloudFile.deletePendingMember(normalizeMemberId2);
                }
            }
        }
        final ArrayList keys = NativeDictionaryUtility.getKeys(emFileMembersPermissions.getMembersToRemove());
        // Collects entries whose provider-side permission must be deleted; it stays empty when
        // every removed member was only pending or carries no permission key.
        final ArrayList<CloudFileMemberPermissions> list = new ArrayList<CloudFileMemberPermissions>();
        for (int j = 0; j < keys.size(); ++j) {
            final String memberKey = (String)keys.get(j);
            // The map value is read by the raw key, before normalization.
            final CloudFileMemberPermissions cloudFileMemberPermissions = (CloudFileMemberPermissions)emFileMembersPermissions.getMembersToRemove().get(memberKey);
            if (!CPStringUtility.isNullOrEmpty(memberKey)) {
                final String normalizeMemberId3 = this.normalizeMemberId(memberKey);
                // members that were only pending need no provider-side permission removal
                boolean wasPending = false;
                if (!CPStringUtility.isNullOrEmpty(normalizeMemberId3)) {
                    if (cloudFile.getPreApprovedMemberIds().contains(normalizeMemberId3)) {
                        preApprovedMemberIds.remove(normalizeMemberId3);
                    }
                    // A pre-approved entry may be stored under the member's email, so that form is
                    // removed as well.
                    if (cloudFileMemberPermissions.getEmail() != null && cloudFile.getPreApprovedMemberIds().contains(cloudFileMemberPermissions.getEmail())) {
                        preApprovedMemberIds.remove(cloudFileMemberPermissions.getEmail());
                    }
                    if (cloudFile.getOldPendingMemberIds().contains(normalizeMemberId3)) {
                        oldPendingMemberIds.remove(normalizeMemberId3);
                        wasPending = true;
                    }
                    cloudFile.deletePendingMember(normalizeMemberId3);
                }
                // Only entries with a non-empty permission key are sent to the provider; the
                // others are handled by the local list changes alone.
                if (!wasPending && cloudFileMemberPermissions != null && !CPStringUtility.isNullOrEmpty(cloudFileMemberPermissions.getPermissionKey())) {
                    list.add(cloudFileMemberPermissions);
                }
            }
        }
        // Lists are written back before any provider call, so local state reflects the change even
        // if a provider removal later fails.
        cloudFile.setPreApprovedMemberIds(preApprovedMemberIds);
        cloudFile.setOldPendingMemberIds(oldPendingMemberIds);
        // With provider removals pending, completion waits for removeMembersFilePermissions;
        // otherwise success is reported at once with true.
        if (list.size() > 0) {
            this.removeMembersFilePermissions(cloudFile, emFileMembersPermissions, list, new ObjectBlock() {
                @Override
                public void invoke(final Object result) {
                    EMCloudFileManager.this.finishedRemoveMembersFilePermissions((EMFileMembersPermissions)result, objectBlock, objectBlock2);
                }
            });
        }
        else {
            objectBlock.invoke(true);
        }
    }
    
    private void finishedRemoveMembersFilePermissions(final EMFileMembersPermissions emFileMembersPermissions, final ObjectBlock objectBlock, final ObjectBlock objectBlock2) {
        // When the permissions report an error, objectBlock2 gets null first and objectBlock still
        // gets true afterwards, so both callbacks fire in that case.
        if (emFileMembersPermissions.getHasError() && objectBlock2 != null) {
            objectBlock2.invoke(null);
        }
        objectBlock.invoke(true);
    }
    
    // strips the "_preapproved" or "_pending" suffix from a member id
    public String normalizeMemberId(final String memberId) {
        // Index stays -1 when neither suffix ends the id. The pre-approved suffix is tested first
        // and indexOf returns its first occurrence. Example: u42_preapproved gives index 3 and
        // returns u42; an id that is only the suffix gives index 0 and is returned unchanged.
        int index = -1;
        if (NativeStringUtility.endsWith(memberId, "_preapproved")) {
            index = NativeStringUtility.indexOf(memberId, "_preapproved");
        }
        else if (NativeStringUtility.endsWith(memberId, "_pending")) {
            index = NativeStringUtility.indexOf(memberId, "_pending");
        }
        if (index > 0) {
            return NativeStringUtility.substring(memberId, 0, index);
        }
        return memberId;
    }
    
    private void removeMembersFilePermissions(final CloudFile cloudFile, final EMFileMembersPermissions emFileMembersPermissions, final ArrayList list, final ObjectBlock objectBlock) {
        // Holds the most recent request created in the loop; it stays null when the provider isn't
        // resolved or the list is empty.
        Request request = null;
        final ProviderBase resolveProvider = EMUserFileManager.getUserFile().resolveProvider(cloudFile.getProviderId());
        if (resolveProvider != null) {
            // Creates one delete request per entry through a provider file manager and queues each
            // on the remove-permissions queue, unkeyed.
            final CloudFileManager fileManagerForProvider = CloudProviderTypeUtility.createFileManagerForProvider(resolveProvider);
            for (int i = 0; i < list.size(); ++i) {
                final CloudFileMemberPermissions cloudFileMemberPermissions = (CloudFileMemberPermissions)list.get(i);
                if (cloudFileMemberPermissions != null) {
                    // The loop variable is final per iteration, so each error handler records the
                    // member it was built for.
                    request = fileManagerForProvider.deleteFileMemberPermissions(cloudFile.getPathIdentifier(), cloudFileMemberPermissions, new RequestSuccessBlock() {
                        @Override
                        public void invoke(final RequestBase requestBase, final Object result) {
                            EMCloudFileManager.this.deleteFileMemberPermissionsSuccess(emFileMembersPermissions, objectBlock);
                        }
                    }, new RequestErrorBlock() {
                        @Override
                        public void invoke(final RequestBase requestBase, final CloudError cloudError) {
                            EMCloudFileManager.this.deleteFileMemberPermissionsError(emFileMembersPermissions, cloudFileMemberPermissions, objectBlock);
                        }
                    });
                    if (request != null) {
                        this._removePermissionsRequestQueue.queue(null, request, fileManagerForProvider, false);
                    }
                }
            }
        }
        // With no request created, objectBlock gets the unchanged permissions object straight away
        // instead of waiting for queue completion.
        if (request == null && objectBlock != null) {
            objectBlock.invoke(emFileMembersPermissions);
        }
    }
    
    private void deleteFileMemberPermissionsSuccess(final EMFileMembersPermissions emFileMembersPermissions, final ObjectBlock objectBlock) {
        // Reports only when the remove queue's actual queued count is zero; earlier completions do
        // nothing, and the error twin applies the same check.
        if (this._removePermissionsRequestQueue.getActualQueuedCount() == 0 && objectBlock != null) {
            objectBlock.invoke(emFileMembersPermissions);
        }
    }
    
    private void deleteFileMemberPermissionsError(final EMFileMembersPermissions emFileMembersPermissions, final CloudFileMemberPermissions memberPermissions, final ObjectBlock objectBlock) {
        // The failed member is recorded before the count check, so the final report includes every
        // failure collected so far.
        emFileMembersPermissions.getFailedMembers().add(memberPermissions);
        if (this._removePermissionsRequestQueue.getActualQueuedCount() == 0 && objectBlock != null) {
            objectBlock.invoke(emFileMembersPermissions);
        }
    }
    
    private void ensureFileUpdated(final CloudFile cloudFile, final ExecutionBlock executionBlock, final ObjectBlock objectBlock, final ObjectBlock objectBlock2) {
        // Public here means the type is PUBLIC_KEY and the organisation allows public sharing.
        final boolean isPublic = !CPStringUtility.isNullOrEmpty(cloudFile.getPermissionsType()) && cloudFile.getPermissionsType().equals(EMCloudFileManager.PUBLIC_KEY) && EMOrgManager.getSupportsPublicFileSharing();
        // A shared link is created for owners of a public file, and for the user's own files when
        // the app lacks file-permission support. Other owner cases delete any shared link, first
        // resetting a public type to the app default. Everything else is saved directly. Example:
        // owner, type public, public sharing disabled, so isPublic is false, the type becomes
        // manual and the links are cleared.
        if ((this.hasFileOwnerPermissions(cloudFile) && isPublic) || (!EMApplication.getAppInfo().getSupportsFilePermissions() && !CPStringUtility.isNullOrEmpty(cloudFile.getUserId()) && EMUserFile.isMyFile(cloudFile))) {
            this.createSharedLink(cloudFile, new CloudFileBoolBlock() {
                @Override
                public void invoke(final CloudFile file, final boolean isLast) {
                    // The isLast flag is ignored; updateFile runs on the original file object,
                    // which sharedLinksSuccess already filled with the new links.
                    EMCloudFileManager.this.updateFile(cloudFile, objectBlock, objectBlock2);
                }
            }, new CloudErrorBlock() {
                @Override
                public void invoke(final CloudError error) {
                    if (objectBlock2 != null) {
                        objectBlock2.invoke(error);
                    }
                }
            });
        }
        else if (this.hasFileOwnerPermissions(cloudFile) && !isPublic) {
            if (!CPStringUtility.isNullOrEmpty(cloudFile.getPermissionsType()) && cloudFile.getPermissionsType().equals(EMCloudFileManager.PUBLIC_KEY)) {
                cloudFile.setPermissionsType(getAppDefaultFilePermissions());
            }
            this.deleteSharedLink(cloudFile, new CloudFileBlock() {
                @Override
                public void invoke(final CloudFile file) {
                    EMCloudFileManager.this.updateFile(file, objectBlock, objectBlock2);
                }
            });
        }
        else {
            this.updateFile(cloudFile, objectBlock, objectBlock2);
        }
    }
    
    private void updateFile(final CloudFile cloudFile, final ObjectBlock objectBlock, final ObjectBlock objectBlock2) {
        // Only the user's own files with a user id are saved; others reach completion without a
        // save.
        if (CPStringUtility.isNullOrEmpty(cloudFile.getUserId()) || !EMUserFile.isMyFile(cloudFile)) {
            this.finishedUpsertingCloudFile(cloudFile, objectBlock);
        }
        else {
            final EMUserFile userFile = EMUserFileManager.getUserFile();
            String identifier;
            if (userFile != null) {
                identifier = userFile.getIdentifier();
            }
            else {
                identifier = null;
            }
            // Stays false with no user file or an empty identifier, so updateCloudFile is told to
            // add the file as new. When the link already existed the file is updated; when it was
            // missing, a parent link is queued and the file is added.
            boolean hasParentLink = false;
            if (!CPStringUtility.isNullOrEmpty(identifier)) {
                hasParentLink = ensureCloudFileParentLink(cloudFile, identifier);
            }
            updateCloudFile(cloudFile, !hasParentLink, new StringBlock() {
                @Override
                public void invoke(final String documentId) {
                    EMCloudFileManager.this.finishedUpsertingCloudFile(cloudFile, objectBlock);
                }
            }, new CloudErrorBlock() {
                @Override
                public void invoke(final CloudError error) {
                    if (objectBlock2 != null) {
                        objectBlock2.invoke(error);
                    }
                }
            });
        }
    }
    
    /**
     * Single completion point of the upsert chain; a null callback is allowed.
     */
    private void finishedUpsertingCloudFile(final LinkedDocument linkedDocument, final ObjectBlock objectBlock) {
        if (objectBlock != null) {
            objectBlock.invoke(linkedDocument);
        }
    }
    
    private void createSharedLink(final CloudFile cloudFile, final CloudFileBoolBlock cloudFileBoolBlock, final CloudErrorBlock cloudErrorBlock) {
        final ProviderBase resolveProvider = EMUserFileManager.getUserFile().resolveProvider(cloudFile.getProviderId());
        // With no provider for the file, the error path runs with a null error, which for the
        // user's own files still completes as success with AUTO permissions.
        if (resolveProvider != null) {
            final CloudFileManager fileManagerForProvider = CloudProviderTypeUtility.resolveFileManagerForProvider(resolveProvider);
            final Request sharedLink = fileManagerForProvider.createSharedLink(cloudFile.getPathIdentifier(), new CloudFileBlock() {
                @Override
                public void invoke(final CloudFile file) {
                    EMCloudFileManager.this.sharedLinksSuccess(file, cloudFile, cloudFileBoolBlock, cloudErrorBlock);
                }
            }, new CloudErrorBlock() {
                @Override
                public void invoke(final CloudError cloudError) {
                    EMCloudFileManager.this.sharedLinkError(cloudFile, cloudError, cloudFileBoolBlock, cloudErrorBlock);
                }
            });
            if (sharedLink != null) {
                // Queued unkeyed on the shared-link queue, whose queued count later decides the
                // isLast flag.
                this._sharedLinkRequestQueue.queue(null, sharedLink, fileManagerForProvider, false);
            }
        }
        else {
            this.sharedLinkError(cloudFile, null, cloudFileBoolBlock, cloudErrorBlock);
        }
    }
    
    private void sharedLinksSuccess(final CloudFile resultFile, final CloudFile cloudFile, final CloudFileBoolBlock cloudFileBoolBlock, final CloudErrorBlock cloudErrorBlock) {
        // Copies both links onto the caller's file. If the provider returned no link at all for a
        // file whose section key is bFile, a NEEDS_PERMISSION error is raised instead. isLast is
        // true when the shared-link queue holds nothing queued. Nothing happens when
        // cloudFileBoolBlock is null.
        if (cloudFileBoolBlock != null) {
            cloudFile.setSharedEditLink(resultFile.getSharedEditLink());
            cloudFile.setSharedViewLink(resultFile.getSharedViewLink());
            if (CPStringUtility.isNullOrEmpty(cloudFile.getSharedEditLink()) && CPStringUtility.isNullOrEmpty(cloudFile.getSharedViewLink()) && cloudFile.getSectionKey().equals("bFile")) {
                final CloudError error = new CloudError();
                error.setErrorType(CloudErrorType.NEEDS_PERMISSION);
                this.sharedLinkError(cloudFile, error, cloudFileBoolBlock, cloudErrorBlock);
            }
            else {
                cloudFileBoolBlock.invoke(cloudFile, this._sharedLinkRequestQueue.getQueuedCount() == 0);
            }
        }
    }
    
    private void sharedLinkError(final CloudFile cloudFile, final CloudError error, final CloudFileBoolBlock cloudFileBoolBlock, final CloudErrorBlock cloudErrorBlock) {
        // The user's own files recover from a link failure by switching to AUTO permissions and
        // reporting success, so the upsert continues; other files pass the error, possibly null,
        // to cloudErrorBlock.
        if (EMUserFile.isMyFile(cloudFile)) {
            cloudFile.setPermissionsType(EMCloudFileManager.AUTO_KEY);
            if (cloudFileBoolBlock != null) {
                cloudFileBoolBlock.invoke(cloudFile, this._sharedLinkRequestQueue.getQueuedCount() == 0);
            }
        }
        else if (cloudErrorBlock != null) {
            cloudErrorBlock.invoke(error);
        }
    }
    
    private void deleteSharedLink(final CloudFile cloudFile, final CloudFileBlock cloudFileBlock) {
        // Local links are blanked before the provider call, so the file is saved without links
        // even if the remote deletion fails.
        if (!CPStringUtility.isNullOrEmpty(cloudFile.getSharedEditLink()) || !CPStringUtility.isNullOrEmpty(cloudFile.getSharedViewLink())) {
            cloudFile.setSharedEditLink("");
            cloudFile.setSharedViewLink("");
        }
        final ProviderBase resolveProvider = EMUserFileManager.getUserFile().resolveProvider(cloudFile.getProviderId());
        if (resolveProvider != null) {
            final CloudFileManager fileManagerForProvider = CloudProviderTypeUtility.resolveFileManagerForProvider(resolveProvider);
            // cloudFileBlock runs on every path: provider success, provider error, no provider, or
            // no request created.
            final Request deleteSharedLink = fileManagerForProvider.deleteSharedLink(cloudFile.getPathIdentifier(), new RequestSuccessBlock() {
                @Override
                public void invoke(final RequestBase requestBase, final Object result) {
                    if (cloudFileBlock != null) {
                        cloudFileBlock.invoke(cloudFile);
                    }
                }
            }, new RequestErrorBlock() {
                @Override
                public void invoke(final RequestBase requestBase, final CloudError cloudError) {
                    if (cloudFileBlock != null) {
                        cloudFileBlock.invoke(cloudFile);
                    }
                }
            });
            if (deleteSharedLink != null) {
                this._sharedLinkRequestQueue.queue(null, deleteSharedLink, fileManagerForProvider, false);
            }
            else if (cloudFileBlock != null) {
                cloudFileBlock.invoke(cloudFile);
            }
        }
        else if (cloudFileBlock != null) {
            cloudFileBlock.invoke(cloudFile);
        }
    }
    
    /**
     * Default permission type applied wherever public sharing has to be withdrawn.
     */
    public static String getAppDefaultFilePermissions() {
        return EMCloudFileManager.MANUAL_KEY;
    }
    
    public void showFilePermissions(final CloudFile cloudFile) {
        // Single-file form with no pinning and no extra callbacks.
        this.showFilePermissions(cloudFile, false, null, null);
    }
    
    public void showFilePermissions(final CloudFile cloudFile, final boolean isPinningFile, final ObjectBlock objectBlock, final ExecutionBlock executionBlock) {
        // Opens the dialog for one file; returned permissions without an error go through
        // updatePermissions together with the dialog's own result callback, which arrives as the
        // second argument.
        this.openFilePermissions(cloudFile, null, false, isPinningFile, new DoubleObjectBlock() {
            @Override
            public void invoke(final Object permissions, final Object updatedBlock) {
                final EMFileMembersPermissions emFileMembersPermissions = (EMFileMembersPermissions)permissions;
                if (!emFileMembersPermissions.getHasError()) {
                    EMCloudFileManager.this.updatePermissions(cloudFile, emFileMembersPermissions, (ObjectBlock)updatedBlock);
                }
            }
        }, objectBlock, executionBlock, null);
    }
    
    public void showFilePermissions(final EMFileMembersPermissions emFileMembersPermissions, final boolean isPinningFile, final DoubleObjectBlock doubleObjectBlock, final ObjectBlock objectBlock, final ExecutionBlock executionBlock, final CPViewBase cpViewBase) {
        // Multi-file form: no single file is passed, and the caller handles the dialog's result
        // itself.
        this.openFilePermissions(null, emFileMembersPermissions, true, isPinningFile, doubleObjectBlock, objectBlock, executionBlock, cpViewBase);
    }
    
    private void openFilePermissions(final CloudFile cloudFile, final EMFileMembersPermissions emFileMembersPermissions, final boolean isMultipleFiles, final boolean isPinningFile, final DoubleObjectBlock doubleObjectBlock, final ObjectBlock objectBlock, final ExecutionBlock executionBlock, final CPViewBase cpViewBase) {
        // The dialog is shown on the given view; the single-file path passes null for it.
        new EMCloudStorageFilePermissions(cloudFile, emFileMembersPermissions, isMultipleFiles, isPinningFile, doubleObjectBlock, objectBlock, executionBlock).show(cpViewBase);
    }
    
    /**
     * Builds the request but doesn't queue it; the caller must send it. Non-owners hit debugFail
     * and get null. stringBlock finally receives the type the server returned, not the requested
     * one.
     */
    public Request updateFilePermissions(final CloudFile file, final String permissionsType, final StringBlock stringBlock) {
        if (!EMUserFile.isMyFile(file)) {
            EMUtility.debugFail("Only owners can update permissions");
            return null;
        }
        return new LorvotorUpdatePermissionsRequest(file.getIdentifier(), permissionsType, new RequestSuccessBlock() {
            @Override
            public void invoke(final RequestBase requestBase, final Object result) {
                EMCloudFileManager.this.updateFilePermissionsSuccess(((EMShareFileInfo)result).getPermissionsType(), file, stringBlock);
            }
        }, new RequestErrorBlock() {
            @Override
            public void invoke(final RequestBase requestBase, final CloudError cloudError) {
                EMCloudFileManager.this.updateFilePermissionsError(stringBlock);
            }
        });
    }
    
    private void updateFilePermissionsSuccess(final String permissionsType, final CloudFile cloudFile, final StringBlock stringBlock) {
        // Switching to auto or manual removes any shared link before reporting; public or any
        // other value, including null, is reported immediately.
        if (permissionsType != null && (permissionsType.equals(EMCloudFileManager.AUTO_KEY) || permissionsType.equals(EMCloudFileManager.MANUAL_KEY))) {
            this.deleteSharedLink(cloudFile, new CloudFileBlock() {
                @Override
                public void invoke(final CloudFile file) {
                    if (stringBlock != null) {
                        stringBlock.invoke(permissionsType);
                    }
                }
            });
        }
        else if (stringBlock != null) {
            stringBlock.invoke(permissionsType);
        }
    }
    
    private void updateFilePermissionsError(final StringBlock stringBlock) {
        // The caller receives null before the error toast appears.
        if (stringBlock != null) {
            stringBlock.invoke(null);
        }
        CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateError), null, null);
    }
    
    public void showCloudFileMembersPermissions(final CloudFile cloudFile) {
        // Non-owners get an error toast instead of the members dialog.
        if (this.hasFileOwnerPermissions(cloudFile)) {
            this.openMembersPermissions(cloudFile, null, false, new DoubleObjectBlock() {
                @Override
                public void invoke(final Object permissions, final Object updatedBlock) {
                    EMCloudFileManager.this.updatePermissions(cloudFile, (EMFileMembersPermissions)permissions, (ObjectBlock)updatedBlock);
                }
            });
        }
        else {
            CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorCheckingPermissions), null, null);
        }
    }
    
    private void openMembersPermissions(final CloudFile cloudFile, final EMFileMembersPermissions emFileMembersPermissions, final boolean isPinningFile, final DoubleObjectBlock doubleObjectBlock) {
        // The file's notifications are marked read before the dialog opens; a null file or
        // identifier skips that step.
        if (cloudFile != null && cloudFile.getIdentifier() != null) {
            EMDocumentUserNotificationsManager.markDocumentAsRead(cloudFile.getIdentifier(), false);
        }
        final EMCloudFileMembersNavigationViewItem emCloudFileMembersNavigationViewItem = new EMCloudFileMembersNavigationViewItem(cloudFile, emFileMembersPermissions, isPinningFile, doubleObjectBlock);
        // The dialog is a single modal navigation item, sized to the theme's medium dialog
        // dimensions.
        final EMSingleModalNavigationItem emSingleModalNavigationItem = new EMSingleModalNavigationItem(EMIcons.icons().getShareIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWith), "preApprovedTeamMembers", emCloudFileMembersNavigationViewItem);
        CPPopupManager.showModalDialog(EMUtility.getRootView(), new EMModalNavigationViewController(emSingleModalNavigationItem), true, ThemeManager.theme().getMediumDialogWidth(), ThemeManager.theme().getMediumDialogHeight());
    }
    
    public Request checkPermissions(final CloudFile cloudFile, final ObjectBlock objectBlock, final ObjectBlock objectBlock2, final CloudErrorBlock cloudErrorBlock) {
        // Short form: foreground check, no parent, no extra links, no image, errors shown.
        return this.checkPermissions(cloudFile, null, false, false, false, false, objectBlock, objectBlock2, cloudErrorBlock, true);
    }
    
    public Request checkPermissions(final CloudFile cloudFile, final String parentIdentifier, final ObjectBlock objectBlock, final ObjectBlock objectBlock2, final CloudErrorBlock cloudErrorBlock) {
        return this.checkPermissions(cloudFile, parentIdentifier, false, false, false, false, objectBlock, objectBlock2, cloudErrorBlock, true);
    }
    
    public Request checkPermissions(final CloudFile cloudFile, final String parentIdentifier, final boolean isBackgroundProcess, final boolean getInAppLink, final boolean getDownloadLink, final boolean getImage, final ObjectBlock objectBlock, final ObjectBlock objectBlock2, final CloudErrorBlock cloudErrorBlock, final boolean showError) {
        Request checkFilePermissionsRequest = null;
        // Returns null and calls objectBlock with null when permissions aren't supported at app or
        // file level, or when the user owns the file and no image is wanted.
        if (!EMApplication.getAppInfo().getSupportsFilePermissions() || !cloudFile.getSupportsFilePermissions() || (this.hasFileOwnerPermissions(cloudFile) && !getImage)) {
            if (objectBlock != null) {
                objectBlock.invoke(null);
            }
        }
        else if (getImage) {
            // Image checks skip the progress popup and report as background checks.
            checkFilePermissionsRequest = this.checkImageFilePermissionsRequest(cloudFile, parentIdentifier, objectBlock, objectBlock2, cloudErrorBlock, showError);
            if (checkFilePermissionsRequest != null) {
                this._ensurePermissionsRequestQueue.queue(cloudFile.getIdentifier(), checkFilePermissionsRequest);
            }
        }
        else {
            if (!isBackgroundProcess) {
                // Cancelling the progress popup cancels the request queued under this file's id
                // and hides the progress.
                this.showPermissionsProgress(new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        EMCloudFileManager.this._ensurePermissionsRequestQueue.cancel(cloudFile.getIdentifier());
                        EMCloudFileManager.this.hideProgress();
                    }
                });
            }
            checkFilePermissionsRequest = this.checkFilePermissionsRequest(cloudFile, parentIdentifier, isBackgroundProcess, getInAppLink, getDownloadLink, getImage, objectBlock, objectBlock2, cloudErrorBlock, showError);
            if (checkFilePermissionsRequest != null) {
                // Requests are keyed by the file identifier so checkPermissionsSuccess and the
                // progress cancel action can find and cancel them.
                this._ensurePermissionsRequestQueue.queue(cloudFile.getIdentifier(), checkFilePermissionsRequest);
            }
        }
        return checkFilePermissionsRequest;
    }
    
    public Request checkFilePermissionsRequest(final CloudFile cloudFile, final String parentIdentifier, final boolean isBackgroundProcess, final boolean getInAppLink, final boolean getDownloadLink, final boolean getImage, final ObjectBlock objectBlock, final ObjectBlock objectBlock2, final CloudErrorBlock cloudErrorBlock, final boolean showError) {
        // Checks support again because it can be called directly; unsupported files get
        // objectBlock with null and a null request. The request isn't queued here.
        if (!EMApplication.getAppInfo().getSupportsFilePermissions() || !cloudFile.getSupportsFilePermissions()) {
            if (objectBlock != null) {
                objectBlock.invoke(null);
            }
            return null;
        }
        // The in-app link is asked for when the caller wants it or the user prefers opening files
        // in the app.
        return new LorvotorEnsureFilePermissionsRequest(cloudFile.getIdentifier(), parentIdentifier, getInAppLink || CloudFileUtility.getUserPrefersOpenFileInApp(), getDownloadLink, new RequestSuccessBlock() {
            @Override
            public void invoke(final RequestBase requestBase, final Object result) {
                EMCloudFileManager.this.checkPermissionsSuccess((EMShareFileInfo)result, cloudFile, parentIdentifier, isBackgroundProcess, getInAppLink, getDownloadLink, getImage, objectBlock, objectBlock2, cloudErrorBlock, showError);
            }
        }, new RequestErrorBlock() {
            @Override
            public void invoke(final RequestBase requestBase, final CloudError cloudError) {
                EMCloudFileManager.this.checkPermissionsFailed(isBackgroundProcess, cloudErrorBlock, cloudError);
            }
        });
    }
    
    /**
     * Results are handled as a background image check, so no progress popup is touched and
     * failures show no error UI.
     */
    public Request checkImageFilePermissionsRequest(final CloudFile cloudFile, final String parentIdentifier, final ObjectBlock objectBlock, final ObjectBlock objectBlock2, final CloudErrorBlock cloudErrorBlock, final boolean showError) {
        if (!EMApplication.getAppInfo().getSupportsFilePermissions() || !cloudFile.getSupportsFilePermissions()) {
            if (objectBlock != null) {
                objectBlock.invoke(null);
            }
            return null;
        }
        return new LorvotorEnsureImageFilePermissionsRequest(cloudFile.getIdentifier(), parentIdentifier, new RequestSuccessBlock() {
            @Override
            public void invoke(final RequestBase requestBase, final Object result) {
                EMCloudFileManager.this.checkPermissionsSuccess((EMShareFileInfo)result, cloudFile, parentIdentifier, true, false, false, true, objectBlock, objectBlock2, cloudErrorBlock, showError);
            }
        }, new RequestErrorBlock() {
            @Override
            public void invoke(final RequestBase requestBase, final CloudError cloudError) {
                EMCloudFileManager.this.checkPermissionsFailed(true, cloudErrorBlock, cloudError);
            }
        });
    }
    
    private void checkPermissionsSuccess(final EMShareFileInfo emShareFileInfo, final CloudFile cloudFile, final String parentIdentifier, final boolean isBackgroundProcess, final boolean getInAppLink, final boolean getDownloadLink, final boolean getImage, final ObjectBlock objectBlock, final ObjectBlock objectBlock2, final CloudErrorBlock cloudErrorBlock, final boolean showError) {
        // Foreground checks first cancel their queued entry and hide the progress popup.
        if (!isBackgroundProcess) {
            this._ensurePermissionsRequestQueue.cancel(cloudFile.getIdentifier());
            this.hideProgress();
        }
        // When the share info says the file can't be opened, given whether a download link was
        // wanted, an error object carrying every original argument is built, shown only if
        // showError is set, and passed to objectBlock2; otherwise objectBlock receives the share
        // info.
        if (EMFilePermissionsError.hasErrorOpeningFile(emShareFileInfo, cloudFile, getDownloadLink)) {
            final EMFilePermissionsError emFilePermissionsError = new EMFilePermissionsError(emShareFileInfo, cloudFile, parentIdentifier, isBackgroundProcess, getInAppLink, getDownloadLink, getImage, objectBlock, objectBlock2, cloudErrorBlock, showError);
            if (showError) {
                emFilePermissionsError.showErrorView();
            }
            if (objectBlock2 != null) {
                objectBlock2.invoke(emFilePermissionsError);
            }
        }
        else if (objectBlock != null) {
            objectBlock.invoke(emShareFileInfo);
        }
    }
    
    private void checkPermissionsFailed(final boolean isBackgroundProcess, final CloudErrorBlock cloudErrorBlock, final CloudError cloudError) {
        // Foreground failures pass a null file to handleFileRequestErrors, where both provider
        // checks return false, so the generic error is shown; cloudErrorBlock is called afterwards
        // in both modes.
        if (!isBackgroundProcess) {
            this.handleFileRequestErrors(null, null, null, null, false);
        }
        if (cloudErrorBlock != null) {
            cloudErrorBlock.invoke(cloudError);
        }
    }
    
    public boolean fileHasRefreshTokenError(final CloudFile cloudFile, final CloudError cloudError) {
        // A file whose provider the user file can't resolve counts as a token error, which sends
        // callers to the expired-token view; a null file gives false.
        if (cloudFile != null) {
            final ProviderBase resolveProvider = EMUserFileManager.getUserFile().resolveProvider(cloudFile.getProviderId());
            if (resolveProvider == null) {
                return true;
            }
            return this.hasRefreshTokenError(CloudProviderTypeUtility.createFileManagerForProvider(resolveProvider), cloudError);
        }
        return false;
    }
    
    public boolean hasRefreshTokenError(final CloudFileManager cloudFileManager, final CloudError cloudError) {
        // True when the provider manager reports an expired token or holds an expired token, or
        // when the error has code 500 or type IGREFRESH_TOKEN, even with no manager.
        return (cloudFileManager != null && (cloudFileManager.hasExpiredToken(cloudError) || (cloudFileManager.getTokenState() != null && cloudFileManager.getTokenState().getToken() != null && cloudFileManager.getTokenState().getToken().isExpired()))) || (cloudError != null && (cloudError.getErrorCode() == 500 || cloudError.getErrorType() == CloudErrorType.IGREFRESH_TOKEN));
    }
    
    public boolean fileHasItemNotFoundError(final CloudFile cloudFile, final CloudError cloudError) {
        // Unlike the token check, a missing provider isn't an error by itself, though a 404 code
        // still counts.
        if (cloudFile != null) {
            final ProviderBase resolveProvider = EMUserFileManager.getUserFile().resolveProvider(cloudFile.getProviderId());
            CloudFileManager fileManagerForProvider = null;
            if (resolveProvider != null) {
                fileManagerForProvider = CloudProviderTypeUtility.createFileManagerForProvider(resolveProvider);
            }
            return this.hasItemNotFoundError(fileManagerForProvider, cloudError);
        }
        return false;
    }
    
    public boolean hasItemNotFoundError(final CloudFileManager cloudFileManager, final CloudError cloudError) {
        return (cloudFileManager != null && cloudFileManager.hasItemNotFoundError(cloudError)) || (cloudError != null && cloudError.getErrorCode() == 404);
    }
    
    public void handleFileRequestErrors(final CloudFile cloudFile, final CloudError cloudError, final ExecutionBlock successBlock, final ExecutionBlock cancelBlock, final boolean isMembersAccess) {
        // Hides progress, then picks one UI: token trouble shows the expired-token view, a missing
        // item shows an alert whose dismissal runs cancelBlock, and anything else shows the
        // generic error. A null file always reaches the generic error.
        this.hideProgress();
        if (this.fileHasRefreshTokenError(cloudFile, cloudError)) {
            final ArrayList<String> arrayList = new ArrayList<String>();
            final ProviderBase resolveProvider = EMUserFileManager.getUserFile().resolveProvider(cloudFile.getProviderId());
            // The list stays empty when the token branch was chosen because the provider couldn't
            // be resolved.
            if (resolveProvider != null) {
                arrayList.add(resolveProvider.getIdentifier());
            }
            this.resolveProviderTokenExpiredView(cloudFile, arrayList, successBlock, cancelBlock, false).show();
        }
        else if (this.fileHasItemNotFoundError(cloudFile, cloudError)) {
            String message;
            // The message speaks of member access or of file permissions depending on the caller;
            // the product name fills the %@ placeholder.
            if (isMembersAccess) {
                message = NativeEMLocalizeUtil.localize(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.youCanNoLongerManageMembersAccess), "%@", EMUtility.getProductName()));
            }
            else {
                message = CloudFileUtility.replaceFileTypeInTitle(NativeEMLocalizeUtil.localize(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.youCanNoLongerManageFilePermissions), "%@", EMUtility.getProductName())), cloudFile, true);
            }
            // The alert title puts the provider's content title into %@ and the file type into the
            // title text.
            CPPopupManager.alert(EMUtility.getRootView(), CloudFileUtility.replaceFileTypeInTitle(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileCannotBeFound), "%@", CloudProviderTypeUtility.convertTypeToContentProviderTitle(cloudFile.getProviderType())), cloudFile, false), message, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
                @Override
                public void invoke(final Object result) {
                    if (cancelBlock != null) {
                        cancelBlock.invoke();
                    }
                }
            });
        }
        else {
            EMUtility.utility().showGenericError(EMUtility.getRootView(), cancelBlock);
        }
    }
    
    public EMOpenFileMatchingProviderErrorView resolveMatchingProviderErrorView(final EMShareFileInfo emShareFileInfo, final CloudFile cloudFile, final ExecutionBlock executionBlock) {
        return new EMOpenFileMatchingProviderErrorView(emShareFileInfo, cloudFile, executionBlock);
    }
    
    /**
     * isOwner goes to the view unchanged; handleFileRequestErrors always passes false.
     */
    public EMOpenFileExpiredTokenErrorView resolveProviderTokenExpiredView(final CloudFile cloudFile, final ArrayList list, final ExecutionBlock executionBlock, final ExecutionBlock executionBlock2, final boolean isOwner) {
        return new EMOpenFileExpiredTokenErrorView(cloudFile, list, executionBlock, executionBlock2, isOwner);
    }
    
    public EMTeamMemberSelectionView resolveOwnerProviderTokenExpiredView(final CloudFile cloudFile) {
        // Literal backslash-n pairs in the message become real line breaks; the button sends a
        // token-expired request for this file along with the id of the popup to close.
        return this.resolveFileOwnerView(cloudFile, cloudFile.getUserId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifyTheOwner), NativeStringUtility.replace(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifyOwnerTokenExpiredMessage), "%@", EMUtility.getProductName()), "\\n", "\n"), NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifyOwner), null, null, null, new DoubleObjectBlock() {
            @Override
            public void invoke(final Object result, final Object popupId) {
                EMCloudFileManager.this.sendOwnerTokenExpiredRequest(cloudFile.getIdentifier(), (String)popupId);
            }
        });
    }
    
    public EMTeamMemberSelectionView resolveOwnerProviderNotFoundView(final CloudFile cloudFile) {
        final String convertTypeToContentProviderTitle = CloudProviderTypeUtility.convertTypeToContentProviderTitle(cloudFile.getProviderType());
        // Same flow as the token-expired view, but the message names both the product and the
        // provider title; its button also sends the token-expired request.
        return this.resolveFileOwnerView(cloudFile, cloudFile.getUserId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifyTheOwner), NativeStringUtility.replace(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifyAccountOwnerNoProviderFullMessage), EMUtility.getProductName(), convertTypeToContentProviderTitle), "\\n", "\n"), NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifyOwner), null, null, null, new DoubleObjectBlock() {
            @Override
            public void invoke(final Object result, final Object popupId) {
                EMCloudFileManager.this.sendOwnerTokenExpiredRequest(cloudFile.getIdentifier(), (String)popupId);
            }
        });
    }
    
    public void sendOwnerTokenExpiredRequest(final String fileId, final String popupId) {
        // The popup is remembered for fileOwnerRequestFinished, blocking progress is shown, and
        // the request is queued with true as its first argument; sendFileOwnerRequestAccess passes
        // false.
        this._popupId = popupId;
        CPPopupManager.showFullScreenProgress(EMUtility.getRootView(), null, null);
        this._requestAccessRequestQueue.queue(null, new LorvotorFileRequestAccessRequest(true, fileId, new RequestSuccessBlock() {
            @Override
            public void invoke(final RequestBase requestBase, final Object result) {
                EMCloudFileManager.this.fileOwnerRequestFinished(false);
            }
        }, new RequestErrorBlock() {
            @Override
            public void invoke(final RequestBase requestBase, final CloudError cloudError) {
                EMCloudFileManager.this.fileOwnerRequestFinished(true);
            }
        }));
    }
    
    public EMTeamMemberSelectionView resolveFileOwnerRequestAccessView(final CloudFile cloudFile) {
        // The popup id handed back by the view goes to sendFileOwnerRequestAccess so the dialog
        // can be closed once the request finishes.
        return this.resolveFileOwnerView(cloudFile, cloudFile.getUserId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.youNeedAccessToView), CloudFileUtility.replaceFileTypeInTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.youNeedAccessDescription), cloudFile, true), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sendRequest), null, null, null, new DoubleObjectBlock() {
            @Override
            public void invoke(final Object result, final Object popupId) {
                EMCloudFileManager.this.sendFileOwnerRequestAccess(cloudFile, (String)popupId);
            }
        });
    }
    
    /**
     * Same sequence as sendOwnerTokenExpiredRequest, with false as the first argument and an image
     * uri chosen from the file's original type.
     */
    private void sendFileOwnerRequestAccess(final CloudFile cloudFile, final String popupId) {
        this._popupId = popupId;
        CPPopupManager.showFullScreenProgress(EMUtility.getRootView(), null, null);
        final LorvotorFileRequestAccessRequest lorvotorFileRequestAccessRequest = new LorvotorFileRequestAccessRequest(false, cloudFile.getIdentifier(), new RequestSuccessBlock() {
            @Override
            public void invoke(final RequestBase requestBase, final Object result) {
                EMCloudFileManager.this.fileOwnerRequestFinished(false);
            }
        }, new RequestErrorBlock() {
            @Override
            public void invoke(final RequestBase requestBase, final CloudError cloudError) {
                EMCloudFileManager.this.fileOwnerRequestFinished(true);
            }
        });
        lorvotorFileRequestAccessRequest.setImageUri(CloudFileUtility.resolveImageUriForType(cloudFile.getOriginalType()));
        this._requestAccessRequestQueue.queue(null, lorvotorFileRequestAccessRequest);
    }
    
    /**
     * True only for a non-empty id whose member is known and is a person.
     */
    private boolean canRequestAccessToUser(final String userId) {
        if (CPStringUtility.isNullOrEmpty(userId)) {
            return false;
        }
        final EMMember member = EMMemberManager.getMember(userId);
        return member != null && member.getIsPerson();
    }
    
    public EMTeamMemberSelectionView resolveFileOwnerView(final CloudFile cloudFile, final String ownerId, final String title, final String message, final String buttonTitle, final String secondaryButtonTitle, final PathIcon pathIcon, final String closeTitle, final DoubleObjectBlock doubleObjectBlock) {
        final ArrayList<EMMember> arrayList = new ArrayList<EMMember>();
        // The owner is listed only if the member directory knows them; otherwise the view gets an
        // empty member list.
        final EMMember member = EMMemberManager.getMember(ownerId);
        if (member != null) {
            arrayList.add(member);
        }
        final ArrayList<EMDocumentCard> list = new ArrayList<EMDocumentCard>();
        // A card for the file is prepared once and attached to any chat started with the member
        // chosen in the view.
        list.add(EMManager.createCard(cloudFile));
        return new EMTeamMemberSelectionView(title, message, buttonTitle, secondaryButtonTitle, pathIcon, ownerId, arrayList, closeTitle, doubleObjectBlock, true, true, true, new ObjectBlock() {
            @Override
            public void invoke(final Object selectedMember) {
                EMChatManager.manager().startChatWithMember((EMMember)selectedMember, null, list);
            }
        });
    }
    
    private void fileOwnerRequestFinished(final boolean failed) {
        // Runs for both outcomes: hides progress, closes the remembered popup if any, then shows
        // the sent or send-failed toast. _popupId keeps its value afterwards.
        this.hideProgress();
        if (!CPStringUtility.isNullOrEmpty(this._popupId)) {
            CPPopupManager.closePopup(this._popupId, true);
        }
        if (failed) {
            CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFileRequestSendFail), null, null);
        }
        else {
            CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFileRequestSent), null, null);
        }
    }
    
    public EMTeamMemberSelectionView resolveFileSharingErrorView(final CloudFile cloudFile) {
        // Builds an informational view: both the main and close buttons read close, no action
        // callback is passed, and the reach-out-to-owner button appears only when the owner is a
        // known person.
        final String replaceFileTypeInTitle = CloudFileUtility.replaceFileTypeInTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.filePermissionsGrantErrorMessage), cloudFile, true);
        final EMMember member = EMMemberManager.getMember(cloudFile.getUserId());
        String secondaryButtonTitle;
        if (member != null && member.getIsPerson()) {
            secondaryButtonTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.reachOutToOwner);
        }
        else {
            secondaryButtonTitle = null;
        }
        return this.resolveFileOwnerView(cloudFile, cloudFile.getUserId(), cloudFile.getName(), replaceFileTypeInTitle, NativeEMLocalizeUtil.localize(EMLocalizationKeys.close), secondaryButtonTitle, CloudFileUtility.resolveIconForFile(cloudFile), NativeEMLocalizeUtil.localize(EMLocalizationKeys.close), null);
    }
    
    public void showPermissionsProgress(final ExecutionBlock executionBlock) {
        // The popup's cancel action hides the progress and then runs executionBlock, which callers
        // use to cancel or reset their own queue.
        CPPopupManager.showFullScreenProgress(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.checkingPermissions), new ExecutionBlock() {
            @Override
            public void invoke() {
                EMCloudFileManager.this.hideProgress();
                if (executionBlock != null) {
                    executionBlock.invoke();
                }
            }
        });
    }
    
    private void hideProgress() {
        CPPopupManager.hideFullScreenProgress();
    }
    
    public void ensureLatestOpenInAppUrl(final CloudFile cloudFile, final ObjectBlock objectBlock) {
        // objectBlock is invoked without a null check, so it's required. Files the user doesn't
        // own, or that don't support open-in-app, get an empty share info at once.
        if (cloudFile == null || !this.hasFileOwnerPermissions(cloudFile) || !CloudFileUtility.supportsOpenInAppForFile(cloudFile)) {
            objectBlock.invoke(new EMShareFileInfo());
            return;
        }
        final ProviderBase resolveProvider = EMUserFileManager.getUserFile().resolveProvider(cloudFile.getProviderId());
        if (resolveProvider != null) {
            // Fresh metadata is fetched behind a cancellable progress popup; cancelling resets the
            // metadata queue.
            this.showPermissionsProgress(new ExecutionBlock() {
                @Override
                public void invoke() {
                    EMCloudFileManager.this._getFileExistsRequestQueue.reset();
                    EMCloudFileManager.this.hideProgress();
                }
            });
            this.getFileMetadata(cloudFile, resolveProvider, new CloudFileBlock() {
                @Override
                public void invoke(final CloudFile file) {
                    EMCloudFileManager.this.finishedCheckingOwnerPermissionsSuccess(file, objectBlock);
                }
            }, new CloudErrorBlock() {
                @Override
                public void invoke(final CloudError error) {
                    EMCloudFileManager.this.finishedCheckingOwnerPermissionsFailed(cloudFile, objectBlock, error);
                }
            });
        }
        else {
            // Without a provider the failure path runs directly, and since a missing provider
            // counts as a token error, the result lists the provider id under ei.
            this.finishedCheckingOwnerPermissionsFailed(cloudFile, objectBlock, null);
        }
    }
    
    private void finishedCheckingOwnerPermissionsSuccess(final CloudFile cloudFile, final ObjectBlock objectBlock) {
        // Resets the metadata queue and hides progress before reporting, as the failure path does;
        // the open-in-app url is returned under inAppLink.
        this._getFileExistsRequestQueue.reset();
        this.hideProgress();
        final CPJSONObject cpjsonObject = new CPJSONObject();
        cpjsonObject.setValueForKey("inAppLink", cloudFile.getOpenInAppUrl());
        objectBlock.invoke(new EMShareFileInfo(cpjsonObject));
    }
    
    private void finishedCheckingOwnerPermissionsFailed(final CloudFile cloudFile, final ObjectBlock objectBlock, final CloudError cloudError) {
        this._getFileExistsRequestQueue.reset();
        this.hideProgress();
        final CPJSONObject cpjsonObject = new CPJSONObject();
        // Token errors put the file's provider id into an ei list; other failures return an empty
        // share info.
        if (this.fileHasRefreshTokenError(cloudFile, cloudError)) {
            final ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.add(cloudFile.getProviderId());
            cpjsonObject.setValueForKey("ei", arrayList);
        }
        objectBlock.invoke(new EMShareFileInfo(cpjsonObject));
    }
    
    private void updatePermissions(final CloudFile cloudFile, final EMFileMembersPermissions emFileMembersPermissions, final ObjectBlock objectBlock) {
        // Only owners proceed; the existence check always runs, and any error is reported as
        // objectBlock with null, so a null result stands for failure here.
        if (this.hasFileOwnerPermissions(cloudFile)) {
            upsertCloudFile(cloudFile, emFileMembersPermissions, true, objectBlock, new ObjectBlock() {
                @Override
                public void invoke(final Object error) {
                    if (objectBlock != null) {
                        objectBlock.invoke(null);
                    }
                }
            });
        }
    }
    
    private void getFileMetadata(final CloudFile file, final ProviderBase providerBase, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
        // The caller's success handler is passed straight to the provider, while failures go
        // through getFileMetadataFailed so SharePoint gets a retry.
        this._getFileExistsRequestQueue.queue(null, CloudProviderTypeUtility.resolveFileManagerForProvider(providerBase).getFileMetaData(file.getPathIdentifier(), successHandler, new CloudErrorBlock() {
            @Override
            public void invoke(final CloudError cloudError) {
                EMCloudFileManager.this.getFileMetadataFailed(cloudError, file, providerBase, successHandler, errorHandler);
            }
        }));
    }
    
    private void getFileMetadataFailed(final CloudError cloudError, final CloudFile cloudFile, final ProviderBase provider, final CloudFileBlock cloudFileBlock, final CloudErrorBlock cloudErrorBlock) {
        // SharePoint files get one retry through getMetadata, whose failure goes straight to
        // cloudErrorBlock; other providers report the first error.
        if (provider.getProvider() == CloudProviderType.SHARE_POINT) {
            this._getFileExistsRequestQueue.queue(null, CloudProviderTypeUtility.resolveFileManagerForProvider(provider).getMetadata(cloudFile.getPathIdentifier(), cloudFileBlock, cloudErrorBlock));
        }
        else if (cloudErrorBlock != null) {
            cloudErrorBlock.invoke(cloudError);
        }
    }
    
    public void getFileExists(final CloudFile cloudFile, final ExecutionBlock successBlock, final ExecutionBlock cancelBlock, final boolean isMembersAccess, final boolean b2) {
        // Only the user's own files are checked; for others the method returns without calling
        // either block.
        if (EMUserFile.isMyFile(cloudFile)) {
            // Both wrapped blocks hide progress first; the wrapped cancel also resets the metadata
            // queue.
            final ExecutionBlock updatedSuccessBlock = new ExecutionBlock() {
                @Override
                public void invoke() {
                    EMCloudFileManager.this.hideProgress();
                    if (successBlock != null) {
                        successBlock.invoke();
                    }
                }
            };
            final ProviderBase resolveProvider = EMUserFileManager.getUserFile().resolveProvider(cloudFile.getProviderId());
            if (resolveProvider != null) {
                final ExecutionBlock updatedCancelBlock = new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        EMCloudFileManager.this.hideProgress();
                        EMCloudFileManager.this._getFileExistsRequestQueue.reset();
                        if (cancelBlock != null) {
                            cancelBlock.invoke();
                        }
                    }
                };
                this.getFileMetadata(cloudFile, resolveProvider, new CloudFileBlock() {
                    @Override
                    public void invoke(final CloudFile file) {
                        updatedSuccessBlock.invoke();
                    }
                }, new CloudErrorBlock() {
                    @Override
                    public void invoke(final CloudError cloudError) {
                        EMCloudFileManager.this.handleFileRequestErrors(cloudFile, cloudError, updatedSuccessBlock, updatedCancelBlock, isMembersAccess);
                    }
                });
            }
            else {
                // A missing provider counts as a token error in handleFileRequestErrors, so this
                // path shows the expired-token view.
                this.handleFileRequestErrors(cloudFile, null, updatedSuccessBlock, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        if (cancelBlock != null) {
                            cancelBlock.invoke();
                        }
                    }
                }, isMembersAccess);
            }
        }
    }
    
    public ArrayList getFilePermissionsList(final CloudFile cloudFile, final EMFileMembersPermissions currentPermissions, final boolean isPinningFile, final String s, final DoubleObjectBlock doubleObjectBlock) {
        // Stored for the show-members actions built below.
        this._currentPermissions = currentPermissions;
        if (cloudFile != null) {
            cloudFile.getIdentifier();
        }
        // With a null file the texts use the plural files wording and the generic cloud storage
        // title.
        final String providerTitle = (cloudFile != null) ? CloudProviderTypeUtility.convertTypeToContentProviderTitle(cloudFile.getProviderType()) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudStorage);
        final String localize = NativeEMLocalizeUtil.localize(EMLocalizationKeys.preventedByOrganizationAdmin);
        final String replaceFileTypeInTitle = CloudFileUtility.replaceFileTypeInTitle((cloudFile != null) ? NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.automaticPermissionFileHint), "%@", providerTitle) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.automaticPermissionFilesHint), cloudFile, true);
        final String replaceFileTypeInTitle2 = CloudFileUtility.replaceFileTypeInTitle(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.manualPermissionHint), "%@", EMUtility.getProductName()), cloudFile, true);
        final String replaceFileTypeInTitle3 = CloudFileUtility.replaceFileTypeInTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.publicPermissionDescription), cloudFile, true);
        final String replaceFileTypeInTitle4 = CloudFileUtility.replaceFileTypeInTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.manualPermissionDescription), cloudFile, true);
        // Three options in a fixed order: public, auto, manual. Public carries only the
        // admin-prevented hint; auto and manual also carry a hint and a show-members action.
        final ArrayList<EMFilePermissionData> list = new ArrayList<EMFilePermissionData>();
        list.add(new EMFilePermissionData(EMCloudFileManager.PUBLIC_KEY, EMIcons.icons().getEmptyAllCanAccessIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.publicPermissionTitle), replaceFileTypeInTitle3, localize, null, null));
        list.add(new EMFilePermissionData(EMCloudFileManager.AUTO_KEY, EMIcons.icons().getEmptyAutomaticAccessIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.automaticPermissionTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.automaticPermissionDescription), replaceFileTypeInTitle, this.resolveShowMembersAction(cloudFile, isPinningFile, doubleObjectBlock), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWith)));
        list.add(new EMFilePermissionData(EMCloudFileManager.MANUAL_KEY, EMIcons.icons().getEmptyRequestAccessIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.manualPermissionTitle), replaceFileTypeInTitle4, replaceFileTypeInTitle2, this.resolveShowMembersAction(cloudFile, isPinningFile, doubleObjectBlock), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWith)));
        return list;
    }
    
    private ObjectBlock resolveShowMembersAction(final CloudFile cloudFile, final boolean isPinningFile, final DoubleObjectBlock doubleObjectBlock) {
        // The action reads _currentPermissions when clicked, not when built, and stores the
        // dialog's result back before forwarding it, so reopening shows the latest edits.
        return new ObjectBlock() {
            @Override
            public void invoke(final Object result) {
                EMCloudFileManager.this.openMembersPermissions(cloudFile, EMCloudFileManager.this._currentPermissions, isPinningFile, new DoubleObjectBlock() {
                    @Override
                    public void invoke(final Object permissions, final Object updatedBlock) {
                        EMCloudFileManager.this._currentPermissions = (EMFileMembersPermissions)permissions;
                        doubleObjectBlock.invoke(EMCloudFileManager.this._currentPermissions, updatedBlock);
                    }
                });
            }
        };
    }
    
    public void acceptFileRequest(final CloudFile cloudFile, final EMMember emMember, final ObjectBlock objectBlock, final ExecutionBlock executionBlock) {
        // Owner-only. Grants access by upserting with that one member to add, after recording a
        // granted response in n_info; for non-owners, and on any error, executionBlock runs
        // instead.
        if (this.hasFileOwnerPermissions(cloudFile)) {
            final ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.add(emMember.getIdentifier());
            // Only members to add is given; the other three arguments are null.
            final EMFileMembersPermissions emFileMembersPermissions = new EMFileMembersPermissions(arrayList, null, null, null);
            this.addFileAccessResponseNotificationInfo(cloudFile, emMember.getIdentifier(), true, CloudFileUtility.resolveImageUriForType(cloudFile.getType()));
            upsertCloudFile(cloudFile, emFileMembersPermissions, true, new ObjectBlock() {
                @Override
                public void invoke(final Object result) {
                    if (objectBlock != null) {
                        objectBlock.invoke(result);
                    }
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object error) {
                    if (executionBlock != null) {
                        executionBlock.invoke();
                    }
                }
            });
        }
        else if (executionBlock != null) {
            executionBlock.invoke();
        }
    }
    
    public void declineFileRequest(final CloudFile cloudFile, final EMMember emMember, final ObjectBlock objectBlock, final ExecutionBlock executionBlock) {
        // Mirror of acceptFileRequest with the member placed in the removal map under their
        // identifier.
        if (this.hasFileOwnerPermissions(cloudFile)) {
            final HashMap<String, CloudFileMemberPermissions> hashMap = new HashMap<String, CloudFileMemberPermissions>();
            // The entry has only an identifier set, so whether finishedUpdatingLinks queues a
            // provider removal depends on its permission key.
            final CloudFileMemberPermissions cloudFileMemberPermissions = new CloudFileMemberPermissions();
            cloudFileMemberPermissions.setIdentifier(emMember.getIdentifier());
            hashMap.put(emMember.getIdentifier(), cloudFileMemberPermissions);
            final EMFileMembersPermissions emFileMembersPermissions = new EMFileMembersPermissions(null, hashMap, null, null);
            this.addFileAccessResponseNotificationInfo(cloudFile, emMember.getIdentifier(), false, CloudFileUtility.resolveImageUriForType(cloudFile.getType()));
            upsertCloudFile(cloudFile, emFileMembersPermissions, true, new ObjectBlock() {
                @Override
                public void invoke(final Object result) {
                    if (objectBlock != null) {
                        objectBlock.invoke(result);
                    }
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(final Object error) {
                    if (executionBlock != null) {
                        executionBlock.invoke();
                    }
                }
            });
        }
        else if (executionBlock != null) {
            executionBlock.invoke();
        }
    }
    
    private void addFileAccessResponseNotificationInfo(final CloudFile cloudFile, final String memberId, final boolean accessGranted, final String imageUri) {
        // Stores member id, the ag flag, the image uri and isRequest false as one JSON string
        // under n_info; cloudFileReturned and prepareDocumentToBeUpdated copy this key onto the
        // saved document.
        final CPJSONObject cpjsonObject = new CPJSONObject();
        cpjsonObject.setValueForKey("memberId", memberId);
        cpjsonObject.setValueForKey("ag", accessGranted);
        cpjsonObject.setValueForKey("imageUri", imageUri);
        cpjsonObject.setValueForKey("isRequest", false);
        cloudFile.setValueForKey("n_info", cpjsonObject.convertToString());
    }
    
    public boolean canCheckPermissions(final ArrayList list) {
        // True as soon as one element is a CloudFile the user owns; null, empty or file-free lists
        // give false.
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                final Object value = list.get(i);
                if (value instanceof CloudFile && this.hasFileOwnerPermissions((CloudFile)value)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public boolean hasFileOwnerPermissions(final CloudFile cloudFile) {
        // All four must hold: a non-null file, app-level support, file-level support, and the file
        // belonging to the user. Many owner-only paths use this as their gate.
        return cloudFile != null && EMApplication.getAppInfo().getSupportsFilePermissions() && cloudFile.getSupportsFilePermissions() && EMUserFile.isMyFile(cloudFile);
    }
    
    public void hasViewPermission(final CloudFile file, final ArrayList providers, final CloudFilePermissionsBlock finishHandler) {
        // Starts the provider search at index 0.
        this.hasViewPermission(file, providers, 0, finishHandler);
    }
    
    private void hasViewPermission(final CloudFile file, final ArrayList providers, final int index, final CloudFilePermissionsBlock finishHandler) {
        // Asks each provider in turn; the first that grants view ends the search with its
        // permissions, while a refusal or an error moves to the next index. Example: providers A
        // and B, A errors, B grants, so B's permissions are returned. If none grant, including an
        // empty list, finishHandler gets null.
        if (index < providers.size()) {
            final Request filePermissions = CloudProviderTypeUtility.createFileManagerForProvider((ProviderBase)providers.get(index)).getFilePermissions(file.getPathIdentifier(), new CloudFilePermissionsBlock() {
                @Override
                public void invoke(final CloudFilePermissions cloudFilePermissions) {
                    if (cloudFilePermissions.getView()) {
                        finishHandler.invoke(cloudFilePermissions);
                    }
                    else {
                        EMCloudFileManager.this.hasViewPermission(file, providers, index + 1, finishHandler);
                    }
                }
            }, new RequestErrorBlock() {
                @Override
                public void invoke(final RequestBase requestBase, final CloudError cloudError) {
                    EMCloudFileManager.this.hasViewPermission(file, providers, index + 1, finishHandler);
                }
            });
            if (filePermissions != null) {
                this._getPermissionsRequestQueue.queue(null, filePermissions);
            }
        }
        else {
            finishHandler.invoke(null);
        }
    }
    
    public static boolean ensureCloudFileParentLink(final CloudFile cloudFile, final String parentId) {
        // Checks for a parent link to the current user file and queues one to be added if none is
        // found. Returns true only when the link already existed, which updateFile turns into an
        // update rather than an add.
        final String identifier = EMUserFileManager.getUserFile().getIdentifier();
        boolean hasLink = false;
        for (int i = 0; i < cloudFile.getParentLinks().size(); ++i) {
            if (CPStringUtility.areStringsEqual(((DocumentLink)cloudFile.getParentLinks().get(i)).getIdentifier(), identifier)) {
                hasLink = true;
                break;
            }
        }
        if (!hasLink) {
            cloudFile.addSingleLinkToAdd(DocumentLink.createParentLink(DocumentLink.documentTypeUserFile, identifier));
        }
        return hasLink;
    }
    
    @Override
    public String getSearchCategory() {
        return EMApplicationInfo.searchCategory_Content;
    }
    
    @Override
    public ArrayList resolveFullSearchTypeFilter() {
        // A single files filter over the type field, with 100 as its last argument.
        final ArrayList<EMFullSearchTypeFilter> list = new ArrayList<EMFullSearchTypeFilter>();
        final ArrayList<String> list2 = new ArrayList<String>();
        list2.add("type");
        list.add(EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.files), DocumentLink.documentTypeCloudFile, null, list2, false, 100));
        return list;
    }
    
    @Override
    public LinkedDocumentFilterQueryBuilder createQueryBuilder() {
        return new CloudFileFilterQueryBuilder();
    }
    
    @Override
    public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(final HashMap hashMap) {
        // Every search matches on a name containing the search text, combined with AND.
        final ArrayList list = new ArrayList();
        final String searchText = (String)hashMap.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);
        final EMFilterItemName emFilterItemName = new EMFilterItemName(DocumentLink.documentTypeCloudFile);
        emFilterItemName.setLogicalOperator(EMFilter.logicalOperator_AND);
        emFilterItemName.setValue(searchText);
        emFilterItemName.setOperator(EMFilter.filterOperator_Contains);
        list.add(emFilterItemName);
        ArrayList<EMFilterItemBase> list2;
        if (NativeDictionaryUtility.containsKey(hashMap, LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters)) {
            list2 = (ArrayList<EMFilterItemBase>)hashMap.get(LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters);
        }
        else {
            list2 = null;
        }
        boolean hasFolderFilter = false;
        // Counts type filters among the additional ones. Example: only type aFolder gives a count
        // of 1 with the folder flag set; aFolder plus PDF gives 2, so no section-key filter is
        // added.
        int typeFilterCount = 0;
        if (list2 != null) {
            for (int i = 0, size = list2.size(); i < size; ++i) {
                final EMFilterItemBase emFilterItemBase = list2.get(i);
                // Filters on the type field are cast to EMCloudFileFilterItemType to read their
                // value.
                if (emFilterItemBase.getFieldType().equals("type")) {
                    ++typeFilterCount;
                    if (((EMCloudFileFilterItemType)emFilterItemBase).getValue().equals("aFolder")) {
                        hasFolderFilter = true;
                    }
                }
            }
        }
        // when only folders are requested, also match on the folder section key
        if (hasFolderFilter && typeFilterCount == 1) {
            emFilterItemName.setGroupId("x");
            final EMCloudFileFilterItemSectionKey emCloudFileFilterItemSectionKey = new EMCloudFileFilterItemSectionKey();
            emCloudFileFilterItemSectionKey.setLogicalOperator(EMFilter.logicalOperator_AND);
            emCloudFileFilterItemSectionKey.setValue("aFolder");
            emCloudFileFilterItemSectionKey.setOperator(EMFilter.filterOperator_Equals);
            emCloudFileFilterItemSectionKey.setGroupId("x");
            list.add(emCloudFileFilterItemSectionKey);
        }
        if (list2 != null) {
            // Additional filters are appended after the name and section-key filters, and links
            // from the options are then added to the built query.
            ArrayUtility.addToCPReadOnlyList(list, list2);
        }
        final LinkedDocumentFilterQueryBuilder buildQueryForItems = EMFilter.buildQueryForItems(this.getDocumentType(), list);
        this.addLinksToBuilder(buildQueryForItems, hashMap);
        return buildQueryForItems;
    }
    
    @Override
    public EMBasicFilterCellBase createBasicFilterCellForField(final String fieldName, final ExecutionBlock executionBlock, final String selectedValue, final String s2) {
        // Only modified date, author and type get cells; any other field gets null. Each cell has
        // background adjustment by button state turned off.
        if (fieldName.equals("modifiedDate")) {
            final EMCloudFileFilterModifiedDateCell emCloudFileFilterModifiedDateCell = new EMCloudFileFilterModifiedDateCell(executionBlock);
            emCloudFileFilterModifiedDateCell.setAdjustBackgroundColorBasedOnButtonState(false);
            return emCloudFileFilterModifiedDateCell;
        }
        if (fieldName.equals("author")) {
            CPStringUtility.isNullOrEmpty(selectedValue);
            final EMCloudFileFilterAuthorCell emCloudFileFilterAuthorCell = new EMCloudFileFilterAuthorCell(selectedValue, executionBlock);
            emCloudFileFilterAuthorCell.setAdjustBackgroundColorBasedOnButtonState(false);
            return emCloudFileFilterAuthorCell;
        }
        if (fieldName.equals("type")) {
            final EMCloudFileFilterTypeCell emCloudFileFilterTypeCell = new EMCloudFileFilterTypeCell(executionBlock);
            emCloudFileFilterTypeCell.setAdjustBackgroundColorBasedOnButtonState(false);
            return emCloudFileFilterTypeCell;
        }
        return null;
    }
    
    @Override
    public String getFilterFieldDisplayString(final String fieldName) {
        if (fieldName.equals("modifiedDate")) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifiedDate);
        }
        if (fieldName.equals("author")) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.author);
        }
        if (fieldName.equals("type")) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileType);
        }
        // Unknown fields fall back to the base class label.
        return super.getFilterFieldDisplayString(fieldName);
    }
    
    public static CPThemeColorSet colorForType(final String type) {
        // The type isn't consulted; every type gets the theme accent colour.
        return ThemeManager.theme().getAccentColor();
    }
    
    public static String titleForType(final String type) {
        // Only types with a localization key are translated: aFolder becomes the folder label, and
        // anything else is returned as given.
        final String localizationKeyForType = localizationKeyForType(type);
        return (!CPStringUtility.isNullOrEmpty(localizationKeyForType)) ? NativeEMLocalizeUtil.localize(localizationKeyForType) : type;
    }
    
    public static PathIcon iconForType(final String type) {
        // Exact, case-sensitive matches; CSV and Json pick a dark-background variant when the
        // theme's item background is dark. Unmatched types, such as csv in lower case, return
        // null.
        if (type.equals("Excel")) {
            return EMContentIcons.icons().getExcelIcon();
        }
        if (type.equals("Word")) {
            return EMContentIcons.icons().getWordIcon();
        }
        if (type.equals("ZIP")) {
            return EMContentIcons.icons().getCompressedIcon();
        }
        if (type.equals("PDF")) {
            return EMContentIcons.icons().getPdfIcon();
        }
        if (type.equals("Image")) {
            return EMContentIcons.icons().getImageIcon();
        }
        if (type.equals("PowerPoint")) {
            return EMContentIcons.icons().getPowerPointIcon();
        }
        if (type.equals("OneNote")) {
            return EMContentIcons.icons().getOneNoteIcon();
        }
        if (type.equals("CSV")) {
            if (ColorUtility.isDarkColor(ThemeManager.theme().getItemBackgroundColor().getColor())) {
                return EMDataSourceIcons.icons().getCsvDarkIcon();
            }
            return EMDataSourceIcons.icons().getCSVSmallIcon();
        }
        else if (type.equals("Json")) {
            if (ColorUtility.isDarkColor(ThemeManager.theme().getItemBackgroundColor().getColor())) {
                return EMDataSourceIcons.icons().getJsonDarkIcon();
            }
            return EMDataSourceIcons.icons().getJsonSmallIcon();
        }
        else {
            if (type.equals("aFolder")) {
                return EMContentIcons.icons().getFolderIcon();
            }
            return null;
        }
    }
    
    public static String localizationKeyForType(final String type) {
        if (type.equals("aFolder")) {
            return EMLocalizationKeys.folder;
        }
        return null;
    }
    
    public void downloadCloudFiles(final int batchSize, final ArrayList list, final RequestSuccessBlock requestSuccessBlock, final RequestErrorBlock requestErrorBlock) {
        // Splits the list into consecutive batches and queues one download request per batch; the
        // working list is passed when it reaches batchSize, then cleared, and the remainder is
        // passed after the loop. Example: 5 files with size 2 queue requests after items 2, 4 and
        // 5. A batchSize of 0 or less queues one request per file. All batches share the same
        // blocks.
        final ArrayList list2 = new ArrayList();
        for (int i = 0, size = list.size(); i < size; ++i) {
            list2.add(list.get(i));
            if (list2.size() >= batchSize) {
                this.createDownloadFilesRequest(list2, requestSuccessBlock, requestErrorBlock);
                list2.clear();
            }
        }
        if (list2.size() > 0) {
            this.createDownloadFilesRequest(list2, requestSuccessBlock, requestErrorBlock);
        }
    }
    
    private void createDownloadFilesRequest(final ArrayList list, final RequestSuccessBlock requestSuccessBlock, final RequestErrorBlock requestErrorBlock) {
        this._downloadFilesQueue.queue(null, new LorvotorDownloadBatchCloudFilesRequest(list, requestSuccessBlock, requestErrorBlock));
    }
    
    private void ensureDocumentCache() {
        // The null check lets the constructor and resetManager both call this; the cache is built
        // from the JSON stored under DocCache.
        if (this._documentCache == null) {
            this._documentCache = new EMKeyedDocumentCache(CPLongTermMemoryStorageUtility.getJson("DocCache"));
        }
    }
    
    /**
     * The cache accessors work in memory only; updateCache persists them.
     */
    public Object getDocumentFromCache(final String documentId) {
        return this._documentCache.resolveDocumentForDocumentId(documentId);
    }
    
    public void cacheDocument(final String documentId, final Object document) {
        this._documentCache.setDocumentForDocumentId(documentId, document);
    }
    
    public boolean cacheContainsKey(final String documentId) {
        return this._documentCache.containsKey(documentId);
    }
    
    public void updateCache() {
        // Writes the whole cache back under DocCache.
        CPLongTermMemoryStorageUtility.saveJson("DocCache", this._documentCache);
    }
    
    @Override
    public String resolveDocumentTypeName(final String documentType, final boolean plural) {
        return NativeEMLocalizeUtil.localize(plural ? EMLocalizationKeys.files : EMLocalizationKeys.file);
    }
    
    @Override
    public boolean canBeShared(final String documentId) {
        // Files can't be shared through the base sharing flow; together with the overrides below,
        // auto-navigation, socket registration, document info, bookmark linking, navigation and
        // view items are switched off for this manager.
        return false;
    }
    
    @Override
    public boolean getSupportsNotifications() {
        return true;
    }
    
    @Override
    protected void ensureAdditionalFieldsWhenSharingDocument(final LinkedDocument linkedDocument, final LinkedDocument linkedDocument2) {
    }
    
    @Override
    protected boolean getShouldAutoNavigateOnAdd() {
        return false;
    }
    
    @Override
    protected boolean getShouldRegisterForSockets() {
        return false;
    }
    
    @Override
    protected boolean getSupportsDocumentInfo() {
        return false;
    }
    
    @Override
    protected boolean getSupportsLinkingBookmarks() {
        return false;
    }
    
    @Override
    protected void navigateToDocument(final String documentId, final String s2) {
    }
    
    @Override
    public boolean supportsViewItem(final String documentId) {
        return false;
    }
    
    @Override
    public EMPrimaryNavigationViewItem createViewItem(final String s, final String s2) {
        return null;
    }
    
    static {
        // Permission-type keys stored on files and sent as permissions keys; MANUAL_KEY doubles as
        // the app default from getAppDefaultFilePermissions.
        EMCloudFileManager.AUTO_KEY = "auto";
        EMCloudFileManager.MANUAL_KEY = "manual";
        EMCloudFileManager.PUBLIC_KEY = "public";
        EMCloudFileManager.altLinkKey = "[ALT_LINK]";
        EMCloudFileManager.denyLinkKey = "[DENY_LINK]";
        EMCloudFileManager.denyUrlRoot = "declineFileRequest";
        EMCloudFileManager.grantLinkKey = "[GRANT_LINK]";
        EMCloudFileManager.grantUrlRoot = "acceptFileRequest";
        EMCloudFileManager.imageUriKey = "[IMAGE_URI]";
    }
}
