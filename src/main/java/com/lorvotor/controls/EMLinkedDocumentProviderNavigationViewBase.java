/*
 * Drives a navigation screen that shows a linked-document provider's data through a swappable
 * display view, stacked under a filter bar and divider, beside an optional filter side bar, with a
 * progress, empty or error state view covering the same area. The provider is created and
 * registered on first use through getProvider or getProviderKey and is unregistered in unload.
 * View type, group-by, sort, field and filter choices are written into the provider or its user
 * state, then refresh rebuilds the display view if its type changed and asks it to reload. The
 * display view reports back whether it has groups, which settles the empty state and sets
 * _canDisplay, and that flag gates which nav bar items are built. Subclasses supply the provider,
 * document type and id, empty-state content, and opt into the side bar and memory keys.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Subclasses must implement the abstract hooks at the end; most behaviour here is reached through
 * nav bar callbacks and the refresh path.
 */
public abstract class EMLinkedDocumentProviderNavigationViewBase extends EMPrimaryNavigationViewBase {

	/**
	 * Null until ensureProvider registers a provider; every provider lookup resolves through this
	 * key, and unload unregisters it.
	 */
	String _providerKey;
	/**
	 * Set the first time the display view reports its groups; until then the display view is kept
	 * hidden and getBarItemsSupported returns false.
	 */
	boolean _canDisplay = false;
	EMLinkedDocumentProviderViewTypeBase _displayView;
	EMProgresssAndEmptyStateView _stateView;
	/**
	 * Makes the scorecard onboarding check in updateScoreCardOnboarding run at most once for this
	 * instance.
	 */
	boolean _didCheckOnboarding = false;
	/**
	 * String form of the filter captured by resetFilterInitialState; update compares later filters
	 * against it to decide whether the save button shows.
	 */
	String _filterInitialState;
	EMFilterBarView _filterBar;
	CPViewBase _sep;
	EMLinkedDocumentProviderFilterSideBar _filterSideBar;
	/**
	 * Flipped by toggleFilterSideBar and possibly restored from memory; sizeChanged reads it to
	 * decide whether the side bar narrows or overlaps the content.
	 */
	protected boolean _filterSideBarIsVisible;
	/**
	 * Last filter stored by storeFilterInMemory or restored from memory; when non-null the filter
	 * item is offered even while the full bar items are not.
	 */
	EMFilter _localSideBarFilter;
	/**
	 * Set by refresh and cleared by sizeChanged, so refresh skips its own triggerSizeChanged when
	 * a layout pass already ran during the refresh.
	 */
	boolean _needsSizeChanged;
	EMPrimaryNavigationViewNavBarItem _filterSideBarNavBarItem;
	/**
	 * Onboarding keys are copied onto the view type and overflow items when those are built, so
	 * the setters must run before the nav bar items are resolved.
	 */
	String _onboardingKeForViewTypeItem;
	String _onboardingKeForOverflowItem;
	EMPrimaryNavigationViewNavBarItem _overflowNavBarItem;
	EMPrimaryNavigationViewNavBarItem _viewTypeNavBarItem;
	
	public EMLinkedDocumentProviderNavigationViewBase(EMPrimaryNavigationViewItem item) {
		super(item);
		// A null action is passed when the item was navigated to from outside the workspace, so
		// the filter bar then gets no save action.
		ObjectBlock saveAction = item.getNavigatedToOutsideOfWorkspace() == false ? this.getSaveFilterAsAction() : null;
		// Edits in the filter bar go through refreshFilter, which clears the grouping info before
		// refreshing.
		_filterBar = new EMFilterBarView(new ExecutionBlock() {
			public void invoke() {
				refreshFilter();
			}
		}, this.getSaveFilterAsTitle(), saveAction);
		addView(_filterBar);
		
		_sep = new CPViewBase();
		// The divider starts visible here but sizeChanged hides it unless the filter bar is shown
		// and the display view wants a separator.
		_sep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
		addView(_sep);
		
		_stateView = new EMProgresssAndEmptyStateView(false);
		_stateView.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		addView(_stateView);
		// Progress stays up until the display view reports its groups or an error.
		_stateView.showProgress();
	}
	
	protected EMPrimaryNavigationViewNavBarItem getViewTypeNavBarItem() {
		return _viewTypeNavBarItem;
	}
	
	protected EMPrimaryNavigationViewNavBarItem getOverflowNavBarItem()
	{
		return _overflowNavBarItem;
	}
	
	/**
	 * Derived from the local filter key, e.g. "tasks" gives "tasks_sidebar_visible"; null when the
	 * subclass supplies no local key, which also stops storeFilterSideBarVisibility.
	 */
	protected String getFilterSideBarVisibilityMemoryKey()
	{
		String local = this.getLocalFilterMemoryKey();
		if (local == null)
			return null;
		else
			return local + "_sidebar_visible";
	}
	
