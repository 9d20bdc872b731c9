package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Base for one primary navigation entry. It keeps the current path parts, laid out as [display
 * navigation path, tab path when tabs exist, subitem path, deeper view-item parts...], and keeps
 * tab and subitem selection in step with them.
 */
abstract class EMPrimaryNavigationItem
{
    /**
     * The collection of tabs shown beneath the parent item for use as tabs at the top of the cell when it is clicked on.
     */
    ArrayList _tabs;

    /**
     * The index of the tab currently selected in the tab list.
     */
    int _selectedTabIndex = -1;

    /**
     * Listener invoked to refresh the items.
     */
    ExecutionBlock _refreshItemsListener;

    /**
     * The action that is currently taking place on the item. This is used to determine if any clean up needs to happen when this action changes.
     */
    String _currentAction;

    /**
     * The currently selected item in the list of subitems.
     */
    private int _selectedItemIndex;

    /**
     * Holds one listener at a time, so registering again replaces the previous one. It is invoked
     * with resolveSubItems(), which is null while no tab is selected.
     */
    ObjectBlock _subItemListener;

    /**
     * Whether the item is a primary item.
     */
    public boolean getIsPrimary()
    {
        return false;
    }

    public ArrayList getTabs() {
        return _tabs;
    }

    /**
     * An index of -1 means no tab is selected and yields null. Any other index is used on
     * getTabs() directly, so it must stay within the current tab list.
     */
    public EMPrimaryNavigationTabItem getSelectedTab()
    {
        if (_selectedTabIndex != -1)
        {
            return ((EMPrimaryNavigationTabItem)(getTabs().get(_selectedTabIndex)));
        }

        return null;
    }

    /**
     * The index is not range-checked here; -1 clears the selection.
     */
    protected void setSelectedTab(int tabIndex) {
        _selectedTabIndex = tabIndex;
    }

    /**
     * The title of the subitem that should be navigated to for the given path if there is a subitem defined.
     */
    String _subItemPath;

    /**
     * The title of the subitem that should be navigated to for the given path if there is a subitem defined.
     */
    public String setSubItemPath(String value)
    {
        _subItemPath = value;
        return value;
    }
    public String getSubItemPath()
    {
        return _subItemPath;
    }

    /**
     * Whether the subitems of the selected tab are ready.
     */
    public boolean getSubItemsReady()
    {
        // Reports false, never ready, while no tab is selected.
        if (this.getSelectedTab() != null)
        {
            return this.getSelectedTab().getSubItemsReady();
        }
        else
        {
            return false;
        }
    }

    /**
     * Resolve the latest version of the list of subitems
     * @returns subitems collection
     */
    public ArrayList resolveSubItems()
    {
        // Returns null when no tab is selected, and callers must handle that.
        if (this.getSelectedTab() != null)
        {
            return this.getSelectedTab().resolveSubItems();
        }
        else
        {
            return null;
        }
    }

    public void registerSubItemsListener(ObjectBlock method)
    {
        _subItemListener = method;
    }

    /**
     * Notify the listener that subitems are ready for the tab
     */
    protected void notifySubitemsReady()
    {
        // Does nothing until a listener has been registered.
        if (_subItemListener != null)
        {
            _subItemListener.invoke(this.resolveSubItems());
        }
    }

    /**
     * The currently selected item in the list of subitems.
     */
    public int setSelectedItemIndex(int value)
    {
        _selectedItemIndex = value;
        return value;
    }
    public int getSelectedItemIndex()
    {
        return _selectedItemIndex;
    }

    /**
     * The currently selected item in the list of subitems.
     * @return The selected sub item
     */
    public EMPrimaryNavigationSubitem getSelectedItem()
    {
        // The index is checked against a freshly resolved list, because that list can change after
        // the index was set. An index past the end yields null rather than throwing.
        if (this.getSelectedItemIndex() != -1)
        {
            ArrayList items = this.resolveSubItems();
            if (items != null && this.getSelectedItemIndex() < items.size())
            {
                return (EMPrimaryNavigationSubitem)(items.get((this.getSelectedItemIndex())));
            }
        }

        return null;
    }

