/*
 * Lists the data sources an SDK host offers for picking and routes the user's pick to the right
 * flow. createDataItems builds grouped cell data in a fixed order: entries already used in the
 * dashboard, host-supplied data source items, then host-supplied data sources. handleCellSelected
 * lets a host validator veto a pick, hands token-based cloud providers to the explorer, and
 * verifies credentials for items before the wrapped selection block receives a
 * SelectedDataSourceItemInfo. Verification results come back on the main thread; failures become
 * alerts, or go to a host block that can trigger a retry. Popups opened by showViewController are
 * tracked by id, so a selection can close them and clear the navigation controller references.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IProviderBase;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;

/**
 * Holds the selection block that was in place before adjustSelectionBlock replaced it, so the
 * wrapper can still forward to it.
 */
class AdjustSelectionBlockState
{
	 public ObjectBlock prevSelectionBlock;
}
/**
 * Holds the selection info built before asynchronous verification starts, so the success callback
 * can pass it on.
 */
class HandleCellSelectedState
{
	 public SelectedDataSourceItemInfo dsiInfo;
}
/**
 * Holds the retry block, so the missing-credentials callback can rerun verification.
 */
class ErrorVerifyingConnectionState
{
	 public ExecutionBlock retryBlock;
}
/**
 * Captures every argument of verifyLocalAccountCredentials, so retryBlock can repeat the call
 * unchanged; e receives the error before the hop to the main thread.
 */
class VerifyLocalAccountCredentialsState
{
	 public CPViewBase relativeView;
	 public com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource;
	 public ExecutionBlock successBlock;
	 public DataLayerErrorBlock errorBlock;
	 public ExecutionBlock retryBlock;
	 public ReportPlusError e;
}

public class SdkSelectExistingDatasourceViewController extends RPSelectExistingDatasourceViewController implements RVDataSourceExplorerDelegate
{
	// #region Members
	private static ILogger log = LoggerFactory.getInstance().getLogger("SdkSelectExistingDatasourceViewController");
	
	private boolean _displaySearchBox;
	/**
	 * A non-empty list turns on adding and deleting and replaces the base class's supported
	 * providers; null or empty leaves the base behaviour.
	 */
	ArrayList _enabledProvidersToAdd;
	/**
	 * Called with the data source and a boolean callback when authentication is not configured; a
	 * true answer makes verification run again.
	 */
	DoubleObjectBlock _missingCredentialsBlock;
	/**
	 * Id of the one modal popup being tracked; null means none is open or tracked.
	 */
	String _newDataSourcePopupId;
	private CPViewBase _relativeView;
	/**
	 * Called with a provider key and a callback that receives the resulting data source, or null
	 * when nothing was created.
	 */
	DoubleObjectBlock _showCloudLoginBlock;
	
	/**
	 * Provider entries already used by the dashboard; listed only when _useDataInDashboard is
	 * true.
	 */
	ArrayList _existingDatasource;
	ArrayList _datasourceItems;
	ArrayList _datasources;
	ArrayList _auxDatasources;
	/**
	 * Defaults to true when the host passes no data sources, so dashboard entries still appear.
	 */
	boolean _useDataInDashboard;
	/**
	 * Handed to the explorer in initExplorer.
	 */
	DataSourceItemsFilterBlock _filter;
	// #endregion
	
	// #region Init/Dispose
	public SdkSelectExistingDatasourceViewController (DashboardDocument revealModel, RevealDataSourcesInternal dataSources, ObjectBlock selectionBlock, String preSelectedDataSourceId, BaseDataSourceItem selectedItem, DataSourceSelectorMode dataSourceSelectorMode)
    {
		// The base class receives the model, selection block, preselected id, selected item and
		// mode; this class keeps the data source lists itself.
		super(revealModel, selectionBlock, preSelectedDataSourceId, null, selectedItem, dataSourceSelectorMode);
		
		_existingDatasource = RPDatasourceHelper.getExistingDatasources(revealModel);
		if (dataSources != null)
		{
			_datasourceItems = dataSources.getDataSourceItems();
			_datasources = dataSources.getDataSources();
			_auxDatasources = dataSources.getAuxDataSources();
			_useDataInDashboard = dataSources.getUseDataInDashboard();
		}
		else
		{
			_useDataInDashboard = true;
		}
		
		_filter = dataSources == null ? null : dataSources.getFilter();
		
		// Wraps whatever _dataSourceItemSelected holds once the base constructor has finished, so
		// selections first close this controller's popups.
		adjustSelectionBlock();
    }
	// #endregion
	
