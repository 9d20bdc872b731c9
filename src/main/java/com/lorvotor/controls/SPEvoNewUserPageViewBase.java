/*
 * Base page for a multi-page wizard flow. It builds the page's view tree once, then sizes and
 * positions every child on each size change. The constructor puts the branding icon, the four text
 * labels and the content container inside a scroll container. It places the back button, preview
 * window, avatar circle, callout, speech bubble and dev close button directly on the page, so they
 * do not scroll. sizeChanged stacks the labels from the top, collapsing hidden ones, then hands
 * the remaining space to layoutContentContainer. Subclasses steer it through hook methods whose
 * base versions return null, false or 0. _previousScreenSize ensures fonts are switched only when
 * the width crosses the small-screen threshold.
 */
package com.lorvotor.controls;

/**
 * Base view for the pages of the new user onboarding flow.
 *
 */
public class SPEvoNewUserPageViewBase extends EMWizardPageView
{
    EMOnboardingInfo _onboardingInfo;
/**
 * Screen width recorded the last time fonts were switched; -1 means no layout has happened yet, so
 * the first sizeChanged always applies fonts.
 */
int _previousScreenSize;
    /**
     * Called by focusNextButton with the direction flag; may be null, in which case focus never
     * moves on.
     */
    ExecutionBoolBlock _focusNext;
    /**
     * Run by the back button's click handler; null is allowed and makes the button do nothing.
     */
    ExecutionBlock _backButtonAction;
    /**
     * Run only by the dev close button; may be null.
     */
    ExecutionBlock _cancelOnboardingBlock;
    
    /**
     * Child of the scroll view that holds the branding icon, labels and content container, so
     * these scroll together.
     */
    CPViewBase _scrollContainer;
    CPScrollView _scrollView;
    
    /**
     * One colour shared by the message labels' text, the avatar circle's background and the
     * callout's fill, so they read as one speech element.
     */
    CPThemeColor _speechBackgroundColor;
    
    PathIconView _brandingLabel;
    
    CPLabel _titleLabel;
    
    CPLabel _subtitleLabel;
    
    CPLabel _messageLabel1;
    
    CPLabel _messageLabel2;
    
    CPIconButton _backButton;
    
    SPEvoOnboardingPreviewView _previewWindow;
    
    /**
     * Left empty here; subclasses fill it, and its height comes from layoutContentContainer.
     */
    CPViewBase _contentContainer;

    CPView _emilyContainer;
    
    EmilyView _emilyView;
    
    CPPopupBackgroundView _calloutView;
    
    SPEvoOnboardingPopupSpeechBubble _speechBubble;

    CPIconButton _devCloseButton;
    