    protected boolean getSupportsSelection()
    {
        return false;
    }

    /**
     * The selection manager for the item. only set if the item supports selection.
     */
    EMLinkedDocumentSelectionManager _selectionManager;

    /**
     * The selection manager id parameter if available for the item.
     */
    protected String getSelectionManagerId()
    {
        if (_selectionManager != null)
        {
            return _selectionManager.getIdentifier();
        }
        else
        {
            return null;
        }
    }

    /**
     * The selection manager document for the item. only set if the item supports selection.
     */
    public EMLinkedDocumentSelectionManager getSelectionManager()
    {
        return _selectionManager;
    }

    /**
     * getSupportsSelection() runs inside the base constructor, before subclass field initializers.
     * An override must therefore not depend on subclass fields.
     */
    public EMPrimaryNavigationItem()
    {
        if (this.getSupportsSelection())
        {
            _selectionManager = new EMLinkedDocumentSelectionManager();
        }
        if (this.getSupportsPreviewAndSelect())
        {
            _previewAndSelectManagerId = EMPreviewAndSelectManager.createNewManager(null, new ObjectBlock() {
                public void invoke(Object item) { itemClickedForPreview(item); }
            }, new ObjectBlock() {
                public void invoke(Object item) { itemSelected(item); }
            });
        }
    }

    /**
     * Whether choosing a document first opens it as a preview (itemClickedForPreview); confirming
     * the preview then picks it (itemSelected). Called in the base constructor, like
     * getSupportsSelection.
     */
    public boolean getSupportsPreviewAndSelect()
    {
        return false;
    }

    String _previewAndSelectManagerId;

    public String getPreviewAndSelectManagerId()
    {
        return _previewAndSelectManagerId;
    }

    protected void itemClickedForPreview(Object item)
    {
    }

    public void itemSelected(Object item)
    {
    }

