/*
 * A parameters view controller for a metadata item. It hands the item and its data source to the
 * base controller, supplies no data spec, and provides its own subtitle, help link and description
 * text.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class RVFacebookMetadataBrowserViewController extends RPDataSourceParametersViewController
{
    public RVFacebookMetadataBrowserViewController(MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected)
    {
        super(metadataItem.getDataSource(), metadataItem, null, isEditing, dataSourceItemSelected, true);
    }

    protected TabularDataSpec getDataSpec()
    { return null; }

    public String getScreenSubTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupData);
    }
    
    protected void openHelp()
    {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.facebook, EMProductType.REVEAL));
    }

    protected String getDescriptionText()
    {
        String format = NativeEMLocalizeUtil.localize(EMLocalizationKeys.toConnect2XSetupFirst);

        // The "%@" placeholder in the localized format is filled with the localized name for the
        // provider key.
        return NativeStringUtility.replace(format, "%@", NativeEMLocalizeUtil.localize(ProviderKeys.facebookProviderKey));
    }
}
