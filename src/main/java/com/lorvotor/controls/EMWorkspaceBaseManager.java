/*
 * Supplies the workspace-level behaviour shared by workspace document managers, with the concrete
 * document type coming from getDocumentType(). It builds template descriptions of a workspace and
 * its assets, and text searches over workspace names and descriptions that can be narrowed to ids
 * that chosen groups accept. It also supplies the status and end-date filter fields with their
 * cells and labels, team cards, and sharing through the members editor. Subclasses tune search
 * through docsIdsToSearch, globalSearchCanSearchWorkspace and addFieldsToFilterSearch.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class for workspace managers
 * @unlisted
 */
abstract class EMWorkspaceBaseManager extends EMGroupBaseManager
{
	/**
	 * Template info for workspace wsId: the workspace (with its members when info asks for them)
	 * and, per asset doc type, that type's documents under the workspace with the asset's
	 * selection.
	 */
	public EMTemplateItemInfo createCustomTemplateItemInfo(String wsId, EMCustomTemplateInfo info, java.util.HashMap assets)
	{
		// The workspace is resolved once and used as the parent document for every asset type's
		// collection lookup below.
		EMLinkedDocument workspace = (EMLinkedDocument)resolveDocumentById(wsId);
		ArrayList children = new ArrayList();
		// Asset doc types come from the map's keys, so the order of the child items follows
		// HashMap iteration and is not fixed.
		ArrayList docTypes = new ArrayList(assets.keySet());
		for (int i = 0; i < docTypes.size(); i++)
		{
			String docType = (String)docTypes.get(i);
			EMCustomTemplateInfo assetInfo = (EMCustomTemplateInfo)assets.get(docType);
			ArrayList ids = EMManager.managerForDocType(docType).getCollectionIdsForParentDocument(workspace);
			// Each child holds the ids of that type found under the workspace, plus that asset's
			// own selection, and has no children of its own.
			children.add(new EMTemplateItemInfo(ids, docType, assetInfo.selectInfo, null));
		}
		CPJSONObject select = info.selectInfo;
		// A selection given in info wins; the members field is added only when there is none. For
		// example, includeMembers true with a null selectInfo gives a selection built from the
		// "members" field.
		if (info.includeMembers && select == null)
		{
			EMDocumentDuplicationInfo duplication = new EMDocumentDuplicationInfo();
			duplication.addField("members");
			select = duplication.getSelectValue();
		}
		// The root item lists only the workspace itself, with the asset items nested under it.
		ArrayList ids = new ArrayList();
		ids.add(wsId);
		return new EMTemplateItemInfo(ids, getDocumentType(), select, children);
	}

	public EMWorkspaceBaseManager() { }

	public EMWorkspaceBaseManager(String contextId) { super(contextId); }

	// region Overrides
	/**
	 * 
	 * @return
	 */
	public LinkedDocumentFilterQueryBuilder createQueryBuilder()
	{
		
		TeamsFilterQueryBuilder queryBuilder = new TeamsFilterQueryBuilder(getDocumentType());
		return queryBuilder;
	}

	public LinkedDocumentFilterQueryBuilder createQueryBuilderForSearch(HashMap options)
	{
		ArrayList filters = new ArrayList();

		// Search by the text of the workspaces/projects/teams themselves
		String searchText = (String)options.get(LinkedDocumentFilterQueryBuilder.searchOptions_SearchText);
		// The search text is matched against the name here and the description next; both items
		// share group "x", with the description item joined by OR.
		EMFilterItemName nameFilterItem = new EMFilterItemName(getDocumentType());
		nameFilterItem.setLogicalOperator(EMFilter.logicalOperator_AND);
		nameFilterItem.setValue(searchText);
		nameFilterItem.setOperator(EMFilter.filterOperator_Contains);
		nameFilterItem.setGroupId("x");

		filters.add(nameFilterItem);

		// Also search for the workspaces/projects/teams by their description
		EMTeamFilterItemDescription descriptionFilter = new EMTeamFilterItemDescription(getDocumentType());
		descriptionFilter.setLogicalOperator(EMFilter.logicalOperator_OR);
		descriptionFilter.setValue(searchText);
		descriptionFilter.setOperator(EMFilter.filterOperator_Contains);
		descriptionFilter.setGroupId("x");

		filters.add(descriptionFilter);

		// Lastly add in what's in the passed in filters if there are any
		boolean containsKey = NativeDictionaryUtility.containsKey(options, LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters);

		// Caller-supplied filters are appended after the two text filters, and only when the
		// options contain that key.
		if (containsKey)
		{
			ArrayUtility.addToCPReadOnlyList(filters, (ArrayList)options.get(LinkedDocumentFilterQueryBuilder.searchOptions_AdditionalFilters));
			
		}

		LinkedDocumentFilterQueryBuilder builder = EMFilter.buildQueryForItems(getDocumentType(), filters);

		// Every document id from docsIdsToSearch is a candidate before any group restriction.
		ArrayList searchIds = docsIdsToSearch();
		
		// Check to see if we are restricting search to the group we're in
		boolean shouldSearchAll = shouldGlobalSearchAllGroups(options);
		
		// In a restricted search, a document id is kept only if the manager of at least one listed
		// group accepts it for that group.
		if (!shouldSearchAll)
		{
			HashMap filteredSearchIds = new HashMap();
			ArrayList groupIds = resolveGroupIdsForGlobalSearch(options);
			
			for (int i = 0; i < groupIds.size(); i++)
			{
				String groupId = (String)groupIds.get(i);
				
				EMWorkspaceBaseManager manager = (EMWorkspaceBaseManager)EMManager.managerByDocIdWithSuffix(groupId);
				EMWorkspaceBase group = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(groupId);
				
				// Groups whose manager or document cannot be resolved add nothing.
				if (manager == null || group == null)
				{
					continue;
				}
				
				for (int ii = 0; ii < searchIds.size(); ii++)
				{
					String docId = (String)searchIds.get(ii);
					String key = docId;
					
					// Check to see if we're already accounted for this doc
					if (NativeDictionaryUtility.containsKey(filteredSearchIds, key))
					{
						continue;
					}
					
					EMWorkspaceBase workspace = (EMWorkspaceBase)this.resolveDocumentById(docId);
					
					if (key == null || !manager.globalSearchCanSearchWorkspace(group, workspace))
					{
						continue;
					}
					
					filteredSearchIds.put(key,"");
				}
			}
			
			// The candidate list is replaced with only the ids that some group accepted.
			searchIds = NativeDictionaryUtility.getKeys(filteredSearchIds);
		}
		
		// The query is limited to these local document ids.
		builder.setLocalDocIds(searchIds);
		
		return builder;
	}	
	
