/*
 * Builds the full-screen search results view. It holds a header with a search box, a close button
 * and the query text, a location filter shared by all categories, one tab per visible search
 * category, per-category type and more-filters buttons, and a grid of result cards. Selecting a
 * tab, changing a filter or a refresh from the shared EMAppToolbarSearchManagerData leads to
 * loadResultsForCategory, which rebuilds or reuses that category's EMSearchPagingInfo pagers and
 * hands them to EMFullSearchResultsViewDSH for the grid; pager updates come back through
 * pagerUpdated to redraw it. The view writes the selected tab index and search text into the
 * shared search data, and sizeChanged lays out every child but may also close the search box or
 * leave full search mode. unload must be called to unregister the refresh block and release cached
 * pagers.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for the full search display view.
 */
public abstract class EMSearchDisplayAreaViewBase extends CPInteractionView implements CPGridViewCellSetupDelegate {

	/**
	 * Fallback page size used by calculatePagingSize while this view has no positive calculated
	 * height.
	 */
	private static int DEFAULT_PAGE_SIZE = 15;

	CPInteractionView _headerAreaBackgroundView;
	CPSearchBox _searchBox;

	/**
	 * Close button for the full search view.
	 */
	CPIconButton _smallScreenCloseButton;

	CPLabel _headerLabel;
	CPLabel _totalResultsLabel;

	CPIconHeaderedLabelButton _locationFilterButton;
	/**
	 * Ids chosen in the team picker; they are passed to the query builders of every category, so
	 * changing them dirties all categories.
	 */
	ArrayList _currentSelectedLocationFilters;

	CPTabbedView _tabbedView;
	/**
	 * Titles of the visible tabs in tab order; the coming-soon view reads its title from here by
	 * tab index.
	 */
	ArrayList _tabTitles;

	CPIconHeaderedLabelButton _typeFilterButton;
	CPIconHeaderedLabelButton _moreFiltersButton;

	EMFullSearchFilterPicker _filterPicker;
	/**
	 * Category of the current tab; the filter buttons and their pickers read and dirty it, so
	 * onTabSelected must have set it before any of them is clicked.
	 */
	EMFullSearchCategory _currentSelectedCategory;

	CPGridView _resultsGridView;
	/**
	 * Data source for the results grid; loadResultsForCategory gives it the current category's
	 * pagers.
	 */
	EMFullSearchResultsViewDSH _dsh;
	CPGridViewColumnDefinition _gridColumnDef;
	/**
	 * Maps a card's recycling identifier to the card; resolveCardId fills it and createCell reads
	 * it.
	 */
	HashMap _cardLookup;

	EMSimpleEmptyStateView _comingSoonView;

	/**
	 * Maps a category id to its list of EMFullSearchPagerInfo, so returning to a clean tab reuses
	 * pagers instead of querying again; created lazily and set back to null by unload.
	 */
	HashMap _cachedPagersLookup;

	EMAppToolbarSearchManagerData _searchData;
	EMAppToolbarSearchManager _searchManager;
	/**
	 * Id returned when registering the refresh block; unload passes it back to unregister.
	 */
	String _fullSearchRefreshBlockId;

	/**
	 * Categories that get a tab, in tab order, so a tab index indexes this list directly;
	 * local-cache-only categories are left out.
	 */
	ArrayList _searchCategoriesVisible;
	/**
	 * Full merged list from EMFullSearchHelpers, including categories with no tab; being non-null
	 * also marks that the tabs were already built.
	 */
	ArrayList _searchCategories;
	/**
	 * Tabs with an index at or beyond this value show the coming-soon placeholder instead of
	 * results.
	 */
	int _firstFutureCategoryTabIndex;

	/**
	 * Order matters here: the tabbed view and grid must exist before the tab handler is added and
	 * the first tab is navigated, since onTabSelected touches both.
	 */
	public EMSearchDisplayAreaViewBase(EMAppToolbarSearchManagerData searchData)
	{
		_searchData = searchData;
		// Full search mode is switched on and the trimmed box text stored before any child is
		// built, so updateHeaderLabelText below already has the query to show.
		_searchData.setIsInFullSearchMode(true);
		_searchData.setFullSearchCurrentSearchText(NativeStringUtility.trim(_searchData.getSearchBoxText()));

		//Register for full search refresh updates. New queries should be triggered.
		_fullSearchRefreshBlockId = _searchData.registerFullSearchRefreshBlock(new ExecutionBlock() {
			// Runs when the shared search data requests a full search refresh: stores the new
			// trimmed text, dirties every category so cached pagers are rebuilt, rewrites the
			// header and reloads the selected tab. It is registered before the grid exists, which
			// is one reason onTabSelected returns early on a null grid.
			public void invoke() {
				_searchData.setFullSearchCurrentSearchText(NativeStringUtility.trim(_searchData.getSearchBoxText()));
				markAllCategoriesDirty();
				updateHeaderLabelText();
				onTabSelected(_searchData.getFullSearchViewCurrentSelectedTabIndex());
			}
		});

		//Setup myself
		setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		ThemeManager.theme().applyLevel2Shadow(this);
		setCursor(CPCursors.DEFAULT);

		// Clicks on the view itself or on the header background only close the search box popup
		// and stay in full search mode; the close button is what leaves it.
		addClickHandler(new PointExecutionBlock() {
    		public void invoke(int x, int y) {
       			closeSearchBox();
      		}
   		});

   		_headerAreaBackgroundView = new CPInteractionView();
		_headerAreaBackgroundView.setCursor(CPCursors.DEFAULT);
		_headerAreaBackgroundView.addClickHandler(new PointExecutionBlock() {
    		public void invoke(int x, int y) {
       			closeSearchBox();
      		}
   		});
   		_headerAreaBackgroundView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		addView(_headerAreaBackgroundView);

		//Search Box
		_searchManager = new EMAppToolbarSearchManager(this, _searchData);
		_searchBox = _searchManager.getSearchBox();
		_searchBox.setDisableBlackoutArea(true);
		// Starts hidden; sizeChanged decides visibility from screen size and whether there is
		// search text.
		_searchBox.setIsHidden(true);
		addView(_searchBox);

		//Small screen close button.
		_smallScreenCloseButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		_smallScreenCloseButton.setIcon(EMIcons.icons().getCloseIcon());
		_smallScreenCloseButton.addClickHandler(new PointExecutionBlock() {
    		public void invoke(int x, int y) {
       			// Closes the popup and also leaves full search mode, unlike the background click
       			// handlers.
       			closeSearch();
      		}
   		});
		addView(_smallScreenCloseButton);

		//Header label - show search text here.
		_headerLabel = new CPLabel();
		_headerLabel.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getBoldFont());
		_headerLabel.setGravity(3);
		_headerLabel.setTextClipping(true);
		updateHeaderLabelText();
		addView(_headerLabel);