	// #region Search Controls
	public boolean setDisplaySearchBox(boolean value)
	{
		_displaySearchBox = value;
		return value;
	}
	public boolean getDisplaySearchBox()
	{
		return _displaySearchBox;
	}
	
	/**
	 * The base class reads this to decide whether to show the search box; it just mirrors the host
	 * setting.
	 */
	protected boolean getIsSearchBoxVisible()
	{
		return getDisplaySearchBox();
	}
	// #endregion
	
	public DoubleObjectBlock setMissingCredentialsBlock(DoubleObjectBlock value)
	{
		_missingCredentialsBlock = value;
		return value;
	}
	
	public DoubleObjectBlock getMissingCredentialsBlock()
	{
		return _missingCredentialsBlock;
	}
	
	public DoubleObjectBlock setShowCloudLoginBlock(DoubleObjectBlock value)
	{
		_showCloudLoginBlock = value;
		return value;
	}
	
	public DoubleObjectBlock getShowCloudLoginBlock()
	{
		return _showCloudLoginBlock;
	}
	
	public ArrayList setEnabledProvidersToAdd(ArrayList value)
	{
		_enabledProvidersToAdd = value;
		return value;
	}
	
	public ArrayList getEnabledProvidersToAdd()
	{
		return _enabledProvidersToAdd;
	}
	
	/**
	 * An item takes precedence over superDataSource. For a resource-based item, the resource
	 * item's data source becomes the resource source. Returns null when both arguments are null.
	 * Either way the cell goes in the dataStoresSDK group and is not deletable.
	 */
	public static RPSelectDatasourceCellData getSelectDatasourceCellData(RVDashboardDataSource superDataSource, RVDataSourceItem dataSourceItem)
	{
		if (dataSourceItem != null)
		{
			com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource = DataSourceUtility.convertToModelDataSource(dataSourceItem.getDataSource());
			BaseDataSourceItem dataSourceItem2 = DataSourceUtility.convertToModelDataSourceItem(dataSourceItem);
			
			com.lorvotor.reportplus.dashboardmodel.BaseDataSource resourceSource = null;
			if (dataSourceItem instanceof RVResourceBasedDataSourceItem)
			{
				RVResourceBasedDataSourceItem item = (RVResourceBasedDataSourceItem)dataSourceItem;
				RVDataSourceItem resourceItem = (RVDataSourceItem)item.getResourceItem();
				if (resourceItem != null)
				{
					resourceSource = DataSourceUtility.convertToModelDataSource(resourceItem.getDataSource());
				}
	        }
	
			RPExistingProvider p = new RPExistingProvider(dataSource, resourceSource, dataSourceItem2);
			return new RPSelectDatasourceCellData(p, EMLocalizationKeys.dataStoresSDK, false);
		}
		else
		{
			if (superDataSource != null)
			{
				com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource = DataSourceUtility.convertToModelDataSource(superDataSource);
				RPExistingProvider p = new RPExistingProvider(dataSource, null, null);
				return new RPSelectDatasourceCellData(p, EMLocalizationKeys.dataStoresSDK, false);
			}
		}
	
		return null;
	}
	
	protected boolean getCanAddDatasource()
	{
		// Null or empty list gives false; for example, one enabled provider gives true.
		return _enabledProvidersToAdd != null && _enabledProvidersToAdd.size() > 0;
	}
	
	protected boolean canEditProvider(ProviderBase provider, String providerKey)
	{
		// Editing is never offered in this controller.
		return false;
	}
	
	protected boolean canDeleteProvider(ProviderBase provider, String providerKey)
	{
		// Whenever adding is enabled, deletion is reported as allowed without consulting the base
		// class.
		if (getCanAddDatasource())
		{
			return true;
		}
	
		return super.canDeleteProvider(provider, providerKey);
	}
	