    public SPEvoNewUserPageViewBase(String contextId, EMOnboardingInfo onboardingInfo, ExecutionBoolBlock focusNext, ExecutionBlock backButtonAction, ExecutionBlock cancelOnboardingBlock)
    {
        super(contextId);
        this._onboardingInfo = onboardingInfo;
        
        // No width recorded yet; see the first condition in sizeChanged.
        this._previousScreenSize = -1;
        
        this._focusNext = focusNext;
        
        this._backButtonAction = backButtonAction;
        this._cancelOnboardingBlock = cancelOnboardingBlock;
        
        
        this._scrollContainer = new CPViewBase(contextId);
        
        this._scrollContainer.setBackgroundColor(ColorUtility.convertToNative(0));
        
        this._scrollView = new CPScrollView(contextId);
        
        this._scrollView.addView(this._scrollContainer);
        // Pinch zoom is off, so the scroll view only scrolls.
        this._scrollView.setPinchGestureEnabled(false);
        
        this.addView(this._scrollView);
        
        CPTheme currentTheme = this.getCurrentTheme();

        this._speechBackgroundColor = SPEvoNewUserView.emilyBlue;
        
        this._brandingLabel = new PathIconView(contextId);
        this._brandingLabel.setIcon(EMIcons.icons().getSlingshotHorizontalSquareIcon());
        this._brandingLabel.outlineOnly = false;
        this._brandingLabel.setIconColor(currentTheme.getItemBackgroundColor().getNative());
        this._scrollContainer.addView(this._brandingLabel);

        this._titleLabel = new CPLabel(contextId);
        this._titleLabel.setTextWrapping(true);
        this._titleLabel.setFont(currentTheme.getFontSizeH2(), currentTheme.getBoldFont());
        this._titleLabel.setTextColor(currentTheme.getItemBackgroundColor().getNative());
        this._scrollContainer.addView(this._titleLabel);
        
        this._subtitleLabel = new CPLabel(contextId);
        this._subtitleLabel.setTextWrapping(true);
        this._subtitleLabel.setFont(currentTheme.getFontSizeH2(), currentTheme.getBoldFont());
        this._subtitleLabel.setTextColor(currentTheme.getItemBackgroundColor().getNative());
        this._scrollContainer.addView(this._subtitleLabel);
        
        this._messageLabel1 = new CPLabel(contextId);
        this._messageLabel1.setTextWrapping(true);
        this._messageLabel1.setFont(currentTheme.getFontSizeH4(), currentTheme.getRegularFont());
        this._messageLabel1.setTextColor(this._speechBackgroundColor.getNative());
        this._scrollContainer.addView(this._messageLabel1);
        
        this._messageLabel2 = new CPLabel(contextId);
        this._messageLabel2.setTextWrapping(true);
        this._messageLabel2.setFont(currentTheme.getFontSizeH4(), currentTheme.getRegularFont());
        this._messageLabel2.setTextColor(this._speechBackgroundColor.getNative());
        this._scrollContainer.addView(this._messageLabel2);
        
        this._backButton = new CPIconButton(this.getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        this._backButton.setIcon(UIPathIcons.icons().getBackButtonArrowIcon());
        // Starts hidden; sizeChanged decides its visibility from screen size and getHasBackButton.
        this._backButton.setIsHidden(true);
        this._backButton.setColor(currentTheme.getItemBackgroundColor().getNative());
        this._backButton.setBorderWidth(currentTheme.getBorderWidth1());
        this._backButton.setBorderColor(currentTheme.getItemBackgroundColor().getNative());
        this._backButton.setOverridePressedColor(new CPThemeColor(1.0, 130, 130, 130));
        
        this._backButton.addClickHandler(new PointExecutionBlock(){
            
        @Override
        public void invoke(int x, int y){
                
                // The null check lets pages be built without a back action.
                if(SPEvoNewUserPageViewBase.this._backButtonAction != null)
                    SPEvoNewUserPageViewBase.this._backButtonAction.invoke();
            }});
        
        this.addView(this._backButton);
        
        this._previewWindow = new SPEvoOnboardingPreviewView(contextId, onboardingInfo);
        // Initial visibility only; sizeChanged recomputes it with width rules added.
        this._previewWindow.setIsHidden(!this.getShowPreviewView());
        this.addView(this._previewWindow);
        
        this._contentContainer = new CPViewBase(contextId);
        this._scrollContainer.addView(this._contentContainer);
        
        this._emilyContainer = new CPView(this.getContextId());
        this._emilyContainer.setClipToBounds(true);
        this._emilyContainer.setBackgroundColor(this._speechBackgroundColor.getNative());
        this.addView(this._emilyContainer);
        
        this._emilyView = new EmilyView(contextId);
        this._emilyContainer.addView(this._emilyView);
        
        this._calloutView = new CPPopupBackgroundView(contextId);
        this._calloutView.popupLocation = CPPopupPosition.LEFT;
        this._calloutView.arrowPosition = 0.5;
        this._calloutView.arrowSize = 0.6;
        this._calloutView.borderWidth = 1;
        this._calloutView.backgroundColor = this._speechBackgroundColor.getColor();
        this._calloutView.borderColor = currentTheme.getDividerColor().getColor();
        // the callout is added to this view, not to the emily container
        this.addView(this._calloutView);
        
        // Created without content; its title, subtitle, message and separator are filled by
        // updateTextLabels.
        this._speechBubble = new SPEvoOnboardingPopupSpeechBubble(contextId, null, null, null, null);
        this._speechBubble.setCornerRadius(currentTheme.getContainerCornerRadius());
        this.addView(this._speechBubble);

        // Always created but hidden until sizeChanged checks canShowDevCloseButton, screen size
        // and page index.
        this._devCloseButton = SPEvoNewUserView.createDevCloseButton(contextId, new PointExecutionBlock(){
            
        @Override
        public void invoke(int x, int y){
            
            if(SPEvoNewUserPageViewBase.this._cancelOnboardingBlock != null)
                SPEvoNewUserPageViewBase.this._cancelOnboardingBlock.invoke();
        }}, this.getCurrentTheme());
        this.addView(this._devCloseButton);
    }
    
    public String getAnalyticsCategoryName()
    {
        return EMGoogleAnalyticsConstants.categoryOnboarding;
    }
    

    public String getAnalyticsPageName()
    {
        // No page name in the base; subclasses override it to report one.
        return null;
    }

    public String getAnalyticsValueDesc()
    {
        // Without onboarding info there is no invited-user value, so null is reported.
        if (this.getOnboardingInfo() != null)
        {            
            return this.getOnboardingInfo().getGoogleAnalyticsInvitedUserValue();
        }
        
        return null;
    }
    
    protected CPScrollView getScrollView()
    {
        return this._scrollView;
    }
    
    protected CPViewBase getScrollContainer()
    {
        return this._scrollContainer;
    }
    
    protected CPViewBase getContentContainer()
    {
        return this._contentContainer;
    }
    
    public CPThemeColor getSpeechBackgroundColor()
    {
        return this._speechBackgroundColor;
    }
    
    protected SPEvoOnboardingPreviewView getPreviewWindow()
    {
        return this._previewWindow;
    }
    
    protected PathIconView getBrandingLabel()
    {
        return this._brandingLabel;
    }

    public EMOnboardingInfo getOnboardingInfo()
    {
        return this._onboardingInfo;
    }
    
    protected int getPreviewWindowMaxWidth()
    {
        // upper bound for the preview window width
        return NativeUIUtility.utility().densify(1200);
    }
    
    @Override
    public void beforeShowPage()
    {
        super.beforeShowPage();
        
        // Runs on every show, so the preview reflects the onboarding info held at that moment.
        this.getPreviewWindow().setOnboardingInfo(this.getOnboardingInfo());
    }
    
    protected boolean getIsSmallScreen()
    {
        // The test is inclusive: a width exactly equal to smallScreenWidth counts as small,
        // matching the <= test in sizeChanged.
        return this.getCurrentTheme().getScreenWidth() <= SPEvoNewUserView.smallScreenWidth;
    }
    
    public void registerOnboardingEvent(String eventAction, String eventLabel)
    {
        // Category and value description come from the overridable getters, so subclasses change
        // all events by overriding those.
        EMGoogleAnalyticsUtility.registerEvent(this.getContextId(), this.getAnalyticsCategoryName(), eventAction, eventLabel, -1, this.getAnalyticsValueDesc());
    }
    
    protected void setupTextInput(CPGridViewItemTextBoxCell textBox)
    {
        CPTheme currentTheme = this.getCurrentTheme();
        textBox.setBackgroundColor(currentTheme.getItemBackgroundColor().getNative());
        textBox.getTextView().setTextColor(currentTheme.getForegroundColorOverMainAtRest().getNative());
        textBox.getTextView().setHintTextColor(currentTheme.getForegroundColorWithAlpha(0.6).getNative());
        textBox.getTextView().setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.MOVE_WINDOW);
        textBox.getTextView().setDisableNewLines(true);
        textBox.setOverrideHintTextOpacity(0.8);
        textBox.supportsHoverBackground = false;
        textBox.setCapturesTabFocus(true);
        // ensureStates comes after the colours and flags are set, so the states it builds use
        // them.
        textBox.ensureStates();
        
        // The box joins a text group only when the subclass names one; unload unregisters that
        // same group.
        if(this.getTextGroupName() != null)
        {
            textBox.register(this.getTextGroupName());
        }
    }
    
