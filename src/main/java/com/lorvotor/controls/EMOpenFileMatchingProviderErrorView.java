package com.lorvotor.controls;

/**
 * Error view for a file whose provider has no matching account for the user. It names the provider
 * in the subtitle and the button, and its primary button starts sign-in to that provider.
 */
public class EMOpenFileMatchingProviderErrorView extends EMOpenFileProviderErrorView
{
    public EMOpenFileMatchingProviderErrorView(EMShareFileInfo shareInfo, CloudFile file, ExecutionBlock completionBlock)
    {
        super(file, completionBlock, null);
        setUp();
    }

    protected String getTitleText()
    {
        return getFile().getName();
    }

    protected String getSubTitleText()
    {
        String title = CloudProviderTypeUtility.convertTypeToContentProviderTitle(getFile().getProviderType());
        String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.openFileProviderErrorMessage);
        message = NativeStringUtility.replace(message, "%@", title);
        // After the provider title fills %@, the file type is also substituted into the message.
        return CloudFileUtility.replaceFileTypeInTitle(message, getFile(), true);
    }

    protected boolean getCanRegisterTeam()
    {
        return true;
    }

    protected String getPrimaryButtonText()
    {
        String providerType = CloudProviderTypeUtility.convertTypeToContentProviderTitle(getFile().getProviderType());
        String addProvider = NativeEMLocalizeUtil.localize(EMLocalizationKeys.addProviderAccount);
        // The button label is the add-account text with %@ replaced by the provider title.
        return NativeStringUtility.replace(addProvider, "%@", providerType);
    }

    protected void primaryButtonAction()
    {
        signInToProvider();
    }
}