	/**
	 * Deliberately empty, so a delete request changes nothing here.
	 */
	protected void deleteProvider(ProviderBase provider, String providerKey)
	{
		// not support in SDK yet
	}
	
	protected String getEmptyStateTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDataSourcesSDK);
	}
	
	protected String getEmptyStateSubTitle()
	{
		// Empty subtitle, so only the localized title shows in the empty state.
		return "";
	}
	
	protected boolean getCanShowHelp()
	{
		return false;
	}
	
	@Override
	protected ArrayList getSupportedProviders()
	{
		// Host-enabled providers win over the base list only when at least one is enabled.
		if (getCanAddDatasource())
		{
			return _enabledProvidersToAdd;
		}
	
		return super.getSupportedProviders();
	}
	
	// #region Lifecycle
    public void viewDidLoad()
    {
		super.viewDidLoad();
	
		// Rebuilds the list once the base class has finished loading the view.
		updateDatasources();
    }
	/**
	 * Empty override, so the base class's dependency loading does not run.
	 */
	protected void loadDependencies()
	{
	}
	// #endregion
	
	// #region IRVDataSourceExplorerDelegate
	public CPViewBase setRelativeView(CPViewBase value)
	{
		_relativeView = value;
		return value;
	}
	public CPViewBase getRelativeView()
	{
		return _relativeView;
	}
	
	/**
	 * A host-supplied relative view is preferred as the anchor for progress and popups; otherwise
	 * the base view is used.
	 */
	protected CPViewBase resolveView()
	{
		if (getRelativeView() != null)
		{
			return getRelativeView();
		}
	
		return super.resolveView();
	}
	
	/**
	 * Looks up a provider for the data source's provider key and asks it to verify the connection.
	 * Success runs successBlock on the main thread; failure goes to errorVerifyingConnection on
	 * the main thread. The caller's errorBlock is only kept for retries and is not called on
	 * failure.
	 */
	public void verifyLocalAccountCredentials(CPViewBase relativeView, com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, ExecutionBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		final VerifyLocalAccountCredentialsState state = new VerifyLocalAccountCredentialsState();
	
		state.relativeView = relativeView;
		state.dataSource = dataSource;
		state.successBlock = successBlock;
		state.errorBlock = errorBlock;
	
		// Retrying calls this method again with the same four arguments, which rebuilds the
		// provider lookup and request.
		state.retryBlock = new ExecutionBlock()
		{
			public void invoke()
			{
				SdkSelectExistingDatasourceViewController.this.verifyLocalAccountCredentials(state.relativeView, state.dataSource, state.successBlock, state.errorBlock);
			}
		};
	
		IDataLayerContext context = DataLayerContextManager.context();
		IProviderBase localService = null;
		// Data providers are tried first; the resource provider registry is consulted only when no
		// data provider matches the key.
		localService = context.getDataProvider(state.dataSource.getProvider());
		if (localService == null) {
			localService = context.getResourceProvider(state.dataSource.getProvider());
		}
	
		ProviderVerifyConnectionRequest request = new ProviderVerifyConnectionRequest(state.dataSource, null);
		// The success path is skipped entirely when successBlock is null, so no main-thread hop
		// happens.
		localService.verifyConnection(context, request, new DataLayerSuccessBlock()
		{
			public void invoke()
			{
				if (state.successBlock != null)
				{
					NativeRPUIUtility.executeOnMainThread(new DataLayerBlock()
					{
						@Override
						public void invoke()
						{
							state.successBlock.invoke();
						}
					});
				}
			}
		}, new DataLayerErrorBlock()
		{
			@Override
			public void invoke(ReportPlusError e)
			{
				// The error is stored on the shared state before scheduling, so the main-thread
				// block can read it later.
				state.e = e;
				NativeThreadUtility.executeOnMainThread(new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						errorVerifyingConnection(state.dataSource, state.e, state.retryBlock);
					}
				});
			}
		});
	}
	
	/**
	 * Shows the alert for a failed verification and hides the progress indicator that
	 * handleCellSelected showed. Missing authentication can be handed to the host; other errors
	 * show a message.
	 */
	private void errorVerifyingConnection(BaseDataSource dataSource, ReportPlusError e, ExecutionBlock retryBlock)
	{
		final ErrorVerifyingConnectionState state = new ErrorVerifyingConnectionState();
		state.retryBlock = retryBlock;
	
		// Progress is hidden before any alert, so the spinner does not stay on top of the popup.
		ProgressHelper.hideProgress(resolveView(), /*animated:*/ false);
	
	
		// Only AUTHENTICATION_NOT_CONFIGURED goes to the host block; every other code gets a plain
		// error alert.
		if (e.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED)
		{
			if (_missingCredentialsBlock != null)
			{
				_missingCredentialsBlock.invoke(dataSource, new ExecutionBoolBlock()
				{
					@Override
					public void invoke(boolean isLocalLink)
					{
						//we have to verify again
						if (isLocalLink)
						{
							if (state.retryBlock != null)
							{
								state.retryBlock.invoke();
							}
						}
						else
						{
							CPPopupManager.alert(resolveView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailed), NativeEMLocalizeUtil.localize(EMLocalizationKeys.noCredentialsConfigured), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
						}
					}
				});
			}
			else
			{
				CPPopupManager.alert(resolveView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailed), NativeEMLocalizeUtil.localize(EMLocalizationKeys.noCredentialsConfigured), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
			}
		}
		else
		{
			String errorMessage = ModelResult.getReportPlusErrorMessage(e);
			// Without a specific message, the generic text is used with its {0} placeholder
			// replaced by the data source's subtitle.
			if (errorMessage == null)
			{
				String tempMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailedMessage);
				String tempReplacements = RPDatasourceHelper.getSubtitleForDataSource(dataSource);
				tempMessage = NativeStringUtility.replace(tempMessage, "{0}", tempReplacements);
				errorMessage = tempMessage;
			}
	
			CPPopupManager.alert(resolveView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailed), errorMessage, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
		}
	}
	// #endregion
	
	private static boolean isSupportedExistingDataSource(ProviderBase datasource)
	{
		// Rejects only in-memory dashboard entries that carry no data source item. For example, an
		// in-memory source with an item, or any non-in-memory source, returns true.
		if (datasource instanceof RPExistingProvider)
		{
			RPExistingProvider rpExistingProvider = (RPExistingProvider)datasource;
			if (rpExistingProvider.getDataSource() != null && rpExistingProvider.getDataSource().getProvider().equals(ProviderKeys.inMemoryProviderKey) && rpExistingProvider.getDataSourceItem() == null)
			{
				return false;
			}
		}
	
		return true;
	}
	
	/**
	 * Builds cells in three groups, in order: dashboard entries under dataInDashboard, host items
	 * under dataItemsSDK, host data sources under dataStoresSDK. Only the last group can be
	 * deletable.
	 */
	protected ArrayList createDataItems()
	{
		ArrayList dataItems = new ArrayList();
	
		// Adding To Data Items the items that already exist in the dashboard
		if (_existingDatasource != null && _useDataInDashboard)
		{
			for (int i = 0; i < _existingDatasource.size(); i++)
			{
				ProviderBase existingDatasource = (ProviderBase)_existingDatasource.get(i);
				if (!isSupportedExistingDataSource(existingDatasource))
				{
					continue;
				}
	
				dataItems.add(new RPSelectDatasourceCellData(existingDatasource, EMLocalizationKeys.dataInDashboard, false));
			}
	    }
	
	    // Adding To Data Items the Items that exist inside the datasources & datasourceItems arrays
	    if (_datasourceItems != null)
	    {
			for (int k = 0; k < _datasourceItems.size(); k++)
			{
				DataSourceItem dataSourceItem = (DataSourceItem)_datasourceItems.get(k);
				
				BaseDataSource dataSource = null;
				BaseDataSource resourceSource = null;
				
				// The well-known data source ids are not looked up in the host lists; each gets a
				// new DataSource whose provider key matches the id, such as the CSV id paired with
				// the CSV provider.
				if (dataSourceItem.getDataSourceId().equals(ProviderKeys.inMemoryDataSourceKey))
				{
					dataSource = new DataSource();
					((DataSource)dataSource).setId(ProviderKeys.inMemoryDataSourceKey);
					((DataSource)dataSource).setProvider(ProviderKeys.inMemoryProviderKey);
				}
				else if (dataSourceItem.getDataSourceId().equals(ProviderKeys.excelDataSourceKey))
				{
					dataSource = new DataSource();
					((DataSource)dataSource).setId(ProviderKeys.excelDataSourceKey);
					((DataSource)dataSource).setProvider(ProviderKeys.excelProviderKey);
				}
				else if (dataSourceItem.getDataSourceId().equals(ProviderKeys.googleSheetDataSourceKey))
				{
					dataSource = new DataSource();
					((DataSource)dataSource).setId(ProviderKeys.googleSheetDataSourceKey);
					((DataSource)dataSource).setProvider(ProviderKeys.googleSheetProviderKey);
				}
				else if (dataSourceItem.getDataSourceId().equals(ProviderKeys.cSVDataSourceKey))
				{
					dataSource = new DataSource();
					((DataSource)dataSource).setId(ProviderKeys.cSVDataSourceKey);
					((DataSource)dataSource).setProvider(ProviderKeys.cSVProviderKey);
				}
				else if (dataSourceItem.getDataSourceId().equals(ProviderKeys.jsonDataKey))
				{
					dataSource = new DataSource();
					((DataSource)dataSource).setId(ProviderKeys.jsonDataKey);
					((DataSource)dataSource).setProvider(ProviderKeys.jsonProviderKey);
				}
				else
				{
					// Ids of this kind are searched in _datasources, then _auxDatasources; the
					// result is null when neither list has the id.
					dataSource = getDataSourceById(dataSourceItem.getDataSourceId());
				}
				
				if (dataSourceItem.getResourceItem() != null)
				{
					// A resource item from the local data key gets a synthesized local-file
					// source; any other id is looked up like the main data source.
					if (dataSourceItem.getResourceItem().getDataSourceId().equals(ProviderKeys.localDataKey))
					{
						resourceSource = new DataSource();
						((DataSource)resourceSource).setId(ProviderKeys.localDataKey);
						((DataSource)resourceSource).setProvider(ProviderKeys.localFileProviderKey);
					}
					else
					{
						resourceSource = getDataSourceById(dataSourceItem.getResourceItem().getDataSourceId());
					}
				}
	
				dataItems.add(new RPSelectDatasourceCellData(new RPExistingProvider(dataSource, resourceSource, dataSourceItem), EMLocalizationKeys.dataItemsSDK, false));
			}
	    }
	
		if (_datasources != null)
		{
			for (int j = 0; j < _datasources.size(); j++)
			{
				BaseDataSource dataSource = (BaseDataSource)_datasources.get(j);
	
				// Deletable only when adding is enabled and the provider key is among the
				// supported providers.
				dataItems.add(new RPSelectDatasourceCellData(new RPExistingProvider(dataSource, null, null), EMLocalizationKeys.dataStoresSDK, canDeleteDataSource(dataSource)));
			}
	    }
	
		// The finished list goes to dataUpdated before it is returned.
		dataUpdated(dataItems);
	
		return dataItems;
	}
	
	protected boolean shouldEmptyStateBeDisplayed(ArrayList dataItems)
	{
		// Null is treated the same as an empty list.
		return dataItems == null || (dataItems.size() == 0);
	}
	
	private boolean canDeleteDataSource(BaseDataSource dataSource)
	{
		// contains compares the provider key string against the supported-provider list by
		// equality.
		return getCanAddDatasource() && getSupportedProviders().contains(dataSource.getProvider());
	}
	
	private static void deleteDataSourceFromList(ArrayList list, String id)
	{
		// Removes only the first entry whose id matches; breaking right after remove avoids
		// skipping the element that shifts into index i.
		for (int i = 0; i < list.size(); i++)
		{
			BaseDataSource ds = (BaseDataSource)list.get(i);
	
			if (ds.getId().equals(id))
			{
				list.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Deliberately empty; updates are not applied in this controller.
	 */
	protected void updateDataSource(BaseDataSource dataSourceToUpdate)
	{
		// not supported in SDK yet
	}
	
	/**
	 * Deliberately empty; additions are not applied in this controller.
	 */
	protected void addDataSource(BaseDataSource dataSourceToAdd)
	{
		// not supported in SDK yet
	}
	
	public void cellClicked(CPGridViewCellBase cell)
	{
		// Assumes every clicked cell is an RPDatasourceCell holding RPSelectDatasourceCellData;
		// any other type throws a ClassCastException.
		RPDatasourceCell rpDatasourceCell = (RPDatasourceCell)cell;
		RPSelectDatasourceCellData data = (RPSelectDatasourceCellData)rpDatasourceCell.getData();
	
		handleCellSelected(data);
	}
	
	// Wraps the selection block so that open popups are closed before the previous block runs.
	private void adjustSelectionBlock ()
    {
		final AdjustSelectionBlockState state = new AdjustSelectionBlockState();
		state.prevSelectionBlock = _dataSourceItemSelected;
		
		_dataSourceItemSelected = new ObjectBlock()
        {
			public void invoke(Object info)
            {
                // Popups are closed before forwarding, so the host gets the selection only after
                // the modal and explorer popups have gone.
                closeOpenedPopups ();
                if (state.prevSelectionBlock != null)
                {
                    state.prevSelectionBlock.invoke(info);
                }
            }
		};
	}
	
	private void closeOpenedPopups ()
    {
		// Closes the tracked popup without animation, clears its id and drops the navigation
		// controller references that showViewController set.
		if (_newDataSourcePopupId != null)
        {
			CPPopupManager.closePopup(_newDataSourcePopupId, false);
			_newDataSourcePopupId = null;
			cleanupNavigationController ();
        }

        if (_explorer != null)
        {
            // Explorer popups are closed whether or not this controller tracked a popup.
            _explorer.closeOpenedPopups ();
        }
    }
	
	private void cleanupNavigationController ()
    {
		// Clears the navigation controller on both this controller and the explorer, so a later
		// showViewController opens a new modal.
		setNavigationController(null);
        if (_explorer != null)
        {
            _explorer.setNavigationController(null);
        }
    }
	
	public void handleCellSelected(final RPSelectDatasourceCellData data)
    {
		HandleCellSelectedState state = new HandleCellSelectedState();
		
		if (data == null)
        {
            return;
        }

        ProviderBase existingDataSource = data.getProvider();

        // The validator receives a list holding the provider key first and the view second; a
        // false result stops the selection.
        ArrayList actionBlockParams = new ArrayList();
		actionBlockParams.add(providerKey(existingDataSource));
		actionBlockParams.add(getView());
        if (getProviderValidatorBlock() != null)
        {
			if (getProviderValidatorBlock().invoke(actionBlockParams) == false)
			{
				return;
			}
        }

		// Only entries outside the dashboard group that lack a data source item are checked for
		// token-based providers. Dashboard entries and item-backed entries skip this check.
		if (!data.getGroupName().equals(EMLocalizationKeys.dataInDashboard) && !(existingDataSource instanceof RPExistingProvider && ((RPExistingProvider)existingDataSource).getDataSourceItem() != null))
        {

            // if it's Metadata Browser they need their OWN explorer. We don't need to handle this further
			if (tokenDataSourceSelected(existingDataSource))
			{
				return;
			}
        }

        if (existingDataSource instanceof RPExistingProvider)
        {

            RPExistingProvider rpExistingProvider = (RPExistingProvider)existingDataSource;

            // Excel items fall through to the explorer like entries without an item; all other
            // items are verified and then selected.
            if (rpExistingProvider.getDataSourceItem() != null && !rpExistingProvider.getDataSourceItem().getDataSourceId().equals(ProviderKeys.excelDataSourceKey))
            {
				state.dsiInfo = createSelectedDataSourceItemInfo(rpExistingProvider.getDataSource(), rpExistingProvider.getDataSourceItem(), rpExistingProvider.getResourceSource());
				// Sample data sources are selected at once, with no progress indicator and no
				// credential check.
				if (RVDataSourceExplorer.isSampleDatasource(rpExistingProvider))
				{
					getDataSourceItemSelected().invoke(state.dsiInfo);
					return;
				}
				
				ProgressHelper.showProgress(resolveView(), null, null, false, true);
				
				// The resource source is verified when present, otherwise the data source. For
				// example, an item with a local-file resource verifies the local-file source.
				verifyLocalAccountCredentials(resolveView(), rpExistingProvider.getResourceSource() == null ? rpExistingProvider.getDataSource() : rpExistingProvider.getResourceSource(), new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						// On success, progress is hidden before the selection block runs with the
						// info prepared above.
						ProgressHelper.hideProgress(resolveView(), false);
						
						getDataSourceItemSelected().invoke(state.dsiInfo);
					}
				}, new DataLayerErrorBlock()
				{
					// Failures are shown by errorVerifyingConnection inside
					// verifyLocalAccountCredentials, which does not call this block.
					@Override
					public void invoke(ReportPlusError e)
					{
						//todo on error.
					}
				});
            }
            else
            {
				ensureExplorer().exploreDataSource(data);
            }
        }
    }
	
	/**
	 * Expiration comes from the item's default first, then the data source's default; it stays
	 * unset when both are null. dataSource and dataSourceItem must be non-null, because the
	 * provider key and the tabular flag are read from them.
	 */
	public static SelectedDataSourceItemInfo createSelectedDataSourceItemInfo(com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, com.lorvotor.reportplus.dashboardmodel.BaseDataSource resourceSource)
    {
        SelectedDataSourceItemInfo selectedInfo = new SelectedDataSourceItemInfo();

        selectedInfo.setDataSource(dataSource);
        selectedInfo.setDataSourceItem(dataSourceItem);
        selectedInfo.setResourceSource(resourceSource);

        if (dataSourceItem != null && !NativeDataLayerUtility.isNullInt(dataSourceItem.getDefaultExpiration()))
        {
            selectedInfo.setExpiration(NativeDataLayerUtility.unwrapInt(dataSourceItem.getDefaultExpiration()));
        }
        else if (dataSource != null && !NativeDataLayerUtility.isNullInt(dataSource.getDefaultExpiration()))
        {
            selectedInfo.setExpiration(NativeDataLayerUtility.unwrapInt(dataSource.getDefaultExpiration()));
        }

        String providerKey = dataSource.getProvider();
        // Tabular data is turned off for Azure Analysis Services, SSAS and the providers that
        // isXmlaPretenderProvider matches; every other provider keeps it on.
        boolean hasTab = !providerKey.equals(ProviderKeys.azureAnalysisServicesKey) && !providerKey.equals(ProviderKeys.sSASProviderKey) && !RPDatasourceHelper.isXmlaPretenderProvider(providerKey);
        selectedInfo.getDataSourceItem().setHasTabularData(hasTab);
        return selectedInfo;
    }
	
	/**
	 * Returns true when the provider was handed to the explorer, telling the caller to stop.
	 * Google Analytics and BigQuery create an item from the provider; the listed cloud file and
	 * search providers open the metadata browser.
	 */
	private boolean tokenDataSourceSelected(ProviderBase existingDataSource)
	{
		if (!(existingDataSource instanceof RPExistingProvider))
		{
			return false;
		}
		
		final RPExistingProvider rpExistingProvider = (RPExistingProvider)existingDataSource;
		
		String providerKey = rpExistingProvider.getDataSource().getProvider();
		
		if (providerKey.equals(ProviderKeys.googleAnalyticsProviderKey) || providerKey.equals(ProviderKeys.bigQueryProviderKey))
		{
			ensureExplorer().onCreateItemFromProvider(rpExistingProvider, rpExistingProvider.getDataSource(), true);
			return true;
		}
		else if (providerKey.equals(ProviderKeys.googleDriveProviderKey) || providerKey.equals(ProviderKeys.oneDriveProviderKey) || providerKey.equals(ProviderKeys.boxProviderKey) || providerKey.equals(ProviderKeys.dropboxProviderKey) || providerKey.equals(ProviderKeys.googleSearchProviderKey))
		{
			ensureExplorer().showExistingProviderMetadataBrowser(rpExistingProvider, null);
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * The base initExplorer must run first, because the blocks and settings below are installed on
	 * the _explorer it prepares.
	 */
	protected void initExplorer()
	{
		final SdkSelectExistingDatasourceViewController self = this;
	
		super.initExplorer();
	
		_explorer.setNeedsCloudFileNavigatorBlock(new BoolForObjectBlock()
		{
			@Override
			public boolean invoke(Object b)
			{
				BaseDataSource dataSource = (BaseDataSource)b;
				// A data source needs the cloud file navigator if the explorer's default rule says
				// so, or if the helper reports a cloud provider.
				return RVDataSourceExplorer.defaultNeedsCloudFileNavigator(dataSource) || RPDatasourceHelper.isCloudProviderDatasource(dataSource);
			}
		});
		
		_explorer.setAddSubsiteBlock(new DoubleObjectBlock()
		{
			@Override
			public void invoke(Object params, Object existingProvider)
			{
				// params is expected to hold a MetadataBrowserItem at index 0 and an
				// RPExistingProvider at index 1; the second argument is the completion block.
				ArrayList list = (ArrayList)params;
				
				self.addSubsite(
					(MetadataBrowserItem)list.get(0), 
					(RPExistingProvider)list.get(1), 
					(com.lorvotor.controls.ObjectBlock)existingProvider);
			}
		});
		_explorer.setExplorerDelegate(this);
		_explorer.setFilter(_filter);
		// The explorer's root view is the host's relative view, which may be null.
		_explorer.setRootView(getRelativeView());
	}
	
	/**
	 * Searches the main list before the auxiliary list, so the main list wins when an id appears
	 * in both. Returns null when the id is absent or both lists are null.
	 */
	BaseDataSource getDataSourceById(String dataSourceId)
	{
		if (_datasources != null)
		{
			for (int i = 0; i < _datasources.size(); i++)
			{
				BaseDataSource dataSource = (BaseDataSource)_datasources.get(i);
	
				if (dataSource.getId().equals(dataSourceId))
				{
					return dataSource;
				}
			}
		}
	
		if (_auxDatasources != null)
		{
			for (int i = 0; i < _auxDatasources.size(); i++)
			{
				BaseDataSource dataSource = (BaseDataSource)_auxDatasources.get(i);
	
				if (dataSource.getId().equals(dataSourceId))
				{
					return dataSource;
				}
			}
		}
	
		return null;
	}
	
	/* Overrides */
	
	protected void showCloudLogin(final String providerKey)
	{
		if (_showCloudLoginBlock != null)
		{
			_showCloudLoginBlock.invoke(providerKey, new ObjectBlock()
			{
				@Override
				public void invoke(Object dataSourceId)
				{
					if (dataSourceId != null)
					{
						// A pushed screen is popped without animation before the new source enters
						// the token-based flow.
						if (getNavigationController() != null)
						{
							getNavigationController().popViewController(false);
						}
						tokenDataSourceSelected(new RPExistingProvider((BaseDataSource)dataSourceId, null, null));
					}
				}
			});
		}
	}
	
	/**
	 * Without a navigation controller, the view controller opens in a tall modal. Only the first
	 * such popup is tracked; while one is tracked, later popups still open but are not tracked.
	 */
	protected void showViewController(ViewControllerBase viewController)
	{
		
		if (getNavigationController() == null)
		{
			String popupId = CPPopupManager.showTallScreenModalDialog(resolveView(), viewController, false);
			if (_newDataSourcePopupId == null)
			{
				_newDataSourcePopupId = popupId;
	
				// When the tracked popup closes by any means, the id and the navigation controller
				// references are cleared, so the next call tracks again.
				CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_newDataSourcePopupId, new ExecutionBlock()
				{
					public void invoke()
					{
						_newDataSourcePopupId = null;
						cleanupNavigationController();
					}
				});
				// The modal's navigation controller is shared with the explorer, so later screens
				// push inside the same modal.
				setNavigationController(viewController.getNavigationController());
				if (_explorer != null)
				{
					_explorer.setNavigationController(viewController.getNavigationController());
				}
			}
		}
		else
		{
			super.showViewController(viewController);
		}
		
	}
	
	// #region SdkDsExplorer Delegate
	private void addSubsite(MetadataBrowserItem sharepointSubsite, RPExistingProvider existingProvider, final com.lorvotor.controls.ObjectBlock completion)
	{
	}
	// #endregion
}
