/*
 * Supplies the Athena provider's metadata browsing: it lists databases, tables, data catalogs and
 * workgroups, and answers extra lookups chosen by a key. Each listing method packs its arguments
 * into a small state object and calls AthenaUtils.runWithClient. That call resolves credentials
 * when none are passed and hands an AthenaClientAdapter to an anonymous callback, which forwards
 * the request along with the caller's success and error blocks. Results arrive asynchronously
 * through those blocks, and each method returns the TaskHandle produced along that chain.
 * getProviderMetadata describes the provider to the engine, including the names of the
 * pre-calculated functions it accepts.
 */
package com.lorvotor.reportplus.datalayer.providers.athena;

import com.lorvotor.controls.StringBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTaskObjectBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.s3.S3Utils;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementType;

import java.util.ArrayList;

public class AthenaMetadataProvider extends SqlBaseMetadataProvider{
  /**
   * Lists the databases in the source's data catalog. AthenaProviderModel.dataCatalog supplies the
   * catalog, so a source with no catalog set is read from the default catalog. Passing null
   * authentication makes runWithClient resolve credentials for the source before it builds the
   * client.
   */
  protected TaskHandle
  getDatabases(
    final IDataLayerContext context,
    final IDataLayerUserContext userContext,
    final BaseDataSource ds,
    final DataLayerListSuccessBlock handler,
          final DataLayerErrorBlock errorHandler) {
  // The state object carries the arguments into the anonymous callback, which runs only once a
  // client has been built.
  GetDatabasesState state = new GetDatabasesState();
  state.ds = ds;
  state.handler = handler;
  state.errorHandler = errorHandler;

  return AthenaUtils.runWithClient(
    context,
    userContext,
    state.ds,
    (AuthenticationInfo)null,
    new DataLayerTaskObjectBlock()
    {
      public TaskHandle
      invoke(Object client) {
        // The untyped client is cast to AthenaClientAdapter, the type runWithClient builds; the
        // adapter's listDatabases then calls the success or error block itself.
        return ((AthenaClientAdapter) client).listDatabases(
            AthenaProviderModel.dataCatalog(state.ds),
            state.handler,
            state.errorHandler
          );
      }
    },
    state.errorHandler
  );

  }

  class GetDatabasesState
  {
    public BaseDataSource ds;
    public DataLayerListSuccessBlock handler;
    public DataLayerErrorBlock errorHandler;
  }

  /**
   * Lists the data catalogs reachable with credentials resolved for source. The source goes only
   * to runWithClient; no catalog or database setting is read from it here. The method is static so
   * getAdditionalMetadataItems can call it.
   */
  public static TaskHandle
  listDataCatalogs(
    final IDataLayerContext context,
    final IDataLayerUserContext userContext,
    final BaseDataSource source,
    final DataLayerListSuccessBlock handler,
    final DataLayerErrorBlock errorHandler
    )
  {
    ListDataCatalogsState state = new ListDataCatalogsState();
    state.handler = handler;
    state.errorHandler = errorHandler;

    return AthenaUtils.runWithClient(
      context,
      userContext,
      source,
      (AuthenticationInfo) null,
      new DataLayerTaskObjectBlock() {
           public TaskHandle
           invoke(Object client) {
             return ((AthenaClientAdapter) client).listDataCatalogs(state.handler, state.errorHandler);
           }
       },
      state.errorHandler
    );
  }

  static class ListDataCatalogsState
  {
    public DataLayerListSuccessBlock handler;
    public DataLayerErrorBlock errorHandler;
  }

  /**
   * Lists workgroups. Unlike listDataCatalogs, it forwards the caller's AuthenticationInfo, so
   * non-null credentials are used as given and only null ones are resolved for the source.
   */
  public static TaskHandle
  listWorkGroups(
    final IDataLayerContext context,
    final IDataLayerUserContext userContext,
    final BaseDataSource source,
    final AuthenticationInfo info,
    final DataLayerListSuccessBlock handler,
    final DataLayerErrorBlock errorHandler
    )
  {
    ListWorkGroupsState state = new ListWorkGroupsState();
    state.handler = handler;
    state.errorHandler = errorHandler;

    return AthenaUtils.runWithClient(
      context,
      userContext,
      source,
      info,
      new DataLayerTaskObjectBlock() {
           public TaskHandle
           invoke(Object client) {
             return ((AthenaClientAdapter) client).listWorkGroups(state.handler, state.errorHandler);
           }
       },
      state.errorHandler
    );

  }