    public EMPrimaryNavigationItem(String contextId)
    {
        this();
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId() { return _contextId; }

    ArrayList _pathParts;
    String _action;

    /**
     * update the path for the view item with the path parts provided
     * @param manager manager to perform navigation
     * @param pathParts path parts to navigate along
     * @param action key for action to take within a primary nav item
     * @returns true if the view path did not need to be rebuilt
     */
    public boolean updatePath(CPNavigatorManager manager, ArrayList pathParts, String action)
    {
        // save the latest path to update to
        _pathParts = pathParts;
        _action = action;

        // _pathParts is the caller's list, and the check below may edit it in place or replace it.
        // lastPathUpdated only fires when the path was already valid.
        boolean upToDate = this.ensurePathPartsUpToDate(manager);
        if (upToDate)
        {
            this.lastPathUpdated(_pathParts);
        }

        return upToDate;
    }

    /**
     * The path used when reporting the item to analytics. by default, the navigation path
     */
    public String getAnalyticsPath()
    {
        return this.getNavigationPath();
    }

    /**
     * The title description to display when displaying the item
     */
    public String getTitleDescription()
    {
        return null;
    }

    /**
     * The title to display when displaying the item. by default, show the primary item title
     */
    public String getDisplayTitle()
    {
        return this.getPrimaryTitle();
    }

    protected boolean getUseLevel2DisplayAreaHeader()
    {
        return false;
    }

    protected boolean getLevel2DisplayAreaHeaderSupportsSearch()
    {
        return false;
    }

    protected String getLevel2DisplayAreaHeaderTitle()
    {
        return null;
    }

    /**
     * The path part under this item that a search from the header goes to.
     */
    protected String getLevel2DisplayAreaSearchPeformedPath()
    {
        return null;
    }

    EMPrimaryNavigationLevel2DisplayAreaHeader _customLevel2DisplayAreaHeader;

    /**
     * Made on first use for items that use the header; null for the others.
     */
    public EMPrimaryNavigationLevel2DisplayAreaHeader getCustomLevel2DisplayAreaHeader()
    {
        if (_customLevel2DisplayAreaHeader == null && this.getUseLevel2DisplayAreaHeader())
        {
            StringBlock search = !this.getLevel2DisplayAreaHeaderSupportsSearch() ? null : new StringBlock() {
                public void invoke(String term)
                {
                    ArrayList parts = new ArrayList();
                    parts.add(getNavigationPath());
                    parts.add(getLevel2DisplayAreaSearchPeformedPath());
                    // The term travels as the navigation action, which the search path's view reads.
                    CPNavigatorManager.navigateToPathParts(parts, term, true, true);
                }
            };
            _customLevel2DisplayAreaHeader = new EMPrimaryNavigationLevel2DisplayAreaHeader(this.getContextId(), this.getLevel2DisplayAreaHeaderTitle(), search);
            this.setupLevel2DisplayAreaHeader(_customLevel2DisplayAreaHeader);
        }
        return _customLevel2DisplayAreaHeader;
    }

    // Lets an item add its own buttons to the header it has just made.
    protected void setupLevel2DisplayAreaHeader(EMPrimaryNavigationLevel2DisplayAreaHeader header)
    {
    }

    // Let an item prepare its tabs and sub items from the requested path parts (null when
    // absent) before they are matched.
    protected void checkCurrentTabPart(String tabName)
    {
    }

    protected void checkCurrentSubItemPart(String subItemName)
    {
    }

    /**
     * The innermost view item on show: the selected subitem's view item, followed down its
     * children.
     */
    public EMPrimaryNavigationViewItem getCurrentViewItem()
    {
        EMPrimaryNavigationSubitem subitem = this.getSelectedItem();
        EMPrimaryNavigationViewItem viewItem = subitem != null ? subitem.getViewItem() : null;
        while (viewItem != null && viewItem.getChild() != null)
        {
            viewItem = viewItem.getChild();
        }
        return viewItem;
    }

    /**
     * The title for the given path parts of this item; by default the display title.
     */
    public String resolveTitleForPathParts(ArrayList parts)
    {
        return this.getDisplayTitle();
    }

    /**
     * Whether the displayed path differs from the navigation path
     */
    public boolean getHasCustomDisplayPath()
    {
        // Part 0 of the path is normalized to the display path, so a differing display path is
        // visible in every stored path.
        return !CPStringUtility.areStringsEqual(this.getNavigationPath(), this.getDisplayNavigationPath());
    }

    /**
     * The path to display when displaying the item. by default, show the primary item nav path
     */
    public String getDisplayNavigationPath()
    {
        return this.getNavigationPath();
    }

    /**
     * Called when the given action is no longer the current action
     */
    protected void closeAction(String action)
    {
    }

    /**
     * Called when the given action becomes the current action
     */
    protected void openAction(String action)
    {
    }

    /**
     * Notification that the user file was updated
     */
    public void userFileUpdated()
    {
    }

    /**
     * Notification that the path parts associated with the view item were up to date. This is used to allow items to write or update their subItemPath
     * @param pathParts the updated path parts
     */
    protected void lastPathUpdated(ArrayList pathParts)
    {
    }

    /**
     * Whether the last of the given path parts can be stored as a last path
     */
    protected boolean canStoreAsLastPath(ArrayList pathParts)
    {
        // Missing or empty path parts are passed on as an empty string rather than null.
        String pathPart = pathParts != null && pathParts.size() > 0 ? (String)(pathParts.get(pathParts.size() - 1)) : "";

        return EMManager.isSupportedLastPathPart(pathPart);
    }

    /**
     * The last path part from the flat array of path parts.
     */
    public String getLastPathPart()
    {
        if (_pathParts == null || _pathParts.size() == 0)
        {
            return null;
        }
        else
        {
            return (String)(_pathParts.get(_pathParts.size() - 1));
        }
    }

    /**
     * The last path for the primary navigation item that was updated
     */
    public String getLastPath()
    {
        // Falls back to the item's own navigation path when no parts have been recorded.
        if (_pathParts == null || _pathParts.size() == 0)
        {
            return this.getNavigationPath();
        }
        else
        {
            return CPNavigatorManager.buildPathFromParts(_pathParts, false);
        }
    }

    /**
     * The current usable path parts
     */
    public ArrayList getPathParts()
    {
        return _pathParts;
    }

    /**
     * Verify that all the pathparts are still valid, navigating to a corrected path if they are not
     */
    public boolean ensurePathPartsUpToDate(CPNavigatorManager manager)
    {
        // reset the subitem index so we can find it again
        this.setSelectedItemIndex(-1);

        // check to see if the nav item path needs updated
        boolean modified = false;
        // Returns true only when nothing had to change. Any correction ends in a navigation to the
        // fixed path and a false return. Part 0 must equal the display navigation path and is
        // rewritten in place here.
        if (_pathParts != null && _pathParts.size() > 0 && !CPStringUtility.areStringsEqual((String)(_pathParts.get(0)), this.getDisplayNavigationPath()))
        {
            _pathParts.set(0, this.getDisplayNavigationPath());
            modified = true;
        }

        // reset the tab index for this item
        _selectedTabIndex = -1;
        ArrayList tabs = this.getTabs();

        // if there are tabs, search for them in this tab
        if (tabs != null && tabs.size() > 0)
        {
            // Part 1, when present, names the requested tab.
            String moduleName = _pathParts != null && _pathParts.size() > 1 ? (String)(_pathParts.get(1)) : null;
            this.checkCurrentTabPart(moduleName);
            int defaultTabIndex = -1;

            // find the tab matching the current request
            for (int i = 0; i < tabs.size(); i++)
            {
                EMPrimaryNavigationTabItem tab = (EMPrimaryNavigationTabItem)(tabs.get(i));

                // remember the first visible tab as the default
                if (defaultTabIndex < 0 && !tab.getIsHidden())
                {
                    defaultTabIndex = i;
                }

                // when we find the appropriate tab, set it to be selected
                if (moduleName != null)
                {
                    if (CPStringUtility.areStringsEqual(tab.getPath(), moduleName))
                    {
                        _selectedTabIndex = i;
                        break;
                    }
                }
                else if (defaultTabIndex > 0)
                {
                    break;
                }
            }

            // if we have no tab selection, set it to be the default tab
            if (_selectedTabIndex == -1 && defaultTabIndex != -1)
            {
                // Reached when part 1 matched no tab, or when there was no part 1. The path is cut
                // back to part 0 and the default tab path is appended, so deeper parts of an
                // unmatched request are dropped. Example: ["Docs","bogus","x"] becomes ["Docs",
                // default tab path]. If every tab is hidden there is no default and the selection
                // stays -1.
                EMPrimaryNavigationTabItem secondaryNavTab = (EMPrimaryNavigationTabItem)(tabs.get(defaultTabIndex));
                if (moduleName != null)
                {
                    String navName = (String)(_pathParts.get(0));
                    _pathParts.clear();
                    _pathParts.add(navName);
                }
                if (_pathParts != null)
                {
                    _pathParts.add(secondaryNavTab.getPath());
                }
                _selectedTabIndex = defaultTabIndex;
                modified = true;
            }
        }

        // index of the subitem path part, after the nav item and the selected tab if there is one
        int baseIndex = _selectedTabIndex != -1 ? 2 : 1;

        // subItem is reused as the loop variable in each pass below.
        EMPrimaryNavigationSubitem subItem = null;

        if (_pathParts != null)
        {
            // find the sub item path part
            this.checkCurrentSubItemPart(_pathParts.size() > baseIndex ? (String)(_pathParts.get(baseIndex)) : null);
            ArrayList subItems = this.resolveSubItems();

            // if we have a subitem list, check to see if we need to set the selected subitem
            if (_pathParts.size() <= baseIndex && subItems != null && subItems.size() > 0)
            {
                // The path stops at the tab level, so a subitem part is appended. A subitem
                // matching the remembered getSubItemPath() is preferred; with nothing remembered,
                // the first subitem with a non-null view path wins.
                boolean didSelect = false;
                for (int i = 0; i < subItems.size(); i++)
                {
                    subItem = (EMPrimaryNavigationSubitem)(subItems.get(i));
                    if (subItem.getViewItem() != null)
                    {
                        String subItemPath = subItem.getViewItem().getPath();

                        if (subItemPath != null)
                        {
                            // if we were previously on a set item path, try to keep it selected
                            if (CPStringUtility.isNullOrEmpty(this.getSubItemPath()) || CPStringUtility.areStringsEqual(this.getSubItemPath(), subItemPath))
                            {
                                didSelect = true;
                                _pathParts.add(subItemPath);
                                modified = true;
                                break;
                            }
                        }
                    }
                }

                // if we did not select one of the items from the list, just select the first one
                if (!didSelect)
                {
                    // Falls back to the first subitem. Nothing is appended when that subitem has
                    // no view item.
                    subItem = (EMPrimaryNavigationSubitem)(subItems.get(0));
                    if (subItem.getViewItem() != null)
                    {
                        String subItemPath = subItem.getViewItem().getPath();
                        _pathParts.add(subItemPath);
                        modified = true;
                    }
                }
            }

            // if we have sub items - select or verify its existence
            if (_pathParts.size() > baseIndex)
            {
                // Every subitem's selected flag is rewritten in this pass. If several view items
                // contain the part, several are flagged, and the selected index ends on the last
                // of them.
                String itemPath = (String)(_pathParts.get(baseIndex));

                if (subItems != null)
                {
                    for (int i = 0; i < subItems.size(); i++)
                    {
                        subItem = (EMPrimaryNavigationSubitem)(subItems.get(i));
                        if (subItem.getViewItem() != null && subItem.getIsNavigatableItem() && subItem.getViewItem().containsPath(itemPath))
                        {
                            subItem.setIsSelected(true);

                            // update the nav stack with this selected item
                            if (!subItem.getViewItem().navigateTo(baseIndex + 1, _pathParts))
                            {
                                // if the view item could not navigate deeper, trim the path to this item
                                ArrayList parts = new ArrayList();
                                // Keeps parts 0 through baseIndex inclusive, ending at the subitem
                                // part. From here _pathParts is a new list, no longer the
                                // caller's.
                                for (int j = 0; j <= baseIndex; j++)
                                {
                                    parts.add(_pathParts.get(j));
                                }
                                _pathParts = parts;
                                modified = true;
                            }

                            this.setSelectedItemIndex(i);

                            // if this item supports having its path be the last item, update its lastPath
                            if (this.getSelectedTab() != null && EMManager.isSupportedLastPathPart((String)(_pathParts.get(_pathParts.size() - 1))))
                            {
                                // The tab records this path only when its final part passes
                                // EMManager.isSupportedLastPathPart.
                                this.getSelectedTab().setLastPath(CPNavigatorManager.buildPathFromParts(_pathParts, false));
                            }
                        }
                        else
                        {
                            subItem.setIsSelected(false);
                        }
                    }

                    // if we could not find a match for the path part item, set the item to the first item and remove the bad path part.
                    if (this.getSelectedItemIndex() == -1 && subItems.size() > 0)
                    {
                        // The subitem part matched nothing, so it and everything after it are
                        // dropped. The first subitem's path is appended when it has one. Example:
                        // ["Docs","Recent","gone","x"] becomes ["Docs","Recent", first subitem
                        // path].
                        ArrayList parts;
                        parts = new ArrayList();
                        for (int i = 0; i < baseIndex; i++)
                        {
                            parts.add(_pathParts.get(i));
                        }
                        _pathParts = parts;
                        subItem = (EMPrimaryNavigationSubitem)(subItems.get(0));
                        if (subItem.getViewItem() != null && subItem.getViewItem().getPath() != null)
                        {
                            _pathParts.add(subItem.getViewItem().getPath());
                        }
                        modified = true;
                    }
                }
            }
            else
            {
                // The path has no subitem part, so every subitem is deselected.
                if (subItems != null)
                {
                    for (int i = 0; i < subItems.size(); i++)
                    {
                        subItem = (EMPrimaryNavigationSubitem)(subItems.get(i));

                        // there is no subitem path part, so no subitem is selected
                        subItem.setIsSelected(false);
                    }
                }
            }

            // if we changed anything during the path update, lets navigate to the fixed path
            if (modified)
            {
                // if a long path repeats its last part, reset it to the top level
                if (_pathParts.size() > 10)
                {
                    // A path over 10 parts whose last three are equal is reset to part 0 alone.
                    // Example: 11 parts ending "a","a","a" become [part 0].
                    String lastPath = (String)(_pathParts.get(_pathParts.size() - 1));
                    String lastPath2 = (String)(_pathParts.get(_pathParts.size() - 2));
                    String lastPath3 = (String)(_pathParts.get(_pathParts.size() - 3));
                    if (CPStringUtility.areStringsEqual(lastPath, lastPath2) && CPStringUtility.areStringsEqual(lastPath, lastPath3))
                    {
                        String topPath = (String)(_pathParts.get(0));
                        _pathParts.clear();
                        _pathParts.add(topPath);
                    }
                }
                // The stored action is handed to the navigation, but no action is opened or closed
                // on this pass; that happens only on a pass that returns true.
                manager.navigatePathParts(_pathParts, _action, true, true);
                return false;
            }
        }

        // Action changes are applied only once the path is valid. The old action closes before the
        // new one opens, and _currentAction is assigned before openAction runs.
        if (_action != null)
        {
            // when the action has changed, close the old
            if (!CPStringUtility.areStringsEqual(_currentAction, _action))
            {
                if (_currentAction != null)
                {
                    this.closeAction(_currentAction);
                }
                this.openAction(_currentAction = _action);
            }
        }
        else if (_currentAction != null)
        {
            // when there is no defined action, the old should be closed
            this.closeAction(_currentAction);
            _currentAction = null;
        }

        return true;
    }

    /**
     * The title to display in the navigation panel
     */
    public abstract String getPrimaryTitle();

    /**
     * Whether the nav item supports actual navigation.
     */
    public boolean getSupportsActualNavigation()
    {
        return true;
    }

    /**
     * The path of the item used in navigation
     */
    public abstract String getNavigationPath();

    /**
     * The icon to display in the primary nav area
     */
    public abstract PathIcon getIcon();

    public PathIcon getAdditionalHeaderIcon()
    {
        return EMMainNavIcons.icons().getSettingsIcon();
    }

    public ObjectBlock getAdditionHeaderButtonAction()
    {
        return null;
    }

    /**
     * The highlight color for the icon when highlighting
     */
    public int getHighlightColor()
    {
        return 0;
    }

    /**
     * Whether the tab bar associated with the navigation item should be drawn horizontally.
     */
    public boolean getUseHorizontalTabBar()
    {
        return true;
    }

    /**
     * Whether the primary nav item supports opening the native client to provide tools not available in this client.
     */
    public boolean getSupportsOpenNativeToolbar()
    {
        return true;
    }

    /**
     * The number of lines to use when displaying the item in a list
     */
    public int getSubItemsLineCount()
    {
        return 1;
    }

    /**
     * Build the analytics url for this item given the listing of selections.
     * @returns Analytics path for the item
     */
    public String buildAnalyticsPath()
    {
        // Each segment is followed by "/". Example: item "docs", tab "recent" and view items
        // "list" then "detail" give "/docs/recent/list/detail/".
        String path = "/";
        path += "" + this.getAnalyticsPath() + "/";

        EMPrimaryNavigationTabItem tab = this.getSelectedTab();
        if (tab != null)
        {
            path += "" + tab.getAnalyticsPath() + "/";
        }

        EMPrimaryNavigationSubitem subitem = this.getSelectedItem();
        if (subitem != null)
        {
            // Appends each view item along the getChild() chain.
            path = this.recursiveAnalyticsViewItem(subitem.getViewItem(), path);
        }

        return path;
    }

    /**
     * Recursion depth equals the length of the child chain.
     */
    private String recursiveAnalyticsViewItem(EMPrimaryNavigationViewItem viewItem, String currentPath)
    {
        currentPath += "" + viewItem.getAnalyticsPath() + "/";
        if (viewItem.getChild() != null)
        {
            currentPath = this.recursiveAnalyticsViewItem(viewItem.getChild(), currentPath);
        }

        return currentPath;
    }

    /**
     * Build the actual path for this item given the listing of selections.
     * @returns Actual path for the item
     */
    public String buildActualPath()
    {
        // Same shape as buildAnalyticsPath but uses navigation paths. Tab and view-item segments
        // appear only when a tab or subitem is selected.
        String path = "/";
        path += "" + this.getNavigationPath() + "/";

        EMPrimaryNavigationTabItem tab = this.getSelectedTab();
        if (tab != null)
        {
            path += "" + tab.getPath() + "/";
        }

        EMPrimaryNavigationSubitem subitem = this.getSelectedItem();
        if (subitem != null)
        {
            path = this.recursiveActualPathViewItem(subitem.getViewItem(), path);
        }

        return path;
    }

    private String recursiveActualPathViewItem(EMPrimaryNavigationViewItem viewItem, String currentPath)
    {
        currentPath += "" + viewItem.getPath() + "/";
        if (viewItem.getChild() != null)
        {
            currentPath = this.recursiveActualPathViewItem(viewItem.getChild(), currentPath);
        }

        return currentPath;
    }

    /**
     * Whether the selected tab is empty
     * @returns true if empty
     */
    public boolean getIsEmpty()
    {
        // Without a selected tab the item is not treated as empty.
        if (this.getSelectedTab() == null)
        {
            return false;
        }
        else
        {
            return this.getSelectedTab().getIsEmpty();
        }
    }

    /**
     * The empty state icon to display when showing the item's empty state
     */
    public PathIcon getEmptyStateIcon()
    {
        if (this.getSelectedTab() == null)
        {
            return null;
        }
        else
        {
            return this.getSelectedTab().getEmptyStateIcon();
        }
    }

    /**
     * The empty state title to display when showing the item's empty state
     */
    public String getEmptyStateTitle()
    {
        if (this.getSelectedTab() == null)
        {
            return null;
        }
        else
        {
            return this.getSelectedTab().getEmptyStateTitle();
        }
    }

    /**
     * The empty state title description to display when showing the item's empty state
     */
    public String getEmptyStateSubtitle()
    {
        if (this.getSelectedTab() == null)
        {
            return null;
        }
        else
        {
            return this.getSelectedTab().getEmptyStateSubtitle();
        }
    }

    /**
     * The empty state message to display when showing the item's empty state
     */
    public String getEmptyStateMessage()
    {
        if (this.getSelectedTab() == null)
        {
            // Unlike the other empty-state getters, this returns the localized comingSoon text
            // instead of null when no tab is selected.
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.comingSoon);
        }
        else
        {
            return this.getSelectedTab().getEmptyStateMessage();
        }
    }

