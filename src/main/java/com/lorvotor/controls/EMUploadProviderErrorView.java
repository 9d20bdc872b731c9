/*
 * A modal dialog shown when the chosen upload provider is in an error state. Its error view's
 * retry action refreshes the provider's token and falls back to an interactive sign-in; an
 * optional footer button opens a provider selector to pick a different upload location. A
 * successful refresh or sign-in sets _isAuthorized and posts a user-file change, which comes back
 * through updatedUserFileReceived and ends in finished. Picking a different location calls
 * finished directly. If the dialog closes while still unauthorized, the cancel block runs instead.
 * The constructor registers for user-file notifications and unload unregisters them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMUploadProviderErrorView extends CPViewBase implements EMUserFileDelegate, CPPopupViewDelegate {

    EMContentProviderErrorView _errorView;
    private String _popupId;
    String _signInPopupId;

    ExecutionBlock _finishedBlock;
    ExecutionBlock _cancelBlock;

    CPIconLabelButton _footerButton;
    /**
     * Decides two things: whether an incoming user-file update closes the dialog, and whether
     * closing it fires the cancel block.
     */
    boolean _isAuthorized;

    ProviderBase _selectedProvider;
    String _userFileRegId;

    public EMUploadProviderErrorView(boolean showFooterButton,
                                     ProviderBase selectedProvider,
                                     ExecutionBlock finishedBlock,
                                     ExecutionBlock cancelBlock) {

        super();
        this._finishedBlock = finishedBlock;
        this._cancelBlock = cancelBlock;

        // The footer button exists only when requested, so displayFooterButton and sizeChanged
        // both null-check it.
        if (showFooterButton) {
            _footerButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
            _footerButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chooseAnotherAccount));
            _footerButton.setColor(ThemeManager.theme().getAccentColor().getNative());
            _footerButton.setRestOpacity(1.0);

            this._footerButton.addClickHandler(new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    openManageUploadLocation();
                }
            });
            this.addView(_footerButton);
        }

        // setupProvider reads _selectedProvider, so the provider must be assigned first. With a
        // null provider, setupProvider skips the error view and opens the selector at once.
        this._isAuthorized = false;
        this._selectedProvider = selectedProvider;
        this.setupProvider();

        // The registration id is kept so unload can unregister this delegate.
        this._userFileRegId = EMUserFileManager.registerUserFileNotifications(this);
    }

    private void setupProvider()
    {
        if (this._selectedProvider != null)
        {
            // The error view is created only once and reused, so calling setupProvider again does
            // not add a second child view.
            if (this._errorView == null)
            {
                this._errorView = new EMContentProviderErrorView(new ObjectBlock() {
                    @Override
                    public void invoke(Object with) {
                        refreshToken();
                    }
                });
                this.addView(this._errorView);
            }

            this._errorView.setError(this._selectedProvider, true, false, null);

            if (this.getPersonalProviders().size() > 1) // only make uploadwith available if the personal account is not the only one to choose from
            {
                this.displayFooterButton(true);
            }
            else{
                this.displayFooterButton(false);
            }


        }
        else
        {
            this.openManageUploadLocation();
        }

    }

    /**
     * Keeps only the user file's providers whose type has drop capability, in their original
     * order. The raw list's elements are cast to ProviderBase.
     */
    public ArrayList getPersonalProviders()
    {
        ArrayList allProviders = EMUserFileManager.getUserFile().getProviders();
        ArrayList filteredProviders = new ArrayList();

        for (int i = 0; i < allProviders.size(); i++)
        {
            ProviderBase p = (ProviderBase)allProviders.get(i);

            if (CloudProviderTypeUtility.hasDropCapability(p.getProvider()))
            {
                filteredProviders.add(p);
            }

        }

        return filteredProviders;
    }

    private void displayFooterButton(boolean display)
    {
        if (this._footerButton != null)
        {
            if (display)
            {
                this._footerButton.setIsHidden(false);
            }
            else{
                this._footerButton.setIsHidden(true);
            }
        }
    }

    private void openManageUploadLocation()
    {
        // The selector hands back the chosen ProviderBase as an untyped object.
        EMFileProviderSelectorView fileProviderSelectorView = new EMFileProviderSelectorView(true, new ObjectBlock() {
            @Override
            public void invoke(Object with) {
                ProviderBase newUploadLocation = (ProviderBase)with;
                uploadLocationUpdated(newUploadLocation);
            }
        });

        fileProviderSelectorView.show(false);
    }



    private void uploadLocationUpdated(ProviderBase newUploadLocation) {

        // Choosing the provider that is already selected does nothing, and the dialog stays open.
        // A null current provider accepts any choice.
        if (this._selectedProvider == null || !newUploadLocation.getIdentifier().equals(this._selectedProvider.getIdentifier())) {
            EMDefaultUploadLocation newLocation = new EMDefaultUploadLocation();
            newLocation.setProviderId(newUploadLocation.getIdentifier());

            EMUserFileManager.getUserFile().setDefaultUploadLocation(newLocation);
            EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySettings, EMGoogleAnalyticsConstants.actionChangedDragDropLocation);
            // Set before finished so that the close subscription from show does not also run the
            // cancel block.
            this._isAuthorized = true;
            this.finished();
        }
    }


    private void refreshToken()
    {
        if (this._selectedProvider != null)
        {
            CloudFileManager fileManager = CloudProviderTypeUtility.createFileManagerForProvider(this._selectedProvider);
            // The cast requires the selected provider to implement ProviderTokenState. The boolean
            // callback reports the refresh result; the second block starts the interactive sign-in
            // path.
            OAuthorizeHelper.refreshToken(this._selectedProvider, this, fileManager.getShareLinkScope(), ((ProviderTokenState) this._selectedProvider).getTokenState(), new ExecutionBoolBlock() {
                @Override
                public void invoke(boolean with) {
                    authorized(with);
                }
            }, new ExecutionBlock() {
                @Override
                public void invoke() {
                    signIntoProvider();
                }
            });
        }
    }

    private void signIntoProvider()
    {
        // The sign-in popup's id is stored so finished can close it together with this dialog.
        this._signInPopupId = EMContentProvidersNavigationItemsHelper.fixProvider(this._selectedProvider, new ObjectBlock() {
            @Override
            public void invoke(Object with) {
                authorized(true);
            }
        });
    }

    /**
     * On failure nothing changes and the dialog stays open. On success the change notification
     * returns through updatedUserFileReceived, which then finishes.
     */
    private void authorized(boolean success)
    {
        if (success)
        {
            this._isAuthorized = true;
            EMUserFileManager.notifyUserFileChanged();
        }
    }

    @Override
    public void updatedUserFileReceived(EMUserFile userFileRef) {
        // Updates that arrive before authorization are ignored, so unrelated user-file changes
        // leave the dialog open.
        if (this._isAuthorized)
        {
            this.finished();
        }
    }

    private void finished()
    {
         // The finished block is not null-checked, unlike the cancel block. The order is callback
         // first, then the sign-in popup, then this dialog.
         this._finishedBlock.invoke();
        this.closeSignInPopup();
        this.close();
    }

    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);

        // For example, with padding30 = 30, height 300 and a 40-high visible button:
        // availableHeight = 300 - 60 - 40 = 200. The error view sits at y = 30 with height 200,
        // and the button at y = 230 plus padding10.
        int availableWidth = newWidth;
        int padding = ThemeManager.theme().getPadding30();

        int topPadding = padding;
        int bottomPadding = padding;

        int availableHeight = newHeight - topPadding - bottomPadding;

        int buttonWidth = 0, buttonHeight = 0;

        if (this._footerButton != null && !this._footerButton.getIsHidden())
        {
            this._footerButton.calculateSizeToFit();
            buttonWidth = this._footerButton.getCalculatedWidth();
            buttonHeight = this._footerButton.getCalculatedHeight();

            availableHeight -= buttonHeight;
        }

        int currentY = topPadding;

        if (this._errorView != null)
        {
            int size = availableHeight;
            measureView(this._errorView, 0, currentY, availableWidth, size, 1.00);
            currentY += size;
            currentY += ThemeManager.theme().getPadding10();
        }

        if (this._footerButton != null && !this._footerButton.getIsHidden())
        {
            // Centers the button horizontally at its fitted width, whereas the error view spans
            // the full width.
            int left = (newWidth / 2) - (buttonWidth / 2);
            measureView(this._footerButton, left, currentY, buttonWidth, buttonHeight, 1.00);
        }
    }

    /**
     * The dialog reports a fixed theme size whatever its content measures.
     */
    public int getCalculatedWidth() {
        return ThemeManager.theme().getSmallDialogWidth();
    }

    public int getCalculatedHeight() {
        return ThemeManager.theme().getSmallDialogMinimumHeight();
    }

    public void show()
    {
        CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), this, null, null, true);

        // Cancel runs only when the dialog closes unauthorized and a cancel block was supplied.
        CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(this.getPopupId(), new ExecutionBlock() {
            @Override
            public void invoke() {
                if (!_isAuthorized)
                {
                    if (_cancelBlock != null)
                    {
                        _cancelBlock.invoke();
                    }
                }
            }
        });

    }

    private void close()
    {
        CPPopupManager.closePopup(this.getPopupId(), false);
    }

    private void closeSignInPopup()
    {
        if (this._signInPopupId != null)
        {
            CPPopupManager.closePopup(this._signInPopupId, false);
            this._signInPopupId = null;
        }
    }

    /**
     * Returns the id it was given, after storing it for close and the close subscription.
     */
    public String setPopupId(String popupId)
    {
        _popupId = popupId;
        return popupId;
    }
    public String getPopupId()
    {
        return _popupId;
    }
    /**
     * The popup lifecycle callbacks need no work here; closing is handled through the subscription
     * made in show.
     */
    public void popupClosing()
    {

    }
    public void popupFinishedShowing()
    {

    }
    public void cleanupAfterPopupCloses()
    {

    }

    @Override
    public void unload() {
        super.unload();
        // Clearing the id after unregistering keeps a repeated unload from unregistering twice.
        if (this._userFileRegId != null)
        {
            EMUserFileManager.unregisterUserFileNotifications(this._userFileRegId);
            this._userFileRegId = null;
        }
    }
}
