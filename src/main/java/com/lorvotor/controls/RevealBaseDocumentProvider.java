/*
 * Document provider that registers a child callback with the subclass's manager and collection key
 * for each parent id. The registration keys are kept by parent id and released on unload. When no
 * parent workspace id is given, the parent ids are the user file's id followed by its root-level
 * teams, built once and cached; otherwise the base class supplies them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class RevealBaseDocumentProvider extends EMLinkedDocumentProvider
{
	public RevealBaseDocumentProvider(String parentWorkspaceId, String docType, String docId, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		super(docType, docId, viewInfo);
		
		_parentWorkspaceId = parentWorkspaceId;
		
		// Called from the constructor, so the subclass overrides of getManager and
		// getCollectionKey run before the subclass's own fields are initialised and must not rely
		// on them.
		registerChildListeners();
	}
	
	HashMap _childRegKeys;
	private void registerChildListeners()
	{
		_childRegKeys = new HashMap();
		ArrayList parentIds = this.getParentIds();
		for (int i = 0; i < parentIds.size(); i++)
		{
			String parentId = (String)this.getParentIds().get(i);
			String dictKey = parentId;
			// Registration uses the possibly mapped id from getParentIdForRegistration, while the
			// map key stays the unmapped parent id.
			String regKey = getManager().registerChildCallback(this.getParentIdForRegistration(parentId), this.getCollectionKey(), this);
			_childRegKeys.put(dictKey, regKey);
		}
	}
	
	protected String getParentIdForRegistration(String parentId) { return parentId; }
	
	private void unregisterChildListeners()
	{
		if (_childRegKeys != null)
		{
			ArrayList allKeys = NativeDictionaryUtility.getKeys(_childRegKeys);
			for (int i = 0; i < allKeys.size(); i++)
			{
				String parentId = (String)getParentIds().get(i);
				String regKey = (String)_childRegKeys.get(parentId);
				// Unregistration passes the same mapped id and collection key that registration
				// used.
				getManager().unregisterChildCallback(regKey, this.getParentIdForRegistration(parentId), this.getCollectionKey());
			}
		}
		
		// Clearing the map makes a second unload skip the unregister loop.
		_childRegKeys = null;
	}
	
	protected String _parentWorkspaceId;
	ArrayList _parentIds;
	@Override
	protected ArrayList getParentIds()
	{
		if (this._parentWorkspaceId == null)
		{
			// The list is cached after the first call, so later changes to the user's root teams
			// do not appear in it.
			if (_parentIds == null)
			{
				_parentIds = new ArrayList();
				_parentIds.add(EMUserFileManager.getUserFile().getIdentifier());
				ArrayList rootTeams = EMUserFileManager.getUserFile().getRootLevelTeams();
				for (int i = 0; i < rootTeams.size(); i++)
					_parentIds.add((String)rootTeams.get(i));
			}
			return _parentIds;
		}
		else
			return super.getParentIds();
	}
	
	@Override
	public void addFallbackSortKeysToList(ArrayList list) { }
	
	@Override
	public boolean getUseTotalAggregateToCalculateDisplayHeight() { return false; }
	
	public String getParentDocumentType()
	{
		String parentDocId = this.getParentDocumentId();
		return EMManager.docTypeForDocId(parentDocId);
	}
	
	public String getParentDocumentId()
	{
		return _parentWorkspaceId;
	}
	
	public void unload()
	{
		super.unload();
		unregisterChildListeners();
	}
	
	protected abstract String getCollectionKey();
	protected abstract EMLinkedDocumentManager getManager();

	/**
	 * Appends the source items to the destination's list without checking for duplicates; nothing
	 * happens when the source or its item list is null.
	 */
	protected static void copyFilterItems(EMFilter destination, EMFilter source)
	{
		if (source == null || source.getItems() == null)
			return;
		
		ArrayList sourceItems = source.getItems();
		int count = sourceItems.size();
		for (int i = 0; i < count; i++)
			destination.getItems().add(sourceItems.get(i));
	}
}
