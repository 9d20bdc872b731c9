/*
 * Supplies the navigation tree for a Marketing Cloud data source: the provider description, a root
 * item, and children on two levels, with accounts under a data source item and object types under
 * an account item. Subclasses supply the provider id, the account lookup and the object type list,
 * and SalesForceMarketingCloudProviderModel builds the metadata items from them. Requests for
 * additional items, parameters and parameter values complete with empty lists on the context's
 * task executor. Resource lookups are reported as errors, and group info and icons come back null.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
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
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;

import java.util.ArrayList;

public abstract class SalesForceMarketingCloudBaseMetadataProvider implements IMetadataProvider {
  // region Abstract methods

  protected abstract String getProviderId();

  /**
   * Fetches the accounts reachable through the data source and passes them to successHandler.
   * getChildren casts each list element to BaseDataSourceItem, so implementations must deliver
   * items of that type. The handle returned here is handed straight back to the caller of
   * getChildren.
   */
  protected abstract TaskHandle getAccounts(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, MetadataItem parentItem, DataLayerListSuccessBlock successHandler, DataLayerErrorBlock errorHandler);

  /**
   * Returns the object types listed under an account, synchronously. Each element is cast to
   * BaseDataSourceItem, and an empty list gives an account with no children.
   */
  protected abstract ArrayList getObjectTypes(BaseDataSource dataSource);

  // endregion

  // region IMetadataProvider implementation

  public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, AuthenticationInfo authInfo, String iconId, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
    // The closure object carries the handler into the anonymous block, which runs later on the
    // task executor rather than during this call.
    GetAdditionalMetadataItemsClosure closure = new GetAdditionalMetadataItemsClosure();
    closure.handler = handler;

    context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
      public void invoke() {
        // This provider has no extra items, so the handler receives an empty list, delivered
        // asynchronously.
        closure.handler.invoke(new ArrayList<MetadataItem>());
      }
    }, errorHandler);

    return new TaskHandle();
  }
  /**
   * Holder for the handler captured by the async block in getAdditionalMetadataItems.
   */
  class GetAdditionalMetadataItemsClosure {
    public DataLayerMetadataItemListSuccessBlock handler;
  }

  /**
   * Children depend only on the parent's item type: a data source item expands to its accounts and
   * an account item to its object types. Any other type, including null, goes to errorHandler and
   * the method returns an empty handle.
   */
  public TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest request, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
    GetChildrenClosure closure = new GetChildrenClosure();
    closure.handler = handler;
    closure.dataSource = request.getDataSource();

    MetadataItem parentItem = request.getParentItem();
    String itemType = parentItem.getItemType();
    // Checked before the equals calls below, which would throw on a null type.
    if (itemType == null) {
      errorHandler.invoke(new ReportPlusError("Invalid item type: null"));
      return new TaskHandle();
    }

    if (itemType.equals("METADATA-ITEM-TYPE-DATASOURCE")) {
      // Account loading is delegated to the subclass and may finish later. Each returned account
      // is wrapped as an account metadata item in the same order, so three accounts produce three
      // items.
      return getAccounts(context, request.getContext().getUserContext(), closure.dataSource, parentItem, new DataLayerListSuccessBlock() {
        public void invoke(ArrayList accounts) {
          ArrayList<MetadataItem> items = new ArrayList<MetadataItem>();

          for (int i = 0; i < accounts.size(); i++) {
            BaseDataSourceItem account = (BaseDataSourceItem) accounts.get(i);
            items.add(SalesForceMarketingCloudProviderModel.createAccountMetadataItem(closure.dataSource, account));
          }

          closure.handler.invoke(items);
        }
      }, errorHandler);
    }

    // Unlike the account branch, object types come from a local list, so the handler is invoked
    // before this method returns.
    if (itemType.equals(SalesForceMarketingCloudProviderModel.sMCAccountItemType)) {
      ArrayList<MetadataItem> list = new ArrayList<MetadataItem>();
      ArrayList objectTypes = getObjectTypes(closure.dataSource);

      for (int i = 0; i < objectTypes.size(); i++) {
        BaseDataSourceItem objectType = (BaseDataSourceItem) objectTypes.get(i);
        list.add(SalesForceMarketingCloudProviderModel.createObjectTypeMetadataItem(closure.dataSource, objectType));
      }

      closure.handler.invoke(list);

      return new TaskHandle();
    }

    // Reached for any item type other than the data source and account types.
    errorHandler.invoke(new ReportPlusError("Invalid item type: " + itemType));
    return new TaskHandle();
  }
  class GetChildrenClosure {
    public DataLayerMetadataItemListSuccessBlock handler;
    public BaseDataSource dataSource;
  }

  public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock errorHandler) {
    // Items are built from data sources only, so any resource lookup is reported as an error and
    // yields null.
    errorHandler.invoke(new ReportPlusError("Not a resource provider"));
    return null;
  }

  public GroupMetadata getGroupInfo(IDataLayerContext context, String groupId) {
    return null;
  }

  public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest request, DataLayerPropertyDescriptorListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
    GetParametersClosure closure = new GetParametersClosure();
    closure.handler = handler;

    context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
      public void invoke() {
        closure.handler.invoke(new ArrayList<PropertyDescriptor>());
      }
    }, errorHandler);

    return new TaskHandle();
  }
  class GetParametersClosure {
    public DataLayerPropertyDescriptorListSuccessBlock handler;
  }

  public TaskHandle getParameterValues(IDataLayerContext context, MetadataProviderParameterValuesRequest request, DataLayerValueDescriptorListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
    GetParameterValuesClosure closure = new GetParameterValuesClosure();
    closure.handler = handler;

    context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
      public void invoke() {
        closure.handler.invoke(new ArrayList<>());
      }
    }, errorHandler);

    return new TaskHandle();
  }
  class GetParameterValuesClosure {
    public DataLayerValueDescriptorListSuccessBlock handler;
  }

  public ProviderMetadata getProviderMetadata(IDataLayerContext context) {
    ProviderMetadata metadata = new ProviderMetadata();

    // Marks the provider as OAuth-only, with generic accounts disabled, and as a container that is
    // not resource based.
    metadata.setIsOAuthBased(true);
    metadata.setDisplayName(getProviderLocalizedName());
    metadata.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
    metadata.setId(getProviderId());
    metadata.setIsContainer(true);
    metadata.setIsResourceBased(false);
    metadata.setItemType("METADATA-ITEM-TYPE-PROVIDER");
    metadata.setIconId("METADATA-ITEM-TYPE-PROVIDER");
    metadata.setAllowsOAuthAccountType(true);
    metadata.setAllowsGenericAccountType(false);

    // The tenant subdomain is the single data source property described for this provider, as a
    // string.
    ArrayList<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
    list.add(ProvidersHelper.createPropertyDescriptor(SalesForceMarketingCloudProviderModel.sMCTenantSubdomainPropertyName, PropertyDescriptorType.STRING1, true));
    metadata.setDataSourceProperties(list);

    return metadata;
  }

  protected String getProviderLocalizedName() {
    // The provider id doubles as the localization key for the display name.
    return NativeDataLayerLocalizeUtil.localizeWithContext(this, getProviderId());
  }

  public MetadataIcon getIcon(IDataLayerContext context, String iconId) {
    return null;
  }

  public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request) {
    BaseDataSource dataSource = request.getDataSource();

    // A data source already bound to an account gets that account as its root, rebuilt from the
    // stored id and name, so browsing starts at object types instead of the account list.
    // Otherwise the generic root item is returned.
    if (SalesForceMarketingCloudProviderModel.hasAccountId(dataSource)) {
      return SalesForceMarketingCloudProviderModel.createAccountMetadataItem(dataSource, SalesForceMarketingCloudProviderModel.createAccountDataSourceItem(dataSource, SalesForceMarketingCloudProviderModel.getAccountId(dataSource), SalesForceMarketingCloudProviderModel.getAccountName(dataSource)));
    }

    return SalesForceMarketingCloudProviderModel.createRootMetadataItem(dataSource);
  }

  // endregion
}
