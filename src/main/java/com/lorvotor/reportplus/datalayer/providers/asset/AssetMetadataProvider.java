/*
 * Builds the metadata for the asset provider on top of the base file metadata provider. It turns
 * on anonymous, generic and OAuth account types and marks the root as a single-item provider.
 * getFromResource turns a resource's metadata into a new data source item bound to the fixed asset
 * data source. The incoming item is kept as that new item's resource item, so the asset provider
 * can read it back when loading. Whether the asset is an image, and its file type, come from the
 * resource's content type and display name.
 */
package com.lorvotor.reportplus.datalayer.providers.asset;

import com.lorvotor.controls.CloudFile;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadataRoot;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRootRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.ResourceItemMetadata;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseFileMetadataProvider;

public class AssetMetadataProvider extends BaseFileMetadataProvider
{
	@Override
	protected String getProviderId()
	{
		return ProviderKeys.assetProviderKey;
	}

	/**
	 * Each call returns a new DataSource carrying only the fixed asset id and provider key, so
	 * changing one instance never affects another.
	 */
	public static DataSource getAssetDataSource()
	{
		DataSource res = new DataSource();
		res.setId(ProviderKeys.assetDataSourceKey);
		res.setProvider(ProviderKeys.assetProviderKey);
		return res;
	}

	@Override
	public ProviderMetadata getProviderMetadata(IDataLayerContext context)
	{
		// Keeps everything the base class sets and only adds the three account-type flags.
		ProviderMetadata providerMetadata = super.getProviderMetadata(context);
		providerMetadata.setIsAnonymousAuthenticationSupported(true);
		providerMetadata.setAllowsGenericAccountType(true);
		providerMetadata.setAllowsOAuthAccountType(true);
		return providerMetadata;
	}

	@Override
	protected String getMainProviderIcon()
	{
		return null;
	}

	@Override
	public MetadataItem getRoot(IDataLayerContext context,
			MetadataProviderRootRequest request)
	{
		MetadataItem root = super.getRoot(context, request);
		// The base root is wrapped so the single-item flag can be set on it.
		DataSourceItemMetadataRoot metadataRoot = new DataSourceItemMetadataRoot(root);
		metadataRoot.setIsSingleItemProvider(true);
		return metadataRoot;
	}

	@Override
	public MetadataItem getFromResource(IDataLayerContext context,
			MetadataProviderResourceRequest request,
			DataLayerErrorBlock errorHandler)
	{
		ResourceItemMetadata resourceItemMetadata = request.getResourceItemMetadata();
		// A resource with no underlying data source item is returned as its own
		// ResourceItemMetadata, unconverted.
		if (resourceItemMetadata.getDataSourceItem() == null)
		{
			return resourceItemMetadata;
		}

		BaseDataSourceItem dataSourceItem = resourceItemMetadata.getDataSourceItem();
		DataSourceItem dsi = new DataSourceItem();
		dsi.setId(dataSourceItem.getId());
		dsi.setTitle(dataSourceItem.getTitle());
		// The original item is stored as the resource item; AssetProvider.loadResource reads it
		// back to find the data source the asset lives in.
		dsi.setResourceItem(dataSourceItem);
		// The fixed asset data source id matches getAssetDataSource, which is attached to the
		// returned MetadataItem below.
		dsi.setDataSourceId(ProviderKeys.assetDataSourceKey);
		dsi.setHasAsset(true);
		dsi.setHasTabularData(false);

		dsi.getProperties().setBoolValue(EngineConstants.isAssetPropertyName, true);
		ResourceItemMetadata requestItemMetadata = request.getResourceItemMetadata();
		// This is a substring test on the content type: "image/png" gives true, while
		// "application/pdf" gives false.
		dsi.getProperties().setBoolValue(EngineConstants.isImagePropertyName, requestItemMetadata.getContentType().contains("image/"));
		dsi.getProperties().setObjectValue(EngineConstants.fileTypePropertyName, CloudFile.getFileType(requestItemMetadata.getDisplayName(), requestItemMetadata.getContentType()));

		MetadataItem dsiItem = new MetadataItem();
		dsiItem.setDataSource(getAssetDataSource());
		dsiItem.setDataSourceItem(dsi);
		dsiItem.setDisplayName(resourceItemMetadata.getDisplayName());
		// No data but a resource, consistent with hasAsset true and hasTabularData false set on
		// the item above.
		dsiItem.setHasData(false);
		dsiItem.setHasResource(true);
		dsiItem.setItemType(resourceItemMetadata.getItemType());
		dsiItem.setIconId(resourceItemMetadata.getIconId());

		return dsiItem;
	}
}
