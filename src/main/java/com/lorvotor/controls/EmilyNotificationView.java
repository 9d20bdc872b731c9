/*
 * Lists notifications in the first tab of the notification popup and handles what their actions
 * do. On construction it fetches notifications and puts a local onboarding notification at the
 * top, then hands the list to the base list view. Each cell reports dismissals and action clicks
 * back here. Action clicks go to triggerActionForTemplateId, which picks a handler by template id
 * and returns whether the dropdown should ease out, and that result is passed on to the owner's
 * count callback. The feedback handler opens a feedback popup, and its screenshot flow closes and
 * reopens that popup around each capture, keeping the current popup id in a field.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Hides the base header, title, mark-all-read button and overflow button, so rows start at the top
 * and only the list and empty state show.
 */
public class EmilyNotificationView extends EMNotificationsViewBase {

    /**
     * Owner callback that takes an ease-out flag; it may be null, and every call site checks for
     * that.
     */
    ExecutionBoolBlock _notificationCountUpdated;

    public EmilyNotificationView(ExecutionBoolBlock notificationCountUpdated)
    {
        this._notificationCountUpdated = notificationCountUpdated;
        this.setNotifications();
    }

    /**
     * Set by the tab view to switch to its help guides tab; invoked only for the tutorials
     * template id.
     */
    ExecutionBlock _tutorialsClicked;

    /**
     * Returns the value just stored so the setter can be used as an expression.
     */
    public ExecutionBlock setTutorialsNotificationClicked(ExecutionBlock value)
    {
        this._tutorialsClicked = value;
        return value;
    }
    public ExecutionBlock getTutorialsNotificationClicked()
    {
        return this._tutorialsClicked;
    }

    ///////////////////////////
    //EMPTY STATE
    ///////////////////////////
    @Override
    protected PathIcon getEmptyStateIcon()
    {
        return EMIcons.icons().getEmptyEmilyIcon();
    }