	/**
	 * Restores only when the side bar is supported, a memory key exists and a filter is stored
	 * under it; returns true only in that case.
	 */
	protected boolean restoreFilterFromMemory()
	{
		if (!this.getSupportsFilterSideBar())
			return false;
		String local = this.getLocalFilterMemoryKey();
		if (local == null)
			return false;
		
		if (CPMemoryStateManager.containsKey(local))
		{
			String visKey = this.getFilterSideBarVisibilityMemoryKey();
			// The visibility flag is restored before the filter is applied, so a side bar built
			// during the following refresh already knows whether to load its filter.
			if (CPMemoryStateManager.containsKey(visKey))
				_filterSideBarIsVisible = CPMemoryStateManager.getBoolValue(visKey);
			
			_localSideBarFilter = this.getProvider().loadFilter(CPMemoryStateManager.getJsonValue(local));
			// update sets the filter on the provider, refreshes the filter bar and side bar, and
			// triggers a refresh.
			this.update(_localSideBarFilter);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Keeps the current display view when its type matches the user state's view type; otherwise
	 * unloads and removes it, builds a new one from the view type specs and wires it up.
	 */
	private void ensureDisplayView() {
		EMLinkedDocumentProviderUserState state = getProvider().getUserState();
		
		if (_displayView != null)
		{
			if (_displayView.getViewType().equals(state.getViewType()) == false)
			{
				_displayView.unload();
				removeView(_displayView);
			}
			else
			{
				return;
			}
		}
		
		EMLinkedDocumentProviderViewTypeBase view = state.getViewTypeSpecs().createView();
		// A null view from the specs ends setup here, before side bar, callbacks and aggregates.
		if (view == null)
			return;
		
		_displayView = view;
		addView(_displayView);
		
		// The side bar is created once and reused; an existing one is removed and re-added so it
		// is added after the new display view.
		if (getSupportsFilterSideBar())
		{
			if (_filterSideBar == null)
			{
				// The first block toggles the side bar; the second runs when its filter changes,
				// updating the nav bar icon before applying the filter.
				_filterSideBar = new EMLinkedDocumentProviderFilterSideBar(new ExecutionBlock() {
					public void invoke() {
						toggleFilterSideBar();			
					}
				}, new  ExecutionBlock() { 
					public void invoke() {
						updateFilterIcon();
						updateFilter();
					}
				}, false);
				_filterSideBar.setProviderKey(getProviderKey());
				
				if (this.getFilterSideBarTitleFilterFieldName() != null)
					_filterSideBar.setTitleFilterFieldName(this.getFilterSideBarTitleFilterFieldName());
				
				// The filter is loaded only if the side bar starts visible; toggleFilterSideBar
				// loads it when it is opened later.
				if (_filterSideBarIsVisible)
					_filterSideBar.loadFilter();
				addView(_filterSideBar);
			}
			else
			{
				removeView(_filterSideBar);
				addView(_filterSideBar);
			}
		}
		// These callbacks route the display view's load results back into the empty and error
		// state handling.
		_displayView.setNotifyHasGroupsBlock(new ExecutionBoolBlock() {
			public void invoke(boolean hasGroups) {
				displayViewHasGroups(hasGroups);				
			}
		});
		_displayView.setNotifyErrorGettingGroupsBlock(new CloudErrorBlock() {
			public void invoke(CloudError e) {
				errorGettingGroups(e);
			}
		});
		// The new view stays hidden while the state view is showing or before any group result;
		// hideEmptyState is what reveals it.
		if (_stateView.getIsHidden() == false || _canDisplay == false)
			_displayView.setIsHidden(true);
		
		// Aggregates are cleared and reapplied so the new view starts from the provider's current
		// aggregates.
		getProvider().clearAggregates();
		_displayView.applyAggregates(getProvider());
		_displayView.setProviderKey(getProviderKey());
		triggerSizeChanged();
	}
	
	private void errorGettingGroups(CloudError e) {
		this.showErrorState();
	}
	
	/**
	 * The first report enables the nav bar items through _canDisplay; with groups the state view
	 * is hidden, without them the empty state is shown, and then the subclass hook runs.
	 */
	private void displayViewHasGroups(boolean hasGroups) {
		if (_canDisplay == false)
			_canDisplay = true;
		
		if (hasGroups)
			hideEmptyState();
		else
			showEmptyState();
		
		displayViewDataChanged();
	}
	
	/**
	 * The error state's action shows progress again and calls refresh, which reloads the display
	 * view.
	 */
	protected void showErrorState() {
		_stateView.setAddIcon(null);
		_stateView.showErrorState(null, null, null, null, new ObjectBlock() {
			public void invoke(Object value) {
				retryToLoad();
			}			
		});
	}
	
	private void retryToLoad()
	{
		_stateView.showProgress();
		refresh();
	}
	
	/**
	 * setEmptyState decides whether this screen has an empty state; false falls back to
	 * hideEmptyState so the (empty) display view is shown instead.
	 */
	protected void showEmptyState() {
		_stateView.setAddIcon(EMIcons.icons().getPlusIcon());
		if (setEmptyState(_stateView) == false)
		{
			hideEmptyState();
			return;
		}
		
		if (_displayView != null)
			_displayView.setIsHidden(true);
		triggerSizeChanged();
		itemUpdated();
	}
	
	protected void hideEmptyState() {
		// Acts only when something would change, either the display view is hidden or the state
		// view is visible, which avoids a relayout and item update on every report.
		if ((_displayView != null && _displayView.getIsHidden()) || (_stateView.getIsHidden() == false))
		{
			if (_displayView != null)
				_displayView.setIsHidden(false);
			_stateView.hideEmptyState();
			cleanUpEmptyState(_stateView);
			triggerSizeChanged();
			itemUpdated();
		}
	}
	
	/**
	 * Hook for subclasses to release content they put into the state view in setEmptyState; called
	 * when the empty state hides and on unload.
	 */
	protected void cleanUpEmptyState(EMProgresssAndEmptyStateView emptyView) {
		
	}
	
	public void showAddDocument(CPViewBase anchorView) {
		
	}

	private void aggregateUpdated() {
		if (_displayView != null)
			_displayView.aggregateUpdated();
	}
	
	/**
	 * Runs once, and only once data can display and the display view is visible; it is reached
	 * through the data-ready callback registered in providerReady.
	 */
	private void updateScoreCardOnboarding() {
		if (_canDisplay && _didCheckOnboarding == false && _displayView != null && _displayView.getIsHidden() == false) {
			_didCheckOnboarding = true;
			EMScorecardCategoryBase scoreCard = getProvider().resolveScoreCard();
			if (scoreCard != null)
				scoreCard.checkOnboardingForProvider(_providerKey);
		}
	}
	
	/**
	 * Creates and registers the provider on first call, then looks it up by key each time.
	 */
	protected EMLinkedDocumentProvider getProvider()
	{
		this.ensureProvider();
		return EMLinkedDocumentProvider.resolveProvider(_providerKey);
	}
	
	protected String getProviderKey()
	{
		this.ensureProvider();
		return _providerKey;
	}
	
	/**
	 * Team items pass their group id to resolveProvider; other items pass null.
	 */
	private void ensureProvider()
	{
		if (_providerKey == null)
		{
			String groupId = null;
			if (this.getItem() instanceof EMTeamNavigationViewItem)
			{
				EMTeamNavigationViewItem i = (EMTeamNavigationViewItem)this.getItem();
				groupId = i.getGroupId();
			}
			 
			EMLinkedDocumentProvider prov = this.resolveProvider(groupId, this.getDocType(), this.getDocumentId(), this.resolveSupportedInfo());
			// The key is assigned before providerReady, so the getProvider calls inside it find
			// the key and do not build a second provider.
			_providerKey = EMLinkedDocumentProvider.registerProvider(prov);
			this.providerReady();
		}
	}
	
	/**
	 * Subscribes to the provider's data-ready and aggregate updates; subclasses overriding this
	 * should call it to keep onboarding and aggregate refreshes.
	 */
	protected void providerReady()
	{
		this.getProvider().registerForDataReadyUpdates(new StringBlock() {
			public void invoke(String value) {
				groupDataReady(value);
			}
		});
		this.getProvider().registerForAggregateUpdates(new ExecutionBlock() { public void invoke() {
			aggregateUpdated();
		} });
	}
	
	private void groupDataReady(String groupId)
	{
		updateScoreCardOnboarding();
	}
	
	/**
	 * With bar items supported the order is view type, group by, fields, sort, subclass extras,
	 * display view items, then filter; otherwise only the filter item, when a filter exists or the
	 * screen loaded with one, and the overflow item when always supported.
	 */
	protected void addGroupByAndViewTypeItems(ArrayList navBarItems)
	{
		if (this.getBarItemsSupported())
		{
			EMPrimaryNavigationViewNavBarItem viewType = this.resolveViewTypeBarItem();
			if (viewType != null)
			{
				navBarItems.add(viewType);	
			}
			
			EMPrimaryNavigationViewNavBarItem groupBy = this.resolveGroupByBarItem();
			if (groupBy != null)
			{
				navBarItems.add(groupBy);
			}
			
			EMPrimaryNavigationViewNavBarItem fields = this.resolveFieldsPickerItem();
			if (fields != null)
			{
				navBarItems.add(fields);
			}
			
			EMPrimaryNavigationViewNavBarItem sortBy = this.resolveSortFieldsPickerItem();
			if (sortBy != null)
			{
				navBarItems.add(sortBy);
			}
			
			this.addAdditionalBarItems(navBarItems);
			
			if (_displayView != null)
			{
				_displayView.addViewNavBarItems(navBarItems);	
			}
			
			this.addFilterSideBarItem(navBarItems);
		}
		else
		{
			if (_localSideBarFilter != null || this.isLoadedWithInitialFilter()) 
				this.addFilterSideBarItem(navBarItems);
			
			if (this.getAlwaysSupportsOverflowItem())
				this.forceAddOverFlowItem(navBarItems);
		}
	}
	
	/**
	 * The item is rebuilt on each call and stored so updateFilterIcon can change its icon later.
	 */
	private void addFilterSideBarItem(ArrayList navBarItems) {
		if (!this.getSupportsFilterSideBar())
			return;
		_filterSideBarNavBarItem = new EMPrimaryNavigationViewNavBarItem(this.getFilterIcon(),
				null,
				null,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter),
				null, 
				new ObjectBlock() {
					public void invoke(Object value) {
						toggleFilterSideBar();
					}
				});
		_filterSideBarNavBarItem.setIsHighPriorityItem(true);

		navBarItems.add(_filterSideBarNavBarItem);
	}
	
	private PathIcon getFilterIcon()
	{
		// The outline icon means no filter is set on the provider; the filled icon means one is.
		return this.getProvider().getFilter() == null ? EMIcons.icons().getFilterOutlineIcon() : EMIcons.icons().getFilterIcon();
	}
	
	private void updateFilterIcon()
	{
		_filterSideBarNavBarItem.updateIcon(this.getFilterIcon());
		
		if (_filterSideBarNavBarItem.getCurrentButton() != null)
		{
			_filterSideBarNavBarItem.getCurrentButton().update();
		}
	}
	
	/**
	 * Opening loads the side bar's filter first; the icon update and relayout run inside the
	 * animation, and the new visibility is persisted afterwards.
	 */
	private void toggleFilterSideBar()
	{
		_filterSideBarIsVisible = !_filterSideBarIsVisible;
		if (_filterSideBarIsVisible)
			_filterSideBar.loadFilter();
		this.animate(ThemeManager.theme().getVisualizeAnimationDuration(), 
				new ExecutionBlock() {
					public void invoke() {
						updateFilterIcon();
						triggerSizeChanged();
					}
				}, 
				null);
		
		this.storeFilterSideBarVisibility();
	}
	
	public void setOnboardingForNavBarOverflow(String onboardingKey)
	{
		_onboardingKeForOverflowItem = onboardingKey;
	}
	
	public void setOnboardingForViewType(String onboardingKey)
	{
		_onboardingKeForViewTypeItem = onboardingKey;
	}
	
	protected boolean getSupportsFilterSideBar() { return false; }
	protected String getFilterSideBarTitleFilterFieldName() { return EMFilter.field_Name; }
	protected String getLocalFilterMemoryKey() { return null; }
	
	/**
	 * True when the display view needs an overflow item, or when the provider supports adding
	 * sections; the provider is only consulted once its key exists, so this check never creates
	 * it.
	 */
	protected boolean getAlwaysSupportsOverflowItem() {
		if (_displayView != null && _displayView.getRequiresOverflowNavbarItem())
			return true;
		if (_providerKey != null)
			return this.getProvider().getSupportsAddingSection();
		else
			return false;
	}
	
	protected void addOverflowItem(ArrayList navBarItems)
	{
		if (this.getBarItemsSupported()) {
			this.forceAddOverFlowItem(navBarItems);
		}
	}
	
	/**
	 * The item is kept in a field so addSection can anchor its UI on the overflow button.
	 */
	private void forceAddOverFlowItem(ArrayList navBarItems)
	{
		_overflowNavBarItem = this.resolveOverflowNavItem();
		if (_overflowNavBarItem != null)
		{
			navBarItems.add(_overflowNavBarItem);
		}
	}
	
	/**
	 * Overflow is offered for actual documents, when expand and collapse applies, or when the
	 * display view requires it.
	 */
	protected boolean supportsOverflowItems() {
		return getIsActualDocument() || resolveGroupIdsForExpandAndCollapse() != null || (_displayView != null && _displayView.getRequiresOverflowNavbarItem());
	}
	
	/**
	 * The popup contents are built on demand through the callbacks, with the add-section entry
	 * supplied as an always-first item.
	 */
	protected EMPrimaryNavigationViewNavBarItem resolveOverflowNavItem() {
		if (this.getProvider() == null || supportsOverflowItems() == false)
			return null;
		
		EMPrimaryNavigationViewNavBarOverflowItem overflow = new EMPrimaryNavigationViewNavBarOverflowItem(null, null,
				null, new ListObjectBlock() {
					public void invoke(ArrayList navBarItems, Object anchorView) {
						resolveOverflowItems(navBarItems, (CPViewBase)anchorView);
					}
				});
		
		overflow.setAlwaysFirstItemsCallback(new ListObjectBlock() {
			public void invoke(ArrayList navBarItems, Object anchorView) {
				resolveAlwaysFirstOverflowItems(navBarItems);
			}
		});
		overflow.setOnboardingKey(_onboardingKeForOverflowItem);
		
		return overflow;
	}
	
	/**
	 * Adds the add-section entry only when the provider supports adding sections; its UI is
	 * anchored on the overflow item's current button.
	 */
	protected void resolveAlwaysFirstOverflowItems(ArrayList popupItems) {
		EMLinkedDocumentProvider prov = this.getProvider();
		if (prov == null)
			return;
		
		if (prov.getSupportsAddingSection())
		{
			CPPopupListItem addGroupItem = new CPPopupListItem(EMIcons.icons().getNewGroupIcon(),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.addSection), null, new CancellableObjectBlock() {
						public boolean invoke(Object value) {
							addSection(getOverflowNavBarItem().getCurrentButton());
							return true;
						}
					});
			popupItems.add(addGroupItem);
		}
	}
	