  static class ListWorkGroupsState
  {
    public DataLayerListSuccessBlock handler;
    public DataLayerErrorBlock errorHandler;
  }


  /**
   * Key that identifies this provider; getProviderMetadata also uses it as the metadata id.
   */
  protected String
  getProviderId() {
    return ProviderKeys.athenaProviderKey;
  }

  /**
   * Answers requests for extra selectable values by key: data catalog names, workgroup names, or
   * the account id. Both name lists pass through convertToAdditionalMetadataItemList, so each name
   * becomes an item's id and display name. Each branch returns the TaskHandle of the call it
   * starts, and the handler fires later through that call.
   */
  public TaskHandle
  getAdditionalMetadataItems(
    IDataLayerContext context,
    IDataLayerUserContext userContext,
    BaseDataSource source,
    AuthenticationInfo authenticationInfo,
    String key,
    final DataLayerMetadataItemListSuccessBlock handler,
    DataLayerErrorBlock errorHandler
    )
  {
    GetAdditionalMetadataItemsState state = new GetAdditionalMetadataItemsState();
    state.handler = handler;
    // The constant is the receiver of equals, so a null key matches no branch and gets the
    // empty-list answer below instead of throwing.
    if (EngineConstants.athenaDataCatalogs.equals(key))
    {
      return listDataCatalogs(
        context,
        userContext,
        source,
        new DataLayerListSuccessBlock() {
             public void
             invoke(ArrayList dataCatalognames) {
               state.handler.invoke(convertToAdditionalMetadataItemList(dataCatalognames));
             }
         },
        errorHandler
        );
    }
    else if (EngineConstants.athenaWorkgroups.equals(key))
    {
      return listWorkGroups(
        context,
        userContext,
        source,
        authenticationInfo,
        new DataLayerListSuccessBlock() {
             public void
             invoke(ArrayList workgroup) {
               state.handler.invoke(convertToAdditionalMetadataItemList(workgroup));
             }
         },
        errorHandler
        );
    }
    else if (EngineConstants.accountIdPropertyName.equals(key))
    {
      // The account id comes from S3Utils.getAccount using the given authentication. It is
      // returned as a single item with only its id set, so that item has no display name.
      return S3Utils.getAccount(
        authenticationInfo,
        source,
        new StringBlock() {
             public void
             invoke(String accountId)
             {
                 ArrayList<MetadataItem> array = new ArrayList();
                 MetadataItem item = new MetadataItem();
                 item.setId(accountId);
                 array.add(item);
                 state.handler.invoke(array);
             }
         },
         errorHandler
        );
    }

    // Reached only when no key matched. The handler is called synchronously with an empty list
    // before a fresh TaskHandle is returned, so callers must accept a callback that runs before
    // the method returns.
    state.handler.invoke(new ArrayList<MetadataItem>());
    return new TaskHandle();

  }

  class GetAdditionalMetadataItemsState
  {
    public DataLayerMetadataItemListSuccessBlock handler;
  }

  /**
   * Turns a list of names into metadata items, using each name as both id and display name; for
   * example, ["a", "b"] becomes two items, a and b. Each element must be a String, or the cast
   * throws ClassCastException. An empty list gives an empty result.
   */
  private static ArrayList<MetadataItem>
  convertToAdditionalMetadataItemList(ArrayList dataCatalognames)
  {
    ArrayList<MetadataItem> arr = new ArrayList<MetadataItem>();
    for (int i = 0; i < dataCatalognames.size(); i++)
    {
      MetadataItem item = new MetadataItem();
      item.setDisplayName((String)dataCatalognames.get(i));
      item.setId((String)dataCatalognames.get(i));
      arr.add(item);
    }

    return arr;
  }

