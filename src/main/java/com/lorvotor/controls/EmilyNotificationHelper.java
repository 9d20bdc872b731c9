/*
 * Routes Emily notification template ids to the screen each one opens, and shows any other
 * template as a single-slide tutorial popup. It also runs the feedback flow. The feedback popup
 * hands off to a screenshot-capture popup, which adds a screenshot to the shared feedback info and
 * reopens the feedback popup. _feedbackPopupId tracks the open feedback popup, so at most one is
 * shown through this helper.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Emily notification helper will embed safe helper logic and capability for showing emily notification
 * related views: settings view, feedback view etc.
 */
class EmilyNotificationHelper {

    /**
     * Every lookup below goes through this context id.
     */
    public EmilyNotificationHelper(String contextId) {
        setContextId(contextId);
    }

    private String _contextId;

    private String setContextId(String contextId) {
        _contextId = contextId;
        return contextId;
    }

    /**
     * The context id for this application instance.
     */
    public String getContextId() {
        return _contextId;
    }

    /**
     * The current theme for this application.
     */
    public CPTheme getCurrentTheme() {
        return ThemeManager.theme(getContextId());
    }

    /**
     * Trigger specific action the emily notification.
     * @param templateId The template ID of the emily notification.
     */
    public void processNotificationTemplate(String templateId) {
        // Template ids are compared with CPStringUtility.areStringsEqual against the onboarding
        // flags in a fixed order. The first match wins.
        if (CPStringUtility.areStringsEqual(templateId, EMOnBoardingFlags.INCOMPLETE_PROFILE)) {
            // Show general settings most probably on profile section.
            incompleteProfileClicked();
        } else if (CPStringUtility.areStringsEqual(templateId, EMOnBoardingFlags.NEVER_SUBMITTED_FEEDBACK)) {
            // Show feedback view and the screenshot capture view.
            submitFeedbackClicked();
        } else if (CPStringUtility.areStringsEqual(templateId, EMOnBoardingFlags.NEVER_USED_SETTINGS)) {
            settingsClicked();
        } else if (CPStringUtility.areStringsEqual(templateId, EMOnBoardingFlags.NEVER_USED_MOBILE_APP)) {
            useMobileAppClicked();
        } else if (CPStringUtility.areStringsEqual(templateId, EMOnBoardingFlags.NEVER_VIEWED_TUTORIALS)) {
            EMApplicationInfo.appInfo(getContextId()).showTutorialsList();
        } else {
            // Any template id not matched above is looked up as a notification and shown as a
            // popup.
            showNotificationInPopup(templateId);
        }
    }

    /**
     * Shows nothing when the manager has no notification for the id.
     */
    private void showNotificationInPopup(String templateId) {
        EMEmilyNotification notification = EMNotificationManager.manager(getContextId()).getEmilyNotificationById(templateId);
        if (notification != null) {
            String baseUrl = LorvotorAPIRequestBase.currentConfiguration.getBaseServiceFabricURL();
            // A missing base URL becomes empty, which leaves the guide URL relative.
            if (baseUrl == null) {
                baseUrl = "";
            }
            String theme = getCurrentTheme().getName();
            ArrayList guidedTutorialSlideList = new ArrayList();
            EMGuidedTutorialSlide slide = new EMGuidedTutorialSlide();
            slide.title = notification.getTitle();
            slide.message = notification.getMessage();
            // The guide id is the lowercased template id. A template id "AbC" with theme name
            // "dark" gives ".../microlearning.html?theme=dark&guide=abc".
            slide.guideId = notification.getTemplateId().toLowerCase();
            slide.guideURL = baseUrl + "/tutorials/microlearning/microlearning.html?theme=" + theme + "&guide=" + slide.guideId;
            // The analytics label keeps the template id in its original case.
            slide.googleAnalyticsLabel = notification.getTemplateId();
            guidedTutorialSlideList.add(slide);
            EMNotificationManager.showTutorialSlidesInPopup(getContextId(), guidedTutorialSlideList, false, true);
        }
    }

