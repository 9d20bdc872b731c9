/*
 * Edits data catalog metadata for one data source and its items inside a popup, with a selector
 * list on the left, an item editor on the right and a button area with save actions below. Loading
 * starts only once the popup has finished showing: any stored item metadata documents are fetched
 * into the shared model first, and then the selector loads the data source. Selecting an item
 * finds or creates its metadata in the model, builds a widget when it has none, loads up to 15
 * preview rows if the editor supports preview, and passes everything to the editor. Edits from
 * either side are recorded in the model and enable Save. Saving chains the data source document,
 * each changed item, then the summary document, and each async step carries on even after an
 * error. On small or medium widths the editor is taken out of the layout and shown in a slide-out
 * instead.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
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
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

// View for editing Reveal Data Catalog metadata for a single data source.
public class RVDataSourceMetadataEditorView extends CPViewBase implements CPPopupViewDelegate
{
	
	/**
	* Initializes an instance of RVDataSourceMetadataEditorView.
	* 	
	* @param cellData The catalog data source cell data whose metadata is edited.
	* 	
	* @param teamId The current Reveal team identifier.
	* 	
	* @param repoId The current Reveal repository identifier.
	*/
	// teamId and repoId are passed through to uses of [RevealDataCatalogItemManager].
	public RVDataSourceMetadataEditorView(RVCatalogDatasourceCellData cellData, String teamId, String repoId, ObjectBlock successBlock)
	{
		_cellData = cellData;
		_teamId = teamId;
		_repoId = repoId;
		_successBlock = successBlock;
		_ds = cellData.getCatalogDs();
		// The model gets the provider and a flag that is true while the catalog data source has no
		// identifier.
		_model = new RVDataSourceMetadataEditorModel(_cellData.getDataSource().getProvider(), _cellData.getCatalogDs().getIdentifier() == null);
	
		// Editor callbacks: edits go to itemUpdated, preview requests to showPreview,
		// field-editing views open in the field slider, and the last block hides that slider with
		// animation.
		_rightArea = new RVMetadataItemEditorView(_ds, new DoubleObjectBlock() {public void invoke(Object item, Object metadata) {itemUpdated((RevealDataCatalogItemMetadata)metadata);}}, new DoubleObjectBlock() {public void invoke(Object wrapper, Object metadata) {showPreview((WidgetWrapper)wrapper, (RevealDataCatalogItemMetadata)metadata);}}, new DoubleObjectBlock() {public void invoke(Object view, Object title) {showFieldSlider((CPViewBase)view, (String)title);}}, new ExecutionBlock() {public void invoke() {hideFieldSlider(true);}});
		_rightArea.setBackgroundColor(ThemeManager.theme().getLevel1ColorSet().getNative());
		// Set before the selector exists, so the first selection it reports never opens the
		// slide-out in small-screen mode and only later selections do.
		_isFirstSelection = true;
		// Selector callbacks: data-source-level edits, item edits made in the list, item
		// selection, and a request to switch the editor to a single item.
		_leftArea = new RVMetadataItemSelectorView(_model, new ObjectBlock() {public void invoke(Object source) {dataSourceMetadataUpdated((RevealDataCatalogDataSource)source);}}, new ObjectBlock() {public void invoke(Object metadata) {itemFromListUpdated((RevealDataCatalogItemMetadata)metadata);}}, new ObjectBlock() {public void invoke(Object info) { {{
			itemSelected((SelectedDataSourceItemInfo)info);
			// In small-screen mode the editor has been removed from this view by
			// layoutContentArea, so it can only be shown inside the slide-out.
			if (_inSmallScreenMode && !_isFirstSelection)
			{
				showSlider(_rightArea, NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataCatalogItem));
			}
			_isFirstSelection = false;
		}}}}, new ExecutionBlock() {public void invoke() {switchToSingleItem();}});
		_leftArea.setBackgroundColor(ThemeManager.theme().getLevel1ColorSet().getNative());
		
		addView(_rightArea);
		addView(_leftArea);
		
		CPView tempbtnsize;
		tempbtnsize = new CPView();
		_buttonArea = new CPButtonAreaView();
		// Save and Close saves and then closes. The accent Save button only saves. It starts
		// disabled and is enabled by the first reported edit.
		_buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAndClose), new PointExecutionBlock() {public void invoke(int x, int y) {donePressed();}}, CPIconButtonStyle.BORDERED);
		_saveButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.save), new PointExecutionBlock() {public void invoke(int x, int y) {savePressed();}}, CPIconButtonStyle.ACCENT);
		setSaveButtonEnabled(false);
		addView(_buttonArea);
	
		// Holds the editor in small-screen mode. It has no close button of its own and is hidden
		// without animation when the layout widens again.
		_sliderView = new CPSlideOutContainerView(null);
		_sliderView.setCloseButtonVisible(false);
		_sliderView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		addView(_sliderView);
		
		// Its close handler shows the nav-bar close button again, which showFieldSlider hides.
		_fieldSliderView = new CPSlideOutContainerView(new ExecutionBlock() {public void invoke() {updateCloseButtonVisibility(true);}});
		_fieldSliderView.setCloseButtonVisible(true);
		
		
		
		addView(_fieldSliderView);
	}
	
	/**
	* Whether we are showing the small screen display.
	*/
	private boolean _inSmallScreenMode;
	
	private RVDataSourceMetadataEditorModel _model;
	
	/**
	 * Catalog data source taken from the cell data. It is written back in processDataSourceUpdate,
	 * and its identifier is the parent id for new item documents and the prefix of the summary
	 * document id.
	 */
	private RevealDataCatalogDataSource _ds;
	
	private RVMetadataItemEditorView _rightArea;
	
	private CPIconLabelButton _saveButton;
	
	/**
	 * Mirrors the Save button's state. closePressed reads it to decide whether to ask about
	 * unsaved changes.
	 */
	private boolean _saveEnabled;
	
	private String _teamId;
	
	private String _repoId;
	
	/**
	 * Created in getNavBarButtons and null until then, which is why updateCloseButtonVisibility
	 * checks it.
	 */
	private CPIconLabelButton _closeButton;
	
	/**
	 * Latest selection from the selector. It is used to match list edits to the open item and to
	 * rebuild the original widget for the preview.
	 */
	private SelectedDataSourceItemInfo _selectedDsiInfo;
	
	/**
	 * Only one data load is tracked. A new load cancels this task and replaces the request id, and
	 * dataLoaded drops results whose id no longer matches.
	 */
	private TaskHandle _currentLoadDataTask;
	
	private String _currentLoadDataRequestId;
	
	private RVMetadataItemSelectorView _leftArea;
	
	private CPButtonAreaView _buttonArea;
	
	private boolean _isFirstSelection;
	
	/**
	 * Row limit passed to every widget data load started by loadDataForWidget.
	 */
	private static int PREVIEW_MAX_ROWS = 15;
	
	/**
	* The popup id for the active popup, if any.
	*/
	private String _popupId;
	
	private RVCatalogDatasourceCellData _cellData;
	
	/**
	 * Receives the catalog data source identifier when the popup closes, if it has one.
	 */
	private ObjectBlock _successBlock;
	
	private void setSaveButtonEnabled(boolean enabled)
	{
		// Keeps the button and _saveEnabled in step, so closePressed sees the same state the user
		// sees.
		if (enabled)
		{
			_saveButton.enable();
		}
		else
		{
			_saveButton.disable();
		}
	
		_saveEnabled = enabled;
	}
	
	private boolean isMetadataForSelectedDatasourceItem(RevealDataCatalogItemMetadata itemMetadata)
	{
		boolean result = false;
	
		// Stays false when either side is null. Otherwise the key built from the selection's
		// provider and item is compared with the key derived from the metadata.
		if (itemMetadata != null && _selectedDsiInfo != null)
		{
			String selectedKey = RVCatalogMetadataHelper.getDataSourceItemKey(_selectedDsiInfo.getDataSource().getProvider(), _selectedDsiInfo.getDataSourceItem());
			String itemKey = RVCatalogMetadataHelper.getItemMetadataKey(itemMetadata);
			result = selectedKey.equals(itemKey);
		}
	
		return result;
	}
	
	private void switchToSingleItem()
	{
		_rightArea.switchToSingleItem();
	}
	
	private void dataSourceMetadataUpdated(RevealDataCatalogDataSource dataSource)
	{
		// Data-source-level edits are stored in the model and only written to _ds when saving.
		_model.dataSourceMetadataUpdated(dataSource);
		setSaveButtonEnabled(true);
	}
	
	private void donePressed()
	{
		// Also used as the save choice of the unsaved-changes dialog, so that choice saves and
		// then closes.
		saveAndContinue(new ExecutionBlock() {public void invoke() {closePopup();}});
	}
	
	private void closePressed()
	{
		if (_saveEnabled)
		{
			// Save runs donePressed, Discard closes without saving, and the third block does
			// nothing, leaving the popup open with its changes.
			CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChanges), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangesDetected), NativeEMLocalizeUtil.localize(EMLocalizationKeys.save), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard), ThemeManager.theme().getAccentColor().getNative(), null, new ObjectBlock() {public void invoke(Object result) {donePressed();}}, new ObjectBlock() {public void invoke(Object result) {closePopup();}}, new ObjectBlock() {public void invoke(Object result) { {}}});
		}
		else
		{
			closePopup();
		}
	}
	
	private void savePressed()
	{
		saveAndContinue(null);
	}
	
	/**
	 * Holds the continuation so the anonymous save callback can read it later. The other small
	 * State classes below serve the same purpose for their methods.
	 */
	class SaveAndContinueState
	{
		public ExecutionBlock continuation;
	
	}
	
	private void saveAndContinue(ExecutionBlock continuation)
	{
		SaveAndContinueState state = new SaveAndContinueState();
		state.continuation = continuation;
	
		// With no model changes nothing is saved and the continuation runs at once. A null
		// continuation then means nothing happens.
		if (_model.getIsModified())
		{
			// The wrapper tolerates a null continuation because savePendingChanges always invokes
			// the block it is given.
			savePendingChanges(_model.getSummary(), _model.getPendingChanges(), _model.getIsDataSourceMetadataModified(), new ExecutionBlock() {public void invoke() {if (state.continuation != null) {state.continuation.invoke();}}});
		}
		else if (state.continuation != null)
		{
			state.continuation.invoke();
		}
	}
	
	private void updateCloseButtonVisibility(boolean isVisible)
	{
		if (_closeButton != null)
		{
			_closeButton.setIsHidden(!isVisible);
		}
	}
	
	private void showFieldSlider(CPViewBase view, String title)
	{
		// While the field slider is open the nav-bar close button is hidden, leaving the slider's
		// own close button as the way out, and the layout is redone.
		_fieldSliderView.show(view, title);
		updateCloseButtonVisibility(false);
		triggerSizeChanged();
	}
	
	private void hideFieldSlider(boolean animate)
	{
		_fieldSliderView.hide(animate);
		updateCloseButtonVisibility(true);
		triggerSizeChanged();
	}
	
	private void showSlider(CPViewBase view, String title)
	{
		_sliderView.show(view, title);
		
		triggerSizeChanged();
	}
	
	private void hideSlider(boolean animate)
	{
		_sliderView.hide(animate);
	
		triggerSizeChanged();
	}
	
	private void closePopup()
	{
		// When the identifier is still null the success block is skipped and the popup just
		// closes.
		if (_cellData.getCatalogDs().getIdentifier() != null)
		{
			if (_successBlock != null)
			{
				_successBlock.invoke(_cellData.getCatalogDs().getIdentifier());
			}
		}
	
		CPPopupManager.closePopup(getPopupId(), false);
	}
	
	private CPSlideOutContainerView _sliderView;
	
	private CPSlideOutContainerView _fieldSliderView;
	
	// Gets any buttons which should appear in the nav bar if this view were to be
	// shown in the nav stack.
	/**
	* Any buttons which should appear in the nav bar when this view is shown in the nav stack.
	*/
	public ArrayList getNavBarButtons()
	{
		ArrayList result = new  ArrayList();
	
		// Each call builds a new button and replaces _closeButton, so visibility changes apply
		// only to the most recently returned button.
		_closeButton = new CPIconLabelButton(ThemeManager.theme().getNavButtonStyleGuideSize(), CPIconButtonStyle.STANDARD);
		_closeButton.setIcon(EMIcons.icons().getCloseIcon());
		_closeButton.addClickHandler(new PointExecutionBlock() {public void invoke(int x, int y) {closePressed();}});
		result.add(_closeButton);
	
		return result;
	}
	
	// Sets the popup id for the active popup, if any.
	/**
	* Sets the popup id for the active popup, if any. (Derived from CPPopupViewDelegate).
	*/
	public String setPopupId(String value)
	{
		_popupId = value;
	
		return value;
	}
	
	// Gets the popup id for the active popup, if any.
	/**
	* Gets the popup id for the active popup, if any. (Derived from CPPopupViewDelegate).
	*/
	public String getPopupId()
	{
		return _popupId;
	}
	
	// Called when the delegate's popup has finished showing.
	/**
	* Called when the delegate's popup has finished showing. (Derived from CPPopupViewDelegate).
	*/
	public void popupFinishedShowing()
	{
		// All loading is deferred until the popup is on screen.
		loadExistingMetadata();
	}
	
	// Gets the calculated height of the delegate's view presented in the popup.
	/**
	* Gets the calculated height of the delegate's view presented in the popup. (Derived from CPPopupViewDelegate).
	*/
	public int getCalculatedHeight()
	{
		return ThemeManager.theme().getNarrowDialogHeight();
	}
	
	// Gets the calculated width of the delegate's view presented in the popup.
	/**
	* Gets the calculated width of the delegate's view presented in the popup. (Derived from CPPopupViewDelegate).
	*/
	public int getCalculatedWidth()
	{
		int result;
	
		// Width depends on whether the editor currently needs the extra-large dialog. Height is
		// the fixed narrow-dialog height.
		if (_rightArea.isLargeDialogRequired())
		{
			result = ThemeManager.theme().getExtraLargeDialogWidth();
		}
		else
		{
			result = ThemeManager.theme().getLargeDialogWidth();
		}
	
		return result;
	}
	
	//region Loading Data
	
	private void loadExistingMetadata()
	{
		ArrayList itemIdentifiers = _ds.getRevealCatalogItemIds();
	
		// With no stored item ids, the metadata fetch is skipped and the data source is loaded
		// directly.
		if (itemIdentifiers == null || itemIdentifiers.size() == 0)
		{
			loadDataSource();
		}
		else
		{
			loadMetadataForItems(itemIdentifiers);
		}
	}
	
	private void loadMetadataForItems(ArrayList identifiers)
	{
		_leftArea.showLoadingIndicator();
		// Success and failure both go on to loadDataSource, so the selector loads even when the
		// metadata fetch fails. On success the model is filled first.
		RevealDataCatalogItemManager.manager().requestDocuments(identifiers, null, false, new ListBlock() {public void invoke(ArrayList items) {itemsMetadataLoaded(items);
		loadDataSource();}}, new CloudErrorBlock() {public void invoke(CloudError error) {LoggerFactory.getInstance().getLogger().error("Failed to get item metadatas: {}", error);
		loadDataSource();}});
	}
	
	private void itemsMetadataLoaded(ArrayList items)
	{
		_model.itemsMetadataLoaded(items);
	}
	
	private void loadDataSource()
	{
		_leftArea.loadDataSource(this, _cellData);
	}
	
	//endregion
	
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
	
		// The button area's height depends on the width, and the content area gets the rest.
		// Example: height 600 with an 80-high button area leaves 520.
		int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
		int contentAreaHeight = height - buttonAreaHeight;
	
		int contentAreaWidth = width;
	
		layoutContentArea(0, 0, contentAreaWidth, contentAreaHeight);
	
		// The button area starts padding5 above the content bottom, so it overlaps the content by
		// that padding.
		measureView(_buttonArea, 0, contentAreaHeight - ThemeManager.theme().getPadding5(), width, buttonAreaHeight);
	
		// The editor slide-out covers only the content area, leaving the buttons visible. The
		// field slider below covers the whole view, buttons included.
		measureView(_sliderView, 0, 0, width, contentAreaHeight);
	
		measureView(_fieldSliderView, 0, 0, width, height);
	}
	
	private void layoutContentArea(int x, int y, int width, int height)
	{
		int leftWidth;
		// 420 is scaled by densify, so the cap follows screen density.
		int maxLeftWidth = NativeUIUtility.utility().densify(420);
	
		// Small and medium widths both count as small-screen mode.
		boolean smallScreen = ThemeManager.theme().isSmallArea(width) || ThemeManager.theme().isMediumArea(width);
	
		// Only a change of mode alters the view tree: entering removes the editor, and leaving
		// hides the slide-out without animation before adding the editor back.
		if (smallScreen && !_inSmallScreenMode)
		{
			_inSmallScreenMode = true;
			removeView(_rightArea);
		}
		else if (!smallScreen && _inSmallScreenMode)
		{
			_inSmallScreenMode = false;
			hideSlider(false);
			addView(_rightArea);
		}
	
		_leftArea.setInSmallScreen(_inSmallScreenMode);
		_rightArea.setInSmallScreen(_inSmallScreenMode);
	
		if (_inSmallScreenMode)
		{
			leftWidth = width;
		}
		else
		{
			// Half the width, capped. At density 1, a width of 1000 gives min(500, 420) = 420, and
			// a width of 700 gives 350.
			leftWidth = (int)Math.min((width / 2.0), maxLeftWidth);
		}
	
		measureView(_leftArea, x, y, leftWidth, height);
	
		if (!_inSmallScreenMode)
		{
			measureView(_rightArea, x + leftWidth, y, width - leftWidth, height);
		}
		else
		{
			// In small-screen mode the editor lives in the slide-out, so the slide-out is laid out
			// again instead.
			_sliderView.triggerSizeChanged();
		}
	}
	
	//region Property Updates
	
	private void itemFromListUpdated(RevealDataCatalogItemMetadata itemMetadata)
	{
		_model.updateItem(itemMetadata);
	
		// If the edited item is the one open in the editor, the editor is refreshed with the new
		// metadata and a null document.
		if (isMetadataForSelectedDatasourceItem(itemMetadata))
		{
			_rightArea.itemSelected(null, _selectedDsiInfo, itemMetadata);
		}
	
		setSaveButtonEnabled(true);
	}
	
	//endregion
	
	//region Item Selection
	
	class ItemSelectedState
	{
		public SelectedDataSourceItemInfo dsiInfo;
	
	}
	
	/**
	 * Metadata comes from the model or is created there. A missing widget is built asynchronously.
	 * Otherwise a fresh document is given the selection's data sources.
	 */
	private void itemSelected(SelectedDataSourceItemInfo dsiInfo)
	{
		ItemSelectedState state = new ItemSelectedState();
		state.dsiInfo = dsiInfo;
	
		_selectedDsiInfo = state.dsiInfo;
	
		RevealDataCatalogItemMetadata itemMetadata = _model.getItemMetadata(state.dsiInfo.getDataSourceItem());
	
		if (itemMetadata == null)
		{
			itemMetadata = _model.createItemMetadata(state.dsiInfo);
		}
	
		// Both branches end in completeItemSelection with a document and the item metadata.
		if (itemMetadata.getWidget() == null)
		{
			_model.createWidgetForItemMetadata(itemMetadata, state.dsiInfo, new DoubleObjectBlock() {public void invoke(Object doc, Object metadata) {completeItemSelection((DashboardDocument)doc, state.dsiInfo, (RevealDataCatalogItemMetadata)metadata);}}, this);
		}
		else
		{
			DashboardDocument doc = new DashboardDocument();
			RPDatasourceHelper.addNewDataSources(doc, state.dsiInfo);
			completeItemSelection(doc, state.dsiInfo, itemMetadata);
		}
	}
	
	private void completeItemSelection(DashboardDocument doc, SelectedDataSourceItemInfo dsiInfo, RevealDataCatalogItemMetadata itemMetadata)
	{
		// With preview support, loadDataForWidget fixes the references, adds the widget to the
		// document and later calls dataLoaded. Without it, only the references are fixed.
		Widget widget = itemMetadata.getWidget();
	
		if (_rightArea.isPreviewSupported())
		{
			loadDataForWidget(_rightArea, doc, widget, new DoubleObjectBlock() {public void invoke(Object wrapper, Object requestId) {dataLoaded((WidgetWrapper)wrapper, (String)requestId);}});
		}
		else
		{
			fixDataSourceReferences(widget, doc.getDataSources());
			itemMetadata.setWidget(widget);
		}
	
		// The editor gets the selection right away, and preview data arrives later through
		// dataLoaded.
		_rightArea.itemSelected(doc, dsiInfo, itemMetadata);
	}
	
	/**
	 * Widgets without visualization settings get a grid of every active field, hidden ones
	 * included. On error, progress is hidden and the error logged, but the callback never runs.
	 */
	private void loadDataForWidget(CPViewBase relativeView, DashboardDocument doc, Widget widget, DoubleObjectBlock callback)
	{
		LoadDataState state = new LoadDataState();
		state.relativeView = relativeView;
		state.callback = callback;
	
		if (widget.getVisualizationSettings() == null)
		{
			setGridVisualization(widget, false);
		}
	
		fixDataSourceReferences(widget, doc.getDataSources());
		
		doc.addWidget(widget);
		
		state.widgetWrapper = new WidgetWrapper(widget, doc);
		
		ProgressHelper.showProgress(state.relativeView);
		
		// The task handle is shared by every caller of this method, so a preview or original-data
		// load cancels any load still running for the editor, and the reverse.
		if (_currentLoadDataTask != null)
		{
			_currentLoadDataTask.cancel();
		}
	
		// A new id for each request, which the callback carries back so stale results can be
		// recognised.
		state.requestId = NativeStringUtility.generateUID();
		_currentLoadDataRequestId = state.requestId;
	
		_currentLoadDataTask = DataClientFactory.dataClient(state.widgetWrapper).loadDataForWidget(state.widgetWrapper, new DataLayerSuccessBlock() {public void invoke() {ProgressHelper.hideProgress(state.relativeView, false);
		state.callback.invoke(state.widgetWrapper, state.requestId);}}, new DataLayerErrorBlock() {public void invoke(ReportPlusError error) {ProgressHelper.hideProgress(state.relativeView, false);
		LoggerFactory.getInstance().getLogger().error("Failed to get data for widget {}", error);}}, NativeNullableUtility.wrapInt(PREVIEW_MAX_ROWS));
	}
	
	class LoadDataState
	{
		public CPViewBase relativeView;
		public DoubleObjectBlock callback;
		public WidgetWrapper widgetWrapper;
		public String requestId;
	
	}
	
	private void fixDataSourceReferences(Widget widget, ArrayList dataSources)
	{
		DataSpec dataSpec = widget.getDataSpec();
	
		// Nothing happens unless the widget has a data spec with a data source item.
		if (dataSpec != null && dataSpec.getDataSourceItem() != null)
		{
			BaseDataSourceItem dataSourceItem = dataSpec.getDataSourceItem();
			BaseDataSourceItem calculatedColumnDataSourceItem = dataSourceItem.getResourceItem();
	
			BaseDataSource dataSource = DashboardDocumentUtils.getDataSourceForItem(dataSources, dataSourceItem);
	
			// If there's no match, the dataSourceItem's dataSourceId doesn't
			// match the id on any of the doc's dataSources.  Just set it to the
			// first dataSource id in the doc's dataSources.
			if (dataSource == null && dataSources.size() >= 1)
			{				
				// Example: the document has sources [A, B] and the item points at X, which matches
				// neither, so the item is moved to A.
				BaseDataSource targetDs = (BaseDataSource)dataSources.get(0);
				dataSourceItem.setDataSourceId(targetDs.getId());
			}
	
			// The resource item should also have a dataSourceId that matches
			// a dataSource in the doc.  If it doesn't, use the last id in the
			// list of dataSourceId's for the document.
			if (calculatedColumnDataSourceItem != null)
			{
				// Continuing the example, a resource item that points at Y, which also matches
				// neither, is moved to B, the last source.
				BaseDataSource calculatedColumnDs = DashboardDocumentUtils.getDataSourceForItem(dataSources, calculatedColumnDataSourceItem);
	
				if (calculatedColumnDs == null)
				{
					BaseDataSource targetDs = (BaseDataSource)dataSources.get(dataSources.size() - 1);
					calculatedColumnDataSourceItem.setDataSourceId(targetDs.getId());
				}
			}
		}
	}
	
	private void dataLoaded(WidgetWrapper widgetWrapper, String requestId)
	{
		// Example: selecting item 1 (request r1) and then item 2 (request r2) leaves r2 current,
		// so item 1's late result is dropped.
		if (_currentLoadDataRequestId != null && _currentLoadDataRequestId.equals(requestId))
		{
			_rightArea.dataReceivedForItem(widgetWrapper);
		}
	}
	
	//endregion
	
	private void itemUpdated(RevealDataCatalogItemMetadata metadata)
	{
		// Editor edits go into the model first and are then reflected in the selector list.
		_model.updateItem(metadata);
		
		_leftArea.selectedItemModified(metadata);
	
		setSaveButtonEnabled(true);
	}
	
	private void showPreview(WidgetWrapper widgetWrapper, RevealDataCatalogItemMetadata itemMetadata)
	{
		ShowPreviewState state = new ShowPreviewState();
		state.itemMetadata = itemMetadata;
	
		DashboardDocument doc = new DashboardDocument();
		// The preview document gets the data sources of the document behind the editor's wrapper,
		// in order.
		copyDataSources(doc, widgetWrapper._dashboard);
	
		itemMetadata = state.itemMetadata;
	
		Widget widget = itemMetadata.getWidget();
	
		// The preview uses the widget derived by the helper, set to a grid of visible fields only.
		Widget widgetForPreview = getWidgetForPreview(widget);
	
		state.view = new RVMetadataItemPreviewView(new ObjectBlock() {public void invoke(Object view) {showOriginalRequested((RVMetadataItemPreviewView)view);}});
	
		doc.addWidget(widgetForPreview);
		// When data arrives, the preview view also gets the item's name and description.
		loadDataForWidget(state.view, doc, widgetForPreview, new DoubleObjectBlock() {public void invoke(Object wrapper, Object requestId) {state.view.dataReceivedForItem((WidgetWrapper)wrapper, state.itemMetadata.getName(), state.itemMetadata.getDescription());}});
	
		CPPopupManager.showModalDialogWithView(this, state.view, NativeEMLocalizeUtil.localize(EMLocalizationKeys.preview), EMIcons.icons().getDataPreviewIcon(), null, true, true);
	}
	
	class ShowPreviewState
	{
		public RVMetadataItemPreviewView view;
		public RevealDataCatalogItemMetadata itemMetadata;
	
	}
	
	private Widget getWidgetForPreview(Widget widget)
	{
		// onlyVisible is true here, so hidden fields are left out, unlike the default grid set up
		// in loadDataForWidget.
		Widget widgetForPreview = RVCatalogMetadataHelper.getWidgetForPreview(widget);
	
		setGridVisualization(widgetForPreview, true);
	
		return widgetForPreview;
	}
	
	private void showOriginalRequested(RVMetadataItemPreviewView view)
	{
		ShowOriginalState state = new ShowOriginalState();
		state.previewView = view;
	
		state.dashboard = new DashboardDocument();
	
		// The original is built from whichever selection is current when the request is made.
		SelectedDataSourceItemInfo dsiInfo = _selectedDsiInfo;
	
		RPDatasourceHelper.addNewDataSources(state.dashboard, dsiInfo);
	
		ProgressHelper.showProgress(state.previewView);
		// The data client creates a widget from the selection's data source item, data spec and
		// expiration, and originalWidgetReceived then loads its data into the preview view.
		DataClientFactory.dataClient(dsiInfo.getDataSource()).createWidget(state.dashboard, dsiInfo.getDataSourceItem(), dsiInfo.getDataSpec(), dsiInfo.getExpiration(), new ObjectBlock() {public void invoke(Object widget) {ProgressHelper.hideProgress(state.previewView, false);
		originalWidgetReceived(state.dashboard, state.previewView, (Widget)widget);}}, new DataLayerErrorBlock() {public void invoke(ReportPlusError error) {ProgressHelper.hideProgress(state.previewView, false);
		LoggerFactory.getInstance().getLogger().error("Failed to create widget {}", error);}});
	}
	
	class ShowOriginalState
	{
		public DashboardDocument dashboard;
		public RVMetadataItemPreviewView previewView;
	
	}
	
	private void originalWidgetReceived(DashboardDocument doc, RVMetadataItemPreviewView view, Widget widget)
	{
		OriginalWidgetState state = new OriginalWidgetState();
		state.previewView = view;
	
		loadDataForWidget(state.previewView, doc, widget, new DoubleObjectBlock() {public void invoke(Object wrapper, Object requestId) {state.previewView.dataReceivedForOriginalItem((WidgetWrapper)wrapper);}});
	}
	
	class OriginalWidgetState
	{
		public RVMetadataItemPreviewView previewView;
	
	}
	
	private void setGridVisualization(Widget widget, boolean onlyVisible)
	{
		widget.setVisualizationSettings(VisualizationHelper.createSettings(VisualizationType.GRID));
		// The old visualization data spec is cleared before the new grid spec is created from the
		// widget.
		widget.setVisualizationDataSpec(null);
		GridVisualizationDataSpec vds = (GridVisualizationDataSpec)VisualizationDataSpec.createVisualizationDataSpec(widget);
		
		// Only tabular data specs get columns. Any other spec leaves the grid with whatever
		// columns createVisualizationDataSpec gives it.
		if (widget.getDataSpec() instanceof TabularDataSpec)
		{
			ArrayList fields = DashboardModelUtils.getActiveFields((TabularDataSpec)widget.getDataSpec());
			int i, len;
	
			for (i = 0, len = fields.size(); i < len; i++)
			{
				Field field = (Field)fields.get(i);
	
				// Example: active fields [a, b (hidden), c] give columns a, b, c when onlyVisible
				// is false, and a, c when it is true.
				if (!onlyVisible || !field.getIsHidden())
				{
					TabularColumnSpec columnSpec = new  TabularColumnSpec("", field);
					vds.getColumns().add(columnSpec);
				}
			}
		}
	
		widget.setVisualizationDataSpec(vds);
	}
	
	private static void copyDataSources(DashboardDocument first, DashboardDocument second)
	{
		ArrayList firstDataSources = second.getDataSources();
		int i, len;
	
		// Adds each data source of the second document to the first, in order.
		for (i = 0, len = firstDataSources.size(); i < len; i++)
		{
			first.addDataSource((BaseDataSource)firstDataSources.get(i));
		}
	}
	
	private void saveCompleted()
	{
		// Runs once the whole save chain ends, even if some steps only logged errors. Save is
		// disabled, pending changes are dropped and the selector refreshes.
		setSaveButtonEnabled(false);
		_model.clearPendingChanges();
	
		_leftArea.updateData();
	}
	
	/**
	 * The order is fixed: the data source document if updateDS is set, then each item in list
	 * order, then the summary, then endBlock.
	 */
	private void savePendingChanges(RevealDataCatalogItemsSummary summary, ArrayList itemsToUpdate, boolean updateDS, ExecutionBlock continuationBlock)
	{
		SavePendingChangesState state = new SavePendingChangesState();
		state.summary = summary;
		state.itemsToUpdate = itemsToUpdate;
		state.continuationBlock = continuationBlock;
		state.relativeView = this;
	
		ProgressHelper.showProgress(state.relativeView);
	
		state.endBlock = new ExecutionBlock() {public void invoke() {ProgressHelper.hideProgress(state.relativeView, false);
		saveCompleted();
		state.continuationBlock.invoke();}};
	
		ExecutionBlock beginChanges = new ExecutionBlock() {public void invoke() {if (state.itemsToUpdate.size() > 0)
		{
			processUpdates(state.summary, state.itemsToUpdate, 0, state.endBlock);
		}
		else
		{
			state.endBlock.invoke();
		}}};
	
		if (updateDS)
		{
			processDataSourceUpdate(beginChanges);
		}
		else
		{
			beginChanges.invoke();
		}
	}
	
	class SavePendingChangesState
	{
		public RVDataSourceMetadataEditorView relativeView;
		public RevealDataCatalogItemsSummary summary;
		public ArrayList itemsToUpdate;
		public ExecutionBlock continuationBlock;
		public ExecutionBlock endBlock;
	
	}
	
	/**
	 * Walks the list one asynchronous call at a time by index. The caller guarantees at least one
	 * item. Example: three items are saved at indexes 0, 1 and 2, and then the summary is written.
	 */
	private void processUpdates(RevealDataCatalogItemsSummary summary, ArrayList items, int index, final ExecutionBlock continuationBlock)
	{
		ProcessUpdatesState state = new ProcessUpdatesState();
		state.summary = summary;
		state.items = items;
		state.index = index;
		state.continuationBlock = continuationBlock;
	
		RevealDataCatalogItemManager docManager = RevealDataCatalogItemManager.manager();
		// Success and failure both advance, so one failed item does not stop the items after it or
		// the summary.
		state.continueBlock = new ExecutionBlock() {public void invoke() {if (state.index == state.items.size() - 1)
		{
			updateSummaryDocument(state.summary, state.continuationBlock);
		}
		else
		{
			processUpdates(state.summary, state.items, state.index + 1, state.continuationBlock);
		}}};
		
		RevealDataCatalogItemMetadata item = (RevealDataCatalogItemMetadata)state.items.get(state.index);
		// Each item is recorded in the summary before its own save, including new items that are
		// skipped.
		state.summary.updateItemMetadata(item);
	
		// A new item with no identifier is added under the data source only when it has changes.
		// An item with an identifier is always updated.
		if (item.getIdentifier() == null)
		{
			if (item.getHasChanges())
			{
				docManager.addDocument(item, _ds.getIdentifier(), DocumentLink.documentTypeRevealDataCatalogItem, new StringBlock() {public void invoke(String documentId) {state.continueBlock.invoke();}}, new CloudErrorBlock() {public void invoke(CloudError error) {LoggerFactory.getInstance().getLogger().error("Failed to update item metadata: {}", error);
				state.continueBlock.invoke();}});
			}
			else
			{
				state.continueBlock.invoke();
			}
		}
		else
		{
			docManager.updateDocument(item, null, false, state.continueBlock, new CloudErrorBlock() {public void invoke(CloudError error) {LoggerFactory.getInstance().getLogger().error("Failed to update item metadata: {}", error);
			state.continueBlock.invoke();}});
		}
	}
	
	class ProcessUpdatesState
	{
		public RevealDataCatalogItemsSummary summary;
		public ArrayList items;
		public int index;
		public ExecutionBlock continuationBlock;
		public ExecutionBlock continueBlock;
	
	}
	
	private void updateSummaryDocument(RevealDataCatalogItemsSummary summary, ExecutionBlock continuation)
	{
		SummaryUpdateState state = new SummaryUpdateState();
		state.continuation = continuation;
	
		RevealDataCatalogItemManager docManager = RevealDataCatalogItemManager.manager();
	
		// A new summary gets the data source identifier plus the summary suffix as its id and is
		// added under the data source.
		if (summary.getIdentifier() == null)
		{
			summary.setIdentifier(_ds.getIdentifier() + RevealDataCatalogItem.summarySuffix);
	
			docManager.addDocument(summary, _ds.getIdentifier(), DocumentLink.documentTypeRevealDataCatalogItem, new StringBlock() {public void invoke(String documentId) {state.continuation.invoke();}}, new CloudErrorBlock() {public void invoke(CloudError error) {LoggerFactory.getInstance().getLogger().error("Failed to update items summary: {}", error);
			state.continuation.invoke();}});
		}
		else
		{
			docManager.updateDocument(summary, null, false, state.continuation, new CloudErrorBlock() {public void invoke(CloudError error) {LoggerFactory.getInstance().getLogger().error("Failed to update items summary: {}", error);
			// Failures are logged and the chain continues.
			state.continuation.invoke();}});
		}
	}
	
	class SummaryUpdateState
	{
		public ExecutionBlock continuation;
	
	}
	
	private void processDataSourceUpdate(ExecutionBlock continuationBlock)
	{
		DataSourceUpdateState state = new DataSourceUpdateState();
		state.continuationBlock = continuationBlock;
	
		// The model's data-source edits are copied into _ds before it is stored.
		_model.updateDataSourceMetadata(_ds);
	
		// With no identifier the data source is added with the team and repository ids. Otherwise
		// it is updated. Either way the chain continues after an error.
		if (_ds.getIdentifier() == null)
		{
			RevealDataCatalogItemManager.manager().addDataSource(this, _ds, _teamId, _repoId, new StringBlock() {public void invoke(String documentId) {state.continuationBlock.invoke();}}, new CloudErrorBlock() {public void invoke(CloudError error) {LoggerFactory.getInstance().getLogger().error("Failed to add new catalog data source: {}", error);
			state.continuationBlock.invoke();}});
		}
		else
		{
			RevealDataCatalogItemManager.manager().updateDocument(_ds, null, false, state.continuationBlock, new CloudErrorBlock() {public void invoke(CloudError error) {LoggerFactory.getInstance().getLogger().error("Failed to update catalog data source: {}", error);
			state.continuationBlock.invoke();}});
		}
	}
	
	class DataSourceUpdateState
	{
		public ExecutionBlock continuationBlock;
	
	}

	@Override
	public void popupClosing() {
		
	}

	@Override
	public void cleanupAfterPopupCloses() {
		
	}

}
