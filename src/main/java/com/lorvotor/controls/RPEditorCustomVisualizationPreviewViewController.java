/*
 * Previews a custom visualization page, loaded from a URL into an embedded browser, and lets the
 * user confirm or rename it. The constructor only stores the URL, name, callback and sample flag.
 * viewDidLoad builds the views and starts the first page load under a progress indicator, and
 * layoutSubviews stacks the views from top to bottom. When the browser reports an error, or the
 * page posts a "ready" message, finishedLoading runs on the main thread to reveal the preview. The
 * bottom button closes the screen and hands the stored URL and name to the callback.
 */
package com.lorvotor.controls;

public class RPEditorCustomVisualizationPreviewViewController extends RPViewControllerBase
{
    //region IVARS   
    CPIconButton _backButton;
    CPEditableTitle _vizTitleButton;
    CPView _borderBox;
    CPLabel _urlLabel;
    CPTextView _urlTextBox;
    CPLabel _mixedContentWarning;
    CPIconButton _refreshButton;
    CPView _container;
    CPJSExtensionBrowser _browser;
    PathIconView _previewIcon;
    CPView _browserMask;
    CPView _progressContainer;
    CPIconLabelButton _loadVisualizationButton;
    CPButtonAreaView _buttonArea;
    /**
     * Address last loaded into the browser. It takes the text box contents only when refresh is
     * clicked, so typing alone does not change what the load button reports.
     */
    String _url;
    /**
     * Starts from the constructor and is replaced on each committed title edit; viewDidLoad also
     * reads it once to choose the bottom button text.
     */
    String _vizName;
    /**
     * Called with (_url, _vizName) after the screen closes; when null, the bottom button only
     * closes.
     */
    DoubleObjectBlock _loadViz;
    /**
     * When true, the title cannot be edited, refresh is hidden and the bottom button reads as a
     * load action.
     */
    boolean _isSample;
    //endregion
    
    //region constructor

    public RPEditorCustomVisualizationPreviewViewController(String url, String vizName, DoubleObjectBlock loadViz, boolean isSample)
    {
        // No views are created here; everything visual is built in viewDidLoad, so the fields
        // below stay null until then.
        super();
        _url = url;
        _vizName = vizName;
        _loadViz = loadViz;
        _isSample = isSample;
    }

    //endregion
    
    //region navigation
    @Override
    public boolean getHasNavBar() {
        return true;
    }

    @Override
    protected boolean getHasTitleIcon() {
        return true;
    }

    @Override
    protected boolean getCustomNavBarExeperience() {
        return true;
    }

    @Override
    protected boolean getHideCustomBackButton() {
        return true;
    }
    //endregion
    
