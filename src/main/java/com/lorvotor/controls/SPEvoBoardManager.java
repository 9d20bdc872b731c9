/*
 * Manages board documents through one shared instance, created lazily, that static helpers use to
 * refresh, notify, update, fetch, add, delete and register update callbacks. It supplies the
 * board-specific factories for documents, cards, navigation items and query builders, along with
 * localized labels and capability flags. Search builds a name-contains filter, appends any extra
 * filters from the options and adds link constraints. Creating a board from the UI opens a name
 * popup and adds the board under the chosen parent. Received documents are delivered by casting
 * each registered delegate to SPEvoBoardDelegate.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class SPEvoBoardManager extends EMLinkedDocumentManager
{
	public SPEvoBoardManager() { }

	public SPEvoBoardManager(String contextId) { super(contextId); }

	@Override
	public String getDocumentType()
	{
		return DocumentLink.documentTypeBoard;
	}

	/**
	 * The shared instance, created on first use by manager() and replaceable through setManager;
	 * setting it to null makes the next manager() call build a fresh one.
	 */
	static SPEvoBoardManager _manager;

	public static String widgetTypePins = "pins";
	
	@Override
	protected String getGoogleAnalyticsCategory()
	{
		return EMGoogleAnalyticsConstants.categoryBoards;
	}
	
	@Override
	public ArrayList getGoogleAnalyticsCategories()
	{
		// The list holds exactly one entry, the category from getGoogleAnalyticsCategory.
		ArrayList result = new ArrayList();
		result.add(this.getGoogleAnalyticsCategory());
		return result;
	}
	
    @Override
	public EMScorecardCategoryBase getCategoryScorecard()
	{
		return SPEvoBoardsScorecard.resolveFromUserState();
	}
		
    @Override
    public String getCollectionKey()
	{
		return DocumentLink.boardCollectionKey;
	}

	@Override
	public String localizedDocumentNameForDocument(LinkedDocument document)
	{
		// Both naming methods return the same localized list label, whatever document, type or id
		// is passed.
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
	}
	
    @Override
	public String getLocalizedNameForDocument(String docType, String docId)
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
	}
	
	/**
	 * The contextId is ignored, so every context gets the same shared instance.
	 */
	public static SPEvoBoardManager manager(String contextId) { return manager(); }

	public static SPEvoBoardManager manager()
	{
		if (_manager == null)
		{
			_manager = new SPEvoBoardManager();
		}
		return _manager;
	}

	public static void setManager(SPEvoBoardManager manager)
	{
		_manager = manager;
	}
	
	
	public static void refreshBoard(String boardId)
	{
		SPEvoBoardManager.manager().refreshDocument(boardId);
	}

	
	/**
	 * Returns a callback id that the caller keeps and passes back, with the board id, to
	 * unregisterBoardNotifications; SPEvoBoardNavigationView does this in unload.
	 */
	public static String registerForBoardUpdateNotifications(String boardId, SPEvoBoardDelegate delegate)
	{
		return SPEvoBoardManager.manager().registerCallback(boardId, delegate);
	}

	
	public static void unregisterBoardNotifications(String callbackId, String boardId)
	{
		SPEvoBoardManager.manager().unregisterCallback(callbackId, boardId);
	}

	
	public static void notifyChange(String boardId)
	{
		SPEvoBoardManager.manager().notifyById(boardId, false);
	}

	
	public static void updateBoard(SPEvoBoard updatedBoard, String destinationPath)
	{
		// The overloads chain: showNotifications defaults to true, completion defaults to null,
		// and the last overload forwards with one more trailing null.
		SPEvoBoardManager.updateBoard(updatedBoard, destinationPath, true);
	}

	
	public static void updateBoard(SPEvoBoard updatedBoard, String destinationPath, boolean showNotifications)
	{
		SPEvoBoardManager.updateBoard(updatedBoard, destinationPath, showNotifications, null);
	}

	
	public static void updateBoard(SPEvoBoard updatedBoard, String destinationPath, boolean showNotifications, ExecutionBlock completion)
	{
		SPEvoBoardManager.manager().updateDocument(updatedBoard, destinationPath, showNotifications, completion, null);
	}

	
	public static SPEvoBoard resolveBoard(String docId)
	{
		// The cast assumes the entry stored for docId is an SPEvoBoard.
		return (SPEvoBoard) SPEvoBoardManager.manager().getDocumentOrInfo(docId);
	}

	
	public static void addBoard(String boardName, String destinationPath, StringBlock successBlock, CloudErrorBlock errorBlock)
	{
		// The new board carries only its name, and the parent type is derived from destinationPath
		// through EMManager.docTypeForDocId, so destinationPath is used as the parent document id.
		SPEvoBoard board = new SPEvoBoard();
		board.setName(boardName);
		SPEvoBoardManager.manager().addDocument(board, destinationPath, EMManager.docTypeForDocId(destinationPath), successBlock, errorBlock);
	}

	public static void del(String boardId)
	{
		// All three trailing arguments are null, so the delete runs without any callbacks.
		SPEvoBoardManager.manager().deleteDocument(boardId, null, null, null);
	}

	@Override
	protected void notifyDocumentReceived(LinkedDocument doc, boolean fromCache, Object delegate)
	{
		((SPEvoBoardDelegate)delegate).updatedBoardReceived((SPEvoBoard)doc);
	}
	
	public static String boardsPathPart = "pins";
	
    @Override
	public String getNavigationPathPart()
	{
		return boardsPathPart;
	}

    @Override
	public LinkedDocument createDocument(CPJSONObject jsonObject)
	{
		return new SPEvoBoard(jsonObject);
	}

    @Override
	public EMDocumentCard createCard(String docId)
	{
		return new SPEvoBoardCard(docId, this.getDocumentType());
	}
	
	@Override
	public EMDocumentCard restoreCard(CPJSONObject jsonObject)
	{
		return new SPEvoBoardCard(jsonObject);
	}

	@Override
	public boolean isSupportedParentLink(DocumentLink link)
	{
		// Boards can be attached only under parents whose document type
		// DocumentLink.isWorkspaceBase accepts.
		return DocumentLink.isWorkspaceBase(link.getDocumentType());
	}

    @Override
	public EMItemListNavigationViewItemBase createDocumentListNavigationViewItemForTeam(String teamId, EMTeamListNavigationViewItemInfo iteminfo, String parentIdentifier)
	{
		// Builds the generic team list item with the localized list label in the title position
		// and the list-name label as the add-item description.
		return new EMTeamBasedListNavigationViewItem(teamId, this.getDocumentType(), 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.list), 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.listName), 
				iteminfo, 
				parentIdentifier);
	}

    @Override
	public EMPrimaryNavigationViewItem createChildDocumentListNavigationViewItemForDocumentId(String childDocId, EMTeamListNavigationViewItemInfo itemInfo, String documentId)
	{
		// A board's child list items are its sections.
		return new SPEvoBoardSectionListNavigationViewItem(childDocId, itemInfo, documentId);
	}

    @Override
	public LinkedDocumentFilterQueryBuilder createQueryBuilder()
	{
		return new BoardFilterQueryBuilder();
	}
	
    @Override
	public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap searchOptions)
	{
		ArrayList items = new ArrayList();
		
		String searchText = (String)searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);
		
		this.getIncludedSubtypes(searchOptions, true).contains(fullSearchSubType_Boards);
		
		// The name filter matches boards whose name contains the search text and joins the other
		// items with AND.
		EMFilterItemName nameFilter = new EMFilterItemName(this.getDocumentType());
		nameFilter.setLogicalOperator(EMFilter.logicalOperator_AND);
		nameFilter.setValue(searchText);
		nameFilter.setOperator(EMFilter.filterOperator_Contains);
		
		items.add(nameFilter);
		
		//see if include non-search additional filters
		if (NativeDictionaryUtility.containsKey(searchOptions, LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters))
		{
			// Extra filters are appended after the name filter into the same item list, so they
			// all reach buildQueryForItems together.
			ArrayList filters = (ArrayList)searchOptions.get(LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters);
			ArrayUtility.addToCPReadOnlyList(items, filters);
		}
		//create a filter for this document type as well as linked types
		LinkedDocumentFilterQueryBuilder filter = EMFilter.buildQueryForItems(this.getDocumentType(), items);
		// After the item query is built, the link constraints taken from searchOptions are added
		// to it.
		this.addLinksToBuilder(filter, searchOptions);
		
		return filter;
	}
	
	/**
	 * Reads the all-subtypes key when allowAllSubTypes is true and the plain subtype key
	 * otherwise, adding the boards subtype once per matching filter. For example, two board
	 * filters give a two-entry list, and a missing key gives an empty list.
	 */
	private ArrayList getIncludedSubtypes(HashMap searchOptions, boolean allowAllSubTypes)
	{
		ArrayList result = new ArrayList();
		
		String key = allowAllSubTypes ? LinkedDocumentFilterQueryBuilder.searchOptions_AllSubTypeFiltersInCategory : LinkedDocumentFilterQueryBuilder.searchOptions_SubTypeFilters;
		if (NativeDictionaryUtility.containsKey(searchOptions, key))
		{
			ArrayList subTypeFilters = (ArrayList) searchOptions.get(key);
			int count = subTypeFilters.size();
			for (int i = 0; i < count; i++)
			{
				EMFullSearchTypeFilter filter = (EMFullSearchTypeFilter)subTypeFilters.get(i);
				if (filter.getSubType().equals(fullSearchSubType_Boards))
				{
					result.add(fullSearchSubType_Boards);
				}
			}
		}
		
		return result;
	}
	
	public static String fullSearchSubType_Boards = "data_subtype_boards";
	
    @Override
	public String getSearchCategory()
	{
		return SPEvoApplicationInfo.searchCategory_Content;
	}

    @Override
	public ArrayList resolveFullSearchTypeFilter()
	{
		ArrayList result = new ArrayList();
		
		ArrayList boards = new ArrayList();
		// Returns a single type filter for boards, keyed by the boards subtype constant, and
		// starting with an empty board list.
		result.add(EMFullSearchTypeFilter.create(NativeEMLocalizeUtil.localize(EMLocalizationKeys.lists), DocumentLink.documentTypeBoard, fullSearchSubType_Boards, boards, false, 200));
		
		return result;
	}
	
    @Override
	public String getFilterFieldDisplayString(String field)
	{
		return super.getFilterFieldDisplayString(field);
	}
	
    @Override
	public EMBasicFilterCellBase createBasicFilterCellForField(String field, ExecutionBlock delegate, String currentValue, String searchViewId)
	{
		// No basic filter cell is offered for any field.
		EMBasicFilterCellBase result = null;
		return result;
	}

    @Override
	public PathIcon resolveIconForDocumentId(String docId)
	{
		return EMIcons.icons().getBoardsRestIcon();
	}
	
	@Override
	protected boolean getFillItems()
	{
		return true;
	}
	
    @Override
	public EMPrimaryNavigationViewItem createViewItem(String documentId, String documentType)
	{
		return new SPEvoBoardNavigationViewItem(documentId, documentType);
	}
	
    @Override
	protected void displayNewDocumentDialog(CPViewBase sender, final String parentDocumentId, boolean toSection, StringBlock successBlock, CloudErrorBlock errorBlock)
	{
		// The base dialog runs first, then a text popup asks for the name; toSection, successBlock
		// and errorBlock reach only the base call, and the board itself is added with null
		// callbacks.
		super.displayNewDocumentDialog(sender, parentDocumentId, toSection, successBlock, errorBlock);
		
		CPPopupManager.showTextEditorPopup(sender, 
				null,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.listName),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.create), 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), 
				EMIcons.icons().getDoneColorlessIcon(), 
				new StringBlock() {
			
					@Override
					public void invoke(String updatedTitle)
					{
						SPEvoBoardManager.this.finishAddingBoard(updatedTitle, parentDocumentId);
					}
		});
	}
	
	private void finishAddingBoard(String updatedTitle, String parentDocId)
	{
		// A null or empty title, for example "", creates no board.
		if (updatedTitle != null && updatedTitle.length() > 0)
		{
			SPEvoBoardManager.addBoard(updatedTitle, parentDocId, null, null);
		}
	}

	@Override
	public boolean getIsInfoUsedForSearchResults()
	{
		return true;
	}

    @Override
	protected boolean getShouldNotifyParentsDocumentWasUpdated()
	{
		return false;
	}

    @Override
	protected boolean getSupportsMovingToProject()
	{
		return true;
	}
	
    @Override
	protected boolean getSupportsMovingAnywhere()
	{
		return true;
	}
    
	@Override
    public boolean getSupportsDocTypeInUserFile()
    {
    	return true;
    }
    
    @Override
    public String resolveDocumentTypeName(String docType, boolean plural)
    {
    	return plural ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinsLists) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinsList);
    }
    
    @Override
    public String getOpenDocumentPath()
    {
    	return "openBoard";
    }

    @Override
    protected void addDocumentCreatedActivityMessage(LinkedDocument newDoc, String parentDocumentId)
    {
        //no message
    }
    
    @Override
    public boolean getSupportsLocalCacheSearch()
    {
        return true;
    }
    
    @Override
    protected boolean getSupportsActivity()
    {
        return false;
    }
    
    @Override
    protected String getAlternateUserIdPath()
    {
    	return SPEvoMyPinsNavigationItem.navPath;
    }
    
    @Override
    public String getUserFileDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.myPins);
    }

    @Override
    protected boolean getSupportsUserState()
    {
        return true;
    }

    /**
     * Opens a medium-sized single-selection picker of boards that leaves out excludedId. The
     * callback passes only parentId to successBlock and ignores the ids list.
     */
    public static void selectBoard(String title, String buttonText, String excludedId, final StringBlock successBlock)
	{
	    EMTeamListNavigationViewItemInfo itemInfo = new EMTeamListNavigationViewItemInfo(SPEvoBoardManager.manager().getDocumentType());
	    EMDocumentSelectNavigationItem selectItem = new EMDocumentSelectNavigationItem(EMIcons.icons().getPinIcon(),title,buttonText,excludedId,false,DocumentLink.documentTypeBoard,itemInfo, DocumentLink.documentTypeBoard);
	    selectItem.registerSingleSelectionCallback(new ListStringBlock() {
            
            @Override
            public void invoke(ArrayList ids, String parentId)
            {
                successBlock.invoke(parentId);
            }
        });
	    selectItem.showMedium();
	}
}
