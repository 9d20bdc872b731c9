/*
 * Converts dashboard data sources and data source items between two forms: the model types
 * (BaseDataSource and BaseDataSourceItem, which keep their settings as named entries in
 * NativeTypedDictionary property and parameter bags) and the RV SDK objects, which expose the same
 * settings through typed getters and setters. createSdkDataSource and createSdkDataSourceItem go
 * from model to SDK by comparing the provider key string and reading dictionary entries by name.
 * convertToModelDataSource and convertToModelDataSourceItem go back by testing the SDK type with
 * instanceof and writing the entries under the same names. resolveDataSourceItem uses the reverse
 * conversion together with a shared data source list and an identifier dictionary, so that equal
 * data sources are registered once. Small private helpers map enum values to and from the strings
 * kept in the dictionaries.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.ExcelRange;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.SettingsConstants;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.athena.AthenaProviderModel;
import com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel;
import com.lorvotor.reportplus.datalayer.providers.googlesearch.GoogleSearchProviderModel;
import com.lorvotor.reportplus.datalayer.providers.quickbooks.QuickBooksProviderModel;
import com.lorvotor.reportplus.datalayer.providers.s3.S3ProviderModel;
import com.lorvotor.reportplus.datalayer.providers.snowflake.SnowflakeProviderModel;
import com.lorvotor.reportplus.datalayer.providers.ssas.AzureAnalysisServicesProviderModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Stateless holder of static conversion methods. It keeps no fields, so any shared state lives in
 * the list and dictionary that callers pass to resolveDataSourceItem.
 */
public class DataSourceUtility
{
    /**
     * Picks the SDK subclass by comparing the provider key against ProviderKeys constants in
     * order, and the first match wins. It then copies connection settings from the model's
     * properties dictionary, and some providers delegate that reading to their ProviderModel
     * helper class. The provider must be non-null, because equals is called on it. An unrecognised
     * key yields null and skips the common-field copy at the end. createSdkDataSourceItem calls
     * this for most providers to build the parent object of an item.
     */
    public static RVDashboardDataSource createSdkDataSource(BaseDataSource baseDataSource)
    {
        // Starts as null so that a provider key matching none of the branches below falls through
        // to the null check and is returned as null.
        RVDashboardDataSource dataSource = null;
        String provider = baseDataSource.getProvider();
        if (provider.equals(ProviderKeys.excelProviderKey))
        {
            dataSource = new RVExcelDataSource();
        }
        else if (provider.equals(ProviderKeys.googleSheetProviderKey))
        {
            dataSource = new RVGoogleSheetDataSource();
        }
        else if (provider.equals(ProviderKeys.cSVProviderKey))
        {
            dataSource = new RVCsvDataSource();
        }
        else if (provider.equals(ProviderKeys.jsonProviderKey))
        {
            dataSource = new RVJsonDataSource();
        }
        else if (provider.equals(ProviderKeys.dropboxProviderKey))
        {
            dataSource = new RVDropboxDataSource();
        }
        else if (provider.equals(ProviderKeys.googleDriveProviderKey))
        {
            dataSource = new RVGoogleDriveDataSource();
        }
        else if (provider.equals(ProviderKeys.boxProviderKey))
        {
            dataSource = new RVBoxDataSource();
        }
        else if (provider.equals(ProviderKeys.oneDriveProviderKey))
        {
            dataSource = new RVOneDriveDataSource();
        }
        else if (provider.equals(ProviderKeys.sharepointProviderKey))
        {
            RVSharePointDataSource sharePointDataSource = new RVSharePointDataSource();
            // Url and AuthenticationMethod are read from the same keys that
            // convertToModelDataSource writes for RVSharePointDataSource. The method string goes
            // through createSPAuthenticationMethod, which turns any unmatched string into WINDOWS.
            sharePointDataSource.setUrl((String)baseDataSource.getProperties().getObjectValue("Url"));
            sharePointDataSource.setAuthenticationMethod(createSPAuthenticationMethod((String)baseDataSource.getProperties().getObjectValue("AuthenticationMethod")));
            dataSource = sharePointDataSource;
        }
        else if (provider.equals(ProviderKeys.sQLServerProviderKey) || provider.equals(ProviderKeys.azureSQLProviderKey) || provider.equals(ProviderKeys.azureSynapseProviderKey))
        {
            // Three provider keys share this branch because the Azure SQL and Azure Synapse SDK
            // types are held in an RVSqlServerDataSource variable. Host, port, database and the
            // aggregation flags are therefore set once, through the common setters, whichever
            // subclass was chosen.
            RVSqlServerDataSource sqlServerDataSource;
            if (provider.equals(ProviderKeys.azureSQLProviderKey))
            {
                sqlServerDataSource = new RVAzureSqlDataSource();
            }
            else if (provider.equals(ProviderKeys.azureSynapseProviderKey))
            {
                sqlServerDataSource = new RVAzureSynapseDataSource();
            }
            else
            {
                sqlServerDataSource = new RVSqlServerDataSource();
            }
            sqlServerDataSource.setHost((String)baseDataSource.getProperties().getObjectValue("Host"));
            // Port is set only when the key exists, so the SDK object keeps its own default
            // otherwise. This matches convertToModelDataSource, which writes Port only for values
            // above zero. For example, a stored port of 0 produces no key and setPort is never
            // called here.
            if (baseDataSource.getProperties().containsKey("Port"))
                sqlServerDataSource.setPort(baseDataSource.getProperties().getIntValue("Port"));

            sqlServerDataSource.setDatabase((String)baseDataSource.getProperties().getObjectValue("Database"));
            // When the key is missing, processing on the server is switched on by default.
            // Example: a dictionary without the default-value key gives true, and one holding
            // false gives false.
            sqlServerDataSource.setProcessDataOnServerDefaultValue(baseDataSource.getProperties().containsKey(
                            ProviderKeys.serverAggregationModeDefaultValue) ? baseDataSource.getProperties().getBoolValue(
                                    ProviderKeys.serverAggregationModeDefaultValue) : true);
            // The read-only flag falls back to false when the key is missing, so users may change
            // the server-processing choice unless the stored value says otherwise.
            sqlServerDataSource.setProcessDataOnServerReadOnly(baseDataSource.getProperties().containsKey(
                            ProviderKeys.serverAggregationModeReadOnly) ? baseDataSource.getProperties().getBoolValue(
                                    ProviderKeys.serverAggregationModeReadOnly) : false);

            dataSource = sqlServerDataSource;
        }
        else if (provider.equals(ProviderKeys.mySQLProviderKey))
        {
            // Follows the same pattern as the RVSqlServerDataSource branch: optional port, then
            // both server-aggregation flags with the same fallbacks of true and false.
            RVMySqlDataSource mySqlDataSource = new RVMySqlDataSource();
            mySqlDataSource.setHost((String)baseDataSource.getProperties().getObjectValue("Host"));
            if (baseDataSource.getProperties().containsKey("Port"))
                mySqlDataSource.setPort(baseDataSource.getProperties().getIntValue("Port"));

            mySqlDataSource.setDatabase((String)baseDataSource.getProperties().getObjectValue("Database"));
            mySqlDataSource.setProcessDataOnServerDefaultValue(baseDataSource.getProperties().containsKey(
                            ProviderKeys.serverAggregationModeDefaultValue) ? baseDataSource.getProperties().getBoolValue(
                                    ProviderKeys.serverAggregationModeDefaultValue) : true);
            mySqlDataSource.setProcessDataOnServerReadOnly(baseDataSource.getProperties().containsKey(
                            ProviderKeys.serverAggregationModeReadOnly) ? baseDataSource.getProperties().getBoolValue(
                                    ProviderKeys.serverAggregationModeReadOnly) : false);
            dataSource = mySqlDataSource;
        }
        else if (provider.equals(ProviderKeys.sybaseProviderKey))
        {
            // RVSyBaseDataSource takes host, optional port and database only. No
            // server-aggregation flags are read, and convertToModelDataSource writes none for this
            // type.
            RVSyBaseDataSource syBaseDataSource = new RVSyBaseDataSource();
            syBaseDataSource.setHost((String)baseDataSource.getProperties().getObjectValue("Host"));
            if (baseDataSource.getProperties().containsKey("Port"))
                syBaseDataSource.setPort(baseDataSource.getProperties().getIntValue("Port"));

            syBaseDataSource.setDatabase((String)baseDataSource.getProperties().getObjectValue("Database"));
            dataSource = syBaseDataSource;
        }
        else if (provider.equals(ProviderKeys.postgresProviderKey))
        {
            RVPostgresDataSource postgresDataSource = new RVPostgresDataSource();
            postgresDataSource.setHost((String)baseDataSource.getProperties().getObjectValue("Host"));
            if (baseDataSource.getProperties().containsKey("Port"))
                postgresDataSource.setPort(baseDataSource.getProperties().getIntValue("Port"));

            postgresDataSource.setDatabase((String)baseDataSource.getProperties().getObjectValue("Database"));
            // Unlike the SQL Server branch, RVPostgresDataSource also carries a Schema, which is
            // read from the data source properties rather than from the item.
            postgresDataSource.setSchema((String)baseDataSource.getProperties().getObjectValue("Schema"));
            postgresDataSource.setProcessDataOnServerDefaultValue(baseDataSource.getProperties().containsKey(ProviderKeys.serverAggregationModeDefaultValue) ? baseDataSource.getProperties().getBoolValue(ProviderKeys.serverAggregationModeDefaultValue) : true);
            postgresDataSource.setProcessDataOnServerReadOnly(baseDataSource.getProperties().containsKey(
                            ProviderKeys.serverAggregationModeReadOnly) ? baseDataSource.getProperties().getBoolValue(
                                    ProviderKeys.serverAggregationModeReadOnly) : false);
            dataSource = postgresDataSource;
        }
        else if (provider.equals(ProviderKeys.redshiftProviderKey))
        {
            // Redshift gets host, optional port, database and schema, but no server-aggregation
            // flags, which matches what convertToModelDataSource writes for RVRedshiftDataSource.
            RVRedshiftDataSource redshiftDataSource = new RVRedshiftDataSource();
            redshiftDataSource.setHost((String)baseDataSource.getProperties().getObjectValue("Host"));
            if (baseDataSource.getProperties().containsKey("Port"))
                redshiftDataSource.setPort(baseDataSource.getProperties().getIntValue("Port"));

            redshiftDataSource.setDatabase((String)baseDataSource.getProperties().getObjectValue("Database"));
            redshiftDataSource.setSchema((String)baseDataSource.getProperties().getObjectValue("Schema"));
            dataSource = redshiftDataSource;
        }
        else if (provider.equals(ProviderKeys.sSASProviderKey))
        {
            // The HTTP form is chosen when either Host or Mode holds the exact string "HTTP".
            // Calling equals on the literal copes with a missing or null entry.
            // convertToModelDataSource writes Mode as "HTTP" for RVHttpAnalysisServicesDataSource,
            // so a round trip comes back through this branch.
            if ("HTTP".equals(baseDataSource.getProperties().getObjectValue("Host")) || "HTTP"
                            .equals(baseDataSource.getProperties().getObjectValue("Mode")))
            {
                RVHttpAnalysisServicesDataSource httpAnalysisDataSource = new RVHttpAnalysisServicesDataSource();
                httpAnalysisDataSource.setUrl((String)baseDataSource.getProperties().getObjectValue("Url"));
                // The data source level Database entry becomes the catalog.
                // convertToModelDataSource writes the catalog back under Database for both
                // analysis-services forms.
                httpAnalysisDataSource.setCatalog((String)baseDataSource.getProperties().getObjectValue("Database"));
                dataSource = httpAnalysisDataSource;
            }
            else
            {
                // This is the native form, used whenever neither marker equals "HTTP". It connects
                // by host and optional port instead of by URL.
                RVNativeAnalysisServicesDataSource analysisDataSource = new RVNativeAnalysisServicesDataSource();
                analysisDataSource.setHost((String)baseDataSource.getProperties().getObjectValue("Host"));
                if (baseDataSource.getProperties().containsKey("Port"))
                    analysisDataSource.setPort(baseDataSource.getProperties().getIntValue("Port"));

                analysisDataSource.setCatalog((String)baseDataSource.getProperties().getObjectValue("Database"));
                dataSource = analysisDataSource;
            }
        }
        else if (provider.equals(ProviderKeys.dynamicsCRMProviderKey))
        {
            RVDynamicsCrmDataSource dynamicsCrmDataSource = new RVDynamicsCrmDataSource();
            dynamicsCrmDataSource.setUrl((String)baseDataSource.getProperties().getObjectValue("Url"));
            dataSource = dynamicsCrmDataSource;
        }
        else if (provider.equals(ProviderKeys.sSRSProviderKey))
        {
            // Url, Path, ServerMode and ServerVersion are copied as plain strings, under the same
            // four keys that convertToModelDataSource writes for RVReportingServicesDataSource.
            RVReportingServicesDataSource reportingServicesDataSource = new RVReportingServicesDataSource();
            reportingServicesDataSource.setUrl((String)baseDataSource.getProperties().getObjectValue("Url"));
            reportingServicesDataSource.setPath((String)baseDataSource.getProperties().getObjectValue("Path"));
            reportingServicesDataSource.setServerMode((String)baseDataSource.getProperties().getObjectValue(
                            "ServerMode"));
            reportingServicesDataSource.setServerVersion((String)baseDataSource.getProperties().getObjectValue(
                            "ServerVersion"));
            dataSource = reportingServicesDataSource;
        }
        else if (provider.equals(ProviderKeys.webServiceProviderKey))
        {
            RVWebResourceDataSource webResourceDataSource = new RVWebResourceDataSource();
            webResourceDataSource.setUrl((String)baseDataSource.getProperties().getObjectValue("Url"));
            // The anonymous-access flag comes from useAnonymouseAuthentication, which gives false
            // unless the key is present and set to true.
            webResourceDataSource.setUseAnonymousAuthentication(useAnonymouseAuthentication(baseDataSource));
            dataSource = webResourceDataSource;
        }
        else if (provider.equals(ProviderKeys.googleAnalyticsProviderKey))
        {
            dataSource = new RVGoogleAnalyticsDataSource();
        }
        else if (provider.equals(ProviderKeys.localFileProviderKey))
        {
            dataSource = new RVLocalFileDataSource();
        }
        else if (provider.equals(ProviderKeys.rESTProviderKey))
        {
            // The REST source takes its request settings from the properties dictionary. Headers
            // is cast to a raw ArrayList and passed on as stored, while Method, Content-Type and
            // Body are cast to strings.
            RVRESTDataSource restDataSource = new RVRESTDataSource();
            restDataSource.setUrl((String)baseDataSource.getProperties().getObjectValue("Url"));
            restDataSource.setMethod((String)baseDataSource.getProperties().getObjectValue("Method"));
            restDataSource.setContentType((String)baseDataSource.getProperties().getObjectValue("Content-Type"));
            restDataSource.setBody((String)baseDataSource.getProperties().getObjectValue("Body"));
            restDataSource.setHeaders((ArrayList)baseDataSource.getProperties().getObjectValue("Headers"));
            restDataSource.setUseAnonymousAuthentication(useAnonymouseAuthentication(baseDataSource));
            dataSource = restDataSource;
        }
        else if (provider.equals(ProviderKeys.oDataProviderKey))
        {
            // The OData source needs only a Url and the anonymous-access flag, read the same way
            // as for the web-resource source.
            RVODataDataSource restDataSource = new RVODataDataSource();
            restDataSource.setUrl((String)baseDataSource.getProperties().getObjectValue("Url"));
            restDataSource.setUseAnonymousAuthentication(useAnonymouseAuthentication(baseDataSource));
            dataSource = restDataSource;
        }
        else if (provider.equals(ProviderKeys.oracleProviderKey))
        {
            // The presence of a non-null SID entry decides the Oracle subclass.
            // convertToModelDataSource writes SID only for RVOracleSIDDataSource and SERVICE_NAME
            // only for RVOracleServiceDataSource, so the same subclass is rebuilt after a round
            // trip.
            if (baseDataSource.getProperties().getObjectValue("SID") != null)
            {
                RVOracleSIDDataSource oracleDataSource = new RVOracleSIDDataSource();
                oracleDataSource.setHost((String)baseDataSource.getProperties().getObjectValue("Host"));
                if (baseDataSource.getProperties().containsKey("Port"))
                    oracleDataSource.setPort(baseDataSource.getProperties().getIntValue("Port"));

                oracleDataSource.setSID((String)baseDataSource.getProperties().getObjectValue("SID"));
                oracleDataSource.setDatabase((String)baseDataSource.getProperties().getObjectValue("Database"));
                dataSource = oracleDataSource;
            }
            else
            {
                // This is the service-name form. It reads SERVICE_NAME instead of SID and
                // otherwise sets the same host, optional port and database.
                RVOracleServiceDataSource oracleDataSource = new RVOracleServiceDataSource();
                oracleDataSource.setHost((String)baseDataSource.getProperties().getObjectValue("Host"));
                if (baseDataSource.getProperties().containsKey("Port"))
                    oracleDataSource.setPort(baseDataSource.getProperties().getIntValue("Port"));

                oracleDataSource.setService((String)baseDataSource.getProperties().getObjectValue("SERVICE_NAME"));
                oracleDataSource.setDatabase((String)baseDataSource.getProperties().getObjectValue("Database"));
                dataSource = oracleDataSource;
            }
        }
        else if (provider.equals(ProviderKeys.bigQueryProviderKey))
        {
            RVBigQueryDataSource bigQueryDataSource = new RVBigQueryDataSource();
            // The project id is read through BigQueryProviderModel, which owns the key layout. The
            // reverse conversion writes it with setProjectId_DS, so the two stay paired.
            bigQueryDataSource.setProjectId(BigQueryProviderModel.projectId_DS(baseDataSource));
            dataSource = bigQueryDataSource;
        }
        else if (provider.equals(ProviderKeys.azureAnalysisServicesKey))
        {
            RVAzureAnalysisServicesDataSource analysisDataSource = new RVAzureAnalysisServicesDataSource();
            // Server URL and database are both read through AzureAnalysisServicesProviderModel.
            // The reverse side writes them through the same model's setupDataSource.
            analysisDataSource.setServerUrl(AzureAnalysisServicesProviderModel.getURL(baseDataSource));
            analysisDataSource.setCatalog(AzureAnalysisServicesProviderModel.getDatabase(baseDataSource));
            dataSource = analysisDataSource;
        }
        else if (provider.equals(ProviderKeys.athenaProviderKey))
        {
            RVAthenaDataSource athenaDataSource = new RVAthenaDataSource();
            // Region, data catalog, database, output location and workgroup all come from
            // AthenaProviderModel accessors. They mirror the five arguments that
            // convertToModelDataSource passes to AthenaProviderModel.setupDataSource.
            athenaDataSource.setRegion(AthenaProviderModel.region(baseDataSource));
            athenaDataSource.setDataCatalog(AthenaProviderModel.dataCatalog(baseDataSource));
            athenaDataSource.setDatabase(AthenaProviderModel.database(baseDataSource));
            athenaDataSource.setOutputLocation(AthenaProviderModel.outputLocation(baseDataSource));
            athenaDataSource.setWorkgroup(AthenaProviderModel.workgroup(baseDataSource));
            dataSource = athenaDataSource;
        }
        else if (provider.equals(ProviderKeys.marketoProviderKey))
        {
            RVMarketoDataSource marketoDataSource = new RVMarketoDataSource();
            marketoDataSource.setUrl((String)baseDataSource.getProperties().getObjectValue("Url"));
            dataSource = marketoDataSource;
        }
        else if (provider.equals(ProviderKeys.hubSpotProviderKey))
        {
            dataSource = new RVHubspotDataSource();
        }
        else if (provider.equals(ProviderKeys.s3ProviderKey))
        {
            RVS3DataSource s3DataSource = new RVS3DataSource();
            // Region and account id are read through S3ProviderModel, which also provides the
            // setters used in the reverse conversion.
            s3DataSource.setRegion(S3ProviderModel.region(baseDataSource));
            s3DataSource.setAWSAccountId(S3ProviderModel.aWSAccount(baseDataSource));
            dataSource = s3DataSource;
        }
        else if (provider.equals(ProviderKeys.quickBooksProviderKey))
        {
            RVQuickBooksDataSource quickBooksDataSource = new RVQuickBooksDataSource();
            // The realm id is read through QuickBooksProviderModel and written back with
            // setRealmId on the reverse side.
            quickBooksDataSource.setRealmId(QuickBooksProviderModel.realmId(baseDataSource));
            dataSource = quickBooksDataSource;
        }
        else if (provider.equals(ProviderKeys.snowflakeProviderKey))
        {
            RVSnowflakeDataSource snowflakeDataSource = new RVSnowflakeDataSource();
            // Database, account and host come from SnowflakeProviderModel accessors rather than
            // from literal keys.
            snowflakeDataSource.setDatabase(SnowflakeProviderModel.database(baseDataSource));
            snowflakeDataSource.setAccount(SnowflakeProviderModel.account(baseDataSource));
            snowflakeDataSource.setHost(SnowflakeProviderModel.host(baseDataSource));
            dataSource = snowflakeDataSource;
        }
        else if (provider.equals(ProviderKeys.googleSearchProviderKey))
        {
            dataSource = new RVGoogleSearchConsoleDataSource();
        }
        // The fields shared by every provider are copied only when a branch matched. The model
        // description becomes the SDK title, and the default expiration becomes the default
        // refresh rate. convertToModelDataSource applies the opposite mapping.
        if (dataSource != null)
        {
            dataSource.setTitle(baseDataSource.getDescription());
            dataSource.setId(baseDataSource.getId());
            dataSource.setSubtitle(baseDataSource.getSubtitle());
            dataSource.setDefaultRefreshRate(baseDataSource.getDefaultExpiration());
        }
        return dataSource;
    }

