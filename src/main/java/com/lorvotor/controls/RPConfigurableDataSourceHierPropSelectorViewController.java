/*
 * Adapts the parent data-source hierarchy selector to picking an account. It supplies
 * account-specific localized header, subtitle, empty-list title, error texts and icon, and returns
 * null where a next view controller would be built. Property copying is handed to the subsite
 * provider model looked up for the new data source's provider. Data errors reuse the account error
 * texts.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RPConfigurableDataSourceHierPropSelectorViewController extends RPDataSourceHierPropSelectorViewController
{
    public RPConfigurableDataSourceHierPropSelectorViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock dataSourceSelected)
    {
        // The flag given here goes into the isEditing slot of the full constructor;
        // site changing is off and no metadata item is passed.
        this(dataSource, isEditing, dataSourceSelected, false, null);
    }

    /**
     * Always passes true as the superclass's fourth argument, so neither constructor lets a caller
     * change it; the other arguments are forwarded unchanged.
     */
    public RPConfigurableDataSourceHierPropSelectorViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock dataSourceSelected, boolean firstLevelSelected, MetadataItem item)
    {
        super(dataSource, isEditing, dataSourceSelected, true, firstLevelSelected, item);
    }

    @Override
    protected String getLocalizedHeaderText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAccount);
    }

    @Override
    protected String getLocalizedSubtitleText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAccount);
    }

    /**
     * Returns null for any arguments; this selector builds no next view controller.
     */
    @Override
    protected ViewController createNextViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock dataSourceSelected, boolean firstLevelSelected, MetadataItem item)
    {
        return null;
    }

    /**
     * Reads the new data source's provider first, so newDataSource must be non-null. Then it looks
     * up that provider's UI metadata and lets its subsite provider model copy properties from the
     * selected item.
     */
    @Override
    protected void copyProperties(MetadataItem selectedItem, BaseDataSource newDataSource)
    {
        DatasourceUIMetadata.getInstance().getMetadataForProvider(newDataSource.getProvider()).getSubsiteProviderModel()
                .copyProperties(selectedItem, newDataSource);
    }

    @Override
    protected String getLocalizedNoElementsAlertTitle()
    {
        // Replaces the "%@" placeholder in the generic not-found text with the localized word for
        // accounts, giving the empty-list alert title.
        return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noXFound), "%@", NativeEMLocalizeUtil.localize(EMLocalizationKeys.accounts));
    }

    /**
     * No message is supplied for the empty-list alert, only the title above.
     */
    @Override
    protected String getLocalizedNoElementsAlertMessage()
    {
        return null;
    }

    @Override
    protected PathIcon getCellIcon()
    {
        return EMIcons.icons().getCrmAccountsIcon();
    }

    @Override
    protected String getAccountErrorHeader()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.error);
    }

    @Override
    protected String getAccountErrorMessage()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorGettingAccounts);
    }

    @Override
    protected String getDataErrorHeader()
    {
        // Data errors show the same header and message as account errors.
        return getAccountErrorHeader();
    }

    @Override
    protected String getDataErrorMessage()
    {
        return getAccountErrorMessage();
    }
}
