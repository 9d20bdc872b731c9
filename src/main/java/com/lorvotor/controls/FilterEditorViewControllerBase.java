/*
 * Edits a filter through a working clone of the snapshot, keeping the original so the apply
 * callback receives both. viewDidLoad builds the two hidden error views, then either starts a
 * value load through loadValuesBlock or fills the grid data source at once from createData, and
 * finally adds the grid and the apply button row. A load ends in dataReady, which refreshes the
 * grid, or in dataLoadingFailed, which picks a label or button error state. _filterErrorState is
 * the shared switch that layoutSubviews reads to show the grid, the label view or the button view.
 * The cell, data and filter hooks are left empty here.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class FilterEditorViewControllerBase extends RPViewControllerBase implements CPGridViewCellSetupDelegate, CPCheckedItemStateDelegate
{
	// Constants
	public static int CELL_SPACING = NativeUIUtility.utility().densify(2);
	public static int POPUP_WIDTH = NativeUIUtility.utility().densify(320);
	public static int POPUP_HEIGHT = NativeUIUtility.utility().densify(600);

	// Properties
	public boolean applyButtonIsVisible = true;
	public String titleText = null;
	/**
	 * _snapshot is the working copy that the grid and loader use, and _originalSnapshot is the
	 * object passed to the constructor; both go to the apply block, original first.
	 */
	private FilterInfoSnapshot _snapshot, _originalSnapshot;
	FilterEditorGridDSH _dsh;
	CPGridView _filterValuesGrid;
	/**
	 * Kept so that a value set through setAlwaysBounceVertical before viewDidLoad is applied when
	 * the grid is created.
	 */
	boolean _bounceVertical = true;
	/**
	 * loadValuesBlock is invoked with (this controller, working snapshot) and applyFiltersBlock
	 * with (original snapshot, working snapshot).
	 */
	protected DoubleObjectBlock loadValuesBlock, applyFiltersBlock;
	/**
	 * Holds one of ERROR_STATE_HIDDEN, ERROR_STATE_LABEL_TYPE or ERROR_STATE_BUTTON_TYPE;
	 * layoutSubviews shows only the view that matches it.
	 */
	int _filterErrorState;
	RPLabelErrorStateView _filterErrorStateLabel;
	RPButtonErrorStateView _filterErrorStateButtons;
	/**
	 * Set by loadValues and cleared by dataReady or dataLoadingFailed; viewWillAppear shows
	 * progress while it is set.
	 */
	protected boolean _loadingData;
	protected CPIconLabelButton _applyButton;
	CPButtonAreaView _buttonArea;
	protected WidgetViewDelegate _dbDelegate;
	
	
	//	Initialzer
	public FilterEditorViewControllerBase(FilterInfoSnapshot snapshot, WidgetViewDelegate delegate, DoubleObjectBlock loadValuesBlock, DoubleObjectBlock applyFiltersBlock)
	{
		super();
		this.applyFiltersBlock = applyFiltersBlock;
		this.loadValuesBlock = loadValuesBlock;
		// The caller's snapshot becomes the original and its clone becomes the working copy, so
		// grid edits go to the clone.
		setOriginalSnapshot(snapshot);
		setSnapshot(snapshot.clone());
		_dbDelegate = delegate;
		// A new editor starts in the normal state, showing the grid and no error view.
		_filterErrorState = RPErrorStateViewUtility.ERROR_STATE_HIDDEN;
	}

	// Accessors
	protected FilterInfoSnapshot setSnapshot(FilterInfoSnapshot value)
	{
		_snapshot = value;
		return value;
	}

	protected FilterInfoSnapshot getSnapshot()
	{
		return _snapshot;
	}
	
	protected FilterInfoSnapshot setOriginalSnapshot(FilterInfoSnapshot value)
	{
		_originalSnapshot = value;
		return value;
	}

	protected FilterInfoSnapshot getOriginalSnapshot()
	{
		return _originalSnapshot;
	}
	
	// Override Methods
	@Override
	public void viewDidLoad()
	{
		super.viewDidLoad();
		
		// Selected items are built before the data source gets the snapshot; dataReady repeats
		// this after a load.
		getSnapshot().createSelectedItems();
				
		// Cells are made through createNewCell, so a subclass override decides the cell type; this
		// controller is also passed in as the cell setup delegate.
		_dsh = new FilterEditorGridDSH(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {

			@Override
			public CPGridViewCellBase invoke(String reuseIdentifier)
			{
				return createNewCell(reuseIdentifier);
			}}));

		_dsh.filterInfo = getSnapshot();
		
		_filterErrorStateLabel = new RPLabelErrorStateView();
		_filterErrorStateLabel.setTheme(getTheme());
		_filterErrorStateLabel.setIsHidden(true);
		addSubview(_filterErrorStateLabel);
		
		_filterErrorStateButtons = new RPButtonErrorStateView(CPPopupPosition.RIGHT);
		_filterErrorStateButtons.setTheme(getTheme());
		_filterErrorStateButtons.setIsHidden(true);
		addSubview(_filterErrorStateButtons);
		
		// A load runs only when the snapshot is not loaded and a loader exists; otherwise rows are
		// built straight away, even from an unloaded snapshot when no loader is given.
		// _applyButton is not created yet at this point, so the disable step in loadValues passes
		// it by through its null check.
		if (!getSnapshot().isLoaded && loadValuesBlock != null)
		{
			loadValues();
		}
		else
		{
			_dsh.setData(createData());
		}
		
		_filterValuesGrid = new CPGridView();
		_filterValuesGrid.headerHeight = 0;
		_filterValuesGrid.rowSeparatorHeight = 0;
		// Rows use the theme's medium hit size, the same amount layoutSubviews reserves for the
		// button row.
		_filterValuesGrid.sectionHeaderHeight = _filterValuesGrid.rowHeight = ThemeManager.theme().getMediumHitSize();
		_filterValuesGrid.columnSpacing = _filterValuesGrid.rowSpacing = CELL_SPACING;
		_filterValuesGrid.setScrollBarVisiblitity(false, true);
		_filterValuesGrid.setAlwaysBounceHorizontal(false);
		_filterValuesGrid.setAlwaysBounceVertical(_bounceVertical);
		
		_filterValuesGrid.setDataSource(_dsh);
		
		// Add the grid view to the view.
		getView().addView(_filterValuesGrid);
		
		_buttonArea = new CPButtonAreaView();
		
		// The apply action calls the apply block with both snapshots when one is set, and then
		// closes the editor in either case.
		_applyButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply), new PointExecutionBlock(){

			@Override
			public void invoke(int argument0, int argument1)
			{
				if (applyFiltersBlock != null)
				{
					applyFiltersBlock.invoke(getOriginalSnapshot(), getSnapshot());
				}
				
				close();
			}
		}, CPIconButtonStyle.ACCENT);
		
		getView().addView(_buttonArea);
	}
	
	@Override
	public void viewWillAppear(boolean animated)
	{
		super.viewWillAppear(animated);
		
		// A load started in viewDidLoad can still be running when the view appears, so the
		// progress indicator is shown at that point.
		if (_loadingData)
		{
			ProgressHelper.showProgress(getView());
		}
	}
	
	@Override
	public boolean getHasNavBar()
	{
		return false;
	}
	
	/**
	 * Ends a load: it clears the loading flag, hides progress, rebuilds the selected items from
	 * the loaded snapshot, and then reloads and lays out the grid.
	 */
	public void dataReady()
	{		
		_loadingData = false;
				
		ProgressHelper.hideProgress(getView(), false);
		
		getSnapshot().createSelectedItems();
		
		updateFilterGrid();
	}
	
	/**
	 * Only switches to the label state and fills it; callers such as dataLoadingFailed run
	 * layoutContent afterwards to make it visible.
	 */
	public void showErrorMessage(String message)
	{
		_filterErrorState = RPErrorStateViewUtility.ERROR_STATE_LABEL_TYPE;
		_filterErrorStateLabel.setActionEmptyState(EMIcons.icons().getErrorAlertIcon(), EMLocalizationKeys.error, message, null, null, null);
	}
	
	public void dataLoadingFailed(final ReportPlusError error)
	{		
		_loadingData = false;
		
		ProgressHelper.hideProgress(getView(), false);
		
		// In embedded mode the code is forced to OTHER, so the authentication and file-not-found
		// views are skipped and only the message label is shown.
		ReportPlusErrorCode errorCode = SdkUtility.isEmbedded() ? ReportPlusErrorCode.OTHER : error.getErrorCode();
		if (errorCode == ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED || errorCode == ReportPlusErrorCode.AUTHENTICATION_FAILED)
		{
			showPlugEmptyState(error);
		}
		else if (errorCode == ReportPlusErrorCode.FILE_NOT_FOUND)
		{
			showFileNotFoundError(error);
		}
		else
		{
			// A null or empty error message falls back to the localized word for error.
			showErrorMessage(CPStringUtility.isNullOrEmpty(error.getErrorMessage()) ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.error) : error.getErrorMessage());
		}
		
		// The layout pass applies the new error state, hiding the apply button and bringing the
		// chosen error view to the front.
		layoutContent();
	}	
	
	/**
	 * An XMLA filter gives its data source item title; any other filter is cast to
	 * TabularGlobalFilter, where the resource item title wins over the data source item title when
	 * a resource item exists.
	 */
	private String getDsItemNameFromFilter()
	{
		if (getSnapshot().getFilter() instanceof XmlaGlobalFilter)
		{
			return ((XmlaGlobalFilter) getSnapshot().getFilter()).getDataSourceItem().getTitle();
		}
		
		TabularGlobalFilter tabularFilter = (TabularGlobalFilter)getSnapshot().getFilter();
		
		if (tabularFilter.getDataSpec().getDataSourceItem().getResourceItem() != null)
		{
			return tabularFilter.getDataSpec().getDataSourceItem().getResourceItem().getTitle();
		}
		
		return tabularFilter.getDataSpec().getDataSourceItem().getTitle();
	}
	
	/**
	 * Shows the connect view with the data source item name as detail. The data source is looked
	 * up by the id in the error and can be null, in which case the primary button only says the
	 * provider cannot be detected and has no action. A request-access button is added only when
	 * the user may request access.
	 */
	private void showPlugEmptyState(final ReportPlusError error)
	{
		_filterErrorState = RPErrorStateViewUtility.ERROR_STATE_BUTTON_TYPE;
		
		BaseDataSource ds = getSnapshot().dashboard.getDataSource(error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID));
		boolean canRequestAccess = RPErrorStateViewUtility.canUserRequestAccessToDashboardAuthor(getSnapshot().dashboard, ds, null);
		String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.noAccessDataTitle);
		java.util.ArrayList<InteractionTrigger> detailedMessage = new java.util.ArrayList<InteractionTrigger>();
		InteractionTrigger trigger1 = new InteractionTrigger(getDsItemNameFromFilter(), null);
		detailedMessage.add(trigger1);
		String primaryActionTitle;
		String secondaryActionTitle = null;
		ExecutionBlock primaryActionBlock = null;
		ExecutionBlock secondaryActionBlock = null;
		
		if (ds != null)
		{			
			primaryActionTitle = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureDs), "%@", NativeEMLocalizeUtil.localize(ds.getProvider()));
			        
	        primaryActionBlock = new ExecutionBlock() {

				@Override
				public void invoke()
				{					
					FilterEditorViewControllerBase.this.addAccount(error);
				}
	        	
	        };
		}
		else
		{
			primaryActionTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerCannotBeDetected);
		}
		
        // A provider icon is shown only when the data source was found.
        PathIcon primaryIcon = ds != null ? DatasourceUIMetadata.getInstance().getMetadataForProvider(ds.getProvider()).getIcon() : null;
        
        _filterErrorStateButtons.setPrimaryAction(primaryIcon, primaryActionTitle, primaryActionBlock);
        
		if (canRequestAccess)
		{
			secondaryActionTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFileRequestAccess);
			
			secondaryActionBlock = new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					FilterEditorViewControllerBase.this.getInvaidLinksAndShowModal();
				}
			};	        
	        
	        _filterErrorStateButtons.setSecondaryAction(null, secondaryActionTitle, secondaryActionBlock);
		}
        
        // The lower action button is hidden exactly when no request-access action was added.
        _filterErrorStateButtons.setParameters(EMIcons.icons().getPlugIcon(), EMLocalizationKeys.connect, title, detailedMessage, null, !canRequestAccess);
	}
	
	/**
	 * Chooses between a plain label and action buttons. A non-author who cannot request access
	 * gets the label with the missing item as detail. An author gets a configure action, plus
	 * request access when allowed and otherwise a hidden lower button. A non-author who can
	 * request access gets request access as the primary action, with the lower button hidden.
	 */
	private void showFileNotFoundError(final ReportPlusError error)
	{
		String header = NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileNotFoundTitle);
		String primaryActionTitle;
        ExecutionBlock primaryActionBlock = null;
        String secondaryActionTitle = null;
		ExecutionBlock secondaryActionBlock = null;
		boolean hideLowerActionButton = false;
		
		java.util.ArrayList<InteractionTrigger> detailedMessage = new java.util.ArrayList<InteractionTrigger>();
		InteractionTrigger detailsTrigger = new InteractionTrigger(error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_NOT_FOUND), null);
		detailedMessage.add(detailsTrigger);
		
		// Embedded mode keeps isAuthor true and makes canUserRequestAccess false, so it always
		// ends in the author branch with no request-access action.
		boolean IsEmbeddedWithoutCloudService = SdkUtility.isEmbedded();
		
		boolean isAuthor = true;
		if (!IsEmbeddedWithoutCloudService)
		{
			// Someone counts as the author when the not-match-accounts flag is absent or equals
			// TRUE. In embedded mode this value stays true.
			isAuthor = error.containsAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_NOT_MATCH_ACCOUNTS) ? error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_NOT_MATCH_ACCOUNTS).equals(EngineConstants.TRUE) : true;
		}
		
		// This is true only when the flag is present and equals TRUE, so the hint always coincides
		// with isAuthor being derived as true.
		boolean showCheckAccountHint = error.containsAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_NOT_MATCH_ACCOUNTS) && error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_NOT_MATCH_ACCOUNTS).equals(EngineConstants.TRUE);
		
		String selectedDs = error.getAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID);
		BaseDataSource selectedDataSource = null;
		// The data source is looked up only when the error carries its id; otherwise it stays null
		// and the provider is treated as not detected.
		if (selectedDs != null)
		{
			selectedDataSource = getSnapshot().dashboard.getDataSource(selectedDs);
		}
		
		boolean canUserRequestAccess = !IsEmbeddedWithoutCloudService && RPErrorStateViewUtility.canUserRequestAccessToDashboardAuthor(getSnapshot().dashboard, selectedDataSource, null);
		
		if (!canUserRequestAccess && !isAuthor)
		{
			_filterErrorState = RPErrorStateViewUtility.ERROR_STATE_LABEL_TYPE;
			_filterErrorStateLabel.setActionEmptyState(EMIcons.icons().getErrorAlertIcon(), EMLocalizationKeys.error, header, null, detailedMessage, null);
		}
		else
		{
			_filterErrorState = RPErrorStateViewUtility.ERROR_STATE_BUTTON_TYPE;
			
			if (isAuthor) 
			{
				if (selectedDataSource != null)
				{
					primaryActionTitle = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureDs), "%@", NativeEMLocalizeUtil.localize(selectedDataSource.getProvider()));
					        
			        primaryActionBlock = new ExecutionBlock() {

						@Override
						public void invoke()
						{					
							FilterEditorViewControllerBase.this.addAccount(error);
						}
			        	
			        };
				}
				else
				{
					primaryActionTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerCannotBeDetected);
				}
				
				PathIcon primaryIcon = selectedDataSource != null ? DatasourceUIMetadata.getInstance().getMetadataForProvider(selectedDataSource.getProvider()).getIcon() : null;
				
				_filterErrorStateButtons.setPrimaryAction(primaryIcon, primaryActionTitle, primaryActionBlock);
				
				if (canUserRequestAccess)
				{
					secondaryActionTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFileRequestAccess);
					
					secondaryActionBlock = new ExecutionBlock()
					{
						@Override
						public void invoke()
						{
							FilterEditorViewControllerBase.this.getInvaidLinksAndShowModal();
						}
					};	        
			        
			        _filterErrorStateButtons.setSecondaryAction(null, secondaryActionTitle, secondaryActionBlock);
				}
				else
				{
					hideLowerActionButton = true;
				}
			}
			else
			{
				primaryActionTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudFileRequestAccess);
				
				primaryActionBlock = new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						FilterEditorViewControllerBase.this.getInvaidLinksAndShowModal();
					}
				};	        
		        
		        _filterErrorStateButtons.setPrimaryAction(null, primaryActionTitle, primaryActionBlock);
		        
		        hideLowerActionButton = true;
			}
			
			// The check-selected-account hint text is passed only when the not-match-accounts flag
			// is set to TRUE; otherwise null goes in.
			String errorMsg = showCheckAccountHint ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.checkSelectedAccount) : null;
	        
			_filterErrorStateButtons.setParameters(EMIcons.icons().getErrorAlertIcon(), EMLocalizationKeys.error, header, detailedMessage, errorMsg, hideLowerActionButton);
		}
	}
	
	private void getInvaidLinksAndShowModal()
	{
		// Sends the access request using the application's root view, the widget delegate, the
		// button error view and the dashboard of the working snapshot.
		RPErrorStateViewUtility.sendRequestAccess(EMApplication.getCurrent().getView(), _dbDelegate ,_filterErrorStateButtons, getSnapshot().dashboard);
	}
	
	/**
	 * In this class, adding an account just closes the editor.
	 */
	protected void addAccount(final ReportPlusError error)
	{
		close();
	}
	
	protected void layoutContent()
	{
		// Runs a layout pass at the view's current width and height.
		layoutSubviews(getView().getCurrentWidth(), getView().getCurrentHeight());
	}
	
	private String getProviderName(String providerNameKey, DatasourceUIMetadata currentItemSourceMetadata)
	{
		return currentItemSourceMetadata != null ? DatasourceUIMetadata.getProviderName(currentItemSourceMetadata.getProviderKey()) : providerNameKey;
	}

	/**
	 * Requires a non-null loadValuesBlock; viewDidLoad checks this before calling. The apply
	 * button is disabled before the loader is handed this controller and the working snapshot.
	 */
	protected void loadValues()
	{
		_loadingData = true;
		
		setApplyButtonEnabledState(false);
		
		loadValuesBlock.invoke(this, getSnapshot());
	}
	
	@Override
	public void layoutSubviews(int width, int height)
	{
		// Lays out from the origin with no offset.
		layoutSubviews(0, 0, width, height);
	}
	
	public void layoutSubviews(int x, int y, int width, int height)
	{
		int mediumHeight = ThemeManager.theme().getMediumHitSize();
		_filterErrorStateLabel.setIsHidden(_filterErrorState != RPErrorStateViewUtility.ERROR_STATE_LABEL_TYPE);
		_filterErrorStateButtons.setIsHidden(_filterErrorState != RPErrorStateViewUtility.ERROR_STATE_BUTTON_TYPE);
		// The apply button hides when it is turned off or when any error state is active.
		_applyButton.setIsHidden(!applyButtonIsVisible || _filterErrorState != RPErrorStateViewUtility.ERROR_STATE_HIDDEN);
		
		if (_filterErrorState == RPErrorStateViewUtility.ERROR_STATE_LABEL_TYPE)
		{
			// Error views fill the area from the origin and ignore x and y.
			measureView(_filterErrorStateLabel, 0, 0, width, height, 1);
			
			// The grid is not hidden in error states, so the error view is brought in front of it.
			_filterErrorStateLabel.bringToFront();
		}
		else if (_filterErrorState == RPErrorStateViewUtility.ERROR_STATE_BUTTON_TYPE)
		{
			measureView(_filterErrorStateButtons, 0, 0, width, height, 1);
			
			_filterErrorStateButtons.bringToFront();
		}
		else
		{
			_filterValuesGrid.setIsHidden(false);
			int fixedTop = y;
			// The grid reserves one medium hit size for the button row when the apply button is
			// visible. For example, with y 0, height 600 and a hit size of 48, the grid is 552
			// high.
			int gridHeight = applyButtonIsVisible ? height - fixedTop - mediumHeight : height - fixedTop;
			
			if (applyButtonIsVisible)
			{
				// The button row sits flush with the bottom edge, at the height it calculates for
				// this width.
				int _buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
				getView().measureView(_buttonArea, 0, height - _buttonAreaHeight, width, _buttonAreaHeight, 1);
			}
			
			// Unlike the error views, the grid honours the x and y offsets.
			getView().measureView(_filterValuesGrid, x, y, width, gridHeight, 1);
		}
	}
	
	/**
	 * Rebuilds the rows from createData, reloads the grid and lays out again; dataReady uses it
	 * after a load.
	 */
	public void updateFilterGrid()
	{
		_dsh.setData(createData());
		
		_filterValuesGrid.updateData(true);
		
		layoutContent();
	}
	
	/**
	 * Calls the given block in the same order as the apply button, but with no null check and
	 * without closing the editor.
	 */
	public void applyFilters(DoubleObjectBlock applyFiltersBlock)
	{
		applyFiltersBlock.invoke(getOriginalSnapshot(), getSnapshot());
	}
	
	public void navigateBack()
	{
	}
	
	/**
	 * Stores the flag for a grid that does not exist yet and forwards it at once when the grid
	 * already exists.
	 */
	public boolean setAlwaysBounceVertical(boolean value)
	{
		_bounceVertical = value;
		
		if (_filterValuesGrid != null)
		{
			_filterValuesGrid.setAlwaysBounceVertical(value);
		}
		
		return value;
	}
	
	public boolean getAlwaysBounceVertical()
	{
		return _bounceVertical;
	}
	
	/**
	 * With a hierarchy, only the check box toggles a row; a flat list lets the whole cell toggle.
	 * The controller is set as the checked-state delegate so that isCellChecked answers for each
	 * cell.
	 */
	protected FilterEditorGridCell createNewCell(String reuseIdentifier)
	{
		FilterEditorGridCell cell = new FilterEditorGridCell(CPTheme.itemGuideStyleMedium, reuseIdentifier);
		
		if (getSnapshot().hasHierarchy)
		{
			cell.setEditMode(CPGridViewCheckBoxEditMode.CHECK_BOX_HIT_AREA);
		}
		else
		{
			cell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
		}
		
		cell.setCheckedStateDelegate(this);
		
		return cell;
	}
	
	/**
	 * Exactly one value uses the singular word; any other count, zero included, uses the plural,
	 * so 3 values give "3" followed by the localized plural.
	 */
	public String getHeaderCellValueCountString()
	{
		int count = getSnapshot().values.size();
		if (count == 1)
		{
			return "1 " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerItem);
		}
		
		return "" + count + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerItems);
	}
	
	/**
	 * All-selected wins over show-selected-only; only when neither is set is the size of
	 * selectedFilterValues shown.
	 */
	public String getHeaderCellSelectedItemsCountString()
	{
		if (getSnapshot().allItemsSelected)
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerAllSelected);
		}
		else if (getSnapshot().showSelectedItemsOnly)
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerShowAll);
		}
		else
		{
			int count = getSnapshot().selectedFilterValues.size();
			return "" + count + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerSelected);
		}
	}
	
	public int getValueIndexForSelectedItem(Object selectedItem)
	{
		return -1;
	}
	
	@Override
	public void cellDataSet(CPGridViewCellBase cell)
	{
		
	}

	@Override
	public void cellClicked(CPGridViewCellBase cell)
	{
		
	}

	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
	{
		return null;
	}

	@Override
	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState checkedState)
	{

	}
	
	@Override
	public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
	{
		// Expects each cell's data to be a FilterEditorCellInfo and returns the checked state
		// stored on it.
		return ((FilterEditorCellInfo)cell.getData()).checkedState;
	}
	
	public void setApplyButtonEnabledState(boolean enabled)
	{
		// Does nothing before viewDidLoad has created the button.
		if (_applyButton != null)
		{
			if (enabled)
			{
				_applyButton.enable();
			}
			else
			{
				_applyButton.disable();
			}
		}
	}
	
	public boolean isApplyButtonDisabled()
	{
		// Has no null check, so it may only be called after viewDidLoad.
		return _applyButton.isDisabled();
	}
	
	public ArrayList createData()
	{
		// Returns null in this class; the result is passed straight to _dsh.setData.
		return null;
	}
	
	public DashboardTheme getTheme()
	{
		// The theme comes from the working snapshot's dashboard; viewDidLoad applies it to both
		// error views.
		return DashboardThemeManager.getTheme(getSnapshot().dashboard.getThemeId());
	}
	
	protected DatasourceUIMetadata getDatasourceMetadata()
	{
		return null;
	}
	
	protected void filterDataReady(Object userData, FilterInfoSnapshot fis)
	{
		
	}
	
	protected void filterDataError(Object userData)
	{
		
	}
	
	protected void filterSelectedPathsReady(Object userData, FilterInfoSnapshot fis)
	{
		
	}
	
	protected void filterSelectedPathsError(Object userData)
	{
		
	}
}
