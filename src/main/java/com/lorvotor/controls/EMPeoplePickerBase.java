/*
 * Builds a searchable people picker that collects every candidate it can offer at construction
 * time and then filters them as the user types. The candidates are local members and groups keyed
 * by lowercase name, local and public organisation workspaces, caller-supplied suggestions and
 * email contacts. processTextChagned matches the lowercased search text against those maps and
 * passes the combined matches to updateList. A choice enters the selection either from a popup
 * item through memberSelected or from typed text through checkAndAddItem, and validateEmail
 * rejects empty, malformed or already-present addresses, showing an alert for the last two.
 * _emailsToIgnore keeps contacts whose address belongs to a local member out of the results, and
 * unload releases the email contacts registration.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class EMPeoplePickerBase extends EMSearchAndSelectViewBase
{
    /**
     * Returned by resolveUniqueIdForItem as the id of any unassigned invitee, so all unassigned
     * entries share one id.
     */
    public static String MEMBER_KIND_UNASSIGNED = "Unassigned";

    /**
     * Set while the lost-focus confirmation is showing so that a second blur does not stack
     * another prompt; both the yes and no callbacks clear it.
     */
    boolean _isPromptInProgress;
    /**
     * Holds the helper returned by authorize until its completion callback sets it back to null.
     */
    OAuthorizeHelper _oauthHelper;

    /**
     * Id of the latest popup opened by validateEmail or promptOnTextBoxLostFocus; enterKeyPressed
     * checks it so Enter closes that popup instead of adding text.
     */
    String _popupId;
    /**
     * Searched by processTextChagned only when members cannot be invited; resolveMemberByEmail
     * also looks up entries by email here.
     */
    ArrayList _suggestions;
    boolean _canInviteMembers;
    boolean _canInviteGroups;
    boolean _canInviteEmails;
    boolean _canInviteWorkspaces;
    /**
     * Role given to invitees added through memberSelected and to new email-only invitees built in
     * checkAndAddItem.
     */
    String _defaultRole;
    protected boolean _supportsOrgRestrictions;
    protected String _suggestedGroupId;

    /**
     * Set only when email invites are allowed; unload uses it to unregister from
     * EMEmailContactsManager.
     */
    String _emailRegId;
    /**
     * Lowercased team name to invitee, or null unless workspaces can be invited; two teams with
     * the same lowercase name keep only the later one.
     */
    HashMap _localTeams;
    /**
     * Filled asynchronously by externalTeamsReceived and empty until that callback runs.
     */
    HashMap _externalPublicTeams;
    /**
     * Used as a set: each key is a local member's lowercased email and each value is an empty
     * string.
     */
    HashMap _emailsToIgnore;
    /**
     * Lowercased name to a list of invitees, because several members can share a name; null unless
     * members or groups can be invited.
     */
    HashMap _localMembers;
    ArrayList _existingUsers;
    /**
     * When this is empty, processTextChagned hides the progress indicator after a search.
     */
    HashMap _currentSearchRequests;

    /**
     * Builds each candidate source that its flag enables and leaves the others null. The member
     * loop must run after existingUsersMap is built, because it copies local emails onto matching
     * existing users.
     */
    protected EMPeoplePickerBase(ArrayList existingUsers, ArrayList suggestions, boolean isMultiSelect, boolean canInviteWorkspaces, boolean canInviteMembers, boolean canInviteGroups, boolean canInviteEmails, String headerTitle, String defaultRole, boolean isSearchable, ListStringBlock autoGroupingBlock, boolean supportsOrgRestrictions, String suggestedGroupId)
    {
        super(isMultiSelect, existingUsers, headerTitle, isSearchable, autoGroupingBlock);
        _suggestions = suggestions;
        _canInviteMembers = canInviteMembers;
        _canInviteGroups = canInviteGroups;
        _canInviteEmails = canInviteEmails;
        _canInviteWorkspaces = canInviteWorkspaces;
        _defaultRole = defaultRole;
        _supportsOrgRestrictions = supportsOrgRestrictions;
        _suggestedGroupId = suggestedGroupId;

        setIsCaptureView(true);

        if (canInviteEmails)
        {
            // The first callback shows or hides progress while a contacts lookup runs. The second
            // handles matches that arrive later, and it drops them when the search box has been
            // cleared so that stale contacts do not refill an empty search.
            _emailRegId = EMEmailContactsManager.register(new ExecutionBoolBlock()
            {
                public void invoke(boolean isStart)
                {
                    if (isStart)
                    {
                        showProgress();
                    }
                    else
                    {
                        hideProgress();
                    }
                }
            }, new ListBlock()
            {
                public void invoke(ArrayList matchedContacts)
                {
                    if (!getIsSearchBoxEmpty())
                    {
                        updateList(convertToMembers(matchedContacts));
                    }
                }
            });
        }

        if (canInviteWorkspaces)
        {
            // Get local teams
            EMUserFile userFile = EMUserFileManager.getUserFile();
            _localTeams = new HashMap();
            ArrayList localStoredTeamIds;
            // When workspaces are supported, both parent and child teams are offered; otherwise
            // the user file's plain team id list is used.
            if (EMApplication.getAppInfo().getSupportsWorkspaces())
            {
                localStoredTeamIds = userFile.getAllParentAndChildTeams();
            }
            else
            {
                localStoredTeamIds = userFile.getAllTeamIds();
            }
            for (int i = 0; i < localStoredTeamIds.size(); i++)
            {
                String teamId = (String) localStoredTeamIds.get(i);

                // Retrieve the team document and make an invitee object from it.
                EMGroupBase group = (EMGroupBase) EMManager.getDocumentByIdWithSuffix(teamId);
                // canInviteWorkspaces is already true inside this block, so only the name and
                // personal-team checks filter anything: teams with an empty name and personal
                // teams are skipped.
                if (canInviteWorkspaces && !CPStringUtility.isNullOrEmpty(group.getName()) && !EMTeamManager.isPersonalTeam(teamId))
                {
                    EMMember invitee = new EMMember();
                    invitee.setName(group.getName());
                    invitee.setDocType(group.getDocType());
                    invitee.setIdentifier(group.getIdentifier());
                    // The kind label is the localized document name from the manager for the
                    // team's doc type, so differing team types show different labels.
                    invitee.setKind(EMManager.managerForDocType(group.getDocType()).localizedDocumentNameForDocument(group));
                    // The key is lowercased so that processTextChagned, which also lowercases the
                    // search text, matches names without regard to case.
                    _localTeams.put(group.getName().toLowerCase(), invitee);
                }
            }

            // Get the public organizational teams
            _externalPublicTeams = new HashMap();

            // The result arrives in a callback, so searches typed before it completes find no
            // public organisation teams.
            EMTeamManager.getPublicOrgTeams(new ListBlock()
            {
                public void invoke(ArrayList externalTeams)
                {
                    externalTeamsReceived(externalTeams);
                }
            }, null);
        }

        // Map the existing users by identifier
        HashMap existingUsersMap = new HashMap();
        // This map serves only the member loop below, which fills in emails on existing users;
        // users without an identifier are left out and never get one.
        if (existingUsers != null)
        {
            for (int i = 0; i < existingUsers.size(); i++)
            {
                EMMember existingUser = (EMMember) existingUsers.get(i);
                if (existingUser.getIdentifier() != null)
                {
                    existingUsersMap.put(existingUser.getIdentifier(), existingUser);
                }
            }
        }

        // Get local team members
        _emailsToIgnore = new HashMap();
        if (canInviteMembers || canInviteGroups)
        {
            _localMembers = new HashMap();

            String userId = EMUserFileManager.getUserFile().getIdentifier();
            ArrayList allMemberIds = EMMemberManager.getAllAvailableMemberIds(false);

            for (int i = 0; i < allMemberIds.size(); i++)
            {
                String memberId = (String) allMemberIds.get(i);

                // Extract information about each team member that can be used as auto complete suggestions
                EMMember memberInfo = EMMemberManager.getMember(memberId);
                // A non-person entry still counts when its id equals the current user's
                // identifier, so the user can pick themselves even when their record is not a
                // person.
                boolean isEligible = (canInviteMembers && (memberInfo.getIsPerson() || CPStringUtility.areStringsEqual(memberInfo.getIdentifier(), userId)));
                boolean isEligibleGroup = (canInviteGroups && memberInfo.getIsGroup());
                if (isEligible || isEligibleGroup)
                {
                    // Copy the member info so the original member is not modified
                    EMMember invitee = new EMMember();
                    invitee.setName(memberInfo.getName());
                    invitee.setIdentifier(memberId);
                    String memberEmail = memberInfo.getEmail();
                    invitee.setEmail(memberEmail);

                    // Keep track of the emails of local members
                    if (memberEmail != null && memberEmail.length() > 0)
                    {
                        // Recording the address here makes convertToMembers skip any contact with
                        // the same email, ignoring case, so a local member never appears a second
                        // time as a bare email contact.
                        _emailsToIgnore.put(memberEmail.toLowerCase(), "");

                        // Update email for the matching existing user
                        if (NativeDictionaryUtility.containsKey(existingUsersMap, memberId))
                        {
                            EMMember existingUser = (EMMember) existingUsersMap.get(memberId);
                            // This changes the caller's own existing-user object, so
                            // checkIfEmailAlreadyExists later sees the email and treats it as
                            // already present.
                            existingUser.setEmail(memberEmail);
                        }
                    }

                    // An entry that is neither a person nor a group, which the current-user case
                    // above allows, keeps an unset kind.
                    if (memberInfo.getIsPerson())
                    {
                        invitee.setKind(NativeEMLocalizeUtil.localize(EMLocalizationKeys.member));
                    }
                    else if (memberInfo.getIsGroup())
                    {
                        invitee.setKind(NativeEMLocalizeUtil.localize(EMLocalizationKeys.group));
                    }

                    // Members whose names differ only in case share one list; for example "Ana"
                    // and "ana" both land under the key "ana".
                    String userName = memberInfo.getName().toLowerCase();
                    ArrayList localUsers;
                    if (NativeDictionaryUtility.containsKey(_localMembers, userName))
                    {
                        localUsers = (ArrayList) _localMembers.get(userName);
                    }
                    else
                    {
                        localUsers = new ArrayList();
                        _localMembers.put(userName, localUsers);
                    }
                    localUsers.add(invitee);
                }
            }
        }

        _existingUsers = existingUsers;

        // Initialize search request dictionary
        _currentSearchRequests = new HashMap();
    }

    /**
     * Replaces the whole map on each delivery. Every public team gets the workspace kind and is
     * keyed by lowercased name, so duplicate names keep the last team in the list.
     */
    private void externalTeamsReceived(ArrayList externalTeams)
    {
        _externalPublicTeams.clear();
        for (int i = 0; i < externalTeams.size(); i++)
        {
            EMTeam externalTeam = (EMTeam) externalTeams.get(i);
            EMMember invitee = new EMMember();
            invitee.setName(externalTeam.getName());
            invitee.setIdentifier(externalTeam.getIdentifier());
            invitee.setKind(NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspace));
            _externalPublicTeams.put(externalTeam.getName().toLowerCase(), invitee);
        }
    }

    /**
     * A name match alone is not enough, because the identifier must also be equal; this way a
     * member who shares a team's name is not treated as a team. External teams are checked before
     * local ones, and the invitee's name must be non-null.
     */
    private boolean isTeam(EMMember invitee)
    {
        // First check external teams
        if (_externalPublicTeams != null && NativeDictionaryUtility.containsKey(_externalPublicTeams, invitee.getName().toLowerCase()))
        {
            EMMember externalTeam = (EMMember) _externalPublicTeams.get(invitee.getName().toLowerCase());
            if (invitee.getIdentifier().equals(externalTeam.getIdentifier()))
            {
                return true;
            }
        }

        // Then check local teams
        if (_localTeams != null && NativeDictionaryUtility.containsKey(_localTeams, invitee.getName().toLowerCase()))
        {
            EMMember localTeam = (EMMember) _localTeams.get(invitee.getName().toLowerCase());
            if (invitee.getIdentifier().equals(localTeam.getIdentifier()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Unassigned entries map to the shared constant and identifier-less members map to their
     * email. Members with an identifier map to the result of
     * EMTeamManager.convertIdToPersonalTeamId, and providers use their own identifier. Any other
     * item gives null.
     */
    protected String resolveUniqueIdForItem(Object item)
    {
        if (item instanceof EMMember)
        {
            EMMember invitee = (EMMember) item;

            if (isUnassigned(invitee))
            {
                // there should only be one unassigned item in the list, so that is why this is the id
                return MEMBER_KIND_UNASSIGNED;
            }
            // Use email address if there is no identifier
            else if (invitee.getIdentifier() == null)
            {
                return invitee.getEmail();
            }
            else
            {
                return EMTeamManager.convertIdToPersonalTeamId(invitee.getIdentifier());
            }
        }
        else if (item instanceof ProviderBase)
        {
            return ((ProviderBase) item).getIdentifier();
        }
        else
        {
            return null;
        }
    }

    /**
     * Collects matches in a fixed order: local members, or suggestions when members cannot be
     * invited, then local teams, public teams and email contacts. It returns true when the text is
     * empty or when updateList returns an empty list.
     */
    protected boolean processTextChagned(String searchText)
    {
        boolean showAll = false;
        ArrayList results = new ArrayList();
        ArrayList tempEmailList = new ArrayList();
        if (searchText.length() > 0)
        {
            // Lower case text
            searchText = searchText.toLowerCase();

            if (_canInviteMembers)
            {
                // these are the original "Members"
                ArrayList keys = NativeDictionaryUtility.getKeys(_localMembers);

                // Add local matches
                for (int i = 0; i < keys.size(); i++)
                {
                    String userName = (String) keys.get(i);
                    ArrayList localUsers = (ArrayList) _localMembers.get(userName);
                    // When the name key matches, every member under it is added. Otherwise each
                    // member is tested by email, so with members under "ana lee", a search for
                    // "lee" adds all of them, while "@corp" adds only those whose email contains
                    // it.
                    if (userName != null && NativeStringUtility.contains(userName, searchText))
                    {
                        ArrayUtility.addToCPReadOnlyList(results, localUsers);
                    }
                    else
                    {
                        for (int j = 0; j < localUsers.size(); j++)
                        {
                            EMMember memberInfo = (EMMember) localUsers.get(j);
                            if (memberInfo.getEmail() != null && NativeStringUtility.contains(memberInfo.getEmail(), searchText))
                            {
                                tempEmailList.add(memberInfo);
                            }
                        }
                        ArrayUtility.addToCPReadOnlyList(results, tempEmailList);
                        // tempEmailList is reused across keys, so it must be cleared after copying
                        // or one name's email matches would be added again under the next key.
                        tempEmailList.clear();
                    }
                }
            }
            else
            {
                // Add matches from the suggestions list
                if (_suggestions != null)
                {
                    for (int i = 0; i < _suggestions.size(); i++)
                    {
                        EMMember memberInfo = (EMMember) _suggestions.get(i);
                        // Only suggestions with an identifier are matched
                        boolean hasIdentifier = (memberInfo.getIdentifier() != null);
                        boolean isNameMatch = (memberInfo.getName() != null && (NativeStringUtility.contains(memberInfo.getName(), searchText)));
                        boolean isEmailMatch = (memberInfo.getEmail() != null && NativeStringUtility.contains(memberInfo.getEmail(), searchText));
                        // Suggestions without an identifier are never matched, even when their
                        // name or email contains the text.
                        if (hasIdentifier && (isNameMatch || isEmailMatch))
                        {
                            results.add(memberInfo);
                        }
                    }
                }
            }

            if (_canInviteWorkspaces)
            {
                // these are the EM teams
                ArrayList keys = NativeDictionaryUtility.getKeys(_localTeams);

                // Add local matches
                for (int i = 0; i < keys.size(); i++)
                {
                    String teamName = (String) keys.get(i);
                    if (teamName != null && NativeStringUtility.contains(teamName, searchText))
                    {
                        results.add(_localTeams.get(teamName));
                    }
                }

                // Add external matches
                ArrayList externalKeys = NativeDictionaryUtility.getKeys(_externalPublicTeams);

                for (int i = 0; i < externalKeys.size(); i++)
                {
                    String teamName = (String) externalKeys.get(i);
                    if (teamName != null && NativeStringUtility.contains(teamName, searchText))
                    {
                        results.add(_externalPublicTeams.get(teamName));
                    }
                }
            }

            // Add matches from the email contacts
            if (_canInviteEmails)
            {
                // This is the immediate contacts search; matches found later reach the list
                // through the callback registered in the constructor.
                ArrayList inviteeList = convertToMembers(EMEmailContactsManager.search(searchText));
                ArrayUtility.addToCPReadOnlyList(results, inviteeList);
            }

            // Update the displayed list
            results = updateList(results);
        }
        else
        {
            showAll = true;
        }

        // Progress is hidden only when no search requests are pending, so a running contacts
        // lookup keeps its indicator.
        if (_currentSearchRequests.size() == 0)
        {
            hideProgress();
        }

        return showAll || (results.size() == 0);
    }

    /**
     * Matches by email only and removes at most the first selected item with an equal address. An
     * invitee whose email is null removes nothing.
     */
    protected void removeInvitee(EMMember invitee)
    {
        ArrayList items = getSelectedItems();
        int indexToRemove = -1;
        for (int i = 0; i < items.size(); i++)
        {
            EMMember current = (EMMember) items.get(i);
            if (invitee.getEmail() != null && invitee.getEmail().equals(current.getEmail()))
            {
                // Found the correct invitee to remove
                indexToRemove = i;
                break;
            }
        }
        if (indexToRemove >= 0)
        {
            removeItem(indexToRemove);
        }
    }

    /**
     * Turns contact JSON records into email-only invitees from their "email" and "name" keys.
     * Records with no email, an empty email, or a local member's email are skipped. These invitees
     * have no identifier, so resolveUniqueIdForItem keys them by email and memberSelected requires
     * them to pass validateEmail.
     */
    private ArrayList convertToMembers(ArrayList users)
    {
        ArrayList results = new ArrayList();
        for (int i = 0; i < users.size(); i++)
        {
            CPJSONObject user = (CPJSONObject) users.get(i);

            // Skip records without an email or with an email already known
            String email = user.resolveStringForKey("email");
            if (email == null || email.length() <= 0 || NativeDictionaryUtility.containsKey(_emailsToIgnore, email.toLowerCase()))
            {
                continue;
            }

            EMMember invitee = new EMMember();
            invitee.setName(user.resolveStringForKey("name"));
            invitee.setEmail(email);

            results.add(invitee);
        }

        return results;
    }

    /**
     * Members get a popup item whose tap calls memberSelected with isFromPopup true. A provider
     * token state gets a "sync your contacts" drill item that runs authorize and then informs
     * EMEmailContactsManager that the provider was authorized. Any other item gets null.
     */
    protected CPPopupListItemBase createPopupItemForItem(Object item)
    {
        if (item instanceof EMMember)
        {
            EMTeamMemberPopupItem popupItem = new EMTeamMemberPopupItem((EMMember) item, new CancellableObjectBlock()
            {
                public boolean invoke(Object obj)
                {
                	memberSelected((EMMember) obj, true);
                    return true;
                }
            });
            popupItem.setCanHaveAutoFocus(true);
            return popupItem;
        }
        else if (item instanceof ProviderTokenState)
        {
            final ProviderTokenState providerState = (ProviderTokenState) item;

            PathIcon icon = null;
            CloudProviderType provider = providerState.getProvider();
            // Both enum forms of each provider share an icon; any other provider gets a null icon.
            if (provider == CloudProviderType.GOOGLE || provider == CloudProviderType.GOOGLE_PROVIDER)
            {
                icon = EMContentIcons.icons().getGoogleIcon();
            }
            else if (provider == CloudProviderType.MICROSOFT || provider == CloudProviderType.MICROSOFT_PROVIDER)
            {
                icon = EMContentIcons.icons().getMicrosoftIcon();
            }

            CPPopupListDrillItem popupItem = new CPPopupListDrillItem(null, icon, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.syncYourContacts), providerState.getSubTitle(), false, null, new CancellableObjectBlock()
            {
                public boolean invoke(Object obj)
                {
                    authorize(EMPeoplePickerBase.this, providerState, new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            EMEmailContactsManager.providerAuthorized(providerState);
                        }
                    });
                    return true;
                }
            });
            popupItem.setCanHaveAutoFocus(false);
            return popupItem;
        }
        else
        {
            return null;
        }
    }

    /**
     * Provider entries exist only to sync email contacts, so they are dropped from the search list
     * when email invites are off; everything else goes to the base rule.
     */
    protected boolean includeInSearchList(Object item)
    {
        if (!_canInviteEmails && item instanceof ProviderBase)
        {
            return false;
        }

        return super.includeInSearchList(item);
    }

    /**
     * Requests the provider's contacts scope for the account named by the token state's additional
     * identifier. The helper reference is cleared before onAuthorized runs.
     */
    private void authorize(CPViewBase sourceView, final ProviderTokenState provider, final ExecutionBlock onAuthorized)
    {
        _oauthHelper = OAuthorizeHelper.authorize(sourceView, provider.getTokenState().getAdditionalIdentifier(), CloudProviderTypeUtility.getContactsScope(provider.getProvider()), provider.getTokenState(), new ExecutionBlock()
        {
            public void invoke()
            {
                _oauthHelper = null;
                onAuthorized.invoke();
            }
        }, null, false, false);
    }

    /**
     * Returns false for null, so callers need no separate null check.
     */
    public static boolean isUnassigned(EMMember invitee)
    {
        return invitee != null && invitee.getIsUnassigned();
    }

    /**
     * The email check is short-circuited: validateEmail, and any alert it shows, runs only for
     * invitees without an identifier. A clone is added so that the object held by the popup item
     * is not changed. Unassigned entries get neither the new flag nor the default role.
     */
    protected void memberSelected(EMMember invitee, boolean isFromPopup)
    {
    	boolean isUnassigned = isUnassigned(invitee);
        // Members without an identifier need a valid email that is not already added
        if (invitee.getIdentifier() != null || validateEmail(invitee.getEmail()) || isUnassigned)
        {
            EMMember manaegedData = invitee.clone(false);
            if(!isUnassigned){
            	manaegedData.setIsNew(true);
            	manaegedData.setRole(_defaultRole);
            }

            addItem(manaegedData, true, isFromPopup);
        }
    }

    /**
     * While the tracked popup is open, Enter closes it and does not reach the base handler, so the
     * same key press cannot also add the typed text.
     */
    protected void enterKeyPressed(String filterText)
    {
        if (CPPopupManager.isPopupOpen(_popupId))
        {
            CPPopupManager.closePopup(_popupId, true);
        }
        else
        {
            super.enterKeyPressed(filterText);
        }
    }

    /**
     * Returns the first suggestion whose email equals the given one, ignoring case. It returns
     * null when the email is invalid, when there are no suggestions, or when nothing matches.
     */
    protected EMMember resolveMemberByEmail(String email)
    {
        EMMember invitee = null;
        if (CPStringUtility.isValidEmailAddress(email) && _suggestions != null && _suggestions.size() > 0)
        {
            for (int i = 0; i < _suggestions.size(); i++)
            {
                invitee = (EMMember) _suggestions.get(i);
                if (invitee.getEmail() != null && (CPStringUtility.areStringsEqual(email.toLowerCase(), invitee.getEmail().toLowerCase())))
                {
                    return invitee;
                }
            }
        }
        return null;
    }

    /**
     * Returns false without prompting when a prompt is already showing or the text is not a valid
     * email address; otherwise it asks whether to add the address and returns true. Yes submits
     * the text through enterKeyPressed and then runs onConfirmed, while no runs only onCancelled.
     */
    @Override
    protected boolean promptOnTextBoxLostFocus(final String currentText, final ExecutionBlock onConfirmed, final ExecutionBlock onCancelled)
    {
        if (_isPromptInProgress)
        {
            return false;
        }

        if (!CPStringUtility.isValidEmailAddress(currentText))
        {
            return false;
        }
        String actionTaken = NativeEMLocalizeUtil.localize(EMLocalizationKeys.textBoxLostFocusNotificationMessage);
        // The localized message carries a "%@" placeholder that is replaced by the typed address.
        actionTaken = NativeStringUtility.replace(actionTaken, "%@", currentText);
        _isPromptInProgress = true;
        _popupId = CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.addMember), actionTaken, NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes), NativeEMLocalizeUtil.localize(EMLocalizationKeys.no), ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock()
        {
            public void invoke(Object result)
            {
                // handle yes
                enterKeyPressed(currentText);
                // Callback
                if (onConfirmed != null)
                {
                    onConfirmed.invoke();
                }
                _isPromptInProgress = false;
            }
        }, new ObjectBlock()
        {
            public void invoke(Object result)
            {
                // handle no
                if (onCancelled != null)
                {
                    onCancelled.invoke();
                }
                _isPromptInProgress = false;
            }
        });

        return true;
    }

    protected boolean checkAndAddItem(String text, EMMember data)
    {
        if (_canInviteEmails)
        {
            if (data == null && validateEmail(text))
            {
                data = new EMMember();
                data.setName(text);
                data.setEmail(text);
                data.setRole(_defaultRole);
            }

            if (memberCanBeAddedToTeam(text, data))
            {
                data.setIsNew(true);
                addItem(data, true, true);
                return true;
            }
        }
        return false;
    }

    protected boolean memberCanBeAddedToTeam(String email, EMMember data)
    {
        // Known teams pass through isTeam, and anything else is judged by EMTeamManager using the
        // organisation restriction flag and the suggested group.
        return (data != null && (isTeam(data) || EMTeamManager.memberCanBeAddedToGroup(data, email, _supportsOrgRestrictions, _suggestedGroupId, true)));
    }

    /**
     * An empty or null email fails with no alert. A malformed or duplicate email fails with an
     * alert whose id is stored in _popupId, so a following Enter closes the alert.
     */
    private boolean validateEmail(String email)
    {
        if (email == null || email.length() == 0)
        {
            return false;
        }

        if (!isValidEmail(email))
        {
            String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidEmail);
            String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidEmailMessage);
            _popupId = CPPopupManager.alert(this, title, message, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
            return false;
        }
        else if (checkIfEmailAlreadyExists(email))
        {
            String title1 = NativeEMLocalizeUtil.localize(EMLocalizationKeys.alreadyInvited);
            String message1 = NativeEMLocalizeUtil.localize(EMLocalizationKeys.alreadyAddedMessage);
            _popupId = CPPopupManager.alert(this, title1, message1, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
            return false;
        }
        return true;
    }

    /**
     * validateEmail calls this public method, so a subclass can override it to change the accepted
     * format.
     */
    public boolean isValidEmail(String email)
    {
        return CPStringUtility.isValidEmailAddress(email);
    }

    /**
     * Compares the address, ignoring case, first with the existing users and then with the current
     * selection. Existing users may carry emails copied from local members in the constructor.
     */
    private boolean checkIfEmailAlreadyExists(String email)
    {
        EMMember existingUser;
        String currentEmail;
        String emailToCheck = email.toLowerCase();
        // First iterate through the existing users to make sure the email being added doesn't match an existing user
        if (_existingUsers != null)
        {
            int existingUserCount = _existingUsers.size();
            for (int i = 0; i < existingUserCount; i++)
            {
                existingUser = (EMMember) _existingUsers.get(i);
                if (existingUser.getEmail() != null)
                {
                    currentEmail = existingUser.getEmail();
                    if (currentEmail.toLowerCase().equals(emailToCheck))
                    {
                        return true;
                    }
                }
            }
        }

        // Next, see if the email already exists in the currently selected user list
        ArrayList selectedItems = getSelectedItems();
        int selectedItemCount = selectedItems.size();
        for (int i = 0; i < selectedItemCount; i++)
        {
            EMMember invitee = (EMMember) selectedItems.get(i);
            if (invitee.getEmail() != null)
            {
                currentEmail = invitee.getEmail();
                if (currentEmail.toLowerCase().equals(emailToCheck))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The contacts registration is released only when one was made. Progress is hidden last so
     * that an indicator left by an unfinished search does not outlive the view.
     */
    public void unload()
    {
        super.unload();

        if (_emailRegId != null)
        {
            EMEmailContactsManager.unregister(_emailRegId);
        }

        hideProgress();
    }

    public void cellDataSet(CPGridViewCellBase cell)
    {
        // Do nothing
    }

    protected boolean getCanEditPreSelectedItems()
    {
        return true;
    }

    // Hook for subclasses to initialize the current owners
    protected void initializeCurrentOwners(ArrayList owners)
    {
    }
}
