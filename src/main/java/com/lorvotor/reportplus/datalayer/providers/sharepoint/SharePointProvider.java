/*
 * Serves SharePoint lists, single list items, a site's lists and people search results as tabular
 * data, and also verifies connections and derives cache keys for data sources. loadData is the
 * entry point: it picks a path by the item's type, and each path first gets a
 * SharePointFileManager asynchronously from the file-manager provider. It then builds a
 * SharePointRequestInfo and a SharePointRequestProperties column mapping and hands both to a
 * SharePointClient, which feeds rows into the caller's IDataLoader. The list path first fetches
 * the list's fields and views and keeps them per list URL in this instance's in-memory cache. Each
 * running client is registered in runningRequests under a fresh id and removed when it succeeds or
 * fails, and small per-call state classes carry values across the nested callbacks.
 */
package com.lorvotor.reportplus.datalayer.providers.sharepoint;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.CloudFilesBlock;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.ItemsBlock;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeRequestUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.NativeXmlElementProxy;
import com.lorvotor.controls.NativeXmlProxy;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.ProvideCredentialsBlock;
import com.lorvotor.controls.RQCredentials;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.SharePointField;
import com.lorvotor.controls.SharePointFileBase;
import com.lorvotor.controls.SharePointFileManager;
import com.lorvotor.controls.SharePointListMetadata;
import com.lorvotor.controls.SharePointView;
import com.lorvotor.controls.StringForObjectBlock;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationEmptyCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerLockBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ITableDataProvider;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationBlock;
import com.lorvotor.reportplus.datalayer.TEUniqueOperationCompletionBlock;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.CacheUtility;
import com.lorvotor.reportplus.datalayer.engine.IObjectCacheStorage;
import com.lorvotor.reportplus.datalayer.engine.InMemoryCacheStorage;
import com.lorvotor.reportplus.datalayer.engine.util.AsyncObjectRetainer;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudFileManagerProvider;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudProvider;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.SchemaDataLoader;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.json.JSONProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Table provider for SharePoint. Its flag methods report no aggregation, distinct or filter
 * support but do report totals support, and getSchema reuses loadData with a one-row limit.
 */
public class SharePointProvider extends BaseCloudProvider implements ITableDataProvider
{
    /**
     * Shared by all instances; used only for cache-clear failures and for unknown authentication
     * info types.
     */
    private static ILogger logger = LoggerFactory.getInstance().getLogger("SharePointProvider");

    /**
     * Per-instance in-memory store of list metadata, keyed by "sharepoint_list_metadata_" plus the
     * list URL; clearCache empties it.
     */
    private IObjectCacheStorage cache;
    /**
     * Raw map from a generated UUID string to the SharePointClient loading under it; every put and
     * remove in this class runs inside NativeDataLayerUtility.lock on this map, because entries
     * change from asynchronous callbacks.
     */
    private HashMap runningRequests;
    /**
     * Built once in the constructor around getFileManagerProvider() and returned unchanged by
     * getMetadataProvider.
     */
    private SharePointMetadataProvider metadataProvider;

    /**
     * Log entry added to the request's execution info right after the list-fields request is
     * executed; the next constant does the same for the list-views request.
     */
    public final static String SHAREPOINT_LOAD_LIST_FIELDS_REQUESTED_TO_SERVER = "SHAREPOINT_LOAD_LIST_FIELDS_REQUESTED_TO_SERVER";
    public final static String SHAREPOINT_LOAD_LIST_VIEWS_REQUESTED_TO_SERVER = "SHAREPOINT_LOAD_LIST_VIEWS_REQUESTED_TO_SERVER";

    /**
     * Creates the metadata cache and the client registry first, then builds the metadata provider
     * from the base class's file-manager provider while the object is still being constructed.
     */
    public SharePointProvider()
    {
        cache = new InMemoryCacheStorage("SharePoint Metadata");
        runningRequests = new HashMap();
        metadataProvider = new SharePointMetadataProvider(getFileManagerProvider());
    }

    /**
     * Returns the shared SharePoint provider key constant; the separate id used for file managers
     * comes from getProviderId.
     */
    public String getProviderKey()
    {
        return ProviderKeys.sharepointProviderKey;
    }

    /**
     * Names the item property that holds a list item's URL, the same property that getFilePath and
     * loadDataForList read.
     */
    protected String getDataSourceItemPropertyUrl()
    {
        return EngineConstants.listItemUrlPropertyName;
    }

    public IMetadataProvider getMetadataProvider()
    {
        return metadataProvider;
    }

    /**
     * Fills in no defaults. The spec goes back unchanged to the handler synchronously, before the
     * returned handle even exists, and the error handler is never called.
     */
    public TaskHandle loadDefaultsInDataSpec(IDataLayerContext context, final RequestContext requestContext,
            final TabularDataSpec dataSpec, final DataLayerObjectSuccessBlock handler,
            final DataLayerErrorBlock errorHandler)
    {
        handler.invoke(dataSpec);
        return new TaskHandle();
    }

    /**
     * Clearing runs through the cache storage; success needs no action and failure is only logged,
     * so callers get no signal either way.
     */
    public void clearCache()
    {
        cache.clearCache(new DataLayerSuccessBlock()
        {
            public void invoke()
            {
            }
        }, new DataLayerErrorBlock()
        {
            public void invoke(ReportPlusError error)
            {
                logger.error("Failed to clear cache: {}", error);
            }
        });
    }

    /**
     * Called to create the file-manager provider, tied to this provider's id; verifyConnection
     * also calls it directly to get a fresh one when no authentication info is given.
     */
    protected BaseCloudFileManagerProvider createFileManagerProvider()
    {
        return new SharePointFileManagerProvider(getProviderId());
    }

    /**
     * Builds the path identifier for a list item or cloud file. An item with an identifier
     * property is returned as is. Otherwise the item URL is lowercased, URI-encoded only if it
     * holds characters outside the allowed set, and cut to the part after the host or web URL. It
     * is then decoded and combined with the web URL, list id and item id. Expects the item URL
     * property to be present.
     */
    protected String getFilePath(final IDataLayerContext context, final BaseDataSource dataSource,
            final BaseDataSourceItem dsItem)
    {
        // An identifier property short-circuits all the URL work below, even when list properties
        // are also present.
        if (dsItem.getProperties().containsKey(EngineConstants.identifierPropertyName))
        {
            // Cloud file
            return (String) dsItem.getProperties().getObjectValue(EngineConstants.identifierPropertyName);
        }
        // Items without a list id fall back to the "ListName" property for the folder id.
        String folderId = (String) dsItem.getProperties().getObjectValue(EngineConstants.listIdPropertyName);
        if (folderId == null)
        {
            folderId = (String) dsItem.getProperties().getObjectValue("ListName");
        }
        String id = (String) dsItem.getProperties().getObjectValue(EngineConstants.listItemIdPropertyName);
        // The web URL is lowercased so the prefix check below compares it with an item URL that is
        // lowercased too.
        String webUrl = StringHelper.toLowerCaseInvariant(
                (String) dsItem.getProperties().getObjectValue(EngineConstants.webUrlPropertyName));

        String itemURL = (String) dsItem.getProperties().getObjectValue(EngineConstants.listItemUrlPropertyName);

        itemURL = StringHelper.toLowerCaseInvariant(itemURL);
        // Encoding is skipped when every character is already allowed, so a percent-encoded URL is
        // not encoded twice; one disallowed character causes the whole string to be encoded.
        if (hasCharactersNotAllowedForURIs(itemURL))
        {
            itemURL = NativeStringUtility.encodeURIPath(itemURL);
        }
        // The web URL is always encoded, so its escaped form can be compared with the item URL
        // prefix.
        String webUrlEscaped = NativeStringUtility.encodeURIPath(webUrl);
        // Host removal drops everything up to and including the 15-character ".sharepoint.com"
        // suffix; if the suffix starts at index 8, the kept text starts at index 23, and the third
        // substring argument is the count of characters left after that start.
        int index = NativeStringUtility.indexOf(itemURL, ".sharepoint.com");
        if (index >= 0)
        {
            itemURL = NativeStringUtility.substring(itemURL, index + ".sharepoint.com".length(),
                    itemURL.length() - index - ".sharepoint.com".length());
        }
        else if (NativeStringUtility.startsWith(itemURL, webUrlEscaped))
        {
            // Otherwise a URL that begins with the escaped web URL keeps only what follows it; a
            // URL that matches neither form is kept whole.
            itemURL = NativeStringUtility.substring(itemURL, webUrlEscaped.length(),
                    itemURL.length() - webUrlEscaped.length());
        }
        // Decoding turns percent escapes back into plain characters before the name goes into the
        // path identifier.
        String fileName = NativeRequestUtility.utility().uRLDecodeString(itemURL);
        // The last flag is true for every authentication method other than Office 365, and also
        // when the data source has no method set, because equals on the constant then returns
        // false.
        String filePath = SharePointFileBase.createPathIdentifier(webUrl, folderId, id, fileName,
                !EngineConstants.authenticationMode_OFFICE365.equals((String) dataSource.getProperties()
                        .getObjectValue(EngineConstants.authenticationMethodPropertyName)));

        return filePath;
    }