    private void registerTextEvents(CPGridViewItemTextBoxCell textBox)
    {
        textBox.registerLostFocus(new ExecutionBlock(){
            
        @Override
        public void invoke(){
                textBox.clearFocus();
            }});
    }
    
    /**
     * Called at the start of every sizeChanged. Labels with blank text are hidden, and the layout
     * relies on those hidden flags to skip their spacing.
     */
    public void updateTextLabels()
    {
        this._titleLabel.setText(getTitle());
        this._subtitleLabel.setText(getSubtitle());
        this._messageLabel1.setText(getMessage1());
        this._messageLabel2.setText(getMessage2());
        
        this._titleLabel.setIsHidden(CPStringUtility.isBlank(this.getTitle()));
        this._subtitleLabel.setIsHidden(CPStringUtility.isBlank(this.getSubtitle()));
        this._messageLabel1.setIsHidden(CPStringUtility.isBlank(this.getMessage1()));
        this._messageLabel2.setIsHidden(CPStringUtility.isBlank(this.getMessage2()));
        
        this._speechBubble.setTitle(this.getHelpTitleText(), this.getEmilyTitleIcon());
        this._speechBubble.setSubtitle(this.getEmilySubtitleText());
        this._speechBubble.setMessage(this.getHelpMessageText());
        this._speechBubble.setTitleSeparator(this.getShowEmilyTitleTextSeparator());
    }
    
