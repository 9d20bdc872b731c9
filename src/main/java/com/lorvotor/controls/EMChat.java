/*
 * Models a chat document on top of a linked-document backing store. It classifies the chat as
 * private, activity or topic from its identifier, derives display names from its members, and
 * keeps per-member state records in the "memberStates" child collection. Member lists are built
 * lazily from the document's shares plus members added locally, and are cached in fields that
 * addMember and removeMember clear. Message history is an ordered list of logs read from the
 * "logs" key, each given a running message offset, and message lookups walk those logs in order.
 * Changes to read markers, new messages and follower status are pushed to the chat and message
 * managers so that views refresh.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/* package */ class EMChat extends EMLinkedDocument
{
    public EMChat(CPJSONObject backingStore)
    {
        super(backingStore);
    }

    public EMChat()
    {
    }
    
    /**
     * Kind strings; resolveKind returns the private, activity or topic value depending on the
     * identifier checks.
     */
    public static String kindTypeActivity = "Activity";
    public static String kindTypeTopic = "Topic";
    public static String kindTypePrivateChat = "Private";
    public static String kindTypeIssue = "Issue";
    /* package */ static String tempLogId = "temp";
    /**
     * Filter values kept in the user state. shouldDisplayMessage compares against them, and
     * getFilterOptionDisplayText maps each to a localized label, sending any unmatched value to
     * the all-activity label.
     */
    public static String messageFilterChatsOnly = "chat";
    public static String messageFilterInfoOnly = "info";
    public static String messageFilterAllActivity = "all";
    
    @Override
    protected String getFallbackDocType()
    {
        return DocumentLink.documentTypeChat;
    }
    
    /**
     * A null identifier yields false here instead of being passed to the manager's id check; the
     * two methods below follow the same pattern.
     */
    public boolean getIsActivity()
    {
        return getIdentifier() != null && EMChatManager.isActivityChatId(getIdentifier());
    }

    public boolean getIsPrivateChat()
    {
        return getIdentifier() != null && EMChatManager.isPrivateChatId(getIdentifier());
    }

    public boolean getIsDraft()
    {
        return getIdentifier() != null && EMChatManager.manager().isDraft(getIdentifier());
    }

    /**
     * Lazily created by getNewlyAddedMemberIds and dropped by resetNewlyAddedMembers.
     * isValidSharedMember treats any id in this list as valid even when that id is also listed
     * among removed members.
     */
    ArrayList _nam;

    public ArrayList getNewlyAddedMemberIds()
    {
        if (_nam == null)
        {
            _nam = new ArrayList();
        }
        return _nam;
    }

    /**
     * After the reset, the next getNewlyAddedMemberIds call hands out a fresh empty list rather
     * than null.
     */
    public void resetNewlyAddedMembers()
    {
        _nam = null;
    }

    @Override
    public String resolveKind()
    {
        // The private check runs first, so an identifier that passed both checks would count as
        // private. Anything that is neither, drafts included, is reported as a topic.
        if (getIsPrivateChat())
        {
            return kindTypePrivateChat;
        }
        else if (getIsActivity())
        {
            return kindTypeActivity;
        }
        else
        {
            return kindTypeTopic;
        }
    }

    // Full names when only one other member is present besides the current user, otherwise first names.
    private ArrayList resolveMemberNames()
    {
        int i;
        ArrayList mems = getActualMembers();
        ArrayList names = new ArrayList();
        ArrayList firstNames = new ArrayList();
        boolean foundMe = false;
        for (i = 0; i < mems.size(); i++)
        {
            EMMember em = (EMMember)mems.get(i);
            // The current user is never added to the name lists; meeting that entry only sets
            // foundMe.
            if (em != null && !em.getIsMe())
            {
                names.add(em.getName());
                firstNames.add(em.getFirstName());
            }
            else if (em.getIsMe())
            {
                foundMe = true;
            }
        }
        // Example: actual members are me and Ann Lee, so names is ["Ann Lee"] and the full name is
        // returned. With me, Ann and Bob, or with no current-user entry at all, the first names
        // are returned instead.
        if (foundMe && names.size() == 1)
            return names;
        return firstNames;
    }

    @Override
    public String getDefaultName()
    {
        // Private and draft chats are named after their members, using a localized pattern chosen
        // by how many names resolveMemberNames returns.
        if (getIsPrivateChat() || getIsDraft())
        {
            ArrayList names =  resolveMemberNames();
            // An empty name list matches none of these branches, so it falls through to the base
            // class default name.
            if (names.size() == 1)
            {
                return (String)names.get(0);
            }
            else if (names.size() == 2)
            {
                return CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.displayTwoNames), (String)names.get(0), (String)names.get(1));
            }
            else if (names.size() == 3)
            {
                return CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.displayThreeNames), (String)names.get(0), (String)names.get(1), (String)names.get(2));
            }
            else if (names.size() > 3)
            {
                // Only the first three names are shown, and the rest are counted. For example, six
                // names give others = 6 - 3 = 3, which is passed as the fourth parameter.
                int others = names.size() - 3;
                return CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.displayFourOrMoreNames), (String)names.get(0), (String)names.get(1), (String)names.get(2), Integer.toString(others));
            }
        }
        else if (getIsActivity())
        {
            // An activity chat takes its name from the first link of the first valid path. Each
            // path is a list of DocumentLink objects.
            ArrayList paths = getValidPaths();
            if (paths != null && paths.size() > 0)
            {
                    return ((DocumentLink)((ArrayList)paths.get(0)).get(0)).getName();
            }
        }

        // Reached for topics, for activity chats without valid paths, and for private or draft
        // chats with zero member names.
        return super.getDefaultName();
    }

    /**
     * Factory hooks that let the base class create copies as EMChat. The identifier variant makes
     * an empty chat that carries only its id.
     */
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStore)
    {
        return new EMChat(backingStore);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        EMChat f = new EMChat();
        f.setIdentifier(identifier);
        return f;
    }

    /**
     * Key of the member-state child collection. It is registered below so that the base class
     * manages it as a child list and calls createChildItemForProperty for its entries.
     */
    private static String membersCollectionPropertyName = "memberStates";

    @Override
    protected ArrayList registerCollectionProperties()
    {
        ArrayList cp = super.registerCollectionProperties();
        cp.add(membersCollectionPropertyName);
        return cp;
    }

    @Override
    protected void partialPropertyUpdating(String propertyName, CPJSONObject backingStore)
    {
        super.partialPropertyUpdating(propertyName, backingStore);

        // Merges incoming member states one by one. A known member gets its read marker moved in
        // place, and an unknown member is added as a child without applying an update. Messages
        // that held the old marker and the new marker both have their size cache cleared and are
        // re-notified, so they are re-laid out when the marker moves.
        if (propertyName.equals(membersCollectionPropertyName))
        {
            ArrayList vals = backingStore.resolveListForKey(propertyName);
            for (int i = 0; i < vals.size(); i++)
            {
                EMChatMember member = new EMChatMember( CPJSONObject.createFromJSONObject(vals.get(i)));
                String oldLastReadMessageId;
                EMChatMessage m;
                String lastReadId;
                lastReadId = member.getLastReadMessageId();
                // Incoming members without a last-read id are skipped entirely; they are neither
                // merged nor added.
                if (lastReadId != null )
                {
                    EMChatMember existingMember = memberForId(member.getIdentifier());
                    if (existingMember != null)
                    {
                        oldLastReadMessageId = existingMember.getLastReadMessageId();
                        
                        existingMember.setLastReadMessageSilently(lastReadId);

                        if (oldLastReadMessageId != null)
                        {
                            m = findMessage(oldLastReadMessageId);
                            if (m != null)
                            {
                                if (m.hasCachedSizes())
                                    m.clearSizeCache();
                                
                                EMChatMessageManager.notifyMessageAddedOrUpdated(m);
                            }
                        }
                    }
                    else
                    {
                        addChildItemForProperty(membersCollectionPropertyName, member, false, null);
                    }
                    
                    // This runs for both new and existing members, so the message carrying the new
                    // marker is refreshed in either case.
                    m = findMessage(lastReadId);
                    if (m != null)
                    {
                        if (m.hasCachedSizes())
                            m.clearSizeCache();
                        
                        EMChatMessageManager.notifyMessageAddedOrUpdated(m);
                    }
                    
                }
            }

        }
    }

    /**
     * Moves a member's read marker to messageId, and a null messageId makes the call do nothing.
     * For the current user, the chat is also marked read in the notifications manager. A member
     * without a state record is created from the member manager, when that manager knows it, and
     * added to the collection.
     */
    public void updateLastReadMessage(String memberId, String messageId, boolean isPlaceHolder)
    {
        if (messageId != null)
        {
            EMChatMember em = memberForId(memberId);
            String oldLastReadMessageId;
            EMChatMessage m;
            if (em != null)
            {
                if (em.getIsMe())
                {
                    EMDocumentUserNotificationsManager.markDocumentAsRead(getIdentifier(), false);
                }
                
                oldLastReadMessageId = em.getLastReadMessageId();
                
                em.setLastReadMessageSilently(messageId);

                // The old message is refreshed only when the marker actually moves. Equal ids skip
                // it, and the refresh of the new message below still covers that message.
                if (oldLastReadMessageId != null && !CPStringUtility.areStringsEqual(oldLastReadMessageId, messageId))
                {
                    m = findMessage(oldLastReadMessageId);
                    if (m != null)
                    {
                        if (m.hasCachedSizes())
                            m.clearSizeCache();
                        EMChatMessageManager.notifyMessageAddedOrUpdated(m);
                    }
                }
            }
            else
            {
                // If the member manager does not know the id either, nothing is recorded, but the
                // message refresh below still runs.
                EMMember member = EMMemberManager.getMember(memberId);
                if (member != null)
                {
                    em = new EMChatMember(member);
                    em.setLastReadMessageId(messageId);
                    addChildItemForProperty(membersCollectionPropertyName, em, false, null);
                }
            }
            
            m = findMessage(messageId);
            // isPlaceHolder suppresses the refresh of the new marker's message only; the old
            // message above is still refreshed.
            if (m != null && !isPlaceHolder)
            {
                if (m.hasCachedSizes())
                    m.clearSizeCache();
                EMChatMessageManager.notifyMessageAddedOrUpdated(m);
            }
        }
    }
    
    @Override
    protected ActivityTrackingBackingStore createChildItemForProperty(String propertyName, CPJSONObject backingStore)
    {
        // For private chats, each member-state entry is enriched from the share link with the same
        // id. The name is filled only when no name is stored, validation is cleared when the link
        // is unvalidated or missing, and the share email is copied when present. The member is
        // then registered with the member manager. Other properties go to the base class.
        if (propertyName.equals(membersCollectionPropertyName))
        {
            EMChatMember m = new EMChatMember(backingStore);
            if (getIsPrivateChat())
            {
                DocumentLink lnk = lookupShareLinkForId(m.getIdentifier());
                if (lnk != null)
                {
                    if (CPStringUtility.isNullOrEmpty(m.getStoredName()))
                    {
                        m.setName(lnk.getName());
                    }
                    if (!lnk.getValidated())
                    {
                        m.setValidated(false);
                    }
                    
                    if (lnk.getShareEmail() != null)
                    {
                        m.setEmail(lnk.getShareEmail());
                    }
                }
                else
                {
                    m.setValidated(false);
                }
                
                EMMemberManager.register(m);
            }

            return m;
        }
        return super.createChildItemForProperty(propertyName, backingStore);
    }

    /**
     * Built together with _removedMembersById by ensureRemovedMembers from the "removedMembers"
     * key, then cached. For duplicate ids, the list keeps every entry while the map keeps the last
     * one.
     */
    ArrayList _removedMembers;
    public ArrayList getRemovedMembers()
    {
        ensureRemovedMembers();
        return _removedMembers;
    }
    
    /**
     * The null check on the list also guards the map, so once this method has run, both fields are
     * non-null.
     */
    private void ensureRemovedMembers()
    {
        if (_removedMembers == null)
        {
            _removedMembers = new ArrayList();
            _removedMembersById = new HashMap();
            int i;
            ArrayList vals =  resolveListForKey("removedMembers");

            if (vals != null && vals.size() > 0)
            {
                for (i = 0; i < vals.size(); i++)
                {
                    EMChatMember m = new EMChatMember( CPJSONObject.createFromJSONObject(vals.get(i)));
                    _removedMembersById.put(m.getIdentifier(), m);
                    _removedMembers.add(m);
                }
            }
        }
    }

    HashMap _removedMembersById;
    public HashMap getRemovedMembersById()
    {
        ensureRemovedMembers();
        return _removedMembersById;
    }

    @Override
    protected boolean isValidSharedMember(String id)
    {
        // An id is valid unless it appears among removed members, and being in the newly-added
        // list overrides that removal. Example: an id in the removed map and not newly added gives
        // false.
        return !NativeDictionaryUtility.containsKey(getRemovedMembersById(), id) || getNewlyAddedMemberIds().contains(id);
    }

    public boolean getIsGroupChat()
    {
        // Removed members count toward the total. Example: me, one other and one removed member
        // give 1 + 1 + 1... that is, 2 actual plus 1 removed = 3, so the chat is a group chat,
        // while me plus one other with no removals gives 2, so it is not.
        return getActualMembers().size() + getRemovedMembers().size() > 2;
    }

    ArrayList _actualMembers;
    /**
     * Cached list, rebuilt only after resetCachedMembers. It follows share order and keeps only
     * shares that have a member-state record, and in private chats only those that are current
     * members. Members added locally are appended last. Validated shares that have a share email
     * are also registered with the member manager along the way.
     */
    public ArrayList getActualMembers()
    {
        if (_actualMembers == null)
        {
            _actualMembers = new ArrayList();
            
            ArrayList shares = getShares();
            int i;
            
            for (i = 0; i < shares.size(); i++)
            {
                DocumentLink lnk = (DocumentLink)shares.get(i);
                if (lnk.getShareEmail() != null && lnk.getValidated())
                {                
                    EMMember em = new EMMember();
                    em.setName(lnk.getName());
                    em.setEmail(lnk.getEmail());
                    em.setIdentifier(lnk.getIdentifier());
                    EMMemberManager.register(em);
                }
                
                EMChatMember m = memberForId(lnk.getIdentifier());
                
                if (m != null)
                {
                    if (CPStringUtility.isNullOrEmpty(m.getStoredName()))
                    {
                        m.setName(lnk.getName());
                    }
                    
                    // Both log bounds are cleared first, so a link without shareInfo leaves them
                    // null rather than keeping values from an earlier build.
                    m.setStartLogId(null);
                    m.setEndLogId(null);
                    
                    // Start log comes from the first share entry, end log from the last one.
                    if (lnk.containsKey("shareInfo"))
                    {
                        // Example: shareInfo [{s:A,e:B},{s:C,e:D}] gives start A and end D. A
                        // single entry supplies both bounds, and a missing key leaves that bound
                        // null.
                        ArrayList logInfo = lnk.resolveListForKey("shareInfo");

                        if (logInfo.size() > 0)
                        {
                            CPJSONObject li = CPJSONObject.createFromJSONObject(logInfo.get(0));

                            if (li.containsKey("s"))
                                m.setStartLogId(li.resolveStringForKey("s"));

                            li = CPJSONObject.createFromJSONObject(logInfo.get(logInfo.size() - 1));
                            
                            if (li.containsKey("e"))
                                m.setEndLogId(li.resolveStringForKey("e"));
                        }
                    }

                    if (!getIsPrivateChat() || m.getIsCurrentMember())
                    {
                        _actualMembers.add(m);
                    }
                }
            }
            
            int j;
            
            // Members from addMember are appended after the share-derived ones, whether or not a
            // share link exists for them.
            if (_localMembers != null)
            {
                for (j = 0; j < _localMembers.size(); j++)
                {
                    _actualMembers.add(_localMembers.get(j));
                }
            }
        }
        return _actualMembers;
    }

    /**
     * Linear scan over the shares. It returns the first link whose identifier equals id, or null
     * if none does.
     */
    protected DocumentLink lookupShareLinkForId(String id)
    {
        ArrayList shares = getShares();
        int i;
        for (i = 0; i < shares.size(); i++)
        {
            DocumentLink lnk = (DocumentLink)shares.get(i);
            if (CPStringUtility.areStringsEqual(id, lnk.getIdentifier()))
            {
                return lnk;
            }
        }
        return null;
    }

    ArrayList _flattenedMemebers;
    /**
     * Expands the actual members through the member manager and maps each result back to a chat
     * member, using memberIds to skip duplicates. Non-private chats then append any member-state
     * records not yet seen. The result is cached until resetCachedMembers runs.
     */
    public ArrayList getFlattenedMembers()
    {
        if (_flattenedMemebers == null)
        {
            _flattenedMemebers = new ArrayList();
            
            ArrayList validMembers = getActualMembers();

            ArrayList flat = EMMemberManager.flattenMembers(validMembers, false, false);
            int i;
            EMChatMember mem;
            HashMap memberIds = new HashMap();

            for (i = 0; i < flat.size(); i++)
            {
                EMMember m = (EMMember)flat.get(i);
                mem = memberForId(m.getIdentifier());

                if (mem != null)
                {
                    // memberIds works as a set; only its keys are ever checked, never the stored
                    // values.
                    memberIds.put(m.getIdentifier(), "");
                    _flattenedMemebers.add(mem);
                }
            }
            
            if (!getIsPrivateChat())
            {
                ArrayList memberStateIds = getMemberStateIds();                
                String ms;

                for (i = 0; i < memberStateIds.size(); i++)
                {
                    ms = (String)memberStateIds.get(i);
                    if (!NativeDictionaryUtility.containsKey(memberIds, ms))
                    {
                        mem = memberForId(ms);

                        if (mem != null)
                        {
                            memberIds.put(ms, "");
                            _flattenedMemebers.add(mem);
                        }
                    }
                }
            }
        }
        return _flattenedMemebers;
    }
    
    ArrayList _flattenedMemebersWithGroups;
    public ArrayList getFlattenedMembersWithGroups()
    {
        if (_flattenedMemebersWithGroups == null)
        {
            _flattenedMemebersWithGroups = new ArrayList();
            
            ArrayList validMembers = getActualMembers();

            // Unlike getFlattenedMembers, this passes true as the second flag and does not
            // de-duplicate, so an id repeated in the flattened list appears repeatedly. The result
            // is cached until resetCachedMembers runs.
            ArrayList flat = EMMemberManager.flattenMembers(validMembers, true, false);
            int i;
            EMChatMember mem;

            for (i = 0; i < flat.size(); i++)
            {
                EMMember m = (EMMember)flat.get(i);
                mem = memberForId(m.getIdentifier());

                if (mem != null)
                {
                    _flattenedMemebersWithGroups.add(mem);
                }
            }
        }

        return _flattenedMemebersWithGroups;
    }

    /**
     * Writes the raw list under the member-state key and returns the same list.
     */
    public ArrayList setMemberStateIds(ArrayList newVal)
    {
        setValueForKey(membersCollectionPropertyName, newVal);
        return newVal;
    }

    public ArrayList getMemberStateIds()
    {
        return resolveChildListIds(membersCollectionPropertyName);
    }

    public boolean hasMemberState(String memberId)
    {
        return (EMChatMember)resolveChildListItembyId(membersCollectionPropertyName, memberId) != null;
    }

    /**
     * The id is first converted through the discussion manager, then looked up in this order: the
     * member-state record, the deactivated-user placeholder, removed members, the member manager,
     * and the share link. Objects built in the last two steps are not added to the chat, so each
     * call creates a new one. The result is null when every step misses.
     */
    public EMChatMember memberForId(String id)
    {
        id = EMDiscussionManager.convertPrivateDiscussiondToDocumentId(id);
        EMChatMember cm = (EMChatMember)resolveChildListItembyId(membersCollectionPropertyName, id);
        
        if (cm == null)
        {
            if (EMChatMember.isDeactivatedUser(id))
            {
                cm = EMChatMember.getDeactivatedUser();
                return cm;
            }
            
            // Calling getRemovedMembers also builds _removedMembersById before that map is read on
            // the next line.
            if (getRemovedMembers().size() > 0)
            {
                if(NativeDictionaryUtility.containsKey(_removedMembersById ,id))
                {
                    cm = (EMChatMember)_removedMembersById.get(id);
                }
            }
        
            if (cm == null)
            {
                EMMember m = EMMemberManager.getMember(id);
                
                if (m != null)
                {
                    cm = new EMChatMember();
                    cm.setIdentifier(m.getIdentifier());
                    cm.setName(m.getName());
                }
                else
                {
                    DocumentLink lnk = lookupShareLinkForId(id);
                    if (lnk != null)
                    {
                        cm = new EMChatMember();
                        cm.setIdentifier(id);
                        cm.setName(lnk.getName());
                        if (!lnk.getValidated())
                        {
                            cm.setValidated(false);
                        }
                        
                        // The share email is preferred, and the link's plain email is the
                        // fallback.
                        if (lnk.getShareEmail() != null)
                        {
                            cm.setEmail(lnk.getShareEmail());
                        }
                        else
                        {
                            cm.setEmail(lnk.getEmail());
                        }
                    }
                }
            }
        }
        return cm;
    }
    
    public String nameForMember(String memberId)
    {
        // The current user gets the localized "you" label before any lookup. Otherwise the name
        // comes from the chat member's stored name, then the member manager, then the share link
        // name, and finally the generic localized user label.
        if (memberId.equals(EMUserFileManager.getUserFile().getIdentifier()))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.you);
        }

        String name = null;
        EMChatMember cm = memberForId(memberId);
        
        // getName is used only when a stored name exists; an empty stored name defers to the
        // member manager.
        if (cm != null && !CPStringUtility.isNullOrEmpty(cm.getStoredName()))
        {
            name = cm.getName();
        }
        else
        {
            EMMember member = EMMemberManager.getMember(memberId);
            if (member != null)
            {
                name = member.getName();
            }
        }

        if (CPStringUtility.isNullOrEmpty(name))
        {
            DocumentLink lnk = lookupShareLinkForId(memberId);
            if (lnk != null && !CPStringUtility.isNullOrEmpty(lnk.getName()))
            {
                return lnk.getName();
            }
            else
            {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.user);
            }
        }
        else
        {
            return name;
        }
    }

    /**
     * Clears the three derived member caches. The removed-member cache and the newly-added list
     * are left as they are.
     */
    private void resetCachedMembers()
    {
        _actualMembers = null;
        _flattenedMemebers = null;
        _flattenedMemebersWithGroups = null;
    }

    /**
     * The caches are cleared first so the next getActualMembers picks up the new local member. The
     * follower flag is set with false as its second argument before the member is added as a
     * child, and applyUpdate is passed through.
     */
    public void addMember(EMChatMember member, boolean isFollower, boolean applyUpdate )
    {
        resetCachedMembers();
        if (_localMembers == null)
        {
            _localMembers = new ArrayList();
        }
        _localMembers.add(member);
        member.setIsFollower(isFollower, false);
        addChildItemForProperty(membersCollectionPropertyName, member, applyUpdate, null);
    }

    /**
     * Members added through addMember. getActualMembers appends them, and removeMember deletes
     * them by identifier.
     */
    ArrayList _localMembers;

    @Override
    public void updateMetaDataIfNeeded(boolean fromDemand)
    {
        super.updateMetaDataIfNeeded(fromDemand);

        // Drop member states that are no longer validated.
        ArrayList ids = ArrayUtility.copyCPList(getMemberStateIds());
        int i;
        EMChatMember em;

        for (i = 0; i < ids.size(); i++)
        {
            em = memberForId((String)ids.get(i));
            if (em != null && !em.getValidated())
            {
                removeChildItemForProperty(membersCollectionPropertyName, em, true, null);
            }
        }
    }

    public void removeMember(String memberId)
    {
        resetCachedMembers();

        EMChatMember cm = memberForId(memberId);
        if (cm != null)
        {
            if (_localMembers != null)
            {
                // Walks backwards so that removing index i does not skip the next entry. Every
                // local entry with a matching identifier is removed.
                for (int i = _localMembers.size() - 1; i >= 0; i--)
                {
                    if (CPStringUtility.areStringsEqual(((EMChatMember)_localMembers.get(i)).getIdentifier(), cm.getIdentifier()))
                    {
                        _localMembers.remove(i);
                    }
                }
            }
            // The child removal is attempted only when memberForId resolves the id; otherwise only
            // the caches above are cleared.
            removeChildItemForProperty(membersCollectionPropertyName, cm, true, null);
        }
    }

    ArrayList _logIds;

    /**
     * Logs load lazily through initializeLogs. releaseLogs sets the list to null, so the next call
     * rebuilds it from the "logs" key.
     */
    public ArrayList getLogIds()
    {
        ensureLogs();
        return _logIds;
    }

    private void ensureLogs()
    {
        if (_logIds == null)
        {
            initializeLogs();
        }
    }

    /* package */ boolean _hadEditRights;

    /**
     * When this chat is still loaded, compares it with the incoming chat to decide whether its
     * logs must be reloaded. That happens when edit rights, removed-member counts or actual-member
     * counts differ, or when log contents look inconsistent. The decision is stored on the
     * incoming chat, and a reload also clears this chat's logs in the log manager and releases
     * them here.
     */
    @Override
    public void transferReferences(LinkedDocument doc)
    {
        super.transferReferences(doc);
        EMChat chat = (EMChat)doc;
        
        if (!getWasUnloaded())
        {
            boolean canEdit =  EMUserFileManager.canEdit(chat);
            boolean shouldUnload = false;
            // _hadEditRights holds the rights captured by the last initializeLogs call; if logs
            // were never loaded on this object, it still has the default false.
            if (_hadEditRights != canEdit || getRemovedMembers().size() != chat.getRemovedMembers().size() || getActualMembers().size() != chat.getActualMembers().size())
            {
                shouldUnload = true;
            }
            
            if (!shouldUnload && chat.getLogIds().size() > 1)
            {
                // The size check above guarantees that the incoming chat's last log exists. This
                // chat's last log may still be null, which also triggers a reload.
                EMChatLog lastLog = chat.getLastLog();
                EMChatLog myLastLog = getLastLog();
                if ((lastLog.getIsInfo() && lastLog.getMessageCount() == 0) || myLastLog == null || myLastLog.getMessageCount() == 0)
                {
                    shouldUnload = true;
                }
            }
            // The flag goes on the incoming chat, where getChatNeedsReload reads it later.
            chat.setChatNeedsReload(shouldUnload);
            
            if (shouldUnload)
            {
                EMChatLogManager.manager().clearChatLogs(getIdentifier());
                releaseLogs();
            }
        }
    }
    
    private boolean _chatNeedsReload;
    /**
     * Stores the flag and returns the value passed in.
     */
    public boolean setChatNeedsReload(boolean needsReload)
    {
        _chatNeedsReload = needsReload;
        return needsReload;
    }
    public boolean getChatNeedsReload()
    {
        return _chatNeedsReload;
    }

    /* package */ ArrayList _discussions;
    
    /**
     * ensureLinks fills this list: setupLinkCollections recreates it empty, and processParentLink
     * adds parent links of discussion type.
     */
    public ArrayList getDiscussions()
    {
        ensureLinks();
        return _discussions;
    }

    public String getDiscussionIdFromPath()
    {
        // Reads the discussion part of this document's path.
        return resolveIdPart(DocumentLink.documentTypeDiscussion);
    }

    @Override
    protected void setupLinkCollections()
    {
        super.setupLinkCollections();
        _discussions = new ArrayList();
    }

    @Override
    protected void processParentLink(DocumentLink parentLink)
    {
        super.processParentLink(parentLink);

        if (CPStringUtility.areStringsEqual(parentLink.getDocumentType(), DocumentLink.documentTypeDiscussion))
        {
            _discussions.add(parentLink);
        }
    }
    
    @Override
    protected BackingStoreActivity resolveNameChangedActivity( String oldName,  String newName)
    {
        // Renames use the topic-name-changed key for every chat kind and carry only the new name.
        return new BackingStoreActivity(EMGoogleAnalyticsConstants.labelRenamed,
                                      EMLocalizationKeys.activityTopicNameChanged,
                                      newName);
    }

    EMChatMessage _lastMessage;

    /**
     * Parsed lazily from the "lastMessage" key. A missing or empty object leaves the field null,
     * so parsing is retried on the next call. addMessage and updateMessage can replace it.
     */
    public EMChatMessage getLastMessage()
    {
        if (_lastMessage == null)
        {
            CPJSONObject lastObj = resolveJSONForKey("lastMessage");
            if (lastObj != null && lastObj.getKeys().size() > 0)
            {
                _lastMessage = new EMChatMessage(getIdentifier(),null, lastObj);

            }
        }
        return _lastMessage;
    }

    public long getSortByLastMessageValue()
    {
        // Sorting uses the last message's timestamp when there is one, otherwise the document's
        // own timestamp.
        if (getLastMessage() != null)
        {
            return _lastMessage.getTimeStamp();
        }
        return getTimeStamp();
    }

    /* package */ HashMap _logInfoById;
    /**
     * Builds the ordered log ids and an info record per log. Each record's offset is the sum of
     * the message counts before it, so counts 10, 5 and 8 give offsets 0, 10 and 15. It also
     * captures the edit rights that transferReferences compares against.
     */
    private void initializeLogs()
    {
        _logIds = new ArrayList();
        _logInfoById = new HashMap();
        _hadEditRights = EMUserFileManager.canEdit(this);
    
        if (containsKey("logs"))
        {
            ArrayList logs = resolveListForKey("logs");
            if (logs != null)
            {
                int logCount = logs.size();
                int offset = 0;
                int i;

                for (i = 0; i < logCount; i++)
                {
                    EMChatLog log = new EMChatLog(CPJSONObject.createFromJSONObject(logs.get(i)));
                    // Marking these records as info means addMessage will not append to them.
                    // resolveLogById prefers a log loaded in the manager over these records.
                    log.setIsInfo(true);
                    log.setOffset(offset);
                    offset += log.getMessageCount();
                    _logIds.add(log.getIdentifier());
                    _logInfoById.put(log.getIdentifier(), log);
                }
            }
        }
    }

    /**
     * Does nothing when logs were never loaded. Otherwise it unloads the placeholder log if one
     * exists and drops both structures, so the next access rebuilds them.
     */
    public void releaseLogs()
    {
        if (_logIds != null)
        {
            if (NativeDictionaryUtility.containsKey(_logInfoById, tempLogId))
            {
                ((EMChatLog)_logInfoById.get(tempLogId)).unload();
            }
            _logIds = null;
            _logInfoById = null;
        }
    }

    @Override
    public void unload()
    {
        super.unload();
        releaseLogs();
    }

    /**
     * The last id in log order is the newest log; the method returns null when there are no logs.
     */
    public EMChatLog getLastLog()
    {
        int logCount = getLogIds().size();
        if (logCount == 0)
        {
            return null;
        }
        return resolveLogById((String)getLogIds().get(logCount - 1));
        
    }

    /**
     * A log loaded in the log manager wins over the info record from "logs". The result is null if
     * neither knows the id.
     */
    public EMChatLog resolveLogById(String id)
    {
        ensureLogs();
        EMChatLog log = (EMChatLog)EMChatLogManager.manager().resolveDocumentById(id);
        if (log == null)
        {
            if (NativeDictionaryUtility.containsKey(_logInfoById, id))
            {
                log = (EMChatLog)_logInfoById.get(id);
            }
        }
        return log;
    }

    /**
     * Searches a single log and returns null when that log cannot be resolved.
     */
    public EMChatMessage findMessage(String logId, String messageId)
    {
        EMChatLog log = resolveLogById(logId);
        if (log != null)
        {
            return log.findMessage(messageId);
        }
        else
        {
            return null;
        }
    }

    /**
     * Searches the logs from oldest to newest and returns the first match, or null.
     */
    public EMChatMessage findMessage(String messageId)
    {
        int i;
        int logCount = getLogIds().size();
        EMChatMessage message;
        for (i = 0; i < logCount; i++)
        {
            message = resolveLogById((String)getLogIds().get(i)).findMessage(messageId);
            
            if (message != null)
            {
                return message;
            }
        }
        
        return null;
    }

    /**
     * Copies the offset of the stored info record with the same id onto the given log, so a loaded
     * log keeps its place in the message numbering. The id must already be among the chat's logs.
     */
    public void updateLog(EMChatLog log)
    {
        ensureLogs();
        log.setOffset(((EMChatLog)_logInfoById.get(log.getIdentifier())).getOffset());

    }

    /**
     * Appends a message to the newest log and updates the cached last message. For the current
     * user's own messages, it marks the chat read and, in non-private chats, makes sure the user
     * is a member and follower. Messages are not appended when the newest log is an info record.
     */
    public void addMessage(EMChatMessage message)
    {
        EMChatLog lastLog = getLastLog();
        if (lastLog == null)
        {
            // With no logs at all, a placeholder log is created and registered under tempLogId.
            // getLastLog has already loaded the log structures, so both fields are non-null here.
            lastLog = new EMChatLog();
            lastLog.setIdentifier(tempLogId);
            _logIds.add(tempLogId);
            _logInfoById.put(tempLogId, lastLog);
        }
        
        // The replacement needs a strictly newer timestamp; with equal timestamps the earlier
        // message stays the last message.
        if (_lastMessage == null || _lastMessage.getTimeStamp() < message.getTimeStamp())
        {
            _lastMessage = message;
        }
        
        if (!lastLog.getIsInfo())
        {
            lastLog.addMessage(message);
            boolean setFollowing = false;
            if (message.getIsMine())
            {
                // Marks _lastMessage, which after the step above is the newer of the stored last
                // message and this one.
                EMChatManager.markMessageAsRead(_lastMessage);
                if (!getIsPrivateChat())
                {
                    EMChatMember meMember = getMyChatMember();
                    if (meMember == null)
                    {
                        setFollowing = true;
                        addMyselfAsMember(true, true);
                    }
                    else
                    {
                        // When a user state exists, it decides both the current follower flag and
                        // whether following was overridden; otherwise the member record's fields
                        // are used.
                        EMChatUserState userState = (EMChatUserState)resolveUserState();
                        boolean isFollower = false;
                        if(userState != null)
                        {
                            isFollower = userState.getIsFollower();
                        }
                        else
                        {
                            isFollower = meMember.getIsFollower() ;
                        }

                        // Posting makes the user a follower unless following was changed manually.
                        if (((userState != null)? !userState.getIsFollowerOverridden() : !meMember.getIsFollowerManuallyModified()) && !isFollower)
                        {
                            meMember.setIsFollower(true, false);
                            setFollowing = true;
                        }
                    }
                }
            }
            // The chat is pushed once when this post changed membership or following.
            if (setFollowing)
            {
                EMChatManager.updateChat(this, null, null, null);
            }
        }
    }

    public void updateMessage(EMChatMessage message)
    {
        // The size cache is cleared before anything else, since the message content may have
        // changed.
        message.clearSizeCache();
        if (_lastMessage != null && _lastMessage.getIdentifier().equals(message.getIdentifier()))
        {
            _lastMessage = message;
            // Replacing the cached last message also notifies listeners on this chat.
            EMChatManager.manager().notifyById(getIdentifier(), false);
        }
        
        ArrayList ids = getLogIds();
        boolean messageUpdated;
        
        // Searches from the newest log back and stops at the first log that reports the message as
        // updated.
        for (int i = ids.size() - 1; i >= 0; i--)
        {
            messageUpdated = resolveLogById((String)ids.get(i)).updateMessage(message);
            
            if (messageUpdated)
            {
                break;
            }
       }
    }

    public EMChatLog logForMessageIndex(int messageIndex)
    {
        int i = 0;
        EMChatLog log;
        ArrayList logs = getLogIds();
        
        for (i = 0; i < logs.size(); i++)
        {
            log = resolveLogById((String)logs.get(i));
            
            // An index belongs to the log whose range is [offset, offset + count). Example:
            // offsets 0 and 10 with counts 10 and 5 map index 12 to the second log, while 15
            // matches neither and gives null.
            if (messageIndex >= log.getOffset() && messageIndex < (log.getOffset() + log.getMessageCount()))
            {
                return log;
            }
        }
        
        return null;
    }

    public int resolveIndexForMessage(String messageId)
    {
        int i;
        // Returns -1 when messageId is null or no log finds the message; otherwise it returns the
        // first non-negative index reported while walking the logs oldest first.
        int index = -1;
        if (messageId != null)
        {
            ArrayList logs = getLogIds();
            for (i = 0 ; i < logs.size(); i++)
            {
                index = resolveLogById((String)logs.get(i)).resolveIndexForMessage(messageId);
                if (index > -1)
                {
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Returns the current user's last-read message id, or null when no member resolves for the
     * user.
     */
    public String getLastUnreadMessageId()
    {
        EMChatMember meMember = getMyChatMember();
        if (meMember != null)
        {
            return meMember.getLastReadMessageId();
        }
        return null;
    }

    private EMChatMember getMyChatMember()
    {
        EMChatMember meMember = memberForId(EMUserFileManager.getUserFile().getIdentifier());
        
        return meMember;
    }
    
    /**
     * A member is generated and added through addMember only when memberForId finds nothing.
     * Because memberForId also falls back to removed members, the member manager and share links,
     * a non-null result does not guarantee a member-state record.
     */
    public EMChatMember addMyselfAsMember(boolean asFollower,  boolean applyChange)
    {
        EMChatMember meMember = getMyChatMember();
        if (meMember == null)
        {
            meMember = EMChatManager.generateMyChatMember();
            addMember(meMember, asFollower, applyChange);
        }
        
        return meMember;
    }

    public void updatLastUnreadMessage(String messageId)
    {
        // Joins as a non-follower if needed, then sets the marker with the non-silent setter.
        EMChatMember meMember = addMyselfAsMember(false, true);
        meMember.setLastReadMessageId(messageId);
    }

    public ArrayList getMatchingLogs()
    {
        // Returns an empty list when the key is absent.
        if (containsKey("matchingLogs"))
        {
            return resolveListForKey("matchingLogs");
        }
        return new ArrayList();
    }

    public String setMessageText(String newVal)
    {
        // Stored through setStringProperty; the argument is returned unchanged.
        setStringProperty("messageText", newVal, null);
        return newVal;
    }

    public String getMessageText()
    {
        return resolveStringForKey("messageText");
    }

    public void toggleFollowing()
    {
        // Flips the follower status as the chat manager resolves it, sets it with true as the
        // second argument, then pushes the chat update.
        EMChatMember meMember = memberForId(EMUserFileManager.getUserFile().getIdentifier());
        boolean isFollowing = !EMChatManager.resolveIsFollower(meMember, getIdentifier());
        meMember.setIsFollower(isFollowing, true);
        EMChatManager.updateChat(this, null, null, null);
    }

    public static  String getFilterOptionDisplayText(String filterVal)
    {
        // Null or unrecognised values fall through to the all-activity label.
        if (CPStringUtility.areStringsEqual(filterVal, messageFilterChatsOnly))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.comments);
        }
        else if (CPStringUtility.areStringsEqual(filterVal, messageFilterInfoOnly))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskUpdates);
        }
        
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.allActivity);
    }

    public String getFilterValue()
    {
        EMChatUserState userState = (EMChatUserState)resolveUserState();
        // Null when there is no user state. setFilterValue below does nothing in that case.
        return (userState != null) ? userState.getFilter() : null;
    }

    public void setFilterValue(String newVal)
    {
        EMChatUserState userState = (EMChatUserState)resolveUserState();
        if (userState != null)
        {
            userState.setFilter(newVal);
        }
    }

    @Override
    protected EMUserStateBase createUserState(CPJSONObject backingStore, LinkedDocument owner)
    {
        return new EMChatUserState(backingStore, owner);
    }

    public EMChatUserState getUserState()
    {
        return (EMChatUserState)resolveUserState();
    }

    /**
     * Static lookup by chat id; returns null when the chat or its user state is missing.
     */
    public static String getFilter(String chatId)
    {
        String filter = null;
        EMChat chat = EMChatManager.resolveChat(chatId);
        EMChatUserState userState = null ;
        if (chat != null)
        {
            userState = chat.getUserState();
        }
        
        if (userState != null)
        {
            filter = userState.getFilter();
        }
        
        return filter;
    }

    /**
     * Returns false when the chat cannot be resolved. A null filter or "all" shows every message,
     * "info" shows only info messages, and "chat" shows only the others. Any other filter value
     * hides everything. Example: filter "chat" with an info message gives false.
     */
    public static boolean shouldDisplayMessage(String identifier, EMChatMessage message)
    {
        boolean result = true;
        EMChat chat = EMChatManager.resolveChat(identifier);
        
        if (chat == null)
        {
            return false;
        }
        
        String filter = getFilter(identifier);
        
        if (filter != null)
        {
            if (!filter.equals(messageFilterAllActivity))
            {
                if (!(message.getIsInfoMessage() && filter.equals(messageFilterInfoOnly)) && !(!message.getIsInfoMessage() && filter.equals(messageFilterChatsOnly)))
                {
                    result = false;
                }
            }
        }
        
        return result;
    }

    @Override
    public ArrayList getStringsToSearch()
    {
        ArrayList strings = new ArrayList();
        ArrayList memberNames = resolveMemberNames();
        String names = "";
        int i;
        for (i = 0; i < memberNames.size(); i++)
        {
            // Member names are joined with a trailing space each, so Ann and Bob become "Ann Bob
            // ", and that string is always the first entry.
            names = names + (String)memberNames.get(i) + " ";
        }
        strings.add(names);

        // The chat name is added as a second search string only when one is set.
        if (getHasName())
        {
            strings.add(getName());
        }
        
        return strings;
    }

    public boolean getCanInviteExternalMembers()
    {
        // Activity chats and drafts never allow it. Private chats allow it only as group chats,
        // and other chats defer to the user's share rights.
        if (getIsActivity() || getIsDraft())
        {
            return false;
        }

        if (getIsPrivateChat())
        {
            return getIsGroupChat();
        }
        
        return EMUserFileManager.canShare(this);
    }
}
