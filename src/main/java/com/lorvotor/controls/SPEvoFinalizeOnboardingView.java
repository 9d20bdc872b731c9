/*
 * Runs the last onboarding page: while workspace and default content are created in the
 * background, it shows a progress ring with a percentage beside a three-page carousel that
 * advances on its own every 8 seconds and can also be paged with arrow buttons, paging keys or
 * swipes. beforeShowPage starts both timers and the content requests, and a one-second repeating
 * timer then polls the onboarding manager about the shared EMOnboardingResult fields and
 * recomputes the percentage. That polling calls finished once all work is done or 60 seconds have
 * passed. finished swaps the setting-up header for the congratulations header and enables the next
 * button. layoutContentContainer places the header, sizes the carousel through
 * allocateSpaceForCarousel and lays out each page with layoutCarouselPage, and unload stops and
 * drops the timers and the ring.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Also acts as the carousel's scroll delegate, which is how manual swipes pause the auto-advance
 * and update the page indicator.
 */
public class SPEvoFinalizeOnboardingView extends SPEvoNewUserPageViewBase implements CPScrollViewDelegate {

    /**
     * Builds every child view up front, but sets no role-dependent text or icons; those depend on
     * onboardingInfo.analyticsRole and are filled in by beforeShowPage, so this page must pass
     * through beforeShowPage before it is shown.
     */
    public SPEvoFinalizeOnboardingView(String contextId, EMOnboardingInfo onboardingInfo) {
        super(contextId, onboardingInfo, null, null, null);
        CPTheme theme = getCurrentTheme();
        _finished = false;
        _pageIndex = 0;
        // Upper bound for the setup wait: checkSetupProgress finishes the page once this many
        // seconds have passed, even if content creation has not reported back.
        _timeoutSeconds = 60;
        _progressPercent = 0;
        
        // Each result starts as an empty object so the manager checks in checkSetupProgress always
        // get a non-null argument, even on the first tick before any callback has replaced the
        // field.
        _projTasksResult = new EMOnboardingResult();
        _projDashboardsResult = new EMOnboardingResult();
        _workspaceInvitesResult = new EMOnboardingResult();
        _defaultTasksResult = new EMOnboardingResult();
        _defaultPinsResult = new EMOnboardingResult();
        _templateResult = new EMOnboardingResult();
        
        _congratsLabel = new CPLabel(contextId);
        _congratsLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingFinalizeCongratsLabelText));
        _congratsLabel.setTextColor(theme.getItemBackgroundColor().getNative());
        _congratsLabel.setFont(theme.getFontSizeH1(), theme.getBoldFont());
        // Starts hidden; finished reveals it and hides _settingUpMessage, which
        // layoutContentContainer draws at the same position.
        _congratsLabel.setIsHidden(true);
        getContentContainer().addView(_congratsLabel);

        _firework = new PathIconView(contextId);
        _firework.setIcon(EMIcons.icons().getFireworksIcon());
        _firework.outlineOnly = false;
        // Hidden like _congratsLabel, and revealed together with it in finished.
        _firework.setIsHidden(true);
        getContentContainer().addView(_firework);

        _settingUpMessage = new CPLabel(contextId);
        _settingUpMessage.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingFinalizeSettingUpText));
        _settingUpMessage.setTextColor(theme.getItemBackgroundColor().getNative());
        _settingUpMessage.setTextWrapping(true);
        _settingUpMessage.setFont(theme.getFontSizeH1(), theme.getBoldFont());
        getContentContainer().addView(_settingUpMessage);

        _message = new CPLabel(contextId);
        // Unlike the other header labels, this one takes its color from getSpeechBackgroundColor.
        // Its text is chosen in beforeShowPage, and layoutContentContainer hides it unless the
        // user has the analytics role.
        _message.setTextColor(getSpeechBackgroundColor().getNative());
        _message.setTextWrapping(true);
        _message.setFont(theme.getFontSizeBody(), theme.getRegularFont());
        getContentContainer().addView(_message);

        _progress = new ProgressView(contextId, true);
        getContentContainer().addView(_progress);

        _progressLabel = new CPLabel(contextId);
        _progressLabel.setTextColor(theme.getItemBackgroundColor().getNative());
        _progressLabel.setTextWrapping(true);
        _progressLabel.setFont(theme.getFontSizeBody(), theme.getRegularFont());
        getContentContainer().addView(_progressLabel);

        // One-shot timer restarted by startCarouselTimer after every page change, so the carousel
        // keeps advancing on its own. It is not created with a task here.
        _carouselTimer = new CPTimer(contextId);

        // Started as a one-second repeating poll in beforeShowPage and stopped in finished or
        // unload.
        _checkSetupProgressTimer = new CPTimer(contextId);

        _pageView1 = new CPViewBase(contextId);
        _pageView2 = new CPViewBase(contextId);
        _pageView3 = new CPViewBase(contextId);

        // Paging is enabled and pinch is disabled, so each swipe settles on a page boundary;
        // scrollViewDidScroll only updates the page index when the offset lands exactly on one.
        _carouselView = new CPScrollView(contextId);
        _carouselView.setAlwaysBounceHorizontal(false);
        _carouselView.setAlwaysBounceVertical(false);
        _carouselView.setPagingEnabled(true);
        _carouselView.setPinchGestureEnabled(false);
        _carouselView.setScrollBarVisiblitity(false, false);
        _carouselView.setScrollDelegate(this);
        getContentContainer().addView(_carouselView);

        // Holds the three pages side by side; layoutContentContainer places page n at x = n *
        // _carouselWidth and sets the scroll content size to three page widths.
        _scrollContentView = new CPViewBase(contextId);
        _scrollContentView.setBackgroundColor(ColorUtility.convertToNative(0));
        _scrollContentView.addView(_pageView1);
        _scrollContentView.addView(_pageView2);
        _scrollContentView.addView(_pageView3);
        _carouselView.addView(_scrollContentView);

        _arrowLeft = new CPIconButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
        _arrowLeft.setIcon(UIPathIcons.icons().getChevronLeftIcon());
        // Rapid clicks are allowed so repeated taps keep stepping pages; each step wraps around
        // and restarts the auto-advance timer.
        _arrowLeft.setSupportsRapidClicks(true);
        _arrowLeft.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                carouselPrevious();
            }
        });
        // The arrows are added to this view rather than the content container, so
        // layoutContentContainer has to add containerTop to their y position.
        addView(_arrowLeft);
        getCurrentTheme().applyButtonAreaShadow(_arrowLeft);

        _arrowRight = new CPIconButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
        _arrowRight.setIcon(UIPathIcons.icons().getChevronRightIcon());
        _arrowRight.setSupportsRapidClicks(true);
        _arrowRight.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                carouselNext();
            }
        });
        addView(_arrowRight);
        getCurrentTheme().applyButtonAreaShadow(_arrowRight);

        _pageIndicator = new CPProgressIndexIndicator(contextId);
        _pageIndicator.setValue(0);
        // Three indicator steps, one per carousel page; carouselNext, carouselPrevious and
        // scrollViewDidScroll keep its value in sync with _pageIndex (0 to 2).
        _pageIndicator.setMaxValue(3);
        _pageIndicator.activeIndexColor = theme.getSuccessColor().getColor();
        _pageIndicator.inactiveIndexColor = ColorUtility.createColor(225, 232, 242);
        _pageIndicator.setMaxStepSize(NativeUIUtility.utility().densify(13));
        _pageIndicator.setMinStepSize(NativeUIUtility.utility().densify(13));
        _pageIndicator.activeIndexBubbleRadius = NativeUIUtility.utility().densify(4);
        _pageIndicator.inactiveIndexBubbleRadius = NativeUIUtility.utility().densify(4);
        getContentContainer().addView(_pageIndicator);

        // Page 1 Stuff
        _starsIcon = new PathIconView(contextId);
        _starsIcon.outlineOnly = false;
        _starsIcon.setIcon(EMIcons.icons().getOnboardingStarsIcon());
        _pageView1.addView(_starsIcon);
        
        // Page 2 Stuff
        _rocketIcon = new PathIconView(contextId);
        _rocketIcon.outlineOnly = false;
        _rocketIcon.setIcon(EMIcons.icons().getOnboardingRocketshipIcon());
        _pageView2.addView(_rocketIcon);
        
        // Main page icons; _view1 to _view3 are left without icons here because beforeShowPage
        // picks them by role.
        _view1 = new PathIconView(contextId);
        _view1.outlineOnly = false;
        _pageView1.addView(_view1);
        
        _view2 = new PathIconView(contextId);
        _view2.outlineOnly = false;
        _pageView2.addView(_view2);
        
        _view3 = new PathIconView(contextId);
        _view3.outlineOnly = false;
        _pageView3.addView(_view3);

        // Page 3 Stuff
        _dataIcon = new PathIconView(contextId);
        _dataIcon.outlineOnly = false;
        _dataIcon.setIcon(EMIcons.icons().getOnboardingExcelPowerptIcon());
        _pageView3.addView(_dataIcon);

        // Titles get their text per role in beforeShowPage; only the management messages are set
        // here, and beforeShowPage hides all three messages for the analytics role.
        _title1 = new CPLabel(contextId);
        _title1.setTextColor(theme.getItemBackgroundColor().getNative());
        _title1.setTextWrapping(true);
        _title1.setGravity(17);
        _title1.setFont(theme.getFontSizeH2_5(), theme.getBoldFont());
        _pageView1.addView(_title1);
        
        _msg1 = new CPLabel(contextId);
        _msg1.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeManagementMessage1));
        _msg1.setTextColor(theme.getItemBackgroundColor().getNative());
        _msg1.setTextWrapping(true);
        _msg1.setGravity(17);
        _msg1.setFont(theme.getFontSizeH4(), theme.getRegularFont());
        _pageView1.addView(_msg1);

        _title2 = new CPLabel(contextId);
        _title2.setTextColor(theme.getItemBackgroundColor().getNative());
        _title2.setTextWrapping(true);
        _title2.setGravity(17);
        _title2.setFont(theme.getFontSizeH2_5(), theme.getBoldFont());
        _pageView2.addView(_title2);
        
        _msg2 = new CPLabel(contextId);
        _msg2.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeManagementMessage2));
        _msg2.setTextColor(theme.getItemBackgroundColor().getNative());
        _msg2.setTextWrapping(true);
        _msg2.setGravity(17);
        _msg2.setFont(theme.getFontSizeH4(), theme.getRegularFont());
        _pageView2.addView(_msg2);
        
        _title3 = new CPLabel(contextId);
        _title3.setTextColor(theme.getItemBackgroundColor().getNative());
        _title3.setTextWrapping(true);
        _title3.setGravity(17);
        _title3.setFont(theme.getFontSizeH2_5(), theme.getBoldFont());
        _pageView3.addView(_title3);
        
        _msg3 = new CPLabel(contextId);
        _msg3.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeManagementMessage3));
        _msg3.setTextColor(theme.getItemBackgroundColor().getNative());
        _msg3.setTextWrapping(true);
        _msg3.setGravity(17);
        _msg3.setFont(theme.getFontSizeH4(), theme.getRegularFont());
        _pageView3.addView(_msg3);
    }

    @Override
    public String getAnalyticsPageName() {
        return "Finalize Onboarding";
    }
    
    @Override
    public boolean getIsNextButtonEnabled() {
        return _finished;
    }
    
    private void showVideoPopup() {
        SPEvoOnboardingVideoPopupView videoPopup = new SPEvoOnboardingVideoPopupView(getContextId());
        CPPopupManager.showModalDialogWithView(EMUtility.rootView(getContextId()), videoPopup, null, null, null, true, false, false, -1, -1);
    }

    @Override
    public void beforeShowPage() {
        super.beforeShowPage();

        // Only gravity is adjusted here; smallScreenChanged also switches the header fonts when
        // the screen size changes later.
        if (getIsSmallScreen()) {
            _settingUpMessage.setGravity(17);
            _congratsLabel.setGravity(17);
            _message.setGravity(17);
        } else {
            _settingUpMessage.setGravity(3);
            _congratsLabel.setGravity(3);
            _message.setGravity(3);
        }

        if (getOnboardingInfo().analyticsRole)
            _message.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingFinalizeAnalyticsMessage));
        else
            _message.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingFinalizeManagementMessage));
        
        if (getOnboardingInfo().analyticsRole) {
            _view1.setIcon(EMIcons.icons().getOnboardingImageDatasourcesIcon());
            _view2.setIcon(EMIcons.icons().getOnboardingImageVisualizationsIcon());
            _view3.setIcon(EMIcons.icons().getOnboardingImageCollaborateIcon());
        
            _title1.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeAnalyticsTitle1));
            _title2.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeAnalyticsTitle2));
            _title3.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeAnalyticsTitle3));
            
            _msg1.setIsHidden(true);
            _msg2.setIsHidden(true);
            _msg3.setIsHidden(true);
        } else {            
            _view1.setIcon(EMIcons.icons().getOnboardingImageProjectsIcon());
            _view2.setIcon(EMIcons.icons().getOnboardingImageCommunicationIcon());
            _view3.setIcon(EMIcons.icons().getOnboardingImageProductivityIcon());
            
            _title1.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeManagementTitle1));
            _title2.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeManagementTitle2));
            _title3.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeManagementTitle3));
            
            _msg1.setIsHidden(false);
            _msg2.setIsHidden(false);
            _msg3.setIsHidden(false);
        }
        
        // The icons were just replaced, so each view is rendered again to show the role's images.
        _view1.render(false);
        _view2.render(false);
        _view3.render(false);

        // checkSetupProgress measures elapsed time from this instant, both for the time-based part
        // of the progress and for the timeout.
        _startTime = CPDateTime.now();
        
        _progress.start();

        startCarouselTimer();

        // Polls once a second until finished or unload stops it; without this nothing ever
        // advances the percentage or enables the next button.
        _checkSetupProgressTimer.startRepeatingTimer(1, new ExecutionBlock() {
            @Override
            public void invoke() {
                checkSetupProgress();
            }
        });
        
        // Workspace content is requested unless the user came from an indirect URL without a
        // template invite. checkSetupProgress uses the same condition to count the workspace as
        // already finished, so skipping the request does not stall the page until timeout.
        if (!getOnboardingInfo().fromIndirectURL || getOnboardingInfo().invitedViaTemplate) {
            // Both callbacks of this request do nothing; the workspace, template and project
            // dashboard states are read from the _templateResult object handed in here.
            SPEvoOnboardingManager.manager(getContextId()).createWorkspaceContent(getOnboardingInfo(), _templateResult, new ObjectBlock() {
                @Override
                public void invoke(Object result) {
                }
            }, new StringObjectBlock() {
                @Override
                public void invoke(String ex, Object result) {
                }
            });
        }
        
        // The first two callbacks report success for tasks and pins, the last two report failure.
        // Every branch stores its result in the shared field that checkSetupProgress reads on its
        // next tick.
        SPEvoOnboardingManager.manager(getContextId()).createDefaultContent(getOnboardingInfo(), new ObjectBlock() {
            @Override
            public void invoke(Object result) {
            	_defaultTasksResult = (EMOnboardingResult)result;
            }
            }, new ObjectBlock() {
                @Override
                public void invoke(Object result) {
                    _defaultPinsResult = (EMOnboardingResult)result;
                }
			}, new StringObjectBlock() {
                @Override
                public void invoke(String ex, Object result) {
                	_defaultTasksResult = (EMOnboardingResult)result;
                }
            }, new StringObjectBlock() {
                @Override
                public void invoke(String ex, Object result) {
                	_defaultPinsResult = (EMOnboardingResult)result;
                }
            }
        );
    }
    
    /**
     * Runs once a second. Default content is worth 0.4 (0.2 each for tasks and pins), workspace
     * content is worth 0.6, and while anything is pending elapsed time adds up to 0.2 more. For
     * example, with tasks done, pins pending, only the workspace step successful and 30 of 60
     * seconds gone: 0.2 + 0.2 + (30 / 60) * 0.2 = 0.5, shown as 50%.
     */
    private void checkSetupProgress() {
        double delta = CPDateTime.now().getTimeInSeconds() - _startTime.getTimeInSeconds();

        SPEvoOnboardingManager manager = SPEvoOnboardingManager.manager(getContextId());

        boolean errorDefaultTasks = manager.errorDefaultTasks(_defaultTasksResult);
        boolean errorDefaultPins = manager.errorDefaultPins(_defaultPinsResult);
        boolean successDefaultTasks = manager.successDefaultTasks(_defaultTasksResult);
        boolean successDefaultPins = manager.successDefaultPins(_defaultPinsResult);
        boolean errorWorkspace = manager.errorWorkspace(_templateResult);
        boolean successWorkspace = manager.successWorkspace(_templateResult);
        boolean errorTemplate = manager.errorTemplate(_templateResult);
        boolean successTemplate = manager.successTemplate(_templateResult);
        boolean errorProjectDashboards = manager.errorProjectDashboards(_templateResult);
        boolean successProjectDashboards = manager.successProjectDashboards(_templateResult);
        
        // A part counts as finished on error as well as on success, so failed content never holds
        // the page open.
        boolean defaultsFinished = (errorDefaultTasks || successDefaultTasks) && (errorDefaultPins || successDefaultPins);
        // The workspace counts as finished when it was never requested (the same condition as in
        // beforeShowPage), on any workspace, template or dashboard error, or once project
        // dashboards have succeeded; a successful workspace or template step alone is only partial
        // progress.
        boolean workspaceFinished = (getOnboardingInfo().fromIndirectURL && !getOnboardingInfo().invitedViaTemplate) || (errorWorkspace || errorTemplate || (errorProjectDashboards || successProjectDashboards));

        // Progress is recomputed from scratch on every tick
        if (defaultsFinished) {
            _progressPercent = 0.4;
        } else {
            _progressPercent = errorDefaultTasks || successDefaultTasks ? 0.2 : 0;
            _progressPercent += errorDefaultPins || successDefaultPins ? 0.2 : 0;
        }

        if (workspaceFinished) {
            _progressPercent += 0.6;
        } else {
            // Partial workspace progress tops out at 0.4, below the 0.6 given once workspace work
            // is finished.
            _progressPercent += successWorkspace ? 0.2 : 0;
            _progressPercent += successTemplate ? 0.2 : 0;
        }

        if (!workspaceFinished || !defaultsFinished) {
            // The time bonus reaches 0.2 at the timeout and can push the sum past 1, which the
            // clamp below removes.
            _progressPercent += (delta / _timeoutSeconds) * .2;
        }

        _progressPercent = Math.min(_progressPercent, 1);
        
        double totalProgress = _progressPercent * 100;
        // The label size depends on its text, so the layout is triggered again right after.
        _progressLabel.setText(NativeStringUtility.convertNumberToStringWithFormat(totalProgress, 0) + "%");

        triggerSizeChanged();

        // The timer is stopped inside finished, so this fires at most once per run of the polling
        // timer.
        if ((defaultsFinished && workspaceFinished) || (delta >= _timeoutSeconds)) {
            finished();
        }
    }
    
    /**
     * Swaps the header from setting up to congratulations, then enables the next button. The
     * carousel timer is left running, so the carousel keeps advancing after setup ends.
     */
    private void finished() {
        this._finished = true;

        _progress.stop();

        // Stops the polling first, so checkSetupProgress does not call finished again.
        _checkSetupProgressTimer.stop();

        _progress.setIsHidden(true);
        _progressLabel.setIsHidden(true);
        _settingUpMessage.setIsHidden(true);
        _congratsLabel.setIsHidden(false);
        _firework.setIsHidden(false);

        EMOnBoardingManager.manager(getContextId()).markOnboardingAsViewed(); // Keep onboarding from being presented to this user again
        
        // Without this notification the next button would stay in the disabled state read earlier
        // from getIsNextButtonEnabled.
        notifyNextButtonEnabledStateChanged();

        triggerSizeChanged();
    }

    private void startCarouselTimer() {
        // The timer is null after unload, so a late page change does nothing instead of restarting
        // it.
        if (_carouselTimer != null) {
            _carouselTimer.stop();
            // The timer is stopped and restarted on every page change, so a manual step gives the
            // new page a full 8 seconds. Because carouselNext calls back here, the carousel cycles
            // on its own.
            _carouselTimer.startAndFireOnce(8, new ExecutionBlock() {
                @Override
                public void invoke() {
                    carouselNext();
                }
            });
        }
    }

    private void carouselNext() {
        // Wraps forward over the three pages: 0 to 1, 1 to 2, 2 to 0.
        _pageIndex = (_pageIndex >= 2 ? 0 : _pageIndex + 1);
        _pageIndicator.setValue(_pageIndex);
        _pageIndicator.render(false);
        
        // Each page is one carousel width wide, so with a width of 400 page 2 scrolls to x = 800.
        _carouselView.animateScrollTo((_carouselWidth * _pageIndex), 0);
        
        startCarouselTimer();
    }

    private void carouselPrevious() {
        // Wraps backward: 0 goes to 2, otherwise the index drops by one.
        _pageIndex = (_pageIndex <= 0 ? 2 : _pageIndex - 1);
        _pageIndicator.setValue(_pageIndex);
        _pageIndicator.render(false);
        
        _carouselView.animateScrollTo((_carouselWidth * _pageIndex), 0);
        
        startCarouselTimer();
    }
    
    @Override
    public void focusManagerRegistered(String focusManagerId)
    {
        super.focusManagerRegistered(focusManagerId);
        CPFocusManager focusManager = CPKeyboardEventManager.manager(getContextId()).getFocusManagerWithSectionId(focusManagerId);
        // The registration id is kept so unload can remove this container from the focus manager.
        _pagingRegId = focusManager.registerPagingContainer(this);
    }
    
    @Override
    public ArrayList getPagingKeyCommands()
    {
        ArrayList commands = super.getPagingKeyCommands();
        
        // These two commands, added to the base class commands, let the keys with codes 21 and 22
        // page the carousel backward and forward.
        commands.add(new CPKeyCommand(new CPKeyCombo(21), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo keyCombo) {
                carouselPrevious();
            }
        }));
        
        commands.add(new CPKeyCommand(new CPKeyCombo(22), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo keyCombo) {
                carouselNext();
            }
        }));
        
        return commands;
    }
    
    @Override
    public boolean getHasBackButton() {
        return false;
    }
    
    @Override
    public void beforeNextPage() {
        // The event is logged before super.beforeNextPage runs.
        registerOnboardingEvent(EMGoogleAnalyticsConstants.actionOnboardingClickedTakeMeToSlingshot, null);
        
        super.beforeNextPage();
    }

    @Override
    public void smallScreenChanged(boolean isSmallScreen)
    {
        super.smallScreenChanged(isSmallScreen);

        CPTheme theme = getCurrentTheme();

        if (isSmallScreen) {
            _settingUpMessage.setGravity(17);
            _congratsLabel.setGravity(17);
            _message.setGravity(17);
            _congratsLabel.setFont(theme.getFontSizeH2(), theme.getBoldFont());
            _settingUpMessage.setFont(theme.getFontSizeH2(), theme.getBoldFont());
        } else  {
            _settingUpMessage.setGravity(3);
            _congratsLabel.setGravity(3);
            _message.setGravity(3);
            _congratsLabel.setFont(theme.getFontSizeH1(), theme.getBoldFont());
            _settingUpMessage.setFont(theme.getFontSizeH1(), theme.getBoldFont());
        }
    }

    @Override
    public void unload() {
        super.unload();

        EMOnBoardingManager.setOfflineRedirectUrl(null);

        CPFocusManager focusManager = CPKeyboardEventManager.manager(getContextId()).getFocusManagerWithSectionId(this.getSectionId());
        // The focus manager may be gone already, and unregistering is then skipped.
        if (focusManager != null) {
            focusManager.unregisterPagingContainer(_pagingRegId);
        }

        if (_carouselTimer != null) {
            _carouselTimer.stop();
            _carouselTimer = null;
        }
        
        if (_checkSetupProgressTimer != null) {
            _checkSetupProgressTimer.stop();
            _checkSetupProgressTimer = null;
        }
        
        if (_progress != null) {
            _progress.stop();
            _progress.unload();
            _progress = null;
        }
    }

    /**
     * Fills in the carousel size, text measure width and illustration box used by
     * layoutContentContainer and layoutCarouselPage; it must run before those read the fields.
     */
    private void allocateSpaceForCarousel(int availWidth, int availHeight) {
        _carouselSidePadding = getCurrentTheme().getPadding20();
        _titleAndMessageSpacing = getCurrentTheme().getPadding10();
        _svgTextPaddingV = getCurrentTheme().getPadding20();
        _svgPaddingV = getCurrentTheme().getPadding10();
        boolean isAnalyticsMode = getOnboardingInfo().analyticsRole;
        
        // The carousel is never shorter than 160 density units, even when the header leaves less
        // room, so it can extend beyond the space passed in.
        _carouselHeight = Math.max(NativeUIUtility.utility().densify(160), availHeight);
        _carouselWidth = availWidth;
        _textMeasureWidth = availWidth;
        
        // Small screens wrap text across the full carousel width. Large screens keep text to one
        // side of the illustration: analytics titles get a quarter of the width but at least 300
        // units, and management text gets half the width minus two side paddings.
        if (!getIsSmallScreen()) {
            if (isAnalyticsMode)
                _textMeasureWidth = Math.max(_carouselWidth / 4, NativeUIUtility.utility().densify(300));
            else
                _textMeasureWidth = (_carouselWidth / 2) - (_carouselSidePadding * 2);

        }
        
        _title1.calculateSizeToFit(_textMeasureWidth);
        _title2.calculateSizeToFit(_textMeasureWidth);
        _title3.calculateSizeToFit(_textMeasureWidth);
        
        // Analytics messages are hidden by beforeShowPage, so only the titles are measured and
        // counted for that role.
        if (!isAnalyticsMode) {
            _msg1.calculateSizeToFit(_textMeasureWidth);
            _msg2.calculateSizeToFit(_textMeasureWidth);
            _msg3.calculateSizeToFit(_textMeasureWidth);
        }
        
        if (isAnalyticsMode)
        {
            // The tallest text block over the three pages decides the space reserved, so all pages
            // share one layout.
            _titleAndMessageMaxHeight = Math.max(Math.max(_title1.getCalculatedHeight(), _title2.getCalculatedHeight()), _title3.getCalculatedHeight());
        }
        else
        {
            _titleAndMessageMaxHeight = Math.max(Math.max(_title1.getCalculatedHeight() + _msg1.getCalculatedHeight(), _title2.getCalculatedHeight() + _msg2.getCalculatedHeight()), _title3.getCalculatedHeight() + _msg3.getCalculatedHeight());
            _titleAndMessageMaxHeight += _titleAndMessageSpacing;
        }

        int maxSize = NativeUIUtility.utility().densify(450);
        // On small screens the illustration sits above the text and gets the height left after the
        // text block and paddings; on large screens it sits beside the text and may use nearly the
        // whole carousel height.
        if (getIsSmallScreen()) {
            _svgWidth = Math.min(maxSize, _carouselWidth);
            _svgHeight = _carouselHeight - _titleAndMessageMaxHeight - _svgTextPaddingV - _svgPaddingV;
        } else {
            _svgWidth = Math.min(maxSize, (_carouselWidth / 2) - (_carouselSidePadding * 2));
            _svgHeight = _carouselHeight - _svgPaddingV;
        }

        // Fits a 5:3 box into the space found above. For example, with 600 by 300 available, size
        // = min(300 * 5 / 3, 600) = 500 and height = 500 * 3 / 5 = 300. Integer division can round
        // each step down.
        _svgSize = Math.min((_svgHeight * 5 / 3), _svgWidth);
        _svgWidth = _svgSize;
        _svgHeight = (_svgWidth * 3 / 5);
    }

    @Override
    protected int layoutContentContainer(int containerWidth, int containerTop, int containerRightEdge, int containerHeight)
    {
        CPTheme theme = getCurrentTheme();
        int paddingH = _paddingH = theme.getPadding30();
        int itemSpacing;

        int availableWidth = containerWidth - (paddingH * 2);
        int precalcSpaceForImages = NativeUIUtility.utility().densify(100);
        int precalcSpaceForProgressRing = NativeUIUtility.utility().densify(64);
        _availW = availableWidth;
        
        // On large screens the header labels leave room for the firework or progress ring drawn to
        // their right.
        _congratsLabel.calculateSizeToFit(getIsSmallScreen() ? containerWidth : availableWidth - precalcSpaceForImages);
        int congratsLabelWidth = _congratsLabel.getCalculatedWidth();
        int congratsLabelHeight = _congratsLabel.getCalculatedHeight();

        _settingUpMessage.calculateSizeToFit(getIsSmallScreen() ? containerWidth : availableWidth - precalcSpaceForProgressRing);
        int settingUpMessageWidth = _settingUpMessage.getCalculatedWidth();
        int settingUpMessageHeight = _settingUpMessage.getCalculatedHeight();

        _message.calculateSizeToFit(getIsSmallScreen() ? availableWidth : Math.min(availableWidth, NativeUIUtility.utility().densify(700)));
        int messageWidth = _message.getCalculatedWidth();
        int messageHeight = _message.getCalculatedHeight();
        // The message is only shown for the analytics role; the spacing after it below is only
        // added when it is visible.
        _message.setIsHidden(!getOnboardingInfo().analyticsRole);
        
        _progressLabel.calculateSizeToFit();
        // The width gets one extra unit beyond the measured width.
        int progressLabelWidth = _progressLabel.getCalculatedWidth() + 1;
        int progressLabelHeight = _progressLabel.getCalculatedHeight();

        int runningY;

        // Small screens stack the layout and center it: firework and progress ring share one
        // square at the top, the percentage sits in the ring's center, and congratulations and
        // setting-up text share the next row since only one of them is visible at a time.
        if (getIsSmallScreen()) {
            getContentContainer().measureView(_firework, (containerWidth / 2) - (precalcSpaceForImages / 2), 0, precalcSpaceForImages, precalcSpaceForImages, 1);
            getContentContainer().measureView(_progress, (containerWidth / 2) - (precalcSpaceForProgressRing / 2), (precalcSpaceForImages / 2) - (precalcSpaceForProgressRing / 2), precalcSpaceForProgressRing, precalcSpaceForProgressRing, 1);
            getContentContainer().measureView(_progressLabel, (containerWidth / 2) - (progressLabelWidth / 2), (precalcSpaceForImages / 2) - (progressLabelHeight / 2), progressLabelWidth, progressLabelHeight, theme.getRestOpacity());
            runningY = precalcSpaceForImages;

            runningY += theme.getPadding5();
            getContentContainer().measureView(_congratsLabel, (containerWidth / 2) - (congratsLabelWidth / 2), runningY, congratsLabelWidth, congratsLabelHeight, theme.getRestOpacity());
            getContentContainer().measureView(_settingUpMessage, (containerWidth / 2) - (settingUpMessageWidth / 2), runningY, settingUpMessageWidth, settingUpMessageHeight, theme.getRestOpacity());

            runningY += Math.max(settingUpMessageHeight, congratsLabelHeight);

            runningY += theme.getPadding20();
            getContentContainer().measureView(_message, (containerWidth / 2) - (messageWidth / 2), runningY, messageWidth, messageHeight, 1);
            if (!_message.getIsHidden()) {
                itemSpacing = theme.getPadding15();
                runningY += messageHeight + itemSpacing;
            }
        }
        else {
            // Large screens align the header to the left, with the firework or progress ring just
            // right of the label, vertically centered on it.
            getContentContainer().measureView(_congratsLabel, 0, 0, congratsLabelWidth, congratsLabelHeight, theme.getRestOpacity());
            getContentContainer().measureView(_firework, (congratsLabelWidth + theme.getPadding10()), (congratsLabelHeight / 2) - (precalcSpaceForImages / 2), precalcSpaceForImages, precalcSpaceForImages, 1);

            getContentContainer().measureView(_settingUpMessage, 0, 0, settingUpMessageWidth, settingUpMessageHeight, theme.getRestOpacity());
            getContentContainer().measureView(_progress, settingUpMessageWidth + theme.getPadding10(), (settingUpMessageHeight / 2) - (precalcSpaceForProgressRing / 2), precalcSpaceForProgressRing, precalcSpaceForProgressRing, 1);
            getContentContainer().measureView(_progressLabel, settingUpMessageWidth + theme.getPadding10() + precalcSpaceForProgressRing / 2 - progressLabelWidth / 2, (settingUpMessageHeight / 2) - (progressLabelHeight / 2), progressLabelWidth, progressLabelHeight, theme.getRestOpacity());

            // The carousel starts at a fixed offset under the header rather than below the
            // measured label heights.
            runningY = precalcSpaceForImages - theme.getPadding25();
            getContentContainer().measureView(_message, 0, runningY, messageWidth, messageHeight, 1);
            if (!_message.getIsHidden()) {
                itemSpacing = theme.getPadding10();
                runningY += messageHeight + itemSpacing;
            }
        }

        // Small screens inset the carousel 60 units on each side, leaving room for the arrows on
        // its edges.
        _carouselLeft = getIsSmallScreen() ? NativeUIUtility.utility().densify(60) : 0;
        _carouselTop = runningY;
        int height = containerHeight - runningY - containerTop;
        // Another 60 units is held back below the carousel for the page indicator and the space
        // under it.
        height -= NativeUIUtility.utility().densify(60);

        allocateSpaceForCarousel(containerWidth - (_carouselLeft * 2), height);

        getContentContainer().measureView(_carouselView, _carouselLeft, _carouselTop, _carouselWidth, _carouselHeight, 1);
        // Content is three pages wide, matching the page positions set below and the offsets used
        // by carouselNext and carouselPrevious.
        _carouselView.setContentSize(_carouselWidth * 3, _carouselHeight);
        
        int arrowSize = _arrowLeft.getCalculatedWidth();
        int arrowMargin = getIsSmallScreen() ? theme.getPadding10() : theme.getPadding40();
        // On small screens the arrows are centered on the illustration, which sits at the top of
        // each page; otherwise they are centered on the whole carousel.
        int arrowY = containerTop + (((getIsSmallScreen()) ? _carouselTop + (_svgHeight / 2) : _carouselTop + (_carouselHeight / 2)) - (arrowSize / 2));

        measureView(_arrowLeft, arrowMargin, arrowY, arrowSize, arrowSize, 1);
        measureView(_arrowRight, containerRightEdge - arrowSize - arrowMargin, arrowY, arrowSize, arrowSize, 1);

        runningY = _carouselTop + _carouselHeight + theme.getPadding10();
        getContentContainer().measureView(_pageIndicator, (containerWidth / 2) - (NativeUIUtility.utility().densify(34) / 2), runningY, NativeUIUtility.utility().densify(34), NativeUIUtility.utility().densify(8), 1);

        runningY += NativeUIUtility.utility().densify(8);

        // Small screens center the illustration; large screens end it one side padding left of the
        // carousel center, leaving the right half for text.
        int iconsX = getIsSmallScreen() ? (_carouselWidth / 2) - (_svgSize / 2) : (_carouselWidth / 2) - _svgSize - _carouselSidePadding;
        int iconsY = getIsSmallScreen() ? ((_svgHeight - _svgSize) / 2) + _svgPaddingV : (_carouselHeight / 2) - (_svgSize / 2) + _svgPaddingV;

        // Overlay icons scale with the illustration height: a third of it for the stars and a
        // quarter for the rocket and data icons.
        int svg1Width = _svgHeight / 3;
        int svg2Width = _svgHeight / 4;
        int svg3Width = _svgHeight / 4;

        _scrollContentView.measureView(_pageView1, 0, 0, _carouselWidth, _carouselHeight, 1);
        _scrollContentView.measureView(_pageView2, _carouselWidth, 0, _carouselWidth, _carouselHeight, 1);
        _scrollContentView.measureView(_pageView3, _carouselWidth * 2, 0, _carouselWidth, _carouselHeight, 1);

        // Overlay positions are fractions of the illustration box, so they move and scale with it.
        int svg1Y = iconsY + _svgSize / 10;
        int svg2Y = iconsY + _svgSize / 6;
        int svg3Y = iconsY + (_svgHeight * 3 / 4);

        _pageView1.measureView(_starsIcon, iconsX - (svg1Width / 3), svg1Y, svg1Width, svg1Width, 1);
        _pageView2.measureView(_rocketIcon, iconsX + (_svgSize - (svg2Width * 2)), svg2Y, svg2Width, svg2Width, 1);
        _pageView3.measureView(_dataIcon, iconsX + (_svgSize - (svg3Width / 2)) - theme.getPadding15(), svg3Y, svg3Width, svg3Width, 1);

        layoutCarouselPage(_pageView1, _view1, _title1, _msg1, iconsX, iconsY);
        layoutCarouselPage(_pageView2, _view2, _title2, _msg2, iconsX, iconsY);
        layoutCarouselPage(_pageView3, _view3, _title3, _msg3, iconsX, iconsY);

        return runningY;
    }
    
    /**
     * Places the main icon, title and message inside one page. By default the text is centered
     * below the illustration; on large screens it moves into the right half.
     */
    private void layoutCarouselPage(CPViewBase pageView, CPViewBase mainIcon, CPLabel title, CPLabel message, int iconsX, int iconsY) {
        CPTheme theme = getCurrentTheme();
        int titleWidth = title.getCalculatedWidth();
        int titleHeight = title.getCalculatedHeight();
        int titleX = (_carouselWidth / 2) - (titleWidth / 2);
        int titleY = iconsY + (_svgSize / 2) + (_svgHeight / 2) + _svgTextPaddingV;

        int messageWidth = message.getCalculatedWidth();
        int messageHeight = message.getCalculatedHeight();
        int messageX = (_carouselWidth / 2) - (messageWidth / 2);
        int messageY = titleY + titleHeight + theme.getPadding10();

        if (!getIsSmallScreen()) {
            if (getOnboardingInfo().analyticsRole) {
                titleX = _carouselWidth / 2 + _carouselSidePadding;
                // The analytics title starts just right of center and is vertically centered on
                // the illustration.
                titleY = iconsY + _svgSize / 2 - titleHeight / 2;
            }
            else {
                titleX = _carouselWidth / 2 + _carouselWidth / 4 - titleWidth / 2;
                // The management title and message are centered as one block on the illustration,
                // but never start above its top edge.
                titleY = Math.max(iconsY, iconsY + (_svgSize / 2) - (titleHeight + messageHeight + theme.getPadding10()) / 2);

                messageX = _carouselWidth / 2 + _carouselWidth / 4 - messageWidth / 2;
                messageY = titleY + titleHeight + theme.getPadding10();
            }
        }
        
        pageView.measureView(mainIcon, iconsX, iconsY, _svgSize, _svgSize, 1);
        pageView.measureView(title, titleX, titleY, titleWidth, titleHeight, theme.getRestOpacity());
        pageView.measureView(message, messageX, messageY, messageWidth, messageHeight, theme.getRestOpacity());
    }
    
    /**
     * Only scrollViewDidScroll reacts to scrolling; the other delegate methods do nothing, and
     * zooming is off since pinch is disabled and no zoom view is returned.
     */
    @Override
    public void scrollViewDidEndDecelerating(CPScrollViewBase scrollView)
    {
        
    }

    @Override
    public void scrollViewDidEndDragging(CPScrollViewBase scrollView, boolean willDecelerate)
    {
        
    }

    public void scrollViewDidEndScrollingAnimation(CPScrollViewBase scrollView)
    {
        
    }

    @Override
    public void scrollViewDidEndZooming(CPScrollViewBase scrollView, CPViewBase view, float scale)
    {
        
    }

    @Override
    public void scrollViewDidScroll(CPScrollViewBase scrollView)
    {
        // After unload the timer is null and scroll events are ignored.
        if (_carouselTimer == null) {
            return;
        }
        
        if (_carouselTimer.getIsActive()) {
            _carouselTimer.stop();
        }

        int offset = _carouselView.getContentOffsetX();
        int width = _carouselWidth;
        int scrollIndex = offset;

        // Subtracts one page width at a time to test for a boundary. With width 400, an offset of
        // 800 reaches 0 (page 2), while 850 ends at -350 and is skipped.
        while (scrollIndex > 0) {
            scrollIndex = scrollIndex - width;
        }

        // Only update the page once the offset rests exactly on a page boundary
        if (scrollIndex == 0) {
            int pageIndex = _carouselView.getContentOffsetX() / width;
            _pageIndex = pageIndex;
            _pageIndicator.setValue(pageIndex);
            _pageIndicator.render(false);
            
            startCarouselTimer();
        }
    }

    @Override
    public void scrollViewDidZoom(CPScrollViewBase scrollView)
    {
        
    }

    @Override
    public void scrollViewWillBeginDecelerating(CPScrollViewBase scrollView)
    {
        
    }

    @Override
    public CPViewBase viewForZoomingInScrollView(CPScrollViewBase scrollView)
    {
        return null;
    }
    
    PathIconView _firework;
    CPLabel _congratsLabel;
    CPLabel _settingUpMessage;
    /**
     * Read by getIsNextButtonEnabled; set only by finished.
     */
    boolean _finished;
    CPLabel _message;
    ProgressView _progress;
    CPLabel _progressLabel;
    /**
     * Fraction from 0 to 1, recomputed from scratch on every checkSetupProgress tick.
     */
    double _progressPercent;
    EMOnboardingResult _projTasksResult;
    EMOnboardingResult _projDashboardsResult;
    EMOnboardingResult _workspaceInvitesResult;
    /**
     * Replaced by the createDefaultContent callbacks and polled by checkSetupProgress; the same
     * holds for _defaultPinsResult below.
     */
    EMOnboardingResult _defaultTasksResult;
    EMOnboardingResult _defaultPinsResult;
    /**
     * Handed to createWorkspaceContent and used for every workspace, template and project
     * dashboard check.
     */
    EMOnboardingResult _templateResult;
    CPDateTime _startTime;
    int _availW;
    double _timeoutSeconds;

    CPTimer _carouselTimer;
    CPTimer _checkSetupProgressTimer;
    /**
     * Current carousel page, kept between 0 and 2.
     */
    int _pageIndex;

    PathIconView _starsIcon;
    PathIconView _rocketIcon;
    PathIconView _dataIcon;

    CPScrollView _carouselView;
    CPViewBase _scrollContentView;
    CPLabel _title1;
    CPLabel _title2;
    CPLabel _title3;
    CPLabel _msg1;
    CPLabel _msg2;
    CPLabel _msg3;
    CPIconButton _arrowLeft;
    CPIconButton _arrowRight;
    CPProgressIndexIndicator _pageIndicator;
    CPViewBase _pageView1;
    CPViewBase _pageView2;
    CPViewBase _pageView3;
    
    PathIconView _view1;
    PathIconView _view2;
    PathIconView _view3;
    
    int _paddingH;
    int _titleAndMessageSpacing;
    int _svgTextPaddingV;
    int _svgWidth;
    int _svgHeight;
    int _svgPaddingV;
    int _textMeasureWidth;
    /**
     * Side of the square given to each main icon; the 5:3 box height is kept in _svgHeight.
     */
    int _svgSize;
    int _carouselHeight;
    /**
     * Width of one carousel page, which is also the scroll distance between pages.
     */
    int _carouselWidth;
    int _carouselSidePadding;
    int _titleAndMessageMaxHeight;
    int _carouselLeft;
    int _carouselTop;
    /**
     * Id from registerPagingContainer, used by unload to unregister this view.
     */
    String _pagingRegId;
}
