/*
 * Describes the kanban variant of the tasks view: its view type, name, icon and analytics label.
 * It also sets the view, card and header cell it creates, the fields and group-by options it
 * accepts, and its default columns. Both create-backing-store methods return a new instance with
 * the same document id, type and group and sort overrides. Column order is cached in a static list
 * that all instances share.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTasksKanbanSpecs extends SPEvoTasksTableViewColumnSpecsBase
{
	public SPEvoTasksKanbanSpecs(CPJSONObject obj, String docId, String docType, String groupBy, String sortBy, boolean sortAsc)
	{
		super(obj, docId, docType, groupBy, sortBy, sortAsc);
	}
	
	public SPEvoTasksKanbanSpecs(String docId, String docType, String groupBy, String sortBy, boolean sortAsc)
	{
		super(null, docId, docType, groupBy, sortBy, sortAsc);
	}
	
	//region Creation
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj)
	{
		// A copy built from JSON keeps the document and override settings of this instance.
		return new SPEvoTasksKanbanSpecs(obj, this.getDocId(), this.getDocType(), this.getOverrideDefaultGroupBy(), this.getOverrideDefaultSortBy(), this.getOverrideDefaultSortAsc());
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
	{
		SPEvoTasksKanbanSpecs bs = new SPEvoTasksKanbanSpecs(this.getDocId(), this.getDocType(), this.getOverrideDefaultGroupBy(), this.getOverrideDefaultSortBy(), this.getOverrideDefaultSortAsc());
		// An id-based copy is built without JSON and then given the id.
		bs.setIdentifier(id);
		return bs;
	}
	
	//endregion
	
	//region Properties
	
	@Override
	public String getViewType()
	{
		return EMLinkedDocumentProviderUserState.VIEWTYPE_KANBAN;
	}
	
	@Override
	public String getDisplayName(){return NativeEMLocalizeUtil.localize(EMLocalizationKeys.kanban);}

	@Override
	public PathIcon getIcon(){return EMIcons.icons().getKanbanIcon();}

	@Override
	public String getGoogleAnalyticsLabel(){return EMGoogleAnalyticsConstants.labelKanban;}

	@Override
	public EMLinkedDocumentProviderViewTypeBase createView()
	{
		return new SPEvoTasksKanbanView();
	}
	
	//endregion
	
	//region Fields/Sorting
	
	@Override
	public boolean supportsFieldInPicker(String field)
	{
		// Fields in the non-small-screen dictionary are kept out of the picker; every other field
		// is allowed.
		if(NativeDictionaryUtility.containsKey(this.getNonSmallScreenFields(), field))
			return false;
		
		return true;
	}
	
	@Override
	public ArrayList ensureSupportedGroupByOptions(ArrayList groupBy)
	{
		//can't have no group by option
		if(groupBy.contains(EMLinkedDocumentProviderUserState.KEY_NONE))
		{
			// When KEY_NONE is present, it is removed from the list that copyCPList returns, and
			// the base check is skipped. Example: [none, status] becomes [status].
			ArrayList newArr = ArrayUtility.copyCPList(groupBy);
			newArr.remove(EMLinkedDocumentProviderUserState.KEY_NONE);
			return newArr;
		}
		
		return super.ensureSupportedGroupByOptions(groupBy);
	}
	
	/**
	 * Built on the first call and returned unchanged afterwards. Whether the dependency column is
	 * included is fixed by the app info at that moment.
	 */
	static ArrayList _allCols;
	@Override
	public ArrayList allColumnsInOrder()
	{
		//all columns, built once
		if(_allCols == null)
		{
			_allCols = new ArrayList();
			
			_allCols.add(SPEvoTasksViewUserState.KEY_CHECK);			
			_allCols.add(SPEvoTasksViewUserState.KEY_STATUS);
			_allCols.add(SPEvoTasksViewUserState.KEY_PRIORITY);
			
			if (EMApplication.getAppInfo().getSupportsDependencies())
			{
				_allCols.add(SPEvoTasksViewUserState.KEY_DEPENDENCY);
			}

			_allCols.add(SPEvoTasksViewUserState.KEY_ASSIGNEE);
			_allCols.add(SPEvoTasksViewUserState.KEY_STARTDATE);
			_allCols.add(SPEvoTasksViewUserState.KEY_DUEDATE);
			_allCols.add(SPEvoTasksViewUserState.KEY_ATTACHMENTS);
			_allCols.add(SPEvoTasksViewUserState.KEY_DESCRIPTION);
		}

		return _allCols;
	}
	
	@Override
	protected String getDefaultGroupBy()
	{
		return SPEvoTasksViewUserState.KEY_STATUS;
	}

	@Override
	public void populateDefaultVisibleColumns(ArrayList columns)
	{
		// These four columns are appended to the list the caller passes in.
		columns.add(SPEvoTasksViewUserState.KEY_STATUS);
		columns.add(SPEvoTasksViewUserState.KEY_PRIORITY);
		columns.add(SPEvoTasksViewUserState.KEY_ASSIGNEE);
		columns.add(SPEvoTasksViewUserState.KEY_DUEDATE);
	}
	
	@Override
	public EMLinkedDocumentProviderCellBase createCard(boolean isOverview, String sizingGuideName, String cellIdentifier)
	{
		// Every card is a kanban card, whatever isOverview is.
		return new SPEvoTasksKanbanCard(sizingGuideName, cellIdentifier);
	}
	
	@Override
	public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier, ExecutionBlock block)
	{
		// cellIdentifier isn't passed on, so every header cell gets an empty identifier.
		return new SPEvoTasksKanbanSectionHeaderCell(sizingGuideName, block);
	}

	@Override
	public boolean getSupportsFieldPicker()
	{
		return true;
	}
	
	@Override
	public boolean getSupportsSortingForFields()
	{
		return true;
	}

	@Override
	public boolean getSupportsSectionExpansionAndCollapsing()
	{
		// Kanban sections can't be expanded or collapsed.
		return false;
	}

	//endregion
}
