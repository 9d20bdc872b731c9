/*
 * Describes the Google Drive source to the data layer. It marks the base cloud metadata as
 * OAuth-based and tags each listed file's data source item with its path identifier. It also
 * reports the authorize URL, token URL and extra OAuth parameters read from GoogleOAuthProvider.
 */
package com.lorvotor.reportplus.datalayer.providers.googledrive;

import com.lorvotor.controls.CloudFile;
import com.lorvotor.controls.GoogleOAuthProvider;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.IOAuthMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudFileManagerProvider;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudMetadataProvider;

import java.util.HashMap;

public class GoogleDriveMetadataProvider extends BaseCloudMetadataProvider implements IOAuthMetadataProvider {
    /**
     * GoogleDriveProvider returns this id and passes it to its file manager provider.
     */
    public static final String ProviderId = "GOOGLEDRIVEPROVIDER";

    public GoogleDriveMetadataProvider(BaseCloudFileManagerProvider fileProvider) {
        super(fileProvider);
    }

    public ProviderMetadata getProviderMetadata(IDataLayerContext context)
	{
		ProviderMetadata metadata = super.getProviderMetadata(context);
		metadata.setIsOAuthBased(true);
		return metadata;
	}

    @Override
    protected void addDataSourceItemProperties(DataSourceItem item, CloudFile file) {
        // GoogleDriveProvider names the same property as its item URL property, so the identifier
        // stored here is what it later uses to locate the file.
        item.getProperties().setObjectValue(EngineConstants.identifierPropertyName, file.getPathIdentifier());
    }

    public String getOAuthAuthorizeUrl(IDataLayerContext context)
	{
		GoogleOAuthProvider oauthProvider = new GoogleOAuthProvider(null);
		String url = oauthProvider.getAuthURL() + oauthProvider.getAuthAction();
		return url;
	}

	public String getOAuthTokenUrl(IDataLayerContext context)
	{
		GoogleOAuthProvider oauthProvider = new GoogleOAuthProvider(null);
		String url = oauthProvider.getTokenURL() + oauthProvider.getTokenAction();

		return url;
	}

	public HashMap getOAuthProperties(IDataLayerContext context)
	{
		GoogleOAuthProvider oauthProvider = new GoogleOAuthProvider(null);
		HashMap map = new HashMap();
		oauthProvider.addAdditionalAccessCodeParams(map);
		// Three scopes, for Drive and for the user's profile and email, are joined by %20, an
		// encoded space, instead of a plain space.
		map.put("scope", "https://www.googleapis.com/auth/drive%20https://www.googleapis.com/auth/userinfo.profile%20https://www.googleapis.com/auth/userinfo.email");
		return map;
	}

	@Override
	protected String getMainProviderIcon() {
		return null;
	}
}
