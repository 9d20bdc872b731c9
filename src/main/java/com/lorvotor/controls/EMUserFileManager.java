/*
 * Keeps the signed-in user's file in one lazily created shared manager. A full or lite copy is
 * fetched through a request queue; a lite copy is merged into the stored file, then stored under
 * _userId, its permissions are pulled out, and every registered listener is called. Listeners are
 * held through weak proxies keyed by an id, and a proxy whose target is gone is pruned on the next
 * notify pass. After the first request ends, refreshes are debounced by a one-shot timer, and a
 * counter drops calls past the fourth until a reply or error resets it. Download errors either
 * sign out or report that the file could not load; permission checks and the subscription read the
 * permissions taken from the latest file.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMUserFileManager extends EMWorkspaceBaseManager
{
    /**
     * Passes a null context id on to the base manager.
     */
    public EMUserFileManager() { this((String)null); }

    public EMUserFileManager(String contextId)
    {
        super(contextId);
        // While this is true, the first non-null file handled by userFileUpdated also runs the
        // platform and product update, session-start analytics and the learning-tips check.
        _firstTime = true;
    }

    /**
     * getIdSuffix returns this value; it is static and not final, so assigning it changes the
     * suffix for every instance.
     */
    public static String suffix = "_u";

    @Override
    public String getIdSuffix() { return suffix; }

    //region Lorvotor class/idiom singleton manager

    static EMUserFileManager _manager;

    /**
     * Non-null while a start-trial request is in flight, so startTrial cannot send a second one.
     */
    private static LorvotorStartTrialRequest _startTrialRequest;

    /**
     * Cleared by userFileUpdated after the first non-null file; resetManager does not set it back.
     */
    private boolean _firstTime;

    /**
     * The context id is ignored: every context shares the one manager.
     */
    public static EMUserFileManager manager(String contextId) { return manager(); }

    public static EMUserFileManager manager()
    {
        // Created on first use, so any static helper that goes through manager() works before any
        // set-up call.
        if (_manager == null)
        {
            _manager = new EMUserFileManager();
        }
        return _manager;
    }

    /**
     * Replaces the shared instance; passing null makes the next manager() call create a new one.
     */
    public static void setManager(EMUserFileManager value)
    {
        _manager = value;
    }

    @Override
    public void externalRefreshDocument(String docType, String docId, CPJSONObject message)
    {
        // A "message" value of "refreshv2" in any letter case starts a lite refresh, and exactly
        // "refresh" starts a full one; "Refresh" or any other value goes to the base handler.
        if (message.containsKey("message")) {
            String innerMessage = message.resolveStringForKey("message");
            if (innerMessage != null) {
                if (innerMessage.toLowerCase().equals("refreshv2")) {
                    refreshUserFile(false);
                    return;
                }
                else if (innerMessage.equals("refresh")) {
                    refreshUserFile(true);
                    return;
                }
            }
        }
        super.externalRefreshDocument(docType, docId, message);
    }
    @Override
    public void resetManager() {
        // Order matters: the queue is emptied and the delay timer stopped first, and
        // cleanupAfterUserFileRequest sets _hasRequestedUserFile to true, which is why it is set
        // back to false below.
        super.resetManager();
        _getUserFileQueue.reset();
        // A delayed request would go out without a token, and its 403 would sign out the next user.
        cleanupAfterUserFileRequest();
        // Socket registrations are cleared only when a user file had been loaded.
        if (_userId != null)
        {
            EMSocketManager.manager().clearAllRegistrations();
        }
        _userFileCallbacks.clear();
        // With this false, the next refresh issues its request at once instead of going through
        // the delay timer.
        _hasRequestedUserFile = false;
        _userId = null;
        _permissions = null;
        _subscription = null;
        // A new free subscription, so an isRevertedToFree flag set for the previous user does not
        // carry over.
        _freeSubscription = new EMSubscription();
        _hasLoadedSub = false;
    }

    //endregion

    public static String userId(String contextId) { return getUserId(); }

    /**
     * Returns null before any file has loaded and after resetManager.
     */
    public static String getUserId() {
        EMUserFile currentUserFile = getUserFile();
        if (currentUserFile != null)
        {
            return currentUserFile.getIdentifier();
        }
        return null;
    }

    /**
     * Listener id mapped to a CPWeakObject wrapping an EMUserFileDelegate.
     */
    HashMap _userFileCallbacks = new HashMap();
    /**
     * Every user-file fetch is queued here under the key "userFile".
     */
    EMQueuedRequestManager _getUserFileQueue = new EMQueuedRequestManager();

    /**
     * Id of the current user file; getUserFile resolves the stored document through it, and null
     * means none is loaded.
     */
    String _userId;
    /**
     * False until the first request ends; after that, checkForNewUserFile routes refreshes through
     * the delay timer.
     */
    boolean _hasRequestedUserFile;
    /**
     * Refresh calls counted since the last reply or error; checkForNewUserFile drops calls once it
     * reaches 5.
     */
    int _userFileRequestCount;
    CPTimer _delayUserFileRequestTimer;
    UserPermissions _permissions;
    EMSubscription _subscription;
    EMSubscription _freeSubscription = new EMSubscription();
    boolean _hasLoadedSub;
    boolean _startingTrial;

    //region Overrides

    @Override
    public String getDocumentType() {
        return DocumentLink.documentTypeUserFile;
    }

    @Override
    protected String getGoogleAnalyticsCategory() {
        return EMGoogleAnalyticsConstants.categoryUserFile;
    }

    @Override
    public LinkedDocument createDocument(CPJSONObject data) {
        return new EMUserFile(data);
    }

    @Override
    protected void notifyDocumentReceived(LinkedDocument document, boolean isNew, Object tag) {

    }

    @Override
    public String resolveDocumentTypeName(String docType, boolean pluralize) {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.user);
    }

    /**
     * Returns false when no user file is loaded.
     */
    public static boolean isDemoUser()
    {
        EMUserFile user = getUserFile();
        if (user == null)
        {
            return false;
        }
        return user.getIsDemoUser();
    }

    @Override
    public PathIcon resolveIconForDocumentId(String docId) {
        return null;
    }

    @Override
    public EMPrimaryNavigationViewItem createViewItem(String iconName, String pathPart) {
        return null;
    }

    @Override
    public String getCollectionKey() {
        return null;
    }

    @Override
    public boolean isSupportedParentLink(DocumentLink link) {
        // Only organisation links count as a supported parent for the user file.
        if (DocumentLink.isOrg(link.getDocumentType()))
        {
            return true;
        }
        return false;
    }


    @Override
    public ArrayList resolveFullSearchTypeFilter() {
        return null;
    }

    @Override
    protected boolean getSupportsUserState() {
        return false;
    }

    @Override
    public String localizedDocumentNameForDocument(LinkedDocument document) {
        return null;
    }

    //endregion

    //region Notifications

    public static String registerUserFileNotifications(EMUserFileDelegate callback)
    {
        return registerUserFileNotifications(null, callback);
    }

    public static String registerUserFileNotifications(String callbackIdentifier, EMUserFileDelegate del)
    {
        // A generated UID is used when no id is given; the id is returned either way, even when
        // del is null and nothing is registered.
        if (callbackIdentifier == null) {
            callbackIdentifier = NativeStringUtility.generateUID();
        }
        if (del != null) {
            manager().registerUserFileListener(callbackIdentifier, del, false);
        }
        return callbackIdentifier;
    }
    public static String registerUserFileNotificationsQuietly(String callbackIdentifier, EMUserFileDelegate del)
    {
        if (callbackIdentifier == null) {
            callbackIdentifier = NativeStringUtility.generateUID();
        }
        // Unlike registerUserFileNotifications, this registers with isSilent true, so the delegate
        // gets no immediate callback and no fetch is started.
        if (del != null) {
            manager().registerUserFileListener(callbackIdentifier, del, true);
        }
        return callbackIdentifier;
    }

    public static String registerUserFileNotificationsQuietly(String contextId, String callbackIdentifier, EMUserFileDelegate del) { return registerUserFileNotificationsQuietly(callbackIdentifier, del); }
    public static String registerUserFileNotifications(String contextId, String callbackIdentifier, EMUserFileDelegate del) { return registerUserFileNotifications(callbackIdentifier, del); }
    public static void unregisterUserFileNotifications(String id)
    {
        if (id != null)
        {
            manager().unregisterUserFileListener(id);
        }
    }

    public static void unregisterUserFileNotifications(String contextId, String id) { unregisterUserFileNotifications(id); }

    public static boolean isRegistered(String id) {
        // A listener whose target has been collected still counts as registered until a notify
        // pass prunes it.
        return NativeDictionaryUtility.containsKey(manager()._userFileCallbacks, id);
    }

    //endregion

    //region Registeration

    private void registerUserFileListener(String id, EMUserFileDelegate del, boolean isSilent)
    {
        // The proxy we have to have here so that it leaves scope with the user.
        _userFileCallbacks.put(id, new CPWeakObject(del));

        // A non-silent registration hands the delegate the current file at once if one is loaded;
        // otherwise it starts a full fetch, and the delegate is called when the file arrives.
        if (!isSilent)
        {
            if (_userId != null)
            {
                del.updatedUserFileReceived((EMUserFile) resolveDocumentById(_userId));
            }
            else
            {
                checkForNewUserFile(true);
            }
        }
    }

    //endregion

    //region Requests

    private boolean _userFileRequestsDisabled;

    /**
     * While disabled, requests for a newer user file are dropped, e.g. while the connection is
     * lost.
     */
    public void disableUserFileRequests()
    {
        // checkForNewUserFile returns before counting while this is set, so dropped calls do not
        // use up the request cap.
        _userFileRequestsDisabled = true;
    }

    public void enableUserFileRequests()
    {
        _userFileRequestsDisabled = false;
    }

    public static void refreshUserFile(boolean full)
    {
        // full true fetches the whole file; false fetches a lite copy that is merged into the
        // stored file.
        manager().checkForNewUserFile(full);
    }

    public static void refreshUserFile(String contextId, boolean full) { refreshUserFile(full); }

    private void checkForNewUserFile(final boolean full)
    {
        if (_userFileRequestsDisabled)
        {
            return;
        }
        // Five calls with no reply count 1 to 5; the first four go on and the fifth is dropped,
        // until cleanupAfterUserFileRequest resets the count to 0.
        _userFileRequestCount++;
        if (_userFileRequestCount < 5)
        {
            // Before the first request has ended each call issues its own request; afterwards
            // calls within the timer interval collapse into one.
            if (!_hasRequestedUserFile)
            {
                performUserFileRequest(full);
            } else {
                // This one is complicated.  The user file uses this way to access the latest version.  A few requests in a row can kick a timer off that prevents us from starting more...
                if (_delayUserFileRequestTimer == null) {
                    _delayUserFileRequestTimer = new CPTimer();
                }
                // Stopping and restarting the one-shot timer means only the last call in a burst
                // fires, using that call's full flag.
                _delayUserFileRequestTimer.stop();
                _delayUserFileRequestTimer.startAndFireOnce(1, new ExecutionBlock() {
                    public void invoke() {
                        performUserFileRequest(full);
                    }
                });
            }
        }
    }

    @Override
    protected void refreshDocument(String id, boolean cleanup, ObjectBlock complete, ExecutionBlock error) {
        // The caller's callbacks are registered under the id, and the error block is wrapped to
        // drop the string and object arguments; a full user-file request is then always issued,
        // whatever id was given.
        registerDocumentCallbacks(id, complete, error != null ? new StringObjectBlock() {
            @Override
            public void invoke(String s, Object o) {
                error.invoke();
            }
        } : null);
        performUserFileRequest(true);
    }

    private void performUserFileRequest(final boolean full) {

        RequestErrorBlock error = new RequestErrorBlock() {
            public void invoke(RequestBase rb, CloudError e)
            {
                // Cleanup runs first so the counter is reset and the timer stopped even when the
                // error leads to sign-out.
                cleanupAfterUserFileRequest();
                EMUtility.handleError(null, rb, e);
                LoggerFactory.getInstance().getLogger().info("Get UserFile failed (when checking for a new one): {}", e);
                errorDownloadingUserFile(e);
            }
        };

        LorvotorGetUserFileRequestBase request;
        // Both request kinds share the error block; only the success handler differs.
        if (full) {
            request = new LorvotorGetUserFileRequest(new RequestSuccessBlock() {
                @Override
                public void invoke(RequestBase rb, Object raw) {
                    updateUserFileFullRequest((EMUserFile) raw);
                }
            }, error);
        }
        else {
            request = new LorvotorGetUserFileLiteRequest(new RequestSuccessBlock() {
                @Override
                public void invoke(RequestBase rb, Object raw) {
                    updateUserFileLiteRequest((EMUserFile)raw);
                }
            }, error);
        }

        _getUserFileQueue.queue("userFile", request);
    }

    /**
     * Set only inside justNotifyLinkedDocumentDelegate, so the notify override skips the listener
     * pass that userFileUpdated has already made.
     */
    boolean _ignoteNotifyUserFileDelegate;

    private void updateUserFileFullRequest(EMUserFile raw) {
        // A full reply replaces the stored file outright.
        cleanupAfterUserFileRequest();
        userFileUpdated(raw);
        justNotifyLinkedDocumentDelegate(raw);
    }

    private void updateUserFileLiteRequest(EMUserFile raw) {
        // Requires a loaded file: the partial reply is merged into the stored one, userFileUpdated
        // receives the merged file, and the linked-document notice below gets the raw partial
        // reply.
        EMUserFile user = mergeUserFile(raw);

        cleanupAfterUserFileRequest();
        userFileUpdated(user);
        justNotifyLinkedDocumentDelegate(raw);
    }

    private void justNotifyLinkedDocumentDelegate(EMUserFile raw)
    {
        // Brackets notify so only the base notification runs here, not a second round of listener
        // callbacks.
        _ignoteNotifyUserFileDelegate = true;
        notify(raw, false);
        _ignoteNotifyUserFileDelegate = false;
    }

    @Override
    protected void notify(LinkedDocument document, boolean changed)
    {
        // Any other notify, such as the public notifyUserFileChanged(), calls the listeners
        // without navigating first and then runs the base notification.
        if(!_ignoteNotifyUserFileDelegate)
        {
            notifyUserFileChanged(false);
        }
        super.notify(document, changed);
    }



    private void cleanupAfterUserFileRequest() {
        // Marks that a request has ended, so later refreshes use the timer; it also lifts the
        // request cap and cancels any pending delayed request.
        _hasRequestedUserFile = true;
        _userFileRequestCount = 0;
        if (_delayUserFileRequestTimer != null) {
            _delayUserFileRequestTimer.stop();
            _delayUserFileRequestTimer = null;
        }
    }

    //endregion

    //region User File Async Flow

    public static EMUserFile getUserFile(String contextId) { return getUserFile(); }

    public static EMUserFile getUserFile()
    {
        EMUserFileManager m = manager();
        // Returns null until a file has been handled by userFileUpdated.
        if (m._userId != null)
        {
            return (EMUserFile)m.resolveDocumentById(m._userId);
        }
        return null;
    }

    public static void updateUserLocale(String locale)
    {
        EMUserFile userFile = getUserFile();
        // Requires a loaded file; the save passes false as the third updateDocument argument, the
        // same value invokeUpdateUserFileRequest passes for a partial update.
        userFile.setLocale(locale);
        manager().updateDocument(userFile, null, false, null, null);
    }

    public static void notifyUserFileUpdated(String key)
    {
        EMSocketManager.manager().sendUpdatedUserMessage(key);
    }

    public static void notifyAndRefreshUserFile() {
        // "refresh" is the value externalRefreshDocument treats as a full refresh; the local full
        // refresh follows.
        notifyUserFileUpdated("refresh");
        refreshUserFile(true);
    }

    public static void notifyAndRefreshUserFile(String contextId) { notifyAndRefreshUserFile(); }

    private EMUserFile mergeUserFile(EMUserFile user)
    {
        EMUserFile cur = getUserFile();
        cur.updatePartial(user);
        return cur;
    }

    public void userFileUpdated(EMUserFile user)
    {
        // A null file is treated as fatal and leads to sign-out below.
        if (user != null)
        {
            // Captured before _userId and the stored reference change; for a lite reply this is
            // the same object as user, because mergeUserFile returned the stored file.
            EMUserFile oldFile = getUserFile();

            _userId = user.getIdentifier();
            // Runs before the file is stored, so the "permissions" key has been stripped from it
            // by then.
            initializePermissions(user);
            updateDocumentReference(user, true);
            EMPaywallManager.resetCaches();

            // Teams in the old file but missing from the new one lose their navigation item and
            // team reference.
            if (oldFile != null) {
                // See if any things were removed.  We should no longer listen for those things.
                ArrayList teams = oldFile.getAllParentAndChildTeams();
                for (int i = 0; i< teams.size(); i++) {
                    String id = (String)teams.get(i);
                    if (!user.containsGroup(id)) {
                        EMApplicationInfo.unregisterNavigationItem(id);
                        EMTeamManager.manager().removeReference(id);
                    }
                }
            }

            EMSocketManager.manager().ensureUserFileRegistered(user, false);
            EMNotificationManager.loadDefaultSettings();

            if (_firstTime) {
                updatePlatformAndProduct();
                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryUserActivity, EMGoogleAnalyticsConstants.userSessionStarted);
            }

            // The first file calls the listeners without re-navigating; later files re-navigate to
            // the current path before calling them.
            notifyUserFileChanged(!_firstTime);

            if(!EMApplication.getAppInfo().getSupportsLicensing()) {
                EMPaywallManager.triggerNotifySubscriptionChanged();
            }


            // The learning-tips page opens once, and the user-state flag set here stops it from
            // opening again.
            if (_firstTime) {
                EMUserFile currentUserFile = EMUserFileManager.getUserFile();
                if (EMUtility.signInManager().getSupportsLearningTips() && !currentUserFile.getUserState().getUserHasViewedLearningTips()) {
                    // First time we've seen this
                    CPNavigatorManager.navigateTo(EMLearnNavigationItem.pathPart, false);
                    currentUserFile.getUserState().setUserHasViewedLearningTips(true);
                }
            }

            _firstTime = false;
            if (oldFile != null) {
                oldFile.notifyTeamIdsOnUpdate();
            }

            if (user.getIsDemoUser())
            {
                GoogleAnalyticsHelper.sharedInstance().setCustomerType(EMGoogleAnalyticsConstants.customerTypeDemo);
            }
            // Hides the progress popup that startTrial showed while a trial was starting.
            if (_startingTrial)
            {
                CPPopupManager.hideFullScreenProgress();
            }
        }
        else
        {
            LoggerFactory.getInstance().getLogger().info("Sign-out because of panic, the file is null!");
            errorDownloadingUserFile(null);
        }
    }


    public static void notifyUserFileChanged()
    {
        // Goes through the notify override, so the listeners are called before the base
        // notification.
        manager().notify(getUserFile(), false);
    }

    public static void notifyUserFileChanged(String contextId) { notifyUserFileChanged(); }

    private void notifyUserFileChanged(boolean shouldNavigateFirst)
    {
        EMUserFile userFile = getUserFile();
        if (userFile != null)
        {
            if (shouldNavigateFirst) {
                // Re-navigates to the current path parts and action so the shown views rebuild
                // before the listeners run.
                CPNavigatorManager.navigateToPathParts(CPNavigatorManager.currentPathParts(), CPNavigatorManager.currentAction(), true, true);
            }

            ArrayList keys = NativeDictionaryUtility.getKeys(_userFileCallbacks); //copy so values don't change on us while we are iterating
            for (int i = 0, ln = keys.size(); i < ln; i++)
            {
                String key = (String)keys.get(i);
                // Skips keys that an earlier callback in this loop removed.
                if (NativeDictionaryUtility.containsKey(_userFileCallbacks, key))
                {
                    CPWeakObject proxy = (CPWeakObject) _userFileCallbacks.get(key);
                    // A collected target gets no callback, and its entry is removed.
                    if (proxy.getIsAlive())
                    {
                        EMUserFileDelegate uf = (EMUserFileDelegate)proxy.getValue();
                        uf.updatedUserFileReceived(userFile);
                    }
                    else
                    {
                        unregisterUserFileListener(key);
                    }
                }
            }

        }
    }

    private void errorDownloadingUserFile(CloudError error)
    {
        // Example: a 403 signs out; a 500 signs out only when there is no root view, and otherwise
        // reports that the file could not load.
        if (error == null || error.getErrorCode() == 403) {
            // A missing user file or a forbidden error signs the user out.
            errorSoSignOut();
        }
        else {
            if (EMUtility.getRootView() == null) {
                // We can't interact with the user, just force the sign out.
                errorSoSignOut();
            }
            else {
                couldNotSignIn();
            }
        }
    }

    private void couldNotSignIn() {
        EMApplication.couldNotLoadUserFile();
    }

    private void tryAgain() {
        checkForNewUserFile(true);
    }

    private void errorSoSignOut() {
        ArrayList keys = NativeDictionaryUtility.getKeys(_userFileCallbacks); //copy so values don't change on us while we are iterating
        for (int i = 0, ln = keys.size(); i < ln; i++)
        {
            String key = (String)keys.get(i);
            CPWeakObject proxy = (CPWeakObject) _userFileCallbacks.get(key);
            // Only listeners whose targets are still alive are removed here; dead entries stay in
            // the map.
            if (proxy.getIsAlive())
            {
                unregisterUserFileListener(key);
            }
        }

        TokenState state = LorvotorTokenManager.loadMainToken();
        // Logs the main token's additional identifier, or an empty string when no token loads,
        // before signing out.
        EMGoogleAnalyticsUtility.registerEvent("Error","Sigining In", state != null ? state.getAdditionalIdentifier() : "" );
        LoggerFactory.getInstance().getLogger().info("Sign-out because of some error in the UserFile (look for previous log entries).");
        EMUtility.signOut();
    }

    private void unregisterUserFileListener(String key) {
        NativeDictionaryUtility.removeValue(_userFileCallbacks, key);
    }

    public static void updateUserFile(EMUserFile user, boolean partial)
    {
        // A null file is ignored.
        if (user != null)
        {
            manager().invokeUpdateUserFileRequest(user, partial);
        }
    }

    public static void updatePlatformAndProduct()
    {
        EMUserFile user = getUserFile();
        // A missing locale is taken as a first sign-in: the locale is set and sign-up tracked;
        // otherwise a login is tracked. Requires a loaded file.
        if (user.getLocale() == null)
        {
            updateUserLocale(EMLocalizationHelper.getCurrentSupportedLocale());
            GoogleTagManagerHelper.sharedInstance().trackSignUp();
            GoogleTagManagerHelper.sharedInstance().setShouldTrackTrialActivated(true);
        } else {
            GoogleTagManagerHelper.sharedInstance().trackLogin();
        }
    }

    private void invokeUpdateUserFileRequest(EMUserFile user, boolean partial)
    {
        // The third updateDocument argument is !partial, so a partial update passes false.
        updateDocument(user, null, !partial, null, new CloudErrorBlock()
        {
            public void invoke(CloudError error)
            {
                userFileUpdateFailed();
            }
        });
    }

    private void userFileUpdateFailed()
    {

    }

    private void userFileUpdateSuccess(String key)
    {
        notifyUserFileUpdated(key);
    }


    //region Permissions
    private void initializePermissions(EMUserFile newUserFile)
    {
        // With no "permissions" key the user gets an empty permission set, never null.
        _permissions = new UserPermissions();

        CPJSONObject data = newUserFile.resolveJSONForKey("permissions");
        if (data != null)
        {
            // Create our permissions object.
            _permissions = new UserPermissions(data);
            // Remove the key from the user file.
            newUserFile.removeForKey("permissions");
        }
    }

    public static void addFullPermissionsToDocLocal(String newDocumentId) {
        // Reads _manager directly, so it needs the manager to exist; the admin grant is local and
        // is replaced when the next file's permissions are parsed.
        if (_manager._permissions != null) {
            _manager._permissions.getPermissions().add(newDocumentId, EMPermissionValues.getAdminPermissions().getJSONObject());
        }
    }
    public static UserPermissions resolvePermissions()
    {
        return manager()._permissions;
    }

    public static UserPermissions resolvePermissions(String contextId) { return resolvePermissions(); }

    public static boolean canEdit(LinkedDocument document) {
        return manager().hasPermission(document, EMPermissionValues.modifyAction);
    }

    public static boolean canDelete(LinkedDocument document) {
        // Either the current or the obsolete delete action allows deleting.
        return manager().hasPermission(document, EMPermissionValues.deleteAction) || manager().hasPermission(document, EMPermissionValues.obsoleteDeleteAction);
    }

    public static boolean canShare(LinkedDocument document) {
        return manager().hasPermission(document, EMPermissionValues.grantAction);
    }

    public static boolean canAdmin(LinkedDocument document) {
        return manager().hasPermission(document, EMPermissionValues.adminAction);
    }

    private boolean hasPermission(LinkedDocument subject, String action)
    {
        // No document or no loaded permissions means no permission.
        if (subject == null || _permissions == null)
        {
            return false;
        }
        else if (subject.getIdentifier() == null)
        {
            // A document with no identifier is allowed any action.
            return true;
        }

        EMPermissionResult result = EMLinkedDocumentAuthorization.resolveActionPermissions(subject, _permissions, action);
        if (result == EMPermissionResult.HAS_PERMISSION)
        {
            return true;
        }
        return false;
    }

    public static boolean canViewAncestorsPath(DocumentLink subject, ArrayList ancestors) {
        return manager().hasPermissionForAncestorsPath(subject, ancestors, EMPermissionValues.viewAction);
    }

    private boolean hasPermissionForAncestorsPath(DocumentLink subject, ArrayList ancestors, String action) {
        // Null ancestors or no loaded permissions give false.
        if (ancestors != null && _permissions != null) {
            EMPermissionResult result = EMLinkedDocumentAuthorization.authorizeAncestorsPath(subject, ancestors, _permissions, action);
            if (result == EMPermissionResult.HAS_PERMISSION)
            {
                return true;
            }
        }
        return false;
    }

    //endregion

    //region Auto Theme
    public static boolean resolveUsesAutoTheme() {
        EMUserFile userFile = getUserFile();
        // No loaded file means no auto theme.
        if (userFile == null) return false;
        return userFile.getUsesAutoTheme();
    }

    public static boolean resolveUsesAutoTheme(String contextId) { return resolveUsesAutoTheme(); }

    public static void toggleAutoTheme() {
        EMUserFile userFile = getUserFile();
        // Requires a loaded file; the flipped value is saved as a partial update.
        userFile.setUsesAutoTheme(!userFile.getUsesAutoTheme());
        updateUserFile(userFile, true);
    }
    //endregion

    //region Progress

    public static int getProfileCompletePercentage() {
        EMUserFile file = getUserFile();
        int val = 0;
        if (file != null) {
            // Five fields worth 20% each; example: name and title filled, with no photo, gives 2 *
            // 100 / 5 = 40. Returns 0 when no file is loaded.
            int total = 5;
            int filledOut = 0;

            if (EMProfilePictureManager.manager().isMyPhotoSet()) {
                filledOut += 1;
            }
            if (!CPStringUtility.isNullOrEmpty(file.getName())) {
                filledOut += 1;
            }
            if (!CPStringUtility.isNullOrEmpty(file.getTitle())) {
                filledOut += 1;
            }
            if (!CPStringUtility.isNullOrEmpty(file.getIndustry())) {
                filledOut += 1;
            }
            if (!CPStringUtility.isNullOrEmpty(file.getDepartment())) {
                filledOut += 1;
            }
            val = (filledOut * 100) / total;
        }
        return val;
    }
    //endregion

    //region Subscription

    public static void reloadSubscription(boolean reloadUserFile, boolean isBecomingActive, boolean shouldAlertTrialIfThisOrganizationIsAlreadyTrial) {
        // Reads _manager directly; only the loaded flag is set, and a lite refresh starts when
        // reloadUserFile is true.
        _manager._hasLoadedSub = true;
        if (reloadUserFile)
        {
            refreshUserFile(false);
        }
    }

    public static void startTrial() {
        // Only one trial request runs at a time; the progress popup shown here is hidden by
        // userFileUpdated on the next file, or by the error block.
        if (_startTrialRequest == null) {
            CPPopupManager.showFullScreenProgress(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unlockingTrialMessage), null);
            _manager._startingTrial = true;

            _startTrialRequest = new LorvotorStartTrialRequest(new RequestSuccessBlock()
            {
                public void invoke(RequestBase requestBase, Object raw)
                {
                    _startTrialRequest = null;
                }
            }, new RequestErrorBlock()
            {
                public void invoke(RequestBase requestBase, CloudError error)
                {
                    // On failure the starting flag is cleared so a later userFileUpdated does not
                    // hide an unrelated popup.
                    _manager._startingTrial = false;

                    _startTrialRequest = null;
                    CPPopupManager.hideFullScreenProgress();
                }
            });
            _startTrialRequest.execute();
        }
    }

    public static EMSubscriptionBase getSubscription()
    {
        if(!_manager._hasLoadedSub) {
            reloadSubscription(false, false, false);
        }

        UserPermissions permissions = resolvePermissions();
        if (permissions != null)
        {
            // Refreshed from the current permissions on each call; with no permissions, the last
            // subscription read is kept.
            _manager._subscription = permissions.getSubscription();
        }

        if (_manager._subscription == null)
        {
            return _manager._freeSubscription;
        }


        // Example: 31 days past expiry falls back to free, 29 days past returns the subscription.
        // isRevertedToFree is true unless the subscription is empty.
        if (_manager._subscription.getExpiration() == null || _manager._subscription.getDaysToExpiry() <= -30) {
            // No expiration or expired for too long: fall back to the free subscription.
            _manager._freeSubscription.isRevertedToFree = !_manager._subscription.getIsEmptySubscription();
            return _manager._freeSubscription;
        }
        return _manager._subscription;
    }

    //endregion
}
