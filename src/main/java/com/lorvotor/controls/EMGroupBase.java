/*
 * Keeps the member lists, shared-document lookups and overflow menu of a linked document that has
 * members. A lazily built list of keys names the member-related collections. Items added to those
 * collections are built as EMMember, and those typed as members, or untyped but flagged shared,
 * are registered globally and cached in a custom members list with a parallel id list. Adding,
 * updating and removing members writes through the child collections and queues document links
 * that carry activity records; adding falls back to a request link when the user may not add
 * directly. Shared links are cached per property on first query and dropped when their cached
 * version is removed, while subclasses supply settings editing and optional menu hooks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMGroupBase extends EMLinkedDocument
{
	/**
	 * Maps a collection property to the DocumentLinks in it whose shared flag is set. Each entry
	 * is built on first query by ensureSharedLinksForProp and removed per key by
	 * removeCachedVersion.
	 */
	HashMap _sharedLinksByProp;
	/**
	 * Used as a set of shared document ids, with empty-string values. The ids of every cached
	 * property go into this one map, so isDocumentShared answers true for an id loaded from any
	 * property, not only the one it was asked about.
	 */
	HashMap _sharedIds;
        public EMGroupBase()
        {
            super();
        }
        public EMGroupBase(CPJSONObject dic)
        {
            super(dic);
        }

        public String getAlternateName()
        {
            return getName();
        }

    public static String descriptionKey = "desc";
    public static String membersCollectionPropertyName = "members";
    public static String membersIdsCollectionPropertyName = "mids";
    public static String pendingInvitesCollectionPropertyName = "pendingInvites";
    /**
     * Builds the key list and then makes sure a child collection exists for each key. getMemberIds
     * and getMembers call this before reading the custom lists.
     */
    public void ensureMembers()
    {
        ensureMemberPropKeys();
        for (int i = 0; i < _memberPropertyKeys.size(); i++)
        {
            ensureChildCollection((String)_memberPropertyKeys.get(i));
        }
    }
    /**
     * The order of the keys matters. Index 0 is the direct members collection: the refresh loops
     * in addMember and internalUpdateMember start at 1 to skip it, while removeMember starts at 0.
     */
    ArrayList _memberPropertyKeys;
    private void ensureMemberPropKeys()
    {
        if (_memberPropertyKeys == null)
        {
            _memberPropertyKeys = new ArrayList();
            _memberPropertyKeys.add(membersCollectionPropertyName);
            _memberPropertyKeys.add(DocumentLink.sharesKey);
            _memberPropertyKeys.add(pendingInvitesCollectionPropertyName);
            // The group, team and project manager collection keys are included, so entries in
            // those collections are also built as EMMember and never get partial updates.
            _memberPropertyKeys.add(EMGroupManager.manager().getCollectionKey());

            _memberPropertyKeys.add(EMTeamManager.manager().getCollectionKey());
            _memberPropertyKeys.add(EMProjectManager.manager().getCollectionKey());
        }
    }
    /**
     * Member collections are always reloaded whole; every other collection may take partial
     * updates.
     */
    @Override
	protected boolean collectionSupportsPartialUpdates(String prop)
	{
        ensureMemberPropKeys();
        return !_memberPropertyKeys.contains(prop);
    }

    @Override
	protected ActivityTrackingBackingStore createChildItemForProperty(String prop, CPJSONObject json)
	{
        ensureMemberPropKeys();
        // Any item under a member key becomes an EMMember, whichever of the keys it arrived under;
        // other properties are built by the base class.
        if (_memberPropertyKeys != null && _memberPropertyKeys.contains(prop))
        {
            return new EMMember(json);
        }

        return super.createChildItemForProperty(prop, json);
    }

    @Override
	protected void childItemAdded(String prop, ActivityTrackingBackingStore item)
	{
        super.childItemAdded(prop, item);
        // The key list is checked here without being built, so nothing is registered if no other
        // member method has created it yet.
        if (_memberPropertyKeys != null && _memberPropertyKeys.contains(prop))
        {
            EMMember mem = (EMMember)item;
            String memType = mem.getMemberType();
            boolean isShared = mem.resolveBoolForKey("shared");
            // An item is registered when its type is the member link type, or when it has no type
            // but is flagged shared. For example, an entry with a non-null type other than member
            // is never registered, even if it is shared.
            if ((memType == null && isShared) || CPStringUtility.areStringsEqual(memType, DocumentLink.linkTypeMember))
                registerMember(mem);
        }
    }

    /**
     * Registers the member globally, then appends it to the custom members list and its id to the
     * parallel id list. Both appends are skipped when the id is already present, which keeps the
     * two lists the same length and index-aligned; memberForId depends on that alignment.
     */
    private void registerMember(EMMember member)
    {
        EMMemberManager.register(member);
        ArrayList members = getCustomListProperty(membersCollectionPropertyName, membersIdsCollectionPropertyName);
        if (!members.contains(member.getIdentifier()))
        {
            addCustomChildDataToCustomList(membersCollectionPropertyName, membersCollectionPropertyName, member);
            addCustomChildDataToCustomList(membersCollectionPropertyName, membersIdsCollectionPropertyName, member.getIdentifier());
        }
    }

        public ArrayList getMemberIds()
        {
            ensureMembers();
            return  getCustomListProperty(membersCollectionPropertyName, membersIdsCollectionPropertyName);
        }
        public  ArrayList getMembers()
        {
            ensureMembers();
            return  getCustomListProperty(membersCollectionPropertyName, membersCollectionPropertyName);
        }

        public EMGroupBaseUserState getGroupUserState()
        {
            return (EMGroupBaseUserState)resolveUserState();
        }

        /**
         * Counts only a direct entry found by memberForId. Membership through a group does not
         * count here, unlike getAmIMember.
         */
        public boolean getAmIMemberMyself()
        {
            return memberForId(EMUserFileManager.getUserFile().getIdentifier()) != null;
        }

        public boolean getAmIMember()
        {
            return findMyMember() != null;
        }

    @Override
    protected ArrayList registerCollectionProperties()
    {
        ensureMemberPropKeys();
        ArrayList list = super.registerCollectionProperties();
        ArrayUtility.addToCPReadOnlyList(list, _memberPropertyKeys);
        return list;
    }

        /**
         * Finds the id's index in the id list and returns the member at that same index of the
         * members list. If the id is not there, it falls back to the members child collection,
         * which can also hold entries that were never registered.
         */
        public EMMember memberForId(String identifier)
        {
            ArrayList memIds = getMemberIds();
            if (memIds.contains(identifier))
                return (EMMember)getMembers().get(memIds.indexOf(identifier));
            
            return (EMMember)resolveChildListItembyId(membersCollectionPropertyName, identifier);
        }

        /**
         * A direct match wins and stops the scan at once. Otherwise the result is the last group
         * whose flattened membership contains my id. For example, with [G1 containing me, me] the
         * scan records G1 and then returns me; with [G1, G2] both containing me, it returns G2. It
         * returns null when neither applies.
         */
        public EMMember findMyMember()
        {
            String myId = EMUserFileManager.getUserFile().getIdentifier();
            ArrayList mems = getMembers();
            EMMember directMember = null;
            EMMember groupMember = null;
            for (int i = 0; i < mems.size(); i++)
            {
                EMMember member = (EMMember)mems.get(i);
                if (CPStringUtility.areStringsEqual(myId, member.getIdentifier()))
                {
                    directMember = member;
                    break;
                }
                else if (member.getIsGroup())
                {
                    // flattenMembersLookup takes a list, so the single group is wrapped in one.
                    // The result is looked up by member id.
                    ArrayList memList = new ArrayList();
                    memList.add(member);
                    // membership through a group only counts when there is no direct membership
                    if (NativeDictionaryUtility.containsKey(EMMemberManager.flattenMembersLookup(memList, false, true), myId))
                        groupMember = member;
                }
            }
            if (directMember != null)
                return directMember;
            return groupMember;
        }

        /**
         * Builds a validated, new member for the current user with invites skipped. The name comes
         * from the registry when the user is already known there, otherwise from the display name.
         * forceAdd makes the add skip the permission check.
         */
        public void addMyself(String withRole)
        {
            EMUserFile userFile = EMUserFileManager.getUserFile();
            EMMember member = new EMMember();
            EMMember knownMember = EMMemberManager.getMember(userFile.getIdentifier());
            member.setName((knownMember != null ? knownMember.getName() : userFile.getDisplayName()));
            member.setIdentifier(userFile.getIdentifier());
            member.setEmail(userFile.getEmail());
            member.setValidated(true);
            member.setSkipInvite(true);
            member.setIsNew(true);
            member.setRole(withRole);
            addMember(member, true);
        }
        public void addMember(EMMember member)
        {
            addMember(member, false);
        }
       /**
        * The member is added locally only when the user can share this document, or when the
        * member is the current user and canAddMyselfDirectly allows it, or when forced. Otherwise
        * only a request link is queued, with a request activity, and the local collections are
        * left unchanged.
        */
       private void addMember(EMMember member, boolean forceAdd)
        {
            ensureMembers();
            DocumentLink mLink = EMMemberManager.getMemberChildLink(member);

            // canAddMyselfDirectly is consulted only when the member being added is the current
            // user.
            boolean cachedPaidStatusIsMine = member.getIsMe() ? canAddMyselfDirectly() : false;
            if (EMUserFileManager.canShare(this) || cachedPaidStatusIsMine || forceAdd)
            {
                member.setMemberType(DocumentLink.linkTypeMember);
                addChildItemForProperty(membersCollectionPropertyName, member, false, null);

                // After writing the direct members collection, the other member collections are
                // refreshed; index 0 is skipped because it was just written.
                for (int i = 1; i < _memberPropertyKeys.size(); i++)
                {
                    refreshChildListForProperty((String)_memberPropertyKeys.get(i));
                }

                // The queued link carries an activity parameterised with the member id and the
                // lower-case document type.
                addSingleLinkToAdd(mLink, new BackingStoreActivity(EMGoogleAnalyticsConstants.labelTeamMemberAdded, null,
                    member.getIdentifier(), EMLocalizationKeys.activityDocTypeAddedMember, BackingStoreActivity.localizationParameterMemberPrefix + member.getIdentifier(),
                    BackingStoreActivity.localizationParameterDocTypeLowerPrefix + getDocType()));
            }
            else
                addSingleRequestLink(mLink, new BackingStoreActivity(EMGoogleAnalyticsConstants.labelRequestTeamMemberAdded, null,
                    member.getIdentifier(), EMLocalizationKeys.activityDocTypeRequestAddMember, BackingStoreActivity.localizationParameterMemberPrefix + member.getIdentifier(),
                    BackingStoreActivity.localizationParameterDocTypeLowerPrefix + getDocType()));
        }

        /**
         * Rewrites the member entry and queues a link carrying a role-change activity.
         */
        public void updateMember(EMMember member)
        {
            DocumentLink mLink = internalUpdateMember(member);
            addSingleLinkToAdd(mLink, getRoleUpdateActivity(member));
        }
        
        /**
         * Same as updateMember, but the activity describes the certification role.
         */
        public void updateCertificationMember(EMMember eMMember)
        {
            DocumentLink mLink = internalUpdateMember(eMMember);
             addSingleLinkToAdd(mLink, getCertificationRoleUpdateActivity(eMMember));
        }
        
        /**
         * Re-adds the entry with the member link type, like addMember but without the permission
         * check. It uses _memberPropertyKeys without building it, so that list must already exist,
         * for example after ensureMembers.
         */
        private DocumentLink internalUpdateMember(EMMember member)
        {
            member.setMemberType(DocumentLink.linkTypeMember);
            addChildItemForProperty(membersCollectionPropertyName, member, false, null);
            
            for (int i = 1; i < _memberPropertyKeys.size(); i++)
            {
                refreshChildListForProperty((String)_memberPropertyKeys.get(i));
            }
            DocumentLink mLink = EMMemberManager.getMemberChildLink(member);
           return mLink;
        }

        /**
         * Owner maps to the owner keys and contributor to the member keys. Any other role,
         * including null, keeps the viewer keys, because the comparison is made on the constant.
         */
        private BackingStoreActivity getRoleUpdateActivity(EMMember member)
        {
            String label = EMLocalizationKeys.activityMemberRoleChangedToViewer;
            String aboutYou = EMLocalizationKeys.activityYourWorkspaceMemberRoleChangedToViewer;
            if (EMMember.roleTypeOwner.equals(member.getRole()))
            {
                label = EMLocalizationKeys.activityMemberRoleChangedToOwner;
                aboutYou =  EMLocalizationKeys.activityYourWorkspaceMemberRoleChangedToOwner;
            }
            else if (EMMember.roleTypeContributor.equals(member.getRole()))
            {
                label = EMLocalizationKeys.activityMemberRoleChangedToMember;
                aboutYou =  EMLocalizationKeys.activityYourWorkspaceMemberRoleChangedToMember;
           }
            BackingStoreActivity activityLabel = new BackingStoreActivity(EMGoogleAnalyticsConstants.labelTeamMemberRoleChanged, label, BackingStoreActivity.localizationParameterMemberPrefix + member.getIdentifier());
            activityLabel.aboutYouSpecificTextLocalizationKey = aboutYou;
            return activityLabel;
        }
        
    /**
     * The member's current certification role chooses the keys. Null, none or any unrecognised
     * value keeps the none keys; gold, silver and bronze each pick their own pair. The activity
     * type is the same in every case.
     */
    private BackingStoreActivity getCertificationRoleUpdateActivity(EMMember member)
    {
        String label = EMLocalizationKeys.activityMemberCertificationRoleChangedToNone;
        String aboutYou = EMLocalizationKeys.activityYourCertificationRoleChangedToNone;
        String activityType = EMGoogleAnalyticsConstants.labelCertificationRoleChanged;
        String prevCertRole = member.getCertificationRole();
        if (prevCertRole != null && !prevCertRole.equals(EMMember.certificationRoleTypeNone))
        {
            if (EMMember.certificationRoleTypeGold.equals(prevCertRole))
            {
                label = EMLocalizationKeys.activityMemberCertificationRoleChangedToGold;
                aboutYou =  EMLocalizationKeys.activityYourCertificationRoleChangedToGold;
            }
            else if (EMMember.certificationRoleTypeSilver.equals(prevCertRole))
            {
                label = EMLocalizationKeys.activityMemberCertificationRoleChangedToSilver;
                aboutYou =  EMLocalizationKeys.activityYourCertificationRoleChangedToSilver;
            }
            else if (EMMember.certificationRoleTypeBronze.equals(prevCertRole))
            {
                label = EMLocalizationKeys.activityMemberCertificationRoleChangedToBronze;
                aboutYou =  EMLocalizationKeys.activityYourCertificationRoleChangedToBronze;
            }
        }
        BackingStoreActivity activityLabel = new BackingStoreActivity(activityType, label, BackingStoreActivity.localizationParameterMemberPrefix + member.getIdentifier());
        activityLabel.aboutYouSpecificTextLocalizationKey = aboutYou;
        return activityLabel;
    }

    /**
     * A null member is ignored. A member still marked new has no saved link, so it is only dropped
     * from the local collections. When no document type is set, it is written back onto the member
     * as the user-file type before the link is removed. Removing yourself records a "left"
     * activity; removing anyone else records a "removed member" activity.
     */
    public void removeMember(EMMember radioMember)
    {
        if (radioMember != null)
        {
            if (!radioMember.getIsNew())
            {
                String myId = EMUserFileManager.getUserFile().getIdentifier();
                if (radioMember.getDocType() == null)
                    radioMember.setDocType(DocumentLink.documentTypeUserFile);
                String docType = radioMember.getDocType();
                if (myId.equals(radioMember.getIdentifier()))
                    removeMemberLink(radioMember.getIdentifier(), docType, new BackingStoreActivity(EMGoogleAnalyticsConstants.labelTeamLeftTeam, EMLocalizationKeys.activityDocTypeLeft, BackingStoreActivity.localizationParameterDocTypeLowerPrefix + getDocType()));
                else
                    removeMemberLink(radioMember.getIdentifier(), docType, new BackingStoreActivity(EMGoogleAnalyticsConstants.labelTeamRemovedMember, EMLocalizationKeys.activityDocTypeRemovedMember, BackingStoreActivity.localizationParameterMemberPrefix + radioMember.getIdentifier(), BackingStoreActivity.localizationParameterDocTypeLowerPrefix + getDocType()));
            }
            // Unlike the refresh loops, this loop starts at 0, so the member is taken out of every
            // member collection, the direct one included.
            for (int i = 0; i < _memberPropertyKeys.size(); i++)
            {
                removeChildItemForProperty((String)_memberPropertyKeys.get(i), radioMember, false, null);
            }
        }
    }

        /**
         * Does nothing when old and new are equal. A null value gives the cleared label. A change
         * from null gives the set-with-value label, and any other change gives the updated label.
         * For example, old "a" and new null records the cleared label with no value. The passed
         * value is always returned.
         */
        public String setDescription(String value)
        {
            String old = getDescription();
            if (!CPStringUtility.areStringsEqual(old, value))
            {
                String withValue = null;
                String label = EMLocalizationKeys.activityTaskDescriptionCleared;
                if (value != null)
                {
                    if (old == null)
                        label = EMLocalizationKeys.activityDescriptionSetWithValue;
                    else
                        label = EMLocalizationKeys.activityDescriptionUpdated;
                    withValue = value;
                }

                // The analytics label is a fixed prefix followed by the category that this
                // document type's manager reports for it.
                setStringProperty(descriptionKey, value, new BackingStoreActivity(EMGoogleAnalyticsConstants.labelTeamDescriptionChangedIn + EMManager.managerForDocType(getDocType()).getGoogleAnalyticsCategoryLabelForDocument(this), label, withValue));
            }
            return value;
        }
        public String getDescription()
        {
            return resolveStringForKey(descriptionKey);
        }
        
  /**
   * Items are added in this order: the optional open item and a spacer, settings, shared-with if
   * the subclass supports it, rename for admins, subclass manage items, a spacer, the manager's
   * document items, and finally leave.
   */
  public void resolveOverflowItems(ArrayList items, boolean openIt)
  {
    boolean canEdit = EMUserFileManager.canEdit(this);

      if (openIt)
      {
          CPPopupListOpenItem popItem = new CPPopupListOpenItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.open), this.getIdentifier(), new CancellableObjectBlock() {
              @Override
              public boolean invoke(Object obj) {
                  EMTeamManager.navigateToTeam((String)obj);  //id passed from popup params below
                  return true;
              }
          });
          items.add(popItem);
          
      items.add(new CPPopupListItemSpacer());
          
      }
      
      String settingsTitle = getManager().resolveStringForType(EMLocalizationKeys.workspaceSettings, false);
      
          CPPopupListItem ppt = new CPPopupListItem(EMIcons.icons().getSettingsIcon(), settingsTitle, null, new CancellableObjectBlock() {
              @Override
              public boolean invoke(Object obj) {
                  editSettings();
                  return true;
              }
          });

          items.add(ppt);

      if (getSupportsManagerMembersScreen())
      {
              CPPopupListItem pItem = new CPPopupListItem(EMIcons.icons().getShareIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWith), null, new CancellableObjectBlock() {
                  @Override
                  public boolean invoke(Object obj) {
                      showManageMembers();
                      return true;
                  }
              });
              items.add(pItem);
      }

    if (EMUserFileManager.canAdmin(this))
    {
        
            // This block returns false where the other blocks return true. The object it receives
            // is the view that the rename editor is presented from.
            CPPopupListDrillItem drill = new CPPopupListDrillItem(this.getRenameTitle(), EMIcons.icons().getRenameIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object obj) {
                    renameWorkspace((CPViewBase)obj);
                    return false;
                }
            });
            items.add(drill);
   }
    
    addOverflowItemsInManageArea(canEdit, items);


    items.add(new CPPopupListItemSpacer());
    
    EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getDocType());
    if (manager != null)
        manager.addDocumentOverflowItems(null, getIdentifier(), null, items, false);

    addLeaveOverflowItem(canEdit, items);
  }
        /**
         * The leave item is offered only when findMyMember returns a direct member. Membership
         * through a group adds nothing. A spacer goes first only when the list already has items.
         */
        protected void addLeaveOverflowItem(boolean canEdit, final ArrayList items)
        {
            final EMMember member = findMyMember();
            if (member != null && !member.getIsGroup())
            {
        if (items.size() > 0)
            items.add(new CPPopupListItemSpacer());

        CPPopupListDeleteItem del = new CPPopupListDeleteItem(EMIcons.icons().getExitIcon(), getManager().resolveStringForType(EMLocalizationKeys.leaveWorkspace, false), null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object obj) {
                askToLeaveWorkspace(member.getIdentifier ());
                return true;
        }});
        items.add(del);
            }
        }
        /**
         * These titles are resolved per document type by the group manager.
         */
        public String getDeleteTitle()
        {
            return getManager().resolveStringForType(EMLocalizationKeys.deleteWorkspace, false);
        }
        public String getUpdatedTitle()
        {
            return getManager().resolveStringForType(EMLocalizationKeys.workspaceUpdated, false);
        }
        public String getRenameTitle()
        {
            return getManager().resolveStringForType(EMLocalizationKeys.renameWorkspace, false);
        }
        
        protected abstract void editSettings();