    //region lifecycle
    @Override
    public void viewDidLoad()
    {
        super.viewDidLoad();
        setTitleIcon(VizIcons.icons().getCustomVisualizationIcon());
        setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.customVisualization));

        // nav bar
        addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() {
            @Override
            public void invoke(int arg1, int arg2) {
                // Closes the whole screen without calling _loadViz.
                close();
            }
        }));

        _backButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _backButton.setIcon(UIPathIcons.icons().getBackButtonArrowIcon());
        _backButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int arg1, int arg2) {
                // Unlike the nav bar close button, this only pops this controller, with animation,
                // back to the previous screen.
                getNavigationController().popViewController(true);
            }
        });
        getView().addView(_backButton);
        
        _vizTitleButton = new CPEditableTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.visualizationName),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.visualizationName),
                new ObjectBlock() {
                    @Override
                    public void invoke(Object newValue) {
                        // The committed title becomes the name passed to _loadViz; the bottom
                        // button text chosen in viewDidLoad is not recomputed.
                        _vizName = (String)newValue;
                    }
                },
                EMIcons.icons().getEditIcon(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.nameField),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.done),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                EMIcons.icons().getDoneColorlessIcon());
        _vizTitleButton.setTitle(_vizName);
        _vizTitleButton.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        // Sample visualizations keep their given name.
        _vizTitleButton.canEdit(!_isSample);
        getView().addView(_vizTitleButton);
        
        _borderBox = new CPView();
        _borderBox.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        _borderBox.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
        // Clipping keeps the text box inside the bordered rectangle.
        _borderBox.setClipToBounds(true);
        getView().addView(_borderBox);
        
        _urlLabel = new CPLabel();
        _urlLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.URL));
        _urlLabel.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
        getView().addView(_urlLabel);

        _urlTextBox = new CPTextView();
        _urlTextBox.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _urlTextBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.customVizUrlHintText));
        _urlTextBox.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _urlTextBox.setHintTextColor(ThemeManager.theme().getHintTextColor().getNative());
        _urlTextBox.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _urlTextBox.setTextBoxPadding(ThemeManager.theme().getPadding20());
        _urlTextBox.setText(_url);
        
        _mixedContentWarning = new CPLabel();
        _mixedContentWarning.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.mixedContentWarningMessage));
        _mixedContentWarning.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        getView().addView(_mixedContentWarning);
        
        _urlTextBox.registerTextChanged(new ExecutionBlock() {
            @Override
            public void invoke() {
                // Empty text disables both the load and refresh buttons, and any non-empty text
                // enables them again; the view is then re-laid out.
                if (_urlTextBox.getText().equals("")) {
                    _loadVisualizationButton.disable();
                    _refreshButton.disable();
                } else {   
                    _loadVisualizationButton.enable();
                    _refreshButton.enable();
                }

                layoutSubviews(getView().getCurrentWidth(), getView().getCurrentHeight());
            }
        });
        // The text box lives inside _borderBox, so layoutSubviews positions it at the border box
        // origin.
        _borderBox.addView(_urlTextBox);
        
        _refreshButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _refreshButton.setIcon(EMIcons.icons().getRefreshIcon());
        // layoutSubviews reads this hidden flag to decide whether room is kept beside the URL box.
        _refreshButton.setIsHidden(_isSample);
        _refreshButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int arg1, int arg2) {
                // Stores the typed URL before reloading, so the load button later reports this
                // address rather than the original one.
                _url = _urlTextBox.getText();
                _browser.loadUrl(_url);
                layoutSubviews(getView().getCurrentWidth(), getView().getCurrentHeight());
            }
        });
        getView().addView(_refreshButton);

        _container = new CPView();
        _container.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        _container.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
        _container.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        _container.setClipToBounds(true);
        getView().addView(_container);
        
        _browser = new CPJSExtensionBrowser();
        // An error ends loading the same way a ready message does, so the placeholder and progress
        // do not stay up.
        _browser.messageError = new ObjectBlock() {
            @Override
            public void invoke(Object value) {
                browserFinishedLoading();
            }
        };
        _browser.messageReceived = new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                // Messages arrive as JSON strings; only those whose "message" value is "ready" are
                // acted on, and any other message is ignored.
                CPJSONObject messageObj =  CPJSONObject.createFromString((String)arg);
                String messageText = messageObj.resolveStringForKey("message");

                if (messageText.equals("ready")) {
                    if (messageObj.containsKey("formatting")) {
                        boolean formatting = messageObj.resolveBoolForKey("formatting");
                    }

                    // The page is sent a minimal payload, empty metadata and a one-by-one data
                    // table holding 0.0, so it has data to render in the preview.
                    _browser.sendData("{\"metadata\":{},\"data\":[[0.0]]}");
                    browserFinishedLoading();
                }
            }
        };
        // Loading starts before the first layout; the progress indicator shown at the end of this
        // method covers the wait.
        _browser.loadUrl(_url);
        _container.addView(_browser);
        
        _previewIcon = new PathIconView();
        _previewIcon.setIcon(VizIcons.icons().getCustomVisualizationIcon());
        // The icon and progress container are added after the browser, so they draw over it inside
        // _container.
        _container.addView(_previewIcon);
        
        _progressContainer = new CPView();
        _container.addView(_progressContainer);
        
        _browserMask = new CPView();
        // Stays hidden until finishedLoading; layoutSubviews gives it the same frame as
        // _container.
        _browserMask.setIsHidden(true);
        getView().addView(_browserMask);
        
        _buttonArea = new CPButtonAreaView();
        // A size change in the button area triggers a new layout, so the preview square shrinks or
        // grows to fit.
        _buttonArea.notifySizeChangedBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerLayout();
            }
        };
        getView().addView(_buttonArea);

        // Sample gives "load"; a non-sample with a non-empty name gives "update"; a null or empty
        // name gives "create".
        String buttonText = "";
        if (_isSample) {
            buttonText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadVisualization);
        } else {
            String currentName = _vizName;
            if (currentName != null && !currentName.equals("")) {
                buttonText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateVisualization);
            } else {
                buttonText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.createVisualization);
            }
        }

        _loadVisualizationButton = _buttonArea.addCenterButton(null, buttonText, new PointExecutionBlock() {
            @Override
            public void invoke(int arg1, int arg2) {
                // The screen closes before the callback runs, and the URL passed is the last one
                // refreshed, not necessarily the text now in the box.
                close();
                if (_loadViz != null) {
                    _loadViz.invoke(_url, _vizName);
                }
            }
        }, CPIconButtonStyle.ACCENT);
        
        // Progress is shown in the strip at the bottom of the preview square; the block given here
        // hides that same container, as finishedLoading also does.
        ProgressHelper.showProgress(_progressContainer, NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadingPreview), new ExecutionBlock() {
            @Override
            public void invoke() {
                ProgressHelper.hideProgress(_progressContainer, true);
            }
        }, true, true);
    }
    //endregion
    
    //region layout
    @Override
    public void layoutSubviews(int width, int height) {
        super.layoutSubviews(width, height);
        int padding10 = ThemeManager.theme().getPadding10();
        int padding20 = ThemeManager.theme().getPadding20();
        int modalPadding = ThemeManager.theme().resolvePaddingForModal(width);
        int x = padding10;
        int y = padding10;
        
        // The back button is square, with its side equal to its calculated height.
        int buttonWidth = _backButton.getCalculatedHeight();
        int buttonHeight = buttonWidth;
        // Width offered to the title is width minus both modal paddings plus padding10 and the
        // button width; for example 800 - 100 - 100 + 10 + 40 = 650.
        int vizTitleButtonHeight = _vizTitleButton.calculateSize(width - modalPadding - modalPadding + padding10 + buttonWidth);
        // Centres the back button on the title row: with a title of 60, padding10 of 10 and a
        // button of 40, y = 30 + 10 - 20 = 20.
        getView().measureView(_backButton, x, vizTitleButtonHeight / 2 + padding10 - buttonHeight / 2, buttonWidth, buttonHeight, 1);
        x += buttonWidth + padding10;
        getView().measureView(_vizTitleButton, x, y, _vizTitleButton.getCalculatedWidth(), vizTitleButtonHeight, 1);
        y += vizTitleButtonHeight + padding20;
        _urlLabel.calculateSizeToFit();
        int urlLabelHeight = _urlLabel.getCalculatedHeight();
        getView().measureView(_urlLabel, modalPadding + padding20, y, _urlLabel.getCalculatedWidth(), urlLabelHeight, ThemeManager.theme().getRestOpacity());
        y += urlLabelHeight + padding20;
        
        int urlBoxButtonsAdd = 0;
        // Room for the refresh button plus a 5-padding gap is taken from the URL box only when
        // that button is visible.
        if (!_refreshButton.getIsHidden()) {
            urlBoxButtonsAdd = ThemeManager.theme().getPadding5() + buttonHeight;
        }
               
        // The refresh button sits flush inside the right modal padding; it is measured even when
        // hidden.
        getView().measureView(_refreshButton, width - modalPadding - buttonHeight, y, buttonHeight, buttonHeight, 1.0);
        int boxWidth = width - modalPadding - modalPadding - urlBoxButtonsAdd;
        // The box is as tall as the refresh button, so the URL row lines up with it.
        getView().measureView(_borderBox, modalPadding, y, boxWidth, buttonHeight, 1.0);
        _borderBox.measureView(_urlTextBox, 0, 0, boxWidth, buttonHeight, 1.0);
        y += buttonHeight + padding10;
        
        _mixedContentWarning.calculateSizeToFit(width - modalPadding - modalPadding);
        int mixedContentWidth = _mixedContentWarning.getCalculatedWidth();
        int mixedContentHeight = _mixedContentWarning.getCalculatedHeight();
        getView().measureView(_mixedContentWarning, modalPadding + padding20, y, mixedContentWidth, mixedContentHeight, ThemeManager.theme().getRestOpacity());
        y += mixedContentHeight + padding20;
        
        int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
        // The square side is the smallest of densified 300, the width inside modal padding and the
        // height left above the button area. For example, width 800, padding 100, height 900, y
        // 300, button area 80 and padding20 20 give min(600, 500) = 500 before the density cap.
        int containerSize = Math.min(NativeUIUtility.utility().densify(300), Math.min(width - modalPadding - modalPadding, height - y - buttonAreaHeight - padding20));

        // The mask and container share one frame, centred horizontally.
        getView().measureView(_browserMask, width / 2 - containerSize / 2, y, containerSize, containerSize, 1.0);
        getView().measureView(_container, width / 2 - containerSize / 2, y, containerSize, containerSize, 1.0);
        _container.measureView(_browser, 0, 0, containerSize, containerSize, 1.0);
        
        int previewIconSize = containerSize / 2;
        // The icon is half the square and starts a quarter across and a sixth down; for a side of
        // 480 it is 240 wide at (120, 80).
        _container.measureView(_previewIcon, containerSize / 4, containerSize / 6, previewIconSize, previewIconSize, 1.0);
        // Progress occupies a strip along the bottom of the square, one extra-large hit size tall.
        _container.measureView(_progressContainer, 0, containerSize - ThemeManager.theme().getExtraLargeHitSize(), containerSize, ThemeManager.theme().getExtraLargeHitSize(), 1.0);
        // The button area is pinned full width to the bottom of the view.
        getView().measureView(_buttonArea, 0, height - buttonAreaHeight, width, buttonAreaHeight, 1.0);
    }
    //endregion
    
    //region loading
    @Override
    protected EscapeKeyCloseMode getEscapeKeyMode() {
        return EscapeKeyCloseMode.CLOSE;
    }
    
    private void browserFinishedLoading()
    {
        // Runs finishedLoading on the main thread, whichever thread the browser callback arrived
        // on.
        NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {

            @Override
            public void invoke() {
                finishedLoading();
            }
        });
    }
    
    private void finishedLoading()
    {
        // Swaps the placeholder icon for the mask and makes the container background fully
        // transparent, so the rendered page shows through.
        _previewIcon.setIsHidden(true);
        _browserMask.setIsHidden(false);
        _container.setBackgroundColor(ColorUtility.createNativeColor(0, 0, 0, 0));
        ProgressHelper.hideProgress(_progressContainer, true);
        // Re-lays out so the changed visibility takes effect at the current size.
        layoutSubviews(getView().getCurrentWidth(), getView().getCurrentHeight());
    }
    //endregion

    @Override
    protected boolean getBackspaceCausesPop() {
        // Backspace pops this screen, like the back button does.
        return true;
    }
}
