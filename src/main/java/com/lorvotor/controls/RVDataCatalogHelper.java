/*
 * Translates between the dashboard model's data sources and items and the catalog's data source
 * records, in both directions, and drives the catalog screens that edit, share, move, copy and
 * delete those records. getExistingProviderFromDs turns a record into a provider data source, an
 * optional provider item and an optional resource data source whose item hangs off the provider
 * item. convertToCatalogDataSource reads those same property keys back into a record. Public-link
 * work chains callbacks: a sharing dialog or the link generator runs first, and the record is
 * changed only after a link was published. Every method and field is static, and the only shared
 * state is the logger and the two suffix strings.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class RVDataCatalogHelper {
    /**
     * Logger for the conversion and catalog failure paths; generateMissingLink logs through a
     * separate "Global" logger instead.
     */
    private static ILogger logger = LoggerFactory.getInstance().getLogger("RVDataCatalogHelper");

    /**
     * Copies the record's JSON properties into the data source's property dictionary through
     * loadCatalogItemProperties, so a record with no properties leaves the data source untouched.
     */
    public static void applyCatalogProperties(BaseDataSource datasource, RevealDataCatalogDataSource catalogDatasource) {
        loadCatalogItemProperties(datasource.getProperties(), catalogDatasource.getProperties());
    }

    /**
     * Builds a provider with only a data source, no resource source and no item. File-style
     * providers get their fixed shared id from getDataSourceIdentifier, and other providers keep
     * the connection identifier or get a fresh UID when it is null.
     */
    public static RPExistingProvider getExistingProvider(RVDataSourceConnection connection) {
        DataSource providerDataSource = new DataSource();
        providerDataSource.setId(getDataSourceIdentifier(connection.getProvider(), connection.getIdentifier()));
        providerDataSource.setProvider(connection.getProvider());
        loadCatalogItemProperties(providerDataSource.getProperties(), connection.getProperties());
        return new RPExistingProvider(providerDataSource, null, null);
    }

    /**
     * The cell's favorite star: filled for a favorite, empty otherwise, hidden when not offered. A
     * click runs the toggle block, replacing any earlier one since cells are reused.
     */
    public static void setupFavoriteIcon(CPViewBase cell, CPIconButton button, boolean hideFavorite, boolean isFavorite, final ExecutionBlock toggleBlock) {
        button.setIsHidden(hideFavorite);
        button.setIcon(isFavorite ? EMIcons.icons().getStarRestFilledIcon() : EMIcons.icons().getStarRestEmptyIcon());
        // The sender is ignored and only toggleBlock runs; the parameter is final so the anonymous
        // handler can capture it.
        button.addSelfReferenceClickHandler(new ObjectBlock() { public void invoke(Object sender) { toggleBlock.invoke(); } });
    }

    /**
     * Inverse of appendResourceSuffix. For "abc_resource" (12 characters) the call keeps 12 - 9 =
     * 3 characters from the start, giving "abc". A null id or one without the suffix is returned
     * unchanged.
     */
    public static String getReferencedCatalogItemId(String catalogItemId) {
        if (catalogItemId != null && NativeStringUtility.endsWith(catalogItemId, resourceSuffix)) {
            return NativeStringUtility.substring(catalogItemId, 0, catalogItemId.length() - resourceSuffix.length());
        } else {
            return catalogItemId;
        }
    }

    /**
     * Adds the suffix at most once: "abc" becomes "abc_resource", while "abc_resource" comes back
     * as it is, so calling it twice gives the same id.
     */
    public static String appendResourceSuffix(String datasourceIdentifier) {
        if (!NativeStringUtility.endsWith(datasourceIdentifier, resourceSuffix)) {
            return datasourceIdentifier + resourceSuffix;
        } else {
            return datasourceIdentifier;
        }
    }

    /**
     * True for ids built by appendResourceSuffix, which is how createResourceDatasource names the
     * resource data source of a record.
     */
    public static boolean isResourceDataSourceId(String dataSourceId) {
        return NativeStringUtility.endsWith(dataSourceId, resourceSuffix);
    }

    /**
     * Rebuilds the dashboard-model objects for a catalog record: a provider data source, an
     * optional provider item, and an optional resource data source whose item is attached to the
     * provider item. RPExistingProvider carries all three, and convertExistingProvider feeds them
     * back through convertToCatalogDataSource.
     */
    public static RPExistingProvider getExistingProviderFromDs(RevealDataCatalogDataSource ds) {
        DataSource providerDataSource = new DataSource();
        // The id comes from getDataSourceIdentifier, so file-style providers share one fixed id no
        // matter which record they come from.
        providerDataSource.setId(getDataSourceIdentifier(ds.getProvider(), ds.getIdentifier()));
        providerDataSource.setProvider(ds.getProvider());
        providerDataSource.setDescription(ds.getName());
        loadCatalogItemProperties(providerDataSource.getProperties(), ds.getProperties());

        DataSource resourceDataSource;
        DataSourceItem providerDataSourceItem;

        RevealDataCatalogResource dsResource = ds.getResource();
        // A provider item exists only when the record has a resource or uses
        // sharepointProviderKey; in every other case the provider stands alone and the returned
        // item is null.
        if (dsResource != null || ds.getProvider().equals(ProviderKeys.sharepointProviderKey)) {
            providerDataSourceItem = new DataSourceItem();
            // The item id joins the record identifier and original name, e.g. identifier "ds1" and
            // original name "Sales" give "ds1_Sales".
            providerDataSourceItem.setId(ds.getIdentifier() + "_" + ds.getOriginalName());
            providerDataSourceItem.setDataSourceId(providerDataSource.getId());
            providerDataSourceItem.setTitle(ds.getName());
            // Tabular data is reported unless the record is flagged as an image or its provider is
            // the asset provider; either of these makes it false.
            providerDataSourceItem.setHasTabularData(!(ds.getProperties().resolveBoolForKey(EngineConstants.isImagePropertyName) || ds.getProvider().equals(ProviderKeys.assetProviderKey)));
            providerDataSourceItem.setHasAsset(ds.getProperties().resolveBoolForKey(EngineConstants.isAssetPropertyName));

            // Only the whitelisted item keys and the provider's resource-id key are copied here,
            // not every record property.
            loadCatalogDatasourceItemProperties(ds.getProvider(), providerDataSourceItem.getProperties(), ds.getProperties());
            // A fresh parameters dictionary is always set, so the item's parameters are never null
            // even when the record has none, because copyJSONToDictionary returns early on a null
            // source.
            providerDataSourceItem.setParameters(new NativeTypedDictionary());
            RVDataCatalogHelper.copyJSONToDictionary(ds.getParameters(), providerDataSourceItem.getParameters());
        } else {
            providerDataSourceItem = null;
        }

        // When a resource exists, the condition above already created providerDataSourceItem, so
        // the resource item attached at the end of this branch always has a parent.
        if (dsResource != null) {
            resourceDataSource = createResourceDatasource(ds, dsResource);

            DataSourceItem resourceDataSourceItem = new DataSourceItem();
            // Resource item id is the resource id plus "_item", e.g. "r42" becomes "r42_item".
            resourceDataSourceItem.setId(dsResource.getResourceId() + itemSuffix);
            resourceDataSourceItem.setTitle(dsResource.getName());
            resourceDataSourceItem.setDataSourceId(resourceDataSource.getId());
            // The resource id is stored under the provider-specific key from
            // getResourceIdentifierKey, which is the key convertToCatalogDataSource looks up to
            // recover it.
            resourceDataSourceItem.getProperties().setObjectValue(RVDataCatalogHelper.getResourceIdentifierKey(dsResource.getProvider()), dsResource.getResourceId());
            // Optional fields are written only when present, so absent values create no keys.
            // These are the same keys that convertToCatalogDataSource tests with containsKey when
            // it builds the record back.
            if (dsResource.getPublicLinkId() != null) {
                resourceDataSourceItem.getProperties().setObjectValue(EngineConstants.publicLinkId, dsResource.getPublicLinkId());
            }
            // The resource item keeps its own parameters dictionary, separate from the provider
            // item's parameters filled above.
            if (dsResource.getParameters() != null) {
                resourceDataSourceItem.setParameters(new NativeTypedDictionary());
                RVDataCatalogHelper.copyJSONToDictionary(dsResource.getParameters(), resourceDataSourceItem.getParameters());
            }

            if (dsResource.getItemType() != null) {
                resourceDataSourceItem.getProperties().setObjectValue(EngineConstants.itemTypePropertyName, dsResource.getItemType());
            }
            if (dsResource.getWebUrl() != null) {
                resourceDataSourceItem.getProperties().setObjectValue(EngineConstants.webUrlPropertyName, dsResource.getWebUrl());
            }
            if (dsResource.getListId() != null) {
                resourceDataSourceItem.getProperties().setObjectValue(EngineConstants.listIdPropertyName, dsResource.getListId());
            }
            if (dsResource.getListUrl() != null) {
                resourceDataSourceItem.getProperties().setObjectValue(EngineConstants.listUrlPropertyName, dsResource.getListUrl());
            }
            if (dsResource.getListItemId() != null) {
                resourceDataSourceItem.getProperties().setObjectValue(EngineConstants.listItemIdPropertyName, dsResource.getListItemId());
            }
            if (dsResource.getListItemUrl() != null) {
                resourceDataSourceItem.getProperties().setObjectValue(EngineConstants.listItemUrlPropertyName, dsResource.getListItemUrl());
            }
            if (dsResource.getAssetContentType() != null) {
                resourceDataSourceItem.getProperties().setObjectValue(EngineConstants.assetContentTypePropertyName, dsResource.getAssetContentType());
            }
            if (dsResource.getIsLibrary() != null) {
                resourceDataSourceItem.getProperties().setObjectValue(EngineConstants.isLibraryPropertyName, dsResource.getIsLibrary());
            }
            if (dsResource.getIsFolder() != null) {
                resourceDataSourceItem.getProperties().setObjectValue(EngineConstants.isFolderPropertyName, dsResource.getIsFolder());
            }
            if (dsResource.getFolderRelativePath() != null) {
                resourceDataSourceItem.getProperties().setObjectValue(EngineConstants.folderRelativePathPropertyName, dsResource.getFolderRelativePath());
            }

            // convertExistingProvider finds the resource item only through this link, via
            // getResourceItem on the provider item.
            providerDataSourceItem.setResourceItem(resourceDataSourceItem);
        } else {
            resourceDataSource = null;
        }

        // With no resource, both the resource source and the resource item are absent; the
        // provider item may still exist for sharepointProviderKey.
        return new RPExistingProvider(providerDataSource, resourceDataSource, providerDataSourceItem);
    }

    /**
     * Builds a catalog record from dashboard-model objects and returns null when the data source
     * is null, when the resource has no resolvable id, or when a required account id is missing.
     * The resource part is filled only when both the resource data source and its item are given,
     * and name and properties come from the item when there is one and from the data source
     * otherwise.
     */
    public static RevealDataCatalogDataSource convertToCatalogDataSource(BaseDataSource datasource, BaseDataSourceItem datasourceItem, BaseDataSource resourceDatasource, BaseDataSourceItem resourceDataSourceItem, NativeTypedDictionary customProperties) {
        if (datasource == null) {
            return null;
        }

        RevealDataCatalogDataSource catalogDatasource = new RevealDataCatalogDataSource();

        catalogDatasource.setProvider(datasource.getProvider());
        if (resourceDatasource != null && resourceDataSourceItem != null) {
            RevealDataCatalogResource catalogResource = new RevealDataCatalogResource();

            // The key depends on the resource provider; for providers that
            // getResourceIdentifierKey does not map, it is null and no lookup happens.
            String fileIdKey = getResourceIdentifierKey(resourceDatasource.getProvider());
            String fileId = (fileIdKey == null) ? null : (String)resourceDataSourceItem.getProperties().getObjectValue(fileIdKey);

            // Sharepoint resources without a stored list item URL fall back to the web URL as
            // their resource id.
            if(fileId == null && resourceDatasource.getProvider().equals(ProviderKeys.sharepointProviderKey))
            {
                fileId = (String)resourceDataSourceItem.getProperties().getObjectValue(EngineConstants.webUrlPropertyName);
            }

            // Without an id the whole conversion fails and null is returned; no partial record is
            // produced.
            if (fileId == null) {
                logger.error("No resourceId for metadata item: {}", resourceDataSourceItem.toJson());
                return null;
            }

            catalogResource.setResourceId(fileId);
            catalogResource.setProvider(resourceDatasource.getProvider());
            catalogResource.setName(resourceDataSourceItem.getTitle());

            // When the anonymous flag is absent, an account id is required unless the provider is
            // REST or the authentication method equals authenticationMode_OFFICE365. When the flag
            // is present, anonymous support is marked and the stored boolean is copied instead.
            if (!resourceDatasource.getProperties().containsKey(EngineConstants.useAnonymousAuthentication)) {
                if (!resourceDatasource.getProvider().equals(ProviderKeys.rESTProviderKey) &&
                        !(resourceDatasource.getProperties().containsKey(EngineConstants.authenticationMethodPropertyName) &&
                            ((String)resourceDatasource.getProperties().getObjectValue(EngineConstants.authenticationMethodPropertyName)).equals(EngineConstants.authenticationMode_OFFICE365))) {
                    // A missing account id aborts the conversion with null, just as a missing
                    // resource id does.
                    String accountIdFromMetadata = (String)resourceDatasource.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
                    if (accountIdFromMetadata == null) {
                        logger.error("No accountId for metadata item: {}", resourceDatasource.toJson());
                        return null;
                    }

                    catalogResource.setAccountId(accountIdFromMetadata);
                    // The account name is taken from the data source description, the reverse of
                    // createResourceDatasource, which builds that description from the account
                    // name and the location.
                    catalogResource.setAccountName(resourceDatasource.getDescription());
                }
            } else {
                catalogResource.setSupportsAnonymousAuthentication(true);
                catalogResource.setUseAnonymousAuthentication(resourceDatasource.getProperties().getBoolValue(EngineConstants.useAnonymousAuthentication));
            }

            // Request settings are copied only when present, mirroring the null checks
            // createResourceDatasource uses when it writes them.
            if (resourceDatasource.getProperties().containsKey(EngineConstants.authenticationMethodPropertyName)) {
                catalogResource.setAuthenticationMethod((String)resourceDatasource.getProperties().getObjectValue(EngineConstants.authenticationMethodPropertyName));
            }

            if (resourceDatasource.getProperties().containsKey(EngineConstants.urlPropertyName)) {
                catalogResource.setUrl((String)resourceDatasource.getProperties().getObjectValue(EngineConstants.urlPropertyName));
            }

            if (resourceDatasource.getProperties().containsKey(EngineConstants.methodPropertyName)) {
                catalogResource.setMethod((String)resourceDatasource.getProperties().getObjectValue(EngineConstants.methodPropertyName));
            }

            if (resourceDatasource.getProperties().containsKey(EngineConstants.resultTypePropertyName)) {
                catalogResource.setResultType((String)resourceDatasource.getProperties().getObjectValue(EngineConstants.resultTypePropertyName));
            }

            if (resourceDatasource.getProperties().containsKey(EngineConstants.contentTypePropertyName)) {
                catalogResource.setContentType((String)resourceDatasource.getProperties().getObjectValue(EngineConstants.contentTypePropertyName));
            }

            if (resourceDatasource.getProperties().containsKey(EngineConstants.bodyPropertyName)) {
                catalogResource.setBody((String)resourceDatasource.getProperties().getObjectValue(EngineConstants.bodyPropertyName));
            }

            if (resourceDatasource.getProperties().containsKey(EngineConstants.headersPropertyName)) {
                // Headers are kept as the ArrayList stored in the properties and are not converted
                // item by item.
                catalogResource.setHeaders((ArrayList)resourceDatasource.getProperties().getObjectValue(EngineConstants.headersPropertyName));
            }

            // Item-level fields mirror the optional keys that getExistingProviderFromDs writes
            // onto the resource item.
            if (resourceDataSourceItem != null) {
                if (resourceDataSourceItem.getProperties().containsKey(EngineConstants.itemTypePropertyName)) {
                    catalogResource.setItemType((String)resourceDataSourceItem.getProperties().getObjectValue(EngineConstants.itemTypePropertyName));
                }
                if (resourceDataSourceItem.getProperties().containsKey(EngineConstants.webUrlPropertyName)) {
                    catalogResource.setWebUrl((String)resourceDataSourceItem.getProperties().getObjectValue(EngineConstants.webUrlPropertyName));
                }
                if (resourceDataSourceItem.getProperties().containsKey(EngineConstants.listIdPropertyName)) {
                    catalogResource.setListId((String)resourceDataSourceItem.getProperties().getObjectValue(EngineConstants.listIdPropertyName));
                }
                if (resourceDataSourceItem.getProperties().containsKey(EngineConstants.listUrlPropertyName)) {
                    catalogResource.setListUrl((String)resourceDataSourceItem.getProperties().getObjectValue(EngineConstants.listUrlPropertyName));
                }
                if (resourceDataSourceItem.getProperties().containsKey(EngineConstants.listItemIdPropertyName)) {
                    catalogResource.setListItemId((String)resourceDataSourceItem.getProperties().getObjectValue(EngineConstants.listItemIdPropertyName));
                }
                if (resourceDataSourceItem.getProperties().containsKey(EngineConstants.listItemUrlPropertyName)) {
                    catalogResource.setListItemUrl((String)resourceDataSourceItem.getProperties().getObjectValue(EngineConstants.listItemUrlPropertyName));
                }
                if (resourceDataSourceItem.getProperties().containsKey(EngineConstants.assetContentTypePropertyName)) {
                    catalogResource.setAssetContentType((String)resourceDataSourceItem.getProperties().getObjectValue(EngineConstants.assetContentTypePropertyName));
                }
                if (resourceDataSourceItem.getProperties().containsKey(EngineConstants.isLibraryPropertyName)) {
                    catalogResource.setIsLibrary((String)resourceDataSourceItem.getProperties().getObjectValue(EngineConstants.isLibraryPropertyName));
                }
                if (resourceDataSourceItem.getProperties().containsKey(EngineConstants.isFolderPropertyName)) {
                    catalogResource.setIsFolder((String)resourceDataSourceItem.getProperties().getObjectValue(EngineConstants.isFolderPropertyName));
                }
                if (resourceDataSourceItem.getProperties().containsKey(EngineConstants.folderRelativePathPropertyName)) {
                    catalogResource.setFolderRelativePath((String)resourceDataSourceItem.getProperties().getObjectValue(EngineConstants.folderRelativePathPropertyName));
                }

                // The resource's existing parameters object is filled and then set back, so keys
                // already on it stay unless the item overwrites them.
                if (resourceDataSourceItem.getParameters() != null) {
                    CPJSONObject parameters = catalogResource.getParameters();
                    copyDictionaryToJSON(resourceDataSourceItem.getParameters(), parameters);
                    catalogResource.setParameters(parameters);
                }
            }

            // The location comes from the caller's custom properties and is trimmed by
            // getResourceLocation; without custom properties no location is set.
            if (customProperties != null) {
                catalogResource.setLocation(getResourceLocation((String)customProperties.getObjectValue(EngineConstants.locationPropertyName)));
            }

            catalogDatasource.setResource(catalogResource);
        }

        // Name and original name are set to the same value. The original name later forms part of
        // the provider item id in getExistingProviderFromDs.
        if (datasourceItem != null) {
            catalogDatasource.setName(datasourceItem.getTitle());
            catalogDatasource.setOriginalName(datasourceItem.getTitle());
            copyProviderDataSourceItemProperties(catalogDatasource, datasourceItem.getProperties());
        } else {
            catalogDatasource.setName(datasource.getDescription());
            catalogDatasource.setOriginalName(datasource.getDescription());
        }

        // Data source properties are written after the item's, so when both carry a key the data
        // source's value is the one written last.
        copyProviderDataSourceProperties(catalogDatasource, datasource.getProperties());

        return catalogDatasource;
    }

    /**
     * Overload that ignores contextId and delegates.
     */
    public static RevealDataCatalogDataSource convertToCatalogDataSource(String contextId, BaseDataSource datasource, BaseDataSourceItem datasourceItem, BaseDataSource resourceDatasource, BaseDataSourceItem resourceDataSourceItem, NativeTypedDictionary customProperties) { return convertToCatalogDataSource(datasource, datasourceItem, resourceDatasource, resourceDataSourceItem, customProperties); }

    /**
     * Unwraps an RPExistingProvider. A provider without an item also yields no resource item, so
     * the conversion skips the resource part.
     */
    private static RevealDataCatalogDataSource convertExistingProvider(RPExistingProvider existingProvider) {
        BaseDataSourceItem dataSourceItem = existingProvider.getDataSourceItem();
        BaseDataSourceItem resourceDataSourceItem = (existingProvider.getDataSourceItem() == null) ? null : existingProvider.getDataSourceItem().getResourceItem();

        return RVDataCatalogHelper.convertToCatalogDataSource(existingProvider.getDataSource(), dataSourceItem, existingProvider.getResourceSource(), resourceDataSourceItem, null);
    }

    /**
     * Loads the catalog records referenced by a dashboard and hands them to the callback. A null
     * reference list yields an empty list at once, without a progress indicator. Otherwise
     * progress is shown, and both the success and the error path hide it before calling back; an
     * error also yields an empty list, so the caller cannot tell a failure from no records.
     */
    public static void getExistingCatalogDataSources(final CPViewBase self, final DashboardDocument existingDocument, final ListBlock callback) {

        // Local class holding the values the anonymous callbacks need.
        class GetExistingCatalogDataSourcesClosure {
            CPViewBase relativeView;
            ListBlock callback;
        }

        final GetExistingCatalogDataSourcesClosure closure = new GetExistingCatalogDataSourcesClosure();
        closure.relativeView = self;
        closure.callback = callback;

        ArrayList existingDatasources = EMRevealFileManager.getReferencedCatalogDataSources(existingDocument);

        if(existingDatasources == null)
        {
            callback.invoke(new ArrayList());
            return;
        }

        ProgressHelper.showProgress(closure.relativeView);

        final ListBlock progressAwareCallback = new ListBlock() {
            @Override
            public void invoke(ArrayList data) {
                ProgressHelper.hideProgress(closure.relativeView, false);
                closure.callback.invoke(data);
            }
        };

        CloudErrorBlock errorCallback = new CloudErrorBlock() {
            @Override
            public void invoke(CloudError error) {
                ProgressHelper.hideProgress(closure.relativeView, false);
                closure.callback.invoke(new ArrayList());
            }
        };

        RevealDataCatalogItemManager.manager().loadCatalogDataSources(existingDatasources, progressAwareCallback, errorCallback);
    }

    /**
     * Maps the two sample ids to newly built records. Every call builds a new object, and a null
     * or unknown id gives null.
     */
    public static RevealDataCatalogDataSource resolveSampleDataSource(String sourceId) {
        if(sourceId == null) {
            return null;
        }

        if(sourceId.equals(RPDatasourceHelper.SAMPLE_DATASOURCE_ID))
        {
            return RVDataCatalogHelper.createSampleDataSource();
        }

        if(sourceId.equals(RPDatasourceHelper.SLINGSHOT_ANALYTICS_DATASOURCE_ID))
        {
            return RVDataCatalogHelper.createSlingshotAnalyticsDataSource();
        }

        return null;

    }

    /**
     * Overload that ignores contextId and delegates.
     */
    public static RevealDataCatalogDataSource resolveSampleDataSource(String contextId, String sourceId) { return resolveSampleDataSource(sourceId); }

    /**
     * Compares the item's identifier with each entry of getSampleDataSources. That list holds only
     * the record from createSampleDataSource, so the analytics sample id returns false here.
     */
    public static boolean isSampleDataSource(RevealDataCatalogItem item) {
        String id = item.getIdentifier();

        ArrayList<RevealDataCatalogItem> sampleDataSources = getSampleDataSources();

        for (int i = 0, length = sampleDataSources.size(); i < length; ++i) {
            RevealDataCatalogItem item1 = sampleDataSources.get(i);
            if (item1.getIdentifier().equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The list is rebuilt on every call and holds exactly one record.
     */
    public static ArrayList getSampleDataSources() {
        ArrayList sampleDataSources = new ArrayList();
        sampleDataSources.add(RVDataCatalogHelper.createSampleDataSource());

        return sampleDataSources;
    }

    public static ArrayList getSampleDataSources(String contextId) { return getSampleDataSources(); }

    /**
     * Builds the analytics sample record from a bare data source with no item or resource, so the
     * conversion takes its name and original name from the description set here. The identifier is
     * then replaced with the analytics sample id that resolveSampleDataSource matches.
     */
    private static RevealDataCatalogDataSource createSlingshotAnalyticsDataSource()
    {
        DataSource sampleDatasource = new DataSource();
        sampleDatasource.setId(ProviderKeys.slingshotAnalyticsProviderKey);
        sampleDatasource.setProvider(ProviderKeys.slingshotAnalyticsProviderKey);
        sampleDatasource.setDescription("Slingshot Analytics");

        RevealDataCatalogDataSource catalogDatasource = RVDataCatalogHelper.convertToCatalogDataSource(sampleDatasource, null, null,null, null);
        catalogDatasource.setDocType(DocumentLink.documentTypeRevealDataCatalogItem);
        catalogDatasource.setIdentifier(RPDatasourceHelper.SLINGSHOT_ANALYTICS_DATASOURCE_ID);
        catalogDatasource.setProviderGroup(RVProviderGroupHelper.PROVIDER_GROUP_ID_SAMPLES);

        return catalogDatasource;
    }


    /**
     * Builds the main sample record by making the sample data source the resource of the data
     * source returned by getExcelDataSource, so the conversion fills the resource part.
     */
    private static RevealDataCatalogDataSource createSampleDataSource()
    {
        BaseDataSource sampleDatasource = RPDatasourceHelper.createSampleDataSource();

        DataSourceItem sampleDataSourceItem = new DataSourceItem();
        sampleDataSourceItem.setDataSourceId(sampleDatasource.getId());
        // The sample item id is the sample id plus "_item", while the item of the data source from
        // getExcelDataSource below gets its own id plus "item".
        sampleDataSourceItem.setId(sampleDatasource.getId() + "_item");
        // The item receives all of the sample data source's properties, because the conversion
        // reads the resource id and the item-level fields from the resource item, not from the
        // resource data source.
        sampleDataSourceItem.getProperties().copyValues(sampleDatasource.getProperties().getValuesDictionary());
        sampleDataSourceItem.setTitle(sampleDatasource.getDescription());

        DataSource excelDatasource = DashboardModelUtils.getExcelDataSource();

        DataSourceItem excelDataSourceItem = new DataSourceItem();
        excelDataSourceItem.setDataSourceId(excelDatasource.getId());
        excelDataSourceItem.setId(excelDatasource.getId() + "item");
        excelDataSourceItem.setTitle(sampleDatasource.getDescription());
        excelDataSourceItem.setResourceItem(sampleDataSourceItem);

        RevealDataCatalogDataSource catalogDatasource = RVDataCatalogHelper.convertToCatalogDataSource(excelDatasource, excelDataSourceItem, sampleDatasource, sampleDataSourceItem, null);
        catalogDatasource.setDocType(DocumentLink.documentTypeRevealDataCatalogItem);
        // The record identifier becomes the sample data source's id, which isSampleDataSource
        // compares against.
        catalogDatasource.setIdentifier(sampleDatasource.getId());
        catalogDatasource.setProviderGroup(RVProviderGroupHelper.PROVIDER_GROUP_ID_SAMPLES);

        return catalogDatasource;
    }

    /**
     * Chooses the server-connection editor for a database provider. The view is given a new
     * DataSource built from the source's JSON, not the source object itself. SSRS and any
     * unmatched provider give null, and SSAS and Azure Analysis Services share one view.
     */
    public static RVPopupContentView resolveAddServerConnectionView(String workspaceId, BaseDataSource source, boolean shouldUpdateProperties, ObjectBlock successBlock) {
        RVAddServerViewBase addServerView = null;
        DataSource datasource = new DataSource(source.toJson());

        if (datasource.getProvider().equals(ProviderKeys.sQLServerProviderKey)) {

            addServerView = new RVAddMsSqlServerView(datasource, shouldUpdateProperties, workspaceId, successBlock);

        } else if (datasource.getProvider().equals(ProviderKeys.sSRSProviderKey)) {

            // SSRS has no add-server view

        } else if (datasource.getProvider().equals(ProviderKeys.azureSynapseProviderKey)) {

            addServerView = new RVAddAzureSynapseServerView(datasource, shouldUpdateProperties, workspaceId, successBlock);

        } else if (datasource.getProvider().equals(ProviderKeys.azureSQLProviderKey)) {

            addServerView = new RVAddAzureSqlServerView(datasource, shouldUpdateProperties, workspaceId, successBlock);

        } else if(datasource.getProvider().equals(ProviderKeys.mySQLProviderKey))
        {
            addServerView = new RVAddMySqlServerView(datasource, shouldUpdateProperties, workspaceId, successBlock);
        }
        else if(datasource.getProvider().equals(ProviderKeys.postgresProviderKey))
        {
            addServerView = new RVAddPostgresServerView(datasource, shouldUpdateProperties, workspaceId, successBlock);
        }
        else if(datasource.getProvider().equals(ProviderKeys.redshiftProviderKey))
        {
            addServerView = new RVAddRedshiftServerView(datasource, shouldUpdateProperties, workspaceId, successBlock);
        }
        else if(datasource.getProvider().equals(ProviderKeys.sybaseProviderKey))
        {
            addServerView = new RVAddSybaseServerView(datasource, shouldUpdateProperties, workspaceId, successBlock);
        }
        else if(datasource.getProvider().equals(ProviderKeys.oracleProviderKey))
        {
            addServerView = new RVAddOracleServerView(datasource, shouldUpdateProperties, workspaceId, successBlock);
        }
        else if(datasource.getProvider().equals(ProviderKeys.snowflakeProviderKey))
        {
            addServerView = new RVAddSnowflakeServerView(datasource, shouldUpdateProperties, workspaceId, successBlock);
        }
        else if(datasource.getProvider().equals(ProviderKeys.sSASProviderKey) || datasource.getProvider().equals(ProviderKeys.azureAnalysisServicesKey))
        {
            addServerView = new RVAddSSASServerView(datasource, shouldUpdateProperties, workspaceId, successBlock);
        }

        return addServerView;
    }


    /**
     * Runs completed once the record's public link has been handled for the given team. If the
     * creator's workspace is the team, or the record is not missing a link, completed runs at
     * once. Otherwise the sharing dialog in processMissingLink asks the user first. completed runs
     * whether or not a link was published.
     */
    public static void checkDataSourcePublicLinkForTeam(final CPViewBase relatedView, final RevealDataCatalogDataSource ds, String teamId, final ExecutionBlock completed) {

        class CheckDataSourcePublicLinkForTeamClosure {
            RevealDataCatalogDataSource ds;
            ExecutionBlock completed;
            BaseDataSourceItem resourceItem;
        }

        final CheckDataSourcePublicLinkForTeamClosure locals = new CheckDataSourcePublicLinkForTeamClosure();
        locals.ds = ds;
        locals.completed = completed;

        // e.g. with creator "u1", the record counts as the same workspace when the converted team
        // id is "u1" or "u1_team".
        String exactTeamId = RevealDataCatalogItemManager.convertCatalogIdToWorkspaceId(teamId);
        // With no creator on the record, the current user counts as the creator.
        String createdBy = (locals.ds.getCreatedBy() == null) ? EMUserFileManager.getUserFile().getIdentifier() : locals.ds.getCreatedBy().getIdentifier();
        boolean isSameWorkspace = (createdBy.equals(exactTeamId) || (createdBy + "_team").equals(exactTeamId));
        if (isSameWorkspace) {
            locals.completed.invoke();
            return;
        }

        if (locals.ds.getIsMissingPublicLink()) {
            RVCatalogDatasourceCellData ddd = new RVCatalogDatasourceCellData(locals.ds);
            // Cell data is built only to reach the resource data source and resource item through
            // its RPExistingProvider.
            BaseDataSource resourceDatasource = ((RPExistingProvider)ddd.getProvider()).getResourceSource();
            locals.resourceItem = ((RPExistingProvider)ddd.getProvider()).getDataSourceItem().getResourceItem();

            RVDataCatalogHelper.processMissingLink (relatedView, locals.resourceItem, resourceDatasource,  new ExecutionBoolBlock() {
                @Override
                public void invoke(boolean published)
                {
                    if (published)
                    {
                        // The new link id is read from the resource item, where the link generator
                        // has stored it. updatePublicLink then changes the record in memory only
                        // and does not save it.
                        String publicLinkId = (String)locals.resourceItem.getProperties().getObjectValue(EngineConstants.publicLinkId);
                        RVDataCatalogHelper.updatePublicLink(locals.ds, publicLinkId);
                    }
                    locals.completed.invoke();
                }
            });
        } else {
            locals.completed.invoke();
        }
    }

    /**
     * Makes sure the record has a public link and saves the record after creating one. When no
     * link is missing and forceRepublish is false, completed gets true at once. Otherwise a link
     * is generated without any dialog and the record is saved through updateDocument. completed
     * gets true only when both steps succeed, and false on either failure.
     */
    public static void ensureDataSourcePublicLink (final RevealDataCatalogDataSource ds, boolean forceRepublish, final ExecutionBoolBlock completed) {

        class EnsureDataSourcePublicLinkClosure {
            RevealDataCatalogDataSource ds;
            ExecutionBoolBlock completed;
            BaseDataSourceItem resourceItem;
        }

        final EnsureDataSourcePublicLinkClosure locals = new EnsureDataSourcePublicLinkClosure();
        locals.ds = ds;
        locals.completed = completed;

        if (!locals.ds.getIsMissingPublicLink() && !forceRepublish) {
            locals.completed.invoke(true);
            return;
        }

        RVCatalogDatasourceCellData catalogDs = new RVCatalogDatasourceCellData(locals.ds);

        BaseDataSource resourceDatasource = ((RPExistingProvider)catalogDs.getProvider()).getResourceSource();
        locals.resourceItem = ((RPExistingProvider)catalogDs.getProvider()).getDataSourceItem().getResourceItem();

        RVDataCatalogHelper.generateMissingLink(locals.resourceItem, resourceDatasource, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean published) {
                if (published)
                {
                    //Updating catalog item
                    String publicLinkId = (String)locals.resourceItem.getProperties().getObjectValue(EngineConstants.publicLinkId);

                    // The link is written into the record and saved in one step; on a save failure
                    // the generated link stays on the resource item, but completed reports false.
                    RVDataCatalogHelper.updateDataSourceWithPublicLink(locals.ds, publicLinkId, new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            locals.completed.invoke(true);
                        }
                    }, new CloudErrorBlock() {
                        @Override
                        public void invoke(CloudError error) {
                            RVDataCatalogHelper.logger.error("Failed to update catalog item: {}", error);
                            locals.completed.invoke(false);
                        }
                    });
                }
                else
                {
                    locals.completed.invoke(false);
                }
            }
        });
    }

    /**
     * Builds the overflow menu for a catalog data source cell. Edit appears only for
     * existing-provider cells whose provider has no subsites and that the user may edit. Catalog
     * document items and app extensions are added only for non-sample records, and check file
     * access only when isCheckFileAccessAvailable allows it. Delete comes last, behind a
     * confirmation prompt.
     */
    public static ArrayList getCatalogDsOverflowItems(final RVCatalogDatasourceCellData catalogDsData, final CPViewBase relativeView, String teamId, String movedRepoId, final ExecutionBlock datasourcesChangedBlock) {

        class GetCatalogDsOverflowItemsClosure {
            RVCatalogDatasourceCellData catalogDsData;
            CPViewBase relativeView;
            String teamId;
            String repoId;
            ExecutionBlock datasourcesChangedBlock;

        }

        final GetCatalogDsOverflowItemsClosure closure = new GetCatalogDsOverflowItemsClosure();
        closure.catalogDsData = catalogDsData;
        closure.relativeView = relativeView;
        closure.teamId = teamId;
        closure.repoId = movedRepoId;
        closure.datasourcesChangedBlock = datasourcesChangedBlock;

        ArrayList popupList = new ArrayList();

        // The provider object is also passed as the payload of the edit and delete items.
        ProviderBase provider = closure.catalogDsData.getProvider();
        boolean isSampleDatasource = RPDatasourceHelper.isSampleDatasourceId(closure.catalogDsData.getCatalogDs().getIdentifier());

        if ((provider instanceof RPExistingProvider) && !DatasourceUIMetadata.getInstance().supportsSubsites(closure.catalogDsData.getDataSource().getProvider()) && EMUserFileManager.canEdit(closure.catalogDsData.getCatalogDs())) {
            popupList.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), provider, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object newData) {
                    editDataSource(closure.catalogDsData, closure.teamId, closure.repoId, closure.datasourcesChangedBlock);
                    return true;
                }
            }));
            // A spacer always follows the edit item, separating it from whatever comes next.
            popupList.add(new CPPopupListItemSpacer());
        }

        if(!isSampleDatasource) {
            RevealDataCatalogItemManager.manager().addDocumentOverflowItems(closure.relativeView, closure.catalogDsData.getCatalogDs().getIdentifier(), closure.teamId, popupList, false);
        }

        if (isCheckFileAccessAvailable(closure.catalogDsData.getCatalogDs())) {
            popupList.add(new CPPopupListItem(EMIcons.icons().getSharedIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.checkFileAccess), closure.catalogDsData, new CancellableObjectBlock() {
                public boolean invoke (Object returnData) {
                    checkFileAccess(closure.relativeView, closure.catalogDsData.getCatalogDs());
                    return true;
                }
            }));
        }

        // A card for the record supplies the owner document type that the app-level extension hook
        // expects.
        RVDataCatalogItemCard catalogDataSource = new RVDataCatalogItemCard(closure.catalogDsData.getCatalogDs().getIdentifier(), closure.catalogDsData.getCatalogDs().getDocType());

        if(!isSampleDatasource){
            EMApplication.getAppInfo().extendFileOverflowItems(closure.relativeView, popupList, catalogDataSource, closure.catalogDsData.getCatalogDs(), closure.teamId, catalogDataSource.getOwnerDocType());
        }

        if (EMUserFileManager.canDelete(closure.catalogDsData.getCatalogDs())) {
            // The spacer before delete is skipped when delete would be the only entry.
            if (popupList.size() > 0) {
                popupList.add(new CPPopupListItemSpacer());
            }

            popupList.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), provider, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object newData) {
                    // Deletion happens only after the user confirms; on success
                    // datasourcesChangedBlock lets the owner refresh its list, and on failure the
                    // error is logged and shown in an alert.
                    CPPopupManager.ask(closure.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteDatasource), NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), newData, new ObjectBlock() {
                        @Override
                        public void invoke(Object owner) {
                            RevealDataCatalogItemManager.del(closure.catalogDsData.getCatalogDs().getIdentifier(), null, new ExecutionBlock() {
                                @Override
                                public void invoke() {
                                    closure.datasourcesChangedBlock.invoke();
                                }
                            }, new CloudErrorBlock() {
                                @Override
                                public void invoke(CloudError error) {
                                    logger.error("Failed to delete item from catalog: {}", error);
                                    CPPopupManager.alertRich(closure.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), error.getErrorMessage(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                                }
                            });
                        }
                    }, null);
                    return true;
                }
            }));
        }

        return popupList;
    }

    /**
     * Offered only to the record's creator, only for records with a resource, and only when the
     * resource provider supports public links in the current embedded or standalone mode.
     */
    public static boolean isCheckFileAccessAvailable(RevealDataCatalogDataSource ds)
    {
        if (ds.getCreatedBy() == null || ds.getResource() == null)
        {
            return false;
        }

        String provider = ds.getResource().getProvider();
        boolean isAvailable = EMUserFileManager.getUserFile().getIdentifier().equals(ds.getCreatedBy().getIdentifier()) && DataLayerUtility.hasPublicLinkSupport(provider, SdkUtility.isEmbedded());

        return isAvailable;

    }

    /**
     * Checks whether the shared file behind a record is still reachable and reports the outcome in
     * an alert. An existing link is checked first; if there is no link or the check fails, the
     * link is regenerated with forceRepublish set and the record saved. The progress indicator's
     * cancel action marks a TaskHandle, which is tested only in the failed-check path.
     */
    public static void checkFileAccess(CPViewBase relativeView, RevealDataCatalogDataSource ds)
    {
        class CheckFileAccessClosure
        {
            public CPViewBase relativeView;
            public RevealDataCatalogDataSource ds;
            public TaskHandle task;
            public DoubleBoolBlock successBlock;
        }

        final CheckFileAccessClosure locals = new CheckFileAccessClosure();
        locals.relativeView = relativeView;
        locals.ds = ds;
        locals.task = new TaskHandle();

        ProgressHelper.showProgress(locals.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessCheckInProgress), new ExecutionBlock() {
            @Override
            public void invoke() {
                locals.task.cancel();
            }
        }, true, true);

        // First flag: the existing link worked. Second flag: a forced republish succeeded. So
        // (true, false) reports success, (false, true) reports that access was repaired, and
        // (false, false) reports that it could not be fixed.
        locals.successBlock = new DoubleBoolBlock() {
            @Override
            public void invoke(boolean published, boolean wasMissingPublicLink) {
                ProgressHelper.hideProgress(locals.relativeView, false);

                String title, message;
                if (published)
                {
                    title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessConnectionsSucceeded);
                    message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessConnectionsSucceededMessage);
                }
                else
                {
                    if (wasMissingPublicLink)
                    {
                        title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessConnectionsSucceeded);
                        message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedFileAccessFixedMessage);
                    }
                    else
                    {
                        title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedFileAccessNotFixed);
                        message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedFileAccessNotFixedMessage);
                    }
                }

                CPPopupManager.alertRich(locals.relativeView, title, message, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
            }
        };

        String publicLinkId = locals.ds.getResource().getPublicLinkId();
        if (publicLinkId != null)
        {
            DashboardManager.checkPublicLink(publicLinkId, new ExecutionBlock() {
                @Override
                public void invoke() {
                    locals.successBlock.invoke(true, false);
                }
            }, new CloudErrorBlock() {
                @Override
                public void invoke(CloudError error) {
                    // After a cancel the callback returns without republishing or showing an
                    // alert.
                    if (locals.task.getIsCancelled())
                    {
                        return;
                    }

                    RVDataCatalogHelper.ensureDataSourcePublicLink(locals.ds, true, new ExecutionBoolBlock() {
                        @Override
                        public void invoke(boolean published) {
                            locals.successBlock.invoke(false, published);
                        }
                    });
                }
            });
        }
        else
        {
            // With no link id at all, a republish is attempted straight away.
            RVDataCatalogHelper.ensureDataSourcePublicLink(locals.ds, true, new ExecutionBoolBlock() {
                @Override
                public void invoke(boolean published) {
                    locals.successBlock.invoke(false, published);
                }
            });
        }
    }

    /**
     * Collects the members who can reach a catalog item from its document links. For a shared
     * link, the first workspace-type ancestor found on any ancestor path becomes a modifiable
     * member carrying the link's owner and permission. If no such ancestor exists, the link itself
     * becomes a member, added without de-duplication. For other links, each ancestor path is
     * walked to find the nearest workspace ancestor along with the permission in force there.
     */
    public static ArrayList getCatalogItemAccessMembersList(RevealDataCatalogItem itemResource) {

        ArrayList links = itemResource.getLinks();
        ArrayList workspaceLinks = new ArrayList();
        HashMap linkDictionary = new HashMap();
        ArrayList members = new ArrayList();

        for(int i = 0; i < links.size(); i++)
        {
            DocumentLink link = (DocumentLink)links.get(i);
            if(link.getShared())
            {
                boolean isWorkspace = false;
                String linkPermission = link.getPermission();
                String linkOwner = link.getIdentifier();
                ArrayList ancestorsPath = link.getAncestorsPaths();
                for(int j = 0; j < ancestorsPath.size(); j++)
                {
                    ArrayList ancestors =(ArrayList)ancestorsPath.get(j);
                    for(int x = 0; x < ancestors.size(); x++)
                    {
                        DocumentLink ancestorLink = (DocumentLink)ancestors.get(x);
                        // Only the first workspace ancestor counts; the inner break and the
                        // isWorkspace check below stop both loops.
                        if(DocumentLink.isWorkspaceBase(ancestorLink.getDocumentType())) {
                            isWorkspace = true;
                            EMMember member = RVDataCatalogHelper.buildMemberFromLink(ancestorLink, linkOwner, linkPermission, members);
                            registerFoundMember(workspaceLinks, linkDictionary, member, false, ancestorLink.getIdentifier());
                            break;
                        }
                    }
                    if(isWorkspace){
                        break;
                    }
                }
                if(isWorkspace == false){
                    EMMember member = RVDataCatalogHelper.buildMemberFromLink(link, linkOwner, linkPermission, members);
                    workspaceLinks.add(member);
                }
            }
            else
            {
                ArrayList ancestorsPath = link.getAncestorsPaths();
                for(int k = 0; k < ancestorsPath.size(); k++)
                {
                    ArrayList ancestors =(ArrayList)ancestorsPath.get(k);
                    String linkPermission = null;
                    String linkOwner = null;
                    boolean isShared = false;
                    // Walking an ancestor path, a shared ancestor always sets the permission and
                    // owner and locks them in. A non-shared ancestor with a permission sets them
                    // only until a shared one appears, so a later non-shared one can still replace
                    // them.
                    for(int j = 0; j < ancestors.size(); j++)
                    {
                        DocumentLink ancestorsLink = (DocumentLink)ancestors.get(j);
                        if(ancestorsLink.getShared())
                        {
                            linkPermission = ancestorsLink.getPermission();
                            linkOwner = ancestorsLink.getIdentifier();
                            isShared = true;
                        }
                        else
                        {
                            if(ancestorsLink.getPermission() != null && isShared == false)
                            {
                                linkPermission = ancestorsLink.getPermission();
                                linkOwner = ancestorsLink.getIdentifier();
                            }
                        }

                        // A member is registered at the first workspace ancestor reached once some
                        // permission is known. It is marked unmodifiable when that permission came
                        // from a shared ancestor, and then this path stops.
                        if(linkPermission != null)
                        {
                            if(DocumentLink.isWorkspaceBase(ancestorsLink.getDocumentType())) {
                                EMMember member = RVDataCatalogHelper.buildMemberFromLink(ancestorsLink, linkOwner, linkPermission, members);
                                registerFoundMember(workspaceLinks, linkDictionary, member, isShared, ancestorsLink.getIdentifier());
                                break;
                            }
                        }
                    }
                }
            }
        }
        return workspaceLinks;
    }

    /**
     * Builds a readable connection key from provider-specific properties. For database providers
     * it is the host, plus ":" and the port when a port exists, e.g. "db1" and 5432 give
     * "db1:5432". Without a port, SSAS and Azure Analysis Services use the account id, "/" and the
     * host, or the URL when the host is blank. Providers not listed get null.
     */
    public static String getConnectionIdentifier(String datasourceProvider, NativeTypedDictionary properties) {
        String identifier;
        if (RPDatasourceHelper.isDatabaseProvider(datasourceProvider)) {
            identifier = (String)properties.getObjectValue(EngineConstants.hostPropertyName);

            if (properties.containsKey(EngineConstants.portPropertyName)) {
                identifier += ":" + properties.getIntValue(EngineConstants.portPropertyName);
            } else if (datasourceProvider.equals(ProviderKeys.sSASProviderKey) || datasourceProvider.equals(ProviderKeys.azureAnalysisServicesKey))
            {
                if (CPStringUtility.isBlank(identifier))
                {
                    identifier = (String)properties.getObjectValue(EngineConstants.accountIdPropertyName) + "/" + (String)properties.getObjectValue(EngineConstants.urlPropertyName);
                }
                else
                {
                    identifier = (String)properties.getObjectValue(EngineConstants.accountIdPropertyName) + "/" + identifier;
                }
            }
        } else if (datasourceProvider.equals(ProviderKeys.rESTProviderKey) || datasourceProvider.equals(ProviderKeys.dynamicsCRMProviderKey)) {
            identifier = (String)properties.getObjectValue(EngineConstants.urlPropertyName);
        } else if (datasourceProvider.equals(ProviderKeys.googleAnalyticsProviderKey)) {
            // Google Analytics joins the two account ids with no separator between them.
            identifier = (String)properties.getObjectValue(EngineConstants.accountIdPropertyName) + (String)properties.getObjectValue(EngineConstants.gAAccountIdPropertyName);
        } else if (datasourceProvider.equals(ProviderKeys.bigQueryProviderKey)) {
            identifier = (String)properties.getObjectValue(EngineConstants.accountIdPropertyName) + "/" + (String)properties.getObjectValue(EngineConstants.bQProjectId);
        } else if (datasourceProvider.equals(ProviderKeys.googleAdsProviderKey) || datasourceProvider.equals(ProviderKeys.athenaProviderKey)) {
            identifier = (String)properties.getObjectValue(EngineConstants.accountIdPropertyName);
        } else {
            identifier = null;
        }

        return identifier;
    }

    /**
     * Uses the data source's provider and property dictionary.
     */
    public static String getConnectionIdentifierFromDs(BaseDataSource ds) {
        return getConnectionIdentifier(ds.getProvider(), ds.getProperties());
    }

    /**
     * Linear search of the connection's records by identifier; a null connection, a null id or no
     * match gives null.
     */
    public static RevealDataCatalogDataSource getDatasourceInConnection(RVDataSourceConnection connection, String datasourceId) {

        if (connection != null && datasourceId != null)
        {
            for (int i = 0; i < connection.getDatasources().size(); ++i)
            {
                RevealDataCatalogDataSource ds = (RevealDataCatalogDataSource)(connection.getDatasources().get(i));
                if (ds.getIdentifier().equals(datasourceId))
                {
                    return ds;
                }
            }
        }

        return null;
    }

    /**
     * Shows the credentials modal for a data source. When it completes, the top popup is closed
     * first and the chosen account metadata id is then passed to completed. Only this completion
     * path calls completed.
     */
    public static void askForCredentials(BaseDataSource datasource, IAccountManager accountManager, boolean shouldReplaceTopView, final ObjectBlock completed) {

        class AskForCredentialsClosure {
            ObjectBlock completed;
            SelectCredentialsForDatasource model;
        }

        final AskForCredentialsClosure closure = new AskForCredentialsClosure();
        closure.completed = completed;

        SelectCredentialsFactory factory = new SelectCredentialsFactory(accountManager);
        closure.model = factory.createModel(datasource);
        RVCredentialsHelper.showCredentialsModal(null, closure.model, true, shouldReplaceTopView, new ExecutionBlock() {
            @Override
            public void invoke() {
                CPPopupManager.closeTopMostPopup(false);
                closure.completed.invoke(closure.model.getAccountMetadata().getId());
            }
        });
    }

	//Helpers
	public static void loadCatalogItemProperties(NativeTypedDictionary target, CPJSONObject source) {
		// A null source leaves target unchanged; otherwise the JSON object's values are copied
		// into target.
		if (source == null) {
			return;
		}

		target.copyValues(source.getJSONObject());
	}

	/**
	 * Copies only a fixed set of item keys, plus the provider's resource-id key, and only those
	 * present in source. The two flags are written as booleans and everything else as strings,
	 * which keeps these values readable by the casts in convertToCatalogDataSource.
	 */
	public static void loadCatalogDatasourceItemProperties(String provider, NativeTypedDictionary target, CPJSONObject source) {
                        if (source.containsKey(EngineConstants.isImagePropertyName)) {
                            target.setBoolValue(EngineConstants.isImagePropertyName, source.resolveBoolForKey(EngineConstants.isImagePropertyName));
                        }

                        if (source.containsKey(EngineConstants.isAssetPropertyName)) {
                            target.setBoolValue(EngineConstants.isAssetPropertyName, source.resolveBoolForKey(EngineConstants.isAssetPropertyName));
                        }

                        if (source.containsKey(EngineConstants.fileTypePropertyName)) {
                            target.setObjectValue(EngineConstants.fileTypePropertyName, source.resolveStringForKey(EngineConstants.fileTypePropertyName));
                        }

                        if (source.containsKey(EngineConstants.identifierPropertyName)) {
                            target.setObjectValue(EngineConstants.identifierPropertyName, source.resolveStringForKey(EngineConstants.identifierPropertyName));
                        }

                        if (source.containsKey(EngineConstants.itemTypePropertyName)) {
                            target.setObjectValue(EngineConstants.itemTypePropertyName, source.resolveStringForKey(EngineConstants.itemTypePropertyName));
                        }

                        if (source.containsKey(EngineConstants.webUrlPropertyName)) {
                            target.setObjectValue(EngineConstants.webUrlPropertyName, source.resolveStringForKey(EngineConstants.webUrlPropertyName));
                        }

                        if (source.containsKey(EngineConstants.listIdPropertyName)) {
                            target.setObjectValue(EngineConstants.listIdPropertyName, source.resolveStringForKey(EngineConstants.listIdPropertyName));
                        }

                        if (source.containsKey(EngineConstants.listUrlPropertyName)) {
                            target.setObjectValue(EngineConstants.listUrlPropertyName, source.resolveStringForKey(EngineConstants.listUrlPropertyName));
                        }

                        if (source.containsKey(EngineConstants.listItemIdPropertyName)) {
                            target.setObjectValue(EngineConstants.listItemIdPropertyName, source.resolveStringForKey(EngineConstants.listItemIdPropertyName));
                        }

                        if (source.containsKey(EngineConstants.listItemUrlPropertyName)) {
                            target.setObjectValue(EngineConstants.listItemUrlPropertyName, source.resolveStringForKey(EngineConstants.listItemUrlPropertyName));
                        }

                        if (source.containsKey(EngineConstants.assetContentTypePropertyName)) {
                            target.setObjectValue(EngineConstants.assetContentTypePropertyName, source.resolveStringForKey(EngineConstants.assetContentTypePropertyName));
                        }

                        if (source.containsKey(EngineConstants.isLibraryPropertyName)) {
                            target.setObjectValue(EngineConstants.isLibraryPropertyName, source.resolveStringForKey(EngineConstants.isLibraryPropertyName));
                        }

                        if (source.containsKey(EngineConstants.isFolderPropertyName)) {
                            target.setObjectValue(EngineConstants.isFolderPropertyName, source.resolveStringForKey(EngineConstants.isFolderPropertyName));
                        }

                        if (source.containsKey(EngineConstants.folderRelativePathPropertyName)) {
                            target.setObjectValue(EngineConstants.folderRelativePathPropertyName, source.resolveStringForKey(EngineConstants.folderRelativePathPropertyName));
                        }

                        // The resource-id key differs per provider, so it is looked up and not
                        // listed with the fixed keys above.
                        String fileIdKey = getResourceIdentifierKey(provider);
                        if (fileIdKey != null) {
                            if (source.containsKey(fileIdKey)) {
                                target.setObjectValue(fileIdKey, source.resolveStringForKey(fileIdKey));
                            }
                        }
	}

	/**
	 * Marks resource data source ids; "_resource" is 9 characters long, which
	 * getReferencedCatalogItemId relies on when it strips the suffix.
	 */
	private static String resourceSuffix = "_resource";

	/**
	 * Appended to resource ids to form resource item ids.
	 */
	private static String itemSuffix = "_item";

	/**
	 * Builds the resource data source of a record. Its id is the record identifier plus the
	 * resource suffix, and the account id is always stored, even when null. Its description is the
	 * account name, followed by a space and the location unless the location is null, empty or
	 * "/", e.g. "Main" and "/Reports" give "Main /Reports". With no account name, the location
	 * alone is used.
	 */
	private static DataSource createResourceDatasource(RevealDataCatalogDataSource catalogDs, RevealDataCatalogResource dsResource) {
		DataSource newDatasource = new DataSource();
		if (catalogDs.getIdentifier() != null) {
			newDatasource.setId(appendResourceSuffix(catalogDs.getIdentifier()));
		}

		newDatasource.setProvider(dsResource.getProvider());
		newDatasource.getProperties().setObjectValue(EngineConstants.accountIdPropertyName, dsResource.getAccountId());

                        // The anonymous flag is written only when the resource supports it; its
                        // presence is what convertToCatalogDataSource checks to skip the
                        // account-id requirement.
                        if (dsResource.getSupportsAnonymousAuthentication()) {
                            newDatasource.getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, dsResource.getUseAnonymousAuthentication());
                        }

		newDatasource.setDescription(dsResource.getAccountName());

		if (dsResource.getLocation() != null && dsResource.getLocation().length() > 0 && !dsResource.getLocation().equals("/")) {
			newDatasource.setDescription((newDatasource.getDescription() != null) ? newDatasource.getDescription() + " " + dsResource.getLocation() : dsResource.getLocation());
		}

		if (dsResource.getUrl() != null) {
			newDatasource.getProperties().setObjectValue(EngineConstants.urlPropertyName, dsResource.getUrl());
		}

		if (dsResource.getAuthenticationMethod() != null) {
			newDatasource.getProperties().setObjectValue(EngineConstants.authenticationMethodPropertyName, dsResource.getAuthenticationMethod());
		}

		if (dsResource.getMethod() != null) {
			newDatasource.getProperties().setObjectValue(EngineConstants.methodPropertyName, dsResource.getMethod());
		}

		if (dsResource.getResultType() != null) {
			newDatasource.getProperties().setObjectValue(EngineConstants.resultTypePropertyName, dsResource.getResultType());
		}

		if (dsResource.getContentType() != null) {
			newDatasource.getProperties().setObjectValue(EngineConstants.contentTypePropertyName, dsResource.getContentType());
		}

		if (dsResource.getBody() != null) {
			newDatasource.getProperties().setObjectValue(EngineConstants.bodyPropertyName, dsResource.getBody());
		}

		// An empty header list is not stored, so the key stays absent.
		if (dsResource.getHeaders() != null && dsResource.getHeaders().size() > 0) {
                            newDatasource.getProperties().setObjectValue(EngineConstants.headersPropertyName, dsResource.getHeaders());
		}

		return newDatasource;
	}

	/**
	 * Copies each key of the map into a new HashMap; a null map gives null, not an empty map.
	 */
	private static HashMap toCPDictionary(HashMap dictionary) {

            HashMap cpDictionary = new HashMap();

		if (dictionary != null) {
			ArrayList keys = NativeJSONUtility.getKeys(dictionary);

			for (int i = 0, len = keys.size(); i < len; i++) {
				String key = (String)keys.get(i);
				cpDictionary.put(key, dictionary.get(key));
			}

                    return cpDictionary;
		}

		return null;
	}

	/**
	 * Opens the right settings editor for a record. Database and OData providers need an account
	 * id first: the stored one is fetched, and if that fails the credentials modal is shown and
	 * its chosen id goes to the same block. Records with a cloud or web-service resource open the
	 * file settings view, and all others open the data source settings view without an account id.
	 * datasourcesChanged runs when the editor reports back.
	 */
	public static void editDataSource(final RVCatalogDatasourceCellData cellData, final String teamId, final String movedRepoId, final ExecutionBlock datasourcesChanged) {

		class EditDataSourceClosure {
			RVCatalogDatasourceCellData cellData;
			String teamId;
			String repoId;
			ExecutionBlock datasourcesChanged;
			ObjectBlock accountIdReceived;
		}
		final EditDataSourceClosure closure = new EditDataSourceClosure();
		closure.cellData = cellData;
		closure.teamId = teamId;
		closure.repoId = movedRepoId;
		closure.datasourcesChanged = datasourcesChanged;

		if (RPDatasourceHelper.isDatabaseProvider(closure.cellData.getDataSource().getProvider()) || closure.cellData.getDataSource().getProvider().equals(ProviderKeys.oDataProviderKey)) {

			// Both the direct lookup and the credentials fallback finish through this block, so
			// the editor opens the same way on either path.
			closure.accountIdReceived = new ObjectBlock() {
				public void invoke(Object returnData) {

					String accountId = (String)returnData;

					RVDataSourceBasicSettingsView editBasicSettings = new RVDataSourceBasicSettingsView(closure.cellData.getCatalogDs(), closure.teamId, closure.repoId, true, accountId, new ObjectBlock() {
						public void invoke(Object returnData) {
							closure.datasourcesChanged.invoke();
						}
					});

					editBasicSettings.show(null);
				}
			};

			RVCredentialsHelper.getAccountIdForDataSource(closure.cellData.getDataSource(), new ObjectBlock() {
				@Override
				public void invoke(Object accountId) {
					closure.accountIdReceived.invoke(accountId);
				}
			}, new ObjectBlock() {
				@Override
				public void invoke(Object newData) {
					logger.error("Failed to get account id: {}", newData);

					IAccountManager accountManager = ServiceProvider.accountManager(closure.cellData.getDataSource());
					RVDataCatalogHelper.askForCredentials(closure.cellData.getDataSource(), accountManager, false, closure.accountIdReceived);
				}

			});
		} else {
			if (closure.cellData.getCatalogDs().getResource() != null && (RPDatasourceHelper.isCloudProvider(closure.cellData.getCatalogDs().getResource().getProvider()) || closure.cellData.getCatalogDs().getResource().getProvider().equals(ProviderKeys.webServiceProviderKey))) {
				RVDataFileBasicSettingsView editBasicSettings = new RVDataFileBasicSettingsView(closure.cellData.getCatalogDs(), closure.teamId, closure.repoId, true, new ObjectBlock() {
					public void invoke(Object returnData) {
						closure.datasourcesChanged.invoke();
					}
				});
				editBasicSettings.show(null);


			} else {
				RVDataSourceBasicSettingsView editBasicSettings = new RVDataSourceBasicSettingsView(closure.cellData.getCatalogDs(), closure.teamId, closure.repoId, true, null, new ObjectBlock() {
					public void invoke(Object returnData) {
						closure.datasourcesChanged.invoke();
					}
				});
				editBasicSettings.show(null);
			}
		}
	}

	/**
	 * Opens the metadata editor in a modal dialog on the root view. When certification is
	 * available and the record carries a real certification the user may not change, a
	 * request-access view is shown instead and no editor opens. Opening the editor also records
	 * the data source as recently used.
	 */
	public static void editDataSourceMetadata(RVCatalogDatasourceCellData cellData, String teamId, String repoId, final ObjectBlock completed)
	{
		class EditDataSourceMetadataClosure {
			CPViewBase relativeView;
			String orgId;
		}

		final EditDataSourceMetadataClosure closure = new EditDataSourceMetadataClosure();
		closure.relativeView = EMUtility.getRootView();

		if(RVCertificationHelper.isCertificationFeatureAvailable())
		{
			closure.orgId = RVCertificationHelper.getOrgId(cellData.getCatalogDs());

			String certification = cellData.getCatalogDs().getCertification();
			if (closure.orgId != null && certification != null && !certification.equals(RVCertificationHelper.CERTIFICATION_ID_NONE)) {
				if(!RVCertificationHelper.userCanModifyCertification(closure.orgId, certification))
				{
					//show message to request access

					EMRequestAccessView.show(closure.relativeView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationAlreadyCertifiedDataSourceTitle), NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationAlreadyCertifiedDataSourceMessage), "\\n", "\n"), NativeEMLocalizeUtil.localize(EMLocalizationKeys.includeOptionalMessage),  new StringBlock() {
						public void invoke(String message) {
							RVCertificationHelper.sendRequestAccess(closure.relativeView, closure.orgId, message);

						}
					}, null);

					return;
				}
			}
		}


		RPTeamUserState.resolveUserState().addRecentDataSource(cellData.getCatalogDs().getIdentifier());
		RVDataSourceMetadataEditorView editor = new RVDataSourceMetadataEditorView(cellData, teamId, repoId, completed);

		String editorTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataEditDataSourceTitle);
		CPPopupManager.showModalDialogWithView(closure.relativeView, editor, editorTitle, EMIcons.icons().getEditIcon(), editor.getNavBarButtons(), false, false);
	}

	/**
	 * Opens a destination picker to move or copy a catalog item to another organization and
	 * workspace. Copying to the current location renames the copy using the localized template,
	 * with "%@" replaced by the item's name; copying elsewhere keeps the name. A move to the
	 * current location does nothing, and any other move passes both the source and the destination
	 * ids.
	 */
	public static void moveOrCopyDataSource(final RevealDataCatalogItem item, String teamId, String movedRepoId, final CPViewBase relativeView, final boolean copyMode) {

		class MoveOrCopyDataSourceClosure {
			RevealDataCatalogItem item;
			String teamId;
			String repoId;
			CPViewBase relativeView;
			boolean copyMode;
		}
		final MoveOrCopyDataSourceClosure closure = new MoveOrCopyDataSourceClosure();
		closure.item = item;
		closure.teamId = teamId;
		closure.repoId = movedRepoId;
		closure.relativeView = relativeView;
		closure.copyMode = copyMode;

		ArrayList disabledNavigations = new ArrayList();
		if (closure.teamId != null && !closure.copyMode) {
			disabledNavigations.add(closure.teamId);
		}

		if (copyMode) {
			EMIcons.icons().getDuplicateIcon();
		} else {
			EMIcons.icons().getCopyIcon();
		}

		String navigationTitle;
		navigationTitle = NativeEMLocalizeUtil.localize((copyMode)?EMLocalizationKeys.copyTo:EMLocalizationKeys.move);

		String navigationItemActionText = NativeEMLocalizeUtil.localize((copyMode)?EMLocalizationKeys.copy:EMLocalizationKeys.move);

		RVCatalogCopyToNavigationItem navigationItem = new RVCatalogCopyToNavigationItem(navigationTitle, closure.teamId, closure.repoId, closure.copyMode, new DoubleObjectBlock() {
			@Override
			public void invoke(Object selectedOrg, Object selectedWs) {

				String selectedOrgId = (String)selectedOrg;
				String selectedWsId = (String)selectedWs;

				// Both organization and workspace must match for the choice to count as the
				// current location.
				boolean isSameLocation = selectedOrgId.equals(closure.teamId) && selectedWsId.equals(closure.repoId);
				if (closure.copyMode) {

					String duplicateName = (isSameLocation)?NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogDataSourceCopy), "%@", closure.item.getName()):closure.item.getName();
					RevealDataCatalogItemManager.manager().copyCatalogItemToTeam(closure.relativeView, closure.item, selectedOrgId, selectedWsId, duplicateName);

				} else {
					if (!isSameLocation) {
						RevealDataCatalogItemManager.manager().moveCatalogItemToTeam(closure.relativeView, closure.item, closure.teamId, closure.repoId, selectedOrgId, selectedWsId);
					}
				}
			}
		});

		navigationItem.showLargeColumn();
	}

    /**
     * Adds a member holding the link's own identifier and email to owners, then returns a separate
     * member that holds the link's name, the given owner id and the given permission as its role.
     */
    private static EMMember buildMemberFromLink(DocumentLink link, String linkOwner, String linkPermission, ArrayList owners) {
        EMMember member = new EMMember();
        member.setIdentifier(link.getIdentifier());
        member.setEmail(link.getEmail());

        owners.add(member);

        EMMember finalAddedMember = new EMMember();
        finalAddedMember.setName(link.getName());
        finalAddedMember.setIdentifier(linkOwner);
        finalAddedMember.setEmail(link.getEmail());
        finalAddedMember.setRole(linkPermission);
        finalAddedMember.setValidated(link.getValidated());

        return finalAddedMember;
    }

    /**
     * De-duplicates members by identifier. A new identifier is appended and remembered. A repeat
     * only matters when the stored member is unmodifiable: it then takes the new member's role and
     * becomes modifiable, whatever flag the new one has, so a modifiable grant replaces a fixed
     * one.
     */
    private static void registerFoundMember(ArrayList finalMembers, HashMap memberDictionary, EMMember member, boolean isUnmodifiable, String workSpaceId) {
        if(member != null){
            member.setIsUnmodifiable(isUnmodifiable);
            if(!NativeDictionaryUtility.containsKey(memberDictionary, member.getIdentifier())){
                finalMembers.add(member);
                memberDictionary.put(member.getIdentifier(),member);
            }
            else {
                EMMember memberFromDictionary = (EMMember)memberDictionary.get(member.getIdentifier());
                if(memberFromDictionary.getIsUnmodifiable()){
                    memberFromDictionary.setRole(member.getRole());
                    memberFromDictionary.setIsUnmodifiable(false);
                }
            }
        }
    }

    /**
     * Changes the record in memory only: it stores the link id on the resource and queues a
     * view-permission child link of cloud-file type with that id. updateDataSourceWithPublicLink
     * is the caller that also saves.
     */
    private static void updatePublicLink(RevealDataCatalogDataSource ds, String linkId)
    {
        ds.getResource().setPublicLinkId(linkId);
        ds.setResource(ds.getResource());

        DocumentLink link = new DocumentLink(linkId, DocumentLink.linkTypeChild, DocumentLink.documentTypeCloudFile);
        link.setPermission(DocumentLink.sharedPermissionTypeView);
        ds.addSingleLinkToAdd(link);
    }

    /**
     * Updates the record in memory and then saves it; success and error come from the save.
     */
    public static void updateDataSourceWithPublicLink(RevealDataCatalogDataSource ds, String linkId, ExecutionBlock success, CloudErrorBlock error)
    {
        updatePublicLink(ds, linkId);
        RevealDataCatalogItemManager.manager().updateDocument(ds, null, false, success, error);
    }

    /**
     * Asks the user, through the grant-access dialog, to publish a missing public link. Declining
     * gives false. Accepting generates the link and gives true on success. On failure a
     * grant-failed dialog is shown, and false follows whatever the user picks there. The progress
     * indicator is hidden on every outcome.
     */
    public static void processMissingLink (CPViewBase parentView, BaseDataSourceItem resourceItem, BaseDataSource ds, final ExecutionBoolBlock completed) {

        class ProcessMissingLinkClosure {
            CPViewBase parentView;
            BaseDataSourceItem resourceItem;
            BaseDataSource ds;
            ArrayList<BaseDataSource> dsList;
            ArrayList missingLinks;
            ExecutionBoolBlock completed;
        }

        final ProcessMissingLinkClosure locals = new ProcessMissingLinkClosure();
        locals.parentView = parentView;
        locals.resourceItem = resourceItem;
        locals.ds = ds;
        locals.completed = completed;

        // The dialog works on lists, so the single data source and resource item are each wrapped
        // in a one-element list.
        locals.dsList = new ArrayList<BaseDataSource>();
        locals.dsList.add(locals.ds);

        locals.missingLinks = new ArrayList();
        locals.missingLinks.add(locals.resourceItem);

        RPFileSharingDialog sharingDialog = new RPFileSharingDialog(RPFileSharingDialogViewType.GRANT_ACCESS_CATALOG, locals.missingLinks, locals.dsList, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean accepted) {
                if (accepted) {
                    RVDataCatalogHelper.generateMissingLink(locals.resourceItem, locals.ds, new ExecutionBoolBlock() {
                        @Override
                        public void invoke(boolean published) {
                            ProgressHelper.hideProgress(locals.parentView, true);

                            if (published) {
                                locals.completed.invoke(true);
                            } else {
                                RPFileSharingDialog finalSharingDialog = new RPFileSharingDialog(RPFileSharingDialogViewType.GRANT_FAILED, locals.missingLinks, locals.dsList, new ExecutionBoolBlock() {
                                    @Override
                                    public void invoke(boolean accepted) {
                                        locals.completed.invoke(false);
                                    }
                                });

                                finalSharingDialog.show(locals.parentView);
                            }
                        }
                    });
                } else {
                    ProgressHelper.hideProgress(locals.parentView, true);
                    locals.completed.invoke(false);
                }
            }
        });

        // Progress is shown before the dialog so the dialog appears above it; each outcome in the
        // callback hides it.
        ProgressHelper.showProgress(locals.parentView);
        sharingDialog.show(locals.parentView);
    }

    /**
     * Wraps the public-link update so the result is a single boolean: true on success, false after
     * logging the failure. Callers then read the new link id from the resource item's properties.
     */
    private static void generateMissingLink(BaseDataSourceItem resourceItem, BaseDataSource ds, final ExecutionBoolBlock completed)
    {
        class GenerateMissingLinkClosure {
            ExecutionBoolBlock completed;
        }

        final GenerateMissingLinkClosure locals = new GenerateMissingLinkClosure();
        locals.completed = completed;

        RPDatasourceHelper.updatePublicLink(null, resourceItem, ds, new ExecutionBlock() {
            @Override
            public void invoke() {
                locals.completed.invoke(true);
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object newData) {
                LoggerFactory.getInstance().getLogger("Global").error("Failed to generate public link: {}", newData);
                locals.completed.invoke(false);
            }
        });
    }

    /**
     * File-style providers (CSV, Excel, in-memory, JSON, local file, asset) map to fixed shared
     * ids whatever id is given. Other providers keep the given id, or get a new UID when it is
     * null, so two calls with a null id give different ids.
     */
    private static String getDataSourceIdentifier(String datasourceProvider, String datasourceIdentifier) {
        if (datasourceProvider.equals(ProviderKeys.cSVProviderKey)) {
            datasourceIdentifier = ProviderKeys.cSVDataSourceKey;
        } else if (datasourceProvider.equals(ProviderKeys.excelProviderKey)) {
            datasourceIdentifier = ProviderKeys.excelDataSourceKey;
        } else if (datasourceProvider.equals(ProviderKeys.inMemoryProviderKey)) {
            datasourceIdentifier = ProviderKeys.inMemoryDataSourceKey;
        } else if (datasourceProvider.equals(ProviderKeys.jsonProviderKey)) {
            datasourceIdentifier = ProviderKeys.jsonDataKey;
        } else if (datasourceProvider.equals(ProviderKeys.localFileProviderKey)) {
            datasourceIdentifier = ProviderKeys.localDataKey;
        } else if (datasourceProvider.equals(ProviderKeys.assetProviderKey)) {
            datasourceIdentifier = ProviderKeys.assetDataSourceKey;
        } else if (datasourceIdentifier == null) {
            datasourceIdentifier = NativeStringUtility.generateUID();
        }

        return datasourceIdentifier;
    }

    /**
     * Picks the item property that holds the resource id: identifier for Google Drive, Box and
     * OneDrive, path for Dropbox, URL for web service, REST and OData, list item URL for
     * sharepoint, and null for every other provider.
     */
    private static String getResourceIdentifierKey(String provider) {
        String identifierKey = null;
        if(provider.equals(ProviderKeys.googleDriveProviderKey) || provider.equals(ProviderKeys.boxProviderKey) || provider.equals(ProviderKeys.oneDriveProviderKey)) {
            identifierKey = EngineConstants.identifierPropertyName;
        } else if(provider.equals(ProviderKeys.dropboxProviderKey)){
            identifierKey = EngineConstants.pathPropertyName;
        } else if(provider.equals(ProviderKeys.webServiceProviderKey) || provider.equals(ProviderKeys.rESTProviderKey) || provider.equals(ProviderKeys.oDataProviderKey)) {
            identifierKey = EngineConstants.urlPropertyName;
        } else if(provider.equals(ProviderKeys.sharepointProviderKey)){
            identifierKey = EngineConstants.listItemUrlPropertyName;
        }

        return identifierKey;
    }

    /**
     * Keeps a null, a location with no slash, or one starting with a slash unchanged. Otherwise
     * the cut begins at the first slash, e.g. "team/reports" has its slash at 4, so the call gets
     * start 4 and count 12 - 4 = 8.
     */
    private static String getResourceLocation(String location) {
        if (location == null) {
            return null;
        }

        int index = NativeStringUtility.indexOf(location, "/");
        if (index <= 0) {
            return location;
        }
        return NativeStringUtility.substring(location, index, location.length() - index);
    }

    /**
     * Copies every key of the JSON object into the dictionary; a null source is a no-op.
     */
    private static void copyJSONToDictionary(CPJSONObject source, NativeTypedDictionary target) {
        if (source == null) {
            return;
        }

        ArrayList keys = source.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            String key = (String)keys.get(i);
            target.setObjectValue(key, source.resolveObjectForKey(key));
        }
    }

    /**
     * Reverse of copyJSONToDictionary: copies every key of the dictionary into the JSON object,
     * and a null source is a no-op.
     */
    private static void copyDictionaryToJSON(NativeTypedDictionary source, CPJSONObject target) {
        if (source == null) {
            return;
        }

        ArrayList<String> keys = source.getAllKeys();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            target.setValueForKey(key, source.getObjectValue(key));
        }
    }

    /**
     * For cloud providers only whitelisted item keys, plus the provider's resource-id key, reach
     * the record; for every other provider all keys are copied. The properties are set back only
     * when something was written, but the non-cloud branch always sets them, even when the
     * dictionary is empty.
     */
    private static void copyProviderDataSourceItemProperties(RevealDataCatalogDataSource ds, NativeTypedDictionary properties)
    {
        String provider = ds.getProvider();
        CPJSONObject dsProperties = ds.getProperties();
        boolean propertyAdded = false;

        if (RPDatasourceHelper.isCloudProvider(provider))
        {
            if (properties.containsKey(EngineConstants.isAssetPropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.isAssetPropertyName, properties.getBoolValue(EngineConstants.isAssetPropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.isImagePropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.isImagePropertyName, properties.getBoolValue(EngineConstants.isImagePropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.fileTypePropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.fileTypePropertyName, (String)properties.getObjectValue(EngineConstants.fileTypePropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.itemTypePropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.itemTypePropertyName, (String)properties.getObjectValue(EngineConstants.itemTypePropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.webUrlPropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.webUrlPropertyName, (String)properties.getObjectValue(EngineConstants.webUrlPropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.listIdPropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.listIdPropertyName, (String)properties.getObjectValue(EngineConstants.listIdPropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.listUrlPropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.listUrlPropertyName, (String)properties.getObjectValue(EngineConstants.listUrlPropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.listItemIdPropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.listItemIdPropertyName, (String)properties.getObjectValue(EngineConstants.listItemIdPropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.listItemUrlPropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.listItemUrlPropertyName, (String)properties.getObjectValue(EngineConstants.listItemUrlPropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.assetContentTypePropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.assetContentTypePropertyName, (String)properties.getObjectValue(EngineConstants.assetContentTypePropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.isLibraryPropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.isLibraryPropertyName, (String)properties.getObjectValue(EngineConstants.isLibraryPropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.isFolderPropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.isFolderPropertyName, (String)properties.getObjectValue(EngineConstants.isFolderPropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.folderRelativePathPropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.folderRelativePathPropertyName, (String)properties.getObjectValue(EngineConstants.folderRelativePathPropertyName));
                propertyAdded = true;
            }

            String fileIdKey = getResourceIdentifierKey(provider);
            if (fileIdKey != null)
            {
                if (properties.containsKey(fileIdKey))
                {
                    dsProperties.setValueForKey(fileIdKey, (String)properties.getObjectValue(fileIdKey));
                    propertyAdded = true;
                }
            }
        }
        else
        {
            ArrayList<String> keys = properties.getAllKeys();
            for (int i = 0, size = keys.size(); i < size; ++i)
            {
                String key = keys.get(i);
                dsProperties.setValueForKey(key, properties.getObjectValue(key));
            }

            propertyAdded = true;
        }

        if (propertyAdded)
        {
            ds.setProperties(dsProperties);
        }
    }

    /**
     * The SQL-style providers listed here keep only database, host, port, SID and service, with
     * the port stored as an integer. REST keeps only its request settings. Any other provider,
     * including database providers not in this list, copies every key.
     */
    public static void copyProviderDataSourceProperties(RevealDataCatalogItem ds, NativeTypedDictionary properties)
    {
        String provider = ds.getProvider();
        CPJSONObject dsProperties = ds.getProperties();
        boolean propertyAdded = false;

        if (provider.equals(ProviderKeys.sQLServerProviderKey) ||
                provider.equals(ProviderKeys.mySQLProviderKey) ||
                provider.equals(ProviderKeys.postgresProviderKey) ||
                provider.equals(ProviderKeys.sybaseProviderKey) ||
                provider.equals(ProviderKeys.redshiftProviderKey) ||
                provider.equals(ProviderKeys.azureSQLProviderKey) ||
                provider.equals(ProviderKeys.oracleProviderKey))
        {
            if (properties.containsKey(EngineConstants.databasePropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.databasePropertyName, (String)properties.getObjectValue(EngineConstants.databasePropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.hostPropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.hostPropertyName, (String)properties.getObjectValue(EngineConstants.hostPropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.portPropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.portPropertyName, properties.getIntValue(EngineConstants.portPropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.sidPropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.sidPropertyName, (String)properties.getObjectValue(EngineConstants.sidPropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.servicePropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.servicePropertyName, (String)properties.getObjectValue(EngineConstants.servicePropertyName));
                propertyAdded = true;
            }
        }
        else if (provider.equals(ProviderKeys.rESTProviderKey))
        {
            if (properties.containsKey(EngineConstants.urlPropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.urlPropertyName, (String)properties.getObjectValue(EngineConstants.urlPropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.methodPropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.methodPropertyName, (String)properties.getObjectValue(EngineConstants.methodPropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.resultTypePropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.resultTypePropertyName, (String)properties.getObjectValue(EngineConstants.resultTypePropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.contentTypePropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.contentTypePropertyName, (String)properties.getObjectValue(EngineConstants.contentTypePropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.bodyPropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.bodyPropertyName, (String)properties.getObjectValue(EngineConstants.bodyPropertyName));
                propertyAdded = true;
            }

            if (properties.containsKey(EngineConstants.headersPropertyName))
            {
                dsProperties.setValueForKey(EngineConstants.headersPropertyName, (ArrayList)properties.getObjectValue(EngineConstants.headersPropertyName));
                propertyAdded = true;
            }
        }
        else
        {
            ArrayList<String> keys = properties.getAllKeys();
            for (int i = 0, size = keys.size(); i < size; ++i)
            {
                String key = keys.get(i);
                dsProperties.setValueForKey(key, properties.getObjectValue(key));
            }

            propertyAdded = true;
        }

        if (propertyAdded)
        {
            ds.setProperties(dsProperties);
        }

    }

    /**
     * Opens a single-select provider list with at most one preselected key and returns the popup
     * identifier from showList.
     */
    public static String showProviderPicker(CPViewBase provider, CPViewBase parent, String selectedProvider, ObjectBlock providerSelected)
    {
        HashMap selectedProviders = new HashMap();
        if (selectedProvider != null)
        {
            selectedProviders.put(selectedProvider, "");
        }

        ArrayList popupItems = getProviderPopupItems(selectedProviders, false, providerSelected);
        return CPPopupManager.showList(provider, parent, popupItems, CPPopupPosition.AUTO, null, null);
    }


    /**
     * Opens a multi-select provider list seeded with the given keys. Every selection rebuilds the
     * selection from the items' current state, and when the popup closes the block receives that
     * list. The popup identifier is returned to the caller.
     */
    public static String showProviderMultiplePicker(CPViewBase provider, CPViewBase parent, ArrayList selectedProviders, CPPopupPosition position, final ListBlock multiSelectionBlock)
    {
        class ShowProviderMultiplePickerClosure {
            ArrayList multipleSelection;
            ListBlock multiSelectionBlock;
            ArrayList items;
        }

        final ShowProviderMultiplePickerClosure locals = new ShowProviderMultiplePickerClosure();
        locals.multiSelectionBlock = multiSelectionBlock;

        HashMap selectedProvidersDict = new HashMap();

        if (selectedProviders != null && selectedProviders.size() > 0)
        {
            for (int i = 0, size = selectedProviders.size(); i < size; ++i)
            {
                selectedProvidersDict.put((String)(selectedProviders.get(i)), "");
            }
        }

        locals.multipleSelection = new ArrayList();
        if (selectedProviders != null) {
            ArrayUtility.addToCPReadOnlyList(locals.multipleSelection, selectedProviders);
        }

        locals.items = null;

        // The selection block reads locals.items only when it runs, after this assignment has
        // finished, which is why the list lives in the closure and not in a local.
        locals.items = getProviderPopupItems(selectedProvidersDict, true, new ObjectBlock() {
            @Override
            public void invoke(Object selection) {

                updateMultipleSelectionList(locals.multipleSelection, locals.items);
            }
        });

        String popupIdentifier = CPPopupManager.showList(provider, parent, locals.items, position, null, ThemeManager.theme().getMediumDialogHeight(), -1, null);
        CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(popupIdentifier, new ExecutionBlock() {
            @Override
            public void invoke() {
                locals.multiSelectionBlock.invoke(locals.multipleSelection);
            }
        });

        return popupIdentifier;
    }

    /**
     * Looks up the metadata document linked to the selected item and returns its widget, with the
     * widget's title set to the document's name. No metadata id, no document or no widget all give
     * null.
     */
    public static Widget getMetadataWidget(SelectedDataSourceItemInfo selectedItemInfo) {

        String associatedId = selectedItemInfo.getCatalogItemMetadataId();
        if (associatedId == null) {
            return null;
        }

        Widget widget = null;
        RevealDataCatalogItemMetadata associatedDocument = (RevealDataCatalogItemMetadata)RevealDataCatalogItemManager.manager().resolveDocumentById(associatedId);
        if (associatedDocument != null) {
            widget = associatedDocument.getWidget();
        }

        if (widget != null) {
            widget.setTitle(associatedDocument.getName());
        }

            return widget;
    }

    /**
     * Clears the list and refills it with the tag of each item that is currently selected, so the
     * result always matches the popup's state.
     */
    private static void updateMultipleSelectionList(ArrayList mList, ArrayList listItems)
    {
        mList.clear();

        int count = listItems.size();

        for (int i = 0; i < count; i++)
        {
            CPPopupListItem item = (CPPopupListItem)listItems.get(i);
            if (item.isSelected)
            {
                mList.add(item.tag);
            }
        }
    }

    /**
     * Builds one provider entry; it is preselected when its key is in the map, and multi-select
     * mode also turns on the radial indicator.
     */
    private static CPPopupListItem createPopupListItemForProvider(DatasourceUIMetadata provider, HashMap selectedProviders, boolean showAsMultiSelect, CancellableObjectBlock selectionBlock)
    {
        CPPopupListItem item = new CPPopupListItem(provider.getAdjustedIcon(), 0, provider.getLocalizedTitle(), selectedProviders.containsKey(provider.getProviderKey()), provider.getProviderKey(), selectionBlock);
        item.allowMultipleSelection = showAsMultiSelect;
        item.alwaysShowRadialSelectionIndicator = showAsMultiSelect;

        return item;

    }

    /**
     * Builds the provider list group by group in the preferred display order. Empty groups are
     * skipped, each group gets a label and then its providers sorted by title. The shared
     * selection block returns true in single-select mode and false in multi-select mode.
     */
    private static ArrayList getProviderPopupItems(HashMap selectedProviders, boolean showAsMultiple, final ObjectBlock providerSelected)
    {
        class GetProviderPopupItemsClosure {
            boolean multiSelection;
            ObjectBlock selectionBlock;
        }

        final GetProviderPopupItemsClosure locals = new GetProviderPopupItemsClosure();
        locals.multiSelection = showAsMultiple;
        locals.selectionBlock = providerSelected;

        CancellableObjectBlock providerSelectionBlock = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object newData) {
                locals.selectionBlock.invoke(newData);
                return !locals.multiSelection;
            }
        };

        ArrayList filterableProviders = getFilterableProvidersMetadata();
        ArrayList orderedGroups = RVProviderGroupHelper.getPreferredDisplayOrderForGroups();

        ArrayList popupItems = new ArrayList();

        for(int j=0, size = orderedGroups.size(); j < size; j++)
        {
            String group = (String)orderedGroups.get(j);
            ArrayList providers = getProvidersWithGroup(filterableProviders, group);
            if(providers.size() == 0){
                continue;
            }

            CPPopupListItemLabel label = new CPPopupListItemLabel(NativeEMLocalizeUtil.localize(RVProviderGroupHelper.getLocalizationKey(group)));
            popupItems.add(label);

            for(int k=0, size1 = providers.size(); k < size1; k++)
            {
                DatasourceUIMetadata provider = (DatasourceUIMetadata)providers.get(k);
                CPPopupListItem item = RVDataCatalogHelper.createPopupListItemForProvider(provider, selectedProviders, locals.multiSelection, providerSelectionBlock);
                popupItems.add(item);

            }
        }

        return popupItems;
    }

    /**
     * Keeps the providers whose catalog group equals group, where a null group never matches, and
     * sorts them by localized title.
     */
    private static ArrayList getProvidersWithGroup(ArrayList providersMetadata, String group)
    {
        int count = providersMetadata.size();
        ArrayList metadataWithGroup = new ArrayList();

        for (int i = 0; i < count; i++)
        {
            DatasourceUIMetadata providerMetadata = (DatasourceUIMetadata)providersMetadata.get(i);
            if(providerMetadata.getCatalogGroup() != null && providerMetadata.getCatalogGroup().equals(group))
            {
                metadataWithGroup.add(providerMetadata);
            }
        }

        CustomSortComparisonBlock comparison = new CustomSortComparisonBlock() {
            public int invoke (Object provider1, Object provider2, ArrayList arguments) {
                 return NativeStringUtility.compare(((DatasourceUIMetadata)provider1).getLocalizedTitle(),((DatasourceUIMetadata)provider2).getLocalizedTitle());
            }
        };

        NativeSortUtility.sortListCustom(metadataWithGroup, null, comparison);

        return metadataWithGroup;
    }

    /**
     * Starts from the four file providers followed by the supported providers. It looks up each
     * key's UI metadata and keeps those that isFilterableProvider accepts.
     */
    private static ArrayList getFilterableProvidersMetadata()
    {
        ArrayList result = new ArrayList();

        result.add(ProviderKeys.excelProviderKey);
        result.add(ProviderKeys.cSVProviderKey);
        result.add(ProviderKeys.jsonProviderKey);
        result.add(ProviderKeys.assetProviderKey);

        ArrayList supportedProvider = RPDatasourceHelper.getSupportedProviders();
        ArrayUtility.addToCPReadOnlyList(result, supportedProvider);

        int count = result.size();
        ArrayList<DatasourceUIMetadata> providersLocalResult = new ArrayList<DatasourceUIMetadata>();

        for(int i=0; i<count; i++)
        {
           String providerKey = (String)result.get(i);
           DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(providerKey);
           if(isFilterableProvider(providerKey, metadata.getCatalogGroup()))
           {
               providersLocalResult.add(metadata);
           }
        }

        return providersLocalResult;
    }

    /**
     * The four file providers always pass. Any other provider fails when it has no group, belongs
     * to the documents, existing or samples group, or is the web-service or not-implemented
     * provider, and passes otherwise.
     */
    private static boolean isFilterableProvider(String providerKey, String group)
    {
        if(providerKey.equals(ProviderKeys.excelProviderKey) ||
                providerKey.equals(ProviderKeys.cSVProviderKey) ||
                providerKey.equals(ProviderKeys.jsonProviderKey) ||
                providerKey.equals(ProviderKeys.assetProviderKey)){
            return true;
        }

        if(group == null){
            return false;
        }

        if(group.equals(RVProviderGroupHelper.PROVIDER_GROUP_ID_DOCUMENTS) ||
                group.equals(RVProviderGroupHelper.PROVIDER_GROUP_ID_EXISTING) ||
                group.equals(RVProviderGroupHelper.PROVIDER_GROUP_ID_SAMPLES) ||
                providerKey.equals(ProviderKeys.webServiceProviderKey) ||
                providerKey.equals(ProviderKeys.notImplementedProviderKey)){
            return false;
        }

        return true;
    }


}