	protected void addSection(CPViewBase anchorView) {
		EMLinkedDocumentProvider prov = this.getProvider();
		prov.showAddSectionUI(anchorView);
	}
	
	/**
	 * Fills the popup in order: display view settings, expand/collapse entries, document entries,
	 * with a spacer before each group only when something precedes it.
	 */
	protected void resolveOverflowItems(ArrayList popupItems, CPViewBase anchorView)
	{
		EMLinkedDocumentProvider prov = this.getProvider();
		if (prov == null)
			return;
		
		if (_displayView != null)
			_displayView.addViewSettingsPopupItems(popupItems);
		
		ArrayList groupIdsToExpandCollapse = this.resolveGroupIdsForExpandAndCollapse();
		
		if (groupIdsToExpandCollapse != null)
		{
			if (popupItems.size() > 0)
				popupItems.add(new CPPopupListItemSpacer());
			EMLinkedDocumentProviderUserState userState = prov.getUserState();
			// Both flags start true and each group clears one: e.g. A collapsed and B expanded
			// clears both, so Expand all and Collapse all are both offered; all expanded offers
			// only Collapse all.
			boolean allExpanded = true;
			boolean allCollapsed = true;
			for (int i = 0; i< groupIdsToExpandCollapse.size(); i++)
			{
				String gId = (String)groupIdsToExpandCollapse.get(i);
				if (userState.getViewTypeSpecs().isSectionCollapsed(gId))
					allExpanded = false;
				else 
					allCollapsed = false;
			}
			
			if (allExpanded)
			{
				popupItems.add(new CPPopupListItem(EMIcons.icons().getCollapseAllIcon(), NativeEMLocalizeUtil.localize(
						EMLocalizationKeys.collapseAll), null, new CancellableObjectBlock() {
							public boolean invoke(Object value) {
								updateAllSection(false);
								return true;
							}
						}));
			}
			else if (allCollapsed)
			{
				popupItems.add(new CPPopupListItem(EMIcons.icons().getExpandAllIcon(), NativeEMLocalizeUtil.localize(
						EMLocalizationKeys.expandAll), null, new CancellableObjectBlock() {
							public boolean invoke(Object value) {
								updateAllSection(true);
								return true;
							}
						}));
			}
			else
			{
				popupItems.add(new CPPopupListItem(EMIcons.icons().getExpandAllIcon(), NativeEMLocalizeUtil.localize(
						EMLocalizationKeys.expandAll), null, new CancellableObjectBlock() {
							public boolean invoke(Object value) {
								updateAllSection(true);
								return true;
							}
						}));
				
				popupItems.add(new CPPopupListItem(EMIcons.icons().getCollapseAllIcon(), NativeEMLocalizeUtil.localize(
						EMLocalizationKeys.collapseAll), null, new CancellableObjectBlock() {
							public boolean invoke(Object value) {
								updateAllSection(false);
								return true;
							}
						}));
			}
		}
		
		if (this.getIsActualDocument()) {
			if (popupItems.size() > 0)
				popupItems.add(new CPPopupListItemSpacer());
			
			String groupId = null;
			if (this.getItem() instanceof EMTeamNavigationViewItem)
			{
				EMTeamNavigationViewItem i = (EMTeamNavigationViewItem)this.getItem();
				groupId = i.getGroupId();
			}
			
			EMLinkedDocumentManager mgr = EMManager.managerForDocType(this.getDocType());
			mgr.addDocumentOverflowItems(anchorView, this.getDocumentId(), groupId, popupItems);
		}
	}
	
