/*
 * Edits the XMLA field metadata of a widget by showing its dimensions and measures in two schema
 * views, and serves as their WidgetEditorDelegate. itemSelected rebuilds both views for the
 * selected widget and starts an asynchronous schema load. When the load finishes, schemaLoaded
 * feeds the items into the shared RPEditorXmlaSchema and into both views. On wide layouts the
 * measures view sits to the right of the tabbed dimensions view, with a separator line between
 * them. On narrow layouts ensureSmallScreenHandling moves it into a second tab. Field edits, made
 * inline or through the field editor, are written back into the RVXmlaItemMetadata and then fire
 * the widget-updated block. Most other delegate methods return fixed values or do nothing.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;

public class RVMetadataXmlaView extends RVMetadataSchemaViewBase implements WidgetEditorDelegate {

	public RVMetadataXmlaView(ExecutionBlock updateWidgetBlock, DoubleObjectBlock showFieldEditorBlock, ExecutionBlock hideFieldEditorBlock) {
		super(updateWidgetBlock, showFieldEditorBlock, hideFieldEditorBlock);
		
		_separatorView.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
		
		addView(_separatorView);
		
		_tabbedView = new CPTabbedView();
		_tabbedView.setAutoHideHeaderIfOneTab(true);
		addView(_tabbedView);
	}
	
	private DashboardDocument _dashboard;
	
	private XmlaDataSpec _dataSpec;
	private RPEditorXmlaSchema _schema;
	private RVXmlaItemMetadata _xmlaMetadata;
	
	@Override
	public void itemSelected(DashboardDocument dashboard, Widget widget, RVXmlaItemMetadata xmlaItemMetadata, boolean notifyWidget) {
		super.itemSelected(dashboard, widget, xmlaItemMetadata, notifyWidget);

		_xmlaMetadata = xmlaItemMetadata;
		
		if (dashboard != null) {
			_dashboard = dashboard;
		}
		
		// Cleanup cached data
		if (_dimensionsSchemaView != null)
		{
			// The old dimensions view is always tab 0. Removing it first shifts any measures tab
			// down to index 0, which is why the measures branch also removes index 0.
			_tabbedView.removeItemAtIndex(0);
		}
		
		if (_measuresSchemaView != null)
		{
			// The measures view is either a direct child on wide layouts or a tab on narrow ones,
			// so it is removed from wherever it currently is.
			if (_measuresSchemaView.getParent() == this)
			{
				removeView(_measuresSchemaView);
			}
			else
			{
				_tabbedView.removeItemAtIndex(0);
			}
		}
		
		_dataSpec = (XmlaDataSpec) widget.getDataSpec();
		
		_dimensionsSchemaView = new RVMetadataEditorXmlaSchemaView(this, _xmlaMetadata, _fieldUpdatedBlock, _editFieldBlock, true);
		_tabbedView.addItem(_dimensionsSchemaView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dimensions));
		_measuresSchemaView = new RVMetadataEditorXmlaSchemaView(this, _xmlaMetadata, _fieldUpdatedBlock, _editFieldBlock, false);

		// The new measures view is placed according to the layout mode recorded by the last
		// sizeChanged.
		if (_isSmallScreen)
			_tabbedView.addItem(_measuresSchemaView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.measures));
		else
			addView(_measuresSchemaView);

		// Selects the dimensions tab.
		_tabbedView.navigateToItem(0, false);
		
		_schema = new RPEditorXmlaSchema();

		BaseDataSourceItem dataSourceItem = _dataSpec.getDataSourceItem();
		// The data source is kept in a final holder so the load callback below can read it.
		final ItemSelectedState state = new ItemSelectedState();
		// _dashboard must already be set, by this call or an earlier one, or this line fails.
		state.ds = DashboardDocumentUtils.getDataSource(_dashboard.getDataSources(), dataSourceItem.getDataSourceId());
		
		_dimensionsSchemaView.setDataSourceItem(_dataSpec.getDataSourceItem());
		_dimensionsSchemaView.setDataSource(state.ds);

		// The failure callback is empty, so a failed load leaves both views without schema items.
		FiltersUtility.utility().loadXmlaSchema(state.ds, dataSourceItem, _dimensionsSchemaView.getShowOnlyDateDimensions(), new ObjectBlock() {
			public void invoke(Object sender) {
				RVMetadataXmlaView.this.schemaLoaded((ArrayList)sender, state.ds);
			}
		}, new ObjectBlock() { public void invoke(Object sender) {} });
		
		triggerSizeChanged();
	}
	
	class ItemSelectedState {
		public BaseDataSource ds;
	}
	
	private void schemaLoaded(ArrayList items, final BaseDataSource ds)
	{
		_schema.schemaLoaded(items, ds);
		
		_dimensionsSchemaView.schemaUpdated(items);
		_measuresSchemaView.schemaUpdated(items);
	}
	
	private RPEditorXmlaSchemaView _dimensionsSchemaView;
	private RPEditorXmlaSchemaView _measuresSchemaView;
	private CPTabbedView _tabbedView;
	
	private CPViewBase _separatorView = new CPViewBase();
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		// The layout below runs only after itemSelected has created the schema views.
		if (_dimensionsSchemaView != null)
		{
			ensureSmallScreenHandling(width, height);
			
			int padding = ThemeManager.theme().getPadding10();
			// On wide layouts each side gets half the width, minus a padding gap. With width 800
			// and padding 10, dimensions get 390, measures start at 400 with width 400, and a
			// 2-unit separator sits at 390 + (10 - 2) / 2 = 394.
			int dimensionsWidth = _isSmallScreen ? width : width / 2 - padding;
			
			measureView(_tabbedView, 0, 0, dimensionsWidth, height);

			if (_isSmallScreen)
			{
				_separatorView.setIsHidden(true);
			}
			else
			{
				int separatorBorderWidth = ThemeManager.theme().getBorderWidth2();
	
				measureView(_measuresSchemaView, dimensionsWidth + padding, 0, width - dimensionsWidth - padding, height);
				
				_separatorView.setIsHidden(false);
				measureView(_separatorView, dimensionsWidth + (padding - separatorBorderWidth) / 2, 0, separatorBorderWidth, height);
			}
		}

		renderInterceptView(width, height);
	}
	
	private boolean _isSmallScreen;
	/**
	 * A width counts as small only when it is neither large nor medium-large. The method acts only
	 * when the mode changes, moving the measures view between being a direct child and being tab
	 * 1.
	 */
	private void ensureSmallScreenHandling(int width, int height)
	{
		boolean smallScreen = false;
		
		if (ThemeManager.theme().isLargeArea(width) || ThemeManager.theme().isMediumLargeArea(width)) {
			smallScreen = false;
		} else {
			smallScreen = true;
		}
		
		if (smallScreen == _isSmallScreen)
			return;
		
		_isSmallScreen = smallScreen;

		if (_isSmallScreen) // "convert" "measures" to a separate tab 
		{
			if (_measuresSchemaView.getParent() == this)
			{
				removeView(_measuresSchemaView);
				_tabbedView.addItem(_measuresSchemaView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.measures));
			}
		}
		else
		{
			if (_measuresSchemaView.getParent() != this)
			{
				// The measures tab is at index 1 because the dimensions tab always stays at index
				// 0.
				_tabbedView.removeItemAtIndex(1); // remove "measures"
				addView(_measuresSchemaView);
			}
		}
	}

	@Override
	public ProviderMetadata getProviderMetadata() {
		// not supported
		return null;
	}

	@Override
	public void schemaChanged() {
		// not needed
	}


	@Override
	public void reloadWidgetData() {
		// not needed
	}


	@Override
	public boolean isLargeDialogRequired() {
		return true;
	}

	/**
	 * Chooses the metadata update by wrapper type. A wrapper of any other type only gets the
	 * optional grid refresh and the widget-updated notification.
	 */
	private void xmlaFieldUpdated(IRPEditorXMLAFieldWrapper field, boolean refreshGrid)
	{
		if (field instanceof RPEditorXMLADimensionFieldWrapper)
		{
			_xmlaMetadata.updateMetadataForDimensionElement(((RPEditorXMLADimensionFieldWrapper)field).getXmlaElement(), field.getMetadata());
		}
		else if (field instanceof RPEditorXMLAMeasureFieldWrapper)
		{
			_xmlaMetadata.updateMetadataForMeasure(((RPEditorXMLAMeasureFieldWrapper)field).getXmlaMeasure(), field.getMetadata());
		}
		else if (field instanceof RPEditorXMLAFolderWrapper)
		{
			RPEditorXMLAFolderWrapper folderWrapper = (RPEditorXMLAFolderWrapper)field;
			_xmlaMetadata.updateMetadataForFolder(folderWrapper.getContainerUniqueName(), folderWrapper.getFolderName(), field.getMetadata());
		}
		else if (field instanceof RPEditorXMLAMeasureGroupWrapper)
		{
			RPEditorXMLAMeasureGroupWrapper groupWrapper = (RPEditorXMLAMeasureGroupWrapper)field;
			_xmlaMetadata.updateMetadataForGroup(groupWrapper.getGroupName(), field.getMetadata());
		}
		
		// refreshGrid is true only on the field editor path. Inline edits through
		// _fieldUpdatedBlock pass false.
		if (refreshGrid)
			updateGridForField(field);
		
		_widgetUpdatedBlock.invoke();
	}
	
	private void updateGridForField(IRPEditorXMLAFieldWrapper field)
	{
		// Measures and measure groups refresh the measures view, and every other field refreshes
		// the dimensions view.
		if (field instanceof RPEditorXMLAMeasureFieldWrapper || field instanceof RPEditorXMLAMeasureGroupWrapper)
			_measuresSchemaView.widgetUpdated(false);
		else
			_dimensionsSchemaView.widgetUpdated(false);
	}

	private ObjectBlock _fieldUpdatedBlock = new ObjectBlock() {
		public void invoke(Object sender) {
			RVMetadataXmlaView.this.xmlaFieldUpdated((IRPEditorXMLAFieldWrapper)sender, false);
		}
	};

	private void openXmlaFieldEditor(IRPEditorXMLAFieldWrapper field)
	{
		// Saving in the editor calls xmlaFieldUpdated with refreshGrid set to true, so the
		// matching schema view is refreshed.
		RVMetadataFieldEditorView view = new RVMetadataFieldEditorView(new ObjectBlock() {
				public void invoke(Object sender) {
					RVMetadataXmlaView.this.xmlaFieldUpdated((IRPEditorXMLAFieldWrapper)sender, true);
				}
			}, _hideFieldEditorBlock);
		view.loadXmlaField(field);
		_showFieldEditorBlock.invoke(view, NativeEMLocalizeUtil.localize(EMLocalizationKeys.fieldSettings));
	}
	
	private ObjectBlock _editFieldBlock = new ObjectBlock() {
		public void invoke(Object sender) {
			RVMetadataXmlaView.this.openXmlaFieldEditor((IRPEditorXMLAFieldWrapper)sender);
		}
	};

	@Override
	public WidgetWrapper getWidgetProxy() {
		return _widgetWrapper;
	}

	@Override
	public RPEditorXmlaSchema getXmlaSchema() {
		return _schema;
	}
	
	@Override
	public boolean isVisualizationTypeEnabled(String visualizationType)
	{
		return false;
	}

	@Override
	public boolean canAddCalculatedFields() {
		return false;
	}

	@Override
	public boolean canAddPostCalculatedFields() {
		return false;
	}

	@Override
	public boolean isPreviewSupported() {
		return false;
	}

	@Override
	public void retrievingData() {
		
	}

	@Override
	public void notifyDataRequestStarted() {
		
	}

	@Override
	public void notifyDataRequestCompleted() {
		
	}

	@Override
	public void notifyDataRequestFailed() {
		
	}

	@Override
	public void resourceReceived() {
		
	}
	
	public void widgetDrilledUp() {
		
	}
	
	@Override
	public boolean showStatisticalFunctions() {
		return false;
	}
	
	@Override
	public void cancelReloadData() {
		
	}
	
	@Override
	public void notifyWidgetUpdated(boolean requestData) {
		
	}
	
	@Override
	public void notifyThemeUpdated() {
		
	}
	
	@Override
	public void addUndoRedoChange(ExecutionBlock undoBlock, ExecutionBlock redoBlock) {
		
	}
	
	@Override
	public void showServerSideAggregationDialog(CPViewBase nextView, boolean useMeasureOrDimensionThemeColor, ExecutionBlock callback)
	{
		// No dialog is shown. The callback runs at once, so the caller continues straight away.
		callback.invoke();
		
	}
}
