/*
 * Abstract modal popup that explains a cloud-file provider problem with an icon, title, subtitle,
 * optional hint and up to two buttons, with subclasses supplying the texts and the primary action.
 * setUp builds only the views whose text is non-empty and, when getCanRegisterTeam is true,
 * registers for user-file notifications. Reauthorisation goes through refreshToken and falls back
 * to signInToProvider. A success sets _isAuthorized and fires a user-file change, and the
 * resulting updatedUserFileReceived call runs finished, which closes both popups and invokes the
 * finished block. show opens the view as a modal dialog and invokes the cancel block if that popup
 * closes before finished has run.
 */
package com.lorvotor.controls;

/**
 * Shows an error dealing with Cloud File provider authentication
 *
 */
public abstract class EMOpenFileProviderErrorView extends CPViewBase implements CPPopupViewDelegate, EMUserFileDelegate
{
    /**
     * Child views are created lazily in setUp; a label or button whose text is empty is never
     * created and stays null.
     */
    PathIconView _iconView;
    CPLabel _titleLabel;
    CPLabel _subtitleLabel;
    CPLabel _hintLabel;
    CPIconLabelButton _primaryButton;
    CPIconLabelButton _secondaryButton;

    /**
     * Set only by authorized(true) and cleared by finished. updatedUserFileReceived finishes the
     * view only while this is true, so user-file updates not caused by an authorization started
     * here are ignored.
     */
    protected boolean _isAuthorized;
    private CloudFile _file;
    private ProviderBase _provider;
    private String _hintText;
    private String _secondaryButtonText;
    /**
     * Becomes true in finished; after that, authorized ignores results and the close subscription
     * in show skips the cancel block.
     */
    private boolean _isFinished;
    /**
     * Run at the end of finished; _cancelBlock runs instead when the popup closes unfinished.
     * Either may be null.
     */
    ExecutionBlock _finishedBlock;
    ExecutionBlock _cancelBlock;
    private String _popupId;
    /**
     * Key returned by registerUserFileNotifications in setUp and passed back to unregister in
     * unload; it stays null when getCanRegisterTeam is false.
     */
    String _userFileRegKey;
    /**
     * Id of the popup opened by signInToProvider, kept so finished can close it through
     * closeSignInPopup.
     */
    String _signInPopupId;

    /**
     * Only stores the file and blocks and marks the view unfinished. The views are built later by
     * setUp, which must run before sizeChanged lays them out.
     */
    public EMOpenFileProviderErrorView(CloudFile file, ExecutionBlock finishedBlock, ExecutionBlock cancelBlock)
    {
        setIsFinished(false);

        setFile(file);
        _finishedBlock = finishedBlock;
        _cancelBlock = cancelBlock;
    }
    
    private CloudFile setFile(CloudFile value)
    {
        _file = value;
        return value;
    }
    protected CloudFile getFile()
    {
        return _file;
    }
    
    protected boolean setIsFinished(boolean value)
    {
        _isFinished = value;
        return value;
    }
    protected boolean getIsFinished()
    {
        return _isFinished;
    }
    
    protected ProviderBase setProvider(ProviderBase value)
    {
        _provider = value;
        return value;
    }
    protected ProviderBase getProvider()
    {
        return _provider;
    }

    /** Override point for children */
    protected abstract String getTitleText();
    /** Override point for children */
    protected abstract String getSubTitleText();
    protected String getHintText()
    {
        return _hintText;
    }
    /** Override point for children */
    protected abstract String getPrimaryButtonText();
    protected String getSecondaryButtonText()
    {
        return _secondaryButtonText;
    }

    /** Override point for children */
    protected boolean getIsProviderIcon()
    {
        return false;
    }

    /** Override point for children */
    protected boolean getCanRegisterTeam()
    {
        return false;
    }

