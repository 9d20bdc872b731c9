/*
 * A modal picker that lets the user choose one or more document locations and hands the choice to
 * a registered callback. The constructor settles a start location: it checks the given workspace
 * id and falls back to the ordered teams list if needed. It then builds a single selection tab
 * rooted there. The start location and any later path parts also build the start URL. When Done is
 * pressed, the selection is read either from the selection manager (multi mode) or by walking the
 * selected view item's child chain (single mode), passed to whichever callback is set, and the
 * picker closes.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentSelectNavigationItem extends EMModalNavigationItemBase
{
	public EMDocumentSelectNavigationItem(PathIcon icon, String title, String selectText, String startWSId, boolean restrictToStartingWorkspace, String listDocType, EMTeamListNavigationViewItemInfo itemInfo, String selectionKey)
	{
		super();
		
		_listDocType= listDocType;
		// The candidate start location, narrowed below; _orginalWSId separately records whether
		// the given id resolved, which addPathPart checks later.
		String wsIdToAttempt = startWSId;
		
		_orginalWSId = startWSId;
		// An id that does not resolve to a document is dropped so a default start is chosen below.
		if(EMManager.getDocumentByIdWithSuffix(startWSId) == null){
			_orginalWSId = null;
			wsIdToAttempt = null;
		}

		if (listDocType != null )
		{
			// A user-file start is only kept when the listed doc type's manager supports that type
			// inside user files.
			if (DocumentLink.isUser(EMManager.docTypeForDocId(wsIdToAttempt)))
			{
				EMLinkedDocumentManager manager = EMManager.managerForDocType(listDocType);
				if (!manager.getSupportsDocTypeInUserFile()){
					_orginalWSId = null;
					wsIdToAttempt = null;
				}
			}
		}


		
		if (wsIdToAttempt == null)
		{
			// Walks the ordered teams and stops at the first entry whose type is not an
			// organisation. For [orgA, teamB] the start is teamB; for [orgA] alone the loop ends
			// and orgA is kept.
			ArrayList orgList = EMTeamManager.resolveOrderedTeamsList();
			if (orgList.size() > 0)
			{
				for (int i = 0; i < orgList.size(); i++)
				{
					wsIdToAttempt = (String)orgList.get(i);
					String docType = EMManager.docTypeForDocId(wsIdToAttempt);
					if (!DocumentLink.isOrg(docType))break;
				}
			}
		}
				
		_restrictTo = restrictToStartingWorkspace;
		// May still be null here when the teams list was empty.
		_startWSId = wsIdToAttempt;
		_icon = icon;
		_title = title;
		_selectText = selectText;
		
		ArrayList tabs = new ArrayList();
		
		tabs.add(new EMDocumentSelectionNavigationTabItem(wsIdToAttempt, restrictToStartingWorkspace, listDocType, itemInfo, selectionKey));

		this.setTabs(tabs);
		
	}
	
	
	
	
	/**
	 * Whichever callback is set decides both how getSelectedItems reads the selection and what
	 * doneButtonClicked calls; the multi callback is checked first.
	 */
	public void registerMultiSelectionCallback(ListBlock callback)
	{
		_multiSelectionCallback = callback;
		this.getSelectionManager().setSingleSelectionMode(false);
	}
	
	public ListStringBlock getSingleSelectCallback(){
		return _singleSelectionCallback;	
	}
	
	public void registerSingleSelectionCallback(ListStringBlock callback)
	{
		_singleSelectionCallback = callback;
		this.getSelectionManager().setSingleSelectionMode(true);
	}

	/**
	 * A picker with one tab; the selection type names the level that is picked.
	 */
	public static EMDocumentSelectNavigationItem createSingleTab(String contextId, PathIcon icon, String title, String selectText, String startWSId, boolean restrictToStartingWorkspace, String listDocType, EMTeamListNavigationViewItemInfo itemInfo, EMDocumentSelectionType selectionType)
	{
		// The selection type's enum name becomes the selection key passed down to the tab.
		return new EMDocumentSelectNavigationItem(icon, title, selectText, startWSId, restrictToStartingWorkspace, listDocType, itemInfo, selectionType.name());
	}

	/**
	 * The picked document is handed on with its type and the last location it was picked under
	 * as parent.
	 */
	public void registerSingleSelectionCallback(final EMDocumentSelectionBlock callback)
	{
		this.registerSingleSelectionCallback(new ListStringBlock() {
			public void invoke(ArrayList ancestorIds, String docId)
			{
				// The last ancestor is the parent: for ancestors [ws, folder] the parent is
				// folder; with no ancestors it is null.
				String parentId = ancestorIds.size() > 0 ? (String)ancestorIds.get(ancestorIds.size() - 1) : null;
				callback.invoke(EMManager.docTypeForDocId(docId), docId, docId, parentId, docId);
			}
		});
	}

	public String show2Columns()
	{
		return this.showMedium();
	}

	public String show3Columns()
	{
		return this.showLarge();
	}
	
	public void addPathPart(String part){
		if (_additonalPathParts == null){
			_additonalPathParts = new ArrayList();
			if (_orginalWSId == null){
				//we weren't able to restore the first location because we couldn't find the document if they document is share with me its going to fail so redirect
				if (_startWSId != null && EMManager.isDocumentIdSharedWithMe(false, _listDocType, part)){
					// This check runs only on the first call, since the list is created once.
					_startWSId = DocumentLink.sharedWithMe; //redirect to the root.
				}
			}
		}
		_additonalPathParts.add(part);
	}

	/**
	 * Extra path segments appended after the start location when building the start URL.
	 */
	ArrayList _additonalPathParts;
	
	ListBlock _multiSelectionCallback;
	ListStringBlock _singleSelectionCallback;
	String _listDocType;
	
	
	/**
	 * Null when the given start id did not resolve or was not allowed for the listed doc type.
	 */
	String _orginalWSId;
	boolean _restrictTo;
	String _startWSId;
	
	PathIcon _icon;
	
	@Override
	public String getNavigationPath() {
		return "picker";
	}
	
	@Override
	public String getStartUrl()
	{
		
		// Unrestricted with a start location: for start "ws1" and extra parts ["f1"], the parts
		// are picker, select, the team list path part, ws1, f1.
		if (!_restrictTo && _startWSId != null)
		{
			ArrayList parts = new ArrayList();
			parts.add(this.getNavigationPath());
			parts.add(EMDocumentSelectionNavigationTabItem.navPath);
			parts.add(EMTeamListNavigationViewItem.pathPart);
			parts.add(_startWSId);
			
			if (_additonalPathParts != null){
				ArrayUtility.addToCPReadOnlyList(parts, _additonalPathParts);
			}
			
			return CPNavigatorManager.buildPathFromParts(parts);
		}
		
		// Restricted or without a start: the team list segment is left out, and the start location
		// is included only if it is not null.
		if (_additonalPathParts != null && _additonalPathParts.size() > 0){
			ArrayList parts = new ArrayList();
			parts.add(this.getNavigationPath());
			parts.add(EMDocumentSelectionNavigationTabItem.navPath);
			if (_startWSId != null){
				parts.add(_startWSId);	
			}
			ArrayUtility.addToCPReadOnlyList(parts, _additonalPathParts);
			return CPNavigatorManager.buildPathFromParts(parts);
		}
			
		return super.getStartUrl();
	}



	@Override
	public PathIcon getIcon() {
		return _icon;
	}
	
	String _title;
	protected String _selectText;



	@Override
	public String getPrimaryTitle() {
		return _title;
	}


	
	
	@Override
	public boolean determineCanCreateItem() {
		// Passing null skips collecting ancestor ids; creation is allowed only when something is
		// selected.
		ArrayList items = this.getSelectedItems(null);
		
		
		if (items != null && items.size() > 0)
		{
			return true;
		}
		
		return false;
	}
	
	protected ArrayList getSelectedItems(ArrayList indexPaths)
	{
		// Multi mode returns the selection manager's own list of selected document ids.
		if (_multiSelectionCallback != null)
		{
			return this.getSelectionManager().selectedDocumentIds;
		}
		else
		{
			if (this.getSelectedItem() != null)
			{
				EMItemListNavigationViewItemBase listItem = (EMItemListNavigationViewItemBase)this.getSelectedItem().getViewItem();
				
				EMPrimaryNavigationViewItem child = listItem.getChild();

				
				
				// Descends to the deepest child view item, recording each passed item's id. For
				// selected A → B → C, indexPaths gets [A, B] and the result is [C].
				while(child != null)
				{
					if (indexPaths != null)
					{
						indexPaths.add(listItem.getNavigationId());
					}
					
					//if we have a child view off this navigation item its a folder (shared folder or group) so we can select the workspace not this document.
					
					listItem = (EMItemListNavigationViewItemBase)child;
					
					child = child.getChild();
					
				}
				
				if (listItem != null && !CPStringUtility.isNullOrEmpty(listItem.getNavigationId()))
				{
					// A final-selection item that its item info says to ignore yields no
					// selection.
					if (listItem.getIsFinalSelection() && listItem.getItemInfo() != null && listItem.getItemInfo().shouldIgnore(listItem.getNavigationId()))
					{
						return null;
					}
					
					
					ArrayList docs = new ArrayList();
					docs.add(listItem.getNavigationId());
					return docs;
				}
			}
		}
		
		return null;
	}



	
	@Override
	protected boolean getSupportsSelection() {
		return true;
	}



	
	
	@Override
	public CPButtonAreaView resolveFooterView() {
		
		
		
		// The footer's button shows the select text and runs doneButtonClicked.
		return new EMItemLocationFooterView(this,_selectText, new ExecutionBlock() {
			
			@Override
			public void invoke() {
				doneButtonClicked();
				
			}
		});
		
		
	}




	public void doneButtonClicked() 
	{
		if (_multiSelectionCallback != null)
		{
			if (_multiSelectionCallback != null)
			{
				ArrayList items = this.getSelectedItems(null);
				
				_multiSelectionCallback.invoke(items);
			}
		}
		else if (_singleSelectionCallback != null)
		{
			ArrayList ids = new ArrayList();
			
			// ids receives the ancestor ids of the picked item, in order from the top.
			ArrayList items = this.getSelectedItems(ids);
			
			String wsId = (String)items.get(0);
			
			_singleSelectionCallback.invoke(ids, wsId);
		}
		
		// Closes even when no callback was registered.
		this.close();
		
		
	}
}
