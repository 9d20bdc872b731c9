/*
 * A widget editor screen that places a header, a visualization area, a data area and a settings
 * area, and forwards widget, theme, schema and data-request events to each of them. When the view
 * is narrower than a density-scaled 640, the visualization area becomes a tab next to the data and
 * settings tabs; when wider, it sits beside them. Choosing a new data source runs through
 * changeDataSource. That method either edits the current data spec in place or has the data client
 * build a new widget, resolving any catalog metadata first. completeDataSourceChange then resets
 * the visualization and records an undo/redo pair that swaps data specs. setWidget has to run
 * before layout and the data-source operations, because they read the widget proxy.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;

public class RPWidgetEditorView extends RPEditorViewBase implements WidgetEditorDelegate, EMApplicationClosingDelegate {
	/**
	 * Optional stripe. When it is set, sizeChanged pushes all content down by the theme's medium
	 * hit size.
	 */
	RPErrorStripe _errorStripe;
	/**
	 * Index of the last tab in _tabbedView. It is 0 with only the settings tab and 1 with data and
	 * settings, and it goes up by one while the visualization tab is present.
	 */
	int _lastTabIndex;
	/**
	 * Filled in asynchronously by updateProviderMetadata. It stays null until a request succeeds,
	 * and a failed request leaves the previous value in place.
	 */
	ProviderMetadata _providerMetadata;
	/**
	 * Created lazily on the first data request and reused after that.
	 */
	CPTimer _slowRequestsDetectionTimer;

	WidgetWrapper _widget;

	RPEditorXmlaSchema _xmlaSchema;

	/**
	 * Starts true, so the first layout narrower than the split threshold moves the visualization
	 * area into a tab.
	 */
	boolean _isSplitScreen = true;

	/**
	 * Invoked with the widget wrapper every time applyDataSpecs runs. It is never null-checked.
	 */
	ObjectBlock _changeDatasourceBlock;
	ExecutionBlock _refreshSchemaBlock;
	
	
	RPEditorVisualizationAreaView _vizArea;
	public RPEditorHeaderView _headerView;
	RPEditorDataAreaView _dataArea;
	RPEditorSettingsAreaView _settingsArea;
	CPTabbedView _tabbedView;
	CPView _leftArea;
	CPViewBase _vertSep;

	/**
	 * Both the data area and the settings area send data-source selections to changeDataSource. No
	 * tabs are added here; setupWidgetView adds them once setWidget supplies a widget, and
	 * sizeChanged places the visualization area.
	 */
	public RPWidgetEditorView(WidgetViewFeaturesDelegate featuresDeleagte, String settingsId, ArrayList schemaList, CancellableObjectBlock cancelBlock, final ExecutionBoolBlock enabledBlock, ExecutionBlock refreshSchemaBlock, ObjectBlock changeDatasourceBlock) {
		super(null, featuresDeleagte);

		_refreshSchemaBlock = refreshSchemaBlock;
		_changeDatasourceBlock = changeDatasourceBlock;

		_vizArea = new RPEditorVisualizationAreaView(this, featuresDeleagte);
		// The header gets the visualization area's view-data-changed block, so edits made through
		// the header reach the visualization.
		_headerView = new RPEditorHeaderView(this, cancelBlock, enabledBlock, _vizArea.viewDataChangedBlock);
		_dataArea = new RPEditorDataAreaView(this, featuresDeleagte, new ObjectBlock() {
			public void invoke(Object selectedDataSourceItem) {
				changeDataSource((SelectedDataSourceItemInfo)selectedDataSourceItem);
			}
		});
		_settingsArea = new RPEditorSettingsAreaView(settingsId, schemaList, this, featuresDeleagte, new ObjectBlock() {
			public void invoke(Object selectedDataSourceItem) {
				changeDataSource((SelectedDataSourceItemInfo)selectedDataSourceItem);
			}
		});

		_leftArea = new CPView();
		_leftArea.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		_tabbedView = new CPTabbedView();
		_tabbedView.setHeaderColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		_tabbedView.headerHeight = ThemeManager.theme().getLargeHitSize();
		_tabbedView.setSeparatorSize(0);
		_tabbedView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		// Moving to the settings tab turns off the settings onboarding bubble, so the hint is not
		// offered again.
		_tabbedView.addTabNavigatedHandler(new IntBlock() {
			public void invoke(int index) {
				if (_tabbedView.getViewAtIndex(index) == _settingsArea)
				{
					EMOnBoardingUtility.turnOffBubble(EMOnBoardingFlags.EDITOR_SETTINGS);
				}
			}
		});

		ThemeManager.theme().applyButtonAreaShadow(_tabbedView.getHeader());
		ThemeManager.theme().applyButtonAreaShadow(_headerView);

		// Registers this view as its own widget editor delegate.
		setWidgetEditorDelegate(this);

		addView(_headerView);
		addView(_leftArea);
		_leftArea.addView(_tabbedView);
		_vertSep = new CPViewBase();
		// The divider color is applied with alpha 30, which makes the separator faint.
		_vertSep.setBackgroundColor(ColorUtility.applyAlphaToNativeColor(30, ThemeManager.theme().getDividerColor().getNative()));
		addView(_vertSep);
		
		// The returned registration id is kept so that unload can unregister this listener.
		_appRegId = EMApplicationManager.registerCloseAppListener(this);
	}
	
	String _appRegId;

	/**
	 * Registers the selected data sources with the dashboard, then takes one of two paths. With
	 * the update flag set, it rewrites the current widget's data spec. Without it, it asks the
	 * data client for a new widget.
	 */
	private void changeDataSource(final SelectedDataSourceItemInfo selectedDataSourceItem) {
		final ChangeDataSourceState state = new ChangeDataSourceState();
		state.widgetProxy = _editorDelegate.getWidgetProxy();

		RPDatasourceHelper.addNewDataSources(state.widgetProxy._dashboard, selectedDataSourceItem);

		if (selectedDataSourceItem.getUpdateWidget())
		{
			// This mutates the live data spec's expiration and data source item before
			// applyNewSchema and the reload run.
			DataSpec newDataSpec = state.widgetProxy.widget.getDataSpec();
			newDataSpec.setExpiration(selectedDataSourceItem.getExpiration());
			newDataSpec.setDataSourceItem(selectedDataSourceItem.getDataSourceItem());
			applyNewSchema(newDataSpec, state.widgetProxy.widget.getVisualizationDataSpec(), selectedDataSourceItem);
		}
		else
		{
			// The metadata id is read from the current widget when the callback fires, after the
			// new widget exists. The error block does nothing, so a failed creation leaves the
			// editor unchanged and raises no message.
			DataClientFactory.dataClient(state.widgetProxy)
				.createWidget(
					state.widgetProxy._dashboard, 
					selectedDataSourceItem.getDataSourceItem(), 
					selectedDataSourceItem.getDataSpec(),
					selectedDataSourceItem.getExpiration(), 
					new ObjectBlock() {
						public void invoke(Object o) {
							completeWidgetCreationWithMetadata((Widget)o, state.widgetProxy.widget.getMetadataId());
						}
					},
					new DataLayerErrorBlock() {
						public void invoke(ReportPlusError p0) {
						}
					}
				);
		}
	}
	
	/**
	 * Holder for values that the anonymous callbacks capture.
	 */
	class ChangeDataSourceState {
		public WidgetWrapper widgetProxy;
	}
	
	/**
	 * Without a metadata id, the widget is installed with no metadata. A cached catalog document
	 * is applied at once. Otherwise the document is refreshed, and if the refresh fails the widget
	 * is still installed, just without metadata.
	 */
	private void completeWidgetCreationWithMetadata(Widget w, String metadataId)
	{
		final CompleteWidgetCreationState state = new CompleteWidgetCreationState();
		state.w = w;
		state.metadataId = metadataId;

		if (state.metadataId != null)
		{
			final RevealDataCatalogItemManager manager = RevealDataCatalogItemManager.manager();
			final RevealDataCatalogItemMetadata metadata = (RevealDataCatalogItemMetadata)manager.resolveDocumentById(state.metadataId);
			
			if (metadata != null)
			{
				completeWidgetCreationWithMetadata(metadata, state.w, state.metadataId);
			}
			else
			{
				manager.refreshDocument(state.metadataId,
					new ObjectBlock() {
						public void invoke(Object metadata) {
							completeWidgetCreationWithMetadata((RevealDataCatalogItemMetadata)metadata, state.w, state.metadataId);
						}
					},
					new ExecutionBlock() {
						public void invoke() {
							widgetCreated(state.w, null);
						}
					});
			}
		}
		else
		{
			widgetCreated(state.w, null);
		}
	}
	
	class CompleteWidgetCreationState {
		public Widget w;
		public String metadataId;
	}
	/**
	 * The metadata widget is merged in only when it has a data spec. The merged widget returned by
	 * applyMetadataWidget replaces w before installation.
	 */
	private void completeWidgetCreationWithMetadata(RevealDataCatalogItemMetadata metadata, Widget w, String metadataId)
	{
		
		if (metadata.getWidget() != null && metadata.getWidget().getDataSpec() != null)
		{
			w = RVCatalogMetadataHelper.applyMetadataWidget(
				w, 
				metadata.getWidget(), 
				metadataId, 
				false);
		}

		widgetCreated(w, metadata);
		
	}

	/**
	 * New fields are merged only for a tabular spec that has some. Labels and formatting are
	 * synced to the visualization spec only when that spec exists. The data and schema update runs
	 * in every case, using the selection's refresh flag.
	 */
	private void applyNewSchema(DataSpec newDataSpec, VisualizationDataSpec newVizDataSpec, SelectedDataSourceItemInfo selectedInfo)
	{
		if (newDataSpec instanceof TabularDataSpec && selectedInfo.getNewFields() != null)
		{
			TabularDataSpec newTabularSpec = (TabularDataSpec)newDataSpec;
			DashboardModelUtils.applyNewTabularFields(newTabularSpec, selectedInfo.getNewFields());
		
			if (newVizDataSpec != null)
			{
				DashboardModelUtils.updateFieldLabelsAndFormatting(newTabularSpec, newVizDataSpec);
			}
		}
       
		updateDataAndSchema(selectedInfo.getRefreshData());
	}
	
	/**
	 * Installs the widget on the proxy first, because completeDataSourceChange reads its specs
	 * from the proxy.
	 */
	void widgetCreated(Widget w, RevealDataCatalogItemMetadata metadata) {
		_editorDelegate.getWidgetProxy().setWidget(w);

		completeDataSourceChange(metadata);
	}
	
	class CompleteDataSourceChangeState {
		public DataSpec newDataSpec;
		public VisualizationDataSpec newVizDataSpec;
		public DataSpec prevDataSpec;
		public VisualizationDataSpec prevVizDataSpec;
	}
	
	/**
	 * Builds the post-change state and records it as an undoable change, then applies it.
	 */
	private void completeDataSourceChange(RevealDataCatalogItemMetadata metadata) {
		final CompleteDataSourceChangeState state = new CompleteDataSourceChangeState();
		
		WidgetWrapper widgetProxy = _editorDelegate.getWidgetProxy();

		// Keeps clones of the widget's current data and visualization specs as the undo state. A
		// null visualization spec stays null.
		state.prevDataSpec = (DataSpec)((IDashboardModelObject)widgetProxy.widget.getDataSpec()).clone();
		state.prevVizDataSpec = widgetProxy.widget.getVisualizationDataSpec() == null
			? null 
			: (VisualizationDataSpec)((IDashboardModelObject)widgetProxy.widget.getVisualizationDataSpec()).clone();
		
		// The visualization spec and the loaded data are cleared before the default visualization
		// is chosen and a new visualization spec is built.
		widgetProxy.widget.setVisualizationDataSpec(null);
		Widget widget = widgetProxy.widget;
		state.newDataSpec = widget.getDataSpec();
		widgetProxy.setData(null);
		
		// A resource spec, such as an image, defaults to IMAGE. Every other spec defaults to
		// COLUMN_CHART, and fresh settings are created for that type.
		widgetProxy.initialWidgetType = widget.getDataSpec() instanceof ResourceDataSpec
			? VisualizationType.IMAGE
			: VisualizationType.COLUMN_CHART;

		widgetProxy.widgetType = widgetProxy.initialWidgetType;
		widgetProxy.initialVisualizationSettings = VisualizationHelper.createSettings(widgetProxy.widgetType);
		widgetProxy.setItemMetadata(metadata);
		widget.setVisualizationSettings(widgetProxy.initialVisualizationSettings);
		state.newVizDataSpec = VisualizationDataSpec.createVisualizationDataSpec(widgetProxy.widget);

		// Undo reapplies the saved specs and redo reapplies the new ones. The new specs are also
		// applied once directly, right after the pair is recorded.
		_editorDelegate.addUndoRedoChange(
			new ExecutionBlock() {
				public void invoke() {
					applyDataSpecs(state.prevDataSpec, state.prevVizDataSpec);
				}
			},
			new ExecutionBlock() {
				public void invoke() {
					applyDataSpecs(state.newDataSpec, state.newVizDataSpec);
				}
			});

		applyDataSpecs(state.newDataSpec, state.newVizDataSpec);
	}

	/**
	 * Used for the initial change and for undo and redo. Both specs are set before the host is
	 * notified, so the host always sees a matching pair.
	 */
	private void applyDataSpecs(DataSpec ds, VisualizationDataSpec vizDs) {
		WidgetWrapper wrapper = _editorDelegate.getWidgetProxy();
		wrapper.widget.setDataSpec(ds);
		wrapper.widget.setVisualizationDataSpec(vizDs);
		_changeDatasourceBlock.invoke(wrapper);
	}

	/**
	 * A resource widget gets only the settings tab and loses the change-visualization button, and
	 * its resource is refreshed. Any other widget gets the data and settings tabs and loads its
	 * data only when it already has a resource.
	 */
	private void setupWidgetView() {
		
		if (_widget != null && _widget.widget.getDataSpec() instanceof ResourceDataSpec)
		{
			_tabbedView.addItem(_settingsArea, NativeEMLocalizeUtil.localize(EMLocalizationKeys.settings));
			_lastTabIndex = 0;
			_dataArea.hideChangeVizButton();
			
			refreshResource();
		}
		else
		{
			_tabbedView.addItem(_dataArea, NativeEMLocalizeUtil.localize(EMLocalizationKeys.data));
			_tabbedView.addItem(_settingsArea, NativeEMLocalizeUtil.localize(EMLocalizationKeys.settings));
			_lastTabIndex = 1;
			if (_widget.resource != null)
			{
				updateWidgetData();
			}
		}
	}

	public WidgetWrapper getWidgetProxy() {
		return _widget;
	}

	public void notifyDataRequestStarted() {
		startSlowRequestsDetector();
	}

	public void notifyDataRequestCompleted() {
		stopSlowRequestsDetector();
		_vizArea.dataRequestCompleted();
	}

	/**
	 * A failed request is treated like a completed one: the slow-request timer stops and the
	 * visualization area is told to finish.
	 */
	public void notifyDataRequestFailed() {
		notifyDataRequestCompleted();
	}

	public ProviderMetadata getProviderMetadata() { return _providerMetadata; }

	public void addUndoRedoChange(ExecutionBlock undoBlock, ExecutionBlock redoBlock) {
		_headerView.addUndoRedoChange(undoBlock, redoBlock);
	};

	public void notifyWidgetUpdated(boolean sizeChanged) { widgetUpdated(sizeChanged); }

	/**
	 * Forwards the update to every child area, then starts a new provider-metadata lookup, so each
	 * update can cause an asynchronous request.
	 */
	public void widgetUpdated(boolean sizeChanged) {
		super.widgetUpdated(sizeChanged);
		_headerView.widgetUpdated(sizeChanged);
		_vizArea.widgetUpdated(sizeChanged);
		_dataArea.widgetUpdated(sizeChanged);
		_settingsArea.widgetUpdated(sizeChanged);

		updateProviderMetadata();
	}

	public void notifyThemeUpdated() { themeUpdated(); }

	public void themeUpdated() {
		super.themeUpdated();
		_headerView.themeUpdated();
		_vizArea.themeUpdated();
		_dataArea.themeUpdated();
		_settingsArea.themeUpdated();
	}

	public void resourceReceived() {
		if (_vizArea != null)
		{
			_vizArea.widgetResourceReceived();
		}
		widgetUpdated(false);
	}
	
	public void reloadWidgetData() {
		updateWidgetData();
	}
	
	/**
	 * Stops the slow-request timer, cancels the request, undoes the last recorded change and then
	 * runs a full update with the size-changed flag set.
	 */
	public void cancelReloadData() {
		notifyDataRequestCompleted();
		cancelDataRequest();
		_headerView.undo();
		notifyWidgetUpdated(true);
	}
	
	public void retrievingData() {
		_vizArea.widgetRetrievingData();
	}
	
	public void widgetDrilledUp() {
		_dataArea.widgetDrilledUp();
	}
	
	/**
	 * The child areas get the widget first. widgetProxy is set before updateProviderMetadata
	 * because that method reads it. The tabs are built last.
	 */
	public void setWidget(WidgetWrapper w) {
		_widget = w;

		_headerView.setWidget(w);
		_vizArea.setWidget(w);
		_dataArea.setWidget(w);
		_settingsArea.setWidget(w);
		widgetProxy = w;
		updateProviderMetadata();

		setupWidgetView();
	}
	
	class UpdateProviderMetadataState {
		public ExecutionBlock block;
	}
	/**
	 * Finds the widget's data source in the dashboard by id. If it is found, metadata is requested
	 * asynchronously, and both success and failure push _providerMetadata to the data area; on
	 * failure that is the old value. If it is not found, the current value is pushed at once.
	 */
	private void updateProviderMetadata() {
		final UpdateProviderMetadataState state = new UpdateProviderMetadataState();
		
		state.block = new ExecutionBlock() {
			public void invoke() {
				_dataArea.setProviderMetadata(_providerMetadata);
			}
		};

		BaseDataSource ds = RPDatasourceHelper.findDataSourceById(widgetProxy._dashboard, widgetProxy.widget.getDataSpec().getDataSourceItem().getDataSourceId());
		if (ds != null) {
			MetadataProviderNativeClientFactory.metadataProviderNativeClient(ds).getProviderMetadata(
				new ObjectBlock() {
					public void invoke(Object result) {
						_providerMetadata = (ProviderMetadata) result;
						state.block.invoke();
					}
				},
				new ObjectBlock() {
					public void invoke(Object o) {
						state.block.invoke();
					}
				});
		} else {
			state.block.invoke();
		}
	}

	/**
	 * Returns false when no widget proxy is set.
	 */
	private boolean isXmla() {
		return (widgetProxy != null && widgetProxy.widget.getDataSpec().getIsXmla());
	}
	
	/**
	 * For XMLA widgets, the schema reaches the XMLA schema object, together with the widget's data
	 * source, before the data and settings areas receive it.
	 */
	public void schemaUpdated(ArrayList schema) {
		super.schemaUpdated(schema);

		if (isXmla() == true) {
			BaseDataSource ds = DashboardDocumentUtils.getDataSource(widgetProxy._dashboard.getDataSources(), widgetProxy.widget.getDataSpec().getDataSourceItem().getDataSourceId());
			getXmlaSchema().schemaLoaded(schema, ds);
		}

		_dataArea.schemaUpdated(schema);
		_settingsArea.schemaUpdated(schema);
	}
	
	/**
	 * Runs the host's refresh block when there is one, then updates the whole view as if its size
	 * had changed.
	 */
	public void schemaChanged() {
		if (_refreshSchemaBlock != null)
			_refreshSchemaBlock.invoke();

		widgetUpdated(true);
	}

	/**
	 * Created on first use, then kept.
	 */
	public RPEditorXmlaSchema getXmlaSchema() {
		if (_xmlaSchema == null)
		{
			_xmlaSchema = new RPEditorXmlaSchema();
		}
		return _xmlaSchema;
	}

	/**
	 * Lays out either side by side or stacked. For example, with a width of 1000 and a density
	 * factor of 1, 1000 is at least 640, so the layout splits. The left area is min(500, 420) =
	 * 420 wide, or min(500, 600) = 500 for XMLA plus the small hit size, and the header and
	 * visualization fill the remaining width.
	 */
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		int densifiedMinSize = isXmla() ? NativeUIUtility.utility().densify(600) : NativeUIUtility.utility().densify(420);
		int minSizeForSplit = NativeUIUtility.utility().densify(640);
		int headingH = ThemeManager.theme().getLargeHitSize();

		boolean isSplit = width >= minSizeForSplit;
		// The tabs are rearranged only when the width crosses the threshold, not on every layout.
		if (isSplit != _isSplitScreen)
		{
			_isSplitScreen = isSplit;
			if (_isSplitScreen)
			{
				// The visualization tab is the last tab, so removing the item at _lastTabIndex
				// removes it.
				_tabbedView.removeItemAtIndex(_lastTabIndex);

				_lastTabIndex--;

				// The visualization area goes under the other views, so header, left area and
				// separator are brought to the front again.
				addView(_vizArea);
				_headerView.bringToFront();
				_leftArea.bringToFront();
				_vertSep.bringToFront();
			} else {
				// The visualization area is detached from this view before it becomes a tab.
				if (_vizArea.getParent() == this) {
					removeView(_vizArea);
				}

				_tabbedView.addItem(_vizArea, NativeEMLocalizeUtil.localize(EMLocalizationKeys.visualization));

				_lastTabIndex++;
			}
		}

		_headerView.isSplit = _isSplitScreen;

		int topOffset = 0;
		if (_errorStripe != null)
		{
			measureView(_errorStripe, 0, 0, width, ThemeManager.theme().getMediumHitSize());

			topOffset += ThemeManager.theme().getMediumHitSize();
		}

		_vertSep.setIsHidden(!_isSplitScreen);

		if (_isSplitScreen)
		{
			int leftAreaWidth = Math.min((int)(width / 2.0), densifiedMinSize);

			// The first layout can already be wide enough to split while _isSplitScreen is still
			// true, so the transition branch is skipped; this check makes sure the visualization
			// area is added even then.
			if (_vizArea.getParent() != this) {
				addView(_vizArea);
				_headerView.bringToFront();
				_leftArea.bringToFront();
				_vertSep.bringToFront();
			}

			if (widgetProxy.widget.getDataSpec().getIsXmla()) {
				leftAreaWidth += ThemeManager.theme().getSmallHitSize();
			}

			measureView(_leftArea, 0, topOffset, leftAreaWidth, height);

			_leftArea.measureView(_tabbedView, 0, 0, leftAreaWidth, height);
			
			measureView(_headerView, leftAreaWidth, topOffset, width - leftAreaWidth, headingH);
			measureView(_vizArea, leftAreaWidth, topOffset + headingH, width - leftAreaWidth, height - headingH);

			// The separator is 2 density units wide and spans only the header height, starting at
			// the top.
			measureView(_vertSep, leftAreaWidth, 0, NativeUIUtility.utility().densify(2), headingH);
		}
		else
		{
			// When stacked, the header spans the full width and the tab area fills the height
			// below it.
			measureView(_headerView, 0, topOffset, width, headingH);
			measureView(_leftArea, 0, topOffset + headingH, width, height - headingH);
			
			_leftArea.measureView(_tabbedView, 0, 0, width, height - headingH);
		}
	}
	
	/**
	 * Each feature check defaults to enabled when there is no features delegate.
	 */
	public boolean showStatisticalFunctions() {
		return _featuresDelegate != null
			? _featuresDelegate.showStatisticalFunctions()
			: true;
	}
	public boolean canAddCalculatedFields() {
		return _featuresDelegate != null
			? _featuresDelegate.canAddCalculatedFields()
			: true;
	}
	public boolean canAddPostCalculatedFields() {
		return _featuresDelegate != null
			? _featuresDelegate.canAddPostCalculatedFields()
			: true;
	}
	public boolean isVisualizationTypeEnabled(String vizType) {
		return _featuresDelegate != null
			? _featuresDelegate.isVisualizationTypeEnabled(vizType)
			: true;
	}

	class ServerSideAggregationState {
		public boolean isServerAggregationEnabled;
		public DataSourceItemMetadata metadataItem;
		public ExecutionBlock callback;
	}
	/**
	 * Shows one of three messages: enable aggregation, calculated-field conflict when
	 * showSwitchOff is set, or feature disabled. The cell edits a fresh metadata item that starts
	 * from the widget's data source item.
	 */
	public void showServerSideAggregationDialog(CPViewBase originView, boolean showSwitchOff, ExecutionBlock callback) {
		final ServerSideAggregationState state = new ServerSideAggregationState();
		state.callback = callback;
		state.metadataItem = new DataSourceItemMetadata();
		state.metadataItem.setDataSourceItem(widgetProxy.widget.getDataSpec().getDataSourceItem());

		RPDatasourceServerAggregationCell serverAggCell = new RPDatasourceServerAggregationCell("aggCell", state.metadataItem);

		state.isServerAggregationEnabled = widgetProxy.isServerAggregationItem();

		String bodyMessage;
		String titleMessage;
		if (!state.isServerAggregationEnabled)
		{
			bodyMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.serverSideAggregationEnableMessage);
			titleMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.serverSideAggregationEnableTitle);
		}
		else if (showSwitchOff)
		{
			bodyMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.serverSideAggregationCalculatedMessage);
			titleMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.serverSideAggregationCalculatedTitle);
		}
		else
		{
			bodyMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.serverSideAggregationFeatureDisabledMessage);
			titleMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.serverSideAggregationFeatureDisabledTitle);
		}

		// Escaped \n sequences in the localized body become real line breaks.
		CPPopupManager.askWithView(originView, serverAggCell, titleMessage, NativeStringUtility.replace(bodyMessage, "\\n", "\n"),
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueLabel), null,
			ThemeManager.theme().getAccentColor().getNative(), null,
			new ObjectBlock() {
				// Nothing happens if the user left the choice unset. Aggregation is changed, and
				// the callback runs, only when the choice differs from the current mode.
				public void invoke(Object o) {
					if (NativeNullableUtility.isNullBool(state.metadataItem.getServerSideAggregation()))
					{
						return;
					}
					
					boolean isServerAggregationEnabled = NativeNullableUtility.unwrapBool(state.metadataItem.getServerSideAggregation());
					if (isServerAggregationEnabled != state.isServerAggregationEnabled)
					{
						setServerSideAggregation(isServerAggregationEnabled);
						if (state.callback != null)
						{
							state.callback.invoke();
						}
					}
				}
			},
			null,
			new ObjectBlock() {
				public void invoke(Object o) {
					
				}
			});
	}
	/**
	 * With the update flag set, changeDataSource takes the in-place path, which keeps the widget
	 * and reloads data under the new aggregation mode.
	 */
	private void setServerSideAggregation(boolean isServerAggregationItem) {
		SelectedDataSourceItemInfo dataSourceInfo = new SelectedDataSourceItemInfo();
		dataSourceInfo.setDataSourceItem(widgetProxy.widget.getDataSpec().getDataSourceItem());
		dataSourceInfo.setExpiration(widgetProxy.widget.getDataSpec().getExpiration());
		dataSourceInfo.setUpdateWidget(true);
		dataSourceInfo.getDataSourceItem().getProperties().setBoolValue(ProviderKeys.serverAggregationMode, isServerAggregationItem);
		dataSourceInfo.setDataSource(widgetProxy.getMainDataSource());
		
		changeDataSource(dataSourceInfo);
	}

	/**
	 * The application asks for confirmation before closing only when the header reports unsaved
	 * changes.
	 */
	public boolean shouldApplicationAskToClose() {
		return _headerView.hasChanges();
	}
	
	/**
	 * Unregisters the close listener with the id saved by the constructor.
	 */
	public void unload() {
		super.unload();
		
		_vizArea.unload();
		_dataArea.unload();
		_settingsArea.unload();
		EMApplicationManager.unregisterClosingAppListener(_appRegId);
	}

	/**
	 * Each call re-arms the single timer for one firing after 20.0. If no completion stops it
	 * first, the visualization area is told the request is slow, and the timer then stops itself.
	 */
	private void startSlowRequestsDetector() {
		if (_slowRequestsDetectionTimer == null) {
			_slowRequestsDetectionTimer = new CPTimer();
		}

		_slowRequestsDetectionTimer.startAndFireOnce(20.0, new ExecutionBlock() {
			public void invoke() {
				slowRequestDetected();

				_slowRequestsDetectionTimer.stop();
			}
		});
	}

	private void stopSlowRequestsDetector() {
		if (_slowRequestsDetectionTimer != null) {
			_slowRequestsDetectionTimer.stop();
		}
	}

	protected void slowRequestDetected() {
		_vizArea.slowRequestDetected();
	}

	/**
	 * Any existing stripe is removed before the new one is added. With showNow, the stripe starts
	 * just above the top edge, at minus its height, and the animated relayout slides it down while
	 * the content moves below it.
	 */
	public void addErrorStripe(RPErrorStripe errorStripe, boolean showNow) {
		if (_errorStripe != null)
		{
			removeView(_errorStripe);
			_errorStripe = null;
		}

		_errorStripe = errorStripe;
		addView(_errorStripe);

		if (showNow)
		{
			measureView(_errorStripe, 0, -ThemeManager.theme().getMediumHitSize(), getCurrentWidth(), ThemeManager.theme().getMediumHitSize());

			animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
				public void invoke() {
					triggerSizeChanged();
				}
			}, null);
		}
	}
	
	/**
	 * Collects only the bubbles not yet turned off, in a fixed order, and adds the save bubble
	 * when the header supplies one. Nothing is shown when the list is empty.
	 */
	public void showOnBoardingHints() {
		ArrayList bubbles =  new ArrayList();

		if (!EMOnBoardingUtility.bubbleIsTurnedOff(EMOnBoardingFlags.EDITOR_SELECT_VISUALIZATION))
			bubbles.add(_dataArea.getChangeVisualizationHintBubble());
		if (!EMOnBoardingUtility.bubbleIsTurnedOff(EMOnBoardingFlags.EDITOR_FIELDS))
			bubbles.add(getDragDropHintBubble());
		if (!EMOnBoardingUtility.bubbleIsTurnedOff(EMOnBoardingFlags.EDITOR_SETTINGS))
			bubbles.add(getSettingsHintBubble());

		EMOnBoardingInfo saveBubble = _headerView.getSaveHintBubble();
		if (saveBubble != null)
			bubbles.add(saveBubble);
		
		if (bubbles.size() > 0)
			EMOnBoardingUtility.showOnBoardingBubble(bubbles);
	}

	class SettingsHintBubbleState {
		public CPInteractionView tabHeader;
	}
	/**
	 * Points at the settings tab header and recolors it to the main background. The capture action
	 * simulates a click on that header.
	 */
	public EMOnBoardingInfo getSettingsHintBubble() {
		final SettingsHintBubbleState state = new SettingsHintBubbleState();

		state.tabHeader = _tabbedView.getTabHeaderViewForContentView(_settingsArea);

		state.tabHeader.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

		EMOnBoardingInfo bubble = new EMOnBoardingInfo();
		bubble.relativeView = state.tabHeader;
		bubble.captureViewAction = new ExecutionBlock() {
			public void invoke() {
				state.tabHeader.triggerClick();
			}
		};
		bubble.title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.chartSettings);
		bubble.message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.chartSettingsMessage);
		bubble.bubbleId = EMOnBoardingFlags.EDITOR_SETTINGS;
		bubble.preferredWidth = NativeUIUtility.utility().densify(210);
		return bubble;
	}

	/**
	 * The drag-and-drop hint is anchored to the data area as a whole.
	 */
	public EMOnBoardingInfo getDragDropHintBubble() {
		EMOnBoardingInfo dndHintBubble = new EMOnBoardingInfo();

		dndHintBubble.relativeView = _dataArea;
		dndHintBubble.title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dragAndDropFields);
		dndHintBubble.message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dragAndDropFieldsMessage);
		dndHintBubble.bubbleId = EMOnBoardingFlags.EDITOR_FIELDS;
		return dndHintBubble;
	}

	public void applicationIsClosing() {
	}

}
