package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadataRoot;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.bigquery.BigQueryProviderModel;
import com.lorvotor.reportplus.datalayer.providers.datadotworld.DataDotWorldProviderModel;
import com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud.SalesForceMarketingCloudProviderModel;
import com.lorvotor.reportplus.datalayer.providers.ssas.AzureAnalysisServicesProviderModel;

import java.util.ArrayList;

/**
 * Data source explorer.
 */
public class RVDataSourceExplorer
{
	private DoubleObjectBlock _addSubsiteBlock;

	/**
	 * Id of the credentials popup, used to close it once credentials are provided.
	 */
	private String _credentialsPopupId;

	/**
	 * Filter to be used when displaying data sources.
	 */
	private DataSourceItemsFilterBlock _filter;

	/**
	 * Indicates whether the user cancelled data source verification.
	 */
	boolean _isCancelled;

	/**
	 * Id of the metadata browser popup, closed before a selection is forwarded.
	 */
	private String _metadataBrowserPopupId;

	/**
	 * metadata client used to browse items in the data source
	 */
	IMetadataProviderNativeClient _metadataClient;

	private CPNavigationViewController _navigationController;

	private BoolForObjectBlock _needsCloudFileNavigatorBlock;

	private CPViewBase _rootView;

	/**
	 * Held only while an OAuth sign-in is in progress.
	 */
	RVOAuthSignInHelper _signInHelper;

	/**
	 * Block to call when admin requests to update existing data source
	 */
	private ExecutionBoolBlock _updateExistingBlock;

	/**
	 * Set while a catalog data source verification is running; blocks repeated explore requests.
	 */
	boolean _verifyingDatasource;

	/**
	 * View controller in which the explorer is presented by its parent view.
	 */
	CPViewBase _relativeView;

	/**
	 * Document from which data sources selected by the user will be consumed.
	 */
	DashboardDocument _dashboard;

	/**
	 * Mode in which data source switcher can be opened.
	 */
	DataSourceSelectorMode _mode;

	/**
	 * Block that will be called when the user selects a datasource
	 */
	ObjectBlock _selectionBlock;

	/**
	 * IDs of opened popups by the data source explorer.
	 */
	ArrayList _openedPopupIds;

	/**
	 * Initializes a new instance of the RVDataSourceExplorer class.
	 * @param relativeView View controller in which the explorer is presented by its parent view.
	 * @param dashboard Document from which data sources selected by the user will be consumed.
	 * @param mode Mode in which data source switcher can be opened.
	 * @param selectionBlock Block that will be called when the user selects a datasource.
	 */
	public RVDataSourceExplorer(CPViewBase relativeView, 
		DashboardDocument dashboard, 
		DataSourceSelectorMode mode, 
		ObjectBlock selectionBlock)
	{
		_relativeView = relativeView;
		_dashboard = dashboard;
		_mode = mode;
		_selectionBlock = selectionBlock;

		_openedPopupIds = new ArrayList();
	}

	/**
	 * The form that names the window's context id; the data client factory and the asset result
	 * block are not used by this explorer.
	 */
	public RVDataSourceExplorer(IDataClientFactory dataClientFactory, String contextId, CPViewBase relativeView,
		DashboardDocument dashboard, DataSourceSelectorMode mode, ObjectBlock selectionBlock, com.lorvotor.mobile.controls.Func__3 assetResultBlock)
	{
		this(relativeView, dashboard, mode, selectionBlock);
		_contextId = contextId;
	}

	String _contextId;

	public String getContextId()
	{
		return _contextId;
	}

	CPViewBase getRelativeView()
	{
		return _relativeView;
	}

	/**
	 * Gets or sets filter to be used when displaying data sources.
	 */
	public DataSourceItemsFilterBlock setFilter(DataSourceItemsFilterBlock value)
	{
		return ((_filter = value));
	}

	/**
	 * Gets or sets filter to be used when displaying data sources.
	 */
	public DataSourceItemsFilterBlock getFilter()
	{
		return _filter;
	}

	/**
	* Gets or sets navigation controller which will handle data source selector navigation
	*/
	public CPNavigationViewController setNavigationController(CPNavigationViewController value)
	{
		return ((_navigationController = value));
	}

	/**
	 * Gets or sets navigation controller which will handle data source selector navigation
	 */
	public CPNavigationViewController getNavigationController()
	{
		return _navigationController;
	}

	/**
	 * Block to call when admin requests to update existing data source
	 */
	public ExecutionBoolBlock setUpdateExistingBlock(ExecutionBoolBlock value)
	{
		return ((_updateExistingBlock = value));
	}

	/**
	 * Block to call when admin requests to update existing data source
	 */
	public ExecutionBoolBlock getUpdateExistingBlock()
	{
		return _updateExistingBlock;
	}

	/**
	* Gets or sets a block to use to determine if cloud file navigator should be used to select files for the data source
	* 
	* If this block is not supplied, a default implementation will be used. The default implementation returns true for
	* S3 datasources.
	* 
	* The block should have one parameter declared as DataSource. The return value should be bool
	*/
	public BoolForObjectBlock setNeedsCloudFileNavigatorBlock(BoolForObjectBlock value)
	{
		return ((_needsCloudFileNavigatorBlock = value));
	}

	/**
	* Gets or sets a block to use to determine if cloud file navigator should be used to select files for the data source
	* 
	* If this block is not supplied, a default implementation will be used. The default implementation returns true for
	* S3 datasources.
	* 
	* The block should have one parameter declared as DataSource. The return value should be bool
	*/
	public BoolForObjectBlock getNeedsCloudFileNavigatorBlock()
	{
		return _needsCloudFileNavigatorBlock;
	}

	/**
	* Get and set block to add subsite
	*/
	public DoubleObjectBlock setAddSubsiteBlock(DoubleObjectBlock value)
	{
		return ((_addSubsiteBlock = value));
	}

	/**
	* Get and set block to add subsite
	*/
	public DoubleObjectBlock getAddSubsiteBlock()
	{
		return _addSubsiteBlock;
	}

	/**
	 * When set, replaces the default account connection check.
	 */
	RVDataSourceExplorerDelegate _delegate;
	public RVDataSourceExplorerDelegate setExplorerDelegate(RVDataSourceExplorerDelegate value)
	{
		return ((_delegate = value));
	}

	public RVDataSourceExplorerDelegate getExplorerDelegate()
	{
		return _delegate;
	}

	/**
	 * Displays UI for exploring the metadata of a data source of the catalog.
	 * @param catalogDs Data catalog data source to present in the UI.
	 */
	public void exploreCatalogDataSource(RevealDataCatalogDataSource catalogDs)
	{
		// Ignores repeated requests while a verification runs. The flag is cleared by the
		// successBlock and errorBlock built in verifyCatalogDataSourceAndContinue, and when the
		// public link check fails.
		if (!_verifyingDatasource)
		{
			RPTeamUserState.resolveUserState().addRecentDataSource(catalogDs.getIdentifier());
			_verifyingDatasource = true;
			verifyCatalogDataSourceAndContinue(catalogDs, true, true, new ObjectBlock(){
				public void invoke(Object obj)
				{
					MetadataBrowserItem item = (MetadataBrowserItem)obj;
					showMetadataBrowser(item);
				}
			});
		}
	}

	/**
	 * Closes all the popups opened by the data source explorer.
	 */
	public void closeOpenedPopups()
	{
		// Closes popups in reverse order of opening, so the most recently opened popup closes
		// first.
		for (int i = _openedPopupIds.size() - 1; i >= 0; i--)
		{
			CPPopupManager.closePopup((String)_openedPopupIds.get(i), false);
		}

		// The list is replaced even though every popup it held has been closed.
		_openedPopupIds = new ArrayList();
	}

