/*
 * Implements the pivot editor cell for the data-filters section. It decides which dragged fields
 * may become data filters. When a field is dropped or picked from the field list, it opens a
 * filter settings dialog and loads that field's values into it asynchronously. The column-spec
 * drop, field drop and field-list click paths each build a QuickFilterSnapshot and pass it to
 * createDataFilter, which shows the dialog. Aggregated column specs are the one exception and open
 * their own dialog instead. When the dialog calls back, the path picks a value query through
 * FiltersUtility, and loadValues copies the result into both the working and temporary snapshots.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;

import java.util.ArrayList;

public class RPEditorPivotAddDataFilterCell extends RPEditorPivotAddCell
{
	//region Constructor
	/**
	 * <p>Intializes a new instance of the RPEditorPivotAddDataFilterCell class</p>
	 * @param identifier
	 * @param editorDelegate
	 * @param updatePivotAction
	 * @param showFieldListAction
	 */
	public RPEditorPivotAddDataFilterCell(String identifier, WidgetEditorDelegate editorDelegate, ObjectBlock updatePivotAction, ObjectBlock showFieldListAction)
	{
		super(identifier, false, false, updatePivotAction, showFieldListAction);
		
		// The delegate is kept for later use: reloading widget data when a dialog applies a
		// filter, and the widget-proxy checks in createDataFilter.
		_editorDelegate = editorDelegate;
	}
	//endregion

	//region Private
	WidgetEditorDelegate _editorDelegate;
	//endregion
	
	//region Overrides
	
	/**
	 * <p>Measures are not droppable</p>
	 * @param fieldName
	 * @param fieldDataType
	 * @param fieldLabel
	 * @param isAggregated
	 * @param isMeasure
	 * @param xmlaElement
	 * @return
	 */
	@Override
	protected boolean canDrop(String fieldName, DashboardDataType fieldDataType, String fieldLabel, boolean isAggregated, boolean isMeasure, XmlaDimensionElement xmlaElement)
	{
		// measures are not added as data filters
		if (isMeasure)
		{
			// Measure fields are rejected before any data-source lookup.
			return false;
		}

		// XMLA specific: next check - isNotFilterable
		if (xmlaElement != null && xmlaElement.getNotFilterable())
		{
			return false;
		}

		// The remaining checks need the grid's data source, which is cast to RPEditorPivotDSH, as
		// in the other methods here.
		RPEditorPivotDSH dsh = (RPEditorPivotDSH)this.gridView.getDataSource();
		
		// check if the dimension is locked in the visualization filter
		ArrayList filters = dsh.getVizFilters();
		// A field is locked when a visualization filter names it, by QuickFilter field name or by
		// XMLA element unique name; list entries of any other type are skipped.
		for(int i = 0; i < filters.size(); i++)
		{
			Object tmp = filters.get(i);
			
			if (tmp instanceof QuickFilter)
			{
				QuickFilter temp = (QuickFilter)tmp;
				
				if (temp.getFieldName().equals(fieldName))
					return false;
			}
			else if (tmp instanceof XmlaDimensionElement)
			{
				XmlaDimensionElement element = (XmlaDimensionElement)tmp;
				
				if (element.getUniqueName().equals(fieldName))
					return false;
			}
		}
		
		// check if we already have colspec for this field
		ArrayList colSpecs = dsh.resolveSectionData(this.path.sectionIndex);

		// Rejects a field whose identifier already matches a column spec in this cell's section,
		// so the same field cannot be added as a filter twice.
		for(int i = 0; i < colSpecs.size(); i++)
		{
			BaseColumnSpec colSpec = (BaseColumnSpec)colSpecs.get(i);
			
			if (colSpec.getIdentifier().equals(fieldName))
				return false;
		}
		
		// Reached only when the field is not a measure, is filterable, is not locked by a
		// visualization filter and is not yet in the section.
		return true;
	}
	
	/**
	 * <p>We show a filter popup</p>
	 * @param colSpec
	 */
	@Override
	protected void handleDroppedColSpec(final BaseColumnSpec colSpec)
	{
		// A local holder class lets the nested anonymous blocks share and update state, since they
		// can only capture final locals.
		class CapturedHandleDroppedColSpec
		{
			FilterInfoSnapshot snapshot;
			public QuickFilterSnapshot tempSnapshot;
			public BaseColumnSpec colSpec;
			public Object vc;
		};
		
		final CapturedHandleDroppedColSpec captured = new CapturedHandleDroppedColSpec();
		captured.colSpec = colSpec;
		
		// Base drop handling runs before any dialog is shown.
		super.handleDroppedColSpec(captured.colSpec);
		
		WidgetWrapper wrapper = ((RPEditorPivotDSH)this.gridView.getDataSource()).getWidgetWrapper();
		
		// if the column spec is an aggregated field, directly show the filter settings popup
		if (captured.colSpec.getAggregation() != DashboardAggregationType.AUTO)
		{
			// Any aggregation other than AUTO routes to the aggregated-field dialog. Its apply
			// block reloads widget data. Its remove block clears the spec's filter, removes the
			// spec from the data-filters section, invalidates the cached data and refreshes the
			// grid.
			final AggregatedFieldFilterSettingsViewController vc = new AggregatedFieldFilterSettingsViewController(captured.colSpec, wrapper.themeId, new DoubleObjectBlock()
			{
				public void invoke(Object arg0, Object arg1)
				{
					_editorDelegate.reloadWidgetData();
				}
			}, new ExecutionBlock()
			{
				public void invoke()
				{
					RPEditorPivotDSH dsh = (RPEditorPivotDSH)gridView.getDataSource();
					
					ArrayList colSpecs = dsh.resolveSectionDataForKey(EMLocalizationKeys.dataFilters);
					
					captured.colSpec.setFilter(null);
					colSpecs.remove(captured.colSpec);
					
					dsh.invalidateData();
					
					gridView.updateData(true);
				}
			}, true);
			
			CPPopupManager.showNarrowTallScreenModalDialog(this, vc, true);
						
			// The aggregated path ends here, so no snapshot is built and no values are requested.
			return;
		}
		
		// The temporary snapshot is marked not loaded until loadValues fills it.
		captured.tempSnapshot = QuickFilterSnapshot.createFromColumnSpec(colSpec, wrapper._dashboard, wrapper.widget);
		captured.tempSnapshot.isLoaded = false;
		
		if (wrapper.widget.getDataSpec().getIsXmla())
		{
			// For XMLA widgets, a clone of the dropped dimension's element is added to the data
			// spec's data filters, so that list holds its own copy. The casts expect the spec to
			// be a DimensionColumnSpec.
			XmlaDimensionElement temp = (XmlaDimensionElement)((IDashboardModelObject)((DimensionColumnSpec)colSpec).getXmlaElement()).clone();
			
			((XmlaDataSpec)wrapper.widget.getDataSpec()).getDataFilters().add(temp);
		}

		// The final alias lets the callback below reach the holder.
		final CapturedHandleDroppedColSpec cap = captured;
		createDataFilter(captured.tempSnapshot, new DoubleObjectBlock()
		{
			public void invoke(Object arg0, Object arg1)
			{
				// The dialog calls back with its controller and the snapshot it works on; both are
				// stored so the value callbacks can reach them.
				cap.vc = arg0;
				cap.snapshot = (FilterInfoSnapshot)arg1;
				
				ObjectBlock successBlock = new ObjectBlock()
				{
					public void invoke(Object arg0)
					{
						ValuesResult result = (ValuesResult)arg0;
						
						loadValues(result, cap.snapshot, cap.tempSnapshot);
						
						((VisualizationFilterSettingsViewController)cap.vc).dataReady(cap.snapshot);
					}
				};
				
				// On failure the dialog is told first, then a localized error message is shown.
				DataLayerErrorBlock failureBlock = new DataLayerErrorBlock()
				{
					public void invoke(ReportPlusError arg0)
					{
						((VisualizationFilterSettingsViewController)cap.vc).dataLoadingFailed(arg0);
						
						CPPopupManager.notifyErrorMessage(RPEditorPivotAddDataFilterCell.this, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.getFilterDataError), null);
					}
				};
				
				// Snapshots with a hierarchy or an XMLA regular or date filter load their data
				// through the snapshot's filterRef. Any other filter fetches plain field values by
				// the column spec identifier.
				if (cap.snapshot.hasHierarchy || cap.snapshot.getFilter() instanceof XmlaRegularFilter || cap.snapshot.getFilter() instanceof XmlaDateFilter)
				{
					FiltersUtility.utility().getQuickFilterData(cap.snapshot.dashboard, cap.snapshot.widget, ((QuickFilterSnapshot)cap.snapshot).filterRef, null, null, null, successBlock, failureBlock);
				}
				else
				{
					FiltersUtility.utility().getFilterFieldValues(cap.snapshot.widget, cap.snapshot.dashboard, cap.colSpec.getIdentifier(), false, successBlock, failureBlock);
				}
				
				((VisualizationFilterSettingsViewController)cap.vc).dataLoadingStarted();
			}
		});
	}
	
	/**
	 * Appends the result values to the working snapshot's list rather than replacing them: a list
	 * already holding 2 values plus a result of 3 ends with 5. The temporary snapshot is then
	 * pointed at that same list, not a copy. Both snapshots are marked loaded and given the
	 * result's truncation flag.
	 */
	private void loadValues(ValuesResult result, final FilterInfoSnapshot snapshot, final FilterInfoSnapshot tempSnapshot)
	{
		for(int i = 0; i < result.getValues().size(); i++)
		{
			snapshot.values.add(result.getValues().get(i));
		}
		
		tempSnapshot.values = snapshot.values;
		tempSnapshot.isLoaded = true;
		snapshot.isLoaded = true;
		
		tempSnapshot.isTruncated = snapshot.isTruncated = result.getIsDataTruncated();
	}

	/**
	 * <p>We show a filter popup</p>
	 * @param dshObject
	 */
	@Override
	protected void handleDroppedField(final RPEditorFieldWrapper dshObject)
	{
		// Follows the same steps as handleDroppedColSpec, except that no aggregated-field branch
		// exists and values are fetched by the field wrapper's name.
		class CapturedHandleDroppedField
		{
			FilterInfoSnapshot snapshot;
			public QuickFilterSnapshot tempSnapshot;
			public RPEditorFieldWrapper wrapper;
			public Object vc;
		};
		
		final CapturedHandleDroppedField captured = new CapturedHandleDroppedField();
		captured.wrapper = dshObject;
		
		super.handleDroppedField(captured.wrapper);
		
		WidgetWrapper wrapper = ((RPEditorPivotDSH)this.gridView.getDataSource()).getWidgetWrapper();
		
		captured.tempSnapshot = QuickFilterSnapshot.createFromFieldWrapper(captured.wrapper, wrapper._dashboard, wrapper.widget);
		
		if (wrapper.widget.getDataSpec().getIsXmla())
		{
			// This XMLA branch casts the field wrapper to RPEditorXMLADimensionFieldWrapper to
			// clone its element into the data spec's data filters.
			XmlaDimensionElement temp = (XmlaDimensionElement)((IDashboardModelObject)((RPEditorXMLADimensionFieldWrapper)captured.wrapper).getXmlaElement()).clone();
			
			((XmlaDataSpec)wrapper.widget.getDataSpec()).getDataFilters().add(temp);
		}

		final CapturedHandleDroppedField cap = captured;
		createDataFilter(captured.tempSnapshot, new DoubleObjectBlock()
		{
			public void invoke(Object arg0, Object arg1)
			{
				cap.vc = arg0;
				cap.snapshot = (FilterInfoSnapshot)arg1;
				
				ObjectBlock successBlock = new ObjectBlock()
				{
					public void invoke(Object arg0)
					{
						ValuesResult result = (ValuesResult)arg0;
						
						loadValues(result, cap.snapshot, cap.tempSnapshot);
						
						((VisualizationFilterSettingsViewController)cap.vc).dataReady(cap.snapshot);
					}
				};
				
				// Unlike the other two paths, this one shows the error message before telling the
				// dialog that loading failed.
				DataLayerErrorBlock failureBlock = new DataLayerErrorBlock()
				{
					public void invoke(ReportPlusError arg0)
					{
						CPPopupManager.notifyErrorMessage(RPEditorPivotAddDataFilterCell.this, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.getFilterDataError), null);
						
						((VisualizationFilterSettingsViewController)cap.vc).dataLoadingFailed(arg0);
					}
				};
				
				if (cap.snapshot.hasHierarchy || cap.snapshot.getFilter() instanceof XmlaRegularFilter || cap.snapshot.getFilter() instanceof XmlaDateFilter)
				{
					FiltersUtility.utility().getQuickFilterData(cap.snapshot.dashboard, cap.snapshot.widget, ((QuickFilterSnapshot)cap.snapshot).filterRef, null, null, null, successBlock, failureBlock);
				}
				else
				{
					FiltersUtility.utility().getFilterFieldValues(cap.snapshot.widget, cap.snapshot.dashboard, cap.wrapper.getName(), false, successBlock, failureBlock);
				}
				
				((VisualizationFilterSettingsViewController)cap.vc).dataLoadingStarted();
			}
		});
		
	}

	/**
	 * Presets the filter for the widget type, then shows the filter settings dialog modally. The
	 * dialog later calls dataReadyBlock with its controller and snapshot, which is how the callers
	 * start loading values.
	 */
	private void createDataFilter(final FilterInfoSnapshot snapshot, final DoubleObjectBlock dataReadyBlock)
	{
		class CapturedCreateDataFilter
		{
			FilterInfoSnapshot snapshot;
		};
		
		final CapturedCreateDataFilter captured = new CapturedCreateDataFilter();
		captured.snapshot = snapshot;
		
		// determine if we have to preset filter data by rule
		boolean lastMonthFilter = false;
	    // For widgets the proxy flags as Google Analytics, an XMLA date filter is preset to a
	    // last-month rule. The flag also goes to the dialog.
	    if(_editorDelegate.getWidgetProxy().isGoogleAnalyticsWidget())
	    {
	        Object filter = captured.snapshot.getFilter();
	        if(filter instanceof XmlaDateFilter)
	        {
	        	XmlaDateFilter dateFilter = (XmlaDateFilter) filter;
	            dateFilter.setRuleType(DashboardDateRuleType.LAST_MONTH);
	            dateFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
	            lastMonthFilter = true;
	        }
	    }

	    // determine if we have to show one or all of mutually exclusive filter options
	    boolean mutuallyExclusiveFilter = false;
	    // For widgets the proxy flags as Analysis Services, an XMLA regular filter sets the
	    // mutually-exclusive flag that the dialog receives.
	    if(_editorDelegate.getWidgetProxy().isAnalysisServicesWidget())
	    {
	    	Object filter = captured.snapshot.getFilter();
	        if(filter instanceof XmlaRegularFilter)
	        {
	        	mutuallyExclusiveFilter = true;
	        }
	    }

	    // The flag is copied into a final local so the anonymous blocks below can capture it.
	    final boolean lf = lastMonthFilter;
		// The first block only reloads widget data after an apply. The second block removes the
		// filter from the data-filters section.
		final VisualizationFilterSettingsViewController vc = new VisualizationFilterSettingsViewController(captured.snapshot, dataReadyBlock, new DoubleObjectBlock()
		{
			public void invoke(Object arg0, Object arg1)
			{
				_editorDelegate.reloadWidgetData();
			}
		}, new ExecutionBlock()
		{
			public void invoke()
			{
				// let's remove the filter
				RPEditorPivotDSH dsh = (RPEditorPivotDSH)gridView.getDataSource();
				
				// The dialog's removal runs against the data-filters section looked up by key, not
				// this cell's section index.
				ArrayList colSpecs = dsh.resolveSectionDataForKey(EMLocalizationKeys.dataFilters);
				BaseColumnSpec theColSpec = null;
				
				// Only the first spec whose identifier matches is removed. It matches the column
				// spec identifier when the snapshot came from a column spec, otherwise the field
				// wrapper name.
				for(int i = 0; i < colSpecs.size(); i++)
				{
					BaseColumnSpec col = (BaseColumnSpec)colSpecs.get(i);
					String name;

					if (captured.snapshot.colSpec != null)
						name = captured.snapshot.colSpec.getIdentifier();
					else
						name = captured.snapshot.fieldWrapper.getName();
					
					if (col.getIdentifier().equals(name))
					{
						theColSpec = col;
						break;
					}
								
				}
				
				// When no spec matches, the removal block changes nothing.
				if (theColSpec != null)
				{
					theColSpec.setFilter(null);
					
					QuickFilterSnapshot snap = (QuickFilterSnapshot)captured.snapshot;
					
					// Clears the filter on the spec, the snapshot's filter field and the snapshot
					// itself, so no copy of the removed filter is left behind.
					if (snap.filterField != null)
						snap.filterField.setFilter(null);
					
					snap.filter = null;
					
					colSpecs.remove(theColSpec);
					
					// Cached data is invalidated before the grid is refreshed, so the refresh no
					// longer shows the removed spec.
					dsh.invalidateData();
					
					gridView.updateData(true);
					
					// A dimension spec with an XMLA element also has that element removed from the
					// widget's XMLA data spec. This undoes the clone added on drop.
					if (theColSpec instanceof DimensionColumnSpec)
					{
						DimensionColumnSpec temp = (DimensionColumnSpec)theColSpec;
						
						if (temp.getXmlaElement() != null)
						{
							FiltersUtility.utility().removeXmlaDataFilter((XmlaDataSpec)captured.snapshot.widget.getDataSpec(), temp.getXmlaElement());
						}
					}
				}
			}
		}, true, true, lf, mutuallyExclusiveFilter);

		// The dialog is shown only after both callbacks are wired.
		CPPopupManager.showNarrowTallScreenModalDialog(this, vc, true);

	}

	/**
	 * <p>We show a filter popup</p>
	 * @param fieldWrapper
	 */
	@Override
	public void fieldListItemClicked(RPEditorFieldWrapper fieldWrapper)
	{
		// Differs from the drop paths in two ways: it does not call the base handler, and it does
		// not add an XMLA element to the data spec.
		class CapturedFieldListItemClicked
		{
			FilterInfoSnapshot snapshot;
			public QuickFilterSnapshot tempSnapshot;
			public RPEditorFieldWrapper wrapper;
			public Object vc;
		};
		
		final CapturedFieldListItemClicked captured = new CapturedFieldListItemClicked();
		captured.wrapper = fieldWrapper;
		
		WidgetWrapper wrapper = ((RPEditorPivotDSH)this.gridView.getDataSource()).getWidgetWrapper();
		
		// The snapshot is built from the clicked field wrapper, with the dashboard and widget from
		// the data source's widget wrapper.
		captured.tempSnapshot = QuickFilterSnapshot.createFromFieldWrapper(captured.wrapper, wrapper._dashboard, wrapper.widget);
		
		final CapturedFieldListItemClicked cap = captured;
		createDataFilter(captured.tempSnapshot, new DoubleObjectBlock()
		{
			public void invoke(Object arg0, Object arg1)
			{
				cap.vc = arg0;
				cap.snapshot = (FilterInfoSnapshot)arg1;
				
				ObjectBlock successBlock = new ObjectBlock()
				{
					public void invoke(Object arg0)
					{
						ValuesResult result = (ValuesResult)arg0;
						
						loadValues(result, cap.snapshot, cap.tempSnapshot);
						
						((VisualizationFilterSettingsViewController)cap.vc).dataReady(cap.snapshot);
					}
				};
				
				DataLayerErrorBlock failureBlock = new DataLayerErrorBlock()
				{
					public void invoke(ReportPlusError arg0)
					{
						((VisualizationFilterSettingsViewController)cap.vc).dataLoadingFailed(arg0);
						
						CPPopupManager.notifyErrorMessage(RPEditorPivotAddDataFilterCell.this, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.getFilterDataError), null);
					}
				};
				
				// Uses the same data-source choice as the drop paths, with values fetched by the
				// clicked wrapper's name.
				if (cap.snapshot.hasHierarchy || cap.snapshot.getFilter() instanceof XmlaRegularFilter || cap.snapshot.getFilter() instanceof XmlaDateFilter)
				{
					FiltersUtility.utility().getQuickFilterData(cap.snapshot.dashboard, cap.snapshot.widget, ((QuickFilterSnapshot)cap.snapshot).filterRef, null, null, null, successBlock, failureBlock);
				}
				else
				{
					FiltersUtility.utility().getFilterFieldValues(cap.snapshot.widget, cap.snapshot.dashboard, cap.wrapper.getName(), false, successBlock, failureBlock);
				}

				((VisualizationFilterSettingsViewController)cap.vc).dataLoadingStarted();
			}
		});
	}

	/**
	 * Clicking an aggregated field in the list does nothing in this section.
	 */
	@Override
	public void aggregatedFieldListItemClicked(BaseColumnSpec colSpec)
	{
	}
	
	/**
	 * Gives the base drag-between-sections logic a false answer for this cell.
	 */
	@Override
	protected boolean getShouldRemoveDuringDragBetweenSections()
	{
		return false;
	}
	
	@Override
	protected RPEditorPivotInstructionType addInstructionType()
	{
		// Selects the add-filter instruction for this cell.
		return RPEditorPivotInstructionType.ADD_FILTER;
	}
	
	@Override
	protected void updateDSHWithDummy(RPDummyColumnSpec dummy)
	{
		// The placeholder spec is added as a filter, then cached data is invalidated so the
		// section is rebuilt with it.
		RPEditorPivotDSH dsh = (RPEditorPivotDSH)this.gridView.getDataSource();
		
		dsh.addFilter(dummy);
		
		dsh.invalidateData();
	}
	//endregion
}