    public void focusNextButton(CPGridViewItemTextBoxCell textBox, boolean forward)
    {
        // Focus moves only if a block exists and the next button is enabled; otherwise the text
        // box keeps focus.
        if(this._focusNext != null && this.getIsNextButtonEnabled())
        {
            // Focus is cleared before the block runs, so the box is no longer focused when the
            // next target takes over.
            textBox.clearFocus();
            this._focusNext.invoke(forward);
        }
    }
    
    public void smallScreenChanged(boolean isSmallScreen)
    {
        
        CPTheme currentTheme = this.getCurrentTheme();
     
        // The title stays H2 in both branches. Only the subtitle (H2 to H3) and the messages (H4
        // to body) shrink on small screens.
        if(isSmallScreen)
        {
            this._titleLabel.setFont(currentTheme.getFontSizeH2(), currentTheme.getBoldFont());
            this._subtitleLabel.setFont(currentTheme.getFontSizeH3(), currentTheme.getBoldFont());
            this._messageLabel1.setFont(currentTheme.getFontSizeBody(), currentTheme.getRegularFont());
            this._messageLabel2.setFont(currentTheme.getFontSizeBody(), currentTheme.getRegularFont());
        }
        else
        {
            this._titleLabel.setFont(currentTheme.getFontSizeH2(), currentTheme.getBoldFont());
            this._subtitleLabel.setFont(currentTheme.getFontSizeH2(), currentTheme.getBoldFont());
            this._messageLabel1.setFont(currentTheme.getFontSizeH4(), currentTheme.getRegularFont());
            this._messageLabel2.setFont(currentTheme.getFontSizeH4(), currentTheme.getRegularFont());
        }
    }
    
    @Override
    public void unload()
    {
        super.unload();
        
        
        if(this.getTextGroupName() != null)
        {
            // Pairs with the register call in setupTextInput, using the same group name.
            CPTextViewManager.unregisterGroup(this.getContextId(), this.getTextGroupName());
        }
    }
    
    
    /**
     * Override methods
     */
    public String getTitle()
    {
        return null;
    }
    
