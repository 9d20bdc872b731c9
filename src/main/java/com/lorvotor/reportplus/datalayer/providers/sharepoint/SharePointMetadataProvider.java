/*
 * Builds the SharePoint branch of the data-source browser. It describes the provider and its
 * connection properties, gives out the OAuth endpoints, lists the children of a site, list,
 * library, folder or people node, and lists the views of a list. Child and view lookups first get
 * a SharePointFileManager from the injected file manager provider, then start a request on it. The
 * request's callbacks turn each returned SharePoint object into a MetadataItem or ValueDescriptor.
 * Per-call values live in small state objects that the anonymous callbacks capture, so values set
 * in one callback are read by the ones that run later.
 */
package com.lorvotor.reportplus.datalayer.providers.sharepoint;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.CloudFile;
import com.lorvotor.controls.CloudFilesBlock;
import com.lorvotor.controls.GenericCloudFile;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.ItemsBlock;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.SharePointFile;
import com.lorvotor.controls.SharePointFileBase;
import com.lorvotor.controls.SharePointFileManager;
import com.lorvotor.controls.SharePointFolder;
import com.lorvotor.controls.SharePointLibrary;
import com.lorvotor.controls.SharePointList;
import com.lorvotor.controls.SharePointListBase;
import com.lorvotor.controls.SharePointListItem;
import com.lorvotor.controls.SharePointOAuthProvider;
import com.lorvotor.controls.SharePointSite;
import com.lorvotor.controls.SharePointUser;
import com.lorvotor.controls.SharePointView;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerValueDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.api.IOAuthMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParameterValuesRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRequestContext;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.ResourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;
import com.lorvotor.reportplus.datalayer.engine.util.AsyncObjectRetainer;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudFileManagerProvider;
import com.lorvotor.reportplus.datalayer.providers.BaseCloudMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Maps SharePoint objects to metadata items and runs requests through executeReq/cancelReq from
 * the base class so callers can cancel them.
 */