	protected boolean globalSearchCanSearchWorkspace(EMWorkspaceBase group, EMWorkspaceBase workspace)
	{
		// This returns false here, so unless a subclass overrides it, a restricted search drops
		// every candidate and ends with an empty id list.
		return false;
	}
	
	protected ArrayList docsIdsToSearch()
	{
		// Hook that lets subclasses narrow the candidate ids, which default to all of this
		// manager's document ids.
		return getDocumentIds();
	}

	/**
	 * 
	 * @return
	 */
	public String getSearchCategory()
	{
		return EMApplicationInfo.searchCategory_Workspaces;
	}

	/**
	 * 
	 * @return
	 */
	public ArrayList resolveFullSearchTypeFilter()
	{
		ArrayList list = new ArrayList();

		// Build up field list to search
		ArrayList fieldList = new ArrayList();
		// Subclasses can add more searchable fields by overriding addFieldsToFilterSearch.
		this.addFieldsToFilterSearch(fieldList);

		EMFullSearchTypeFilter typeFilter = EMFullSearchTypeFilter.create(resolveDocumentTypeName(null, true), getDocumentType(), null, fieldList, false, 100);
		list.add(typeFilter);

		return list;
	}

	protected void addFieldsToFilterSearch(ArrayList fieldList)
	{
		// These two keys are the fields that createBasicFilterCellForField and
		// getFilterFieldDisplayString handle here.
		fieldList.add(EMWorkspaceBase.statusKey);
		fieldList.add(EMWorkspaceBase.endDateKey);
	}

	/**
	 * 
	 * @param field
	 * @return
	 */
	public EMBasicFilterCellBase createBasicFilterCellForField(String field, ExecutionBlock updateBlock, String identifier, String docTypeName)
	{
		EMBasicFilterCellBase cell = null;

		// Any field other than status and end date gets no cell, while its display label is left
		// to the superclass.
		if (field.equals(EMWorkspaceBase.statusKey))
		{
			cell = new EMTeamFilterStatusCell(getDocumentType(), updateBlock);
			((EMTeamFilterStatusCell)cell).setAdjustBackgroundColorBasedOnButtonState(false);
		}
		else if (field.equals(EMWorkspaceBase.endDateKey))
		{
			cell = new EMTeamFilterEndDateCell(getDocumentType(), updateBlock);
			((EMTeamFilterEndDateCell)cell).setAdjustBackgroundColorBasedOnButtonState(false);
		}
		else
		{
			cell = null;
		}

		return cell;
	}

	public String getFilterFieldDisplayString(String field)
	{
		String str = null;

		if (field.equals(EMWorkspaceBase.statusKey))
		{
			str = NativeEMLocalizeUtil.localize(EMLocalizationKeys.status);
		}
		else if (field.equals(EMWorkspaceBase.endDateKey))
		{
			str = NativeEMLocalizeUtil.localize(EMLocalizationKeys.endDate);
		}
		else
		{
			str = super.getFilterFieldDisplayString(field);
		}

		return str;
	}

	/**
	 * 
	 * @param docId
	 * @return
	 */
	public EMDocumentCard createCard(String docId)
	{
		EMDocumentCard card = new EMTeamCard(docId, getDocumentType());

		return card;
	}

	/**
	 * 
	 * @param viewDict
	 * @return
	 */
	public EMDocumentCard restoreCard(CPJSONObject viewDict)
	{
		EMDocumentCard docCard = new EMTeamCard(viewDict);

		return docCard;
	}

	/**
	 * 
	 * @param docId
	 * @param partOrTabToShow
	 */
	public void shareDocument(String docId, String partOrTabToShow)
	{
		// The partOrTabToShow argument is not used; sharing always opens the members path of the
		// team editor.
		EMTeamManager.editTeam(docId, EMTeamMembersNavigationViewItem.pathPart);
	}

	/**
	 * 
	 * @return
	 */
	public boolean getSupportsLocalCacheSearch()
	{
		return true;
	}

	protected boolean getSupportsUserState()
	{
		return true;
	}
	// endregion	
	public boolean checkTemplatePaywallState(ExecutionBlock unlockedBlock)
	{
		// The paywall check uses this manager's context and document type and takes the block to
		// run when the feature is unlocked.
		return EMPaywallProjectTemplateView.checkPaywallState(getContextId(), getDocumentType(), unlockedBlock);
	}
}