    /**
     * The primary nav cell supports having document items dropped on it.
     * @param dropObject drop item to check against the supports cell
     * @returns whether the document drop item can be appropriately dropped onto this item.
     */
    public boolean supportsDropOverSecondaryNavArea(Object dropObject)
    {
        if (this.getSelectedTab() != null)
        {
            return this.getSelectedTab().supportsDropOverSecondaryNavArea(dropObject);
        }

        return false;
    }

    /**
     * The list of drop types to support for the cell based on the selected tab
     */
    public ArrayList getDropTypes()
    {
        if (this.getSelectedTab() != null)
        {
            return this.getSelectedTab().getDropKeys();
        }

        return null;
    }

    /**
     * The supported keyboard shortcuts for the primary navigation item's current selected subitem. This is used to match up if a specific keyboard shortcut should be used to trigger this item's keyboard shortcut instead of something else
     * @returns shortcuts the primary nav item supports
     */
    public ArrayList getSupportedViewItemdKeyCommands()
    {
        if (this.getSelectedItem() != null && this.getSelectedItem().getViewItem() != null)
        {
            return this.getSelectedItem().getViewItem().getSupportedKeyCommands();
        }

        // Returns a new empty list rather than null.
        return new ArrayList();
    }

    /**
     * The supported keyboard shortcuts for the primary navigation item's secondary area. This is used to match up if a specific keyboard shortcut should be used to trigger this item's keyboard shortcut instead of something else
     * @returns shortcuts the primary nav item supports
     */
    public ArrayList getSupportedSecondaryAreaKeyCommands()
    {
        if (this.getSelectedTab() != null)
        {
            return this.getSelectedTab().getSupportedKeyCommands();
        }

        return new ArrayList();
    }

