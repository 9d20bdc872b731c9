/*
 * Builds the header of a notification popup and a two-tab body: one tab lists notifications and
 * the other shows help guides. The header holds a title, an overflow menu and a close button. The
 * constructor restores the last selected tab from the user state before it registers the
 * tab-change handler. Later tab changes save the index and mark tutorials as viewed.
 * Soft-notification dots on the tab headers come from the unread flag passed in, or from the
 * scorecard's tutorials-viewed state. The popup host calls the delegate methods for sizing and
 * position, and the stored popup id lets the view close its own popup.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Acts as its own popup content delegate, so the popup manager asks this view for height, position
 * and full-screen permission and reports container size back to it.
 */
public class EmilyNotificationTabView extends CPViewBase implements CPContentPopupDynamicSizingViewDelegate, CPPopupViewDelegate {

    /**
     * Id of the popup that hosts this view, assigned through setPopupId; close() passes it to the
     * popup manager.
     */
    private String _popupId;
    /**
     * Last container width reported by contentPopupContainerSizeChanged; stays 0 until the first
     * report, and getForcedPopupPosition reads it.
     */
    int _popupWidth;

    @Override public String setPopupId(String value) { return _popupId = value; }
    @Override public String getPopupId() { return _popupId; }

    /**
     * Shared with both tab content views and also called by dismiss-all; the argument passed is
     * the ease-out flag.
     */
    ExecutionBoolBlock _notificationCountUpdated;

    CPLabel _titleLabel;
    CPIconButton _overflowButton;
    CPIconButton _closeButton;

    CPTabbedView _tabView;

