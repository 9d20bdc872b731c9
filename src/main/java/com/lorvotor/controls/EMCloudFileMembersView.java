/*
 * Shows and edits who can access one cloud file, or, when pinning a file that has no identifier
 * yet, the members queued for it. The constructor calls ensureFile, which looks up, upserts or
 * requests the file and then reaches setUp. In pinning mode setUp fills the list through
 * populateMembers. Otherwise it registers this view for the file's notifications, and
 * cloudFileReceived refreshes the file, fetches the provider's permissions and rebuilds the member
 * maps in getFilePermissionsSuccess. Adding and removing people only changes the shared maps
 * _currentMembers, _membersToAdd, _membersToRemove and _dirtyMembers. saveChanges then hands the
 * queued changes to the finished block and closes or refreshes once it answers.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMCloudFileMembersView extends EMLinkedDocumentSharingViewBase implements EMCloudFileDelegate, CPPopupViewDelegate {

    /**
     * Identifier of the current user's entry, set by populateMembers or ensureMember;
     * askToDeleteMember compares against it so the user cannot remove themselves.
     */
    String _myself;
    /**
     * Receives the queued permission changes in confirm; while it is null hasChanges reports false
     * and nothing is ever sent.
     */
    DoubleObjectBlock _finishedBlock;
    /**
     * Requested permission set: supplies the members to pin, and the pre-approved list, pending
     * list and key that confirm passes through unchanged. resetMembers creates one when it is
     * still null.
     */
    EMFileMembersPermissions _permissions;
    /**
     * Null means pinning mode for getIsPinningFile, and stops refresh and populateMembers from
     * choosing the file path.
     */
    String _fileIdentifier;
    CloudFile _file;

    /**
     * Members loaded from the file, keyed by identifier with CloudFileMemberPermissions values;
     * removals of these go to _membersToRemove, and re-adding one restores its loaded role.
     */
    HashMap _originalMembers;
    /**
     * Every member currently listed, keyed by identifier (suffixed with _preapproved for new
     * additions); the empty-state check and the picker's exclusion list read it.
     */
    HashMap _currentMembers;

    // final update requests
    HashMap _membersToAdd;
    /**
     * Loaded members the user removed, keyed by permission identifier; _membersToAdd beside it
     * holds new additions keyed the same way as _currentMembers.
     */
    HashMap _membersToRemove;

    /**
     * Behaves as a set of changed keys; hasChanges needs at least one entry, and
     * updateDirtyMembers removes a key again when a change is undone.
     */
    ArrayList _dirtyMembers; // allows for resetting state

    /**
     * Kept so unload can cancel a permissions fetch that is still running.
     */
    Request _getPermissionsRequest;

    /**
     * Provider response; getFilePermissionsSuccess deletes each entry it matches to a known
     * member, so what is left afterward is treated as unaccounted members.
     */
    CloudFilePermissions _memberPermissions;

    /**
     * Set by either error path; blocks addMembers and makes hasChanges false until resetMembers
     * clears it.
     */
    boolean _hasError;
    ProviderTokenState _provider;

    /**
     * Turned on by setupMember or setLatestMembers when any member has the pending role; only
     * resetMembers turns it off.
     */
    private boolean _hasPendingMember;

    String _myRole;
    private String _popupId;

    /**
     * Feeds getIsInEmptyState so that a list holding just the owner still counts as empty.
     */
    boolean _ownerExists;

    /**
     * True while the file or its permissions are loading; cloudFileReceived returns early while it
     * is set, and addMembers and hasChanges are blocked.
     */
    boolean _isLoading;

    boolean _isPinningFile;

    /**
     * Set by confirm and cleared by the first finishedUpdatingPermissions call, so later calls of
     * that callback are ignored.
     */
    boolean _updatingPermissions;

    /**
     * The base view gets null as its first argument; all loading happens in ensureFile, whose
     * callbacks finish the setup later.
     */
    public EMCloudFileMembersView(CloudFile file, EMFileMembersPermissions permissions, boolean pinningFile, StringBlock setTitle, DoubleObjectBlock finished, EMCloudFileMembersNavigationViewItem navItem) {
        super(null, navItem);

        // _isLoading is set here before any lookup, so notifications that arrive early are
        // ignored.
        ensureFile(file, permissions, pinningFile, setTitle, finished);
    }

    @Override
    protected PathIcon getEmptyStateIcon(){
        return EMIcons.icons().getShareIcon();
    }

    @Override
    protected String getEmptyStateTitle(){
        // The localized title has the file's type put in by replaceFileTypeInTitle; the final
        // false differs from the subtitle's true.
        return CloudFileUtility.replaceFileTypeInTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFilesEmptyTitle), _file, false);
    }

    @Override
    protected String getEmptyStateSubTitle(){

        // _file is null in pinning mode, so a text that does not depend on the file is used.
        if (_file == null){
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinAddMembersAccessText);
        }

        return CloudFileUtility.replaceFileTypeInTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addMembersAccessText), _file, true);
    }

    @Override
    protected boolean getIsInEmptyState(){
        // Empty means nothing queued to add and either no members or only the owner. For example,
        // pinning with only the current user gives size 1 with _ownerExists true, so the empty
        // state shows. Before resetMembers has run the maps are null and the result is false.
        return _membersToAdd != null && _currentMembers != null &&
                _membersToAdd.size() == 0 && ((_currentMembers.size() == 1 && _ownerExists) ||
                _currentMembers.size() == 0);
    }

    /**
     * Returns the value it stores so that callers can set the flag and test it in one expression.
     */
    private boolean setHasPendingMember(boolean hasPendingMember){
        this._hasPendingMember = hasPendingMember;

        return hasPendingMember;
    }

    private boolean getHasPendingMember(){
        return this._hasPendingMember;
    }

    @Override
    protected boolean getAllowMemberGrouping() {
        return true;
    }

    @Override
    protected String getMyUserId() {
        return _myself;
    }

    @Override
    protected String getDefaultRole() {
        // New-modify role, used for pinned members and as the fallback of resolveRole when no flag
        // is set.
        return DocumentLink.sharedPermissionTypeNewModify;
    }

    @Override
    protected boolean getCanModifyOwners() {
        // Owners cannot be changed from this view; the value is also passed to every cell in
        // createCell.
        return false;
    }

    @Override
    protected boolean getCanRemoveExistingUser() {
        // getCanUpdate always returns true, so existing users can always be removed.
        return getCanUpdate();
    }

    @Override
    protected void removeMyself(EMMember member) {
        // do nothing
    }

    @Override
    protected void updateMembers(ArrayList members) {
        // do nothing
    }

    @Override
    protected String getRemoveSelfText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove);
    }

    @Override
    protected String getRemoveFromShareMessage() {
        return null;
    }

    @Override
    protected boolean getCanInviteViaGroups() {
        return false;
    }

    @Override
    protected boolean getCanInviteViaTeams() {
        return false;
    }

    @Override
    protected boolean getCanInviteViaTeamMembers() {
        return false;
    }

    @Override
    protected boolean getCanInviteViaEmail() {
        return false;
    }

    @Override
    protected boolean getSupportsFooter() {
        return true;
    }

    @Override
    protected boolean getSupportsMessage() {
        return false;
    }

    @Override
    protected void setupDSH() {
        // Only the fourth section header gets a title; the other three are passed as null.
        super.setupDSH();

        this.setSectionHeaders(null, null, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.editorsAndViewers));
    }

    @Override
    protected void addLinksToDocument(ArrayList attachments, String message) {
        // do nothing
    }

    @Override
    public void cleanupAfterPopupCloses() {
        // do nothing
    }

    @Override
    public void popupClosing() {
        // do nothing
    }

    @Override
    public void popupFinishedShowing() {
        // do nothing
    }

    @Override
    protected int layoutHeader(int x, int y, int w) {
        // do nothing
        return y;
    }

    @Override
    protected void itemUpdated() {
        // mute
    }

    @Override
    protected ArrayList getExistingUsers() {
        // Null means the base class gets no existing-user list from this view.
        return null;
    }

    /**
     * Also treats the view as pinning when no file identifier was resolved, such as when setUp
     * received a null file.
     */
    private boolean getIsPinningFile() {
        return _isPinningFile || _fileIdentifier == null;
    }

    /**
     * With pinning the file lookup is skipped and setUp gets a null file. Otherwise
     * checkCloudFileExists runs: a null result upserts the file before setUp, and a failed upsert
     * goes to fileError. The second callback passed to checkCloudFileExists falls back to
     * requestFile.
     */
    private void ensureFile(final CloudFile file, final EMFileMembersPermissions permissions, final boolean pinningFile, final StringBlock finishSetup, final DoubleObjectBlock finished) {
        _isLoading = true;
        _isPinningFile = pinningFile;

        if (_isPinningFile){
            setUp(null, permissions, finishSetup, finished);
        }
        else {
            EMCloudFileManager.manager().checkCloudFileExists(
                    (GenericCloudFile)file, new ObjectBlock() { @Override public void invoke(Object fetchedFile) {
                if (fetchedFile == null){
                    EMCloudFileManager.upsertCloudFile(file, null, false, new ObjectBlock() { @Override public void invoke(Object upserted) {
                        setUp((CloudFile)upserted, permissions, finishSetup, finished);
                    }}, new ObjectBlock() { @Override public void invoke(Object error) {
                        fileError(file);
                    }});
                }
                else {
                    setUp((CloudFile)fetchedFile, permissions, finishSetup, finished);
                }
            }}, new ObjectBlock() { @Override public void invoke(Object o) {
                requestFile(file, permissions, finishSetup, finished);
            }});
        }
    }

    /**
     * Needs a non-empty identifier, or it goes straight to fileError. The document is requested,
     * then getFileExists checks it: if it exists, setUp follows; otherwise the popup closes. A
     * failed request also goes to fileError.
     */
    private void requestFile(final CloudFile file, final EMFileMembersPermissions permissions, final StringBlock finishSetup, final DoubleObjectBlock finished) {
        if (!CPStringUtility.isNullOrEmpty(file.getIdentifier())){
            EMCloudFileManager.manager().requestDocument(file.getIdentifier(), new ObjectBlock() { @Override public void invoke(final Object cloudFile) {
                EMCloudFileManager.manager().getFileExists((CloudFile)cloudFile, new ExecutionBlock() {  @Override public void invoke() {
                    setUp((CloudFile)cloudFile, permissions, finishSetup, finished);
                }}, new ExecutionBlock() { @Override public void invoke() {
                    close();
                }}, true, true);
            }}, new StringObjectBlock() {  @Override public void invoke(String error, Object additionalInfo) {
                fileError(file);
            }});
        }
        else {
            fileError(file);
        }
    }

    private void fileError(CloudFile file) {
        // close is passed as the fourth argument to handleFileRequestErrors; the other two blocks
        // are null.
        EMCloudFileManager.manager().handleFileRequestErrors(file, null, null, new ExecutionBlock() { @Override public void invoke() {
            close();
        }}, false);
    }

    /**
     * Called once loading ends, from ensureFile, requestFile or an upsert. finishSetup gets the
     * file name, or null when pinning, to use as the title.
     */
    private void setUp(CloudFile cloudFile, EMFileMembersPermissions permissions, StringBlock finishSetup, DoubleObjectBlock finished) {
        this._file = cloudFile;
        this._fileIdentifier = this._file == null ? null : this._file.getIdentifier();

        this._permissions = permissions;
        this._finishedBlock = finished;

        // Cleared before registering for notifications so that cloudFileReceived is not stopped by
        // its own loading guard.
        this._isLoading = false;

        finishSetup.invoke(this._file == null ? null : this._file.getName());

        // The three branches are: pinning builds the list locally, an identifier means the file's
        // notifications are awaited, and having neither is an error that closes the popup.
        if (getIsPinningFile()){
            populateMembers();
        }
        else if (this._fileIdentifier != null){
            registeredForDocumentNotifications(EMCloudFileManager.registerForNotifications(this._fileIdentifier, this));
        }
        else {
            showRequestError();
        }
    }

    /**
     * Replaces every working map so that a reload starts from nothing. A missing _permissions is
     * filled in: with an identifier and a file it takes the file's permissions type as its key;
     * with no identifier it is left empty; with an identifier but no file it stays null.
     */
    private void resetMembers() {
        this._dirtyMembers = new ArrayList();

        this._originalMembers = new HashMap();
        this._currentMembers = new HashMap();

        this._membersToAdd = new HashMap();
        this._membersToRemove = new HashMap();

        setHasPendingMember(false);
        this._hasError = false;
        this._isLoading = false;

        if (_permissions == null){
            if (_fileIdentifier != null){
                if (_file != null){
                    _permissions = new EMFileMembersPermissions();
                    _permissions.setPermissionsKey(_file.getPermissionsType());
                }
            }
            else {
                _permissions = new EMFileMembersPermissions();
            }
        }
    }

    /**
     * Does nothing unless in pinning mode. Each requested member that passes the filter is queued
     * in _membersToAdd and shown as not original, so removing it later goes through
     * ensurePreApprovedMemberRemoved. The current user is then appended as the owner.
     */
    public void populateMembers() {
        if (this._fileIdentifier == null){
            resetMembers();

            ArrayList latestMembers = new ArrayList();

            if (this._permissions != null && this._permissions.getMembersToAdd() != null &&
                    this._permissions.getMembersToAdd().size() > 0){
                ArrayList allAvailableMemberIds = EMMemberManager.getAllAvailableMemberIds(false);

                for (int i = 0; i < this._permissions.getMembersToAdd().size(); i++) {
                    // Ids are normalized before lookup, so the same person written in different
                    // forms resolves to one member.
                    String address = EMCloudFileManager.manager().normalizeMemberId((String)this._permissions.getMembersToAdd().get(i));

                    EMMember member = EMMemberManager.getMember(address);

                    // only groups, or persons with an email, that are available to this user
                    if (member == null || (!member.getIsGroup() && (!member.getIsPerson() ||
                            CPStringUtility.isNullOrEmpty(member.getEmail()))) ||
                            !allAvailableMemberIds.contains(member.getIdentifier())){
                        continue;
                    }

                    // Works on a copy that has the default new-modify role, leaving the manager's
                    // member untouched.
                    member = updateMember(member, getDefaultRole(), null);

                    this._membersToAdd.put(member.getIdentifier(), member);
                    setupMember(false, null, member, latestMembers, null, null);
                }
            }

            // add self

            EMUserFile userFile = EMUserFileManager.getUserFile();
            final EMMember userFileMember = new EMMember();

            userFileMember.setIdentifier(userFile.getIdentifier());
            userFileMember.setName(userFile.getDisplayName());
            // resolveRole(true, false, false) always yields the owner role; the entry is validated
            // and cannot be modified.
            userFileMember.setRole(resolveRole(true, false, false));
            userFileMember.setValidated(true);
            userFileMember.setIsUnmodifiable(true);

            this._myself = userFileMember.getIdentifier();
            this._myRole = userFileMember.getRole();
            // Marks an owner as present so that a list holding only the user counts as empty.
            this._ownerExists = true;

            setupMember(true, null, userFileMember, latestMembers, null, null);

            setLatestMembers(latestMembers);
        }
    }

    /**
     * Stores the file, then goes on only for the user's own files, and another user's file shows
     * an error and closes. While a load is running the call is ignored. A resolvable provider
     * leads to refreshing the file and then fetching its permissions; with no provider the
     * permissions error path runs.
     */
    @Override
    public void cloudFileReceived(CloudFile cloudFile) {
        this._file = cloudFile;

        if (EMUserFile.isMyFile(cloudFile)){
            if (_isLoading){
                return;
            }

            // _provider must be set here, because ensureMember later reads its token state to
            // recognize the current user.
            _provider = (ProviderTokenState)EMUserFileManager.getUserFile().resolveProvider(_file.getProviderId());

            if (_provider != null){
                this._isLoading = true;

                EMCloudFileManager.refreshCloudFile(this._fileIdentifier, new ObjectBlock() { @Override public void invoke(Object file) {
                    getFileMembersPermissions((CloudFile)file);
                }}, new ExecutionBlock() {  @Override public void invoke() {
                    showRequestError();
                }});
            }
            else {
                getFilePermissionsError(null);
            }
        }
        else {
            showRequestError();
        }
    }

    /**
     * Builds a file manager for the stored provider and asks for the members of the file's path
     * identifier; success and failure go to the matching handler.
     */
    private void getFileMembersPermissions(CloudFile cloudFile) {
        this._file = cloudFile;

        this._getPermissionsRequest =
                CloudProviderTypeUtility.createFileManagerForProvider(_provider).getFileMembersPermissions(_file.getPathIdentifier(), new CloudFilePermissionsBlock() {
                    @Override
                    public void invoke(CloudFilePermissions permissions) {
                        getFilePermissionsSuccess(permissions);
                    }
                }, new RequestErrorBlock() {
                    @Override
                    public void invoke(RequestBase failedRequest, CloudError cloudProviderError) {
                        getFilePermissionsError(cloudProviderError);
                    }
                });

        // The request is stored before it runs so that unload can cancel it.
        _getPermissionsRequest.execute();
    }

    /**
     * Rebuilds every map from the provider response. Each available person with an email is
     * matched to a provider permission by lowercased email; unmatched people fall back to the
     * file's pre-approved or pending ids. Permissions left over are then listed as unaccounted
     * members, followed by any remaining pre-approved and pending ids. _ownerExists starts false
     * and only an owner found here sets it.
     */
    private void getFilePermissionsSuccess(CloudFilePermissions permissions) {
        clearCache();

        resetMembers();

        this._memberPermissions = permissions;
        this._ownerExists = false;

        // get preapproved and pending
        ArrayList preApprovedMembers = this._file.getPreApprovedMemberIds() != null ? ArrayUtility.copyCPList(this._file.getPreApprovedMemberIds()) : new ArrayList();
        ArrayList pendingMembers = this._file.getPendingMemberIds() != null ? ArrayUtility.copyCPList(this._file.getPendingMemberIds()) : new ArrayList();

        ArrayList latestMembers = new ArrayList();

        ArrayList allAvailableMemberIds = EMMemberManager.getAllAvailableMemberIds(false);

        for (int i = 0; i < allAvailableMemberIds.size(); i++) {
            EMMember permissionsMember = EMMemberManager.getMember((String)allAvailableMemberIds.get(i));

            // Groups and people without an email are skipped, because provider permissions are
            // matched by email.
            if (!permissionsMember.getIsPerson() || CPStringUtility.isNullOrEmpty(permissionsMember.getEmail())){
                continue;
            }

            String email = permissionsMember.getEmail().toLowerCase();

            CloudFileMemberPermissions permission = this._memberPermissions.resolveMemberForEmail(email);

            // No provider permission exists, so pre-approval wins over pending. An id in both
            // lists is shown once as an editor (resolveRole(false, true, false)) and removed from
            // both lists.
            if (permission == null){
                boolean memberWasPreApprovedOrPending = false;

                if (preApprovedMembers.contains(permissionsMember.getIdentifier()) || preApprovedMembers.contains(permissionsMember.getEmail())){
                    preApprovedMembers.remove(permissionsMember.getIdentifier());
                    preApprovedMembers.remove(permissionsMember.getEmail());

                    memberWasPreApprovedOrPending = true;

                    EMMember member = updateMember(
                            permissionsMember, resolveRole(false, true, false), permissionsMember.getIdentifier());

                    setupMember(true, null, member, latestMembers, preApprovedMembers, pendingMembers);
                }

                if (pendingMembers.contains(permissionsMember.getIdentifier()) || pendingMembers.contains(permissionsMember.getEmail())){
                    pendingMembers.remove(permissionsMember.getIdentifier());
                    pendingMembers.remove(permissionsMember.getEmail());

                    // The pending role is given only when the member was not already shown as
                    // pre-approved.
                    if (!memberWasPreApprovedOrPending){
                        EMMember member = updateMember(
                                permissionsMember, DocumentLink.sharedPermissionTypePending, permissionsMember.getIdentifier());

                        setupMember(true, null, member, latestMembers, preApprovedMembers, pendingMembers);
                    }
                }

                continue;
            }

            // Ties the provider entry to the member's identifier, then lists the member with its
            // resolved role.
            permission.setIdentifier(permissionsMember.getIdentifier());
            ensureMember(permissions, permissionsMember, latestMembers, preApprovedMembers, pendingMembers);

            // Deleting the matched email leaves only unmatched permissions in the map for the next
            // loop.
            _memberPermissions.removeMember(email);
        }

        // check for something I didn't manually add or existing permissions

        HashMap unaccountedMembers = _memberPermissions.getGetMembers();

        // Each leftover permission becomes a new member keyed by its permission key, with a role
        // from its owner, editor and viewer flags.
        if (unaccountedMembers != null){
            ArrayList memberKeys = NativeDictionaryUtility.getKeys(unaccountedMembers);

            for (int i = 0; i < memberKeys.size(); i++){
                CloudFileMemberPermissions permission = (CloudFileMemberPermissions)unaccountedMembers.get(memberKeys.get(i));

                EMMember member = new EMMember();

                member.setIdentifier(permission.getPermissionKey());
                member.setName(permission.getName());
                member.setEmail(permission.getEmail());
                member.setRole(resolveRole(permission.getIsOwner(), permission.getIsEditor(), permission.getIsViewer()));

                ensureMember(_memberPermissions, member, latestMembers, preApprovedMembers, pendingMembers);
            }
        }

        // get any remaining pre-approved members

        if (preApprovedMembers != null){

            // The loops pass null lists to setupMember, so the list being iterated is never
            // shortened and no index is skipped.
            for (int i = 0; i < preApprovedMembers.size(); i++) {
                String id = (String)preApprovedMembers.get(i);

                EMMember member = EMMemberManager.getMember(id);

                // An id with no known member is kept only when it is a valid email; the email then
                // serves as both name and address.
                if (member == null){
                    if (!NativeStringUtility.isValidEmailAddress(id)){
                        continue;
                    }

                    member = new EMMember();

                    member.setName(id);
                    member.setEmail(id);
                }

                member.setIdentifier(id);
                member.setRole(resolveRole(false, true, false));

                setupMember(true, null, member, latestMembers, null, null);
            }
        }

        if (pendingMembers != null){
            for (int i = 0; i < pendingMembers.size(); i++) {
                String id = (String)pendingMembers.get(i);

                EMMember member = EMMemberManager.getMember(id);

                // Leftover pending ids are shown only for known members; unknown ones are dropped.
                if (member == null){
                    continue;
                }

                member.setRole(DocumentLink.sharedPermissionTypePending);
                setupMember(true, null, member, latestMembers, null, null);
            }
        }

        // The list is handed to the base class before loading is cleared.
        setLatestMembers(latestMembers);

        this._isLoading = false;
    }

    /**
     * Returns false, listing nothing, when the member has no email or the permissions have no
     * entry for it. An owner sets _ownerExists and is locked. The current user is found by getIsMe
     * or by an email equal, ignoring case, to the provider account's, and then becomes _myself and
     * _myRole. Requires _provider to be set.
     */
    private boolean ensureMember(CloudFilePermissions permission, EMMember permissionsMember, ArrayList latestMembers, ArrayList preApprovedMembers, ArrayList pendingMembers) {
        CloudFileMemberPermissions memberPermission = permission.resolveMemberForEmail(permissionsMember.getEmail());

        if (permissionsMember.getEmail() == null || memberPermission == null){
            return false;
        }

        memberPermission.setIdentifier(permissionsMember.getIdentifier());

        if (memberPermission.getIsOwner()){
            this._ownerExists = true;
            permissionsMember.setIsUnmodifiable(true);
        }

        String role = resolveRole(memberPermission.getIsOwner(), memberPermission.getIsEditor(), memberPermission.getIsViewer());

        if (permissionsMember.getIsMe() || permissionsMember.getEmail().toLowerCase().equals(this._provider.getTokenState().getUserInfo().getEmail().toLowerCase())){
            this._myself = permissionsMember.getIdentifier();
            this._myRole = role;

            permissionsMember.setIsUnmodifiable(true);
        }

        EMMember member = updateMember(permissionsMember, role, null);

        setupMember(true, memberPermission, member, latestMembers, preApprovedMembers, pendingMembers);

        return true;
    }

    /**
     * The first true flag picks the role: owner, then editor, then viewer. For example, editor and
     * viewer both true gives modify; no flags gives the default new-modify role.
     */
    private String resolveRole(boolean isOwner, boolean isEditor, boolean isViewer) {
        String role = null;

        if (isOwner){
            role = DocumentLink.sharedPermissionTypeOwner;
        }
        else if (isEditor){
            role = DocumentLink.sharedPermissionTypeModify;
        }
        else if (isViewer){
            role = DocumentLink.sharedPermissionTypeView;
        }
        else {
            role = getDefaultRole();
        }

        return role;
    }

    /**
     * Marks the error so that edits are blocked. The first block clears loading and refreshes,
     * fetching again; the second closes the popup.
     */
    private void getFilePermissionsError(CloudError error) {
        this._hasError = true;

        EMCloudFileManager.manager().handleFileRequestErrors(this._file, error, new ExecutionBlock() { @Override public void invoke() {
            _isLoading = false;
            refresh();
        }}, new ExecutionBlock() { @Override public void invoke() {
            close();
        }}, true);
    }

    /**
     * Records the member under its own identifier in _currentMembers, and adds a copy with a
     * normalized id to latestMembers. Original members also go into _originalMembers; when no
     * provider entry is given, one is built from the role, so modify gives an editor entry. The
     * member's id and email are then struck from the pre-approved and pending lists so that later
     * passes do not list it twice.
     */
    private void setupMember(boolean isOriginal, CloudFileMemberPermissions memberPermission, EMMember member, ArrayList latestMembers, ArrayList preApprovedMembers, ArrayList pendingMembers) {
        this._currentMembers.put(member.getIdentifier(), member);
        latestMembers.add(updateMember(member, member.getRole(), EMCloudFileManager.manager().normalizeMemberId(member.getIdentifier())));

        if (isOriginal){
            if (memberPermission == null){
                memberPermission = new CloudFileMemberPermissions(member.getEmail(), member.getName(), member.getIdentifier(), null, member.getRole().equals(DocumentLink.sharedPermissionTypeOwner), member.getRole().equals(DocumentLink.sharedPermissionTypeModify), member.getRole().equals(DocumentLink.sharedPermissionTypeView), false);

                memberPermission.setIdentifier(member.getIdentifier());
            }

            this._originalMembers.put(memberPermission.getIdentifier(), memberPermission);
        }

        // The pending role sets the flag the base view reads.
        if (member.getRole().equals(DocumentLink.sharedPermissionTypePending)){
            setHasPendingMember(true);
        }

        if (preApprovedMembers != null){
            if (preApprovedMembers.contains(member.getIdentifier())){
                preApprovedMembers.remove(member.getIdentifier());
            }

            if (!CPStringUtility.isNullOrEmpty(member.getEmail()) && preApprovedMembers.contains(member.getEmail())){
                preApprovedMembers.remove(member.getEmail());
            }
        }

        if (pendingMembers != null){
            if (pendingMembers.contains(member.getIdentifier())){
                pendingMembers.remove(member.getIdentifier());
            }

            if (!CPStringUtility.isNullOrEmpty(member.getEmail()) && pendingMembers.contains(member.getEmail())){
                pendingMembers.remove(member.getEmail());
            }
        }
    }

    /**
     * Builds a fresh validated member that keeps only the name, the identifier (replaced when one
     * is given), the lowercased email and the unmodifiable flag, plus the given role.
     */
    private EMMember updateMember(EMMember originalMember, String role, String identifier) {
        EMMember retVal = new EMMember();


        retVal.setName(originalMember.getName());
        retVal.setIdentifier(identifier == null ? originalMember.getIdentifier() : identifier);
        retVal.setEmail(originalMember.getEmail() == null ? null : originalMember.getEmail().toLowerCase());
        retVal.setIsUnmodifiable(originalMember.getIsUnmodifiable());

        retVal.setRole(role);

        retVal.setValidated(true);

        return retVal;
    }

    @Override
    public boolean hasChanges() {
        // Changes count only when something is dirty, a finished block exists, and no error or
        // load is in progress.
        return this._dirtyMembers != null && this._dirtyMembers.size() > 0 && this._finishedBlock != null && !this._hasError && !this._isLoading;
    }

    /**
     * Set semantics: added true inserts a key only if it is absent, added false removes it only if
     * it is present. For example, removing and then re-adding the same original member leaves
     * nothing dirty.
     */
    private void updateDirtyMembers(String identifier, boolean added) {
        if (!this._dirtyMembers.contains(identifier) && added){
            this._dirtyMembers.add(identifier);
        }
        else if (this._dirtyMembers.contains(identifier) && !added){
            this._dirtyMembers.remove(identifier);
        }
    }

    /**
     * Does nothing without changes. The request holds the queued addition keys, the removal map,
     * and the pre-approved list, pending list and key taken over from _permissions. The finished
     * block answers through finishedUpdatingPermissions.
     */
    private void confirm(final ObjectBlock finishedLatestFile, CloudErrorBlock errorBlock) {
        if (this.hasChanges()){

            ProgressHelper.showProgress(this);

            this._updatingPermissions = true;

            ArrayList membersToAdd = NativeDictionaryUtility.getKeys(this._membersToAdd);

            ArrayList preApprovedMembers = _permissions != null ?
                    _permissions.getPreApprovedMembers() : null;

            ArrayList pendingMembers = _permissions != null ?
                    _permissions.getPendingMembers() : null;

            String key = _permissions != null ?
                    this._permissions.getPermissionsKey() : null;

            EMFileMembersPermissions permissions = new EMFileMembersPermissions(membersToAdd, this._membersToRemove, preApprovedMembers, pendingMembers);
            permissions.setPermissionsKey(key);

            this._finishedBlock.invoke(permissions, new ObjectBlock() {  @Override public void invoke(Object latestFile) {
                finishedUpdatingPermissions((CloudFile)latestFile, finishedLatestFile);
            }});
        }
    }

    /**
     * A pinned file, or a returned latest file, counts as success: the view shows a confirmation
     * and closes. A null file outside pinning refreshes the view instead.
     */
    private void finishedUpdatingPermissions(final CloudFile latestFile, final ObjectBlock finishedLatestFile) {
        // protect against callbacks from being called multiple times
        if (_updatingPermissions){
            if (finishedLatestFile != null){
                finishedLatestFile.invoke(latestFile);
            }

            this._updatingPermissions = false;

            if (getIsPinningFile() || latestFile != null){
                CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.permissionsUpdated), null, null);
                close();
            }
            else {
                refresh();
            }
        }
    }

    @Override
    public boolean saveChanges(ExecutionBlock finishedSaving, CloudErrorBlock finishedSavingWithError) {
        // The base result is returned, and confirm sends the request itself without a file
        // callback.
        boolean hasChanges =  super.saveChanges(finishedSaving, finishedSavingWithError);

        confirm(null, finishedSavingWithError);

        return hasChanges;
    }

    /**
     * Passing null makes the list be rebuilt from _currentMembers.
     */
    private void setLatestMembers() {
        this.setLatestMembers(null);
    }

    @Override
    protected boolean needsRequest() {
        return false;
    }

    /**
     * Given null, it rebuilds the list from _currentMembers with normalized ids and sets the
     * pending flag as it goes. The list then goes to the base view, and the empty-state view is
     * updated when the result is empty.
     */
    private void setLatestMembers(ArrayList latestMembers) {

        if (latestMembers == null){
            latestMembers = new ArrayList();

            ArrayList memberKeys = NativeDictionaryUtility.getKeys(_currentMembers);

            for (int i = 0; i < memberKeys.size(); i++){
                EMMember member = (EMMember)_currentMembers.get(memberKeys.get(i));

                member = updateMember(member, member.getRole(), EMCloudFileManager.manager().normalizeMemberId(member.getIdentifier()));

                latestMembers.add(member);

                if (member.getRole().equals(DocumentLink.sharedPermissionTypePending)){
                    setHasPendingMember(true);
                }
            }
        }

        super.membersReceived(latestMembers, getCanUpdate(), false);

        // Goes to the base implementation directly, because this class's own itemUpdated override
        // does nothing.
        super.itemUpdated();

        if (getIsInEmptyState()){
            _emptyView.updateEmptyState(getEmptyStateIcon(), getEmptyStateTitle(), getEmptyStateSubTitle());
        }

    }

    /**
     * A file in hand is processed directly; otherwise it is fetched again by identifier.
     */
    private void refresh(CloudFile cloudFile) {
        if (cloudFile != null){
            cloudFileReceived(cloudFile);
        }
        else {
            refresh();
        }
    }

    @Override
    protected void refresh() {
        // Does nothing in pinning mode; a failed refresh has no error block here.
        if (this._fileIdentifier != null){
            EMCloudFileManager.refreshCloudFile(this._fileIdentifier, new ObjectBlock() {@Override public void invoke(Object cloudFile) {
                cloudFileReceived((CloudFile)cloudFile);
            }}, null);
        }
    }

    @Override
    protected void askToDeleteMember(EMMember member) {
        // Entries without an identifier, and the current user, cannot be removed.
        if (member.getIdentifier() == null || member.getIdentifier().equals(getMyUserId())){
            return;
        }

        askToRemoveMember(member);
    }

    private void askToRemoveMember(EMMember member){
        String identifier = member.getIdentifier();
        String mail = member.getEmail();

        // The title is null only for an entry that has an identifier, no email, is not a group and
        // is not a personal team; every other entry gets the localized remove-member text.
        String message = identifier != null && !EMTeamManager.isPersonalTeam(identifier) && mail == null && !member.getIsGroup() ? null : NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeMember);

        // The member travels as the popup payload and comes back to removeMember when the user
        // confirms.
        CPPopupManager.ask(EMUtility.getRootView(), message, getRemoveFromShareMessage(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), member,
                new ObjectBlock() { @Override public void invoke(Object member) {
                    removeMember((EMMember)member);
                }}, null);
    }

    /**
     * Wraps the member in a DocumentLink that carries its role, because the removal code picks the
     * map key from that role.
     */
    @Override
    protected void removeMember(EMMember member) {
        showProgress();

        ArrayList attachments = new ArrayList();
        DocumentLink link = new DocumentLink(member.getIdentifier(), DocumentLink.linkTypeParent, null);

        link.setName(member.getName());
        link.setRole(member.getRole());

        attachments.add(link);

        removeLinksFromDocument(attachments);
    }

    private void removeCurrentMember(String identifier) {
        if (NativeDictionaryUtility.containsKey(_currentMembers, identifier)){
            NativeDictionaryUtility.removeValue(_currentMembers, identifier);
        }
    }

    /**
     * Each link is first tried as a loaded member, then as a queued addition. Only this local
     * state changes, nothing is sent, and the progress shown by removeMember is hidden at the end.
     */
    @Override
    protected void removeLinksFromDocument(ArrayList toRemove) {
        boolean removedCurrentMembers = false;

        for (int i = 0; i < toRemove.size(); i++) {
            DocumentLink link = (DocumentLink)toRemove.get(i);

            boolean ensuredRemoved = ensureOriginalMemberRemoved(link);

            if (!ensuredRemoved){
                ensuredRemoved = ensurePreApprovedMemberRemoved(link);
            }
            removedCurrentMembers = ensuredRemoved;
        }

        if (removedCurrentMembers){
            setLatestMembers();
        }

        hideProgress();
    }

    /**
     * The lookup key depends on the role: new-owner, new-modify and new-view add _preapproved, and
     * pending adds _pending. For example, link id a with new-modify looks up a_preapproved. A hit
     * marks the key dirty, queues the permission for removal and drops it from the current list.
     */
    private boolean ensureOriginalMemberRemoved(DocumentLink link) {
        String identifier = link.getIdentifier();

        if (link.getRole().equals(DocumentLink.sharedPermissionTypeNewOwner) || link.getRole().equals(DocumentLink.sharedPermissionTypeNewModify) || link.getRole().equals(DocumentLink.sharedPermissionTypeNewView)){
            identifier = identifier + "_preapproved";
        }
        else if (link.getRole().equals(DocumentLink.sharedPermissionTypePending)){
            identifier = identifier + "_pending";
        }

        if (NativeDictionaryUtility.containsKey(_originalMembers, identifier)){
            this.updateDirtyMembers(identifier, true);

            CloudFileMemberPermissions memberPermission = (CloudFileMemberPermissions)_originalMembers.get(identifier);

            _membersToRemove.put(memberPermission.getIdentifier(), memberPermission);
            removeCurrentMember(memberPermission.getIdentifier());

            return true;
        }

        return false;
    }

    /**
     * Reverses a queued addition. The plain key is a new pin and counts as a change; the
     * _preapproved key clears its dirty mark as the existing comments describe.
     */
    private boolean ensurePreApprovedMemberRemoved(DocumentLink link) {
        String identifier = null;

        if (_membersToAdd.containsKey(link.getIdentifier())){
            identifier = link.getIdentifier();

            // marks that this was a newly added preapproved that was not persisted
            // necessary for restoring state
            updateDirtyMembers(identifier, true);
        }
        else if (_membersToAdd.containsKey(link.getIdentifier() + "_preapproved")){
            identifier = link.getIdentifier() + "_preapproved";
            // marks that this was originally present as a preapproved member, but not permitted. therefore it should not be marked as dirty
            // necessary for restoring state
            updateDirtyMembers(identifier, false);
        }

        if (identifier != null){
            NativeDictionaryUtility.removeValue(_membersToAdd, identifier);
            removeCurrentMember(identifier);

            return true;
        }

        return false;
    }

    @Override
    protected boolean canAddMembers() {
        return getCanUpdate();
    }

    @Override
    public void addMembers(CPViewBase addShareButton) {
        // Ignored while an error is shown or data is loading, so picks cannot act on half-built
        // maps.
        if (_hasError || _isLoading){
            return;
        }

        // The current members' normalized ids are given as the list the suggested members are
        // built around.
        ArrayList teamMembers = NativeDictionaryUtility.getKeys(this._currentMembers);

        for (int i = 0; i < teamMembers.size(); i++) {
            String member = (String)teamMembers.get(i);

            member = EMCloudFileManager.manager().normalizeMemberId(member);

            teamMembers.set(i, member);
        }

        ArrayList users = EMMemberManager.getListOfSuggestedMembers(null, true, false, teamMembers);

        EMPeoplePicker picker = new EMPeoplePicker(null, users, false, null, false, true, false, false, false, true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), new ListStringBlock() {
            @Override
            public void invoke(ArrayList arrayList, String s) {
                updateAddedMembers(arrayList);
            }
        }, true, null);

        // The picker opens below the add button, and its done callback passes the picked people to
        // updateAddedMembers.
        CPPopupManager.showContentPopup(addShareButton, addShareButton, picker, -1, -1, CPPopupPosition.BELOW, null, null);
    }

    /**
     * For each pick, the key is its identifier or else its email. A loaded member, under its plain
     * key or a _preapproved key, gets its loaded role back; anyone else becomes a new pre-approved
     * entry and is queued. A key waiting for removal is unqueued and un-dirtied, so removing and
     * re-adding original editor b leaves no change.
     */
    private void updateAddedMembers(ArrayList users) {
        boolean changes = false;

        if (users.size() > 0){

            ProgressHelper.showProgress(this);

            for (int i = 0; i < users.size(); i++) {
                EMMember member = (EMMember)users.get(i);

                String identifier = member.getIdentifier() != null ? member.getIdentifier() : member.getEmail();

                // people are not allowed to add themselves,
                // and those already present should not be added again

                if (CPStringUtility.areStringsEqual(identifier, EMUserFileManager.getUserId()) ||
                        CPStringUtility.areStringsEqual(identifier.toLowerCase(), EMUserFileManager.getUserFile().getEmail().toLowerCase()) ||
                        NativeDictionaryUtility.containsKey(_currentMembers, identifier) ||
                        isCurrentMemberByEmail(member.getEmail())){
                    continue;
                }

                member.setValidated(true);

                // check top level

                if (NativeDictionaryUtility.containsKey(_originalMembers, identifier)){
                    CloudFileMemberPermissions memberPermission = (CloudFileMemberPermissions)_originalMembers.get(identifier);

                    member = updateMember(member, resolveRole(memberPermission.getIsOwner(), memberPermission.getIsEditor(), memberPermission.getIsViewer()), identifier);
                }
                else {
                    identifier = identifier + "_preapproved";

                    if (NativeDictionaryUtility.containsKey(_originalMembers, identifier)){
                        CloudFileMemberPermissions memberPermission = (CloudFileMemberPermissions)_originalMembers.get(identifier);

                        member = updateMember(member, resolveRole(memberPermission.getIsOwner(), memberPermission.getIsEditor(), memberPermission.getIsViewer()), identifier);
                    }
                    else {
                        // new members of this view are added as preapprovals

                        member = updateMember(member, DocumentLink.sharedPermissionTypePreApproved, identifier);

                        // only queue it when not already preapproved or queued

                        if ((_permissions == null || !_permissions.getPreApprovedMembers().contains(identifier))
                                && !NativeDictionaryUtility.containsKey(_membersToAdd, identifier)){
                            _membersToAdd.put(identifier, member);

                            updateDirtyMembers(identifier, true);
                        }
                    }
                }

                this._currentMembers.put(identifier, member);

                if (_membersToRemove.containsKey(identifier)){
                    NativeDictionaryUtility.removeValue(_membersToRemove, identifier);

                    updateDirtyMembers(identifier, false);
                }

                changes = true;
            }
        }

        if (changes){
            setLatestMembers();
        }
        else {
            // Nothing was added, so the progress shown above is hidden here; otherwise
            // setLatestMembers redraws the list.
            ProgressHelper.hideProgress(this, false);
        }
    }

    /**
     * Compares emails case-insensitively against every current member; a null or empty email never
     * matches.
     */
    private boolean isCurrentMemberByEmail(String email) {
        ArrayList members = NativeDictionaryUtility.getKeys(_currentMembers);

        for (int i = 0; i < members.size(); i++){
            EMMember member = (EMMember)_currentMembers.get(members.get(i));

            if (!CPStringUtility.isNullOrEmpty(member.getEmail()) && !CPStringUtility.isNullOrEmpty(email) &&
                    member.getEmail().toLowerCase().equals(email.toLowerCase())){
                return true;
            }
        }

        return false;
    }

    @Override
    protected void grantAccess(String role, final EMMember member) {
        if (_file != null){
            ProgressHelper.showProgress(this);

            EMCloudFileManager.manager().acceptFileRequest(_file, member, new ObjectBlock() {@Override public void invoke(Object o) {
                updatePendingMember(member, (CloudFile)o);
            }}, new ExecutionBlock() {@Override public void invoke() {
                ProgressHelper.hideProgress(EMCloudFileMembersView.this, false);
            }});
        }
    }

    @Override
    protected void denyAccess(final EMMember member) {
        if (_file != null){
            ProgressHelper.showProgress(this);

            EMCloudFileManager.manager().declineFileRequest(_file, member, new ObjectBlock() {@Override public void invoke(Object o) {
                updatePendingMember(member, (CloudFile)o);
            }}, new ExecutionBlock() {@Override public void invoke() {
                ProgressHelper.hideProgress(EMCloudFileMembersView.this, false);
            }});
        }
    }

    /**
     * Requires _permissions to be set. Drops the member from its pending list, then handles the
     * returned file, or fetches the file again when none came back.
     */
    private void updatePendingMember(EMMember member, CloudFile cloudFile) {
        this._permissions.getPendingMembers().remove(member.getIdentifier());

        refresh(cloudFile);
    }

    /**
     * Lists the ten roles that cells can name and describe; resolveSupportedRoles returns an empty
     * list, which createCell passes in twice.
     */
    @Override
    protected ArrayList resolveRoles() {

        ArrayList roles = new ArrayList();

        roles.add(createRoleForType(DocumentLink.sharedPermissionTypePreApproved));
        roles.add(createRoleForType(DocumentLink.sharedPermissionTypeOwner));
        roles.add(createRoleForType(DocumentLink.sharedPermissionTypeModify));
        roles.add(createRoleForType(DocumentLink.sharedPermissionTypeView));
        roles.add(createRoleForType(DocumentLink.sharedPermissionTypeNewOwner));
        roles.add(createRoleForType(DocumentLink.sharedPermissionTypeNewModify));
        roles.add(createRoleForType(DocumentLink.sharedPermissionTypeNewView));
        roles.add(createRoleForType(DocumentLink.sharedPermissionTypeExternalModify));
        roles.add(createRoleForType(DocumentLink.sharedPermissionTypeExternalView));
        roles.add(createRoleForType(DocumentLink.sharedPermissionTypePending));

        return roles;
    }

    @Override
    protected ArrayList resolveSupportedRoles() {
        return new ArrayList();
    }

    private EMRoleInfo createRoleForType(String type) {
        return new EMRoleInfo(type, resolveNameForRole(type), resolveDescriptionForRole(type), null, null);
    }

    /**
     * The pre-approved role is named editor. A role outside these groups gives null.
     */
    private String resolveNameForRole(String role) {
        String retVal = null;

        if (role.equals(DocumentLink.sharedPermissionTypeOwner) || role.equals(DocumentLink.sharedPermissionTypeNewOwner)){
            retVal = NativeEMLocalizeUtil.localize(EMLocalizationKeys.owner);
        }
        else if (role.equals(DocumentLink.sharedPermissionTypePreApproved) || role.equals(DocumentLink.sharedPermissionTypeModify) || role.equals(DocumentLink.sharedPermissionTypeNewModify) || role.equals(DocumentLink.sharedPermissionTypeExternalModify)){
            retVal = NativeEMLocalizeUtil.localize(EMLocalizationKeys.editor);
        }
        else if (role.equals(DocumentLink.sharedPermissionTypeView) || role.equals(DocumentLink.sharedPermissionTypeNewView) || role.equals(DocumentLink.sharedPermissionTypeExternalView)){
            retVal = NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewer);
        }
        else if (role.equals(DocumentLink.sharedPermissionTypePending)){
            retVal = NativeEMLocalizeUtil.localize(EMLocalizationKeys.pending);
        }

        return retVal;
    }

    /**
     * The pre-approved role is not matched here and gets null; pending gets an empty string.
     */
    protected String resolveDescriptionForRole(String role) {
        String retVal = null;

        if (role.equals(DocumentLink.sharedPermissionTypeOwner) || role.equals(DocumentLink.sharedPermissionTypeNewOwner)){
            retVal = NativeEMLocalizeUtil.localize(EMLocalizationKeys.ownerSharingRoleDescription);
        }
        else if (role.equals(DocumentLink.sharedPermissionTypeModify) || role.equals(DocumentLink.sharedPermissionTypeNewModify) || role.equals(DocumentLink.sharedPermissionTypeExternalModify)){
            retVal = EMApplication.getAppInfo().contributorRoleDescription(null);
        }
        else if (role.equals(DocumentLink.sharedPermissionTypeView) || role.equals(DocumentLink.sharedPermissionTypeNewView) || role.equals(DocumentLink.sharedPermissionTypeExternalView)){
            retVal = EMApplication.getAppInfo().viewerRoleDescription(null);
        }
        else if (role.equals(DocumentLink.sharedPermissionTypePending)){
            retVal = "";
        }

        return retVal;
    }

    /**
     * Marks the error and ends loading, so edits stay blocked, then closes the popup once the
     * generic error is dismissed.
     */
    private void showRequestError() {
        this._hasError = true;
        this._isLoading = false;

        EMUtility.utility().showGenericError(EMUtility.getRootView(), new ExecutionBlock() {@Override public void invoke() {
            close();
        }});
    }

    /**
     * Cell callbacks lead back to grantAccess, denyAccess, askToDeleteMember and the base
     * memberUpdated; getCanUpdate is always true for the three update flags.
     */
    @Override
    protected CPGridViewCellBase createCell(String cellIdentifier) {
        return new EMTeamMemberPermissionsRoleCell(getSizingGuide(), cellIdentifier, getMyUserId(),
                new StringObjectBlock() { @Override public void invoke(String arg1, Object arg2) {
                    grantAccess(arg1, (EMMember)arg2);
                }}, new ObjectBlock() {@Override public void invoke(Object deniedMember) {
                    denyAccess((EMMember)deniedMember);
                }}, new ObjectBlock() {@Override public void invoke(Object deleteMember) {
                    askToDeleteMember((EMMember)deleteMember);
                }}, new ObjectBlock() {@Override public void invoke(Object updatedRole) {
                    memberUpdated((EMMember)updatedRole);
                }}, null, null, getRemoveSelfIcon(), getRemoveSelfText(), resolveRoles(), resolveSupportedRoles(), resolveSupportedRoles(), getCanUpdate(), true, getCanUpdate(), false, getCanModifyOwners());
    }

    /**
     * Closes this item's own popup when it has an id; otherwise the popup on top is closed.
     */
    private void close() {
        if (getItem().getPopupId() != null){
            CPPopupManager.forceClosePopup(getItem().getPopupId(), false);
        }
        else {
            CPPopupManager.closeTopMostPopup(false);
        }
    }

    @Override
    public String setPopupId(String id) {
        _popupId = id;
        return id;
    }

    @Override
    public String getPopupId() {
        return _popupId;
    }

    @Override
    protected void unregisterDocumentNotifications(String identifier) {
        // Skipped in pinning mode, because setUp only registers when a file identifier exists.
        if (this._fileIdentifier != null && identifier != null){
            EMCloudFileManager.unregisterNotifications(identifier, this._fileIdentifier);
        }
    }

    @Override
    public void unload() {
        // Cancels and drops any permissions fetch still running, after the base unload.
        super.unload();

        if (_getPermissionsRequest != null){
            _getPermissionsRequest.cancel();
            _getPermissionsRequest = null;
        }
    }

    /**
     * Always true, so adding, removing and the cells' update options are always enabled.
     */
    private boolean getCanUpdate() {
        return true;
    }
}