    /**
     * The collection of tabs shown beneath the parent item for use as tabs at the top of the cell when it is clicked on.
     */
    protected void setTabs(ArrayList value)
    {
        // Old tabs are detached from the navigator and unloaded first. Passing the current list
        // again unloads its tabs before they are re-attached.
        if (_tabs != null)
        {
            for (int i = 0; i < _tabs.size(); i++)
            {
                EMPrimaryNavigationTabItem tab = (EMPrimaryNavigationTabItem)(_tabs.get(i));
                tab.setNavigator(null);
                tab.unload();
            }
        }
        _tabs = value;
        if (_tabs == null || _selectedTabIndex >= _tabs.size())
        {
            _selectedTabIndex = -1;
        }

        if (_tabs != null)
        {
            for (int i = 0; i < _tabs.size(); i++)
            {
                EMPrimaryNavigationTabItem tab = (EMPrimaryNavigationTabItem)(_tabs.get(i));
                // Each tab takes this item's navigation path as its parent part, plus the current
                // navigator.
                tab.setParentPathPart(this.getNavigationPath());
                tab.setNavigator(this.getNavigator());
                tab.registerSubItemsListener(new ObjectBlock() {
                    public void invoke(Object object)
                    {
                        EMPrimaryNavigationItem.this.tabSubItemsReady((EMPrimaryNavigationTabItem)object);
                    }
                });
            }
        }
    }