/**
 * Hooks with empty or false defaults; subclasses override them to add the members screen, extra
 * manage items or a members view.
 */
protected boolean getSupportsManagerMembersScreen()
{
    return false;
}
  protected void addOverflowItemsInManageArea(boolean canEdit, ArrayList items)
  {
  }

        /**
         * The manager is looked up by doc type and cast; it assumes the registered manager is an
         * EMGroupBaseManager.
         */
        public EMGroupBaseManager getManager()
        {
           return (EMGroupBaseManager)EMManager.managerForDocType(getDocType());
        }
        /**
         * Opens a text editor filled with the current name and limited to
         * EMTeam.teamNameCharacterLimit characters. Confirming the edit calls teamNameChanged.
         */
        private void renameWorkspace(CPViewBase presentFrom)
        {
            CPPopupManager.showTextEditorPopup(presentFrom, this.getName(), this.getRenameTitle()
                        , NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel)
, EMIcons.icons().getDoneColorlessIcon(), new StringBlock() {
                                @Override
                                public void invoke(String str) {
                                    teamNameChanged(str);
                                }
                            }
            , EMTeam.teamNameCharacterLimit
            );
               }
        /**
         * Sets the name locally first, then pushes the whole document through the manager found by
         * this document's id, with the "updated" title.
         */
        private void teamNameChanged(String val)
        {
            setName(val);
            EMManager.managerByDocIdWithSuffix(getIdentifier()).updateDocument(this, getUpdatedTitle(), true, null, null);
        }

        /**
         * All popups are closed only in the callback, after deleteOrLeave has run.
         */
        protected void askToLeaveWorkspace(String withMemberId)
        {
            EMGroupBaseManager.deleteOrLeave(getIdentifier(), withMemberId, new ExecutionBlock() {
            @Override
            public void invoke() {
                CPPopupManager.closeAllPopups();
            }
        });
        }

    /**
     * With the default false, the current user is added directly only when they can share or the
     * add is forced.
     */
    protected boolean canAddMyselfDirectly()
    {
        return false;
    }

    @Override
    protected boolean canRegisterChildDocForKey(String collectionKey, CPJSONObject childJSON)
    {
        if (CPStringUtility.areStringsEqual(collectionKey, DocumentLink.dicussionCollectionKey))
        {
            //private discussions are not registered
            String docId = childJSON.resolveStringForKey(ActivityTrackingBackingStore.iDKey);
            return !EMDiscussionManager.isPrivateDiscussionId(docId);
        }
        return super.canRegisterChildDocForKey(collectionKey, childJSON);
    }
