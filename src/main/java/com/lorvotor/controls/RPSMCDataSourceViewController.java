/*
 * Sets up a marketing-cloud data source by adding a required tenant-subdomain text field after the
 * base editor items and storing what is typed into the provider model on the data source. The
 * subdomain controls whether the credentials picker is enabled, and Done is enabled only when the
 * subdomain is set and an account exists. Done is checked again after each edit and whenever
 * credentials arrive. Completing pushes an account screen that carries the stored account, the
 * data source, the edit flag and the completion block.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud.SalesForceMarketingCloudProviderModel;

import java.util.ArrayList;

public class RPSMCDataSourceViewController extends RPBaseDataSourceViewController
{
    public RPSMCDataSourceViewController(com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource,
                                         boolean isEditing, ObjectBlock onCompleted)
    {
        super(dataSource, isEditing, onCompleted);
    }

    /**
     * Delegates to the three-argument constructor.
     */
    public RPSMCDataSourceViewController(String contextId, com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, boolean isEditing, ObjectBlock onCompleted)
    {
        this(dataSource, isEditing, onCompleted);
    }

    @Override
    public String getHeaderTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.salesForceMarketingCloudAddAccount);
    }

    @Override
    public String getHeaderSubTitle() { return "";}

    @Override
    protected void openHelp()
    {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.salesforceMarketingCloud, EMProductType.REVEAL));
    }

    @Override
    protected void setChildrenItems(java.util.ArrayList items)
    {
        // The base items are added first, so the subdomain field always appears after them.
        super.setChildrenItems(items);
        items.add(createTenantSubdomainEditorSetting());
    }

    private RPEditorSettingsInfo createTenantSubdomainEditorSetting()
    {
        // The first block copies the edited text from the field into the provider model. The
        // second block fills the field from the model, so a subdomain that was stored earlier
        // shows up when editing.
        RPEditorSettingsInfo res = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.salesForceMarketingCloudTenantSubdomain, "",
                RPEditorSettingsDisplayValueType.TEXT_INPUT,
                new ObjectBlock()
                {
                    @Override
                    public void invoke(Object arg)
                    {
                        RPEditorSettingsInfo info = (RPEditorSettingsInfo) arg;
                        SalesForceMarketingCloudProviderModel.setTenantSubdomain(_dataSource, info.displayString);

                        // Once the value is stored, the picker and Done are checked again:
                        // clearing the field turns both off, and typing "abc" turns the picker on.
                        toggleCredentialsPicker(shouldEnableCredentialsPicker(), null);
                        RPSMCDataSourceViewController.this.updateDoneButtonState();
                    }
                }, new ObjectBlock() {
            @Override
            public void invoke(Object arg)
            {
                 ((RPEditorSettingsInfo) arg).displayString = SalesForceMarketingCloudProviderModel.getTenantSubdomain(_dataSource);
            }
        });

        res.preventInputSpaces = true;
        res.isRequired = true;
        res.accessibilityName = "textField_tenantSubdomain";
        return res;
    }

    /**
     * Both conditions are needed: with subdomain "abc" but no account yet, Done stays disabled
     * until credentialsRecieved runs this check again.
     */
    private void updateDoneButtonState()
    {
        //check if properties are set correctly and account is not null
        if(!CPStringUtility.isNullOrEmpty(SalesForceMarketingCloudProviderModel.getTenantSubdomain(_dataSource)) && _account != null)
        {
            enableDone();
        }
        else
        {
            disableDone();
        }
    }

    /**
     * Only the subdomain is checked; the account is needed only later, for Done.
     */
    protected boolean shouldEnableCredentialsPicker()
    {
        return !CPStringUtility.isNullOrEmpty(SalesForceMarketingCloudProviderModel.getTenantSubdomain(_dataSource));
    }

    @Override
    protected void credentialsRecieved()
    {
        this.updateDoneButtonState();
    }

    @Override
    protected void onCompleted(MetadataBrowserItem account)
    {
        // Builds the next screen from the controller's stored _account and hands it the same
        // completion block, so that screen finishes the flow.
        RPSMCDataSourceAccountViewController vc = new RPSMCDataSourceAccountViewController(_account, _dataSource, _isEditing, _onCompleted);
        this.getNavigationController().pushViewController(vc, true);
    }
}