  /**
   * Lists the tables of the given database inside the source's data catalog, falling back to the
   * default catalog when none is set. It follows the same runWithClient path as getDatabases.
   */
  protected TaskHandle
  getTablesAndViews(
    final IDataLayerContext context,
    IDataLayerUserContext userContext,
    BaseDataSource ds,
    String database,
    DataLayerListSuccessBlock handler,
    final DataLayerErrorBlock errorHandler
    ) {
  GetTablesAndViewsState state = new GetTablesAndViewsState();
  state.ds = ds;
  state.database = database;
  state.handler = handler;
  state.errorHandler = errorHandler;

  return AthenaUtils.runWithClient(
    context,
    userContext,
    state.ds,
    (AuthenticationInfo)null,
    new DataLayerTaskObjectBlock()
    {
      public TaskHandle
      invoke(Object client) {
        return ((AthenaClientAdapter) client).listTables(
            AthenaProviderModel.dataCatalog(state.ds),
            state.database,
            state.handler,
            state.errorHandler
          );
      }
    },
    state.errorHandler
  );
  }

  class GetTablesAndViewsState
  {
    public BaseDataSource ds;
    public String database;
    public DataLayerListSuccessBlock handler;
    public DataLayerErrorBlock errorHandler;
  }
  

  protected void
  addDbElements(String name, ArrayList elements, ArrayList result, SqlElementType elementType) {
     return ;
  }


  protected int
  getDefaultPort() {
    return 0;
  }


  protected String
  getMainProviderIcon() {
    return null;
  }


  /**
   * Builds a new ProviderMetadata on each call. It declares server-side aggregation as supported
   * and not optional, and takes blending support from AthenaProviderModel, which reports false. Of
   * the three account type flags set here, only the AWS one is allowed. The data source property
   * list is left empty.
   */
  public ProviderMetadata
  getProviderMetadata(IDataLayerContext context) {
    ProviderMetadata meta = new ProviderMetadata();
    meta.setDisplayName(getProviderLocalizedName());
    meta.setGroupId("GROUP-DATASTORES");
    meta.setId(getProviderId());
    meta.setIsContainer(true);
    meta.setIsResourceBased(false);
    meta.setItemType("METADATA-ITEM-TYPE-PROVIDER");
    meta.setIconId("METADATA-ITEM-TYPE-PROVIDER");
    meta.setDataSourceProperties(new ArrayList<>());
    meta.setSupportedPreCalculatedFunctions(supportedPreCalculatedFunctions());
    meta.setServerSideAggregationSupported(true);
    meta.setServerSideAggregationOptional(false);
    meta.setIsBlendingSupported(AthenaProviderModel.getIsBlendingSupported());
    meta.setIsMachineLearningIntegrationSupported(false);
    meta.setIsWindowsCurrentUserAuthenticationSupported(false);
    meta.setAllowsAwsAccountType(true);
    meta.setAllowsGenericAccountType(false);
    meta.setAllowsOAuthAccountType(false);

    return meta;
  }

  /**
   * Names of the pre-calculated functions the provider declares as supported. A new list is built
   * on each call, so a caller that changes its copy does not affect later metadata.
   */
  private static ArrayList<String>
  supportedPreCalculatedFunctions()
  {
      ArrayList<String> functions = new ArrayList<String>();
      functions.add("FALSE");
      functions.add("TRUE");
      functions.add("IF");
      functions.add("NOT");
      functions.add("AND");
      functions.add("OR");
      functions.add("DATE");
      functions.add("TIME");
      functions.add("HOUR");
      functions.add("MINUTE");
      functions.add("SECOND");
      functions.add("MILLISECOND");
      functions.add("DAY");
      functions.add("MONTH");
      functions.add("YEAR");
      functions.add("QUARTER");
      functions.add("WEEKDAY");
      functions.add("NOW");
      functions.add("TODAY");
      functions.add("MONTHNAME");
      functions.add("MONTHSHORTNAME");
      functions.add("EMPTY");
      functions.add("ISEMPTY");
      functions.add("TRIM");
      functions.add("UPPER");
      functions.add("LOWER");
      functions.add("LEN");
      functions.add("FIND");
      functions.add("MID");
      functions.add("REPLACE");
      functions.add("CONCATENATE");
      functions.add("ABS");
      functions.add("EXP");
      functions.add("LOG10");
      functions.add("SIGN");
      functions.add("SQRT");
      functions.add("TRUNC");
      functions.add("LOG");
      functions.add("MOD");
      functions.add("RAND");
      functions.add("RANDBETWEEN");

      return functions;
  }
}