    @Override
    protected String getEmptyStateTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.allCaughtUp);
    }

    @Override
    protected String getEmptyStateSubTitle()
    {
        // The empty state shows an icon and an "all caught up" title with no subtitle.
        return null;
    }

    @Override
    protected boolean getHasOverflowButton()
    {
        return false;
    }

    @Override
    protected String getMainTitle()
    {
        return "";
    }

    @Override
    protected boolean getShowMarkAllReadButton()
    {
        return false;
    }

    /**
     * Zero header height means the header adds nothing to getCalculatedHeight or to row layout.
     */
    @Override
    protected int resolveHeaderHeight()
    {
        return 0;
    }

    @Override
    public int getCalculatedHeight()
    {
        //sum of all row heights, but at least half the display height
        int height = this.getSeparatorSize() + this.resolveHeaderHeight();
        if (this.dsh.getData() != null)
        {
            for (int i = 0; i < this.dsh.getData().size(); i++)
            {
                int rowHeight = this.resolveHeightForRow(i);
                height += rowHeight;
            }
        }

        int fallbackHeight = NativeUIUtility.utility().densify(300);
        EMAppView displayArea = EMApplication.getCurrent().getDisplayArea();

        // Example: a separator of 1, header 0 and rows 100 and 120 sum to 221; with an 800-high
        // display the result is max(400, 221) = 400; with no display area the floor is 300
        // density-scaled units.
        return Math.max(displayArea != null ? displayArea.getCurrentHeight() / 2 : fallbackHeight, height);
    }

    private void notificationCountUpdated(boolean easeOutAfterAnimation)
    {
        // The field is copied to a local before the null check and the call.
        ExecutionBoolBlock notificationCountUpdated = this._notificationCountUpdated;
        if (notificationCountUpdated != null)
        {
            notificationCountUpdated.invoke(easeOutAfterAnimation);
        }
    }

    @Override
    protected CPGridViewCellBase createCell(String identifier)
    {
        // Each cell gets two handlers: a dismiss always reports false for ease-out, while an
        // action reports whatever the template dispatch decided.
        EmilyNotificationCell cell = new EmilyNotificationCell(this.getSizingGuide(), identifier,
            //dismissClick
            new ExecutionBlock()
            {
                @Override
                public void invoke() {
                    EmilyNotificationView.this.notificationCountUpdated(false);
                }
            },
            //actionClick
            new StringBlock()
            {
                @Override
                public void invoke(String templateId) {
                    // The parameter holds the notification's template id. The action's
                    // close decision becomes the ease-out flag.
                    boolean easeOutAfterAnimation = triggerActionForTemplateId(templateId);
                    EmilyNotificationView.this.notificationCountUpdated(easeOutAfterAnimation);
                }
            });

        return cell;
    }

    //Non-visual cell kept around for measuring row heights
    EmilyNotificationCell _dummyCell;

    @Override
    protected int resolveHeightForRow(int row)
    {
        if (this._dummyCell == null)
        {
            //This cell is only used for sizing, so it needs no handlers
            this._dummyCell = new EmilyNotificationCell(this.getSizingGuide(), null, null, null);
        }

        // One shared cell measures every row, so each measurement depends on setData fully
        // replacing the previous row's content.
        this._dummyCell.setData(this.dsh.resolveDataObjectForRow(new CPCellPath(row, 0, 0)));
        return this._dummyCell.getCalculatedHeight();
    }

    /**
     * Runs once from the constructor; the raw list lets a client-side notification sit beside the
     * fetched ones.
     */
    private void setNotifications()
    {
        ArrayList emilyNotifications = EMNotificationManager.getEmilyNotifications(true);

        //Create a dynamic notification for new users
        EMEmilyClientNotification onboardingNotification = new EMEmilyClientNotification();
        onboardingNotification.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.welcomeToSP));
        onboardingNotification.setMessage(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeToSlingshotMessage));
        onboardingNotification.setActionText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.seeTour));
        onboardingNotification.setActionClosesEmilyDropdown(true);
        onboardingNotification.setAction(new ExecutionBlock() {
            @Override
            public void invoke() {
                EMOnBoardingManager.manager().showNewUserOnboardingBubbles();
            }
        });

        // Inserted at index 0, so the onboarding notification is always the first row and comes
        // before any fetched notification.
        emilyNotifications.add(0, onboardingNotification);

        // The list handed to setData includes the local onboarding entry, unlike the list
        // dismiss-all fetches again.
        this.setData(emilyNotifications);
    }

    /**
     * Builds the same three items in the same order as the tab view's header menu: dismiss all,
     * help center and settings.
     */
    @Override
    protected ArrayList<CPPopupListItem> resolveHeaderOverflowItems()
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

    private void showEmilySettings()
    {
        EMGeneralSettingsNavigationItem navigationItem = new EMGeneralSettingsNavigationItem();
        navigationItem.setSubItemPath(EMEmilySettingsNavigationViewItem.navigationPath);
        navigationItem.showMedium();
    }

    /**
     * Fetches the list again rather than using the displayed data, so the local onboarding entry
     * is not part of the batch.
     */
    private void dismissAllEmilyNotifications()
    {
        ArrayList<EMEmilyNotification> emilyNotifications = EMNotificationManager.getEmilyNotifications(true);
        EMNotificationManager.markAsDismissedAndUpdateBatch(emilyNotifications, new ExecutionBlock() {
            @Override
            public void invoke() {
                if (_notificationCountUpdated != null)
                {
                    _notificationCountUpdated.invoke(true);
                }
            }
        }, new CloudErrorBlock() {
            @Override
            public void invoke(CloudError error) {

            }
        });
    }

    /**
     * True for a null or empty id and for any id other than NEVER_VIEWED_TUTORIALS; only the
     * tutorials id keeps the dropdown open.
     */
    public static boolean doesActionCloseDropdown(String templateId)
    {
        return CPStringUtility.isNullOrEmpty(templateId) || !CPStringUtility.areStringsEqual(templateId, EMOnBoardingFlags.NEVER_VIEWED_TUTORIALS);
    }

    /**
     * Returns the close decision, not whether a handler ran. For example, NEVER_VIEWED_TUTORIALS
     * gives false, runs the tutorials callback and returns false, while INCOMPLETE_PROFILE opens
     * profile settings and returns true.
     */
    public boolean triggerActionForTemplateId(String templateId)
    {
        boolean shouldCloseAllNotifications = EmilyNotificationView.doesActionCloseDropdown(templateId);
        // Together these two tests admit every template id, so the handler chain below runs for
        // each click.
        if (shouldCloseAllNotifications || CPStringUtility.areStringsEqual(templateId, EMOnBoardingFlags.NEVER_VIEWED_TUTORIALS))
        {
            if (CPStringUtility.areStringsEqual(templateId, EMOnBoardingFlags.INCOMPLETE_PROFILE))
            {
                this.incompleteProfileClicked();
            }
            else if (CPStringUtility.areStringsEqual(templateId, EMOnBoardingFlags.NEVER_SUBMITTED_FEEDBACK))
            {
                this.submitFeedbackClicked();
            }
            else if (CPStringUtility.areStringsEqual(templateId, EMOnBoardingFlags.NEVER_USED_SETTINGS))
            {
                this.settingsClicked();
            }
            else if (CPStringUtility.areStringsEqual(templateId, EMOnBoardingFlags.NEVER_USED_MOBILE_APP))
            {
                this.useMobileAppClicked();
            }
            else if (CPStringUtility.areStringsEqual(templateId, EMOnBoardingFlags.NEVER_VIEWED_TUTORIALS))
            {
                // When no tutorials callback is set, the click does nothing but still returns
                // false.
                if (this.getTutorialsNotificationClicked() != null)
                {
                    this.getTutorialsNotificationClicked().invoke();
                }
            }
            else
            {
                // Any id that is not one of the onboarding flags is treated as a notification
                // template and looked up for popup display.
                this.showNotificationInPopup(templateId);
            }
        }

        return shouldCloseAllNotifications;
    }

    /**
     * Shows a found notification as a one-slide tutorial popup; if the id matches no notification,
     * nothing is shown.
     */
    private void showNotificationInPopup(String templateId)
    {
        EMEmilyNotification emilyNotification = EMNotificationManager.manager().getEmilyNotificationById(templateId);
        if (emilyNotification != null)
        {
            String baseUrl = LorvotorAPIRequestBase.currentConfiguration.getBaseServiceFabricURL();
            // A null base URL becomes empty so the concatenation below never inserts the text
            // "null".
            if (baseUrl == null)
            {
                baseUrl = "";
            }

            String theme = ThemeManager.theme().getName();

            ArrayList<EMGuidedTutorialSlide> slides = new ArrayList<>();
            EMGuidedTutorialSlide slide = new EMGuidedTutorialSlide();
            slide.title = emilyNotification.getTitle();
            slide.message = emilyNotification.getMessage();
            // The guide id is the template id in lower case, and it is used both on the slide and
            // as the guide query parameter together with the current theme name.
            slide.guideId = emilyNotification.getTemplateId().toLowerCase();
            slide.guideURL = baseUrl + "/tutorials/microlearning/microlearning.html?theme=" + theme + "&guide=" + slide.guideId;
            slides.add(slide);

            EMNotificationManager.showTutorialSlidesInPopup(slides, false, true);
        }
    }

    /**
     * Opens general settings pointed at the profile information sub path.
     */
    private void incompleteProfileClicked()
    {
        EMGeneralSettingsNavigationItem navigationItem = new EMGeneralSettingsNavigationItem();
        navigationItem.setSubItemPath(EMProfileInformationNavigationViewItem.navigationPath);
        navigationItem.showMedium();
    }

    private void settingsClicked()
    {
        (new EMGeneralSettingsNavigationItem()).showMedium();
    }

    /**
     * Ids of the feedback popup and the screenshot capture popup that are currently open; the
     * feedback id is null when that popup is closed.
     */
    String _feedbackPopupId;
    String _capturePopupId;

    /**
     * Starts the feedback form with an empty info object.
     */
    private void submitFeedbackClicked()
    {
        EMFeedbackInfo feedbackInfo = new EMFeedbackInfo();
        this.showFeedbackPopup(feedbackInfo);
    }

    /**
     * Closes any feedback popup already open before showing a new one, so at most one is tracked
     * in _feedbackPopupId.
     */
    private void showFeedbackPopup(final EMFeedbackInfo feedbackInfo)
    {
        if (this._feedbackPopupId != null) {
            CPPopupManager.closePopup(this._feedbackPopupId, false);
        }
        EMFeedbackView feedbackView = new EMFeedbackView(feedbackInfo, new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                captureNewScreenshot(feedbackInfo, o);
            }
        });
        this._feedbackPopupId = feedbackView.show();
    }

    private void useMobileAppClicked() {
        NativeUIUtility.utility().openUrl("https://www.apps-download.example/download-apps");
    }

    /**
     * Closes the feedback form and clears its id while the capture popup is up; both capture
     * callbacks end by reopening the form.
     */
    private void captureNewScreenshot(final EMFeedbackInfo feedbackInfo, Object popupInfo){
        CPPopupManager.closePopup(this._feedbackPopupId, false);
        this._feedbackPopupId = null;

        // The first callback adds a screenshot to the closed-over info and reopens the form with
        // it; the second reopens the form with the info object passed back to it.
        EMCaptureScreenshotPopupManager captureManager = new EMCaptureScreenshotPopupManager((EMFeedbackInfo) popupInfo, new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                EMScreenshotInfo newScreenshotInfo = createScreenshot(feedbackInfo);
                addScreenshot(newScreenshotInfo);
                showFeedbackPopup(feedbackInfo);
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                showFeedbackPopup((EMFeedbackInfo) o);
            }
        });

        // The capture popup is attached to the app root view, not to this list.
        this._capturePopupId = CPPopupManager.showPopup(EMUtility.getRootView(), captureManager);
    }

    /**
     * Takes a screenshot of the root view and stores the image on the given record when the
     * capture callback delivers it.
     */
    private void addScreenshot(final EMScreenshotInfo screenshotInfo){
        if (this._feedbackPopupId != null) {
            CPPopupManager.closePopup(this._feedbackPopupId, false);
            this._feedbackPopupId = null;
        }

        // The record was already added to the feedback info by createScreenshot, so filling its
        // image here updates that list entry in place.
        NativeUIUtility.utility().takeAppScreenshot(EMUtility.getRootView(), new ObjectBlock() {
            @Override
            public void invoke(Object base64String) {
                screenshotInfo.setImage((Bitmap) base64String);
            }
        });
    }

    /**
     * Adds a record sized to the root view with no image yet, and returns it so addScreenshot can
     * set the image afterwards.
     */
    private EMScreenshotInfo createScreenshot(EMFeedbackInfo feedbackInfo){
        final EMScreenshotInfo screenshotInfo = new EMScreenshotInfo();
        screenshotInfo.setImage(null);
        screenshotInfo.width = EMUtility.getRootView().getCurrentWidth();
        screenshotInfo.height = EMUtility.getRootView().getCurrentHeight();

        // The screenshot list is created on first use, so feedback info can start with a null
        // list.
        if (feedbackInfo.screenshots == null) {
            feedbackInfo.screenshots = new ArrayList<>();
        }

        feedbackInfo.screenshots.add(screenshotInfo);
        return screenshotInfo;
    }
}
