/*
 * Lets a chart-based task overview widget filter its expanded table by one group-by slice, chosen
 * either by clicking a chart slice or from a nav-bar popup. The chosen slice id is kept in
 * _selectedGroupBySlice, where null means all. Both routes end in updateSelectedId, which on a
 * real change resets the secondary state, notifies the view item, marks the expanded provider's
 * aggregates dirty and refreshes the table. The refreshed table query comes from
 * appendToExpandedProvidersFilter, which ANDs a filter for the selected slice onto the existing
 * one. Collapsing clears the chart selection and returns to all.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewTasksChartWidgetViewProvider extends SPEvoOverviewTasksWidgetViewProvider {
	public SPEvoOverviewTasksChartWidgetViewProvider(String contextId, String overviewId, String visType, EMOverviewWidget widget) {
		super(contextId, overviewId, visType, widget);
	}
	
	@Override
	protected void setupPrimaryUI(CPViewBase primaryView) {
		super.setupPrimaryUI(primaryView);
		
		// The primary view must be a SPEvoTasksChartBaseView, or this cast throws; the null check
		// only covers a missing view.
		SPEvoTasksChartBaseView chartBaseView = (SPEvoTasksChartBaseView) primaryView;
		if (chartBaseView != null) {
			// Routes each slice click on the chart into groupBySliceClicked with that slice's
			// group-by id.
			chartBaseView.registerSliceClickedBlock(new StringBlock() {
	
				@Override
				public void invoke(String groupById) {
					groupBySliceClicked(groupById);
				}
				
			});
		}
	}
	
	@Override
	protected void disconnectPrimaryView(CPViewBase primaryView) {
		// Registering null removes the slice-click callback set in setupPrimaryUI, so a
		// disconnected view no longer changes the selection.
		super.disconnectPrimaryView(primaryView);
		((SPEvoTasksChartBaseView)primaryView).registerSliceClickedBlock(null);
	}
	
	/**
	 * Compared only through areStringsEqual; for a date group-by it holds the slice start in UTC
	 * seconds as text.
	 */
	String _selectedGroupBySlice; // by using strings, we can express: all, no value, values
	
	@Override
	protected void buildNavBarItems(ArrayList items, EMOverviewWidget widget, boolean canToggleUI) {
		super.buildNavBarItems(items, widget, canToggleUI);
		
		SPEvoTasksChartBaseView chartView = (SPEvoTasksChartBaseView) getPrimaryView();
		// The group-by nav item is only added when the chart supports filtering by a group-by
		// value; with no selection its title is the localized "all" and it carries neither icon
		// nor view.
		if (chartView != null && chartView.getSupportsFilterByGroupByVal()) {
			// group by
			// resolve title
			String title = resolveNameForGroupById(_selectedGroupBySlice);
			
			// if we have a selection we try to resolve an icon/view
			PathIcon icon = null;
			CPViewBase view = null;
			EMLinkedDocumentProvider provider = getProvider();
			if (_selectedGroupBySlice != null && provider != null) {
				EMDocumentField groupByField = resolveGroupByField();
				if (groupByField != null) {
					String groupByFieldId = provider.getGroupBy();
					// A cell provider renders the selected value as it would look in a table cell;
					// that view is preferred, and only when none results is a plain icon looked
					// up.
					EMDocumentFieldTableViewCellEditorProvider cellProvider = groupByField.createTableViewCellProvider(provider.getChildDocType(), groupByFieldId);
					if (cellProvider != null) {
						view = cellProvider.resolveDisplayView(CPTheme.buttonGuideStyleSmall);
						if (view != null) {
							cellProvider.updateDisplayViewWithItemId(view, provider.getSchemaIds(), groupByFieldId, _selectedGroupBySlice, false);
						}
					}
					if (view == null) {
						icon = groupByField.resolveIconForItem(groupByFieldId, _selectedGroupBySlice);
					}
				}
			}
			
			// The title is passed twice, and the button's action opens the group-by popup anchored
			// on the button itself.
			EMPrimaryNavigationViewCustomViewNavBarItem customViewItem = new EMPrimaryNavigationViewCustomViewNavBarItem(getContextId(), icon, view, title, null, title, true, true, null, null, CPIconButtonStyle.STANDARD, new ObjectBlock() {
				@Override
				public void invoke(Object button) {
					showGroupByOptions((CPViewBase)button);
				}
			});
			items.add(customViewItem);
		}
	}
	
	/**
	 * The popup always starts with an "all" entry, checked when nothing is selected, followed by
	 * one entry per available group-by id; ids for which no item can be built are skipped, so with
	 * no group-by field the list holds only "all".
	 */
	private void showGroupByOptions(CPViewBase button) {
		SPEvoTasksChartBaseView chartView = (SPEvoTasksChartBaseView) this.getPrimaryView();
		if (chartView != null) {
			ArrayList<CPPopupListItemBase> popupList = new ArrayList<CPPopupListItemBase>();
			CPPopupListItem defaultItem = new CPPopupListItem(getContextId(), null, 0, resolveNameForGroupById(null), _selectedGroupBySlice == null, null, new CancellableObjectBlock() {

				@Override
				public boolean invoke(Object obj) {
					groupByItemSelected(null);
					return true;
				}
				
			});
			popupList.add(defaultItem);
			
			ArrayList<String> groupBySlices = chartView.getAvailableGroupByIds();
			for(int i = 0 ; i < groupBySlices.size() ; i++) {
				String groupById = groupBySlices.get(i);
				
				CPPopupListItemBase item = createItemForGroupById(groupById);
				if (item != null) {
					popupList.add(item);
				}
			}
			
			CPPopupManager.showList(button, button, popupList, CPPopupPosition.BELOW, null, null);
		}
	}
	
	/**
	 * Returns null when there is no provider; otherwise whatever the provider resolves.
	 */
	protected EMDocumentField resolveGroupByField() {
		EMDocumentField result = null;
		EMLinkedDocumentProvider provider = getProvider();
		if (provider != null) {
			result = provider.resolveGroupByField();
		}
		return result;
	}
	
	private CPPopupListItemBase createItemForGroupById(String groupById) {
		CPPopupListItemBase result = null;

		EMDocumentField field = resolveGroupByField();
		if (field != null) {
			// The entry is checked when its id equals the current selection, and picking it passes
			// its id back as a String.
			result = field.createPopupItem(getProvider(), groupById, CPStringUtility.areStringsEqual(groupById, _selectedGroupBySlice), new CancellableObjectBlock() {
				@Override
				public boolean invoke(Object id) {
					groupByItemSelected((String)id);
					return true;
				}
				
			});
		}
		
		return result;
	}
	
	/**
	 * The chart is told to select the same id first, so its highlighted slice matches the table
	 * filter; nothing happens without a primary view.
	 */
	private void groupByItemSelected(String groupById) {
		SPEvoTasksChartBaseView chartBaseView = (SPEvoTasksChartBaseView)this.getPrimaryView();
		if (chartBaseView != null) {
			chartBaseView.selectGroupByOption(groupById);
			updateSelectedId(groupById);
		}
	}
	
	/**
	 * Null maps to the localized "all" label; other ids are named by the chart view, giving null
	 * when there is no chart view.
	 */
	private String resolveNameForGroupById(String groupById) {
		String result = null;
		
		if (groupById != null) {
			// look up what we think is the title
			SPEvoTasksChartBaseView chartView = (SPEvoTasksChartBaseView) getPrimaryView();
			if (chartView != null) {
				result = chartView.resolveNameForGroupById(groupById);
			}
		} else {
			result = NativeEMLocalizeUtil.localize(EMLocalizationKeys.all);
		}
		
		return result;
	}
	
	/**
	 * When collapsed, the data-only check is deferred through a flag that ensureExpanded consumes;
	 * the flag is set before expand() so it is already in place when expansion completes.
	 */
	private void groupBySliceClicked(String groupById) {
		if (!getIsExpanded()) {
			// the check runs once the expansion has finished
			_needsToCheckIfWeShouldSwitchToDataOnlyMode = true;
		} else {
			checkIfWeShouldSwitchToDataOnlyMode();
		}
		expand();
		
		updateSelectedId(groupById);
	}

	/**
	 * Set by groupBySliceClicked while collapsed and cleared by the first non-user ensureExpanded.
	 */
	boolean _needsToCheckIfWeShouldSwitchToDataOnlyMode;

	/**
	 * Chooses data-only mode when the UI cannot show chart and table side by side, otherwise shows
	 * both.
	 */
	private void checkIfWeShouldSwitchToDataOnlyMode() {
		if (!getUISupportsShowingUISideBySide()) {
			switchToDataOnlyMode();
		} else {
			switchToBothMode();
		}
	}
	
	@Override
	public void ensureExpanded(boolean byUser) {
		super.ensureExpanded(byUser);
		// Only an expansion not started by the user consumes the pending check; the flag is
		// cleared first so the check runs once.
		if (!byUser && _needsToCheckIfWeShouldSwitchToDataOnlyMode) {
			_needsToCheckIfWeShouldSwitchToDataOnlyMode = false;
			checkIfWeShouldSwitchToDataOnlyMode();
		}
	}
	
	/**
	 * Equal ids, including null with null, leave everything untouched, so repeating a selection
	 * causes no refresh.
	 */
	private void updateSelectedId(String groupById) {
		if (!CPStringUtility.areStringsEqual(groupById, _selectedGroupBySlice)) {
			// our data for the chart widget changes significantly (view type, aggregations, group by settings)
			// we have to refresh the aggregate provider and then refresh the table view with it
			
			setSecondaryState(SPEvoOverviewTasksWidgetViewProvider.stateNotLoaded);
			
			// Stored before notifying and refreshing, so the rebuilt filter and nav title read the
			// new slice.
			_selectedGroupBySlice = groupById;
			
			notifyViewItemUpdated();
			
			EMLinkedDocumentProviderViewTypeBase tableView = (EMLinkedDocumentProviderViewTypeBase) getSecondaryView();
			if (tableView != null) {
				// Marking aggregates dirty before refresh makes the table recompute totals under
				// the new slice filter.
				getExpandedProvider().markAggregateDirty();
				tableView.refresh(false);
			}
		}
	}
	
	@Override
	protected void syncSettingsFromPrimaryToSecondaryViews(EMLinkedDocumentProviderViewTypeSpecs primarySpecs, EMLinkedDocumentProviderViewTypeSpecs secondarySpecs) {
		super.syncSettingsFromPrimaryToSecondaryViews(primarySpecs, secondarySpecs);
		
		EMLinkedDocumentProvider tableViewProvider = getExpandedProvider();
		if (tableViewProvider != null) {
			EMLinkedDocumentProvider chartViewProvider = getProvider();
			if (chartViewProvider != null) {
				// The chart provider's specs must be the chart specs type, or this cast throws.
				SPEvoTasksChartBaseDocumentProviderViewTypeSpecs specs = (SPEvoTasksChartBaseDocumentProviderViewTypeSpecs) chartViewProvider.getViewTypeSpecs();
				
				// we now have to setup the table view with the same settings as in the chart view
				// all fields are set (from the super implementation)
				
				if (chartViewProvider.isGroupByFieldADateField()) {
					String groupById = chartViewProvider.getGroupBy();

					// keep the total chart aggregate in the table view
					specs.addAggegatesToProvider(tableViewProvider);

					// since we can't group on 2 fields at the same time in the data manager
					// we clear the group by and instead set a sort order on { id: groupById, direction: asc }
					tableViewProvider.setGroupBy(EMLinkedDocumentProviderUserState.KEY_NONE);
					tableViewProvider.setSortOrder(groupById, 1);
					
					// Adds the date column to the table's visible columns when it is missing,
					// without duplicating it, so the sort key is shown.
					ArrayList<String> columns = secondarySpecs.getVisibleColumns();
					if (columns.contains(groupById) == false) {
						columns.add(groupById);
					}
					
					secondarySpecs.setVisibleColumns(columns);
				}
			}
		}
	}
	
	@Override
	protected LinkedDocumentFilterQueryBuilder appendToExpandedProvidersFilter(LinkedDocumentFilterQueryBuilder filterBuilder) {
		// When a slice filter can be built, a new AND query is returned and the base
		// implementation is skipped; in every other case the base result is returned.
		if (_selectedGroupBySlice != null) {
			EMLinkedDocumentProvider chartViewProvider = getProvider();
			if (chartViewProvider != null) {
				EMDocumentField groupByField = resolveGroupByField();
				if (groupByField != null) {
					String groupById = chartViewProvider.getGroupBy();
					
					EMFilterItemBase filterItem = null;
					if (chartViewProvider.isGroupByFieldADateField()) {
						SPEvoTasksChartBaseDocumentProviderViewTypeSpecs specs = (SPEvoTasksChartBaseDocumentProviderViewTypeSpecs) chartViewProvider.getViewTypeSpecs();
						String dateGrouping = specs.getDateGrouping();
						// A non-numeric or non-positive slice id yields no date filter, so the
						// table stays unfiltered by slice.
						long sliceTime = NativeStringUtility.convertToInt(_selectedGroupBySlice, 0);
						if (sliceTime > 0) {
							
							EMDocumentDateFieldBase dateField = (EMDocumentDateFieldBase) groupByField;
							EMFilterDateRangeItem dateFilterItem = new EMFilterDateRangeItem(this.getContextId(), chartViewProvider.getChildDocType(), dateField.resolveActualFieldIdForAlternate(groupById), dateField.resolveAltFieldIdForField(groupById));
							dateFilterItem.setDateType(EMFilterItemDateBase.dateTimeFrame_Custom);
							dateFilterItem.setFrom(sliceTime);
							// The end bound is moved from the slice start by the grouping's span:
							// day adds 23 hours 59 minutes, week adds 6 days, and month, quarter
							// and year add one period and step back one day. For example, a month
							// slice starting 1 March ends on 31 March at the same time of day. An
							// unknown grouping leaves the end equal to the start.
							CPDateTime dt = CPDateTime.createFromUTCSeconds(sliceTime);
							
							if (CPStringUtility.areStringsEqual(dateGrouping, EMFilterItemDateBase.dateGrouping_Day)) {
								dt.add(0, 0, 0, 23, 59);
							} else if (CPStringUtility.areStringsEqual(dateGrouping, EMFilterItemDateBase.dateGrouping_Month)) {
								dt.add(0, 1, 0, 0, 0);
								dt.add(0, 0, -1, 0, 0);
							} else if (CPStringUtility.areStringsEqual(dateGrouping, EMFilterItemDateBase.dateGrouping_Week)) {
								dt.add(0, 0, 6, 0, 0);
							} else if (CPStringUtility.areStringsEqual(dateGrouping, EMFilterItemDateBase.dateGrouping_Quarter)) {
								dt.add(0, 3, 0, 0, 0);
								dt.add(0, 0, -1, 0, 0);
							} else if (CPStringUtility.areStringsEqual(dateGrouping, EMFilterItemDateBase.dateGrouping_Year)) {
								dt.add(1, 0, 0, 0, 0);
								dt.add(0, 0, -1, 0, 0);
							}
								
							dateFilterItem.setTo(dt.getTimeInSeconds());
							
							filterItem = dateFilterItem;
						}
					} else {
						// For a non-date group-by, the field builds a filter matching the slice
						// value directly.
						filterItem = groupByField.createFilterItem(groupById, _selectedGroupBySlice);
					}
					if (filterItem != null) {
						// Without an existing filter, the provider's empty filter supplies the
						// first AND operand.
						if (filterBuilder == null) {
							filterBuilder = chartViewProvider.createEmptyFilter().buildQuery();
						}
						// The combined query is built by the manager for the group-by field's
						// document type.
						LinkedDocumentFilterQueryBuilder selectedGroupByQuery = EMManager.managerForDocType(this.getContextId(), groupByField.getFieldDocType()).createQueryBuilder();
						ArrayList childQueries = new ArrayList();
						childQueries.add(filterBuilder.getJSONObject());
						childQueries.add(filterItem.createBuilder(chartViewProvider.getSchemaIds()).getJSONObject());
						selectedGroupByQuery.setAnd(childQueries);
						return selectedGroupByQuery;
					}
				}
			}
		}
		
		return super.appendToExpandedProvidersFilter(filterBuilder);
	}
	
	@Override
	public void ensureCollapsed() {
		super.ensureCollapsed();
		
		// Clearing the chart selection and then resetting to all triggers an unfiltered table
		// refresh when a slice was selected.
		SPEvoTasksChartBaseView chartBaseView = (SPEvoTasksChartBaseView) getPrimaryView();
		if (chartBaseView != null) {
			chartBaseView.clearSelection();
		}
		updateSelectedId(null);
	}
	
}