    /**
     * Returns true at the first character outside the allowed set of letters, digits, '%' and the
     * URI reserved and unreserved marks; for example "a b" returns true at the space, and an empty
     * string returns false.
     */
    private boolean hasCharactersNotAllowedForURIs(String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            if (!NativeStringUtility.contains("%ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~:/?#[]@!$&'()*+,;=",
                    NativeStringUtility.charAt(s, i)))
                return true;
        }
        return false;
    }

    /**
     * Column selection is offered for lists, single list items and people searches; site items,
     * items of any other type and items with no type return false.
     */
    public boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem dsItem)
    {
        String type = (String) dsItem.getProperties().getObjectValue(EngineConstants.itemTypePropertyName);
        return type != null && (type.equals(EngineConstants.sharepointListItemType)
                || type.equals("ListItem") || type.equals("People"));
    }

    /**
     * Preloads nothing: success is reported synchronously, and the request and loader are not
     * touched.
     */
    public TaskHandle preLoadData(IDataLayerContext context, ProviderDataRequest request, IDataLoader loader,
            DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
    {
        successHandler.invoke();
        return new TaskHandle();
    }

    public void getCacheKeyForDataSourceAuthentication(final IDataLayerContext context,
            final IDataLayerUserContext userContext, final BaseDataSource dataSource, BaseDataSourceItem dsItem,
            final DataLayerStringSuccessBlock successHandler, final DataLayerErrorBlock errorHandler)
    {
        GetCacheKeyForDataSourceAuthenticationState state = new GetCacheKeyForDataSourceAuthenticationState();
        state.handler = successHandler;

        // The containsKey check comes before the cast, so a data source without the property takes
        // the credential path instead of the Office 365 one.
        if (dataSource.getProperties().containsKey(EngineConstants.authenticationMethodPropertyName)
                && ((String) dataSource.getProperties()
                        .getObjectValue(EngineConstants.authenticationMethodPropertyName)).equals(
                        EngineConstants.authenticationMode_OFFICE365))
            super.getCacheKeyForDataSourceAuthentication(context, userContext, dataSource, dsItem, state.handler,
                    errorHandler);
        else
            ProvidersHelper.runWithAuthenticationInfo(context, userContext, dataSource, true,
                    new DataLayerAuthenticatedSuccessBlock()
                    {
                        public TaskHandle invoke(AuthenticationInfo authenticationInfo)
                        {
                            String key;
                            if (authenticationInfo instanceof AuthenticationCredentials)
                            {
                                AuthenticationCredentials authenticationCredentials = (AuthenticationCredentials) authenticationInfo;
                                if (authenticationCredentials.getDomain() == null)
                                {
                                    key = authenticationCredentials.getUser();
                                }
                                else
                                {
                                    key = authenticationCredentials.getDomain() + "\\" + authenticationCredentials.getUser();
                                }
                            }
                            else if (authenticationInfo == null || authenticationInfo instanceof AuthenticationEmptyCredentials)
                            {
                                key = null;
                            }
                            else
                            {
                                // Unknown info types are logged and get a newly generated id, so
                                // their keys do not match keys from other calls.
                                logger.error("Found unknown authentication info: {}", authenticationInfo);
                                key = NativeStringUtility.generateUID();
                            }

                            // The key is passed on even when it is null; the handle returned to
                            // the authentication helper is new and not tracked here.
                            state.handler.invoke(key);
                            return new TaskHandle();
                        }
                    }, errorHandler);
    }

    /**
     * Gets the schema by running a normal data load limited to getRequiredRowsForSchema rows with
     * a SchemaDataLoader, then returning the schema that loader built; type dispatch and errors
     * are the same as in loadData.
     */
    public TaskHandle getSchema(IDataLayerContext context, ProviderSchemaRequest request,
            DataLayerSchemaSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
    {
        GetSchemaState state = new GetSchemaState();
        state.handler = successHandler;
        BaseDataSource ds = DashboardModelUtils.getDataSource(request.getDataSourceItem(), request.getRequestContext());
        // Built from the schema request's context, item and cache settings, so schema loads go
        // through the same metadata cache as normal loads.
        ProviderDataRequest dataRequest = new ProviderDataRequest(request.getRequestContext(), null, ds,
                request.getDataSourceItem(), request.getCacheSettings(), null, null);

        dataRequest.setMaxRows(getRequiredRowsForSchema());

        state.dataLoader = new SchemaDataLoader();

        // The handle returned is the one loadData produces for the chosen path.
        return loadData(context, dataRequest, state.dataLoader, new DataLayerSuccessBlock()
        {
            public void invoke()
            {
                // Runs only after loadData reports success, once the loader has received the rows.
                state.handler.invoke(state.dataLoader.getSchema());
            }
        }, errorHandler);
    }

    public TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest request,
            IDataLoader loader, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
    {
        return new TaskHandle();
    }

    /**
     * Like the next three flags, returns false for every input, so the provider claims no
     * aggregation, distinct or filter handling.
     */
    public boolean isAggregationSupported(BaseDataSource dataSource, BaseDataSourceItem dsItem,
            SummarizationSpec summarizationSpec)
    {
        return false;
    }

    public boolean isDistinctSupported(BaseDataSource ds, BaseDataSourceItem dataSourceItem)
    {
        return false;
    }

    public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource ds, BaseDataSourceItem dataSourceItem)
    {
        return false;
    }

    public boolean isFilterSupported(BaseDataSource ds, BaseDataSourceItem dataSourceItem, Field field, Filter filter)
    {
        return false;
    }

    /**
     * Dispatches on the item type. Lists and "ListItem" items share the list path, with the latter
     * narrowed to one item later; sites go to the site path and "People" to the search path. The
     * handle created here is passed down so inner requests can be attached to it, and it is
     * returned before any data arrives. The item must have a type, since equals is called on it.
     */
    public TaskHandle loadData(IDataLayerContext context, ProviderDataRequest request, IDataLoader loader,
            DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
    {
        TaskHandle task = new TaskHandle();
        BaseDataSource ds = request.getDataSource();
        BaseDataSourceItem dsItem = request.getDataSourceItem();

        String type = (String) dsItem.getProperties().getObjectValue(EngineConstants.itemTypePropertyName);
        if (type.equals(EngineConstants.sharepointListItemType) || type.equals("ListItem"))
            task = loadDataForList(context, request, loader, successHandler, errorHandler, task, ds, dsItem);
        else if (type.equals(EngineConstants.sharepointSiteItemType))
            task = loadDataForSite(context, request, loader, successHandler, errorHandler, task, ds, dsItem);
        else if (type.equals("People"))
            task = loadDataForPeople(context, request, loader, successHandler, errorHandler, task, ds, dsItem);
        else
        {
            // Unknown types fail synchronously through the error handler and get a handle that is
            // tied to no work.
            errorHandler.invoke(new ReportPlusError("Not Implemented"));
            return new TaskHandle();
        }

        return task;
    }

    /**
     * Checks a connection by listing the files at the data source's URL with a
     * SharePointFileManager. Without authentication info, the manager comes from a newly created
     * file-manager provider; with AuthenticationCredentials, a manager is built directly; any
     * other info type fails at once. The listing's success or failure goes to the handlers, and
     * the returned handle is not linked to the listing.
     */
    public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request,
            DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        VerifyConnectionState state = new VerifyConnectionState();
        state.handler = handler;
        state.errorHandler = errorHandler;

        state.dataSource = request.getDataSource();

        state.siteUrl = (String) state.dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName);

        // Stays null on the credentials path; both completion callbacks check it so they release
        // only a provider that was retained.
        state.fmProvider = null;
        // Objects retained here are released only in the two completion callbacks of the file
        // listing.
        state.retainer = AsyncObjectRetainer.createRetainer();

        // Shared by both authentication paths: retains the manager, builds the folder listing and
        // executes it. The files listed are ignored, since only success or failure matters.
        DataLayerObjectSuccessBlock fmObjectSuccessHandler = new DataLayerObjectSuccessBlock()
        {
            public void invoke(Object fileManagerObject)
            {
                state.fm = (SharePointFileManager) fileManagerObject;

                state.retainer.retainObject(state.fm);

                Request fileRequest = state.fm.getFilesInFolder(state.siteUrl, new CloudFilesBlock()
                {
                    public void invoke(ArrayList files)
                    {
                        // The manager is released first, then the provider if one was created, and
                        // only then is the caller told.
                        state.retainer.stopRetainingObject(state.fm);
                        if (state.fmProvider != null)
                        {
                            state.retainer.stopRetainingObject(state.fmProvider);
                        }
                        state.handler.invoke();
                    }
                }, new CloudErrorBlock()
                {
                    public void invoke(CloudError error)
                    {
                        state.retainer.stopRetainingObject(state.fm);
                        if (state.fmProvider != null)
                        {
                            state.retainer.stopRetainingObject(state.fmProvider);
                        }
                        // The cloud error becomes a ReportPlusError tagged with the data source
                        // id.
                        state.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error,
                                state.dataSource.getId()));
                    }
                });
                // executeReq is inherited and starts the prepared listing request.
                executeReq(fileRequest);
            }
        };

        AuthenticationInfo authenticationInfo = request.getAuthenticationInfo();
        if (authenticationInfo == null)
        {
            // The provider is stored and retained before getCloudFileManager is called, so the
            // completion callbacks can find and release it however soon the manager arrives.
            state.fmProvider = createFileManagerProvider();
            state.retainer.retainObject(state.fmProvider);
            state.fmProvider.getCloudFileManager(context, request.getContext().getUserContext(), state.dataSource,
                    fmObjectSuccessHandler, state.errorHandler);
        }
        else if (authenticationInfo instanceof AuthenticationCredentials)
        {
            state.authenticationCredentials = (AuthenticationCredentials) authenticationInfo;
            // The credentials block reads user, password and domain from state each time it is
            // called, so the manager always gets this request's values.
            fmObjectSuccessHandler.invoke(new SharePointFileManager(state.siteUrl, new ProvideCredentialsBlock()
            {
                public RQCredentials invoke()
                {
                    return new RQCredentials(state.authenticationCredentials.getUser(),
                            state.authenticationCredentials.getPassword(), state.authenticationCredentials.getDomain());
                }
            }));
        }
        else
        {
            // The error is reported synchronously, and a handle is still returned afterwards.
            state.errorHandler.invoke(new ReportPlusError("Invalid credentials type"));
        }
        return new TaskHandle();
    }

    /**
     * Builds provider errors with getErrorMessage as the message extractor, so JSON error bodies
     * from the server are reduced to their message text.
     */
    protected ReportPlusError createReportPlusError(CloudError cloudError, String dsId, String itemName)
    {
        return WebBasedProvidersUtility.createReportPlusError(cloudError, dsId, itemName, new StringForObjectBlock()
        {
            public String invoke(Object param)
            {
                return SharePointProvider.getErrorMessage((CloudError) param);
            }
        });
    }

    /**
     * Extracts readable text from a JSON error body, whose trimmed text must start with '{' and
     * end with '}'. The "odata.error" member is tried before "error"; a string member is used as
     * is, and an object member yields message.value. For {"error":{"message":{"value":"Not
     * found"}}} the result is "Not found". Null, non-JSON or unparsable messages, and bodies
     * lacking these members, give null.
     */
    private static String getErrorMessage(CloudError cloudError)
    {
        String result = null;
        String cloudErrorMessage = cloudError.getErrorMessage();
        if (cloudErrorMessage == null)
            return null;
        cloudErrorMessage = NativeDataLayerUtility.trim(cloudErrorMessage);
        if (cloudErrorMessage.startsWith("{") && cloudErrorMessage.endsWith("}"))
        {
            // Parse errors go to an empty handler and show up only as a null map, which the check
            // below handles.
            HashMap errorMessageJson = NativeDataLayerUtility.deserializeFromJson(cloudErrorMessage,
                    new DataLayerErrorBlock()
                    {
                        public void invoke(ReportPlusError error)
                        {
                            // do nothing, empty handler
                        }
                    });
            if (errorMessageJson != null)
            {
                Object errors = JsonUtility.loadObject(errorMessageJson, "odata.error");
                if (errors == null)
                {
                    errors = JsonUtility.loadObject(errorMessageJson, "error");
                }
                if (errors != null)
                    if (errors instanceof String)
                        result = (String) errors;
                    else
                    {
                        // A non-string error member is read as an object, and its "message" must
                        // itself be an object holding "value"; otherwise the result stays null.
                        HashMap errorsJson = NativeDataLayerUtility.getJsonObject(errors);
                        Object msg = JsonUtility.loadObject(errorsJson, "message");
                        if (msg != null)
                        {
                            HashMap msgJson = NativeDataLayerUtility.getJsonObject(msg);
                            result = msgJson == null ? null : JsonUtility.loadString(msgJson, "value");
                        }
                    }
            }
        }
        return result;
    }

    /**
     * Loads a list or a single list item in three asynchronous steps. It gets a file manager, then
     * fetches the list's fields and views (cached), then builds the request from the active view
     * and runs loadListItems. The given task is returned at once and receives the inner requests
     * later.
     */
    private TaskHandle loadDataForList(final IDataLayerContext context, final ProviderDataRequest request,
            final IDataLoader loader, final DataLayerSuccessBlock successHandler,
            final DataLayerErrorBlock errorHandler, final TaskHandle task, final BaseDataSource ds,
            final BaseDataSourceItem dsItem)
    {
        LoadDataForListState state = new LoadDataForListState();
        state.context = context;
        state.request = request;
        state.loader = loader;
        state.handler = successHandler;
        state.errorHandler = errorHandler;
        state.task = task;
        state.dsItem = dsItem;

        DataLayerObjectSuccessBlock fileManagerResult = new DataLayerObjectSuccessBlock()
        {
            public void invoke(Object fileManagerObject)
            {
                String basePath = (String) state.dsItem.getProperties()
                        .getObjectValue(EngineConstants.webUrlPropertyName);
                // The property must be present and true; a missing property counts as false.
                state.isFolder = state.dsItem.getProperties().containsKey(EngineConstants.isFolderPropertyName)
                        && state.dsItem.getProperties().getBoolValue(EngineConstants.isFolderPropertyName)
                                == true;
                boolean isLibrary = state.dsItem.getProperties()
                        .containsKey(EngineConstants.isLibraryPropertyName)
                        && state.dsItem.getProperties().getBoolValue(EngineConstants.isLibraryPropertyName) == true;
                // Folders and libraries both get the file-related extra columns that
                // getRequestPropertiesForView adds.
                state.isFilesView = state.isFolder || isLibrary;

                String relativePath = SharePointUtility.getSharePointListPath(state.dsItem);

                state.folderPath = null;
                if (state.isFolder)
                {
                    String fullFolderPath = (String) state.dsItem.getProperties()
                            .getObjectValue(EngineConstants.listItemUrlPropertyName);
                    // The web URL is removed from the item URL to leave the folder path, which
                    // getListItemsRequestInfo sends as FolderServerRelativeUrl; replace removes
                    // every occurrence, not just a leading one.
                    state.folderPath = fullFolderPath.replace(basePath, "");
                }

                // The list URL is also the suffix of the metadata cache key, so items with the
                // same web URL and list path use the same cached fields and views.
                state.listUrl = basePath + relativePath;
                state.manager = (SharePointFileManager) fileManagerObject;

                // The manager is passed on so that, on a cache miss, the server fetch reuses it.
                getListMetadata(state.context, state.request, state.listUrl, new ObjectBlock()
                {
                    public void invoke(Object metadataResult)
                    {
                        SharePointListMetadata metadata = (SharePointListMetadata) metadataResult;
                        SharePointView activeView = getActiveView(state.dsItem, metadata);
                        boolean isOnPrem = state.manager.getIsOnPrem();
                        // The column mapping comes from the active view's fields, narrowed to the
                        // request's selected field names, with paging fields added.
                        SharePointRequestProperties properties = getRequestPropertiesForView(metadata.getFields(),
                                activeView, state.isFilesView,
                                WebBasedProvidersUtility.getFieldNames(state.request.getSelectedFields()));

                        // Only "ListItem" items that are not folders filter to one row by ID;
                        // folders and whole lists keep the view's own query.
                        String listItemId = null;
                        if (((String) state.dsItem.getProperties()
                                .getObjectValue(EngineConstants.itemTypePropertyName))
                                        .equals("ListItem") && !state.isFolder)
                            listItemId = (String) state.dsItem.getProperties()
                                    .getObjectValue(EngineConstants.listItemIdPropertyName);

                        // listItemId, when set, replaces the view query with an ID filter, and
                        // folderPath, when set, becomes FolderServerRelativeUrl.
                        SharePointRequestInfo info = getListItemsRequestInfo(state.listUrl, isOnPrem, activeView,
                                state.folderPath, listItemId, properties);

                        // loadListItems asks the file-manager provider for a manager again instead
                        // of reusing state.manager.
                        loadListItems(info, properties, state.context, state.request, state.loader, state.handler,
                                state.errorHandler, state.task);
                    }
                }, state.errorHandler, state.task, state.manager);
            }
        };

        // The manager is requested with the request context's user context; errors at this step go
        // straight to the caller's error handler.
        getFileManagerProvider().getCloudFileManager(state.context, state.request.getRequestContext().getUserContext(),
                ds, fileManagerResult, state.errorHandler);

        return state.task;
    }

    /**
     * Returns list fields and views through the shared cache under the request's cache settings.
     * On a miss, the unique-operation block fetches them from the server. It then reports through
     * the completion block with true and the metadata, or with false and the error.
     */
    private void getListMetadata(IDataLayerContext context, ProviderDataRequest request, String listUrl,
            ObjectBlock successHandler, DataLayerErrorBlock errorHandler, TaskHandle mainTaskHandle,
            SharePointFileManager manager)
    {
        GetListMetadataState state = new GetListMetadataState();
        state.request = request;
        state.listUrl = listUrl;
        state.mainTaskHandle = mainTaskHandle;
        state.manager = manager;

        // The key holds only the list URL, with nothing user-specific in it.
        String cacheKey = "sharepoint_list_metadata_" + state.listUrl;

        CacheUtility.getInstance().getCachedObject(cache, context.getTaskExecutor(),
                state.request.getCacheSettings(), cacheKey, new TEUniqueOperationBlock()
                {
                    public void invoke(TEUniqueOperationCompletionBlock completionHandler)
                    {
                        state.block = completionHandler;
                        getListMetadataFromServer(state.request, state.listUrl, new ObjectBlock()
                        {
                            public void invoke(Object l)
                            {
                                state.block.invoke(true, l);
                            }
                        }, new DataLayerErrorBlock()
                        {
                            public void invoke(ReportPlusError error)
                            {
                                state.block.invoke(false, error);
                            }
                        }, state.mainTaskHandle, state.manager);
                    }
                }, successHandler, errorHandler);
    }

    /**
     * Fetches fields, then views, one after the other: the views request starts only after the
     * fields arrive, and success yields a SharePointListMetadata built from both. The manager is
     * retained for the whole exchange and released on every outcome. The main task's internal task
     * is replaced at each stage, so cancelling it targets the request then in flight.
     */
    private void getListMetadataFromServer(ProviderDataRequest request, String listUrl, ObjectBlock successHandler,
            DataLayerErrorBlock errorHandler, TaskHandle mainTaskHandle, SharePointFileManager manager)
    {
        GetListMetadataFromServerState state = new GetListMetadataFromServerState();
        state.request = request;
        state.listUrl = listUrl;
        state.successHandler = successHandler;
        state.errorHandler = errorHandler;
        state.mainTaskHandle = mainTaskHandle;
        state.manager = manager;

        state.retainer = AsyncObjectRetainer.createRetainer();
        state.retainer.retainObject(state.manager);

        state.loadListFieldsRequest = state.manager.loadListFields(state.listUrl, new ItemsBlock()
        {
            public void invoke(ArrayList cloudItemFields)
            {
                // Fields are kept in state until the views callback can pair them.
                state.cloudItemsFields = cloudItemFields;

                state.loadListViewsRequest = state.manager.loadListViews(state.listUrl, new ItemsBlock()
                {
                    public void invoke(ArrayList cloudItemViews)
                    {
                        state.successHandler.invoke(new SharePointListMetadata(state.cloudItemsFields, cloudItemViews));
                        // The caller is notified before the manager is released.
                        state.retainer.stopRetainingObject(state.manager);
                    }
                }, new CloudErrorBlock()
                {
                    public void invoke(CloudError error)
                    {
                        state.errorHandler.invoke(
                                WebBasedProvidersUtility.createReportPlusError(error, state.request.getDataSource().getId()));
                        state.retainer.stopRetainingObject(state.manager);
                    }
                });
                // Replaces the cancel hook set for the fields request, which has already completed
                // by this point.
                state.mainTaskHandle.setInternalTask(new TaskHandle(new DataLayerAsyncBlock()
                {
                    public void invoke()
                    {
                        state.loadListViewsRequest.cancel();
                    }
                }));

                executeReq(state.loadListViewsRequest);
                // Log entries are added after executeReq, so they record that the server was
                // actually asked.
                state.request.getRequestContext().getExecutionInfo().addLogEntry(SHAREPOINT_LOAD_LIST_VIEWS_REQUESTED_TO_SERVER);
            }
        }, new CloudErrorBlock()
        {
            public void invoke(CloudError error)
            {
                state.errorHandler
                        .invoke(WebBasedProvidersUtility.createReportPlusError(error, state.request.getDataSource().getId()));
                state.retainer.stopRetainingObject(state.manager);
            }
        });

        // The fields request is executed before its cancel hook is attached, and the log entry
        // follows.
        executeReq(state.loadListFieldsRequest);
        state.request.getRequestContext().getExecutionInfo().addLogEntry(SHAREPOINT_LOAD_LIST_FIELDS_REQUESTED_TO_SERVER);
        state.mainTaskHandle.setInternalTask(new TaskHandle(new DataLayerAsyncBlock()
        {
            public void invoke()
            {
                state.loadListFieldsRequest.cancel();
            }
        }));
    }

    /**
     * Lists the lists of a site: a GET of /lists under the web URL's REST API with fixed site
     * columns, run through a SharePointClient that is registered in runningRequests while it
     * loads. The optional "PageSize" item parameter sets the page size; otherwise none is set
     * here.
     */
    private TaskHandle loadDataForSite(final IDataLayerContext context, final ProviderDataRequest request,
            final IDataLoader loader, final DataLayerSuccessBlock successHandler,
            final DataLayerErrorBlock errorHandler, final TaskHandle task, final BaseDataSource ds,
            final BaseDataSourceItem dsItem)
    {
        LoadDataForSiteState state = new LoadDataForSiteState();
        state.context = context;
        state.request = request;
        state.loader = loader;
        state.handler = successHandler;
        state.errorHandler = errorHandler;
        state.task = task;
        state.ds = ds;
        state.webUrl = (String) dsItem.getProperties().getObjectValue(EngineConstants.webUrlPropertyName);
        // Site columns are fixed and do not depend on the selected fields.
        state.properties = getRequestPropertiesForSite();

        DataLayerObjectSuccessBlock fileManagerResult = new DataLayerObjectSuccessBlock()
        {
            public void invoke(Object fileManagerObject)
            {
                SharePointFileManager manager = (SharePointFileManager) fileManagerObject;

                boolean isOnPrem = manager.getIsOnPrem();
                SharePointRequestInfo info = getSiteRequestInfo(state.webUrl, isOnPrem, state.properties);
                // The second constructor argument is false here and in loadListItems, and true for
                // people searches.
                state.client = new SharePointClient(info.getUrl(), false, manager, state.context.getTaskExecutor());
                // A fresh UUID for each load keys the registry entry, so concurrent loads get
                // separate entries.
                state.clientId = NativeDataLayerUtility.newUuid();
                NativeDataLayerUtility.lock(runningRequests, new DataLayerLockBlock()
                {
                    public void invoke()
                    {
                        runningRequests.put(state.clientId, state.client);
                    }
                });
                state.client.setInfo(info);
                state.client.setPropertiesMapping(state.properties.getMapping());
                state.client.setPath(info.getPath());
                if (state.request.getDataSourceItem().getParameters().containsKey("PageSize"))
                {
                    state.client.setPageSize(state.request.getDataSourceItem().getParameters().getIntValue("PageSize"));
                }

                // Removal runs under the same lock as the put, from both completion callbacks,
                // before the caller is notified.
                state.removeClientBlock = new DataLayerBlock()
                {
                    @Override
                    public void invoke()
                    {
                        NativeDataLayerUtility.lock(runningRequests, new DataLayerLockBlock()
                        {
                            public void invoke()
                            {
                                runningRequests.remove(state.clientId);
                            }
                        });
                    }
                };

                // A null max-rows value is passed as 0; schema loads pass 1.
                int rowsCount = NativeDataLayerUtility.isNullInt(state.request.getMaxRows()) ? 0
                        : NativeDataLayerUtility.unwrapInt(state.request.getMaxRows());

                // The client's load handle becomes the task's internal task, so the handle already
                // returned to the caller refers to it.
                state.task.setInternalTask(state.client.loadDataForEntity(state.context, null, null, state.loader,
                        rowsCount, new DataLayerSuccessBlock()
                        {
                            public void invoke()
                            {
                                state.removeClientBlock.invoke();
                                state.handler.invoke();
                            }
                        }, new DataLayerErrorBlock()
                        {
                            public void invoke(ReportPlusError error)
                            {
                                state.removeClientBlock.invoke();

                                // Only the two authentication codes get the data source id
                                // attached; other errors pass through unchanged.
                                if (error.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_FAILED
                                        || error.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED)
                                {
                                    error.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, state.ds.getId());
                                }
                                state.errorHandler.invoke(error);
                            }
                        }));
            }
        };

        getFileManagerProvider().getCloudFileManager(state.context, state.request.getRequestContext().getUserContext(),
                ds, fileManagerResult, state.errorHandler);

        return state.task;
    }

    /**
     * Runs a people search on the data source's URL, not an item's web URL, with a fixed set of
     * user properties built from the selected field names. The client parses dates with seven
     * fractional-second digits and uses a page size of 500 unless the item sets "PageSize".
     */
    private TaskHandle loadDataForPeople(final IDataLayerContext context, final ProviderDataRequest request,
            final IDataLoader loader, final DataLayerSuccessBlock successHandler,
            final DataLayerErrorBlock errorHandler, final TaskHandle task, final BaseDataSource ds,
            final BaseDataSourceItem dsItem)
    {
        final LoadDataForPeopleState state = new LoadDataForPeopleState();
        state.context = context;
        state.request = request;
        state.loader = loader;
        state.handler = successHandler;
        state.errorHandler = errorHandler;
        state.task = task;
        state.ds = ds;

        // The data source URL property is used here, while list and site loads read the item's web
        // URL.
        state.url = (String) state.ds.getProperties().getObjectValue(EngineConstants.urlPropertyName);

        DataLayerObjectSuccessBlock fileManagerResult = new DataLayerObjectSuccessBlock()
        {
            public void invoke(Object fileManagerObject)
            {
                SharePointFileManager manager = (SharePointFileManager) fileManagerObject;

                boolean isOnPrem = manager.getIsOnPrem();
                SharePointRequestProperties properties = getRequestPropertiesForPeople(isOnPrem,
                        WebBasedProvidersUtility.getFieldNames(state.request.getSelectedFields()));

                SharePointRequestInfo info = getPeopleRequestInfo(state.url, isOnPrem, properties);
                state.client = new SharePointClient(info.getUrl(), true, manager, state.context.getTaskExecutor());
                state.clientId = NativeDataLayerUtility.newUuid();
                NativeDataLayerUtility.lock(runningRequests, new DataLayerLockBlock()
                {
                    public void invoke()
                    {
                        runningRequests.put(state.clientId, state.client);
                    }
                });
                state.client.setInfo(info);

                state.client.setPropertiesMapping(properties.getMapping());
                state.client.setPath(info.getPath());
                // The pattern expects seven fractional-second digits followed by a literal Z.
                state.client.setDateTimeFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'");
                if (state.request.getDataSourceItem().getParameters().containsKey("PageSize"))
                {
                    state.client.setPageSize(state.request.getDataSourceItem().getParameters().getIntValue("PageSize"));
                }
                else
                {
                    // This default page size applies to people searches only; the list and site
                    // paths leave the size unset when no parameter is given.
                    state.client.setPageSize(500);
                }

                // Same removal as the other paths, typed here as a DataLayerLockBlock instead of a
                // DataLayerBlock.
                state.removeClientBlock = new DataLayerLockBlock()
                {
                    public void invoke()
                    {
                        NativeDataLayerUtility.lock(runningRequests, new DataLayerLockBlock()
                        {
                            public void invoke()
                            {
                                runningRequests.remove(state.clientId);
                            }
                        });
                    }
                };

                int rowsCount = NativeDataLayerUtility.isNullInt(state.request.getMaxRows()) ? 0
                        : NativeDataLayerUtility.unwrapInt(state.request.getMaxRows());

                state.task.setInternalTask(state.client.loadDataForEntity(state.context, null, null, state.loader,
                        rowsCount, new DataLayerSuccessBlock()
                        {
                            public void invoke()
                            {
                                state.removeClientBlock.invoke();
                                state.handler.invoke();
                            }
                        }, new DataLayerErrorBlock()
                        {
                            public void invoke(ReportPlusError error)
                            {
                                state.removeClientBlock.invoke();

                                if (error.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_FAILED
                                        || error.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED)
                                {
                                    error.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, state.ds.getId());
                                }
                                state.errorHandler.invoke(error);
                            }
                        }));
            }
        };

        getFileManagerProvider().getCloudFileManager(state.context, state.request.getRequestContext().getUserContext(),
                ds, fileManagerResult, state.errorHandler);

        return state.task;
    }

    /**
     * Runs the list-items request. It fetches a file manager and configures a SharePointClient
     * with the request info, column mapping and paging fields. It then registers the client in
     * runningRequests and streams rows into the loader. Completion removes the registration, and
     * authentication errors get the data source id.
     */
    private void loadListItems(final SharePointRequestInfo requestInfo, final SharePointRequestProperties properties,
            final IDataLayerContext context, final ProviderDataRequest request, final IDataLoader loader,
            final DataLayerSuccessBlock successHandler, final DataLayerErrorBlock errorHandler,
            final TaskHandle task)
    {
        final LoadListItemsState state = new LoadListItemsState();
        state.requestInfo = requestInfo;
        state.properties = properties;
        state.context = context;
        state.request = request;
        state.loader = loader;
        state.handler = successHandler;
        state.errorHandler = errorHandler;
        state.ds = state.request.getDataSource();
        state.task = task;

        DataLayerObjectSuccessBlock fileManagerResult = new DataLayerObjectSuccessBlock()
        {
            public void invoke(Object fileManagerObject)
            {
                SharePointFileManager manager = (SharePointFileManager) fileManagerObject;

                state.client = new SharePointClient(state.requestInfo.getUrl(), false, manager, state.context.getTaskExecutor());
                state.clientId = NativeDataLayerUtility.newUuid();
                NativeDataLayerUtility.lock(runningRequests, new DataLayerLockBlock()
                {
                    public void invoke()
                    {
                        runningRequests.put(state.clientId, state.client);
                    }
                });
                state.client.setInfo(state.requestInfo);
                state.client.setPropertiesMapping(state.properties.getMapping());
                state.client.setPath(state.requestInfo.getPath());
                // Only this path sets paging fields: the view's OrderBy fields plus ID, as built
                // in getPagingRequiredFields.
                state.client.setPagingFields(state.properties.getPagingFields());
                if (state.request.getDataSourceItem().getParameters().containsKey("PageSize"))
                {
                    state.client.setPageSize(state.request.getDataSourceItem().getParameters().getIntValue("PageSize"));
                }

                state.removeClientBlock = new DataLayerBlock()
                {
                    @Override
                    public void invoke()
                    {
                        NativeDataLayerUtility.lock(runningRequests, new DataLayerLockBlock()
                        {
                            public void invoke()
                            {
                                runningRequests.remove(state.clientId);
                            }
                        });
                    }
                };

                int rowsCount = NativeDataLayerUtility.isNullInt(state.request.getMaxRows()) ? 0
                        : NativeDataLayerUtility.unwrapInt(state.request.getMaxRows());

                state.task.setInternalTask(state.client.loadDataForEntity(state.context, null, null, state.loader,
                        rowsCount, new DataLayerSuccessBlock()
                        {
                            public void invoke()
                            {
                                state.removeClientBlock.invoke();
                                state.handler.invoke();
                            }
                        }, new DataLayerErrorBlock()
                        {
                            public void invoke(ReportPlusError error)
                            {
                                state.removeClientBlock.invoke();

                                if (error.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_FAILED
                                        || error.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED)
                                {
                                    error.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, state.ds.getId());
                                }
                                state.errorHandler.invoke(error);
                            }
                        }));
            }
        };

        getFileManagerProvider().getCloudFileManager(state.context, state.request.getRequestContext().getUserContext(),
                state.ds, fileManagerResult, state.errorHandler);
    }

    /**
     * Builds the POST to /getitems under the list URL, with $select and $expand taken from the
     * property mapping. The body's query.ViewXml wraps either the view's CAML query or, when an
     * item id is given, an ID equality filter. For id 7 it is <View><Query><Where><Eq><FieldRef
     * Name='ID'/><Value
     * Type='Number'>7</Value></Eq></Where></Query><RowLimit>{PAGE_SIZE}</RowLimit></View>.
     */
    private SharePointRequestInfo getListItemsRequestInfo(String baseUrl, boolean isOnPrem, SharePointView view,
            String queryPath, String itemId, SharePointRequestProperties properties)
    {
        SharePointRequestInfo requestInfo = new SharePointRequestInfo();
        requestInfo.setPath("/getitems");
        requestInfo.getParameters().put("$select", properties.getSelectValue());
        requestInfo.getParameters().put("$expand", properties.getExpandValue());

        CPJSONObject postContent = new CPJSONObject();
        CPJSONObject query = new CPJSONObject();
        postContent.setJSONForKey("query", query);
        // {PAGE_SIZE} stays a literal token; nothing in this method fills it in.
        query.setValueForKey("ViewXml", "<View><Query>" + (itemId == null ? view.getViewQuery() : ("<Where><Eq><FieldRef Name='ID'/><Value Type='Number'>" + itemId + "</Value></Eq></Where>"))
            + "</Query><RowLimit>{PAGE_SIZE}</RowLimit></View>");
        // Only folder loads pass a path, and a single leading slash is dropped, so "/sites/a/Docs"
        // becomes "sites/a/Docs".
        if (queryPath != null)
        {
            query.setValueForKey("FolderServerRelativeUrl", queryPath.startsWith("/")
                    ? NativeStringUtility.substring(queryPath, 1, queryPath.length() - 1) : queryPath);
        }

        // Asks for dates in UTC; the flag is sent as the string "true".
        query.setValueForKey("DatesInUtc", "true");

        requestInfo.setPostContent(postContent);
        requestInfo.setHttpMethod(SessionHTTPMethod.POST);
        requestInfo.setUrl(baseUrl);
        return requestInfo;
    }

    /**
     * A GET of /lists under baseUrl plus "/_api", selecting the site columns.
     */
    private SharePointRequestInfo getSiteRequestInfo(String baseUrl, boolean isOnPrem, SharePointRequestProperties properties)
    {
        SharePointRequestInfo info = new SharePointRequestInfo();
        info.setPath("/lists");
        info.getParameters().put("$select", properties.getSelectValue());
        info.setHttpMethod(SessionHTTPMethod.GET);
        info.setUrl(baseUrl + "/_api");
        return info;
    }

    /**
     * A GET of /search/query under the data source URL's REST API, with querytext '*' and a fixed
     * source id; the whole select value is wrapped in single quotes.
     */
    private SharePointRequestInfo getPeopleRequestInfo(String baseUrl, boolean isOnPrem, SharePointRequestProperties properties)
    {
        SharePointRequestInfo info = new SharePointRequestInfo();
        info.setPath("/search/query");
        info.getParameters().put("querytext", "'*'");
        info.getParameters().put("sourceid", "'b09a7990-05ea-4af9-81ef-edfab16c4e31'");
        info.getParameters().put("selectproperties", "'" + properties.getSelectValue() + "'");
        info.setHttpMethod(SessionHTTPMethod.GET);
        info.setUrl(baseUrl + "/_api");

        return info;
    }

    /**
     * Picks the view named by the item's "View" parameter, or the default view when parameters are
     * null or the parameter is missing or empty. Braces are stripped and the id lowercased before
     * lookup, so "{AB-12}" is looked up as "ab-12".
     */
    private SharePointView getActiveView(BaseDataSourceItem dsItem, SharePointListMetadata metaData)
    {
        String paramView = dsItem.getParameters() == null || !dsItem.getParameters().containsKey("View") ? ""
                : (String) dsItem.getParameters().getObjectValue("View");
        if (paramView.equals(""))
            return metaData.getDefaultView();

        return metaData.getViewById(
                StringHelper.toLowerCaseInvariant(paramView.replace("{", "").replace("}", "")));
    }

    /**
     * Fixed site columns: LastItemModifiedDate is titled "Modified" and BaseTemplate
     * "ServerTemplate", and the other four keep their names; no selected-field list is passed.
     */
    private SharePointRequestProperties getRequestPropertiesForSite()
    {
        SharePointRequestProperties properties = new SharePointRequestProperties(null);
        properties.addRegularProperty("Title", DashboardDataType.STRING1);
        properties.addRegularProperty("Description", DashboardDataType.STRING1);
        properties.addRegularProperty("ItemCount", DashboardDataType.NUMBER);
        properties.addRegularProperty("LastItemModifiedDate", "Modified", DashboardDataType.DATE_TIME);
        properties.addRegularProperty("BaseTemplate", "ServerTemplate", DashboardDataType.NUMBER);
        properties.addRegularProperty("Created", "Created", DashboardDataType.DATE_TIME);

        return properties;
    }

    /**
     * Adds 31 user properties, all strings except lastmodifiedtime, which is a date-time; each is
     * added with the isOnPrem flag, and the properties object is built from the selected field
     * names.
     */
    private SharePointRequestProperties getRequestPropertiesForPeople(boolean isOnPrem, ArrayList<String> fields)
    {
        SharePointRequestProperties properties = new SharePointRequestProperties(fields);

        // The anonymous class only builds the fixed name list; its local "fields" hides the
        // method's parameter of the same name, which stays the selected field names.
        ArrayList sharePointUsersFields = new Object()
        {
            public ArrayList invoke()
            {
                ArrayList fields = new ArrayList();
                fields.add("aboutme");
                fields.add("accountname");
                fields.add("baseofficelocation");
                fields.add("department");
                fields.add("description");
                fields.add("email");
                fields.add("firstname");
                fields.add("hierarchyurl");
                fields.add("jobtitle");
                fields.add("keywords");
                fields.add("lastmodifiedtime");
                fields.add("lastname");
                fields.add("location");
                fields.add("memberships");
                fields.add("mobilephone");
                fields.add("officenumber");
                fields.add("orgurls");
                fields.add("picturethumbnailurl");
                fields.add("pictureurl");
                fields.add("preferredname");
                fields.add("responsibilities");
                fields.add("sipaddress");
                fields.add("site");
                fields.add("sitetitle");
                fields.add("status");
                fields.add("title");
                fields.add("username");
                fields.add("userprofile_guid");
                fields.add("workemail");
                fields.add("workphone");
                fields.add("path");
                return fields;
            }
        }.invoke();

        for (int i = 0; i < sharePointUsersFields.size(); i++)
        {
            // Names are added in list order, and only lastmodifiedtime is typed as a date-time.
            DashboardDataType type = DashboardDataType.STRING1;
            String propertyName = sharePointUsersFields.get(i).toString();
            if (propertyName.equals("lastmodifiedtime"))
            {
                type = DashboardDataType.DATE_TIME;
            }

            properties.addPeopleRegularProperty(isOnPrem, propertyName, type);
        }

        return properties;
    }

    /**
     * Maps the active view's fields to request properties. When there is a selection, paging
     * fields from getPagingRequiredFields are appended to the selected titles. Each view field is
     * matched to the list field with the same static name and added as a regular property, or
     * through the FieldValuesAsText expansion for User and Lookup fields. Fixed columns follow,
     * with file columns only for files views.
     */
    private SharePointRequestProperties getRequestPropertiesForView(ArrayList fields, SharePointView view,
            boolean isFilesView, ArrayList<String> selectedFields)
    {
        ArrayList sharePointUsersFields = getPagingRequiredFields(fields, view);

        if (selectedFields != null)
        {
            // Appending keeps paging fields in the mapping even when they were not selected; a
            // null selection stays null.
            selectedFields = addPagingFields(selectedFields, sharePointUsersFields);
        }

        SharePointRequestProperties properties = new SharePointRequestProperties(selectedFields);
        properties.setPagingFields(sharePointUsersFields);
        ArrayList viewFields = view.getViewFields();
        // View field order sets property order, and list fields that are not in the view are left
        // out.
        for (int i = 0; i < viewFields.size(); i++)
        {
            for (int f = 0; f < fields.size(); f++)
            {
                SharePointField field = (SharePointField) fields.get(f);
                if (!field.getStaticName().equals(viewFields.get(i).toString()))
                {
                    continue;
                }

                String providerDataType = field.getTypeAsString();
                DashboardDataType dataType = getColumnType(field.getFieldTypeKind(), field.getFormat());
                String propertyName = field.getEntityPropertyName();
                JSONProperty property = null;

                // User and Lookup values are read from the FieldValuesAsText expansion under the
                // field's entity property name instead of from the item itself.
                if (providerDataType != null && (providerDataType.equals("User") || providerDataType.equals("Lookup")))
                {
                    property = properties.addExpandedProperty("FieldValuesAsText", propertyName, field.getTitle(),
                            dataType);
                }
                else
                    property = properties.addRegularProperty(propertyName, field.getTitle(), dataType);
                // A null property skips the provider-type and converter setup.
                if (property != null)
                {
                    // The provider type is recorded on the property; only Note, HTML, MultiChoice,
                    // TaxonomyFieldTypeMulti and URL get a value converter.
                    property.setProviderDataType(providerDataType);
                    // if it is html content, flatten it.
                    if (providerDataType.equals("Note") || providerDataType.equals("HTML"))
                    {
                        property.setValueConverter(HTMLFlattenerConverter.instance);
                    }
                    else if (providerDataType.equals("MultiChoice"))
                    {
                        property.setValueConverter(MultiChoiceConverter.instance);
                    }
                    else if (providerDataType.equals("TaxonomyFieldTypeMulti"))
                    {
                        property.setValueConverter(TaxonomyFieldTypeMultiValueConverter.instance);
                    }
                    else if (providerDataType.equals("URL"))
                    {
                        property.setValueConverter(URLFieldValueConverter.instance);
                    }
                }
                // Stops at the first list field whose static name matches.
                break;
            }
        }

        // These fixed columns come after the view fields for every list load.
        properties.addRegularProperty("ID", DashboardDataType.NUMBER);
        properties.addRegularProperty("Created", DashboardDataType.DATE_TIME);
        properties.addRegularProperty("Modified", DashboardDataType.DATE_TIME);
        // Author and Editor are read as text from the FieldValuesAsText expansion and titled
        // Created By and Modified By.
        properties.addExpandedProperty("FieldValuesAsText", "Author", "Created By", DashboardDataType.STRING1);
        properties.addExpandedProperty("FieldValuesAsText", "Editor", "Modified By", DashboardDataType.STRING1);
        if (isFilesView)
        {
            // File size comes from the File expansion as a number; checkout user and moderation
            // status come as text.
            properties.addExpandedProperty("File", "Length", "File Size", DashboardDataType.NUMBER);
            properties.addExpandedProperty("FieldValuesAsText", "CheckoutUser", "Checked Out To",
                    DashboardDataType.STRING1);
            properties.addExpandedProperty("FieldValuesAsText", "OData__x005f_ModerationStatus", "Approval Status",
                    DashboardDataType.STRING1);
        }
        return properties;
    }

    /**
     * Parses the view query inside a <Query> wrapper and takes the FieldRef names of the first
     * OrderBy only, collecting every list field whose static name matches. A synthetic ID field is
     * appended unless a matched field is titled "ID". An OrderBy on Modified gives [Modified, ID],
     * and a query without OrderBy gives [ID].
     */
    private static ArrayList getPagingRequiredFields(ArrayList fields, SharePointView view)
    {
        int count = fields.size();
        ArrayList fieldsToAdd = new ArrayList();
        HashSet addedTitles = new HashSet();
        // The wrapper gives the query a single root element, so it parses even when it holds
        // sibling elements such as Where and OrderBy.
        NativeXmlProxy doc = new NativeXmlProxy("<Query>" + view.getViewQuery() + "</Query>");
        ArrayList orderBys = doc.findElementsByName("OrderBy");
        if (orderBys.size() > 0)
        {
            ArrayList fieldRefs = ((NativeXmlElementProxy) orderBys.get(0)).findElementsByName("FieldRef");
            int fieldRefCount = fieldRefs.size();
            for (int i = 0; i < fieldRefCount; i++)
            {
                String fieldName = ((NativeXmlElementProxy) fieldRefs.get(i)).getElementAttribute("Name");
                if (fieldName != null)
                {
                    for (int fi = 0; fi < count; fi++)
                    {
                        SharePointField field = (SharePointField) fields.get(fi);
                        if (field.getStaticName().equals(fieldName))
                        {
                            fieldsToAdd.add(field);
                            addedTitles.add(field.getTitle());
                        }
                    }
                }
            }
        }

        // The check compares titles, not static names.
        if (!addedTitles.contains("ID"))
        {
            CPJSONObject idRefJson = new CPJSONObject();
            idRefJson.setValueForKey("Title", "ID");
            idRefJson.setValueForKey("StaticName", "ID");
            fieldsToAdd.add(new SharePointField(idRefJson));
        }

        return fieldsToAdd;
    }

    /**
     * Returns a new list: the selected titles in their order, then each paging field title not yet
     * present. Selected [Title, ID] with paging fields [Modified, ID] gives [Title, ID, Modified].
     * Duplicates already in the selection are kept, and the input list is not changed.
     */
    private static ArrayList<String> addPagingFields(ArrayList<String> selectedFields, ArrayList fields)
    {
        ArrayList<String> result = new ArrayList<String>();
        HashSet<String> addedTitles = new HashSet<String>();
        for (String title : selectedFields)
        {
            result.add(title);
            addedTitles.add(title);
        }

        int count = fields.size();
        for (int i = 0; i < count; i++)
        {
            SharePointField field = (SharePointField) fields.get(i);
            if (!addedTitles.contains(field.getTitle()))
            {
                result.add(field.getTitle());
                addedTitles.add(field.getTitle());
            }
        }

        return result;
    }

    /**
     * Examples: kind 9 gives NUMBER, kind 4 with format "DateOnly" gives DATE, kind 4 with a null
     * or other format gives DATE_TIME, and kind 2 gives STRING1.
     */
    private DashboardDataType getColumnType(int fieldType, String fieldFormat)
    {
        // SharePoint field type kinds mapped to numeric columns
        if (fieldType == 1 || fieldType == 5 || fieldType == 8 || fieldType == 9 || fieldType == 10
                || fieldType == 19 || fieldType == 21 || fieldType == 29)
        {
            return DashboardDataType.NUMBER;
        }
        // date/time field type kind
        if (fieldType == 4)
        {
            return fieldFormat != null && fieldFormat.equals("DateOnly") ? DashboardDataType.DATE
                    : DashboardDataType.DATE_TIME;
        }
        return DashboardDataType.STRING1;
    }

    /**
     * One row is enough for getSchema, which uses only the schema its loader builds.
     */
    private int getRequiredRowsForSchema()
    {
        return 1;
    }

    /**
     * Returns true for every input.
     */
    public boolean areTotalsSupported(BaseDataSource dataSource, TabularDataSpec tabularDataSpec,
            ArrayList<Field> filteredFields, DataLayerErrorBlock errorHandler)
    {
        return true;
    }

    /**
     * Id given to SharePointFileManagerProvider in createFileManagerProvider.
     */
    protected String getProviderId()
    {
        return "SHAREPOINT";
    }

    // Inner classes

    class GetCacheKeyForDataSourceAuthenticationState
    {
        DataLayerStringSuccessBlock handler;
    }

    /**
     * Mutable holders like this one let anonymous callbacks read values set by the enclosing
     * method; a new instance is made for each call.
     */
    class GetSchemaState
    {
        DataLayerSchemaSuccessBlock handler;
        SchemaDataLoader dataLoader;
    }

    /**
     * Shared by verifyConnection and its callbacks; fm and fmProvider are retained while the
     * listing runs and released when it completes.
     */
    class VerifyConnectionState
    {
        DataLayerSuccessBlock handler;
        DataLayerErrorBlock errorHandler;
        BaseDataSource dataSource;
        String siteUrl;
        SharePointFileManager fm;
        /**
         * Set only on the credentials path, and read by the credentials block each time the
         * manager asks.
         */
        AuthenticationCredentials authenticationCredentials;
        AsyncObjectRetainer retainer;
        BaseCloudFileManagerProvider fmProvider;
    }

    /**
     * Values computed once the file manager arrives and reused by the metadata callback.
     */
    class LoadDataForListState
    {
        IDataLayerContext context;
        ProviderDataRequest request;
        IDataLoader loader;
        DataLayerSuccessBlock handler;
        DataLayerErrorBlock errorHandler;
        TaskHandle task;
        BaseDataSourceItem dsItem;
        boolean isFolder;
        boolean isFilesView;
        String listUrl;
        /**
         * Null unless the item is a folder.
         */
        String folderPath;
        SharePointFileManager manager;
    }

    class GetListMetadataState
    {
        ProviderDataRequest request;
        String listUrl;
        TaskHandle mainTaskHandle;
        SharePointFileManager manager;
        /**
         * Completion block of the cache's unique operation; the server success or error callback
         * calls it once.
         */
        TEUniqueOperationCompletionBlock block;
    }

    /**
     * Holds both requests so the cancel hooks can reach the current one, plus the fields kept
     * until the views arrive.
     */
    class GetListMetadataFromServerState
    {

        ProviderDataRequest request;
        String listUrl;
        ObjectBlock successHandler;
        DataLayerErrorBlock errorHandler;
        TaskHandle mainTaskHandle;
        SharePointFileManager manager;
        ArrayList cloudItemsFields;
        Request loadListFieldsRequest;
        AsyncObjectRetainer retainer;
        Request loadListViewsRequest;
    }

    class LoadDataForSiteState
    {
        IDataLayerContext context;
        ProviderDataRequest request;
        IDataLoader loader;
        DataLayerSuccessBlock handler;
        DataLayerErrorBlock errorHandler;
        TaskHandle task;
        BaseDataSource ds;
        String webUrl;
        SharePointRequestProperties properties;
        SharePointClient client;
        String clientId;
        /**
         * Removes clientId from runningRequests under the lock.
         */
        DataLayerBlock removeClientBlock;
    }

    class LoadDataForPeopleState
    {
        IDataLayerContext context;
        ProviderDataRequest request;
        IDataLoader loader;
        DataLayerSuccessBlock handler;
        DataLayerErrorBlock errorHandler;
        TaskHandle task;
        BaseDataSource ds;
        String url;
        SharePointClient client;
        String clientId;
        /**
         * Invoked only as a plain callback, even though it is typed as a DataLayerLockBlock here.
         */
        DataLayerLockBlock removeClientBlock;
    }

    /**
     * State for loadListItems; requestInfo and properties arrive ready-made from loadDataForList.
     */
    class LoadListItemsState
    {
        SharePointRequestInfo requestInfo;
        SharePointRequestProperties properties;
        IDataLayerContext context;
        ProviderDataRequest request;
        IDataLoader loader;
        DataLayerSuccessBlock handler;
        DataLayerErrorBlock errorHandler;
        TaskHandle task;
        BaseDataSource ds;
        SharePointClient client;
        String clientId;
        DataLayerBlock removeClientBlock;
    }
}
