/*
 * Lets a user browse a TFS server as a metadata tree: data source root, then collections,
 * projects, and query folders whose leaves are queries that carry a DataSourceItem. getChildren
 * first resolves authentication through ProvidersHelper, then picks one of three fetchers by the
 * parent item's type. Each fetcher sends one HTTP request through TFSRequestBuilder, parses the
 * JSON reply and maps its entries to MetadataItems. The "Collection", "Project" and "FolderId"
 * properties stored on each created item are what the next level's fetch reads back, so levels
 * must be expanded in order from getRoot down. Every fetch returns a TaskHandle whose internal
 * task cancels the request, and a cancelled handle makes the success callback drop the response.
 */
package com.lorvotor.reportplus.datalayer.providers.tfs;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerValueDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.GroupMetadata;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataIcon;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParameterValuesRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRootRequest;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class TFSMetadataProvider implements IMetadataProvider
{
  /**
   * Item type tags stamped on the items this class creates; getChildren matches them to decide
   * which fetch expands an item.
   */
  public static final String ProjectItemType = "TYPE-TFS-PROJECT";
  public static final String CollectionItemType = "TYPE-TFS-COLLECTION";
  public static final String QueryItemType = "TYPE-TFS-QUERY";
  public static final String FolderItemType = "TYPE-TFS-FOLDER";

  /**
   * Holds getChildren's arguments so the anonymous authentication callback can reach them; every
   * field is set before runWithAuthenticationInfo is called.
   */
  class GetChildrenClosure
  {
    public IDataLayerContext context;
    public DataLayerMetadataItemListSuccessBlock handler;
    public DataLayerErrorBlock errorHandler;
    public BaseDataSource dataSource;
    public MetadataItem parentItem;
  }

  @Override
  public TaskHandle getChildren(final IDataLayerContext context, MetadataProviderChildrenRequest request,
                                final DataLayerMetadataItemListSuccessBlock handler,
                                final DataLayerErrorBlock errorHandler)
  {
    final GetChildrenClosure closure = new GetChildrenClosure();
    closure.context = context;
    closure.handler = handler;
    closure.errorHandler = errorHandler;
    closure.dataSource = request.getDataSource();
    closure.parentItem = request.getParentItem();
    
    // The dispatch runs inside the authenticated callback, so no request is built until
    // authentication info has been handed over; the same errorHandler is also given to the helper.
    return ProvidersHelper.runWithAuthenticationInfo(closure.context, request.getContext().getUserContext(), closure.dataSource, true, new DataLayerAuthenticatedSuccessBlock()
    {
      @Override
      public TaskHandle invoke(AuthenticationInfo authInfo)
      {
        // Each fetcher passes the credentials to TFSRequestBuilder, so any other
        // AuthenticationInfo subtype is reported as an error and a fresh, unlinked TaskHandle is
        // returned.
        if (!(authInfo instanceof AuthenticationCredentials))
        {
          closure.errorHandler.invoke(new ReportPlusError("Invalid credentials type for TFS provider"));
          return new TaskHandle();
        }
        AuthenticationCredentials credentials = (AuthenticationCredentials)authInfo;
        
        // Root data source items expand to collections, collections to projects, and projects or
        // folders to their query entries. Query items are not containers and any other type lands
        // on the error below.
        if (closure.parentItem.getItemType().equals("METADATA-ITEM-TYPE-DATASOURCE"))
          return getCollections(closure.context, closure.dataSource, credentials, closure.parentItem, closure.handler, closure.errorHandler);
        if (closure.parentItem.getItemType().equals(CollectionItemType))
          return getProjects(closure.context, closure.dataSource, credentials, closure.parentItem, closure.handler, closure.errorHandler);
        if (closure.parentItem.getItemType().equals(ProjectItemType) || closure.parentItem.getItemType().equals(FolderItemType))
          return getItemsInFolder(closure.context, closure.dataSource, credentials, closure.parentItem, closure.handler, closure.errorHandler);
        
        closure.errorHandler.invoke(new ReportPlusError("Invalid item type: " + closure.parentItem.getItemType()));
        return new TaskHandle();
      }
    }, closure.errorHandler);
  }

  class GetAdditionalMetadataItemsClosure
  {
    public DataLayerMetadataItemListSuccessBlock handler;
  }

  /**
   * Always delivers an empty list from a task on the context's executor; the returned handle is a
   * new one with no internal task attached.
   */
  @Override
  public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, AuthenticationInfo authInfo, String path, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler)
  {
    final GetAdditionalMetadataItemsClosure closure = new GetAdditionalMetadataItemsClosure();
    closure.handler = handler;
    
    context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
    {
      @Override
      public void invoke()
      {
        ArrayList<MetadataItem> metadataItems = new ArrayList<MetadataItem>();
        closure.handler.invoke(metadataItems);
      }
    }, errorHandler);
    return new TaskHandle();
  }

  /**
   * Keeps the inputs and the per-response parsing state in fields so the request callbacks can
   * read and write them.
   */
  class GetItemsInFolderClosure
  {
    public DataLayerMetadataItemListSuccessBlock handler;
    public DataLayerErrorBlock errorHandler;
    public BaseDataSource dataSource;
    public MetadataItem metadataItem;
    public TaskHandle task;
    public Request request;
    public String folderId;
    public String strValue;
    public HashMap json;
    public Object[] list;
  }

  private TaskHandle getItemsInFolder(IDataLayerContext context, BaseDataSource dataSource, AuthenticationCredentials credentials, MetadataItem metadataItem, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler)
  {
    final GetItemsInFolderClosure closure = new GetItemsInFolderClosure();
    closure.dataSource = dataSource;
    closure.metadataItem = metadataItem;
    closure.handler = handler;
    closure.errorHandler = errorHandler;
    closure.task = new TaskHandle();
    
    // A null folderId marks a project-level request. Project items carry no "FolderId" property,
    // while folder items created by createFolderItems always do, so only the folder branch can
    // fail here.
    closure.folderId = null;
    if (closure.metadataItem.getItemType().equals(ProjectItemType))
      closure.folderId = null;
    else
    {
      if (!closure.metadataItem.getProperties().containsKey("FolderId"))
      {
        closure.errorHandler.invoke(new ReportPlusError("Expected FolderId parameter"));
        return new TaskHandle();
      }
      closure.folderId = (String)closure.metadataItem.getProperties().getObjectValue("FolderId");
    }

    // The base URL, collection and project are all required; a missing one is reported through
    // errorHandler and a new TaskHandle is returned without sending any request.
    String baseUrl = getDataSourceUrl(closure.dataSource, closure.errorHandler);
    if (baseUrl == null)
      return new TaskHandle();

    String collection = getMetadataItemProperty(closure.metadataItem, "Collection", closure.errorHandler);
    if (collection == null)
      return new TaskHandle();
    String project = getMetadataItemProperty(closure.metadataItem, "Project", closure.errorHandler);
    if (project == null)
      return new TaskHandle();
    
    String requestPath = collection + "/" + project + "/_apis/wit/queries" + (closure.folderId == null ? "" : ("/" + closure.folderId));
    if (!baseUrl.endsWith("/"))
      requestPath = "/" + requestPath;
    
    // "$depth" is set to "1" only for folder requests; the project-level request goes out with an
    // empty parameter map.
    HashMap queryParameters = new HashMap();
    if (closure.folderId != null)
      queryParameters.put("$depth", "1");
    
    closure.strValue = null;
    closure.json = null;
    closure.list = null;
    closure.request = TFSRequestBuilder.createTFSRequestBuilder(baseUrl, requestPath, queryParameters, credentials)
      .setSuccessHandler(new ObjectBlock()
      {
        @Override
        public void invoke(Object strResponse)
        {
          // Once the returned handle is cancelled, a late response is ignored and neither handler
          // is invoked.
          if (closure.task.getIsCancelled())
            return;

          closure.strValue = (String) strResponse;
          // The parse is given errorHandler; when it yields null the callback returns without
          // calling the success handler.
          closure.json = NativeDataLayerUtility.deserializeFromJson(closure.strValue, closure.errorHandler);
          if (closure.json == null)
            return;
          
          // A project-level reply lists entries under "value", a folder reply under "children". A
          // missing array becomes an empty list, so the handler always receives a list.
          if (closure.folderId == null) // project reached
            closure.list = NativeDataLayerUtility.getJsonObjectArray(closure.json, "value");
          else
            closure.list = NativeDataLayerUtility.getJsonObjectArray(closure.json, "children");
          
          closure.handler.invoke(createFolderItems(closure.dataSource, closure.metadataItem, closure.list == null ? new Object[0] : closure.list));
        }
      })
      .setErrorHandler(new CloudErrorBlock()
      {
        @Override
        public void invoke(CloudError error)
        {
          // Network and HTTP failures are converted into a ReportPlusError tagged with the data
          // source id.
          closure.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, closure.dataSource.getId()));
        }
      })
      .buildAndExecute();

    // Links cancellation of the returned handle to cancelling the HTTP request. The request field
    // is assigned by buildAndExecute before this task exists, so cancel never sees it unset.
    closure.task.addInternalTask(new TaskHandle(new DataLayerAsyncBlock()
    {
      @Override
      public void invoke()
      {
        closure.request.cancel();
      }
    }));
    return closure.task;
  }

  /**
   * Returns the data source's "Url" property cast to String, or reports "Url required for TFS" and
   * returns null; callers treat null as "stop". A key that is present but holds null returns null
   * without a report.
   */
  private String getDataSourceUrl(BaseDataSource dataSource, DataLayerErrorBlock errorHandler)
  {
    if (dataSource.getProperties().containsKey("Url"))
      return (String)dataSource.getProperties().getObjectValue("Url");
    
    errorHandler.invoke(new ReportPlusError("Url required for TFS"));
    return null;
  }

  /**
   * Same contract as getDataSourceUrl for a named item property; the error text is the property
   * name followed by " property required".
   */
  private String getMetadataItemProperty(MetadataItem metadataItem, String propertyName, DataLayerErrorBlock errorHandler)
  {
    if (metadataItem.getProperties().containsKey(propertyName))
      return (String)metadataItem.getProperties().getObjectValue(propertyName);
    
    errorHandler.invoke(new ReportPlusError(propertyName + " property required"));
    return null;
  }

  /**
   * Response parsing state, including the loop index and count, lives in fields so the success
   * callback can use them.
   */
  class GetCollectionsClosure
  {
    public DataLayerMetadataItemListSuccessBlock handler;
    public DataLayerErrorBlock errorHandler;
    public BaseDataSource dataSource;
    public TaskHandle task;
    public Request request;
    public String baseUrl;
    public String strValue;
    public HashMap json;
    public Object[] list;
    public int count;
    public ArrayList<String> names;
    public HashMap collection;
    public String collectionPath;
    public int index;
  }

  /**
   * Lists collections from the server-level jump list; the metadataItem argument is not read,
   * since the URL alone identifies the server.
   */
  public TaskHandle getCollections(IDataLayerContext context, BaseDataSource dataSource, AuthenticationCredentials credentials, MetadataItem metadataItem, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler)
  {
    final GetCollectionsClosure closure = new GetCollectionsClosure();
    closure.dataSource = dataSource;
    closure.handler = handler;
    closure.errorHandler = errorHandler;
    closure.task = new TaskHandle();
    
    closure.baseUrl = getDataSourceUrl(closure.dataSource, closure.errorHandler);
    if (closure.baseUrl == null)
      return new TaskHandle();

    // The jump list endpoint is queried with a fixed set of parameters that are sent unchanged on
    // every call.
    String requestPath = "_api/_common/GetJumpList";
    if (!closure.baseUrl.endsWith("/"))
      requestPath = "/" + requestPath;

    HashMap queryParameters = new HashMap();
    queryParameters.put("showTeamsOnly", "false");
    queryParameters.put("__v", "500");
    queryParameters.put("navigationContextPackage", "{}");
    queryParameters.put("showStoppedCollections", "false");
    queryParameters.put("ignoreDefaultLoad", "true");
    
    closure.strValue = null;
    closure.json = null;
    closure.list = null;
    closure.count = 0;
    closure.names = null;
    closure.collection = null;
    closure.collectionPath = null;
    closure.index = 0;
    
    closure.request = TFSRequestBuilder.createTFSRequestBuilder(closure.baseUrl, requestPath, queryParameters, credentials)
      .setSuccessHandler(new ObjectBlock()
      {
        @Override
        public void invoke(Object strResponse)
        {
          if (closure.task.getIsCancelled())
            return;

          closure.strValue = (String)strResponse;
          closure.json = NativeDataLayerUtility.deserializeFromJson(closure.strValue, closure.errorHandler);
          if (closure.json == null)
            return;

          // Entries arrive under "__wrappedArray". Each entry's "path" string becomes a collection
          // name and entries without one are skipped, so [{"path":"A"},{}] yields ["A"]. A missing
          // array gives a count of 0 and an empty list.
          closure.list = NativeDataLayerUtility.getJsonObjectArray(closure.json, "__wrappedArray");
          closure.count = closure.list == null ? 0 : closure.list.length;
          closure.names = new ArrayList<String>();
          
          for (closure.index = 0; closure.index < closure.count; closure.index++)
          {
            closure.collection = NativeDataLayerUtility.getJsonObject(closure.list[closure.index]);
            
            closure.collectionPath = JsonUtility.loadString(closure.collection, "path");
            if (closure.collectionPath != null)
              closure.names.add(closure.collectionPath);
          }
          
          closure.handler.invoke(createCollections(closure.dataSource, closure.baseUrl, closure.names));
        }
      })
      .setErrorHandler(new CloudErrorBlock()
      {
        @Override
        public void invoke(CloudError error)
        {
          closure.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, closure.dataSource.getId()));
        }
      })
      .buildAndExecute();

    closure.task.addInternalTask(new TaskHandle(new DataLayerAsyncBlock()
    {
      @Override
      public void invoke()
      {
        closure.request.cancel();
      }
    }));
    return closure.task;
  }

  private ArrayList<MetadataItem> createCollections(BaseDataSource dataSource, String baseUrl, ArrayList<String> collections)
  {
    if (!baseUrl.endsWith("/"))
      baseUrl += "/";
    
    ArrayList<MetadataItem> metadataItems = new ArrayList<MetadataItem>();
    for (String name : collections)
    {
      MetadataItem metadataItem = new MetadataItem();
      metadataItem.setId(baseUrl + name);
      metadataItem.setDataSource(dataSource);
      metadataItem.setDisplayName(name);
      metadataItem.getProperties().setObjectValue("Collection", name);
      metadataItem.setItemType(CollectionItemType);
      metadataItem.setIsContainer(true);

      metadataItems.add(metadataItem);
    }
    
    return metadataItems;
  }

  class GetProjectsClosure
  {
    public DataLayerMetadataItemListSuccessBlock handler;
    public DataLayerErrorBlock errorHandler;
    public BaseDataSource dataSource;
    public TaskHandle task;
    public Request request;
    public String baseUrl;
    public String strValue;
    public HashMap json;
    public Object[] list;
    public String collection;
  }

  /**
   * Fetches the projects of the collection named by the item's "Collection" property; a missing
   * Url or Collection is reported and no request is sent.
   */
  private TaskHandle getProjects(IDataLayerContext context, BaseDataSource dataSource, AuthenticationCredentials credentials, MetadataItem metadataItem, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler)
  {
    final GetProjectsClosure closure = new GetProjectsClosure();
    closure.dataSource = dataSource;
    closure.handler = handler;
    closure.errorHandler = errorHandler;
    closure.task = new TaskHandle();
    closure.baseUrl = getDataSourceUrl(closure.dataSource, closure.errorHandler);
    if (closure.baseUrl == null)
      return new TaskHandle();

    closure.collection = getMetadataItemProperty(metadataItem, "Collection", closure.errorHandler);
    if (closure.collection == null)
      return new TaskHandle();
    
    // Example: collection "A" gives "/A/_apis/projects" against a base URL without a trailing
    // slash; no query parameters are sent.
    String requestPath = closure.collection + "/_apis/projects";
    if (!closure.baseUrl.endsWith("/"))
      requestPath = "/" + requestPath;
    
    closure.strValue = null;
    closure.json = null;
    closure.list = null;
    
    closure.request = TFSRequestBuilder.createTFSRequestBuilder(closure.baseUrl, requestPath, null, credentials)
      .setSuccessHandler(new ObjectBlock()
      {
        @Override
        public void invoke(Object strResponse)
        {
          if (closure.task.getIsCancelled())
            return;

          closure.strValue = (String)strResponse;
          closure.json = NativeDataLayerUtility.deserializeFromJson(closure.strValue, closure.errorHandler);
          if (closure.json == null)
            return;
          
          // Projects arrive under "value"; a missing array is passed on as an empty one.
          closure.list = NativeDataLayerUtility.getJsonObjectArray(closure.json, "value");
          closure.handler.invoke(createProjects(closure.dataSource, closure.baseUrl, closure.collection, closure.list == null ? new Object[0] : closure.list));
        }
      })
      .setErrorHandler( new CloudErrorBlock()
      {
        @Override
        public void invoke(CloudError error)
        {
          closure.errorHandler.invoke(WebBasedProvidersUtility.createReportPlusError(error, closure.dataSource.getId()));
        }
      })
      .buildAndExecute();
    
    closure.task.addInternalTask(new TaskHandle( new DataLayerAsyncBlock()
    {
      @Override
      public void invoke()
      {
        closure.request.cancel();
      }
    }));
    return closure.task;
  }

  private ArrayList<MetadataItem> createProjects(BaseDataSource dataSource, String baseUrl, String collection, Object[] projects)
  {
    if (!baseUrl.endsWith("/"))
      baseUrl += "/";
    
    ArrayList<MetadataItem> metadataItems = new ArrayList<MetadataItem>();
    
    for(Object item : projects)
    {
      HashMap obj = NativeDataLayerUtility.getJsonObject(item);
      String id = JsonUtility.loadString(obj, "id");
      String name = JsonUtility.loadString(obj, "name");
      
      if (StringHelper.isNullOrEmpty(id) || StringHelper.isNullOrEmpty(name))
        continue;
      
      MetadataItem metadataItem = new MetadataItem();
      metadataItem.setId(baseUrl + collection + "/" + id);
      metadataItem.setDataSource(dataSource);
      metadataItem.setDisplayName(name);
      metadataItem.getProperties().setObjectValue("Collection", collection);
      metadataItem.getProperties().setObjectValue("Project", id);
      metadataItem.setItemType(ProjectItemType);
      metadataItem.setIsContainer(true);

      metadataItems.add(metadataItem);
    }
    
    return metadataItems;
  }
  
  private ArrayList<MetadataItem> createFolderItems(BaseDataSource dataSource, MetadataItem parent, Object[] folderItems)
  {
    ArrayList<MetadataItem> metadataItems = new ArrayList<MetadataItem>();
    
    for(Object item : folderItems)
    {
      HashMap obj = NativeDataLayerUtility.getJsonObject(item);
      String id = JsonUtility.loadString(obj, "id");
      String name = JsonUtility.loadString(obj, "name");
      boolean isFolder = JsonUtility.loadBool(obj, "isFolder");
      
      if (StringHelper.isNullOrEmpty(id) || StringHelper.isNullOrEmpty(name))
        continue;
      
      MetadataItem metadataItem = new MetadataItem();
      metadataItem.setId(parent.getId() + "/" + id);
      metadataItem.setDataSource(dataSource);
      metadataItem.setDisplayName(name);
      metadataItem.getProperties().setObjectValue("Collection", parent.getProperties().getObjectValue("Collection"));
      metadataItem.getProperties().setObjectValue("Project", parent.getProperties().getObjectValue("Project"));
      
      // A folder becomes a container whose "FolderId" lets getItemsInFolder fetch its children.
      // Any other entry is treated as a query leaf that holds data instead of children.
      if (isFolder)
      {
        metadataItem.getProperties().setObjectValue("FolderId", id);
        metadataItem.setIsContainer(true);
        metadataItem.setItemType(FolderItemType);
      }
      else
      {
        metadataItem.setIsContainer(false);
        metadataItem.setHasData(true);
        metadataItem.setItemType(QueryItemType);
        
        // The DataSourceItem shares the metadata item's id and carries Collection, Project and the
        // query id as "QueryId"; it is flagged as having tabular data.
        DataSourceItem dataSourceItem = new DataSourceItem();
        dataSourceItem.setId(metadataItem.getId());
        dataSourceItem.setDataSourceId(dataSource.getId());
        dataSourceItem.getProperties().setObjectValue("Collection", parent.getProperties().getObjectValue("Collection"));
        dataSourceItem.getProperties().setObjectValue("Project", parent.getProperties().getObjectValue("Project"));
        dataSourceItem.getProperties().setObjectValue("QueryId", id);
        dataSourceItem.setHasTabularData(true);
        metadataItem.setDataSourceItem(dataSourceItem);
      }

      metadataItems.add(metadataItem);
    }
    
    return metadataItems;
  }

  class GetParametersClosure
  {
    public DataLayerPropertyDescriptorListSuccessBlock handler;
  }

  /**
   * No parameters exist for this provider, so an empty list is delivered from a task on the
   * context's executor.
   */
  @Override
  public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest request, DataLayerPropertyDescriptorListSuccessBlock handler, DataLayerErrorBlock errorHandler)
  {
    final GetParametersClosure closure = new GetParametersClosure();
    closure.handler = handler;
    
    context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
    {
      @Override
      public void invoke()
      {
        ArrayList<PropertyDescriptor> items = new ArrayList<PropertyDescriptor>();
        closure.handler.invoke(items);
      }
    }, errorHandler);
    return new TaskHandle();
  }

  class GetParameterValuesClosure
  {
    public DataLayerValueDescriptorListSuccessBlock handler;
  }

  /**
   * Likewise answers with an empty value list from an async task; the returned handle is not
   * linked to that task.
   */
  @Override
  public TaskHandle getParameterValues(IDataLayerContext context, MetadataProviderParameterValuesRequest request, DataLayerValueDescriptorListSuccessBlock handler, DataLayerErrorBlock errorHandler)
  {
    final GetParameterValuesClosure closure = new GetParameterValuesClosure();
    closure.handler = handler;
    
    context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
    {
      @Override
      public void invoke()
      {
        closure.handler.invoke(new ArrayList<>());
      }
    }, errorHandler);
    return new TaskHandle();
  }

  /**
   * Describes the provider under id "TFS", with a display name localized from that id. Its item
   * type doubles as the icon id, and "Url" is the only data source property declared, which
   * getDataSourceUrl later reads.
   */
  @Override
  public ProviderMetadata getProviderMetadata(IDataLayerContext context)
  {
    ProviderMetadata pm = new ProviderMetadata();
    pm.setId("TFS");
    pm.setDisplayName(NativeDataLayerLocalizeUtil.localizeWithContext(this, pm.getId()));
    pm.setIsContainer(true);
    pm.setIsResourceBased(false);
    pm.setItemType("METADATA-ITEM-TYPE-PROVIDER");
    pm.setIconId(pm.getItemType());

    ArrayList<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();
    properties.add(ProvidersHelper.createPropertyDescriptor("Url", PropertyDescriptorType.STRING1, true));
    pm.setDataSourceProperties(properties);
    return pm;
  }

  /**
   * Builds the tree root for a data source. Its id is the data source id, and its type
   * "METADATA-ITEM-TYPE-DATASOURCE" is the value getChildren maps to getCollections.
   */
  @Override
  public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request)
  {
    BaseDataSource dataSource = request.getDataSource();
    MetadataItem metadataItem = new MetadataItem();
    metadataItem.setDataSource(dataSource);
    metadataItem.setDataSourceItem(null);
    metadataItem.setDisplayName(dataSource.getDescription());
    metadataItem.setGroupId("GROUP-DATASTORES");
    metadataItem.setHasData(false);
    metadataItem.setHasResource(false);
    metadataItem.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
    metadataItem.setId(dataSource.getId());
    metadataItem.setIsContainer(true);
    metadataItem.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
    return metadataItem;
  }

  /**
   * Resource lookup is not offered; every call returns null.
   */
  @Override
  public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock errorHandler)
  {
    return  null;
  }

  /**
   * No group information is provided; returns null for any group id.
   */
  @Override
  public GroupMetadata getGroupInfo(IDataLayerContext context, String groupId)
  {
    return null;
  }

  /**
   * No icons are supplied here; returns null for any icon id.
   */
  @Override
  public MetadataIcon getIcon(IDataLayerContext context, String iconId)
  {
    return null;
  }
}
