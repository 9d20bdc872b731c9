/*
 * Describes the Box data source to the data layer, reusing the shared cloud metadata logic and
 * adding the OAuth details. Each OAuth method builds a fresh BoxOAuthProvider with a null argument
 * and reads its endpoint strings or extra parameters, so nothing is kept between calls.
 */
package com.lorvotor.reportplus.datalayer.providers.box;

import com.lorvotor.controls.BoxOAuthProvider;
import com.lorvotor.controls.CloudFile;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.IOAuthMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudFileManagerProvider;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudMetadataProvider;

import java.util.HashMap;

public class BoxMetadataProvider extends BaseCloudMetadataProvider implements IOAuthMetadataProvider
{

	/**
	 * Id also returned by BoxProvider.getProviderId.
	 */
	public static final String ProviderId = "BOXPROVIDER";

	public BoxMetadataProvider(BaseCloudFileManagerProvider fileManagerProvider)
	{
		super(fileManagerProvider);
	}


	@Override
	public ProviderMetadata getProviderMetadata(IDataLayerContext context)
	{
		ProviderMetadata ret = super.getProviderMetadata(context);
		// Flags the metadata as OAuth based on top of whatever the base class fills in.
		ret.setIsOAuthBased(true);
		return ret;
	}

        @Override
        protected void addDataSourceItemProperties (DataSourceItem dataSourceItem, CloudFile cloudFile)
        {
            // Items are keyed by the file's path identifier, the same property BoxProvider uses as
            // the item URL property.
            dataSourceItem.getProperties().setObjectValue(EngineConstants.identifierPropertyName, cloudFile.getPathIdentifier());
        }

	@Override
	public String getOAuthAuthorizeUrl(IDataLayerContext context)
	{
		BoxOAuthProvider boxP = new BoxOAuthProvider(null);
		// The authorize URL is the base auth URL with the auth action appended; the token URL
		// below is built the same way.
		return boxP.getAuthURL() + boxP.getAuthAction();
	}
        
        @Override
        public String getOAuthTokenUrl(IDataLayerContext context)
        {
            BoxOAuthProvider boxP = new BoxOAuthProvider(null);
            return boxP.getTokenURL() + boxP.getTokenAction();
        }
        
        @Override
        public HashMap getOAuthProperties(IDataLayerContext context)
        {
            BoxOAuthProvider boxP = new BoxOAuthProvider(null);
            HashMap props = new HashMap();
            // Extra parameters for the access-code request are added to a new, empty map.
            boxP.addAdditionalAccessCodeParams(props);
            return props;
        }

	@Override
        protected String getMainProviderIcon()
	{
		return null;
	}
}
