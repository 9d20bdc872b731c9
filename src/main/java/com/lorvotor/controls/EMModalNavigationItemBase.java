/*
 * Base for navigation items shown inside a modal popup. Each show variant wraps the item in an
 * EMModalNavigationViewController, opens it through CPPopupManager at a given size, records a
 * display code and stores the returned popup id. Tabs receive the item's manager ids and tracking
 * flag, load their items, and get a block that routes navigation to the shared navigator. When a
 * subclass supports reloading, the constructor registers the item under its navigation path,
 * applicationWillReload saves the path and display code, and restore reads them back to reopen the
 * popup there. Many members only return defaults for subclasses to override.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMModalNavigationItemBase extends EMPrimaryNavigationItem implements CPKeyboardDelegate, EMApplicationReloadDelegate {
    CPNavigatorManager _navigator;

    /**
     * Each tab must be an EMModalNavigationTabItemBase, or the cast throws. Ids and the tracking
     * flag are set before loadItems so that the tab can pass them to its subitems' view items when
     * they are announced.
     */
    @Override
    protected void setTabs(final ArrayList tabs) {
        super.setTabs(tabs);
        for (int i = 0; i < tabs.size(); i++) {
            EMModalNavigationTabItemBase item = (EMModalNavigationTabItemBase) tabs.get(i);
            item.setSelectionManagerId(getSelectionManagerId());
            item.setPreviewAndSelectManagerId(getPreviewAndSelectManagerId());
            item.setSupportsNavigationTracking(getSupportsNavigationTracking());
            item.loadItems();
            item.setNavigateToBlock(new ObjectBlock() {

                @Override
                public void invoke(Object v) {
                    // Path parts chosen inside a tab are forwarded to this item's navigator with
                    // true as the second argument.
                    EMModalNavigationItemBase.this._navigator.navigatePathParts((ArrayList) v, true);
                }
            });

        }
    }

    @Override
    public int getHighlightColor() {
        return ThemeManager.theme().getAccentColor().getColor();
    }

    /**
     * EMModalNavigationView takes its navigator from here, so the item and its view share one
     * navigator.
     */
    @Override
    public CPNavigatorManager getNavigator() {
        if (_navigator == null) {
            _navigator = new CPNavigatorManager(false);
        }

        return _navigator;
    }

    /**
     * Display code saved on reload and read by restore: 0 default, 1 medium, 2 small, 3 large, 4
     * large column, 5 narrow column.
     */
    int _displayType;

    /**
     * The code is set first; setPopupId then stores the id returned by the popup manager and runs
     * the popupIdSet hook.
     */
    public String show() {
        _displayType = 0;
        EMModalNavigationViewController vc = new EMModalNavigationViewController(this);
        setPopupId(CPPopupManager.showModalDialog(EMUtility.getRootView(), vc, true));
        return getPopupId();
    }

    public String showMedium() {
        _displayType = 1;
        EMModalNavigationViewController vc = new EMModalNavigationViewController(this);
        setPopupId(CPPopupManager.showTallScreenModalDialog(EMUtility.getRootView(), vc, true));
        return getPopupId();
    }

    public String showNarrow() {
        _displayType = 1;
        EMModalNavigationViewController vc = new EMModalNavigationViewController(this);
        setPopupId(CPPopupManager.showNarrowTallScreenModalDialog(EMUtility.getRootView(), vc, true));
        return getPopupId();
    }

    public String showSmall() {
        _displayType = 2;
        EMModalNavigationViewController vc = new EMModalNavigationViewController(this);
        setPopupId(CPPopupManager.showSmallScreenModalDialog(EMUtility.getRootView(), vc, true));
        return getPopupId();
    }

    public String showLarge() {
        _displayType = 3;
        EMModalNavigationViewController vc = new EMModalNavigationViewController(this);
        setPopupId(CPPopupManager.showLargeScreenModalDialog(EMUtility.getRootView(), vc, true));
        return getPopupId();
    }

    public String showLargeColumn() {
        _displayType = 4;
        EMModalNavigationViewController vc = new EMModalNavigationViewController(this);
        // Uses the fixed large column width and a height of 768 passed through densify.
        setPopupId(CPPopupManager.showModalDialog(EMUtility.getRootView(), vc, true, EMAppDisplayAreaColumnView.largeWidth, NativeUIUtility.utility().densify(768)));
        return getPopupId();
    }

    public String showNarrowColumn() {
        _displayType = 5;
        EMModalNavigationViewController vc = new EMModalNavigationViewController(this);
        setPopupId(CPPopupManager.showModalDialog(EMUtility.getRootView(), vc, true, EMAppDisplayAreaColumnView.narowWidth, NativeUIUtility.utility().densify(768)));
        return getPopupId();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialised and must not depend on them.
     */
    protected boolean getSupportsReloading() {
        return false;
    }

    public EMModalNavigationItemBase() { this((String)null); }

    public EMModalNavigationItemBase(String contextId) {
        super(contextId);
        if (getSupportsReloading()) {
            EMApplication.registrReload(getNavigationPath(), this);
        }
    }

    /**
     * Saves the navigator's current path and display code; the returned callback is null unless a
     * subclass overrides createRestoreCallback.
     */
    @Override
    public ObjectBlock applicationWillReload(CPJSONObject stateObject) {
        stateObject.setValueForKey("path", getNavigator().getPath());
        stateObject.setValueForKey("dt", _displayType);
        return createRestoreCallback();
    }

    @Override
    public void applicationFinishedReloading(CPJSONObject stateObject) {
    }

    /**
     * The saved path becomes the start URL before reopening, because the new EMModalNavigationView
     * navigates to getStartUrl() when it is built. Without "dt" nothing opens, and an unknown code
     * matches no case.
     */
    protected void restore(CPJSONObject stateObject) {
        if (stateObject.containsKey("path")) {
            _startUrlToUse = stateObject.resolveStringForKey("path");
        }

        if (!stateObject.containsKey("dt")) {
            return;
        }

        int dt = stateObject.resolveIntegerForKey("dt");
        switch (dt) {
            case 0:
                show();
                break;
            case 1:
                showMedium();
                break;
            case 2:
                showSmall();
                break;
            case 3:
                showLarge();
                break;
            case 4:
                showLargeColumn();
                break;
            case 5:
                showNarrowColumn();
                break;
        }
    }

    protected ObjectBlock createRestoreCallback() {
        return null;
    }

    String _popupId;

    protected void popupIdSet(final String id) {
    }

    protected String setPopupId(String value) {
        _popupId = value;
        popupIdSet(_popupId);
        return value;
    }

    protected String getPopupId() {
        return _popupId;
    }

    /**
     * Returns the view of the popup's top view controller, or null when no popup id is stored or
     * no manager is found for it.
     */
    public CPViewBase getModalNavigationView() {
        if (getPopupId() != null) {
            CPPopupManagerBase pm = CPPopupManager.getPopupManagerById(getPopupId());
            if (pm != null) {
                return ((CPViewController) pm.navController.getTopViewController()).getView();
            }
        }

        return null;
    }

    public CPViewBase getModalNavigationRoot() {
        if (getPopupId() != null) {
            CPPopupManagerBase pm = CPPopupManager.getPopupManagerById(getPopupId());
            if (pm != null) {
                return pm.rootView;
            }
        }

        return null;
    }

    public void close() {
        CPPopupManager.closePopup(getPopupId(), true);
    }

    /**
     * Empty until restore supplies a saved path.
     */
    String _startUrlToUse = "";

    public String getStartUrl() {
        return _startUrlToUse;
    }

    protected void askToClose() {
    }

    /**
     * The modal's view controller calls this when the item is a CPKeyboardDelegate, which this
     * class is, so subclasses handle close requests by overriding askToClose.
     */
    @Override
    public void askToCloseAction() {
        askToClose();
    }

    @Override
    public EscapeKeyCloseMode getEscapeKeyModeAction() {
        return getEscapeKeyMode();
    }

    /**
     * The view controller reads this through getEscapeKeyModeAction.
     */
    protected EscapeKeyCloseMode getEscapeKeyMode() {
        return EscapeKeyCloseMode.NONE;
    }

    public ArrayList getOverflowNavBarItems() {
        return null;
    }

    public String getDisplayType() {
        return EMAppDisplayArea.displayTypeFullScreen;
    }

    @Override
    public boolean getSupportsActualNavigation() {
        return true;
    }

    @Override
    protected boolean getSupportsNavigationTracking() {
        return true;
    }

    @Override
    public String getAnalyticsPath() {
        return null;
    }

    @Override
    public String getToolTipTitle() {
        return null;
    }

    @Override
    public String getToolTipAdditionalHeader() {
        return null;
    }

    @Override
    public String getToolTipSubtitle() {
        return null;
    }

    public CPButtonAreaView resolveFooterView() {
        return null;
    }

    public boolean determineCanCreateItem() {
        return false;
    }

    /**
     * Mirrors the constructor, removing the reload registration made under the same navigation
     * path.
     */
    @Override
    public void unload() {
        super.unload();
        if (getSupportsReloading()) {
            EMApplication.unregisterReload(getNavigationPath());
        }
    }
}
