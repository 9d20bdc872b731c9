/*
 * Leads a data source picked from the data catalog, a provider cell or a legacy provider name to
 * one of four places: a metadata browser, a cloud file navigator, a provider-specific setup screen
 * or a direct selection. A catalog entry goes through an async chain before root metadata is
 * fetched and wrapped in a MetadataBrowserItem: an optional public-link check, then account
 * credential verification, then a credential prompt or OAuth sign-in when needed. The callbacks in
 * that chain share the _verifyingDatasource and _isCancelled flags and _metadataClient with
 * cancelSelectDatasource. Each async method keeps its captured values in a small state object.
 * Static helpers turn a selection into a catalog document and resolve the catalog entry behind a
 * dashboard item.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadataRoot;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import com.lorvotor.reportplus.datalayer.providers.ssas.AzureAnalysisServicesProviderModel;
import com.lorvotor.reportplus.datalayer.providers.datadotworld.DataDotWorldProviderModel;

public class RVCatalogExplorer extends RVDataSourceExplorer {
	/**
	 * Installs an optional handler for addSubsite. While it is non-null, addSubsite passes its
	 * arguments to it and skips its own subsite registration. Returns the value it was given.
	 */
	public DoubleObjectBlock setAddSubsiteBlock(DoubleObjectBlock value) {
		_addSubsiteBlock = value;
		return value;
	}

	public DoubleObjectBlock getAddSubsiteBlock() {
		return _addSubsiteBlock;
	}

	public RVCatalogExplorer(IDataClientFactory serviceProvider, String contextId, CPViewBase viewContext,
			DashboardDocument dash, DataSourceSelectorMode mode, ObjectBlock itemSelected) {
		// Passes every argument through to the base explorer, adding null as the last base
		// argument.
		super(serviceProvider, contextId, viewContext, dash, mode, itemSelected, null);
	}

	@Override
	protected boolean shouldSkipVerify(RPExistingProvider existingProvider, BaseDataSource dataSource) {
		// Verification is skipped when any of three tests holds: the provider is a sample data
		// source, its UI metadata marks it as a base-data-source provider, or its cloud provider
		// type supports subsites.
		return  (isSampleDatasource(existingProvider) 
		|| DatasourceUIMetadataRegistry.instance(getContextId()).getMetadataForProvider(dataSource.getProvider()).getIsProviderBaseDataSource() 
		|| DatasourceUIMetadataRegistry.instance(getContextId()).supportsSubsites(RPDatasourceHelper.getProviderFromCloudProviderType(getContextId(), existingProvider.getActualProvider())));
	}

	public void exploreCatalogDataSource(RevealDataCatalogDataSource catalogDs) {
		// Re-entry guard: while a catalog verification is running, further taps are ignored. The
		// flag is cleared when the verification succeeds, fails or is cancelled.
		if (_verifyingDatasource)
			return;
		// The entry is recorded as recent once the guard has passed, so it is logged even if
		// verification later fails or is cancelled.
		RPTeamUserState.resolveUserState(getContextId()).addRecentDataSource(catalogDs.getIdentifier());
		_verifyingDatasource = true;
		// Both flags are true here, so the progress overlay uses the disabled-style background and
		// offers a cancel action. On success the resulting browser item opens the metadata
		// browser.
		verifyCatalogDataSourceAndContinue(catalogDs, true, true, new ObjectBlock() {

			@Override
			public void invoke(Object itemSelectedObject) {
				MetadataBrowserItem itemSelected = (MetadataBrowserItem) itemSelectedObject;
				showMetadataBrowser(itemSelected);
			}
		});
	}

	@Override
	public void exploreDataSource(RPSelectDatasourceCellData cellData) {
		// Cells that don't implement the catalog interface become null, and casting null to
		// RVCatalogDatasourceCellData succeeds. The existing-provider branch therefore also
		// receives plain cells, with null cell data.
		ICatalogDatasourceCellData catalogCellData = cellData instanceof ICatalogDatasourceCellData
				? (ICatalogDatasourceCellData) cellData : null;
		ProviderBase provider = cellData.getProvider();
		// Routing has three branches. Existing providers open their metadata browser. A provider
		// that is neither a base-data-source provider nor subsite-capable, and is not Salesforce,
		// HubSpot, QuickBooks or Google Ads, is treated as file-based and opens the cloud file
		// navigator with metadata browsing on. Every other provider goes through
		// onCreateItemFromProvider.
		if (provider instanceof RPExistingProvider) {
			showExistingProviderMetadataBrowser((RPExistingProvider) provider, (RVCatalogDatasourceCellData) catalogCellData);
		} else if (!(DatasourceUIMetadataRegistry.instance(getContextId())
				.getMetadataForProvider(RPDatasourceHelper.getProviderFromCloudProviderType(getContextId(),
						provider.getProvider()))
				.getIsProviderBaseDataSource()
				|| DatasourceUIMetadataRegistry.instance(getContextId()).supportsSubsites(
						RPDatasourceHelper.getProviderFromCloudProviderType(getContextId(), provider.getProvider())))
				&& provider.getActualProvider() != CloudProviderType.SALES_FORCE
				&& provider.getActualProvider() != CloudProviderType.HUB_SPOT
				&& provider.getActualProvider() != CloudProviderType.QUICK_BOOKS
				&& provider.getActualProvider() != CloudProviderType.GOOGLE_ADS)
		{
			showFileNavigator(provider, cellData.getSubsiteId(), true);
		} else {
			onCreateItemFromProvider(provider, true);
		}
	}

	/**
	 * Starts adding a data source from a provider name and returns the id that the popup or view
	 * helper returns, or null when nothing is shown.
	 */
	public String addNewLegacyDataSource(String providerName) {
		AddNewLegacyDataSourceState state = new AddNewLegacyDataSourceState();
		CloudProviderType providerType = RPDatasourceHelper.getCloudProviderType(getContextId(), providerName, null);
		// A name that maps to a cloud provider type goes through cloud login. A name that maps to
		// no cloud type is treated as a provider key further down.
		if (providerType != CloudProviderType.NOT_SET) {
			if (providerType != CloudProviderType.SHARE_POINT) {
				state.vc = null;
				// The login callback reads state.vc, which is assigned only after
				// getCloudLoginViewController returns. A plain local variable would not be
				// effectively final, so the holder object carries it. After login, the explorer
				// adopts the login controller's navigation stack if it has none, resolves the
				// provider by id and opens its file navigator with metadata browsing off, so a
				// pick goes straight to dataSourceSelected.
				state.vc = RVUtility.utility(getContextId()).getCloudLoginViewController("", providerType, false, null,
						new ObjectBlock() {
							@Override
							public void invoke(Object resultObject) {
								if (getNavigationController() == null) {
									setNavigationController(state.vc.getNavigationController());
								}
								EMProviderInfo info = (EMProviderInfo) resultObject;
								ProviderBase provider = EMUserFileManager.getUserFile(getContextId())
										.resolveProvider(info.providerId);
								showFileNavigatorWithId(provider, info.subsiteId, false);
							}

						});
				if (state.vc != null) {
					return CPPopupManager.showMediumScreenModalDialog(resolveRootView(), state.vc, false);
				}
			}
			// SharePoint, and any cloud type for which no login controller is produced, return
			// null and show nothing.
			return null;
		}

		// For a non-cloud name, a new data source built from the name gets its setup screen, and
		// completing that screen selects the data source directly instead of browsing it.
		ViewControllerBase vc = resolveDataSourceViewController(RVCatalogExplorer.newDataSource(providerName), false,
				new ObjectBlock() {

					@Override
					public void invoke(Object metadataBrowserItem) {
						dataSourceSelected((MetadataBrowserItem) metadataBrowserItem);
					}
				});

		// Duplicate validation is switched off only when the setup screen is an
		// RPBaseDataSourceViewController; other controllers are shown as they are.
		if (vc instanceof RPBaseDataSourceViewController) {
			((RPBaseDataSourceViewController) vc).setDisableDuplicateValidation(true);
		}
		return showViewController(vc);
	}

	/**
	 * Verifies a catalog entry and hands the resulting MetadataBrowserItem to browserItemBlock.
	 * The order is: sample check, then the public-link check if the entry has a shared resource
	 * link, then credential verification, then root metadata lookup. Success and error both clear
	 * _verifyingDatasource and _metadataClient and hide progress.
	 */
	public void verifyCatalogDataSourceAndContinue(RevealDataCatalogDataSource catalogDs,
			boolean progressDisabledStyleBackground, boolean canBeCancelled, ObjectBlock browserItemBlock) {
		VerifyCatalogDataSourceState state = new VerifyCatalogDataSourceState();
		state.catalogDs = catalogDs;
		state.progressDisabledStyleBackground = progressDisabledStyleBackground;
		state.canBeCancelled = canBeCancelled;
		state.browserItemBlock = browserItemBlock;
		state.explorer = this; 
		state.catalogCellData = new RVCatalogDatasourceCellData(state.catalogDs);
		state.provider = (RPExistingProvider) state.catalogCellData.getProvider();
		// A resource source, when present, takes precedence over the plain data source.
		// isSampleDatasource applies the same preference.
		state.dataSource = state.provider.getResourceSource() == null ? state.provider.getDataSource()
				: state.provider.getResourceSource();

		// Captured before any check runs, so the success path can tell whether anonymous
		// authentication changed between here and success.
		state.usingAnonymouseAuthentication = RVCredentialsHelper.hasAnonymousAuthentication(state.dataSource);

		// Runs once metadata is available. It first persists any anonymous-authentication change,
		// then builds the browser item from the metadata and the catalog cell data.
		state.successBlock = new ObjectBlock() {

			@Override
			public void invoke(Object metadataItemObject) {
				state.explorer._verifyingDatasource = false;

				// Persist a changed anonymous-authentication setting back to the catalog item.
				if (state.usingAnonymouseAuthentication != RVCredentialsHelper
						.hasAnonymousAuthentication(state.dataSource)) {
					// Without a resource source, the flag is written into the catalog item's
					// properties. With one, it is written onto the resource, which is also marked
					// as supporting anonymous authentication. Either way the updated item is
					// written back through the catalog manager.
					if (state.provider.getResourceSource() == null) {
						CPJSONObject properties = state.catalogDs.getProperties();
						properties.setValueForKey(EngineConstants.useAnonymousAuthentication, RVCredentialsHelper
								.hasAnonymousAuthentication(state.dataSource));
						state.catalogDs.setProperties(properties);
					} else {
						RevealDataCatalogResource resource = state.catalogDs.getResource();
						resource.setSupportsAnonymousAuthentication(true);
						resource.setUseAnonymousAuthentication(
								RVCredentialsHelper.hasAnonymousAuthentication(state.dataSource));
						state.catalogDs.setResource(resource);
					}
					RevealDataCatalogItemManager.manager(getContextId()).updateDocument(state.catalogDs, null, false, null, null);
				}

				MetadataBrowserItem browserItem = new MetadataBrowserItem();
				browserItem.setDataSource(state.dataSource);
				// The metadata may arrive as DataSourceItemMetadata or as a plain MetadataItem;
				// the latter is wrapped.
				browserItem.setDataSourceItemMetadata(metadataItemObject instanceof DataSourceItemMetadata
						? (DataSourceItemMetadata) metadataItemObject
						: new DataSourceItemMetadata((MetadataItem) metadataItemObject));
				browserItem.setCatalogCellData(state.catalogCellData);

				state.browserItemBlock.invoke(browserItem);

				// The caller's block runs before the metadata client is dropped and the progress
				// overlay is hidden.
				state.explorer._metadataClient = null;
				ProgressHelper.hideProgress(state.explorer.getRelativeView(), false);
			}
		};

		// Shared failure path for root and child lookups: it ends the verification and shows the
		// error message in an alert.
		state.errorBlock = new ObjectBlock() {

			@Override
			public void invoke(Object error) {
				state.explorer._verifyingDatasource = false;

				state.explorer._metadataClient = null;
				ProgressHelper.hideProgress(state.explorer.getRelativeView(), false);

				CPPopupManager.alertRich(state.explorer.getRelativeView(),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
						RPUIUtility.getErrorMessage(error), null,
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
			}
		};

		// Created before any verification step because verificationCompletedBlock reads it through
		// state.explorer. Both the sample shortcut and the async paths depend on it already being
		// set.
		_metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(getContextId(),
				state.dataSource);
		// Runs after credentials or the public link are accepted. It does nothing if the user
		// cancelled in the meantime.
		state.verificationCompletedBlock = new ExecutionBlock() {

			@Override
			public void invoke() {
				if (!state.explorer._isCancelled) {
					// An entry pinned to a single data source item needs no root fetch. A
					// datasource-type metadata item is built directly, and the data source's
					// DisplayName property, when present, wins over the item title.
					if (state.provider.getDataSourceItem() != null) {
						DataSourceItemMetadata metadataItem = new DataSourceItemMetadata();
						metadataItem.setDataSource(state.provider.getDataSource());
						metadataItem.setDataSourceItem(state.provider.getDataSourceItem());

						String displayName = state.provider.getDataSourceItem().getTitle();
						metadataItem.setDisplayName(state.provider.getDataSource().getProperties()
								.containsKey("DisplayName")
										? (String) state.provider.getDataSource().getProperties()
												.getObjectValue("DisplayName")
										: displayName);

						metadataItem.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
						state.successBlock.invoke(metadataItem);
					} else {
						state.explorer._metadataClient.getRoot(state.dataSource, new ObjectBlock() {

							@Override
							public void invoke(Object rootMetadataObject) {
								if (!state.explorer._isCancelled) {
									DataSourceItemMetadataRoot rootMetadata = null;

									if (rootMetadataObject instanceof MetadataItem) {
										rootMetadata = new DataSourceItemMetadataRoot((MetadataItem) rootMetadataObject);
									} else if (rootMetadataObject instanceof DataSourceItemMetadataRoot) {
										rootMetadata = (DataSourceItemMetadataRoot) rootMetadataObject;
									}

									// For single-item providers, the real item is the first child,
									// and a null or empty child list becomes an error. For other
									// providers the root itself is the result, carrying the pinned
									// data source item when the provider has one.
									if (rootMetadata.getIsSingleItemProvider()) {
										state.explorer._metadataClient.getChildren(state.dataSource, rootMetadata,
												new ObjectBlock() {

													@Override
													public void invoke(Object resultObject) {
														ArrayList queryResults = (ArrayList) resultObject;
														if (queryResults == null || queryResults.size() == 0) {
															state.errorBlock.invoke(new ReportPlusError(
																	"Unexpected empty result in getChildren"));
															return;
														}

														state.successBlock.invoke(queryResults.get(0));
													}
												}, state.errorBlock);
									} else {
										if (state.provider.getDataSourceItem() != null) {
											rootMetadata.setDataSourceItem(state.provider.getDataSourceItem());
										}

										state.successBlock.invoke(rootMetadata);
									}
								}

								// The cancel flag is reset after each root response, so a
								// cancelled attempt doesn't leak into the next one.
								state.explorer._isCancelled = false;
							}
						}, new ObjectBlock() {

							@Override
							public void invoke(Object error) {
								state.errorBlock.invoke(error);
							}
						});
					}
				}

				// This reset also runs right after the root request is started, not only after its
				// response.
				state.explorer._isCancelled = false;
			}
		};

        // Sample data sources skip both the public-link check and the credential check.
        if(isSampleDatasource(state.provider)){
            state.verificationCompletedBlock.invoke();
            return;
        }

		ExecutionBlock block = new ExecutionBlock() {

			@Override
			public void invoke() {
				verifyAccountCredentials(state.dataSource, state.canBeCancelled,
						state.progressDisabledStyleBackground, state.verificationCompletedBlock);
			}
		};

		// Entries with a public link are checked first. The credential-check block is passed to
		// verifyCloudFile as its fallback, so it runs when the file cannot be resolved, has no
		// owner or belongs to the current user. Other entries go straight to credentials.
		if (catalogDs != null && catalogDs.getResource() != null
				&& catalogDs.getResource().getPublicLinkId() != null) {
			verifyCloudFile(catalogDs.getResource().getPublicLinkId(), catalogDs.getResource().getName(),
					state.progressDisabledStyleBackground, state.verificationCompletedBlock, block);
		} else {
			block.invoke();
		}

	}

	/**
	 * Builds a visual item view only when catalog cell data is given. The cast means any other
	 * ICatalogDatasourceCellData implementation throws ClassCastException. Null cell data yields
	 * null.
	 */
	protected Object createFallbackMetadataBrowser(MetadataItem metadataItem, ICatalogDatasourceCellData cellData,
			BaseDataSource dataSource, boolean browseMetadata, ObjectBlock completed, ExecutionBlock cancelBlock,
			ExecutionBlock showPasteTextViewBlock) {

		if (cellData != null) {
			RVItemContentViewBase contentView = new RVVisualItemView(getContextId(),
					(RVCatalogDatasourceCellData) cellData, metadataItem, browseMetadata, completed, cancelBlock,
					showPasteTextViewBlock);
			return contentView;
		}
		return null;
	}

	protected void setMetadataBrowserMode(Object metadataBrowser) {
		// Copies the explorer's mode onto content views; other browser types keep their own mode.
		if (metadataBrowser instanceof RVItemContentViewBase) {
			((RVItemContentViewBase) metadataBrowser).mode = _mode;
		}
	}

	/**
	 * The credential selection screen opens in a small modal; every other controller opens in a
	 * tall modal. Both are shown on the root view with the last argument set to true.
	 */
	protected String showInTallModal(Object viewController) {

		if (viewController instanceof RVSelectCredentialsViewController) {
			return CPPopupManager.showSmallScreenModalDialog(resolveRootView(), (ViewControllerBase) viewController,
					true);
		}
		return CPPopupManager.showTallScreenModalDialog(resolveRootView(), (ViewControllerBase) viewController, true);
	}

	/**
	 * Runs the OAuth sign-in for the data source and keeps the helper in _signInHelper until the
	 * flow finishes or is cancelled. The cancel block only clears that reference.
	 */
	protected void oAuthSignIn(SelectOAuthCredentials credentials, BaseDataSource dataSource,
			boolean progressDisabledStyleBackground, ExecutionBlock completion) {
		OAuthSignInState state = new OAuthSignInState();
		state.dataSource = dataSource;
		state.progressDisabledStyleBackground = progressDisabledStyleBackground;
		state.completed = completion;
		_signInHelper = RVOAuthSignInHelper.signIn(getRelativeView(), state.dataSource.getId(),
				credentials.getCloudProviderType(), new ObjectBlock() {

					@Override
					public void invoke(Object providerObject) {
						ProviderBase provider = (ProviderBase) providerObject;
						// A null provider ends the flow here: no login completion and no further
						// callback.
						if (provider != null) {
							EMProviderInfo info = new EMProviderInfo();
							info.providerId = provider.getIdentifier();

							RVUtility.utility(getContextId()).completeOAuthLogin(state.dataSource, info, new ObjectBlock() {

								@Override
								public void invoke(Object result) {
									// Once the OAuth login is completed for the data source,
									// credentials are verified again before the original
									// completion runs.
									verifyAccountCredentials(state.dataSource,
											state.progressDisabledStyleBackground, true, state.completed);
									_signInHelper = null;
								}
							});
						}
					}
				}, new ExecutionBlock() {

					@Override
					public void invoke() {
						_signInHelper = null;
					}
				}, true);

	}

	private static String getOAuthResource(BaseDataSource dataSource) {
		// Only Azure Analysis Services has a resource URL here; every other provider key yields
		// null.
		if (dataSource.getProvider().equals(ProviderKeys.azureAnalysisServicesKey))
		{
			return AzureAnalysisServicesProviderModel.getURL(dataSource);
		}
		return null;
	}

	/**
	 * Registers the browsed item as a subsite of the provider and then calls completed with the
	 * same browser item. An installed add-subsite handler takes over completely: it receives a
	 * two-element list (browser item, provider) plus the completion.
	 */
	public void addSubsite(MetadataBrowserItem browserItem, ProviderBase provider, ObjectBlock completed) {
		if (getAddSubsiteBlock() != null) {
			ArrayList parameters = new ArrayList();
			parameters.add(browserItem);
			parameters.add(provider);
			getAddSubsiteBlock().invoke(parameters, completed);
			return;
		}

		if (provider != null) {
			// The subsite record is keyed by the metadata item id, not by the provider's own
			// identifier.
			String providerId = browserItem.getDataSourceItemMetadata().getId();
			// The subsite identifier depends on the provider: a BigQuery project id, a data.world
			// owner or an Azure Analysis Services URL. Other providers use their registry subsite
			// model, or get null when the registry has none.
			String subsiteIdentifier = provider.getProvider() == CloudProviderType.BIG_QUERY
					? BigQueryProviderModel.projectId_DS(browserItem.getDataSource())
					: provider.getProvider() == CloudProviderType.DATA_DOT_WORLD
							? DataDotWorldProviderModel.owner_DS(browserItem.getDataSource())
							: provider.getProvider() == CloudProviderType.AZURE_ANALYSIS_SERVICES
									? AzureAnalysisServicesProviderModel.getURL(browserItem.getDataSource())
									: DatasourceUIMetadataRegistry.instance(getContextId())
											.getMetadataForProvider(RPDatasourceHelper.getProviderFromCloudProviderType(
													getContextId(), provider.getProvider()))
											.getSubsiteProviderModel() == null
													? null
													: DatasourceUIMetadataRegistry.instance(getContextId())
															.getMetadataForProvider(RPDatasourceHelper.getProviderFromCloudProviderType(
																	getContextId(), provider.getProvider()))
															.getSubsiteProviderModel()
															.subsiteIdentifier(browserItem.getDataSource());

			// A null return means no subsite was added. In that case the user file is not saved
			// and no data source is created.
			String subsiteId = EMUserFileManager.getUserFile(getContextId()).addProviderSubsite(providerId,
					subsiteIdentifier, browserItem.getDataSourceItemMetadata().getDisplayName(), provider);

			if (subsiteId != null) {
				EMUserFileManager.updateUserFile(EMUserFileManager.getUserFile(getContextId()), false);

				RPDatasourceHelper.createDataSourceForProvider(getContextId(), provider, subsiteId);
			}
		}

		// Completion runs whether or not a subsite was added, and also when provider is null.
		completed.invoke(browserItem);
	}

	/**
	 * Converts a finished selection (data source, item and resource source) into a catalog entry
	 * and files it in the given folder. If conversion yields null, nothing is added.
	 */
	public static void addCatalogDataSource(String hostSystemId, String folderId, SelectedDataSourceItemInfo gc) {
		RevealDataCatalogDataSource metadata = RVDataCatalogHelper.convertToCatalogDataSource(hostSystemId,
                gc.getDataSource(), gc.getDataSourceItem(), gc.getResourceSource(), null, null);

		if (metadata != null) {
			RevealDataCatalogItemManager.manager(hostSystemId).addDocument(metadata, folderId,
					DocumentLink.documentTypeRevealDataCatalogItem);
		}
	}

	/**
	 * Resolves the catalog entry behind a dashboard visualization's data source and calls
	 * completedBlock exactly once, with catalog cell data or with null. Null results come from a
	 * missing data source, a failed remote refresh or a document that isn't a catalog data source.
	 */
	public static void getDataCatalogDataSourceData(BaseDataSourceItem visDatasource, DashboardDocument document,
			ObjectBlock completedBlock) {
		GetDataCatalogDataSourceDataState state = new GetDataCatalogDataSourceDataState();
		state.completedBlock = completedBlock;
		ArrayList dataSources = document.getDataSources();
		BaseDataSource ds = DashboardDocumentUtils.getDataSourceForItem(dataSources, visDatasource);

		if (ds == null) {
			state.completedBlock.invoke(null);
			return;
		}

		String documentId = null;

		// Resource-backed items reach the catalog through their resource's data source, and the
		// referenced catalog item id is derived from that data source's id. Plain items use their
		// data source id directly as the catalog document id.
		if (visDatasource.getResourceItem() != null) {
			ds = DashboardDocumentUtils.getDataSourceForItem(dataSources, visDatasource.getResourceItem());
			if (ds == null) {
				state.completedBlock.invoke(null);
				return;
			}

			documentId = RVCatalogMetadataUtils.getReferencedCatalogItemId(ds.getId());
		} else {
			documentId = visDatasource.getDataSourceId();
		}

		LinkedDocument catalogDs = RevealDataCatalogItemManager.manager(document.getContextId())
				.resolveDocumentById(documentId);
		// The lookup tries three places in order: the locally known catalog documents, then the
		// built-in sample entries, and finally an async refresh from the catalog manager.
		if (catalogDs == null) {
			catalogDs = RVDataCatalogHelper.resolveSampleDataSource(document.getContextId(), documentId);
			if (catalogDs == null) {
				RevealDataCatalogItemManager.manager(document.getContextId()).refreshDocument(documentId,
						new ObjectBlock() {

							@Override
							public void invoke(Object xCatalogDs) {
								state.completedBlock.invoke(xCatalogDs instanceof RevealDataCatalogDataSource
										? new RVCatalogDatasourceCellData((RevealDataCatalogDataSource) xCatalogDs) : null);
							}
						}, new ExecutionBlock() {
							@Override
							public void invoke() {
								state.completedBlock.invoke(null);
							}
						});

				return;
			}
		}
		// A document of any other type produces null.
		completedBlock.invoke(catalogDs instanceof RevealDataCatalogDataSource
				? new RVCatalogDatasourceCellData((RevealDataCatalogDataSource) catalogDs) : null);
	}

	/**
	 * Shows progress and fetches the shared cloud file behind a public link. It continues with the
	 * public-link check when the file belongs to another user. Otherwise it runs errorBlock, which
	 * the catalog flow uses to fall back to credential verification.
	 */
	private void verifyCloudFile(String cloudFileId, String name, boolean progressDisabledStyleBackground,
			ExecutionBlock successBlock, ExecutionBlock errorBlock) {
		VerifyCloudFileState state = new VerifyCloudFileState();
		state.cloudFileId = cloudFileId;
		state.cloudFileName = name;
		state.successBlock = successBlock;
		state.errorBlock = errorBlock;
		state.rv = getRelativeView();
		ProgressHelper.showProgress(state.rv, null, null, progressDisabledStyleBackground, true);
		// Both wrappers hide the progress overlay before continuing, so the next step can show its
		// own overlay.
		state.sb = new ExecutionBlock() {

			@Override
			public void invoke() {
				ProgressHelper.hideProgress(state.rv, false);
				state.successBlock.invoke();
			}
		};
		state.eb = new ExecutionBlock() {

			@Override
			public void invoke() {
				ProgressHelper.hideProgress(state.rv, false);
				state.errorBlock.invoke();
			}
		};

		EMCloudFileManager.manager(getContextId()).refreshDocument(cloudFileId, new ObjectBlock() {
			
			@Override
			public void invoke(Object cloudFileObj) {
				// Outcomes: a null result, a generic file with no owner, or a generic file owned
				// by the current user take the fallback. A generic file owned by someone else, or
				// any non-generic file, goes to the public-link check.
				if (cloudFileObj == null) {
					state.eb.invoke();
					return;
				}
				if (cloudFileObj instanceof GenericCloudFile) {
					String userId = ((GenericCloudFile) cloudFileObj).getUserId();
					if (userId != null) {
						// Files owned by the current user fall back to the error block.
						if (userId.equals(EMUserFileManager.getUserFile(getContextId()).getIdentifier())) {
							state.eb.invoke();
							return;
						}
						checkPublicLink(state.cloudFileId, state.cloudFileName, state.sb, state.eb);
					} else {
						state.eb.invoke();
					}
					return;
				}

				checkPublicLink(state.cloudFileId, state.cloudFileName, state.sb, state.eb);
			}
		}, state.eb);
		
	}

	/**
	 * Asks the dashboard manager to validate the public link. Success goes straight to
	 * successBlock.
	 */
	private void checkPublicLink(String publicLinkId, String fileName, ExecutionBlock successBlock,
			ExecutionBlock errorBlock) {
		CheckPublicLinkState state = new CheckPublicLinkState();
		state.fileName = fileName;
		state.rv = getRelativeView();
		DashboardManager.manager(getContextId()).checkPublicLink(publicLinkId, successBlock, new CloudErrorBlock() {

			@Override
			public void invoke(CloudError error) {
				// A failed check ends the verification: the guard flag is cleared, progress is
				// hidden and an alert names the file.
				_verifyingDatasource = false;
				ProgressHelper.hideProgress(state.rv, false);
				showAlertPublicLinkFailed(state.fileName);
			}
		});

	}

	private void showAlertPublicLinkFailed(String fileName) {
		// The localized message contains a "%@" placeholder that is replaced with the file name.
		String msg = NativeStringUtility.replace(
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedFileAccessFailedCatalog), "%@", fileName);

		CPPopupManager.alertRich(getRelativeView(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), msg, null,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);

	}

	/**
	 * Each call creates a new data source with a freshly generated UID and the display name of the
	 * provider key as its description.
	 */
	public static BaseDataSource newDataSource(String providerName) {

		DataSource dataSource = new DataSource();
		dataSource.setDescription(DatasourceUIMetadata.getProviderName(providerName));
		dataSource.setId(NativeStringUtility.generateUID());
		dataSource.setProvider(providerName);

		return dataSource;
	}

	/**
	 * Treats a provider as sample data when its effective data source (resource source first) uses
	 * one of the two slingshot provider keys, or when its URL property equals the samples or
	 * onboarding URL. A provider with no data source returns false.
	 */
	public static boolean isSampleDatasource(RPExistingProvider provider) {
		BaseDataSource dataSource = provider.getResourceSource() != null ? provider.getResourceSource()
				: provider.getDataSource();
		if (dataSource != null && (dataSource.getProvider().equals(ProviderKeys.slingshotAnalyticsProviderKey)
				|| dataSource.getProvider().equals(ProviderKeys.slingshotProviderKey))) {
			return true;
		}

		if (dataSource != null
				&& dataSource.getProperties() != null && dataSource.getProperties().containsKey(EngineConstants.urlPropertyName)) {
			String url = (String) dataSource.getProperties().getObjectValue((EngineConstants.urlPropertyName));
			if (url.equals(RVUtility.revealSamplesUrl()) || url.equals(RVUtility.revealOnboardingUrl())) {
				return true;
			}
		}
     
		
		return false;
	}

	private void popViewController(String popupId, boolean animated) {
		// Credential screens pushed on a navigation stack are popped; otherwise the popup is
		// closed by its id.
		if (getNavigationController() != null) {
			getNavigationController().popViewController(animated);
		} else {
			CPPopupManager.manager(getContextId()).closePopup(popupId, animated);
		}

	}

	private void onCreateItemFromProvider(ProviderBase provider, boolean browseMetadata) {
		// Creates a data source for the provider with no subsite id, then continues with the full
		// overload.
		onCreateItemFromProvider(provider,
				RPDatasourceHelper.createDataSourceForProvider(getContextId(), provider, null), browseMetadata);
	}

	/**
	 * Creates an item from a provider, either through a provider-specific setup screen or by
	 * fetching root metadata directly. browseMetadata decides whether the result opens the
	 * metadata browser or is selected at once.
	 */
	public void onCreateItemFromProvider(ProviderBase provider, BaseDataSource dataSource, boolean browseMetadata) {
		OnCreateItemFromProviderState state = new OnCreateItemFromProviderState();
		state.provider = provider;
		state.dataSource = dataSource;
		state.browseMetadata = browseMetadata;

		state.completeBlock = new ObjectBlock() {

			@Override
			public void invoke(Object browserItem) {
				if (state.browseMetadata) {
					showMetadataBrowser((MetadataBrowserItem) browserItem);
				} else {
					dataSourceSelected((MetadataBrowserItem) browserItem);
				}
			}
		};

		// Runs when the setup screen completes. It tells the update-existing handler with true,
		// then registers a subsite first if browsing and the provider key supports subsites.
		ObjectBlock updateExistingBlockContinuation = new ObjectBlock() {

			@Override
			public void invoke(Object browserItem) {
				MetadataBrowserItem browserItm = (MetadataBrowserItem) browserItem;

				if (getUpdateExistingBlock() != null) {
					getUpdateExistingBlock().invoke(true);
				}

				if (state.browseMetadata && DatasourceUIMetadataRegistry.instance(getContextId())
						.supportsSubsites(state.dataSource.getProvider())) {
					addSubsite(browserItm, state.provider, state.completeBlock);
				} else {
					state.completeBlock.invoke(browserItm);
				}
			}
		};

		// With no setup screen, only providers that have a provider model, or are Salesforce,
		// HubSpot or QuickBooks, continue. Any other provider shows nothing.
		ViewControllerBase vc = resolveDataSourceViewController(dataSource, false, updateExistingBlockContinuation);
		if (vc != null) {
			showViewController(vc);
		} else if (DatasourceUIMetadataRegistry.instance(getContextId())
				.getMetadataForCloudProvider(state.provider.getActualProvider()).getProviderModel() != null
				|| (state.provider.getActualProvider() == CloudProviderType.SALES_FORCE)
				|| ((state.provider.getActualProvider() == CloudProviderType.HUB_SPOT))
				|| ((state.provider.getActualProvider() == CloudProviderType.QUICK_BOOKS))) {
			state.browserItem = new MetadataBrowserItem();
			state.browserItem.setDataSource(state.dataSource);

			// No error handler is passed for the root request; the result handler casts the root
			// to MetadataItem before wrapping it.
			MetadataProviderNativeClientFactory.metadataProviderNativeClient(getContextId(), state.dataSource)
					.getRoot(state.browserItem.getDataSource(), new ObjectBlock() {

						@Override
						public void invoke(Object rootMetadata) {
							MetadataItem meta = (MetadataItem) rootMetadata;
							state.browserItem.setDataSourceItemMetadata(new DataSourceItemMetadata(meta));

							if (state.browseMetadata) {
								showMetadataBrowser(state.browserItem);
							} else {
								dataSourceSelected(state.browserItem);
							}
						}
					}, null);
		}
	}

	/**
	 * Picks the setup screen for a data source by provider key. Keys not listed fall back to the
	 * registry metadata's own view controller factory, which may return null.
	 */
	public ViewControllerBase resolveDataSourceViewController(BaseDataSource dataSource, boolean browseMetadata,
			ObjectBlock completion) {

		// Every controller receives a new DataSource built from the given one's JSON, not the
		// instance that was passed in.
		DataSource dataSourceObject = new DataSource(dataSource.toJson());

		if (dataSourceObject.getProvider().equals(ProviderKeys.sQLServerProviderKey))
			return new RPSqlDataSourceViewController(getContextId(), dataSourceObject, browseMetadata, completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.sSRSProviderKey))
			return new RPSSRSDataSourceViewController(getContextId(), dataSourceObject, browseMetadata, completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.azureSynapseProviderKey))
			return new RPAzureSynapseDataSourceViewController(getContextId(), dataSourceObject, browseMetadata,
					completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.azureSQLProviderKey))
			return new RPAzureSqlDataSourceViewController(getContextId(), dataSourceObject, browseMetadata, completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.sharepointProviderKey))
			return new RPSharePointDataSourceViewController(getContextId(), dataSourceObject, browseMetadata,
					completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.dynamicsCRMProviderKey))
			return new RPDynamicsCrmDataSourceViewController(getContextId(), dataSourceObject, browseMetadata,
					completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.mySQLProviderKey))
			return new RPMySqlDataSourceViewController(getContextId(), dataSourceObject, browseMetadata, completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.oDataProviderKey))
			return new RPODataDataSourceViewController(getContextId(), dataSourceObject, browseMetadata, completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.marketoProviderKey))
			return new RPMarketoDataSourceViewController(getContextId(), dataSourceObject, browseMetadata, completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.postgresProviderKey))
			return new RPPostgresDataSourceViewController(getContextId(), dataSourceObject, browseMetadata, completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.redshiftProviderKey))
			return new RPRedshiftDataSourceViewController(getContextId(), dataSourceObject, browseMetadata, completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.sybaseProviderKey))
			return new RPSybaseDataSourceViewController(getContextId(), dataSourceObject, browseMetadata, completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.oracleProviderKey))
			return new RPOracleDataSourceViewController(getContextId(), dataSourceObject, browseMetadata, completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.webServiceProviderKey))
			return new RPWebResourceDataSourceViewController(getContextId(), dataSourceObject, browseMetadata,
					completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.sSASProviderKey))
			return new RPSSASDataSourceViewController(getContextId(), dataSourceObject, browseMetadata, completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.rESTProviderKey))
			return new RPRESTDataSourceViewController(getContextId(), dataSourceObject, browseMetadata, completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.dataDotWorldProviderKey))
			return new RPDataDotWorldDataSourceViewController(getContextId(), dataSourceObject, browseMetadata,
					completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.azureAnalysisServicesKey))
			return new RPAzureASDataSourceViewController(getContextId(), dataSourceObject, browseMetadata, completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.googleAdsProviderKey))
			return new RPGoogleAdsDataSourceViewController(getContextId(), dataSourceObject, browseMetadata,
					completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.athenaProviderKey))
			return new RPAthenaDataSourceViewController(getContextId(), dataSourceObject, browseMetadata, completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.s3ProviderKey))
			return new RPS3DataSourceViewController(getContextId(), dataSourceObject, browseMetadata, completion);
		if (dataSourceObject.getProvider().equals(ProviderKeys.snowflakeProviderKey))
			return new RPSnowflakeDataSourceViewController(getContextId(), dataSourceObject, browseMetadata,
					completion);
		return DatasourceUIMetadataRegistry.instance(getContextId()).getMetadataForProvider(dataSourceObject.getProvider())
				.dataSourceViewController(dataSourceObject, browseMetadata, completion);
	}

	public void showFileNavigatorWithId(ProviderBase provider, String subsiteId) {
		// The public overload always browses metadata after the pick.
		showFileNavigatorWithId(provider, subsiteId, true);
	}

	protected void showFileNavigatorWithId(ProviderBase provider, String subsiteId, boolean browseMetadata) {
		if (provider != null) {
			// Providers with a provider model, subsite support, or one of Salesforce, HubSpot,
			// QuickBooks and Google Ads are created through onCreateItemFromProvider. Other
			// providers open the file navigator for the given subsite. A null provider does
			// nothing.
			if (DatasourceUIMetadataRegistry.instance(getContextId())
					.getMetadataForCloudProvider(provider.getActualProvider()).getProviderModel() != null
					|| (DatasourceUIMetadataRegistry.instance(getContextId())
							.supportsSubsites(RPDatasourceHelper.getProviderFromCloudProviderType(getContextId(),
									provider.getActualProvider())))
					|| provider.getActualProvider() == CloudProviderType.SALES_FORCE
					|| provider.getActualProvider() == CloudProviderType.HUB_SPOT
					|| provider.getActualProvider() == CloudProviderType.QUICK_BOOKS
					|| provider.getActualProvider() == CloudProviderType.GOOGLE_ADS) {
				onCreateItemFromProvider(provider, browseMetadata);
			} else {
				showFileNavigator(provider, subsiteId, browseMetadata);
			}
		}
	}

	/**
	 * Reports a direct selection: only the data source and its provider key are passed to the
	 * selection handler, not the item metadata.
	 */
	protected void dataSourceSelected(MetadataBrowserItem browserItem) {
		SelectedDataSourceItemInfo sc = new SelectedDataSourceItemInfo();
		sc.setDataSource(browserItem.getDataSource());
		sc.setProviderType(browserItem.getDataSource().getProvider());

		_selectionBlock.invoke(sc);
	}

	private void showFileNavigator(ProviderBase provider, String subsiteId, boolean browseMetadata) {
		ShowFileNavigatorState state = new ShowFileNavigatorState();
		state.browseMetadata = browseMetadata;
		// The navigator's pick is routed the same way as in onCreateItemFromProvider: browse when
		// the flag is set, select otherwise.
		RPCloudFileNavigatorViewController vc = new RPCloudFileNavigatorViewController(provider, null,
				null, subsiteId, null, new ObjectBlock() {

					@Override
					public void invoke(Object selectedItem) {
						if (state.browseMetadata) {
							showMetadataBrowser((MetadataBrowserItem) selectedItem);
						} else {
							dataSourceSelected((MetadataBrowserItem) selectedItem);
						}
					}
				}, _mode);

		showViewController(vc);

	}

	/**
	 * Shows progress and verifies the data source's account, either through the delegate or
	 * through the default check. On failure it asks the provider metadata how to recover: show the
	 * error, request missing OAuth scopes, or prompt for credentials.
	 */
	@Override
	protected void verifyAccountCredentials(BaseDataSource dataSource, boolean canBeCancelled,
			boolean progressDisabledStyleBackground, boolean showTryAnotherAccountMessage, ExecutionBlock successBlock) {
		VerifyAccountCredentialsState state = new VerifyAccountCredentialsState();
		state.dataSource = dataSource;
		state.progressDisabledStyleBackground = progressDisabledStyleBackground;
		state.showTryAnotherAccountMessage = showTryAnotherAccountMessage;
		state.successBlock = successBlock;
		state.accountManager = ServiceProvider.accountManager(state.dataSource);
		state.explorer = this;
		// Only a cancellable verification gives the overlay a cancel action, which runs
		// cancelSelectDatasource.
		if (canBeCancelled) {
			ProgressHelper.showProgress(state.explorer.getRelativeView(), null, new ExecutionBlock() {

				@Override
				public void invoke() {
					cancelSelectDatasource();
				}
			}, state.progressDisabledStyleBackground, true);
		} else {
			ProgressHelper.showProgress(state.explorer.getRelativeView(), null, null,
					state.progressDisabledStyleBackground, true);
		}

		// The error is kept in the state object because the recovery choice is made later, inside
		// the provider metadata callback.
		DataLayerErrorBlock errorBlock = new DataLayerErrorBlock() {
			
			@Override
			public void invoke(ReportPlusError err) {
				state.error = err;

				if (!state.explorer._isCancelled) {
					MetadataProviderNativeClientFactory
							.metadataProviderNativeClient(getContextId(), state.dataSource)
							.getProviderMetadata(new ObjectBlock() {

								@Override
								public void invoke(Object resultObj) {
									// Providers that don't support credentials can't recover by
									// re-entering them, so the error ends the verification here.
									if (resultObj instanceof ProviderMetadata
											&& ((ProviderMetadata) resultObj).getCredentialsNotSupported())

									{
										ProgressHelper.hideProgress(getRelativeView(), false);
										state.explorer._verifyingDatasource = false;
										CPPopupManager.alertRich(getRelativeView(),
												NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
												state.error.getErrorMessage(), null,
												NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
										return;
									}

									ProgressHelper.hideProgress(state.explorer.getRelativeView(), false);

									// Missing scopes are a space-separated list; for example, "a
									// b" becomes a two-element list for incremental authorization.
									// Granting them continues with successBlock. Declining does
									// nothing further.
									if (state.error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_CLOUD_PROVIDER_MISSING_SCOPES) != null) {
										String incrementalAuthProvider = state.error
												.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_CLOUD_PROVIDER_ID);
										String missingScopes = state.error.getAdditionalInfo(
												ReportPlusError.ADDITIONAL_INFO_CLOUD_PROVIDER_MISSING_SCOPES);
										ArrayList scopesAl = missingScopes != null
												? ArrayUtility.toList(NativeStringUtility.split(missingScopes, " "))
												: null;
										RVUtility.utility(getContextId()).createOAuthorizeHelper(state.explorer.getRelativeView(),
												incrementalAuthProvider, scopesAl, null, new ExecutionBlock() {

											@Override
											public void invoke() {
												state.successBlock.invoke();
											}
										}, new ExecutionBlock() {

											@Override
											public void invoke() {
											}
										}, false);
										return;
									}

									// When the flag is set, an alert about the unexpected account
									// is shown first, and closing it opens the credential prompt.
									if (state.showTryAnotherAccountMessage) {
										CPPopupManager.alert(state.explorer.getRelativeView(),
												NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
												NativeEMLocalizeUtil.localize(EMLocalizationKeys.signInUnexpectedAccount),
												NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {

													@Override
													public void invoke(Object confirmed) {
														askForCredentials(state.dataSource, state.accountManager,
																state.progressDisabledStyleBackground, state.successBlock);
													}
												});
									} else {
										askForCredentials(state.dataSource, state.accountManager,
												state.progressDisabledStyleBackground, state.successBlock);
									}

								}
							}, new ObjectBlock() {

								@Override
								public void invoke(Object error) {
									ProgressHelper.hideProgress(state.explorer.getRelativeView(), false);
									state.explorer._verifyingDatasource = false;
									CPPopupManager.alertRich(getRelativeView(),
											NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
											RPUIUtility.getErrorMessage(error), null,
											NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
								}
							});
				}

				state.explorer._isCancelled = false;
			}
		};

		// A delegate, when set, replaces the default verification, and both receive the same
		// success and error blocks.
		if (_delegate != null) {
			_delegate.verifyLocalAccountCredentials(getRelativeView(), state.dataSource, state.successBlock, errorBlock);
		} else {
			defaultVerifyAccountCredentials(getRelativeView(), state.dataSource,
					state.progressDisabledStyleBackground, state.successBlock, errorBlock);
		}
		
		

	}

	/**
	 * Prompts for credentials for the data source. OAuth models start a sign-in; other models show
	 * a credential selection screen whose completion closes it and continues the flow.
	 */
	private void askForCredentials(BaseDataSource dataSource, IAccountManager accountManager,
			boolean progressDisabledStyleBackground, ExecutionBlock successBlock) {
		AskForCredentialsState state = new AskForCredentialsState();
		state.completed = successBlock;

		SelectCredentialsForDatasource credentials = new SelectCredentialsFactory(accountManager)
				.createModel(dataSource);
		if (_dashboard != null) {
			// The dashboard id is attached to the credential model only when a dashboard is set.
			credentials.dashboardId = _dashboard.getIdentifier();
		}
		if (credentials instanceof SelectOAuthCredentials) {
			oAuthSignIn((SelectOAuthCredentials) credentials, dataSource, progressDisabledStyleBackground,
					state.completed);
		} else {
			ViewControllerBase vc = RVUtility.utility(getContextId()).createSelectCredentialsViewController(
					getContextId(), _dashboard, credentials, true, new ExecutionBlock() {

						@Override
						public void invoke() {
							// The popup id stored when the screen was shown is used to close it
							// before the flow continues.
							popViewController(_credentialsPopupId,  false);
							state.completed.invoke();
						}

					});
			if (vc != null) {
				_credentialsPopupId = showViewController(vc);
			}
		}
	}

	/**
	 * Sets the cancel flag, clears the verification flag and hides the progress. Pending async
	 * callbacks check the cancel flag and reset it.
	 */
	@Override
	void cancelSelectDatasource() {
		_isCancelled = true;
		_verifyingDatasource = false;
		ProgressHelper.hideProgress(getRelativeView(), false);

	}

	/**
	 * Each of these holders carries one async method's values. Anonymous callbacks can only
	 * capture effectively final locals, so values that are assigned later or shared across nested
	 * callbacks live in these objects.
	 */
	class VerifyAccountCredentialsState {
		public BaseDataSource dataSource;
		public ReportPlusError error;
		public boolean progressDisabledStyleBackground;
		public boolean showTryAnotherAccountMessage;
		public ExecutionBlock successBlock;
		public IAccountManager accountManager;
		public RVCatalogExplorer explorer;
	}

	class AddNewLegacyDataSourceState {
		public ViewControllerBase vc;
	}

	class VerifyCatalogDataSourceState {
		public RevealDataCatalogDataSource catalogDs;
		public boolean canBeCancelled;
		public boolean progressDisabledStyleBackground;
		public ObjectBlock browserItemBlock;
		public RVCatalogDatasourceCellData catalogCellData;
		public BaseDataSource dataSource;
		public boolean usingAnonymouseAuthentication;
		public RPExistingProvider provider;
		public ObjectBlock successBlock;
		public ObjectBlock errorBlock;
		public ExecutionBlock verificationCompletedBlock;
		public RVCatalogExplorer explorer;

	}

	class AskForCredentialsState {
		public ExecutionBlock completed;
	}

	class OAuthSignInState {
		public BaseDataSource dataSource;
		public boolean progressDisabledStyleBackground;
		public ExecutionBlock completed;
	}

	class VerifyCloudFileState {
		public ExecutionBlock successBlock;
		public ExecutionBlock errorBlock;
		public String cloudFileId;
		public String cloudFileName;
		public CPViewBase rv;
		public ExecutionBlock sb;
		public ExecutionBlock eb;
	}

	class CheckPublicLinkState {
		public String fileName;
		public CPViewBase rv;
	}

	class OnCreateItemFromProviderState {
		public ProviderBase provider;
		public BaseDataSource dataSource;
		public boolean browseMetadata;
		public ObjectBlock completeBlock;
		public MetadataBrowserItem browserItem;
	}

	static class GetDataCatalogDataSourceDataState {
		public ObjectBlock completedBlock;
	}

	class ShowFileNavigatorState {
		public boolean browseMetadata;
	}

	private DoubleObjectBlock _addSubsiteBlock;
	/**
	 * Supplies the dashboard identifier attached to credential models in askForCredentials.
	 */
	IDashboardDocument _dashboard;
	boolean _verifyingDatasource;
	/**
	 * Id returned when the credential screen was shown. popViewController uses it to close that
	 * popup when there is no navigation stack.
	 */
	private String _credentialsPopupId;
	/**
	 * Non-null while an OAuth sign-in started by oAuthSignIn is in progress. It is cleared on
	 * cancel and after login completion.
	 */
	RVOAuthSignInHelper _signInHelper;

}
