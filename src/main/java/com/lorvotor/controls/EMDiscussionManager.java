/*
 * Manages discussion documents on top of the linked-document base, supplying the discussion's
 * type, cards, icons, navigation items, search query and localized names. A lazily created shared
 * instance, replaceable through setManager, backs the static helpers, each of which forwards to
 * it. Adding a topic builds a chat with its members and adds it under the discussion; once it is
 * added, the new chat is fetched to post an info message and its id is reported. Starting a
 * discussion from cards or documents shows a location picker and turns the chosen objects into
 * cards or file pins. It then stores them as a pending message for the picked discussion and
 * navigates there.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMDiscussionManager extends EMLinkedDocumentManager
{
	public EMDiscussionManager() { }

	public EMDiscussionManager(String contextId) { super(contextId); }

	/**
	 * Private-chat discussion ids are a user id plus this suffix, e.g. user "u1" gives
	 * "u1_pchats"; the conversion helpers below add and strip it.
	 */
	public static final String PrivateChatsDiscussionSuffix = "_pchats";
	public static String discussionOperationAdded = "added";
	public static String discussionOperationRemoved = "removed";
	public static String discussionOperationRenamed = "renamed";
	public static String discussionOperationViewed = "viewed";
	
	public String getDocumentType() {
		return DocumentLink.documentTypeDiscussion;
	}
	
	protected String getGoogleAnalyticsCategory()
	{
		return EMGoogleAnalyticsConstants.categoryDiscussions;
	}
	
	public ArrayList getGoogleAnalyticsCategories()
	{
		ArrayList list = new ArrayList();
		list.add(getGoogleAnalyticsCategory());
		return list;
	}
	
	public EMScorecardCategoryBase getCategoryScorecard()
	{
		return EMDiscussionsScorecard.resolveFromUserState();
	}
	
	public String getCollectionKey()
	{
		return DocumentLink.dicussionCollectionKey;
	}
	
	public String localizedDocumentNameForDocument(LinkedDocument document)
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussion);
	}
	
	/**
	 * Shared instance behind every static helper; created on the first manager() call unless
	 * setManager installed one first.
	 */
	static EMDiscussionManager _manager = null;

	public static EMDiscussionManager manager()
	{
		if (_manager == null)
		{
			_manager = new EMDiscussionManager();
		}

		return _manager;
	}

	/**
	 * Returns the same shared instance whatever contextId is passed.
	 */
	public static EMDiscussionManager manager(String contextId) { return manager(); }

	
	public static void setManager(EMDiscussionManager manager) {
		_manager = manager;
	}
	
	public PathIcon resolveIconForDocumentId(String docId)
	{
		return EMIcons.icons().getDiscussionsIcon();
	}

    /**
     * Returns the callback id to hand back to unregisterDiscussionListener; the delegate is later
     * called through notifyDocumentReceived or notifyDocumentRequestFailed.
     */
    public static String registerDiscussionListener(String discussionId, EMDiscussionDelegate delegate)
	{
		return manager().registerCallback(discussionId, delegate);
	}

    public static void unregisterDiscussionListener(String discussionId, String callbackId)
	{
		manager().unregisterCallback(discussionId, callbackId);
	}

    public static EMDiscussion resolveDiscussion(String discussionId)
	{
		// The cast assumes the base lookup for this id yields an EMDiscussion.
		return (EMDiscussion)manager().resolveDocumentById(discussionId);
	}

    /**
     * Creates the discussion with only a name and no completion or error blocks; the parent's type
     * is looked up from its id.
     */
    public static void addDiscussion(String parentId, String title)
	{
		EMDiscussion discussion = new EMDiscussion();
		discussion.setName(title);

		// add the discussion as a child of the parent document.
		String parentDocType = EMManager.docTypeForDocId(parentId);
		manager().addDocument(discussion, parentId, parentDocType);
	}

    public static void addDiscussion(EMDiscussion discussion, String parentId, String parentType, StringBlock finishedBlock, CloudErrorBlock errorBlock)
	{
		manager().addDocument(discussion, parentId, parentType, finishedBlock, errorBlock);
	}

    public static void removeDiscussion(String discussionId)
	{
		manager().deleteDocument(discussionId, null, null, null);
	}

    public static void refresh(String discussionId)
	{
		manager().refreshDocument(discussionId);
	}

    public static void updateDiscussion(EMDiscussion discussionDetail, String discussionId)
	{
		manager().updateDocument(discussionDetail, discussionId, true, null, null);
	}

    public static void newChatMessageReceived(String chatId, boolean fromThisDevice)
	{
		manager().notifyNewChatMessageReceived(chatId, fromThisDevice);
	}

    /**
     * For every discussion linked to the chat that resolves locally, refreshes the chat's entry in
     * that discussion's chat pager. For a message from another device while the discussion is in
     * the current navigator path, it first calls markDiscussionAsViewed and skips the refresh only
     * if that returns true; markDiscussionAsViewed returns false, so the refresh still happens. A
     * chat that does not resolve or has no discussions changes nothing.
     */
    private void notifyNewChatMessageReceived(String chatId, boolean fromThisDevice)
	{
		EMChat chat = EMChatManager.resolveChatOrChatInfo(chatId);

		if (chat != null)
		{
			ArrayList discussions = chat.getDiscussions();

			if (discussions != null)
			{
				for (int i = 0; i < discussions.size(); i++)
				{
					DocumentLink link = (DocumentLink)discussions.get(i);
					EMDiscussion discussion = resolveDiscussion(link.getIdentifier());

					if (discussion != null)
					{
						boolean markViewedForStorage = true;
						
						if (!fromThisDevice)
						{
							ArrayList currentPaths = CPNavigatorManager.currentPathParts();
							if (currentPaths.contains(discussion.getIdentifier()))
							{
								markViewedForStorage = !markDiscussionAsViewed(discussion.getIdentifier());
							}
						}

						if (markViewedForStorage)
						{
							discussion.getChatPager().itemUpdated(chat.getIdentifier());
						}
					}
				}
			}
		}
	}

	
	/**
	 * The callback is the delegate registered via registerDiscussionListener; the cast fails for
	 * any other object.
	 */
	protected void notifyDocumentReceived(LinkedDocument document, boolean withError, Object callback)
	{
		((EMDiscussionDelegate)callback).discussionReceived((EMDiscussion)document);
	}

	protected void notifyDocumentRequestFailed(String documentId, CloudError error, Object callback)
	{
		((EMDiscussionDelegate)callback).discussionFailedToLoad(documentId, error);
	}

	public LinkedDocument createDocument(CPJSONObject json)
	{
		return new EMDiscussion(json);
	}

	public String getNavigationPathPart()
	{
		return discussionsPathPart;
	}
	
	public static String discussionsPathPart = "discussions";

	/**
	 * Built once and cached; it lists only the chat collection key, so a discussion's chats are
	 * treated as a paged collection.
	 */
	ArrayList _pagedCollectionProps;
	protected ArrayList getPagedCollectionProperties()
	{
		if (_pagedCollectionProps == null)
		{
			_pagedCollectionProps = new ArrayList();
			_pagedCollectionProps.add(DocumentLink.chatCollectionKey);
		}

		return _pagedCollectionProps;
	}

	/// Creates a new topic chat in the discussion, adding yourself and the passed in users as members.  The finished block
	/// is invoked with the new chat id once the chat has been added.
    public static void addTopicToDiscussion(String discussionId, String topicTitle, ArrayList otherUsers, StringBlock finishedBlock, CloudErrorBlock errorBlock){
        manager().addTopic(discussionId, topicTitle, otherUsers, finishedBlock, errorBlock);
    }
	/**
	 * With otherUsers null, only the current user is added; each other entry must be an EMMember,
	 * is wrapped as an EMChatMember, and logs one analytics event carrying the new member's
	 * identifier.
	 */
	private void addTopic(final String discussionId, String topicTitle, ArrayList otherUsers, final StringBlock finishedBlock, CloudErrorBlock errorBlock) {
        EMChat chat = new EMChat();
        chat.setName(topicTitle);
        chat.addMyselfAsMember(true, true);

        if (otherUsers != null) {
            for (int i = 0; i < otherUsers.size(); i++) {
                EMMember member = (EMMember) otherUsers.get(i);
                EMChatMember chatMember = new EMChatMember(member);
                chat.addMember(chatMember, true, true);

                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryChats,
                        EMGoogleAnalyticsConstants.labelTeamMemberAdded, null, -1, chatMember.getIdentifier());
            }
        }

		// The chat is added with the discussion as its parent; errorBlock is passed through
		// unchanged, and finishedBlock runs from the add callback after topicAddedToDiscussion
		// starts the fetch.
		EMChatManager.addChat(chat, discussionId, DocumentLink.documentTypeDiscussion, new StringBlock() {

		    @Override
            public void invoke(String chatId) {
                topicAddedToDiscussion(discussionId, chatId);
                if (finishedBlock != null){
                    finishedBlock.invoke(chatId);
                }
            }
		}, errorBlock);
	}
	
    private void topicAddedToDiscussion(String discussionId, String chatId) {
        // Fetches the newly added chat by id so that the localized created-topic info message can
        // be sent to it once it arrives.
        EMChatManager.manager().requestDocument(chatId, new ObjectBlock() {

            @Override
            public void invoke(Object arg1) {
                addMessageToNewlyAddTopic((EMChat)arg1);
            }
        });
    }


    private void addMessageToNewlyAddTopic(EMChat topic) {
        EMChatMessageManager.sendInfoMessage(topic.getIdentifier(), EMLocalizationKeys.userCreatedNewTopic, null);

    }

    protected boolean getSendSoftNotificationOnAdd() {
        return true;
    }

	public EMDocumentCard createCard(String docId)
	{
		return new EMDiscussionCard(docId, getDocumentType());
	}

	public EMDocumentCard restoreCard(CPJSONObject json)
	{
		return new EMDiscussionCard(json);
		
	}

	/**
	 * Auto navigation is offered only under workspace-based parents.
	 */
	protected boolean supportsAutoNavigationForParentDocType(String docType)
	{
		return DocumentLink.isWorkspaceBase(docType);
	}

	protected boolean getShouldNotifyParentsDocumentWasUpdated()
	{
		return false;
	}

	public String getNotificationGroupId(String documentId)
	{
		return EMApplicationInfo.notificationsMessagingGroupId;
	}
	
	public LinkedDocumentFilterQueryBuilder createQueryBuilder()
	{
		return new DiscussionFilterQueryBuilder();
	}
	
	public String getLocalizedNameForDocument(String documentId, String documentTitle)
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussion);
	}


	/**
	 * Example: a link of the overview type returns true through the second check even when it is
	 * not workspace based.
	 */
	public boolean isSupportedParentLink(DocumentLink link)
	{
		// workspace based parents are supported
		boolean ret = DocumentLink.isWorkspaceBase(link.getDocumentType());

		// overview parents are supported as well
		ret |= CPStringUtility.areStringsEqual(link.getDocumentType(), DocumentLink.documentTypeOverview);

		return ret;
	}

	/**
	 * Example: "u1_pchats" becomes "u1"; an id without the suffix is returned unchanged.
	 */
	public static String convertPrivateDiscussiondToDocumentId(String discussionId)
	{
		if (!isPrivateDiscussionId(discussionId))
		{
			return discussionId;
		}

		return NativeStringUtility.replace(discussionId,  PrivateChatsDiscussionSuffix, "");
	}
	
	/**
	 * Matches the suffix anywhere in the id, not only at the end; null gives false.
	 */
	public static boolean isPrivateDiscussionId(String discussionId)
	{
		if (discussionId != null)
		{
			return NativeStringUtility.contains(discussionId, PrivateChatsDiscussionSuffix);
		}

		return false;
	}
	
	/**
	 * Null and already-private ids are returned as is, so "u1_pchats" never becomes
	 * "u1_pchats_pchats".
	 */
	public static String convertUserIdToPrivateChatDiscussionId(String userId)
	{
		if (userId == null || isPrivateDiscussionId(userId))
		{
			return userId;
		}

		return userId + PrivateChatsDiscussionSuffix;
	}
	
	
	protected boolean getSupportsMovingToProject()
	{
		return true;
	}
	
	public EMItemListNavigationViewItemBase createDocumentListNavigationViewItemForTeam(String name, EMTeamListNavigationViewItemInfo info, String parentId)
	{
		return new EMTeamBasedListNavigationViewItem(name, DocumentLink.documentTypeDiscussion, NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), NativeEMLocalizeUtil.localize(EMLocalizationKeys.listName), info, parentId);
	}

	public EMPrimaryNavigationViewItem createChildDocumentListNavigationViewItemForDocumentId(String name, EMTeamListNavigationViewItemInfo info, String parentId)
	{
		return new EMTopicListNavigationViewItem(name, info, parentId);
	}

	public static String dropTopicKey = "DropTopic";

    public static void handleDiscussionUpdated(String discussionId, String contentType, String content, String fromSameDevice) {
    }

    public static boolean markDiscussionAsViewed(String discussionId) {
        return false;
    }

    public String getOpenDocumentPath() {
        return "openDiscussion";
    }

	/**
	 * Builds an AND title-contains filter from the search text and appends the caller's additional
	 * filters if present. It then builds the discussion query from that list and adds link
	 * constraints from the same properties.
	 */
	public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap properties)
	{
        ArrayList baseFilterItem = new ArrayList();
		String searchText = (String)properties.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);
        EMDiscussionFilterItemTitle titleFilterItem = new EMDiscussionFilterItemTitle(DocumentLink.documentTypeDiscussion);
        titleFilterItem.setLogicalOperator(EMFilter.logicalOperator_AND);
        titleFilterItem.setValue(searchText);
        titleFilterItem.setOperator(EMFilter.filterOperator_Contains);
        baseFilterItem.add(titleFilterItem);

		// append any additional filters passed in by the caller
		if (NativeDictionaryUtility.containsKey(properties, LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters))
		{
			// The additional filters value must be an ArrayList, or the cast fails.
			ArrayUtility.addToCPReadOnlyList(baseFilterItem, (ArrayList)properties.get(LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters));
		}

        LinkedDocumentFilterQueryBuilder q = EMFilter.buildQueryForItems(DocumentLink.documentTypeDiscussion, baseFilterItem);
		 addLinksToBuilder(q, properties);
		return q;
	}
	
	public boolean getSupportsLocalCacheSearch()
	{
		return true;
	}
	
	// full search result manager interface
	public String getSearchCategory()
	{
		return EMApplicationInfo.searchCategory_Messaging;
	}
	
    public ArrayList resolveFullSearchTypeFilter()
	{
		// Returns a single type filter for discussions under the localized lists label.
		ArrayList typeFilter = new ArrayList();

        ArrayList items = new ArrayList();
		EMFullSearchTypeFilter item = EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.lists), DocumentLink.documentTypeDiscussion, null, null, false, 200);
		typeFilter.add(item);

		return typeFilter;
	}

	public boolean getSupportsNotifications()
	{
		return true;
	}
	
	public EMPrimaryNavigationViewItem createViewItem(String documentId, String title)
	{
		return new EMDiscussionsNavigationViewItem(documentId, title);
	}

	protected void displayNewDocumentDialog(CPViewBase anchorView, final String parentId, boolean expandableList, StringBlock finishedBlock, CloudErrorBlock errorBlock)
	{
		// After the base dialog, asks for a list name; the entered text is handed to
		// finishAddingDiscussion.
		super.displayNewDocumentDialog(anchorView, parentId, expandableList, finishedBlock, errorBlock);

		CPPopupManager.showTextEditorPopup(anchorView, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.listName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.create), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),  EMIcons.icons().getDoneColorlessIcon(), new StringBlock() {

			@Override
			public void invoke(String txt) {
				finishAddingDiscussion(txt, parentId);
				
			}});
	}

	private void finishAddingDiscussion(String title, String parentId)
	{
		// Null or empty names create nothing; any other text becomes a new discussion under
		// parentId.
		if (title != null && title.length() > 0)
		{
			addDiscussion(parentId, title);
		}
	}

	public String resolveDocumentTypeName(String docType, boolean plural)
	{
		return NativeEMLocalizeUtil.localize(plural ? EMLocalizationKeys.discussionLists : EMLocalizationKeys.discussionList);
	}


	////Converting cards or documents to a discussion.
	public String startDiscussionFromCards(ArrayList cards, String teamId, ExecutionBlock block)
	{
		return showDiscussionPicker(cards, teamId, block);
	}


	public String startDiscussionFromDocument(LinkedDocument doc, ExecutionBlock block)
	{
		// A null document returns null with no picker; otherwise the document alone is passed to
		// the picker, with the parent workspace id from its path as the group.
		if (doc != null)
		{
			String groupId = doc.getParentWorkspaceIdFromPath();

			ArrayList dataCards = new ArrayList();
			dataCards.add(doc);

			return showDiscussionPicker(dataCards, groupId, block);
		}

		return null;
	}

	/**
	 * The picker lists discussion locations in the group and returns the URL from showMedium. The
	 * analytics event is logged when the picker is shown, not when a location is chosen. On a
	 * single selection the objects are converted by prepareCard and then passed with the chosen id
	 * to discussionListSelected.
	 */
	private String showDiscussionPicker(final ArrayList objects, final String groupId, final ExecutionBlock block)
	{
		EMTeamListNavigationViewItemInfo info = new EMTeamListNavigationViewItemInfo(getDocumentType());
		final EMDocumentSelectNavigationItem item = new EMDocumentSelectNavigationItem(EMIcons.icons().getDiscussionsIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.chooseLocation), NativeEMLocalizeUtil.localize(EMLocalizationKeys.next), groupId, false, getDocumentType(), info, DocumentLink.documentTypeChat);

		item.registerSingleSelectionCallback(new ListStringBlock() {
			@Override
			public void invoke(ArrayList pathParts, String documentId) {
				prepareCard(objects, documentId, new StringObjectBlock() {
					@Override
					public void invoke(String documentId, Object cards) {
						discussionListSelected(documentId, (ArrayList)cards, block);
					}});
			}});

        String url = item.showMedium();
		EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryDiscussions,
                EMGoogleAnalyticsConstants.actionCreateDiscussionFromPin, EMGoogleAnalyticsConstants.actionCreateDiscussionFromPin);

		return url;
	}

	/**
	 * Scans in order: data cards are kept, linked documents become cards through their type's
	 * manager and are dropped when no manager exists, and other objects are ignored. The first
	 * CloudFile stops the scan and sends the whole original list to pin preparation instead, so
	 * for [card, file] both go to prepareFilesForPinning and the collected cards are not used.
	 */
	private void prepareCard(ArrayList objsToCreatePinFor, final String discussionId, final StringObjectBlock block)
	{
		ArrayList cards = new ArrayList();

		boolean hasFile = false;

		for (int j = 0; j < objsToCreatePinFor.size(); j++)
		{
			Object d = objsToCreatePinFor.get(j);

			if (d instanceof CloudFile)
			{
				hasFile = true;
				break;
			}
			else if (d instanceof EMDataCard)
			{
				cards.add(d);
			}
			else if (d instanceof LinkedDocument)
			{
				LinkedDocument doc = (LinkedDocument)d;
				EMLinkedDocumentManager m = EMManager.managerForDocType(doc.getDocType());

				if (m != null)
				{
					cards.add(m.createCardWithDocument(doc));
				}
			}
		}

		if (hasFile)
		{
			EMPinFileManager.prepareFilesForPinning(new EMPinFilePermissionInfo(objsToCreatePinFor, true), discussionId, new ListBlock() {

				@Override
				public void invoke(ArrayList pins) {
					block.invoke(discussionId, pins);

				}}, GoogleAnalyticsPinPath.CHAT);
		}
		else
		{
			block.invoke(discussionId, cards);
		}
	}

	/// Stores the cards as a pending message for the chosen discussion and navigates to it.
	private void discussionListSelected(String discussionId, ArrayList dataCards, ExecutionBlock block)
	{
		// Text is empty, so only the cards are stored; the backup is written before navigation,
		// and block runs after the navigateTo call.
		String text = "";
		EMChatMessageEditor.updateInMemoryBackup(null, discussionId, false, text, dataCards, null, null);
		String url = EMChatManager.manager().resolveLocalUrlForDocument(discussionId);
		CPNavigatorManager.navigateTo(url, true);

		if (block != null) {
			block.invoke();
		}
	}
}
