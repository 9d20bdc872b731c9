/*
 * Collects cards for documents shared into the user-state document and, when that document is a
 * user, into the user's groups, normal teams and workspaces. resolveGroupIds rebuilds everything
 * on each call. It drops old group listeners and cards, then, for each group and each allowed
 * manager, creates one card per shared link. Each card is stored in _cardLookup, added to the
 * single group if it passes the filter, and its distinct filter values are recorded. Those
 * recorded values decide which filter fields are offered and the choices in each. sortChildren and
 * compareDocument order card ids through _cardLookup. A document received on any watched group
 * invokes the stored refresh callback.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMSharedWithProvider extends EMLinkedDocumentProvider implements LinkedDocumentDelegate
{
	public static String overdueTotalsKey = "ot";
	public static String statusTotalsKey = "st";

	/**
	 * Null means cards are drawn from every manager.
	 */
	ArrayList _limitDocTypes;
	/**
	 * Maps a group identifier to the registration id returned by registerGenericCallback, so
	 * cleanup can unregister it.
	 */
	HashMap _registeredGroupIdListeners;
	
	public EMSharedWithProvider(String userFileGroupId, EMLinkedDocumentProviderViewInfo viewInfo, ArrayList limitDocTypes)
	{
		super(EMManager.docTypeForDocId(userFileGroupId),userFileGroupId,viewInfo);
		_limitDocTypes = limitDocTypes;
		_registeredGroupIdListeners = new HashMap();
	}
	
	@Override public String getParentDocumentType() { return EMManager.docTypeForDocId(getParentDocumentId()); }
	@Override public String getParentDocumentId() { return getUserStateDocId(); }

	@Override protected EMLinkedDocumentProviderUserState createEmptyUserStateObject()
	{
		return new EMSharedWithProviderUserState();
	}

	@Override protected ArrayList sortChildren(EMSearchPagingInfo searchPagingInfo, ArrayList groupIds, ArrayList children)
	{
		ArrayList sortInfos = new ArrayList();
		// The user's chosen sort field, if any, becomes the first criterion. Each group id is then
		// added as a further ascending criterion.
		String sortStr = getUserState().resolvePropForField(getSortKey());
		boolean ascending = getSortOrder();
		if (sortStr != null)
			sortInfos.add(new CPCustomSortPropInfo(sortStr, ascending));

		if (groupIds != null)
		{
			for (int i=0;i<groupIds.size();i++)
			{
				sortInfos.add(new CPCustomSortPropInfo((String)groupIds.get(i), true));
			}
		}

		// When there are no criteria, the children come back in their given order.
		if (sortInfos.size() > 0)
		{
			return NativeSortUtility.sortListCustom(children, sortInfos, new CustomSortComparisonBlock() { @Override public int invoke(Object obj1, Object obj2, ArrayList sortInfos) {
				return compareDocument((String)obj1, (String)obj2, sortInfos);
			}});
		}
		
		return children;
	}
	private int compareDocument(String docId1, String docId2, ArrayList sortInfos)
	{
		// Card ids missing from _cardLookup yield null cards.
		EMDataCard doc1 = (EMDataCard)_cardLookup.get(docId1);
		EMDataCard doc2 = (EMDataCard)_cardLookup.get(docId2);
		
		for (int i=0;i<sortInfos.size();i++)
		{
			CPCustomSortPropInfo sortInfo = (CPCustomSortPropInfo)sortInfos.get(i);
			
			// descending order is done by swapping the operands
			EMDataCard doc1ToUse = sortInfo.ascending ? doc1 : doc2;
			EMDataCard doc2ToUse = sortInfo.ascending ? doc2 : doc1;
			
			String val1 = null;
			String val2 = null;
			
			// If either card is missing, every criterion is skipped and the pair compares equal.
			if (doc1ToUse != null && doc2ToUse != null)
			{
				if (sortInfo.property.equals(EMSharedWithProviderUserState.KEY_TITLE))
				{
					val1 = doc1ToUse.getName();
					val2 = doc2ToUse.getName();
				}
				else if (sortInfo.property.equals(EMSharedWithProviderUserState.KEY_TYPE))
				{
					val1 = doc1ToUse.getDisplayType();
					val2 = doc2ToUse.getDisplayType();
				}
				else if (sortInfo.property.equals(EMSharedWithProviderUserState.KEY_SHARED_FROM))
				{
					if (doc1ToUse.getSharedFrom() != null)
						val1 = doc1ToUse.getSharedFrom().getName();
					if (doc2ToUse.getSharedFrom() != null)
						val2 = doc2ToUse.getSharedFrom().getName();
				}
				else if (sortInfo.property.equals(EMSharedWithProviderUserState.KEY_SHARED_DATE))
				{
					// Timestamps are turned into strings so that every key goes through the same
					// string comparison.
					val1 = Long.toString(doc1ToUse.getSharedTimeStamp());
					val2 = Long.toString(doc2ToUse.getSharedTimeStamp());
				}
				else if (sortInfo.property.equals(EMSharedWithProviderUserState.KEY_SHARED_BY))
				{
					if (doc1ToUse.getSharedBy() != null)
						val1 = doc1ToUse.getSharedBy().getName();
					if (doc2ToUse.getSharedBy() != null)
						val2 = doc2ToUse.getSharedBy().getName();
				}
				else if (sortInfo.property.equals(EMSharedWithProviderUserState.KEY_SHARED_WITH))
				{
					if (doc1ToUse.getSharedWith() != null)
						val1 = doc1ToUse.getSharedWith().getName();
					if (doc2ToUse.getSharedWith() != null)
						val2 = doc2ToUse.getSharedWith().getName();
				}
				
				// The first criterion that differs decides the order; ties move on to the next
				// criterion.
				int comp = NativeStringUtility.compare(val1, val2);
				if (comp != 0)
					return comp;
			}
		}

		return 0;
	}
	
	/**
	 * Maps a card's composite identifier to its card. It is filled by loadCardsForGroup and
	 * emptied by releaseCards.
	 */
	HashMap _cardLookup = new HashMap();
	/**
	 * Maps a filter field key to a map of value key to value. It is rebuilt on each
	 * resolveGroupIds.
	 */
	HashMap _filterValueLookups;
	
	@Override public ArrayList resolveGroupIds(ExecutionBlock refreshHandler, CloudErrorBlock errorHandler)
	{
		// Kept so that linkedDocumentReceived can request a refresh later.
		_refreshGroupsCallback = refreshHandler;
		
		getGroupingInfo().clearGroupBy();
		
		// All cards go into one group under KEY_NONE, so the result always holds exactly one id.
		ArrayList groupIds = new ArrayList();
		String docId = EMLinkedDocumentProviderUserState.KEY_NONE;
		groupIds.add(docId);
		
		ArrayList groupFiles = new ArrayList();
		_filterValueLookups = new HashMap();
		
		EMFilterItemBase groupFilter = null;
		if (getFilter() != null)
			groupFilter = getFilter().flattenedItems();
		
		// Old listeners and cards are released before reloading, so repeated calls don't pile up
		// registrations or keep stale cards.
		cleanupGroupRegistrations();
		releaseCards(_cardLookup);
		
		// The parent document is always loaded. Groups, teams and workspaces are added only when
		// the parent is a user.
		loadCardsForGroup(getParentDocumentId(), groupFiles, groupFilter);
		
		if (DocumentLink.isUser(getParentDocumentType()))
		{
			EMUserFile uf = EMUserFileManager.getUserFile();
			loadGroupIds(uf.getGroupIds(),groupFiles,groupFilter);
			loadGroupIds(uf.getAllNormalTeamIds(),groupFiles,groupFilter);
			loadGroupIds(uf.getAllWorkspaceIds(),groupFiles,groupFilter);
		}
		
		needsToLoadDataForGroup(groupFiles, docId);
		
		return groupIds;
	}

	/**
	 * Adds the group of the loaded cards. Returns true when more data has to load first; the
	 * group is then added on a later pass.
	 */
	protected boolean needsToLoadDataForGroup(ArrayList docIds, String groupKey)
	{
		getGroupingInfo().addGroup(groupKey, groupKey, docIds);
		return false;
	}
	private void releaseCards(HashMap cards)
	{
		ArrayList keys = NativeDictionaryUtility.getKeys(cards);
		for (int i=0;i<keys.size();i++)
		{
			String cardId = (String)keys.get(i);
			EMDataCard card = (EMDataCard)cards.get(cardId);
			// Each card is unloaded before the map is cleared.
			card.unload();
		}
		
		cards.clear();
	}
	private void loadGroupIds(ArrayList groupIds,ArrayList groupFiles,EMFilterItemBase groupFilter)
	{
		for (int i=0;i<groupIds.size();i++)
		{
			String id = (String)groupIds.get(i);

			loadCardsForGroup(id, groupFiles, groupFilter);
		}
	}
	private void loadCardsForGroup(String groupId,ArrayList groupFiles, EMFilterItemBase groupFilter)
	{
		EMGroupBase group = (EMGroupBase)EMManager.getDocumentByIdWithSuffix(groupId);
		
		if (group != null)
		{
			EMLinkedDocumentManager docMgrForGroup = group.getManager();
			// Each loaded group gets one callback registration. Loading the same id again
			// overwrites the stored registration id.
			String registrationId = docMgrForGroup.registerGenericCallback(group.getIdentifier(), this, false, false);
			_registeredGroupIdListeners.put(group.getIdentifier(),registrationId);
			
			ArrayList managers = null;
			
			if (_limitDocTypes != null)
			{
				managers = new ArrayList();
				// Limited doc types that have no manager are skipped.
				for (int i=0;i<_limitDocTypes.size();i++)
				{
					EMLinkedDocumentManager mgrForThisType = EMManager.managerForDocType((String)_limitDocTypes.get(i));
					if (mgrForThisType != null)
						managers.add(mgrForThisType);
				}
			}
			else
				managers = EMManager.getAllManagers();
			
			for (int mgrIndex=0;mgrIndex<managers.size();mgrIndex++)
			{
				EMLinkedDocumentManager mgr = (EMLinkedDocumentManager)managers.get(mgrIndex);

				String sharedCollectionId = mgr.getSharedCollectionKey();
				// A manager with no shared-collection key contributes no cards.
				if (sharedCollectionId != null)
				{
					ArrayList sharedIds = group.getSharedLinksForProperty(sharedCollectionId);
					for (int i=0;i<sharedIds.size();i++)
					{
						DocumentLink sharedId = (DocumentLink)sharedIds.get(i);
						EMDataCard card = mgr.createCard(sharedId.getIdentifier());
						if (card != null)
						{
							card.setSharedTimeStamp(sharedId.getSharedTimeStamp());
							
							CPJSONObject sharedByJSON = sharedId.getSharedBy();
							if (sharedByJSON != null)
							{
								card.setSharedBy(new EMMember(sharedByJSON));
								registerFilterLookup(card.getSharedBy(), card.getSharedBy().getIdentifier(), EMCardFilterItemMember.TYPE_SHARED_BY);
							}
							
							CPJSONObject sharedFromJSON = sharedId.getSharedFrom();
							if (sharedFromJSON != null)
							{
								card.setSharedFrom(new EMMember(sharedFromJSON));
								registerFilterLookup(card.getSharedFrom(), card.getSharedFrom().getIdentifier(), EMCardFilterItemMember.TYPE_SHARED_FROM);
							}
							
							// The shared-with member is a clone of the member for this group id.
							card.setSharedWith(EMMemberManager.getMember(groupId).clone(true));
							registerFilterLookup(card.getSharedWith(), card.getSharedWith().getIdentifier(), EMCardFilterItemMember.TYPE_SHARED_WITH);
							
							card.setCanPushCardOnToNavigator(true);
							
							// For example, document "d1" shared into group "g1" with timestamp
							// 1700 becomes "d1_g1_1700". The same document shared through two
							// groups therefore yields two distinct cards.
							card.setIdentifier(card.getDocumentIdentifier() + "_" + groupId + "_" + Long.toString(card.getSharedTimeStamp()));

							// Every card is stored and feeds the filter lookups, even when it
							// fails the filter. Only matching ids go into the group, so filter
							// choices reflect the unfiltered set.
							_cardLookup.put(card.getIdentifier(), card);
							
							if (matchesFilter(card, groupFilter))
								groupFiles.add(card.getIdentifier());
							
							card.getDisplayType();
							
							registerFilterLookup(card, card.getDisplayType(), EMCardFilterItemType.fieldTypeKey);
						}
					}
				}
			}
		}
	}
	private void registerFilterLookup(Object value,String hashKey,String dictionaryKey)
	{
		HashMap filterDict;
		// The inner map is created on first use. For each value key, the first value registered is
		// kept and later ones are ignored.
		if (!NativeDictionaryUtility.containsKey(_filterValueLookups, dictionaryKey))
		{
			filterDict = new HashMap();
			_filterValueLookups.put(dictionaryKey, filterDict);
		}
		else
			filterDict = (HashMap)_filterValueLookups.get(dictionaryKey);
		if (!NativeDictionaryUtility.containsKey(filterDict, hashKey))
			filterDict.put(hashKey, value);
	}
	protected boolean matchesFilter(EMDataCard card, EMFilterItemBase filterItem)
	{
		// A null filter matches every card.
		if (filterItem == null)
			return true;
		
		if (filterItem instanceof EMFilterItemGrouping)
		{
			EMFilterItemGrouping filterGroup = (EMFilterItemGrouping)filterItem;
			// An AND group fails on its first failing child; an OR group succeeds on its first
			// matching child. After the loop the result is isAndFilter, so an empty AND group
			// matches and an empty OR group does not.
			boolean isAndFilter = EMFilter.logicalOperator_AND.equals(filterGroup.getGroupingOperator());
			
			for (int i=0;i<filterGroup.getItems().size();i++)
			{
				EMFilterItemBase filterChild = (EMFilterItemBase)filterGroup.getItems().get(i);
				
				boolean childMatches = matchesFilter(card,filterChild);
				if (isAndFilter)
				{
					if (!childMatches)
						return false;
				}
				else
				{
					if (childMatches)
						return true;
				}
			}
			
			return isAndFilter;
		}
		else
		{
			if (CPStringUtility.areStringsEqual(filterItem.getFieldType(),EMFilter.field_Name))
			{
				String cardName = card.getName();
				if (cardName != null)
				{
					// The name filter is a case-insensitive substring match.
					return NativeStringUtility.contains(cardName.toLowerCase(), ((EMFilterItemStringBase)filterItem).getValue().toLowerCase());
				}
			}
			else if (CPStringUtility.areStringsEqual(filterItem.getFieldType(), EMCardFilterItemType.fieldTypeKey))
			{
				return CPStringUtility.areStringsEqual(card.getDisplayType(), ((EMCardFilterItemType)filterItem).getCardType());
			}
			else if (CPStringUtility.areStringsEqual(filterItem.getFieldType(), EMCardFilterItemMember.TYPE_SHARED_BY))
			{
				// A card without the member this filter needs falls through to no match.
				if (card.getSharedBy() != null)
				{
					return CPStringUtility.areStringsEqual(card.getSharedBy().getIdentifier(), ((EMCardFilterItemMember)filterItem).getMemberId());
				}
			}
			else if (CPStringUtility.areStringsEqual(filterItem.getFieldType(), EMCardFilterItemMember.TYPE_SHARED_FROM))
			{
				if (card.getSharedFrom() != null)
				{
					return CPStringUtility.areStringsEqual(card.getSharedFrom().getIdentifier(), ((EMCardFilterItemMember)filterItem).getMemberId());
				}
			}
			else if (CPStringUtility.areStringsEqual(filterItem.getFieldType(), EMCardFilterItemMember.TYPE_SHARED_WITH))
			{
				if (card.getSharedWith() != null)
				{
					return CPStringUtility.areStringsEqual(card.getSharedWith().getIdentifier(), ((EMCardFilterItemMember)filterItem).getMemberId());
				}
			}
		}
		
		// Reached for unknown field types, null names and missing members, all of which count as
		// not matching.
		return false;
	}
	@Override public String getChildDocType()
	{
		return null;
	}
	@Override public ActivityTrackingBackingStore resolveChild(String docId,String parentGroupId)
	{
		return resolveCardForDoc(docId, parentGroupId);
	}
	@Override public EMDataCard resolveCardForDoc(String docId, String parentGroupId)
	{
		EMDataCard task = null;
		// An unknown id returns null.
		if (NativeDictionaryUtility.containsKey(_cardLookup, docId))
			task = (EMDataCard)_cardLookup.get(docId);
		
		return task;
	}
	private void cleanupGroupRegistrations()
	{
		ArrayList groupKeys = NativeDictionaryUtility.getKeys(_registeredGroupIdListeners);
		
		for (int i=0;i<groupKeys.size();i++)
		{
			String groupId = (String)groupKeys.get(i);
			String regIdToRelease = (String)_registeredGroupIdListeners.get(groupId);
			// The manager is found from the group id so the registration can be released where it
			// was made.
			EMLinkedDocumentManager groupMgr = EMManager.managerByDocIdWithSuffix(groupId);
			groupMgr.unregisterGenericCallback(regIdToRelease, groupId);
		}
		
		_registeredGroupIdListeners.clear();
	}
	@Override public void unload()
	{
		// Unloading releases the cards and group listeners after the base class unloads.
		super.unload();
		
		releaseCards(_cardLookup);
		cleanupGroupRegistrations();
	}
	ExecutionBlock _refreshGroupsCallback;
	
	@Override public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated) 
	{
		// Any document received on a watched group reruns the stored refresh. With no stored
		// callback, nothing happens.
		if (_refreshGroupsCallback != null)
			_refreshGroupsCallback.invoke();
	}
	@Override public void linkedDocumentRequestFailed(String documentId, CloudError error) 
	{
	}
	@Override public void linkedDocumentRemoved(String identifier) 
	{
	}
	@Override public EMFilter createEmptyFilter()
	{
		return new EMCardFilter();
	}
	@Override public EMFilter loadFilter(CPJSONObject obj)
	{
		return new EMCardFilter(obj);
	}
	@Override public String getGACategory()
	{
		return "Cards";
	}
	@Override protected String resolvePropertyValueForDocument(LinkedDocument document, String groupByProperty)
	{
		return null;
	}
	@Override public String getFilterFieldDisplayString(String field)
	{
		// Returns a localized label for known fields and null for any other field.
		if (field.equals(EMFilter.field_Name))
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.title);
		else if (field.equals(EMCardFilterItemType.fieldTypeKey))
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.type);
		else if (field.equals(EMCardFilterItemMember.TYPE_SHARED_BY))
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedBy);
		else if (field.equals(EMCardFilterItemMember.TYPE_SHARED_WITH))
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWith);
		else if (field.equals(EMCardFilterItemMember.TYPE_SHARED_FROM))
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedFrom);
		
		return null;
	}
	private void registerFieldForFilterList(String field,ArrayList ret)
	{
		if (NativeDictionaryUtility.containsKey(_filterValueLookups, field))
		{
			HashMap filterList = (HashMap)_filterValueLookups.get(field);
			// A field is offered only when it has more than one distinct value. For example, if
			// every card was shared by the same member, the shared-by filter is left out. The name
			// field is always offered.
			if (filterList.size() > 1)
				ret.add(field);
		}
	}
	@Override public ArrayList getFilterFieldList()
	{
		ArrayList ret = new ArrayList();
		
		ret.add(EMFilter.field_Name);
		registerFieldForFilterList(EMCardFilterItemType.fieldTypeKey,ret);
		
		registerFieldForFilterList(EMCardFilterItemMember.TYPE_SHARED_BY,ret);
		registerFieldForFilterList(EMCardFilterItemMember.TYPE_SHARED_WITH,ret);
		registerFieldForFilterList(EMCardFilterItemMember.TYPE_SHARED_FROM,ret);
		
		return ret;
	}
	private ArrayList resolveFilterFieldItems(String field)
	{
		ArrayList ret = new ArrayList();
		if (NativeDictionaryUtility.containsKey(_filterValueLookups, field))
		{
			HashMap filterList = (HashMap)_filterValueLookups.get(field);
			// Choices come back in the key order that NativeDictionaryUtility.getKeys returns.
			ArrayList filterItemKeys = NativeDictionaryUtility.getKeys(filterList);
			for (int i=0;i<filterItemKeys.size();i++)
			{
				Object filterItem = filterList.get((String)filterItemKeys.get(i));
				ret.add(filterItem);
			}
		}
		
		return ret;
	}
	@Override public EMBasicFilterDescriptor createBasicFilterDescriptorForField(String field, ExecutionBlock refreshCallback)
	{
		// The name field gets a name cell and the type field gets a type descriptor. Any other
		// field falls back to a member descriptor built from its recorded values.
		if (field.equals(EMFilter.field_Name))
			return new EMCardFilterNameCell(refreshCallback);
		else if (field.equals(EMCardFilterItemType.fieldTypeKey))
			return new EMBasicCardFilterTypeDescriptor(resolveFilterFieldItems(field), refreshCallback);
		
		return new EMBasicCardFilterMemberDescriptor(field, resolveFilterFieldItems(field), refreshCallback);
	}
	@Override public boolean displayHeaderForSection(int sectionNumber, String title)
	{
		return false;
	}
}