    /**
     * Opens general settings at the profile sub-path.
     */
    private void incompleteProfileClicked() {
        EMGeneralSettingsNavigationItem item = new EMGeneralSettingsNavigationItem(getContextId());
        item.setSubItemPath(EMProfileInformationNavigationViewItem.navigationPath);
        item.showMedium();
    }

    private void settingsClicked() {
        EMGeneralSettingsNavigationItem item = new EMGeneralSettingsNavigationItem(getContextId());
        item.showMedium();

        // The analytics event is registered after the settings view is shown.
        EMGoogleAnalyticsUtility.registerEvent(getContextId(), EMGoogleAnalyticsConstants.categorySettings, EMGoogleAnalyticsConstants.actionGeneralSettings);
    }

    /**
     * Id of the open feedback popup, or null when none is tracked.
     */
    private String _feedbackPopupId;

    /**
     * Each feedback flow starts with a new, empty feedback info.
     */
    private void submitFeedbackClicked() {
        EMFeedbackInfo info = new EMFeedbackInfo();
        showFeedbackPopup(info);
    }

    private void showFeedbackPopup(EMFeedbackInfo info) {
        // Closes the previous feedback popup so that reopening replaces it.
        if (_feedbackPopupId != null) {
            CPPopupManager.manager(getContextId()).closePopup(_feedbackPopupId, false);
        }
        // The view's callback starts a screenshot capture. It passes along both the info captured
        // here and the object the view supplies.
        EMFeedbackView feedbackViewController = new EMFeedbackView(getContextId(), info, new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                captureNewScreenshot(info, o);
            }
        });
        _feedbackPopupId = feedbackViewController.show();
    }

    private void useMobileAppClicked() {
        NativeUIUtility.utility().openUrl("https://www.mobile-apps.example/download-apps");
    }

    /**
     * Holds the id returned when the capture popup is shown.
     */
    private String _capturePopupId;

    /**
     * Shows the capture screenshot view.
     */
    private void captureNewScreenshot(final EMFeedbackInfo info, Object originalInfo) {
        // hide feedback view;
        CPPopupManager.manager(getContextId()).closePopup(_feedbackPopupId, false);
        // Cleared so that later calls do not close the same popup a second time.
        _feedbackPopupId = null;

        // The first block records a new screenshot on info and reopens feedback with info. The
        // second block reopens feedback with whatever feedback info the capture manager passes
        // back.
        EMCaptureScreenshotPopupManager manager = new EMCaptureScreenshotPopupManager(getContextId(), (EMFeedbackInfo) originalInfo, new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                // startCapturing screen
                // update feedback info's screenshot array;
                EMScreenshotInfo screenshot = createScreenshot(info);
                addScreenshot(screenshot);

                // show feedback view again
                showFeedbackPopup(info);
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                // show feedback view again
                showFeedbackPopup((EMFeedbackInfo) o);
            }
        });
        _capturePopupId = CPPopupManager.showPopup(EMUtility.rootView(getContextId()), manager);
    }

    private void addScreenshot(final EMScreenshotInfo screenshot) {
        // Makes sure the feedback popup is closed before the capture starts.
        if (_feedbackPopupId != null) {
            CPPopupManager.manager(getContextId()).closePopup(_feedbackPopupId, false);
            _feedbackPopupId = null;
        }

        // The capture is asynchronous. The entry already in info.screenshots keeps a null image
        // until this callback sets the bitmap.
        NativeScreenshotHelper.helper().takeAppScreenshot(EMUtility.rootView(getContextId()), new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                screenshot.setImage((Bitmap) o);
            }
        });
    }

    /**
     * Adds a placeholder entry sized to the current root view and returns it for addScreenshot to
     * fill. The screenshot list is created on first use.
     */
    private EMScreenshotInfo createScreenshot(EMFeedbackInfo info) {
        EMScreenshotInfo screenshotInfo = new EMScreenshotInfo();
        screenshotInfo.setImage(null);
        screenshotInfo.width = EMUtility.rootView(getContextId()).getCurrentWidth();
        screenshotInfo.height = EMUtility.rootView(getContextId()).getCurrentHeight();
        if (info.screenshots == null) {
            info.screenshots = new ArrayList<>();
        }
        info.screenshots.add(screenshotInfo);
        return screenshotInfo;
    }
}
