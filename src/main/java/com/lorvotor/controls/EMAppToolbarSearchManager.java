/*
 * Drives a toolbar search box whose dropdown shows either recent search terms or document names
 * matched against a local name cache. Typing, clicking, Enter and selection callbacks registered
 * on the CPSearchBox all route back into this class. Matches are stored per document type in the
 * shared EMAppToolbarSearchManagerData, then flattened into one popup list with a section header
 * per type. The cache is built when the embedded search box is created and is read on every text
 * change. Enter, "search all" or a recent term records the term in the user file's recent list and
 * hands off to the shared data's full search mode.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMAppToolbarSearchManager
{
    //region Data
    
    private static int DEFAULT_PAGE_SIZE = 3;
    /**
     * Longest the stored recent-search list may grow; updateRecentSearchTerms trims anything past
     * this many entries.
     */
    private static int MAX_RECENT_SEARCH_ITEMS = 4;
    /**
     * When true, each text change runs the local name-cache search at once; when false, the search
     * waits for restartTypingTimer's delay.
     */
    private static boolean USE_LOCAL_CACHE_SEARCH = true;
    
    /**
     * Text of the most recent local search, used to skip repeating it; resetting it to "" forces
     * the next search to run even for unchanged text.
     */
    String _lastSearchText;
    /**
     * Document types whose managers report local cache search support; built once on first focus
     * and reused afterwards.
     */
    ArrayList _localDocTypesToSearch;
    /**
     * Maps document type to a map of document ID to document name, rebuilt on every
     * searchBoxGotFocus; types with no named documents get no entry.
     */
    HashMap _nameCacheByDocType;
    CPPopupListItem _popupListItemSearchAllResults;
    CPPopupListItemLabel _popupListItemSearchingLabel;
    CPSearchBox _searchBox;
    /**
     * Pending delayed search, replaced on each restart so only the latest typed text fires.
     */
    CPTimer _typingTimer;
    /**
     * Shared state this manager reads and writes: the saved search text, results by category,
     * full-search mode and the count of searches in progress.
     */
    EMAppToolbarSearchManagerData _searchData;
    
    //endregion
    
    //region Constructor
    
    public EMAppToolbarSearchManager(CPViewBase topScreenLayout, EMAppToolbarSearchManagerData searchData)
    {
        // The data must be assigned before the box is created, because the box's callbacks read
        // it.
        _searchData = searchData;
        // The box must exist before clearing, since clearSearchBoxText returns early when no box
        // is present; passing false leaves the shared text in the data untouched.
        this.createSearchBox(topScreenLayout);
        this.clearSearchBoxText(false);
    }
    
    //endregion
    
    //region Properties
    
    public boolean getIsSearchBoxEmpty()
    {
        // Checks the box's own text, which can differ from the shared text held in the data, for
        // example after the popup closes.
        if (CPStringUtility.isNullOrEmpty(this.getSearchBox().getText()))
            return true;
        
        return false;
    }
    
    private CPPopupListItemLabel getPopupListItemSearching()
    {
        // Created once and reused, so the same label object can be placed at the top of the list
        // on every refresh.
        if (_popupListItemSearchingLabel == null)
            _popupListItemSearchingLabel = new CPPopupListItemLabel("Searching...");
        
        return _popupListItemSearchingLabel;
    }
    
    private CPPopupListItem getPopupListItemSearchAllResults()
    {
        if (_popupListItemSearchAllResults == null)
        {
            // The "search all" item is built lazily once and cached; selecting it runs
            // searchAllResults with the shared text.
            _popupListItemSearchAllResults = new CPPopupListItem(EMIcons.icons().getSearchIcon(), ThemeManager.theme().getAccentColorTextOnly().getColor(), true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchAllResults), null, new CancellableObjectBlock() {
                public boolean invoke(Object popupItem) {
                    EMAppToolbarSearchManager.this.searchAllResults();
                    return false;
                }
            });
            
            _popupListItemSearchAllResults.customRestOpacity = 1.0;
        }
        
        return _popupListItemSearchAllResults;
    }
    
    private void searchAllResults()
    {
        // Records the shared text as a recent term before switching modes, so the term survives
        // even if full search changes the text later.
        this.updateRecentSearchTerms(_searchData.getSearchBoxText());
        this.activateFullSearchMode();
        
        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySearch, EMGoogleAnalyticsConstants.actionSearched, EMGoogleAnalyticsConstants.labelAllResults);
    }
    
    public CPSearchBox getSearchBox()
    {
        return _searchBox;
    }
    
    private HashMap getSearchResultPopupItemsByCategory()
    {
        return _searchData.getSearchResultPopupItemsByCategory();
    }
    
    //endregion
    
    //region Methods
    
    public void activateFullSearchMode()
    {
        // The dropdown is closed first so it does not stay over the full search view; if full
        // search is already active it is refreshed rather than entered again.
        this.closeSearchBoxPopup();
        
        if (_searchData.getIsInFullSearchMode())
            _searchData.refreshFullSearch();
        else
            _searchData.enterFullSearchMode();
    }
    
    private void addCategoryResultsToOverallResults(ArrayList overallResults)
    {
        // Category order comes from the key list of the shared results map, so section order
        // follows that map's iteration order, not the order of discovery.
        ArrayList categories = NativeDictionaryUtility.getKeys(this.getSearchResultPopupItemsByCategory());
        
        for (int i = 0; i < categories.size(); i++)
        {
            String category = (String) categories.get(i);
            
            ArrayList categoryItems = (ArrayList) this.getSearchResultPopupItemsByCategory().get(category);
            
            // Categories with no matches produce no header, so an empty type never shows a bare
            // section title.
            if (categoryItems.size() > 0)
            {
                // Get text to display as category header
                EMLinkedDocumentManager manager = EMManager.managerForDocType(category);
                String categoryName = manager.resolveDocumentTypeName(null, true);
                
                // Create header
                EMSearchResultSectionHeaderPopupItem sectionHeader = new EMSearchResultSectionHeaderPopupItem(categoryName, null, null);
                overallResults.add(sectionHeader);
                
                // Show first few results from category
                ArrayList firstCategoryResults = this.getFirstNItemsFromList(DEFAULT_PAGE_SIZE, categoryItems);
                ArrayUtility.addToCPReadOnlyList(overallResults, firstCategoryResults);
            }
        }
    }
    
    public void clearSearchBoxText(boolean updateSharedText)
    {
        // Called from the constructor path and callbacks, so it tolerates a box that has not been
        // created yet.
        if (this.getSearchBox() == null)
            return;
        
        // Only clear-button style actions pass true; popup closing passes false so the saved text
        // can be restored on reopen.
        if (updateSharedText)
            _searchData.setSearchBoxText("");
        
        this.getSearchBox().setText("");
        // Resetting the last text means the next non-empty search runs even if it matches the
        // previous one.
        _lastSearchText = "";
    }
    
    public void clearSearchResultsForAllCategories()
    {
        // Existing keys are kept but each gets a fresh empty list, so categories stay known while
        // old matches are dropped.
        ArrayList categories = NativeDictionaryUtility.getKeys(this.getSearchResultPopupItemsByCategory());
        
        for (int i = 0; i < categories.size(); i++)
        {
            this.getSearchResultPopupItemsByCategory().put((String) categories.get(i), new ArrayList());
        }
    }
    
    public void closeSearchBoxPopup()
    {
        // Closing only when open avoids calling close on an already hidden popup.
        if (this.getSearchBox().getIsPopupOpen())
            this.getSearchBox().close();
    }
    
    private void createSearchBox(CPViewBase topScreenLayout)
    {
        String searchText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchEllipsis);
        // The callbacks below, in order, handle text changes, the clear button, storing the
        // current text into the shared data, and popup open or close.
        _searchBox = new CPSearchBox(CPTheme.itemGuideStyleMedium, searchText, new CancellableStringBlock() {
            @Override
            public boolean invoke(String searchText) {

                EMAppToolbarSearchManager.this.onSearchBoxTextChanged(searchText);
                return false;
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                EMAppToolbarSearchManager.this.clearSearchBoxText(true);
            }
        }, NativeEMLocalizeUtil.localize(EMLocalizationKeys.clearSearchText), EMIcons.icons().getCloseCircleIcon(), new StringBlock() {
            @Override
            public void invoke(String currentText) {
                // This is what keeps the shared text in step with typing; the search methods read
                // the shared text, not the box's text.
                EMAppToolbarSearchManager.this._searchData.setSearchBoxText(currentText);
            }
        }, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean isPopupOpen) {
                EMAppToolbarSearchManager.this.onSearchBoxPopupVisibilityChanged(isPopupOpen);
            }
        });
        
        _searchBox.setShouldEnableButton(new CancellableStringBlock() {
            @Override
            public boolean invoke(String currentText) {
                // The box's button is enabled only while some text is present; whitespace alone
                // still counts as text here.
                boolean length = !CPStringUtility.isNullOrEmpty(currentText);
                return length;
            }
        });
        
        _searchBox.registerEnterAction(new StringBlock() {
            @Override
            public void invoke(String searchText) {
                EMAppToolbarSearchManager.this.onSearchBoxEnterKeyPressed(searchText);
            }
        });

        _searchBox.registerClickedAction(new ExecutionBlock() {
            @Override
            public void invoke() {
                EMAppToolbarSearchManager.this.onSearchBoxClicked();
            }
        });
        
        // The add button only clears the box and the shared text; the text passed in is not used.
        _searchBox.registerAddButtonClickedAction(new StringBlock() {
            @Override
            public void invoke(String currentText) {
                EMAppToolbarSearchManager.this.clearSearchBoxText(true);
            }
        });
        
        // The embedded box's creation is treated as focus, which rebuilds the local name cache
        // before the user types.
        _searchBox.registerEmbeddedSearchBoxCreatedAction(new ObjectBlock() {
            @Override
            public void invoke(Object embeddedSearchBox) {
                EMAppToolbarSearchManager.this.searchBoxGotFocus((CPSearchBox)embeddedSearchBox);
            }
        });
    }
    
    private void displayMessage(String title, String message)
    {
        CPPopupMessageBoxManager messageBoxManager = new CPPopupMessageBoxManager(title, null, message, "OK", null,
                ThemeManager.theme().getAccentColor().getNative(), true, false, null, new ObjectBlock() {
                    public void invoke(Object result) {
                    }
                }, null, null);
        
        CPPopupManager.showPopup(EMUtility.getRootView(), messageBoxManager);
    }
    
    private void displaySearchingPromptInPopup()
    {
        ArrayList popupItems = new ArrayList();
        popupItems.add(this.getPopupListItemSearching());
        this.getSearchBox().updatePopup(popupItems);
    }
    
    private ArrayList getFirstNItemsFromList(int items, ArrayList sourceList)
    {
        // Copies at most the requested count, stopping at the list's end; asking for 3 from a
        // 2-item list returns both items, and from an empty list returns an empty list.
        ArrayList firstNItems = new ArrayList();
        int numberInList = sourceList.size();
        
        for (int i = 0; i < items; i++)
        {
            if (i < numberInList)
                firstNItems.add(sourceList.get(i));
        }
        
        return firstNItems;
    }
    
    private ArrayList getRecentSearchTerms()
    {
        // Terms come from the user file in stored order, most recent first as kept by
        // updateRecentSearchTerms.
        ArrayList searchTerms = EMUserFileManager.getUserFile().getUserState().getRecentSearchTerms();
        ArrayList listItems = new ArrayList();
        
        for (int i = 0; i < searchTerms.size(); i++)
        {
            String searchTerm = (String) searchTerms.get(i);
            CPPopupListItemBase listItem = null;
            
            // A term beginning with "/" is tried as a document URL; if a card resolves, a card
            // item is shown whose selection only closes the popup.
            if (NativeStringUtility.startsWith(searchTerm, "/"))
            {
                // Search term is a local path.
                EMDocumentCard searchResultCard = EMManager.resolveDocumentCardForUrl(searchTerm);
                if (searchResultCard != null)
                {
                    listItem = new EMCardPopupListItem(searchResultCard, new CancellableObjectBlock() {
                        public boolean invoke(Object popupItem) {
                            EMAppToolbarSearchManager.this.closeSearchBoxPopup();
                            return false;
                        }
                    });
                }
            }
            
            // Any term that is not a resolvable path, including a path that no longer resolves,
            // falls back to a clock-icon item that reruns the search when chosen.
            if (listItem == null)
            {
                listItem = new CPPopupListItem(EMIcons.icons().getClockIcon(), searchTerm, searchTerm, new CancellableObjectBlock() {
                    public boolean invoke(Object popupItem) {
                        EMAppToolbarSearchManager.this.onRecentSearchSelected(popupItem);
                        return false;
                    }
                });
            }
            
            listItems.add(listItem);
        }
        
        return listItems;
    }
    
    public String getSearchBoxText()
    {
        return _searchData.getSearchBoxText();
    }
    
    public ArrayList getSearchResultPopupItemsForCategory(String docType)
    {
        // Returns the stored list for the type, or creates, stores and returns an empty one, so
        // callers can always add to the result and see it in the shared map.
        if (NativeDictionaryUtility.containsKey(this.getSearchResultPopupItemsByCategory(), docType))
        {
            return (ArrayList) this.getSearchResultPopupItemsByCategory().get(docType);
        }
        else
        {
            ArrayList popupItems = new ArrayList();
            this.getSearchResultPopupItemsByCategory().put(docType, popupItems);
            return popupItems;
        }
    }
    
    private String getUsersCurrentUILocation()
    {
        ArrayList currentPath = CPNavigatorManager.currentPathParts();
        String currentTabName = "";
        
        if (currentPath != null && currentPath.size() > 0)
        {
            EMPrimaryNavigationItem navItem = EMApplicationInfo.resolveNavigationItem((String)CPNavigatorManager.currentPathParts().get(0));
            
            if (navItem != null)
            {
                EMPrimaryNavigationTabItem tabItem = navItem.getSelectedTab();
                
                if (tabItem != null)
                    currentTabName = tabItem.getPath();
            }
        }
        
        return currentTabName;
    }
    
    public boolean getIsSearchBoxPopupOpen()
    {
        // A null box counts as closed rather than failing.
        if (this.getSearchBox() != null && this.getSearchBox().getIsPopupOpen())
            return true;
        
        return false;
    }
    
    public boolean getIsSearchInProgress()
    {
        // The data counts searches registered as running; any positive count means at least one
        // has not finished or failed.
        return _searchData.getTotalSearchesInProgress() > 0;
    }
    
    private void onRecentSearchSelected(Object recentSearchTerm)
    {
        // The selected object is cast to String and becomes the shared text before being recorded
        // and searched in full mode.
        _searchData.setSearchBoxText((String)recentSearchTerm);
        this.updateRecentSearchTerms(_searchData.getSearchBoxText());
        
        this.activateFullSearchMode();
        
        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySearch, EMGoogleAnalyticsConstants.actionSearched, EMGoogleAnalyticsConstants.labelRecentSearch);
    }
    
    public void onSearchBoxClicked()
    {
        String text = this.getSearchBoxText();
        
        // Clicking a closed box ignores any saved text and shows recent searches; only an open
        // popup with non-blank text shows search results.
        if (!this.getIsSearchBoxPopupOpen())
            text = "";
        
        if (text == null || NativeStringUtility.trim(text).equals(""))
        {
            this.updateSearchBoxListWithRecentSearches();
        }
        else
        {
            this.updateSearchBoxListWithSearchResults();
        }
    }
    
    private void onSearchBoxEnterKeyPressed(String searchText)
    {
        // Blank or whitespace-only input is ignored, so Enter on an empty box neither records a
        // term nor starts full search.
        if (searchText != null && !NativeStringUtility.trim(searchText).equals(""))
        {
            this.updateRecentSearchTerms(searchText);
            this.closeSearchBoxPopup();
            this.activateFullSearchMode();
            
            EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySearch, EMGoogleAnalyticsConstants.actionSearched);
        }
    }
    
    private void onSearchBoxPopupVisibilityChanged(boolean isOpen)
    {
        // Reset on both open and close so the first search after a visibility change always runs.
        _lastSearchText = "";
        
        if (!isOpen)
        {
            // Clear search text if popup closed
            this.clearSearchBoxText(false);
        }
        else
        {
            // Reopening restores text only when the shared data still holds some, since closing
            // cleared just the box's own text.
            if (!CPStringUtility.isNullOrEmpty(_searchData.getSearchBoxText()))
            {
                // Restore the search box's text to the last saved search text
                this.setSearchBoxText(_searchData.getSearchBoxText());
                
                // Select the search box's text so the user can delete it if necessary
                this.getSearchBox().getTextView().selectAllText();
            }
        }
    }
    
    private void onSearchBoxTextChanged(String text)
    {
        // Null, empty or whitespace-only text shows recent searches; anything else searches the
        // local cache at once, or after the typing delay when local cache search is off.
        if (CPStringUtility.isNullOrEmpty(text) || NativeStringUtility.trim(text).length() == 0)
        {
            // Nothing is typed in, display recent searches
            this.updateSearchBoxListWithRecentSearches();
        }
        else if (USE_LOCAL_CACHE_SEARCH)
        {
            // The search reads the shared text, not the text argument, which is only used here for
            // the blank check.
            this.updateSearchBoxListWithSearchResults();
        }
        else
        {
            // Restart typing timer to update search results
            this.restartTypingTimer(text, new ExecutionBlock() {
                public void invoke(){
                    EMAppToolbarSearchManager.this.updateSearchBoxListWithSearchResults();
                } });
        }
    }
    
    private void onSearchResultSelected(EMLinkedDocument linkedDocument)
    {
        // Save the path of the searched item in "recent searches"
        EMLinkedDocumentManager manager = EMManager.managerForDocType(linkedDocument.getDocType());
        
        // Recording is skipped when no manager exists for the document's type; the popup is still
        // closed and full search still exited.
        if (manager != null)
            this.updateRecentSearchTerms(manager.resolveLocalUrlForDocument(linkedDocument.getIdentifier()));
        
        // Close search box popup
        this.closeSearchBoxPopup();
        
        // Hide full search popup
        _searchData.exitFullSearchMode();
    }
    
    private void searchBoxGotFocus(CPSearchBox embeddedSearchBox)
    {
        // When full search is already active, the embedded box is filled with its current text and
        // the text selected, so typing replaces it.
        if (_searchData.getIsInFullSearchMode())
        {
            if (!CPStringUtility.isNullOrEmpty(_searchData.getFullSearchCurrentSearchText()))
            {
                embeddedSearchBox.getTextView().setText(_searchData.getFullSearchCurrentSearchText());
                embeddedSearchBox.getTextView().selectAllText();
            }
        }
        
        // The list of searchable types is built only once; later focuses reuse it even if managers
        // change.
        if (_localDocTypesToSearch == null)
        {
            // Get all document types that support local cache search, so we don't perform repeated lookups
            _localDocTypesToSearch = new ArrayList();
            
            ArrayList allManagers = EMManager.getAllManagers();
            
            for (int i = 0; i < allManagers.size(); i++)
            {
                EMLinkedDocumentManager manager = (EMLinkedDocumentManager)allManagers.get(i);
                
                if (manager.getSupportsLocalCacheSearch())
                    _localDocTypesToSearch.add(manager.getDocumentType());
            }
        }
        
        // Rebuild the cache of document names, keyed by document type and then by document ID
        _nameCacheByDocType = new HashMap();
        
        int categoryCount = _localDocTypesToSearch.size();
        
        for (int i = 0; i < categoryCount; i++)
        {
            String docTypeForCurrentCategory = (String)_localDocTypesToSearch.get(i);
            EMLinkedDocumentManager manager = EMManager.managerForDocType(docTypeForCurrentCategory);
            
            ArrayList searchNamesForCategory = new ArrayList();
            
            ArrayList docIdsFromCurrentCategory = manager.getDocumentIds();
            int byTypeCount = docIdsFromCurrentCategory.size();
            
            for (int j = 0; j < byTypeCount; j++)
            {
                String docId = (String)docIdsFromCurrentCategory.get(j);
                
                // Documents the manager cannot resolve, or that have no name, are left out of the
                // cache and can never match.
                LinkedDocument idReturned = manager.getDocumentOrInfo(docId);
                
                if (idReturned != null)
                {
                    // Cache the document's name so it can be searched later when the user types
                    String docName = idReturned.getName();
                    
                    if (docName != null)
                    {
                        HashMap categoryDict;
                        
                        // A category's inner map is created only when its first named document is
                        // found, so a type with no names has no entry.
                        if (!NativeDictionaryUtility.containsKey(_nameCacheByDocType, docTypeForCurrentCategory))
                        {
                            // Create dictionary for items in this category
                            categoryDict = new HashMap();
                            _nameCacheByDocType.put(docTypeForCurrentCategory, categoryDict);
                        }
                        else
                        {
                            // Get references to ID and Name dictionary for current category
                            categoryDict = (HashMap)_nameCacheByDocType.get(docTypeForCurrentCategory);
                        }
                        
                        categoryDict.put(docId, docName);
                    }
                }
            }
        }
    }

    private void performLocalCacheSearch()
    {
        // Surrounding whitespace is trimmed before matching, so "  report " matches the same names
        // as "report".
        String searchText = NativeStringUtility.trim(this.getSearchBoxText());
        
        // Check the cached document names of each category against the search text
        // and add the IDs of matching documents to listOfMatchingIds
        
        if (_nameCacheByDocType != null)
        {
            ArrayList categoriesFilteredBySearchText = NativeDictionaryUtility.getKeys(_nameCacheByDocType);
            int filteredCategoryCount = categoriesFilteredBySearchText.size();
            
            for (int i = 0; i < filteredCategoryCount; i++)
            {
                ArrayList listOfMatchingIds = new ArrayList();
                String docTypeFromCurrentFilteredCategory = (String)categoriesFilteredBySearchText.get(i);
                
                // Get cached document IDs and names from current category
                HashMap categoryDict = (HashMap)_nameCacheByDocType.get(docTypeFromCurrentFilteredCategory);
                
                // Get document IDs and names to check if the names match the user's search text
                ArrayList documentsToCheck = NativeDictionaryUtility.getKeys(categoryDict);
                
                int documentsToCheckCount = documentsToCheck.size();
                
                for (int j = 0; j < documentsToCheckCount; j++)
                {
                    String currentDocId = (String)documentsToCheck.get(j);
                    String currentDocName = (String)categoryDict.get(currentDocId);
                    
                    // A document matches when its cached name contains the trimmed text anywhere,
                    // not just at the start.
                    if (NativeStringUtility.contains(currentDocName, searchText))
                    {
                        // The document name matches the search text!
                        listOfMatchingIds.add(currentDocId);
                    }
                }
                
                // Each category's matching IDs are turned into popup items and appended to that
                // category's stored results before moving on.
                this.processDocIdsAndCreatePopupItems(listOfMatchingIds, docTypeFromCurrentFilteredCategory);
            }
        }
        
        // Update popup with search results, if any are available.
        this.updateSearchBoxPopupWithSearchResultPopupItems();
    }

    private void performServerSearchUsingManager(EMLinkedDocumentManager managerToSearch, final EMSearchPagingInfo pagingInfo)
    {
        managerToSearch.search(pagingInfo, false, new ExecutionBlock() {
            public void invoke(){
                                
                EMAppToolbarSearchManager.this._searchData.unregisterSearchInProgress(pagingInfo);
                EMAppToolbarSearchManager.this.processServerSearchResultsAndCreatePopupItems(pagingInfo); }}, new CloudErrorBlock() {
                    public void invoke(CloudError error){
                        
                        EMAppToolbarSearchManager.this._searchData.unregisterSearchInProgress(pagingInfo);
                        EMAppToolbarSearchManager.this.updateSearchBoxPopupWithSearchResultPopupItems(); } });
    }

    private void processDocIdsAndCreatePopupItems(ArrayList matchingDocIds, String docType)
    {
        ArrayList popupItems = new ArrayList();
        // Only the first DEFAULT_PAGE_SIZE matches are resolved; with 7 matching IDs and a page
        // size of 3, just 3 items are built.
        int numberToShow = Math.min(matchingDocIds.size(), DEFAULT_PAGE_SIZE);
        EMLinkedDocumentManager manager = EMManager.managerForDocType(docType);
        
        for (int i = 0; i < numberToShow; i++)
        {
            final EMLinkedDocument resolvedDoc = (EMLinkedDocument)manager.getDocumentOrInfo((String)matchingDocIds.get(i));
            
            // The selection callback casts the object it receives to EMLinkedDocument and passes
            // it to onSearchResultSelected.
            popupItems.add(new EMSearchResultPopupItem(resolvedDoc, new CancellableObjectBlock() {
                public boolean invoke(Object popupItem){
                    EMAppToolbarSearchManager.this.onSearchResultSelected((EMLinkedDocument)popupItem); return false; } }));
        }
        
        this.updateSearchResultPopupItemsForCategory(popupItems, docType);
    }

    private void processServerSearchResultsAndCreatePopupItems(EMSearchPagingInfo pagingInfo)
    {
        // If user deleted all text before search results came back, ignore search results and update popups around recent searches
        if (CPStringUtility.isNullOrEmpty(NativeStringUtility.trim(this.getSearchBoxText())))
        {
            this.updateSearchBoxListWithRecentSearches();
            return;
        }
        
        // Get search result IDs from pagingInfo object
        ArrayList previewItems = pagingInfo.getChildIds();
        String docType = pagingInfo.getDocType();
        
        this.processDocIdsAndCreatePopupItems(previewItems, docType);
        
        // Update popup with search results, if any are available.
        this.updateSearchBoxPopupWithSearchResultPopupItems();
    }

    private void restartTypingTimer(String typingData, ExecutionBlock completedBlock)
    {
        // Any pending timer is stopped first, so only the latest text triggers a search.
        if (_typingTimer != null)
        {
            _typingTimer.stop();
            _typingTimer = null;
        }
        
        // Below this number of characters the wait before searching is extended
        double characterThreshold = 6;
        
        // The default amount of time we want to wait before searching for typed words
        double defaultTimerPeriod = 1;
        
        // timerPeriod is the time until next permitted search
        double timerPeriod = defaultTimerPeriod;
        
        // Short search text waits a little longer for each character missing below the threshold
        double typedWordLength = typingData.length();
        
        // Short text waits longer: 3 typed characters give 1 + (6 - 3) × 0.10 = 1.3, while 6 or
        // more characters keep the base period of 1.
        if (typedWordLength < characterThreshold)
            timerPeriod += (characterThreshold - typedWordLength) * .10;
        
        _typingTimer = new CPTimer();
        _typingTimer.startAndFireOnce(timerPeriod, completedBlock);
    }

    public void setSearchBoxText(String newSearchText)
    {
        // Both the shared data and the visible box are updated, keeping them in step.
        _searchData.setSearchBoxText(newSearchText);
        this.getSearchBox().setText(newSearchText);
    }

    private void updateSearchBoxPopupWithSearchResultPopupItems()
    {
        ArrayList combinedPopupItems = new ArrayList();
        
        // If an operation is still being performed, put progress update at the top of the list
        if (_searchData.getTotalSearchesInProgress() > 0)
        {
            combinedPopupItems.add(this.getPopupListItemSearching());
        }
        
        this.addCategoryResultsToOverallResults(combinedPopupItems);
        
        // Update popup
        if (combinedPopupItems.size() == 0)
        {
            // With no items, blank text falls back to recent searches; non-blank text shows just
            // the "search all" item when local cache search is on, or an empty popup otherwise.
            if (NativeStringUtility.trim(_searchData.getSearchBoxText()).length() == 0)
            {
                this.updateSearchBoxListWithRecentSearches();
            }
            else
            {
                // Show a "search all" option
                if (USE_LOCAL_CACHE_SEARCH)
                    combinedPopupItems.add(this.getPopupListItemSearchAllResults());
                
                this.getSearchBox().updatePopup(combinedPopupItems);
            }
        }
        else
        {
            // Once no searches are in progress, put a "search all" option at the top of the list
            if (_searchData.getTotalSearchesInProgress() == 0)
            {
                combinedPopupItems.add(0, this.getPopupListItemSearchAllResults());
            }
            
            this.getSearchBox().updatePopup(combinedPopupItems);
        }
    }

    private void updateRecentSearchTerms(String textToAdd)
    {
        // Trimming before comparing means "report" and " report " are stored as one term.
        textToAdd = NativeStringUtility.trim(textToAdd);//removes whitespace from beginning and end of string
        
        if (textToAdd.equals(""))
            return;
        
        EMUserFile userFile = EMUserFileManager.getUserFile();
        ArrayList recent = userFile.getUserState().getRecentSearchTerms();
        
        // An existing term is moved to the front, and one already at index 0 is left alone; with
        // ["a","b","c","d"], adding "c" gives ["c","a","b","d"].
        if (recent.contains(textToAdd))
        {
            int replaceIndex = recent.indexOf(textToAdd);
            
            if (replaceIndex != 0)
            {
                recent.remove(replaceIndex);
                recent.add(0, textToAdd);
            }
        }
        else
        {
            recent.add(0, textToAdd);
        }
        
        // Removes from the end down to index MAX_RECENT_SEARCH_ITEMS; adding "e" to
        // ["a","b","c","d"] gives five items, and index 4 is dropped to leave ["e","a","b","c"].
        if (recent.size() > MAX_RECENT_SEARCH_ITEMS)
        {
            for (int i = recent.size() - 1; i > MAX_RECENT_SEARCH_ITEMS - 1; i--)
            {
                recent.remove(i);
            }
        }
        
        // The edited list from the user state is handed back to it so the change is saved.
        userFile.getUserState().updateRecentSearchTerms(recent);
    }

    private boolean updateSearchBoxListWithRecentSearches()
    {
        // Shows the popup with recent items and returns true when the list is empty; current
        // callers ignore the result.
        ArrayList recentTerms = this.getRecentSearchTerms();
        this.getSearchBox().updatePopup(recentTerms, false);
        
        // List will be empty if there are no recent searches
        return recentTerms.size() == 0;
    }

    private void updateSearchBoxListWithSearchResults()
    {
        String searchText = this.getSearchBoxText();
        
        // Only search for matches if the search text has changed
        if (searchText.equals(_lastSearchText))
        {
            return;
        }
        
        // Clearing existing results
        this.clearSearchResultsForAllCategories();
        
        // Update variable to keep track of the text that is currently being searched
        _lastSearchText = searchText;
        
        this.performLocalCacheSearch();
    }

    private void updateSearchResultPopupItemsForCategory(ArrayList popupItems, String docType)
    {
        // Add popup items to master list of search results
        if (NativeDictionaryUtility.containsKey(this.getSearchResultPopupItemsByCategory(), docType))
        {
            ArrayList existingItems = (ArrayList) this.getSearchResultPopupItemsByCategory().get(docType);
            ArrayUtility.addToCPReadOnlyList(existingItems, popupItems);
            this.getSearchResultPopupItemsByCategory().put(docType, existingItems);
        }
        else
        {
            this.getSearchResultPopupItemsByCategory().put(docType, popupItems);
        }
    }
    
    //endregion
}