	/**
	 * Returns null when the view type cannot expand and collapse sections or there are fewer than
	 * two group ids, so those entries need at least two sections.
	 */
	private ArrayList resolveGroupIdsForExpandAndCollapse()
	{
		EMLinkedDocumentProvider prov = this.getProvider();
		if (prov == null || prov.getUserState().getViewTypeSpecs().getSupportsSectionExpansionAndCollapsing() == false)
			return null;
		
		ArrayList groupIds = prov.getGroupingInfo().getGroupByIds();
		if (groupIds == null || groupIds.size() <= 1)
			return null;
		
		return groupIds;
	}
	
	/**
	 * The ids are resolved again at click time, so the action covers the current grouping rather
	 * than the one seen when the popup opened.
	 */
	private void updateAllSection(boolean expand)
	{
		ArrayList groupIdsToExpandCollapse = this.resolveGroupIdsForExpandAndCollapse();
		if (groupIdsToExpandCollapse == null)
			return;
		
		EMLinkedDocumentProviderUserState userState = this.getProvider().getUserState();
		
		for (int i = 0 ; i < groupIdsToExpandCollapse.size(); i++)
		{
			String gId = (String)groupIdsToExpandCollapse.get(i);
			if (expand)
				userState.getViewTypeSpecs().markSectionExpanded(gId);
			else 
				userState.getViewTypeSpecs().markSectionCollapsed(gId);
		}
		
		if (_displayView != null)
			_displayView.updateUI();
	}
	
	protected abstract boolean getIsActualDocument();
	
	/**
	 * Bar items are offered only when the state view is hidden and the display view has reported
	 * its groups at least once.
	 */
	protected boolean getBarItemsSupported()
	{
		return _stateView != null && _stateView.getIsHidden() && _canDisplay;	
	}
	