public class SharePointMetadataProvider
  extends BaseCloudMetadataProvider
  implements IOAuthMetadataProvider
{
  private static ILogger logger = LoggerFactory.getInstance().getLogger("SharePointMetadataProvider");
  /**
   * The string constants are the same values the methods below use as literals for item types and
   * group ids.
   */
  public static final String ProviderId = "SHAREPOINT";
  public static final String GroupSites = "GROUP-SITES";
  public static final String GroupLibraries = "GROUP-LIBRARIES";
  public static final String GroupLists = "GROUP-LISTS";
  public static final String GroupFolders = "GROUP-FOLDERS";
  public static final String GroupFiles = "GROUP-FILES";
  public static final String GroupPeople = "GROUP-PEOPLE";
  public static final String GroupItems = "GROUP-ITEMS";
  public static final String TypeSite = "TYPE-SITE";
  public static final String TypeList = "TYPE-LIST";
  public static final String TypeLibrary = "TYPE-LIBRARY";
  public static final String TypePeople = "TYPE-PEOPLE";
  /**
   * Kept here as well as in the base class because both async lookups ask it for the SharePoint
   * file manager.
   */
  private BaseCloudFileManagerProvider fileManagerProvider;
  
  /**
   * The same provider instance goes to the base class and to the local field.
   */
  public SharePointMetadataProvider(BaseCloudFileManagerProvider fileManagerProvider)
  {
    super(fileManagerProvider);
    this.fileManagerProvider = fileManagerProvider;
  }
  
  /**
   * Returns a container, non-resource, OAuth-based provider description with two required string
   * properties: the site Url and the authentication method.
   */
  public ProviderMetadata getProviderMetadata(IDataLayerContext context)
  {
    ProviderMetadata metadata = new ProviderMetadata();
    metadata.setDisplayName(getProviderLocalizedName());
    metadata.setGroupId("GROUP-CONTENT-MANAGERS");
    metadata.setId(getProviderId());
    metadata.setIsContainer(true);
    metadata.setIsResourceBased(false);
    metadata.setItemType("METADATA-ITEM-TYPE-PROVIDER");
    metadata.setIconId("METADATA-ITEM-TYPE-PROVIDER");
    
    metadata.setIsOAuthBased(true);
    
    ArrayList<PropertyDescriptor> properties = new ArrayList();
    properties.add(ProvidersHelper.createPropertyDescriptor(EngineConstants.urlPropertyName, PropertyDescriptorType.STRING1, true));
    
    // The authentication method offers exactly two valid values, Windows and Office 365, and
    // defaults to Windows.
    PropertyDescriptor authDescriptor = ProvidersHelper.createPropertyDescriptor(EngineConstants.authenticationMethodPropertyName, 
      PropertyDescriptorType.STRING1, true);
    authDescriptor.setDefaultValue(EngineConstants.authenticationMode_WINDOWS);
    authDescriptor.setValidValues(new ArrayList());
    authDescriptor.getValidValues().add(new ValueDescriptor(EngineConstants.authenticationMode_WINDOWS, EngineConstants.authenticationMode_WINDOWS));
    authDescriptor.getValidValues().add(new ValueDescriptor(EngineConstants.authenticationMode_OFFICE365, EngineConstants.authenticationMode_OFFICE365));
    
    properties.add(authDescriptor);
    metadata.setDataSourceProperties(properties);
    return metadata;
  }
  
  /**
   * A SharePointOAuthProvider built with a null argument is used only to read its token endpoint;
   * the result is the base URL joined directly to the action path, with no separator added.
   */
  public String getOAuthTokenUrl(IDataLayerContext context)
  {
    SharePointOAuthProvider provider = new SharePointOAuthProvider(null);
    return provider.getTokenURL() + provider.getTokenAction();
  }
  
  /**
   * Builds the authorize URL the same way as the token URL, from the provider's base and action
   * parts.
   */
  public String getOAuthAuthorizeUrl(IDataLayerContext context)
  {
    SharePointOAuthProvider provider = new SharePointOAuthProvider(null);
    return provider.getAuthURL() + provider.getAuthAction();
  }
  
  /**
   * Starts from an empty map and lets the OAuth provider add whatever extra access-code parameters
   * it needs.
   */
  public HashMap getOAuthProperties(IDataLayerContext context)
  {
    SharePointOAuthProvider provider = new SharePointOAuthProvider(null);
    HashMap props = new HashMap();
    provider.addAdditionalAccessCodeParams(props);
    return props;
  }
  
  /**
   * Holds everything one getChildren call needs across its nested callbacks. The manager, retainer
   * and key fields are filled in only once the file manager arrives.
   */
  class GetChildrenState
  {
    IDataLayerContext context;
    MetadataProviderChildrenRequest request;
    DataLayerMetadataItemListSuccessBlock handler;
    DataLayerErrorBlock errorHandler;
    TaskHandle task;
    BaseDataSource dataSource;
    MetadataItem parentItem;
    String parentType;
    SharePointFileManager manager;
    ArrayList<MetadataItem> itemsList;
    AsyncObjectRetainer retainer;
    String key;
    
    GetChildrenState() {}
  }
  
  /**
   * Lists the children of a container node. When the file manager is ready, it asks for the files
   * in the parent's folder and maps each result to a MetadataItem. The returned handle is the same
   * one that later gets the cancel hook.
   */
  public TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest request, final DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler)
  {
    final GetChildrenState state = new GetChildrenState();
    state.context = context;
    state.request = request;
    state.handler = handler;
    state.errorHandler = errorHandler;
    state.dataSource = state.request.getDataSource();
    state.parentItem = state.request.getParentItem();
    state.parentType = state.parentItem.getItemType();
    // A null item type is reported right away through the error handler, and a fresh handle that
    // nothing is attached to is returned.
    if (state.parentType == null)
    {
      state.errorHandler.invoke(new ReportPlusError("Invalid item type: null"));
      return new TaskHandle();
    }
    state.task = new TaskHandle();
    // Only these parent types can be expanded. Any other type goes to the else branch and is
    // reported as not supported.
    ArrayList<String> containersTypes = new ArrayList();
    containersTypes.add("METADATA-ITEM-TYPE-DATASOURCE");
    containersTypes.add("METADATA-ITEM-TYPE-FOLDER");
    containersTypes.add("TYPE-SITE");
    containersTypes.add("TYPE-LIST");
    containersTypes.add("TYPE-LIBRARY");
    containersTypes.add("TYPE-PEOPLE");
    if (containersTypes.contains(state.parentType))
    {
      // Created before the async lookup so the success callback can append to it.
      state.itemsList = new ArrayList();
      
      this.fileManagerProvider.getCloudFileManager(state.context, state.request.getContext().getUserContext(), state.dataSource, new DataLayerObjectSuccessBlock()
      {
        public void invoke(Object obj)
        {
          // The folder to list is the parent's data source item id. A parent with no data source
          // item, such as the data source root, falls back to the data source's Url property.
          String fileId = state.parentItem.getDataSourceItem() != null ? state.parentItem.getDataSourceItem().getId() : (String)state.parentItem.getDataSource().getProperties().getObjectValue("Url");
          
          state.manager = ((SharePointFileManager)obj);
          // The retainer keeps the manager alive while its request is running. Both the success
          // and error callbacks release it after they finish.
          state.retainer = AsyncObjectRetainer.createRetainer();
          state.retainer.retainObject(state.manager);
          final Request request = state.manager.getFilesInFolder(fileId, new CloudFilesBlock()
          {
            public void invoke(ArrayList result)
            {
              ArrayList<Object> files = new ArrayList(result);
              // At the data source root, a synthetic People node is added first, so it comes
              // before all the sites, lists and libraries.
              if (state.parentType.equals("METADATA-ITEM-TYPE-DATASOURCE"))
              {
                MetadataItem item = SharePointMetadataProvider.this.getPeopleMetadataItem(state.dataSource);
                state.itemsList.add(item);
              }
              // Results that are neither a CloudFile nor a SharePointUser are skipped, so the list
              // can be shorter than the raw result.
              for (int i = 0; i < files.size(); i++) {
                if ((files.get(i) instanceof CloudFile))
                {
                  CloudFile sharePointFile = (CloudFile)files.get(i);
                  
                  MetadataItem fileItem = 
                    SharePointMetadataProvider.this.processSharePointItem(state.context, state.request.getContext(), state.dataSource, sharePointFile, state.request.getCacheSettings());
                  
                  state.itemsList.add(fileItem);
                }
                else if ((files.get(i) instanceof SharePointUser))
                {
                  SharePointUser user = (SharePointUser)files.get(i);
                  MetadataItem userItem = SharePointMetadataProvider.this.processSharePointUser(state.context, state.dataSource, user);
                  state.itemsList.add(userItem);
                }
              }
              // The handler gets the whole list before the manager is released.
              handler.invoke(state.itemsList);
              state.retainer.stopRetainingObject(state.manager);
            }
          }, new CloudErrorBlock()
          {
            public void invoke(CloudError error)
            {
              // Failures are logged and then wrapped in a ReportPlusError tagged with the data
              // source id.
              SharePointMetadataProvider.logger.info("Get files in folder failed: {}", error);
              state.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, state.dataSource.getId()));
              state.retainer.stopRetainingObject(state.manager);
            }
          });
          // The key from executeReq identifies the request so cancelReq can stop it later.
          state.key = SharePointMetadataProvider.this.executeReq(request);
          // The cancel hook is attached only here, after the manager has arrived and the request
          // has started. Until then the returned handle has no internal task to cancel.
          state.task.setInternalTask(new TaskHandle(new DataLayerAsyncBlock()
          {
            public void invoke()
            {
              SharePointMetadataProvider.this.cancelReq(state.key);
            }
          }));
        }
      }, state.errorHandler);
    }
    else
    {
      // Unsupported types fail synchronously, and the handle is returned with no internal task.
      state.errorHandler.invoke(new ReportPlusError("Not supported type: " + state.parentType));
    }
    return state.task;
  }
  
  /**
   * Public entry point for the base class; it applies the same per-type mapping used while listing
   * children.
   */
  public MetadataItem processCloudItem(IDataLayerContext context, MetadataProviderRequestContext requestContext, BaseDataSource dataSource, CloudFile file, RequestCacheSettings cacheSettings)
  {
    return processSharePointItem(context, requestContext, dataSource, file, cacheSettings);
  }
  
  /**
   * Per-call state for getParameterValues, shared between the manager callback and the
   * view-loading callbacks.
   */
  class GetParameterValuesState
  {
    BaseDataSource dataSource;
    BaseDataSourceItem dsItem;
    DataLayerValueDescriptorListSuccessBlock handler;
    DataLayerErrorBlock errorHandler;
    TaskHandle task;
    SharePointFileManager manager;
    AsyncObjectRetainer retainer;
    String key;
    
    GetParameterValuesState() {}
  }
  
  /**
   * Supplies the valid values for a data source item's parameter. Only the "View" parameter has
   * values, which are the list's visible views.
   */
  public TaskHandle getParameterValues(IDataLayerContext context, MetadataProviderParameterValuesRequest request, final DataLayerValueDescriptorListSuccessBlock handler, DataLayerErrorBlock errorHandler)
  {
    final GetParameterValuesState state = new GetParameterValuesState();
    state.handler = handler;
    state.errorHandler = errorHandler;
    state.dataSource = request.getDataSource();
    state.dsItem = request.getDataSourceItem();
    
    // Any other parameter name gets an empty list. It is still delivered asynchronously on the
    // task executor, so callers always get the answer through the handler and never inline.
    if (!request.getParameterName().equals("View"))
    {
      context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
      {
        public void invoke()
        {
          state.handler.invoke(new ArrayList());
        }
      }, state.errorHandler);
      // This handle is not linked to the empty-list task.
      return new TaskHandle();
    }
    state.task = new TaskHandle();
    this.fileManagerProvider.getCloudFileManager(context, request.getContext().getUserContext(), state.dataSource, new DataLayerObjectSuccessBlock()
    {
      public void invoke(Object obj)
      {
        // The list's URL is its web URL property plus the list path that SharePointUtility derives
        // from the item.
        String url = (String)state.dsItem.getProperties().getObjectValue(EngineConstants.webUrlPropertyName);
        url = url + SharePointUtility.getSharePointListPath(state.dsItem);
        
        state.manager = ((SharePointFileManager)obj);
        state.retainer = AsyncObjectRetainer.createRetainer();
        state.retainer.retainObject(state.manager);
        // Each result is cast straight to SharePointView, so loadListViews must return only views.
        final Request request = state.manager.loadListViews(url, new ItemsBlock()
        {
          public void invoke(ArrayList result)
          {
            ArrayList<ValueDescriptor> viewsList = new ArrayList();
            for (int i = 0; i < result.size(); i++)
            {
              SharePointView view = (SharePointView)result.get(i);
              // Hidden views are left out. For example, three views with one hidden yield two
              // descriptors.
              if (view.getHidden()) {
                continue;
              }
              // Each descriptor uses the view id as its value and the view title as its label.
              viewsList.add(new ValueDescriptor(view.getId(), view.getTitle()));
            }
            // As in getChildren, the handler runs first and the manager is released after it.
            handler.invoke(viewsList);
            state.retainer.stopRetainingObject(state.manager);
          }
        }, new CloudErrorBlock()
        {
          public void invoke(CloudError error)
          {
            state.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, state.dataSource.getId()));
            state.retainer.stopRetainingObject(state.manager);
          }
        });
        // Starts the request and installs the cancel hook, in the same order as getChildren.
        state.key = SharePointMetadataProvider.this.executeReq(request);
        state.task.setInternalTask(new TaskHandle(new DataLayerAsyncBlock()
        {
          public void invoke()
          {
            SharePointMetadataProvider.this.cancelReq(state.key);
          }
        }));
      }
    }, state.errorHandler);
    
    return state.task;
  }
  
  /**
   * Builds the synthetic People container shown at the data source root. Its item has tabular data
   * and carries the "People" item type property.
   */
  private MetadataItem getPeopleMetadataItem(BaseDataSource source)
  {
    DataSourceItem dataSourceItem = new DataSourceItem();
    dataSourceItem.setDataSourceId(source.getId());
    dataSourceItem.setHasTabularData(true);
    
    dataSourceItem.setTitle("People");
    dataSourceItem.setId("People:" + source.getProperties().getObjectValue(EngineConstants.urlPropertyName));
    dataSourceItem.setDescription("People search");
    
    dataSourceItem.getProperties().setObjectValue(EngineConstants.itemTypePropertyName, "People");
    
    MetadataItem item = new MetadataItem();
    item.setDataSource(source);
    item.setDataSourceItem(dataSourceItem);
    // The id, icon, item type and group all use the TYPE-PEOPLE and GROUP-PEOPLE values, so
    // getChildren treats this item as an expandable container.
    item.setId("TYPE-PEOPLE");
    item.setIconId("TYPE-PEOPLE");
    item.setDisplayName("People");
    item.setItemType("TYPE-PEOPLE");
    item.setGroupId("GROUP-PEOPLE");
    item.setIsContainer(true);
    item.setHasData(true);
    
    return item;
  }
  
  /**
   * Turns one CloudFile into a MetadataItem by its runtime type. Each branch sets the data source
   * item properties that the data loader reads: item type, web URL, list id and so on. Files go
   * through processFileItem as resource items; every other type returns the container item built
   * first.
   */
  private MetadataItem processSharePointItem(IDataLayerContext context, MetadataProviderRequestContext requestContext, BaseDataSource dataSource, CloudFile sharePointFile, RequestCacheSettings cacheSettings)
  {
    DataSourceItem dataSourceItem = new DataSourceItem();
    dataSourceItem.setId(sharePointFile.getPathIdentifier());
    dataSourceItem.setTitle(sharePointFile.getName());
    
    dataSourceItem.setDescription(sharePointFile.getName());
    // This value is true and is used both for the library flag and for the folder flag below.
    boolean isTabular = true;
    
    dataSourceItem.setHasTabularData(true);
    dataSourceItem.setDataSourceId(dataSource.getId());
    
    MetadataItem item = new MetadataItem();
    item.setDataSource(dataSource);
    // The item id is the file's open URL, while the data source item id is its path identifier.
    item.setId(sharePointFile.getOpenUrl());
    item.setDisplayName(sharePointFile.getName());
    item.setIsContainer(true);
    item.setHasData(true);
    // The instanceof checks run in order, so an object that matches several types takes the first
    // branch that matches.
    if ((sharePointFile instanceof SharePointSite))
    {
      dataSourceItem.getProperties().setObjectValue(EngineConstants.itemTypePropertyName, EngineConstants.sharepointSiteItemType);
      // For a site, the path identifier is also the web URL that its children are loaded from.
      dataSourceItem.getProperties().setObjectValue(EngineConstants.webUrlPropertyName, sharePointFile.getPathIdentifier());
      
      item.setItemType("TYPE-SITE");
      item.setGroupId("GROUP-SITES");
    }
    else if ((sharePointFile instanceof SharePointLibrary))
    {
      // A library's list URL is the server-relative URL from its JSON, joined to the data source
      // host by generateListUrl.
      String listUrl = generateListUrl(dataSource, sharePointFile);
      
      dataSourceItem.getProperties().setObjectValue(EngineConstants.itemTypePropertyName, EngineConstants.sharepointListItemType);
      dataSourceItem.getProperties().setObjectValue(EngineConstants.webUrlPropertyName, ((SharePointListBase)sharePointFile).getParentWebUrl());
      dataSourceItem.getProperties().setObjectValue(EngineConstants.listUrlPropertyName, listUrl);
      dataSourceItem.getProperties().setObjectValue(EngineConstants.listIdPropertyName, ((SharePointListBase)sharePointFile).getListId());
      // Libraries are flagged as libraries (the flag is true). Plain lists below store false and
      // use their open URL as the list URL.
      dataSourceItem.getProperties().setObjectValue(EngineConstants.isLibraryPropertyName, Boolean.valueOf(isTabular));
      
      item.setItemType("TYPE-LIBRARY");
      item.setGroupId("GROUP-LIBRARIES");
    }
    else if ((sharePointFile instanceof SharePointList))
    {
      // Lists use the same list item type as libraries; the isLibrary flag is what tells them
      // apart.
      dataSourceItem.getProperties().setObjectValue(EngineConstants.itemTypePropertyName, EngineConstants.sharepointListItemType);
      dataSourceItem.getProperties().setObjectValue(EngineConstants.webUrlPropertyName, ((SharePointListBase)sharePointFile).getParentWebUrl());
      dataSourceItem.getProperties().setObjectValue(EngineConstants.listUrlPropertyName, sharePointFile.getOpenUrl());
      dataSourceItem.getProperties().setObjectValue(EngineConstants.listIdPropertyName, ((SharePointListBase)sharePointFile).getListId());
      dataSourceItem.getProperties().setObjectValue(EngineConstants.isLibraryPropertyName, Boolean.valueOf(false));
      
      item.setItemType("TYPE-LIST");
      item.setGroupId("GROUP-LISTS");
    }
    else if ((sharePointFile instanceof SharePointFolder))
    {
      // Folders store the generated URL both as the list item URL and as the folder relative path.
      String listUrl = generateListUrl(dataSource, sharePointFile);
      
      dataSourceItem.getProperties().setObjectValue(EngineConstants.itemTypePropertyName, "ListItem");
      dataSourceItem.getProperties().setObjectValue(EngineConstants.webUrlPropertyName, ((SharePointFileBase)sharePointFile).getParentWebUrl());
      // The list id and list item id of folders and files are parsed out of the path identifier by
      // SharePointFile's helpers.
      dataSourceItem.getProperties().setObjectValue(EngineConstants.listIdPropertyName, SharePointFile.extractListId(sharePointFile.getPathIdentifier()));
      dataSourceItem.getProperties().setObjectValue(EngineConstants.listItemIdPropertyName, SharePointFile.extractListItemId(sharePointFile.getPathIdentifier()));
      dataSourceItem.getProperties().setObjectValue(EngineConstants.listItemUrlPropertyName, listUrl);
      dataSourceItem.getProperties().setObjectValue(EngineConstants.isFolderPropertyName, Boolean.valueOf(isTabular));
      dataSourceItem.getProperties().setObjectValue(EngineConstants.folderRelativePathPropertyName, listUrl);
      
      item.setItemType("METADATA-ITEM-TYPE-FOLDER");
      item.setIconId("METADATA-ITEM-TYPE-FOLDER");
      item.setGroupId("GROUP-FOLDERS");
    }
    else if (((sharePointFile instanceof SharePointFile)) || ((sharePointFile instanceof GenericCloudFile)))
    {
      // Files hold an asset, not tabular data, so this overrides the earlier tabular setting.
      dataSourceItem.setHasTabularData(false);
      dataSourceItem.setHasAsset(true);
      dataSourceItem.getProperties().setObjectValue(EngineConstants.itemTypePropertyName, "ListItem");
      if ((sharePointFile instanceof GenericCloudFile))
      {
        // A generic file takes its web URL from its path identifier when one can be parsed.
        // Otherwise it uses the data source Url.
        String parentUrl = SharePointFileBase.getParentWebUrlFromPathIdentifier(sharePointFile.getPathIdentifier());
        if (parentUrl != null) {
          dataSourceItem.getProperties().setObjectValue(EngineConstants.webUrlPropertyName, parentUrl);
        } else {
          dataSourceItem.getProperties().setObjectValue(EngineConstants.webUrlPropertyName, dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName));
        }
      }
      else
      {
        dataSourceItem.getProperties().setObjectValue(EngineConstants.webUrlPropertyName, ((SharePointFileBase)sharePointFile).getParentWebUrl());
      }
      dataSourceItem.getProperties().setObjectValue(EngineConstants.listIdPropertyName, SharePointFile.extractListId(sharePointFile.getPathIdentifier()));
      dataSourceItem.getProperties().setObjectValue(EngineConstants.listItemIdPropertyName, SharePointFile.extractListItemId(sharePointFile.getPathIdentifier()));
      dataSourceItem.getProperties().setObjectValue(EngineConstants.listItemUrlPropertyName, sharePointFile.getDownloadUrl());
      dataSourceItem.getProperties().setObjectValue(EngineConstants.assetContentTypePropertyName, sharePointFile.getMimeType());
      
      ResourceItemMetadata resourceItem = new ResourceItemMetadata();
      resourceItem.setDataSource(dataSource);
      resourceItem.setDataSourceItem(dataSourceItem);
      resourceItem.setId(sharePointFile.getOpenUrl());
      resourceItem.setDisplayName(sharePointFile.getName());
      resourceItem.setItemType("METADATA-ITEM-TYPE-FILE");
      resourceItem.setIconId("METADATA-ITEM-TYPE-FILE");
      resourceItem.setHasResource(true);
      // The MIME type is used when it is present. If it is null or empty, the content type is
      // looked up from the file name's extension.
      resourceItem.setContentType(StringHelper.isNullOrEmpty(sharePointFile.getMimeType()) ? 
        getContentType(NativeDataLayerUtility.getFileExtension(sharePointFile.getName())) : sharePointFile
        .getMimeType());
      resourceItem.setGroupId("GROUP-FILES");
      // Files return the result of processFileItem, and the container item built earlier is
      // dropped.
      return processFileItem(context, requestContext, resourceItem, cacheSettings);
    }
    else if ((sharePointFile instanceof SharePointListItem))
    {
      // List items get ids and a web URL but no item type or group on the MetadataItem. Types that
      // match no branch get only the common fields.
      dataSourceItem.getProperties().setObjectValue(EngineConstants.itemTypePropertyName, "ListItem");
      dataSourceItem.getProperties().setObjectValue(EngineConstants.webUrlPropertyName, ((SharePointListItem)sharePointFile).getParentWebUrl());
      dataSourceItem.getProperties().setObjectValue(EngineConstants.listIdPropertyName, ((SharePointListItem)sharePointFile).getListId());
      dataSourceItem.getProperties().setObjectValue(EngineConstants.listItemIdPropertyName, ((SharePointListItem)sharePointFile).getListItemID());
    }
    // Attached only on the non-file paths; the file branch has already returned.
    item.setDataSourceItem(dataSourceItem);
    
    return item;
  }
  
  protected String getProviderId()
  {
    return "SHAREPOINT";
  }
  
  /**
   * Maps a SharePointUser to an expandable people node. The user's title serves as its id, display
   * name and data source item id, so two users with the same title get the same ids.
   */
  private MetadataItem processSharePointUser(IDataLayerContext context, BaseDataSource dataSource, SharePointUser user)
  {
    DataSourceItem dataSourceItem = new DataSourceItem();
    
    dataSourceItem.setHasTabularData(true);
    dataSourceItem.setDataSourceId(dataSource.getId());
    dataSourceItem.setId(user.getTitle());
    dataSourceItem.setTitle(user.getTitle());
    // "People" is the item type that SharePointProvider.loadData loads.
    dataSourceItem.getProperties().setObjectValue(EngineConstants.itemTypePropertyName, "People");
    
    MetadataItem item = new MetadataItem();
    item.setDataSource(dataSource);
    item.setDataSourceItem(dataSourceItem);
    item.setId(user.getTitle());
    item.setItemType("TYPE-PEOPLE");
    item.setGroupId("GROUP-PEOPLE");
    item.setDisplayName(user.getTitle());
    item.setIsContainer(true);
    item.setHasData(true);
    
    return item;
  }
  
  /**
   * Intentionally empty. This provider adds its per-type properties in processSharePointItem
   * instead.
   */
  protected void addDataSourceItemProperties(DataSourceItem dataSourceItem, CloudFile file) {}
  
  /**
   * Returns null, so this provider has no main icon.
   */
  protected String getMainProviderIcon()
  {
    return null;
  }
  
  /**
   * Builds an absolute URL from the data source Url and the server-relative URL in the file's
   * JSON. For SharePoint Online, the Url is first cut back to its host.
   */
  private String generateListUrl(BaseDataSource dataSource, CloudFile file)
  {
    String fullUrl = (String)dataSource.getProperties().getObjectValue("Url");
    // Keep only the host part for SharePoint Online urls
    int hostEnd = NativeStringUtility.indexOf(fullUrl, ".sharepoint.com");
    if (hostEnd >= 0)
    {
      hostEnd += 15;
      fullUrl = NativeStringUtility.substring(fullUrl, 0, hostEnd);
    }
    // ServerRawRelativeUrl wins over ServerRelativeUrl. If neither key is present, the result is
    // just the (possibly trimmed) data source Url.
    String listRelativeUrl = "";
    if (file.getJSONObject().containsKey("ServerRawRelativeUrl")) {
      listRelativeUrl = (String)file.getJSONObject().get("ServerRawRelativeUrl");
    } else if (file.getJSONObject().containsKey("ServerRelativeUrl")) {
      listRelativeUrl = (String)file.getJSONObject().get("ServerRelativeUrl");
    }
    // Joined with no separator check. A Url without the SharePoint Online domain is kept whole,
    // with its path, before the relative URL is added.
    fullUrl = fullUrl + listRelativeUrl;
    return fullUrl;
  }
}