	/**
	 * Verifies account credentials if necessary.
	 * @param catalogDs Catalog data source to verify.
	 * @param progressDisabledStyleBackground A value indicating whether the dialog should be disabled 
	 * when the progress is presented.
	 * @param canBeCancelled A value indicating whether account verification can be cancelled.
	 * @param browserItemBlock Block that will be called when the data source is verified and can be continued.
	 */
	public void verifyCatalogDataSourceAndContinue(RevealDataCatalogDataSource catalogDs, 
		boolean progressDisabledStyleBackground, 
		boolean canBeCancelled, 
		final ObjectBlock browserItemBlock)
	{
		final VerifyCatalogDataSourceAndContinueClosure closure = new VerifyCatalogDataSourceAndContinueClosure();
		closure.catalogDs = catalogDs;
		closure.progressDisabledStyleBackground = progressDisabledStyleBackground;
		closure.canBeCancelled = canBeCancelled;
		closure.browserItemBlock = browserItemBlock;
		closure.strongMe = this;

		closure.catalogCellData = new RVCatalogDatasourceCellData(closure.catalogDs);
		closure.provider = (RPExistingProvider)closure.catalogCellData.getProvider();

		// The resource source, when set, takes precedence over the data source. isSampleDatasource
		// and showExistingProviderMetadataBrowser follow the same rule.
		closure.dataSource = closure.provider.getResourceSource() == null ? closure.provider.getDataSource() : closure.provider.getResourceSource();

		// Recorded before verification so successBlock can tell whether credential selection
		// switched anonymous authentication on or off. The catalog document is written back only
		// when that state changed.
		closure.usingAnonymouseAuthentication = RVCredentialsHelper.hasAnonymousAuthentication(closure.dataSource);

		closure.successBlock = new ObjectBlock(){
			public void invoke(Object obj)
			{
				closure.strongMe._verifyingDatasource = false;
				if (closure.usingAnonymouseAuthentication != RVCredentialsHelper.hasAnonymousAuthentication(closure.dataSource))
				{
					// Without a resource source the flag goes into the catalog data source's
					// properties. With one, it goes onto the catalog resource, which is also
					// marked as supporting anonymous authentication.
					if (closure.provider.getResourceSource() == null)
					{
						CPJSONObject properties = closure.catalogDs.getProperties();
						properties.setValueForKey(EngineConstants.useAnonymousAuthentication, RVCredentialsHelper.hasAnonymousAuthentication(closure.dataSource));
						closure.catalogDs.setProperties(properties);
					}
					else
					{
						RevealDataCatalogResource resource = closure.catalogDs.getResource();
						resource.setSupportsAnonymousAuthentication(true);
						resource.setUseAnonymousAuthentication(RVCredentialsHelper.hasAnonymousAuthentication(closure.dataSource));
						closure.catalogDs.setResource(resource);
					}
					RevealDataCatalogItemManager.manager().updateDocument(closure.catalogDs, null, false, null, null);
				}

				MetadataBrowserItem item = new MetadataBrowserItem();
				item.setDataSource(closure.dataSource);
				// The result is either a DataSourceItemMetadata or a raw MetadataItem, which is
				// wrapped.
				item.setDataSourceItemMetadata((obj instanceof DataSourceItemMetadata) ? (DataSourceItemMetadata)obj : new DataSourceItemMetadata((MetadataItem)obj));
				item.setCatalogCellData(closure.catalogCellData);
				closure.browserItemBlock.invoke(item);

				// The client is released only after the continuation has run.
				closure.strongMe._metadataClient = null;
				ProgressHelper.hideProgress(closure.strongMe.getRelativeView(), false);
			}
		};

		closure.errorBlock = new ObjectBlock(){
			public void invoke(Object obj)
			{
				closure.strongMe._verifyingDatasource = false;
				closure.strongMe._metadataClient = null;
				ProgressHelper.hideProgress(closure.strongMe.getRelativeView(), false);
				CPPopupManager.alertRich(closure.strongMe.getRelativeView(),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
						RPUIUtility.getErrorMessage(obj),
						null,
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
						null, null);
			}
		};

		_metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(closure.dataSource);

		closure.verificationCompletedBlock = new ExecutionBlock(){
			public void invoke()
			{
				if (!closure.strongMe._isCancelled)
				{
					// The provider is already bound to an item, so its metadata is built locally
					// without calling the metadata client. A "DisplayName" property on the data
					// source takes precedence over the item title.
					if (closure.provider.getDataSourceItem() != null)
					{
						DataSourceItemMetadata metadata = new DataSourceItemMetadata();
						metadata.setDataSource(closure.provider.getDataSource());
						metadata.setDataSourceItem(closure.provider.getDataSourceItem());

						String title = closure.provider.getDataSourceItem().getTitle();
						metadata.setDisplayName(closure.provider.getDataSource().getProperties().containsKey("DisplayName") ? (String)closure.provider.getDataSource().getProperties().getObjectValue("DisplayName") : title);

						metadata.setItemType("METADATA-ITEM-TYPE-DATASOURCE");

						closure.successBlock.invoke(metadata);
					}
					else
					{
						closure.strongMe._metadataClient.getRoot(closure.dataSource, new ObjectBlock(){
							public void invoke(Object obj)
							{
								if (!closure.strongMe._isCancelled)
								{
									DataSourceItemMetadataRoot root = null;

									if (obj instanceof MetadataItem)
										root = new DataSourceItemMetadataRoot((MetadataItem)obj);
									else if (obj instanceof DataSourceItemMetadataRoot)
										root = (DataSourceItemMetadataRoot)obj;

									// A single-item provider exposes its only item as the first
									// child of the root. An empty or null child list is reported
									// as an error.
									if (root.getIsSingleItemProvider())
									{
										closure.strongMe._metadataClient.getChildren(closure.dataSource, root, new ObjectBlock(){
											public void invoke(Object obj)
											{
												ArrayList children = (ArrayList)obj;

												if (children != null && children.size() != 0)
													closure.successBlock.invoke(children.get(0));
												else
													closure.errorBlock.invoke(new ReportPlusError("Unexpected empty result in getChildren"));
											}
										}, closure.errorBlock);
									}
									else
									{
										if (closure.provider.getDataSourceItem() != null)
											root.setDataSourceItem(closure.provider.getDataSourceItem());

										closure.successBlock.invoke(root);
									}
								}
								// Cleared whether or not the result was used, so the next
								// exploration starts uncancelled.
								closure.strongMe._isCancelled = false;
							}
						}, closure.errorBlock);
					}
				}
				// The flag is cleared right after getRoot is started, so a cancel pressed before
				// verification finished is used up here. A cancel pressed while getRoot is still
				// running sets the flag again, and the check inside the getRoot callback sees it.
				closure.strongMe._isCancelled = false;
			}
		};

		// Sample data sources skip both the cloud file check and credential verification.
		if (isSampleDatasource(closure.provider))
		{
			closure.verificationCompletedBlock.invoke();
		}
		else
		{
			ExecutionBlock block = new ExecutionBlock(){
				public void invoke()
				{
					RVDataSourceExplorer.this.verifyAccountCredentials(closure.dataSource, closure.canBeCancelled, closure.progressDisabledStyleBackground, closure.verificationCompletedBlock);
				}
			};

			// A catalog item with a public link id is checked as a cloud file first. The
			// credential check is passed as that step's error block, so a file owned by the
			// current user, or one that cannot be refreshed, falls back to verifying account
			// credentials.
			if (closure.catalogDs != null && closure.catalogDs.getResource() != null && closure.catalogDs.getResource().getPublicLinkId() != null)
			{
				verifyCloudFile(closure.catalogDs.getResource().getPublicLinkId(), closure.catalogDs.getResource().getName(), closure.progressDisabledStyleBackground, closure.verificationCompletedBlock, block);
			}
			else
			{
				block.invoke();
			}
		}
	}

	/**
	 * Verifies the cloud file with the specified identifier.
	 * @param cloudFileId Cloud file identifier.
	 * @param cloudFileName Cloud file name.
	 * @param progressDisabledStyleBackground A boolean value indicating whether the popup will have a disabled style
	 * with background color when a progress is presented.
	 * @param successBlock Block which will be called when the cloud file was refreshed successfully.
	 * @param errorBlock Block which will be called when refreshing of the cloud file fails.
	 */
	private void verifyCloudFile(String cloudFileId, String cloudFileName, boolean progressDisabledStyleBackground, ExecutionBlock successBlock, ExecutionBlock errorBlock)
	{
		final VerifyCloudFileClosure closure = new VerifyCloudFileClosure();
		closure.cloudFileId = cloudFileId;
		closure.cloudFileName = cloudFileName;
		closure.successBlock = successBlock;
		closure.errorBlock = errorBlock;

		closure.relativeView = getRelativeView();

		ProgressHelper.showProgress(closure.relativeView, null, null, progressDisabledStyleBackground, true);

		closure.successExecution = new ExecutionBlock(){
			public void invoke()
			{
				ProgressHelper.hideProgress(closure.relativeView, false);
				closure.successBlock.invoke();
			}
		};

		closure.errorExecution = new ExecutionBlock(){
			public void invoke()
			{
				ProgressHelper.hideProgress(closure.relativeView, false);
				closure.errorBlock.invoke();
			}
		};

		EMCloudFileManager.manager().refreshDocument(closure.cloudFileId, new ObjectBlock(){
			public void invoke(Object obj)
			{
				if (obj != null)
				{
					if (obj instanceof GenericCloudFile)
					{
						String userId = ((GenericCloudFile)obj).getUserId();
						if (userId != null)
						{
							// A file owned by the signed-in user takes the error path, which the
							// caller uses to verify the user's own credentials. Files owned by
							// someone else must have a public link.
							if (userId.equals(EMUserFileManager.getUserFile().getIdentifier()))
								closure.errorExecution.invoke();
							else
								RVDataSourceExplorer.this.checkPublicLink(closure.cloudFileId, closure.cloudFileName, closure.successExecution, closure.errorExecution);
						}
						else
						{
							closure.errorExecution.invoke();
						}
					}
					else
					{
						RVDataSourceExplorer.this.checkPublicLink(closure.cloudFileId, closure.cloudFileName, closure.successExecution, closure.errorExecution);
					}
				}
				else
				{
					closure.errorExecution.invoke();
				}
			}
		}, closure.errorExecution);
	}

	/**
	 * Checks if the specified cloud file has public link enabled.
	 * @param cloudFileId Id of cloud file to check. 
	 * @param fileName Name of cloud file to check.
	 * @param successBlock Block to be invoked when verification succeeded.
	 * @param errorBlock Block to be invoked when verification fails.
	 */
	private void checkPublicLink(String cloudFileId, 
		String fileName, 
		final ExecutionBlock successBlock, 
		final ExecutionBlock errorBlock)
	{
		final CheckPublicLinkClosure closure = new CheckPublicLinkClosure();
		closure.fileName = fileName;

		closure.relativeView = getRelativeView();

		// On success the caller's block runs, which hides the progress. On failure the progress is
		// hidden and an alert ends the flow.
		DashboardManager.checkPublicLink(cloudFileId, successBlock, new CloudErrorBlock()
		{
			public void invoke(CloudError e)
			{
				RVDataSourceExplorer.this._verifyingDatasource = false;
				ProgressHelper.hideProgress(closure.relativeView, false);
				RVDataSourceExplorer.this.showAlertPublicLinkFailed(closure.fileName);
			}
		});
	}

