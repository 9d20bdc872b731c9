/*
 * Editor cell for a field in a widget's filter area. It shows the field, decides whether the field
 * may be dragged, and on click opens one of four editors: an aggregation dialog, a segment picker,
 * a date-range popup or the general filter settings dialog. A click builds a QuickFilterSnapshot
 * from the cell data, which is either a column spec or a field wrapper. The editor then produces a
 * second snapshot, and the old and new snapshots go to the _fieldUpdated callback given at
 * construction. Values for the general dialog load asynchronously and reach it through
 * dataLoadingStarted, dataReady or dataLoadingFailed. Removal goes through the _filterRemoved
 * callback.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;
import com.lorvotor.reportplus.datalayer.providers.googleads.GoogleAdsProviderModel;

import java.util.ArrayList;

public class RPEditorFilterFieldCell extends RPEditorPivotFieldCell
{
    public RPEditorFilterFieldCell(String id, DoubleObjectBlock fieldUpdated, ObjectBlock filterRemoved, WidgetEditorDelegate delegate)
    {
        // The parent gets the same fieldUpdated callback, but the cell also keeps its own
        // reference because the date editor and the segment picker call it directly.
        super(id, null, fieldUpdated, null, delegate);
        _filterRemoved = filterRemoved;
        _fieldUpdated = fieldUpdated;
    }
    
    protected void dataSet()
    {
        super.dataSet();
        // Only field-wrapper data gets the extra setField call. Column-spec data is displayed by
        // the parent's dataSet alone.
        if(getData() instanceof RPEditorFieldWrapper)
        {
            RPEditorFieldWrapper fieldData = (RPEditorFieldWrapper)getData();
            setField(fieldData.getType(), fieldData.getFormatting(), fieldData.getLabel(), fieldData.getDescription());
        }
    }
    
    protected boolean getDraggable()
    {
        // Dragging is refused for three kinds of field: the Google Analytics date and segment
        // fields, and the Google Ads segments date field. It is also refused for an XMLA-pretender
        // date field when the provider metadata marks its date filter as mandatory. In every other
        // case the parent's answer stands.
        return super.getDraggable() && !isGoogleAnalyticsDate() && !isGoogleAnalyticsSegment() && !isGoogleAdsSegmentsDate()
            && !(isXmlaPretenderDate() && getWidgetEditorDelegate().getWidgetProxy().getWidgetDatasourceUIMetadata().isXmlaPretenderDateFilterMandatory());
    }
    public void setDateAggregatable(boolean val)
    {
        super.setDateAggregatable(val);
        // Only the first matching branch runs, in this order: Google Analytics widget,
        // XMLA-pretender provider, Google Ads widget. Each branch restyles the cell as a
        // date-range filter (or, for GA, a segment filter) only when the column identifier is that
        // provider's date or segment field.
        if (getWidgetEditorDelegate().getWidgetProxy().isGoogleAnalyticsWidget())
        {
            if(getData() instanceof BaseColumnSpec)
            {
                BaseColumnSpec colSpec = (BaseColumnSpec)getData();
                if(colSpec.getIdentifier().equals("ga:date") ||
                        colSpec.getIdentifier().equals("ga:segment"))
                {
                    QuickFilterSnapshot snapshot = getSnapshot();
                    // updateFilterRangeText fills snapshot.filterRangeText, which the labels below
                    // show. This branch passes a fresh XmlaDataSpec, while the other two branches
                    // pass null.
                    FiltersUtility.utility().updateFilterRangeText(snapshot, new XmlaDataSpec());
                    getIconView().setIntColor(ThemeManager.theme().getForegroundColor().getColor());
                    
                    if(colSpec.getIdentifier().equals("ga:segment"))
                    {
                        setIcon(EMIcons.icons().getGoogleAnalyticsSegmentsIcon());
                        // If the filter has at least one selected value, the subtitle is the first
                        // value's name, i.e. the chosen segment. With no selection it falls back
                        // to the range text.
                        String text = snapshot.filter.getSelectedValues().size() > 0 ?
                                snapshot.filter.getSelectedValues().get(0).getName() : snapshot.filterRangeText;
                        
                        getSubTextLabel().setText(text);
                    }
                    else
                    {
                        setIcon(EMIcons.icons().getDateRangeIcon());
                        getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateRange));
                        getSubTextLabel().setText(snapshot.filterRangeText);
                    }
                    // Relayout runs after the icon and both labels change, so the cell's geometry
                    // reflects the new content.
                    layoutCell();
                }
            }
        }
        else if (getWidgetEditorDelegate().getWidgetProxy().getWidgetDatasourceUIMetadata().getIsXmlaPretenderProvider())
        {
            DatasourceUIMetadata dmd = getWidgetEditorDelegate().getWidgetProxy().getWidgetDatasourceUIMetadata();
            if(getData() instanceof BaseColumnSpec && dmd.isXmlaPretenderDateField(((BaseColumnSpec)getData()).getIdentifier()))
            {
                QuickFilterSnapshot snapshot = getSnapshot();
                FiltersUtility.utility().updateFilterRangeText(snapshot, null);
                getIconView().setIntColor(ThemeManager.theme().getForegroundColor().getColor());
                setIcon(EMIcons.icons().getDateRangeIcon());
                getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateRange));
                getSubTextLabel().setText(snapshot.filterRangeText);
                layoutCell();    
            }
        }
        else if (getWidgetEditorDelegate().getWidgetProxy().isGoogleAdsWidget())
        {
            if(getData() instanceof BaseColumnSpec && 
        	    ((BaseColumnSpec)getData()).getIdentifier().equals(GoogleAdsProviderModel.SEGMENTS_DATE))
            {
                QuickFilterSnapshot snapshot = getSnapshot();
                FiltersUtility.utility().updateFilterRangeText(snapshot, null);
                getIconView().setIntColor(ThemeManager.theme().getForegroundColor().getColor());
                setIcon(EMIcons.icons().getDateRangeIcon());
                getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateRange));
                getSubTextLabel().setText(snapshot.filterRangeText);
                layoutCell();    
            }
        }
    }
    
    public CPGridViewCellBase clone()
    {
        // The copy shares this cell's data object, its _filterRemoved callback and its delegate,
        // but it is built with a null fieldUpdated callback.
        RPEditorFilterFieldCell c = new RPEditorFilterFieldCell("x", null, _filterRemoved, getWidgetEditorDelegate());

        c.setData(getData());
        if (getData() instanceof BaseColumnSpec)
        {
            BaseColumnSpec colSpec = (BaseColumnSpec)getData();
            fieldName = colSpec.getIdentifier();
            location = colSpec.getLocation();
        }
        else if (getData() instanceof RPEditorFieldWrapper)
        {
            fieldName = ((RPEditorFieldWrapper)getData()).getName();
        }
        return c;
    }
    
    /**
     * The grid's helper is expected to be an RPEditorPivotDSH. The filter is removed by passing
     * the cell's data object itself.
     */
    protected void removeFromDSH(CPGridViewDatasourceHelper dsh)
    {
        ((RPEditorPivotDSH)dsh).removeFilter(getData());
    }
    
    protected void removeFromPivot(Object data)
    {
        // The callback is optional; when none was supplied, removal from the pivot does nothing.
        if (_filterRemoved != null)
        {
            _filterRemoved.invoke(data);
        }
    }
    
    /**
     * Builds the snapshot that the editors work on. Returns null when the data is neither a
     * wrapper nor a column spec, and also for a column spec whose aggregation is not AUTO.
     * handleClick avoids the second case by checking isShowAggregation first.
     */
    private QuickFilterSnapshot getSnapshot()
    {
        WidgetWrapper wrp = getWidgetEditorDelegate().getWidgetProxy();
        if (getData() instanceof RPEditorFieldWrapper)
        {
            return QuickFilterSnapshot.createFromFieldWrapper((RPEditorFieldWrapper)getData(), wrp._dashboard, wrp.widget);
        }
        if (getData() instanceof BaseColumnSpec)
        {
            BaseColumnSpec colSpec = (BaseColumnSpec)getData();
            if(colSpec.getAggregation() != DashboardAggregationType.AUTO)
            {
                return null;
            }
            return QuickFilterSnapshot.createFromColumnSpec(colSpec, wrp._dashboard, wrp.widget);
        }
        return null;
    }
    
    private boolean isShowAggregation()
    {
        // This is the same condition under which getSnapshot returns null for a column spec, so an
        // aggregated field is routed to the aggregation dialog instead of the filter editors.
        return getData() instanceof BaseColumnSpec && ((BaseColumnSpec)getData()).getAggregation() != DashboardAggregationType.AUTO;
    }
    
    protected void handleClick(int x, int y)
    {
        // The nested callbacks can only capture effectively final locals, so this final holder
        // object is captured and its fields are written as the steps progress.
        class HandleClickState
        {
           public QuickFilterSnapshot snapshot;
           public QuickFilterSnapshot toLoadSnapshot;
           public Object vc;
        }
        final HandleClickState state = new HandleClickState();

        if(isShowAggregation())
        {
          showAggregationSettings((BaseColumnSpec)getData()); 
        }
        else 
        {
            state.snapshot = getSnapshot();

            if(isGoogleAnalyticsSegment())
            {
                // For a GA segment, the segment list is fetched asynchronously from the data
                // source's metadata provider, as the children of an item typed TYPE-SEGMENTS that
                // is bound to the widget's data source item.
                BaseDataSourceItem ds = getWidgetEditorDelegate().getWidgetProxy().widget.getDataSpec().getDataSourceItem();
                BaseDataSource bds = getWidgetEditorDelegate().getWidgetProxy()._dashboard.getDataSource(ds.getDataSourceId());
                
                ProviderTokenState pts = (ProviderTokenState)RPDatasourceHelper.getProviderFromEMUserFile(bds);
                _metadataclient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(bds);
                MetadataItem metadataItem = new MetadataItem();
                metadataItem.setDataSource(bds);
                metadataItem.setDataSourceItem(ds);
                metadataItem.setId(ds.getId());
                metadataItem.setItemType("TYPE-SEGMENTS");
                _metadataclient.getChildren(bds, metadataItem, 
                new ObjectBlock(){
                  public void invoke(Object children)
                  {
                      MetadataItem defaultSelection = null;
                      // A default selection is searched for only when exactly one value is
                      // selected. A child matches when its display name equals the value's name
                      // and its segmentid parameter equals the value's value; the first match
                      // wins.
                      if(state.snapshot.filter.getSelectedValues().size() == 1)
                      {
                          FilterValue fv = state.snapshot.filter.getSelectedValues().get(0);
                          for(int i = 0; i < ((ArrayList)children).size(); i++)
                          {
                              MetadataItem item = (MetadataItem)((ArrayList)children).get(i);
                              if(item.getDisplayName().equals(fv.getName()) && item.getDataSourceItem().getParameters().getObjectValue("segmentid").equals(fv.getValue()))
                              {
                                  defaultSelection = item;
                                  break;
                              }
                          }
                      }
                      RPGoogleAnalyticsSegmentPickerView.show((ArrayList)children, defaultSelection, 
                      new ObjectBlock(){
                        public void invoke(Object chosen) 
                        {
                            // The chosen segment replaces the first selected value on a clone:
                            // index 0 is dropped if present, and the choice is inserted at 0. A
                            // null choice just clears it. The filter type is then forced to
                            // SELECTED_VALUES and written back to the column spec, the old and new
                            // snapshots go to _fieldUpdated, and the widget reloads.
                            QuickFilterSnapshot toLoadSnapshot = (QuickFilterSnapshot)state.snapshot.clone();
                            if(toLoadSnapshot.filter.getSelectedValues().size() > 0)
                                toLoadSnapshot.filter.getSelectedValues().remove(0);
                            if(chosen != null)
                            {
                                MetadataItem item = (MetadataItem)chosen;
                                FilterValue fv = new FilterValue();
                                fv.setName(item.getDisplayName());
                                fv.setValue((String)item.getDataSourceItem().getParameters().getObjectValue("segmentid"));
                                toLoadSnapshot.filter.getSelectedValues().add(0, fv);
                            }
                            toLoadSnapshot.filter.setFilterType(DashboardFilterEnumType.SELECTED_VALUES);
                            toLoadSnapshot.colSpec.setFilter(toLoadSnapshot.filter);
                            toLoadSnapshot.showSelectedItemsOnly = true;
                            RPEditorFilterFieldCell.this._fieldUpdated.invoke(state.snapshot, toLoadSnapshot);
                            RPEditorFilterFieldCell.this.getWidgetEditorDelegate().reloadWidgetData();
                        }});
                  }
                },
                new ObjectBlock(){
                  public void invoke(Object val)
                  {
                      // A failure to fetch segments only shows the generic filter-data error
                      // message; the picker is never opened.
                      CPPopupManager.notifyErrorMessage(RPEditorFilterFieldCell.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.getFilterDataError), null, null);
                  }
                });
            } // Non GA Segments filter
            else
            {
                // The callback receives the settings view controller and the snapshot to load
                // values for, and starts that load. Results are written into both snapshots so
                // that the original and the edited copy share one value list.
                showFilterSettings(state.snapshot, new DoubleObjectBlock() {
                  public void invoke(Object vc, Object toLoadObject)
                  {
                      final HandleClickState state2 = state;
                      state2.vc = vc;
                      state2.toLoadSnapshot = (QuickFilterSnapshot)toLoadObject;

                          // The values are looked up by the filter field's name when a filterField
                          // exists, and otherwise by filterName.
                          String filterId = state2.toLoadSnapshot.filterField == null ? state2.toLoadSnapshot.filterName : state2.toLoadSnapshot.filterField.getFieldName();
                          ObjectBlock loadedHandler = new ObjectBlock() {
                                  public void invoke(Object resultObject)
                                  {
                                      ValuesResult result = (ValuesResult)resultObject;
                                      // Fetched values are appended to toLoadSnapshot.values. The
                                      // original snapshot then takes that same list, both
                                      // snapshots are marked loaded and get the result's
                                      // truncation flag, and only then does the dialog receive
                                      // dataReady.
                                      for(int i2 = 0; i2 < result.getValues().size(); i2++)
                                      {
                                          state2.toLoadSnapshot.values.add(result.getValues().get(i2));
                                      }
                                      state2.snapshot.values = state2.toLoadSnapshot.values;
                                      state2.toLoadSnapshot.isLoaded = true;
                                      state2.snapshot.isLoaded = true;
                                      state2.snapshot.isTruncated = state2.toLoadSnapshot.isTruncated = result.getIsDataTruncated();
                                      ((VisualizationFilterSettingsViewController)state2.vc).dataReady(state2.toLoadSnapshot);
                                  }
                          };
                          // load error
                          DataLayerErrorBlock errorHandler = new DataLayerErrorBlock() {
                              public void invoke(ReportPlusError result)
                              {
                                  ((VisualizationFilterSettingsViewController)state2.vc).dataLoadingFailed(result);
                                  CPPopupManager.notifyErrorMessage(RPEditorFilterFieldCell.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.getFilterDataError), null, null);
                              }
                          };
                          // Hierarchical and XMLA filters load through getQuickFilterData using
                          // filterRef. For a dimension column spec, filterRef is first replaced by
                          // the spec's XMLA element when it has one. All other filters load
                          // through getFilterFieldValues keyed by filterId. dataLoadingStarted is
                          // sent after the request is issued, so a loader that answered
                          // synchronously would reach dataReady before it.
                          if(state2.snapshot.hasHierarchy ||
                              state2.snapshot.getFilter() instanceof XmlaRegularFilter ||
                              state2.snapshot.getFilter() instanceof XmlaDateFilter)
                          {
                              if(state2.toLoadSnapshot.colSpec instanceof DimensionColumnSpec)
                              {
                                  DimensionColumnSpec dimensionColumnSpec = (DimensionColumnSpec)state2.toLoadSnapshot.colSpec;
                                  if(dimensionColumnSpec.getXmlaElement() != null)
                                      state2.toLoadSnapshot.filterRef = dimensionColumnSpec.getXmlaElement();
                              }
                              FiltersUtility.utility().getQuickFilterData(state2.toLoadSnapshot.dashboard, state2.toLoadSnapshot.widget, state2.toLoadSnapshot.filterRef, null, null, null, loadedHandler, errorHandler);
                          }
                          else
                              FiltersUtility.utility().getFilterFieldValues(state2.toLoadSnapshot.widget, state2.toLoadSnapshot.dashboard, filterId,
                                      false,
                                      loadedHandler, errorHandler);
                          ((VisualizationFilterSettingsViewController)state2.vc).dataLoadingStarted();
                      
                  }
                });
             }
        }
    }
    
    private void showAggregationSettings(BaseColumnSpec colSpec)
    {
        // The dialog edits the column spec's aggregation. Its change callback only reloads widget
        // data, and its cancel block does nothing.
        WidgetWrapper wrp = getWidgetEditorDelegate().getWidgetProxy();
        
        AggregatedFieldFilterSettingsViewController vc = new AggregatedFieldFilterSettingsViewController(
              colSpec, wrp.themeId, 
              new DoubleObjectBlock(){public void invoke(Object sender, Object data){
                  
                  getWidgetEditorDelegate().reloadWidgetData();
                  }},
              new ExecutionBlock(){public void invoke(){}}, false);
        
        CPPopupManager.showLargeScreenModalDialog(this, vc, true);
    }
    
    private boolean isAnalysisServicesDimension() {
        DimensionColumnSpec colSpec;
        if (getData() instanceof DimensionColumnSpec) {
            colSpec = (DimensionColumnSpec) getData();
            // Returns true only when the data is a dimension column spec and the widget is an
            // Analysis Services widget.
            return getWidgetEditorDelegate().getWidgetProxy().isAnalysisServicesWidget();
        }
        return false;
    }

    private boolean isGoogleAnalyticsDate()
    {
        DimensionColumnSpec colSpec;
        // This test checks the filter's type (XmlaDateFilter), whereas setDateAggregatable
        // recognises the GA date field by its identifier.
        return getData() instanceof DimensionColumnSpec && 
        getWidgetEditorDelegate().getWidgetProxy().isGoogleAnalyticsWidget() && 
                ((colSpec = (DimensionColumnSpec)getData()).getFilter() instanceof XmlaDateFilter);
    }
    private boolean isGoogleAnalyticsSegment()
    {
        DimensionColumnSpec colSpec;
        // A GA segment is a dimension column spec in a GA widget whose identifier is ga:segment.
        return getData() instanceof DimensionColumnSpec && 
        getWidgetEditorDelegate().getWidgetProxy().isGoogleAnalyticsWidget() && 
                ((colSpec = (DimensionColumnSpec)getData()).getIdentifier().equals("ga:segment"));
    }
    
    private boolean isXmlaPretenderDate()
    {
        DimensionColumnSpec colSpec;
        // True only for dimension column spec data when the provider is an XMLA pretender and its
        // metadata lists this identifier as a date field.
        if(getData() instanceof DimensionColumnSpec)
        {
            DatasourceUIMetadata dmd = getWidgetEditorDelegate().getWidgetProxy().getWidgetDatasourceUIMetadata();
            colSpec = (DimensionColumnSpec)getData();
            if(dmd.getIsXmlaPretenderProvider() && 
                    dmd.isXmlaPretenderDateField(colSpec.getIdentifier()))
                return true;
        }
        return false;
    }
    
    private boolean isGoogleAdsSegmentsDate()
    {
	DimensionColumnSpec colSpec;
        // True for a dimension column spec in a Google Ads widget whose identifier is the
        // provider's segments date field.
        return getData() instanceof DimensionColumnSpec && 
        getWidgetEditorDelegate().getWidgetProxy().isGoogleAdsWidget() && 
        	(colSpec = (DimensionColumnSpec)getData()).getIdentifier().equals(GoogleAdsProviderModel.SEGMENTS_DATE);
    }
    
    private void showFilterSettings(FilterInfoSnapshot sourceSnapshot, DoubleObjectBlock filterChanged)
    {
        // Date fields from the three providers get a date-range popup that edits a clone of the
        // snapshot. They never use filterChanged, so no values are loaded for them. Every other
        // field opens the modal settings controller, which receives filterChanged for value
        // loading and _fieldUpdated for the final result.
        if (isGoogleAnalyticsDate() || isGoogleAdsSegmentsDate() || isXmlaPretenderDate())
        {
            FilterInfoSnapshot snapshotClone = sourceSnapshot.clone();
            DateFilterEditorView editor = new DateFilterEditorView(snapshotClone,
                            null,
                            new DoubleObjectBlock()
                            {
                                public void invoke(Object vc, Object val)
                                {
                                    // Apply closes the popup first. When the result is a snapshot
                                    // with both a column spec and a filter, the filter is copied
                                    // onto the column spec. The editor and the result are then
                                    // handed to _fieldUpdated.
                                    CPPopupManager.closePopup(_popupId, true);
                                    if(val instanceof QuickFilterSnapshot)
                                    {
                                        QuickFilterSnapshot snapshot = (QuickFilterSnapshot)val;
                                        Filter filter = (Filter)snapshot.getFilter();
                                        if(snapshot.colSpec != null && filter != null)
                                        {
                                            snapshot.colSpec.setFilter(filter);
                                        }
                                    }
                                    _fieldUpdated.invoke(vc, val);
                                }
                            },
                            new ObjectBlock()
                            { 
                                public void invoke(Object param)
                                {
                                    CPPopupManager.closePopup(_popupId, true);
                                }
                            });
            editor.setApplyButtonEnabledState(true);
            // The date editor starts with its apply button enabled and without the all-time
            // option.
            editor.setIncludeAllTime(false);
            // The popup id is stored so that the apply and cancel callbacks can close this popup
            // later.
            _popupId = CPPopupManager.showContentPopup(this, this, editor, -1, -1, CPPopupPosition.BELOW, null,
                    new ExecutionBlock()
                    {
                        public void invoke()
                        {
                        }
                    });
        }
        else
        {
           CPPopupManager.showNarrowTallScreenModalDialog(this, 
                   new VisualizationFilterSettingsViewController(sourceSnapshot, filterChanged, 
                           _fieldUpdated, new ExecutionBlock(){public void invoke(){}}, getIsFilterCell(), false, false, isAnalysisServicesDimension()), true);
        }
    }

    protected boolean getIsFilterCell() { 
        // Always true for this cell; the value is passed to the settings controller as its
        // filter-cell flag.
        return true;
    }

    IMetadataProviderNativeClient _metadataclient;
    String _popupId;
    
	/**
	 * The cell never accepts drops, whatever the drag type or data.
	 */
	public boolean acceptsDropObject(String dragType, Object data)
	{
		return false;
	}
    
    ObjectBlock _filterRemoved;
    DoubleObjectBlock _fieldUpdated;
}
