/*
 * Holds the shared state of toolbar search: the search box text, full-search mode flags, tab index
 * and text, lazily created pager and popup-item maps, and the searches in progress. Callers
 * subscribe to text changes or full-search refreshes by registering a block and keeping the
 * returned UID to unregister it later. setSearchBoxText and refreshFullSearch then invoke every
 * block registered for their kind. Entering and leaving full-search mode is handed to the two
 * ObjectBlocks given at construction. Active pagers are keyed by their id so they can be counted,
 * removed one at a time, or all cancelled at once.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMAppToolbarSearchManagerData
{
	/**
	 * Either block may be null, in which case the matching mode call does nothing.
	 */
	public EMAppToolbarSearchManagerData(ObjectBlock enterFullSearchMode, ObjectBlock exitFullSearchMode)
	{
		_searchTextChangedBlocks = new HashMap();
		_fullSearchRefreshBlocks = new HashMap();
		_activePagers = new HashMap();
		_enterFullSearchMode = enterFullSearchMode;
		_exitFullSearchMode = exitFullSearchMode;
	}

	public void enterFullSearchMode()
	{
		if (_enterFullSearchMode != null)
		{
			// This block receives this instance, so the handler can read and change the search
			// state; exitFullSearchMode passes null instead.
			_enterFullSearchMode.invoke(this);
		}
	}

	public void exitFullSearchMode()
	{
		if (_exitFullSearchMode != null)
		{
			_exitFullSearchMode.invoke(null);
		}
	}
	HashMap _searchPagersByDocType;
	HashMap _searchResultPopupItemsByCategory;
	HashMap _searchTextChangedBlocks;
	HashMap _fullSearchRefreshBlocks;
	HashMap _activePagers;
	ObjectBlock _enterFullSearchMode;
	ObjectBlock _exitFullSearchMode;

	public String registerSearchTextChangedBlock(StringBlock block)
	{
		// Each registration gets a fresh UID as its key, so the same block registered twice is
		// stored and invoked twice.
		String uid = NativeStringUtility.generateUID();
		_searchTextChangedBlocks.put(uid, block);
		return uid;
	}

	public void unregisterSearchTextChangedBlock(String uid)
	{
		// Unknown or already removed UIDs are ignored.
		if (NativeDictionaryUtility.containsKey(_searchTextChangedBlocks, uid))
		{
			NativeDictionaryUtility.removeValue(_searchTextChangedBlocks, uid);
		}
	}

	public String registerFullSearchRefreshBlock(ExecutionBlock block)
	{
		String uid = NativeStringUtility.generateUID();
		_fullSearchRefreshBlocks.put(uid, block);
		return uid;
	}

	public void unregisterFullSearchRefreshBlock(String uid)
	{
		if (NativeDictionaryUtility.containsKey(_fullSearchRefreshBlocks, uid))
		{
			NativeDictionaryUtility.removeValue(_fullSearchRefreshBlocks, uid);
		}
	}

	public void refreshFullSearch()
	{
		ArrayList keys = NativeDictionaryUtility.getKeys(_fullSearchRefreshBlocks);
		if (keys.size() > 0)
		{
			for (int i = 0; i < keys.size(); i++)
			{
				ExecutionBlock block = (ExecutionBlock)_fullSearchRefreshBlocks.get((String)keys.get(i));
				block.invoke();
			}
		}
	}

	private boolean _isInFullSearchMode;

	public boolean setIsInFullSearchMode(boolean value)
	{
		_isInFullSearchMode = value;
		return value;
	}

	public boolean getIsInFullSearchMode()
	{
		return _isInFullSearchMode;
	}

	public HashMap getSearchPagersByDocType()
	{
		if (_searchPagersByDocType == null)
		{
			_searchPagersByDocType = new HashMap();
		}
		return _searchPagersByDocType;
	}
	private int _fullSearchViewCurrentSelectedTabIndex;

	public int setFullSearchViewCurrentSelectedTabIndex(int value)
	{
		_fullSearchViewCurrentSelectedTabIndex = value;
		return value;
	}

	public int getFullSearchViewCurrentSelectedTabIndex()
	{
		return _fullSearchViewCurrentSelectedTabIndex;
	}
	private String _fullSearchCurrentSearchText;

	public String setFullSearchCurrentSearchText(String value)
	{
		_fullSearchCurrentSearchText = value;
		return value;
	}

	public String getFullSearchCurrentSearchText()
	{
		return _fullSearchCurrentSearchText;
	}
	String _searchBoxText;

	public String setSearchBoxText(String value)
	{
		_searchBoxText = value;
		// The new text is stored before any block runs, so a listener that calls getSearchBoxText
		// sees the new value.
		ArrayList keys = NativeDictionaryUtility.getKeys(_searchTextChangedBlocks);
		if (keys.size() > 0)
		{
			for (int i = 0; i < keys.size(); i++)
			{
				StringBlock block = (StringBlock)_searchTextChangedBlocks.get((String)keys.get(i));
				block.invoke(value);
			}
		}
		return value;
	}

	public String getSearchBoxText()
	{
		// Never returns null: an unset text reads as an empty string.
		if (_searchBoxText == null)
		{
			_searchBoxText = "";
		}
		return _searchBoxText;
	}

	public HashMap setSearchResultPopupItemsByCategory(HashMap value)
	{
		_searchResultPopupItemsByCategory = value;
		return value;
	}

	public HashMap getSearchResultPopupItemsByCategory()
	{
		if (_searchResultPopupItemsByCategory == null)
		{
			_searchResultPopupItemsByCategory = new HashMap();
		}
		return _searchResultPopupItemsByCategory;
	}

	public void clearActivePagers()
	{
		// Every tracked pager is cancelled before the map is emptied, after which
		// getTotalSearchesInProgress returns 0.
		ArrayList keys = NativeDictionaryUtility.getKeys(_activePagers);
		int keysCount = keys.size();
		for (int i = 0; i < keysCount; i++)
		{
			String key = (String)keys.get(i);
			((EMSearchPagingInfo)_activePagers.get(key)).cancel();
		}
		_activePagers.clear();
	}

	public int getTotalSearchesInProgress()
	{
		return _activePagers.size();
	}

	public int registerSearchInProgress(EMSearchPagingInfo pager)
	{
		// A pager whose id is already registered replaces the earlier entry, so the count does not
		// grow; the return value is the number of searches in progress after the change.
		_activePagers.put(pager.getId(), pager);
		return _activePagers.size();
	}

	public int unregisterSearchInProgress(EMSearchPagingInfo pager)
	{
		if (NativeDictionaryUtility.containsKey(_activePagers, pager.getId()))
		{
			NativeDictionaryUtility.removeValue(_activePagers, pager.getId());
		}
		return _activePagers.size();
	}
}