/**
 * The version string is used as a property key of the shared-links cache. The ids of that
 * property's links are removed from the shared-id set, and then the entry itself, so the next
 * query rebuilds it from the document. An id also listed under another property is removed from
 * the set too.
 */
@Override
  protected void removeCachedVersion(String vers)
  {
      super.removeCachedVersion(vers);
      if (_sharedLinksByProp != null && NativeDictionaryUtility.containsKey(_sharedLinksByProp, vers))
      {
          ArrayList docs = (ArrayList)_sharedLinksByProp.get(vers);
          for (int i = 0; i < docs.size(); i++)
          {
              DocumentLink doc = (DocumentLink)docs.get(i);
              NativeDictionaryUtility.removeValue(_sharedIds, doc.getIdentifier());
          }
          NativeDictionaryUtility.removeValue(_sharedLinksByProp, vers);
      }
  }
  /**
   * The first call creates both maps. Each property is read once: a missing or null property still
   * caches an empty list, and later changes to it are not seen until removeCachedVersion drops
   * that entry.
   */
  private void ensureSharedLinksForProp(String prop)
  {
      if (_sharedLinksByProp == null)
      {
          _sharedLinksByProp = new HashMap();
          _sharedIds = new HashMap();
      }
      if (!NativeDictionaryUtility.containsKey(_sharedLinksByProp, prop))
      {
          ArrayList list = new ArrayList();
          _sharedLinksByProp.put(prop, list);
          if (containsKey(prop))
          {
              ArrayList json = resolveListForKey(prop);
              if (json != null)
              {
                  for (int i = 0; i < json.size(); i++)
                  {
                      // Each raw list entry is wrapped as a CPJSONObject and read as a
                      // DocumentLink; only links with the shared flag are kept.
                      CPJSONObject obj = CPJSONObject.createFromJSONObject(json.get(i));
                      DocumentLink link = new DocumentLink(obj);
                      if (link.getShared())
                      {
                          list.add(link);
                           _sharedIds.put(link.getIdentifier(), "");
                      }
                  }
              }
          }
      }
  }

  /**
   * Returns the cached list held in the map itself.
   */
  public ArrayList getSharedLinksForProperty(String prop)
  {
      ensureSharedLinksForProp(prop);
      return (ArrayList)_sharedLinksByProp.get(prop);
  }
  /**
   * The property only decides which cache entry gets built; the answer comes from the shared-id
   * set, which covers all loaded properties.
   */
  public boolean isDocumentShared(String property, String docId)
  {
      ensureSharedLinksForProp(property);
      return NativeDictionaryUtility.containsKey(_sharedIds, docId);
  }
  protected void showManageMembers()
  {
  }



}
