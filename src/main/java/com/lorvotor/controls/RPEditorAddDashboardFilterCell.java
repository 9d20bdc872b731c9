/*
 * Implements the grid cell that lets a user add a dashboard filter or a date filter while filters
 * are being edited, drawn through an inner RPEditorAddGlobalFilterCellInternal inset by the theme
 * padding. showGlobalFilterPicker decides which filter kinds may be added, then either shows a
 * popup list or opens the single allowed dialog directly. The dashboard-filter path first obtains
 * a data source item, automatically when the dashboard has exactly one usable item and otherwise
 * through the data source selector screen, and then opens the filter settings dialog; the
 * date-filter path opens its dialog at once. A created filter is registered with the dashboard
 * delegate as an undo/redo pair when that delegate exists, added to the FiltersGridDSH snapshot
 * list and pushed to the connected widgets. Every path reads the grid's data source as a
 * FiltersGridDSH, so the cell must sit in a grid whose data source has that type.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;

public class RPEditorAddDashboardFilterCell extends CPGridViewCellBase
{
	/**
	 * May be null; in that case no undo/redo pair is registered and addDateFilter skips its widget
	 * refresh.
	 */
	WidgetViewDelegate _dashboardDelegate;
	
	/**
	 * Inner cell that draws the button; it receives this cell's data and theme and is the anchor
	 * for the picker popup.
	 */
	RPEditorAddGlobalFilterCellInternal _contentCell;
	
	public RPEditorAddDashboardFilterCell (String identifier, ObjectBlock canDrop, ObjectBlock clickAction, String themeColor, WidgetViewDelegate dashboardDelegate)
	{
		super(identifier);
		
		final ObjectBlock captureBlock = clickAction;
		
		_dashboardDelegate = dashboardDelegate;
		
		// Wraps the click so the caller's block receives this outer cell as sender rather than the
		// inner content cell; a null clickAction makes clicks do nothing.
		ObjectBlock cellClickAction = new ObjectBlock() {
			@Override
            public void invoke(Object sender)
			{
				if (captureBlock != null)
				{
					captureBlock.invoke(RPEditorAddDashboardFilterCell.this);
				}
			}
	};
		
		// The inner cell's identifier is this one with a "_content" suffix, e.g. "addFilter"
		// becomes "addFilter_content".
		_contentCell = new RPEditorAddGlobalFilterCellInternal(identifier + "_content", canDrop, cellClickAction, themeColor, dashboardDelegate);
		
		addView(_contentCell);
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		int padding5 = ThemeManager.theme().getPadding5();
		
		// Insets the inner cell by the padding on every side: a 200x60 cell with padding 5 places
		// it at (5,5) sized 190x50.
		measureView(_contentCell, padding5, padding5, width - padding5*2, height - padding5*2);
	}
	
	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		// Forwarding the data triggers the inner cell's dataSet, which sets its localized label.
		_contentCell.setData(getData());
	}
	
	public void showGlobalFilterPicker()
	{
		// Casts the grid's data source; any type other than FiltersGridDSH throws
		// ClassCastException here.
		FiltersGridDSH datagridDelegate = (FiltersGridDSH)gridView.getDataSource();
		
		ArrayList<Object> filters = datagridDelegate.filtersInEditModeDelegate.getSnapshotList();
		
		// Becomes true once any snapshot is a GlobalFilterSnapshot marked as a date filter and
		// never resets, so one existing date filter is enough to withhold the date option.
		boolean onlyDateFiltersExist = false;
		
		for (int i = 0; i < filters.size(); i++)
		{
			if (!onlyDateFiltersExist)
			{
				onlyDateFiltersExist = (filters.get(i) instanceof GlobalFilterSnapshot && ((GlobalFilterSnapshot)filters.get(i)).isDateFilter);
			}
		}
		
		WidgetViewFeaturesDelegate featuresDelegate = datagridDelegate.featuresDelegate;
		
		boolean canAddDateFilter = !onlyDateFiltersExist && featuresDelegate.canAddDateFilter();
		boolean canAddDashboardFilter = featuresDelegate.canAddDashboardFilter();
		
		// Counts the offered options: with both allowed (2) a popup list is shown, with one the
		// matching dialog opens directly, and with none nothing happens.
		int optionsCount = 0;

		if (canAddDashboardFilter)
		{
			optionsCount++;
		}
		
		if (canAddDateFilter)
		{
			optionsCount++;
		}
		
		if (optionsCount > 1)
		{
			ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
			
			if (canAddDashboardFilter)
			{
				final RPEditorAddDashboardFilterCell me = this;
				
				String addDashboardFilterName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.addDashboardFilter);
				PathIcon icon = EMIcons.icons().getFilterOutlineIcon();
				
				// Both items use the same filter-outline icon and differ only in their localized
				// label and the dialog they open.
				CPPopupListItem item = new CPPopupListItem(icon, addDashboardFilterName, null, new CancellableObjectBlock() {
					@Override
					public boolean invoke(Object sender)
					{
						me.launchAddDashboardFilterDialog();					
						
						return true;
					}
				});
				
				items.add(item);
			}
			
			if (canAddDateFilter)
			{
				final RPEditorAddDashboardFilterCell me = this;
				
				String addDateFilterName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.addDateFilter);
				PathIcon icon = EMIcons.icons().getFilterOutlineIcon();
				
				CPPopupListItem item = new CPPopupListItem(icon, addDateFilterName, null, new CancellableObjectBlock() {
					@Override
					public boolean invoke(Object sender)
					{
						me.launchAddDateFilterDialog();
						
						return true;						
					}
				});
				
				items.add(item);
			}		
			
		    // The popup is shown from and anchored to the inner cell, with its position chosen
		    // automatically.
		    CPPopupManager.showList(_contentCell, _contentCell, items, CPPopupPosition.AUTO, null, null);
		}
		else
		{
			// At most one of these flags is true here, because optionsCount is below 2.
			if (canAddDashboardFilter)
			{
				launchAddDashboardFilterDialog();				
			}
			
			if (canAddDateFilter)
			{
				launchAddDateFilterDialog();				
			}
		}
		
		
	}
	
	/**
	 * Appends the snapshot to the edit-mode list; callers refresh the grid afterwards,
	 * addDataFilter only once the filter's values arrive.
	 */
	private void addFilter(FilterInfoSnapshot data)
	{
		FiltersGridDSH datagridDelegate = (FiltersGridDSH)gridView.getDataSource();
		datagridDelegate.filtersInEditModeDelegate.addSnapshot(data);
	}
	
	private void launchAddDashboardFilterDialog()
	{
		final RPEditorAddDashboardFilterCell me = this;
		
		// Mutable holder so the delegate read now is still reachable from the selection callback,
		// which may run later.
		class LaunchAddDashboardFilterDialogCaptures {
			public FiltersGridDSH dsh;
		}
		
		final LaunchAddDashboardFilterDialogCaptures captured = new LaunchAddDashboardFilterDialogCaptures();
		
		captured.dsh = (FiltersGridDSH)gridView.getDataSource();
		
		
		// Runs once a data source item is known, either synchronously or from the selector screen,
		// and opens the filter settings dialog for that item, data source and catalog metadata id.
		ObjectBlock selectDatasourceItemCallback = new ObjectBlock() {
			@Override
			public void invoke(Object info)
			{
				SelectedDataSourceItemInfo selectedInfo = (SelectedDataSourceItemInfo)info;
				
				BaseDataSource dataSourceToUse = selectedInfo.getDataSource();
				BaseDataSourceItem dataSourceItemToUse = selectedInfo.getDataSourceItem();
				String catalogItemMetadataId = selectedInfo.getCatalogItemMetadataId();
				
				DoubleObjectBlock filterCreatedCallback = new DoubleObjectBlock()
				{
					@Override
					public void invoke(Object sender, Object data)
					{
						me.dashboardFilterCreated((FilterInfoSnapshot) data);
					}
				};
				
				ExecutionBlock errorCallback = new ExecutionBlock() {
					@Override
					public void invoke()
					{
												
					}
				};
				
				// The dialog is shown modally over this cell; a created filter comes back through
				// dashboardFilterCreated.
				GlobalFilterSettingsViewController dialog = new GlobalFilterSettingsViewController(captured.dsh.filtersInEditModeDelegate, captured.dsh.widgetEditorDelegate,
						dataSourceToUse, dataSourceItemToUse, catalogItemMetadataId, filterCreatedCallback, errorCallback);

				CPPopupManager.showLargeScreenModalDialog(me, dialog, true);
			}
		};
		
		selectDataSourceItem(selectDatasourceItemCallback);	
		
	}

	/**
	 * Opens the date filter settings dialog with no data source step; a created filter comes back
	 * through dateFilterCreated.
	 */
	private void launchAddDateFilterDialog()
	{
		final RPEditorAddDashboardFilterCell me = this;
				
		FiltersGridDSH datagridDelegate = (FiltersGridDSH)gridView.getDataSource();
		
		DoubleObjectBlock filterCreatedCallback = new DoubleObjectBlock()
		{
			@Override
			public void invoke(Object sender, Object data)
			{
				me.dateFilterCreated((FilterInfoSnapshot) data);
			}
		};		
		
		ExecutionBlock errorCallback = new ExecutionBlock() {
			@Override
			public void invoke()
			{
				
				
			}
		};		
		
		DateFilterSettingsViewController dialog = new DateFilterSettingsViewController(datagridDelegate.filtersInEditModeDelegate, 
																					   datagridDelegate.widgetEditorDelegate, 
																					   filterCreatedCallback, 
																					   errorCallback);
		
		CPPopupManager.showLargeScreenModalDialog(me, dialog, true);
		
	}
	/**
	 * Produces a SelectedDataSourceItemInfo for callback, either at once from the single candidate
	 * item or later from the data source selector screen.
	 */
	private void selectDataSourceItem(ObjectBlock callback)
	{
		// Mutable holder for values the anonymous blocks read later; popupId is filled in only
		// after the selector popup has been shown.
		class SelectDataSourceItemCaptures {
			public ObjectBlock block;
			public DashboardDocument dashboard;
			public String popupId;
		};
		
		final SelectDataSourceItemCaptures captured = new SelectDataSourceItemCaptures();
		
		captured.block = callback;
		
		FiltersGridDSH datagridDelegate = (FiltersGridDSH)gridView.getDataSource();
		captured.dashboard = datagridDelegate.filtersInEditModeDelegate.getCurrentDashboard();
		
		// With a single usable data source item the selector screen is skipped
		BaseDataSourceItem candidateDataSourceItem = getCandidateDataSourceItem(captured.dashboard);
		
		if (candidateDataSourceItem == null) {
			
			captured.popupId = null;

			// Opens the selector in FILTER mode with a dashboard-filter trigger; the last block
			// receives the popup id, which the selection block then uses to close that popup.
			RPAppUtility.utility().getAppManager(captured.dashboard.appInstanceId).showSelectDatasourcesScreen(RPEditorAddDashboardFilterCell.this, null, captured.dashboard, new ObjectBlock() {

                @Override
                public void invoke(Object sender) {

                    CPPopupManager.closePopup(captured.popupId, true);

                    SelectedDataSourceItemInfo info = (SelectedDataSourceItemInfo) sender;
                    // Newly chosen data sources are added to the dashboard before the callback
                    // builds a filter on them.
                    RPDatasourceHelper.addNewDataSources(captured.dashboard, info);

                    captured.block.invoke(info);
                }
            }, "", null, DataSourceSelectorMode.FILTER, DataSourceSelectorTriggerType.DASHBOARD_FILTER, null, new StringBlock() {
                @Override
                public void invoke(String result) {
                    captured.popupId = result;
                }
            });
			


		}
		else {
			
			SelectedDataSourceItemInfo info = new SelectedDataSourceItemInfo();

			// Looks up the item's owning data source by id in the dashboard's data source list.
			BaseDataSource dataSource = DashboardDocumentUtils.getDataSource(captured.dashboard.getDataSources(), candidateDataSourceItem.getDataSourceId());

			info.setDataSource(dataSource);
			info.setDataSourceItem(candidateDataSourceItem);
			
			ArrayList<Widget> widgets = captured.dashboard.getWidgets();
			
			// Only the first widget's metadata id is used; a dashboard with no widgets leaves the
			// catalog item metadata id unset.
			if (widgets != null && widgets.size() > 0)
			{
				info.setCatalogItemMetadataId(widgets.get(0).getMetadataId());
			}			
			
			captured.block.invoke(info);
		}			
	}
	
	/**
	 * Returns the sole item when the dashboard yields exactly one and it is not a stored procedure
	 * with parameters; with zero or several items, or a parameterized stored procedure, it returns
	 * null and the selector screen is shown.
	 */
	private static BaseDataSourceItem getCandidateDataSourceItem(DashboardDocument dashboard)
	{
		ArrayList<BaseDataSourceItem> dataSourceItems = DashboardDocumentUtils.getAllDataSourceItems(dashboard, true, true);
		
		if (dataSourceItems != null && 
				dataSourceItems.size() == 1 && 
				!isStoredProceduresWithParams(dataSourceItems.get(0)))
		{
			return dataSourceItems.get(0);
		}
		
		return null;
	}

	/**
	 * True only for a stored procedure whose parameter collection is non-null and non-empty; a
	 * stored procedure with no parameters still qualifies for automatic selection.
	 */
	private static boolean isStoredProceduresWithParams(BaseDataSourceItem dataSourceItem)
	{
		return FilterConnectionEditorViewBase.isStoredProcedure(dataSourceItem) &&
			   dataSourceItem.getParameters() != null && 
			   dataSourceItem.getParameters().getCount() > 0;
	}	
	
	private void dashboardFilterCreated(FilterInfoSnapshot data)
	{
		// Holder so the undo and redo blocks reuse exactly the snapshot and delegate captured now.
		class DashboardFilterCreatedCaptures {
			public FilterInfoSnapshot modified;
			public FiltersInEditModeDelegate filterDelegate;
		};
		
		final DashboardFilterCreatedCaptures captured = new DashboardFilterCreatedCaptures();
		
		captured.modified = data;
		
		FiltersGridDSH datagridDelegate = (FiltersGridDSH)gridView.getDataSource();
		captured.filterDelegate = datagridDelegate.filtersInEditModeDelegate;
			
		//send undo redo
		if (_dashboardDelegate != null)
		{
			// The first block is the undo, which removes the filter, and the second the redo,
			// which adds the same snapshot again.
			_dashboardDelegate.addUndoRedoChange(
				new ExecutionBlock() {
					@Override
					public void invoke()
					{
						removeDataFilter(captured.modified, captured.filterDelegate);
					}
				},
				new ExecutionBlock() {
					@Override
					public void invoke()
					{
						addDataFilter(captured.modified, captured.filterDelegate);
					}
				}
			);
		}
		
		// The filter is added after the undo entry is registered, and is added even when there is
		// no dashboard delegate.
		addDataFilter(captured.modified, captured.filterDelegate);
		
		// Records a dashboard-updated analytics event labelled as an added filter; the date path
		// records the same event.
		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelAddedFilter);		
	}
	
	
	/**
	 * Undo step for a dashboard filter: removes it from the dashboard, drops its snapshot,
	 * refreshes the grid and the connected widgets, then reports the deletion with the sort
	 * position the removal returned.
	 */
	private void removeDataFilter(FilterInfoSnapshot dataFilter, FiltersInEditModeDelegate filterDelegate)
	{
		ArrayList<Object> snapshots = filterDelegate.getSnapshotList();
		
		GlobalFilter filter = (GlobalFilter)dataFilter.getFilter();
		
		int sortposition = DashboardDocumentUtils.removeGlobalFilter(filterDelegate.getCurrentDashboard(), filter);
		
		FiltersUtility.utility().removeSnapshot(dataFilter, snapshots);
		
		filterDelegate.updateGrid();
		
		ArrayList<Widget> widgets = FiltersUtility.utility().getConnectedWidgetsForFilter(filter, dataFilter.dashboard);

		_dashboardDelegate.updateWidgetData(widgets);	
		
		_dashboardDelegate.globalFilterDeleted(filter, sortposition);
	}	
		
	/**
	 * Adds the snapshot to the list at once, then fetches the filter's values asynchronously; when
	 * they arrive they are stored on the snapshot and the grid and connected widgets are
	 * refreshed, while a failed fetch shows a localized error and leaves the snapshot in place.
	 */
	private void addDataFilter(FilterInfoSnapshot modified, FiltersInEditModeDelegate filterDelegate)
	{
		class AddDataFilterCaptures {
			public FilterInfoSnapshot snapshot;
			public GlobalFilter filter;	
			public FiltersInEditModeDelegate filterDelegate;
		};
		
		final AddDataFilterCaptures captured = new AddDataFilterCaptures();
		
		captured.snapshot = modified;
		captured.filterDelegate = filterDelegate;
		// The snapshot's filter must be a GlobalFilter, or this cast throws.
		captured.filter = (GlobalFilter)modified.getFilter();		
			
		addFilter(captured.snapshot);
		
		final ObjectBlock dataCallback = new ObjectBlock() {
			@Override
			public void invoke(Object dataItem)
			{
				FiltersUtility.utility().setDataToGlobalFilter(captured.snapshot, dataItem);
				
				captured.filterDelegate.updateGrid();
				
				ArrayList<Widget> widgets = FiltersUtility.utility().getConnectedWidgetsForFilter(captured.filter, captured.snapshot.dashboard);

				_dashboardDelegate.updateWidgetData(widgets);
				
			}
		};
		
		final DataLayerErrorBlock errorCallback = new DataLayerErrorBlock() {
			@Override
			public void invoke(ReportPlusError error)
			{
				CPPopupManager.notifyErrorMessage(RPEditorAddDashboardFilterCell.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.getFilterDataError), null, null);
			}
		};
		
		FiltersUtility.utility().getGlobalFilterData(filterDelegate.getCurrentDashboard(), null, captured.filter, null, null, null, dataCallback, errorCallback);
		
	}	
	
	
	private void dateFilterCreated(FilterInfoSnapshot data)
	{
		class DateFilterCreatedCaptures {
			public FilterInfoSnapshot modified;
			public FiltersInEditModeDelegate filterDelegate;
		};
		
		final DateFilterCreatedCaptures captured = new DateFilterCreatedCaptures();
		
		captured.modified = data;
		
		FiltersGridDSH datagridDelegate = (FiltersGridDSH)gridView.getDataSource();
		captured.filterDelegate = datagridDelegate.filtersInEditModeDelegate;
			
		//send undo redo
		if (_dashboardDelegate != null)
		{
			_dashboardDelegate.addUndoRedoChange(
				new ExecutionBlock() {
					@Override
					public void invoke()
					{
						removeDateFilter(captured.modified, captured.filterDelegate);
					}
				},
				new ExecutionBlock() {
					@Override
					public void invoke()
					{
						addDateFilter(captured.modified, captured.filterDelegate);
					}
				}
			);
		}
		
		addDateFilter(captured.modified, captured.filterDelegate);
		
		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelAddedFilter);		
	}

	/**
	 * Date filters need no data fetch: the snapshot's selection is set to the single localized
	 * name of the rule type and its date range copied from the filter before the grid and widgets
	 * are refreshed.
	 */
	private void addDateFilter(FilterInfoSnapshot modified, FiltersInEditModeDelegate filterDelegate)
	{			
		// The snapshot must be a GlobalFilterSnapshot, since its selected values and date range
		// are written directly.
		GlobalFilterSnapshot snapshot = (GlobalFilterSnapshot)modified;
		
		addFilter(snapshot);
		
		DateGlobalFilter filter = (DateGlobalFilter)modified.getFilter();			
		String localizedDateFilter = FiltersUtility.utility().convertDateRuleTypeToString(filter.getRuleType());
		
		// Clearing first keeps exactly one entry when redo re-adds the same snapshot, which still
		// holds the value from the first add.
		snapshot.selectedFilterValues.clear();
		
		snapshot.selectedFilterValues.add(localizedDateFilter);
		snapshot.dateRange = filter.getCustomDateRange();
		
		filterDelegate.updateGrid();
		
		ArrayList<Widget> widgets = FiltersUtility.utility().getConnectedWidgetsForFilter(filter, snapshot.dashboard);
		if (_dashboardDelegate != null)
		{
			_dashboardDelegate.updateWidgetData(widgets);
		}
	}
	
	/**
	 * Undo step for a date filter: drops the snapshot, removes the filter from the snapshot's own
	 * dashboard document, then refreshes the grid and connected widgets; unlike removeDataFilter
	 * it sends no deletion notification.
	 */
	private void removeDateFilter(FilterInfoSnapshot modified, FiltersInEditModeDelegate filterDelegate)
	{							
		DateGlobalFilter filter = (DateGlobalFilter)modified.getFilter();
		
		ArrayList<Object> dataFilters = filterDelegate.getSnapshotList();
		
		FiltersUtility.utility().removeSnapshot(modified, dataFilters);
		
		DashboardDocument dashboardDocument = modified.dashboard;
		
		DashboardDocumentUtils.removeGlobalFilter(dashboardDocument, filter);
		
		filterDelegate.updateGrid();
		
		ArrayList<Widget> widgets = FiltersUtility.utility().getConnectedWidgetsForFilter(filter, dashboardDocument);
		_dashboardDelegate.updateWidgetData(widgets);	
	}		
	
	/**
	 * Passes the theme to the inner cell, which recolors its background, border, label and icon.
	 */
	public void updateTheme(DashboardTheme theme)
	{
		_contentCell.updateTheme(theme);
	}
	
	
}
