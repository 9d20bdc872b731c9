/*
 * Hosts a stack of navigation views inside a display view, which is either a column or a
 * full-screen view, with an optional info banner above it. navigateToPath keeps the current item
 * and path and calls loadItem. loadItem flattens the selected item's child chain into a root-first
 * list and compares it with the views already stacked. Depending on the result it reuses views,
 * pops, pushes or rebuilds, then tells the optional nav bar and relays out. Drag-to-pop gestures
 * go to the display view and the nav bar, and a finished pop asks the navigator to drop a path
 * part.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMAppDisplayArea extends CPViewBase {

    EMAppDisplayAreaBaseView _displayView;
    String _displayAreaType;

    /**
     * These static strings are matched with equals in setDisplayType; any value other than the
     * column string gets the full-screen view.
     */
    public static String displayTypeColumn = "columnView";

    public static String displayTypeFullScreen = "fullScreen";

    public EMAppDisplayArea(CPNavigatorManager navi) {
        _navigator = navi;
        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

        // Setting a type here means _displayView is not null once construction ends, which later
        // methods rely on.
        setDisplayType(displayTypeFullScreen);
        setClipToBounds(true);

        setShouldSteaFocusFromTextEditors(false);
    }

    public void setTab(EMPrimaryNavigationTabItem tabItem) {

        setDisplayType(tabItem.getDisplayAreaType());
        setInfoBanner(tabItem.getInfoBannerTitle(), tabItem.getInfoBannerMessage());
    }

    CPView _infoBannerView;
    CPLabel _infoTitleLabel;
    CPLabel _infoMessageLabel;

    /**
     * Both values null hides only the banner view. The banner and its labels are created on the
     * first non-null call and reused after that.
     */
    protected void setInfoBanner(String title, String message) {

        if (title == null && message == null) {
            if (_infoBannerView != null) {
                _infoBannerView.setIsHidden(true);
            }
        } else {
            if (_infoBannerView == null) {
                _infoBannerView = new CPView();
                _infoBannerView.setBackgroundColor(ThemeManager.theme().getInfoBackgroundColor().getNative());
                _infoBannerView.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
                addView(_infoBannerView);

                _infoTitleLabel = new CPLabel();
                _infoTitleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
                _infoTitleLabel.setTextColor(ThemeManager.theme().getInfoBackgroundColor().getForeground().getNative());
                addView(_infoTitleLabel);

                _infoMessageLabel = new CPLabel();
                _infoMessageLabel.setTextWrapping(true);
                _infoMessageLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
                _infoMessageLabel.setTextColor(ThemeManager.theme().getInfoBackgroundColor().getForeground().getNative());
                addView(_infoMessageLabel);
            } else {
                _infoBannerView.setIsHidden(false);
            }

            // Each label is hidden on its own when its text is null.
            if (title != null) {
                _infoTitleLabel.setIsHidden(false);
                _infoTitleLabel.setText(title);
            } else {
                _infoTitleLabel.setIsHidden(true);
            }

            if (message != null) {
                _infoMessageLabel.setIsHidden(false);
                _infoMessageLabel.setText(message);
            } else {
                _infoMessageLabel.setIsHidden(true);
            }
        }
    }

    protected void setDisplayType(String displayType) {
        // The display view is rebuilt only when the type differs, or on the first call when no
        // type is set yet. An unchanged type keeps the current view and its stack. displayType
        // must not be null, since equals is called on it.
        if (_displayAreaType == null || !_displayAreaType.equals(displayType)) {
            _displayAreaType = displayType;

            if (_displayView != null) {
                // The navigation views are cleared and unloaded first, then the display view
                // itself is unloaded and detached.
                clearViews();

                (_displayView).unload();
                removeView(_displayView);
                _displayView = null;
            }

            EMAppDisplayAreaBaseView dispView = null;
            if (displayType.equals(EMAppDisplayArea.displayTypeColumn)) {
                dispView = new EMAppDisplayAreaColumnView();
            } else {
                dispView = new EMAppDisplayAreaFullScreenView();
            }
            dispView.setShouldSteaFocusFromTextEditors(false);

            _displayView = dispView;
            addView(_displayView);
        }
    }

    public boolean getSupportsNavBar() {
        return _displayView.getSupportsMainNavBar();
    }

    CPNavigatorManager _navigator;

    public CPNavigatorManager getNavigator() {
        return _navigator;
    }

    /**
     * Returns only the bar given to setNavbar; it stays null until then, and every caller here
     * checks for null.
     */
    protected EMAppNavBar getNavBar() {
        return _overrideNavbar;
    }

    public void setNavbar(EMAppNavBar emAppNavBar) {
        _overrideNavbar = emAppNavBar;
    }

    EMAppNavBar _overrideNavbar;

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // The banner is inset by padding on the outside, and its labels by another padding inside.
        // Example: width 400 and padding 16 give banner width 368 and label width 336. A title of
        // 20 and a message of 40 give a banner height of 92, the title at (32, 32), the message at
        // (32, 52) and displayTop = 16 + 16 + 20 + 92 = 144.
        if (_infoBannerView != null && !_infoBannerView.getIsHidden()) {

            int padding = ThemeManager.theme().getDisplayAreaPadding();
            int spacing = ThemeManager.theme().getPadding5();
            int banWidth = width - (padding * 2);
            int banheight = 0;

            int titleWidth = banWidth - (padding * 2);

            // The title is measured without a width limit, while the message wraps to titleWidth.
            _infoTitleLabel.calculateSizeToFit();
            int labelHeight = _infoTitleLabel.getCalculatedHeight();
            banheight += labelHeight;

            _infoMessageLabel.calculateSizeToFit(titleWidth);
            labelHeight = _infoMessageLabel.getCalculatedHeight();
            banheight += labelHeight;

            banheight += (padding * 2);

            this.measureView(_infoBannerView, padding, padding, banWidth, banheight, 1);
            this.measureView(_infoTitleLabel, padding * 2, padding + padding, titleWidth, _infoTitleLabel.getCalculatedHeight(), ThemeManager.theme().getRestOpacity());
            this.measureView(_infoMessageLabel, padding * 2, padding + padding + _infoTitleLabel.getCalculatedHeight(), titleWidth, _infoMessageLabel.getCalculatedHeight(), ThemeManager.theme().getRestOpacity());

            int displayTop = padding + padding + _infoTitleLabel.getCalculatedHeight() + banheight;
            this.measureView(_displayView, 0, displayTop, width, height - displayTop, 1);

        } else {
            this.measureView(_displayView, 0, 0, width, height, 1);
        }
    }

    @Override
    public void focusManagerRegistered(String closestManagerId) {
        super.focusManagerRegistered(closestManagerId);

        // Registers the display view as the main focus section; its next section is private chat
        // when the app supports chat, and the toolbar otherwise.
        CPSection section = CPKeyboardEventManager.getCurrentFocusManager().createNewSection(EMApplication.mainSectionId, _displayView);
        section.nextSectionId = EMApplication.getAppInfo().getSupportsChat()
         ? EMApplication.privateChatSectionId
         : EMApplication.appToolbarSectionId;

        _displayView.focusManagerRegistered(EMApplication.mainSectionId);

    }

    String _currentRoot;

    EMPrimaryNavigationItem _currentItem;

    public void navigateToPath(EMPrimaryNavigationItem primaryNavigationItem, String path, ArrayList subViewItems) {

        // Stored before loading so reloadCurrentNavigation and getSupportedKeyCommands can use
        // them later.
        _currentRoot = path;
        _currentItem = primaryNavigationItem;

        // A missing item or missing selection empties the stack.
        if (primaryNavigationItem == null || primaryNavigationItem.getSelectedItem() == null) {
            reset();
        } else {
            EMPrimaryNavigationViewItem viewItem = primaryNavigationItem.getSelectedItem().getViewItem();
            loadItem(viewItem);
        }
    }

    public void reloadCurrentNavigation() {
        // Clearing first leaves zero old views, so loadItem rebuilds every view instead of reusing
        // any. The null list is not read by navigateToPath.
        clearViews();
        navigateToPath(_currentItem, _currentRoot, null);
    }

    public void reset() {
        clearViews();
        if (getNavBar() != null) {
            getNavBar().navigateTo(null, new ArrayList(), false, false);
        }

        // Relayout happens only once the area has a non-zero size.
        boolean hasParent = getCurrentWidth() > 0 && getCurrentHeight() > 0;
        if (hasParent) {
            sizeChanged(getCurrentWidth(), getCurrentHeight());
        }
    }

    public void loadItem(EMPrimaryNavigationViewItem viewItem) {
        ArrayList subViewItems = new ArrayList();
        viewItem.setDisplayAreaType(_displayAreaType);
        subViewItems.add(viewItem);

        // Each child takes its parent's tracking flag, selection manager id, display type and
        // navigator. This builds the list from root to deepest child.
        while (viewItem.getChild() != null) {

            viewItem.getChild().setSupportsNavigationTracking(viewItem.getSupportsNavigationTracking());
            viewItem.getChild().setSelectionManagerId(viewItem.getSelectionManagerId());
            viewItem.getChild().setDisplayAreaType(_displayAreaType);
            viewItem.getChild().setNavigator(_navigator);
            viewItem = viewItem.getChild();
            subViewItems.add(viewItem);
        }

        int newItemCount = subViewItems.size();

        int oldItemCount = _displayView.getViews().size();
        // The current index points at the deepest item.
        _displayView.setCurrentIndex(newItemCount - 1);
        
        // first view that differs from the new items, or the last view beyond them
        int newIndex = -1;
        boolean reset = false;
        boolean didPush = false;
        boolean didPop = false;
        
        // An empty stack is filled directly, with no push or pop, so the later relayout runs.
        if (oldItemCount == 0) {
            loadAllSubitems(subViewItems);
        } else {
            // Walks the existing views. Over the shared prefix, a matching view is kept and
            // updated. If the view's item is unloaded, the new item takes the view over. The first
            // mismatch records its index and stops the loop; views beyond the new count record
            // their index and carry on.
            for (int i = 0; i < oldItemCount; i++) {
                EMPrimaryNavigationViewBase view = (EMPrimaryNavigationViewBase) _displayView.getViews().get(i);
    
                if (i >= newItemCount) {
                    newIndex = i;
                    continue;
                }

                EMPrimaryNavigationViewItem subViewItem = (EMPrimaryNavigationViewItem) subViewItems.get(i);
                if (!view.getItem().equalsItem(subViewItem)) {
                    newIndex = i;
                    break;
                }
                        
                if (view.getItem().getIsUnloaded()) {
                    subViewItem.setNavigator(_navigator);
                    subViewItem.setCurrentView(view);
                }

                //keep active views
                subViewItem.ensureCurrentView(view);
                
                view.updateItem(subViewItem);
            }

            // True when no mismatch was found inside the shared prefix. Old 3 and new 2, all
            // matching: newIndex becomes 2, and 2 <= 1 is false, so the stack pops to 2. Old 2 and
            // new 4, all matching: newIndex stays -1, so two views are pushed. Old 3 and new 3
            // with a mismatch at 1: the stack is rebuilt. Equal counts that all match lead to no
            // push, pop or rebuild.
            boolean outOfRange = !(newIndex != -1 && newIndex <= Math.min(oldItemCount, newItemCount) - 1);
            
            if (newIndex == 0) {
                reset = true;
            } else if (outOfRange && oldItemCount > newItemCount) {
                //needs to pop
                didPop = true;
                pop(oldItemCount, newItemCount);
            } else if (outOfRange && newItemCount > oldItemCount) {
                //needs to push
                didPush = true;
                push(oldItemCount, newItemCount, subViewItems);
            } else if (newIndex != -1) {
                reset = true;
            }
        }
        
        if (reset) {
            clearViews();
            loadAllSubitems(subViewItems);
        }

        // Hook called with the full item list before the nav bar update; the base does nothing.
        processItems(subViewItems);

        if (getNavBar() != null) {
            (getNavBar()).navigateTo(_currentItem, subViewItems, didPush, didPop);
        }

        // Push and pop leave layout to the display view's handlePush and handlePop, so a relayout
        // runs only when neither happened.
        if (!didPop && !didPush) {
            triggerSizeChanged();
            _displayView.triggerSizeChanged();
        }
    }

    protected void processItems(ArrayList items) {

        //before loading, items can be processed
    }

    /**
     * Removal runs inside the block given to handlePop, so the display view decides when it
     * happens; the base version runs it at once. Views are removed from the top down to index
     * count, then the new top gets gainedTopView.
     */
    public void pop(final int viewCount, final int count) {
        _displayView.handlePop(new ExecutionBlock() {
            public void invoke() {

                for (int i = viewCount - 1; i >= count; i--) {
                    EMPrimaryNavigationViewBase view = (EMPrimaryNavigationViewBase) _displayView.getViews().get(i);
                    _displayView.removeNavView(view);
                }

                if (_displayView.getViews().size() > 0) {
                    EMPrimaryNavigationViewBase lastView = ((EMPrimaryNavigationViewBase) _displayView.getViews().get(_displayView.getViews().size() - 1));
                    lastView.gainedTopView();
                }
            };
        });
    }

    public void push(int viewCount, int count, ArrayList items) {
        // For each new index, the view at viewCount - 1 gets lostTopView, the new item's view is
        // added and prepared at index i. handlePush runs once after the loop.
        for (int i = viewCount; i < count; i++) {

            if (viewCount > 0)
                ((EMPrimaryNavigationViewBase) _displayView.getViews().get(viewCount - 1)).lostTopView();

            EMPrimaryNavigationViewItem subViewItem = (EMPrimaryNavigationViewItem) items.get(i);
            addViewItem(subViewItem);

            _displayView.prepareViewAtIndexForPush(i);
        }

        _displayView.handlePush();
    }

    public boolean canDragPop() {

        return _displayView.canDragPop();
    }

    /**
     * The progress value is forwarded unchanged to the display view and to the nav bar if one is
     * set.
     */
    public void dragPop(double progress) {

        _displayView.dragPop(progress);

        if (getNavBar() != null) {
            getNavBar().dragPop(progress);
        }
    }

    protected void popPathPart() {
        _navigator.popPart(true);
    }

    /**
     * The nav bar finishes first. A committed pop goes through the navigator's popPart, and a
     * cancelled one lets the display view settle back.
     */
    public void finishDragPop(boolean pop) {

        if (getNavBar() != null) {
            getNavBar().finishDragPop(pop);
        }

        if (pop) {
            popPathPart();
        } else {
            _displayView.finisheDragPop();
        }
    }

    private void loadAllSubitems(ArrayList items) {
        for (int i = 0; i < items.size(); i++) {
            EMPrimaryNavigationViewItem subViewItem = (EMPrimaryNavigationViewItem) items.get(i);
            addViewItem(subViewItem);
        }
    }

    /**
     * An item whose createView returns null adds no view. Each view created here gets the
     * navigator and a back reference to this area.
     */
    private void addViewItem(EMPrimaryNavigationViewItem subViewItem) {
        EMPrimaryNavigationViewBase view = subViewItem.createView();
        if (view != null) {
            view.setNavigator(_navigator);
            view.displayArea = this;
            _displayView.addPrimaryNavigationView(view);
        }
    }

    public EMAppDisplayAreaBaseView getDisplayView() {
        return _displayView;
    }

    private void clearViews() {
        _displayView.clearViews();
    }

    @Override
    public void unload() {
        super.unload();

        // The navigator and current item are dropped; the display view unloads its navigation
        // views through its own unload.
        _navigator = null;
        _currentItem = null;
        if (_displayView != null) {
            _displayView.unload();
        }

    }

    @Override
    public ArrayList getSupportedKeyCommands() {
        ArrayList keys = super.getSupportedKeyCommands();

        // The current item's commands are added only while both a path and an item are set.
        if (_currentRoot != null && _currentItem != null) {
            
            ArrayUtility.addToCPReadOnlyList(keys, _currentItem.getSupportedViewItemdKeyCommands());
        }

        return keys;
    }

}
