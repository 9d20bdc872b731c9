/*
 * Builds the application's top toolbar and keeps it in sync with navigation, notifications and
 * available updates. The toolbar holds a drawer toggle button, a logo, a quick-access toolbar with
 * notification, chat and settings buttons, back and forward buttons, and a search box or search
 * button when the app supports search. The constructor creates these views and registers callbacks
 * with the update, soft-notification, private-chat-count and onboarding managers, and unload
 * releases them. The base class calls the layout hooks and navigationOccurred, which place the
 * views and refresh the back/forward and soft-notification state. The settings button opens a
 * popup list; its feedback entry starts a loop that moves between the feedback popup and the
 * screenshot-capture popup, sharing one EMFeedbackInfo.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * @hidden
 */
public class EMAppToolBar extends EMAppToolbarBase implements EMSoftNotificationDelegate, EMProvidesOnBoardingBubbleDelegate, EMPrivateChatCountDelegate {

    /**
     * Read by receivedSoftNotification, which shows the toggle button's soft-notification dot only
     * while this is false.
     */
    private boolean _isLevel1NavVisible;

    ///region Constructor

    /**
     * Creates an instance of the EMAppToolBar class.
     *
     * @param chatClicked Action to execute when chat button is pressed
     * @param toggleBlock Action to execute when the navigation expand/collapse button is pressed
     */
    public EMAppToolBar(final ExecutionBlock chatClicked, ExecutionBoolBlock toggleBlock) {
        // The base constructor runs first, so base members such as _level1Buttons, focusElements
        // and the interactive colour set are used below after it has run.
        super();

        _toggleBlock = toggleBlock;
        // Drawer toggle; its soft indicator sits on the right, and receivedSoftNotification shows
        // or hides that indicator to flag unread team activity while the level-1 navigation is
        // hidden.
        _expandCollapseLevel1Button = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _expandCollapseLevel1Button.setIcon(EMIcons.icons().getDrawerIcon());
        _expandCollapseLevel1Button.setSupportsInteractionOpacity(false);
        _expandCollapseLevel1Button.setSoftIndicatorShouldBeOnRight(true);
        _expandCollapseLevel1Button.applyInteractionColorSet(getInteractiveColorSet());
        // Every click goes through toggleExpansion, which also refreshes the soft-notification
        // dot.
        _expandCollapseLevel1Button.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                toggleExpansion();
            }
        });
        addView(_expandCollapseLevel1Button);

        // Wide logo container shown on large screens; clipping matters because
        // layoutLevel1LeftContent makes the icon a square as wide as the container, so it
        // overflows the container height.
        _logoContainer = new CPViewBase();
        _logoContainer.setClipToBounds(true);
        addView(_logoContainer);

        _logoIcon = new PathIconView();
        _logoIcon.outlineOnly = false;
        final PathIcon logo = EMApplication.getAppInfo().getLogoWithText();
        _logoIcon.setIcon(logo);
        // Icon colour is the foreground colour resolved for the toolbar background, so the logo
        // text stays readable on any theme background.
        _logoIcon.setIconColor(ColorUtility.convertToNative(ColorUtility.resolveForgroundColorForColor(getToolbarBackground().getColor())));
        _logoContainer.addView(_logoIcon);

        _logo = new CPIconButton(CPTheme.buttonGuideStyleLarge, CPIconButtonStyle.STANDARD);
        // Compact logo button shown on non-large screens; the same theme check also picks the
        // update item's icon in settingsClicked.
        final PathIcon logoIcon = ThemeManager.theme().getSupportsColorIconsInPopups() ? EMApplication.getAppInfo().getLogo() : EMApplication.getAppInfo().getSecondaryAreaLogoIcon();
        _logo.setIcon(logoIcon);
        _logo.setSupportsInteractionOpacity(false);
        _logo.applyInteractionColorSet(getInteractiveColorSet());
        _logo.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                logoClicked();
            }
        });
        _logo.setRestOpacity(1);
        addView(_logo);

        // The three callbacks are, in order, notifications, chat and settings; the chat callback
        // logs an analytics event and then forwards to the chatClicked block passed to this
        // constructor.
        _qaToolbar = new EMAppQuickAccessToolbar(getSizingGuideName(), getInteractiveColorSet(),
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryToolbar,
                                EMGoogleAnalyticsConstants.actionClicked,
                                EMGoogleAnalyticsConstants.labelNotifications);

                        EMGoogleAnalyticsUtility.registerFirstDemoEvent(EMGoogleAnalyticsConstants.actionNotifications);

                        showNotificationsDropdown();
                    }
                },
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryToolbar,
                                EMGoogleAnalyticsConstants.actionClicked,
                                EMGoogleAnalyticsConstants.labelChat);
                        chatClicked.invoke();
                    }
                },
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        settingsClicked();
                    }
                });

        _qaToolbar.setBackgroundColor(getToolbarBackground().getNative());
        addView(_qaToolbar);
        // Registered as a level-1 button with the base class as well as being added as a child
        // view.
        _level1Buttons.add(_qaToolbar);

        // Back and forward buttons are created through setupButton and are not added with addView
        // here; navigationOccurred later enables or disables them from the navigator history.
        _forwardButton = setupButton(new CPIconButton(getSizingGuideName(), CPIconButtonStyle.STANDARD),
                UIPathIcons.icons().getChevronRightIcon(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.navigateForward),
                null,
                new PointExecutionBlock() {
                    @Override
                    public void invoke(int x, int y) {
                        CPNavigatorManager.moveForward();
                    }
                },
                true,
                "forwardButton");

        _backButton = setupButton(new CPIconButton(getSizingGuideName(), CPIconButtonStyle.STANDARD),
                UIPathIcons.icons().getChevronLeftIcon(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.navigateBack),
                null,
                new PointExecutionBlock() {
                    @Override
                    public void invoke(int x, int y) {
                        CPNavigatorManager.moveBack();
                    }
                },
                true,
                "backButton");

        // The key returned here is what unload hands back to unregister the update callback.
        _isUpdateAvailableNotificationKey = EMMobileUpdateManager.registerOnIsUpdateAvailableCallback(new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean value) {
                onIsUpdateAvailable(value);
            }
        });

        // Search views exist only when the app supports search; otherwise _searchBox,
        // _searchButton and the search manager stay null, and later code checks _searchBox before
        // using them.
        if (EMApplication.getAppInfo().getSupportsSearch()) {
            // The first block starts a search with the shared data object; the second ends it and
            // ignores its argument.
            _searchManagerSharedData = new EMAppToolbarSearchManagerData(new ObjectBlock() {
                @Override
                public void invoke(Object obj) {
                    beginSearch((EMAppToolbarSearchManagerData) obj);
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(Object obj) {
                    endSearch(null);
                }
            });

            _searchBoxSearchManager = new EMAppToolbarSearchManager(this, _searchManagerSharedData);
            _searchBox = _searchBoxSearchManager.getSearchBox();
            // Starts hidden; ensureButtons and layoutLevel1CenterContent decide later whether the
            // box or the search button is shown.
            _searchBox.setIsHidden(true);
            addView(_searchBox);

            _searchButton = setupButton(new CPIconButton(getSizingGuideName(), CPIconButtonStyle.STANDARD),
                    UIPathIcons.icons().getSearchIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.search),
                    null,
                    new PointExecutionBlock() {
                        @Override
                        public void invoke(int x, int y) {
                            searchButtonClicked();
                        }
                    },
                    true,
                    "searchButton");

            _searchButton.setIsHidden(true);
        }

        // Sorting comes after every focusable view has been created, so that getSortOrder can
        // compare against the final field values.
        sortFocusItems();
        CPKeyboardEventManager.getCurrentFocusManager().setInitialFocusElement(_logo);

        // Both registration keys are kept in fields so that unload can unregister them.
        _softNotificationKey = EMSoftNotificationManager.manager().registerSoftNotificationCallback(EMSoftNotificationManager.TEAMS_CALLBACK_ID, this);
        registerOnboardingBubble();

        _privateCountReg = EMSoftNotificationManager.manager().registerPrivateChatCountCallback(this);
    }

    /**
     * Registers this toolbar as the provider for the new-user quick-access bubble; the manager
     * then calls provideOnboardingInfo.
     */
    public void registerOnboardingBubble() {
        EMOnBoardingManager.manager().registerOnboardingBubble(EMOnBoardingFlags.NEW_USER_QUICK_ACCESS, this);
    }

    /**
     * Anchors the bubble at the bottom centre of the quick-access toolbar, for example (60, 48)
     * for a toolbar that is 120 wide and 48 high.
     */
    public EMOnBoardingInfo provideOnboardingInfo(String forFlagId) {
        EMOnBoardingInfo result = EMOnBoardingManager.manager().createOnboardingInfo(
                _qaToolbar,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingBubbleTitle5),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingBubbleMessage5),
                EMOnBoardingFlags.NEW_USER_QUICK_ACCESS);
        result.newUserOnboarding = true;
        result.x = _qaToolbar.getCurrentWidth() / 2;
        result.y = _qaToolbar.getCurrentHeight();

        return result;
    }

    /**
     * Does no work of its own and continues the onboarding flow at once by invoking the completion
     * block when one is given.
     */
    public void beforeShowOnboardingPopup(EMOnBoardingInfo forInfo, EMOnBoardingInfo triggerInfo, ExecutionBlock onCompletion) {
        if (onCompletion != null) {
            onCompletion.invoke();
        }
    }

    /**
     * Like beforeShowOnboardingPopup, only invokes the completion block when one is given.
     */
    public void afterShowOnboardingPopup(EMOnBoardingInfo forInfo, EMOnBoardingInfo triggerInfo, ExecutionBlock onCompletion) {
        if (onCompletion != null) {
            onCompletion.invoke();
        }
    }

    ///endregion

    ///region Methods

    public void toggleExpansion() {
        // Always passes true, whatever the current state; the block owner decides what toggling
        // means, and the soft-notification dot is then recomputed.
        if (_toggleBlock != null)
            _toggleBlock.invoke(true);
        receivedSoftNotification();
    }

    /**
     * Stores and returns the argument; this does not refresh the soft-notification dot by itself.
     */
    public boolean setIsLevel1NavVisible(boolean isVisible) {
        _isLevel1NavVisible = isVisible;
        return isVisible;
    }

    public boolean getIsLevel1NavVisible() {
        return _isLevel1NavVisible;
    }

    /**
     * @ignore
     */
    public void privateChatCountUpdated(int newCount) {
        // Does nothing when the quick-access toolbar has no chat button; otherwise it sets the
        // badge, resizes and marks the button dirty so the new count is measured and redrawn.
        if (_qaToolbar.getChatButton() != null) {
            _qaToolbar.getChatButton().setBadgeValue(newCount);
            _qaToolbar.getChatButton().triggerSizeChanged();
            _qaToolbar.getChatButton().markViewAsDirty();
        }
    }
    //endregion

    ///region Utilities

    private void sortFocusItems() {
        // The comparator maps each element to a fixed rank, giving this focus order: logo and
        // toggle first, then search box, search button, back, forward and finally the quick-access
        // toolbar.
        NativeSortUtility.sortListCustom(focusElements, null, new CustomSortComparisonBlock() {
            @Override
            public int invoke(Object a, Object b, ArrayList elements) {
                FocusableElementDelegate first = ((FocusableElement) a).getElement();
                FocusableElementDelegate second = ((FocusableElement) b).getElement();

                int indexA = getSortOrder(first);
                int indexB = getSortOrder(second);
                int result = 0;

                // Ties return 0, and elements not listed in getSortOrder rank 0 too, so they tie
                // with the logo and toggle.
                if (indexA < indexB)
                    result = -1;
                else if (indexA > indexB)
                    result = 1;

                return result;
            }
        });
    }

    /**
     * Gaps between ranks (0, 5 to 8, 10) change nothing; only the relative order matters to the
     * comparator.
     */
    private int getSortOrder(FocusableElementDelegate el) {
        if (el == _logo || el == _expandCollapseLevel1Button) {
            return 0;
        }
        else if (el == _searchBox) {
            return 5;
        }
        else if (el == _searchButton) {
            return 6;
        }
        else if (el == _backButton) {
            return 7;
        }
        else if (el == _forwardButton) {
            return 8;
        }
        else if (el == _qaToolbar) {
            return 10;
        }
        return 0;
    }

    private void logoClicked() {
        // While searching, the logo works as an exit from search instead of a home button.
        if (getIsInSearchMode()) {
            endSearch(null);
        }
        else {
            String root = EMApplicationInfo.getAppInfo().getDefaultRootNavigationItemPath();
            EMPrimaryNavigationItem item = EMApplicationInfo.resolveNavigationItem(root);
            if (item != null) {
                // When the current root is already the default root, navigation goes to the root
                // path itself; otherwise it goes to the last path recorded for that root's
                // navigation item. Nothing happens when the root path does not resolve to an item.
                if (CPStringUtility.areStringsEqual(root, getCurrentRoot()) == true) {
                    CPNavigatorManager.navigateTo(root, true);
                }
                else {
                    CPNavigatorManager.navigateTo(item.getLastPath(), true);
                }
            }
        }
    }

    public EMNotificationBellButton getNotificationButton() {
        return _qaToolbar.getNotificationButton();
    }

    private void showNotificationsDropdown() {
        EMNotificationsDisplayView contentView = new EMNotificationsDisplayView();
        // The notification button serves as both of the first two arguments, so the dropdown is
        // positioned from that button.
        CPContentPopupManager popup = new CPContentPopupManager(_qaToolbar.getNotificationButton(), _qaToolbar.getNotificationButton(), contentView,
                -1, -1, null, CPPopupPosition.AUTO, true, null, true);

        popup.setDisableEdgePadding(true);
        CPPopupManager.showPopup(this, popup);
    }

    public CPIconButton getChatButton() {
        return _qaToolbar.getChatButton();
    }

    private void settingsClicked() {
        // Popup width in unscaled units; it is passed through densify, and the same value limits
        // the maintenance label, the header view and the list.
        int maxWidth = 270;

        maxWidth = NativeUIUtility.utility().densify(maxWidth);

        ArrayList content = new ArrayList();

        EMServerMaintenanceInfo maintenanceInfo = EMApplication.getCurrent().getMaintenanceInfo();
        // The maintenance warning appears only for scheduled maintenance that has not finished,
        // followed by a spacer to keep it apart from the items below.
        if (maintenanceInfo != null) {
            if (maintenanceInfo.getHasScheduledMaintenance() && !maintenanceInfo.getMaintenanceFinished()) {
                ArrayList message = maintenanceInfo.getMaintenanceMessageLocalTime();
                CPPopupListItemStyledLabel maintenanceItem = new CPPopupListItemStyledLabel(EMIcons.icons().getWarningAlertIcon(), message, maxWidth);
                content.add(maintenanceItem);
                content.add(new CPPopupListItemSpacer());
            }
        }
        VersionInfo versionInfo = EMVersionManager.manager().getVersionInfo();
        // The update item is shown only when the version info exists, is not current and is not
        // marked as in review; "%1" in the localized text is replaced by the product name.
        if (versionInfo != null && versionInfo.isCurrent() == false && versionInfo.getInReview() == false) {
            String productName = EMUtility.getProductName();
            String updateMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.installProductUpdate);
            updateMessage = NativeStringUtility.replace(updateMessage, "%1", productName);
            final PathIcon logoIcon = ThemeManager.theme().getSupportsColorIconsInPopups() ? EMApplication.getAppInfo().getLogo() : EMApplication.getAppInfo().getSecondaryAreaLogoIcon();
            CPPopupListItem updateAvailable = new CPPopupListItem(logoIcon, updateMessage, null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object value) {
                    EMUtility.showUpdateDialog();
                    return true;
                }
            });

            content.add(updateAvailable);
            content.add(new CPPopupListItemSpacer());
        }

        CPPopupListItem settings = new CPPopupListItem(EMIcons.icons().getSettingsIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.settings),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object value) {
                EMGoogleAnalyticsUtility.registerFirstDemoEvent(EMGoogleAnalyticsConstants.actionSettings);
                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySettings, EMGoogleAnalyticsConstants.actionGeneralSettings);
                EMGeneralSettingsNavigationItem settings = new EMGeneralSettingsNavigationItem();
                settings.showMedium();

                EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryGeneral, EMGoogleAnalyticsConstants.actionOpenUserSettings, EMGoogleAnalyticsConstants.actionOpenUserSettings);

                return true;
            }
        });
        content.add(settings);
        content.add(new CPPopupListItemSpacer());

        CPPopupListItem feedback = new CPPopupListItem(EMIcons.icons().getLightBulbIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.feedbackTitle),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object value) {
                EMGoogleAnalyticsUtility.registerFirstDemoEvent(EMGoogleAnalyticsConstants.actionFeedback);
                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySettings, EMGoogleAnalyticsConstants.actionFeedback);
                // The feedback flow opens only when registerDemoUserRestriction returns false.
                if (EMApplication.getAppInfo().registerDemoUserRestriction() == false) {
                    feedbackClicked();
                }
                return true;
            }
        });
        content.add(feedback);

        CPPopupListItem help = new CPPopupListItem(EMIcons.icons().getHelpIcon(), NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpCenter)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object value) {
                EMGoogleAnalyticsUtility.registerFirstDemoEvent(EMGoogleAnalyticsConstants.actionHelpCenter);
                NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.helpCenter));
                return true;
            }
        });
        content.add(help);

        // Learning tips appear only when the sign-in manager supports them, so the number of items
        // between help and about changes.
        if (EMUtility.signInManager().getSupportsLearningTips()) {
            CPPopupListItem learn = new CPPopupListItem(EMIcons.icons().getLearnIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.learningTips),
                    null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object value) {
                    EMGoogleAnalyticsUtility.registerFirstDemoEvent(EMGoogleAnalyticsConstants.actionLearningTips);
                    learningTipsClicked();
                    return true;
                }
            });

            content.add(learn);
        }

        CPPopupListItem about = new CPPopupListItem(EMIcons.icons().getInformationIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.about),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object value) {
                EMGoogleAnalyticsUtility.registerFirstDemoEvent(EMGoogleAnalyticsConstants.actionAbout);
                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySettings, EMGoogleAnalyticsConstants.actionAbout);
                showAboutView();
                return true;
            }
        });
        content.add(about);
        content.add(new CPPopupListItemSpacer());

        // The delete-style item does not sign out directly; it opens a confirmation whose confirm
        // callback logs the request and then calls EMUtility.signOut, while cancel has no
        // callback.
        CPPopupListItem signOut = new CPPopupListDeleteItem(EMIcons.icons().getPowerOffIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.signOut),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object value) {
                CPPopupManager.ask(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.signOut),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.signOut),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                        ThemeManager.theme().getErrorColor().getNative(),
                        null,
                        new ObjectBlock() {
                            public void invoke(Object value) {
                                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryLogin, EMGoogleAnalyticsConstants.actionSignOut);
                                LoggerFactory.getInstance().getLogger().info("Sign-out requested by user.");
                                EMUtility.signOut();
                            }
                        },
                        null);
                return true;
            }
        });
        content.add(signOut);

        // The invite item and the spacer before it are added only when the invite URL is neither
        // null nor empty.
        if (CPStringUtility.isNullOrEmpty(EMApplication.getAppInfo().getInviteFriendsUrl()) == false)
        {
            content.add(new CPPopupListItemSpacer());

            CPPopupListBrandedItem inviteFriends = new CPPopupListBrandedItem(EMIcons.icons().getRocketIcon(), ThemeManager.theme().getAppThemeColor().getNative(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.inviteFriends), null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object value) {
                    // returnCellInCallback is set below, so value is the list cell, which is
                    // passed on to the share call. This is the only item that returns false.
                    inviteFriendsClicked((CPPopupListViewCell)value);
                    return false;
                }
            });
            inviteFriends.returnCellInCallback = true;
            content.add(inviteFriends);
        }

        // The header's upgrade action only closes this popup through upgradeClicked.
        EMSettingsHeaderView headerView = new EMSettingsHeaderView(new ExecutionBlock() {
            @Override
            public void invoke() {
                upgradeClicked();
            }
        }, CPTheme.itemGuideStyleMedium);
        headerView.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        // The header is disabled but keeps its normal opacity, and it is sized to the same
        // densified width as the list.
        headerView.disable();
        headerView.setIgnoreDisabledOpacity(true);
        headerView.calculateSize(maxWidth);

        CPPopupHeaderCell header = new CPPopupHeaderCell(headerView);
        // The popup id is stored so that upgradeClicked and feedbackClicked can close this list.
        _overflowPopupId = CPPopupManager.showList(_qaToolbar.getSettingsButton(), _qaToolbar.getSettingsButton(), content,
                CPPopupPosition.AUTO, header, -1, -1, -1, maxWidth, null, null);
    }

    private void inviteFriendsClicked(CPPopupListViewCell cell) {
        String url = EMApplicationInfo.getAppInfo().getInviteFriendsUrl();
        String message = EMApplicationInfo.getAppInfo().getInviteFriendsMessage();
        String mailBody = EMApplicationInfo.getAppInfo().getInviteFriendsMessageMailBody();
        // Turns each two-character backslash-n sequence in the configured mail body into a real
        // line break before encoding.
        mailBody = NativeStringUtility.replace(mailBody, "\\n", "\n");

        // Builds a mailto link with no recipient: the subject is the encoded message, and the body
        // is the encoded mail body with the encoded URL appended directly after it.
        String mailUrl = "mailto:?subject=" + NativeRequestUtility.utility().uRLEncodeString(message) + "&body=" + NativeRequestUtility.utility().uRLEncodeString(mailBody) + NativeRequestUtility.utility().uRLEncodeString(url);
        NativeUIUtility.utility().shareUrl(cell, url, message, NativeEMLocalizeUtil.localize(EMLocalizationKeys.inviteFriends), mailUrl);
    }

    private void upgradeClicked() {
        CPPopupManager.closePopup(_overflowPopupId, false);
    }

    private void feedbackClicked() {
        // The settings list is closed first, whether or not the feedback flow goes on.
        CPPopupManager.closePopup(_overflowPopupId, false);

        // A new feedback session starts only when no capture popup is registered under
        // _capturePopupId.
        if (CPPopupManager.getPopupManagerById(_capturePopupId) == null) {
            EMFeedbackInfo info = new EMFeedbackInfo();
            // The screenshot record is added to info with a null image; addScreenshot fills that
            // same object later when the asynchronous capture finishes.
            EMScreenshotInfo screen = createScreenshot(info);
            addScreenshot(screen);

            showFeedbackPopup(info);
        }
    }

    protected void navigationOccurred(EMPrimaryNavigationItem navItem, String path) {
        // Base handling runs first; then any open level-1 navigation popup is closed and its id
        // cleared, so a later navigation does not close it a second time.
        super.navigationOccurred(navItem, path);
        if (_level1NavPopupId != null) {
            CPPopupManager.closePopup(_level1NavPopupId,   true);
            _level1NavPopupId = null;
        }

        // Back and forward are enabled only when the navigator history allows a move in that
        // direction.
        if (CPNavigatorManager.canMoveBack()) {
            _backButton.enable();
        }
        else {
            _backButton.disable();
        }

        if (CPNavigatorManager.canMoveForward()) {
            _forwardButton.enable();
        }
        else {
            _forwardButton.disable();
        }
        // The new location may change the current root, so the root's read state and the toggle
        // dot are recomputed.
        receivedSoftNotification();
    }

    public void receivedSoftNotification() {
        String currentRoot = getCurrentRoot();
        boolean notificationChanged = false;
        // Any unread soft notification for the root being shown is marked read.
        if (EMSoftNotificationManager.manager().isUnread(currentRoot)) {
            EMSoftNotificationManager.manager().markAsRead(currentRoot, true);
        }

        // The dot is shown only when some team is unread and the level-1 navigation is hidden;
        // notificationChanged is set only when the dot's state actually flips.
        if (EMSoftNotificationManager.manager().isAnyTeamUnread(null) && !getIsLevel1NavVisible()) {
            if (_expandCollapseLevel1Button.getHasSoftNotification() == false) {
                notificationChanged = true;
            }
            _expandCollapseLevel1Button.showSoftNotification();
        }
        else {
            if (_expandCollapseLevel1Button.getHasSoftNotification() == true) {
                notificationChanged = true;
            }
            _expandCollapseLevel1Button.hideSoftNotofication();
        }

        // The toggle button is always resized, but the whole toolbar is resized only when the dot
        // appeared or disappeared.
        _expandCollapseLevel1Button.triggerSizeChanged();
        if (notificationChanged) {
            triggerSizeChanged();
        }
    }

    /**
     * Records the root view's current size with a null image, creates the screenshot list on first
     * use and appends the new record, so each call adds exactly one entry.
     */
    private static EMScreenshotInfo createScreenshot(EMFeedbackInfo info) {
        final EMScreenshotInfo screen = new EMScreenshotInfo();
        screen.setImage(null);
        screen.width = EMUtility.getRootView().getCurrentWidth();
        screen.height = EMUtility.getRootView().getCurrentHeight();

        if (info.screenshots == null) {
            info.screenshots = new ArrayList<EMScreenshotInfo>();
        }

        info.screenshots.add(screen);
        return screen;
    }

    private void showFeedbackPopup(EMFeedbackInfo feedbackInfo) {
        // Any feedback popup still open is closed before a new one is shown and its id replaces
        // the old one.
        if (_feedbackPopupId != null) {
            CPPopupManager.closePopup(_feedbackPopupId, false);
        }

        // The view's callback keeps this same info object, so screenshots taken later attach to
        // the session already in progress.
        final EMFeedbackInfo finalInfo = feedbackInfo;
        EMFeedbackView feedbackView = new EMFeedbackView(feedbackInfo, new ObjectBlock() {
            public void invoke(Object obj) {
                captureNewScreenshot(finalInfo, obj);
            }
        });

        _feedbackPopupId = feedbackView.show();
    }

    private void captureNewScreenshot(final EMFeedbackInfo originalInfo, Object info) {
        // The feedback popup is closed and its id cleared while the capture popup is shown; one of
        // the two capture callbacks reopens it.
        CPPopupManager.closePopup(_feedbackPopupId, false);
        _feedbackPopupId = null;

        // The first callback adds a fresh screenshot to the original info and reopens feedback
        // with it; the second reopens feedback with whatever info object the capture popup passes
        // back.
        final EMCaptureScreenshotPopupManager captureView = new EMCaptureScreenshotPopupManager((EMFeedbackInfo)info, new ObjectBlock() {
            public void invoke(Object customData) {
                EMScreenshotInfo screen = createScreenshot(originalInfo);
                addScreenshot(screen);
                showFeedbackPopup(originalInfo);
            }
        }, new ObjectBlock() {
            public void invoke(Object info) {
                showFeedbackPopup((EMFeedbackInfo)info);
            }
        });

        // Stored so that feedbackClicked will not start a second session while a capture popup is
        // still registered.
        _capturePopupId = CPPopupManager.showPopup(this, captureView);
    }

    private void addScreenshot(final EMScreenshotInfo screen) {
        // Any open feedback popup is closed and its id cleared before the capture call is made.
        if (_feedbackPopupId != null) {
            CPPopupManager.closePopup(_feedbackPopupId, false);
            _feedbackPopupId = null;
        }
        
        // The capture reports its result through a callback; the bitmap is written into the record
        // that is already in the feedback info.
        NativeUIUtility.utility().takeAppScreenshot(EMUtility.getRootView(), new ObjectBlock() {
            public void invoke(Object obj) {
                Bitmap image = (Bitmap)obj;
                screen.setImage(image);
            }
        });

    }

    private void learningTipsClicked() {
        EMLearningTipsView learningView = new EMLearningTipsView();
        learningView.show();
    }

    private void showAboutView() {
        EMAboutView about = new EMAboutView();
        about.show();
    }

    /**
     * Returns the width left over for other content after the search box or search button has been
     * placed; without search views it returns toolbarWidth unchanged.
     */
    protected int layoutLevel1CenterContent(int x, int y, int toolbarHeight, int toolbarWidth, int width) {
        if (_searchBox != null) {
            _searchButton.setIsHidden(true);

            // Default box width is densify(300), centred on the full width. For example, with a
            // scale factor of 1, x=100, toolbarWidth=600, width=800 and spacing 10: searchStartX
            // is 250, which fits between 100 and 700, so the box sits at 250 and 590-300=290 is
            // returned.
            int searchBoxStart = NativeUIUtility.utility().densify(300);
            int topY = ThemeManager.theme().getVerySmallHitSize();
            int maxX = x + toolbarWidth;
            int widthRemaining = toolbarWidth;

            widthRemaining -= ThemeManager.theme().getToolbarButtonSpacing();
            int middleX = width / 2;
            int middleY = toolbarHeight / 2;
            int searchStartX = middleX - searchBoxStart / 2;
            int newX;
            // This branch runs when the centred box would overlap the left edge or reach the right
            // edge. With x=300, toolbarWidth=400 and spacing 10, widthRemaining is 390, so the box
            // is centred in the remaining space at 300+195-150=345.
            if (searchStartX <= x || searchStartX + searchBoxStart >= maxX) {
                if (widthRemaining >= searchBoxStart) {
                    newX = x + ((widthRemaining / 2) - (searchBoxStart / 2));
                }
                else if (widthRemaining >= NativeUIUtility.utility().densify(175)) {
                    newX = x;
                    searchBoxStart = widthRemaining;
                } else {
                    // With less than densify(175) left, the box is hidden and the search button is
                    // right-aligned at maxX minus spacing minus its own width, vertically centred.
                    newX = searchStartX;
                    _searchBox.setIsHidden(true);
                    _searchButton.setIsHidden(false);
                    _searchButton.calculateSizeToFit();
                    int searchButtonWidth = _searchButton.getCalculatedWidth();
                    int searchButtonHeight = _searchButton.getCalculatedHeight();
                    int searchButtonY = y + (middleY) - (searchButtonHeight / 2);
                    int searchButtonX = (maxX) - getSpacing() - searchButtonWidth;

                    measureView(_searchButton,
                            searchButtonX,
                            searchButtonY,
                            searchButtonWidth,
                            searchButtonHeight, 1.0);

                    widthRemaining -= searchButtonWidth;
                }
            }
            else {
                newX = searchStartX;
            }

            // The box is measured only if it is still visible; its height is the theme's very
            // small hit size, centred in the toolbar height.
            if (_searchBox.getIsHidden() == false) {
                measureView(_searchBox,
                        newX,
                        y + (middleY) - (topY / 2),
                        searchBoxStart,
                        topY, 1.0);

                widthRemaining -= searchBoxStart;
            }

            toolbarWidth = widthRemaining;
        }

        return toolbarWidth;
    }

    protected int layoutLevel1LeftContent(int xStart, int yStart, int xEnd, int yEnd, boolean isCompact) {
        // yEnd is used as the available height: the toggle is a square of the sizing-guide size,
        // vertically centred at yStart + yEnd/2 - size/2.
        int size = getSizingGuide().getSize();
        int y = yStart + (yEnd / 2) - (size / 2);
        measureView(_expandCollapseLevel1Button,
                xStart,
                y, size,
                size, 1.0);

        int rightX;
        // On screens that are not large, the logo button is placed right after the toggle, so the
        // result is xStart + 2*size, and the text logo container is hidden.
        if (ThemeManager.theme().getIsLargeScreen() == false) {
            rightX = xStart + size;
            _logo.setIsHidden(false);
            measureView(_logo, rightX, y, size, size, 1.0);
            _logoContainer.setIsHidden(true);
            rightX += size;
        }
        else {
            rightX = xStart + (size + ThemeManager.theme().getPadding5());
            _logo.setIsHidden(true);
            _logoContainer.setIsHidden(false);
            // On large screens the container is 2.5 times the height, for example 120 for a height
            // of 48; the icon is a square of that width centred on the container's middle, at y =
            // 24 - 60 = -36, so the container's clipping trims it. The result is xStart + size +
            // padding5 + 120.
            int containerWidth = (int) (yEnd * 2.5);

            measureView(_logoContainer, rightX, yStart, containerWidth, yEnd, 1.0);

            int iconWidth = containerWidth;
            _logoContainer.measureView(_logoIcon,
                    0,
                    (yEnd / 2) - (iconWidth / 2),
                    iconWidth,
                    iconWidth,
                    1.0);
            rightX += containerWidth;
        }
        return rightX;
    }

    /**
     * This releases the update, soft-notification and private chat count callbacks and the
     * onboarding bubble registered in the constructor. The soft-notification key is cleared so a
     * repeated unload skips it.
     */
    public void unload() {
        super.unload();

        EMDocumentUserNotificationsManager.unregisterForUnreadCountChanges(_unreadRegId);
        // The quick-access toolbar is unloaded along with this toolbar.
        _qaToolbar.unload();
        if (_isUpdateAvailableNotificationKey != null) {
            EMMobileUpdateManager.unregisterOnIsUpdateAvailableCallback(_isUpdateAvailableNotificationKey);
        }

        if (_softNotificationKey != null) {
            EMSoftNotificationManager.manager().unregisterSoftNotificationCallback(_softNotificationKey, EMSoftNotificationManager.TEAMS_CALLBACK_ID);
            _softNotificationKey = null;
        }

        EMSoftNotificationManager.manager().unregisterPrivateChatCountCallback(_privateCountReg);

        EMOnBoardingManager.manager().unregisterOnboardingBubble(EMOnBoardingFlags.NEW_USER_QUICK_ACCESS);
    }

    private void onIsUpdateAvailable(boolean isUpdateAvailable) {
        // The indicator view is created and added on the first true value only; after that it is
        // shown or hidden.
        if (isUpdateAvailable && _updateAvailableNotificationView == null) {
            _updateAvailableNotificationView = ThemeManager.theme().createNotificationIcon();
            addView(_updateAvailableNotificationView);
        }

        if (_updateAvailableNotificationView != null) {
            _updateAvailableNotificationView.setIsHidden(!isUpdateAvailable);
        }

        // The size change lets sizeChanged reposition or skip the indicator according to its new
        // visibility.
        _isUpdateAvailable = isUpdateAvailable;
        triggerSizeChanged();
    }

    public void sizeChanged(int width, int height) {
        // The back and forward buttons are hidden on small screens, and their visibility is set
        // before the base sizeChanged runs.
        if (ThemeManager.theme().getIsSmallScreen()) {
            _backButton.setIsHidden(true);
            _forwardButton.setIsHidden(true);
        } else {
            _backButton.setIsHidden(false);
            _forwardButton.setIsHidden(false);
        }

        super.sizeChanged(width, height);

        if (_updateAvailableNotificationView != null && _updateAvailableNotificationView.getIsHidden() == false) {
            int notificationSize = ThemeManager.theme().getNotificationSize();

            // Places the update indicator inside the right edge of the quick-access toolbar,
            // vertically centred; for example x=500, width=150 and size 12 give x=638.
            measureView(_updateAvailableNotificationView,
                    _qaToolbar.getCurrentX() + _qaToolbar.getCurrentWidth() - notificationSize,
                    _qaToolbar.getCurrentY() + _qaToolbar.getCurrentHeight() / 2 - notificationSize / 2,
                    notificationSize,
                    notificationSize, 1.0);
        }

        // Any open search box popup is closed on every size change.
        if (_searchBoxSearchManager != null && _searchBoxSearchManager.getIsSearchBoxPopupOpen()) {
            _searchBoxSearchManager.closeSearchBoxPopup();
        }
    }

    protected void ensureButtons(boolean isCompact) {
        super.ensureButtons(isCompact);
        if (_searchBox != null) {
            // Runs after the base handling: when isCompact is true the box is shown and the button
            // hidden, and when false the box is hidden and the button shown.
            _searchBox.setIsHidden(!isCompact);
            _searchButton.setIsHidden(true == isCompact);
        }
    }

    private void searchButtonClicked()
    {
        // Reached only through the search button, which exists only when search is supported.
        _searchBoxSearchManager.activateFullSearchMode();
    }

    protected boolean getSupportsGlobalMainActions() {
        return true;
    }

    /**
     * Registration key for the private chat count callback, released in unload.
     */
    String _privateCountReg;

    /**
     * Id of an open level-1 navigation popup; navigationOccurred closes it and sets it to null.
     */
    String _level1NavPopupId;
    CPIconButton _expandCollapseLevel1Button;
    CPIconButton _backButton;
    CPIconButton _forwardButton;
    CPIconButton _logo;
    PathIconView _logoIcon;
    CPViewBase _logoContainer;
    EMAppQuickAccessToolbar _qaToolbar;
    /**
     * Id of the open settings list, used by upgradeClicked and feedbackClicked to close it.
     */
    private String _overflowPopupId;
    /**
     * Created lazily on the first update-available signal and positioned in sizeChanged while
     * visible.
     */
    CPViewBase _updateAvailableNotificationView;
    ExecutionBoolBlock _toggleBlock;
    String _isUpdateAvailableNotificationKey;
    String _softNotificationKey;
    /**
     * Id of the open feedback popup, or null once captureNewScreenshot or addScreenshot has closed
     * it.
     */
    String _feedbackPopupId;
    /**
     * Id of the last capture popup; feedbackClicked looks it up to see whether a capture is still
     * registered.
     */
    String _capturePopupId;
    String _unreadRegId;
    EMAppToolbarSearchManagerData _searchManagerSharedData;
    /**
     * The search manager, its shared data, the search box and the search button are all null when
     * the app does not support search.
     */
    EMAppToolbarSearchManager _searchBoxSearchManager;
    CPSearchBox _searchBox;
    CPIconButton _searchButton;
    boolean _isUpdateAvailable;
    //endregion
}