	/**
	 * Built only when the current view type supports sorting by field; title and icon reflect the
	 * current sort.
	 */
	private EMPrimaryNavigationViewNavBarItem resolveSortFieldsPickerItem()
	{
		EMLinkedDocumentProvider prov = this.getProvider();
		if (prov == null || prov.getUserState().getViewTypeSpecs().getSupportsSortingForFields() == false)
			return null;
		
		PathIcon sortIcon = this.getSortButtonIcon(prov);
		String title = this.getSortButtonTitle(prov);
		
		EMPrimaryNavigationViewNavBarItem item = new EMPrimaryNavigationViewNavBarItem(
				sortIcon,
				title,
				null,
				true,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.sortBy), 
				null, 
				new ObjectBlock() { 
					public void invoke(Object value) {
						sortConfigurationButtonClicked((CPViewBase)value);
					}
				});
		item.setAlwaysHide(true);
		return item;
	}
	
	/**
	 * Shows the sorted field's display name, or the generic sort label when no sort key is set.
	 */
	private String getSortButtonTitle(EMLinkedDocumentProvider prov)
	{
		String sortKey = prov.getSortKey();
		if (CPStringUtility.isNullOrEmpty(sortKey))
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sortBy);
		return prov.getUserState().resolveNameForField(sortKey);
	}
	
	/**
	 * Sort order 0 shows the ascending icon, any other value the descending one; no sort key shows
	 * the plain sort icon.
	 */
	private PathIcon getSortButtonIcon(EMLinkedDocumentProvider prov)
	{
		if (CPStringUtility.isNullOrEmpty(prov.getSortKey()))
			return EMIcons.icons().getSortIcon();
		
		return prov.getSortOrderValue() == 0 ? EMIcons.icons().getSortAscSingleIcon() : EMIcons.icons().getSortDescSingleIcon();
	}
	
	/**
	 * Tag of the "none" entry in the sort popup; initSelectionState and onSortItemClicked compare
	 * tags against it.
	 */
	private static final String NoSortKey = "{none}";

	/**
	 * Overflow group of the view settings items (grouping, sorting, columns).
	 */
	public static final String viewSettingsOverflowGroupKey = "viewSettings";
	/**
	 * Lists columns that resolve to a property, ensures the title key, then puts "none" first;
	 * e.g. columns "status" and "owner" where only status resolves give none, title, status.
	 */
	private void sortConfigurationButtonClicked(CPViewBase anchorView)
	{
		EMLinkedDocumentProvider prov = this.getProvider();
		if (prov == null)
			return;
		
		EMLinkedDocumentProviderUserState userState = prov.getUserState();
		String sortKey = prov.getSortKey();
		int sortOrder = prov.getSortOrderValue();
		
		ArrayList allColumns = userState.getAllColumnsInOrder();
		ArrayList sortableColumns = new ArrayList<Object>();
		
		for (int i = 0; i < allColumns.size(); i++)
		{
			String f = (String) allColumns.get(i);
			if (userState.resolvePropForField(f) != null)
				sortableColumns.add(f);
		}
		
		// always have a title option.
		if (sortableColumns.contains(EMLinkedDocumentProviderUserState.KEY_TITLE) == false)
			sortableColumns.add(0, EMLinkedDocumentProviderUserState.KEY_TITLE);
		
		// always have a none option.  
		sortableColumns.add(0, NoSortKey);
		
		// The anchor is kept when it is a popup cell, so refreshSortParentItem can retitle that
		// cell after a choice.
		CPPopupListViewCell sortMainButton = anchorView instanceof CPPopupListViewCell ? (CPPopupListViewCell)anchorView : null; 
		ArrayList popupItems = new ArrayList<Object>();
		
		for (int i = 0; i < sortableColumns.size(); i++) {
			String column = (String) sortableColumns.get(i);
			
			String title = column.equals(NoSortKey) ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.none) : userState.resolveNameForField(column);
			CPPopupListItem item = new CPPopupListItem(null, 0, title, false, CPPopupListItemSelectionMode.RADIAL, column,
					new CancellableObjectBlock() {
						public boolean invoke(Object value) {
							return onSortItemClicked(value, sortMainButton);
						}
					});
			// The callback receives the list cell rather than the tag, which onSortItemClicked
			// casts to reach its grid view.
			item.returnCellInCallback = true;
			item.allowMultipleSelection = false;
			item.alwaysShowRadialSelectionIndicator = true;
			this.initSelectionState(item, sortKey, sortOrder);
			popupItems.add(item);
		}
		
		CPPopupManager.showList(anchorView, anchorView, popupItems, CPPopupPosition.BELOW, null, null);
	}
	
	/**
	 * Only the entry matching the current sort key gets an icon; the "none" entry is selected when
	 * no sort key is set.
	 */
	private void initSelectionState(CPPopupListItem item, String sortKey, int sortOrder)
	{
		boolean isSelected = false;
		PathIcon icon = null;
		String col = (String)item.tag;
		boolean isNoItem = col.equals(NoSortKey);
		
		if (isNoItem)
			isSelected = CPStringUtility.isNullOrEmpty(sortKey);
		else if (col.equals(sortKey))
		{
			isSelected = true;
			icon = sortOrder == 0 ? EMIcons.icons().getSortAscSingleIcon() : EMIcons.icons().getSortDescSingleIcon();
		}
		
		item.isSelected = isSelected;
		item.icon = icon;
	}
	
	/**
	 * "None" clears the sort; clicking the current column while ascending switches it to
	 * descending, any other click sorts that column ascending. E.g. status ascending, click status
	 * gives order 1; click again gives 0.
	 */
	private boolean onSortItemClicked(Object value, CPPopupListViewCellBase menuItem)
	{
		EMLinkedDocumentProvider prov = this.getProvider();
		if (prov == null)
			return true;
		
		EMLinkedDocumentProviderUserState state = prov.getUserState();
		CPPopupListViewCell listCell = (CPPopupListViewCell)value;
		CPPopupListItemBase item = listCell.getPopupItem();
		String oldSortKey = prov.getSortKey();
		String col = (String)item.tag;
		if (CPStringUtility.areStringsEqual(col, NoSortKey))
		{
			state.setSortOrder(null, 0);
		} 
		else 
		{
			boolean reverse = CPStringUtility.areStringsEqual(oldSortKey, col) && prov.getSortOrderValue() == 0;
			state.setSortOrder(col, reverse ? 1 : 0);
		}
		
		// Every entry in the open list is re-marked so the radio indicators and icons follow the
		// new sort without rebuilding the popup.
		CPGridViewDatasourceHelper dataSource = listCell.gridView.getDataSource();
		if (dataSource != null) {
			ArrayList data = dataSource.getData();
			String sortKey = prov.getSortKey();
			int sortOrder = prov.getSortOrderValue();
			
			for (int i = 0; i < data.size(); i++) {
				CPPopupListItem subItem = (CPPopupListItem)data.get(i);
				this.initSelectionState(subItem, sortKey, sortOrder);
			}
		}
		
		listCell.gridView.updateData(true);
		_displayView.refresh();
		this.refreshSortParentItem(menuItem);
		return false;
	}
	
	/**
	 * Finds the sort item by its tooltip equalling the localized sort label, updates its title and
	 * icon, mirrors them onto the parent menu cell, and stops at the first match.
	 */
	private void refreshSortParentItem(CPPopupListViewCellBase menuItem)
	{
		ArrayList navBarItems = null;
		if (this.getItem() != null)
			navBarItems = this.getItem().getNavBarItems();
		EMLinkedDocumentProvider prov = this.getProvider();
		if (navBarItems == null || prov == null)
			return;
		String sortByTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sortBy);
		for (int i = 0; i < navBarItems.size(); i++)
		{
			EMPrimaryNavigationViewNavBarItem item = (EMPrimaryNavigationViewNavBarItem) navBarItems.get(i);
			if (CPStringUtility.areStringsEqual(item.getToolTipTitle(), sortByTitle))
			{
				PathIcon icon = this.getSortButtonIcon(prov);
				String title = this.getSortButtonTitle(prov);
				
				item.updateTitle(title);
				item.updateIcon(icon);
				
				if (menuItem != null && menuItem.getPopupItem() != null) {
					((CPPopupListItem)menuItem.getPopupItem()).name = title;
					((CPPopupListItem)menuItem.getPopupItem()).icon = icon;
					menuItem.setItem(menuItem.getPopupItem());
				}
				
				return;
			}
		}
	}
	
	/**
	 * Built only when the current view type supports the field picker; the click goes through the
	 * static column configuration method.
	 */
	private EMPrimaryNavigationViewNavBarItem resolveFieldsPickerItem() {
		EMLinkedDocumentProvider prov = this.getProvider();
		if (prov == null || prov.getUserState().getViewTypeSpecs().getSupportsFieldPicker() == false)
			return null;
		
		EMPrimaryNavigationViewNavBarItem item = new EMPrimaryNavigationViewNavBarItem(
				EMIcons.icons().getBoxClosedIcon(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.fields),
				null,
				true,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.fields), 
				null, 
				new ObjectBlock() { 
					public void invoke(Object anchorView) {
						EMLinkedDocumentProviderNavigationViewBase.columnConfigurationButtonClicked(getProvider(), _displayView, (CPViewBase)anchorView);
					}
				});
		item.setAlwaysHide(true);
		return item;
	}
	
	/**
	 * Static and given the provider and view explicitly, so it can be called without an instance;
	 * each entry starts selected when its column is currently visible.
	 */
	public static void columnConfigurationButtonClicked(final EMLinkedDocumentProvider prov, final EMLinkedDocumentProviderViewTypeBase displayView, CPViewBase anchorView) {
		if (prov == null)
			return;
		
		final EMLinkedDocumentProviderUserState state = prov.getUserState();
		final EMLinkedDocumentProviderViewTypeSpecs specs = prov.getUserState().getViewTypeSpecs();
		ArrayList allColumns = state.getAllColumnsInOrder();
		ArrayList visibleColumns = state.getVisibleColumns();
		final ArrayList items = new ArrayList<Object>();
		
		String groupBy = state.getGroupBy();
		
		for (int i = 0; i < allColumns.size(); i++) {
			String column = (String) allColumns.get(i);
			
			// A column ignored for the current group-by is skipped unless it may still be picked
			// when grouping by that same field.
			boolean shouldSkip = state.ignoreAsVisibleColumn(column, groupBy);
			if (shouldSkip && state.canSelectFieldWhenGroupBySameField(column) == false)
				continue;
			
			if (specs.supportsFieldInPicker(column) == false)
				continue;
			
			CPPopupListItem item = new CPPopupListItem(null, 0, state.resolveNameForField(column), visibleColumns.contains(column),
					CPPopupListItemSelectionMode.RADIAL, column, new CancellableObjectBlock() {
						public boolean invoke(Object value) {
							// All entries share one list, so the handler rebuilds the visible
							// columns from every entry's selection.
							EMLinkedDocumentProviderNavigationViewBase.visibleColumnsChanged(prov, displayView, (String) value, items);
							return false;
						}
					});
			item.allowMultipleSelection = true;
			item.alwaysShowRadialSelectionIndicator = true;
			items.add(item);
		}
		CPPopupManager.showList(anchorView, anchorView, items, CPPopupPosition.BELOW, null, null);
		
		EMGoogleAnalyticsUtility.logScorecardEvent(prov.getGACategory(), EMGoogleAnalyticsConstants.actionOpenFieldPicker, EMGoogleAnalyticsConstants.labelField);
	}
	
	/**
	 * Rebuilds the visible columns from the selected entries in popup order, and logs a select or
	 * deselect event for the clicked column only.
	 */
	private static void visibleColumnsChanged(EMLinkedDocumentProvider prov, EMLinkedDocumentProviderViewTypeBase displayView, String column, ArrayList items) {
		if (prov == null)
			return;
		
		ArrayList list = new ArrayList<Object>();

		for (int i = 0; i < items.size(); i++) {
			CPPopupListItem item = (CPPopupListItem) items.get(i);
			if (item.isSelected) {
				list.add(item.tag);
			}
			if (column.equals((String)item.tag)) {
				
				// The label combines the field's label with the view type's label, joined by the
				// analytics "in" constant.
				String galLabel = prov.getUserState().resolveGALabelForField(column);
				galLabel += EMGoogleAnalyticsConstants.labelIn + prov.getUserState().getViewTypeSpecs().getGoogleAnalyticsLabel();
				if (item.isSelected)
					EMGoogleAnalyticsUtility.registerEvent(prov.getGACategory(), EMGoogleAnalyticsConstants.actionSelectedField, galLabel);
				else 
					EMGoogleAnalyticsUtility.registerEvent(prov.getGACategory(), EMGoogleAnalyticsConstants.actionDeselectedField, galLabel);
			}
		}

		prov.getUserState().setVisibleColumns(list);
		displayView.visibleColumnsChanged();
	}

	/**
	 * Offered only when more than one view type exists; the item is also kept in
	 * _viewTypeNavBarItem for getViewTypeNavBarItem.
	 */
	private EMPrimaryNavigationViewNavBarItem resolveViewTypeBarItem() {
		if (this.getProvider() == null)
			return null;
		EMLinkedDocumentProviderUserState state = this.getProvider().getUserState();
		if (state.getViewTypes().size() <= 1)
			return null;

		EMLinkedDocumentProviderViewTypeSpecs specs = state.getViewTypeSpecs();
		EMPrimaryNavigationViewNavBarItem item = _viewTypeNavBarItem = new EMPrimaryNavigationViewNavBarItem(
						specs.getIcon(),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewType),
						specs.getDisplayName(),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewType),
						true,
						true,
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewType),
						specs.getDisplayName(),
						CPIconButtonStyle.STANDARD,
						new ObjectBlock() { public void invoke(Object obj) {
							EMLinkedDocumentProviderNavigationViewBase.this.showViewTypeDropDown((CPViewBase)obj);
						} });
		_viewTypeNavBarItem.setOnboardingKey(_onboardingKeForViewTypeItem);
		return item;
	}

	private void showViewTypeDropDown(CPViewBase anchorView) {
		ArrayList list = new ArrayList<Object>();
		ArrayList types = this.getProvider().getUserState().getViewTypes();
		for (int i = 0; i < types.size(); ++i) {
			list.add(this.createViewTypePopupItem((String)types.get(i)));
		}
		
		CPPopupManager.showList(anchorView, anchorView, list, CPPopupPosition.AUTO,
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewType), null);
	}

	/**
	 * The entry matching the current view type starts selected; its tag is the view type name
	 * passed to the click block.
	 */
	private CPPopupListItem createViewTypePopupItem(String viewType) {
		EMLinkedDocumentProviderUserState state = this.getProvider().getUserState();
		EMLinkedDocumentProviderViewTypeSpecs specs = state.viewTypeSpecsForViewType(viewType);
		
		boolean isSelected = CPStringUtility.areStringsEqual(state.getViewType(), viewType);

		CPPopupListItem item = new CPPopupListItem(
				specs.getIcon(),
				0,
				specs.getDisplayName(), 
				isSelected,
				viewType,
				new CancellableObjectBlock() {public boolean invoke(Object obj) {
					viewTypeItemSelected((String)obj);
					return true;
				} });

		return item;
	}

	/**
	 * refresh calls ensureDisplayView, which swaps the display view because the stored type no
	 * longer matches.
	 */
	private void viewTypeItemSelected(String name) {
		this.getProvider().getUserState().setViewType(name);
		this.refresh();
	}

	/**
	 * Offered only once the provider exists and more than one grouping option is available.
	 */
	private EMPrimaryNavigationViewNavBarItem resolveGroupByBarItem() {
		if (_providerKey == null || this.getProvider().getUserState().getGroupByOptions().size() <= 1)
			return null;

		EMPrimaryNavigationViewNavBarItem item = new EMPrimaryNavigationViewNavBarItem(
				EMIcons.icons().getGroupIcon(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.groupBy),
				null,
				true,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.groupBy), 
				null,
				new ObjectBlock() { public void invoke(Object anchorView) {
					EMLinkedDocumentProviderNavigationViewBase.this
						.showGroupByDropDown((CPViewBase)anchorView);
				} });
		item.setAlwaysHide(true);
		return item;
	}

	private void showGroupByDropDown(CPViewBase anchorView) {
		EMLinkedDocumentProviderUserState state = this.getProvider().getUserState();
		
		ArrayList popupItems = new ArrayList<Object>();
		ArrayList options = state.getGroupByOptions();
		
		for (int i = 0; i < options.size(); ++i) {
			popupItems.add(this.createGroupByPopupItem((String)options.get(i)));
		}

		CPPopupManager.showList(anchorView, anchorView, popupItems, CPPopupPosition.AUTO,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.groupBy), null);
	}

	private CPPopupListItem createGroupByPopupItem(String groupBy) {
		EMLinkedDocumentProviderUserState state = this.getProvider().getUserState();
		boolean isSelected = CPStringUtility.areStringsEqual(state.getGroupBy(), groupBy);

		CPPopupListItem item = new CPPopupListItem(null, 0, state.resolveNameForField(groupBy), isSelected, groupBy, new CancellableObjectBlock() { public boolean invoke(Object obj) {
			groupByPopupItemSelected((String)obj);
			return true;
		} });

		return item;
	}

	/**
	 * The grouping is stored before refresh so the reload uses it; the analytics event is logged
	 * afterwards.
	 */
	private void groupByPopupItemSelected(String name) {
		EMLinkedDocumentProviderUserState state = this.getProvider().getUserState();
		state.setGroupBy(name);
		this.refresh();
		
		EMGoogleAnalyticsUtility.logScorecardEvent(this.getProvider().getGACategory(), EMGoogleAnalyticsConstants.actionOpenGroupByPicker, state.resolveGALabelForField(name));
	}
	
	/**
	 * Grouping info is cleared first, so the refreshed view groups again from the new filter.
	 */
	protected void refreshFilter()
	{
		this.getProvider().getGroupingInfo().clearGroupBy();
		this.refresh();
	}
	
	/**
	 * _needsSizeChanged is set first; if a layout pass runs during the refresh it clears the flag
	 * and the extra triggerSizeChanged is skipped.
	 */
	private void refresh() {
		_needsSizeChanged = true;
		this.ensureDisplayView();
		_displayView.performRefresh();
		this.itemUpdated();
		if (_needsSizeChanged)
			triggerSizeChanged();
	}

	/**
	 * Persists the filter, then treats a filter with zero items as no filter unless the screen was
	 * loaded with an initial filter, where an emptied filter is kept.
	 */
	protected void updateFilter() {
		this.storeFilterInMemory(this.getProvider().getFilter());
		
		if (this.getProvider().getFilter() != null && this.getProvider().getFilter().getItems().size() == 0 && this.isLoadedWithInitialFilter() == false) {
			this.update(null);
		} else {
			this.update(this.getProvider().getFilter());
		}
	}
	
	/**
	 * Does nothing without side bar support; otherwise the field is always updated, and with a key
	 * a null filter removes the stored value while others are written as JSON.
	 */
	private void storeFilterInMemory(EMFilter filter)
	{
		if (this.getSupportsFilterSideBar() == false)
			return;
		
		_localSideBarFilter = filter;
		
		String key = this.getLocalFilterMemoryKey();
		if (key == null)
			return;
		
		if (filter == null)
			CPMemoryStateManager.remove(key);
		else
			CPMemoryStateManager.setJsonValue(key, filter);
	}
	
	/**
	 * Stores the side bar's visibility under the derived key, when one exists, for
	 * restoreFilterFromMemory.
	 */
	private void storeFilterSideBarVisibility()
	{
		String key = this.getFilterSideBarVisibilityMemoryKey();
		if (key == null)
			return;
		
		CPMemoryStateManager.setValue(key, _filterSideBarIsVisible);
	}

	/**
	 * When loaded with an initial filter, the first non-null filter becomes the baseline; later
	 * filters show the save button only when their string form differs from it.
	 */
	protected void update(EMFilter filter) {
		this.getProvider().setFilter(filter);
		
		if (this.isLoadedWithInitialFilter() && filter != null) {
			if (_filterInitialState == null) {
				this.resetFilterInitialState();
			} else {
				if (filter.convertToString().equals(_filterInitialState) == false) {
					_filterBar.setSaveButtonVisibility(true);
				} else {
					_filterBar.setSaveButtonVisibility(false);
				}
			}
		}
		_filterBar.setFilter(filter);
		
		if (_filterSideBar != null)
			_filterSideBar.loadFilter();
		
		this.refresh();
	}
	
	protected boolean isLoadedWithInitialFilter(){ return false; }

	/**
	 * Reads the provider's current filter, so that filter must be set before this runs; it also
	 * hides the save button.
	 */
	protected void resetFilterInitialState() {
		_filterInitialState = this.getProvider().getFilter().convertToString();
		_filterBar.setSaveButtonVisibility(false);
	}

	/**
	 * Returns the height the filter bar takes, or 0 when hidden; the bar shows only when it has a
	 * filter and the view info supports both the bar and its description.
	 */
	protected int layoutFilterBar(int width) {
		
		
		boolean shown = _filterBar.getHasFilter();
		int top = 0;
		if (shown && getProvider().getViewInfo().supportsFilterBar && getProvider().getViewInfo().supportsFilterDescription) {
			_filterBar.setIsHidden(false);
			int height = _filterBar.calculateHeight(width);

			measureView(_filterBar, 0, 0, width, height, 1);
			top += height;
		} else {
			_filterBar.setIsHidden(true);
		}

		return top;
	}
	
	@Override
	public void sizeChanged(int w, int h) {
		// Cleared at the start so a refresh in progress sees that layout has already run.
		_needsSizeChanged = false;
		super.sizeChanged(w, h);

		EMLinkedDocumentProvider prov = this.getProvider();
		if (prov != null)
		{
			boolean isSmall = ThemeManager.theme().isSmallArea(w);
			
			EMLinkedDocumentProviderUserState state = prov.getUserState();
			// Crossing the small-area threshold can change the available view types; the display
			// view is rebuilt only when their count changes, and the item is updated either way.
			if (isSmall != state.getIsSmallScreen())
			{
				int vCount = state.getViewTypes().size();
				state.setIsSmallScreen(isSmall);
				if (vCount != state.getViewTypes().size())
					this.ensureDisplayView();
				
				this.itemUpdated();
			}
		}
		
		
		int top = this.layoutFilterBar(w);
		boolean filterBarShown = top > 0;

		boolean sepShown = false;
		if (_displayView != null) {
			sepShown = _displayView.supportsNavbarSeparator(w, h);
		}

		// When the filter bar and the display view's separator are both wanted, the separator is
		// drawn here below the bar and the nav bar separator is turned off, so only one divider
		// shows.
		_sep.setIsHidden(true);
		if (filterBarShown && sepShown) {
			sepShown = false;
			int bw = ThemeManager.theme().getBorderWidth1();
			_sep.setIsHidden(false);
			measureView(_sep, 0, top, w, bw, 1);
			top += bw;
		}

		this.getItem().overrideSupportsNavBarSeparator(sepShown);
		
		int sideBarWidth = 0;
		int originX = 0;
		// Example with side bar width 320: w 1000 leaves 680 above the 500 threshold, so it docks
		// at x 680 and content narrows to 680; w 600 leaves 280, so it slides over at x 280; w 400
		// leaves 80 below 200, so it spans the full width.
		if (_filterSideBar != null)
		{
			sideBarWidth = _filterSideBar.getCalculatedWidth();
			// A hidden side bar keeps its width but is placed at x w, past the right edge of the
			// content.
			originX = w;
			if (_filterSideBarIsVisible)
			{
				int newInnerWidth = w - sideBarWidth;
				int threshold = 500;
				if (newInnerWidth > threshold)
				{
					_filterSideBar.setIsInSlideOverMode(false);
					w = newInnerWidth;
					originX = w;
				}
				else
				{
					_filterSideBar.setIsInSlideOverMode(true);
					// slide over mode; a narrow remainder lets the side bar take the full width
					if (newInnerWidth < 200)
						sideBarWidth = w;
					originX = w - sideBarWidth;
				}
			}
			measureView(_filterSideBar, originX, top, sideBarWidth, h - top, 1);
		}
		
		// The display view and state view share one rectangle below the filter bar; the hide logic
		// keeps only one of them visible.
		if (_displayView != null) {
			measureView(_displayView, 0, top, w, h - top, 1);
		}
		if (_stateView != null) {
			measureView(_stateView, 0, top, w, h - top, 1);
		}
	}

	@Override
	public void unload() {
		// Child views and the filter bar are unloaded, the state view's subclass content is
		// cleaned up first, and the provider is unregistered last.
		super.unload();
		if (_displayView != null)
			_displayView.unload();
		if (_stateView != null) {
			this.cleanUpEmptyState(_stateView);
			_stateView.unload();
		}
		_filterBar.unload();
		EMLinkedDocumentProvider.unregister(_providerKey);
	}
	
	/**
	 * Result is passed to resolveProvider when the provider is first created.
	 */
	protected abstract EMLinkedDocumentProviderViewInfo resolveSupportedInfo();
	
	/**
	 * teamId is the group id of a team navigation item, or null for any other item.
	 */
	protected abstract EMLinkedDocumentProvider resolveProvider(String teamId, String docType, String documentId, EMLinkedDocumentProviderViewInfo info);
	
	protected void displayViewDataChanged() { }
	protected abstract String getDocType();
	protected abstract String getDocumentId();
	/**
	 * Return false when this screen has no empty state, so showEmptyState shows the display view
	 * instead.
	 */
	protected abstract boolean setEmptyState(EMProgresssAndEmptyStateView emptyView);
	protected abstract void addDocument(CPViewBase anchorView);
	/**
	 * By default the extra bar items are just the add-document items, placed after sort and before
	 * the display view's own items.
	 */
	protected void addAdditionalBarItems(ArrayList navBarItems) { this.createAddDocumentBarItems(navBarItems); }
	/** The add item of the nav bar, where the view offers one. */
	protected void createAddDocumentBarItems(ArrayList navBarItems) { }

	/**
	 * Hands the document to the navigation item's preview-and-select flow, when it has one.
	 */
	protected void selectItemFromPreview(LinkedDocument doc) {
		// The manager is looked up by the navigation item's id; without one the click is ignored.
		EMPreviewAndSelectManager manager = EMPreviewAndSelectManager.managerForId(getItem().getPreviewAndSelectManagerId());
		if (manager != null) {
			manager.itemClicked(doc);
		}
	}
	/**
	 * Title and action for saving the filter are passed to the filter bar in the constructor; a
	 * null action means no save action.
	 */
	protected String getSaveFilterAsTitle() { return null; }
	protected ObjectBlock getSaveFilterAsAction() { return null; }
	/**
	 * Swipe-back is turned off for this screen.
	 */
	@Override
	protected boolean getSupportsSwipeBack() { return false; }
}
