/*
 * Builds the level-1 side navigation. In popover mode it shows a logo and a drawer toggle; below
 * these sit a column of navigation cells built from the app's main paths, then a tabbed view
 * holding the workspaces tab and any tabs the app adds. The constructor restores the selected tab
 * from user state and registers for user-file, soft-notification and onboarding callbacks; unload
 * undoes each of these. sizeChanged lays everything out top to bottom and hides cells whose path
 * the user state marks as not visible. A registration made in updatedUserFileReceived re-runs that
 * layout whenever visibility changes. Expand and collapse are performed by the owner-supplied
 * toggle block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMLevel1NavView extends CPViewBase implements EMSoftNotificationDelegate, ActivityTrackingPropertyDelegate, EMUserFileDelegate {

    /**
     * Controls whether the logo and toggle show, how the top of the layout is arranged, and when
     * onboarding asks for expansion.
     */
    boolean _isInPopoverMode;
    CPNavigatorManager _navigator;
    PathIconView _logoIcon;
    ArrayList _navCells;
    CPTabbedView _tabbedView;
    EMTeamAndProjectNavigationView _teamProjectView;
    /**
     * Owner-supplied block that performs expand or collapse; it receives an optional completion
     * callback.
     */
    ObjectBlock _toggleBlock;
    
    public EMLevel1NavView(CPNavigatorManager navigator, ObjectBlock toggleBlock, boolean isExpanded) {
        
        _navigator = navigator;
        // Within this view the field is only read after this point; toggleExpansion delegates to
        // the block without changing it.
        _isExpanded = isExpanded;
        _toggleBlock = toggleBlock;
        
        setBackgroundColor(ThemeManager.theme().getLevel1ColorSet().getNative());
        EMUserFile userFile = EMUserFileManager.getUserFile();
        
        
        _logoIcon = new PathIconView();
        _logoIcon.outlineOnly = false;
        _logoIcon.setIcon(EMApplication.getAppInfo().getLogoWithText());
        // The logo's colour is the foreground colour resolved for the level-1 background, so it
        // contrasts with that background.
        _logoIcon.setIconColor(ColorUtility.convertToNative(ColorUtility.resolveForgroundColorForColor(ThemeManager.theme().getLevel1ColorSet().getColor())));
        addView(_logoIcon);
        
        _expandCollapseLevel1Button = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        // Stays hidden until setIsInPopoverMode(true).
        _expandCollapseLevel1Button.setIsHidden(true);
        _expandCollapseLevel1Button.applyInteractionColorSet(ThemeManager.theme().getLevel1InteractiveColorSet());
        _expandCollapseLevel1Button.setIcon(EMIcons.icons().getDrawerIcon());
        _expandCollapseLevel1Button.setSupportsInteractionOpacity(false);
        _expandCollapseLevel1Button.addClickHandler(new PointExecutionBlock() {
            
            @Override
            public void invoke(int x, int y) {
                toggleExpansion(null);
            }
        });
        addView(_expandCollapseLevel1Button);
        
        _navCells = new ArrayList();
        // Produces one cell per path supplied by the app info, in the order supplied.
        ArrayList items = new ArrayList();
        EMApplicationInfo.getAppInfo().addLevel1MainNavigationPaths(items);
        
        for(int i = 0; i < items.size(); i++) {
            String path = (String)items.get(i);
            addButtonForPath(path);
        }
        
                
        _tabbedView = new CPTabbedView(true);
        _tabbedView.headerHeight = ThemeManager.theme().getVerySmallHitSize();
        _tabbedView.setTabButtonInteractionSet(ThemeManager.theme().getLevel1InteractiveColorSet());
        // The tab header is hidden while only one tab exists.
        _tabbedView.setAutoHideHeaderIfOneTab(true);
        _tabbedView.setTabAdditionalPadding(0);

        _tabbedView.setBackgroundLineVisiblity(false);
        _tabbedView.setOpacities(ThemeManager.theme().getRestOpacity(), ThemeManager.theme().getDisabledOpacity());
        _tabbedView.setBackgroundColor(ThemeManager.theme().getLevel1ColorSet().getNative());
        addView(_tabbedView);
        
        _teamProjectView = new EMTeamAndProjectNavigationView();
        _tabbedView.addItemWithIcon(_teamProjectView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspaces), EMIcons.icons().getWorkspaceIcon());
        
        //allow apps to add more level 1 tabs
        EMApplication.getAppInfo().addLevel1Tabs(_tabbedView);
        
        // Restores the last selected tab, using 0 when there is no user file; an out-of-range
        // stored index also falls back to 0, e.g. a stored 3 with two tabs.
        int selectedIndex = 0;
        if(userFile != null) {
            selectedIndex = userFile.getUserState().getSelectedLevel1Tab();
        }
        
        _userFileRegId = EMUserFileManager.registerUserFileNotifications(this);
        
        if(selectedIndex >= _tabbedView.getTabCount()) {
            selectedIndex = 0;
        }
        _tabbedView.navigateToItem(selectedIndex, false);
        // Each tab change is written to user state, which the constructor reads back on the next
        // build.
        _tabbedView.addTabNavigatedHandler(new IntBlock() {
            
            @Override
            public void invoke(int param) {
                tabChanged(param);
            }
        });
        
        // Soft notifications are registered only when more than the workspaces tab exists; unload
        // checks for the key before unregistering.
        if(_tabbedView.getTabCount() > 1) {
            _softNotificationKey = EMSoftNotificationManager.manager().registerSoftNotificationCallback(EMSoftNotificationManager.TEAMS_CALLBACK_ID, this);
        }
        
        // Runs after every tab has been added, so each tab with a key gets registered.
        registerOnboardingBubble();
    }
    
    private void addButtonForPath(final String path) {
        // The cell's data is its path, which navigation, selection and visibility all read back.
        EMLevel1NavItemCell cell = new EMLevel1NavItemCell(CPTheme.itemGuideStyleMedium, "x");
        
        EMPrimaryNavigationItem item = EMApplicationInfo.resolveNavigationItem(path);
        
        cell.setIcon(item.getIcon());
        cell.getTextLabel().setText(item.getPrimaryTitle());
        cell.setData(path);
        cell.setOverflowVisiblity(false);
        cell.addClickHandler(new PointExecutionBlock() {
            
            @Override
            public void invoke(int x, int y) {
                navigateToPath(path);
            }
        });
        addView(cell);
        _navCells.add(cell);
    }
    
    /**
     * Falls back to the team navigation item when the path is not a main item. If the current path
     * contains this path, it goes to the path itself; otherwise it goes to the item's last path.
     * For example, clicking "a" while at "a/b" goes to "a".
     */
    private void navigateToPath(String path) {
        EMPrimaryNavigationItem item = EMApplicationInfo.resolveNavigationItem(path);
        if(item == null) {
            item = EMApplicationInfo.resolveTeamNavigationItem(path);
        }
        
        if(item != null) {
            String currentPath = CPNavigatorManager.currentPath();
            if(currentPath != null && NativeStringUtility.contains(currentPath, path)) {
                //we're hitting an already selected item, just navigate to root
                CPNavigatorManager.navigateTo(path, true);
            }
            else {
                //navigate to last path
                CPNavigatorManager.navigateTo(item.getLastPath(), true);
            }
        }
    }
    
    private void tabChanged(int newIndex) {
        EMUserFile file = EMUserFileManager.getUserFile();
        if(file != null) {
            file.getUserState().setSelectedLevel1Tab(newIndex);
        }
    }
    
    public void registerOnboardingBubble() {
        // Each tab with a non-empty onboarding key is registered under that key; the cast expects
        // every tab to extend EMLevel1TabbedViewBase.
        for(int i = 0; i < _tabbedView.getTabCount(); i++) {
            EMLevel1TabbedViewBase tab = (EMLevel1TabbedViewBase)_tabbedView.getViewAtIndex(i);
            String key = tab.getOnboardingBubbleKey();
            if(!CPStringUtility.isNullOrEmpty(key)) {
                EMOnBoardingManager.manager().registerOnboardingViewForKey(key, tab);
            }
        }
    }
    
    public static String onboardingGroupKey = "Level1Tabs";
    
    /**
     * Finds the tab whose key matches, builds its info anchored at that tab's header, and tags it
     * with the shared group key; returns null when no tab matches.
     */
    public EMOnBoardingInfo provideOnboardingInfo(String key) {
        for(int i = 0; i < _tabbedView.getTabCount(); i++) {
            EMLevel1TabbedViewBase tab = (EMLevel1TabbedViewBase)_tabbedView.getViewAtIndex(i);
            CPIconLabelButton header = _tabbedView.getTabHeaderViewForIndex(i);
            
            if(CPStringUtility.areStringsEqual(key, tab.getOnboardingBubbleKey())) {
                final EMOnBoardingInfo info = tab.provideLevel1OnboardingInfo(header);
                info.groupKey = onboardingGroupKey;
                info.groupKeyChanged = new DoubleStringExecutionCallbackBlock() {
                 
                    @Override
                    public void invoke(String toKey, String fromKey, ExecutionBlock callback) {
                        // Entering the level-1 group needs expansion when the nav is collapsed or
                        // in popover mode, while leaving it needs expansion only in popover mode.
                        // The callback goes to the toggle block, or is invoked directly so
                        // onboarding can continue.
                        boolean needsExpansion = false;
                        if(CPStringUtility.areStringsEqual(toKey, onboardingGroupKey)) {
                            if(!_isExpanded || _isInPopoverMode) {
                                needsExpansion = true;
                            }
                        }
                        else if(CPStringUtility.areStringsEqual(fromKey, onboardingGroupKey)) {
                            if(_isInPopoverMode) {
                                needsExpansion = true;
                            }
                        }
                        
                        if(needsExpansion) {
                            toggleExpansion(callback);
                        }
                        else if(callback != null) {
                            callback.invoke();
                        }
                    }  
                };
                
                return info;
            }
        }
        
        return null;
    }
    
    boolean _isExpanded;
    private void toggleExpansion(ExecutionBlock callback) {
        if(_toggleBlock != null) {
            _toggleBlock.invoke(callback);
        }
    }
    
    CPIconButton _expandCollapseLevel1Button;
    
    /**
     * The toggle and the logo are visible only in popover mode, and re-layout is triggered because
     * the top row depends on the mode.
     */
    public void setIsInPopoverMode(boolean isInPopover) {
        _isInPopoverMode = isInPopover;
        
        _expandCollapseLevel1Button.setIsHidden(!isInPopover);
        _logoIcon.setIsHidden(!isInPopover);

        triggerSizeChanged();
    }
    
    public CPNavigatorManager getNavigator() {
        return _navigator;
    }

    String _currentRootPath;
    /**
     * Updates the team/project view first, then the selection state of the nav cells and the tabs.
     */
    public void navigateTo(EMPrimaryNavigationItem item, String path, ArrayList allPaths) {
        _teamProjectView.navigateTo(item, path, allPaths);
        selectedPathUpdated(path);  
    }
    
    /**
     * A cell is selected only when its path equals newPath exactly; because equals is called on
     * newPath, it must not be null.
     */
    private void selectedPathUpdated(String newPath) {
        _currentRootPath = newPath;
        
        for(int i = 0; i < _navCells.size(); i++) {
            EMLevel1NavItemCell cell = (EMLevel1NavItemCell)_navCells.get(i);
            
            String itemPath = (String)cell.getData();
            boolean isSelected = newPath.equals(itemPath);
            
            cell.setSelectedState(isSelected);
        }
        
        for(int i = 0; i < _tabbedView.getTabCount(); i++) {
            EMLevel1TabbedViewBase tab = (EMLevel1TabbedViewBase)_tabbedView.getViewAtIndex(i);
            tab.selectedGroupUpdated(newPath);
        }
    }
    
    String _softNotificationKey;
    @Override
    public void receivedSoftNotification() {
        String currentPath = _currentRootPath;
        
        if(EMSoftNotificationManager.manager().isUnread(currentPath)) {
            EMSoftNotificationManager.manager().markAsRead(currentPath, true);
        }
        
        boolean teamIsUnread = EMSoftNotificationManager.manager().isAnyTeamUnread(null);
        CPIconLabelButton header = _tabbedView.getTabHeaderViewForIndex(0);
        
        // The tabbed view is re-laid out only when the unread state differs from the toggle
        // button's indicator; for example, a team is unread but the button has no indicator.
        boolean needsReflow = false;
        if(teamIsUnread) {
            needsReflow = !_expandCollapseLevel1Button.getHasSoftNotification();
            header.showSoftNotification();
        }
        else {
            needsReflow = _expandCollapseLevel1Button.getHasSoftNotification();
            header.hideSoftNotofication();
        }
        
        header.triggerSizeChanged();
        if(needsReflow) {
            _tabbedView.triggerSizeChanged();
        }
    }
    
    @Override
    public void sizeChanged(int viewWidth, int viewHeight) {
        super.sizeChanged(viewWidth, viewHeight);
        
        int y = 0;
        int height;
        int x;
        int width;
        
        int hitHeight = ThemeManager.theme().toolbarHeightForRows(1);
        int logoY;
        // The logo is square at 2.5 times the hit height; with a hit height of 40 it is 100, and
        // logoY is 20 - 50 = -30, centring it on the row.
        int logoHeight = (int)(hitHeight * 2.5);
        int logoWidth = logoHeight;
        int collapseY;
        int collapseSize;
        ThemeManager.theme().getPadding5();
        
        int padding = ThemeManager.theme().getDisplayAreaPadding();
        
        if(_isInPopoverMode) {
            collapseSize = _expandCollapseLevel1Button.getCalculatedHeight();
            // Centres the toggle in the top row: with a hit height of 40 and a button size of 24,
            // collapseY is 8.
            collapseY = y + (hitHeight/2 - collapseSize / 2);
            logoY = y + (hitHeight/2 - logoHeight / 2);
            
            x = padding;
            measureView(_expandCollapseLevel1Button, x, collapseY, collapseSize, collapseSize, 1.0);
            x += collapseSize + ThemeManager.theme().getPadding5();
            
            measureView(_logoIcon, x, logoY, logoWidth, logoHeight, 1.0);
            
            y += hitHeight;
        }
        else {
            ThemeManager.theme().getPadding5();
            // Without the popover row, content moves down by the outer island padding and the
            // available height shrinks by the same amount, so the bottom edge stays in place.
            y += ThemeManager.theme().getOuterIslandPadding();
            viewHeight -= ThemeManager.theme().getOuterIslandPadding();
        }
        
        x = padding;
        height = ThemeManager.theme().getLevel1NavHitSize();
        width = viewWidth - padding * 2;
        
        for(int i = 0; i < _navCells.size(); i++) {
            // Row spacing is added before every cell, including hidden ones.
            y += ThemeManager.theme().getSideBarRowSpacing();
            
            EMLevel1NavItemCell cell = (EMLevel1NavItemCell)_navCells.get(i);
            String path = (String)cell.getData();
            
            EMUserFile userFile = EMUserFileManager.getUserFile();
            
            // Visibility comes from user state, and a change to that key reaches propertyUpdated
            // and re-runs this layout.
            boolean isVisible = userFile.getUserState().isMainLevelVisible(path);
            
            if(isVisible) {
                cell.setIsHidden(false);
                measureView(cell, x, y, width, height, 1.0);
                y += height;
            }
            else {
                cell.setIsHidden(true);
            }
        }
        
        y += padding;
        // The tabbed view takes all the height left below the nav cells and padding.
        height = viewHeight - y;
        _tabbedView.setTabHeaderIndent(padding);
        measureView(_tabbedView, 0, y, viewWidth, height, 1.0);
    }
    
    @Override
    public void unload() {
        super.unload();
        _teamProjectView.unload();
        
        for(int i = 0; i < _tabbedView.getTabCount(); i++) {
            EMLevel1TabbedViewBase tab = (EMLevel1TabbedViewBase)_tabbedView.getViewAtIndex(i);
            
            String key = tab.getOnboardingBubbleKey();
            if(!CPStringUtility.isNullOrEmpty(key)) {
                EMOnBoardingManager.manager().unregisterOnboardingViewForKey(key);
            }
        }
        
        if(_userStateRegId != null) {
            EMUserFile userFile = EMUserFileManager.getUserFile();
            if(userFile != null) {
                userFile.getUserState().unregisterPropertyCallback(_userStateRegId, EMPersonalUserState.mainLevelIgnoreKey);
            }
            
            _userStateRegId = null;
        }
        
        if(_userFileRegId != null) {
            EMUserFileManager.unregisterUserFileNotifications(_userFileRegId);
            _userFileRegId = null;
        }
        
        if(_softNotificationKey != null) {
            EMSoftNotificationManager.manager().unregisterSoftNotificationCallback(_softNotificationKey, EMSoftNotificationManager.TEAMS_CALLBACK_ID);
            _softNotificationKey = null;
        }
    }

    String _userFileRegId;
    String _userStateRegId;
    
    @Override
    public void propertyUpdated(ActivityTrackingBackingStore backingStore, String key) {
        triggerSizeChanged();
    }

    @Override
    public void updatedUserFileReceived(EMUserFile updatedUserFile) {
        
        // The previous property registration is removed before a new one is made on the updated
        // user file's state.
        if(_userStateRegId != null) {
            updatedUserFile.getUserState().unregisterPropertyCallback(_userStateRegId, EMPersonalUserState.mainLevelIgnoreKey);
        }
        
        _userStateRegId = updatedUserFile.getUserState().registerPropertyCallback(EMPersonalUserState.mainLevelIgnoreKey, this);
    }
}
