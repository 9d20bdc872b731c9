/*
 * Shows a filter's selectable values through one SelectFilterValuesView that fills the whole area
 * and receives forwarded data-ready, load-failure and filter-update calls. createFromField builds
 * a QuickFilterSnapshot from a field and gives the select view a callback. Once content is first
 * shown, that callback fetches the field's values, stores them in the snapshot it gets back and
 * then notifies snapshotDataReady. Fit sizing counts the values already held in the snapshot.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;

import java.util.ArrayList;

public class FilterValuesView extends RPEditorSettingsContentView {
	
	FilterInfoSnapshot _snapshot;
	
	int _calcWidth;
	int _calcHeight;
	
	SelectFilterValuesView _selectValuesView;
	

	public FilterValuesView(FilterInfoSnapshot snapshot,
			DoubleObjectBlock onContentInitiallyShown) {
		super();
		_snapshot = snapshot;
		// Without a content-shown callback nothing will load values later, so the snapshot is
		// treated as loaded from the start.
		if (onContentInitiallyShown == null) {
			_snapshot.isLoaded = true;
		}
		
		String selectValuesTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectValues);
		
		_selectValuesView = new SelectFilterValuesView(_snapshot, onContentInitiallyShown, selectValuesTitle);
		
		this.addView(_selectValuesView);
	}
	
	public static FilterValuesView createFromSnapshot(FilterInfoSnapshot snapshot, DoubleObjectBlock onContentInitiallyShown) {
		FilterValuesView filterValuesView = new FilterValuesView(snapshot, onContentInitiallyShown);
		
		return filterValuesView;
	}

	public static FilterValuesView createFromField(final Field filterField, Widget widget, DashboardDocument dashboard, final ObjectBlock snapshotDataReady) {
		class FilterValuesCreateState {
			public DashboardDocument dashboard;
			public Widget widget;
			public Field filterField;
			public ObjectBlock snapshotDataReady;
			
			public Object snap;
			public FilterValuesView view;
		}
		
		// The local holder lets the anonymous callbacks share values, such as view, that are only
		// known after construction.
		final FilterValuesCreateState state = new FilterValuesCreateState();
		state.filterField = filterField;
		state.widget = widget;
		state.dashboard = dashboard;
		state.snapshotDataReady = snapshotDataReady;
		
		QuickFilterSnapshot quickFilterSnapshot = new QuickFilterSnapshot();
		quickFilterSnapshot.dashboard = state.dashboard;
		quickFilterSnapshot.widget = state.widget;
		quickFilterSnapshot.filterField = state.filterField;
		quickFilterSnapshot.setFilter(state.filterField.getFilter());
		
		FilterValuesView filterValuesView = new FilterValuesView(quickFilterSnapshot, new DoubleObjectBlock() {
			
			public void invoke(Object contentInitiallyShownState, Object contentInitiallyShownResult) {
				// The result handed back when content is first shown becomes the snapshot that
				// receives the values; it must be a FilterInfoSnapshot or the cast below fails.
				state.snap = contentInitiallyShownResult;
				FiltersUtility.utility().getFilterFieldValues(state.widget, 
					state.dashboard, 
					state.filterField.getFieldName(),
					false,
					new ObjectBlock() {
						
						public void invoke(Object ___result) {
							FilterInfoSnapshot _snapshot = (FilterInfoSnapshot)state.snap;
							ValuesResult valuesResult = (ValuesResult)___result;
							// Element references are copied into a fresh list, so the snapshot
							// does not hold the result's own list.
							ArrayList values = new ArrayList();
							for (int i = 0; i < valuesResult.getValues().size(); i++) {
								values.add(valuesResult.getValues().get(i));
							}
							
							
							_snapshot.values = values;
							// isLoaded and isTruncated are set after values, so the snapshot is
							// complete before snapshotDataReady runs; this view itself is not told
							// here.
							_snapshot.isLoaded = true;
							_snapshot.isTruncated = valuesResult.getIsDataTruncated();
							
							if(state.snapshotDataReady != null) {
								state.snapshotDataReady.invoke(_snapshot);
							}
						}
					},
					new DataLayerErrorBlock() {
						
						public void invoke(ReportPlusError error) {		
							if (state.view != null) {
								state.view.dataLoadingFailed(error);
							}
						}
					});
			}
		});
		// Errors are forwarded only once state.view is set here; an error reported before this
		// assignment is dropped.
		state.view = filterValuesView;

		return filterValuesView;
	}

	public void dataReady() {
		_selectValuesView.dataReady();
	}

	public void dataLoadingFailed(ReportPlusError error) {
		_selectValuesView.dataLoadingFailed(error);
	}

	public void filterUpdated() {
		_selectValuesView.updateFilterGrid();
		_selectValuesView.updateSelectionInfoView();
	}

	public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);
		
		measureView(_selectValuesView, 0, 0, newWidth, newHeight);
	}

	public void applyFilter(
			DoubleObjectBlock onContentDisappearBlock) {
		if (null != onContentDisappearBlock) {
			// Both arguments are the same snapshot; with a null block the call does nothing.
			onContentDisappearBlock.invoke(_snapshot, _snapshot);
		}
	}

	public void calculateSizeToFit(int maxWidthConstraint) {
		super.calculateSizeToFit(maxWidthConstraint);
		_calcWidth = maxWidthConstraint;		
		
		// Needs _snapshot.values to be non-null. With 5 values, CELL_SPACING 1 and a medium hit
		// size of 40, this gives (5 + 2) * 40 = 280.
		int dataElementsHeight = (_snapshot.values.size() + FilterEditorViewControllerBase.CELL_SPACING * 2) * ThemeManager.theme().getMediumHitSize();		
		// Two medium hit sizes, twice CELL_SPACING and getPadding10() are added to the data
		// height; with the example above this is 80 + 2 + getPadding10() + 280.
		_calcHeight = ThemeManager.theme().getMediumHitSize() * 2 + FilterEditorViewControllerBase.CELL_SPACING * 2 + ThemeManager.theme().getPadding10() + dataElementsHeight;
	}
	
	public int getCalculatedWidth() {
		return _calcWidth;
	}

	public int getCalculatedHeight() {
		return _calcHeight;
	}
}
