/*
 * Base editor view that shows a widget wrapper's data, lets the user edit or refresh the widget's
 * data source, and reloads data or resources for it. Changing a source runs dataSourceCellClicked
 * or editDataSource, then evaluateOverwriteOrUpdateWidget, getCompatibleSchema, refreshSchema and
 * isFieldListContained, and ends in _datasourceChangedBlock, either directly or after the user
 * confirms. Loading runs through updateWidgetData or refreshResource, which report progress to the
 * editor delegate and start a shared 0.25 second timer that calls retrievingData if work is still
 * pending. State shared across these calls lives on widgetProxy (currentDataRequestTask, resource,
 * resourceNotLoaded) and in _popupId and _progressView. setWidget must be called first, because
 * most methods read widgetProxy without checking it for null.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

/*
Base class for editors within viewer
 */
public class RPEditorViewBase extends CPView
{
    /**
     * Either delegate may be null in most code paths, since callbacks check _editorDelegate and
     * _featuresDelegate before use. The search cell is always created and added as a subview, but
     * layoutContent only positions it when shouldShowSearch returns true.
     */
    public RPEditorViewBase( WidgetEditorDelegate editorDelegate, WidgetViewFeaturesDelegate featuresDelegate)
    {
        _editorDelegate = editorDelegate;
        _featuresDelegate = featuresDelegate;
        _isResource = false;

        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

        // Each search text change is forwarded to executeFieldsSearch, which does nothing here
        // unless a subclass overrides it.
        _searchCell = new CPSearchCell("searchHeader", new StringBlock() { public void invoke(String value) { executeFieldsSearch(value); } }, CPTheme.itemGuideStyleMedium);
        _searchCell.setFont(ThemeManager.theme().getMediumFont());

        addView(_searchCell);    
    }
    
    /**
     * Pending callbacks read _editorDelegate when they run, so a delegate swapped in here also
     * receives results of requests that are already in flight.
     */
    public void setWidgetEditorDelegate( WidgetEditorDelegate editorDelegate )
    {
        _editorDelegate = editorDelegate; 
    }
    
    /**
     * Only one progress view exists at a time. If one is already shown, the call does nothing, so
     * the first caller's cancel block stays in effect. layoutViews positions the new view at once
     * when the view already has a size.
     */
    protected void showProgressViewWithCancelBlock(final ExecutionBlock cancelBlock)
    {
        if ( _progressView == null )
        {
            _progressView = new ProgressDisplayView(true, null, cancelBlock);
            _progressView.start();
            addView(_progressView);
            
            layoutViews();            
        }
    }
    
    protected void showProgressView()
    {
        showProgressViewWithCancelBlock(null);              
    }
    
    /**
     * Nulling the field lets the next show create a fresh view. Calling this when nothing is shown
     * does nothing.
     */
    protected void hideProgressView()
    {
        if ( _progressView != null )
        {
            _progressView.stop();
            
            removeView(_progressView);
            
            _progressView = null;            
        }
    }
  
    /**
     * _isResource is true only when the wrapper holds a widget whose data spec is a
     * ResourceDataSpec.
     */
    public void setWidget( WidgetWrapper widgetProxy)
    {
        this.widgetProxy = widgetProxy;
        _isResource = widgetProxy.widget != null && widgetProxy.widget.getDataSpec() instanceof ResourceDataSpec;
        
        widgetUpdated(true);
    }
    
    /**
     * The base version drops the reference to the pending request without calling cancel on it,
     * unlike cancelDataRequest. refreshData is not read here.
     */
    public void widgetUpdated( boolean refreshData)
    {
        if ( widgetProxy != null )
        {
            widgetProxy.currentDataRequestTask = null;
        } 
    }
    
    public String getTitle()
    {
        return "";
    }
    
    /**
     * While this returns false, layoutContent leaves the search cell unpositioned and _top stays
     * at the content's y.
     */
    protected boolean shouldShowSearch()
    {
        return false;
    }
    
    protected void executeFieldsSearch( String text ) {}
    
    /**
     * Not assigned in this class. dataSourceCellClicked anchors its popup on this cell's overflow
     * button, so a subclass must set it before that method runs.
     */
    protected RPDatasourceCell _dataSourceCell;
    
    /**
     * Receives the SelectedDataSourceItemInfo once a change or refresh is accepted. Not assigned
     * here, and invoked without a null check.
     */
    protected ObjectBlock _datasourceChangedBlock;
    
