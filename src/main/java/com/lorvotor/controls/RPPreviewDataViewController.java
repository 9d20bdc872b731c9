/*
 * Shows a preview grid of a data source item's rows and lets the user accept, cancel, edit or
 * transpose it. The constructor remembers the item's starting spec and transposed flag, builds the
 * views and calls loadData. loadData asks the data client for a widget built from a filter-free
 * copy of the spec. widgetCreated then stores the widget's spec back on the metadata, adds grid
 * columns and loads at most PREVIEW_MAX_ROWS rows, which dataLoadedSuccess puts into the grid. The
 * metadata's data spec is shared state that these steps, transposeData and cancelPreview all read
 * or replace, and buttons stay disabled from each loadData until success.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;

import java.util.ArrayList;

/**
 * Previews a data source item in a grid capped at PREVIEW_MAX_ROWS rows. The tick button closes
 * with true and keeps the previewed spec; the close button restores the original spec and closes
 * with false.
 */
public class RPPreviewDataViewController extends RPViewControllerBase {
	
	/**
	 * Row limit passed to loadDataForWidget; a loaded row count equal to it shows the not-all-rows
	 * label. It is static and not final, so changing it affects every instance.
	 */
	static int PREVIEW_MAX_ROWS = 15;
	
	// Properties
	
	protected WidgetWrapper _widgetWrapper;
	
	DataSourceItemMetadata _dataSourceItemMetadata;
	BaseDataSource _resourceSource;
	/**
	 * Spec held by the metadata at construction; cancelPreview puts it back before reporting
	 * false.
	 */
	DataSpec _originalDataSpec;
	/**
	 * Kept in step with the metadata spec's transposed flag and used to pick the transpose icon.
	 */
	boolean _isTransposed;
	
	ExecutionBlock _editBlock;
	ObjectBlock _onPreviewClosed;
	boolean _allowTranspose;
	
	CPLabel _notAllRowsShownLabel;
	
	CPIconLabelButton _editButton;
	
	CPIconLabelButton _transposeButton;
	GridVisualization _gridViz;
	
	// Constructor
	
	public RPPreviewDataViewController(Object dataSourceItemMetadata, BaseDataSource resourceSource, String title, PathIcon icon, ObjectBlock onPreviewClosed, ExecutionBlock editBlock){
		// Transposing is allowed by default.
		this(dataSourceItemMetadata, resourceSource, title, icon, true, onPreviewClosed, editBlock);
	}
	
