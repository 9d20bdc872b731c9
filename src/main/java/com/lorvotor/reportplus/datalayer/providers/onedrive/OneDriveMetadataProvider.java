/*
 * Describes OneDrive as an OAuth data source on top of the cloud metadata base built over a file
 * manager provider. It marks the base's metadata as OAuth-based and stores each file's path
 * identifier on its data source item. The authorize URL, the token URL and the extra access-code
 * parameters each come from a MicrosoftOAuthProvider made for that call, so the three OAuth
 * methods share no state.
 */
package com.lorvotor.reportplus.datalayer.providers.onedrive;

import com.lorvotor.controls.CloudFile;
import com.lorvotor.controls.MicrosoftOAuthProvider;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.IOAuthMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudFileManagerProvider;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudMetadataProvider;

import java.util.HashMap;

/**
 * Metadata for OneDrive files: an OAuth-based provider with Microsoft's sign-in endpoints.
 */
public class OneDriveMetadataProvider extends BaseCloudMetadataProvider implements IOAuthMetadataProvider
{
	public OneDriveMetadataProvider(BaseCloudFileManagerProvider fileManagerProvider)
	{
		super(fileManagerProvider);
	}

	@Override
	public ProviderMetadata getProviderMetadata(IDataLayerContext context)
	{
		ProviderMetadata ret = super.getProviderMetadata(context);
		// Only the OAuth flag changes here; every other property stays as the base provider
		// computed it.
		ret.setIsOAuthBased(true);
		return ret;
	}

	@Override
	protected void addDataSourceItemProperties(DataSourceItem dataSourceItem, CloudFile cloudFile)
	{
		// OneDriveProvider reads the item back through the identifier property.
		dataSourceItem.getProperties().setObjectValue(EngineConstants.identifierPropertyName, cloudFile.getPathIdentifier());
	}

	@Override
	public String getOAuthAuthorizeUrl(IDataLayerContext context)
	{
		MicrosoftOAuthProvider provider = new MicrosoftOAuthProvider(null, false);
		// The endpoint is the provider's base URL followed by its action path, joined with no
		// separator added here.
		return provider.getAuthURL() + provider.getAuthAction();
	}

	@Override
	public String getOAuthTokenUrl(IDataLayerContext context)
	{
		MicrosoftOAuthProvider provider = new MicrosoftOAuthProvider(null, false);
		return provider.getTokenURL() + provider.getTokenAction();
	}

	@Override
	public HashMap getOAuthProperties(IDataLayerContext context)
	{
		MicrosoftOAuthProvider provider = new MicrosoftOAuthProvider(null, false);
		HashMap props = new HashMap();
		// The map starts empty and only the provider fills it, so the returned properties are
		// exactly the entries it adds for the access-code request.
		provider.addAdditionalAccessCodeParams(props);
		return props;
	}

	@Override
	protected String getMainProviderIcon()
	{
		return null;
	}
}
