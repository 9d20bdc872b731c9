/*
 * Manages board documents on top of the linked-document manager and names every board with the
 * localized "list" string. Add, update and delete calls are wrapped into the base document
 * operations. Update notifications go to registered EMBoardBaseDelegate callbacks. Search queries
 * match names containing the search text, plus any extra filters from the options. Subclasses
 * supply the section doc type, which is used to reach the section manager for pinning cards,
 * refreshing sections after archiving and building templates. Special "overview pins" board ids
 * are formed by appending a suffix, which subclasses supply, to a workspace id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMBoardBaseManager extends EMLinkedDocumentManager
{
	protected EMBoardBaseManager(String contextId)
	{
		super(contextId);
	}
	
	/**
	 * This is the subtype key that resolveFullSearchTypeFilter publishes, and the same key that
	 * getIncludedSubtypes looks for in the search options.
	 */
	public static String fullSearchSubType_Boards = "data_subtype_boards";
	
	/**
	 * Returns a one-element list that holds only this manager's own category.
	 */
	public ArrayList getGoogleAnalyticsCategories()
	{
		ArrayList retval = new ArrayList();
		retval.add(this.getGoogleAnalyticsCategory());
		return retval;
	}
	
	public EMPrimaryNavigationViewItem createViewItem(String name, String docId)
	{
		return new EMBoardNavigationViewItem(this.getContextId(), this.getDocumentType(), name, docId);
	}
	
	@Override
	public EMPrimaryNavigationViewItem createChildDocumentListNavigationViewItemForDocumentId(String parentId, EMTeamListNavigationViewItemInfo info, String selectionType)
	{
		// EMDocumentSelectionType.valueOf throws IllegalArgumentException unless selectionType
		// exactly matches a constant name such as "LIST".
		return new EMBoardSectionListNavigationViewItem(this.getContextId(), parentId, this.getDocumentType(), info, EMDocumentSelectionType.valueOf(selectionType));
	}
	
	@Override
	public String localizedDocumentNameForDocument(LinkedDocument doc)
	{
		// The same localized label is returned for every board; the document itself is not
		// consulted.
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
	}
	
	@Override
	public String getLocalizedNameForDocument(String docId, String docType)
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
	}
	
	/**
	 * Keep the returned token, because unregisterBoardNotifications needs it together with the
	 * same docId. notifyDocumentReceived casts its token to EMBoardBaseDelegate.
	 */
	public String registerForBoardUpdateNotifications(String docId, EMBoardBaseDelegate delegate)
	{
		return this.registerCallback(docId, delegate);
	}
	public void unregisterBoardNotifications(String docId, String token)
	{
		this.unregisterCallback(docId, token);
	}

	/**
	 * Defaults to prompting on move, with no completion block.
	 */
	public void updateBoard(EMBoardBase doc, String parentId)
	{
		this.updateBoard(doc, parentId, true);
	}
	
	public void updateBoard(EMBoardBase doc, String parentId, boolean promptForMove)
	{
		this.updateBoard(doc, parentId, promptForMove, null);
	}
	
	/**
	 * The last null is the extra argument that updateDocument takes; board updates never pass
	 * anything there.
	 */
	public void updateBoard(EMBoardBase doc, String parentId, boolean promptForMove, ExecutionBlock completionBlock)
	{
		this.updateDocument(doc, parentId, promptForMove, completionBlock, null);
	}
	
	public EMBoardBase resolveBoard(String docId)
	{
		// A null result passes through the cast. A document that is not an EMBoardBase throws
		// ClassCastException.
		return (EMBoardBase)this.getDocumentOrInfo(docId);
	}
	
	public void addBoard(String name, String parentDocId, StringBlock successBlock, CloudErrorBlock errorBlock)
	{
		this.addBoard(name, parentDocId, false, successBlock, errorBlock);
	}
	
	/**
	 * The parent's doc type is looked up from its id, so the caller only passes the id. When
	 * suppressViewController is true, the new board is flagged to skip navigation after it is
	 * created.
	 */
	public void addBoard(String name, String parentDocId, boolean suppressViewController, StringBlock successBlock, CloudErrorBlock errorBlock)
	{
		EMBoardBase newDoc = (EMBoardBase)this.createDocument(null);
		newDoc.setName(name);
		newDoc.setIgnoreNavigate(suppressViewController);
		this.addDocument(newDoc, parentDocId, EMManager.docTypeForDocId(this.getContextId(), parentDocId), successBlock, errorBlock);
	}
	
	public void del(String docId)
	{
		// Deletes with every callback and option left null, so the caller gets no result
		// notification.
		this.deleteDocument(docId, null, null, null);
	}
	
	/**
	 * The isInfo flag does not change the call: the same delegate method receives both full
	 * documents and infos.
	 */
	@Override
	protected void notifyDocumentReceived(LinkedDocument doc, boolean isInfo, Object token)
	{
		((EMBoardBaseDelegate)token).updatedBoardReceived((EMBoardBase)doc);
	}
	
	public boolean isSupportedParentLink(DocumentLink link)
	{
		// Only links whose document type counts as a workspace base are accepted as parents.
		return DocumentLink.isWorkspaceBase(link.getDocumentType());
	}
	
	@Override
	public EMItemListNavigationViewItemBase createDocumentListNavigationViewItemForTeam(String parentId, EMTeamListNavigationViewItemInfo info, EMDocumentSelectionType selectionType)
	{
		return new EMListSelectionTypeNavigationViewItem(this.getContextId(), parentId, this.getDocumentType(), info, selectionType);
	}
	
	/**
	 * With the search text "plan", the first filter is name AND contains "plan". Caller-supplied
	 * additional filters are appended after it. The combined list is turned into a query, and the
	 * links from the options are added to it.
	 */
	public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap options)
	{
		ArrayList filters = new ArrayList();
		String searchText = ((String)options.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText));
		boolean limitToDocuments = false;
		if(this.getIncludedSubtypes(options, true).contains(fullSearchSubType_Boards))
		{
			limitToDocuments = true;
		}
		EMFilterItemName nameFilter = new EMFilterItemName(this.getContextId(), this.getDocumentType());
		nameFilter.setLogicalOperator(EMFilter.logicalOperator_AND);
		nameFilter.setValue(searchText);
		nameFilter.setOperator(EMFilter.filterOperator_Contains);
		filters.add(nameFilter);
		// The additional filters are appended only when their key is present, so the name filter
		// always comes first.
		if(NativeDictionaryUtility.containsKey(options, LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters))
		{
			ArrayUtility.addToCPReadOnlyList(filters, (ArrayList)options.get(LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters));
		}
		LinkedDocumentFilterQueryBuilder retval = EMFilter.buildQueryForItems(this.getContextId(), this.getDocumentType(), filters, null);
		this.addLinksToBuilder(retval, options);
		return retval;
	}
	
	/**
	 * Returns one fullSearchSubType_Boards entry for each matching filter under the chosen key, or
	 * an empty list when the key is missing. Two filters with one boards match give a single
	 * entry.
	 */
	private ArrayList getIncludedSubtypes(HashMap options, boolean isIncluded)
	{
		ArrayList subTypes = new ArrayList();
		String optionsKey;
		if(isIncluded)
		{
			optionsKey = LinkedDocumentFilterQueryBuilder.searchOptions_AllSubTypeFiltersInCategory;
		}
		else
		{
			optionsKey = LinkedDocumentFilterQueryBuilder.searchOptions_SubTypeFilters;
		}
		if(NativeDictionaryUtility.containsKey(options, optionsKey))
		{
			ArrayList subtypeFilters = (ArrayList)options.get(optionsKey);
			int filterCount = subtypeFilters.size();
			for(int i = 0; i < filterCount; i++)
			{
				EMFullSearchTypeFilter filter = (EMFullSearchTypeFilter)subtypeFilters.get(i);
				if(filter.getSubType().equals(fullSearchSubType_Boards))
					subTypes.add(fullSearchSubType_Boards);
			}
		}
		return subTypes;
	}
	
	public String getSearchCategory()
	{
		return EMApplicationInfo.searchCategory_Content;
	}
	
	public ArrayList resolveFullSearchTypeFilter()
	{
		ArrayList retval = new ArrayList();
		// Publishes a single search type: the localized "lists" label, this document type and the
		// boards subtype.
		retval.add(EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.lists), this.getDocumentType(), fullSearchSubType_Boards, null, false, 200));
		return retval;
	}
	
	@Override
	protected void displayNewDocumentDialog(CPViewBase parent, String parentID, boolean callFromTopNav, StringBlock successBlock, CloudErrorBlock errorBlock)
	{
		super.displayNewDocumentDialog(parent, parentID, callFromTopNav, successBlock, errorBlock);
		// The popup comes up after the base dialog has run. Its callback receives the entered text
		// and hands it on with the parent id captured from this call.
		CPPopupManager.showTextEditorPopup(parent, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.listName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.create), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock()
		{
			public void invoke(String parameter)
			{
				finishAddingBoard(parameter, parentID);
			}
		});
	}
	
	private void finishAddingBoard(String name, String parentId)
	{
		// A null or empty name creates nothing.
		if(name != null && name.length() > 0)
		{
			// Uses the overload that does not suppress navigation, with no success or error
			// callbacks.
			this.addBoard(name, parentId, null, null);
		}
	}
	
	/**
	 * Opens a single-tab, two-column selector limited to lists. Of everything the selection
	 * callback receives, only the chosen document id reaches successBlock; team, channel and
	 * section are dropped.
	 */
	public void selectBoard(String title, String creatorHint, String defaultSectionId, final StringBlock successBlock)
	{
		EMTeamListNavigationViewItemInfo rootInfo = new EMTeamListNavigationViewItemInfo(this.getContextId(), this.getDocumentType());
		EMDocumentSelectNavigationItem controller = EMDocumentSelectNavigationItem.createSingleTab(this.getContextId(), EMIcons.icons().getPinIcon(), title, creatorHint, defaultSectionId, false, this.getDocumentType(), rootInfo, EMDocumentSelectionType.LIST);
		controller.registerSingleSelectionCallback(new EMDocumentSelectionBlock()
		{
			public void invoke(String selectedTeam, String selectedChannel, String selectedDocId, String selectedDocType, String docSection)
			{
				successBlock.invoke(selectedDocId);
			}
		});
		controller.show2Columns();
	}
	
	protected boolean getSupportsMovingToProject()
	{
		return true;
	}
	
	public String getPinActionTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.pin);
	}
	
	/**
	 * The doc type returned here picks the section manager used for pinning, archive refresh,
	 * template info and the board thumbnail's sections.
	 */
	public abstract String getSectionDocType();
	
	public boolean getSupportsNavBarAddButton()
	{
		return false;
	}
	
	/**
	 * The pin runs through the base manager first, then through the section manager for the same
	 * section. That manager is cast to EMBoardSectionManagerBase.
	 */
	public void pinCardToSection(EMDataCard card, String sectionId)
	{
		super.pinCardToSection(card, sectionId);
		((EMBoardSectionManagerBase)EMManager.managerForDocType(this.getContextId(), this.getSectionDocType())).pinCardToSection(card, sectionId);
	}
	
	public boolean getSupportsViewTypeGrid()
	{
		return false;
	}
	
	protected boolean getShouldNotifyParentsDocumentWasUpdated()
	{
		return false;
	}
	
	/**
	 * Left empty, so creating a board adds no activity message.
	 */
	protected void addDocumentCreatedActivityMessage(LinkedDocument newDoc, String name)
	{
	}
	
	/**
	 * Section duplication also copies the cards collection. Subclasses that override this replace
	 * that default.
	 */
	protected void addAdditionalDefaultTemplateItemInfo(EMDocumentDuplicationInfo sectionInfo)
	{
		sectionInfo.addField(EMBoardSectionBase.cardsCollectionProperty);
	}
	
	protected void addAdditionalSectionDefaultTemplateItemInfo(EMTemplateItemInfo sectionInfo)
	{
		
	}
	
	/**
	 * Builds a two-level template. The board copies only its default name. Each section copies its
	 * default name, the isDefault flag and any subclass fields (cards by default). The extra
	 * fields must be added before getSelectValue is read, or they are left out of the section's
	 * select value.
	 */
	public EMTemplateItemInfo getDefaultTemplateItemInfo()
	{
		EMDocumentDuplicationInfo generatedInfo = new EMDocumentDuplicationInfo();
		generatedInfo.addField(ActivityTrackingBackingStore.defaultNameKey);
		generatedInfo.addField(LinkedDocument.isDefaultKey);
		this.addAdditionalDefaultTemplateItemInfo(generatedInfo);
		ArrayList sectionInfos = new ArrayList();
		EMTemplateItemInfo sectionInfo = new EMTemplateItemInfo(null, this.getSectionDocType(), generatedInfo.getSelectValue(), null);
		this.addAdditionalSectionDefaultTemplateItemInfo(sectionInfo);
		sectionInfos.add(sectionInfo);
		EMDocumentDuplicationInfo boardDocDupInfo = new EMDocumentDuplicationInfo();
		boardDocDupInfo.addField(ActivityTrackingBackingStore.defaultNameKey);
		EMTemplateItemInfo retval = new EMTemplateItemInfo(null, this.getDocumentType(), boardDocDupInfo.getSelectValue(), sectionInfos);
		return retval;
	}
	
	public boolean supportsArchive(String itemId)
	{
		return true;
	}
	
	/**
	 * After the archive state changes, each section of the board that still resolves is refreshed.
	 * A null document, no sections, or ids that do not resolve are skipped.
	 */
	public void archivedStateChangedForDocument(LinkedDocument updatedDoc)
	{
		if(updatedDoc != null)
		{
			ArrayList sectionIds = ((EMBoardBase)updatedDoc).getSectionIds();
			if(sectionIds != null && sectionIds.size() > 0)
			{
				EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), this.getSectionDocType());
				for(int i = 0; i < sectionIds.size(); i++)
				{
					LinkedDocument section = manager.resolveDocumentById((String)sectionIds.get(i));
					if(section != null)
					{
						manager.refreshDocument(section.getIdentifier());
					}
				}
			}
		}
	}
	
	public String resolveGAPinPathLabel(String docId)
	{
		return EMGoogleAnalyticsConstants.labelToBoard;
	}
	
	public EMDocumentSchema createSchema(CPJSONObject obj)
	{
		return new EMBoardSchema(this.getContextId(), obj);
	}
	
	protected boolean getSupportsActivity()
	{
		return false;
	}
	
	protected boolean getFillItems()
	{
		return true;
	}
	
	protected boolean getSupportsUserState()
	{
		return true;
	}
	
	public boolean getIsInfoUsedForSearchResults()
	{
		return true;
	}
	
	public boolean getSupportsLocalCacheSearch()
	{
		return true;
	}
	
	public String getSpecialBoardName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.overviewPins);
	}
	
	public boolean getHideSpecialBoard()
	{
		return false;
	}
	
	protected boolean getSupportsMovingAnywhere()
	{
		return true;
	}
	
	public abstract PathIcon getEmptyStateIcon();
	
	public abstract String getEmptyStateTitle();
	
	public abstract String getEmptyStateTitleReadOnly();
	
	public abstract String getEmptyStateSubtitle();
	
	public abstract String getEmptyStateSubtitleReadOnly();
	
	public boolean getSupportsBeingPinnedTo()
	{
		return true;
	}
	
	public boolean supportsPinningDocument(String itemId, String concreteType)
	{
		return true;
	}
	
	/**
	 * The base getSpecialBoardSuffix returns null, so special boards stay off unless a subclass
	 * returns a suffix.
	 */
	public static String overviewsPinsSuffix = "_ovwpins";
	
	public String getSpecialBoardSuffix()
	{
		return null;
	}
	
	/**
	 * With the suffix "_ovwpins", the id "ws1_ovwpins" is special. With no suffix, every id
	 * returns false.
	 */
	public boolean isSpecialBoardId(String docId)
	{
		if(!CPStringUtility.isNullOrEmpty(this.getSpecialBoardSuffix()))
		{
			return NativeStringUtility.endsWith(docId, this.getSpecialBoardSuffix());
		}
		return false;
	}
	
	/**
	 * The workspace's collection ids are extended with "<workspaceId><suffix>" only when four
	 * things hold: overviews V2 is on, the workspace is not null, a suffix exists, and either the
	 * workspace is not an org or the org supports overviews.
	 */
	public ArrayList pickerListIdsForWorkspace(EMWorkspaceBase workspace)
	{
		ArrayList retval = ArrayUtility.copyCPList(this.getCollectionIdsForParentDocument(workspace));
		if(EMApplicationInfo.appInfo(this.getContextId()).getSupportsOverviewsV2() && workspace != null &&  !CPStringUtility.isNullOrEmpty(this.getSpecialBoardSuffix()))
		{
			if(!DocumentLink.isOrg(workspace.getDocType()) || EMOverviewManager.manager(this.getContextId()).doesOrgSupportDocument())
			{
				retval.add(workspace.getIdentifier() + this.getSpecialBoardSuffix());
			}
		}
		return retval;
	}
	
	/**
	 * A stored name always wins. The localized special board name is used only when there is no
	 * name and the id carries the special suffix, for example a special board that has no document
	 * yet.
	 */
	public String getDocumentName(String docId)
	{
		LinkedDocument doc = this.getDocumentOrInfo(docId);
		String retval = doc != null ? doc.getName() : null;
		if(retval == null && this.isSpecialBoardId(docId))
		{
			retval = this.getSpecialBoardName();
		}
		return retval;
	}
}