	public RPPreviewDataViewController(Object dataSourceItemMetadata, BaseDataSource resourceSource, String title, PathIcon icon, boolean allowTransposingData, final ObjectBlock onPreviewClosed, ExecutionBlock editBlock){
		
		// The tick button's handler reads the close callback through this local holder.
		class InitHolder {
				
			public ObjectBlock onPreviewClosed;
		}
		
		final InitHolder holder = new InitHolder();
		
		holder.onPreviewClosed = onPreviewClosed;
		// The argument must be a DataSourceItemMetadata, or this cast throws.
		_dataSourceItemMetadata = (DataSourceItemMetadata)dataSourceItemMetadata;
		_resourceSource = resourceSource;
		_originalDataSpec = this._dataSourceItemMetadata.getDataSpec();
		
		if (this._dataSourceItemMetadata.getDataSpec() != null) {
		
			// The spec is assumed to be a TabularDataSpec; with a null spec the flag stays false.
			this._isTransposed = ((TabularDataSpec)this._dataSourceItemMetadata.getDataSpec()).getIsTransposed();
		}
		
		_editBlock = editBlock;
		_onPreviewClosed = onPreviewClosed;
		_allowTranspose = allowTransposingData;
		
		this.setTitle(title);
		this.setTitleIcon(icon);
		
		_notAllRowsShownLabel = new CPLabel();
		_notAllRowsShownLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		// Starts hidden; updateCustomLabel shows it once a load reaches the row limit.
		_notAllRowsShownLabel.setIsHidden(true);
		this.getView().addView(_notAllRowsShownLabel);
		
		// The edit button exists only with an edit block, so layout and updateEditButton check it
		// for null.
		if (_editBlock != null) {
			
			_editButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
			_editButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.editTable));
			_editButton.setFont(ThemeManager.theme().getRegularFont());
			_editButton.setOverrideFontSize(ThemeManager.theme().getFontSizeBody());
			_editButton.addClickHandler(new PointExecutionBlock() {
				public void invoke(int x, int y) {
					_editBlock.invoke();
				}
			});
			this.getView().addView(_editButton);
		}
		
		// Accepting closes with true without restoring the original spec, so the spec last stored
		// on the metadata is kept.
		addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getTickIcon(), new PointExecutionBlock() {
			public void invoke(int x, int y) {
				holder.onPreviewClosed.invoke(true);
			}
		}));
		
		addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() {
			public void invoke(int x, int y) {
				cancelPreview();
			}
		}));
		
		// With transposing allowed, the button starts disabled with the icon for the current flag.
		if (_allowTranspose) {
			
			_transposeButton =  ThemeManager.theme().createNavBarButton(null, null, new PointExecutionBlock() {
				public void invoke(int x, int y) {
					transposeData();
				}
			});
			this.addRightBarButtonItem(_transposeButton);
			updateTransposeButtonIcon(false);
		}
		
		_gridViz = new GridVisualization(true);
		this.getView().addView(_gridViz);
		
		// The first load disables the edit and transpose buttons until data arrives.
		this.loadData();
	}
	
	protected int getPadding()
	{
		return ThemeManager.theme().getPadding20();
	}
	
	@Override
	public void layoutSubviews(int width, int height)
	{
		super.layoutSubviews(width, height);
		
		int top = layoutTop(width, height);
		// The grid starts at least one padding below the top, even when the header band is empty.
		top = Math.max(top, getPadding());
		
		int bottom = layoutBottom(width, height);
		
		int dataViewTop = top;
		// For example, height 600, padding 20, top 44 and bottom 0 give the grid 600 - 20 - 44 - 0
		// = 536.
		int remainingHeight = height - getPadding() - dataViewTop - bottom;
		getView().measureView(_gridViz, getPadding(), dataViewTop, width - (getPadding() * 2), remainingHeight);
	}
	
	/**
	 * Returns the header band height: largeHitSize when the label is shown, otherwise the edit
	 * button's band, which is largeHitSize or 0.
	 */
	protected int layoutTop(int width, int height)
	{
		int toReturn = 0;
		
		int largeHitSize = ThemeManager.theme().getLargeHitSize();
		
		if (!_notAllRowsShownLabel.getIsHidden())
		{
			_notAllRowsShownLabel.calculateSizeToFit();
			
			// The label sits left in the band, centred vertically: with a band of 44 and a label
			// 18 high, y = (44 - 18) / 2 = 13.
			getView().measureView(_notAllRowsShownLabel,
					getPadding(),
					(largeHitSize - _notAllRowsShownLabel.getCalculatedHeight()) / 2, 
					_notAllRowsShownLabel.getCalculatedWidth(),
					_notAllRowsShownLabel.getCalculatedHeight(),
					ThemeManager.theme().getRestOpacity());
			
			int afterNotAllRows = largeHitSize;
			toReturn += afterNotAllRows;
		}
		
		// The edit button is laid out even when the label is shown, since both share the same
		// band.
		final int afterEditButton = layoutEditButton(width, height);
		
		// The two items share one band, so its height is returned once, not added twice.
		if (toReturn != 0)
		{
			return toReturn;
		}
		
		return afterEditButton;
	}
	
	protected int layoutEditButton(int width, int height)
	{
		int afterEditButton = 0;
		if (_editButton != null)
		{
			final int smallHitSize = ThemeManager.theme().getSmallHitSize();
			int largeHitSize = ThemeManager.theme().getLargeHitSize();
			_editButton.calculateSizeToFit();
			int editButtonWidth = _editButton.getCalculatedWidth();
			// Right-aligned at width - padding - buttonWidth and centred vertically in the large
			// band.
			getView().measureView(_editButton, width - getPadding() - editButtonWidth, (largeHitSize - smallHitSize) / 2, editButtonWidth, smallHitSize);
			afterEditButton = largeHitSize;
		}
		
		return afterEditButton;
	}
	
	/**
	 * Reserves no space below the grid; an override's value is subtracted from the grid height in
	 * layoutSubviews.
	 */
	protected int layoutBottom(int width, int height)
	{
		return 0;
	}
	
	//endregion
	
	//region Overrides
	
	@Override
	protected boolean getCustomNavBarExeperience()
	{
		return true;
	}
	
	@Override
	public boolean getHasNavBar()
	{
		return true;
	}
	
	@Override
	protected boolean getHasTitleIcon()
	{
		return true;
	}
	
	//endregion
	
	//region Data
	
	private void loadData()
	{
		//region Globals
		
		class LoadDataHolder {
			
			public DashboardDocument dashboard;
		}
		
		final LoadDataHolder holder = new LoadDataHolder();
		
		//endregion
		
		//region Present busy indicator
		
		ProgressHelper.showProgress(_gridViz);
		// Buttons stay disabled while a load runs; dataLoadedSuccess enables them again.
		updateEditButton(false);
		updateTransposeButtonIcon(false);
		
		//endregion
		
		//region Create dashboard document
		
		holder.dashboard = new DashboardDocument();
		// The dashboard holds both the item's own data source and the resource source.
		holder.dashboard.addDataSource(_dataSourceItemMetadata.getDataSource());
		holder.dashboard.addDataSource(_resourceSource);
		
		// Setup expiration
		
		final int expiration = _dataSourceItemMetadata.getExpiration();
		// Only a copy with filters and summarization removed goes to the widget; a null spec
		// yields null here.
		final TabularDataSpec cleanedUpDataSpec = RPPreviewDataViewController.getDataSpecCleanCopy((TabularDataSpec)_dataSourceItemMetadata.getDataSpec());
		
		//endregion
		
		//region Load data if possible
		
		DataClientFactory.dataClient(_dataSourceItemMetadata.getDataSource()).createWidget(holder.dashboard, _dataSourceItemMetadata.getDataSourceItem(), cleanedUpDataSpec, expiration, new ObjectBlock() {
			
			public void invoke(Object parameter) {
				//region Show if exists and we have some data
				
				final Widget widget = (Widget)parameter;
				// A widget with no fields raises noData with close set, so dismissing the alert
				// cancels the preview.
				if (((TabularDataSpec)widget.getDataSpec()).getFields().size() == 0) {
					
					//region No table or columns
					processError(new ReportPlusError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noData)), true);	//$NON-NLS-1$
					return;
				}
				
				widgetCreated(widget, holder.dashboard);
			}
		}, 
		new DataLayerErrorBlock(){
	        // A widget creation error shows an alert but keeps the preview open.
	        public void invoke(ReportPlusError error) {
		    	//region Process error
			    	processError(error, false);
			}});
	}
	
	/**
	 * Returns null for null; otherwise a copy whose fields have no filter and which has no
	 * summarization spec.
	 */
	public static TabularDataSpec getDataSpecCleanCopy(TabularDataSpec tabularDataSpec)
	{
		if (tabularDataSpec == null)
		{
			return null;
		}
		
		TabularDataSpec tabularDataSpecCopy = new TabularDataSpec(tabularDataSpec);
		
		//region Clean up the cloned object by resetting filters for the items, since they won't be shown anyway here
		
		ArrayList<Field> itemFields = tabularDataSpecCopy.getFields();
		// A null field list is treated as empty.
		int fieldsCount = itemFields == null ? 0 : itemFields.size();
		
		for (int i=0; i < fieldsCount; i++)
		{
			itemFields.get(i).setFilter(null);
		}
		
		//endregion
		
		// reset summarization, also not needed here
		
		tabularDataSpecCopy.setSummarizationSpec(null);
				
		return tabularDataSpecCopy;
	}
	
	protected void widgetCreated(Widget widget, DashboardDocument dashboardDocument)
	{
		TabularDataSpec tabularDataSpec = (TabularDataSpec)widget.getDataSpec();
		// The widget's spec gets the current transposed flag, since transposeData sets it only on
		// the spec the metadata held before.
		tabularDataSpec.setIsTransposed(_isTransposed);
		// From here the widget's spec is the metadata's spec, which the tick button keeps and
		// transposeData changes.
		_dataSourceItemMetadata.setDataSpec(tabularDataSpec);
		
		//region Create grid visualization and data

		widget.setVisualizationSettings(VisualizationHelper.createSettings(VisualizationType.GRID));
		// The cast assumes grid settings produce a GridVisualizationDataSpec.
		GridVisualizationDataSpec dataSpec = (GridVisualizationDataSpec)VisualizationDataSpec.createVisualizationDataSpec(widget);
		
		// setup fields
		
		ArrayList<Field> fields = DashboardModelUtils.getActiveFields(tabularDataSpec);
		// One untitled column is added per active field, in field order.
		for (int i = 0; i < fields.size(); i++) {
			
			Field field = fields.get(i);
			TabularColumnSpec column = new TabularColumnSpec("", field);	//$NON-NLS-1$
			dataSpec.getColumns().add(column);
		}
		
		widget.setVisualizationDataSpec(dataSpec);
		dashboardDocument.addWidget(widget);
		
		//endregion
		
		//region Wrap widget
		_widgetWrapper = new WidgetWrapper(widget, dashboardDocument);
		
		//endregion

		// We have widget, but no data yet

		
		
		// start load data
		DataClientFactory.dataClient (_widgetWrapper).
				loadDataForWidget(_widgetWrapper, 
						
						//region Show success
							new DataLayerSuccessBlock(){
						    	public void invoke() {
						    		dataLoadedSuccess(_widgetWrapper);
						    	}					
						
								},
								//endregion
								
								//region Process error
									new DataLayerErrorBlock(){
						        		public void invoke(ReportPlusError error) {
								    		
						        			// On failure the transposed flag is reset on the spec,
						        			// the field and the icon; the button stays disabled.
						        			RPPreviewDataViewController controller = RPPreviewDataViewController.this;
						        			
						        			((TabularDataSpec)controller. _dataSourceItemMetadata.getDataSpec()).setIsTransposed(false);
						        			// reset transpose state on failure
						        			controller._isTransposed = false;
						        			controller.updateTransposeButtonIcon(false);
						        			
									    	// The alert does not close the preview.
									    	controller.processError(error, false);
										}},
			
								//endregion
			
								PREVIEW_MAX_ROWS);
	}
	
	void dataLoadedSuccess(WidgetWrapper widgetWrapper)
	{
		//region Get data
		
		setGridData(widgetWrapper);
		// Runs before the icon update, because updateDataSpec may reset _isTransposed to false.
		updateDataSpec(widgetWrapper.getData().getTable().getTransposedFields());
		updateTransposeButtonIcon(true);
		
		//endregion
		
		//region Update data spec
		
		updateCustomLabel(widgetWrapper.getData().getTable());
		// The edit button is enabled only after a successful load.
		updateEditButton(true);
		
		//endregion
		
		//region Finish
		
		ProgressHelper.hideProgress(_gridViz, false);
		
		//endregion
	}
	
	void updateEditButton(boolean enabled)
	{
		if (_editButton != null)
		{
			if (enabled)
			{
				_editButton.enable();
			}
			else
			{
				_editButton.disable();
			}
		}
	}
	
	private void forceLayout()
	{
		// A view with zero height has not been laid out yet, so layout waits for its first pass.
		if (getView().getCurrentHeight() > 0) 
		{
			layoutSubviews(getView().getCurrentWidth(), getView().getCurrentHeight());
		}
	}
	
	/**
	 * Called by the close button and by an error alert opened with close set.
	 */
	private void cancelPreview()
	{
		_dataSourceItemMetadata.setDataSpec(_originalDataSpec);
		_onPreviewClosed.invoke(false);
	}
	
	private void processError(Object error, final boolean close) 
	{
		class ProcessErrorHolder {
			
			public boolean close;
		}
		
		final ProcessErrorHolder holder = new ProcessErrorHolder();
		holder.close = close;
		
		ProgressHelper.hideProgress(_gridViz, false);
		// Errors that are not ReportPlusError only hide the progress indicator; no alert is shown.
		if (error instanceof ReportPlusError)
		{
			ReportPlusError reportPlusError = (ReportPlusError)error;
			String message = reportPlusError.getErrorMessage();
			// A failed transpose shows the localized cantTransposeData text instead of the error's
			// own message.
			if (reportPlusError.getErrorCode() == ReportPlusErrorCode.CANT_TRANSPOSE_DATA) {
				
				message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cantTransposeData);
			}
			CPPopupManager.alertRich (getView(),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
					message,
					null,
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
					null,
					new ObjectBlock() {
						public void invoke(Object buttonIndex) {
							// Any button dismissal cancels when close was requested.
							if (holder.close)
							{
								cancelPreview();
							}
						}});
		}
		
	}
	
	//endregion
	
	//region API
	
	private void setGridData(WidgetWrapper widgetWrapper)
	{
		_gridViz.setWidget(widgetWrapper);
	}
	
	private void updateDataSpec(ArrayList<Field> transposedFields)
	{
		// A non-empty list of transposed fields is stored; a null or empty list makes the spec
		// untransposed with an empty list. Nothing changes when the spec is null.
		if (_dataSourceItemMetadata.getDataSpec() != null && transposedFields != null && transposedFields.size() > 0) {
			((TabularDataSpec)this._dataSourceItemMetadata.getDataSpec()).setTransposedFields(transposedFields);
		} else if (this._dataSourceItemMetadata.getDataSpec() != null) {
			
			// no transposed fields: fall back to the untransposed state
			
			this._isTransposed = false;
			((TabularDataSpec)this._dataSourceItemMetadata.getDataSpec()).setIsTransposed(false);
			((TabularDataSpec)this._dataSourceItemMetadata.getDataSpec()).setTransposedFields(new ArrayList<Field>());
		}
	}
	
	private void updateTransposeButtonIcon(boolean enabled)
	{
		if (_transposeButton == null) {
			return;
		}
				
		// The icon shows the current state; enabled only toggles interactivity.
		if (this._isTransposed) {
			
			_transposeButton.setIcon(EMIcons.icons().getDataTransposedIcon());
		} else {
			
			_transposeButton.setIcon(EMIcons.icons().getTransposeIcon());
		}
		
		if (enabled) {
			
			_transposeButton.enable();
		} else {
			
			_transposeButton.disable();
		}
		
		_transposeButton.update();
	}
	
	private void transposeData()
	{
		// The flag is flipped on the field and on the metadata spec, which must be a non-null
		// TabularDataSpec, then everything reloads.
		this._isTransposed = !this._isTransposed;
		
		((TabularDataSpec)this._dataSourceItemMetadata.getDataSpec()).setIsTransposed(this._isTransposed);
				
		this.loadData();
	}
	
	private void updateCustomLabel(IDataTable table)
	{
		// Loads are capped at PREVIEW_MAX_ROWS, so reaching it means rows may be missing: with a
		// limit of 15, 15 rows show the label and 14 hide it.
		if (table.getRowCount() == PREVIEW_MAX_ROWS)
		{
			// "%P" becomes the column count and "%@" the row limit.
			String notAllRowsShown = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notAllRowsShownCustomMessage), "%P",  Integer.toString(table.getColumnCount()));
			notAllRowsShown = NativeStringUtility.replace(notAllRowsShown, "%@", Integer.toString(PREVIEW_MAX_ROWS));
			_notAllRowsShownLabel.setText(notAllRowsShown);
			_notAllRowsShownLabel.setIsHidden(false);
		}
		else
		{
			_notAllRowsShownLabel.setText(null);
			_notAllRowsShownLabel.setIsHidden(true);
		}
		
		// Showing or hiding the label changes the header band height, so the grid is laid out
		// again.
		forceLayout();
	}
	
	//endregion
}