    private void tabSubItemsReady(EMPrimaryNavigationTabItem tab)
    {
        // Identity check: readiness from any tab other than the one currently selected is dropped.
        if (tab == this.getSelectedTab())
        {
            this.notifySubitemsReady();
        }
    }

    /**
     * The cpnavigator manager associated with the item
     */
    public CPNavigatorManager getNavigator()
    {
        // The base returns null, so tabs set up through setTabs get a null navigator unless this
        // is overridden.
        return null;
    }

    /**
     * Whether the item is unloaded.
     */
    private boolean _isUnloaded;
    public boolean setIsUnloaded(boolean value)
    {
        _isUnloaded = value;
        return value;
    }
    public boolean getIsUnloaded()
    {
        return _isUnloaded;
    }

    /**
     * Unload the item
     */
    public void unload()
    {
        // The unloaded flag is set before tabs unload. The selection manager is unregistered by
        // its identifier and cleared, so a second unload skips it.
        this.setIsUnloaded(true);

        ArrayList tabs = this.getTabs();
        if (tabs != null)
        {
            for (int i = 0; i < tabs.size(); i++)
            {
                EMPrimaryNavigationTabItem tab = (EMPrimaryNavigationTabItem)(tabs.get(i));
                tab.unload();
            }
        }

        if (_selectionManager != null)
        {
            EMLinkedDocumentSelectionManager.unregisterSelectionManager(_selectionManager.getIdentifier());
            _selectionManager = null;
        }

        if (_previewAndSelectManagerId != null)
        {
            EMPreviewAndSelectManager.unregisterSelectionManager(_previewAndSelectManagerId);
            _previewAndSelectManagerId = null;
        }
    }

    public ExecutionBlock setRefreshItemsListener(ExecutionBlock value)
    {
        _refreshItemsListener = value;
        return value;
    }
    public ExecutionBlock getRefreshItemsListener()
    {
        return _refreshItemsListener;
    }

    /**
     * Whether the item supports navigation tracking
     */
    protected boolean getSupportsNavigationTracking()
    {
        return false;
    }

    /**
     * The tooltip title
     */
    public String getToolTipTitle()
    {
        return null;
    }

    /**
     * The tooltip subtitle
     */
    public String getToolTipSubtitle()
    {
        return null;
    }

    /**
     * The tooltip additional header
     */
    public String getToolTipAdditionalHeader()
    {
        return null;
    }
}
