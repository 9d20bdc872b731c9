/*
 * Describes the Dropbox data source to the data layer. It reports the OAuth authorize and token
 * addresses and the extra access-code parameters, all read from a DropboxOAuthProvider. It marks
 * the inherited provider metadata as OAuth based and tags a data source item with its file's path
 * identifier. File listing itself is inherited from the base class, which works through the file
 * manager provider passed to the constructor.
 */
package com.lorvotor.reportplus.datalayer.providers.dropbox;

import com.lorvotor.controls.CloudFile;
import com.lorvotor.controls.DropboxOAuthProvider;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.IOAuthMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudFileManagerProvider;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudMetadataProvider;

import java.util.HashMap;

public class DropboxMetadataProvider extends BaseCloudMetadataProvider implements IOAuthMetadataProvider
{
/**
 * Identifier that DropboxProvider returns as its provider id and hands to the file manager
 * providers it creates.
 */
public final static String ProviderId = "DROPBOXPROVIDER";
	
	public DropboxMetadataProvider(BaseCloudFileManagerProvider fileManagerProvider)
	{
		super(fileManagerProvider);
	}
	
	public String getOAuthAuthorizeUrl(IDataLayerContext context)
	{
		// A fresh OAuth provider is built with a null argument on each call; the authorize address
		// is its auth URL joined directly to its auth action.
		DropboxOAuthProvider oAuthProvider = new DropboxOAuthProvider(null);
		return oAuthProvider.getAuthURL()+oAuthProvider.getAuthAction();
	}
	
	public HashMap getOAuthProperties(IDataLayerContext context)
	{
		DropboxOAuthProvider oAuthProvider = new DropboxOAuthProvider(null);
		HashMap additionalParams = new HashMap();
		// The OAuth provider fills this empty map with its extra access-code parameters, and the
		// filled map is returned.
		oAuthProvider.addAdditionalAccessCodeParams(additionalParams);
		return additionalParams;
	}
	
	public String getOAuthTokenUrl(IDataLayerContext context)
	{
		DropboxOAuthProvider oAuthProvider = new DropboxOAuthProvider(null);
		return oAuthProvider.getTokenURL()+oAuthProvider.getTokenAction();
	}
	
	public ProviderMetadata getProviderMetadata(IDataLayerContext context)
	{
		ProviderMetadata meta = super.getProviderMetadata(context);
		// Starts from the base class metadata and only switches on the OAuth flag.
		meta.setIsOAuthBased(true);
        return meta;    
	}
	
	protected void addDataSourceItemProperties(DataSourceItem dsItem, CloudFile file)
	{
		// The path identifier goes under the same path property name that DropboxProvider reports
		// as its item URL property, so both sides read the same key.
		dsItem.getProperties().setObjectValue(EngineConstants.pathPropertyName, file.getPathIdentifier());
	}
	
	protected String getMainProviderIcon()
	{
		// No main icon is supplied for this provider.
		return null;	
	}
}