    /**
     * Gives true only when the key exists and its stored boolean is true. Checking containsKey
     * first means getBoolValue is never asked for a missing key. Example: a dictionary without the
     * key gives false.
     */
    private static boolean useAnonymouseAuthentication(BaseDataSource dataSource)
    {
        return dataSource.getProperties().containsKey(EngineConstants.useAnonymousAuthentication)
                        && dataSource.getProperties().getBoolValue(EngineConstants.useAnonymousAuthentication);
    }

    /**
     * Builds a fresh DataSource and copies the common fields first. It then uses instanceof tests
     * to set the provider key and write type-specific properties under the names
     * createSdkDataSource reads. The order of the tests matters: a subclass tested after its
     * parent type would never be reached, which is why the Azure SQL and Synapse types are checked
     * inside the RVSqlServerDataSource branch. An SDK type matching none of the tests returns a
     * DataSource with the common fields but no provider set.
     */
    public static BaseDataSource convertToModelDataSource(RVDashboardDataSource dataSource)
    {
        DataSource baseDataSource = new DataSource();
        baseDataSource.setId(dataSource.getId());
        baseDataSource.setDescription(dataSource.getTitle());
        baseDataSource.setSubtitle(dataSource.getSubtitle());
        baseDataSource.setDefaultExpiration(dataSource.getDefaultRefreshRate());
        // A new empty dictionary is installed before any branch runs, because every branch writes
        // through getProperties() and would otherwise have nothing to write into.
        baseDataSource.setProperties(new NativeTypedDictionary());

        if (dataSource instanceof RVInMemoryDataSource)
        {
            // For the in-memory, Excel, Google-sheet, CSV, JSON and local-file types, the id
            // copied from the SDK object is replaced by a fixed ProviderKeys constant. As a
            // result, every source of one such type converts to the same id.
            baseDataSource.setId(ProviderKeys.inMemoryDataSourceKey);
            baseDataSource.setProvider(ProviderKeys.inMemoryProviderKey);
        }
        else if (dataSource instanceof RVExcelDataSource)
        {
            baseDataSource.setId(ProviderKeys.excelDataSourceKey);
            baseDataSource.setProvider(ProviderKeys.excelProviderKey);
        }
        else if (dataSource instanceof RVGoogleSheetDataSource)
        {
            baseDataSource.setId(ProviderKeys.googleSheetDataSourceKey);
            baseDataSource.setProvider(ProviderKeys.googleSheetProviderKey);
        }
        else if (dataSource instanceof RVCsvDataSource)
        {
            baseDataSource.setId(ProviderKeys.cSVDataSourceKey);
            baseDataSource.setProvider(ProviderKeys.cSVProviderKey);
        }
        else if (dataSource instanceof RVJsonDataSource)
        {
            baseDataSource.setId(ProviderKeys.jsonDataKey);
            baseDataSource.setProvider(ProviderKeys.jsonProviderKey);
        }
        else if (dataSource instanceof RVDropboxDataSource)
        {
            // The cloud-storage types set only the provider key. They keep the id copied from the
            // SDK object and store no properties.
            baseDataSource.setProvider(ProviderKeys.dropboxProviderKey);
        }
        else if (dataSource instanceof RVGoogleDriveDataSource)
        {
            baseDataSource.setProvider(ProviderKeys.googleDriveProviderKey);
        }
        else if (dataSource instanceof RVBoxDataSource)
        {
            baseDataSource.setProvider(ProviderKeys.boxProviderKey);
        }
        else if (dataSource instanceof RVOneDriveDataSource)
        {
            baseDataSource.setProvider(ProviderKeys.oneDriveProviderKey);
        }
        else if (dataSource instanceof RVSharePointDataSource)
        {
            RVSharePointDataSource sharePointDataSource = (RVSharePointDataSource)dataSource;
            baseDataSource.setProvider(ProviderKeys.sharepointProviderKey);
            // The authentication method is stored as a string through
            // convertSPAuthenticationMethodToString. createSdkDataSource parses it back with
            // createSPAuthenticationMethod, and each of the four named methods survives the round
            // trip.
            baseDataSource.getProperties().setObjectValue("Url", sharePointDataSource.getUrl());
            baseDataSource.getProperties().setObjectValue(
                            "AuthenticationMethod",
                            convertSPAuthenticationMethodToString(sharePointDataSource.getAuthenticationMethod()));
        }
        else if (dataSource instanceof RVSqlServerDataSource)
        {
            RVSqlServerDataSource sqlServerDataSource = (RVSqlServerDataSource)dataSource;
            // The subclass tests sit inside the RVSqlServerDataSource branch, so each Azure
            // variant gets its own provider key while sharing the property writes below.
            if (dataSource instanceof RVAzureSqlDataSource)
            {
                baseDataSource.setProvider(ProviderKeys.azureSQLProviderKey);
            }
            else if (dataSource instanceof RVAzureSynapseDataSource)
            {
                baseDataSource.setProvider(ProviderKeys.azureSynapseProviderKey);
            }
            else
            {
                baseDataSource.setProvider(ProviderKeys.sQLServerProviderKey);
            }
            baseDataSource.getProperties().setObjectValue("Host", sqlServerDataSource.getHost());
            baseDataSource.getProperties().setObjectValue("Database", sqlServerDataSource.getDatabase());
            // Port is written only when positive, so a zero or negative port leaves the key out.
            // createSdkDataSource then skips setPort and the SDK default stays in place.
            if (sqlServerDataSource.getPort() > 0)
                baseDataSource.getProperties().setIntValue("Port", sqlServerDataSource.getPort());

            // Both aggregation flags are always written, so after a round trip createSdkDataSource
            // finds the keys and uses the stored values instead of its fallbacks of true and
            // false.
            baseDataSource.getProperties().setBoolValue(
                            ProviderKeys.serverAggregationModeDefaultValue,
                            sqlServerDataSource.getProcessDataOnServerDefaultValue());
            baseDataSource.getProperties().setBoolValue(
                            ProviderKeys.serverAggregationModeReadOnly,
                            sqlServerDataSource.getProcessDataOnServerReadOnly());
        }
        else if (dataSource instanceof RVMySqlDataSource)
        {
            RVMySqlDataSource mySqlDataSource = (RVMySqlDataSource)dataSource;
            baseDataSource.setProvider(ProviderKeys.mySQLProviderKey);
            baseDataSource.getProperties().setObjectValue("Host", mySqlDataSource.getHost());
            // Same rule as the other relational sources: the port is stored only when greater than
            // zero.
            if (mySqlDataSource.getPort() > 0)
                baseDataSource.getProperties().setIntValue("Port", mySqlDataSource.getPort());

            baseDataSource.getProperties().setObjectValue("Database", mySqlDataSource.getDatabase());
            baseDataSource.getProperties().setBoolValue(
                            ProviderKeys.serverAggregationModeDefaultValue,
                            mySqlDataSource.getProcessDataOnServerDefaultValue());
            baseDataSource.getProperties().setBoolValue(
                            ProviderKeys.serverAggregationModeReadOnly,
                            mySqlDataSource.getProcessDataOnServerReadOnly());
        }
        else if (dataSource instanceof RVSyBaseDataSource)
        {
            RVSyBaseDataSource syBaseDataSource = (RVSyBaseDataSource)dataSource;
            baseDataSource.setProvider(ProviderKeys.sybaseProviderKey);
            baseDataSource.getProperties().setObjectValue("Host", syBaseDataSource.getHost());
            if (syBaseDataSource.getPort() > 0)
                baseDataSource.getProperties().setIntValue("Port", syBaseDataSource.getPort());

            baseDataSource.getProperties().setObjectValue("Database", syBaseDataSource.getDatabase());
        }
        else if (dataSource instanceof RVPostgresDataSource)
        {
            RVPostgresDataSource postgresDataSource = (RVPostgresDataSource)dataSource;
            baseDataSource.setProvider(ProviderKeys.postgresProviderKey);
            baseDataSource.getProperties().setObjectValue("Host", postgresDataSource.getHost());
            baseDataSource.getProperties().setObjectValue("Database", postgresDataSource.getDatabase());
            baseDataSource.getProperties().setObjectValue("Schema", postgresDataSource.getSchema());
            // The Postgres conversion writes Schema alongside host and database, and both
            // server-aggregation flags, matching what createSdkDataSource reads for this provider.
            if (postgresDataSource.getPort() > 0)
                baseDataSource.getProperties().setIntValue("Port", postgresDataSource.getPort());

            baseDataSource.getProperties().setBoolValue(
                            ProviderKeys.serverAggregationModeDefaultValue,
                            postgresDataSource.getProcessDataOnServerDefaultValue());
            baseDataSource.getProperties().setBoolValue(
                            ProviderKeys.serverAggregationModeReadOnly,
                            postgresDataSource.getProcessDataOnServerReadOnly());
        }
        else if (dataSource instanceof RVRedshiftDataSource)
        {
            RVRedshiftDataSource redshiftDataSource = (RVRedshiftDataSource)dataSource;
            baseDataSource.setProvider(ProviderKeys.redshiftProviderKey);
            baseDataSource.getProperties().setObjectValue("Host", redshiftDataSource.getHost());
            baseDataSource.getProperties().setObjectValue("Database", redshiftDataSource.getDatabase());
            baseDataSource.getProperties().setObjectValue("Schema", redshiftDataSource.getSchema());
            // Redshift writes no aggregation flags. Host, database, schema and any positive port
            // are all it needs.
            if (redshiftDataSource.getPort() > 0)
                baseDataSource.getProperties().setIntValue("Port", redshiftDataSource.getPort());
        }
        else if (dataSource instanceof RVHttpAnalysisServicesDataSource)
        {
            RVHttpAnalysisServicesDataSource analysisDataSource = (RVHttpAnalysisServicesDataSource)dataSource;
            baseDataSource.setProvider(ProviderKeys.sSASProviderKey);
            baseDataSource.getProperties().setObjectValue("Url", analysisDataSource.getUrl());
            // The Mode marker is what makes createSdkDataSource choose
            // RVHttpAnalysisServicesDataSource again when this model is read back.
            baseDataSource.getProperties().setObjectValue("Mode", "HTTP");
            baseDataSource.getProperties().setObjectValue("Database", analysisDataSource.getCatalog());
        }
        else if (dataSource instanceof RVNativeAnalysisServicesDataSource)
        {
            RVNativeAnalysisServicesDataSource analysisDataSource = (RVNativeAnalysisServicesDataSource)dataSource;
            baseDataSource.setProvider(ProviderKeys.sSASProviderKey);
            baseDataSource.getProperties().setObjectValue("Host", analysisDataSource.getHost());
            // The native analysis-services form is stored with Host and optional Port and no Mode
            // entry, so the reverse conversion takes its non-HTTP path.
            if (analysisDataSource.getPort() > 0)
                baseDataSource.getProperties().setIntValue("Port", analysisDataSource.getPort());

            baseDataSource.getProperties().setObjectValue("Database", analysisDataSource.getCatalog());
        }
        else if (dataSource instanceof RVDynamicsCrmDataSource)
        {
            RVDynamicsCrmDataSource dynamicsCrmDataSource = (RVDynamicsCrmDataSource)dataSource;
            baseDataSource.setProvider(ProviderKeys.dynamicsCRMProviderKey);
            baseDataSource.getProperties().setObjectValue("Url", dynamicsCrmDataSource.getUrl());
        }
        else if (dataSource instanceof RVReportingServicesDataSource)
        {
            RVReportingServicesDataSource reportingServicesDataSource = (RVReportingServicesDataSource)dataSource;
            baseDataSource.setProvider(ProviderKeys.sSRSProviderKey);
            baseDataSource.getProperties().setObjectValue("Url", reportingServicesDataSource.getUrl());
            baseDataSource.getProperties().setObjectValue("Path", reportingServicesDataSource.getPath());
            baseDataSource.getProperties().setObjectValue("ServerMode", reportingServicesDataSource.getServerMode());
            // All four reporting-services strings are written even when null, under the keys
            // createSdkDataSource reads.
            baseDataSource.getProperties().setObjectValue("ServerVersion", reportingServicesDataSource.getServerVersion());
        }
        else if (dataSource instanceof RVWebResourceDataSource)
        {
            RVWebResourceDataSource webResourceDataSource = (RVWebResourceDataSource)dataSource;
            baseDataSource.setProvider(ProviderKeys.webServiceProviderKey);
            baseDataSource.getProperties().setObjectValue("Url", webResourceDataSource.getUrl());
            // The anonymous flag is written as a boolean, so useAnonymouseAuthentication finds the
            // key on the way back and returns the stored value.
            baseDataSource.getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, webResourceDataSource.getUseAnonymousAuthentication());
        }
        else if (dataSource instanceof RVGoogleAnalyticsDataSource)
        {
            baseDataSource.setProvider(ProviderKeys.googleAnalyticsProviderKey);
        }
        else if (dataSource instanceof RVLocalFileDataSource)
        {
            // The local-file type, like the file-type sources above, has its id replaced by a
            // fixed key, here ProviderKeys.localDataKey.
            baseDataSource.setId(ProviderKeys.localDataKey);
            baseDataSource.setProvider(ProviderKeys.localFileProviderKey);
        }
        else if (dataSource instanceof RVRESTDataSource)
        {
            RVRESTDataSource restDataSource = (RVRESTDataSource)dataSource;
            baseDataSource.setProvider(ProviderKeys.rESTProviderKey);
            baseDataSource.getProperties().setObjectValue("Url", restDataSource.getUrl());
            // The anonymous flag and the request settings are stored under the same keys that the
            // REST branch of createSdkDataSource reads. Headers is stored as the list object
            // returned by the getter.
            baseDataSource.getProperties().setObjectValue(
                            EngineConstants.useAnonymousAuthentication, restDataSource.getUseAnonymousAuthentication());
            baseDataSource.getProperties().setObjectValue("Method", restDataSource.getMethod());
            baseDataSource.getProperties().setObjectValue("Content-Type", restDataSource.getContentType());
            baseDataSource.getProperties().setObjectValue("Body", restDataSource.getBody());
            baseDataSource.getProperties().setObjectValue("Headers", restDataSource.getHeaders());
        }
        else if (dataSource instanceof RVODataDataSource)
        {
            RVODataDataSource restDataSource = (RVODataDataSource)dataSource;
            baseDataSource.setProvider(ProviderKeys.oDataProviderKey);
            baseDataSource.getProperties().setObjectValue("Url", restDataSource.getUrl());
            baseDataSource.getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, restDataSource.getUseAnonymousAuthentication());
        }
        else if (dataSource instanceof RVOracleSIDDataSource)
        {
            RVOracleSIDDataSource oracleSIDDataSource = (RVOracleSIDDataSource)dataSource;
            baseDataSource.setProvider(ProviderKeys.oracleProviderKey);
            baseDataSource.getProperties().setObjectValue("Host", oracleSIDDataSource.getHost());
            if (oracleSIDDataSource.getPort() > 0)
                baseDataSource.getProperties().setIntValue("Port", oracleSIDDataSource.getPort());

            // Writing SID, even when its value is null, goes with the SID subclass.
            // createSdkDataSource chooses that subclass only when the SID value it reads back is
            // non-null.
            baseDataSource.getProperties().setObjectValue("SID", oracleSIDDataSource.getSID());
            baseDataSource.getProperties().setObjectValue("Database", oracleSIDDataSource.getDatabase());
        }
        else if (dataSource instanceof RVOracleServiceDataSource)
        {
            RVOracleServiceDataSource oracleServiceDataSource = (RVOracleServiceDataSource)dataSource;
            baseDataSource.setProvider(ProviderKeys.oracleProviderKey);
            baseDataSource.getProperties().setObjectValue("Host", oracleServiceDataSource.getHost());
            if (oracleServiceDataSource.getPort() > 0)
                baseDataSource.getProperties().setIntValue("Port", oracleServiceDataSource.getPort());

            // This form writes SERVICE_NAME and never SID, so createSdkDataSource's SID test fails
            // on read-back and it builds RVOracleServiceDataSource again.
            baseDataSource.getProperties().setObjectValue("SERVICE_NAME", oracleServiceDataSource.getService());
            baseDataSource.getProperties().setObjectValue("Database", oracleServiceDataSource.getDatabase());
        }
        else if (dataSource instanceof RVBigQueryDataSource)
        {
            RVBigQueryDataSource bigQueryDataSource = (RVBigQueryDataSource)dataSource;
            baseDataSource.setProvider(ProviderKeys.bigQueryProviderKey);
            // The project id is stored through the BigQuery provider model, keeping the key layout
            // in one place with the reader used by createSdkDataSource.
            BigQueryProviderModel.setProjectId_DS(baseDataSource, bigQueryDataSource.getProjectId());
        }
        else if (dataSource instanceof RVAzureAnalysisServicesDataSource)
        {
            baseDataSource.setProvider(ProviderKeys.azureAnalysisServicesKey);
            RVAzureAnalysisServicesDataSource analysisDataSource = (RVAzureAnalysisServicesDataSource)dataSource;
            // The helper receives the model, null as its second argument, the server URL and the
            // catalog. It is responsible for writing the entries that
            // AzureAnalysisServicesProviderModel.getURL and getDatabase read back.
            AzureAnalysisServicesProviderModel.setupDataSource(baseDataSource, null, analysisDataSource.getServerUrl(), analysisDataSource.getCatalog());
        }
        else if (dataSource instanceof RVAthenaDataSource)
        {
            baseDataSource.setProvider(ProviderKeys.athenaProviderKey);
            RVAthenaDataSource athenaDataSource = (RVAthenaDataSource)dataSource;
            // The five Athena settings are handed to the provider model in one call, in the same
            // order as the accessors used by createSdkDataSource.
            AthenaProviderModel.setupDataSource(
                    baseDataSource, 
                    athenaDataSource.getRegion(), 
                    athenaDataSource.getDataCatalog(), 
                    athenaDataSource.getDatabase(), 
                    athenaDataSource.getOutputLocation(), 
                    athenaDataSource.getWorkgroup());
        }
        else if (dataSource instanceof RVMarketoDataSource)
        {
            RVMarketoDataSource marketoDataSource = (RVMarketoDataSource)dataSource;
            baseDataSource.setProvider(ProviderKeys.marketoProviderKey);
            baseDataSource.getProperties().setObjectValue("Url", marketoDataSource.getUrl());
        }
        else if (dataSource instanceof RVHubspotDataSource)
        {
            baseDataSource.setProvider(ProviderKeys.hubSpotProviderKey);
        }
        else if (dataSource instanceof RVS3DataSource)
        {
            baseDataSource.setProvider(ProviderKeys.s3ProviderKey);
            RVS3DataSource s3DataSource = (RVS3DataSource)dataSource;
            // Region and account id are stored through S3ProviderModel setters, which pair with
            // the region and aWSAccount accessors.
            S3ProviderModel.setRegion(baseDataSource, s3DataSource.getRegion());
            S3ProviderModel.setAWSAccount(baseDataSource, s3DataSource.getAWSAccountId());
        }
        else if (dataSource instanceof RVQuickBooksDataSource)
        {
            baseDataSource.setProvider(ProviderKeys.quickBooksProviderKey);
            RVQuickBooksDataSource quickBooksDataSource = (RVQuickBooksDataSource)dataSource;
            QuickBooksProviderModel.setRealmId(baseDataSource, quickBooksDataSource.getRealmId());
        }
        else if (dataSource instanceof RVSnowflakeDataSource)
        {
            baseDataSource.setProvider(ProviderKeys.snowflakeProviderKey);
            RVSnowflakeDataSource snowflakeDataSource = (RVSnowflakeDataSource)dataSource;
            // The Snowflake database, host and account are written through the provider model's
            // setters.
            SnowflakeProviderModel.setDatabase(baseDataSource, snowflakeDataSource.getDatabase());
            SnowflakeProviderModel.setHost(baseDataSource, snowflakeDataSource.getHost());
            SnowflakeProviderModel.setAccount(baseDataSource, snowflakeDataSource.getAccount());
        }
        else if (dataSource instanceof RVGoogleSearchConsoleDataSource)
        {
            baseDataSource.setProvider(ProviderKeys.googleSearchProviderKey);
        }
        return baseDataSource;
    }

    /**
     * Turns a model item into its SDK item by switching on the provider string of the parent model
     * data source. Most cases build the parent SDK object by calling createSdkDataSource and
     * casting it. The resource-based cases (Excel, Google sheet, CSV and JSON) instead recurse on
     * the item's resource item, against baseResourceDataSource with null as the next resource
     * source. The common fields are copied at the end only when a case produced an item. It
     * returns null when the item or the provider is null, or when the provider has no case.
     */
    public static RVDataSourceItem createSdkDataSourceItem(BaseDataSourceItem baseDataSourceItem, BaseDataSource baseDataSource, BaseDataSource baseResourceDataSource)
    {
        RVDataSourceItem rvDataSourceItem = null;
        // baseDataSource itself must be non-null whenever an item is passed, because getProvider
        // is called on it before anything else is checked.
        if (baseDataSourceItem != null && baseDataSource.getProvider() != null)
        {
            String provider = baseDataSource.getProvider();
            // A switch on a String compares with equals, so the case labels below must match the
            // provider strings exactly, including case. Any other provider leaves the result null.
            switch (provider)
            {
                case "SQLSERVER":
                case "AZURE_SQL":
                case "AZURE_SYNAPSE":
                {
                    RVSqlServerDataSourceItem sqlServerDataSourceItem;
                    // Inside the shared case, the provider key picks the item subclass, and each
                    // constructor gets the matching data source subclass built by
                    // createSdkDataSource.
                    if (baseDataSource.getProvider().equals(ProviderKeys.azureSQLProviderKey))
                    {
                        sqlServerDataSourceItem =
                             new RVAzureSqlDataSourceItem((RVAzureSqlDataSource)createSdkDataSource(baseDataSource));
                    }
                    else if (baseDataSource.getProvider().equals(ProviderKeys.azureSynapseProviderKey))
                    {
                        sqlServerDataSourceItem =
                             new RVAzureSynapseDataSourceItem((RVAzureSynapseDataSource)createSdkDataSource(baseDataSource));
                    }
                    else
                    {
                        sqlServerDataSourceItem =
                             new RVSqlServerDataSourceItem((RVSqlServerDataSource)createSdkDataSource(baseDataSource));
                    }

                    sqlServerDataSourceItem.setSchema((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Schema"));
                    sqlServerDataSourceItem.setDatabase((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Database"));
                    sqlServerDataSourceItem.setTable((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Table"));
                    // The custom query is read from the parameters dictionary, not from the
                    // properties, because convertToModelDataSourceItem stores queries among the
                    // parameters.
                    sqlServerDataSourceItem.setCustomQuery((String)baseDataSourceItem.getParameters()
                                    .getObjectValue("RPCustomQuery"));
                    sqlServerDataSourceItem.setProcedure((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Procedure"));
                    // The whole parameter dictionary is handed over as procedure parameters, so
                    // every parameter entry (including a stored custom query) reaches the item.
                    sqlServerDataSourceItem.setProcedureParameters(baseDataSourceItem.getParameters().getValuesDictionary());
                    // The result is true only when the key exists and holds true. A missing key or
                    // a stored false gives false. Example: an item without the key gives
                    // !containsKey = true, so the condition selects false.
                    sqlServerDataSourceItem.setProcessDataOnServer(!baseDataSourceItem.getProperties().containsKey(
                                    ProviderKeys.serverAggregationMode)
                                    || !baseDataSourceItem.getProperties().getBoolValue(
                                            ProviderKeys.serverAggregationMode) ? false : true);
                    rvDataSourceItem = sqlServerDataSourceItem;
                    break;
                }
                case "MYSQL":
                {
                    RVMySqlDataSourceItem mySqlDataSourceItem = new RVMySqlDataSourceItem(
                                    (RVMySqlDataSource)createSdkDataSource(baseDataSource));
                    mySqlDataSourceItem.setDatabase((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Database"));
                    mySqlDataSourceItem.setTable((String)baseDataSourceItem.getProperties().getObjectValue("Table"));
                    mySqlDataSourceItem.setCustomQuery((String)baseDataSourceItem.getParameters().getObjectValue(
                                    "RPCustomQuery"));
                    // The same server-processing rule as for the SQL Server item applies: true
                    // only when the key is present and set to true.
                    mySqlDataSourceItem.setProcessDataOnServer(!baseDataSourceItem.getProperties().containsKey(
                                    ProviderKeys.serverAggregationMode)
                                    || !baseDataSourceItem.getProperties().getBoolValue(
                                            ProviderKeys.serverAggregationMode) ? false : true);
                    rvDataSourceItem = mySqlDataSourceItem;
                    break;
                }
                case "SYBASE":
                {
                    // The SyBase item reads database, table and schema, with no custom query or
                    // aggregation flag.
                    RVSyBaseDataSourceItem syBaseDataSourceItem = new RVSyBaseDataSourceItem(
                                    (RVSyBaseDataSource)createSdkDataSource(baseDataSource));
                    syBaseDataSourceItem.setDatabase((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Database"));
                    syBaseDataSourceItem.setTable((String)baseDataSourceItem.getProperties().getObjectValue("Table"));
                    syBaseDataSourceItem.setSchema((String)baseDataSourceItem.getProperties().getObjectValue("Schema"));
                    rvDataSourceItem = syBaseDataSourceItem;
                    break;
                }
                case "POSTGRES":
                {
                    RVPostgresDataSourceItem postgresDataSourceItem = new RVPostgresDataSourceItem(
                                    (RVPostgresDataSource)createSdkDataSource(baseDataSource));
                    postgresDataSourceItem.setSchema((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Schema"));
                    postgresDataSourceItem.setDatabase((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Database"));
                    postgresDataSourceItem.setTable((String)baseDataSourceItem.getProperties().getObjectValue("Table"));
                    postgresDataSourceItem.setCustomQuery((String)baseDataSourceItem.getParameters().getObjectValue(
                                    "RPCustomQuery"));
                    // Function name and parameters mirror the procedure handling of the SQL Server
                    // case. Here too the full parameter dictionary is passed as function
                    // parameters.
                    postgresDataSourceItem.setFunctionName((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Function"));
                    postgresDataSourceItem.setFunctionParameters(baseDataSourceItem.getParameters().getValuesDictionary());
                    postgresDataSourceItem.setProcessDataOnServer(!baseDataSourceItem.getProperties().containsKey(
                                    ProviderKeys.serverAggregationMode)
                                    || !baseDataSourceItem.getProperties().getBoolValue(
                                            ProviderKeys.serverAggregationMode) ? false : true);
                    rvDataSourceItem = postgresDataSourceItem;
                    break;
                }
                case "ANALYSISSERVICES":
                {
                    // Both analysis-services forms returned by createSdkDataSource are taken
                    // through the common RVAnalysisServicesDataSource type. The item reads Catalog
                    // and Cube from its own properties, separately from the Database entry of the
                    // data source.
                    RVAnalysisServicesDataSourceItem analysisServicesDataSourceItem =
                         new RVAnalysisServicesDataSourceItem(
                                        (RVAnalysisServicesDataSource)createSdkDataSource(baseDataSource));
                    analysisServicesDataSourceItem.setCatalog((String)baseDataSourceItem.getProperties()
                                    .getObjectValue("Catalog"));
                    analysisServicesDataSourceItem.setCube((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Cube"));
                    rvDataSourceItem = analysisServicesDataSourceItem;
                    break;
                }
                case "DYNAMICS_CRM":
                {
                    RVDynamicsCrmDataSourceItem dynamicsCrmDataSourceItem = new RVDynamicsCrmDataSourceItem(
                                    (RVDynamicsCrmDataSource)createSdkDataSource(baseDataSource));
                    dynamicsCrmDataSourceItem.setOrganization((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Organization"));
                    dynamicsCrmDataSourceItem.setEntity((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Entity"));
                    dynamicsCrmDataSourceItem.setCustomQuery((String)baseDataSourceItem.getParameters().getObjectValue(
                                    "RPCustomQuery"));
                    rvDataSourceItem = dynamicsCrmDataSourceItem;
                    break;
                }
                case "WEBSERVICE":
                {
                    RVWebResourceDataSourceItem webResourceDataSourceItem = new RVWebResourceDataSourceItem(
                                    (RVWebResourceDataSource)createSdkDataSource(baseDataSource));
                    webResourceDataSourceItem.setUrl((String)baseDataSourceItem.getProperties().getObjectValue("Url"));
                    rvDataSourceItem = webResourceDataSourceItem;
                    break;
                }
                case "SHAREPOINT":
                {
                    // ItemType picks one of four SharePoint item types by exact string match. It
                    // must be non-null, because equals is called on it. Any other value leaves the
                    // result null. convertToModelDataSourceItem writes these same four strings.
                    String itemType = (String)baseDataSourceItem.getProperties().getObjectValue("ItemType");
                    if (itemType.equals("Site"))
                    {
                        RVSharePointSiteDataSourceItem sharePointSiteDataSourceItem =
                             new RVSharePointSiteDataSourceItem(
                                            (RVSharePointDataSource)createSdkDataSource(baseDataSource));
                        sharePointSiteDataSourceItem.setWebUrl((String)baseDataSourceItem.getProperties().getObjectValue(
                                        "WebUrl"));
                        rvDataSourceItem = sharePointSiteDataSourceItem;
                    }
                    else if (itemType.equals("List"))
                    {
                        RVSharePointListDataSourceItem sharePointListDataSourceItem = new RVSharePointListDataSourceItem(
                                        (RVSharePointDataSource)createSdkDataSource(baseDataSource));
                        sharePointListDataSourceItem.setWebUrl((String)baseDataSourceItem.getProperties()
                                        .getObjectValue("WebUrl"));
                        sharePointListDataSourceItem.setListUrl((String)baseDataSourceItem.getProperties()
                                        .getObjectValue("ListUrl"));
                        sharePointListDataSourceItem.setListName((String)baseDataSourceItem.getProperties()
                                        .getObjectValue("ListName"));
                        sharePointListDataSourceItem.setIsLibrary(baseDataSourceItem.getProperties().getBoolValue(
                                        "IsLibrary"));
                        // View is read from the parameters dictionary, matching where
                        // convertToModelDataSourceItem stores it for list items.
                        sharePointListDataSourceItem.setView((String)baseDataSourceItem.getParameters().getObjectValue(
                                        "View"));
                        rvDataSourceItem = sharePointListDataSourceItem;
                    }
                    else if (itemType.equals("ListItem"))
                    {
                        RVSharePointListItemDataSourceItem sharePointListItemDataSourceItem = new RVSharePointListItemDataSourceItem(
                                        (RVSharePointDataSource)createSdkDataSource(baseDataSource));
                        sharePointListItemDataSourceItem.setWebUrl((String)baseDataSourceItem.getProperties()
                                        .getObjectValue("WebUrl"));
                        sharePointListItemDataSourceItem.setListName((String)baseDataSourceItem.getProperties()
                                        .getObjectValue("ListName"));
                        sharePointListItemDataSourceItem.setListItemId((String)baseDataSourceItem.getProperties()
                                        .getObjectValue("ListItemId"));
                        sharePointListItemDataSourceItem.setListItemUrl((String)baseDataSourceItem.getProperties()
                                        .getObjectValue("ListItemUrl"));
                        // IsFolder falls back to false when the key is missing, so an item stored
                        // without it is treated as a plain list item.
                        sharePointListItemDataSourceItem.setIsFolder(baseDataSourceItem.getProperties().containsKey(
                                        "IsFolder") ? baseDataSourceItem.getProperties().getBoolValue(
                                                "IsFolder") : false);
                        sharePointListItemDataSourceItem.setAssetContentType((String)baseDataSourceItem.getProperties()
                                        .getObjectValue("AssetContentType"));
                        sharePointListItemDataSourceItem.setFolderRelativePath((String)baseDataSourceItem.getProperties()
                                        .getObjectValue("FolderRelativePath"));
                        rvDataSourceItem = sharePointListItemDataSourceItem;
                    }
                    else if (itemType.equals("People"))
                    {
                        RVSharePointPeopleDataSourceItem sharePointPeopleDataSourceItem = new RVSharePointPeopleDataSourceItem(
                                        (RVSharePointDataSource)createSdkDataSource(baseDataSource));
                        sharePointPeopleDataSourceItem.setUserId((String)baseDataSourceItem.getProperties()
                                        .getObjectValue("UserId"));
                        rvDataSourceItem = sharePointPeopleDataSourceItem;
                    }
                    break;
                }
                case "InMemory":
                {
                    // In-memory items carry only a dataset id. No SDK data source is built for
                    // them, and baseResourceDataSource is not used.
                    String datasetId = (String)baseDataSourceItem.getProperties().getObjectValue("DatasetId");
                    rvDataSourceItem = new RVInMemoryDataSourceItem(datasetId);
                    break;
                }
                case "EXCELLOCALFILEPROVIDER":
                case "GOOGLESHEETLOCALFILEPROVIDER":
                {
                    // Excel and Google-sheet items both become RVExcelDataSourceItem. The wrapped
                    // resource item is built by a recursive call on the model item's resource
                    // item, using baseResourceDataSource as its parent. The result is cast to
                    // IRVResourceItem.
                    RVExcelDataSourceItem excelDataSourceItem = new RVExcelDataSourceItem(
                                    (IRVResourceItem)createSdkDataSourceItem(baseDataSourceItem.getResourceItem(), baseResourceDataSource, null));
                    excelDataSourceItem.setSheet((String)baseDataSourceItem.getProperties().getObjectValue("Sheet"));
                    // A stored Range may be a HashMap, as from parsed JSON, which is rebuilt with
                    // ExcelRange.fromJson, or an ExcelRange object, which is the form
                    // convertToModelDataSourceItem writes. A null result leaves the range unset.
                    if (baseDataSourceItem.getProperties().containsKey("Range"))
                    {
                        ExcelRange excelRange;
                        if (baseDataSourceItem.getProperties().getObjectValue("Range") instanceof HashMap)
                        {
                            excelRange = ExcelRange.fromJson((HashMap)baseDataSourceItem.getProperties().getObjectValue(
                                            "Range"));
                        }
                        else
                        {
                            excelRange = (ExcelRange)baseDataSourceItem.getProperties().getObjectValue("Range");
                        }
                        if (excelRange != null)
                        {
                            excelDataSourceItem.setRange(new RVExcelRange(
                                            excelRange.getLocationX(),
                                            excelRange.getLocationY(),
                                            excelRange.getLengthX(),
                                            excelRange.getLengthY()));
                        }
                    }
                    excelDataSourceItem.setNamedRange((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "NamedRange"));
                    excelDataSourceItem.setPivotTable((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "PivotTable"));
                    // The first row is treated as column labels unless TITLES_IN_FIRST_ROW is
                    // present and false.
                    excelDataSourceItem.setFirstRowContainsLabels(baseDataSourceItem.getParameters().containsKey(
                                    "TITLES_IN_FIRST_ROW") ? baseDataSourceItem.getParameters().getBoolValue(
                                            "TITLES_IN_FIRST_ROW") : true);
                    rvDataSourceItem = excelDataSourceItem;
                    break;
                }
                case "CSVLOCALFILEPROVIDER":
                {
                    // The CSV item wraps its resource item the same way as the Excel case. Date
                    // format, encoding and separator come from the parameters dictionary under the
                    // EngineConstants parameter names.
                    RVCsvDataSourceItem csvDataSourceItem = new RVCsvDataSourceItem(
                                    (IRVResourceItem)createSdkDataSourceItem(baseDataSourceItem.getResourceItem(), baseResourceDataSource, null));
                    csvDataSourceItem.setDateFormat((String)baseDataSourceItem.getParameters().getObjectValue(
                                    EngineConstants.paramDateFormat));
                    csvDataSourceItem.setEncoding((String)baseDataSourceItem.getParameters().getObjectValue(
                                    EngineConstants.paramEncoding));
                    csvDataSourceItem.setSeparator((String)baseDataSourceItem.getParameters().getObjectValue(
                                    EngineConstants.paramSeparator));
                    rvDataSourceItem = csvDataSourceItem;
                    break;
                }
                case "JSON":
                {
                    RVJsonDataSourceItem jsonDataSourceItem = new RVJsonDataSourceItem(
                                    (IRVResourceItem)createSdkDataSourceItem(baseDataSourceItem.getResourceItem(), baseResourceDataSource, null));
                    // The JSON config is stored in the model as a HashMap and handed to the SDK as
                    // a serialized string. convertToModelDataSourceItem deserializes it back into
                    // a map. When the config is absent, nothing is set.
                    Object config = baseDataSourceItem.getParameters().getObjectValue("config");
                    if (config != null)
                        jsonDataSourceItem.setConfig(NativeJSONUtility.serialize((HashMap)config));
                    rvDataSourceItem = jsonDataSourceItem;
                    break;
                }
                case "DROPBOXPROVIDER":
                {
                    // The cloud-storage items are built without a parent data source and carry
                    // only a path or an identifier.
                    RVDropboxDataSourceItem dropboxDataSourceItem = new RVDropboxDataSourceItem();
                    dropboxDataSourceItem.setPath((String)baseDataSourceItem.getProperties().getObjectValue("Path"));
                    rvDataSourceItem = dropboxDataSourceItem;
                    break;
                }
                case "GOOGLEDRIVEPROVIDER":
                {
                    RVGoogleDriveDataSourceItem googleDriveDataSourceItem = new RVGoogleDriveDataSourceItem();
                    googleDriveDataSourceItem.setIdentifier((String)baseDataSourceItem.getProperties()
                                    .getObjectValue("Identifier"));
                    rvDataSourceItem = googleDriveDataSourceItem;
                    break;
                }
                case "BOXPROVIDER":
                {
                    RVBoxDataSourceItem boxDataSourceItem = new RVBoxDataSourceItem();
                    boxDataSourceItem.setIdentifier((String)baseDataSourceItem.getProperties().getObjectValue("Identifier"));
                    rvDataSourceItem = boxDataSourceItem;
                    break;
                }
                case "ONEDRIVEPROVIDER":
                {
                    RVOneDriveDataSourceItem oneDriveDataSourceItem = new RVOneDriveDataSourceItem();
                    oneDriveDataSourceItem.setIdentifier((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Identifier"));
                    rvDataSourceItem = oneDriveDataSourceItem;
                    break;
                }
                case "MARKETO":
                {
                    RVMarketoDataSourceItem marketoDataSourceItem = new RVMarketoDataSourceItem(
                                    (RVMarketoDataSource)createSdkDataSource(baseDataSource));
                    // The entity is read under EngineConstants.entityPropertyName. Each date is
                    // set only when its parameter key exists and is cast to Calendar, so a missing
                    // key leaves that bound unset.
                    marketoDataSourceItem.setEntity((String)baseDataSourceItem.getProperties().getObjectValue(
                                    EngineConstants.entityPropertyName));
                    if (baseDataSourceItem.getParameters().containsKey(EngineConstants.paramFromDate))
                    {
                        marketoDataSourceItem.setStartDate((Calendar)baseDataSourceItem.getParameters().getObjectValue(
                                        EngineConstants.paramFromDate));
                    }
                    if (baseDataSourceItem.getParameters().containsKey(EngineConstants.paramToDate))
                    {
                        marketoDataSourceItem.setEndDate((Calendar)baseDataSourceItem.getParameters()
                                        .getObjectValue(EngineConstants.paramToDate));
                    }
                    rvDataSourceItem = marketoDataSourceItem;
                    break;
                }
                case "HUBSPOT":
                {
                    RVMarketoDataSourceItem hubspotDataSourceItem = new RVMarketoDataSourceItem(
                                    (RVMarketoDataSource)createSdkDataSource(baseDataSource));
                    hubspotDataSourceItem.setEntity((String)baseDataSourceItem.getProperties().getObjectValue(
                                    EngineConstants.entityPropertyName));
                    if (baseDataSourceItem.getParameters().containsKey(EngineConstants.paramFromDate))
                    {
                        hubspotDataSourceItem.setStartDate((Calendar)baseDataSourceItem.getParameters().getObjectValue(
                                        EngineConstants.paramFromDate));
                    }
                    if (baseDataSourceItem.getParameters().containsKey(EngineConstants.paramToDate))
                    {
                        hubspotDataSourceItem.setEndDate((Calendar)baseDataSourceItem.getParameters()
                                        .getObjectValue(EngineConstants.paramToDate));
                    }
                    rvDataSourceItem = hubspotDataSourceItem;
                    break;
                }
                case "ODATAPROVIDER":
                {
                    // The OData item takes only its parent data source. No item-level properties
                    // are read here.
                    RVODataDataSourceItem oDataDataSourceItem = new RVODataDataSourceItem(
                                    (RVODataDataSource)createSdkDataSource(baseDataSource));
                    rvDataSourceItem = oDataDataSourceItem;
                    break;
                }
                case "LOCALFILE":
                {
                    RVLocalFileDataSourceItem localFileDataSourceItem = new RVLocalFileDataSourceItem();
                    // The local-file item carries only its URI, read from the URI property.
                    localFileDataSourceItem.setUri((String)baseDataSourceItem.getProperties().getObjectValue("URI"));
                    rvDataSourceItem = localFileDataSourceItem;
                    break;
                }
                case "REST":
                {
                    RVRESTDataSourceItem restDataSourceItem = new RVRESTDataSourceItem(
                                    (RVRESTDataSource)createSdkDataSource(baseDataSource));
                    // Every parameter value is passed to the REST item as a dictionary.
                    // convertToModelDataSourceItem copies them back with copyValues.
                    restDataSourceItem.setParameters(baseDataSourceItem.getParameters().getValuesDictionary());
                    rvDataSourceItem = restDataSourceItem;
                    break;
                }
                case "ORACLE":
                {
                    // Both Oracle forms from createSdkDataSource are accepted through the
                    // RVOracleDataSource type, so the SID and service-name choice made at
                    // data-source level does not affect the item.
                    RVOracleDataSourceItem oracleDataSourceItem = new RVOracleDataSourceItem(
                                    (RVOracleDataSource)createSdkDataSource(baseDataSource));
                    oracleDataSourceItem.setDatabase((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Database"));
                    oracleDataSourceItem.setTable((String)baseDataSourceItem.getProperties().getObjectValue("Table"));
                    oracleDataSourceItem.setCustomQuery((String)baseDataSourceItem.getParameters().getObjectValue(
                                    "RPCustomQuery"));
                    rvDataSourceItem = oracleDataSourceItem;
                    break;
                }
                case "AMAZON_REDSHIFT":
                {
                    RVRedshiftDataSourceItem redshiftDataSourceItem = new RVRedshiftDataSourceItem(
                                    (RVRedshiftDataSource)createSdkDataSource(baseDataSource));
                    redshiftDataSourceItem.setSchema((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Schema"));
                    redshiftDataSourceItem.setDatabase((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Database"));
                    redshiftDataSourceItem.setTable((String)baseDataSourceItem.getProperties().getObjectValue("Table"));
                    redshiftDataSourceItem.setCustomQuery((String)baseDataSourceItem.getParameters().getObjectValue(
                                    "RPCustomQuery"));
                    redshiftDataSourceItem.setFunctionName((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Function"));
                    redshiftDataSourceItem.setFunctionParameters(baseDataSourceItem.getParameters().getValuesDictionary());
                    rvDataSourceItem = redshiftDataSourceItem;
                    break;
                }
                case "BIG_QUERY":
                {
                    RVBigQueryDataSourceItem bigQueryDataSourceItem = new RVBigQueryDataSourceItem(
                                    (RVBigQueryDataSource)createSdkDataSource(baseDataSource));
                    // Project, dataset and table are read through BigQueryProviderModel item
                    // accessors. Its setDataSourceItemData writes them back on the reverse side.
                    bigQueryDataSourceItem.setProjectId(BigQueryProviderModel.projectId(baseDataSourceItem));
                    bigQueryDataSourceItem.setDatasetId(BigQueryProviderModel.datasetId(baseDataSourceItem));
                    bigQueryDataSourceItem.setTable(BigQueryProviderModel.tableName(baseDataSourceItem));
                    rvDataSourceItem = bigQueryDataSourceItem;
                    break;
                }
                case "AZURE_ANALYSIS_SERVICES":
                {
                    RVAnalysisServicesDataSourceItem analysisServicesDataSourceItem =
                         new RVAnalysisServicesDataSourceItem(
                                        (RVAnalysisServicesDataSource)createSdkDataSource(baseDataSource));
                    analysisServicesDataSourceItem.setCatalog((String)baseDataSourceItem.getProperties()
                                    .getObjectValue("Catalog"));
                    analysisServicesDataSourceItem.setCube((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Cube"));
                    rvDataSourceItem = analysisServicesDataSourceItem;
                    break;
                }
                case "AMAZON_ATHENA":
                {
                    RVAthenaDataSourceItem athenaDataSourceItem = new RVAthenaDataSourceItem(
                                    (RVAthenaDataSource)createSdkDataSource(baseDataSource));
                    // Only the table is item-specific for Athena, and it is read through
                    // AthenaProviderModel.table.
                    athenaDataSourceItem.setTable(AthenaProviderModel.table(baseDataSourceItem));
                    rvDataSourceItem = athenaDataSourceItem;
                    break;
                }
                case "GOOGLE_ANALYTICS":
                {
                    RVGoogleAnalyticsDataSourceItem googleAnalyticsDataSourceItem = new RVGoogleAnalyticsDataSourceItem();
                    // The Resource string is mapped by createRPResourceTypeFromString, which must
                    // receive a non-null value and turns anything other than "profiles" into
                    // REPORT. The date bounds are set only when their keys exist, and the
                    // remaining query strings are copied as stored.
                    googleAnalyticsDataSourceItem.setResource(createRPResourceTypeFromString((String)baseDataSourceItem.getProperties().getObjectValue("Resource")));
                    googleAnalyticsDataSourceItem.setIdentifiers((String)baseDataSourceItem.getParameters().getObjectValue("ids"));
                    if (baseDataSourceItem.getParameters().containsKey("start-date"))
                    {
                        googleAnalyticsDataSourceItem.setStartDate((Calendar)baseDataSourceItem.getParameters().getObjectValue("start-date"));
                    }
                    if (baseDataSourceItem.getParameters().containsKey("end-date"))
                    {
                        googleAnalyticsDataSourceItem.setEndDate((Calendar)baseDataSourceItem.getParameters().getObjectValue("end-date"));
                    }
                    googleAnalyticsDataSourceItem.setMetrics((String)baseDataSourceItem.getParameters().getObjectValue("metrics"));
                    googleAnalyticsDataSourceItem.setDimensions((String)baseDataSourceItem.getParameters().getObjectValue("dimensions"));
                    googleAnalyticsDataSourceItem.setSegment((String)baseDataSourceItem.getParameters().getObjectValue("segment"));
                    googleAnalyticsDataSourceItem.setFilters((String)baseDataSourceItem.getParameters().getObjectValue("filters"));
                    rvDataSourceItem = googleAnalyticsDataSourceItem;
                    break;
                }
                case "SSRS":
                {
                    RVReportingServicesDataSourceItem reportingServicesDataSourceItem =
                         new RVReportingServicesDataSourceItem(
                                        (RVReportingServicesDataSource)createSdkDataSource(baseDataSource));
                    reportingServicesDataSourceItem.setPath((String)baseDataSourceItem.getProperties().getObjectValue(
                                    "Path"));
                    reportingServicesDataSourceItem.setDynamic((String)baseDataSourceItem.getParameters()
                                    .getObjectValue("Dynamic"));
                    // The render mode string is mapped by createRPRenderModeFromString, which
                    // turns anything other than "Report" into DATA. A null value cannot be passed,
                    // because equals is called on it.
                    reportingServicesDataSourceItem.setRenderMode(createRPRenderModeFromString((String)baseDataSourceItem.getParameters().getObjectValue("RPRenderMode")));
                    rvDataSourceItem = reportingServicesDataSourceItem;
                    break;
                }
                case "AMAZON_S3":
                {
                    RVS3DataSourceItem s3DataSourceItem = new RVS3DataSourceItem(
                                    (RVS3DataSource)createSdkDataSource(baseDataSource));
                    // The S3 path is read through S3ProviderModel.s3Path, which pairs with
                    // setPropertiesWithS3Path on the reverse side.
                    s3DataSourceItem.setPath(S3ProviderModel.s3Path(baseDataSourceItem));
                    rvDataSourceItem = s3DataSourceItem;
                    break;
                }
                case "QUICK_BOOKS":
                {
                    RVQuickBooksDataSourceItem quickBooksDataSourceItem = new RVQuickBooksDataSourceItem(
                                    (RVQuickBooksDataSource)createSdkDataSource(baseDataSource));
                    // The entity is read through QuickBooksProviderModel, which pairs with
                    // setEntityWithItem on the reverse side.
                    quickBooksDataSourceItem.setEntity(QuickBooksProviderModel.entity(baseDataSourceItem));
                    rvDataSourceItem = quickBooksDataSourceItem;
                    break;
                }
                case "SNOWFLAKE":
                {
                    RVSnowflakeDataSourceItem dataItem = new RVSnowflakeDataSourceItem(
                                    (RVSnowflakeDataSource)createSdkDataSource(baseDataSource));
                    dataItem.setDatabase((String)baseDataSourceItem.getProperties().getObjectValue("Database"));
                    dataItem.setSchema((String)baseDataSourceItem.getProperties().getObjectValue("Schema"));
                    dataItem.setTable((String)baseDataSourceItem.getProperties().getObjectValue("Table"));
                    dataItem.setCustomQuery((String)baseDataSourceItem.getParameters().getObjectValue("RPCustomQuery"));

                    rvDataSourceItem = null;
                    break;
                }
                case "GOOGLE_SEARCH_CONSOLE":
                    RVGoogleSearchConsoleDataSourceItem googleSearchConsoleDataSourceItem =
                         new RVGoogleSearchConsoleDataSourceItem(
                                        (RVGoogleSearchConsoleDataSource)createSdkDataSource(
                                                        baseDataSource));
                    // The site URL is read through GoogleSearchProviderModel.getSiteUrl, which
                    // pairs with setSiteUrl on the reverse side.
                    googleSearchConsoleDataSourceItem.setSiteUrl(GoogleSearchProviderModel.getSiteUrl(baseDataSourceItem));
                    rvDataSourceItem = googleSearchConsoleDataSourceItem;
                    break;
            }
            // Title, subtitle, description, id and default refresh rate are copied for every case
            // that produced an item, after the type-specific settings.
            if (rvDataSourceItem != null)
            {
                rvDataSourceItem.setTitle(baseDataSourceItem.getTitle());
                rvDataSourceItem.setSubtitle(baseDataSourceItem.getSubtitle());
                rvDataSourceItem.setDescription(baseDataSourceItem.getDescription());
                rvDataSourceItem.setId(baseDataSourceItem.getId());
                rvDataSourceItem.setDefaultRefreshRate(baseDataSourceItem.getDefaultExpiration());
            }
        }
        return rvDataSourceItem;
    }

    /**
     * Builds a DataSourceItem from an SDK item. It first sets the common fields and two empty
     * dictionaries, then uses an instanceof chain to write the type-specific entries under the
     * keys createSdkDataSourceItem reads. Some branches replace the data source id with the same
     * fixed ProviderKeys constant that convertToModelDataSource assigns to that kind of source.
     * The resource-based branches recurse on their resource item. The argument must be non-null.
     */
    public static BaseDataSourceItem convertToModelDataSourceItem(RVDataSourceItem rvDataSourceItem)
    {
        DataSourceItem dataSourceItem = new DataSourceItem();
        // An SDK item without an id gets a fresh UUID, so the model item always has an id.
        dataSourceItem.setId(rvDataSourceItem.getId() == null ? NativeDataLayerUtility.newUuid() : rvDataSourceItem.getId());
        dataSourceItem.setTitle(rvDataSourceItem.getTitle());
        dataSourceItem.setSubtitle(rvDataSourceItem.getSubtitle());
        dataSourceItem.setDescription(rvDataSourceItem.getDescription());
        // The data source id is taken from the attached SDK data source, or left null when there
        // is none. resolveDataSourceItem later replaces it.
        dataSourceItem.setDataSourceId(rvDataSourceItem.getDataSource() != null ? rvDataSourceItem.getDataSource().getId()
                        : null);
        dataSourceItem.setDefaultExpiration(rvDataSourceItem.getDefaultRefreshRate());
        dataSourceItem.setProperties(new NativeTypedDictionary());
        dataSourceItem.setParameters(new NativeTypedDictionary());
        if (rvDataSourceItem instanceof RVInMemoryDataSourceItem)
        {
            // The fixed key matches the id that convertToModelDataSource gives every in-memory
            // source, keeping the item and its source linked.
            dataSourceItem.setDataSourceId(ProviderKeys.inMemoryDataSourceKey);
            dataSourceItem.setHasTabularData(true);
            dataSourceItem.getProperties().setObjectValue("DatasetId",
                            ((RVInMemoryDataSourceItem)rvDataSourceItem).getDatasetId());
        }
        else if (rvDataSourceItem instanceof RVExcelDataSourceItem
                        || rvDataSourceItem instanceof RVGoogleSheetDataSourceItem)
        {
            // Both sheet types are read through RVExcelDataSourceItem getters. Only the data
            // source key differs between them.
            RVExcelDataSourceItem excelDataSourceItem = (RVExcelDataSourceItem)rvDataSourceItem;
            dataSourceItem.setDataSourceId(rvDataSourceItem instanceof RVGoogleSheetDataSourceItem ? ProviderKeys.googleSheetDataSourceKey
                            : ProviderKeys.excelDataSourceKey);
            dataSourceItem.getProperties().setObjectValue("Sheet", excelDataSourceItem.getSheet());
            if (excelDataSourceItem.getRange() != null)
            {
                // The range is copied into a new ExcelRange object. createSdkDataSourceItem
                // accepts this object form as well as a HashMap.
                ExcelRange excelRange = new ExcelRange();
                excelRange.setLocationX(excelDataSourceItem.getRange().getLocationX());
                excelRange.setLocationY(excelDataSourceItem.getRange().getLocationY());
                excelRange.setLengthX(excelDataSourceItem.getRange().getLengthX());
                excelRange.setLengthY(excelDataSourceItem.getRange().getLengthY());
                dataSourceItem.getProperties().setObjectValue("Range", excelRange);
            }
            dataSourceItem.getProperties().setObjectValue("NamedRange", excelDataSourceItem.getNamedRange());
            dataSourceItem.getProperties().setObjectValue("PivotTable", excelDataSourceItem.getPivotTable());
            // The first-row-labels flag is stored among the parameters, where
            // createSdkDataSourceItem looks for it and defaults to true if it is missing.
            dataSourceItem.getParameters().setObjectValue("TITLES_IN_FIRST_ROW",
                            excelDataSourceItem.getFirstRowContainsLabels());
            // The resource item is converted recursively and attached as the model's resource
            // item. resolveDataSourceItem later gives it its own data source id and a new id.
            dataSourceItem.setResourceItem(convertToModelDataSourceItem((RVDataSourceItem)excelDataSourceItem.getResourceItem()));
        }
        else if (rvDataSourceItem instanceof RVCsvDataSourceItem)
        {
            RVCsvDataSourceItem csvDataSourceItem = (RVCsvDataSourceItem)rvDataSourceItem;
            dataSourceItem.setDataSourceId(ProviderKeys.cSVDataSourceKey);
            dataSourceItem.setHasTabularData(true);
            dataSourceItem.getParameters().setObjectValue("DateFormat", csvDataSourceItem.getDateFormat());
            dataSourceItem.getParameters().setObjectValue("Encoding", csvDataSourceItem.getEncoding());
            dataSourceItem.getParameters().setObjectValue("Separator", csvDataSourceItem.getSeparator());
            dataSourceItem.setResourceItem(convertToModelDataSourceItem((RVDataSourceItem)csvDataSourceItem.getResourceItem()));
        }
        else if (rvDataSourceItem instanceof RVJsonDataSourceItem)
        {
            RVJsonDataSourceItem jsonDataSourceItem = (RVJsonDataSourceItem)rvDataSourceItem;
            dataSourceItem.setDataSourceId(ProviderKeys.jsonDataKey);
            dataSourceItem.setResourceItem(convertToModelDataSourceItem((RVDataSourceItem)jsonDataSourceItem.getResourceItem()));
            if (jsonDataSourceItem.getConfig() != null)
            {
                // The config string is parsed back into a HashMap, which createSdkDataSourceItem
                // serializes again on the way back.
                HashMap config = NativeJSONUtility.deserialize(jsonDataSourceItem.getConfig());
                dataSourceItem.getParameters().setObjectValue("config", config);
            }
        }
        else if (rvDataSourceItem instanceof RVDropboxDataSourceItem)
        {
            RVDropboxDataSourceItem dropboxDataSourceItem = (RVDropboxDataSourceItem)rvDataSourceItem;
            // The cloud-storage branches keep the data source id taken from the SDK item and store
            // just the path or identifier.
            dataSourceItem.getProperties().setObjectValue("Path", dropboxDataSourceItem.getPath());
        }
        else if (rvDataSourceItem instanceof RVGoogleDriveDataSourceItem)
        {
            RVGoogleDriveDataSourceItem googleDriveDataSourceItem = (RVGoogleDriveDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("Identifier", googleDriveDataSourceItem.getIdentifier());
        }
        else if (rvDataSourceItem instanceof RVBoxDataSourceItem)
        {
            RVBoxDataSourceItem boxDataSourceItem = (RVBoxDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("Identifier", boxDataSourceItem.getIdentifier());
        }
        else if (rvDataSourceItem instanceof RVOneDriveDataSourceItem)
        {
            RVOneDriveDataSourceItem oneDriveDataSourceItem = (RVOneDriveDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("Identifier", oneDriveDataSourceItem.getIdentifier());
        }
        else if (rvDataSourceItem instanceof RVSharePointSiteDataSourceItem)
        {
            RVSharePointSiteDataSourceItem sharePointSiteDataSourceItem = (RVSharePointSiteDataSourceItem)rvDataSourceItem;
            // Each SharePoint item stores an ItemType string that createSdkDataSourceItem uses to
            // rebuild the same subclass.
            dataSourceItem.getProperties().setObjectValue("ItemType", "Site");
            dataSourceItem.getProperties().setObjectValue("WebUrl", sharePointSiteDataSourceItem.getWebUrl());
        }
        else if (rvDataSourceItem instanceof RVSharePointListDataSourceItem)
        {
            RVSharePointListDataSourceItem sharePointListDataSourceItem = (RVSharePointListDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("ItemType", "List");
            dataSourceItem.getProperties().setObjectValue("WebUrl", sharePointListDataSourceItem.getWebUrl());
            dataSourceItem.getProperties().setObjectValue("ListUrl", sharePointListDataSourceItem.getListUrl());
            dataSourceItem.getProperties().setObjectValue("ListName", sharePointListDataSourceItem.getListName());
            dataSourceItem.getProperties().setBoolValue("IsLibrary", sharePointListDataSourceItem.getIsLibrary());
            dataSourceItem.getParameters().setObjectValue("View", sharePointListDataSourceItem.getView());
        }
        else if (rvDataSourceItem instanceof RVSharePointListItemDataSourceItem)
        {
            RVSharePointListItemDataSourceItem sharePointListItemDataSourceItem = (RVSharePointListItemDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("ItemType", "ListItem");
            dataSourceItem.getProperties().setObjectValue("WebUrl", sharePointListItemDataSourceItem.getWebUrl());
            dataSourceItem.getProperties().setObjectValue("ListName", sharePointListItemDataSourceItem.getListName());
            dataSourceItem.getProperties().setObjectValue("ListItemId",
                            sharePointListItemDataSourceItem.getListItemId());
            dataSourceItem.getProperties().setObjectValue("ListItemUrl",
                            sharePointListItemDataSourceItem.getListItemUrl());
            dataSourceItem.getProperties().setBoolValue("IsFolder", sharePointListItemDataSourceItem.getIsFolder());
            dataSourceItem.getProperties().setObjectValue("AssetContentType",
                            sharePointListItemDataSourceItem.getAssetContentType());
            dataSourceItem.getProperties().setObjectValue("FolderRelativePath",
                            sharePointListItemDataSourceItem.getFolderRelativePath());
        }
        else if (rvDataSourceItem instanceof RVSharePointPeopleDataSourceItem)
        {
            RVSharePointPeopleDataSourceItem sharePointPeopleDataSourceItem = (RVSharePointPeopleDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("ItemType", "People");
            dataSourceItem.getProperties().setObjectValue("UserId", sharePointPeopleDataSourceItem.getUserId());
        }
        else if (rvDataSourceItem instanceof RVSqlServerDataSourceItem)
        {
            RVSqlServerDataSourceItem sqlServerDataSourceItem = (RVSqlServerDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("Schema", sqlServerDataSourceItem.getSchema());
            dataSourceItem.getProperties().setObjectValue("Database", sqlServerDataSourceItem.getDatabase());
            dataSourceItem.getProperties().setObjectValue("Table", sqlServerDataSourceItem.getTable());
            dataSourceItem.getProperties().setObjectValue("Procedure", sqlServerDataSourceItem.getProcedure());
            // The server-processing flag is always written. After a round trip, the key is
            // present, and the stored value decides the result.
            dataSourceItem.getProperties().setBoolValue(ProviderKeys.serverAggregationMode,
                            sqlServerDataSourceItem.getProcessDataOnServer());
            dataSourceItem.getParameters().setObjectValue(SettingsConstants.rPCustomQuery,
                            sqlServerDataSourceItem.getCustomQuery());
            dataSourceItem.setHasTabularData(true);
            // Procedure parameters are merged into the parameter dictionary only when a non-empty
            // procedure name exists. Example: a procedure name of "" leaves only the custom query
            // among the parameters.
            if (sqlServerDataSourceItem.getProcedureParameters() != null && sqlServerDataSourceItem.getProcedure() != null
                            && !sqlServerDataSourceItem.getProcedure().equals(""))
            {
                dataSourceItem.getParameters().copyValues(sqlServerDataSourceItem.getProcedureParameters());
            }
        }
        else if (rvDataSourceItem instanceof RVMySqlDataSourceItem)
        {
            RVMySqlDataSourceItem mySqlDataSourceItem = (RVMySqlDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("Database", mySqlDataSourceItem.getDatabase());
            dataSourceItem.getProperties().setObjectValue("Table", mySqlDataSourceItem.getTable());
            dataSourceItem.getProperties().setBoolValue(ProviderKeys.serverAggregationMode,
                            mySqlDataSourceItem.getProcessDataOnServer());
            dataSourceItem.getParameters().setObjectValue("RPCustomQuery",
                            mySqlDataSourceItem.getCustomQuery());
            dataSourceItem.setHasTabularData(true);
        }
        else if (rvDataSourceItem instanceof RVPostgresDataSourceItem)
        {
            RVPostgresDataSourceItem postgresDataSourceItem = (RVPostgresDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("Schema", postgresDataSourceItem.getSchema());
            dataSourceItem.getProperties().setObjectValue("Database", postgresDataSourceItem.getDatabase());
            dataSourceItem.getProperties().setObjectValue("Table", postgresDataSourceItem.getTable());
            dataSourceItem.getParameters().setObjectValue("RPCustomQuery",
                            postgresDataSourceItem.getCustomQuery());
            dataSourceItem.getProperties().setObjectValue("Function", postgresDataSourceItem.getFunctionName());
            dataSourceItem.getProperties().setBoolValue(ProviderKeys.serverAggregationMode, postgresDataSourceItem.getProcessDataOnServer());
            // Function parameters are copied only when a non-empty function name exists, following
            // the same rule as the SQL Server procedure parameters.
            if (postgresDataSourceItem.getFunctionParameters() != null && postgresDataSourceItem.getFunctionName() != null
                            && !postgresDataSourceItem.getFunctionName().equals(""))
            {
                dataSourceItem.getParameters().copyValues(postgresDataSourceItem.getFunctionParameters());
            }
            dataSourceItem.setHasTabularData(true);
        }
        else if (rvDataSourceItem instanceof RVRedshiftDataSourceItem)
        {
            RVRedshiftDataSourceItem redshiftDataSourceItem = (RVRedshiftDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("Schema", redshiftDataSourceItem.getSchema());
            dataSourceItem.getProperties().setObjectValue("Database", redshiftDataSourceItem.getDatabase());
            dataSourceItem.getProperties().setObjectValue("Table", redshiftDataSourceItem.getTable());
            dataSourceItem.getParameters().setObjectValue("RPCustomQuery",
                            redshiftDataSourceItem.getCustomQuery());
            dataSourceItem.getProperties().setObjectValue("Function", redshiftDataSourceItem.getFunctionName());
            if (redshiftDataSourceItem.getFunctionParameters() != null && redshiftDataSourceItem.getFunctionName() != null
                            && !redshiftDataSourceItem.getFunctionName().equals(""))
            {
                dataSourceItem.getParameters().copyValues(redshiftDataSourceItem.getFunctionParameters());
            }
            dataSourceItem.setHasTabularData(true);
        }
        else if (rvDataSourceItem instanceof RVSyBaseDataSourceItem)
        {
            RVSyBaseDataSourceItem syBaseDataSourceItem = (RVSyBaseDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("Schema", syBaseDataSourceItem.getSchema());
            dataSourceItem.getProperties().setObjectValue("Database", syBaseDataSourceItem.getDatabase());
            dataSourceItem.getProperties().setObjectValue("Table", syBaseDataSourceItem.getTable());
            // Like the other relational branches, the SyBase item is marked as holding tabular
            // data.
            dataSourceItem.setHasTabularData(true);
        }
        else if (rvDataSourceItem instanceof RVAnalysisServicesDataSourceItem)
        {
            RVAnalysisServicesDataSourceItem analysisServicesDataSourceItem = (RVAnalysisServicesDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("Catalog", analysisServicesDataSourceItem.getCatalog());
            dataSourceItem.getProperties().setObjectValue("Cube", analysisServicesDataSourceItem.getCube());
        }
        else if (rvDataSourceItem instanceof RVDynamicsCrmDataSourceItem)
        {
            RVDynamicsCrmDataSourceItem dynamicsCrmDataSourceItem = (RVDynamicsCrmDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("Catalog", dynamicsCrmDataSourceItem.getOrganization());
            dataSourceItem.getProperties().setObjectValue("Cube", dynamicsCrmDataSourceItem.getEntity());
            dataSourceItem.getParameters().setObjectValue("RPCustomQuery",
                            dynamicsCrmDataSourceItem.getCustomQuery());
        }
        else if (rvDataSourceItem instanceof RVReportingServicesDataSourceItem)
        {
            RVReportingServicesDataSourceItem reportingServicesDataSourceItem = (RVReportingServicesDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("Path", reportingServicesDataSourceItem.getPath());
            dataSourceItem.getParameters().setObjectValue("Dynamic", reportingServicesDataSourceItem.getDynamic());
            // The render mode enum is stored as "Report" or "Data" through
            // convertRPRenderModeToString.
            dataSourceItem.getParameters().setObjectValue("RPRenderMode", convertRPRenderModeToString(reportingServicesDataSourceItem.getRenderMode()));
        }
        else if (rvDataSourceItem instanceof RVWebResourceDataSourceItem)
        {
            RVWebResourceDataSourceItem webResourceDataSourceItem = (RVWebResourceDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("Url", webResourceDataSourceItem.getUrl());
        }
        else if (rvDataSourceItem instanceof RVGoogleAnalyticsDataSourceItem)
        {
            RVGoogleAnalyticsDataSourceItem googleAnalyticsDataSourceItem = (RVGoogleAnalyticsDataSourceItem)rvDataSourceItem;
            // The resource type is stored as "profiles" or "report", the strings that
            // createRPResourceTypeFromString recognises.
            dataSourceItem.getProperties().setObjectValue("Resource",
                            convertRPResourceTypeToString(googleAnalyticsDataSourceItem.getResource()));
            dataSourceItem.getParameters().setObjectValue("ids", googleAnalyticsDataSourceItem.getIdentifiers());
            // A date is stored only when it is not a null date-time, and the unwrapped value is
            // what goes into the parameters. An unset bound therefore leaves no key, matching the
            // containsKey checks on the way back.
            if (!NativeNullableUtility.isNullDateTime(googleAnalyticsDataSourceItem.getStartDate()))
            {
                dataSourceItem.getParameters().setObjectValue("start-date",
                                NativeNullableUtility.unwrapDateTime(googleAnalyticsDataSourceItem.getStartDate()));
            }
            if (!NativeNullableUtility.isNullDateTime(googleAnalyticsDataSourceItem.getEndDate()))
            {
                dataSourceItem.getParameters().setObjectValue("end-date",
                                NativeNullableUtility.unwrapDateTime(googleAnalyticsDataSourceItem.getEndDate()));
            }
            dataSourceItem.getParameters().setObjectValue("metrics", googleAnalyticsDataSourceItem.getMetrics());
            dataSourceItem.getParameters().setObjectValue("dimensions", googleAnalyticsDataSourceItem.getDimensions());
            dataSourceItem.getParameters().setObjectValue("segment", googleAnalyticsDataSourceItem.getSegment());
            dataSourceItem.getParameters().setObjectValue("filters", googleAnalyticsDataSourceItem.getFilters());
        }
        else if (rvDataSourceItem instanceof RVLocalFileDataSourceItem)
        {
            RVLocalFileDataSourceItem localFileDataSourceItem = (RVLocalFileDataSourceItem)rvDataSourceItem;
            // Local-file items take the fixed local data key, the same id convertToModelDataSource
            // gives RVLocalFileDataSource.
            dataSourceItem.setDataSourceId(ProviderKeys.localDataKey);
            dataSourceItem.getProperties().setObjectValue("URI", localFileDataSourceItem.getUri());
        }
        else if (rvDataSourceItem instanceof RVRESTDataSourceItem)
        {
            RVRESTDataSourceItem restDataSourceItem = (RVRESTDataSourceItem)rvDataSourceItem;
            // REST parameters are copied only when the SDK item has a parameter dictionary, and
            // the Url goes into the properties.
            if (restDataSourceItem.getParameters() != null)
            {
                dataSourceItem.getParameters().copyValues(restDataSourceItem.getParameters());
            }
            dataSourceItem.getProperties().setObjectValue("Url", restDataSourceItem.getUrl());
        }
        else if (rvDataSourceItem instanceof RVODataDataSourceItem)
        {
            RVODataDataSourceItem oDataDataSourceItem = (RVODataDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("Url", oDataDataSourceItem.getUrl());
        }
        else if (rvDataSourceItem instanceof RVOracleDataSourceItem)
        {
            RVOracleDataSourceItem oracleDataSourceItem = (RVOracleDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("Database", oracleDataSourceItem.getDatabase());
            dataSourceItem.getProperties().setObjectValue("Table", oracleDataSourceItem.getTable());
            dataSourceItem.getParameters().setObjectValue("RPCustomQuery",
                            oracleDataSourceItem.getCustomQuery());
            dataSourceItem.setHasTabularData(true);
        }
        else if (rvDataSourceItem instanceof RVBigQueryDataSourceItem)
        {
            RVBigQueryDataSourceItem bigQueryDataSourceItem = (RVBigQueryDataSourceItem)rvDataSourceItem;
            // Project, dataset and table are written through one BigQueryProviderModel call, which
            // owns their key names.
            BigQueryProviderModel.setDataSourceItemData(
                     dataSourceItem,
                     bigQueryDataSourceItem.getProjectId(),
                     bigQueryDataSourceItem.getDatasetId(),
                     bigQueryDataSourceItem.getTable());
        }
        else if (rvDataSourceItem instanceof RVAthenaDataSourceItem)
        {
            RVAthenaDataSourceItem athenaDataSourceItem = (RVAthenaDataSourceItem)rvDataSourceItem;
            // The Athena table is written through AthenaProviderModel.setupDataSourceItem, the
            // counterpart of the table accessor.
            AthenaProviderModel.setupDataSourceItem(dataSourceItem, athenaDataSourceItem.getTable());
        }
        else if (rvDataSourceItem instanceof RVMarketoDataSourceItem)
        {
            RVMarketoDataSourceItem marketoDataSourceItem = (RVMarketoDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue(EngineConstants.entityPropertyName,
                            marketoDataSourceItem.getEntity());
            // Each bound is stored only when set, under the EngineConstants date parameter names
            // read back by createSdkDataSourceItem.
            if (!NativeNullableUtility.isNullDateTime(marketoDataSourceItem.getStartDate()))
            {
                dataSourceItem.getParameters().setObjectValue(
                                EngineConstants.paramFromDate,
                                NativeNullableUtility.unwrapDateTime(marketoDataSourceItem.getStartDate()));
            }
            if (!NativeNullableUtility.isNullDateTime(marketoDataSourceItem.getEndDate()))
            {
                dataSourceItem.getParameters().setObjectValue(EngineConstants.paramToDate,
                                NativeNullableUtility.unwrapDateTime(marketoDataSourceItem.getEndDate()));
            }
            dataSourceItem.setHasTabularData(true);
        }
        else if (rvDataSourceItem instanceof RVHubspotDataSourceItem)
        {
            RVHubspotDataSourceItem hubspotDataSourceItem = (RVHubspotDataSourceItem)rvDataSourceItem;
            dataSourceItem.getParameters().setObjectValue(EngineConstants.entityPropertyName,
                            hubspotDataSourceItem.getEntity());
            if (!NativeNullableUtility.isNullDateTime(hubspotDataSourceItem.getStartDate()))
            {
                dataSourceItem.getParameters().setObjectValue(
                                EngineConstants.paramFromDate,
                                NativeNullableUtility.unwrapDateTime(hubspotDataSourceItem.getStartDate()));
            }
            if (!NativeNullableUtility.isNullDateTime(hubspotDataSourceItem.getEndDate()))
            {
                dataSourceItem.getParameters().setObjectValue(EngineConstants.paramToDate,
                                NativeNullableUtility.unwrapDateTime(hubspotDataSourceItem.getEndDate()));
            }
        }
        else if (rvDataSourceItem instanceof RVS3DataSourceItem)
        {
            RVS3DataSourceItem s3DataSourceItem = (RVS3DataSourceItem)rvDataSourceItem;
            // S3ProviderModel stores the path in whatever property layout its s3Path accessor
            // expects.
            S3ProviderModel.setPropertiesWithS3Path(dataSourceItem, s3DataSourceItem.getPath());
        }
        else if (rvDataSourceItem instanceof RVQuickBooksDataSourceItem)
        {
            RVQuickBooksDataSourceItem quickBooksDataSourceItem = (RVQuickBooksDataSourceItem)rvDataSourceItem;
            // The QuickBooks entity is written through the provider model's setEntityWithItem.
            QuickBooksProviderModel.setEntityWithItem(dataSourceItem, quickBooksDataSourceItem.getEntity());
        }
        else if (rvDataSourceItem instanceof RVSnowflakeDataSourceItem)
        {
            RVSnowflakeDataSourceItem dataItem = (RVSnowflakeDataSourceItem)rvDataSourceItem;
            dataSourceItem.getProperties().setObjectValue("Database", dataItem.getDatabase());
            dataSourceItem.getProperties().setObjectValue("Schema", dataItem.getSchema());
            dataSourceItem.getProperties().setObjectValue("Table", dataItem.getTable());
            dataSourceItem.getParameters().setObjectValue("RPCustomQuery", dataItem.getCustomQuery());
        }
        else if (rvDataSourceItem instanceof RVGoogleSearchConsoleDataSourceItem)
        {
            RVGoogleSearchConsoleDataSourceItem googleSearchConsoleDataSourceItem =
                 (RVGoogleSearchConsoleDataSourceItem)rvDataSourceItem;
            // The site URL is stored through GoogleSearchProviderModel, paired with getSiteUrl on
            // the read side.
            GoogleSearchProviderModel.setSiteUrl(
                     dataSourceItem,
                     googleSearchConsoleDataSourceItem.getSiteUrl());
        }
        return dataSourceItem;
    }

    /**
     * Converts an SDK item to the model form and attaches it to a data source in the shared list.
     * The list and the dictionary are changed in place when a new source has to be registered.
     * Callers build the dictionary from the same list with createDataSourceIdentifiersDictionary
     * first, so that existing sources are found. The template supplies the asset and tabular
     * flags, which override those set by the conversion.
     */
    @SuppressWarnings("rawtypes")
    public static BaseDataSourceItem resolveDataSourceItem(
                    ArrayList<BaseDataSource> dataSources,
                    RVDataSourceItem rvDataSourceItem,
                    BaseDataSourceItem dataSourceTemplate,
                    HashMap dataSourceDictionary)
    {
        // The item's SDK data source is resolved first. It must be non-null, since
        // convertToModelDataSource reads it.
        String dataSourceId = resolveDataSourceId(
                        dataSources,
                        dataSourceDictionary,
                        rvDataSourceItem.getDataSource());
        BaseDataSourceItem baseDataSourceItem = DataSourceUtility.convertToModelDataSourceItem(rvDataSourceItem);
        baseDataSourceItem.setId(baseDataSourceItem.getId() == null ? dataSourceTemplate.getId()
                        : baseDataSourceItem.getId());
        // The resolved id replaces whatever convertToModelDataSourceItem set, including the fixed
        // keys given to file-type and in-memory items.
        baseDataSourceItem.setDataSourceId(dataSourceId);
        baseDataSourceItem.setHasAsset(dataSourceTemplate.getHasAsset());
        // The template's flags take precedence, so an item the conversion marked as tabular can be
        // set otherwise here.
        baseDataSourceItem.setHasTabularData(dataSourceTemplate.getHasTabularData());
        if (baseDataSourceItem.getResourceItem() != null)
        {
            // Only the resource-based branches of convertToModelDataSourceItem attach a resource
            // item, so the cast to RVResourceBasedDataSourceItem holds for them. Their resource's
            // own data source is resolved against the same list and dictionary.
            String resourceDataSourceId = resolveDataSourceId(
                            dataSources,
                            dataSourceDictionary,
                            ((RVDataSourceItem)((RVResourceBasedDataSourceItem)rvDataSourceItem).getResourceItem()).getDataSource());
            // The resource item is always marked as an asset without tabular data, whatever its
            // conversion produced.
            baseDataSourceItem.getResourceItem().setHasAsset(true);
            baseDataSourceItem.getResourceItem().setHasTabularData(false);
            baseDataSourceItem.getResourceItem().setDataSourceId(resourceDataSourceId);
            // A fresh UUID is assigned on every call, so resolving the same SDK item twice yields
            // resource items with different ids.
            baseDataSourceItem.getResourceItem().setId(NativeDataLayerUtility.newUuid());
        }
        return baseDataSourceItem;
    }

    // Reuses a registered data source with the same unique identifier, or registers a new one.
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static String resolveDataSourceId(
                    ArrayList<BaseDataSource> dataSources,
                    HashMap dataSourceDictionary,
                    RVDashboardDataSource rvDashboardDataSource)
    {
        // The SDK source is converted first so that DashboardModelUtils can compute its identifier
        // from the model form. For file-type sources, that form already carries the fixed
        // ProviderKeys id.
        BaseDataSource dataSource = convertToModelDataSource(rvDashboardDataSource);
        String uniqueDataSourceIdentifier = DashboardModelUtils.getUniqueDataSourceIdentifier(dataSource);
        String dataSourceId;
        if (dataSourceDictionary.containsKey(uniqueDataSourceIdentifier))
        {
            // On a match, the converted object is discarded and the registered source's id is
            // reused. Example: two items whose sources produce the same identifier both resolve to
            // the first source's id.
            dataSourceId = ((BaseDataSource)dataSourceDictionary.get(uniqueDataSourceIdentifier)).getId();
        }
        else
        {
            // A source without an id gets a new UUID, and a source that has one keeps it.
            dataSourceId = dataSource.getId() == null ? NativeDataLayerUtility.newUuid() : dataSource.getId();
            dataSource.setId(dataSourceId);
            // The list and the dictionary are updated together, so every source added here is also
            // findable by its identifier on later calls.
            dataSources.add(dataSource);
            dataSourceDictionary.put(uniqueDataSourceIdentifier, dataSource);
        }
        return dataSourceId;
    }

    /**
     * Maps each source's unique identifier to the source itself. Two sources with the same
     * identifier keep only the later one, since HashMap.put replaces the earlier entry. An empty
     * list gives an empty map.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static HashMap createDataSourceIdentifiersDictionary(ArrayList<BaseDataSource> dataSources)
    {
        HashMap dataSourceDictionary = new HashMap();
        for (int i = 0; i < dataSources.size(); i++)
        {
            BaseDataSource dataSource = dataSources.get(i);
            dataSourceDictionary.put(DashboardModelUtils.getUniqueDataSourceIdentifier(dataSource), dataSource);
        }
        return dataSourceDictionary;
    }

    /**
     * Returns the item behind a global filter: tabular filters hold it inside their data spec, and
     * XMLA filters hold it directly. Any other filter subclass gives null.
     */
    public static BaseDataSourceItem getDashboardFilterDataSourceItem(DataSourceBasedGlobalFilter filter)
    {
        if (filter instanceof TabularGlobalFilter)
        {
            return ((TabularGlobalFilter)filter).getDataSpec().getDataSourceItem();
        }
        else if (filter instanceof XmlaGlobalFilter)
        {
            return ((XmlaGlobalFilter)filter).getDataSourceItem();
        }
        return null;
    }

    /**
     * Counterpart of getDashboardFilterDataSourceItem, writing to the same place for each filter
     * kind. For any other filter subclass, the call does nothing.
     */
    public static void setDashboardFilterDataSourceItem(DataSourceBasedGlobalFilter filter, BaseDataSourceItem dataSourceItem)
    {
        if (filter instanceof TabularGlobalFilter)
        {
            ((TabularGlobalFilter)filter).getDataSpec().setDataSourceItem(dataSourceItem);
        }
        else if (filter instanceof XmlaGlobalFilter)
        {
            ((XmlaGlobalFilter)filter).setDataSourceItem(dataSourceItem);
        }
    }

    /**
     * Exact, case-sensitive matching of the four stored names, with WINDOWS for anything else. The
     * value must be non-null, because equals is called on it. Example: "office365" in lower case
     * maps to WINDOWS.
     */
    private static RVSharePointAuthenticationMethod createSPAuthenticationMethod(String value)
    {
        if (value.equals("Windows"))
        {
            return RVSharePointAuthenticationMethod.WINDOWS;
        }
        else if (value.equals("Form"))
        {
            return RVSharePointAuthenticationMethod.FORM;
        }
        else if (value.equals("Office365"))
        {
            return RVSharePointAuthenticationMethod.OFFICE365;
        }
        else if (value.equals("WebLogin"))
        {
            return RVSharePointAuthenticationMethod.WEB_LOGIN;
        }
        return RVSharePointAuthenticationMethod.WINDOWS;
    }

    /**
     * Inverse of createSPAuthenticationMethod. A null or unlisted value gives "Windows", which
     * parses back to WINDOWS.
     */
    private static String convertSPAuthenticationMethodToString(RVSharePointAuthenticationMethod authenticationMethod)
    {
        if (authenticationMethod == RVSharePointAuthenticationMethod.WINDOWS)
        {
            return "Windows";
        }
        else if (authenticationMethod == RVSharePointAuthenticationMethod.FORM)
        {
            return "Form";
        }
        else if (authenticationMethod == RVSharePointAuthenticationMethod.OFFICE365)
        {
            return "Office365";
        }
        else if (authenticationMethod == RVSharePointAuthenticationMethod.WEB_LOGIN)
        {
            return "WebLogin";
        }
        return "Windows";
    }

    /**
     * Only "Report" gives REPORT. Every other non-null string, such as "report" in lower case,
     * falls through to DATA.
     */
    private static RVReportingServicesRenderMode createRPRenderModeFromString(String value)
    {
        if (value.equals("Report"))
        {
            return RVReportingServicesRenderMode.REPORT;
        }
        else if (value.equals("Data"))
        {
            return RVReportingServicesRenderMode.DATA;
        }
        return RVReportingServicesRenderMode.DATA;
    }

    /**
     * Everything except REPORT, including null, reaches the final return and is stored as "Data".
     */
    private static String convertRPRenderModeToString(RVReportingServicesRenderMode renderMode)
    {
        if (renderMode == RVReportingServicesRenderMode.REPORT)
        {
            return "Report";
        }
        else if (renderMode == RVReportingServicesRenderMode.DATA)
        { }
        return "Data";
    }

    /**
     * Only the exact string "profiles" selects PROFILES. Any other non-null string, including
     * "report", yields REPORT.
     */
    private static RVGoogleAnalyticsResourceType createRPResourceTypeFromString(String value)
    {
        if (value.equals("profiles"))
        {
            return RVGoogleAnalyticsResourceType.PROFILES;
        }
        else if (value.equals("report"))
        {
            return RVGoogleAnalyticsResourceType.REPORT;
        }
        return RVGoogleAnalyticsResourceType.REPORT;
    }

    /**
     * Only PROFILES is written as "profiles". Any other value, including null, becomes "report".
     */
    private static String convertRPResourceTypeToString(RVGoogleAnalyticsResourceType resourceType)
    {
        if (resourceType == RVGoogleAnalyticsResourceType.PROFILES)
        {
            return "profiles";
        }
        else if (resourceType == RVGoogleAnalyticsResourceType.REPORT)
        { }
        return "report";
    }

    /**
     * Maps a schema column type to the dashboard data type. TEXT and any constant not listed map
     * to STRING1. The argument must be non-null, since a switch on a null enum throws
     * NullPointerException.
     */
    public static DashboardDataType convertToDashboardDataType(RVSchemaColumnType schemaColumnType)
    {
        switch (schemaColumnType)
        {
            case TEXT:
                return DashboardDataType.STRING1;
            case NUMBER:
                return DashboardDataType.NUMBER;
            case DATE_TIME:
                return DashboardDataType.DATE_TIME;
            case DATE:
                return DashboardDataType.DATE;
            case TIME:
                return DashboardDataType.TIME;
            default:
                return DashboardDataType.STRING1;
        }
    }
}
