/*
 * Provides the shared logic for a modal screen that lists the metadata items of a data source and
 * lets the user pick one, with subclasses supplying the titles, data spec, selected item and grid
 * data handler. The constructor stores the data source, metadata item and callbacks, then wires
 * the search-text and cancel blocks. loadSubviews builds a header, a grid fed by the subclass
 * handler, and a button area whose done button starts disabled; layoutSubviews stacks these three
 * vertically. Search text flows through metadataGroupFiltering, filterItems and applyItemsFilter
 * into the handler before the grid refreshes. Pressing done assembles a SelectedDataSourceItemInfo
 * for the selection callback, while a pending resource-item change flag in the metadata item's
 * properties is shared by viewDidAppear, datasourceItemSelected and onClose.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public abstract class RPBaseMetadataBrowserViewController extends RPMetadataBrowserViewControllerBase
{
	protected CPGridView _grid;
	protected MetadataBrowserBaseDSH _dsh;
	/**
	 * Receives the assembled SelectedDataSourceItemInfo once the user confirms a selection.
	 */
	protected ObjectBlock _dataSourceItemSelected;

	/**
	 * Checked against the REST provider key and for public-link support, both of which change how
	 * selection and help behave.
	 */
	protected BaseDataSource _resourceSource;

	public BaseDataSource getResourceSource()
	{
		return this._resourceSource;
	}

	/**
	 * Run by the swap button in the header, which is only created when this is non-null and
	 * _showChangeDataSource is set.
	 */
	protected ExecutionBlock _changeDataSourceClicked;

	/**
	 * metadataItem must be non-null, because its data source is read here to build the metadata
	 * client.
	 */
	public RPBaseMetadataBrowserViewController(BaseDataSource resourceSource, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDataSourceClicked)
	{
		this._resourceSource = resourceSource;
		this._metadataItem = metadataItem;
		this._dataSourceItemSelected = dataSourceItemSelected;
		this._changeDataSourceClicked = changeDataSourceClicked;
		this._isEditing = isEditing;
		this._metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(metadataItem.getDataSource());
		// Search text typed by the user arrives here as an Object and is cast to String before
		// filtering.
		this.metadataFilteredBlock = new ObjectBlock()
		{
			public void invoke(Object filteredText)
			{
				metadataGroupFiltering((String)filteredText);
			}

		};
		// Used as the cancel action of the initial loading progress shown by
		// showInitLoadingProgress.
		this._cancelBlock = new ExecutionBlock()
		{
			public void invoke()
			{
				cancelCurrentRequest();
			}

		};
	}

	/**
	 * Subclasses returning true get a header button that calls refreshData.
	 */
	protected boolean hasRefreshButton()
	{
		return false;
	}

	/**
	 * Full, unfiltered item list; filterItems reads from it and hands the narrowed copy to the
	 * grid handler.
	 */
	protected ArrayList dataItems;
	protected String _filterText;
	protected TaskHandle _currentDataRequest;
	/**
	 * A live task handle's own cancel flag takes precedence; otherwise the local flag is consumed,
	 * so it reports true at most once per cancellation.
	 */
	protected boolean isRequestCancelled()
	{
		if (this._currentDataRequest != null)
		{
			return this._currentDataRequest.getIsCancelled();
		}

		if (this._isCancelledRequest)
		{
			this._isCancelledRequest = false;
			return true;
		}

		return false;
	}

	protected boolean _isCancelledRequest;
	/**
	 * Hides progress, cancels any running task, records the cancellation for isRequestCancelled,
	 * and leaves the screen if there is a screen to go back to.
	 */
	void cancelCurrentRequest()
	{
		ProgressHelper.hideProgress(this.getView(), false);
		if (this._currentDataRequest != null)
		{
			this._currentDataRequest.cancel();
		}

		this._isCancelledRequest = true;
		if (this.hasBackButton())
		{
			this.backClicked();
		}

	}

	protected boolean hasBackButton()
	{
		// A back action is only offered when this controller is not the root of its navigation
		// stack.
		return this.getNavigationController().getViewControllers().size() > 1;
	}

	private IMetadataProviderNativeClient _metadataClient;
	public IMetadataProviderNativeClient getMetadataClient()
	{
		return this._metadataClient;
	}

	public abstract String getScreenTitle();

	public String getScreenSubTitle()
	{
		// Any mode other than FILTER, including ADD, falls through to the visualization subtitle.
		if (this.mode == DataSourceSelectorMode.FILTER)
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDataForFilter);
		}
		else
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectDataForVis);
		}

	}

	protected CPModalHeaderLabel _navigationHeader;
	protected CPIconLabelButton _doneButton;
	private CPButtonAreaView _buttonArea;
	protected boolean _isEditing;
	protected ObjectBlock metadataFilteredBlock;
	public abstract String getPreviewTitle();
	public abstract PathIcon getPreviewTitleIcon();
	public DataSourceSelectorMode mode;
	ExecutionBlock _cancelBlock;
	public void loadSubviews()
	{
		super.loadSubviews();
		// Set the default navigation header properties.
		PointExecutionBlock clickedBlock = null;
		// Without a back button the header gets a null click block.
		if (this.hasBackButton())
		{
			clickedBlock = new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					backClicked();
				}

			};
		}

		ArrayList buttons = new ArrayList();
		if (this.hasRefreshButton())
		{
			final CPIconLabelButton button = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
			button.setIcon(EMIcons.icons().getRefreshIcon());
			button.addClickHandler(new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					refreshData();
				}

			});
			buttons.add(button);
		}

		if (this._changeDataSourceClicked != null && this._showChangeDataSource)
		{
			final CPIconLabelButton button = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
			button.setIcon(EMIcons.icons().getSwapIcon());
			button.addClickHandler(new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					_changeDataSourceClicked.invoke();
				}

			});
			buttons.add(button);
		}

		this._navigationHeader = new CPModalHeaderLabel("descriptionCell", this.getScreenTitle(), this.getScreenSubTitle(), clickedBlock, buttons);
		this._navigationHeader.setShowSeparator(true);
		this.getView().addView(this._navigationHeader);
		this._grid = new CPGridView("grid_MetadataBrowser");
		this._grid.setIsFocusable(false);
		// A header height of zero hides the grid's own header, since the navigation header above
		// serves as the title.
		this._grid.headerHeight = 0;
		this._grid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
		this._grid.selectionType = CPGridViewSelectionType.CELL;
		this._grid.setScrollBarVisiblitity(false, true);
		// The handler comes from the subclass; if it is null the grid is added without a data
		// source.
		this._dsh = this.getMetadataBrowserDSH();
		if (this._dsh != null)
		{
			this._dsh.setExpirationChangedBlock(new ExecutionBlock()
			{
				public void invoke()
				{
					// Expiration changes only make the done button usable while editing an
					// existing selection.
					if (_isEditing)
					{
						enableDone();
					}

				}

			});
			if (this._isEditing)
			{
				// The block passed here may be null; see getResourceProviderParamsBlock for when
				// one exists.
				this._dsh.setChangeResourceProviderParamsBlock(this.getResourceProviderParamsBlock());
			}

			this._grid.setDataSource(this._dsh);
		}

		this.getView().addView(this._grid);
		if (this.hasButtonArea())
		{
			this._buttonArea = new CPButtonAreaView();
			this._buttonArea.notifySizeChangedBlock = new ExecutionBlock()
			{
				public void invoke()
				{
					// The button area can change height, so a size change triggers a full relayout
					// to resize the grid above it.
					triggerLayout();
				}

			};
			this.getView().addView(this._buttonArea);
			this.getButtonAreaCustomButtonsPre(this._buttonArea);
			this._doneButton = this._buttonArea.addCenterButton(null, this.getDoneButtonText(), new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					// Progress is shown before selection starts; it is hidden by the error paths
					// or by whatever handles the selection callback.
					ProgressHelper.showProgress(getView());
					datasourceItemSelected();
				}

			}, CPIconButtonStyle.ACCENT);
			// Done stays disabled until enableDone is called, for example after an item is checked
			// or a pending resource change is detected.
			this._doneButton.disable();
			this.getButtonAreaCustomButtonsPost(this._buttonArea);
		}

	}

	private ExecutionBlock getResourceProviderParamsBlock()
	{
		// Returns a block only when the resource source uses the REST provider while the metadata
		// item's own data source does not; every other case yields null.
		if (this._resourceSource != null && this._resourceSource.getProvider().equals(ProviderKeys.rESTProviderKey) && this._metadataItem != null)
		{
			if (!this._metadataItem.getDataSource().getProvider().equals(ProviderKeys.rESTProviderKey))
			{
				return RPRESTMetadataBrowserViewController.getChangeParametersBlock(this._resourceSource, this._metadataItem, this.getView(), this.getNavigationController(), this._dataSourceItemSelected, _changeDataSourceClicked, new ExecutionBlock()
				{
					public void invoke()
					{
						backClicked();
					}

				});
			}

		}

		return null;
	}

	/**
	 * Hook run before the done button is added, so buttons added here precede it in the area.
	 */
	protected void getButtonAreaCustomButtonsPre(CPButtonAreaView buttonArea)
	{
	}

	/**
	 * Hook run after the done button is added.
	 */
	protected void getButtonAreaCustomButtonsPost(CPButtonAreaView buttonArea)
	{
	}

	protected String getDoneButtonText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectData);
	}

	protected boolean hasButtonArea()
	{
		return true;
	}

	protected ArrayList applyItemsFilter(ArrayList items)
	{
		// With no filter the same list instance is returned unchanged.
		if (this.getFilter() == null)
		{
			return items;
		}
		else
		{
			ArrayList filteredItems = new ArrayList();
			int itemsCount = items.size();
			MetadataItem item;
			for (int i = 0; i < itemsCount; i++)
			{
				item = (MetadataItem)items.get(i);
				// Items lacking a data source or a data source item are dropped before the filter
				// is asked, e.g. of three items where one has no data source item, at most two can
				// survive.
				if (item.getDataSource() != null && item.getDataSourceItem() != null && this.getFilter().invoke(item.getDataSource(), this._resourceSource, item.getDataSourceItem()))
				{
					filteredItems.add(item);
				}

			}

			return filteredItems;
		}

	}

	/**
	 * Hides progress first so the error alert is not covered by the spinner.
	 */
	public void stopAndPopUpError(ReportPlusError error)
	{
		ProgressHelper.hideProgress(this.getView(), false);
		CPPopupManager.alertRich(this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), error.getErrorMessage(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
	}

	public void hideProgress()
	{
		ProgressHelper.hideProgress(this.getView(), false);
	}

	/**
	 * Builds the selection info from the metadata item and the subclass's selected item and data
	 * spec, then delivers it either directly or after public-link validation.
	 */
	protected void datasourceItemSelected()
	{
		// Holder object so the validation callbacks below can update the same info instance.
		RPBaseMetadataBrowserViewController.DatasourceItemSelectedState datasourceState = new RPBaseMetadataBrowserViewController.DatasourceItemSelectedState();
		EMOnBoardingUtility.turnOffBubble(EMOnBoardingFlags.SELECT_SHEET);
		// Disabled to block repeat presses while the selection is processed; only the validation
		// failure path re-enables it.
		this._doneButton.disable();
		datasourceState.dsiInfo = new SelectedDataSourceItemInfo();
		datasourceState.dsiInfo.setDataSource(this._metadataItem.getDataSource());
		datasourceState.dsiInfo.setResourceSource(this._resourceSource);
		datasourceState.dsiInfo.setDataSourceItem(this.getSelectedDataSourceItem());
		datasourceState.dsiInfo.setDataSpec(this.getDataSpec());
		// A pending resource-item change is copied onto the selected item once, and the flag is
		// removed so it is not applied again or restored by onClose.
		if (this._metadataItem.getProperties().containsKey(RPBaseMetadataBrowserViewController.isResourceItemChanged))
		{
			datasourceState.dsiInfo.getDataSourceItem().setResourceItem(this._metadataItem.getDataSourceItem().getResourceItem());
			this._metadataItem.getProperties().removeKey(RPBaseMetadataBrowserViewController.isResourceItemChanged);
		}

		datasourceState.dsiInfo.setExpiration(this._metadataItem.getExpiration());
		datasourceState.dsiInfo.setProviderType(this._metadataItem.getProviderType());
		datasourceState.dsiInfo.setAllowAccess(this._metadataItem.getAllowAccess());
		// Server-side aggregation is written only when the metadata item has a value for it and a
		// data source item exists to carry it.
		if (datasourceState.dsiInfo.getDataSourceItem() != null && !NativeNullableUtility.isNullBool(this._metadataItem.getServerSideAggregation()))
		{
			datasourceState.dsiInfo.getDataSourceItem().getProperties().setBoolValue(ProviderKeys.serverAggregationMode, NativeNullableUtility.unwrapBool(this._metadataItem.getServerSideAggregation()));
		}

		datasourceState.dsiInfo.setHasPreLoadSupport(this._metadataItem.getHasPreLoadSupport());
		// Providers with public-link support must validate the item first; the success callback
		// may substitute a different data source item before delivery.
		if (this._resourceSource != null && DataLayerUtility.hasPublicLinkSupport(this._resourceSource.getProvider(), SdkUtility.isEmbedded()))
		{
			RPDatasourceHelper.validateCloudFilePublicLink(this._metadataItem.getAllowAccess(), this._resourceSource, datasourceState.dsiInfo.getDataSourceItem(), new ObjectBlock()
			{
				public void invoke(Object dataSourceItem)
				{
					datasourceState.dsiInfo.setDataSourceItem((BaseDataSourceItem)dataSourceItem);
					_dataSourceItemSelected.invoke(datasourceState.dsiInfo);
				}

			}, new ObjectBlock()
				{
					public void invoke(Object ex)
					{
						// On failure the done button is re-enabled so the user can retry, and
						// progress is hidden when the alert is dismissed.
						_doneButton.enable();
						String message = RPUIUtility.getErrorMessage(ex);
						CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), message, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock()
						{
							public void invoke(Object selectedIndex)
							{
								hideProgress();
							}

						});
					}

				});
		}
		else
		{
			this._dataSourceItemSelected.invoke(datasourceState.dsiInfo);
		}

	}

	class DatasourceItemSelectedState
	{
		public SelectedDataSourceItemInfo dsiInfo;
	}

	protected abstract TabularDataSpec getDataSpec();
	protected abstract BaseDataSourceItem getSelectedDataSourceItem();
	protected abstract MetadataBrowserBaseDSH getMetadataBrowserDSH();
	protected void refreshData()
	{
	}

	public void viewDidAppear(boolean animated)
	{
		super.viewDidAppear(animated);
		// A change flagged by an earlier screen lets the user confirm immediately without
		// reselecting an item.
		if (this._metadataItem.getProperties().containsKey(RPBaseMetadataBrowserViewController.isResourceItemChanged))
		{
			this.enableDone();
		}

	}

	/**
	 * Property keys for the metadata item's shared state: the data spec reference and resource
	 * item backup are read back as transient values in onClose.
	 */
	public static String dataSpecReference = "DataSpecReference";
	public static String resourceItemBackUp = "ResourceItemBackUp";
	public static String isResourceItemChanged = "IsResourceItemParamsChanged";
	CPIconLabelButton _helpButton;
	protected boolean isSpreadSheet()
	{
		return false;
	}

	/**
	 * Chooses the title and icon by mode, adds a close button, and adds a help button only outside
	 * embedded use.
	 */
	public void viewDidLoad()
	{
		super.viewDidLoad();
		if (this.mode == DataSourceSelectorMode.ADD)
		{
			this.setTitleIcon(EMIcons.icons().getWidgetIcon());
			this.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.newVisualization));
		}
		else if (this.mode == DataSourceSelectorMode.FILTER)
		{
			this.setTitleIcon(EMIcons.icons().getFilterOutlineIcon());
			this.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilter));
		}
		else
		{
			this.setTitleIcon(EMIcons.icons().getDatasourceIcon());
			this.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.visualizationData));
		}

		this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				onClose();
				close();
			}

		}));
		if (!SdkUtility.isEmbedded())
		{
			this._helpButton = ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getHelpIcon(), new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					showHelp();
				}

			});
			this.addRightBarButtonItem(this._helpButton);
		}

	}

	private void showHelp()
	{
		// Public-link providers get the cloud-file sharing help list, spreadsheets get the
		// spreadsheet list, and everything else opens the help page.
		if (this._resourceSource != null && DataLayerUtility.hasPublicLinkSupport(this._resourceSource.getProvider(), SdkUtility.isEmbedded()))
		{
			CPPopupManager.showList(this._helpButton, this._helpButton, EMHelpManager.getCloudFilesSharingHelpList(this.isSpreadSheet()), CPPopupPosition.AUTO, new CPPopupHeader(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpDataSource)), -1, -1, -1, -1, null, null);
		}
		else if (this.isSpreadSheet())
		{
			CPPopupManager.showList(this._helpButton, this._helpButton, EMHelpManager.getSpreadhSheetHelpList(), CPPopupPosition.AUTO, new CPPopupHeader(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpDataSource)), -1, -1, -1, -1, null, null);
		}
		else
		{
			this.openHelp();
		}

	}

	/**
	 * When editing with an unapplied resource change, the backed-up resource item is restored onto
	 * the data spec's data source item and the flag cleared, so closing undoes the change.
	 */
	protected void onClose()
	{
		if (this._isEditing && this._metadataItem.getProperties().containsKey(RPBaseMetadataBrowserViewController.isResourceItemChanged))
		{
			BaseDataSourceItem backUp = (BaseDataSourceItem)this._metadataItem.getProperties().getTransientValue(RPBaseMetadataBrowserViewController.resourceItemBackUp);
			((TabularDataSpec)this._metadataItem.getProperties().getTransientValue(RPBaseMetadataBrowserViewController.dataSpecReference)).getDataSourceItem().setResourceItem(backUp);
			this._metadataItem.getProperties().removeKey(RPBaseMetadataBrowserViewController.isResourceItemChanged);
		}

		// Stored metadata parameters are dropped so they do not carry over to the next browse.
		if (CPMemoryStateManager.containsKey(RPBaseMetadataBrowserViewController.metadataParametersKeyName))
		{
			CPMemoryStateManager.remove(RPBaseMetadataBrowserViewController.metadataParametersKeyName);
		}

		if (this.getCancelDialog() != null)
		{
			this.getCancelDialog().invoke();
		}

	}

	protected void openHelp()
	{
		NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.newDataSource, EMProductType.REVEAL));
	}

	protected boolean getHideCustomBackButton()
	{
		return true;
	}

	protected boolean getBackspaceCausesPop()
	{
		return true;
	}

	protected boolean getCustomNavBarExeperience()
	{
		return true;
	}

	protected boolean getHasTitleIcon()
	{
		return true;
	}

	/**
	 * Enables done, resizes the button area and relayouts, then registers an onboarding bubble
	 * that targets the first visible metadata item cell in section 1.
	 */
	protected void enableDone()
	{
		// Holder so the nested onboarding callbacks share the cell that was found.
		RPBaseMetadataBrowserViewController.EnableDoneState state = new RPBaseMetadataBrowserViewController.EnableDoneState();
		this._doneButton.enable();
		this._buttonArea.calculateAndTriggerSizeChanged();
		this.triggerLayout();
		EMOnBoardingUtility.register(EMOnBoardingFlags.SELECT_SHEET, new ExecutionBlock()
		{
			public void invoke()
			{
				state.cell = null;
				// Visible cell paths are scanned in order and the loop stops at the first
				// RPMetadataItemCell; if none is visible no bubble is shown.
				for (int i = 0;i < _grid.getVisibleCellsPaths().size();i++)
				{
					CPCellPath cellPath = (CPCellPath)_grid.getVisibleCellsPaths().get(i);
					if (cellPath.sectionIndex == 1)
					{
						CPGridViewCellBase cell = _grid.cellAtPath(cellPath);
						if (cell != null && cell instanceof RPMetadataItemCell)
						{
							state.cell = (RPMetadataItemCell)cell;
							break;
						}

					}

				}

				if (state.cell != null)
				{
					EMOnBoardingUtility.showOnBoardingBubble(state.cell.getCheckBox(), new ExecutionBlock()
					{
						public void invoke()
						{
							// Tapping the bubble clicks the cell's checkbox on the user's behalf.
							state.cell.getCheckBox().triggerClick();
						}

					}, NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectASheet), NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectASheetMessage), EMOnBoardingFlags.SELECT_SHEET, -1, null);
				}

			}

		});
	}

	class EnableDoneState
	{
		public RPMetadataItemCell cell;
	}

	public void unload()
	{
		super.unload();
		// Unregisters the onboarding callback set in enableDone so it does not outlive the screen.
		EMOnBoardingUtility.unRegister();
	}

	protected void disableDone()
	{
		this._doneButton.disable();
		this.triggerLayout();
	}

	public static String metadataParametersKeyName = "MetadataParameters";
	protected int getSubtitleHeight()
	{
		return ThemeManager.theme().getLargeHitSize();
	}

	/**
	 * Header takes its fitted height at the top, the button area its calculated height at the
	 * bottom, and the grid fills the rest with side margins; e.g. height 600, header 80 and
	 * buttons 60 give the grid y 80 and height 460, and width 800 with margin 24 gives grid width
	 * 752.
	 */
	public void layoutSubviews(int width, int height)
	{
		super.layoutSubviews(width, height);
		int xGridMargin = ThemeManager.theme().resolvePaddingForModalGridContent(width);
		this._navigationHeader.calculateSizeToFit(width);
		int headerHeight = this._navigationHeader.getCalculatedHeight();
		this.getView().measureView(this._navigationHeader, 0, 0, width, headerHeight, 1);
		int gridY = 0 + headerHeight;
		int buttonHeight = 0;
		if (this.hasButtonArea())
		{
			buttonHeight = this._buttonArea.getCalculatedHeight(width);
		}

		int gridHeight = height - buttonHeight - gridY;
		int gridWidth = width - xGridMargin * 2;
		this.measureView(this._grid, xGridMargin, gridY, gridWidth, gridHeight);
		if (this.hasButtonArea())
		{
			this.measureView(this._buttonArea, 0, height - buttonHeight, width, buttonHeight);
		}

	}

	/**
	 * getminSearch true means there is no search text, so only the external filter is applied;
	 * otherwise items are first matched by name, then filtered, and the grid reloads.
	 */
	protected void filterItems(boolean getminSearch)
	{
		if (getminSearch)
		{
			this._dsh.setData(this.applyItemsFilter(this.dataItems));
		}
		else
		{
			ArrayList tableItems = this.dataItems;
			ArrayList data = new ArrayList();
			for (int i = 0;i < tableItems.size();i++)
			{
				Object currentItem = tableItems.get(i);
				boolean isContains = this.matchItemSearch(currentItem);
				if (isContains)
				{
					data.add(currentItem);
				}

			}

			this._dsh.setData(this.applyItemsFilter(data));
		}

		this._grid.updateData(true);
	}

	protected boolean matchItemSearch(Object item)
	{
		// Only the display name is lowercased here, so matching ignores case only when the filter
		// text is already lowercase.
		String searchField = StringHelper.toLowerCaseInvariant(((MetadataItem)item).getDisplayName());
		boolean isContains = NativeStringUtility.contains(searchField, this._filterText);
		return isContains;
	}

	private void metadataGroupFiltering(String text)
	{
		this._filterText = text;
		// Null and empty text both restore the full, externally filtered list.
		if (this._filterText == null || this._filterText.length() == 0)
		{
			this.filterItems(true);
		}
		else
		{
			this.filterItems(false);
		}

	}

	/**
	 * Returns an identity block when there is no filter, otherwise a block that runs
	 * applyItemsFilter; callers must pass an ArrayList of MetadataItem.
	 */
	protected ObjectForObjectBlock filterBlock()
	{
		if (this.getFilter() == null)
		{
			return new ObjectForObjectBlock()
			{
				public Object invoke(Object data)
				{
					return data;
				}

			};
		}
		else
		{
			return new ObjectForObjectBlock()
			{
				public Object invoke(Object data)
				{
					return applyItemsFilter((ArrayList)data);
				}

			};
		}

	}

	protected void showInitLoadingProgress()
	{
		// Cancelling this progress runs _cancelBlock, which calls cancelCurrentRequest.
		ProgressHelper.showProgress(this.getView(), null, this._cancelBlock, true, true);
	}

	protected boolean isMetadataItemSelected(MetadataItem itemToCheck)
	{
		// Compares data source item ids; returns false when the current metadata item has no data
		// source item, and itemToCheck must have one.
		if (this.getMetadataItem().getDataSourceItem() != null)
		{
			return itemToCheck.getDataSourceItem().getId().equals(this.getMetadataItem().getDataSourceItem().getId());
		}
		else
		{
			return false;
		}

	}

}
