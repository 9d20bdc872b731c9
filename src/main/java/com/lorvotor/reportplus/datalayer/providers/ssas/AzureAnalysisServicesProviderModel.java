package com.lorvotor.reportplus.datalayer.providers.ssas;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.ProviderBase;
import com.lorvotor.controls.AzureAnalysisServicesOAuthProvider;

public class AzureAnalysisServicesProviderModel
{
    public static boolean isAzureURL(String url)
    {
        // A null URL returns false rather than failing.
        return url != null && NativeStringUtility.startsWith(url, "asazure://");
    }

    public static void setupDataSource(BaseDataSource dataSource)
    {
        dataSource.getProperties().setObjectValue(EngineConstants.modePropertyName, CONNECTION_MODE_HTTP);
    }

    public static void setURL(BaseDataSource dataSource, String url)
    {
        dataSource.getProperties().setObjectValue(EngineConstants.urlPropertyName, url);
    }

    public static String getURL(BaseDataSource dataSource)
    {
        return (String)dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName);
    }

    public static void setAccountId(BaseDataSource dataSource, ProviderBase azureProvider)
    {
        // Stores the account id that the OAuth provider derives from the provider's string form,
        // not the provider object itself.
        dataSource.getProperties().setObjectValue(EngineConstants.accountIdPropertyName, AzureAnalysisServicesOAuthProvider.accountId(azureProvider.convertToString()));
    }

    public static String getAccountId(BaseDataSource dataSource)
    {
        return (String)dataSource.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
    }

    public static boolean hasValidURL(BaseDataSource dataSource)
    {
        return AzureAnalysisServicesProviderModel.isAzureURL(AzureAnalysisServicesProviderModel.getURL(dataSource));
    }

    public static void setupDataSource(BaseDataSource dataSource, ProviderBase azureProvider, String url)
    {
        AzureAnalysisServicesProviderModel.setupDataSource(dataSource);
        // The account id is left unset when there is no provider, but the URL is written either
        // way, even when it is null.
        if (azureProvider != null)
        {
            AzureAnalysisServicesProviderModel.setAccountId(dataSource, azureProvider);
        }
        AzureAnalysisServicesProviderModel.setURL(dataSource, url);
    }

    public static void setupDataSource(BaseDataSource dataSource, ProviderBase azureProvider, String url, String database)
    {
        AzureAnalysisServicesProviderModel.setupDataSource(dataSource, azureProvider, url);
        dataSource.getProperties().setObjectValue(EngineConstants.databasePropertyName, database);
    }

    public static String getDatabase(BaseDataSource dataSource)
    {
        return (String)dataSource.getProperties().getObjectValue(EngineConstants.databasePropertyName);
    }

    public static String serverName(String url)
    {
        // A null or empty path is returned unchanged. Otherwise the result starts at index 1,
        // skipping the leading character of the path.
        String path = CPStringUtility.getPathFromURI(url);
        if (CPStringUtility.isNullOrEmpty(path))
        {
            return path;
        }
        return NativeStringUtility.substring(path, 1, path.length() - 1);
    }

    private static String CONNECTION_MODE_HTTP = "HTTP";
}