    /**
     * Creates each child view only if it is still null, then adds it. The icon view is always
     * added; the labels and buttons depend on their text getters returning non-empty strings.
     */
    protected void setUp()
    {
        if(_iconView == null)
        {
            _iconView = new PathIconView();
        }

        PathIcon icon;
        if(getIsProviderIcon())
        {
            // Subclasses that return true from getIsProviderIcon show the monochrome icon of the
            // file's provider; otherwise the icon is resolved from the file itself.
            icon = CloudFileUtility.resolveMonoChromeIconForProvider(getFile().getProviderType());
        }
        else
        {
            icon = CloudFileUtility.resolveIconForFile(getFile());
        }

        _iconView.setIcon(icon);
        _iconView.outlineOnly = false;
        addView(_iconView);

        if(!CPStringUtility.isNullOrEmpty(getTitleText()))
        {
            if(_titleLabel == null)
            {
                _titleLabel = new CPLabel();
            }

            _titleLabel.setGravity(17);
            _titleLabel.setTextWrapping(true);
            _titleLabel.setTextClipping(false);
            _titleLabel.setText(getTitleText());
            addView(_titleLabel);
        }

        if(!CPStringUtility.isNullOrEmpty(getSubTitleText()))
        {
            if(_subtitleLabel == null)
            {
                _subtitleLabel = new CPLabel();
            }

            _subtitleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
            _subtitleLabel.setGravity(17);
            _subtitleLabel.setTextWrapping(true);
            _subtitleLabel.setTextClipping(false);
            _subtitleLabel.setText(getSubTitleText());
            addView(_subtitleLabel);
        }

        if(!CPStringUtility.isNullOrEmpty(getHintText()))
        {
            if(_hintLabel == null)
            {
                _hintLabel = new CPLabel();
            }

            _hintLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
            _hintLabel.setGravity(17);
            _hintLabel.setTextWrapping(true);
            _hintLabel.setTextClipping(false);
            _hintLabel.setText(getHintText());
            addView(_hintLabel);
        }

        // The click handler ignores the click coordinates and delegates to primaryButtonAction,
        // which each subclass must implement.
        if(!CPStringUtility.isNullOrEmpty(getPrimaryButtonText()))
        {
            if(_primaryButton == null)
            {
                _primaryButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
            }

            _primaryButton.setText(getPrimaryButtonText());
            _primaryButton.setRestOpacity(1.0);
            _primaryButton.addClickHandler(new PointExecutionBlock()
            {
                @Override
                public void invoke(int x, int y)
                {
                    primaryButtonAction();
                }
            });
            addView(_primaryButton);
        }

        if(!CPStringUtility.isNullOrEmpty(getSecondaryButtonText()))
        {
            if(_secondaryButton == null)
            {
                _secondaryButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
            }

            _secondaryButton.setText(getSecondaryButtonText());
            _secondaryButton.setRestOpacity(1.0);
            _secondaryButton.addClickHandler(new PointExecutionBlock()
            {
                @Override
                public void invoke(int x, int y)
                {
                    secondaryButtonAction();
                }
            });
            addView(_secondaryButton);
        }

        // Registering is what lets updatedUserFileReceived run after a successful authorization
        // and call finished.
        if(getCanRegisterTeam())
        {
            _userFileRegKey = EMUserFileManager.registerUserFileNotifications(this);
        }
    }

