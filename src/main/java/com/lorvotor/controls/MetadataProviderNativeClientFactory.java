/*
 * Hands out one cached metadata client per provider string, creating it on the first request. A
 * remote client is created when RPDatasourceHelper says the provider should use the server engine,
 * and a local one otherwise. The cache is a static map shared by every caller, and nothing here
 * ever removes an entry.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

import java.util.HashMap;

/**
 *	Central point for accessing Metadata grouped around a Provider.
**/
public class MetadataProviderNativeClientFactory
{
	private static HashMap clientsByProviderKey = new HashMap();

	public static IMetadataProviderNativeClient metadataProviderNativeClient(BaseDataSource dataSource)
	{
		return metadataProviderNativeClient(dataSource.getProvider());
	}

	/**
	 * Resolves by the data source's provider alone.
	 */
	public static IMetadataProviderNativeClient metadataProviderNativeClient(String contextId, BaseDataSource dataSource) { return metadataProviderNativeClient(dataSource); }

	public static IMetadataProviderNativeClient metadataProviderNativeClient(String provider)
	{
		// a null provider is cached under an empty key
		String providerKey = provider;
		if (providerKey == null)
			providerKey = "";

		IMetadataProviderNativeClient client = (IMetadataProviderNativeClient) clientsByProviderKey.get(providerKey);
		if (client == null)
		{
			// Creation receives the provider as given, possibly null, while the map stores the
			// client under the substituted key.
			client = createMetadataProviderNativeClient(provider);

			clientsByProviderKey.put(providerKey, client);
		}

		return client;
	}

	private static IMetadataProviderNativeClient createMetadataProviderNativeClient(String provider)
	{
		if (RPDatasourceHelper.dataSourceShouldUseServerEngine(provider))
		{
			return new MetadataProviderNativeClientRemote(provider);
		}
		else
		{
			return new MetadataProviderNativeClientLocal(provider);
		}
	}
}
