/*
 * Backs an overview widget's primary and secondary views. It holds the widget, the edit flag, the
 * attached views, the expanded state and the group-by selection, and it reports changes through
 * callback blocks that the hosting UI registers. updateUI stores the widget, sets up any newly
 * connected views, calls the subclass's four-argument updateUI, asks for a size change and
 * rebuilds the nav bar items of the attached view item. Picking a group-by slice, from a popup or
 * a click, resets the secondary state and rebuilds the nav bar. Picking a side-by-side mode stores
 * it in the widget's local state and forces a widget update. disconnectFromUI clears the views and
 * several callbacks, so later invocations find them null and skip them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMOverviewWidgetViewProvider extends EMOverviewWidgetProviderBase
{
	/**
	 * State codes passed to setPrimaryState and setSecondaryState and on to the state-changed
	 * blocks; refreshIfNeeded updates again on stateError or stateNoData.
	 */
	public static int stateNotLoaded = 0;
	public static int stateReady = 1;
	public static int stateNoData = 2;
	public static int stateError = 3;
	
	public EMOverviewWidgetViewProvider(String contextId, String overviewId, EMOverviewWidget widget)
	{
		super(contextId, overviewId);
		_widgetKey = EMActiveOverviewManager.resolveKeyForWidget(widget);
		_recyclingId = widget.getRecyclingId();
		// -1 matches none of the state codes, so the first setPrimaryState or setSecondaryState
		// call with any code counts as a change and fires its callback.
		_primaryCurrentState = -1;
		_secondaryCurrentState = -1;
	}
	
	String _recyclingId;
	public String getRecyclingId()
	{
		return _recyclingId;
	}
	
	String _widgetKey;
	public String getWidgetKey()
	{
		return _widgetKey;
	}
	
	boolean _isInEditor;
	public void markAsInEditor()
	{
		_isInEditor = true;
	}
	public boolean getIsInEditor()
	{
		return _isInEditor;
	}
	
	IntBlock _primaryStateChanged;
	IntBlock _secondaryStateChanged;
	public void registerStateChanged(IntBlock primaryStateChanged, IntBlock secondaryStateChanged)
	{
		_primaryStateChanged = primaryStateChanged;
		_secondaryStateChanged = secondaryStateChanged;
	}
	
	int _primaryCurrentState;
	public int getPrimaryCurrentState()
	{
		return _primaryCurrentState;
	}
	
	int _secondaryCurrentState;
	public int getSecondaryCurrentState()
	{
		return _secondaryCurrentState;
	}
	
	private boolean _hasRenderedDataYet;
	/**
	 * Only a real change has any effect. Reaching stateReady outside the editor marks data as
	 * rendered and rebuilds the nav bar; any other state, or ready inside the editor, clears that
	 * mark. The field is written before the callback runs, so the callback sees the new value
	 * through getPrimaryCurrentState.
	 */
	protected void setPrimaryState(int state)
	{
		if (_primaryCurrentState != state)
		{
			if (state == stateReady && !getIsInEditor())
			{
				_hasRenderedDataYet = true;
				notifyViewItemUpdated();
			}
			else
			{
				_hasRenderedDataYet = false;
			}
			_primaryCurrentState = state;
			IntBlock block = _primaryStateChanged;
			if (block != null)
			{
				block.invoke(state);
			}
		}
	}
	
	protected boolean getHasRenderedDataYet()
	{
		return _hasRenderedDataYet;
	}
	
	protected void setSecondaryState(int state)
	{
		if (_secondaryCurrentState != state)
		{
			_secondaryCurrentState = state;
			IntBlock block = _secondaryStateChanged;
			if (block != null)
			{
				block.invoke(state);
			}
		}
	}
	
	boolean _canEdit;
	protected boolean getCanEdit()
	{
		return _canEdit;
	}
	
	public CPTheme getCurrentTheme()
	{
		return ThemeManager.theme(getContextId());
	}
	
	boolean _isExpanded;
	/**
	 * With isInitialCall true this only sets the flag. A mode check that tryToSwitchMode deferred
	 * while collapsed runs on a later non-initial expansion, and its flag is cleared first so it
	 * runs once.
	 */
	public void ensureExpanded(boolean isInitialCall)
	{
		_isExpanded = true;
		if (!isInitialCall && _needsToCheckIfWeShouldSwitchToDataOnlyMode)
		{
			_needsToCheckIfWeShouldSwitchToDataOnlyMode = false;
			checkIfWeShouldSwitchToDataOnlyMode();
		}
	}
	
	boolean _needsToCheckIfWeShouldSwitchToDataOnlyMode;
	/**
	 * While collapsed, the mode check is postponed until ensureExpanded(false); when expanded it
	 * runs at once.
	 */
	protected void tryToSwitchMode()
	{
		if (!getIsExpanded())
		{
			_needsToCheckIfWeShouldSwitchToDataOnlyMode = true;
		}
		else
		{
			checkIfWeShouldSwitchToDataOnlyMode();
		}
	}
	
	public void ensureCollapsed()
	{
		if (_isExpanded)
		{
			_isExpanded = false;
			collapsedChanged();
		}
	}
	
	/**
	 * Collapsing resets the group-by selection to null, the "all" option, and does not force an
	 * update.
	 */
	public void collapsedChanged()
	{
		updateSelectedId(null, false);
	}
	
	protected boolean getIsExpanded()
	{
		return _isExpanded;
	}
	
	EMOverviewWidget _widget;
	protected EMOverviewWidget getWidget()
	{
		return _widget;
	}
	
	boolean _ignoreUpdateUI;
	/**
	 * Ignored while notifyWidgetUpdated suppresses it, or once unloaded. The widget and edit flag
	 * are stored first because triggerUpdateUI and the nav bar rebuild read them; uIWasUpdated
	 * runs last as a subclass hook.
	 */
	public void updateUI(EMOverviewWidget widget, boolean canEdit)
	{
		if (!_ignoreUpdateUI && !getIsUnloaded())
		{
			_widget = widget;
			_canEdit = canEdit;
			triggerUpdateUI();
			notifyViewItemUpdated();
			uIWasUpdated();
		}
	}
	
	protected void uIWasUpdated(){}
	
	public void triggerUpdate()
	{
		EMOverviewWidget widget = _widget;
		if (widget != null)
		{
			updateUI(widget, _canEdit);
		}
	}
	@Override
	public void notifyWidgetUpdated(boolean shouldAnimateUI, boolean handlingChangedRequiringWidgetRecreation)
	{
		// Suppresses updateUI calls made during the base notification, so a single refresh with
		// the stored widget follows here instead.
		_ignoreUpdateUI = true;
		super.notifyWidgetUpdated(shouldAnimateUI, handlingChangedRequiringWidgetRecreation);
		_ignoreUpdateUI = false;
		EMOverviewWidget widget = _widget;
		if (widget != null)
		{
			updateUI(widget, _canEdit);
		}
	}
	
	EMOverviewWidgetNavigationViewItem _viewItem;
	/**
	 * Rebuilds nav bar items only when both a widget and a view item exist and that view item is
	 * not unloaded; otherwise does nothing.
	 */
	public void notifyViewItemUpdated()
	{
		if (_widget != null && _viewItem != null)
		{
			if (!_viewItem.getIsUnloaded())
			{
				viewItemUpdated(_viewItem, _widget, _canEdit);
			}
		}
	}
	
	/**
	 * A null view item detaches it without updating the UI.
	 */
	public void viewItemReady(EMOverviewWidgetNavigationViewItem viewItem, EMOverviewWidget widget, boolean canEdit)
	{
		_viewItem = viewItem;
		if (viewItem != null)
		{
			updateUI(widget, canEdit);
		}
	}
	
	public abstract CPViewBase createPrimaryView();
	public CPViewBase createSecondaryView()
	{
		return null;
	}
	
	ExecutionBlock _expandBlock;
	
	ExecutionBlock _triggerSizeChangedBlock;
	ObjectBlock _replaceWidgetCallback;
	
	public boolean getSupportsRefreshButton()
	{
		EMOverviewWidget w = getWidget();
		if (w != null)
		{
			return w.getSupportsRefreshing();
		}
		return false;
	}
	
	/**
	 * Only error or no-data states trigger another update; a not-loaded or ready widget is left
	 * alone.
	 */
	public void refreshIfNeeded()
	{
		if (getPrimaryCurrentState() == stateError || getPrimaryCurrentState() == stateNoData)
		{
			triggerUpdate();
		}
	}
	
	String _selectedGroupBy;
	String _selectedGroupBySlice;
	
	CPViewBase _primaryView;
	CPViewBase _secondaryView;
	boolean _isPrimaryUISetup;
	boolean _isSecondaryUISetup;
	
	boolean _supportsShowingSideBySide;
	
	/**
	 * A fresh list is built on each call and replaces the view item's nav bar items.
	 */
	protected void viewItemUpdated(EMOverviewWidgetNavigationViewItem viewItem, EMOverviewWidget widget, boolean canEdit)
	{
		ArrayList list = new ArrayList();
		buildNavBarItems(list, widget, canEdit);
		viewItem.setNavBarItems(list);
	}
	
	/**
	 * Adds up to two items: a side-by-side mode picker when both views are supported in the
	 * expanded state, then a group-by filter item.
	 */
	protected void buildNavBarItems(ArrayList list, EMOverviewWidget widget, boolean canEdit)
	{
		if (getSupportsPrimaryAndSecondaryViewInExpandedState())
		{
			String state = EMOverviewWidgetLocalState.resolveState(getContextId(), widget.getLookupKey()).resolveSideBySideMode(getUISupportsShowingUISideBySide());
			PathIcon icon = EMOverviewWidgetLocalState.resolveIconForSideBySideMode(state);
			String iconTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.view);
			String title = EMOverviewWidgetLocalState.resolveTitleForSideBySideMode(state);
			EMPrimaryNavigationViewNavBarItem navItem = new EMPrimaryNavigationViewNavBarItem(
					getContextId(), 
					icon,
					iconTitle,
					title,
					null,
					true,
					true,
					null,
					null,
					CPIconButtonStyle.STANDARD,
					new ObjectBlock(){ @Override public void invoke(Object arg1) {splitViewButtonClicked((CPViewBase)arg1);} } );
			list.add(navItem);
		}
	
		if (getSupportsFilterByGroupByValue())
		{
			CPViewBase customView = null;
			PathIcon icon = null;
			// With no slice selected, the name is the localized "all" label.
			String displayName = resolveNameForGroupById(_selectedGroupBySlice);
			if (_selectedGroupBySlice != null)
			{
				EMLinkedDocumentProvider provider = resolveProviderForGroupByHandling();
				if (provider != null)
				{
					EMDocumentField field = resolveGroupByField();
					if (field != null)
					{
						String groupBy = provider.getGroupBy();
						// The slice stays valid only while the provider's group-by matches the one
						// recorded when the slice was chosen; otherwise the selection is dropped.
						if (CPStringUtility.areStringsEqual(_selectedGroupBy, groupBy))
						{
							EMDocumentFieldTableViewCellEditorProvider cellProvider = field.createTableViewCellProvider(provider.getChildDocType(), groupBy);
							if (cellProvider != null)
							{
								CPViewBase vb = cellProvider.resolveDisplayView(CPTheme.buttonGuideStyleSmall);
								// A display view that cannot show this slice is discarded, so the
								// field's icon is used instead.
								if (vb != null && !cellProvider.updateDisplayViewWithItemId(vb, provider.getSchemaIds(), groupBy, _selectedGroupBySlice, false))
								{
									vb = null;
								}
								customView = vb;
							}
							
							if (customView == null)
							{
								icon = field.resolveIconForItem(groupBy,_selectedGroupBySlice);
							}
						}
						else
						{
							_selectedGroupBy = null;
							_selectedGroupBySlice = null;
						}
					}
				}
			}
			
			EMPrimaryNavigationViewCustomViewNavBarItem navItem = new EMPrimaryNavigationViewCustomViewNavBarItem(
					getContextId(), 
					icon,
					customView,
					displayName,
					null,
					displayName,
					true,
					true,
					null,
					null,
					CPIconButtonStyle.STANDARD,
					new ObjectBlock(){ @Override public void invoke(Object arg1) {showGroupByOptions((CPViewBase)arg1);} } );
			
			list.add(navItem);
		}
	}
	
	protected abstract void updateUI(CPViewBase primary, CPViewBase secondary, EMOverviewWidget widget, boolean canEdit);
	
	/**
	 * The popup lists vis-only, then both when side-by-side is supported, then data-only, and
	 * marks the current mode.
	 */
	private void splitViewButtonClicked(CPViewBase triggeringView)
	{
		ArrayList list = new ArrayList();
		EMOverviewWidgetLocalState state = EMOverviewWidgetLocalState.resolveState(getContextId(), getWidget().getLookupKey());
		boolean supportsBoth = getUISupportsShowingUISideBySide();
		String currentMode = state.resolveSideBySideMode(supportsBoth);
		
		addItem(list, currentMode, EMOverviewWidgetLocalState.sideBySideModeVisOnly);
		if (supportsBoth)
		{
			addItem(list, currentMode, EMOverviewWidgetLocalState.sideBySideModeBoth);
		}
		addItem(list, currentMode, EMOverviewWidgetLocalState.sideBySideModeDataOnly);
		
		CPPopupManager.showList(triggeringView, triggeringView, list, CPPopupPosition.BELOW, null, null);
	}
	
	private void addItem(ArrayList list, String currentMode, final String mode)
	{
		list.add(new CPPopupListItem(getContextId(), EMOverviewWidgetLocalState.resolveIconForSideBySideMode(mode), 0, EMOverviewWidgetLocalState.resolveTitleForSideBySideMode(mode), CPStringUtility.areStringsEqual(currentMode, mode),
				mode, new CancellableObjectBlock() {@Override public boolean invoke(Object arg1){ splitViewModeSelected((String)arg1);return true;} } ));
	}
	
	/**
	 * Picks data-only when the UI cannot show views side by side, otherwise both.
	 */
	private void checkIfWeShouldSwitchToDataOnlyMode()
	{
		if (!getUISupportsShowingUISideBySide())
		{
			switchToDataOnlyMode();
		}
		else
		{
			switchToBothMode();
		}
	}

	protected void switchToDataOnlyMode()
	{
		splitViewModeSelected(EMOverviewWidgetLocalState.sideBySideModeDataOnly);
	}
	
	protected void switchToBothMode()
	{
		splitViewModeSelected(EMOverviewWidgetLocalState.sideBySideModeBoth);
	}
	
	/**
	 * Does nothing without a widget or when the mode is unchanged. Otherwise it stores the mode,
	 * forces an animated widget update and asks for a size change.
	 */
	private void splitViewModeSelected(String newMode)
	{
		EMOverviewWidget widget = getWidget();
		if (widget != null)
		{
			EMOverviewWidgetLocalState state = EMOverviewWidgetLocalState.resolveState(getContextId(), widget.getLookupKey());
			String currentMode = state.getExpandedSideBySideMode();
			if (!CPStringUtility.areStringsEqual(newMode, currentMode))
			{
				state.setExpandedSideBySideMode(newMode);
				notifyWidgetUpdated(true, false);
				triggerSizeChanged();
			}
		}
	}
	
	protected CPViewBase getPrimaryView()
	{
		return _primaryView;
	}
	protected CPViewBase getSecondaryView()
	{
		return _secondaryView;
	}
	
	/**
	 * Reconnecting clears the setup flag so setupPrimaryUI runs for the new view; without a widget
	 * yet, setup waits for triggerUpdateUI.
	 */
	public void connectToPrimaryView(CPViewBase view)
	{
		_primaryView = view;
		_isPrimaryUISetup = false;
		tryToSetupUI();
	}
	public void connectToSecondaryView(CPViewBase view)
	{
		_secondaryView = view;
		_isSecondaryUISetup = false;
		tryToSetupUI();
	}
	/**
	 * Each connected view is set up at most once per connection, and only after a widget is known.
	 * The flag is set before the hook runs.
	 */
	private void tryToSetupUI()
	{
		EMOverviewWidget widget = getWidget();
		if (widget != null)
		{
			if (!_isPrimaryUISetup)
			{
				if (_primaryView != null)
				{
					_isPrimaryUISetup = true;
					setupPrimaryUI(_primaryView);
				}
			}
			if (!_isSecondaryUISetup)
			{
				if (_secondaryView != null)
				{
					_isSecondaryUISetup = true;
					setupSecondaryUI(_secondaryView);
				}
			}
		}
	}
	
	protected void setupPrimaryUI(CPViewBase view){}
	protected void setupSecondaryUI(CPViewBase view){}
	
	/**
	 * Views are set up before the subclass update so it works with views that are ready, and a
	 * size change is requested after each update.
	 */
	public void triggerUpdateUI()
	{
		if (_widget != null)
		{
			if (!getIsUnloaded())
			{
				tryToSetupUI();
				updateUI(_primaryView, _secondaryView, _widget, _canEdit);
				triggerSizeChanged();
			}
		}
	}
	public void registerTriggerSizeChanged(final ExecutionBlock triggerSizeChanged)
	{
		_triggerSizeChangedBlock = triggerSizeChanged;
	}
	
	public void registerReplaceWidgetCallback(ObjectBlock replaceWidgetCallback)
	{
		_replaceWidgetCallback = replaceWidgetCallback;
	}
	
	public void replaceWidget(EMOverviewWidget widget)
	{
		ObjectBlock block = _replaceWidgetCallback;
		if (block != null)
		{
			block.invoke(widget);
		}
	}
	
	protected String getEmptyStateActionTitle()
	{
		return null;
	}
	
	protected PathIcon getEmptyStateIcon()
	{
		return null;
	}
	
	public String getEmptyStateTitle()
	{
		return null;
	}
	
	public String getEmptyStateMessage()
	{
		return null;
	}
	
	public int getEmptyStateIconLabelSpacing()
	{
		return -1;
	}
	
	protected boolean getSupportsEmptyState()
	{
		return true;
	}
	
	/**
	 * Both resolvers return null when empty states are unsupported; the secondary getters fall
	 * back to the primary ones.
	 */
	public String resolveEmptyStateActionTitle(boolean isPrimary)
	{
		if (getSupportsEmptyState())
		{
			if (isPrimary)
			{
				return getEmptyStateActionTitle();
			}
			else
			{
				return getSecondaryEmptyStateActionTitle();
			}
		}
		return null;
	}
	
	public PathIcon resolveEmptyStateIcon(boolean isPrimary)
	{
		if (getSupportsEmptyState())
		{
			if (isPrimary)
			{
				return getEmptyStateIcon();
			}
			else
			{
				return getSecondaryEmptyStateIcon();
			}
		}
		return null;
	}
	
	protected String getSecondaryEmptyStateActionTitle()
	{
		return getEmptyStateActionTitle();
	}
	
	protected PathIcon getSecondaryEmptyStateIcon()
	{
		return getEmptyStateIcon();
	}
	
	public String getSecondaryEmptyStateTitle()
	{
		return getEmptyStateTitle();
	}
	
	public String getSecondaryEmptyStateMessage()
	{
		return getEmptyStateMessage();
	}
	
	public int getEmptyStateIconMaxSize()
	{
		return NativeUIUtility.utility().densify(120);
	}

	public void registerExpandWidget(ExecutionBlock callback)
	{
		_expandBlock = callback;
	}
	
	protected void expand()
	{
		ExecutionBlock block = _expandBlock;
		if (block != null)
		{
			block.invoke();
		}
	}

	/**
	 * Subclass disconnect hooks receive each view before its reference is dropped. The cleared
	 * setup flags let a later connect set the views up again.
	 */
	public void disconnectFromUI()
	{
		_isPrimaryUISetup = false;
		_isSecondaryUISetup = false;
		_triggerSizeChangedBlock = null;
		_primaryStateChanged = null;
		_expandBlock = null;
		
		if (_primaryView != null)
		{
			disconnectPrimaryView(_primaryView);
			_primaryView = null;
		}
		if (_secondaryView != null)
		{
			disconnectSecondaryView(_secondaryView);
			_secondaryView = null;
		}
		_replaceWidgetCallback = null;
	}
	protected void disconnectPrimaryView(CPViewBase view){}
	protected void disconnectSecondaryView(CPViewBase view){}
	
	/**
	 * Returns the argument, not the previous value; the nav bar is rebuilt only when the value
	 * changes.
	 */
	public boolean setUISupportsShowingUISideBySide(boolean supports)
	{
		if (_supportsShowingSideBySide != supports)
		{
			_supportsShowingSideBySide = supports;
			notifyViewItemUpdated();
		}
		return supports;
	}
	
	public boolean getUISupportsShowingUISideBySide()
	{
		return _supportsShowingSideBySide;
	}
	
	protected void triggerSizeChanged()
	{
		ExecutionBlock block = _triggerSizeChangedBlock;
		if (block != null)
		{
			block.invoke();
		}
	}
	
	protected boolean getSupportsPrimaryAndSecondaryViewInExpandedState()
	{
		return false;
	}
	
	public boolean getDoesWidgetSupportSideBySideUI()
	{
		return false;
	}
	
	@Override
	public void unload()
	{
		super.unload();
	}
	
	public void emptyStateActionTriggered(CPViewBase triggeringView){}
	
	public boolean getSupportsFilterByGroupByValue()
	{
		return false;
	}
	
	protected void selectedGroupIdChanged(){}
	
	protected EMDocumentField resolveGroupByField()
	{
		return null;
	}
	private String resolveNameForGroupById(String groupById)
	{
		return groupById == null ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.all) : resolveNameForGroupBy(groupById);
	}
	
	protected String resolveNameForGroupBy(String groupById)
	{
		return null;
	}
	
	protected EMLinkedDocumentProvider resolveProviderForGroupByHandling()
	{
		return null;
	}
	
	protected void handleGroupByPopupItemSelectedFromSelector(String groupById){}
	
	protected void selectedSliceChanged(){}
	
	protected ArrayList resolveGroupByOptions()
	{
		return null;
	}
	
	protected EMFilter createFilter(EMOverviewWidget widget, boolean canEdit)
	{
		return widget.createFilter(null);
	}
	
	/**
	 * Returns null when the widget does not support filtering; otherwise the base filter gains the
	 * parent ids and the excluded ids.
	 */
	protected EMFilter createFilterForLoadingSchemas(EMOverviewWidget widget, boolean canEdit)
	{
		if (widget.getSupportsFilter())
		{
			EMFilter emFilter = createFilter(widget, canEdit);
			appendToFilter(emFilter, canEdit);
			return emFilter;
		}
		return null;
	}
	
	/**
	 * Parent ids come from the widget's actual locations for this group.
	 */
	protected ArrayList resolveParentIds()
	{
		return ArrayUtility.copyCPList(getWidget().resolveActualLocations(getGroupId()));
	}
	
	protected void appendToFilter(EMFilter filter, boolean canEdit)
	{
		appendToFilterWithParentIds(filter, resolveParentIds(), canEdit);
	}
	
	protected void appendToFilterWithParentIds(EMFilter filter, ArrayList parentIds, boolean canEdit)
	{
		filter.setExcludeParentIds(getWidget().resolveExcludedProjects(getGroupId()));
		filter.setParentIds(parentIds);
	}
	
	/**
	 * Acts when the slice changes or when forced. The secondary state resets to not-loaded first;
	 * the provider's current group-by is then recorded so buildNavBarItems can detect a later
	 * change. The hooks and the nav bar rebuild run after the new slice is stored.
	 */
	private void updateSelectedId(String newSelectedLabelValue, boolean forceUpdate)
	{
		if (forceUpdate || !CPStringUtility.areStringsEqual(newSelectedLabelValue, _selectedGroupBySlice))
		{
			setSecondaryState(stateNotLoaded);
			EMLinkedDocumentProvider provider = resolveProviderForGroupByHandling();
			if (provider != null)
			{
				_selectedGroupBy = provider.getGroupBy();
			}
			_selectedGroupBySlice = newSelectedLabelValue;
			selectedGroupIdChanged();
			notifyViewItemUpdated();
			selectedSliceChanged();
		}
	}
		
	
	protected String getSelectedGroupId()
	{
		return _selectedGroupBySlice;
	}
	
	/**
	 * Nothing is shown when the options are null. The first entry is "all" with a null id, marked
	 * only when no slice is selected; options that yield no item are skipped.
	 */
	private void showGroupByOptions(CPViewBase anchorView)
	{
		ArrayList ids = resolveGroupByOptions();
		if (ids != null)
		{
			final String NA = null;
			String naName = resolveNameForGroupById(NA);
			ArrayList list = new ArrayList();
			
			CPPopupListItem item = new CPPopupListItem(
					getContextId(), 
					(PathIcon)null, 
					0, 
					naName, 
					_selectedGroupBySlice == NA, 
					NA, 
					new CancellableObjectBlock() {
						@Override
						public boolean invoke(Object value) {groupByPopupItemSelected(NA);return true;}} );
			item.selectionMode = CPPopupListItemSelectionMode.RADIAL;
			item.alwaysShowRadialSelectionIndicator = true;
			list.add(item);
			
			for (int i = 0; i < ids.size(); i++)
			{
				String groupById = (String)ids.get(i);
				CPPopupListItemBase nextItem = createItemForGroupById(groupById);
				if (nextItem != null)
				{
					nextItem.selectionMode = CPPopupListItemSelectionMode.RADIAL;
					nextItem.alwaysShowRadialSelectionIndicator = true;
					list.add(nextItem);
				}
			}
			CPPopupManager.showList(anchorView, anchorView, list, CPPopupPosition.BELOW, null, null);
		}
	}
	
	/**
	 * The mode check runs first. A non-null slice also expands the widget, while null returns to
	 * "all".
	 */
	public void groupBySliceClicked(String groupById, boolean forceRefresh)
	{
		// Check to see if we should update our split mode or not
		tryToSwitchMode();
		if (groupById != null)
		{
			expand();
		}
		updateSelectedId(groupById, forceRefresh);
	}
	
	/**
	 * Prefers an item built by the group-by field and falls back to a plain item labelled with the
	 * resolved name. It returns null, so the option is left out, when neither can be built.
	 */
	private CPPopupListItemBase createItemForGroupById(final String groupById)
	{
		CPPopupListItemBase item = null;
		EMDocumentField field = resolveGroupByField();
		if (field != null)
		{
			item = field.createPopupItem(resolveProviderForGroupByHandling(), groupById, CPStringUtility.areStringsEqual(groupById, _selectedGroupBySlice), new CancellableObjectBlock() {@Override
				public boolean invoke(Object value) {groupByPopupItemSelected((String)value);return true;}});
		}
		
		if (item == null)
		{
			String name = resolveNameForGroupById(groupById);
			if (name != null)
			{
				item = new CPPopupListItem(getContextId(), null, 0, name, CPStringUtility.areStringsEqual(groupById, _selectedGroupBySlice), groupById, new CancellableObjectBlock() {
					@Override
					public boolean invoke(Object o) {
						groupByPopupItemSelected((String)o);
						return true;
					}
				});
			}
		}
		return item;
	}
	
	/**
	 * The subclass hook sees the new value before the selection updates, without forcing.
	 */
	private void groupByPopupItemSelected(String newValue)
	{
		handleGroupByPopupItemSelectedFromSelector(newValue);
		updateSelectedId(newValue, false);
	}
}
