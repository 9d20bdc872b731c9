/*
 * Error view for a file that cannot be opened in the app. Its subtitle depends on whether the user
 * has permissions; if not, it names the file's content provider. The primary button runs the
 * finished block, and the secondary button closes the view.
 */
package com.lorvotor.controls;

public class EMOpenFileInAppErrorView extends EMOpenFileProviderErrorView
{
    boolean _hasPermissions;

    public EMOpenFileInAppErrorView(CloudFile file, boolean hasPermissions, ExecutionBlock completionBlock)
    {
        // The cancel block is null, so cancelling relies on the secondary button's close.
        super(file, completionBlock, null);
        _hasPermissions = hasPermissions;
        // setUp runs after _hasPermissions is stored, because getSubTitleText reads it.
        setUp();
    }

    protected String getTitleText()
    {
        return getFile().getName();
    }

    protected String getSubTitleText()
    {
        String subTitle;
        if (_hasPermissions)
        {
            subTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.openFileInAppErrorMessageWithAccessTitle);
        }
        else
        {
            String title = CloudProviderTypeUtility.convertTypeToContentProviderTitle(getFile().getProviderType());
            // %@ is replaced by the content-provider title of the file's provider type.
            subTitle = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.openFileInAppErrorMessageTitle), "%@", title);
        }
        return subTitle;
    }

    protected String getHintText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.openFileInAppErrorMessageSubtitle);
    }

    protected String getPrimaryButtonText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.openInWeb);
    }

    protected void primaryButtonAction()
    {
        finished();
    }

    protected String getSecondaryButtonText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel);
    }

    protected void secondaryButtonAction()
    {
        close();
    }
}