    /**
     * The list can hold zero, one or two entries: Edit unless the features delegate refuses it,
     * and Refresh unless the widget's spec is XMLA.
     */
    protected void dataSourceCellClicked()
    {
        ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
        
        // The edit entry is offered unless a features delegate disallows it.
        if(_featuresDelegate == null || _featuresDelegate.showEditDataSource()) items.add((new CPPopupListItem(EMIcons.icons().getEditIcon(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit),
                null, new CancellableObjectBlock() {
                        //
                        // Go edit data source
                        //
                        public boolean invoke(Object param)
                        {
                            editDataSource();

                            return true;
                        }
                    })) );

        // XMLA-backed widgets get no Refresh entry.
        if ( !(widgetProxy.widget.getDataSpec() instanceof  XmlaDataSpec)) {
            items.add((new CPPopupListItem(EMIcons.icons().getRefreshIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.refresh),
                    null, new CancellableObjectBlock() {
                //
                // Re-evaluate the current data source item to refresh its data
                //
                public boolean invoke(Object param) {
                    EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryVisualizations,
                            EMGoogleAnalyticsConstants.actionRefreshed);
                    // A refresh rebuilds the selection from the widget's own data source item and
                    // expiration. It looks up the matching data sources in the dashboard by id and
                    // passes refresh=true, so the receiver gets refreshData set.
                    SelectedDataSourceItemInfo dsItemInfo = new SelectedDataSourceItemInfo();
                    dsItemInfo.setDataSourceItem(widgetProxy.widget.getDataSpec().getDataSourceItem());
                    dsItemInfo.setExpiration(widgetProxy.widget.getDataSpec().getExpiration());
                    dsItemInfo.setDataSource(RPDatasourceHelper.findDataSourceById(widgetProxy._dashboard, dsItemInfo.getDataSourceItem().getDataSourceId()));
                    // A resource source is looked up only when the item wraps a resource item.
                    // Otherwise it stays unset.
                    if ( dsItemInfo.getDataSourceItem().getResourceItem() != null )
                        dsItemInfo.setResourceSource(RPDatasourceHelper.findDataSourceById(widgetProxy._dashboard, dsItemInfo.getDataSourceItem().getResourceItem().getDataSourceId()));
                    evaluateOverwriteOrUpdateWidget(dsItemInfo, _datasourceChangedBlock, true);
                    return true;
                }
            })) );
        }
        
        CPPopupManager.showList(_dataSourceCell.getOverFlowButton(), items, null);
    }
    
    /**
     * With data catalogs enabled, catalog data for the current item is fetched asynchronously
     * first and handed on. Otherwise the explorer opens with null catalog data. The dashboard on
     * the catalog path comes from the editor delegate's wrapper, so that delegate must be non-null
     * there.
     */
    private void editDataSource()
    {
        if (EMFeaturesUtility.dataCatalogsEnabled())
        {
            RVDataSourceExplorer.getDataCatalogDataSourceData(widgetProxy.widget.getDataSpec().getDataSourceItem(),
                    _editorDelegate.getWidgetProxy()._dashboard, new ObjectBlock() {
                        @Override
                        public void invoke(Object returnValue) {
                            editDataSourceInternal((RVCatalogDatasourceCellData) returnValue);
                        }
                    });
        }
        else
        {
            editDataSourceInternal(null);
        }
    }
    
    /**
     * Two callbacks are passed. The first receives the user's selection and evaluates it with
     * refresh=false. The second receives the view built by the explorer and presents it, storing
     * the popup id so a later accepted change can close it.
     */
    private void editDataSourceInternal(RVCatalogDatasourceCellData catalogData)
    {
        BaseDataSourceItem dsItem = null;
        DataSpec dataSpec = widgetProxy.widget.getDataSpec();
        dsItem = dataSpec.getDataSourceItem();
        
        // Cleared so that a later evaluation does not close a dialog from an earlier edit. It
        // stays null if the explorer returns neither view type handled below.
        _popupId = null;
        RVDataSourceExplorer.getMetadataBrowserView(dsItem, 
                catalogData, 
                widgetProxy._dashboard, 
                dataSpec, new ObjectBlock() {
            public void invoke(Object selection) {
                SelectedDataSourceItemInfo dsItemInfo = (SelectedDataSourceItemInfo)selection;

                evaluateOverwriteOrUpdateWidget( dsItemInfo, _datasourceChangedBlock, false);
            }
        }, DataSourceSelectorMode.EDIT, DataSourceSelectorTriggerType.WIDGET, new ObjectBlock() {
            public void invoke(Object view) {
                if (view instanceof RPMetadataBrowserViewControllerBase)
                {
                    RPMetadataBrowserViewControllerBase metadataBrowserView = (RPMetadataBrowserViewControllerBase)view;
                    // editing grants is allowed only if the current Data Source is FROM an EM profile
                    if (metadataBrowserView.getMetadataItem() instanceof DataSourceItemMetadata)
                    {
                        DataSourceItemMetadata item = (DataSourceItemMetadata)metadataBrowserView.getMetadataItem();
                        
                        // Grant editing starts enabled. For providers with public link support, it
                        // is then narrowed to cases where a provider can be found from the EM user
                        // file for the data source.
                        item.setCanEditAllowAccess(true);
                        if (item.getDataSourceItem() != null)
                        {
                            BaseDataSourceItem readyItem = item.getDataSourceItem();
                            // When the item wraps a resource item, the resource's data source
                            // decides the grant check rather than the outer item.
                            if (readyItem.getResourceItem() != null)
                            {
                                readyItem = readyItem.getResourceItem();
                            }
                            String dsId = readyItem.getDataSourceId();
                            BaseDataSource ds = RPDatasourceHelper.findDataSourceById(widgetProxy._dashboard, dsId);
                            if (ds != null)
                            {
                                if (DataLayerUtility.hasPublicLinkSupport(ds.getProvider(), SdkUtility.isEmbedded()))
                                {
                                    item.setCanEditAllowAccess(RPDatasourceHelper.getProviderFromEMUserFile(ds) != null);
                                }
                            }
                        }
                    }
    				// Falls back to the widget's own flag when there is no features delegate.
    				// dataSourceCellClicked also tolerates a missing features delegate.
    				metadataBrowserView.setShowChangeDataSource(_featuresDelegate == null ? widgetProxy.showChangeDataSource : _featuresDelegate.showChangeDataSource());
                    // The id is kept so evaluateOverwriteOrUpdateWidget can close this dialog once
                    // a change is accepted.
                    _popupId = CPPopupManager.showTallScreenModalDialog(RPEditorViewBase.this, metadataBrowserView, true);
                }
                else if (view instanceof RVItemContentViewBase)
                {
                    RVItemContentViewBase itemBrowserView = (RVItemContentViewBase)view;
                    // Same rule as above: the features delegate decides when present, otherwise
                    // the wrapper's showChangeDataSource flag decides.
                    if ( _featuresDelegate == null ? widgetProxy.showChangeDataSource : _featuresDelegate.showChangeDataSource() )
                    {
                        itemBrowserView.enableChangeDatasource();
                    }
                    // The item browser shows itself on the root view and returns its popup id,
                    // kept for closing as above.
                    _popupId = itemBrowserView.show(EMUtility.getRootView());
                }
            }
        });
    }
    
    /* Using a class to hold ongoing async op state and allow the task handle cancellation
     */
    class OverwriteState
    {
        /**
         * The selection being applied. Its updateWidget, refreshData and newFields are filled in
         * before it is handed to the changed block.
         */
        public SelectedDataSourceItemInfo dsItemInfo;
        /**
         * Copied into refreshData on every path that applies the selection.
         */
        public boolean refresh;

        public ObjectBlock datasourceChangedBlock;
        /**
         * Created only on the schema-check path. The progress view's cancel sets its cancelled
         * flag, which only the result handler reads. getCompatibleSchema does not receive the
         * handle, so its work still finishes and its result is then ignored.
         */
        public TaskHandle task;
    }
    
    /**
     * Decides whether a newly selected source can keep the widget's fields. When the wrapper marks
     * an XMLA pretender provider and the new provider type equals the main data source's provider,
     * the change is applied at once with updateWidget=true. Otherwise the schema is checked behind
     * a cancellable progress view. A compatible result applies the change with the new fields. An
     * incompatible result asks the user, and only "change anyway" applies it.
     */
    protected void evaluateOverwriteOrUpdateWidget( 
            SelectedDataSourceItemInfo dsItemInfo, 
            ObjectBlock datasourceChangedBlock, 
            boolean refresh)
    {
        final OverwriteState state = new OverwriteState();
        state.dsItemInfo = dsItemInfo;
        state.datasourceChangedBlock = datasourceChangedBlock;
        state.refresh = refresh;

        if (widgetProxy.getWidgetDatasourceUIMetadata().getIsXmlaPretenderProvider() &&
                state.dsItemInfo.getProviderType().equals(widgetProxy.getMainDataSource().getProvider()))
        {   // No need to check & compare schema
            // No new fields are set on this shortcut path, only the update and refresh flags.
            state.dsItemInfo.setUpdateWidget(true);
            state.dsItemInfo.setRefreshData(state.refresh);
            if (_popupId != null)
                CPPopupManager.closePopup(_popupId, true);
            state.datasourceChangedBlock.invoke(state.dsItemInfo);
            return;
        }

        state.task = new TaskHandle();        
        showProgressViewWithCancelBlock(new ExecutionBlock() { public void invoke() { state.task.cancel(); } });
        getCompatibleSchema(state.dsItemInfo, new ObjectBlock() { public void invoke(Object result) {
            // Hidden before the cancel check so the overlay is removed whether or not the user
            // cancelled. A cancelled run then stops with no callback, and any open explorer dialog
            // stays open.
            hideProgressView();

            if (state.task.getIsCancelled()) return;

            //If update widget, use the last fields value
            state.dsItemInfo.setUpdateWidget(result != null);
            state.dsItemInfo.setRefreshData(state.refresh);
            if (result != null)
            { //If not an incompatible schema value then request the UI add the fields and refresh schema
                // A non-null result is always a field list. For XMLA Google Analytics widgets and
                // resource specs it is an empty list.
                state.dsItemInfo.setNewFields((ArrayList<Field>)result);
                if (_popupId != null)
                    CPPopupManager.closePopup(_popupId, true);
                state.datasourceChangedBlock.invoke(state.dsItemInfo);
            }
            else
            {
                // Stops the metadata browser's own progress indicator, when it is the top view
                // controller, before the question is shown.
                ViewController topVC = CPPopupManager.getTopMostViewController().getTopViewController();
                if (topVC instanceof RPBaseMetadataBrowserViewController)
                    ((RPBaseMetadataBrowserViewController)topVC).hideProgress();

                // Only the confirm block acts. The cancel block and the third block are empty, so
                // declining leaves the widget and any open explorer dialog unchanged.
                CPPopupManager.ask(RPEditorViewBase.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.changeTheData),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.changeTheDataMessage),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.changeAnyway),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() {
                            public void invoke(Object yes) {
                                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelChangedDataSource);
                                if (_popupId != null)
                                    CPPopupManager.closePopup(_popupId, true);
                                state.datasourceChangedBlock.invoke(state.dsItemInfo);
                            }
                        }, new ObjectBlock() {
                            public void invoke(Object no) {
                            }
                        }, new ObjectBlock() {
                                    public void invoke(Object showTheData) {
                                    }
                                }
                );
            }
        }});
    }

    class CompatibleSchemaState
    {
        /**
         * The final answer passed to the handler: a field list when compatible, null when not.
         */
        public Object fields;
        public ReportPlusError error;

        public ArrayList<Field> newFieldColumns;
        public Object newFields;
        public ObjectBlock handler;
        public ObjectBlock result;
        /**
         * Ids of data sources this check added to the dashboard, so they can be removed again if
         * the answer is null.
         */
        public ArrayList addedDataSources;
        /**
         * The widget's current tabular spec, kept for the later callbacks that compare its fields.
         */
        public TabularDataSpec tabularSpec;
    }

    /**
     * Calls handler on the main thread with a field list when the new item can replace the current
     * one, or with null when it cannot. Asset or tabular mismatches, non-Google Analytics XMLA
     * widgets and transposed specs give null at once. Resource specs give an empty list. Other
     * specs compare the current fields with the new schema. A schema load error shows an error and
     * never calls handler.
     */
    private void getCompatibleSchema(SelectedDataSourceItemInfo dsItemInfo, ObjectBlock handler)
    {
        final CompatibleSchemaState state = new CompatibleSchemaState();
        state.handler = handler;

        BaseDataSourceItem newDsItem = dsItemInfo.getDataSourceItem();

        state.addedDataSources = new ArrayList();

        //Final result handler, delivered on the main thread
        state.result = new ObjectBlock() { public void invoke(final Object fields) {
            state.fields = fields;

            //If there are no compatible fields, remove the data sources added to the dashboard
            if (state.fields == null && state.addedDataSources.size() > 0) {
                for (int i = 0; i < state.addedDataSources.size(); ++i)
                {
                    widgetProxy._dashboard.removeDataSource((String)state.addedDataSources.get(i));
                }
            }

            // The handler always runs on the main thread, whichever thread produced the result.
            NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() { public void invoke() { state.handler.invoke(state.fields); }});
        }};

        BaseDataSourceItem currentDsItem = widgetProxy.widget.getDataSpec().getDataSourceItem();

        //Changing to/from asset or tabular data is not supported
        if (currentDsItem.getHasAsset() != newDsItem.getHasAsset() ||
            currentDsItem.getHasTabularData() != newDsItem.getHasTabularData()) {
            state.result.invoke(null);
                return;
            }

        if (widgetProxy.widget.getDataSpec() instanceof XmlaDataSpec) {
            //Only Google Analytics XMLA widgets are considered compatible
            if (widgetProxy.isGoogleAnalyticsWidget())
                state.result.invoke(new ArrayList<Field>());
            else
                state.result.invoke(null);
        }
        else if (widgetProxy.widget.getDataSpec() instanceof ResourceDataSpec) {
            //If no datasource in dashboard, add the record
            if (RPDatasourceHelper.findDataSourceById(widgetProxy._dashboard, newDsItem.getDataSourceId()) == null)
                widgetProxy._dashboard.addDataSource(dsItemInfo.getDataSource());

            state.result.invoke(new ArrayList<Field>());
        } 
        else
        {
            //If no datasource in dashboard, add the record
            if (RPDatasourceHelper.findDataSourceById(widgetProxy._dashboard, newDsItem.getDataSourceId()) == null) {
                widgetProxy._dashboard.addDataSource(dsItemInfo.getDataSource());
                state.addedDataSources.add(dsItemInfo.getDataSource().getId());
            }
            if (newDsItem.getResourceItem() != null && RPDatasourceHelper.findDataSourceById(widgetProxy._dashboard, newDsItem.getResourceItem().getDataSourceId()) == null) {
                widgetProxy._dashboard.addDataSource(dsItemInfo.getResourceSource());
                state.addedDataSources.add(dsItemInfo.getResourceSource().getId());
            }

            state.tabularSpec = (TabularDataSpec)widgetProxy.widget.getDataSpec();

            //If transposed, new field names won't be populated properly, so just execute the default action
            if (state.tabularSpec.getIsTransposed()) {
                state.result.invoke(null);
                return;
            }

            refreshSchema(newDsItem, new ObjectBlock() { public void invoke(Object _newFields) {
                    state.newFields = _newFields;
                    state.newFieldColumns = (ArrayList<Field>)state.newFields;
                    // Every non-calculated, non-aliased field of the current spec must appear in
                    // the new schema with the same name and type.
                    boolean result = isFieldListContained(state.tabularSpec.getFields(), state.newFieldColumns);

                    if (result) {
                        // result is true on this branch, so the new fields are passed on.
                        state.result.invoke(result ? state.newFields : null);
                    }
                    else {
                        //Allow changing if none of the referenced fields are incompatible
                        FiltersUtility.utility().getReferencedFields(widgetProxy.widget, new ObjectBlock() { public void invoke(final Object fields) {
                            boolean isContained = true;
                            ArrayList<Field> arrayFields = (ArrayList<Field>)fields;

                            // An empty referenced-field list counts as contained. For example,
                            // current fields Region:String and Sales:Number against new
                            // Region:String and Sales:String fail the full check. If filters only
                            // reference Region, the new fields are still accepted.
                            if (arrayFields.size() != 0 && !(isFieldListContained(arrayFields, state.newFieldColumns)))
                                isContained = false;

                            state.result.invoke(isContained ? state.newFields : null);
                        }}, new StringBlock() { public void invoke(final String _error) {
                                // A failure to get referenced fields is logged and treated as
                                // incompatible. That rolls back added sources and leads to the
                                // confirmation question.
                                LoggerFactory.getInstance().getLogger().error("Failed to get schema: {}", _error);

                                state.result.invoke(null);
                        }});
                    }
                }}, new DataLayerErrorBlock() { public void invoke(final ReportPlusError _error) {
                        // The handler is not called on this path, so the evaluator's progress view
                        // is hidden here instead, and data sources added above are not removed.
                        state.error = _error;

                        NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {public void invoke() {
                            hideProgressView();

                            // With an explorer dialog open, the metadata browser shows the error
                            // itself when it is the top view controller. Otherwise a standalone
                            // error dialog is shown.
                            if (_popupId != null)
                            {
                                ViewController topVC = CPPopupManager.getTopMostViewController().getTopViewController();
                                if (topVC instanceof RPBaseMetadataBrowserViewController)
                                    ((RPBaseMetadataBrowserViewController)topVC).stopAndPopUpError(state.error);
                            }
                            else {
                                CPPopupManager.askRich(RPEditorViewBase.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                                        state.error.getErrorMessage(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() {
                                            public void invoke(Object okBtn) {
                                                hideProgressView();
                                            }
                                        }, null);
                            }
                        }});
                        // Logged at once on the calling thread, before the main-thread block above
                        // runs.
                        LoggerFactory.getInstance().getLogger().error("Failed to get schema: {}", state.error);
                }});
        }
    }

    class RefreshSchemaState
    {
        public ObjectBlock fieldsCallback;
        public DataLayerErrorBlock errorCallback;
    }
    
    /**
     * Loads the filter schema of dsItem for the widget's dashboard. When the widget has a metadata
     * id, the field list goes through processWidgetMetadata with the same success and error
     * callbacks. Otherwise it is forwarded unchanged.
     */
    private void refreshSchema(BaseDataSourceItem dsItem, ObjectBlock fieldsCallback, DataLayerErrorBlock errorCallback)
    {            
        final RefreshSchemaState state = new RefreshSchemaState();
        state.fieldsCallback = fieldsCallback;
        state.errorCallback = errorCallback;
        FiltersUtility.utility().getFilterSchema(widgetProxy._dashboard, dsItem, true, new ObjectBlock()
            { public void invoke(final Object _fieldList) {
                if (widgetProxy.widget.getMetadataId() != null)
                {
                    RVCatalogMetadataHelper.processWidgetMetadata(widgetProxy.widget.getMetadataId(), (ArrayList)_fieldList, state.fieldsCallback, state.errorCallback);
                }
                else
                {
                    state.fieldsCallback.invoke(_fieldList);
                }
            }
                }, errorCallback);       
    }
    
    /**
     * Returns true when each plain field of fields has a match in otherFields by both name and
     * type. For example, [Region:String, Profit(calculated)] against [Region:String] is true,
     * because calculated fields are skipped. [Sales:Number] against [Sales:String] is false. An
     * empty fields list gives true.
     */
    private static boolean isFieldListContained(ArrayList<Field> fields, ArrayList<Field> otherFields)
    {
        final int fieldCount	    = fields.size();
        final int otherFieldCount   = otherFields.size();
        
        for (int iField = 0 ; iField < fieldCount ; ++iField )
        {
            Field field = fields.get(iField);
            
            // Calculated fields and fields with a table alias are not required to exist in the
            // other list.
            if (field.getIsCalculated() || field.getTableAlias() != null) continue;            
            
            boolean foundNewColumn = false;
            
            for ( int iNewColumn = 0 ; iNewColumn < otherFieldCount ; ++iNewColumn )
            {
                Field newColumn = otherFields.get(iNewColumn);
                
                // Names are compared case-sensitively with equals, and types must be identical.
                if ( newColumn.getFieldName().equals(field.getFieldName()) &&
                     newColumn.getFieldType() == field.getFieldType() )
                {
                    foundNewColumn = true;
                    break;   
                }                
            }
            
            // The first unmatched field ends the scan with false.
            if ( !foundNewColumn ) return false;
        }
        
        return true;
    }
           
    protected CPSearchCell _searchCell;
    
    /**
     * Created lazily and shared by refreshResource and updateWidgetData. Each start replaces the
     * pending one-shot.
     */
    CPTimer _loadingTimer;
    
    class RefreshResourceState
    {
        /**
         * Written by the load callbacks and read by the timer, so the timer only reports retrieval
         * while the load is unfinished.
         */
        public boolean isResourceLoading;
    }
    
    /**
     * Unlike widgetUpdated, this cancels the pending task before dropping the reference. Calling
     * it with no task pending only clears the field.
     */
    public void cancelDataRequest()
    {
        if ( widgetProxy.currentDataRequestTask != null )
        {
            widgetProxy.currentDataRequestTask.cancel();
        }
        
        widgetProxy.currentDataRequestTask = null;
    }

    public void widgetRetrievingData(){}
    
    /**
     * Loads the widget's resource through the data client. On success the resource is set only
     * when the result is non-null, so a null result keeps any earlier resource and
     * resourceNotLoaded follows that. On error the resource is cleared and the delegate is asked
     * to update. resourceReceived is called only when a resource is present afterwards.
     */
    protected void refreshResource()
    {
        final RefreshResourceState state = new RefreshResourceState();        
        state.isResourceLoading = true;
        
        DataClientFactory.dataClient(widgetProxy).loadResource(widgetProxy._dashboard, widgetProxy.widget, false, new ObjectBlock() {
            @Override
            public void invoke(final Object result) {
                state.isResourceLoading = false;
                
                if (result != null)
                {
                    widgetProxy.resource = (ResourceResult)result;
                }

                widgetProxy.resourceNotLoaded = widgetProxy.resource == null;
                
                if ( _editorDelegate != null && !widgetProxy.resourceNotLoaded)
                {
                    _editorDelegate.resourceReceived();
                }
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(final Object error) {
                widgetProxy.resource = null;
                widgetProxy.resourceNotLoaded = true;
                state.isResourceLoading = false;
                if ( _editorDelegate != null )
                {
                    _editorDelegate.notifyWidgetUpdated(true);
                }
            }
        });        
        
        // The timer is shared with updateWidgetData, so starting it here replaces one started
        // there.
        if ( _loadingTimer == null )
        {
            _loadingTimer = new CPTimer();
        }

        //
        // Start timer to fire once in case widget is still retrieving data after 'seconds' interval passes 
        //
        _loadingTimer.startAndFireOnce(0.25, new ExecutionBlock() {
            @Override
            public void invoke() {
                if ( state.isResourceLoading && _editorDelegate != null )
                {
                    _editorDelegate.retrievingData();                    
                }
            }
        });        
    }

    class UpdateWidgetDataState
    {
        public boolean isResourceLoading;
    }
    
    /**
     * Tabular specs call the schemaChanged hook before data is reloaded.
     */
    protected void updateDataAndSchema(boolean resetSorts)
    {        
        if ( widgetProxy.widget.getDataSpec().getIsTabular() )
        {
            schemaChanged();
        }
        updateWidgetData(resetSorts);        
    }
    
    public void updateWidgetData()
    {
        updateWidgetData(false);
    }
    
    /**
     * Cancels any earlier request before starting. Resource specs go to refreshResource and do not
     * send notifyDataRequestStarted. Other specs clear the wrapper's data, start a data load, and
     * report start, completion or failure to the editor delegate.
     */
    public void updateWidgetData(boolean resetSorts)
    {        
        final UpdateWidgetDataState state = new UpdateWidgetDataState();
        
        cancelDataRequest();
        
        state.isResourceLoading = false;

        // Reset here so an earlier failed resource load does not carry over into this request.
        widgetProxy.resourceNotLoaded = false;
        
        if ( widgetProxy.widget.getDataSpec() != null && 
             widgetProxy.widget.getDataSpec() instanceof ResourceDataSpec )
        {
            refreshResource();
            return;
        }
        
        if ( _editorDelegate != null )
        {
            _editorDelegate.notifyDataRequestStarted();
        }
        
        // Old data is cleared first, so views read no stale rows while the request runs.
        widgetProxy.setData(null);

        // The task is stored so cancelDataRequest can cancel it and the timer can see it is still
        // pending.
        widgetProxy.currentDataRequestTask = DataClientFactory.dataClient(widgetProxy).loadDataForWidget(widgetProxy, resetSorts, new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
                // A view that was unloaded while the request ran ignores the result entirely,
                // including delegate notifications.
                if (getIsUnloaded()) return;
                if (_editorDelegate != null) {
                    _editorDelegate.notifyDataRequestCompleted();
                }

                // Asset handling applies when either the visualization data spec or the
                // visualization settings are asset types.
                if (widgetProxy.widget.getVisualizationDataSpec() instanceof AssetVisualizationDataSpec || widgetProxy.widget.getVisualizationSettings() instanceof AssetVisualizationSettings)
                {
                    // A dashboard is built from the returned data to load the asset. When none can
                    // be built, the else branch below runs.
                    DashboardDocument assetDashboard = DashboardDocumentUtils.getDashboardForAssetVisualization(widgetProxy.getData(), widgetProxy.widget);

                    if (assetDashboard != null) {
                        state.isResourceLoading = true;
                        // Cleared so the timer's check uses isResourceLoading while the asset
                        // loads, not the finished data task.
                        widgetProxy.currentDataRequestTask = null;
                        // The asset dashboard's first widget is the one whose resource is loaded.
                        DataClientFactory.dataClient(widgetProxy).loadResource(assetDashboard, (Widget) assetDashboard.getWidgets().get(0), false, new ObjectBlock() {
                            @Override
                            public void invoke(final Object result) {
                                // Cleared before assignment, so a null result leaves no resource
                                // and sets resourceNotLoaded. refreshResource keeps the old
                                // resource in that case.
                                widgetProxy.resource = null;
                                if (result != null) {
                                    widgetProxy.resource = (ResourceResult) result;
                                }
                                widgetProxy.resourceNotLoaded = widgetProxy.resource == null;
                                state.isResourceLoading = false;

                                if (_editorDelegate != null && !widgetProxy.resourceNotLoaded) {
                                    _editorDelegate.resourceReceived();
                                }
                            }
                        }, new ObjectBlock() {
                            @Override
                            public void invoke(final Object error) {
                                widgetProxy.resourceNotLoaded = true;
                                widgetProxy.resource = null;
                                state.isResourceLoading = false;

                                if (_editorDelegate != null) {
                                    _editorDelegate.notifyWidgetUpdated(true);
                                }
                            }
                        });
                    }
                    else
                    {
                        // resourceNotLoaded is set only when an asset data spec names a URL
                        // column. Any other asset case just clears the resource.
                        if (widgetProxy.widget.getVisualizationDataSpec() instanceof AssetVisualizationDataSpec && ((AssetVisualizationDataSpec)widgetProxy.widget.getVisualizationDataSpec()).getUrlColumn() != null) {
                            widgetProxy.resourceNotLoaded = true;
                        }
                        widgetProxy.resource = null;
                        if (_editorDelegate != null) {
                            _editorDelegate.notifyWidgetUpdated(true);
                        }
                    }
                }
                else
                {
                    if (_editorDelegate != null) {
                        _editorDelegate.notifyWidgetUpdated(true);
                    }
                }
            }
        }, new DataLayerErrorBlock() {
            @Override
            public void invoke(final ReportPlusError error) {
                // The delegate is told of the failure before the error dialog and again with
                // cancelReloadData after it. The dialog has no dismiss callback.
                if ( _editorDelegate != null )
                {
                    _editorDelegate.notifyDataRequestFailed();
                }
                
                CPPopupManager.askRich(RPEditorViewBase.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), 
                        error.getErrorMessage(),
                        null, 
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),  
                        null,
                        ThemeManager.theme().getErrorColor().getNative(),
                        null, null, null);
                
                if ( _editorDelegate != null )
                {
                    _editorDelegate.cancelReloadData();
                }
            }
        });
        
        if ( _loadingTimer == null )
        {
            _loadingTimer = new CPTimer();
        }

        //
        // Start timer to fire once in case widget is still retrieving data after 'seconds' interval passes 
        //
        _loadingTimer.startAndFireOnce(0.25, new ExecutionBlock() {
            @Override
            public void invoke() {
                // Retrieval is reported only if the data task is still referenced or an asset
                // resource is still loading when the timer fires.
                if (( widgetProxy.currentDataRequestTask != null || state.isResourceLoading) &&
                      _editorDelegate != null )
                {
                    _editorDelegate.retrievingData();                    
                }
            }
        });        
    }
    
    public void schemaChanged() {}
    
    public void schemaUpdated(ArrayList fields) {}
    
    /**
     * Layout is skipped until the view has a positive width and height. sizeChanged does it once a
     * size arrives.
     */
    public void layoutViews()
    {
        if ( getCurrentWidth()>0 && getCurrentHeight()>0)
        {
            sizeChanged(getCurrentWidth(), getCurrentHeight());            
        }
    }
    
    /**
     * extraHeight and top are both zero, so content gets the full area. The progress bar is
     * centred: for width 400, height 300, bar height 44 and bar width 120, it lands at x=140,
     * y=128.
     */
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        int extraHeight = 0;

        int top = 0;
        
        layoutContent(0, top, width, height - extraHeight);
        
        if ( _progressView != null )
        {              
            int barHeight = ThemeManager.theme().getLargeHitSize();
            
            int barWidth = _progressView.calculateWidth(barHeight);
            
            int barX = (width/2) - (barWidth/2);
            
            int barY = ((height-extraHeight)/2) + top - barHeight/2;
            
            measureView(_progressView, barX, barY,  barWidth, barHeight);
            
        }                
    }
    
    /**
     * Sets _top to the y where subclass content should begin. For example, with width 320, padding
     * 10, no right padding and a 24-pixel extra button, the search cell is 320-20-34=266 wide and
     * the button sits at x+286. _top then ends at y + 5dp + cell height + 5dp.
     */
    public void layoutContent(int x, int y, int width, int height)
    {
        _top = y;
        
        if ( shouldShowSearch() )
        {
            int smallHeight = NativeUIUtility.utility().densify(5);
            
            int searchRightPadding = searchHorizontalPadding();
            int searchCellHeight = _searchCell.getSizingGuide().getHeight();
                        
            int searchCellWidth = width - searchRightPadding*2 - _searchCellRightPadding;

            int rightButtonWidth = _searchCell.getSizingGuide().getButtonGuide().getIconSize();
            // The extra button takes its icon width plus one more padding from the search cell's
            // width.
            if (_searchAdditionalButton != null)
                searchCellWidth -= searchRightPadding + rightButtonWidth;

            _top += smallHeight;
            
            measureView(_searchCell, x + searchRightPadding, _top, searchCellWidth, searchCellHeight);
            
            if (_searchAdditionalButton != null)
                measureView(_searchAdditionalButton, x + searchRightPadding + searchCellWidth + searchRightPadding, _top, rightButtonWidth, searchCellHeight);


            _top += smallHeight + searchCellHeight;
        }
    }
    
    public void themeUpdated(){}
    
    /**
     * Applied on both sides of the search cell and again between the cell and the extra button.
     */
    protected int searchHorizontalPadding()
    {
        return 0;
    }    
        
    /**
     * Subtracted once from the search cell's width and not added to its x, so it only narrows the
     * cell on the right.
     */
    protected int _searchCellRightPadding;

    protected int _top;

    protected boolean _showChangeDataSource;

    /**
     * Set by setWidget. Most methods dereference it without a null check.
     */
    public WidgetWrapper widgetProxy;
    
    protected WidgetEditorDelegate _editorDelegate;

    protected WidgetViewFeaturesDelegate _featuresDelegate;

    protected boolean _isResource;
    /**
     * Id of the open explorer dialog, or null. An accepted change closes it, and the schema error
     * path uses it to pick where the error appears.
     */
    private String _popupId;

    public static String headerStyleGuide = CPTheme.itemGuideStyleLarge;
    
    public static int ITEMS_TO_ENABLE_SEARCH = 10;
    
    /**
     * Non-null exactly while a progress view is shown. sizeChanged centres it.
     */
    ProgressDisplayView _progressView;
    
    /**
     * Optional and not created here. When set, layoutContent narrows the search cell and places
     * this button to its right at the same height.
     */
    protected CPIconButton _searchAdditionalButton;
}
