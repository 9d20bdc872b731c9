/*
 * Error panel shown when a storage provider cannot be browsed. It wraps one
 * EMProviderEmptyStateView that fills its bounds. setError shows a grant-access prompt, or works
 * out ownership and passes on to setCloudStorageError. setCloudStorageError picks one of four
 * message sets, depending on whether the user owns the account and whether cloud storage exists.
 * The panel's button calls refreshToken, which sends the most recently stored _hasAccess to the
 * supplied block, so the last setError or setCloudStorageError call decides what the callback
 * receives.
 */
package com.lorvotor.controls;

public class EMContentProviderErrorView extends CPViewBase
{
    com.lorvotor.controls.EMProviderEmptyStateView _emptyStateView;
    com.lorvotor.controls.ObjectBlock _refreshTokenBlock;
    /**
     * Set by setError or setCloudStorageError and passed to the refresh block when the button is
     * pressed.
     */
    boolean _hasAccess;

    public EMContentProviderErrorView(com.lorvotor.controls.ObjectBlock refreshTokenBlock)
    {
        super();

        _refreshTokenBlock = refreshTokenBlock;

        _emptyStateView = new EMProviderEmptyStateView(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fixAccount), new ObjectBlock() {
                        @Override
                        public void invoke(Object sender)
                        {
                            refreshToken();
                        }
        });

        _emptyStateView.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        _emptyStateView.setIconColor(ThemeManager.theme().getForegroundColorOverMainAtDisabled().getColor());
        // Caps the icon at 120 units, scaled to screen density by densify.
        _emptyStateView.setIconMaxSize(NativeUIUtility.utility().densify(120));
        addView(_emptyStateView);
    }

    public com.lorvotor.controls.EMProviderEmptyStateView getEmptyStateView()
    {
        return _emptyStateView;
    }

    /**
     * provider must be non-null. When hasAccess is true, the provider title is placed into the
     * "%@" slot of the hint and the grant-access prompt is shown. Otherwise the ownership found
     * below decides the message.
     */
    public void setError(com.lorvotor.controls.ProviderBase provider, boolean hasAccess, boolean hasCloudStorage, String title)
    {
        String providerTitle = CloudProviderTypeUtility.convertTypeToContentProviderTitle(provider.getActualProvider());
        com.lorvotor.controls.CloudProviderType actualProvider = provider.getActualProvider();

        if (hasAccess)
        {
            _hasAccess = true;
            String messageLabel = NativeEMLocalizeUtil.localize(EMLocalizationKeys.connectToUploadFiles);
            String loginButtonLabel = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerGrantAccessHintMessage),
                "%@",
                providerTitle);
            _emptyStateView.updateProvider(provider, CloudFileUtility.resolveMonoChromeIconForProvider(actualProvider), messageLabel, loginButtonLabel, NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerGrantAccess), null);
            _emptyStateView.update();
        }
        else
        {
            // ProviderTokenState instances always count as owned. ProviderLorvotorWebProxy counts
            // as owned only when its owner id equals the user file's identifier. Any other
            // provider type is not owned.
            boolean isOwner = provider instanceof com.lorvotor.controls.ProviderTokenState ? true :
                              provider instanceof com.lorvotor.controls.ProviderLorvotorWebProxy ?
                              CPStringUtility.areStringsEqual(EMUserFileManager.getUserFile().getIdentifier(),
                             ((com.lorvotor.controls.ProviderLorvotorWebProxy)provider).getOwnerUserId()) : false;

            setCloudStorageError(provider.getActualProvider(), isOwner, hasCloudStorage, title);
        }
    }

    /**
     * Stores isOwner as _hasAccess, replacing any value setError stored. Non-owners get
     * notify-owner messages, and owners get grant-access messages. In each case, the no-storage
     * variant names the product.
     */
    public void setCloudStorageError(com.lorvotor.controls.CloudProviderType type, boolean isOwner, boolean hasCloudStorage, String title)
    {
        String actualProviderTitle = CloudProviderTypeUtility.convertTypeToContentProviderTitle(type);
        _hasAccess = isOwner;
        if (!_hasAccess)
        {
            // A null or empty title falls back to the browse-provider text with the provider title
            // in "%@".
            String accountTitle = CPStringUtility.isNullOrEmpty(title) ? NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.browseProvider), "%@", actualProviderTitle) : title;
            if (!hasCloudStorage)
            {
                String errorMessage = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifyAccountOwnerNoProviderMessage),
                    EMUtility.getProductName(), actualProviderTitle);
                _emptyStateView.setHintLabelText(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifyAccountOwnerNoProviderHintMessage),
                    "%1", EMUtility.getProductName()), false);

                _emptyStateView.updateEmptyState(CloudFileUtility.resolveMonoChromeIconForProvider(type), accountTitle, errorMessage, NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifyOwner), null);
            }
            else
            {
                _emptyStateView.setHintLabelText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifyAccountOwnerHintMessage), false);
                _emptyStateView.updateEmptyState(CloudFileUtility.resolveMonoChromeIconForProvider(type), accountTitle,
                    NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifyAccountOwnerMessage),
                    "%@", actualProviderTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifyOwner), null);
            }
        }
        else
        {
            // For owners, an empty title falls back to the localized browse-your-account text.
            String accountTitle = CPStringUtility.isNullOrEmpty(title) ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.browseYourAccount) : title;
            if (!hasCloudStorage)
            {
                String errorMessage = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerGrantAccessNoProviderMessage),
                    actualProviderTitle, EMUtility.getProductName());

                _emptyStateView.setHintLabelText(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerGrantAccessNoProviderHintMessage),
                    "%@", EMUtility.getProductName()), false);
                _emptyStateView.updateEmptyState(CloudFileUtility.resolveMonoChromeIconForProvider(type), accountTitle, errorMessage, NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerGrantAccess), null);
            }
            else
            {
                String providerTitle = CloudProviderTypeUtility.convertTypeToContentProviderTitle(type);
                _emptyStateView.setHintLabelText(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerGrantAccessHintMessage),
                    "%@", providerTitle), false);
                _emptyStateView.updateEmptyState(CloudFileUtility.resolveMonoChromeIconForProvider(type), accountTitle, NativeEMLocalizeUtil.localize(EMLocalizationKeys.connectToAccessYourFiles),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerGrantAccess),
                    null);
            }
        }

        // Wrapping and clipping are applied after every branch, and update then redraws with the
        // new text.
        _emptyStateView.setTextWrapping(false, true, true);
        _emptyStateView.setTextClipping(true, false, false);
        _emptyStateView.update();
    }

    /**
     * Does nothing without a block; otherwise it passes _hasAccess as a boxed Boolean.
     */
    void refreshToken()
    {
        if (_refreshTokenBlock != null)
        {
            _refreshTokenBlock.invoke(_hasAccess);
        }
    }

    /**
     * On every resize, the empty-state view is stretched over the whole new bounds.
     */
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        measureView(_emptyStateView, 0, 0, width, height, 1.0);        
    }
}