    /**
     * Each text hook returns null here; updateTextLabels then hides the matching label, because
     * blank text hides it.
     */
    public String getSubtitle()
    {
        return null;
    }
    
    public String getMessage1()
    {
        return null;
    }
    
    public String getMessage2()
    {
        return null;
    }
    
    public String getHelpTitleText()
    {
        return null;
    }
    
    protected boolean getShowEmilyTitleTextSeparator()
    {
        // Passed to the speech bubble's title separator; false in the base.
        return false;
    }
    
    public String getEmilySubtitleText()
    {
        return null;
    }
    
    public String getHelpMessageText()
    {
        return null;
    }

    public PathIcon getEmilyTitleIcon()
    {
        return null;
    }

    public boolean getIncrementsPageProgress()
    {
        // Base pages count toward progress; subclasses return false to opt out.
        return true;
    }

    public boolean getShowEmilyView()
    {
        // False here, which keeps the avatar, callout and speech bubble hidden and the content at
        // full width.
        return false;
    }
    
    public boolean getShowPreviewView()
    {
        return false;
    }

    @Override
    public boolean getHasBackButton()
    {
        // Even when true, sizeChanged hides the back button on small screens.
        return true;
    }
    
    protected String getTextGroupName()
    {
        // Null means setupTextInput registers no group and unload unregisters nothing.
        return null;
    }

    public boolean getSupportsTemplateSearch()
    {
        return false;
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);
        // Text is refreshed before measuring, so label sizes and hidden flags are current.
        this.updateTextLabels();
        
        CPTheme currentTheme = this.getCurrentTheme();
        boolean isSmallScreen = this.getIsSmallScreen();

        // Fonts change only when the width class flips or on first layout. Example: a stored width
        // above smallScreenWidth and a now-small screen calls smallScreenChanged(true). Resizing
        // within one class leaves _previousScreenSize and fonts untouched.
        if(this._previousScreenSize < 0 || (isSmallScreen && this._previousScreenSize > SPEvoNewUserView.smallScreenWidth) || (!isSmallScreen && this._previousScreenSize <= SPEvoNewUserView.smallScreenWidth))
        {
            this._previousScreenSize = currentTheme.getScreenWidth();
            this.smallScreenChanged(isSmallScreen);
        }

        // Hidden first, so it stays hidden unless every condition below holds.
        this._devCloseButton.setIsHidden(true);
        if(SPEvoNewUserView.canShowDevCloseButton(this.getContextId()))
        {
            if(!this.getIsSmallScreen() && this.getPageIndex() == 0)
            {
                this._devCloseButton.setIsHidden(false);
                int closeButtonSize = this._devCloseButton.getCalculatedHeight();
                int closeButtonPaddingX = this.getCurrentTheme().getPadding10();
                int closeButtonPaddingY = this.getCurrentTheme().getPadding10();
                this.measureView(this._devCloseButton, closeButtonPaddingX, closeButtonPaddingY, closeButtonSize, closeButtonSize, 1);
            }  
        }

        int containerWidth = newWidth;
        // Small screens use the theme's modal padding for this width; larger screens use a fixed
        // left padding.
        int containerX = this.getIsSmallScreen() ? currentTheme.resolvePaddingForModal(newWidth) : SPEvoNewUserView.leftPadding;

        int leftPadding = containerX;
        int rightPadding = containerX;

        // Padding applies on both sides. Example: width 1000 with containerX 100 gives 800.
        int regularWidth = containerWidth - leftPadding - rightPadding;

        // Starting Y for the text stack, before any subclass offset.
        int nextY = isSmallScreen ? currentTheme.getPadding30() : currentTheme.getPadding40();

        this._brandingLabel.setIsHidden(isSmallScreen);
        this._backButton.setIsHidden(isSmallScreen || !this.getHasBackButton());