		_totalResultsLabel = new CPLabel();
		_totalResultsLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		_totalResultsLabel.setGravity(3);
		addView(_totalResultsLabel);
		_totalResultsLabel.setIsHidden(true);

		//Location filters
		_locationFilterButton = new CPIconHeaderedLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		_locationFilterButton.setHeader(NativeEMLocalizeUtil.localize(EMLocalizationKeys.location));
		_locationFilterButton.showDropDownButton();
		_locationFilterButton.setOverrideIconLabelPadding(0);
		_locationFilterButton.addClickHandler(new PointExecutionBlock() {
    		public void invoke(int x, int y) {
       			onLocationFilterButtonClicked();
      		}
   		});
		_locationFilterButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.any));
		addView(_locationFilterButton);
		// An empty list means no location restriction; the button text starts as the localized
		// "any".
		_currentSelectedLocationFilters = new ArrayList();

		//Document categories tabs	
		_tabbedView = new CPTabbedView();
		_tabbedView.headerHeight = ThemeManager.theme().getSmallHitSize();
		_tabbedView.setTabAdditionalPadding(0);
		_tabbedView.setIgnoreSmallScreenFillHeader(true);
		_tabbedView.setTabSpacing(ThemeManager.theme().getPadding20());
		_tabbedView.setBackgroundLineVisiblity(false);
		_tabbedView.setSelectedFont(ThemeManager.theme().getBoldFont());
		_tabbedView.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_tabbedView.setOpacities(ThemeManager.theme().getRestOpacity(), ThemeManager.theme().getDisabledOpacity());
		_tabbedView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		// Must run after the tabbed view is created and before navigateToItem below, because it
		// adds the tabs and may set the initially selected tab index from the current navigation
		// path.
		createAndAddTabItemsForEachSearchCategory();
		addView(_tabbedView);

		//Inline filters
		_typeFilterButton = new CPIconHeaderedLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		_typeFilterButton.setHeader(NativeEMLocalizeUtil.localize(EMLocalizationKeys.type));
		_typeFilterButton.showDropDownButton();
		_typeFilterButton.setOverrideIconLabelPadding(0);
		_typeFilterButton.addClickHandler(new PointExecutionBlock() {
    		public void invoke(int x, int y) {
       			onTypeFilterButtonClicked();
      		}
   		});
		_typeFilterButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.any));
		addView(_typeFilterButton);

		_moreFiltersButton = new CPIconHeaderedLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		_moreFiltersButton.setHeader(NativeEMLocalizeUtil.localize(EMLocalizationKeys.moreFilters));
		_moreFiltersButton.showDropDownButton();
		_moreFiltersButton.setOverrideIconLabelPadding(0);
		_moreFiltersButton.addClickHandler(new PointExecutionBlock() {
    		public void invoke(int x, int y) {
       			onMoreFiltersButtonClicked();
      		}
   		});
		_moreFiltersButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.any));
		addView(_moreFiltersButton);

		//Grid view for results.
		_resultsGridView = new CPGridView();
		_resultsGridView.headerHeight = 0;
		_resultsGridView.rowSeparatorHeight = ThemeManager.theme().getBorderWidth2();
		addView(_resultsGridView);
		// Wires the data source and column definition, so it needs _resultsGridView to exist.
		setupResultsGrid();

		//Default placeholder for 'Coming Soon' document categories.
		_comingSoonView = new EMSimpleEmptyStateView(EMIcons.icons().getComingSoonIcon(), "TITLE", "MESSAGE");
		_comingSoonView.setIsHidden(true);
		addView(_comingSoonView);

		//Register for tab change updates.
		_tabbedView.addTabNavigatedHandler(new IntBlock() {
    		public void invoke(int tabIndex) {
       			onTabSelected(tabIndex);
      		}
   		});

   		//Navigate to initially selected tab.
   		_tabbedView.navigateToItem(_searchData.getFullSearchViewCurrentSelectedTabIndex(), true);
	}

	private void closeSearch()
	{
		closeSearchBox();
		_searchData.exitFullSearchMode();
	}

	private void closeSearchBox()
	{
		_searchManager.closeSearchBoxPopup();
	}

	/**
	 * Calculates a page size for loading search results.
	 */
	int _calculatedPagingSize;
	private int calculatePagingSize()
	{
		// Starts from the default so a view not yet laid out (height 0 or less) still pages 15
		// rows.
		_calculatedPagingSize = DEFAULT_PAGE_SIZE;
		
		int ch = this.getCalculatedHeight();

		if (ch > 0)
		{
			// Number of rows that fit in the view's height, e.g. a height of 600 with rowHeight 36
			// and rowSpacing 4 gives 600 / 40 = 15; integer division drops any partial row. The
			// result is also kept in _calculatedPagingSize.
			_calculatedPagingSize = ch / (_resultsGridView.rowHeight + _resultsGridView.rowSpacing);
		}

		return _calculatedPagingSize; 
	}

	/*Populates the search categories with an indication of whether they have search results.*/
	private void checkForCategoryResultsUsingMinimalSearch(EMLinkedDocumentManager man, EMSearchPagingInfo pagingInfo)
	{
		// Copied to a local so both callbacks can capture it; each passes the same paging info
		// back so its in-progress registration can be removed.
		EMSearchPagingInfo tagInfo = pagingInfo;
		man.search(pagingInfo, false, new ExecutionBlock() {
			public void invoke() {
				searchResultsReturned(tagInfo);
  			}
		
		}, new CloudErrorBlock() {
			public void invoke(CloudError e) {
				searchResultsError(tagInfo);
  			}
		});
	}

	private void searchResultsReturned(EMSearchPagingInfo info)
	{
		// Unregistered first, on success as on error, so the search data no longer counts this
		// query as running.
		_searchData.unregisterSearchInProgress(info);

		EMFullSearchCategory category = ((EMFullSearchInfo)info.getTag()).getCategory();
		// Adds this query's child id count to the category's running total, e.g. 4 already counted
		// plus 6 new ids stores 10. The category comes from the EMFullSearchInfo stored as the
		// paging info's tag.
		_totalSearchResultsByCategory.put(category.getId(), ((Integer)_totalSearchResultsByCategory.get(category.getId())) + info.getChildIds().size());
	
		updateCategoryTabsWithResultTotals();
		triggerSizeChanged();
	}

	private void searchResultsError(EMSearchPagingInfo info)
	{
		_searchData.unregisterSearchInProgress(info);
	}

	/*Sets up a count of total search results. Used to indicate which categories have results not yet visible.*/
	HashMap _totalSearchResultsByCategory = new HashMap();
	/**
	 * Zeroes every existing count but keeps the keys, so later additions in searchResultsReturned
	 * still find an Integer to add to.
	 */
	private void clearTotalSearchResultsByCategory()
	{
		ArrayList ids = NativeDictionaryUtility.getKeys(_totalSearchResultsByCategory);
		int ct = ids.size();

		for (int i=0;i<ct;i++)
		{
			_totalSearchResultsByCategory.put((String)ids.get(i), 0);
		}
	}

	private void createAndAddTabItemsForEachSearchCategory() 
	{
		// Builds tabs only once; a non-null category list means the tabs already exist.
		if (_searchCategories != null) return;

		_tabTitles = new ArrayList();
		_searchCategories = EMFullSearchHelpers.getMergedListOfCategoriesFromManagers();
		_searchCategoriesVisible = new ArrayList();
		// Counts only visible tabs, so the stored index matches the tab position even when hidden
		// categories come earlier in the merged list.
		int selectedIndex = 0;

		String currentPath = CPNavigatorManager.currentPath();

		/*Take the path and try to pre-select a tab. So if we're on /tasks, preselect the Tasks tab index.*/
		int ct = _searchCategories.size();

		for (int i=0;i<ct;i++)
		{
			EMFullSearchCategory cat = (EMFullSearchCategory)_searchCategories.get(i);
			
			/*Do not add categories with the localSearchcacheOnly flag.*/
			if (cat.getLocalCacheSearchOnly()) continue;

			_searchCategoriesVisible.add(cat);

			_tabbedView.addItem(new CPViewBase(), cat.getTitle()); //Add empty view. Tab will change, so don't create ahead of time.
			_tabTitles.add(cat.getTitle());
			
			if (cat.getNavPaths() != null)
			{
				for (int p=0;p<cat.getNavPaths().size();p++)
				{
					// A category is preselected when the current path contains "/" plus one of its
					// nav paths, e.g. with categories [hidden, Tasks with path "tasks"] and path
					// "/app/tasks", Tasks is tab 0. The break leaves only the path loop, so a
					// later matching category overwrites the index and the last match wins.
					if (NativeStringUtility.contains(currentPath, "/" + (String)cat.getNavPaths().get(p)))
					{
						_searchData.setFullSearchViewCurrentSelectedTabIndex(selectedIndex);
						break;
					}
				}
			}

			selectedIndex++;

			// Seeds the per-category result total so searchResultsReturned has a value to add to.
			_totalSearchResultsByCategory.put(cat.getId(), 0);
		}

		_firstFutureCategoryTabIndex = ct;
	}

	private boolean isFutureCategory(int tabIndex)
	{
		// onTabSelected and sizeChanged both use this test to switch to coming-soon mode.
		return tabIndex >= _firstFutureCategoryTabIndex;
	}

	/**
	 * Called by the grid for a new cell; the id is the recycling identifier that resolveCardId
	 * stored in _cardLookup, so resolveCardId must have run for this id first.
	 */
	private CPGridViewCellBase createCell(String id)
	{
		EMDataCard card = (EMDataCard)_cardLookup.get(id);
		EMCardViewBase cardView = card.createCardView(CPTheme.itemGuideStyleMedium);
		// Clones of the card view get the same flat styling as the original through this callback.
		cardView.setClonedCallback(new ObjectBlock() {
    		public void invoke(Object clonedObject) {
       			updateCardStyling((EMCardViewBase)clonedObject);
      		}
   		});
		updateCardStyling(cardView);
		return cardView;
	}

	private void updateCardStyling(EMCardViewBase card)
	{
		// Flattens the card for list display: no shadow, square corners and extra right padding
		// from the theme.
		card.hideShadow();
		card.setCornerRadius(0);
		card.setAdditionalRightEdgePadding(ThemeManager.theme().getLevel1NavRightPadding());
	}

	private EMFullSearchCategory getSearchCategoryFromTabIndex(int index)
	{
		Math.max(0, Math.min(index, _searchCategoriesVisible.size()));
		// Tab indexes map one-to-one onto the visible list because
		// createAndAddTabItemsForEachSearchCategory adds a tab and a list entry together.
		return (EMFullSearchCategory)_searchCategoriesVisible.get(index);
	}

	private void toggleElementVisiblity(boolean isHidden)
	{
		// Hides or shows the grid, tabs, header and location filter together; used to blank the
		// results area when there is no usable query.
		_resultsGridView.setIsHidden(isHidden);
		_tabbedView.setIsHidden(isHidden);
		_headerLabel.setIsHidden(isHidden);
		_locationFilterButton.setIsHidden(isHidden);
	}

	protected String getSizingGuide()
	{
		// Large item guide handed to the data source when the grid is set up.
		return CPTheme.itemGuideStyleLarge;
	}

	/**
	 * Exits full search mode.
	 */
	public void exitSearch()
	{
		// Leaves full search mode without closing the search box popup first, unlike the private
		// closeSearch.
		_searchData.exitFullSearchMode();
	}

	protected boolean canSearch()
	{
		String searchText = _searchData.getSearchBoxText();
		// Valid only when the raw box text is non-null and not blank after trimming, e.g. "  "
		// fails and " pump " passes. It reads the live box text, not the stored full search text.
		boolean isValid = (searchText != null && NativeStringUtility.trim(searchText).length() != 0);
		return isValid;
	}

	private void loadResultsForCategory(EMFullSearchCategory category)
	{
		if (!canSearch())
		{
			// No query: the results UI is hidden and cached pagers are left untouched.
			toggleElementVisiblity(true);
		}
		else
		{
			toggleElementVisiblity(false);

			// Created on first use, and again after unload sets it to null.
			if (_cachedPagersLookup == null) _cachedPagersLookup = new HashMap();
			
			ArrayList pagers = null;
			
			if (NativeDictionaryUtility.containsKey(_cachedPagersLookup, category.getId()))
			{
				pagers = (ArrayList)_cachedPagersLookup.get(category.getId());
			}

			// Pagers are rebuilt when the category was marked dirty by a refresh, a filter change
			// or tab setup, or when none are cached; otherwise the cached list is reused as it is.
			if (category.getIsDirty() || pagers == null)
			{	
				//Clean up any older cached pagers.
				if (pagers != null)
				{	
					for (int i=0;i<pagers.size();i++)
					{
						EMFullSearchPagerInfo pagerInfo = (EMFullSearchPagerInfo)pagers.get(i);
						// Old pagers are unloaded before being replaced so their result sets are
						// released.
						pagerInfo.unload();
					}
				}

				// Cleared before building so a later filter change can mark it dirty again.
				category.setIsDirty(false);
				pagers = new ArrayList();
				
				// Query builders come from the category, the search data and the shared location
				// filters; each one becomes one pager.
				ArrayList queryBuilders = EMFullSearchHelpers.getQueryBuildersForCategory(category, _searchData, _currentSelectedLocationFilters);
				int queryBuilderCt = queryBuilders.size();
				
				for (int i = 0; i < queryBuilderCt; i++)
				{
					EMFullSearchQueryBuilderInfo qbuilderInfo = (EMFullSearchQueryBuilderInfo)queryBuilders.get(i);
					LinkedDocumentFilterQueryBuilder qBuilder = qbuilderInfo.getQueryBuilder();
					HashMap cardDictionary = qBuilder.getCardLookup();
					
					EMSearchPagingInfo queryInfo = new EMSearchPagingInfo(qBuilder.getDocumentType());
					// Any update from this pager redraws the whole grid through pagerUpdated.
					queryInfo.registerForUpdates(new ExecutionBlock() {
						public void invoke() {
							pagerUpdated();
  						}
					});

					// A builder that already holds document ids gets a local-only pager over those
					// ids; otherwise the pager queries in pages sized to the current view, with
					// "_ts" passed to prepare as given.
					if(qBuilder.getDocIds() != null)
					{
						queryInfo.markLocalOnly(qBuilder.getDocIds());
					}
					else
					{
						queryInfo.setPageSize(calculatePagingSize());
						queryInfo.prepare(null, null, "_ts", false, null, qBuilder, null, null, false);
					}

					// Keeps the builder's type filter and card lookup alongside the pager so the
					// data source can build cards per type.
					pagers.add(new EMFullSearchPagerInfo(qbuilderInfo.getTypeFilter(), queryInfo, cardDictionary));
				}
				
				_cachedPagersLookup.put(category.getId(), pagers);
			}

			// Cached or new, the pagers go to the data source and the grid redraws.
			_dsh.updatePagerInfos(pagers);
			_resultsGridView.updateData(true);
		}
	}

	private void pagerUpdated()
	{
		// Invalidates the data source's cached rows before redrawing so the grid recounts from the
		// pagers.
		_dsh.invalidateData();
		_resultsGridView.updateData(true);
	}

	private void loadFiltersForCategory(EMFullSearchCategory category)
	{
		//Reset default buttons.
		updateTypeFilterButtonText();
		// Only refreshes the two button labels from the current category's selections; the
		// category argument is not read here.
		updateMoreFilterButtonText();
	}

	private void markAllCategoriesDirty()
	{	
		// Marks every merged category, including those without a tab.
		int ct = _searchCategories.size();

		for (int i=0;i<ct;i++)
		{
			EMFullSearchCategory category = (EMFullSearchCategory)_searchCategories.get(i);
			category.setIsDirty(true);
		}
	}

	/*Costs/Team filter for all categories/tabs.*/
	private void onLocationFilterButtonClicked()
	{
		EMTeamPickerView.showPopup(_locationFilterButton, 
			true, 
			true, 
			null, 
			_currentSelectedLocationFilters, 
			new ListBlock() { public void invoke(ArrayList selectedResults){

			// The picker's selection replaces the list, and the button text is rebuilt from it.
			_currentSelectedLocationFilters = selectedResults;
			updateLocationFilterButtonText();

			//Load up the results for the selected tab.				
			markAllCategoriesDirty();
			// Location filters feed every category's queries, so all are dirtied, but only the
			// current tab reloads now; the others rebuild when next selected.
			loadResultsForCategory(_currentSelectedCategory);
		}});
	}

	private void onMoreFiltersButtonClicked()
	{
		// Gives the picker the current category's resolved type filters and the box text;
		// dismissing it calls onMoreFiltersPickerDismissed.
		_filterPicker = new EMFullSearchFilterPicker(_moreFiltersButton, 
			_moreFiltersButton, 
			_currentSelectedCategory.getSelectedTypeFiltersResolved(), 
			_searchData.getSearchBoxText(), 
			new ExecutionBlock() {public void invoke(){
				
				onMoreFiltersPickerDismissed();
			}});

		_filterPicker.showPicker();
	}

	private void onMoreFiltersPickerDismissed()
	{
		_filterPicker.closePicker();
		updateMoreFilterButtonText();
		// Always dirties and reloads on dismissal, whether or not filters changed.
		_currentSelectedCategory.setIsDirty(true);
		loadResultsForCategory(_currentSelectedCategory);
	}

	/**	
	 * Called once we have results to show on the search page. Lazy loading of categories allows 
	 * results to be shown for each category when the search results are ready.
	 */
	private void onSearchResultsAvailable(EMSearchPagingInfo info)
	{
		//Refresh the result set.
		_resultsGridView.updateData(true);

		info.getDocType().equals(DocumentLink.documentTypeDashboardFile);
	}

	private void processAggregates(EMSearchGroupingInfo groupingInfo, EMFullSearchCategory category)
	{
	}

	private void onTabSelected(int newSelectedIndex)
	{
		int tabIndex = newSelectedIndex;
		// Stored before the null check so the refresh block and sizeChanged read the new tab even
		// when nothing else runs.
		_searchData.setFullSearchViewCurrentSelectedTabIndex(tabIndex);
		
		// Guards calls that arrive before the grid is built, such as a refresh during
		// construction.
		if (_resultsGridView == null) return;
		
		//Future categories do not load a document search.
		if (isFutureCategory(tabIndex))
		{
			_moreFiltersButton.setIsHidden(true);
			_typeFilterButton.setIsHidden(true);
			_resultsGridView.setIsHidden(true);
			_comingSoonView.setIsHidden(false);
			// Title is the tab title plus " Search"; sizes are then recomputed because the layout
			// branches on coming-soon mode.
			_comingSoonView.update(EMIcons.icons().getComingSoonIcon(), _tabTitles.get(tabIndex) + " Search", "Coming Soon", NativeUIUtility.utility().densify(120));
			triggerSizeChanged();
			return;
		}
		
		_moreFiltersButton.setIsHidden(false);
		_typeFilterButton.setIsHidden(false);
		_resultsGridView.setIsHidden(false);
		_comingSoonView.setIsHidden(true);

		// Filter labels and results below depend on this field, so it is set first.
		_currentSelectedCategory = getSearchCategoryFromTabIndex(tabIndex);

		//Set filters to default state.
		loadFiltersForCategory(_currentSelectedCategory);
		//Update the tab.
		loadResultsForCategory(_currentSelectedCategory);

		//Update inline filter button visibility.
		updateTypeFilterButtonHiddenState();
		// Both visibilities depend on the loaded category and on canSearch, so they are updated
		// after loading; triggerSizeChanged then lays out buttons that may have appeared or
		// disappeared.
		updateMoreFiltersButtonHiddenState();
		triggerSizeChanged();
	}

	private void onTypeFilterButtonClicked()
	{	
		EMFullSearchPopupManager.showTypeFilterPicker(_typeFilterButton, _typeFilterButton, _currentSelectedCategory, new ExecutionBlock() {
    		public void invoke() {
       			// Cleared first so that getIsDirty below is true only if updateSelectedTypeFilters
       			// set it from the picker's choice; when it stays false nothing reloads.
       			_currentSelectedCategory.setIsDirty(false);
				_currentSelectedCategory.updateSelectedTypeFilters();

				if (_currentSelectedCategory.getIsDirty()) //Refresh the view and active filters.
				{
					updateTypeFilterButtonText();
					loadResultsForCategory(_currentSelectedCategory);
					// New type filters change which resolved filters exist, so the more-filters
					// button visibility is rechecked.
					updateMoreFiltersButtonHiddenState();
				}
      		}
   		});
	}

	private String resolveCardId(CPCellPath indexPath)
	{
		// Stores the row's card under its recycling identifier for createCell and returns that
		// identifier; a row without a card returns null.
		EMDataCard card = (EMDataCard)_dsh.resolveDataObjectForRow(indexPath);
		if (card != null)
		{
			_cardLookup.put(card.getRecyclingIdentifier(), card);
			return card.getRecyclingIdentifier();
		}
		else
		{
			return null;
		}
	}

	private void setupResultsGrid()
	{
		if (_cardLookup == null) _cardLookup = new HashMap();

		// Cells are created through createCell with an identifier that resolveCardId returned for
		// the row.
		_gridColumnDef = new CPGridViewColumnDefinition(this, new CreateNewCellBlock() { public CPGridViewCellBase invoke(String identifier){ 
				return createCell(identifier);
		}});
		_gridColumnDef.resolveIdentifierBlock = new ResolveCellIdentifierForPathBlock() { public String invoke(CPGridView gridView, CPCellPath indexPath){
     			
     			return resolveCardId(indexPath);
		}};

		// The data source reports available results back through onSearchResultsAvailable, which
		// redraws the grid.
		_dsh = new EMFullSearchResultsViewDSH(getSizingGuide(), _gridColumnDef, new ObjectBlock() {
    		public void invoke(Object info) {
       			onSearchResultsAvailable((EMSearchPagingInfo)info);
      		}
   		});
   		
		_resultsGridView.setDataSource(_dsh);
	}

	double _actualCornerRadius;
	public double setContainersCornerRadius(double newVal)
	{
		// Applies the radius only when it changes; sizeChanged later uses the stored value as the
		// bottom inset of the content.
		if (newVal != _actualCornerRadius)
		{
			_actualCornerRadius = newVal;
			setCornerRadius(_actualCornerRadius);
		}

		return newVal;
	}

	public double getContainersCornerRadius()
	{
		return _actualCornerRadius;
	}

	public void setFocusToSearchBox()
	{
		// Opens the search box only when it is visible and holds no usable query.
		if (!_searchBox.getIsHidden() && !canSearch())
		{
			_searchManager.onSearchBoxClicked();
		}
	}

	protected void viewInsetsChanged()
	{
		super.viewInsetsChanged();
		// Pushes the view's bottom inset into the grid and redraws so the grid's bottom spacing
		// follows the view's inset.
		_resultsGridView.gridBottomInset = getBottomInset();
		_resultsGridView.updateData(true);
	}

	protected boolean getSupportsInsets()
	{
		return true;
	}

	private static boolean DISPLAY_PINKDOT_IF_SEARCH_RESULTS_EXIST_FOR_NON_CURRENT_TABS;
	/**
	 * The flag is a static boolean with no initializer, so it starts false and this method returns
	 * at once; when set, each tab header shows a soft notification if its category has results.
	 */
	private void updateCategoryTabsWithResultTotals()
	{
		/*Disabled unless the flag is set.*/

		if (DISPLAY_PINKDOT_IF_SEARCH_RESULTS_EXIST_FOR_NON_CURRENT_TABS == false) return;

		int ct = _searchCategories.size();

		for (int i=0;i<ct;i++)
		{
			EMFullSearchCategory cat = (EMFullSearchCategory)_searchCategories.get(i);

			int totalResults = (Integer)_totalSearchResultsByCategory.get(cat.getId());
			CPIconLabelButton b = _tabbedView.getTabHeaderViewForIndex(i);
			
			if (totalResults == 0)
			{
				b.hideSoftNotofication();
			}
			else
			{
				b.showSoftNotification();
			}
		}
	}

	private void updateHeaderLabelText()
	{
		// With no usable query the label keeps whatever text it had.
		if (canSearch())
		{
			_headerLabel.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchResultsFor), 
				_searchData.getFullSearchCurrentSearchText()));
		}
	}

	private void updateLocationFilterButtonText()
	{
		int selectedCt = _currentSelectedLocationFilters.size();
		// EMSelectedItemsStringBuilder is used through static calls, so init must come before
		// append and the completed strings are read after the loop; the other label builders reuse
		// it the same way.
		EMSelectedItemsStringBuilder.init(NativeEMLocalizeUtil.localize(EMLocalizationKeys.any), 1);

		for (int i=0;i<selectedCt;i++)
		{
			String selectedId = (String)_currentSelectedLocationFilters.get(i);
			// Ids without a manager or without a loaded document are skipped and do not appear in
			// the label.
			EMLinkedDocumentManager man = EMManager.managerByDocIdWithSuffix(selectedId);
			if (man == null) continue;
			EMGroupBase selectedProjectOrCompany = (EMGroupBase)man.getDocumentOrInfo(selectedId);
			if (selectedProjectOrCompany == null) continue;

			String displayName = selectedProjectOrCompany.getAlternateName();
			
			if (DocumentLink.isProject(selectedProjectOrCompany.getDocType()))
			{
				if (selectedProjectOrCompany.getParentLinks().size() > 0)
				{
					// A project with parent links gets the first parent's name prefixed with a
					// backslash, e.g. parent "North" and project "Site A" give "North\Site A".
					displayName = ((DocumentLink)selectedProjectOrCompany.getParentLinks().get(0)).getName() + "\\" + displayName;
				}
			}

			EMSelectedItemsStringBuilder.append(displayName);
		}
		
		_locationFilterButton.setText(EMSelectedItemsStringBuilder.getCompletedSelectedItemsString());
		_locationFilterButton.setTooltip(EMTeamManager.manager().resolveStringForType(EMLocalizationKeys.selectedWorkspaces, false, true), 
			EMSelectedItemsStringBuilder.getCompletedSelectedItemsTooltip());

		// The button width may change with its text, so both this view and the button are resized.
		triggerSizeChanged();
		_locationFilterButton.triggerSizeChanged();
	}

	private void updateMoreFiltersButtonHiddenState()
	{
		if (!canSearch())
		{	
			_moreFiltersButton.setIsHidden(true);
			return;
		}

		boolean filterFound = false;
		
		// Shown only when some enabled resolved filter has filter fields; disabled filters are
		// ignored.
		ArrayList resolvedFilters = _currentSelectedCategory.getSelectedTypeFiltersResolved();
		int resolveCt = resolvedFilters.size();

		for (int i=0;i<resolveCt;i++)
		{
			EMFullSearchTypeFilter resolved = (EMFullSearchTypeFilter)resolvedFilters.get(i);
			if (resolved.getDisabled()) continue;
			
			ArrayList fields = resolved.getFilterFields();
			if (fields != null && fields.size() > 0)
			{
				filterFound = true;
				break;
			}
		}

		if (filterFound)
		{
			_moreFiltersButton.setIsHidden(false);
		}
		else
		{
			_moreFiltersButton.setIsHidden(true);
		}
	}

	private void updateMoreFilterButtonText()
	{
		ArrayList resolvedFilters = _currentSelectedCategory.getSelectedTypeFiltersResolved();
		int resolveCt = resolvedFilters.size();
		EMSelectedItemsStringBuilder.init(NativeEMLocalizeUtil.localize(EMLocalizationKeys.any), 1);
		String firstItemName = "";

		// Counts every item across all resolved filters: 0 items shows "any", 1 shows that item's
		// name, and more shows the localized count, e.g. 3 items fill the numberSelected text with
		// "3".
		int filterCount = 0;
		for (int i=0;i<resolveCt;i++)
		{
			EMFullSearchTypeFilter resolved = (EMFullSearchTypeFilter)resolvedFilters.get(i);
			
			ArrayList items = resolved.getFilterItems();

			if (items == null) continue;

			int ct = items.size();
			
			for (int j=0;j<ct;j++)
			{
				EMFilterItemBase item = (EMFilterItemBase)items.get(j);
				String name = item.getDisplayName();

				// Captures the first item's name for the single-item label.
				if (firstItemName.equals("")) firstItemName = name;

				EMSelectedItemsStringBuilder.append(name);
				filterCount++;
			}
		}

		if (filterCount == 0)
		{
			_moreFiltersButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.any));
		}
		else if (filterCount == 1)
		{
			_moreFiltersButton.setText(firstItemName);
		}
		else
		{
			_moreFiltersButton.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.numberSelected), Integer.toString(filterCount)));
		}

		_moreFiltersButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectedFilters), 
			EMSelectedItemsStringBuilder.getCompletedSelectedItemsTooltip());

		triggerSizeChanged();
		_moreFiltersButton.triggerSizeChanged();
	}

	private void updateTypeFilterButtonHiddenState()
	{
		if (!canSearch())
		{
			_typeFilterButton.setIsHidden(true);
			return;
		}
		
		// Shown only when the category has at least two type filters; with zero or one there is
		// nothing to choose.
		boolean isVisible = (_currentSelectedCategory.getTypeFilters() != null && _currentSelectedCategory.getTypeFilters().size() >= 2);
		_typeFilterButton.setIsHidden(!isVisible);
	}

	private void updateTypeFilterButtonText()
	{
		// The label counts all selected filters, while the tooltip builder below skips disabled
		// ones.
		ArrayList selectedFilters = _currentSelectedCategory.getSelectedTypeFilters();
		int selectedCt = selectedFilters.size();
		EMSelectedItemsStringBuilder.init(NativeEMLocalizeUtil.localize(EMLocalizationKeys.any), 1);

		for (int i=0;i<selectedCt;i++)
		{
			EMFullSearchTypeFilter selected = (EMFullSearchTypeFilter)selectedFilters.get(i);
			if (selected.getDisabled()) continue;
			EMSelectedItemsStringBuilder.append(selected.getTitle());
		}

		if (selectedFilters.size() == 0)
		{
			_typeFilterButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.any));
		}
		else if (selectedFilters.size() == 1)
		{
			_typeFilterButton.setText(((EMFullSearchTypeFilter)selectedFilters.get(0)).getTitle());
		}
		else
		{
			_typeFilterButton.setText(Integer.toString(selectedFilters.size()) + " Selected");
			_typeFilterButton.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.numberSelected), Integer.toString(selectedFilters.size())));
		}

		_typeFilterButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectedTypes), 
			EMSelectedItemsStringBuilder.getCompletedSelectedItemsTooltip());

		triggerSizeChanged();
		_typeFilterButton.triggerSizeChanged();
	}

	//Plugs the search card delegate into each result card.

	public void cellDataSet(CPGridViewCellBase cell) {
		((EMCardViewBase)cell).setStrongViewDelegate(new EMSearchCardViewDelegate());
	}

	public void cellClicked(CPGridViewCellBase cell) {
		//No use.
	}

	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
		//No use.
		return null;
	}

	/**
	 * Lays out children top to bottom, adding each one's height to yBase: the search row or header
	 * row, the results count, the location filter, the tabs, then the inline filters. The header
	 * background spans everything above the content, and the grid or coming-soon view fills the
	 * rest.
	 */
	public void sizeChanged(int newWidth, int newHeight) {

		super.sizeChanged(newWidth, newHeight);

		Math.max(ThemeManager.theme().getPadding5(), ThemeManager.theme().resolvePadding(newWidth));
		int width = newWidth;

		int p3 = ThemeManager.theme().getPadding3();
		int p5 = ThemeManager.theme().getPadding5();
		int p10 = ThemeManager.theme().getPadding10();
		int p15 = ThemeManager.theme().getPadding15();
		int p25 = ThemeManager.theme().getDisplayAreaPadding();
		int p30 = ThemeManager.theme().getPadding15();

		//Smaller search button position. 
		_smallScreenCloseButton.calculateSizeToFit();
		int smallButtonWidth = _smallScreenCloseButton.getCalculatedWidth();
		int smallButtonHeight = _smallScreenCloseButton.getCalculatedHeight();
		int smallButtonLeft = width - smallButtonWidth;
		int yBase;

		_headerLabel.calculateSizeToFit();
		int hLabelHeight = _headerLabel.getCalculatedHeight();
		int hLabelWidth = width - (p25 * 2);

		// Large screens show the search box only while the box text is null or empty; smaller
		// screens always show it.
		if (ThemeManager.theme().getIsLargeScreen())
		{
			this.setClipToBounds(true);
			setContainersCornerRadius(ThemeManager.theme().getIslandCornerRadius());
           
			boolean shouldShowSearchBox = CPStringUtility.isNullOrEmpty(_searchData.getSearchBoxText());
			_searchBox.setIsHidden(!shouldShowSearchBox);
		}
		else //Mobile vs small screen resize.
		{
			_searchBox.setIsHidden(false);
			this.setClipToBounds(true);
			setContainersCornerRadius(ThemeManager.theme().getModalCornerRadius());
		}

		yBase = 0;
		int labelXOffset = p25;
		int headerHeight = ThemeManager.theme().getSmallHitSize();

		if (!_searchBox.getIsHidden())
		{
			int hitSize = ThemeManager.theme().getMediumHitSize();
			_searchBox.calculateSizeToFit();
			int searchBoxHeight = ThemeManager.theme().getVerySmallHitSize();
			// The close button and search box are centred vertically in a medium hit-size row,
			// e.g. a 48 row and a 32 box put the box 8 down; the box stops p10 short of the close
			// button.
			measureView(_smallScreenCloseButton, smallButtonLeft, yBase + ((hitSize / 2) - (smallButtonHeight / 2)), smallButtonWidth, smallButtonHeight, 1.0);
			measureView(_searchBox, p15, yBase + ((hitSize / 2) - (searchBoxHeight / 2)), smallButtonLeft - (p10 + p15), searchBoxHeight, 1.0);
			
			yBase += hitSize;
			measureView(_headerLabel, labelXOffset, yBase +  ((headerHeight / 2) - (hLabelHeight / 2)), hLabelWidth, hLabelHeight, 1.0);
		}
		else
		{
			// With the search box hidden the popup is closed, and with no usable query full search
			// mode is left, so a layout pass can end full search.
			closeSearchBox();
			if (!canSearch())
			{
				_searchData.exitFullSearchMode();				
			}

			yBase += p5;
			int shf = smallButtonLeft;
			// The header label stops p10 before the close button, which shares its row.
			int lblw = shf - p10;

			measureView(_smallScreenCloseButton, smallButtonLeft, yBase + ((headerHeight - smallButtonHeight) / 2), smallButtonWidth, smallButtonHeight, 1.0);
			measureView(_headerLabel, labelXOffset, yBase +  ((headerHeight / 2) - (hLabelHeight / 2)), lblw, hLabelHeight, 1.0);
		}

		////Inline filters and tabs.
		yBase += headerHeight;

		int totalHeight = newHeight;
		// The corner radius doubles as the bottom inset, keeping the content clear of the rounded
		// corners.
		int bottomInset = (int)getContainersCornerRadius();
		int viewHeight = totalHeight - bottomInset;

		//Total results
		if (!_totalResultsLabel.getIsHidden())
		{
			_totalResultsLabel.calculateSizeToFit();
			int height = _totalResultsLabel.getCalculatedHeight();
			measureView(_totalResultsLabel, labelXOffset, yBase, hLabelWidth, height, 1.0);
			yBase += height;
		}

		//Create the padding to the edge.
		int horizontalPadding = p25 - _locationFilterButton.getLabelEdgePadding();
		_locationFilterButton.calculateSizeToFit();
		int lilH = _locationFilterButton.getCalculatedHeight();
		measureView(_locationFilterButton, horizontalPadding, yBase, _locationFilterButton.getCalculatedWidth(), lilH, 1.0);
		yBase += lilH;

		//Filter tabs
		_tabbedView.calculateSizeToFit();
		int tvHeight = _tabbedView.headerHeight;
		measureView(_tabbedView, labelXOffset, yBase, hLabelWidth, tvHeight ,  1.0);
		yBase += tvHeight + p3;
		
		//Set result content type filters for this category
		_typeFilterButton.calculateSizeToFit();
		int typeFilterWidth = _typeFilterButton.getCalculatedWidth();
		int typeFilterHeight = _typeFilterButton.getCalculatedHeight();

		measureView(_typeFilterButton, horizontalPadding, yBase, typeFilterWidth, typeFilterHeight ,  1.0);

		// The more-filters button sits right of the type filter plus p10 when the type filter is
		// visible, otherwise at the same left edge.
		horizontalPadding = !_typeFilterButton.getIsHidden() ? horizontalPadding + typeFilterWidth + p10 : horizontalPadding;

		_moreFiltersButton.calculateSizeToFit();
		int moreFiltersheight = _moreFiltersButton.getCalculatedHeight();
		measureView(_moreFiltersButton, horizontalPadding, yBase, _moreFiltersButton.getCalculatedWidth(), moreFiltersheight ,  1.0);

		// Both filter buttons share a row, so only the type filter's height is added.
		yBase += typeFilterHeight; //Reset back to Grid Y offset.
////Header areas.

		measureView(_headerAreaBackgroundView, 0, 0, newWidth, yBase, 1.0);
		
		int contentWidth = width - (p30 * 2);
		// Grid height is what remains below the header, less the inset and p30, e.g. 800 tall with
		// radius 16, yBase 200 and p30 15 gives 569.
		int gridHeight = viewHeight - yBase - p30;
////Main content area.

		//Coming soon mode.
		if (isFutureCategory(_searchData.getFullSearchViewCurrentSelectedTabIndex()))
		{
			_comingSoonView.calculateSizeToFit();
			int csWidth = _comingSoonView.getCalculatedWidth();
			int csHeight = _comingSoonView.getCalculatedHeight();
			int left = p30 + ((contentWidth - csWidth) / 2);
			// Centres the placeholder in the content area, then raises it by half of p30.
			int top = yBase + ((gridHeight - csHeight) / 2) - (p30 / 2); //We have padding.

			measureView(_comingSoonView, left, top, csWidth, csHeight, 1.0);
		}
		else //Document search mode
		{
			measureView(_resultsGridView, 0, yBase, newWidth, gridHeight, 1.0);
	    }

		// Recomputed after each resize so pagers built next use the new height.
		calculatePagingSize();
    }

	public void unload()
	{
		super.unload();
		_resultsGridView.unload();
		
		// Unregistering stops the refresh block from calling into this view after unload; the
		// search data is then reset to non-full-search with empty text.
		_searchData.unregisterFullSearchRefreshBlock(_fullSearchRefreshBlockId);
		_searchData.setIsInFullSearchMode(false);
		_searchData.setFullSearchCurrentSearchText("");
		
		/*Calling unload of pagers releases result sets.*/
		if (_cachedPagersLookup != null)
		{
			// Every cached pager is unloaded to release its result set, then the lookup is dropped
			// so a later load starts a new one.
			ArrayList keys = NativeDictionaryUtility.getKeys(_cachedPagersLookup);

			for (int i = 0; i < keys.size(); i++)
			{

				ArrayList pagers = (ArrayList)_cachedPagersLookup.get((String)keys.get(i));
				
				for (int j = 0; j < pagers.size(); j++)
				{
					((EMFullSearchPagerInfo)pagers.get(j)).unload();
				}
			}

			_cachedPagersLookup = null;
		}
	}
}
