/*
 * Shows a horizontal strip of tabs for the current primary navigation item and turns tab taps into
 * navigator calls. navigateTo records the item and its root, which also serves as the workspace
 * id. It shows the edit-tabs button only when the user can admin that workspace document, then
 * hands off to setNavigationItem. setNavigationItem keeps the tabbed view, _visibleTabs and
 * _currentTabsLookup in step through setupTab, rebuilding them all when the set of shown tabs
 * changes. _ignoreTabChanged is held true during that sync so programmatic selection does not
 * navigate, and receivedSoftNotification then badges each tab whose notification key is unread.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMAppHorizontalTabBar extends CPViewBase implements EMSoftNotificationDelegate
{
	CPTabbedView _tabbedView;
	CPIconButton _editTabsButton;
	/**
	 * Maps a tab path to its index, which is the same in _visibleTabs and in the tabbed view
	 * because setupTab adds to both together.
	 */
	CPJSONObject _currentTabsLookup;
	ArrayList _visibleTabs;
	EMPrimaryNavigationItem _currentItem;
	String _currentRoot;
	String _currentWorkspaceId;
	/**
	 * True only while setNavigationItem is rebuilding or selecting tabs, so tabNavigatedTo and
	 * receivedSoftNotification do nothing during that time.
	 */
	boolean _ignoreTabChanged;
	/**
	 * Registration id returned by the soft-notification manager, mapped to the key it was
	 * registered for; needed later to unregister.
	 */
	HashMap _softNotRegIds;
	/**
	 * Registration id mapped to the path of the tab it badges.
	 */
	HashMap _softNotificationTabLookup;
	CPNavigatorManager _navigator;
	public CPNavigatorManager getNavigator()
	{
		return _navigator;
	}
	
	public EMAppHorizontalTabBar(CPNavigatorManager navigator)
	{
		
		_navigator = navigator;
		_softNotRegIds = new HashMap();
		_softNotificationTabLookup = new HashMap();
		
		setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		
		_currentTabsLookup = new CPJSONObject();
		_visibleTabs = new ArrayList();
		
		_tabbedView = new CPTabbedView();
		_tabbedView.headerHeight = ThemeManager.theme().getSmallHitSize();
		_tabbedView.setBackgroundLineVisiblity(false);
		_tabbedView.setAutoHideHeaderIfOneTab(true);
		_tabbedView.setIgnoreSmallScreenFillHeader(true);
		
		_tabbedView.setTabAdditionalPadding(0);
		_tabbedView.setTabSpacing(ThemeManager.theme().getPadding20());
		_tabbedView.setSeparatorSize(0);
		
		_tabbedView.addTabNavigatedHandler(new IntBlock()
		{
			public void invoke(int index)
			{
				tabNavigatedTo(index);
			}
		});
		
		_tabbedView.setSelectedFont(ThemeManager.theme().getBoldFont());
        _tabbedView.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        
        _tabbedView.setOpacities(ThemeManager.theme().getRestOpacity(), ThemeManager.theme().getDisabledOpacity());
		
		_tabbedView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		addView(_tabbedView);
		
		if(EMApplicationInfo.getAppInfo().getSupportsCustomWorkspaceTabs())
		{
			_editTabsButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
			_editTabsButton.setIcon(EMIcons.icons().getEditIcon());
			_editTabsButton.addClickHandler(new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					editTabs();
				}
			});
			
			// Stays hidden until navigateTo finds the user can admin the current workspace.
			_editTabsButton.setIsHidden(true);
			_tabbedView.addButtonAfterTabs(_editTabsButton);
		}
	}
	
	private void editTabs()
	{
		LinkedDocument doc = EMManager.getDocumentByIdWithSuffix(_currentWorkspaceId);
		
		// _currentWorkspaceId is the root passed to the last navigateTo, and the document is
		// expected to be a workspace.
		EMWorkspaceBase workspace = (EMWorkspaceBase)doc;
		
		EMCustomizeWorkspaceTabsView.show(workspace, null);
	}

	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		int space = ThemeManager.theme().resolveDisplayAreaPadding(width);
		
		// Insets the tab view by the display-area padding on both sides; for example, width 400
		// with padding 16 gives left 16 and width 368.
		this.measureView(_tabbedView, space, 0, width- (space * 2), height, 1);
	}

	public void navigateTo(EMPrimaryNavigationItem item, String root, ArrayList tabs)
	{
		if(item != null)
		{
			EMPrimaryNavigationItem oldItem = _currentItem;
			// Forced on the first navigation or when the navigation path changes, which makes
			// setNavigationItem clear and rebuild every tab.
			boolean forced = oldItem == null || !oldItem.getNavigationPath().equals(item.getNavigationPath());
			
			_currentItem = item;
			_currentRoot = root;
			// The root doubles as the workspace id for the admin check and as the prefix of
			// soft-notification keys.
			_currentWorkspaceId = _currentRoot;
			
			boolean canModify = false;
			
			if(_currentWorkspaceId != null)
			{
				LinkedDocument doc = EMManager.getDocumentByIdWithSuffix(_currentWorkspaceId);
				if(doc != null)
				{
					canModify = EMUserFileManager.canAdmin(doc);
				}
			}
			
			if(_editTabsButton != null)
			{
				_editTabsButton.setIsHidden(!canModify);
			}
			
			setNavigationItem(item, forced);
		}
	}
	
	private void tabNavigatedTo(int index)
	{
		if(!_ignoreTabChanged && _currentItem != null)
		{
			ArrayList parts = new ArrayList();
			parts.add(_currentRoot);
			// The tabbed view's index equals the position in _visibleTabs, since both are filled
			// in the same order.
			EMPrimaryNavigationTabItem tab = (EMPrimaryNavigationTabItem)_visibleTabs.get(index);
			
			String userAction = null;
			
			if(tab != null)
			{
				userAction = tab.getScorecardActionId();
			}
			
			if(!CPStringUtility.isNullOrEmpty(userAction))
			{
				EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryGeneral, userAction, userAction);
			}
			
			String last = tab.getLastPath();
			
			// The tab's remembered last path is reused only when it contains the current root;
			// otherwise the navigator gets the list [root, tab path].
			if(last != null && NativeStringUtility.contains(last, _currentRoot))
			{
				_navigator.navigateToPath(tab.getLastPath(), true);
			}
			else
			{
				parts.add(tab.getPath());
				_navigator.navigatePathParts(parts, true);
			}
		}
	}
	
	private void cleanupTabs()
	{
		// Each callback is unregistered with its original key before both maps are emptied.
		ArrayList regIds = NativeDictionaryUtility.getKeys(_softNotRegIds);
		
		for(int i = 0; i < regIds.size(); i++)
		{
			String regId = (String)regIds.get(i);
			String key = (String)_softNotRegIds.get(regId);
			
			EMSoftNotificationManager.manager().unregisterSoftNotificationCallback(regId, key);
		}
		
		_softNotRegIds.clear();
		_softNotificationTabLookup.clear();
		
		// After clearing, tab indexes start again at 0.
		this._tabbedView.clearTabs();
		_visibleTabs.clear();
		_currentTabsLookup = new CPJSONObject();
	}
	
	private int setupTab(EMPrimaryNavigationTabItem tab)
	{
		// Idempotent per path: a path already added returns its existing index instead of adding a
		// second tab.
		if(!_currentTabsLookup.containsKey(tab.getPath()))
		{
			
			if(!CPStringUtility.isNullOrEmpty(tab.getDocType()))
			{
				// For example, workspace "ws9" with doc type "task" gives the key "ws9_task";
				// receivedSoftNotification later checks that same key.
				String key = _currentWorkspaceId + "_" + tab.getDocType();
				
				String regId = EMSoftNotificationManager.manager().registerSoftNotificationCallback(key, this);
				_softNotRegIds.put(regId, key);
				_softNotificationTabLookup.put(regId, tab.getPath());
			}

			CPViewBase dummy = new CPViewBase();

			_tabbedView.addItem(dummy, tab.getTitle());
			// The count before adding becomes the new tab's index, so the first tab gets 0.
			int count = _visibleTabs.size();
			_visibleTabs.add(tab);
			
			_currentTabsLookup.setValueForKey(tab.getPath(), count);
			return count;
		}
		else
		{
			return _currentTabsLookup.resolveIntegerForKey(tab.getPath());
		}
	}
	
	public void receivedSoftNotification()
	{
		// Skipped during a rebuild; setNavigationItem calls this once after clearing the flag.
		if(!_ignoreTabChanged)
		{
			ArrayList regIds = NativeDictionaryUtility.getKeys(_softNotRegIds);
			
			for (int i = 0; i < regIds.size(); i++)
			{
				String regId = (String)regIds.get(i);
				String key = (String)_softNotRegIds.get(regId);
				boolean hasSoft = EMSoftNotificationManager.manager().isUnread(key);
				String tabPath = (String)_softNotificationTabLookup.get(regId);
				
				int index = _currentTabsLookup.resolveIntegerForKey(tabPath);
				
				if(hasSoft && _tabbedView.getCurrentPageIndex() == index)
				{
					//we dont want to show a soft notification since the user is already on this tab
					
					//if we believe it's unread, we need to mark as read
					EMSoftNotificationManager.manager().markAsRead(key, true);
					hasSoft = false;
				}
				
				CPIconLabelButton tabHeader = _tabbedView.getTabHeaderViewForIndex(index);
				
				boolean existingHasSoft = tabHeader.getHasSoftNotification();
				
				if(hasSoft)
				{
					tabHeader.showSoftNotification();
				}
				else
				{
					tabHeader.hideSoftNotofication();
				}
				
				// The header is re-measured only when the badge state actually flips, since
				// showing or hiding it can change the header's size.
				if(existingHasSoft != hasSoft)
				{
					tabHeader.triggerSizeChanged();
					_tabbedView.triggerSizeChanged();
				}
			}
		}
	}
	
	private void setNavigationItem(EMPrimaryNavigationItem item, boolean forceTabCheck)
	{
		//walk through the tabs present in our path, and add any we dont currently have.
		//if a tab is visible and we dont have it, we also need to force this check.
		_ignoreTabChanged = true;
		// Captured before cleanupTabs can clear the tabs, so the transition can start from the
		// previous position.
		int oldIndex = _tabbedView.getCurrentPageIndex();
		
		if(forceTabCheck)
		{
			cleanupTabs();
		}
		
		// With no selected tab nothing is added, so after a forced cleanup the bar stays empty.
		if(item.getSelectedTab() != null)
		{
			String path = item.getSelectedTab().getPath();
			
			ArrayList tabs = item.getTabs();
			
			// The header hides itself only when the item has exactly one tab.
			_tabbedView.setAutoHideHeaderIfOneTab(tabs.size() == 1);
			
			for(int i = 0; i < tabs.size(); i++)
			{
				EMPrimaryNavigationTabItem tab = (EMPrimaryNavigationTabItem)tabs.get(i);
				
				String tabPath = tab.getPath();
				
				boolean visible = !tab.getIsHidden();
				boolean selected = tabPath.equals(path);
				
				// A hidden tab is still shown when it is the selected one.
				if(visible || selected)
				{
					// Without force, only tabs already present are accepted; a needed tab that is
					// missing triggers a forced rebuild and this pass stops.
					if(forceTabCheck || _currentTabsLookup.containsKey(tabPath))
					{
						setupTab(tab);
					}
					else
					{
						setNavigationItem(item, true);
						return;
					}
				}
				else if(_currentTabsLookup.containsKey(tabPath))
				{
					setNavigationItem(item, true);
					return;
				}
			}
			
			int desiredIndex = 0;
			if(path != null)
			{
				desiredIndex = _currentTabsLookup.resolveIntegerForKey(path);
			}
			
			// Clamps to the last tab when the count shrank; for example, old index 4 with 3 tabs
			// becomes 2.
			if(oldIndex >= _visibleTabs.size())
			{
				oldIndex = _visibleTabs.size() - 1;
			}
			
			if(oldIndex == desiredIndex)
			{
				if(forceTabCheck) //if this is true, the tabs were rebuilt, so the selection must be restored.
				{
					_tabbedView.navigateToItem(desiredIndex, false);
				}
			}
			else
			{
				// Jumps without animation to the old position, then animates to the desired tab,
				// so the transition starts where the user was.
				_tabbedView.navigateToItem(oldIndex, false);
				_tabbedView.navigateToItem(desiredIndex, true);
			}
			
		}
		
		// Cleared before refreshing the badges, because receivedSoftNotification does nothing
		// while the flag is set.
		_ignoreTabChanged = false;
		receivedSoftNotification();
		
		_tabbedView.markViewAsNeedSizeChanged();
		this.triggerSizeChanged();
	}
	
	public int getCalculatedHeight()
	{
		
		
		return _tabbedView.headerHeight;
	}
	
	public void unload()
	{
		super.unload();
		_navigator = null; 
		_currentItem = null;
		// Unregisters every soft-notification callback after dropping the navigator and the
		// current item.
		cleanupTabs();
	}
}