        int backButtonSize = NativeUIUtility.utility().densify(32);
        int backButtonY = NativeUIUtility.utility().densify(100);
        // The back button sits in the left margin, one padding20 left of the text. Example:
        // containerX 100, size 32, padding 20 gives x 48.
        int backButtonX = containerX - backButtonSize - currentTheme.getPadding20();
        this.measureView(this._backButton, backButtonX, backButtonY, backButtonSize, backButtonSize, 1);

        int contentY = nextY;
        // On small screens the content container starts at the left edge and, below, spans the
        // full width.
        int contentX = isSmallScreen ? 0 : containerX;
        int contentWidth = regularWidth;
        int contentHeight = 0;

        if(!isSmallScreen)
        {
            // left aligned
            this._titleLabel.setGravity(3);
            this._subtitleLabel.setGravity(3);
            this._messageLabel1.setGravity(3);
            this._messageLabel2.setGravity(3);

            // with emily shown, the content takes at most the left half
            if(this.getShowEmilyView())
            {
                // Text and content are capped at half the page so the avatar side stays free.
                // Example at density 1: width 1400 gives min(800, 700) = 700.
                contentWidth = Math.min(NativeUIUtility.utility().densify(800), newWidth / 2);
                // Continuing the example, containerX 100 leaves 600 for the labels.
                regularWidth = contentWidth - containerX;
            }
        }
        else
        {
            // centered
            this._titleLabel.setGravity(17);
            this._subtitleLabel.setGravity(17);
            this._messageLabel1.setGravity(17);
            this._messageLabel2.setGravity(17);
            contentWidth = newWidth;
        }

        // Subclasses can shift the top of the content.
        contentY += this.overrideContainerTop(regularWidth, isSmallScreen);

        int iconDimension = NativeUIUtility.utility().densify(200);
        // The icon starts 85 units above the content top, so it rises above the title; the title
        // is pushed down 60 below when the icon is visible.
        int iconY = contentY - NativeUIUtility.utility().densify(85);

        // Small screens centre the icon (width 400, icon 200 gives x 100). Large screens pull it
        // padding10 left of the text edge.
        int iconX = isSmallScreen ? (newWidth / 2 - iconDimension / 2) : (containerX - currentTheme.getPadding10());
        this._scrollContainer.measureView(this._brandingLabel, iconX, iconY, iconDimension, iconDimension, 1); 

        int titleWidth = regularWidth;
        int titleY = contentY;
        int titleX = isSmallScreen ? 0 : containerX;
        int titleHeight = 0;

        // This is the only effect of the branding icon on the text stack; a hidden icon adds no
        // offset.
        if(!_brandingLabel.getIsHidden())
        {
            titleY += NativeUIUtility.utility().densify(60);
        }

        // regularWidth is the wrap limit; the label then reports its fitted size, which is used
        // for width and height.
        this._titleLabel.calculateSizeToFit(titleWidth);
        titleWidth = this._titleLabel.getCalculatedWidth();
        titleHeight = this._titleLabel.getCalculatedHeight();
        // Small screens centre on the full width: width 400, label 300 gives x 50. Large screens
        // left-align at containerX.
        titleX = isSmallScreen ? (containerWidth / 2 - titleWidth / 2) : containerX;

        this._scrollContainer.measureView(this._titleLabel, titleX, titleY, titleWidth, titleHeight, 1);

        int subtitleWidth = regularWidth;
        int subtitleHeight = 0;
        int subtitleY = titleY;
        int subtitleX = isSmallScreen ? 0 : containerX;

        // Each label starts at the previous label's Y and moves past it only if that label is
        // visible, so hidden labels take no space.
        if(!this._titleLabel.getIsHidden())
        {
            subtitleY += titleHeight + currentTheme.getPadding20();
        }

