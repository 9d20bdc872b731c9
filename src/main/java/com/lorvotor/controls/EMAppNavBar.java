/*
 * Shows the navigator's current path as a row of breadcrumb buttons, along with a back button, an
 * optional side-bar toggle, an overflow breadcrumb and a soft-notification dot. navigateTo matches
 * the breadcrumb list to a new path: it creates labels as needed, queues surplus ones for removal
 * and binds each label to its view item. It then lays the bar out, with or without animation, and
 * afterwards deletes the queued labels in cleanupDeadBreadCrumbs. layoutNavBar places every child
 * view for a progress value from 0 to 1; on large screens it hides middle crumbs behind the
 * overflow button when the row is too wide, and on small screens it shows only the last crumb.
 * Keyboard focus is an integer index over the back button, the visible crumb slots and the nav
 * buttons, which setCurrentFocusElement maps to a view. A soft-notification callback is registered
 * for the last crumb's selected tab and controls the notification dot.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMAppNavBar extends EMAppNavBarBase implements EMSoftNotificationDelegate {
    /**
     * Live breadcrumb labels, one per entry of the current path and in the same order, so index 0
     * is the root. Each label's state info holds its EMPrimaryNavigationViewItem. Labels are
     * reused by position across navigations rather than rebuilt.
     */
    ArrayList _breadCrumbs;

    /**
     * View that currently has keyboard focus, resolved from _currentFocusIndex by
     * setCurrentFocusElement.
     */
    CPInteractionView _currentFocusElement;
    EMPrimaryNavigationItem _currentItem;
    /**
     * Called with true by the toggle button, and with false when the crumb of the item that is
     * already current is clicked. It is null when the constructor got no toggle block, and then no
     * toggle button exists.
     */
    ExecutionBoolBlock _toggleBlock;

    CPNavigatorManager _navigator;

    /**
     * Set by finishDragPop when a drag has already finished the pop, so the next pushing or
     * animating navigateTo lays out directly instead of animating. navigateTo resets it in that
     * branch.
     */
    boolean _skipAnimationOnNavigation;
    /**
     * Size class that was last applied. layoutNavBar compares it with the theme to detect a
     * change, and it decides separators, icons and clickability in updateBreadCrumb.
     */
    boolean _isLargeScreen;
    /**
     * True while an animation's final layout is in effect, so layoutNavBar calls (for example from
     * sizeChanged) return at once instead of overriding the animated frames. The completion block
     * clears it.
     */
    boolean _ignoreLayout;

    /**
     * Icon button showing a back arrow; clicking it pops the current navigation part.
     */
    CPIconButton _backButton;


    /**
     * Labels created by createBreadCrumb since the last cleanup. At the start of a push (progress
     * 0) they are moved right and made fully transparent, so that the animation slides them into
     * place.
     */
    ArrayList _breadCrumbsAdded;

    /**
     * Labels already dropped from _breadCrumbs but still in the content container, so they can
     * slide and fade out. cleanupDeadBreadCrumbs removes them from the view tree and empties this
     * list.
     */
    ArrayList _breadCrumbsToRemove;


    /**
     * Icon button that toggles the side bar; its icon reflects whether the side bar is expanded.
     */
    CPIconButton _expandCollapseSideBarButton;

    /**
     * Breadcrumbs that don't fit in the available width and are reachable through the overflow breadcrumb.
     */
    ArrayList _overflowBreadCrumbs;

    /**
     * Index in _breadCrumbs of the first hidden crumb; the overflow button is drawn there. Every
     * large-screen layout resets it to -1, which means no overflow, and the focus mapping reads
     * it.
     */
    int _overflowBreadCrumbIndex;

    /**
     * The overflow breadcrumb is a special breadcrumb button.  When the breadcrumbs don't fit, this button is displayed with header text of "... / ".
     * When clicked, it pops up the list of hidden breadcrumbs and upon selection navigates to the selected one.
     */
    CPIconHeaderedLabelButton _overflowBreadCrumbButton;

    /**
     * Indicates whether a soft notification is unread for the last registered doc type.
     */
    boolean _hasUnread;

    /**
     * The view item at the end of the current navigation path.
     */
    EMPrimaryNavigationViewItem _currentViewItem;
    /**
     * Multi-key id of the sub-item paths for which a notification callback is registered. It is
     * null until updateBreadCrumb registers one.
     */
    String _lastDocTypeId;
    /**
     * Handle returned by the registration, passed back when unregistering in
     * cleanUpSoftNotification.
     */
    String _softNotificationKey;
    /**
     * Notification dot placed at the right edge of the last crumb. updateBreadCrumb hides it, and
     * only receivedSoftNotification shows it again.
     */
    CPViewBase _softNotificationView;

    /**
     * Bottom divider. It is added to the bar itself rather than the content container, and
     * setBarItems hides it when the current view item has no separator.
     */
    CPViewBase _sep;

    public CPIconButton getExpandCollapseButton() {
        return _expandCollapseSideBarButton;
    }

    /**
     * Builds the children in stacking order. The bar and both blocking views get the same theme
     * background, so crumbs that slide under the blocking views look clipped and not overlapped.
     */
    public EMAppNavBar(CPNavigatorManager navigator, final ExecutionBoolBlock toggleBlock) {
        _navigator = navigator;
        setCursor(CPCursors.DEFAULT);

        this._isLargeScreen = true;

        setIsFocusable(false);

        // The side bar starts expanded, and a focus index of -1 means nothing is focused yet;
        // moveFocusForward then moves to index 0.
        this._sideBarExpanded = true;
        this._currentFocusIndex = -1;
        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        // Opaque mask that layoutNavBar stretches from x=0 to where the crumbs begin, hiding
        // crumbs that slide left under the back button area.
        this._blockingView = new CPViewBase();
        this._blockingView.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        this.getContentContainer().addView(this._blockingView);

        // Second mask that covers only the space left of the visible back button. It is sized
        // before xOffset moves past that button.
        this._sideBlockingView = new CPViewBase();
        this._sideBlockingView.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        this.getContentContainer().addView(this._sideBlockingView);

        this._breadCrumbsAdded = new ArrayList();
        this._breadCrumbsToRemove = new ArrayList();
        this._breadCrumbs = new ArrayList();

        this._backButton = new CPIconButton(CPTheme.buttonGuideStyleMedium,
            CPIconButtonStyle.STANDARD);
        this._backButton.setIcon(UIPathIcons.icons().getBackButtonArrowIcon());
        this._backButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                backClicked();
            }
        });
        this.getContentContainer().addView(this._backButton);

        // The toggle button exists only with a toggle block. Code that uses
        // getExpandCollapseButton, such as ensureExpandCollapseState, expects a bar built with a
        // non-null block.
        if (toggleBlock != null) {
            this._toggleBlock = toggleBlock;
            this._expandCollapseSideBarButton = new CPIconButton(CPTheme.buttonGuideStyleMedium,
                CPIconButtonStyle.STANDARD);
            this._expandCollapseSideBarButton.addClickHandler(new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    toggleExpansion();
                }
            });

            this.getContentContainer().addView(this._expandCollapseSideBarButton);
        }

        this._overflowBreadCrumbs = new ArrayList();
        this._overflowBreadCrumbIndex = -1;
        // Created with cacheRef false, so it is not put in _breadCrumbs or _breadCrumbsAdded and
        // gets no crumb click handler. It is dimmed with the disabled opacity, like the non-last
        // crumbs.
        this._overflowBreadCrumbButton = this.createBreadCrumb(false);
        this._overflowBreadCrumbButton.setHeader("... / ");
        this._overflowBreadCrumbButton.setRestOpacity(ThemeManager.theme().getDisabledOpacity());
        this._overflowBreadCrumbButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                overflowBreadCrumbClicked();
            }
        });

        // The notification view and the divider are created once here. Layout only repositions
        // them and toggles their visibility.
        this._softNotificationView = ThemeManager.theme().createNotificationIcon();
        this.getContentContainer().addView(this._softNotificationView);
        this._sep = new CPViewBase();
        this._sep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
        this.addView(this._sep);

    }//end

    /**
     * Always passes true. navigateBackToItem is the only other caller of the block, and it passes
     * false.
     */
    private void toggleExpansion() {
        if (this._toggleBlock != null) {
            this._toggleBlock.invoke(true);
        }

    }//end

    /**
     * Swaps the toggle icon and tooltip to match the side-bar state, renders the button again,
     * then triggers a size change so layoutNavBar runs with the new button.
     */
    public void ensureExpandCollapseState(boolean isExpanded) {
        if (isExpanded) {
            this.getExpandCollapseButton().setIcon(EMIcons.icons().getSidePanelLeftOnIcon());
            this.getExpandCollapseButton().setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.toolTipCollapseSidebar), null);
        }
        else {
            this.getExpandCollapseButton().setIcon(EMIcons.icons().getSidePanelLeftOffIcon());
            this.getExpandCollapseButton().setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.toolTipOpenSidebar), null);
        }

        this.getExpandCollapseButton().update();
        this.triggerSizeChanged();
    }//end

    public CPNavigatorManager getNavigator() {
        return _navigator;
    }

    /**
     * The blocking views must match the bar colour, or the areas they mask would show as visible
     * rectangles.
     */
    public void overrideBackgroundColor(CPThemeColor color) {
        this.setBackgroundColor(color.getNative());
        this._blockingView.setBackgroundColor(color.getNative());
        this._sideBlockingView.setBackgroundColor(color.getNative());
    }

    /**
     * With a single hidden crumb this navigates straight to it. Otherwise it shows a popup list of
     * all hidden crumbs. Both paths call navigateBackToItem with a null button, so the toggle
     * block is never invoked from here.
     */
    private void overflowBreadCrumbClicked() {
        final CancellableObjectBlock clickBlock = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object e) {
                navigateBackToItem(null, (EMPrimaryNavigationViewItem) e);
                return true;
            }
        };

        if (this._overflowBreadCrumbs.size() == 1) {
            EMPrimaryNavigationViewItem vc = (EMPrimaryNavigationViewItem) ((CPIconButton) this._overflowBreadCrumbs.get(0)).getStateInfo();
            clickBlock.invoke(vc);
        }
        else {
            ArrayList listItems = new ArrayList();

            // _overflowBreadCrumbs is filled by inserting at index 0, so this list shows the
            // hidden crumbs in reverse path order, deepest first.
            for (int x = 0; this._overflowBreadCrumbs.size() > x; x++) {
                EMPrimaryNavigationViewItem vc = (EMPrimaryNavigationViewItem) ((CPIconButton) this._overflowBreadCrumbs.get(x)).getStateInfo();

                CPPopupListItem item = new CPPopupListItem(EMIcons.icons().getFolderOutlineIcon(),
                    vc.getNavbarTitle(), vc, clickBlock);
                listItems.add(item);

            } //end for

            CPPopupManager.showList(this._overflowBreadCrumbButton, this._overflowBreadCrumbButton, listItems,
                CPPopupPosition.AUTO, null, null);
        }

    }

    //region Private stored properties

    int _currentFocusIndex;

    //endregion

    CPViewBase _blockingView;

    CPViewBase _sideBlockingView;


    /**
     * With any crumbs present this pops one navigator part, animated. With none, it only drops
     * keyboard focus and resets the index to -1.
     */
    private void backClicked() {
        if (this._breadCrumbs.size() > 0) {
            this._navigator.popPart(true);
        }
        else {

            this._currentFocusIndex = -1;
            this.clearCurrentFocusElement();
            this._currentFocusElement = null;
        }

    }//end

    /**
     * Kept in step by updateSideBarExpandMode. On large screens an expanded side bar disables the
     * last crumb and suppresses the notification dot.
     */
    boolean _sideBarExpanded;

    /**
     * Rebinds the bar to a new path, where the last entry is the current view. The label list is
     * resized first, then every label is rebound and styled, then layout runs, and queued removals
     * are deleted only after the final frame.
     */
    public void navigateTo(final EMPrimaryNavigationItem currentItem,
        final ArrayList pathToCurrentViewController, final boolean pushing,
        final boolean canAnimate) {

        this._currentItem = currentItem;

        this._ignoreLayout = false;
        CPViewBase crumb;
        EMPrimaryNavigationViewItem newViewController;
        // The previous view item stops reporting bar-item changes and its nav buttons are cleared
        // before the new item's buttons are installed, so old buttons do not linger.
        if (this._currentViewItem != null) {
            this._currentViewItem.unregisterNavBarItemsChangedListener();
            this.clearPreviousBarItems();
        }

        int oldBreadCrumbCount = Math.max(0, pathToCurrentViewController.size());
        int existingBreadCrumbs = this._breadCrumbs.size();

        // Growing the path appends new labels through createBreadCrumb(true), which also records
        // them in _breadCrumbsAdded for the slide-in.
        if (oldBreadCrumbCount > existingBreadCrumbs) {
            int breadCrumbsNeeded = oldBreadCrumbCount - existingBreadCrumbs;
            for (int z = 0; z < breadCrumbsNeeded; z++) {
                //Go ahead and add some labels if necessary

                this.createBreadCrumb(true);
            }

        }
        else if (oldBreadCrumbCount < existingBreadCrumbs) {
            // Shrinking removes labels from the end down to the new count. For example, 5 existing
            // labels and a 3-entry path queue indices 4 and 3 in _breadCrumbsToRemove, and they
            // stay on screen until cleanup.
            int difference = existingBreadCrumbs - 1;
            for (int y = difference; y >= oldBreadCrumbCount; y--) {
                crumb = ((CPViewBase) this._breadCrumbs.get(y));
                this._breadCrumbsToRemove.add(crumb);
                this._breadCrumbs.remove(y);

            }

        }

        ThemeManager.theme().getNavigationOffsetDistance();
        // Labels are rebound by position, so a label may now show a different view item. A title
        // listener is registered on each bound item so that later title edits restyle the right
        // label.
        for (int x = 0; x < oldBreadCrumbCount; x++) {
            newViewController = (EMPrimaryNavigationViewItem) pathToCurrentViewController.get(x);

            final CPIconHeaderedLabelButton label = (CPIconHeaderedLabelButton) this._breadCrumbs.get(x);

            label.setStateInfo(newViewController);
            newViewController.registerTitleListener(new ObjectBlock() {
                @Override
                public void invoke(Object e) {
                    breadCrumbItemTitleChanged((EMPrimaryNavigationViewItem) e);
                }
            });

            // First and last flags control the small-screen icon, the " / " separator, dimming and
            // whether the crumb can be clicked.
            this.updateBreadCrumb(label, x == 0, x == oldBreadCrumbCount - 1);

        }

        // The deepest path entry becomes the current view item. Its nav-bar items feed the
        // right-hand buttons through barItemsChanged.
        if (oldBreadCrumbCount > 0) {
            this._currentViewItem = (EMPrimaryNavigationViewItem) pathToCurrentViewController.get(oldBreadCrumbCount - 1);
            this._currentViewItem.registerNavBarItemsChangedListener(new ObjectBlock() {
                @Override
                public void invoke(Object e) {
                    barItemsChanged((ArrayList) e);
                }
            });
            this.resetNavButtons();
        }

        // A plain replacement (not pushing, not animated) jumps straight to the final frame and
        // deletes removed crumbs at once.
        if (!pushing && !canAnimate) {

            this.layoutNavBar(false, false, 1);
            this.cleanupDeadBreadCrumbs();
        }
        else {
            // Draws the start frame at progress 0 first, so the animation block's progress-1
            // layout becomes the animated target.
            this.layoutNavBar(pushing, false, 0);

            if (!this._skipAnimationOnNavigation) {
                this.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        layoutNavBar(pushing, false, 1);
                        // Set after the target layout inside the animation, so layouts caused by
                        // size changes do not override the animated frames until completion.
                        _ignoreLayout = true;
                    }
                }, new ExecutionBoolBlock() {
                    @Override
                    public void invoke(boolean completed) {
                        _ignoreLayout = false;
                        cleanupDeadBreadCrumbs();
                        triggerSizeChanged();
                    }

                });

            }
            else {
                this.layoutNavBar(pushing, false, 1);
                this.cleanupDeadBreadCrumbs();
            }

            this._skipAnimationOnNavigation = false;

        }

    }

    /**
     * Rendering the icon view at once makes a change to or from null show up without waiting for
     * the next layout.
     */
    private void updateBreadCrumbIcon(CPIconHeaderedLabelButton button, PathIcon icon) {
        button.setIcon(icon);
        button.getIconView().render(false);

    }

    /**
     * Restyles one label from its bound view item. It sets the header and subtitle, the separator
     * suffix, the opacity, clickability, the drop-down and the soft-notification registration for
     * the last crumb.
     */
    private void updateBreadCrumb(CPIconHeaderedLabelButton label, boolean isFirst,
        boolean isLast) {
        String header;
        EMPrimaryNavigationViewItem viewItem = (EMPrimaryNavigationViewItem) label.getStateInfo();

        header = viewItem.getNavbarTitle();

        // Only the first crumb on a small screen shows its item's icon. Any other label that still
        // has an icon is cleared, because labels are reused by position.
        if (viewItem.getIcon() != null && !this._isLargeScreen && isFirst) {
            this.updateBreadCrumbIcon(label, viewItem.getIcon());
        }
        else if (label.getHasIcon()) {
            this.updateBreadCrumbIcon(label, null);
        }

        // On large screens every crumb except the last gets a " / " suffix and the dim opacity.
        // For example "Docs" becomes "Docs / ", and an empty title becomes a single space.
        if (!isLast && (this._isLargeScreen)) {
            header = !CPStringUtility.isNullOrEmpty(header) ? header + " / " : " ";
            label.setRestOpacity(ThemeManager.theme().getDisabledOpacity());
        }
        else {

            label.setRestOpacity(ThemeManager.theme().getRestOpacity());
        }

        // Each update starts enabled with no drop-down; the last-crumb branch below may then
        // disable it or add the drop-down.
        this.enableBreadCrumb(label);
        label.hideDropDownButton();

        this._softNotificationView.setIsHidden(true);
        // The last crumb is the current view, so it is clickable only in the drop-down case: the
        // side bar is collapsed or the screen is small, the selected tab supports a side bar and
        // the theme reports a large screen. Clicking it then reaches navigateBackToItem with a
        // match at the final part, which calls the toggle block.
        if (isLast) {

            if (this._isLargeScreen && this._sideBarExpanded) {
                this.disableBreadCrumb(label);
            }
            else if (this._currentItem != null && this._currentItem.getSelectedTab() != null &&
                this._currentItem.getSelectedTab().getSupportsSideBar() &&
                ThemeManager.theme().getIsLargeScreen()) {
                label.showDropDownButton();
                label.setOverrideDropDownSize(ThemeManager.theme().getSmallIconSize());

                // Unregisters any earlier callback before registering a new one, so the bar keeps
                // a single active registration.
                this.cleanUpSoftNotification();

                if (this._currentItem.getSelectedTab().getDocType() != null) {
                    ArrayList subItems = this._currentItem.getSelectedTab().resolveSubItems();
                    ArrayList itemList = new ArrayList();

                    // Collects the paths of the sub-items that have a view item. The notification
                    // manager turns this list into one id, and unread state is queried with that
                    // id.
                    for (int x = 0; subItems.size() > x; x++) {
                        EMPrimaryNavigationSubitem item = (EMPrimaryNavigationSubitem) subItems.get(x);
                        if (item.getViewItem() != null) {
                            itemList.add(item.getViewItem().getPath());
                        }

                    }

                    this._lastDocTypeId = EMSoftNotificationManager.manager().generateMultiKeyId(itemList);
                    this._softNotificationKey = EMSoftNotificationManager.manager().registerSoftNotificationCallback(this._lastDocTypeId, this);

                }

            }
            else {
                this.disableBreadCrumb(label);
            }

        }

        label.setHeader(header);
        label.setText(CPStringUtility.stripNewLines(viewItem.getNavbarSubtitle()));
    }

    /**
     * An empty-string tagData marks a crumb as disabled; breadCrumbClicked navigates only when
     * tagData is null.
     */
    private void disableBreadCrumb(CPIconLabelButton label) {
        label.setCursor(CPCursors.DEFAULT);
        label.setSupportsInteractionOpacity(false);
        label.tagData = "";
    }

    private void enableBreadCrumb(CPIconLabelButton label) {
        label.setCursor(CPCursors.CLICKABLE);
        label.setSupportsInteractionOpacity(true);
        label.tagData = null;
    }

    /**
     * The dot appears only when the registered id is unread and the bar is not in the
     * large-screen, expanded-side-bar state.
     */
    @Override
    public void receivedSoftNotification() {
        this._hasUnread = EMSoftNotificationManager.manager().isUnread(this._lastDocTypeId);
        boolean hide = this._isLargeScreen && this._sideBarExpanded;

        this._softNotificationView.setIsHidden(!this._hasUnread || hide);

    }//end

    /**
     * Drives the bar while the user drags to pop, where progress is the drag fraction. It reads
     * the last crumb, so it requires at least one breadcrumb.
     */
    public void dragPop(double progress) {

        int pathCount = this._breadCrumbs.size();

        CPIconLabelButton backCrumb = (CPIconLabelButton) this._breadCrumbs.get(pathCount -
            1);

        this.layoutNavBar(false, true, progress);

    }//end

    /**
     * If the drag completed a navigation, the coming navigateTo should not animate again.
     * Otherwise the layout animates back to progress 0, restoring the crumb that was being dragged
     * away.
     */
    public void finishDragPop(boolean didNavigate) {
        if (didNavigate) {
            this._skipAnimationOnNavigation = true;
        }
        else {
            this.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                @Override
                public void invoke() {
                    layoutNavBar(false, true, 0);
                    _ignoreLayout = true;
                }
            }, new ExecutionBoolBlock() {
                @Override
                public void invoke(boolean completed) {
                    _ignoreLayout = false;
                    finishResetingDragPop();
                }

            });
        }

    }//end

    private void finishResetingDragPop() {
    }

    /**
     * Removes the queued views from the container. Clearing _breadCrumbsAdded here means only
     * crumbs created by the latest navigation get the push slide-in.
     */
    private void cleanupDeadBreadCrumbs() {
        for (int x = 0; x < this._breadCrumbsToRemove.size(); x++) {
            CPIconLabelButton crumbToRemove = (CPIconLabelButton) this._breadCrumbsToRemove.get(x);

            this.getContentContainer().removeView(crumbToRemove);
        }

        this._breadCrumbsToRemove.clear();
        this._breadCrumbsAdded.clear();

    }//end

    /**
     * Finds the label bound to the item by reference, restyles it with its position flags and lays
     * out again. It stops at the first match.
     */
    private void breadCrumbItemTitleChanged(EMPrimaryNavigationViewItem item) {

        int pathCount = this._breadCrumbs.size();

        for (int x = 0; x < pathCount; x++) {
            CPIconHeaderedLabelButton label = (CPIconHeaderedLabelButton) this._breadCrumbs.get(x);

            if (label.getStateInfo() == item) {
                this.updateBreadCrumb(label, x == 0, x == pathCount - 1);
                this.triggerSizeChanged();
                break;
            }

        }

    }//end

    /**
     * Restyles only the last crumb, whose clickability and drop-down depend on the side-bar state,
     * then relays out. It passes isFirst as false, so no small-screen icon is applied here.
     */
    private void refreshLastBreadCrumb() {

        int pathCount = this._breadCrumbs.size();

        if (pathCount > 0) {
            CPIconHeaderedLabelButton label = (CPIconHeaderedLabelButton) this._breadCrumbs.get(pathCount -
                1);

            this.updateBreadCrumb(label, false, true);
        }

        this.triggerSizeChanged();

    }//end

    /**
     * New labels use the minimal medium-large style with a header font and a smaller secondary
     * font. They are added to the container and, when cacheRef is true, get the click handler and
     * are appended to both tracking lists.
     */
    private CPIconHeaderedLabelButton createBreadCrumb(boolean cacheRef) {
        CPIconHeaderedLabelButton newLabel = new CPIconHeaderedLabelButton(CPTheme.buttonGuideStyleMediumLarge,
            CPIconButtonStyle.MINIMAL, false);
        newLabel.setIgnoreDisabledOpacity(true);
        newLabel.setOverrideHInset(0);
        newLabel.setUseDynamicHeaderOpacity(true);
        newLabel.setHeaderFont(ThemeManager.theme().getFontSizeH3(),
            ThemeManager.theme().getMediumFont());
        newLabel.setOverrideFontSize(ThemeManager.theme().getFontSizeSecondary());
        newLabel.setFont(ThemeManager.theme().getRegularFont());

        this.getContentContainer().addView(newLabel);
        if (cacheRef) {
            newLabel.addSelfReferenceClickHandler(new ObjectBlock() {
                @Override
                public void invoke(Object e) {
                    breadCrumbClicked((CPIconLabelButton) e);
                }
            });
            this._breadCrumbs.add(newLabel);
            this._breadCrumbsAdded.add(newLabel);
        }
        // Raising these views after each new label keeps them above all crumbs, in the order
        // blocking view, back button, side blocking view, then toggle button on top, so sliding
        // crumbs pass underneath.
        this._blockingView.bringToFront();
        this._backButton.bringToFront();
        this._sideBlockingView.bringToFront();
        if (this._expandCollapseSideBarButton != null) {
            this._expandCollapseSideBarButton.bringToFront();
        }
        return newLabel;
    }

    /**
     * Clicks on disabled crumbs (tagData set) are ignored.
     */
    private void breadCrumbClicked(CPIconLabelButton button) {
        if (button.tagData == null) {
            this.navigateBackToItem(button, (EMPrimaryNavigationViewItem) button.getStateInfo());
        }

    }

    public void updateSideBarExpandMode(boolean expanded) {
        this._sideBarExpanded = expanded;
        this.refreshLastBreadCrumb();
    }

    /**
     * Keeps the navigator's path parts up to and including the first one that resolves to the
     * item's path. For example, parts [a,b,c] with the item resolving to b navigate to [a,b]. If
     * the match is the final part the item is already current, so no navigation happens, and a
     * click from a crumb button toggles the side bar with false instead. If nothing matches, the
     * navigator is sent an empty part list.
     */
    private void navigateBackToItem(CPViewBase button, EMPrimaryNavigationViewItem viewController) {
        ArrayList pathParts = _navigator.pathParts();
        ArrayList newPathParts = new ArrayList();

        boolean found = false;
        String part;
        for (int x = 0; x < pathParts.size(); x++) {
            part = (String) pathParts.get(x);
            newPathParts.add(part);
            String actualPart = EMManager.resolveActualPart(part);
            if (actualPart.equals(viewController.getPath())) {
                found = true;
                break;
            }

        }

        if (!found) {
            newPathParts = new ArrayList();
        }

        if (found && newPathParts.size() == pathParts.size()) {
            if (button != null && this._toggleBlock != null) {
                this._toggleBlock.invoke(false);
            }

        }
        else {
            _navigator.navigatePathParts(newPathParts, true);
        }

    }

    /**
     * A resize lays out the final frame at the new size. It is skipped while _ignoreLayout is set
     * during an animation.
     */
    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);
        this.layoutNavBar(false, false, 1, newWidth, newHeight);

    }

    private void layoutNavBar(boolean isPushOperation, boolean fromDragPop, double progress) {
        this.layoutNavBar(isPushOperation, fromDragPop, progress, this.getCurrentWidth(),
            this.getCurrentHeight());
    }

    /**
     * Rebuilds the right-hand nav buttons from the current view item, if there is one.
     */
    private void resetNavButtons() {
        this.clearPreviousBarItems();
        if (this._currentViewItem != null)
            this.setBarItems(this._currentViewItem.getNavBarItems());
    }

    /**
     * Besides installing the buttons, this shows or hides the divider according to the current
     * view item.
     */
    @Override
    protected void setBarItems(ArrayList items) {
        super.setBarItems(items);
        if (this._currentViewItem != null) {
            this._sep.setIsHidden(!this._currentViewItem.getSupportsNavBarSeparator());
        }
    }

    /**
     * Crumbs with an empty title are left out of width sums and hidden in layout. A label with no
     * bound item counts as displayable.
     */
    private boolean canDisplayBreadCrumb(CPIconLabelButton breadCrumb) {
        EMPrimaryNavigationViewItem viewItem = (EMPrimaryNavigationViewItem) breadCrumb.getStateInfo();

        return (viewItem == null || !CPStringUtility.isNullOrEmpty(viewItem.getNavbarTitle()));
    }

    /**
     * Places every child for a progress from 0 (start frame) to 1 (settled frame). isPushOperation
     * and fromDragPop choose the kind of motion; availableWidth and availableHeight come from
     * sizeChanged or from the current size.
     */
    private void layoutNavBar(boolean isPushOperation, boolean fromDragPop, double progress,
        int availableWidth, int availableHeight) {

        if (this._ignoreLayout) {
            return;

        }

        // With zero width or height there is nothing to measure against, so the previous positions
        // are kept.
        if (availableWidth == 0 || availableHeight == 0) {
            return;
        }

        boolean performPop = false;
        // Only a drag-driven non-push is treated as a pop in progress; an animated pop from
        // navigateTo is not.
        if (fromDragPop && !isPushOperation) {
            performPop = true;
        }

        int navbarOffset = ThemeManager.theme().getNavigationOffsetDistance();

        int yUnit = availableHeight;

        boolean nowIsLargeScreen = ThemeManager.theme().getIsLargeScreen();
        // breadcrumbs are refreshed when the screen size class changed
        boolean sizeClassChanged = nowIsLargeScreen != this._isLargeScreen;
        // A size class change also rebuilds the nav buttons. sizeClassChanged makes the loop
        // below rerun updateBreadCrumb, because separators, opacity and icons depend on the size
        // class.
        if (nowIsLargeScreen != this._isLargeScreen) {
            this._isLargeScreen = nowIsLargeScreen;
            this.resetNavButtons();
        }

        int dividerHeight = ThemeManager.theme().getBorderWidth1();
        // The divider is the border width tall and spans the full width along the bottom edge.
        this.measureView(this._sep, 0, availableHeight - dividerHeight, availableWidth, dividerHeight, 1);

        // xOffset is the left cursor for placement. maxUtilitySize is the width used by the nav
        // buttons, and is at least the padding. For example, width 800, padding 15 and buttons of
        // 120 give a crumb budget of 665 and a right-edge threshold of 680.
        int xOffset = Math.max(0, ThemeManager.theme().getPadding15());
        int maxUtilitySize = Math.max(xOffset, this.layoutNavButtons(availableWidth));

        int maximumBreadCrumbWidth = (availableWidth - xOffset - maxUtilitySize);

        int threshold = availableWidth - maxUtilitySize;

        this._overflowBreadCrumbs.clear();
        this._overflowBreadCrumbIndex = -1;

        int buttonSize = this._backButton.getSizingGuide().getSize();

        if (this._expandCollapseSideBarButton != null && !this._expandCollapseSideBarButton.getIsHidden()) {
            // Pulls the toggle button left by its inset and icon padding so its icon lines up with
            // the padding. It is centred vertically, and both the cursor and the budget move past
            // it.
            int x = xOffset - (this._expandCollapseSideBarButton.getHInset() + this._expandCollapseSideBarButton.getIconEdgePadding());
            int y = (availableHeight / 2 - buttonSize / 2);

            this.getContentContainer().measureView(this._expandCollapseSideBarButton, x, y, buttonSize, buttonSize, 1);

            xOffset = x + buttonSize;
            maximumBreadCrumbWidth -= buttonSize;

        }

        // The back button shows only with two or more crumbs. With exactly two it follows the
        // progress, reversed during a drag pop because the pop leaves one crumb. With more than
        // two it is fully shown.
        double backButtonProgress = 0d;
        if (this._breadCrumbs.size() == 2) {
            backButtonProgress = fromDragPop ? 1 - progress : progress;
        }
        else if (this._breadCrumbs.size() > 2) {
            backButtonProgress = 1;

        }

        int hInset = 0;
        int backButtonOrigin = xOffset;
        // Without a toggle button, the back button is pulled left by its inset so its icon lines
        // up with the padding. With a toggle button it starts right at the cursor.
        if (!(this._expandCollapseSideBarButton != null && !this._expandCollapseSideBarButton.getIsHidden())) {
            hInset = this._backButton.getHInset() + this._backButton.getIconEdgePadding();
            backButtonOrigin = xOffset - hInset;
        }

        // The button slides in from the left by one button width. For example, origin 10, size 40
        // and progress 0.5 give x = 10 - 0.5*40 = -10.
        int x = (int) (backButtonOrigin - (1d - backButtonProgress) * buttonSize);
        int y = (availableHeight / 2 - buttonSize / 2);

        this.getContentContainer().measureView(this._backButton, x, y, buttonSize, buttonSize, backButtonProgress);

        // The side mask is sized before the cursor moves past the back button; the full mask is
        // sized after, so crumbs begin only to the right of the visible part of the button.
        double backButtonHorizontalDiff = (buttonSize * backButtonProgress);
        xOffset -= (int) (hInset * backButtonProgress);

        this.getContentContainer().measureView(this._sideBlockingView, 0, 0, xOffset, availableHeight, 1);

        xOffset += (int) backButtonHorizontalDiff;
        maximumBreadCrumbWidth -= (int) (backButtonHorizontalDiff);

        this.getContentContainer().measureView(this._blockingView, 0, 0, xOffset, availableHeight, 1);

        int numberOfBreadCrumbs = this._breadCrumbs.size();
        int largestBreadCrumbWidth = 0;
        HashMap hiddenBreadCrumbs = new HashMap();

        // Sums the natural widths of the displayable crumbs, after restyling them if the size
        // class changed, to decide whether they overflow.
        for (int x2 = 0; x2 < numberOfBreadCrumbs; x2++) {

            CPIconHeaderedLabelButton crumb = (CPIconHeaderedLabelButton) this._breadCrumbs.get(x2);
            if (!this.canDisplayBreadCrumb(crumb)) {

                continue;
            }

            if (sizeClassChanged) {
                this.updateBreadCrumb(crumb,
                    (x2 == 0), (x2 == numberOfBreadCrumbs - 1));
            }

            crumb.calculateSizeToFit();
            largestBreadCrumbWidth += crumb.getCalculatedWidth();

        }

        if (nowIsLargeScreen) {

            // Walks inward from both ends (last, first, second-to-last, second, ...), keeping a
            // running total that starts at the overflow button's width. Every crumb whose addition
            // goes past the budget is marked hidden, except the last crumb, and hidden crumbs
            // still add to the total. For example, 5 crumbs of 100, an overflow button of 40 and a
            // budget of 300 keep crumbs 0 and 4 and hide 1, 2 and 3.
            if (largestBreadCrumbWidth > maximumBreadCrumbWidth) {
                this._overflowBreadCrumbButton.setIsHidden(false);

                this._overflowBreadCrumbButton.calculateSizeToFit();
                int overFlowBreadCrumbWidth = this._overflowBreadCrumbButton.getCalculatedWidth();

                int endPosition = overFlowBreadCrumbWidth;
                int halfOfTheBreadCrumbCount = (int) Math.ceil(numberOfBreadCrumbs / 2.0);

                int startPosition = 0;
                int endIndex = numberOfBreadCrumbs - 1;

                for (int x3 = 0; x3 < halfOfTheBreadCrumbCount; x3++) {
                    CPIconLabelButton backCrumb = (CPIconLabelButton) this._breadCrumbs.get(endIndex);
                    CPIconLabelButton frontCrumb = (CPIconLabelButton) this._breadCrumbs.get(startPosition);

                    // When both ends meet on one crumb (odd count), it is checked only once.
                    if (startPosition != endIndex) {

                        endPosition = this.checkBreadCrumb(backCrumb, endPosition,
                            maximumBreadCrumbWidth, hiddenBreadCrumbs,
                            (endIndex == numberOfBreadCrumbs - 1));

                        endPosition = this.checkBreadCrumb(frontCrumb, endPosition,
                            maximumBreadCrumbWidth, hiddenBreadCrumbs,
                            (startPosition == numberOfBreadCrumbs - 1));
                    }
                    else {
                        endPosition = this.checkBreadCrumb(frontCrumb, endPosition,
                            maximumBreadCrumbWidth, hiddenBreadCrumbs,
                            (startPosition == numberOfBreadCrumbs - 1));
                    }

                    startPosition++;
                    endIndex--;

                }

                // If only the always-kept last crumb went past the budget, nothing was hidden, so
                // the overflow button is not needed.
                if (hiddenBreadCrumbs.size() == 0) {

                    this._overflowBreadCrumbButton.setIsHidden(true);
                }

            }
            else {
                this._overflowBreadCrumbButton.setIsHidden(true);
            }

            //plot all the view controller breadcrumbs
            boolean processedHidden = false;

            // Places the crumbs left to right. The first hidden crumb reserves the overflow
            // button's slot and records its index, and every hidden crumb is put at the front of
            // _overflowBreadCrumbs.
            for (int i = 0; i < numberOfBreadCrumbs; i += 1) {
                CPIconLabelButton crumb = (CPIconLabelButton) this._breadCrumbs.get(i);
                EMPrimaryNavigationViewItem viewController = (EMPrimaryNavigationViewItem) crumb.getStateInfo();
                int crumbWidth = crumb.getCalculatedWidth();

                int breadCrumbHeight = crumb.getCalculatedHeight();

                if (!this.canDisplayBreadCrumb(crumb)) {
                    crumb.setIsHidden(true);
                    continue;
                }

                if (NativeDictionaryUtility.containsKey(hiddenBreadCrumbs, viewController.getUniqueIdentifier())) {
                    if (!processedHidden) {
                        this._overflowBreadCrumbIndex = i;
                        this._overflowBreadCrumbButton.setIsHidden(false);
                        int overflowCrumbWidth = this._overflowBreadCrumbButton.getCalculatedWidth();
                        int overflowCrumbHeight = this._overflowBreadCrumbButton.getCalculatedHeight();

                        this.getContentContainer()
                            .measureView(this._overflowBreadCrumbButton, xOffset, yUnit / 2 - overflowCrumbHeight / 2,
                                overflowCrumbWidth, overflowCrumbHeight, 1);

                        xOffset += overflowCrumbWidth; //add the overflow breadcrumb's width into the total breadcrumb offset.
                        processedHidden = true;
                    } //end if

                    crumb.setIsHidden(true);

                    this._overflowBreadCrumbs.add(0, crumb);
                    continue;
                } //end if

                // A crumb that would pass the threshold is narrowed to end at it. For example,
                // cursor 600, width 120 and threshold 680 give a width of 80.
                int totalWidth = crumbWidth + xOffset;

                if (totalWidth > threshold) {
                    int difference = totalWidth - threshold;
                    crumbWidth -= difference;
                }

                crumb.setIsHidden(false);

                this.getContentContainer().measureView(crumb, xOffset, yUnit / 2 - breadCrumbHeight / 2, crumbWidth, breadCrumbHeight, 1);

                xOffset += crumbWidth;

                // The notification dot follows the last crumb only when that crumb is displayable
                // and placed here.
                if (numberOfBreadCrumbs - 1 == i) {
                    this.layoutSoftNotification(xOffset, availableHeight);
                }

            } //end for

            //plot breadcrumbs that have been added via a push operation
            if (isPushOperation && progress == 0) {
                for (int z = 0; z < this._breadCrumbsAdded.size(); z++) {

                    CPIconLabelButton breadCrumbInsert = (CPIconLabelButton) this._breadCrumbsAdded.get(z);

                    // At the start of a push, each newly added crumb is moved right by the
                    // navigation offset and drawn at opacity 0, replacing the position just set.
                    // The animation to progress 1 then slides and fades it in.
                    this.getContentContainer().measureView(breadCrumbInsert, breadCrumbInsert.getCurrentX() + navbarOffset,
                        breadCrumbInsert.getCurrentY(), breadCrumbInsert.getCurrentWidth(),
                        breadCrumbInsert.getCurrentHeight(), 0);

                    if (this._breadCrumbsAdded.size() - 1 == z) {
                        this.layoutSoftNotification(breadCrumbInsert.getCurrentX() + navbarOffset
                            + breadCrumbInsert.getCurrentWidth(), availableHeight);
                    }

                } //end for

            } //end if

            //plot breadcrumbs being removed, or the last breadcrumb while it is being popped by a drag
            ArrayList tmpPriorDefined = this._breadCrumbsToRemove;
            // During a drag pop the last live crumb plays the part of the removed crumb. The
            // cursor is pulled back by its width so that it starts at its own spot and then slides
            // right and fades with the drag.
            if (performPop) {

                if (this._breadCrumbs.size() > 0) {
                    tmpPriorDefined = new ArrayList();

                    CPIconLabelButton stubWidth = (CPIconLabelButton) this._breadCrumbs.get(numberOfBreadCrumbs - 1);

                    tmpPriorDefined.add(stubWidth);

                    xOffset -= stubWidth.getCurrentWidth();

                }

            }

            // Outgoing crumbs line up after the cursor, move right by the navigation offset times
            // progress and fade to 1 - progress.
            int x2 = xOffset + (int) (navbarOffset * progress);

            for (int i = 0; i < tmpPriorDefined.size(); i += 1) {

                CPIconLabelButton breadCrumbToRemove = (CPIconLabelButton) tmpPriorDefined.get(i);

                breadCrumbToRemove.calculateSizeToFit();

                int breadCrumbWidth = breadCrumbToRemove.getCalculatedWidth();
                int breadCrumbHeight = breadCrumbToRemove.getCalculatedHeight();

                breadCrumbToRemove.setIsHidden(false);

                this.getContentContainer().measureView(breadCrumbToRemove, x2, yUnit / 2 - breadCrumbHeight / 2,
                    breadCrumbWidth, breadCrumbHeight, 1 - progress);

                x2 += breadCrumbWidth;

            } //end for

        }
        else {
            //This rendering to only acommodate the last breadcrumb for small screens

            this._overflowBreadCrumbButton.setIsHidden(true);
            // Walks from the last crumb backwards. The last crumb fades in with progress, or out
            // during a drag pop; the one before it fades out, or back in during a drag pop; older
            // crumbs are drawn at opacity 0.
            int lastIndex = numberOfBreadCrumbs - 1;
            int penultimateIndex = numberOfBreadCrumbs - 2;

            for (int i = lastIndex; i >= 0; i--) {
                CPIconLabelButton crumb = (CPIconLabelButton) this._breadCrumbs.get(i);
                double scale = 1d;

                if (penultimateIndex == i) {
                    scale = performPop ? progress : 1 - progress;
                }
                else if (lastIndex != i) {

                    scale = 0d;
                }
                else {

                    scale = performPop ? 1 - progress : progress;
                }

                int breadCrumbWidth = crumb.getCalculatedWidth();
                int breadCrumbHeight = crumb.getCalculatedHeight();

                int calculatedXPosition;
                if (lastIndex == i) {
                    // At the start of an animated non-push change the last crumb starts one width
                    // to the left, and (1 - scale) times the offset moves it right. For example,
                    // cursor 60, width 100, offset 30 and scale 0 give a start of 60 - 100 + 30 =
                    // -10 and an end of 60.
                    int diff0 = (!isPushOperation && !performPop && progress == 0)
                        ? xOffset - (int) (breadCrumbWidth * (1 - progress))
                        : xOffset;

                    int diff = (int) ((1 - scale) * navbarOffset);
                    calculatedXPosition = diff0 + diff;
                }
                else {
                    // Earlier crumbs step the cursor left by their width, scaled by progress on
                    // push and by 1 - progress during a drag pop. The cursor changes from one
                    // crumb to the next, so each crumb is placed to the left of the one after it.
                    xOffset -= ((isPushOperation) ? (int) (breadCrumbWidth *
                        progress) : (int) ((!performPop) ? breadCrumbWidth : (1 - progress) *
                        breadCrumbWidth));
                    calculatedXPosition = xOffset;
                }

                // Clips against the same right-edge threshold as on large screens, using the
                // cursor value.
                if (xOffset + breadCrumbWidth > threshold) {
                    breadCrumbWidth -= ((xOffset + breadCrumbWidth) - threshold);
                }

                this.getContentContainer().measureView(crumb, calculatedXPosition,
                    (availableHeight / 2 - breadCrumbHeight / 2), breadCrumbWidth,
                    breadCrumbHeight, scale);

                if (i == lastIndex) {

                    this.layoutSoftNotification(calculatedXPosition + breadCrumbWidth, availableHeight);
                }

            }

            //Remove old bread crumbs to right of screen.
            for (int y2 = 0; y2 < this._breadCrumbsToRemove.size(); y2++) {
                CPIconLabelButton breadCrumbToRemove = (CPIconLabelButton) this._breadCrumbsToRemove.get(y2);
                // Each outgoing crumb slides right from its current position by the offset times
                // progress and fades out.
                this.getContentContainer().measureView(breadCrumbToRemove,
                    breadCrumbToRemove.getCurrentX() +
                        (int) (navbarOffset * progress), breadCrumbToRemove.getCurrentY(),
                    breadCrumbToRemove.getCurrentWidth(), breadCrumbToRemove.getCurrentHeight(),
                    1 - progress);
            }

        }

    }

    /**
     * Replaces the nav buttons and relays out the settled frame, because the buttons change the
     * crumb budget.
     */
    protected void barItemsChanged(ArrayList items) {
        this.clearPreviousBarItems();
        this.setBarItems(items);

        this.layoutNavBar(false, false, 1);
    }

    /**
     * Centres the dot vertically and pulls it left by densify(3) from x, so it overlaps the end of
     * the crumb.
     */
    private void layoutSoftNotification(int x, int height) {
        int notificationSize = ThemeManager.theme().getNotificationSize();

        this.getContentContainer().measureView(this._softNotificationView,
            x - NativeUIUtility.utility().densify(3),
            height / 2 - notificationSize / 2, notificationSize, notificationSize, 1);

    }

    /**
     * Returns the running total including this crumb's width whether or not it was hidden, so once
     * the budget is passed every later crumb that is not skipped is hidden too. Hidden crumbs are
     * keyed by their item's unique identifier.
     */
    private int checkBreadCrumb(CPIconLabelButton breadCrumb, int breadCrumbBubbleWidth,
        int maximumBreadCrumbWidth, HashMap hiddenBreadCrumbs, boolean skip) {
        int crumbWidth = breadCrumb.getCalculatedWidth();

        EMPrimaryNavigationViewItem viewController = (EMPrimaryNavigationViewItem) breadCrumb.getStateInfo();

        if (!skip && breadCrumbBubbleWidth + (crumbWidth) > maximumBreadCrumbWidth) {
            //hide breadcrumb
            String id = viewController.getUniqueIdentifier();
            hiddenBreadCrumbs.put(id, breadCrumb);
        }

        return (breadCrumbBubbleWidth + crumbWidth);

    }


    //region Inner class: FocusableElementContainer interface members

    @Override
    public void elementGotFocus() {

    }

    /**
     * Focus slots are the breadcrumb slots plus the focusable nav buttons. setCurrentFocusElement
     * puts the back button at index 0 when crumbs exist.
     */
    private int getNumberOfFocusElements() {
        return this.getNumberOfVisibleBreadCrumbs() + this.getNumberOfVisibleNavButtons();

    }

    /**
     * Counts only the nav buttons that CPFocusManager reports as focusable.
     */
    private int getNumberOfVisibleNavButtons() {
        if (this.getNavButtons() == null || this.getNavButtons().size() == 0) {
            return 0;
        }

        int count = 0;

        for (int i = 0; i < this.getNavButtons().size(); i++) {
            if (CPFocusManager.canFocus((CPIconButton) this.getNavButtons().get(i))) {
                count++;
            }

        }

        return count;
    }

    /**
     * Counts breadcrumb focus slots; zero on small screens. The overflow crumbs are hidden, so
     * they add the single overflow button slot used in setCurrentFocusElement.
     */
    private int getNumberOfVisibleBreadCrumbs() {

        if (!ThemeManager.theme().getIsLargeScreen()) {
            return 0;
        }

        int count = 0;

        for (int i = 0; i < this._breadCrumbs.size(); i++) {
            if (CPFocusManager.canFocus((CPIconLabelButton) this._breadCrumbs.get(i))) {
                count++;
            }

        }

        if (this._overflowBreadCrumbIndex != -1) {
            count++;
        }

        return count;
    }

    //endregion

    private void clearCurrentFocusElement() {
        // Tells the old element to drop its focus visuals before the index moves.
        if (this._currentFocusElement != null) {
            this._currentFocusElement.elementLostFocus();
        }

    }

    /**
     * Maps a focus index to a view. Index 0 is the back button when crumbs exist, then come the
     * crumb slots on large screens, and after those the nav buttons.
     */
    private void setCurrentFocusElement(int index, boolean elementGotManualFocus) {

        boolean isLargeScreen = ThemeManager.theme().getIsLargeScreen();

        if (index == 0 && this._breadCrumbs.size() > 0) {
            this._currentFocusElement = (CPInteractionView) this._backButton;
        }
        else if (isLargeScreen && index > 0 && this.getNumberOfVisibleBreadCrumbs() >= index) {
            if (this._overflowBreadCrumbIndex != -1) //we have overflow
            {
                // With overflow, slot index-1 maps straight to crumbs before the overflow index,
                // to the overflow button at it, and past it skips the hidden crumbs. For example,
                // 6 crumbs with 2 and 3 hidden: index 3 gives the overflow button and index 4
                // gives crumb 4 + 2 - 1 - 1 = 4.
                int overFlowRealIndex = index - 1;

                if (overFlowRealIndex >= this._overflowBreadCrumbIndex) {
                    if (overFlowRealIndex == this._overflowBreadCrumbIndex) {
                        this._currentFocusElement = (CPInteractionView) this._overflowBreadCrumbButton;
                    }
                    else {
                        this._currentFocusElement = (CPIconButton) this._breadCrumbs.get(
                            (overFlowRealIndex + this._overflowBreadCrumbs.size()) - 1);
                    }

                }
                else {

                    this._currentFocusElement = (CPIconButton) this._breadCrumbs.get(index -
                        1);
                }

            }
            else {

                this._currentFocusElement = (CPIconButton) this._breadCrumbs.get(index -
                    1);
            }

        }
        else {

            // The nav-button index subtracts the crumb slots and the back button slot, which
            // exists only when crumbs are present.
            int navButtonIndex = index - (this.getNumberOfVisibleBreadCrumbs());

            if (this._breadCrumbs.size() > 0) {
                navButtonIndex--;
            }

            if (this.getNavButtons() != null)
                this._currentFocusElement = (CPIconButton) this.getNavButtons().get(navButtonIndex);
        }

        // When focus came from a click (elementInContainerGotManualFocus passes false), the
        // element already knows it is focused, so it is not told again.
        if (this._currentFocusElement != null && elementGotManualFocus) {
            this._currentFocusElement.elementGotFocus();
        }

    }

    @Override
    public void elementLostFocus() {
        // Passes loss of container focus on to the focused child.
        super.elementLostFocus();
        if (this._currentFocusElement != null) {
            this._currentFocusElement.elementLostFocus();
        }

    }

    @Override
    public boolean supportsSectionKeyCommands() {
        return true;
    }

    //region Inner class: KeyboardCommandSupportingElement interface members

    @Override
    public ArrayList getSupportedKeyCommands() {

        // Returns the base commands unchanged when nothing can take focus or the bar is hidden.
        // Activation keys are added only when an element has focus; the arrows always move focus.
        ArrayList commands = super.getSupportedKeyCommands();

        if (!(this.containerHasFocusableElements()) || (this.getIsHidden())) {
            return commands;
        }

        // Enter and space both run the focused element's click.
        if (this._currentFocusElement != null) {

            // enter
            commands.add(new CPKeyCommand(new CPKeyCombo(66),
                new CPKeyboardCommandBlock() {
                    @Override
                    public void invoke(CPKeyCombo e) {
                        triggerItemClicked();
                    }
                }));

            // space
            commands.add(new CPKeyCommand(new CPKeyCombo(62),
                new CPKeyboardCommandBlock() {
                    @Override
                    public void invoke(CPKeyCombo e) {
                        triggerItemClicked();
                    }
                }));

        }

        // left arrow
        commands.add(new CPKeyCommand(new CPKeyCombo(21),
            new CPKeyboardCommandBlock() {
                @Override
                public void invoke(CPKeyCombo e) {
                    moveFocusBackward();
                }
            }));

        // right arrow
        commands.add(new CPKeyCommand(new CPKeyCombo(22),
            new CPKeyboardCommandBlock() {
                @Override
                public void invoke(CPKeyCombo e) {
                    moveFocusForward();
                }
            }));

        return commands;

    }

    @Override
    public ArrayList getSupportedSectionKeyCommands() {

        // The back key is offered only while there are crumbs to pop.
        ArrayList commands = super.getSupportedSectionKeyCommands();

        // delete / backspace
        if (this._breadCrumbs.size() > 0)
            commands.add(new CPKeyCommand(new CPKeyCombo(67),
                new CPKeyboardCommandBlock() {
                    @Override
                    public void invoke(CPKeyCombo e) {
                        backClicked();
                    }
                }));

        return commands;

    }

    //endregion

    private void triggerItemClicked() {
        // Activates the focused view as if it had been clicked.
        if (this._currentFocusElement != null) {
            this._currentFocusElement.triggerClick();
        }
    }

    private void moveFocusForward() {
        // Stops at the last slot instead of wrapping around.
        if (this._currentFocusIndex >= this.getNumberOfFocusElements() - 1) {
            return;
        }

        this.clearCurrentFocusElement();
        this._currentFocusIndex++;
        this.setCurrentFocusElement(this._currentFocusIndex, true);

    }

    private void moveFocusBackward() {
        // Stops at slot 0 instead of wrapping around.
        if (this._currentFocusIndex <= 0) {
            return;
        }

        this.clearCurrentFocusElement();
        this._currentFocusIndex--;
        this.setCurrentFocusElement(this._currentFocusIndex, true);
    }

    /**
     * Starting from -1, one forward step lands on slot 0.
     */
    public void containerGotForwardFocus() {
        if (!this.getIsHidden()) {
            this._currentFocusIndex = -1;
            this.moveFocusForward();
        }

    }

    /**
     * Entering from behind focuses the last slot.
     */
    public void containerGotBackwardFocus() {
        if (!this.getIsHidden()) {
            this._currentFocusIndex = this.getNumberOfFocusElements() - 1;
            this.setCurrentFocusElement(this._currentFocusIndex, true);
        }

    }

    public boolean containerHasFocusableElements() {
        return this.getNumberOfFocusElements() > 0;
    }

    /**
     * Works out the index of a view that got focus by a click so that keyboard movement continues
     * from there. The back button is 0, the overflow button is its index + 1, a nav button is its
     * position plus the back slot plus the crumb slots, and a crumb is its list position.
     */
    public void elementInContainerGotManualFocus(CPViewBase view) {
        int foundIndex = -1;

        if (this._backButton == view) {
            foundIndex = 0;
        }
        else if (this._overflowBreadCrumbButton == view) {
            foundIndex = this._overflowBreadCrumbIndex + 1;
        }
        else {

            if (this.getNavButtons() != null) {
                for (int i = 0; i < this.getNavButtons().size(); i++) {
                    CPViewBase navButton = (CPViewBase) this.getNavButtons().get(i);
                    if (navButton == view) {
                        foundIndex =
                            i + ((this._breadCrumbs.size() > 0) ? 1 : 0) + this.getNumberOfVisibleBreadCrumbs();
                        break;
                    }

                }

            }

            if (foundIndex == -1 && this._breadCrumbs != null) {
                for (int i = 0; i < this._breadCrumbs.size(); i++) {
                    CPViewBase crumb = (CPViewBase) this._breadCrumbs.get(i);
                    if (crumb == view) {
                        foundIndex = i;
                        break;
                    }

                }

            }

        }

        // Views not found leave the focus index unchanged.
        if (foundIndex >= 0) {
            this._currentFocusIndex = foundIndex;
            this.setCurrentFocusElement(foundIndex, false);
        }

    }


    /**
     * Clears the unread flag and unregisters with the stored key and id. Nothing is unregistered
     * if no callback was ever registered.
     */
    private void cleanUpSoftNotification() {
        this._hasUnread = false;

        if (this._lastDocTypeId != null) {
            EMSoftNotificationManager.manager().unregisterSoftNotificationCallback(this._softNotificationKey, this._lastDocTypeId);

        }

    }

    /**
     * Detaches the view-item listener, drops the navigator, removes the nav buttons and
     * unregisters the notification callback after the base unload.
     */
    @Override
    public void unload() {
        super.unload();
        if (this._currentViewItem != null) {
            this._currentViewItem.unregisterNavBarItemsChangedListener();
            this._currentItem = null;
        }
        this._navigator = null;
        this.clearPreviousBarItems();
        this.cleanUpSoftNotification();

    }

    /**
     * The bar is the small hit size tall, or the medium hit size as soon as any crumb's item has a
     * non-empty subtitle, so subtitles have room.
     */
    @Override
    public int getCalculatedHeight() {

        int selectedSubtitleSize = ThemeManager.theme().getSmallHitSize();

        if (this._breadCrumbs != null) {

            for (int i = 0; i < this._breadCrumbs.size(); i++) {

                CPIconLabelButton bc = (CPIconLabelButton) this._breadCrumbs.get(i);
                EMPrimaryNavigationViewItem cvc = (EMPrimaryNavigationViewItem) bc.getStateInfo();

                if (cvc != null && !CPStringUtility.isNullOrEmpty(cvc.getNavbarSubtitle())) {
                    selectedSubtitleSize = ThemeManager.theme().getMediumHitSize();
                    break;
                }

            }

        }

        return selectedSubtitleSize;
    }
}
