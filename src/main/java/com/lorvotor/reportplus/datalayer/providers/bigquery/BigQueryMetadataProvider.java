/*
 * Serves the provider's metadata tree to the data layer. getRoot picks the starting node, and
 * getChildren walks the tree by the parent item's type: from the data source root to projects,
 * then to datasets and their tables, and from model lists to a model's columns. Each remote
 * listing is handed to BigQueryClient. Node shapes and the property keys that carry ids between
 * levels come from BigQueryProviderModel, so the ids a child listing needs must already have been
 * stored on the parent by that class. Parameter lookups and additional items always answer with an
 * empty list on the task executor, and resource lookups are refused.
 */
package com.lorvotor.reportplus.datalayer.providers.bigquery;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerValueDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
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
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public class BigQueryMetadataProvider implements IMetadataProvider
{
  /**
   * Builds a fresh list on every call, so a caller that changes the list it receives from
   * getProviderMetadata cannot change what later calls report.
   */
  private static ArrayList<String> supportedPreCalculatedFunctions()
  {
    ArrayList<String> allFunctions = new ArrayList<String>();

    allFunctions.add( "TRUE" );
    allFunctions.add( "FALSE" );
    allFunctions.add( "FIND" );
    allFunctions.add( "LEN" );
    allFunctions.add( "ABS" );
    allFunctions.add( "LOG10" );
    allFunctions.add( "LOG" );
    allFunctions.add( "SIGN" );
    allFunctions.add( "SQRT" );
    allFunctions.add( "EXP" );
    allFunctions.add( "TRUNC" );
    allFunctions.add( "MOD" );
    allFunctions.add( "RAND" );
    allFunctions.add( "UPPER" );
    allFunctions.add( "LOWER" );
    allFunctions.add( "MID" );
    allFunctions.add( "TRIM" );
    allFunctions.add( "NOT" );
    allFunctions.add( "IF" );
    allFunctions.add( "TIME" );
    allFunctions.add( "DATE" );
    allFunctions.add( "ISEMPTY" );

    return allFunctions;
  }

  @Override
  public MetadataItem getRoot( IDataLayerContext context, final MetadataProviderRootRequest request ) {
    {
      BaseDataSource dataSource = request.getDataSource();
      // The check looks only at whether the dataset key is present. After
      // BigQueryProviderModel.copyProperties has stored a chosen dataset on the data source,
      // browsing skips the root and project levels and opens at that dataset node.
      if( com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel.hasDatasetId( dataSource ) )
        // a dataset is already selected, so start from it
        return com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel.metadataItemDataset( dataSource );
      else
        return com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel.metadataItemRoot( dataSource );
    }
  }

  /**
   * Holder that carries the success handler into the anonymous block queued below;
   * ParametersClosure and ParameterValuesClosure play the same role for their methods.
   */
  class AdditionalMetadataItemsClosure
  {
    public DataLayerMetadataItemListSuccessBlock handler;

  }

  /**
   * Has no extra items to offer. It queues a block on the context's task executor that passes an
   * empty list to the handler, so the answer arrives through the executor rather than from this
   * method, and errorBlock is handed to the executor with the block. The returned TaskHandle is a
   * new object that the queued block does not reference.
   */
  @Override
  public TaskHandle getAdditionalMetadataItems( IDataLayerContext context, IDataLayerUserContext userContext, final BaseDataSource dataSource, AuthenticationInfo authenticationInfo, String itemId, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorBlock )
  {
    {
      final AdditionalMetadataItemsClosure closure = new AdditionalMetadataItemsClosure();
      closure.handler = handler;

      context.getTaskExecutor().executeAsync( 
        new DataLayerAsyncBlock() { 
        public void invoke() { 
          closure.handler.invoke( new ArrayList<>() );
        } 
      }, errorBlock );
    }
    return new TaskHandle();
  }

  /**
   * Describes the provider with fixed flags. It is a container browsed through getChildren rather
   * than opened from a resource, it uses OAuth, and it has no data source properties to edit. It
   * supports pre- and post-calculated fields, with the function list above. Server-side
   * aggregation is both supported and not optional, so it is required. The blending flag comes
   * from BigQueryProviderModel, which returns false.
   */
  @Override
  public ProviderMetadata getProviderMetadata( IDataLayerContext context )
  {
    ProviderMetadata m = new ProviderMetadata();
    // The display name is localized from the same provider key that also becomes the provider id
    // below.
    m.setDisplayName( NativeDataLayerLocalizeUtil.localizeWithContext( this, ProviderKeys.bigQueryProviderKey ) );
    m.setGroupId( "GROUP-DATASTORES" );
    m.setId( com.lorvotor.reportplus.datalayer.api.ProviderKeys.bigQueryProviderKey );
    m.setIsContainer( true );
    m.setIsResourceBased( false );
    m.setItemType( "METADATA-ITEM-TYPE-PROVIDER" );
    m.setIconId( "METADATA-ITEM-TYPE-PROVIDER" );
    m.setDataSourceProperties( new ArrayList<>() );
    m.setIsOAuthBased( true );
    m.setIsBlendingSupported( com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel.getIsBlendingSupported() );
    m.setIsMachineLearningIntegrationSupported( true );

    m.setPostCalculatedFieldsSupported( true );
    m.setPreCalculatedFieldsSupported( true );
    m.setSupportedPreCalculatedFunctions( supportedPreCalculatedFunctions() );
    m.setSupportedPostCalculatedFunctions( null );

    m.setServerSideAggregationSupported( true );
    m.setServerSideAggregationOptional( false );
    return m;
  }

  /**
   * Dispatches on the parent's item type, which must be one of the type strings set by
   * BigQueryProviderModel; a null item type would throw NullPointerException at the first equals.
   * For known types this returns the TaskHandle of the matching BigQueryClient call, which
   * receives the success and error blocks directly.
   */
  @Override
  public TaskHandle getChildren( IDataLayerContext context, final MetadataProviderChildrenRequest request, final DataLayerMetadataItemListSuccessBlock successBlock, final DataLayerErrorBlock errorBlock )
  {
    {
      final MetadataItem parentItem = request.getParentItem();
      final String itemType = parentItem.getItemType();
      IDataLayerUserContext userContext = request.getContext().getUserContext();

      if( itemType.equals( "METADATA-ITEM-TYPE-DATASOURCE" ) )
      {
        // The root node built by metadataItemRoot carries this item type, so the children of the
        // root are the projects.
        return com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryClient.projects( request.getDataSource(), context, userContext, successBlock, errorBlock );
      }
      else if( itemType.equals( com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel.METADATA_ITEM_TYPE_PROJECT ) )
      {
        // Project items keep their project id as the item id rather than in properties, which is
        // how projectMetadataItem and setMetadataItemProjectData build them.
        return com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryClient.datasets( request.getDataSource(), com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel.projectMetadataItemProjectId( parentItem ), context, userContext, successBlock, errorBlock );
      }
      else if( itemType.equals( com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel.METADATA_ITEM_TYPE_DATASETS ) )
      {
        // Dataset items carry both ids in properties. For example, a dataset item built for
        // project p1 and dataset sales has id sales and properties p1 and sales, and those two
        // properties become the project and dataset arguments of the tables listing.
        return com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryClient.tables( request.getDataSource(), com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel.tableMetadataItemProjectId( parentItem ), com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel.tableMetadataItemDatasetId( parentItem ), context, userContext, successBlock, errorBlock );
      }
      else if( itemType.equals( com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel.METADATA_ITEM_TYPE_MODELS ) )
      {
        // Model lists are requested with only the data source, so no id is read from the parent
        // item.
        return com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryClient.models( request.getDataSource(), context, userContext, successBlock, errorBlock );
      }
      else if( itemType.equals( com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel.METADATA_ITEM_TYPE_MODEL ) )
      {
        // A model item must carry project, dataset and model ids in its properties; any one that
        // is missing is passed on as null.
        return com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryClient.modelColumns( request.getDataSource(), com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel.tableMetadataItemProjectId( parentItem ), com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel.tableMetadataItemDatasetId( parentItem ), com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel.tableMetadataItemModelId( parentItem ), context, userContext, successBlock, errorBlock );
      }
      else
      {
        // Any other type, including the Table, View and ModelColumn types, ends here. The error
        // block runs synchronously, before the fresh TaskHandle below is returned.
        errorBlock.invoke( new ReportPlusError( "Unknown item type " + itemType ) );
      }
    }
    return new TaskHandle();
  }

  @Override
  public MetadataItem getFromResource( IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock errorBlock )
  {
    // Data is reached by browsing, not through resources, so every call reports an error through
    // errorBlock and also returns null; callers must handle both.
    errorBlock.invoke( new ReportPlusError( "Not a resource provider" ) );
    return null;
  }

  /**
   * No group or icon lookup is provided: getGroupInfo and getIcon both return null for any id.
   */
  @Override
  public GroupMetadata getGroupInfo( IDataLayerContext context, String groupId )
  {
    return null;
  }

  @Override
  public MetadataIcon getIcon( IDataLayerContext context, String iconId )
  {
    return null;
  }

  class ParametersClosure
  {
    public DataLayerPropertyDescriptorListSuccessBlock handler;
  }

  /**
   * Follows the same pattern as getAdditionalMetadataItems: the queued block passes an empty list,
   * so no parameters are exposed, and the returned TaskHandle is not tied to the queued work.
   */
  @Override
  public TaskHandle getParameters( IDataLayerContext context, MetadataProviderParametersRequest request, DataLayerPropertyDescriptorListSuccessBlock handler, DataLayerErrorBlock errorBlock )
  {
    {

      final ParametersClosure closure = new ParametersClosure();
      closure.handler = handler;

      context.getTaskExecutor().executeAsync( 
        new DataLayerAsyncBlock() { 
        public void invoke() { 
          closure.handler.invoke( new ArrayList<>() );
        } 
      }, errorBlock );
      return new TaskHandle();
    }
  }

  class ParameterValuesClosure
  {
    public DataLayerValueDescriptorListSuccessBlock handler;
  }

  /**
   * The queued block passes an empty list, so no parameter values are offered for any request, and
   * the returned TaskHandle is not tied to the queued work.
   */
  @Override
  public TaskHandle getParameterValues( IDataLayerContext context, MetadataProviderParameterValuesRequest request, DataLayerValueDescriptorListSuccessBlock handler, DataLayerErrorBlock errorBlock )
  {
    {

      final ParameterValuesClosure closure = new ParameterValuesClosure();
      closure.handler = handler;

      context.getTaskExecutor().executeAsync( 
        new DataLayerAsyncBlock() { 
        public void invoke() { 
          closure.handler.invoke( new ArrayList<>() );
        } 
      }, errorBlock );
      return new TaskHandle();
    }
  }
}