        this._subtitleLabel.calculateSizeToFit(subtitleWidth);
        subtitleWidth = this._subtitleLabel.getCalculatedWidth();
        subtitleHeight = this._subtitleLabel.getCalculatedHeight();
        subtitleX = isSmallScreen ? (containerWidth / 2 - subtitleWidth / 2) : containerX;
        this._scrollContainer.measureView(this._subtitleLabel, subtitleX, subtitleY, subtitleWidth, subtitleHeight, 1);

            int message1Width = regularWidth;
            int message1Height = 0;
            int message1Y = subtitleY;
            int message1X = isSmallScreen ? 0 : containerX;

            // Same collapse rule, with padding20 after the subtitle.
            if(!this._subtitleLabel.getIsHidden())
            {
                message1Y += subtitleHeight + currentTheme.getPadding20();
            }

            this._messageLabel1.calculateSizeToFit(message1Width);
            message1Width = this._messageLabel1.getCalculatedWidth();
            message1Height = this._messageLabel1.getCalculatedHeight();

            message1X = isSmallScreen ? (containerWidth / 2 - message1Width / 2) : containerX;
            this._scrollContainer.measureView(this._messageLabel1, message1X, message1Y, message1Width, message1Height, 1);

            int message2Width = regularWidth;
            int message2Height = 0;
            int message2Y = message1Y;
            int message2X = isSmallScreen ? 0 : containerX;
            // After message1 the gap is padding10, not padding20.
            if(!this._messageLabel1.getIsHidden())
            {
                message2Y += message1Height + currentTheme.getPadding10();
            }

            this._messageLabel2.calculateSizeToFit(message2Width);
            message2Width = this._messageLabel2.getCalculatedWidth();
            message2Height = this._messageLabel2.getCalculatedHeight();

            message2X = isSmallScreen ? (containerWidth / 2 - message2Width / 2) : containerX;
            this._scrollContainer.measureView(this._messageLabel2, message2X, message2Y, message2Width, message2Height, 1);

            // contentY becomes the bottom of the text stack: message2's top, plus its height and
            // padding10 when visible.
            contentY = message2Y;

            if(!this._messageLabel2.getIsHidden())
            {
                contentY += message2Height + currentTheme.getPadding10();
            }
        
        // The subclass lays out its content below the text and returns the height it used; the
        // base returns 0.
        contentHeight = this.layoutContentContainer(contentWidth, contentY, newWidth, newHeight);

        this._scrollContainer.measureView(this._contentContainer, contentX, contentY, contentWidth, contentHeight, 1);
        
        this.measureView(this._scrollView, 0, 0, newWidth, newHeight, 1);
        
        // The scrollable height is never less than the viewport. Example: height 800 with content
        // ending at 500 gives 800; ending at 1100 gives 1100.
        int contentSizeHeight = Math.max(newHeight, contentY + contentHeight);

        this._scrollView.setContentSize(newWidth, contentSizeHeight);

        this._emilyContainer.setIsHidden(!this.getShowEmilyView() || isSmallScreen);
        this._calloutView.setIsHidden(!this.getShowEmilyView() || isSmallScreen);
        this._speechBubble.setIsHidden(!this.getShowEmilyView() || isSmallScreen);
        // Beyond the hook and the small-screen rule, the preview also hides when the width is at
        // most densify(1000).
        this._previewWindow.setIsHidden(!this.getShowPreviewView() || isSmallScreen || newWidth <= NativeUIUtility.utility().densify(1000));

        int previewWindowMaxWidth = this.getPreviewWindowMaxWidth();
        // At most half the page minus half the left padding. Example: width 1600, padding 100
        // gives 750, unless getPreviewWindowMaxWidth is smaller.
        int previewWindowWidth = Math.min(newWidth / 2 - leftPadding / 2, previewWindowMaxWidth);
        int previewWindowHeight = NativeUIUtility.utility().densify(300);
        int previewWindowX = newWidth - previewWindowWidth;
        // The preview is anchored to the bottom right corner.
        int previewWindowY = newHeight - previewWindowHeight;

