/*
 * Holds view options for a data catalog provider list: a selection callback, several mode flags,
 * an override parent id and a restricted view name. Each value sits in a private field behind a
 * getter and a setter. Group-by support is not stored but derived from the analytics mode.
 */
package com.lorvotor.controls;

public class RevealDataCatalogDataSourceProviderViewInfo extends EMLinkedDocumentProviderViewInfo
{

	/**
	 * Only this constructor switches on the two inherited filter-bar flags; the selection-block
	 * constructor leaves them as the base class sets them.
	 */
	public RevealDataCatalogDataSourceProviderViewInfo()
	{
		this.supportsFilterBar = true;
		this.supportsFilterDescription = true;
	}

	public RevealDataCatalogDataSourceProviderViewInfo(com.lorvotor.controls.ObjectBlock selectionBlock)
	{
		this.setSelectionBlock(selectionBlock);
	}

	private com.lorvotor.controls.ObjectBlock _selectionBlock;
	/**
	 * Setters here return the value they were given, so a call can be used inline or chained into
	 * an assignment.
	 */
	public com.lorvotor.controls.ObjectBlock setSelectionBlock(com.lorvotor.controls.ObjectBlock value)
	{
		_selectionBlock = value;
		return value;
	}
	public com.lorvotor.controls.ObjectBlock getSelectionBlock()
	{
		return _selectionBlock;
	}

	private boolean _myAnalyticsMode;
	public boolean setMyAnalyticsMode(boolean value)
	{
		_myAnalyticsMode = value;
		return value;
	}
	public boolean getMyAnalyticsMode()
	{
		return _myAnalyticsMode;
	}

	private boolean _samplesView;
	public boolean setSamplesView(boolean value)
	{
		_samplesView = value;
		return value;
	}
	public boolean getSamplesView()
	{
		return _samplesView;
	}

	private boolean _filterMode;
	public boolean setFilterMode(boolean value)
	{
		_filterMode = value;
		return value;
	}
	public boolean getFilterMode()
	{
		return _filterMode;
	}

	private String _overrideParentId;
	public String setOverrideParentId(String value)
	{
		_overrideParentId = value;
		return value;
	}
	public String getOverrideParentId()
	{
		return _overrideParentId;
	}

	private String _restrictedViewName;
	public String setRestrictedViewName(String value)
	{
		_restrictedViewName = value;
		return value;
	}
	public String getRestrictedViewName()
	{
		return _restrictedViewName;
	}

	private boolean _searchResultsMode;
	public boolean setSearchResultsMode(boolean value)
	{
		_searchResultsMode = value;
		return value;
	}
	public boolean getSearchResultsMode()
	{
		return _searchResultsMode;
	}

	/**
	 * Derived, not stored: true whenever analytics mode is off, so turning that mode on also turns
	 * grouping off.
	 */
	public boolean getSupportsGroupBy()
	{
		return !getMyAnalyticsMode();
	}

	private boolean _showSimpleOverflowMenu;
	public boolean setShowSimpleOverflowMenu(boolean value)
	{
		_showSimpleOverflowMenu = value;
		return value;
	}
	public boolean getShowSimpleOverflowMenu()
	{
		return _showSimpleOverflowMenu;
	}
	/**
	 * Short codes named for the recents and samples restricted views, for use as the restricted
	 * view name.
	 */
	public static String RESTRICTED_VIEW_RECENTS = "r";
	public static String RESTRICTED_VIEW_SAMPLES = "s";
}