	private void showAlertPublicLinkFailed(String fileName)
	{
		// The "%@" placeholder in the localized text is replaced with the file name.
		String message = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedFileAccessFailedCatalog), "%@", fileName);
		CPPopupManager.alertRich(getRelativeView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), message, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
	}

	/**
	 * Displays UI for exploring the metadata of data source selected in the catalog cell.
	 * @param cellData Catalog cell data representing the data source to present in the UI.
	 */
	public void exploreDataSource(RPSelectDatasourceCellData cellData)
	{
		// catalogData is null unless the cell comes from the catalog.
		RVCatalogDatasourceCellData catalogData = (cellData instanceof RVCatalogDatasourceCellData) ? (RVCatalogDatasourceCellData)cellData : null;
		ProviderBase provider = cellData.getProvider();

		if (provider instanceof RPExistingProvider)
		{
			showExistingProviderMetadataBrowser((RPExistingProvider)provider, catalogData);
		}
		else if (DatasourceUIMetadata.getInstance().getMetadataForProvider(RPDatasourceHelper.getProviderFromCloudProviderType(provider.getProvider())).getIsProviderBaseDataSource() || DatasourceUIMetadata.getInstance().supportsSubsites(RPDatasourceHelper.getProviderFromCloudProviderType(provider.getProvider())) || provider.getActualProvider() == CloudProviderType.SALES_FORCE || provider.getActualProvider() == CloudProviderType.HUB_SPOT || provider.getActualProvider() == CloudProviderType.QUICK_BOOKS || provider.getActualProvider() == CloudProviderType.GOOGLE_ADS)
		{
			onCreateItemFromProvider(provider, true);
		}
		else
		{
			showFileNavigator(provider, cellData.getSubsiteId(), true);
		}
	}

	public String addNewLegacyDataSource(String providerKey)
	{
		final AddNewLegacyDataSourceClosure closure = new AddNewLegacyDataSourceClosure();

		CloudProviderType cloudProviderType = RPDatasourceHelper.getCloudProviderType(providerKey, null);

		// NOT_SET means the key is not a cloud provider, so a data source view controller is used.
		// For SHARE_POINT nothing is shown and null is returned.
		if (cloudProviderType != CloudProviderType.NOT_SET)
		{
			switch(cloudProviderType)
			{
				case SHARE_POINT:
					break;
				default:
					closure.vc = null;

					closure.vc = RPDatasourceHelper.getCloudLoginViewController("", cloudProviderType,
							new ObjectBlock()
							{
								@Override
								public void invoke(Object o)
								{
									// The login dialog's navigation controller is adopted only if
									// none is set, so the file navigator pushes into that same
									// dialog.
									if (RVDataSourceExplorer.this.getNavigationController() == null)
										RVDataSourceExplorer.this.setNavigationController(closure.vc.getNavigationController());

									EMProviderInfo providerInfo = (EMProviderInfo)o;

									ProviderBase provider = EMUserFileManager.getUserFile().resolveProvider(providerInfo.providerId);
									RVDataSourceExplorer.this.showFileNavigatorWithId(provider, providerInfo.subsiteId, false);
								}
							}
					);

					if (closure.vc != null)
						return CPPopupManager.showMediumScreenModalDialog(resolveRootView(), closure.vc, false);
					break;
			}
		}
		else
		{
			ViewControllerBase vcDestination = resolveDataSourceViewController(newDataSource(providerKey), false, new ObjectBlock()
			{
				@Override
				public void invoke(Object o)
				{
					dataSourceSelected((MetadataBrowserItem)o);
				}
			});

			if (vcDestination instanceof RPBaseDataSourceViewController)
				((RPBaseDataSourceViewController)vcDestination).setDisableDuplicateValidation(true);

			return showViewController(vcDestination);
		}
		return null;
	}

	/**
	 * Creates new data source object using the specified provider identifier.
	 * @param providerId Identifier of provider to be used to create data source object.
	 */
	public static BaseDataSource newDataSource(String providerId)
	{
		DataSource dataSource = new DataSource();
		dataSource.setDescription(DatasourceUIMetadata.getProviderName(providerId));
		// Every call produces a new id, so two data sources created for the same provider never
		// share one.
		dataSource.setId(NativeStringUtility.generateUID());
		dataSource.setProvider(providerId);

		return dataSource;
	}

	/**
	 * Adds the specified data source to the Reveal Data Catalog.
	 * @param dashboardId Identifier of the dashboard to which the item will belong.
	 * @param itemInfo Selected data source item information.
	 */
	public static void addCatalogDataSource(String dashboardId, SelectedDataSourceItemInfo itemInfo)
	{
		RevealDataCatalogDataSource ds = RVDataCatalogHelper.convertToCatalogDataSource(itemInfo.getDataSource(), itemInfo.getDataSourceItem(), itemInfo.getResourceSource(), null, null);
		if (ds != null)
			RevealDataCatalogItemManager.manager().addDocument(ds, dashboardId, DocumentLink.documentTypeRevealDataCatalogItem);
	}

	/**
	 * Checks if the specified provider encapsulates sample data source.
	 * @param provider Provider to be checked.
	 */
	/**
	 * Sample data sources, provider-based data sources and providers with subsites skip account
	 * verification.
	 */
	protected boolean shouldSkipVerify(RPExistingProvider existingProvider, BaseDataSource dataSource)
	{
		return isSampleDatasource(existingProvider) || DatasourceUIMetadata.getInstance().getMetadataForProvider(dataSource.getProvider()).getIsProviderBaseDataSource() || DatasourceUIMetadata.getInstance().supportsSubsites(RPDatasourceHelper.getProviderFromCloudProviderType(existingProvider.getActualProvider()));
	}

	public static boolean isSampleDatasource(RPExistingProvider provider)
	{
		BaseDataSource dataSource;

		if (provider.getResourceSource() != null)
		{
			dataSource = provider.getResourceSource();
		}
		else
		{
			dataSource = provider.getDataSource();
		}

		// A data source counts as a sample when it uses the sample analytics provider key or its
		// URL property equals the samples URL.
		if (dataSource != null && dataSource.getProvider().equals(ProviderKeys.slingshotAnalyticsProviderKey))
		{
			return true;
		}
		else
		{
			return dataSource != null && dataSource.getProperties() != null && dataSource.getProperties().containsKey(EngineConstants.urlPropertyName) && ((String)dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName)).equals(RPAppUtility.revealSamplesUrl());
		}
	}

	/**
	 * With a navigation controller, the view controller is pushed and null is returned, so no
	 * popup id is recorded. Otherwise it opens in a modal dialog whose navigation controller is
	 * adopted, so later screens push into that dialog. When the dialog closes, the adopted
	 * controller is cleared. Any object that is not a ViewControllerBase must be an
	 * RVPopupContentView.
	 */
	protected String showViewController(Object vc)
	{
		String popupId = null;

		if (vc instanceof ViewControllerBase)
		{
			if (getNavigationController() != null)
			{
				getNavigationController().pushViewController(((ViewControllerBase)vc), true);
				return popupId;
			}
			else
			{
				// Credential screens use the small dialog; every other view controller uses the
				// tall one.
				if (vc instanceof RVSelectCredentialsViewController)
					popupId = CPPopupManager.showSmallScreenModalDialog(resolveRootView(), ((ViewControllerBase)vc), true);
				else
					popupId = CPPopupManager.showTallScreenModalDialog(resolveRootView(), ((ViewControllerBase)vc), true);
				CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(popupId, new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						cleanupNavigationController();
					}
				});
				setNavigationController(((ViewControllerBase)vc).getNavigationController());
			}
		}
		else
		{
			popupId = ((RVPopupContentView)vc).show(resolveRootView());
		}

		// Every popup id is kept so closeOpenedPopups can close it.
		_openedPopupIds.add(popupId);
		return popupId;
	}

	private void cleanupNavigationController()
	{
		setNavigationController(null);
	}

	/**
	 * Gets or sets root view that will be parent of popups created by data source explorer when it doesn't have a navigation controller set.
	 */
	public CPViewBase setRootView(CPViewBase value)
	{
		return ((_rootView = value));
	}

	/**
	 * Gets or sets root view that will be parent of popups created by data source explorer when it doesn't have a navigation controller set.
	 */
	public CPViewBase getRootView()
	{
		return _rootView;
	}

	protected CPViewBase resolveRootView()
	{
		return getRootView() == null ? EMUtility.getRootView() : getRootView();
	}

	/**
	 * popupId is used only when no navigation controller is set.
	 */
	private void popViewController(String popupId, boolean animated)
	{
		if (getNavigationController() != null)
			getNavigationController().popViewController(animated);
		else
			CPPopupManager.closePopup(popupId, animated);
	}

	/**
	 * Determines whether file navigator needs to be shown for the specified 
	 * data source to find exact file for exploration.
	 * @param dataSource Data source that wants to open file navigator.
	 */
	private boolean needsCloudFileNavigator(BaseDataSource dataSource)
	{
		// A supplied block replaces the default rule entirely.
		if (getNeedsCloudFileNavigatorBlock() != null)
		{
			return getNeedsCloudFileNavigatorBlock().invoke(dataSource);
		}
		else
		{
			return defaultNeedsCloudFileNavigator(dataSource);
		}
	}
	/**
	 * Default implementation of a method to determine whether file navigator 
	 * needs to be shown for the specified data source to find exact file for selection.
	 * @param dataSource Data source that wants to open file navigator.
	 */
	public static boolean defaultNeedsCloudFileNavigator(BaseDataSource dataSource)
	{
		// By default only the S3 provider key needs the file navigator.
		return dataSource.getProvider().equals(ProviderKeys.s3ProviderKey);
	}

	/**
	 * Creates a data source for the specified provider and continues with it.
	 */
	private void onCreateItemFromProvider(ProviderBase provider, boolean browseMetadata)
	{
		BaseDataSource dataSource = RPDatasourceHelper.createDataSourceForProvider(provider, null);

		onCreateItemFromProvider(provider, dataSource, browseMetadata);
	}

	public void onCreateItemFromProvider(final ProviderBase provider, BaseDataSource dataSource, final boolean browseMetadata)
	{
		final OnCreateItemFromProviderClosure closure = new OnCreateItemFromProviderClosure();
		closure.provider = provider;
		closure.dataSource = dataSource;
		closure.browseMetadata = browseMetadata;

		closure.completeBlock = new ObjectBlock(){
			public void invoke(Object obj)
			{
				final MetadataBrowserItem item = (MetadataBrowserItem)obj;

				if (closure.browseMetadata)
				{
					RVDataSourceExplorer.this.showMetadataBrowser(item);
				}
				else
				{
					RVDataSourceExplorer.this.dataSourceSelected(item);
				}
			}
		};

		ObjectBlock dataSourceResolvedBlock = new ObjectBlock(){
			public void invoke(Object obj)
			{
				final MetadataBrowserItem item = (MetadataBrowserItem)obj;

				// The update-existing block is told true before the flow continues.
				if (RVDataSourceExplorer.this.getUpdateExistingBlock() != null)
					RVDataSourceExplorer.this.getUpdateExistingBlock().invoke(true);

				// While browsing, providers with subsites register the subsite before the browser
				// or selection continues.
				if (closure.browseMetadata && DatasourceUIMetadata.getInstance().supportsSubsites(closure.dataSource.getProvider()))
				{
					RVDataSourceExplorer.this.addSubsite(item, closure.provider, closure.completeBlock);
				}
				else
				{
					closure.completeBlock.invoke(item);
				}
			}
		};

		// A dedicated data source screen is preferred. Without one, the listed providers load the
		// metadata root directly; any other provider does nothing.
		ViewControllerBase vcDestination = resolveDataSourceViewController(closure.dataSource, false, dataSourceResolvedBlock);

		if (vcDestination != null)
		{
			showViewController(vcDestination);
		}
		else if (DatasourceUIMetadata.getInstance().getMetadataForCloudProvider(closure.provider.getActualProvider()).getProviderModel() != null || closure.provider.getActualProvider() == CloudProviderType.SALES_FORCE || closure.provider.getActualProvider() == CloudProviderType.HUB_SPOT || closure.provider.getActualProvider() == CloudProviderType.QUICK_BOOKS || isCloudProviderOnWebSDK(closure.provider))
		{
			closure.browserItem = new MetadataBrowserItem();
			closure.browserItem.setDataSource(closure.dataSource);

			MetadataProviderNativeClientFactory.metadataProviderNativeClient(closure.dataSource).getRoot(closure.browserItem.getDataSource(), new ObjectBlock(){
				public void invoke(Object obj)
				{
					MetadataItem item = (MetadataItem)obj;

					closure.browserItem.setDataSourceItemMetadata(new DataSourceItemMetadata(item));

					if (closure.browseMetadata)
					{
						RVDataSourceExplorer.this.showMetadataBrowser(closure.browserItem);
					}
					else
					{
						RVDataSourceExplorer.this.dataSourceSelected(closure.browserItem);
					}
				}
			}, null);
		}
	}

	/**
	 * Adds subsite with the specified data source item.
	 * @param item Metadata browser item that contains additional data about added subsite.
	 * @param provider Provider through which added subsite.
	 * @param continuationBlock Continuation block.
	 */
	public void addSubsite(MetadataBrowserItem item, ProviderBase provider, ObjectBlock continuationBlock)
	{
		// A custom block takes over completely. It receives [item, provider] plus the continuation
		// and is responsible for calling the continuation; this method returns without calling it.
		if (getAddSubsiteBlock() != null)
		{
			ArrayList data = new ArrayList();
			data.add(item);
			data.add(provider);
			getAddSubsiteBlock().invoke(data, continuationBlock);
			return;
		}
		else
		{
			if (provider != null)
			{
				String providerId = item.getDataSourceItemMetadata().getId();
				String subsiteId = null;

				// The subsite id comes from a provider-specific value: the account id property,
				// project, owner or URL. Other providers use their subsite provider model when
				// they have one, and otherwise keep a null subsite id.
				if (provider.getProvider() == CloudProviderType.GOOGLE_ANALYTICS && item.getDataSource().getProperties().containsKey(EngineConstants.gAAccountIdPropertyName))
				{
					subsiteId = (String)item.getDataSource().getProperties().getObjectValue(EngineConstants.gAAccountIdPropertyName);
				}
				else if (provider.getProvider() == CloudProviderType.BIG_QUERY)
				{
					subsiteId = BigQueryProviderModel.projectId_DS(item.getDataSource());
				}
				else if (provider.getProvider() == CloudProviderType.DATA_DOT_WORLD)
				{
					subsiteId = DataDotWorldProviderModel.owner_DS(item.getDataSource());
				}
				else if (provider.getProvider() == CloudProviderType.AZURE_ANALYSIS_SERVICES)
				{
					subsiteId = AzureAnalysisServicesProviderModel.getURL(item.getDataSource());
				}
				else
				{
					DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(RPDatasourceHelper.getProviderFromCloudProviderType(provider.getProvider()));
					if (metadata.getSubsiteProviderModel() != null)
					{
						subsiteId = metadata.getSubsiteProviderModel().subsiteIdentifier(item.getDataSource());
					}
				}

				// A non-null id means a subsite was added. Only then is the user file saved and a
				// data source created for the new provider id.
				providerId = EMUserFileManager.getUserFile().addProviderSubsite(providerId, subsiteId, item.getDataSourceItemMetadata().getDisplayName(), provider);

				if (providerId != null)
				{
					EMUserFileManager.updateUserFile(EMUserFileManager.getUserFile(), false);
					RPDatasourceHelper.createDataSourceForProvider(provider, providerId);
				}
			}
		}
		// The default path always continues, including when provider is null or no subsite was
		// added.
		continuationBlock.invoke(item);
	}

	/**
	 * Resolves view controller for data source exploration purposes.
	 * @param dataSource Data source for which exploration view controller should be resolved.
	 * @param showLoginAndFileNavigators Defines if credentials need to be provided.
	 * @param dataSourceExplored Block which will be called when data source is explored.
	 */
	public ViewControllerBase resolveDataSourceViewController(BaseDataSource dataSource, boolean showLoginAndFileNavigators, ObjectBlock dataSourceExplored)
	{
		// The view controllers receive a DataSource rebuilt from the argument's JSON, not the
		// argument itself.
		DataSource d = new DataSource(dataSource.toJson());

		if (d.getProvider().equals(ProviderKeys.sQLServerProviderKey))
		{
			return new RPSqlDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.sSRSProviderKey))
		{
			return new RPSSRSDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.azureSynapseProviderKey))
		{
			return new RPAzureSynapseDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.azureSQLProviderKey))
		{
			return new RPAzureSqlDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.sharepointProviderKey))
		{
			return new RPSharePointDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.dynamicsCRMProviderKey))
		{
			return new RPDynamicsCrmDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.mySQLProviderKey))
		{
			return new RPMySqlDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.oDataProviderKey))
		{
			return new RPODataDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.marketoProviderKey))
		{
			return new RPMarketoDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.postgresProviderKey))
		{
			return new RPPostgresDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.redshiftProviderKey))
		{
			return new RPRedshiftDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.sybaseProviderKey))
		{
			return new RPSybaseDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.oracleProviderKey))
		{
			return new RPOracleDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.webServiceProviderKey))
		{
			return new RPWebResourceDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.sSASProviderKey))
		{
			return new RPSSASDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.rESTProviderKey))
		{
			return new RPRESTDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.googleAnalyticsProviderKey))
		{
			return new RPGoogleAnalyticsDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.bigQueryProviderKey))
		{
			return new RPBigQueryDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.dataDotWorldProviderKey))
		{
			return new RPDataDotWorldDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.azureAnalysisServicesKey))
		{
			return new RPAzureASDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.googleAdsProviderKey))
		{
			return new RPGoogleAdsDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.athenaProviderKey))
		{
			return new RPAthenaDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.s3ProviderKey))
		{
			return new RPS3DataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else if (d.getProvider().equals(ProviderKeys.snowflakeProviderKey))
		{
			return new RPSnowflakeDataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
		else
		{
			// Providers without a dedicated screen use their UI metadata; a null result makes
			// onCreateItemFromProvider try the metadata root instead.
			return DatasourceUIMetadata.getInstance().getMetadataForProvider(d.getProvider()).dataSourceViewController(d, showLoginAndFileNavigators, dataSourceExplored);
		}
	}

	public void showFileNavigatorWithId(ProviderBase provider, String subsiteId)
	{
		// The public overload always browses metadata instead of selecting directly.
		showFileNavigatorWithId(provider, subsiteId, true);
	}

	/**
	 * Shows file navigator with the specified provider and subsite ID.
	 * @param provider Provider with which file navigator should be shown.
	 * @param subsiteId Subsite ID with which file navigator should be shown.
	 */
	private void showFileNavigatorWithId(ProviderBase provider, String subsiteId, boolean browseMetadata)
	{
		if (provider != null)
		{
			if (DatasourceUIMetadata.getInstance().getMetadataForCloudProvider(provider.getActualProvider()).getProviderModel() != null || DatasourceUIMetadata.getInstance().supportsSubsites(RPDatasourceHelper.getProviderFromCloudProviderType(provider.getActualProvider())) || provider.getActualProvider() == CloudProviderType.SALES_FORCE || provider.getActualProvider() == CloudProviderType.HUB_SPOT || provider.getActualProvider() == CloudProviderType.QUICK_BOOKS || provider.getActualProvider() == CloudProviderType.GOOGLE_ADS || isCloudProviderOnWebSDK(provider))
			{
				onCreateItemFromProvider(provider, browseMetadata);
			}
			else
			{
				showFileNavigator(provider, subsiteId, browseMetadata);
			}
		}
	}

	/**
	 * Determines whether "fast" connectors like Salesforce, GoogleAds, etc.
	 * have to be explored in the Web SDK.
	 */
	public static boolean isCloudProviderOnWebSDK(ProviderBase provider)
	{
		// True only when embedded, on the web platform, and the provider is a cloud provider.
		return SdkUtility.isEmbedded() && RPDatasourceHelper.isCloudProvider(provider.getActualProvider()) && PlatformInfo.getType() == PlatformType.WEB;
	}

	private void dataSourceSelected(MetadataBrowserItem browserItem)
	{
		SelectedDataSourceItemInfo itemInfo = new SelectedDataSourceItemInfo();
		itemInfo.setDataSource(browserItem.getDataSource());
		itemInfo.setProviderType(browserItem.getDataSource().getProvider());

		// The selection carries only the data source and its provider key, with no data source
		// item.
		_selectionBlock.invoke(itemInfo);
	}

	private void showFileNavigator(ProviderBase provider, String subsiteId, boolean browseMetadata)
	{
		final ShowFileNavigatorClosure closure = new ShowFileNavigatorClosure();
		closure.browseMetadata = browseMetadata;

		showViewController(new RPCloudFileNavigatorViewController(provider, null, null, subsiteId, null, new ObjectBlock(){
			public void invoke(Object obj)
			{
				if (closure.browseMetadata)
				{
					RVDataSourceExplorer.this.showMetadataBrowser((MetadataBrowserItem)obj);
				}
				else
				{
					RVDataSourceExplorer.this.dataSourceSelected((MetadataBrowserItem)obj);
				}
			}
		}, _mode));
	}

	/**
	 * Shows metadata browser with specified provider.
	 * @param localProvider Provider for the metadata browser.
	 * @param catalogData Catalog cell data which is represented by the specified provider.
	 */
	public void showExistingProviderMetadataBrowser(RPExistingProvider localProvider, RVCatalogDatasourceCellData catalogData)
	{
		final ShowExistingProviderMetadataBrowserClosure closure = new ShowExistingProviderMetadataBrowserClosure();
		closure.localProvider = localProvider;
		closure.catalogData = catalogData;
		closure.dataSource = closure.localProvider.getResourceSource() == null ? closure.localProvider.getDataSource() : closure.localProvider.getResourceSource();

		closure.successBlock = new ObjectBlock(){
			public void invoke(Object obj)
			{
				MetadataBrowserItem item = new MetadataBrowserItem();
				item.setDataSource(closure.dataSource);
				item.setDataSourceItemMetadata((obj instanceof DataSourceItemMetadata) ? (DataSourceItemMetadata)obj : new DataSourceItemMetadata((MetadataItem)obj));

				item.setCatalogCellData(closure.catalogData);

				RVDataSourceExplorer.this.showMetadataBrowser(item);

				RVDataSourceExplorer.this._metadataClient = null;
				ProgressHelper.hideProgress(RVDataSourceExplorer.this.getRelativeView(), false);
			}
		};

		closure.errorBlock = new ObjectBlock(){
			public void invoke(Object obj)
			{
				RVDataSourceExplorer.this._metadataClient = null;
				ProgressHelper.hideProgress(RVDataSourceExplorer.this.getRelativeView(), false);

				CPPopupManager.alertRich(RVDataSourceExplorer.this.getRelativeView(), 
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
						RPUIUtility.getErrorMessage(obj),
						null,
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
						null, null);
			}
		};

		if (closure.localProvider.getDataSourceItem() == null)
		{
			_metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(closure.dataSource);

			ExecutionBlock block = new ExecutionBlock(){
				public void invoke()
				{
					if (!RVDataSourceExplorer.this._isCancelled)
					{
						RVDataSourceExplorer.this._metadataClient.getRoot(closure.dataSource, new ObjectBlock(){
							public void invoke(Object obj)
							{
								if (!RVDataSourceExplorer.this._isCancelled)
								{
									DataSourceItemMetadataRoot root = null;

									if (obj instanceof MetadataItem)
										root = new DataSourceItemMetadataRoot((MetadataItem)obj);
									else if (obj instanceof DataSourceItemMetadataRoot)
										root = (DataSourceItemMetadataRoot)obj;

									if (root.getIsSingleItemProvider())
									{
										RVDataSourceExplorer.this._metadataClient.getChildren(closure.dataSource, root, new ObjectBlock(){
											public void invoke(Object obj)
											{
												ArrayList children = (ArrayList)obj;

												if (children != null && children.size() != 0)
													closure.successBlock.invoke(children.get(0));
												else
													closure.errorBlock.invoke(new ReportPlusError("Unexpected empty result in getChildren"));
											}
										}, closure.errorBlock);
									}
									else
									{
										if (closure.localProvider.getDataSourceItem() != null)
											root.setDataSourceItem(closure.localProvider.getDataSourceItem());

										closure.successBlock.invoke(root);
									}
								}

								// Cleared whether or not the result was used, so the next
								// exploration starts uncancelled.
								RVDataSourceExplorer.this._isCancelled = false;
							}
						}, closure.errorBlock);
					}
					// Cleared right after getRoot is started; a cancel pressed while getRoot runs
					// sets the flag again and is seen by the callback's own check.
					RVDataSourceExplorer.this._isCancelled = false;
				}
			};

			// Sample data sources, provider-based data sources and providers with subsites skip
			// account verification.
			if (shouldSkipVerify(closure.localProvider, closure.dataSource))
			{
				block.invoke();
			}
			else
			{
				verifyAccountCredentials(closure.dataSource, true, false, block);
			}
		}
		else
		{
			// The provider is already bound to an item, so no metadata client call is made. The
			// two named providers wrap the item in a dataset metadata item; the others get a plain
			// data source entry, where a "DisplayName" property overrides the title.
			DataSourceItemMetadata metadata = null;
			if (closure.localProvider.getDataSource().getProvider().equals(ProviderKeys.bigQueryProviderKey))
			{
				MetadataItem item = BigQueryProviderModel.metadataItemDataset(closure.localProvider.getDataSource(), closure.localProvider.getDataSourceItem());

				metadata = new DataSourceItemMetadata(item);
			}
			else if (closure.localProvider.getDataSource().getProvider().equals(ProviderKeys.dataDotWorldProviderKey))
			{
				MetadataItem item = DataDotWorldProviderModel.metadataItemDataset(closure.localProvider.getDataSource(), closure.localProvider.getDataSourceItem());

				metadata = new DataSourceItemMetadata(item);
			}
			else
			{
				metadata = new DataSourceItemMetadata();
				metadata.setDataSource(closure.localProvider.getDataSource());
				metadata.setDataSourceItem(closure.localProvider.getDataSourceItem());

				String title = closure.localProvider.getDataSourceItem().getTitle();
				metadata.setDisplayName(closure.localProvider.getDataSource().getProperties().containsKey("DisplayName") ? (String)closure.localProvider.getDataSource().getProperties().getObjectValue("DisplayName") : title);

				metadata.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
			}

			closure.successBlock.invoke(metadata);
		}
	}

	protected void verifyAccountCredentials(BaseDataSource dataSource, boolean canBeCancelled, boolean progressDisabledStyleBackground, ExecutionBlock successBlock)
	{
		verifyAccountCredentials(dataSource, canBeCancelled, progressDisabledStyleBackground, false, successBlock);
	}

	/**
	 * Verifies specified data source, asks for credentials if necessary.
	 * @param dataSource Data source to be verified.
	 * @param canBeCancelled Defines if verification can be cancelled.
	 * @param progressDisabledStyleBackground Defines if progress indicator should be disabled with background.
	 * @param showTryAnotherAccountMessage Defines if special message should be shown if different account than specified in data source properties is used.
	 * @param successBlock Block which will be called when data source is verified.
	 */
	protected void verifyAccountCredentials(BaseDataSource dataSource, boolean canBeCancelled, boolean progressDisabledStyleBackground, boolean showTryAnotherAccountMessage, ExecutionBlock successBlock)
	{
		final VerifyAccountCredentials1Closure closure = new VerifyAccountCredentials1Closure();
		closure.dataSource = dataSource;
		closure.progressDisabledStyleBackground = progressDisabledStyleBackground;
		closure.showTryAnotherAccountMessage = showTryAnotherAccountMessage;
		closure.successBlock = successBlock;

		closure.accountManager = ServiceProvider.accountManager(closure.dataSource);
		closure.strongMe = this;

		// Only a cancellable verification shows a cancel option. Cancelling sets _isCancelled,
		// which every later callback checks.
		if (canBeCancelled)
		{
			ProgressHelper.showProgress(closure.strongMe.getRelativeView(), null, new ExecutionBlock(){
				public void invoke()
				{
					RVDataSourceExplorer.this.cancelSelectDatasource();
				}
			}, closure.progressDisabledStyleBackground, true);
		}
		else
		{
			ProgressHelper.showProgress(closure.strongMe.getRelativeView(), null, null, closure.progressDisabledStyleBackground, true);
		}

		DataLayerErrorBlock errorBlock = new DataLayerErrorBlock(){
			public void invoke(final ReportPlusError error)
			{
				// Errors that arrive after the user cancelled are dropped, and the flag is then
				// cleared for the next attempt.
				if (!closure.strongMe._isCancelled)
				{
					ProgressHelper.hideProgress(closure.strongMe.getRelativeView(), false);

					String providerIdError = error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_CLOUD_PROVIDER_ID);

					// Authentication failed for the provider the user is signed in with, so that
					// provider is re-authorized with any missing scopes. The scopes come as one
					// space-separated string, for example "a b" becomes ["a", "b"]. After
					// authorization successBlock runs without verifying again. The cancel block
					// does nothing because the progress is already hidden.
					if (error.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_FAILED && providerIdError != null && providerIdError.equals(EMUserFileManager.getUserFile().loginProviderIdentifier()))
					{
						String scopes = error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_CLOUD_PROVIDER_MISSING_SCOPES);
						ArrayList scopeList = scopes != null ? ArrayUtility.toList(NativeStringUtility.split(scopes, " ")) : null;

						OAuthorizeHelper.authorize(closure.strongMe.getRelativeView(), providerIdError, scopeList, null, new ExecutionBlock(){
							public void invoke()
							{
								closure.successBlock.invoke();
							}
						}, new ExecutionBlock(){
							public void invoke()
							{
							}
						},
						false);
					}
					else if (closure.showTryAnotherAccountMessage)
					{
						CPPopupManager.alert(closure.strongMe.getRelativeView(),
								NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
								NativeEMLocalizeUtil.localize(EMLocalizationKeys.signInUnexpectedAccount),
								NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
								null,
								new ObjectBlock(){
									public void invoke(Object obj)
									{
										RVDataSourceExplorer.this.askForCredentials(closure.dataSource, closure.accountManager, closure.progressDisabledStyleBackground, closure.successBlock);
									}
								}
						);
					}
					else
					{
						RVDataSourceExplorer.this.askForCredentials(closure.dataSource, closure.accountManager, closure.progressDisabledStyleBackground, closure.successBlock);
					}
				}
				closure.strongMe._isCancelled = false;
			}
		};

		// A delegate replaces the default connection check. The default hides the progress before
		// calling successBlock; a delegate receives successBlock as is.
		if (_delegate != null)
		{
			_delegate.verifyLocalAccountCredentials(getRelativeView(), closure.dataSource, closure.successBlock, errorBlock);
		}
		else
		{
			RVDataSourceExplorer.defaultVerifyAccountCredentials(getRelativeView(), closure.dataSource, closure.progressDisabledStyleBackground, closure.successBlock, errorBlock);
		}
	}

	public static void defaultVerifyAccountCredentials(CPViewBase relativeView, BaseDataSource dataSource, boolean progressDisabledStyleBackground, ExecutionBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		final DefaultVerifyAccountCredentialsClosure closure = new DefaultVerifyAccountCredentialsClosure();
		closure.relativeView = relativeView;
		closure.successBlock = successBlock;

		ServiceProvider.accountManager(dataSource).verifyConnection(dataSource, new ExecutionBlock(){
			public void invoke()
			{
				ProgressHelper.hideProgress(closure.relativeView, false);
				closure.successBlock.invoke();
			}
		}, errorBlock);
	}

	private void askForCredentials(final BaseDataSource dataSource, IAccountManager accountManager, boolean progressDisabledStyleBackground, final ExecutionBlock completed)
	{
		final AskForCredentialsClosure closure = new AskForCredentialsClosure();
		closure.dataSource = dataSource;
		closure.progressDisabledStyleBackground = progressDisabledStyleBackground;
		closure.completed = completed;

		SelectCredentialsForDatasource model = new SelectCredentialsFactory(accountManager).createModel(closure.dataSource);
		// The dashboard's tags are passed as the dashboard id.
		if (_dashboard != null)
		{
			model.dashboardId = _dashboard.getTags();
		}

		if (model instanceof SelectOAuthCredentials)
		{
			// The helper is kept in a field for the duration of the sign-in and cleared on
			// completion or cancel. After sign-in the account is verified again.
			_signInHelper = RVOAuthSignInHelper.signIn(getRelativeView(), closure.dataSource.getId(), ((SelectOAuthCredentials)model).getCloudProviderType(), new ObjectBlock(){
				public void invoke(Object obj)
				{
					RVDataSourceExplorer.this.verifyAccountCredentials(closure.dataSource, closure.progressDisabledStyleBackground, true, closure.completed);

					RVDataSourceExplorer.this._signInHelper = null;
				}
			}, new ExecutionBlock(){
				public void invoke()
				{
					RVDataSourceExplorer.this._signInHelper = null;
				}
			});
		}
		else
		{
			ViewControllerBase vc = RPDatasourceHelper.createSelectCredentialsViewController(_dashboard, model, true, new ExecutionBlock(){
				public void invoke()
				{
					RVDataSourceExplorer.this.popViewController(RVDataSourceExplorer.this._credentialsPopupId, false);
					closure.completed.invoke();
				}
			});

			if (vc != null)
			{
				// The popup id is kept so the completion block can pop this screen before
				// continuing.
				_credentialsPopupId = showViewController(vc);
			}
		}
	}

	void cancelSelectDatasource()
	{
		_isCancelled = true;
		ProgressHelper.hideProgress(getRelativeView(), false);
	}

	public void showMetadataBrowser(MetadataBrowserItem browserItem)
	{
		final ShowMetadataBrowserClosure closure = new ShowMetadataBrowserClosure();
		closure.browserItem = browserItem;

		BaseDataSourceItem dataSourceItem = closure.browserItem.getDataSourceItemMetadata().getDataSourceItem();

		// An item with an asset goes straight to the selection block unless its isAsset property
		// is present and true. Only items marked as assets continue to the metadata browser.
		if (dataSourceItem != null && dataSourceItem.getHasAsset())
		{
			SelectedDataSourceItemInfo itemInfo = new SelectedDataSourceItemInfo();

			// If the item metadata has no data source of its own, the browser item's data source
			// is the data source. Otherwise the browser's data source is kept as the resource
			// source.
			if (closure.browserItem.getDataSourceItemMetadata().getDataSource() == null)
			{
				itemInfo.setDataSource(closure.browserItem.getDataSource());
			}
			else
			{
				itemInfo.setDataSource(closure.browserItem.getDataSourceItemMetadata().getDataSource());
				itemInfo.setResourceSource(closure.browserItem.getDataSource());
			}

			if (closure.browserItem.getDataSourceItemMetadata().getDataSpec() != null)
			{
				itemInfo.setDataSpec((TabularDataSpec)closure.browserItem.getDataSourceItemMetadata().getDataSpec());
				itemInfo.setExpiration(itemInfo.getDataSpec().getExpiration());
			}

			itemInfo.setDataSourceItem(closure.browserItem.getDataSourceItemMetadata().getDataSourceItem());

			if (!itemInfo.getDataSourceItem().getProperties().containsKey(EngineConstants.isAssetPropertyName) || !itemInfo.getDataSourceItem().getProperties().getBoolValue(EngineConstants.isAssetPropertyName))
			{
				_selectionBlock.invoke(itemInfo);
				return;
			}
		}

		// Editing access is allowed by default. For providers with public link support it is
		// allowed only when the data source maps to a provider in the user file.
		closure.browserItem.getDataSourceItemMetadata().setCanEditAllowAccess(true);

		if (closure.browserItem.getDataSourceItemMetadata().getDataSourceItem() != null)
		{
			// The resource item, when present, decides which data source is looked up.
			BaseDataSourceItem baseItem = closure.browserItem.getDataSourceItemMetadata().getDataSourceItem().getResourceItem() != null ? closure.browserItem.getDataSourceItemMetadata().getDataSourceItem().getResourceItem() : closure.browserItem.getDataSourceItemMetadata().getDataSourceItem();

			BaseDataSource dataSource;

			if (closure.browserItem.getDataSource() != null && closure.browserItem.getDataSource().getId().equals(baseItem.getDataSourceId()))
				dataSource = closure.browserItem.getDataSource();
			else
				dataSource = _dashboard == null ? null : RPDatasourceHelper.findDataSourceById(_dashboard, baseItem.getDataSourceId());

			if (dataSource != null && DataLayerUtility.hasPublicLinkSupport(dataSource.getProvider(), SdkUtility.isEmbedded()))
				closure.browserItem.getDataSourceItemMetadata().setCanEditAllowAccess(RPDatasourceHelper.getProviderFromEMUserFile(dataSource) == null ? false : true);
		}

		// The file navigator is shown only while no data source item has been chosen. Picking a
		// file calls showMetadataBrowser again with that item.
		if (needsCloudFileNavigator(closure.browserItem.getDataSource()) && dataSourceItem == null)
		{
			RPFileNavigatorForMetadataProviderModel model = new RPFileNavigatorForMetadataProviderModel(closure.browserItem.getDataSource(), closure.browserItem.getDataSourceItemMetadata());

			showViewController(new RPCloudFileNavigatorViewController(model, getCloudFileNavigatorTitle(closure.browserItem.getDataSource()), null, new ObjectBlock(){
				public void invoke(Object obj)
				{
					RVDataSourceExplorer.this.showMetadataBrowser((MetadataBrowserItem)obj);
				}
			}, _mode));
		}
		else
		{
			getMetadataBrowserViewForDatasource(_mode, closure.browserItem.getCatalogCellData(), closure.browserItem.getDataSource(), closure.browserItem.getDataSourceItemMetadata(), new ObjectBlock(){
					public void invoke(Object obj)
					{
						// The browser popup is closed before the selection is forwarded, so the
						// caller does not find it still open.
						if (RVDataSourceExplorer.this._metadataBrowserPopupId != null)
						{
							CPPopupManager.closePopup(RVDataSourceExplorer.this._metadataBrowserPopupId, false);
							RVDataSourceExplorer.this._metadataBrowserPopupId = null;
						}

						RVDataSourceExplorer.this._selectionBlock.invoke(obj);
					}
				}, null, new ObjectBlock(){
					public void invoke(Object obj)
					{
						// Shows the browser for the newly created item.
						SelectedDataSourceItemInfo dataSourceItem = (SelectedDataSourceItemInfo)obj;

						MetadataBrowserItem newBrowserItem = RVDataSourceExplorer.createMetadataBrowserItem(dataSourceItem);

						RVDataSourceExplorer.this.showMetadataBrowser(newBrowserItem);
					}
				}, new ObjectBlock(){
					public void invoke(Object obj)
					{
						// A null browser means the provider has no metadata browser, so the
						// current item is selected directly, with the browser's data source as the
						// resource source.
						if (obj != null)
						{
							if (obj instanceof RPMetadataBrowserViewControllerBase)
								((RPMetadataBrowserViewControllerBase)obj).setFilter(RVDataSourceExplorer.this.getFilter());

							RVDataSourceExplorer.this._metadataBrowserPopupId = RVDataSourceExplorer.this.showViewController(obj);
						}
						else
						{
							SelectedDataSourceItemInfo dataSourceItem = new SelectedDataSourceItemInfo();

							dataSourceItem.setDataSource(closure.browserItem.getDataSourceItemMetadata().getDataSource());
							dataSourceItem.setDataSourceItem(closure.browserItem.getDataSourceItemMetadata().getDataSourceItem());
							dataSourceItem.setResourceSource(closure.browserItem.getDataSource());

							if (closure.browserItem.getDataSourceItemMetadata().getDataSpec() != null)
							{
								dataSourceItem.setDataSpec((TabularDataSpec)closure.browserItem.getDataSourceItemMetadata().getDataSpec());
								dataSourceItem.setExpiration(dataSourceItem.getDataSpec().getExpiration());
							}

							RVDataSourceExplorer.this._selectionBlock.invoke(dataSourceItem);
						}
					}
				});
		}
	}

	/**
	 * Creates custom metadata browser view controller to browse data source representing the specified 
	 * context item.
	 * @param item Context item which is represented by a data source.
	 * @param catalogCellData Catalog cell data to present in the metadata browser.
	 * @param dashboard Document in which data source representing the context item exists.
	 * @param spec Well-known data specification for the specified data item.
	 * @param dataSourceItemSelectedBlock Block that will be called when the table data is selected.
	 * @param mode Mode in which data source switcher can be opened.
	 * @param trigger Type of action due to which opening of data source switcher was triggered.
	 * @param resultBlock Block that will be called when the metadata browser view controller is created.
	 */
	public static void getMetadataBrowserView(BaseDataSourceItem item, 
		RVCatalogDatasourceCellData catalogCellData, 
		DashboardDocument dashboard, 
		DataSpec spec, 
		ObjectBlock dataSourceItemSelectedBlock, 
		DataSourceSelectorMode mode, 
		DataSourceSelectorTriggerType trigger, 
		final ObjectBlock resultBlock)
	{
		final GetMetadataBrowserViewClosure closure = new GetMetadataBrowserViewClosure();
		closure.dashboard = dashboard;
		closure.dataSourceItemSelected = dataSourceItemSelectedBlock;
		closure.mode = mode;
		closure.trigger = trigger;
		closure.successBlock = resultBlock;

		BaseDataSource dataSource = RPDatasourceHelper.findDataSourceById(closure.dashboard, item.getDataSourceId());
		BaseDataSource resourceSource = item.getResourceItem() != null ? RPDatasourceHelper.findDataSourceById(closure.dashboard, item.getResourceItem().getDataSourceId()) : null;

		DataSourceItemMetadata metadata = null;
		if (dataSource.getProvider().equals(ProviderKeys.bigQueryProviderKey))
		{
			MetadataItem dsItem = BigQueryProviderModel.metadataItemDataset(dataSource, item);

			metadata = new DataSourceItemMetadata(dsItem);
		}
		else if (dataSource.getProvider().equals(ProviderKeys.dataDotWorldProviderKey))
		{
			MetadataItem dsItem = DataDotWorldProviderModel.metadataItemDataset(dataSource, item);

			metadata = new DataSourceItemMetadata(dsItem);
		}
		else if (dataSource.getProvider().equals(ProviderKeys.salesForceMarketingCloudProviderKey))
		{
			MetadataItem dsItem = SalesForceMarketingCloudProviderModel.createAccountMetadataItem(dataSource, item);

			metadata = new DataSourceItemMetadata(dsItem);
		}
		else
		{
			metadata = new DataSourceItemMetadataRoot();
			metadata.setDataSource(dataSource);
			metadata.setDataSourceItem(item);
			metadata.setDisplayName(item.getTitle());
			metadata.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
		}

		metadata.setDataSpec(spec);

		closure.popupId = null;
		closure.metadataBrowser = null;

		closure.onSelectItem = new ObjectBlock(){
			public void invoke(Object obj)
			{
				// popupId is set by the selector screen's StringBlock. It is closed before the
				// selection is forwarded.
				if (closure.popupId != null)
					CPPopupManager.closePopup(closure.popupId, false);

				closure.dataSourceItemSelected.invoke(obj);
			}
		};

		getMetadataBrowserViewForDatasource(closure.mode, catalogCellData, (resourceSource == null ? dataSource : resourceSource), metadata, closure.dataSourceItemSelected, new ExecutionBlock(){
			public void invoke()
			{
				CPViewBase relativeView;
				CPNavigationViewController navigationController;

				// metadataBrowser is set when resultBlock receives it, so it is already assigned
				// by the time the user asks for the selector.
				if (closure.metadataBrowser instanceof RPViewControllerBase)
				{
					relativeView = ((RPViewControllerBase)closure.metadataBrowser).getView();
					navigationController = ((RPViewControllerBase)closure.metadataBrowser).getNavigationController();
				}
				else
				{
					relativeView = (CPViewBase)closure.metadataBrowser;
					navigationController = null;
				}

				RPAppUtility.utility().getAppManager(closure.dashboard.appInstanceId).showSelectDatasourcesScreen(relativeView, navigationController, closure.dashboard, closure.onSelectItem, "", null, closure.mode, closure.trigger, null, new StringBlock(){
					public void invoke(String tag)
					{
						closure.popupId = tag;
					}
				});
			}
		}
		, null,
		new ObjectBlock(){
			public void invoke(Object obj)
			{
				closure.metadataBrowser = obj;
				closure.successBlock.invoke(obj);
			}
		});
	}

	/**
	 * Resolves the metadata browser for the specified data source and passes it to the result block.
	 * @param mode Mode in which data source switcher can be opened.
	 * @param catalogCellData Catalog cell data to present in the metadata browser.
	 * @param dataSource Data source which should be explored in the metadata browser.
	 * @param metadataItem Metadata item which initiated exploration of data source.
	 * @param dataSourceItemSelectedBlock Block that will be called when the table data is selected.
	 * @param showDataSourceSelectorBlock Block that will be called when data source selector should be shown.
	 * @param showCreateDataSourceSwitcherBlock Block that will be called when a newly created data source item should be explored.
	 * @param resultBlock Block that will be called with the resolved metadata browser.
	 */
	public static void getMetadataBrowserViewForDatasource(DataSourceSelectorMode mode, 
		RVCatalogDatasourceCellData catalogCellData, 
		BaseDataSource dataSource, 
		MetadataItem metadataItem, 
		final ObjectBlock dataSourceItemSelectedBlock, 
		final ExecutionBlock showDataSourceSelectorBlock, 
		final ObjectBlock showCreateDataSourceSwitcherBlock, 
		final ObjectBlock resultBlock)
	{
		// The browser is built synchronously, and resultBlock runs before this method returns.
		resultBlock.invoke(getMetadataBrowserViewForDatasourceInternal(mode, catalogCellData, dataSource, metadataItem, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, showCreateDataSourceSwitcherBlock));
	}

	private static Object getMetadataBrowserViewForDatasourceInternal(DataSourceSelectorMode mode, 
		RVCatalogDatasourceCellData catalogCellData, 
		BaseDataSource dataSource, 
		MetadataItem metadataItem, 
		final ObjectBlock dataSourceItemSelectedBlock, 
		final ExecutionBlock showDataSourceSelectorBlock, 
		ObjectBlock showCreateDataSourceSwitcherBlock)
	{
		ExecutionBlock closeBlock = new ExecutionBlock(){
			public void invoke()
			{
				CPPopupManager.closeTopMostPopup(true);
			}
		};

		Object contentView;

		String providerId = metadataItem.getDataSource().getProvider();

		// EDIT mode opens the browser in edit mode; every other mode opens it read-only.
		final boolean editMode = mode == DataSourceSelectorMode.EDIT ? true : false;

		contentView = DatasourceUIMetadata.getInstance().getMetadataForProvider(providerId).metadataBrowserViewController(catalogCellData, dataSource, metadataItem, editMode, dataSourceItemSelectedBlock, closeBlock, showDataSourceSelectorBlock, showCreateDataSourceSwitcherBlock);

		// Asset items without a provider-specific browser fall back to RVVisualItemView when
		// catalog data exists, and to the visualizer browser otherwise.
		if (contentView == null && metadataItem.getDataSourceItem() != null && metadataItem.getDataSourceItem().getProperties().containsKey(EngineConstants.isAssetPropertyName) && metadataItem.getDataSourceItem().getProperties().getBoolValue(EngineConstants.isAssetPropertyName))
		{
			if (catalogCellData != null)
			{
				contentView = new RVVisualItemView(catalogCellData, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock, closeBlock);
			}
			else
			{
				contentView = new RPVisualizerMetadataBrowserViewController(dataSource, metadataItem, editMode, dataSourceItemSelectedBlock, showDataSourceSelectorBlock);
			}
		}

		// The selector mode is copied onto whichever view type was created.
		if (contentView instanceof RPBaseMetadataBrowserViewController)
			((RPBaseMetadataBrowserViewController)contentView).mode = mode;
		else if (contentView instanceof RVItemContentViewBase)
			((RVItemContentViewBase)contentView).mode = mode;

		return contentView;
	}

	/**
	 * Creates MetadataBrowserItem from the specified SelectedDataSourceItemInfo object.
	 * @param itemInfo SelectedDataSourceItemInfo which represents data source item.
	 */
	public static MetadataBrowserItem createMetadataBrowserItem(SelectedDataSourceItemInfo itemInfo)
	{
		MetadataBrowserItem browserItem = new MetadataBrowserItem();
		// The browser uses the resource source when present, while the item metadata keeps the
		// data source.
		browserItem.setDataSource(itemInfo.getResourceSource() == null ? itemInfo.getDataSource() : itemInfo.getResourceSource());

		DataSourceItemMetadata dsItemMetadata = new DataSourceItemMetadata();

		dsItemMetadata.setDataSource(itemInfo.getDataSource());
		dsItemMetadata.setDataSourceItem(itemInfo.getDataSourceItem());
		dsItemMetadata.setDataSpec(itemInfo.getDataSpec());
		dsItemMetadata.setHasData(itemInfo.getDataSourceItem().getHasTabularData());
		dsItemMetadata.setExpiration(itemInfo.getExpiration());

		browserItem.setDataSourceItemMetadata(dsItemMetadata);

		return browserItem;
	}

	/**
	 * Resolves and returns catalog cell data for the specified data source item that exists in that dashboard.
	 * @param item Data source for which the data catalog data should be returned.
	 * @param dashboard Dashboard containing the specified item.
	 * @param resultBlock Block that will be called when the data is resolved. It will contain null if resolution fails.
	 */
	public static void getDataCatalogDataSourceData(BaseDataSourceItem item, DashboardDocument dashboard, final ObjectBlock resultBlock)
	{
		final GetDataCatalogDataSourceDataClosure closure = new GetDataCatalogDataSourceDataClosure();

		closure.resultBlock = resultBlock;

		ArrayList dataSources = dashboard.getDataSources();

		BaseDataSource dataSource = DashboardDocumentUtils.getDataSourceForItem(dataSources, item);

		if (dataSource == null)
		{
			closure.resultBlock.invoke(null);
			return;
		}

		// The catalog id is the referenced catalog item of the resource source when the item has a
		// resource item, and the item's data source id otherwise.
		String catalogId = null;

		if (item.getResourceItem() != null)
		{
			BaseDataSource resourceSource = DashboardDocumentUtils.getDataSourceForItem(dataSources, item.getResourceItem());

			if (resourceSource == null)
			{
				closure.resultBlock.invoke(null);
				return;
			}
			else
			{
				catalogId = RVDataCatalogHelper.getReferencedCatalogItemId(resourceSource.getId());
			}
		}
		else
		{
			catalogId = item.getDataSourceId();
		}

		// Lookup order is the local catalog, then sample data sources, then a remote refresh.
		// Anything that is not a catalog data source gives null.
		LinkedDocument itemData = RevealDataCatalogItemManager.manager().resolveDocumentById(catalogId);

		if (itemData == null)
		{
			itemData = RVDataCatalogHelper.resolveSampleDataSource(catalogId);

			if (itemData == null)
			{
				RevealDataCatalogItemManager.manager().refreshDocument(catalogId, new ObjectBlock(){
					public void invoke(Object obj)
					{
						closure.resultBlock.invoke((obj instanceof RevealDataCatalogDataSource) ? new RVCatalogDatasourceCellData((RevealDataCatalogDataSource)obj) : null);
					}
				}
				, new ExecutionBlock(){
					public void invoke()
					{
						closure.resultBlock.invoke(null);
					}
				});

				return;
			}
		}

		closure.resultBlock.invoke((itemData instanceof RevealDataCatalogDataSource) ? new RVCatalogDatasourceCellData((RevealDataCatalogDataSource)itemData) : null);
	}

	/**
	 * Returns the title for the cloud file navigator of the specified data source.
	 */
	protected String getCloudFileNavigatorTitle(BaseDataSource dataSource)
	{
		// S3 gets a fixed title; other providers use their provider key as the localization key.
		return dataSource.getProvider().equals(ProviderKeys.s3ProviderKey) ? "S3" : NativeEMLocalizeUtil.localize(dataSource.getProvider());
	}

	class ShowMetadataBrowserClosure
	{
		public MetadataBrowserItem browserItem;

		public ShowMetadataBrowserClosure()
		{
		}
	}

	/**
	 * Holds the state shared by the verification callbacks. strongMe refers to this explorer.
	 */
	class VerifyCatalogDataSourceAndContinueClosure
	{
		public ObjectBlock browserItemBlock;
		public boolean canBeCancelled;
		public RVCatalogDatasourceCellData catalogCellData;
		public RevealDataCatalogDataSource catalogDs;
		public BaseDataSource dataSource;
		public ObjectBlock errorBlock;
		public boolean progressDisabledStyleBackground;
		public RPExistingProvider provider;
		public RVDataSourceExplorer strongMe;
		public ObjectBlock successBlock;
		public boolean usingAnonymouseAuthentication;
		public ExecutionBlock verificationCompletedBlock;

		public VerifyCatalogDataSourceAndContinueClosure()
		{
		}
	}

	static class GetMetadataBrowserViewClosure
	{
		public DashboardDocument dashboard;
		public ObjectBlock dataSourceItemSelected;
		public Object metadataBrowser;
		public DataSourceSelectorMode mode;
		public ObjectBlock onSelectItem;
		public String popupId;
		public ObjectBlock successBlock;
		public DataSourceSelectorTriggerType trigger;

		public GetMetadataBrowserViewClosure()
		{
		}
	}

	static class GetDataCatalogDataSourceDataClosure
	{
		public ObjectBlock resultBlock;

		public GetDataCatalogDataSourceDataClosure()
		{
		}
	}

	class VerifyCloudFileClosure
	{
		public String cloudFileId;
		public String cloudFileName;
		public ExecutionBlock errorBlock;
		public ExecutionBlock errorExecution;
		public CPViewBase relativeView;
		public ExecutionBlock successBlock;
		public ExecutionBlock successExecution;

		public VerifyCloudFileClosure()
		{
		}
	}

	class CheckPublicLinkClosure
	{
		public String fileName;
		public CPViewBase relativeView;

		public CheckPublicLinkClosure()
		{
		}
	}

	class AddNewLegacyDataSourceClosure
	{
		public ViewControllerBase vc;

		public AddNewLegacyDataSourceClosure()
		{
		}
	}

	class OnCreateItemFromProviderClosure
	{
		public boolean browseMetadata;
		public MetadataBrowserItem browserItem;
		public ObjectBlock completeBlock;
		public BaseDataSource dataSource;
		public ProviderBase provider;

		public OnCreateItemFromProviderClosure()
		{
		}
	}

	class ShowFileNavigatorClosure
	{
		public boolean browseMetadata;

		public ShowFileNavigatorClosure()
		{
		}
	}

	class ShowExistingProviderMetadataBrowserClosure
	{
		public RVCatalogDatasourceCellData catalogData;
		public BaseDataSource dataSource;
		public ObjectBlock errorBlock;
		public RPExistingProvider localProvider;
		public ObjectBlock successBlock;

		public ShowExistingProviderMetadataBrowserClosure()
		{
		}
	}

	class VerifyAccountCredentials1Closure
	{
		public IAccountManager accountManager;
		public BaseDataSource dataSource;
		public boolean progressDisabledStyleBackground;
		public boolean showTryAnotherAccountMessage;
		public RVDataSourceExplorer strongMe;
		public ExecutionBlock successBlock;

		public VerifyAccountCredentials1Closure()
		{
		}
	}

	static class DefaultVerifyAccountCredentialsClosure
	{
		public CPViewBase relativeView;
		public ExecutionBlock successBlock;

		public DefaultVerifyAccountCredentialsClosure()
		{
		}
	}

	class AskForCredentialsClosure
	{
		public ExecutionBlock completed;
		public BaseDataSource dataSource;
		public boolean progressDisabledStyleBackground;

		public AskForCredentialsClosure()
		{
		}
	}
}