    /**
     * Wiring order matters: both tabs are added before the saved index is restored, and the
     * navigation handler is attached only after that restore.
     */
    public EmilyNotificationTabView(boolean hasUnreadNotifications, ExecutionBoolBlock notificationCountUpdated)
    {
        this.setBackgroundColor(ThemeManager.theme().getLevel1ColorSet().getNative());
        this._notificationCountUpdated = notificationCountUpdated;

        this._titleLabel = new CPLabel();
        this._titleLabel.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getMediumFont());
        this._titleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.emilyNotificationHeader));
        this.addView(this._titleLabel);

        this._overflowButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        this._overflowButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int i, int i1) {
                showOverflowPopup();
            }
        });
        this._overflowButton.setIcon(EMIcons.icons().getOverflowIcon());
        this.addView(this._overflowButton);

        this._closeButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        this._closeButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int i, int i1) {
                close();
            }
        });
        this._closeButton.setIcon(EMIcons.icons().getCloseIcon());
        this.addView(this._closeButton);

        this._tabView = new CPTabbedView();
        // The tab header height follows the theme's small hit size rather than a fixed pixel
        // value.
        this._tabView.headerHeight = ThemeManager.theme().getSmallHitSize();
        this._tabView.setTabButtonInteractionSet(ThemeManager.theme().getLevel1InteractiveColorSet());
        // With a single tab the header strip hides itself, so a one-tab setup would show no tab
        // labels.
        this._tabView.setAutoHideHeaderIfOneTab(true);
        this._tabView.setIgnoreSmallScreenFillHeader(true);
        this._tabView.setTabAdditionalPadding(0);
        this._tabView.setTabHeaderIndent(ThemeManager.theme().getPadding15());
        this._tabView.setTabSpacing(ThemeManager.theme().getPadding20());
        this._tabView.setBackgroundLineVisiblity(false);

        this._tabView.setSelectedFont(ThemeManager.theme().getBoldFont());
        this._tabView.setOpacities(ThemeManager.theme().getRestOpacity(), ThemeManager.theme().getDisabledOpacity());
        this._tabView.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this._tabView.setBackgroundColor(ThemeManager.theme().getLevel1ColorSet().getNative());
        
        this.addView(this._tabView);

        // Both tab views get the same count callback, so a dismissal in either reaches the same
        // owner.
        EmilyNotificationView notificationView = new EmilyNotificationView(this._notificationCountUpdated);
        EmilyDropdownHelpGuidesTabView helpGuidesView = new EmilyDropdownHelpGuidesTabView(this._notificationCountUpdated);
        this._tabView.addItemWithIcon(notificationView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.tipsForYou), null);
        this._tabView.addItemWithIcon(helpGuidesView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.moreHelp), null);

        
        // Restored without animation and before addTabNavigatedHandler, so opening the popup
        // neither re-saves the index nor marks tutorials viewed.
        int selectedIndex = getSelectedTabIndex();
        this._tabView.navigateToItem(selectedIndex, false);
        
        this._tabView.addTabNavigatedHandler(new IntBlock() {
            @Override
            public void invoke(int i) {
                tabChanged(i);
            }
        });

        // Clicking the tutorials notification in the first tab switches this view to the help
        // guides tab instead of opening anything itself.
        notificationView.setTutorialsNotificationClicked(new ExecutionBlock() {
            @Override
            public void invoke() {
                navigateToHelpGuides();
            }
        });

        // Runs last so the tab header views it decorates already exist.
        updateSoftNotification(hasUnreadNotifications);
    }

    /**
     * Finds the first tab whose content is the help guides view and moves to it with animation; if
     * no tab matches, nothing happens.
     */
    public void navigateToHelpGuides()
    {
        for (int i = 0; i < _tabView.getTabCount(); i++)
        {
            // The match is by content type, not position, so reordering the tabs keeps this
            // working.
            if (_tabView.actualViewAtIndex(i) instanceof EmilyDropdownHelpGuidesTabView)
            {
                _tabView.navigateToItem(i, true);
                break;
            }
        }
    }

    /**
     * Delegates all setup to the other constructor and only then stores the context id, so nothing
     * during construction can see it.
     */
    public EmilyNotificationTabView(String contextId, boolean hasUnreadNotifications, ExecutionBoolBlock notificationCountUpdated)
    {
        this(hasUnreadNotifications, notificationCountUpdated);
        _contextId = contextId;
    }

    /**
     * Recomputes the dot on every tab header: the notifications tab uses the flag, the help guides
     * tab shows a dot until tutorials are viewed, and any other tab never shows one.
     */
    public void updateSoftNotification(boolean hasUnreadNotifications)
    {
        for (int i = 0; i < this._tabView.getTabCount(); i++)
        {
            CPViewBase tabContentView = this._tabView.actualViewAtIndex(i);
            CPIconLabelButton tabHeaderView = this._tabView.getTabHeaderViewForIndex(i);
            boolean showSoftNotification = false;

            if (tabContentView instanceof EmilyNotificationView)
            {
                showSoftNotification = hasUnreadNotifications;
            }
            else if (tabContentView instanceof EmilyDropdownHelpGuidesTabView)
            {
                // The scorecard is resolved again on each call, so the dot reflects the current
                // user state and not a cached value.
                EMGeneralScorecard generalScorecard = EMGeneralScorecard.resolveFromUserState();
                showSoftNotification = !generalScorecard.getHasViewedTutorials();
            }

            if (showSoftNotification)
            {
                tabHeaderView.showSoftNotification();
            }
            else
            {
                tabHeaderView.hideSoftNotofication();
            }

            // Showing or hiding the dot can change the header button's size, so its size change is
            // signalled on every pass.
            tabHeaderView.triggerSizeChanged();
        }
    }

    /**
     * Handles every tab navigation after construction: it saves the new index in the user state
     * and marks tutorials viewed.
     */
    private void tabChanged(int index)
    {
        EMUserFile currentUserFile = EMUserFileManager.getUserFile();
        // Without a current user file nothing is saved and the help-guides dot stays as it was.
        if (currentUserFile != null)
        {
            currentUserFile.getUserState().setSelectedEmilyTab(index);
            EMGeneralScorecard generalScorecard = EMGeneralScorecard.resolveFromUserState();

            for (int i = 0; i < this._tabView.getTabCount(); i++)
            {
                CPViewBase tabContentView = this._tabView.actualViewAtIndex(i);

                // The index is not checked here, so any tab change, not only one to help guides,
                // sets tutorials viewed and clears that tab's dot.
                if (tabContentView instanceof EmilyDropdownHelpGuidesTabView)
                {
                    if (!generalScorecard.getHasViewedTutorials())
                    {
                        generalScorecard.setHasViewedTutorials(true);
                        
                        CPIconLabelButton tabHeaderView = this._tabView.getTabHeaderViewForIndex(i);
                        tabHeaderView.hideSoftNotofication();
                        tabHeaderView.triggerSizeChanged();
                    }
                }
            }
        }
    }

    /**
     * Returns the saved tab index from the user state, or 0 (the notifications tab) when there is
     * no user file.
     */
    private int getSelectedTabIndex()
    {
        EMUserFile currentUserFile = EMUserFileManager.getUserFile();
        if (currentUserFile != null)
        {
            return currentUserFile.getUserState().getSelectedEmilyTab();
        }
        
        return 0;
    }
    
    /**
     * Needs setPopupId to have been called by whoever showed this view; otherwise the id passed is
     * null.
     */
    private void close()
    {
        CPPopupManager.closePopup(this.getPopupId(), true);
    }

    ///////////////////////////
    //HEADER OVERFLOW BUTTON
    ///////////////////////////
    private void showOverflowPopup()
    {
        // The overflow button is passed as both the anchor and the source view, so the list opens
        // next to it with automatic placement.
        ArrayList<CPPopupListItem> items = this.resolveHeaderOverflowItems();
        CPIconButton overflowButtonUI = this._overflowButton;

        CPPopupManager.showList(overflowButtonUI, overflowButtonUI, items, CPPopupPosition.AUTO, null, null);
    }

    /**
     * Builds a fresh list on each open with three entries in fixed order: dismiss all, help center
     * and settings; each handler returns true.
     */
    private ArrayList<CPPopupListItem> resolveHeaderOverflowItems()
    {
        ArrayList<CPPopupListItem> items = new ArrayList<>();
        items.add(new CPPopupListItem(EMIcons.icons().getCloseCircleIcon(), NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dismissAll)), null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object o) {
                dismissAllEmilyNotifications();
                return true;
            }
        }));

        items.add(new CPPopupListItem(EMIcons.icons().getHelpIcon(), NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpCenter)), null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object o) {
                NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.helpCenter));
                return true;
            }
        }));

        items.add(new CPPopupListItem(EMIcons.icons().getSettingsIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.settings), null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object o) {
                showEmilySettings();
                return true;
            }
        }));

        return items;
    }

    /**
     * Dismisses every notification returned by getEmilyNotifications(true) in a single batch call.
     */
    private void dismissAllEmilyNotifications()
    {
        ArrayList<EMEmilyNotification> emilyNotifications = EMNotificationManager.getEmilyNotifications(true);
        // On success the owner is told to update with ease-out set to true.
        EMNotificationManager.markAsDismissedAndUpdateBatch(emilyNotifications, new ExecutionBlock() {
            @Override
            public void invoke() {
                if (_notificationCountUpdated != null)
                {
                    _notificationCountUpdated.invoke(true);
                }
            }
        }, new CloudErrorBlock() {
            // Failures run an empty handler, so the count callback is not invoked and the view is
            // left as it was.
            @Override
            public void invoke(CloudError error) {

            }
        });
    }

    /**
     * Opens the general settings navigation already pointed at the notification-settings sub path,
     * at medium size.
     */
    private void showEmilySettings()
    {
        EMGeneralSettingsNavigationItem navigationItem = new EMGeneralSettingsNavigationItem();
        navigationItem.setSubItemPath(EMEmilySettingsNavigationViewItem.navigationPath);
        navigationItem.showMedium();
    }

    /**
     * Fills the app display area's current height; 700 density-scaled units is used only when
     * there is no display area.
     */
    @Override
    public int getCalculatedHeight()
    {
        int height = NativeUIUtility.utility().densify(700);
        EMAppView displayArea = EMApplication.getCurrent().getDisplayArea();
        return displayArea != null ? displayArea.getCurrentHeight() : height;
    }

    /**
     * Uses a menu-style position when the last reported width counts as a small area, and
     * otherwise opens below the anchor.
     */
    @Override
    public CPPopupPosition getForcedPopupPosition() {
        return ThemeManager.theme().isSmallArea(this._popupWidth) ? CPPopupPosition.MENU : CPPopupPosition.BELOW;
    }

    /**
     * Only the width is kept; the height argument is ignored.
     */
    @Override
    public void contentPopupContainerSizeChanged(int value, int value1) {
        this._popupWidth = value;
    }

    @Override
    public void cleanupAfterPopupCloses() {

    }

    /**
     * Returning false stops the popup host from making this content full screen.
     */
    @Override
    public boolean canContentPopupBeFullScreen() {
        return false;
    }

    @Override
    public void popupFinishedShowing() {

    }

    @Override
    public void popupClosing() {

    }

    /**
     * Places the header controls in a fixed band 50 units tall (density-scaled) and gives the
     * tabbed view the rest.
     */
    @Override
    public void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);

        boolean isSmallScreen = ThemeManager.theme().getIsSmallScreen();

        this._titleLabel.calculateSizeToFit();
        int width = this._titleLabel.getCalculatedWidth();
        int height = this._titleLabel.getCalculatedHeight();

        this._closeButton.calculateSizeToFit();
        this._overflowButton.calculateSizeToFit();

        int overflowButtonWidth = this._overflowButton.getCalculatedWidth();
        int overflowButtonHeight = this._overflowButton.getCalculatedHeight();

        // Every header control is centred vertically in this band using (headerHeight / 2) -
        // (controlHeight / 2).
        int headerHeight = NativeUIUtility.utility().densify(50);
        int labelX = ThemeManager.theme().getPadding15();
        // The close button's width is assumed equal to the overflow button's. With w=360 and a
        // button width of 40, a small screen places overflow at 280 and close at 320; otherwise
        // overflow takes 320.
        int closeOverflowButtonX = isSmallScreen ? (w - (overflowButtonWidth * 2)) : (w - (overflowButtonWidth));
        // The tab view starts 5 padding units above the header's bottom, so it slightly overlaps
        // the header band.
        int tabViewY = headerHeight - ThemeManager.theme().getPadding5();

        // The close button is shown only on small screens; on larger ones it is laid out but
        // hidden behind the overflow slot.
        this._closeButton.setIsHidden(!isSmallScreen);

        measureView(this._titleLabel, labelX, (headerHeight / 2) - (height / 2), width, height, 1);
        measureView(this._overflowButton, closeOverflowButtonX, (headerHeight / 2) - (overflowButtonHeight / 2), overflowButtonWidth, overflowButtonHeight, 1);
        // The close button always sits in the rightmost slot, the same spot the overflow button
        // uses on larger screens.
        measureView(this._closeButton, w - overflowButtonWidth, (headerHeight / 2) - (overflowButtonHeight / 2), overflowButtonWidth, overflowButtonHeight, 1);
        measureView(this._tabView, 0, tabViewY, w, h - tabViewY, 1);
    }

}