        this.measureView(this._previewWindow, previewWindowX, previewWindowY, previewWindowWidth + currentTheme.getPadding20(), previewWindowHeight, 1);

        int emilyPaddingX = NativeUIUtility.utility().densify(35);
        int emilyDiameter = NativeUIUtility.utility().densify(50);
        // The avatar sits emilyPaddingX from the right edge. Example at density 1: width 1600
        // gives 1600 - 35 - 50 = 1515.
        int emilyX = newWidth - emilyPaddingX - emilyDiameter;

        int calloutWidth = currentTheme.getPadding20();
        int calloutSeparation = currentTheme.getPadding5();

        // The callout sits just left of the avatar, separated by padding5. Continuing with
        // padding20 = 20 and padding5 = 5: 1515 - 20 - 5 = 1490.
        int calloutX = newWidth - emilyDiameter - emilyPaddingX - calloutWidth - calloutSeparation;
        int maxEmilyBubbleWidth = this.getEmilyBubbleWidth();

        // the content should never go over the bounds of the content container
        // the left bound is halfway across the width
        int boundedEmilyBubbleWith = Math.max(0, Math.min(calloutX - newWidth / 2 - leftPadding / 2, maxEmilyBubbleWidth));
        // The width is clamped between 0 and the hook value. Continuing: 1490 - 800 - 50 = 640,
        // then min with getEmilyBubbleWidth, which is 0 in the base. The height then comes from
        // the bubble for that width.
        int calculatedEmilyBubbleHeight = this._speechBubble.calculateHeightForWidth(boundedEmilyBubbleWith);
        // The bubble's top lines up with the avatar's top, which also uses emilyPaddingX as Y.
        int emilyBubbleY = emilyPaddingX;
        // The bubble's right edge ends half a callout width left of the avatar, so the callout
        // bridges the two.
        int emilyBubbleX = emilyX - calloutWidth / 2 - boundedEmilyBubbleWith;

        // Determine where the emily bubble should go
        double cornerRadiusPercentage = 0.5;

        // Half the diameter makes the clipped container a circle.
        this._emilyContainer.setCornerRadius(emilyDiameter * cornerRadiusPercentage);

        // If the bubble would run into a visible preview, it moves up so its bottom meets the
        // preview's top, but never above Y 0.
        if(!this._previewWindow.getIsHidden() &&  emilyBubbleY + calculatedEmilyBubbleHeight > previewWindowY)
        {
            emilyBubbleY = Math.max(previewWindowY - calculatedEmilyBubbleHeight, 0);
        }

        this.measureView(this._emilyContainer, emilyX, emilyPaddingX, emilyDiameter, emilyDiameter, 1);
        this.measureView(this._calloutView, calloutX, emilyPaddingX, calloutWidth, emilyDiameter, 1);
        this.measureView(this._speechBubble, emilyBubbleX, emilyBubbleY, boundedEmilyBubbleWith, calculatedEmilyBubbleHeight, 1);

        // a visible speech bubble lays out its content again
        if(!this._speechBubble.getIsHidden())
        {
            // The bubble lays out its inner content against the size just measured; this is
            // skipped while it is hidden.
            this._speechBubble.triggerSizeChanged();
        }

        // The avatar fills the circular container, which clips it to the circle.
        this._emilyContainer.measureView(this._emilyView, 0, 0, emilyDiameter, emilyDiameter, 1);
    }
    
    protected int getEmilyBubbleWidth()
    {
        // Base width 0 clamps the bubble to zero width; pages showing the avatar override this.
        return 0;
    }
    
    protected int overrideContainerTop(int width, boolean isSmallScreen)
    {
        // Added to contentY before anything in the scroll container is placed, so it moves the
        // icon, labels and content together.
        return 0;
    }
    
    protected int layoutContentContainer(int containerWidth, int nextY, int width, int height)
    {
        // Receives the content width, the Y below the text stack and the full page size; the
        // returned height sets the content container's height and the scroll extent.
        return 0;
    }
}
