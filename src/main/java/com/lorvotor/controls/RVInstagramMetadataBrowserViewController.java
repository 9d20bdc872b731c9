/*
 * A parameter screen that reuses the base parameters controller with the item's own data source.
 * It sets a setup subtitle and a help link, and it supplies no data spec.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class RVInstagramMetadataBrowserViewController extends RPDataSourceParametersViewController
{
	public RVInstagramMetadataBrowserViewController(MetadataItem item, boolean isEditing, ObjectBlock cb)
	{
		super(item.getDataSource(), item, null, isEditing, cb, true);
	}
	@Override
	public String getScreenSubTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupData);
	}
	@Override
	protected void openHelp()
	{
		NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.instagram, EMProductType.REVEAL));
	}
	@Override
	protected String getDescriptionText()
	{
		// The "%@" placeholder in the localized setup text is replaced with the localized provider
		// name.
		String description = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.toConnect2XSetupFirst), "%@", NativeEMLocalizeUtil.localize(ProviderKeys.instagramProviderKey));
		
		return description;
	}
	@Override
	protected TabularDataSpec getDataSpec()
	{
		return null;
	}
}