    /**
     * Tries a token refresh first. Both the refresh's fallback block and the case with no provider
     * end in signInToProvider.
     */
    protected void refreshToken()
    {
        ProviderBase provider = getProvider();
        if(provider != null)
        {
            CloudFileManager manager = CloudProviderTypeUtility.createFileManagerForProvider(provider);
            // The refresh uses the share-link scope of a file manager built for the provider and
            // the provider's token state, so the provider must also be a ProviderTokenState or the
            // cast throws ClassCastException. The boolean result goes to authorized.
            OAuthorizeHelper.refreshToken(getProvider(), this, manager.getShareLinkScope(), ((ProviderTokenState) getProvider()).getTokenState(), new ExecutionBoolBlock()
            {
                @Override
                public void invoke(boolean value)
                {
                    authorized(value);
                }
            }, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    signInToProvider();
                }
            });
        }
        else
        {
            signInToProvider();
        }
    }

    protected void signInToProvider()
    {
        // Converts the file's provider type to a content provider type and then to its string form
        // for the sign-in flow. The returned popup id is stored so finished can close the sign-in
        // popup, and the success callback ignores its value and reports authorized(true).
        _signInPopupId = EMContentProvidersNavigationItemsHelper.signIntoProvider(CloudProviderTypeUtility.convertTypeToString(CloudProviderTypeUtility.resolveContentProviderType(getFile().getProviderType())), new ObjectBlock()
        {
            @Override
            public void invoke(Object value)
            {
                authorized(true);
            }
        }, false, false);
    }

    /**
     * A false result, or one arriving after finished, is ignored. Otherwise the forced user-file
     * notification leads to updatedUserFileReceived, which sees _isAuthorized and calls finished.
     */
    private void authorized(boolean value)
    {
        if(value && !getIsFinished())
        {
            _isAuthorized = true;

            EMUserFileManager.notifyUserFileChanged(); // manually notify the user file changed so we are sure to get an update
        }
    }

    /** Override point for children */
    protected abstract void primaryButtonAction();

    /**
     * The default does nothing, so the secondary button has no effect unless a subclass overrides
     * this.
     */
    protected void secondaryButtonAction()
    {
        // override point for children
    }

    /**
     * The finished flag is set before close, so the close subscription registered in show sees it
     * and does not run the cancel block. The sign-in popup has its own id and is closed
     * separately.
     */
    protected void finished()
    {
        _isAuthorized = false;

        setIsFinished(true);

        closeSignInPopup();
        
        close();

        if(_finishedBlock != null)
        {
            _finishedBlock.invoke();
        }
    }

    /**
     * Lays out in two passes. First it sums the heights of the icon, texts, hint, primary button
     * and any subclass content; then it starts at the top of that vertically centred block and
     * places each view horizontally centred. The title and subtitle labels are used without null
     * checks, so both texts must be non-empty when setUp runs.
     */
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        final int widthPercent = 30;
        final int maxIconWidth = ThemeManager.theme().getExtraLargeHitSize();

        // Define layout variables
        int maxIconSize = (int)((Math.min(width, height) * (widthPercent / 100.0)));
        // The icon side is 30% of the smaller dimension, capped at the theme's extra-large hit
        // size; for a 400 by 300 view that gives 90 before the cap.
        maxIconSize = Math.min(maxIconSize, maxIconWidth);

        int guideHeight = ThemeManager.theme().getPadding3();
        int guideWidth = ThemeManager.theme().getPadding40();
        int padding10 = ThemeManager.theme().getPadding10();
        int padding20 = ThemeManager.theme().getPadding20();
        boolean isLargeArea = ThemeManager.theme().isLargeArea(width);

        // Clamped at zero, so a view narrower than two guide widths measures text at width 0
        // rather than a negative width.
        int maxTextWidth = Math.max(0, width - (guideWidth * 2));
        
        // Calculate title heights for positioning
        if(!isLargeArea)
        {
            // Small areas use a medium H3 title font; large areas use a bold H2 font.
            _titleLabel.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getMediumFont());
        }
        else
        {
            _titleLabel.setFont(ThemeManager.theme().getFontSizeH2(), ThemeManager.theme().getBoldFont());
        }
        _titleLabel.calculateSizeToFit(maxTextWidth);
        int titleMeasuredWidth = _titleLabel.getCalculatedWidth();
        int titleMeasuredHeight = _titleLabel.getCalculatedHeight();

        _subtitleLabel.calculateSizeToFit(maxTextWidth);
        int subTitleMeasuredWidth = _subtitleLabel.getCalculatedWidth();
        int subTitleMeasuredHeight = _subtitleLabel.getCalculatedHeight();

        int hintMeasuredWidth = 0;
        int hintMeasuredHeight = 0;
        if(_hintLabel != null && !_hintLabel.getIsHidden())
        {
            _hintLabel.calculateSizeToFit(maxTextWidth);
            hintMeasuredWidth = _hintLabel.getCalculatedWidth();
            hintMeasuredHeight = _hintLabel.getCalculatedHeight();
        }

        int primaryMeasuredWidth = 0;
        int primaryMeasuredHeight = 0;
        if(_primaryButton != null && !_primaryButton.getIsHidden())
        {
            _primaryButton.calculateSizeToFit();
            primaryMeasuredWidth = _primaryButton.getCalculatedWidth();
            primaryMeasuredHeight = _primaryButton.getCalculatedHeight();
        }

        if (!_iconView.hasIcon)
        {
            // If there is no icon, don't leave space for it.
            maxIconSize = 0;
        }

        // Figure out how much spacing we need for everything including the stuff drawn on the child
        boolean hasHint = (_hintLabel != null && !_hintLabel.getIsHidden());
        // The hint and primary button count only when they were created and are not hidden; the
        // secondary button's height is not added to the total.
        boolean hasPrimaryAction = (_primaryButton != null && !_primaryButton.getIsHidden());

        int extraSpacing = padding10;
        int extraPadding = padding20;
        // Large areas widen both spacing and padding by one guide height; if the theme gave 10, 20
        // and 3, they would become 13 and 23.
        if(isLargeArea)
        {
            extraSpacing += guideHeight;
            extraPadding += guideHeight;
        }

        // When both the hint and the primary button show, the gap after the hint is extraSpacing;
        // otherwise it is only guideHeight, and the placement pass below uses the same rule.
        boolean extraButtonSnugable = hasHint && hasPrimaryAction;

        // Accumulates the padding and spacing around the icon, title and subtitle together with
        // their measured heights; the hint and button gaps are added below.
        int currentHeight = extraPadding + extraPadding;

        currentHeight += (maxIconSize + extraSpacing);

        currentHeight += (extraSpacing + extraPadding);

        currentHeight += titleMeasuredHeight;
        currentHeight += subTitleMeasuredHeight;

        if(hasHint)
        {
            if(extraButtonSnugable)
            {
                currentHeight += extraSpacing;
            }
            else
            {
                currentHeight += guideHeight;
            }
            currentHeight += hintMeasuredHeight;
        }

        if(hasPrimaryAction)
        {
            currentHeight += primaryMeasuredHeight;
            currentHeight += extraSpacing;
            currentHeight += guideHeight;
        }

        // Height left over for content drawn by children
        int heightOfSlop = height - currentHeight;

        // Get anything drawn on subclasses to determine how much we need to move down
        currentHeight += layoutAdditionalContent(false, 0, width, heightOfSlop);

        // Top of the centred block: a height of 500 and a total of 300 start at 100, before the
        // top padding is added. The total already includes the height returned by the first
        // layoutAdditionalContent call, and heightOfSlop, passed to both calls, is negative when
        // the standard content is taller than the view.
        int currY = (height / 2) - (currentHeight / 2);

        // Account for top padding
        currY += extraPadding;

        // Center everything horizontally
        int posX = width / 2;

        measureView(_iconView, posX - (maxIconSize / 2), currY, maxIconSize, maxIconSize, 1.0);
        currY += maxIconSize + extraSpacing;

        measureView(_titleLabel, posX - (titleMeasuredWidth / 2), currY, titleMeasuredWidth, titleMeasuredHeight, ThemeManager.theme().getRestOpacity());
        currY += titleMeasuredHeight + extraPadding;

        measureView(_subtitleLabel, posX - (subTitleMeasuredWidth / 2), currY, subTitleMeasuredWidth, subTitleMeasuredHeight, ThemeManager.theme().getRestOpacity());
        currY += subTitleMeasuredHeight + extraSpacing;

        if(hasHint)
        {
            measureView(_hintLabel, posX - (hintMeasuredWidth / 2), currY, hintMeasuredWidth, hintMeasuredHeight, 1.0);
            currY += hintMeasuredHeight;

            if (extraButtonSnugable)
            {
                currY += extraSpacing;
            }
            else
            {
                currY += guideHeight;
            }
        }

        // Layout something on the child
        int additionalHeight = layoutAdditionalContent(true, currY, width, heightOfSlop);
        // The second call, with belowStandardContent true, lets a subclass place its content at
        // currY, just below the hint or subtitle; the buttons go below whatever height it returns.
        currY += additionalHeight;

        if(hasPrimaryAction)
        {
            // With no visible secondary button, the primary button is centred alone, extraSpacing
            // below currY.
            if (_secondaryButton == null || _secondaryButton.getIsHidden())
            {
                measureView(_primaryButton, posX - (primaryMeasuredWidth / 2), currY + extraSpacing, primaryMeasuredWidth, primaryMeasuredHeight, 1.0);
                currY += primaryMeasuredHeight;
            }
            else
            {
                _secondaryButton.calculateSizeToFit();
                int secondaryWidth = _secondaryButton.getCalculatedWidth();
                int secondaryHeight = _secondaryButton.getCalculatedHeight();

                // Centres the pair by half their combined widths: a 100-wide secondary button and
                // a 140-wide primary button give 120, so the secondary starts 120 left of centre
                // and the primary follows it after extraSpacing. The row advances by the taller
                // button.
                int spaceFromLeftSide = (secondaryWidth + primaryMeasuredWidth) / 2;
                int buttonHeight = Math.max(secondaryHeight, primaryMeasuredHeight);

                measureView(_secondaryButton, posX - spaceFromLeftSide, currY + extraSpacing, secondaryWidth, secondaryHeight, 1.0);
                measureView(_primaryButton, posX - spaceFromLeftSide + secondaryWidth + extraSpacing, currY + extraSpacing, primaryMeasuredWidth, primaryMeasuredHeight, 1.0);
                currY += buttonHeight;
            }
        }
    }

    /** Override point for children */
    protected int layoutAdditionalContent(boolean belowStandardContent, int contentBottom, int width, int availableHeight)
    {
        // Subclasses are called twice per layout: first with belowStandardContent false and
        // contentBottom 0 to report their height for centring, then with true and the real y to
        // place content. Returning the same height both times keeps the centring and the button
        // position consistent.
        return 0;
    }

    /**
     * The preferred size is the theme's small dialog width and minimum height, whatever the
     * content.
     */
    @Override
    public int getCalculatedWidth()
    {
        return ThemeManager.theme().getSmallDialogWidth();
    }

    @Override
    public int getCalculatedHeight()
    {
        return ThemeManager.theme().getSmallDialogMinimumHeight();
    }

    /**
     * The id returned here is not stored; close relies on getPopupId, which is filled through
     * setPopupId. Closing the popup for any reason before finished runs invokes the cancel block.
     */
    public void show()
    {
        String popupId = CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), this, null, null, true);
        CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(popupId, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                if(!getIsFinished() && _cancelBlock != null)
                {
                    _cancelBlock.invoke();
                }
            }
        });
    }

    protected void close()
    {
        CPPopupManager.closePopup(getPopupId(), false);
    }

    /**
     * Clearing the id makes a second call do nothing.
     */
    protected void closeSignInPopup()
    {
        if(_signInPopupId != null)
        {
            CPPopupManager.closePopup(_signInPopupId, false);
            
            _signInPopupId = null;
        }
    }

    @Override
    public void popupClosing()
    {
        // Nothing in this class uses this.
    }

    @Override
    public void popupFinishedShowing()
    {
        // Nothing in this class uses this.
    }

    @Override
    public String setPopupId(String value)
    {
        _popupId = value;
        return value;
    }
    @Override
    public String getPopupId()
    {
        return _popupId;
    }

    @Override
    public void cleanupAfterPopupCloses()
    {

    }

    /**
     * Unregisters only when setUp registered, that is when getCanRegisterTeam was true.
     */
    @Override
    public void unload()
    {
        super.unload();

        if (_userFileRegKey != null)
        {
            EMUserFileManager.unregisterUserFileNotifications(_userFileRegKey);
        }
    }

    //pragma mark user file

    @Override
    public void updatedUserFileReceived(EMUserFile userFile)
    {
        // Only want to finish if we have triggered the updatedUserFile request anyway.
        // otherwise EMUserFileManager.notifyUserFileChanged() would always cause the code below to run.
        if(_isAuthorized && !getIsFinished())
        {
            finished();
        }
    }
}
