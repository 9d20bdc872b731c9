/*
 * Decides which workspace ids the list hides. With an editable doc type, an id is hidden when it
 * is in the ignore set or its document can't be edited. Otherwise the ignore set is checked first,
 * then the optional callback. A HashMap with "" values serves as the set.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMTeamListNavigationViewItemInfo
{
	private HashMap _ids;
	
	/**
	 * Creates the set on first use; adding the same id again has no effect.
	 */
	public void addToIgnore(String id)
	{
		if (_ids == null)
			_ids = new HashMap();
		
		_ids.put(id, "");
	}
	String _isEditableDocType;
	/**
	 * Narrows what the list offers, e.g. RevealFileManager.selectionTypeWidgetOnly.
	 */
	private String _additionalKey;
	/**
	 * Stores the key and returns the value passed in.
	 */
	public String setAdditionalKey(String value)
	{
		return _additionalKey = value;
	}
	private CancellableStringBlock _shouldIgnore;
	
	public EMTeamListNavigationViewItemInfo(ArrayList idsToIgnore, CancellableStringBlock shouldIgnore)
	{
		_shouldIgnore = shouldIgnore;
		
		if(idsToIgnore != null)
		{
			_ids = new HashMap();
			for(int i = 0; i < idsToIgnore.size(); i++)
			{
				_ids.put((String)idsToIgnore.get(i), "");
			}
		}
	}

	public EMTeamListNavigationViewItemInfo(String contextId, ArrayList idsToIgnore, CancellableStringBlock shouldIgnore)
	{
		this(idsToIgnore, shouldIgnore);
	}
	
	public EMTeamListNavigationViewItemInfo(String contextId, String isEditableDocType)
	{
		this(isEditableDocType);
	}

	public EMTeamListNavigationViewItemInfo(String isEditableDocType)
	{
		_isEditableDocType = isEditableDocType;
	}
	
	/**
	 * Example in editable mode: an id whose document the manager can't find is not hidden, and the
	 * method returns false.
	 */
	public boolean shouldIgnore(String id)
	{
		if(_isEditableDocType != null)
		{
			if(_ids != null && NativeDictionaryUtility.containsKey(_ids, id))
				return true;
			
            EMLinkedDocumentManager manager = EMManager.managerForDocType(_isEditableDocType);
            if(manager != null)
            {
                LinkedDocument document = manager.getDocumentOrInfo(id);
                if(document != null)
                	return !EMUserFileManager.canEdit(document);
            }
		}
		else
		{
			if(_ids != null && NativeDictionaryUtility.containsKey(_ids, id))
				return true;
			
			if(_shouldIgnore != null)
				return _shouldIgnore.invoke(id);
		}
		
		return false;
	}
}
