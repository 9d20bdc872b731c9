/*
 * Keeps dashboard data sources linked to the providers in a context's user file and to the
 * document's own data source list. Provider assignment adds or removes DataSourceAssignment
 * entries on token-state providers and pushes the token state back. Provider lookup reads those
 * same entries first, then falls back to matching by provider type and account id. Public-link
 * handling runs through callbacks: validateCloudFilePublicLink decides whether a link must be
 * added or dropped, and updatePublicLink fetches file metadata, ensures a link, may run
 * authorization and retry, then stores the link. The other helpers build sample sources, classify
 * providers, merge selections into a document and filter the provider list.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class AppDataSourceHelper
{

	public static String ONBOARDING_DATASOURCE_ID = "revealOnboardingDataSource";
	public static String SAMPLE_DATASOURCE_ID = "revealSampleDataSource";
	public static String SLINGSHOT_ANALYTICS_DATASOURCE_ID = "revealSlingshotAnalyticsDataSource";
	public static String SLINGSHOT_DATASOURCE_ID = "revealSlingshotDataSource";
	
	/**
	 * Makes the provider named by selectedProviderIdentifier the holder of an assignment for
	 * dataSource. A provider that is not selected loses its matching entry, and the selected one
	 * gains a new entry with a fresh UID if it lacks one. Each change is followed by
	 * updateTokenState. For example, if provider A holds the source and B is selected with no
	 * entries, A's entry is removed and A is updated, then B gains an entry and is updated.
	 */
	public static void setDsOauthProviderAssigment(String contextId, BaseDataSource dataSource, String selectedProviderIdentifier)
	{
		EMUserFile userFile = EMUserFileManager.getUserFile(contextId);
		
		for (int iProvider = 0; iProvider < userFile.getProviders().size(); iProvider++)
		{
			ProviderBase provider = (ProviderBase)userFile.getProviders().get(iProvider);
			if (provider != null && provider instanceof ProviderTokenState)
			{
				ProviderTokenState tokenStateProvider = (ProviderTokenState)provider;
				boolean isSelectedProvider = tokenStateProvider.getIdentifier().equals(selectedProviderIdentifier);
				// The size check skips providers that are not selected and have no assignments,
				// while the selected provider is still visited when empty so it can receive its
				// first entry.
				if (isSelectedProvider || tokenStateProvider.getTokenState().getDataSources().size() != 0)
				{
					boolean dataSourceFound = false;
					for (int iDataSource = 0; iDataSource < tokenStateProvider.getTokenState().getDataSources().size(); iDataSource++)
					{
						DataSourceAssignment assignment = (DataSourceAssignment)tokenStateProvider.getTokenState().getDataSources().get(iDataSource);
						if (dataSource.getId().equals(assignment.getDataSourceId()))
						{
							dataSourceFound = true;
							if (!isSelectedProvider)
							{
								// Removing inside the indexed loop is safe here only because the
								// break follows, so no shifted index is read afterwards; only the
								// first matching entry per provider is touched.
								tokenStateProvider.getTokenState().getDataSources().remove(assignment);
								tokenStateProvider.updateTokenState();
							}
							break;
						}
					}
					if (isSelectedProvider && !dataSourceFound)
					{
						DataSourceAssignment assignment = new DataSourceAssignment();
						assignment.setId(NativeStringUtility.generateUID());
						assignment.setDataSourceId(dataSource.getId());
						tokenStateProvider.getTokenState().getDataSources().add(assignment);
						
						// The token state is pushed back whenever an assignment is added or removed.
						tokenStateProvider.updateTokenState();
					}
				}
			}
		}
	}
	
	/**
	 * Holds values shared by the anonymous callbacks of validateCloudFilePublicLink; the context
	 * reference is final, so the callbacks can capture it, while its fields stay assignable.
	 */
	static class ValidateCloudFilePublicLinkContext
	{
		public BaseDataSourceItem dsItem;
		public ObjectBlock completeValidation;
		public BaseDataSourceItem resourceItem;
		public ObjectBlock successBlock;
	};

	/**
	 * Brings the resource item's public-link property in line with sharedAccessEnabled before
	 * handing the item to successBlock. With sharing on and no link, updatePublicLink creates one
	 * asynchronously. With sharing off and a link present, the property is removed. Otherwise the
	 * item passes through unchanged. errorHandler is only reached through the asynchronous branch.
	 */
	public static void validateCloudFilePublicLink(final String contextId, boolean sharedAccessEnabled, final BaseDataSource dataSource, BaseDataSourceItem dsItem, final ObjectBlock successBlock, final ObjectBlock errorHandler)
	{
		final ValidateCloudFilePublicLinkContext context = new ValidateCloudFilePublicLinkContext();
		context.dsItem = dsItem;
		context.successBlock = successBlock;
		
		// The link is stored on the wrapped resource item when dsItem has one, else on dsItem
		// itself.
		context.resourceItem = context.dsItem.getResourceItem() == null ? context.dsItem : context.dsItem.getResourceItem();

		// Shapes the result: a wrapping item gets its resource item replaced by the validated one
		// and the wrapper is returned, while a plain item is returned as passed in.
		context.completeValidation = new ObjectBlock()
		{
			public void invoke(Object item)
			{
				if (context.dsItem.getResourceItem() != null)
				{
					context.dsItem.setResourceItem((BaseDataSourceItem)item);
					context.successBlock.invoke(context.dsItem);
				}
				else
				{
					context.successBlock.invoke(item);
				}
			}
		};

		if (sharedAccessEnabled && context.resourceItem != null && !context.resourceItem.getProperties().containsKey(EngineConstants.publicLinkId))
		{
			AppDataSourceHelper.updatePublicLink(contextId, null, context.resourceItem, dataSource, new ExecutionBlock()
			{
				
				public void invoke()
				{
					context.completeValidation.invoke(context.resourceItem);
				}
			}, errorHandler);
			// Returning here means completeValidation runs once, from the continuation after the
			// link has been stored.
			return;
		}
		else if (!sharedAccessEnabled && context.resourceItem != null && context.resourceItem.getProperties().containsKey(EngineConstants.publicLinkId))
		{
			context.resourceItem.getProperties().removeKey(EngineConstants.publicLinkId);
			context.completeValidation.invoke(context.resourceItem);
			return;
		}
		
		// Reached when the link property already agrees with the sharing setting.
		context.completeValidation.invoke(context.resourceItem);
	}
	
	/**
	 * Carries the arguments and intermediate objects (provider, file manager, authorization
	 * helper) through the nested metadata, link and authorization callbacks of updatePublicLink.
	 */
	static class UpdatePublicLinkContext
	{
		public String contextId;
		public IDashboardDocument dashboard;
		public BaseDataSourceItem resourceItem ;
		public BaseDataSource ds;
		public ExecutionBlock continuation;
		public ObjectBlock errorHandler;
		public ProviderBase provider;
		public CloudFileManager manager;
		/**
		 * Keeps the authorization helper referenced while its flow is open; both the success and
		 * cancel blocks clear it.
		 */
		public Object helper;
	}
	
	/**
	 * Created on the first updatePublicLink call and shared by every later call to run the
	 * metadata requests.
	 */
	static SimpleRequestManager _reqManager;
	
	/**
	 * Resolves the provider for ds, requests the file's metadata, then asks the cloud file manager
	 * to ensure a public link. On success the link is written to the document items or the single
	 * item, then to the catalog data source, which receives continuation. A NEEDS_OAUTHORIZE error
	 * on an eligible provider opens an authorization helper. Once authorized, the method calls
	 * itself again with the same arguments. A cancel reports a localized error, and every other
	 * failure goes to errorHandler.
	 */
	public static void updatePublicLink(final String contextId, IDashboardDocument dashboard, BaseDataSourceItem resourceItem, BaseDataSource ds, ExecutionBlock continuation, ObjectBlock errorHandler)
	{
        final UpdatePublicLinkContext context = new UpdatePublicLinkContext();
        context.contextId = contextId;
        context.dashboard = dashboard;
        context.resourceItem = resourceItem;
        context.ds = ds;
        context.continuation = continuation;
        context.errorHandler = errorHandler;

        context.provider = RVUtility.utility(context.contextId).resolveProviderForDataSource(context.ds);
        if (context.provider == null)
        {
            // A missing provider fails at once, before any request is built.
            context.errorHandler.invoke(new CloudError("Data Source not found: " +  context.ds.getId(), null));
            return;
        }

        context.manager = CloudProviderTypeUtility.createFileManagerForProvider(context.contextId, context.provider);

        // See getCloudFilePath: the lookup key is either the item's path or its identifier,
        // depending on the provider type.
        String cloudFilePath = getCloudFilePath(context.ds.getProvider(), context.resourceItem);
        Request request = context.manager.getMetadata(cloudFilePath, new CloudFileBlock()
        {
            public void invoke(CloudFile newUploadedFile)
            {
                GenericCloudFile cloudFile = EMCloudFileManager.createGenericCloudFile(context.contextId, newUploadedFile, newUploadedFile.getProviderId(), newUploadedFile.getProviderType());
                EMCloudFileManager.manager(context.contextId).ensureCloudFilePublicLink(cloudFile, new StringBlock()
                {
                    public void invoke(String link)
                    {
                        // The local property write happens first so the items already carry the
                        // link when the catalog update runs continuation.
                        updatePublicLink(context.dashboard, context.resourceItem, link);
                        RVUtility.utility(context.contextId).updatePublicLinkInCatalogDataSource(context.dashboard, context.resourceItem, link, context.continuation);
                    }}, new CloudErrorBlock()
                {
                    public void invoke(CloudError publicLinkError)
                    {
                        if (publicLinkError.getErrorType() == CloudErrorType.NEEDS_OAUTHORIZE)
                        {
                            boolean isSPOLogin = context.manager.getTokenState().getIsLogin();
                            boolean isMicrosoftLogin = context.provider.getProvider()  == CloudProviderType.GOOGLE || context.provider.getProvider()  == CloudProviderType.MICROSOFT;
                            // Authorization is offered when the token state reports a login or the
                            // provider type is one of the two listed; otherwise control falls
                            // through to errorHandler.
                            if (isSPOLogin || isMicrosoftLogin)
                            {
                                String authorizeTitleFormat = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessProviderRequiresAuthorization);
                                String authorizeTitle = NativeStringUtility.replace(authorizeTitleFormat, "%@", CloudProviderTypeUtility.convertTypeToTitle(context.provider.getProvider()));
                                String additionalIdentifier = context.manager.getTokenState().getAdditionalIdentifier();
                                context.helper = null;
                                // Requests the manager's share-link scope for the account named by
                                // the token state's additional identifier.
                                context.helper = RVUtility.utility(context.contextId).createOAuthorizeHelper(RVUtility.rootView(context.contextId), additionalIdentifier, context.manager.getShareLinkScope(), null, new ExecutionBlock()
                                {
                                    public void invoke()
                                    {
                                        // Retries the whole flow from provider resolution, so a
                                        // second authorization error can prompt again.
                                        updatePublicLink(context.contextId, context.dashboard, context.resourceItem, context.ds, context.continuation, context.errorHandler);
                                        context.helper = null;
                                    }}, new ExecutionBlock()
                                {
                                    public void invoke()
                                    {
                                        context.helper = null;
                                        context.errorHandler.invoke(new CloudError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessAuthorizationCancelled), null));
                                    }}, true);
                                // Returning keeps the original error from reaching errorHandler
                                // while authorization is pending.
                                return;
                            }
                        }
                        context.errorHandler.invoke(publicLinkError);
                    }});
            }}, new CloudErrorBlock()
        {
            public void invoke(CloudError metadataError)
            {
                context.errorHandler.invoke(metadataError);
            }});
        // The request is handed to the shared manager only after its success and error callbacks
        // are attached.
        if (_reqManager == null)
        {
            _reqManager = new SimpleRequestManager();
        }
        _reqManager.executeAndManage(request);	
	}
	
	/**
	 * With a document, sets the link on every item whose resource item (or the item itself when it
	 * wraps none) has the same non-canonical unique identifier as baseDataSourceItem. Every item
	 * in the document that points at the same file therefore gets it. Without a document, only the
	 * given item is changed.
	 */
	private static void updatePublicLink(IDashboardDocument document, BaseDataSourceItem baseDataSourceItem, String link)
	{
		if (document != null)
		{
			String nonCanonicalUniqueDSIId = DashboardModelUtils.getUniqueDataSourceItemIdentifier(baseDataSourceItem, false);
			ArrayList dataSourceItems = DashboardDocumentUtils.getAllDataSourceItems((DashboardDocument) document, false, false);

			int dsItemsCount = dataSourceItems.size();
			for (int i = 0; i < dsItemsCount; i++)
			{
				BaseDataSourceItem dsItem = (BaseDataSourceItem)dataSourceItems.get(i);
				
				BaseDataSourceItem resourceDsItem = dsItem;
				if (dsItem.getResourceItem() != null)
				{
					resourceDsItem = dsItem.getResourceItem();
				}
				
				String candidateDSIId = DashboardModelUtils.getUniqueDataSourceItemIdentifier(resourceDsItem, false);
				if (candidateDSIId.equals(nonCanonicalUniqueDSIId))
				{
					resourceDsItem.getProperties().setObjectValue(EngineConstants.publicLinkId, link);
				}
			}
		}
		else
		{
			baseDataSourceItem.getProperties().setObjectValue(EngineConstants.publicLinkId, link);
		}
	}
	
	/**
	 * Picks the key for the metadata request. oneDriveProviderKey and boxProviderKey use the path
	 * only when the item has a path but no identifier property, and dropboxProviderKey always uses
	 * the path. Every other case uses the identifier. For example, a box item with only a path
	 * gives the path, and one with both gives the identifier.
	 */
	private static String getCloudFilePath(String providerType, BaseDataSourceItem dsItem)
	{
		if ((providerType.equals(ProviderKeys.oneDriveProviderKey) || providerType.equals(ProviderKeys.boxProviderKey)) && !dsItem.getProperties().containsKey(EngineConstants.identifierPropertyName) && dsItem.getProperties().containsKey(EngineConstants.pathPropertyName))
		{
			return (String)dsItem.getProperties().getObjectValue(EngineConstants.pathPropertyName);
		}
		if (providerType.equals(ProviderKeys.dropboxProviderKey))
		{
			return (String)dsItem.getProperties().getObjectValue(EngineConstants.pathPropertyName);
		}
		else
		{
			return (String)dsItem.getProperties().getObjectValue(EngineConstants.identifierPropertyName);
		}
	}
	
	/**
	 * Returns the provider for dataSource from the user file. It returns null when the source is a
	 * SharePoint on-prem one, the context no longer exists, or there is no user file. Explicit
	 * assignments win; without one, the first provider whose type and account match is returned.
	 */
	public static ProviderBase getProviderFromEMUserFile(final String contextId, final BaseDataSource dataSource)
	{
		// SharePoint On-Prem is not resolved from the user file
		if (RPDatasourceHelper.isSharePointOnPrem(dataSource))
		{
			return null;
		}
		
		if (CPContextManager.doesContextExist(contextId) == false)
		{
			return null;
		}
		
		EMUserFile userFile = EMUserFileManager.getUserFile(contextId);
		
		if (userFile == null)
		{
			return null;
		}
		
		ProviderBase matchingProvider = null;
		
		// There is no break, so when several providers hold the id, the last one in list order
		// wins; a null or empty id never matches.
		for (int iProvider = 0; iProvider < userFile.getProviders().size(); iProvider++)
		{
			ProviderBase provider = (ProviderBase)userFile.getProviders().get(iProvider);
			if (provider != null && provider instanceof ProviderTokenState)
			{
				ProviderTokenState tokenStateProvider = (ProviderTokenState)provider;
				for (int iDataSource = 0; iDataSource < tokenStateProvider.getTokenState().getDataSources().size(); iDataSource++)
				{
					DataSourceAssignment assignment = (DataSourceAssignment)tokenStateProvider.getTokenState().getDataSources().get(iDataSource);
					if (!CPStringUtility.isNullOrEmpty(dataSource.getId()) && dataSource.getId().equals(assignment.getDataSourceId()))
					{
						matchingProvider = tokenStateProvider;
					}
				}
			}
		}
		
		if (matchingProvider != null)
		{
			return matchingProvider;
		}
		else
		{
			for (int iProvider = 0; iProvider < userFile.getProviders().size(); iProvider++)
			{
				Object provider = userFile.getProviders().get(iProvider);
				if (provider != null)
				{
					ProviderBase providerBase = (ProviderBase)provider;
					if (doesProviderMatchDataSource(contextId, providerBase, dataSource))
					{
						return providerBase;
					}
				}
			}
		}
		
		// matchingProvider is null here, so this returns null when the fallback finds no match.
		return matchingProvider;
	}

	/**
	 * The types must agree through the key mapped from the provider's cloud type. For
	 * sharepointProviderKey, the data source account only needs to start with the provider account
	 * after trailing slashes are trimmed, so "acct/sites/a/" matches provider "acct". Other types
	 * need exact equality, and a null data source account never matches.
	 */
	private static boolean doesProviderMatchDataSource(final String contextId, ProviderBase provider, BaseDataSource dataSource)
	{
		String providerType = RPDatasourceHelper.getProviderFromCloudProviderType(contextId, provider.getProvider());
		if (providerType.equals(dataSource.getProvider()))
		{
			String dataSourceAccountId = removeExcessCharacters(RPDatasourceHelper.getAccountIdForDataSource(dataSource));
			String providerAccountId = removeExcessCharacters(RPDatasourceHelper.getAccountIdForProvider(contextId, provider));

			if (providerType.equals(ProviderKeys.sharepointProviderKey))
			{
				return (dataSourceAccountId != null) && NativeStringUtility.startsWith(dataSourceAccountId, providerAccountId);
			}
			else if (dataSourceAccountId != null && dataSourceAccountId.equals(providerAccountId))
			{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Drops one trailing slash so "x/" and "x" compare equal; only a single slash is removed, so
	 * "x//" becomes "x/".
	 */
	private static String removeExcessCharacters(String accountId)
	{
		if (accountId != null && NativeStringUtility.endsWith(accountId, "/"))
		{
			return NativeStringUtility.substring(accountId, 0, accountId.length() - 1);
		}
		return accountId;
	}

	/**
	 * The sample and onboarding sources differ only in URL, id and localized description.
	 */
	public static BaseDataSource createSampleDataSource() {
        return createExcelDataSource(RVUtility.revealSamplesUrl(), SAMPLE_DATASOURCE_ID, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sampleData));
	}
	
	/**
	 * Decides whether a data source may be used for catalogs. The two analysis-service keys need a
	 * "Catalog", catalog or "Database" property. Other database providers need "Database". The
	 * sharepoint key and the sample and analytics ids are rejected. Because the analysis keys are
	 * tested first, the isDatabaseProvider branch never sees them, and the id checks run only for
	 * providers that reached neither earlier branch.
	 */
	public static boolean isValidDataSourceForCatalog(BaseDataSource dataSource)
	{
		if (dataSource.getProvider().equals(ProviderKeys.sSASProviderKey) ||
				dataSource.getProvider().equals(ProviderKeys.azureAnalysisServicesKey))
		{
			if (!dataSource.getProperties().containsKey("Catalog") && !dataSource.getProperties().containsKey(EngineConstants.sSASCatalogPropertyName))
			{
				if (!dataSource.getProperties().containsKey("Database"))
				{
					return false;
				}
			}
		}
		else if (isDatabaseProvider(dataSource.getProvider()))
		{
			if (!dataSource.getProperties().containsKey("Database"))
			{
				return false;
			}
		}
		else if (dataSource.getProvider().equals(ProviderKeys.sharepointProviderKey))
			return false;
		else if (dataSource.getId().equals(SAMPLE_DATASOURCE_ID) || dataSource.getId().equals(SLINGSHOT_ANALYTICS_DATASOURCE_ID))
			return false;

		return true;
	}
	
	/**
	 * Null-safe id test; SLINGSHOT_DATASOURCE_ID is not in this set, unlike in
	 * resolveSampleDatasourceId.
	 */
	public static boolean isSampleDatasourceId(String id)
	{
		if (id == null)
		{
			return false;
		}
		return (id.equals(SAMPLE_DATASOURCE_ID) || id.equals(ONBOARDING_DATASOURCE_ID) || id.equals(SLINGSHOT_ANALYTICS_DATASOURCE_ID));
	}

	/**
	 * Matches by provider key, or for web-service sources by URL, rather than by id, so a sample
	 * source with a different id is still detected.
	 */
	public static boolean isSampleDatasource(BaseDataSource dataSource) {
		if (dataSource.getProvider().equals(ProviderKeys.slingshotAnalyticsProviderKey) ||
			dataSource.getProvider().equals(ProviderKeys.slingshotProviderKey) )
		{
			return true;
		}
		else if (dataSource	.getProvider().equals(ProviderKeys.webServiceProviderKey) && dataSource.getProperties() != null) {
			String url = (String) dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName);
			if (url != null
					&& (url.equals(RVUtility.revealSamplesUrl()) || url .equals(RVUtility.revealOnboardingUrl())))
				return true;			
		}
		
		return false;
	}
	
	/**
	 * Later checks override earlier ones: the provider key picks the analytics or other id, then a
	 * web-service URL can reset it to the sample or onboarding id. A web-service source with any
	 * other URL returns SAMPLE_DATASOURCE_ID.
	 */
	public static String resolveSampleDatasourceId(BaseDataSource dataSource) {
		String ds_id = SAMPLE_DATASOURCE_ID;

		if (dataSource.getProvider().equals(ProviderKeys.slingshotAnalyticsProviderKey)) 
			ds_id = SLINGSHOT_ANALYTICS_DATASOURCE_ID;
		else if (dataSource.getProvider().equals(ProviderKeys.slingshotProviderKey)) 
			ds_id = SLINGSHOT_DATASOURCE_ID;
		
		if (dataSource.getProvider().equals(ProviderKeys.webServiceProviderKey)
				&& dataSource.getProperties() != null) {
			String url = (String) dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName);
			if (url != null) {
				if (CPStringUtility.areStringsEqual(url, RVUtility.revealSamplesUrl()))
					ds_id = SAMPLE_DATASOURCE_ID;
				else if (CPStringUtility.areStringsEqual(url, RVUtility.revealOnboardingUrl()))
					ds_id = ONBOARDING_DATASOURCE_ID;
			}

		}
		return ds_id;
	}	

	public static BaseDataSource createOnboardingDataSource() {
	      return createExcelDataSource(RVUtility.revealOnboardingUrl(), ONBOARDING_DATASOURCE_ID, NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingData));
	}
	
   /**
    * Builds a web-service source with anonymous authentication for whatever URL is passed, despite
    * the parameter's name.
    */
   private static BaseDataSource createExcelDataSource(String revealSamplesUrl, String dataSourceId, String description) {
        DataSource ds = new DataSource();
        ds.getProperties().setObjectValue(EngineConstants.urlPropertyName, revealSamplesUrl);
        ds.getProperties().setObjectValue(EngineConstants.useAnonymousAuthentication, true);
        ds.setDescription(description);
        ds.setId(dataSourceId);
        ds.setProvider(ProviderKeys.webServiceProviderKey);
        return ds;
    }
   
	/**
	 * Also true for the two analysis-service keys, which isValidDataSourceForCatalog handles
	 * before calling this; a null provider throws.
	 */
	public static boolean isDatabaseProvider(String provider)
	{
		return (provider.equals(ProviderKeys.sQLServerProviderKey) ||
				provider.equals(ProviderKeys.mySQLProviderKey) ||
				provider.equals(ProviderKeys.postgresProviderKey) ||
				provider.equals(ProviderKeys.sybaseProviderKey) ||
				provider.equals(ProviderKeys.snowflakeProviderKey) || 
				provider.equals(ProviderKeys.redshiftProviderKey) ||
				provider.equals(ProviderKeys.oracleProviderKey) || 
				provider.equals(ProviderKeys.azureSQLProviderKey) ||
				provider.equals(ProviderKeys.azureSynapseProviderKey) ||
				provider.equals(ProviderKeys.azureAnalysisServicesKey) || 
				provider.equals(ProviderKeys.sSASProviderKey) ||
				provider.equals(ProviderKeys.redshiftProviderKey) ||
				provider.equals(ProviderKeys.databricksProviderKey));
	}
	
	/**
	 * Plain key membership test over file-style and in-memory providers; a null provider throws.
	 */
	public static boolean isWellKnownDataSourceProvider(String provider)
	{
		return (provider.equals(ProviderKeys.localFileProviderKey) ||
				provider.equals(ProviderKeys.cSVProviderKey) || 
				provider.equals(ProviderKeys.googleSheetProviderKey) || 
				provider.equals(ProviderKeys.excelProviderKey) ||
				provider.equals(ProviderKeys.jsonProviderKey) || 
				provider.equals(ProviderKeys.inMemoryProviderKey) || 
				provider.equals(ProviderKeys.assetProviderKey));
	}
	
	/**
	 * Compares ids only, and either argument being null counts as not equal.
	 */
	private static boolean areDatasourcesEqual(BaseDataSource ds1, BaseDataSource ds2) {
		if (ds1 == null || ds2 == null) {
			return false;
		}
		return ds1.getId().equals(ds2.getId());
	}

	/**
	 * Merges info's data source and, if distinct, its resource source into doc. The data source is
	 * matched by unique identifier, and the resource source through isSameResourceSource. On a
	 * match, the selection adopts the document's id in the item and data spec; otherwise it is
	 * appended. Returns the resource source's provider key, or null when there is none.
	 */
	public static String addNewDataSources(IDashboardDocument doc, SelectedDataSourceItemInfo info)
	{
		BaseDataSource dataSource = info.getDataSource();
		if (dataSource == null)
		{
			return null;
		}
		
		// A resource source with the same id as the data source is treated as absent.
		BaseDataSource resourceDataSource = areDatasourcesEqual(info.getResourceSource(), info.getDataSource()) ? null : info.getResourceSource();
		
		String providerId = resourceDataSource != null ? resourceDataSource.getProvider() : null;
	 	// Starts true when there is nothing to link, so the add step skips it.
	 	boolean resourceDataSourceLinked = resourceDataSource == null;
	 	
	 	// contains relies on the list's equality check, so a resource source already in the
	 	// document is not added again.
	 	if (resourceDataSource != null && doc.getDataSources().contains(resourceDataSource)) {
	 		resourceDataSourceLinked = true;
	 	}
	 		
	 	String dataSourceUniqueID = DashboardModelUtils.getUniqueDataSourceIdentifier(dataSource);
	 	String resourceDataSourceUniqueID = null;
	 	if (resourceDataSource != null) {
	 		resourceDataSourceUniqueID = DashboardModelUtils.getUniqueDataSourceIdentifier(resourceDataSource);
	 	}
	 	
	 	boolean dataSourceConnected = false;
	 	for (int i = 0, il = doc.getDataSources().size(); i < il; i++)
	 	{
	 		BaseDataSource dataSourceFromDoc = (BaseDataSource)doc.getDataSources().get(i);

	 		String dataSourceFromDocUniqueID = DashboardModelUtils.getUniqueDataSourceIdentifier(dataSourceFromDoc);
	 		
	 		if (dataSourceUniqueID.equals(dataSourceFromDocUniqueID)) 
	 		{
	 			// Rewrites ids in place so the data source, item and spec point at the existing
	 			// document entry; there is no break, so a later entry with the same unique id
	 			// overrides.
	 			dataSource.setId(dataSourceFromDoc.getId());
	 			info.getDataSourceItem().setDataSourceId(dataSourceFromDoc.getId());
	 			if (info.getDataSpec() != null && info.getDataSpec().getDataSourceItem() != null)
	 			{
	 				info.getDataSpec().getDataSourceItem().setDataSourceId(dataSourceFromDoc.getId());
	 			}
	 			dataSourceConnected = true;
	 		} 
	 		else if (dataSource.getId() != null && dataSource.getId().equals(dataSourceFromDoc.getId())) 
	 		{
	 			// Same ID as a different data source in the document; nothing is changed here.
	 		}
	 		
	 		// The linked flag ensures the resource source adopts at most one document id.
	 		if (resourceDataSource != null && resourceDataSourceLinked == false &&
	 			isSameResourceSource(resourceDataSource.getId(), resourceDataSourceUniqueID, dataSourceFromDoc.getId(), dataSourceFromDocUniqueID))
	 		{
	 			resourceDataSource.setId(dataSourceFromDoc.getId());
	 			if (info.getDataSourceItem().getResourceItem() != null)
	 			{
	 				info.getDataSourceItem().getResourceItem().setDataSourceId(dataSourceFromDoc.getId());
	 			}
	 			if (info.getDataSpec() != null && info.getDataSpec().getDataSourceItem() != null && info.getDataSpec().getDataSourceItem().getResourceItem() != null)
	 			{
	 				info.getDataSpec().getDataSourceItem().getResourceItem().setDataSourceId(dataSourceFromDoc.getId());
	 			}
	 			resourceDataSourceLinked = true;
	 		}
	 	}

	 	// Add the data sources that weren't matched in the document
	 	if (!dataSourceConnected) 
	 	{
	 		doc.addDataSource(info.getDataSource());
	 	}
	 	if (!resourceDataSourceLinked)
	 	{
	 		doc.addDataSource(info.getResourceSource());
	 	}
	 	
	 	return providerId;
	 }

	/**
	 * Resource ids that the catalog utilities recognize compare by id, and other resource sources
	 * compare by unique identifier.
	 */
	private static boolean isSameResourceSource(String resourceDataSourceId, String resourceDataSourceUniqueID, String dataSourceFromDocId, String dataSourceFromDocUniqueID)
	{
		if (RVCatalogMetadataUtils.isResourceDataSourceId(resourceDataSourceId))
		{
			return resourceDataSourceId.equals(dataSourceFromDocId);
		}
		else
		{
			return resourceDataSourceUniqueID.equals(dataSourceFromDocUniqueID);
		}
	}
	
	/**
	 * Builds a placeholder source whose id is "__" plus the provider key, so key "x" gives "__x".
	 */
	public static BaseDataSource createCloudFileDummyDataSource(String contextId, CloudFile cloudFile)
	{
		DataSource result = new DataSource();
		String providerId = RPDatasourceHelper.getProviderFromCloudProviderType(contextId, cloudFile.getProviderType());
		result.setId("__" + providerId);
		result.setProvider(providerId);
		return result;
	}
	
	/**
	 * Copies through the concrete copy constructor; any other subclass returns null.
	 */
	public static BaseDataSource copyDatasource(BaseDataSource dataSource)
	{
		if (dataSource == null)
		{
			return null;
		}
		else if (dataSource instanceof DataSource)
			return new DataSource((DataSource)dataSource);
		else if (dataSource instanceof CompositeDataSource)
			return new CompositeDataSource((CompositeDataSource)dataSource);
		else
			return null;
	}
	
	/**
	 * Walks backwards so remove(i) never shifts an unvisited entry. dataDotWorldProviderKey is
	 * dropped when unsupported, and any key disabled by default and not enabled is dropped.
	 */
	public static ArrayList getSupportedProviders(String contextId)
	{
		ArrayList supportedProviders = DatasourceUIMetadataRegistry.allProviderKeys(contextId);

		for (int i = supportedProviders.size() - 1; i >= 0; i--)
		{
			String providerKey = (String)supportedProviders.get(i);
			if (providerKey.equals(ProviderKeys.dataDotWorldProviderKey) && !RVUtility.utility(contextId).supportsDataDotWorldDatasource())
			{
				supportedProviders.remove(i);
			}
			else if (isProviderDisabled(contextId, providerKey))
			{
				supportedProviders.remove(i);
			}
		}
		
		return supportedProviders;
	}
	
	/**
	 * Only keys disabled by default can be disabled here; the context's enabled flag overrides
	 * that default.
	 */
	private static boolean isProviderDisabled(String contextId, String providerKey)
	{
		return (DatasourceUIMetadata.isProviderDisabledByDefault(providerKey) && !RVUtility.utility(contextId).isProviderEnabled(providerKey));
	}
}
