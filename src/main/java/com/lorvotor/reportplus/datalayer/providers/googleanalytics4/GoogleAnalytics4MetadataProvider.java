/*
 * Supplies GA4 metadata: the account hierarchy is handled by the inherited REST-configured
 * machinery, and a second REST connector lists the properties under an account. Both connectors
 * are built from JSON resources in this package, each with a Google OAuth provider and a
 * registered prefix-remover converter prototype. getChildren and getAdditionalMetadataItems follow
 * one pattern: load rows through a connector into a loader, read the table back, and map column 0
 * to item ids and column 1 to display names. getProviderMetadata declares the account and property
 * data source parameters, with the property depending on the account, and
 * getAdditionalMetadataItems fills their choices on cloud-hosted setups.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics4;

import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.GoogleOAuthProvider;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderAdditionalMetadataRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.InMemoryDataLoader;
import com.lorvotor.reportplus.datalayer.providers.NativeConnectorsUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.Configuration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfigurableMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConnector;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleAnalytics4MetadataProvider extends RestApiConfigurableMetadataProvider {
	/**
	 * Configuration and connector for listing properties, built once in the constructor and used
	 * alongside the inherited accounts connector.
	 */
	private RestApiConfiguration _propertiesConfiguration;
	private RestApiConnector _propertiesConnector;
	
	public GoogleAnalytics4MetadataProvider() {
		// The accounts configuration goes to the base class, so inherited members such as
		// getConnector and getConfiguration work on accounts.
		super(ProviderKeys.googleAnalytics4ProviderKey, GoogleAnalytics4MetadataProvider.createAccountsConfiguration());
		
		this._propertiesConfiguration = GoogleAnalytics4MetadataProvider.createPropertiesConfiguration();
		// The connector is bound to the same configuration object whose field names are later
		// passed to loadData, so the requested fields match the connector's configuration.
		this._propertiesConnector = new RestApiConnector(this._propertiesConfiguration);
	}
	
	private static Configuration createAccountsConfiguration() {
		// Maps the extension name used by the JSON config to a converter instance; that instance's
		// create method builds a new converter from a config object's prefix entry.
		HashMap extensionsConfiguration = new HashMap();		
		extensionsConfiguration.put("prefix-remover-value-converter", new GoogleAnalytics4PrefixRemoverValueConverter());
		HashMap allConfiguration = new HashMap();		
		allConfiguration.put("configurationExtensionsPrototypes", extensionsConfiguration);
		
		HashMap configJson = NativeJSONUtility.deserialize(NativeConnectorsUtility.loadResource(GoogleAnalytics4MetadataProvider.class , "googleAnalytics4-accounts.json"));
		
		// The parsed accounts JSON is used twice: here with accountIdProperty, and again below for
		// the hierarchy configuration.
		Configuration result = new Configuration(GoogleAnalytics4ProviderModel.accountIdProperty, configJson);
		result.setHierarchyConfiguration(new RestApiConfiguration(configJson, allConfiguration, new GoogleOAuthProvider(null, CloudProviderType.GOOGLE_ANALYTICS4)));
		// Marks the accounts configuration as XMLA-pretending, in line with the provider model,
		// which implements IXmlaPretenderProviderModel.
		result.setIsXmlaPretender(true);
		return result;
	}
	
	private static RestApiConfiguration createPropertiesConfiguration() {
		HashMap extensionsConfiguration = new HashMap();		
		extensionsConfiguration.put("prefix-remover-value-converter", new GoogleAnalytics4PrefixRemoverValueConverter());
		HashMap allConfiguration = new HashMap();		
		allConfiguration.put("configurationExtensionsPrototypes", extensionsConfiguration);
						
		HashMap configJson = NativeJSONUtility.deserialize(NativeConnectorsUtility.loadResource(GoogleAnalytics4MetadataProvider.class ,"googleAnalytics4-account-properties.json"));
		// Uses the same extension setup as the accounts configuration, but reads the
		// account-properties resource and returns the RestApiConfiguration without a Configuration
		// wrapper.
		return new RestApiConfiguration(configJson, allConfiguration, new GoogleOAuthProvider(null, CloudProviderType.GOOGLE_ANALYTICS4));
	}
	
	@Override
	public TaskHandle getChildren(final IDataLayerContext context, final MetadataProviderChildrenRequest request, final DataLayerMetadataItemListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {			
		// Only a parent of the properties item type is handled here; every other parent type goes
		// to the base implementation.
		if (request.getParentItem().getItemType().equals(GoogleAnalytics4ProviderModel.propertiesItemType)) {
			// A new loader is taken for each call, and its dataset is what the success block reads
			// back.
			final IDataLoader loader = context.getDataset().getNewDataLoader(false, false, request.getContext().getUserContext());
			// Requests every field of the properties configuration and passes the parent's data
			// source item as the item argument.
			return this._propertiesConnector.loadData(context, request.getContext().getUserContext(), this._propertiesConfiguration.allFieldNames(), null, request.getDataSource(), request.getParentItem().getDataSourceItem(), loader,
					new DataLayerSuccessBlock() {
						@Override
						public void invoke() {
							// Runs after the connector has filled the loader. Column 0 is cast to
							// String as the property id, so it must hold a string; column 1
							// becomes the display name through cellValueToString.
							loader.getDataset().getTabularData(context, 0, new DataLayerInMemoryTableSuccessBlock() {
								@Override
								public void invoke(InMemoryDataTable table) {
									ArrayList<MetadataItem> result = new ArrayList<MetadataItem>();
									for (int i = 0; i < table.getRowCount(); i++) {
										String id = (String) table.getDataColumn(0).getObjectValue(i);
										String displayName = NativeDataLayerUtility.cellValueToString(table.getDataColumn(1).getObjectValue(i));
										MetadataItem metadataItem = new MetadataItem();
										metadataItem.setId(id);
										metadataItem.setDisplayName(displayName);
										metadataItem.setDataSource(request.getDataSource());
										// Each property's data source item takes the parent's
										// display name as its subtitle and the parent's account
										// id, found by getPropertyValue. The metadata item's own
										// properties dictionary is passed in as the item's
										// properties.
										metadataItem.setDataSourceItem(createPropertyDataSourceItem(id, displayName, request.getDataSource().getId(), getAccountId(request.getParentItem()), request.getParentItem().getDisplayName(), metadataItem.getProperties()));
										result.add(metadataItem);
									}

									// The handler is called once with the whole list; an empty
									// table gives an empty list.
									handler.invoke(result);
								}
							}, errorHandler);
						}
					},new DataLayerErrorBlock() {
						@Override
						public void invoke(ReportPlusError error) {
							// Connector failures pass through interceptError before reaching
							// errorHandler, while failures of getTabularData go straight to
							// errorHandler.
							interceptError(error, errorHandler);
						}
					});
		}
		else {
			return super.getChildren(context, request, handler, errorHandler);
		}
	}
	
	/**
	 * Builds a non-tabular data source item for one property. The GA4 keys are written after
	 * setProperties so they land in the dictionary the item holds on return. The id is stored as
	 * both the item id and the property id, and the title as both the title and the property name.
	 */
	private DataSourceItem createPropertyDataSourceItem(String id, String title, String dataSourceId, String accountId, String subtitle, NativeTypedDictionary extraProperties) {
		DataSourceItem result = new DataSourceItem();
		result.setId(id);
		result.setDataSourceId(dataSourceId);
		result.setHasTabularData(false);
		result.setTitle(title);
		result.setSubtitle(subtitle);
		result.setProperties(extraProperties);
		GoogleAnalytics4ProviderModel.setAccountId(result, accountId);
		GoogleAnalytics4ProviderModel.setPropertyId(result, id);
		GoogleAnalytics4ProviderModel.setPropertyName(result, title);
		return result;
	}
	
	private String getAccountId(MetadataItem metadataItem) {
		return this.getPropertyValue(metadataItem, GoogleAnalytics4ProviderModel.accountIdProperty);
	}
	
	/**
	 * Checks the item's data source item properties first, then its data source properties, and
	 * returns null when neither object exists or neither has the key. Values are cast to String,
	 * so a stored non-string throws ClassCastException.
	 */
	private String getPropertyValue(MetadataItem metadataItem, String propertyName) {
		if (metadataItem.getDataSourceItem() != null && metadataItem.getDataSourceItem().getProperties().containsKey(propertyName)) {
			return (String) metadataItem.getDataSourceItem().getProperties().getObjectValue(propertyName);
		}
		else if (metadataItem.getDataSource() != null && metadataItem.getDataSource().getProperties().containsKey(propertyName)){
			return (String) metadataItem.getDataSource().getProperties().getObjectValue(propertyName);
		}
		
		return null;
	}
	
	@Override
	public ProviderMetadata getProviderMetadata(IDataLayerContext context) {
	    // Starts from the base metadata, then replaces the data source property list with a new
	    // one, so only the two parameters below are declared.
	    ProviderMetadata metadata = super.getProviderMetadata(context);
	    
	    metadata.setAllowsGenericAccountType(false);
	    metadata.setDataSourceProperties(new ArrayList<PropertyDescriptor>());
	    
	    PropertyDescriptor accountProp = new PropertyDescriptor();
	    accountProp.setName(GoogleAnalytics4ProviderModel.accountIdProperty);
	    accountProp.setDescription("Account");
	    accountProp.setIsRequired(true);
	    // Dynamic valid values mean the choices are produced at run time, which
	    // getAdditionalMetadataItems does for this parameter name.
	    accountProp.setHasDynamicValidValues(true);
	    accountProp.setType(PropertyDescriptorType.STRING1);
	    
	    metadata.getDataSourceProperties().add(accountProp);
	    
	    PropertyDescriptor propertyProp = new PropertyDescriptor();
	    propertyProp.setName(GoogleAnalytics4ProviderModel.propertyIdProperty);
	    propertyProp.setDescription("Property");
	    propertyProp.setIsRequired(true);
	    propertyProp.setHasDynamicValidValues(true);
	    propertyProp.setType(PropertyDescriptorType.STRING1);
	    
	    // The property parameter lists the account parameter, by name, as its only dependency.
	    propertyProp.setDependencies(new ArrayList<String>());
	    propertyProp.getDependencies().add(accountProp.getName());
	    
	    metadata.getDataSourceProperties().add(propertyProp);
	    return metadata;
	}
	
	@Override
	public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, AuthenticationInfo authenticationInfo, String parameterName, DataLayerMetadataItemListSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		// Outside cloud hosting the base behaviour applies unchanged; the internal connectors
		// below are used only when cloud hosted.
		if (!context.getSettings().getGeneral().getIsCloudHosted()) {
			return super.getAdditionalMetadataItems(context, userContext, dataSource, authenticationInfo, parameterName, handler, errorHandler);
		}
		
		// One in-memory loader per request, handed to the helper, which reads its dataset back
		// after loading.
		InMemoryDataLoader loader = new InMemoryDataLoader();
		if (parameterName.equals(GoogleAnalytics4ProviderModel.accountIdProperty)) {
			// Account choices come from the inherited connector using the hierarchy
			// configuration's fields; property choices come from the properties connector.
			return this.getMetadataItemsFromInternalConnector(this.getConnector(), this.getConfiguration().getHierarchyConfiguration().allFieldNames(), context, userContext, dataSource, handler, errorHandler, loader);
		}
		else if (parameterName.equals(GoogleAnalytics4ProviderModel.propertyIdProperty)) {
			return this.getMetadataItemsFromInternalConnector(this._propertiesConnector, this._propertiesConfiguration.allFieldNames(), context, userContext, dataSource, handler, errorHandler, loader);
		}
		else {
			// An unrecognised name reports the error synchronously and still returns a new
			// TaskHandle, so the caller always receives a handle.
			errorHandler.invoke(new ReportPlusError("Unknown parameter: " + parameterName));
			return new TaskHandle();
		}
	}
	
	/**
	 * Loads the given fields with no data source item and maps column 0 to id and column 1 to
	 * display name. Unlike getChildren, the items carry no data source or data source item. Error
	 * routing matches getChildren: load errors go through interceptError, and table-read errors go
	 * straight to errorHandler.
	 */
	private TaskHandle getMetadataItemsFromInternalConnector(RestApiConnector connector, ArrayList<String> allFieldNames, final IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, final DataLayerMetadataItemListSuccessBlock handler, final DataLayerErrorBlock errorHandler, final InMemoryDataLoader loader) {
		return connector.loadData(context, userContext, allFieldNames, null, dataSource, null, loader,
				new DataLayerSuccessBlock() {
					@Override
					public void invoke() {
						loader.getDataset().getTabularData(context, 0, new DataLayerInMemoryTableSuccessBlock() {
							@Override
							public void invoke(InMemoryDataTable table) {
								ArrayList<MetadataItem> result = new ArrayList<MetadataItem>();
								for (int i = 0; i < table.getRowCount(); i++) {
									MetadataItem metadataItem = new MetadataItem();
									metadataItem.setId((String) table.getDataColumn(0).getObjectValue(i));
									metadataItem.setDisplayName(NativeDataLayerUtility.cellValueToString(table.getDataColumn(1).getObjectValue(i)));
									result.add(metadataItem);
								}

								handler.invoke(result);
							}
						}, errorHandler);
					}
				},new DataLayerErrorBlock() {
					@Override
					public void invoke(ReportPlusError error) {
						interceptError(error, errorHandler);
					}
				});
	}
}
