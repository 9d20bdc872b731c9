/*
 * An editor grid cell that turns a dropped or picked field into a new visualization filter on the
 * widget being edited. A drop or a pick from the popup list yields a QuickFilterSnapshot.
 * addDroppedFilter plays an insert-row animation on the grid and then passes the snapshot to
 * addFilterHelper. That method attaches a filter to the tabular field or XMLA dimension, adds the
 * snapshot to the delegate's list, refreshes the grid and reloads widget data. Tabular adds also
 * register undo and redo blocks that reverse or repeat those changes, and the cell refuses drops
 * while the widget is empty.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;

import java.util.ArrayList;

public class RPEditorAddVisualizationFilterCell extends RPEditorPivotAddCell {

	/**
	 * Both flags passed to the base are false. The delegate must already have a current dashboard,
	 * since the theme is looked up from that dashboard's theme id.
	 */
	public RPEditorAddVisualizationFilterCell(String inReuseIdentifier, ObjectBlock inUpdatePivotAction, ObjectBlock inShowFieldListAction,
			FiltersInEditModeDelegate inFiltersInEditModeDelegate, WidgetEditorDelegate inWidgetEditorDelegate, 
			WidgetViewDelegate inDashboardDelegate, WidgetViewFeaturesDelegate inWidgetViewFeaturesDelegate) {
		super(inReuseIdentifier, false, false, inUpdatePivotAction, inShowFieldListAction);
		
		_filtersInEditModeDelegate = inFiltersInEditModeDelegate;
		_widgetEditorDelegate = inWidgetEditorDelegate;
		_dashboardDelegate = inDashboardDelegate;
		_featuresDelegate = inWidgetViewFeaturesDelegate;
		
		theme = DashboardThemeManager.getTheme(inFiltersInEditModeDelegate.getCurrentDashboard().getThemeId());
		setBackgroundColor(theme.resolveNativeColor(theme.getWidgetBackgroundColor()));
		borderInset = ThemeManager.theme().getPadding5();
		// Theme is assigned just above, so this call is the one that first applies the themed
		// border.
		setNormalState();
	}	
	
	@Override
	protected void setNormalState()
	{
		// Does nothing while theme is null; once isNormalState is true, later calls skip the
		// restyling.
		if (!isNormalState && theme != null) 
		{
			isNormalState = true;
			// The border is the theme foreground color with alpha 30 applied over a transparent
			// fill.
			borderView.setBorderColor(ColorUtility.applyAlphaToNativeColor(30, theme.resolveNativeColor(theme.getForegroundColor())));
			borderView.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.getTransparentColor()));
		}
	}
	
	private FiltersInEditModeDelegate _filtersInEditModeDelegate;
	private WidgetEditorDelegate _widgetEditorDelegate;
	private WidgetViewDelegate _dashboardDelegate;
	private WidgetViewFeaturesDelegate _featuresDelegate;
	
	/**
	 * Id returned by the last showContentPopup, kept so the selection blocks close that same
	 * popup.
	 */
	private String _popupId;
	
	DashboardTheme theme;
	
	@Override
	public boolean acceptsDropObject(String dropName, Object object)
	{
		// Every drop is refused while the visualization data spec is empty or the widget proxy
		// reports its empty state; otherwise the base rules decide.
		if(_widgetEditorDelegate.getWidgetProxy().widget.getVisualizationDataSpec().getIsEmpty() || _widgetEditorDelegate.getWidgetProxy().widgetIsEmptyState())
			return false;
		
		return super.acceptsDropObject(dropName, object);
	}
	
	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		// The label text is set after the base dataSet so this localized caption replaces whatever
		// the base wrote.
		getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addVisualizationFilter));
	}
	
	// Reuses a copy of the filter already defined for this dimension in the current widget, if any.
	private RPEditorXMLADimensionFieldWrapper cloneAndCopyFilterForXmlaDimension(RPEditorXMLADimensionFieldWrapper inXFieldWrapper)
	{
		Widget currentWidget = _filtersInEditModeDelegate.getCurrentWidget();
		if(currentWidget != null && currentWidget.getDataSpec() instanceof XmlaDataSpec)
		{
			XmlaDataSpec ds = (XmlaDataSpec)currentWidget.getDataSpec();
			// Looks up the element by the wrapper's name among the data filters of the current
			// widget's XMLA spec; a match is cloned so the new filter starts from its existing
			// settings.
			XmlaDimensionElement elt = DashboardModelUtils.getXmlaElement(ds.getDataFilters(), inXFieldWrapper.getName());
			if(elt != null)
				return new RPEditorXMLADimensionFieldWrapper((XmlaDimensionElement)((IDashboardModelObject)elt).clone(), inXFieldWrapper.getProviderId());
		}
		
		// With no match, or a non-XMLA widget, the dropped wrapper is cloned so the dragged object
		// itself is not changed.
		return inXFieldWrapper.clone();
	}
	
	@Override
	public boolean dropOperationFinished(boolean isTargeted, String dropName, Object dropObject)
	{
		// A drop that was not aimed at this cell counts as finished without adding anything.
		if(!isTargeted)
			return true;
		
		this.gridView.getDataSource();
		QuickFilterSnapshot snapshot = null;
		
		// Field wrappers and column specs are the two drop shapes that build a snapshot, each
		// against the current dashboard and widget.
		if (dropObject instanceof RPEditorFieldWrapper) {
			
			RPEditorFieldWrapper tempFieldWrapper = (RPEditorFieldWrapper)dropObject;
			
			if(tempFieldWrapper instanceof RPEditorXMLADimensionFieldWrapper)
				tempFieldWrapper = cloneAndCopyFilterForXmlaDimension((RPEditorXMLADimensionFieldWrapper)tempFieldWrapper);
			
			snapshot = QuickFilterSnapshot.createFromFieldWrapper(tempFieldWrapper, _filtersInEditModeDelegate.getCurrentDashboard(), _filtersInEditModeDelegate.getCurrentWidget());
			
		} else if (dropObject instanceof BaseColumnSpec) {
			
			snapshot = QuickFilterSnapshot.createFromColumnSpec((BaseColumnSpec) dropObject, _filtersInEditModeDelegate.getCurrentDashboard(), _filtersInEditModeDelegate.getCurrentWidget());
			
		}
		
		// When the data spec already holds a filter for this field name, the snapshot is added as
		// built, keeping that filter's settings.
		if (FiltersUtility.utility().dataSpecContainsFilterForFieldName(snapshot.widget.getDataSpec(), snapshot.filterName)) 
		{
			
			this.addDroppedFilter(snapshot);
			
		} else 
		{
			Filter filter = (snapshot != null) ? (Filter)snapshot.getFilter() : null;
			// Otherwise any filter type other than ALL_VALUES or SELECTED_VALUES is reset, so a
			// rule-based filter becomes ALL_VALUES with every item selected and no picked values.
			if(filter != null && (filter.getFilterType() != DashboardFilterEnumType.ALL_VALUES && filter.getFilterType() != DashboardFilterEnumType.SELECTED_VALUES))
			{
				filter.setFilterType(DashboardFilterEnumType.ALL_VALUES);
				snapshot.allItemsSelected = true;
				snapshot.selectedFilterValues.clear();
			}
			
			// For XMLA widgets a dropped DimensionColumnSpec is wrapped with its XMLA element and
			// the provider of the widget's data source, found by data source id; addFilterHelper
			// later reads the element from this wrapper.
			if(_widgetEditorDelegate.getWidgetProxy().widget.getDataSpec().getIsXmla() && dropObject instanceof DimensionColumnSpec) {
				WidgetWrapper widgetProxy = _widgetEditorDelegate.getWidgetProxy();
				BaseDataSource ds = DashboardDocumentUtils.getDataSource(widgetProxy._dashboard.getDataSources(), widgetProxy.widget.getDataSpec().getDataSourceItem().getDataSourceId());
				snapshot.fieldWrapper = new RPEditorXMLADimensionFieldWrapper(((DimensionColumnSpec)dropObject).getXmlaElement(), ds.getProvider());
			}
			
			this.addDroppedFilter(snapshot);
			
		}
		
		return true;
	}
	
	/**
	 * Holder that lets the anonymous completion block reach the snapshot through a final
	 * reference.
	 */
	class DroppedFilterState
	{
		public QuickFilterSnapshot snapshot;
	}
	
	private void addDroppedFilter(QuickFilterSnapshot snapshot)
	{
		final DroppedFilterState state = new DroppedFilterState();
		state.snapshot = snapshot;
		
		// With a grid, the filter is added only when the insert animation at path completes;
		// without one it is added at once.
		if (gridView != null) {
			CPGridViewInsertRowAnimator animator = new CPGridViewInsertRowAnimator(path, false);
			animator.hideRowToScrollTo = true;
			animator.completionBlock = new ExecutionBlock()
			{
				public void invoke()
				{
					addFilterHelper(state.snapshot);
				}
			};
			
			gridView.insertCell(path, animator);
			gridView.updateData(true);
		} else 
		{
			addFilterHelper(state.snapshot);
		}
	}
	
	/**
	 * Adds a snapshot picked from the tabular field list straight away, without the insert
	 * animation used for drops.
	 */
	private void addFilterFromList(QuickFilterSnapshot snapshot)
	{
		Widget widget = snapshot.widget;
		widget.getDataSpec();
		
		QuickFilter qf = (QuickFilter)snapshot.filterRef;
		addFilterHelper(snapshot);
	}
	
	private void showFilterPopup(QuickFilterSnapshot inSnapshot, DoubleObjectBlock inActionBlock)
	{
		// The third argument adds the snapshot the dialog hands back through addDroppedFilter; the
		// ExecutionBlock after it does nothing.
		VisualizationFilterSettingsViewController svc = new VisualizationFilterSettingsViewController(inSnapshot, inActionBlock, new DoubleObjectBlock() {
			
			@Override
			public void invoke(Object inAction, Object inActionInfo)
			{
				addDroppedFilter((QuickFilterSnapshot)inActionInfo);
				
			}
		}, new ExecutionBlock() {
			
			@Override
			public void invoke()
			{
				
			}
		}, false, true, false, false);
		
    	CPPopupManager.showLargeScreenModalDialog(this, svc, true);
	}
	
	/**
	 * Shared by the undo and redo blocks. createdFilter is non-null only when this add created the
	 * field's filter, which tells undo to clear it and redo to restore it.
	 */
	class FilterHelperState
	{
		public QuickFilterSnapshot snapshot;
		public QuickFilter qf;
		public Filter createdFilter;
	}
	
	private void addFilterHelper(QuickFilterSnapshot snapshot)
	{
		final FilterHelperState state = new FilterHelperState();
		state.snapshot = snapshot;
			
		if (state.snapshot.widget.getDataSpec().getIsTabular()) {
			TabularDataSpec tds = (TabularDataSpec) state.snapshot.widget.getDataSpec();
			state.qf = (QuickFilter) state.snapshot.filterRef;
			
			Field field = FiltersUtility.utility().getFieldForNameFromSpec(tds, state.qf.getFieldName());
			// A default filter is created only when the field has none, and date snapshots switch
			// it to FILTER_BY_RULE.
			if (field.getFilter() == null) {
				Filter filter = DashboardModelUtils.createDefaultFilter(field);
				field.setFilter(filter);
				state.createdFilter = filter;
				if (state.snapshot.isDateFilter) {
					field.getFilter().setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
				}
			}
				
			if(_widgetEditorDelegate != null) {
				// Undo removes the added quick filter, redo adds it back.
				_widgetEditorDelegate.addUndoRedoChange(
					new ExecutionBlock()
							{
								public void invoke()
								{
									// Undo reads the spec from the widget proxy when it runs
									// rather than the tds captured here. It then clears the
									// field's filter if this add created it, removes the snapshot
									// and refreshes grid and widget data.
									TabularDataSpec tds = (TabularDataSpec)_widgetEditorDelegate.getWidgetProxy().widget.getDataSpec();
									FiltersUtility.utility().removeQuickFilter(tds, state.qf.getFieldName());
									
									Field field = FiltersUtility.utility().getFieldForNameFromSpec(tds, state.qf.getFieldName());
									if (field != null && state.createdFilter != null) {
										field.setFilter(null);
									}
									
									FiltersUtility.utility().removeSnapshot(state.snapshot, _filtersInEditModeDelegate.getSnapshotList());
									
									_filtersInEditModeDelegate.updateGrid();
									_widgetEditorDelegate.reloadWidgetData();
								}
							},
					new ExecutionBlock()
							{
								public void invoke()
								{
									TabularDataSpec tds = (TabularDataSpec)_widgetEditorDelegate.getWidgetProxy().widget.getDataSpec();
									// Redo appends the same quick filter and snapshot objects
									// again and restores the field's filter if this add created it.
									if (state.createdFilter != null) {
										Field field = FiltersUtility.utility().getFieldForNameFromSpec(tds, state.qf.getFieldName());
										if (field != null) {
											field.setFilter(state.createdFilter);
										}
									}
									tds.getQuickFilters().add(state.qf);
									_filtersInEditModeDelegate.getSnapshotList().add(state.snapshot);
									_filtersInEditModeDelegate.updateGrid();
									_widgetEditorDelegate.reloadWidgetData();
								}
							});
			}
			// The quick filter is appended after the undo entry is registered; redo appends this
			// same object again.
			tds.getQuickFilters().add(state.qf);		
		} else if (state.snapshot.widget.getDataSpec().getIsXmla()) {
			XmlaDataSpec xds = (XmlaDataSpec) state.snapshot.widget.getDataSpec();
			RPEditorXMLADimensionFieldWrapper xmlaFieldWrapper = (RPEditorXMLADimensionFieldWrapper) state.snapshot.fieldWrapper;
			// The XMLA element comes from the field wrapper, or from the column spec's element
			// when no wrapper was set.
			XmlaDimensionElement fe = xmlaFieldWrapper == null ? ((DimensionColumnSpec) state.snapshot.colSpec).getXmlaElement() : xmlaFieldWrapper.getXmlaElement();
			
			// A default XMLA filter is created when the element has none; for Google Analytics or
			// Google Ads widgets a default date filter becomes a LAST_MONTH rule.
			if(fe.getXmlaFilter() == null || fe.getXmlaFilter().getFilter() == null)
			{
				fe.setXmlaFilter(DashboardModelUtils.createDefaultXmlaFilter(fe));
				
				if((_widgetEditorDelegate.getWidgetProxy().isGoogleAnalyticsWidget() || _widgetEditorDelegate.getWidgetProxy().isGoogleAdsWidget()) && 
						fe.getXmlaFilter().getFilter() instanceof XmlaDateFilter)
				{
					XmlaDateFilter dateFilter = (XmlaDateFilter) fe.getXmlaFilter().getFilter();
					dateFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
					dateFilter.setRuleType(DashboardDateRuleType.LAST_MONTH);
				}
			}
			
			xds.getFilters().add(fe);
		}
		
		// Both the tabular and XMLA paths end by recording the snapshot, refreshing the grid,
		// logging the event and reloading the widget.
		_filtersInEditModeDelegate.getSnapshotList().add(state.snapshot);
		_filtersInEditModeDelegate.updateGrid();
		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryVisualizations, 
				EMGoogleAnalyticsConstants.actionUpdated, 
				EMGoogleAnalyticsConstants.labelAddedFilter);
		_widgetEditorDelegate.reloadWidgetData();
	}
	
	@Override
	protected boolean canDrop(String inName, DashboardDataType inType, String inProviderId, boolean inHiddenField, boolean inVirtualField, XmlaDimensionElement e)
	{
		// Hidden and virtual fields are never accepted as filters.
		if (inHiddenField || inVirtualField) {
			return false;
		}
		FiltersGridDSH ds = (FiltersGridDSH)this.gridView.getDataSource();
		ArrayList data = ds.getData();
		
		// Compares the name with each snapshot's filterName in the grid's data, so a field already
		// listed cannot be dropped twice; String.equals makes the match case-sensitive.
		for (int i = 0; i < data.size(); i++) {
			FilterInfoSnapshot snap = (FilterInfoSnapshot) data.get(i);
			if (snap.filterName.equals(inName)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * XMLA widgets get a dimensions-only schema view placed automatically; other widgets get a
	 * field list built by the parent FiltersGridViewBase, shown above the cell. Both popups are
	 * densify(300) by densify(400).
	 */
	public void showAvailableFilterFields()
	{
		if(_widgetEditorDelegate.getWidgetProxy().widget.getDataSpec().getIsXmla())
    	{
			RPEditorXmlaSchemaView rpEditorXmlaSchemaView = new RPEditorXmlaSchemaView(_widgetEditorDelegate, false);
			rpEditorXmlaSchemaView.setShowOnlyDimensions(true);
			rpEditorXmlaSchemaView.setShowFixedFields(true);
			rpEditorXmlaSchemaView.widgetProxy = _widgetEditorDelegate.getWidgetProxy();
			rpEditorXmlaSchemaView.setWidget(_widgetEditorDelegate.getWidgetProxy());
			rpEditorXmlaSchemaView.schemaUpdated(null);
			
			rpEditorXmlaSchemaView.onSelectedElementBlock = new ObjectBlock() {
				
				@Override
				public void invoke(Object inSelectedObject)
				{
					// An XMLA pick goes through dropOperationFinished as a targeted drop, so it
					// builds its snapshot and animates like a real drop.
					dropOperationFinished(true, null, inSelectedObject);
					CPPopupManager.closePopup(_popupId, false);
				}
			};
			
			_popupId = CPPopupManager.showContentPopup(this, this, rpEditorXmlaSchemaView, NativeUIUtility.utility().densify(300), NativeUIUtility.utility().densify(400), CPPopupPosition.AUTO, null, null);
    	}
    	else
    	{
    		ObjectBlock fspl = new ObjectBlock() {
    			@Override
    			public void invoke(Object inObject)
    			{
    				RPEditorTabularFieldWrapper fieldWrapper = (RPEditorTabularFieldWrapper)inObject;
    				// Each tabular list item carries its prebuilt snapshot in additionalInfo.
    				QuickFilterSnapshot snapshot = (QuickFilterSnapshot)fieldWrapper.additionalInfo;
    				addFilterFromList(snapshot);
    				CPPopupManager.closePopup(_popupId, false);
    			}
    		};
    		
    		FiltersGridViewBase filtersGridViewBase = (FiltersGridViewBase)gridView.getParent();
    		ArrayList items = filtersGridViewBase.getFilterFields(fspl);
    		RPEditorFieldListView fieldListView = new RPEditorFieldListView(_widgetEditorDelegate, _featuresDelegate, false, false, true, false, null);
    		fieldListView.setWidget(_widgetEditorDelegate.getWidgetProxy());
    		fieldListView.schemaUpdated(items);
    		fieldListView.onSelectedElementBlock = fspl;
    		
    		_popupId = CPPopupManager.showContentPopup(this, this, fieldListView, NativeUIUtility.utility().densify(300), NativeUIUtility.utility().densify(400), CPPopupPosition.ABOVE, null, null);
    	}
	}
}
