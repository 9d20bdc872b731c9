/*
 * Shows a widget's data fields in a grid under a header whose buttons open menus for adding
 * calculated fields, blending in another data source and attaching machine-learning service
 * tables. Field wrappers arrive through schemaUpdated, are kept in _fullSchema, narrowed by search
 * into _filteredSchema, stripped of collapsed date-aggregation entries and handed to an
 * RPEditorFieldListDSH that feeds the CPGridView. Edits to joins, service tables and calculated
 * fields change the widget held by widgetProxy, record undo and redo blocks with the editor
 * delegate and call schemaChanged so the schema is rebuilt and widgetUpdated refreshes the grid.
 * Popup ids returned by CPPopupManager are stored in fields so that later callbacks can close
 * their own dialogs. setProviderMetadata decides which header buttons show and what they open.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.AzureMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.BigQueryMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingOutputField;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.HierarchyVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.ServiceAdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.engine.ml.AzureServiceMetadata;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the grid's cell delegate (clicks, cell data, overflow items) and as a popup delegate, so
 * it can be hosted either as a side panel or inside a popup; the _inPopup flag switches off the
 * header, the section and field overflow menus, and the preview data load in that second case.
 */
public class RPEditorFieldListView extends RPEditorViewBase implements CPGridViewCellSetupDelegate, CPPopupViewDelegate
{
    /**
     * dragEnabled is passed to every cell createCell builds, sections goes to the data source
     * helper, and datetimeExpansionEnabled gates canExpandCell; inPopup must be fixed here because
     * the accessibility prefix and the cell blocks read it when cells are created.
     */
    public RPEditorFieldListView(WidgetEditorDelegate editorDelegate, WidgetViewFeaturesDelegate featuresDelegate,
                                 boolean dragEnabled, boolean sections, boolean inPopup, boolean datetimeExpansionEnabled,
                                 ObjectBlock datasourceChangedAction)
    {
        super(editorDelegate, featuresDelegate);

        _inPopup = inPopup;
        _dragEnabled = dragEnabled;
        _expandDates = datetimeExpansionEnabled;

        _datasourceChangedBlock = datasourceChangedAction;

        // The header starts in its plus-button form wired to showAddOptions; setProviderMetadata
        // later rewires the same overflow action, so a handler assigned here is only the default
        // until metadata arrives.
        _headerCell = new RPEditorFieldListHeaderCell(headerStyleGuide, "fieldHeader");
        _headerCell.overflowClickedAction = new ObjectBlock()
        {
            @Override
            public void invoke(Object argument)
            {
                showAddOptions();
            }
        };

        _headerCell.setOverflowIcon(EMIcons.icons().getPlusIcon());
        _headerCell.getOverFlowButton().setColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
        _headerCell.setCustomRightEdgePadding(ThemeManager.theme().getPadding10());
        _headerCell.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _headerCell.setFont(ThemeManager.theme().getMediumFont());
        _headerCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fields));
        // The header is disabled with disabled opacity ignored, so it keeps full opacity while
        // disabled; only its buttons carry actions.
        _headerCell.disable();
        _headerCell.setIgnoreDisabledOpacity(true);

        // The extra button opens the machine-learning menu; its visibility is not set here but in
        // setProviderMetadata, which may hide it and move that menu onto the overflow button.
        _headerCell.setExtraButtonIcon(EMIcons.icons().getBrainIcon());
        _headerCell.extraButtonClickedAction = new ExecutionBlock()
        {
            public void invoke()
            {
                showMachineLearningOptions();
            }
        };

        addView(_headerCell);

        // The grid has no header row and no separators; spacing comes from the theme, and
        // layoutContent zeroes row and column spacing when the view sits in a popup.
        _grid = new CPGridView();
        _grid.headerHeight = 0;
        _grid.rowSeparatorHeight = 0;
        _grid.columnSpacing = ThemeManager.theme().getPadding10();
        _grid.rowHeight = ThemeManager.theme().getSmallHitSize();
        _grid.rowSpacing = ThemeManager.theme().getPadding5();

        addView(_grid);

        // The widget is read once from the delegate's proxy to seed the data source helper;
        // widgetUpdated later hands the helper the current widget through setWidget.
        Widget widget = editorDelegate.getWidgetProxy().widget;

        // A single column definition creates every field cell; the grid passes the reuse
        // identifier, and createCell wires that cell's callbacks back into this view.
        RPGridViewColumnDefinition column = new RPGridViewColumnDefinition(this, new CreateNewCellBlock()
        {
            @Override
            public CPGridViewCellBase invoke(String identifier)
            {
                return createCell(identifier);
            }
        });

        column.setAccesibilityNamePrefix(_inPopup ? "popupFieldCell_" : "fieldCell_");

        // Section headers are produced on demand by createSectionHeaderCell, which maps the
        // section index back to a joined or service table.
        _dsh = new RPEditorFieldListDSH(widget, column, sections);
        _dsh.sectionHeaderCellGenerator = new CreateCellBlock()
        {
            @Override
            public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath indexPath)
            {
                return createSectionHeaderCell(gridView, indexPath.sectionIndex);
            }
        };

        // For tabular specs the rows are grouped by TableAlias, so main-table fields, each joined
        // table and each service table land in separate sections; createSectionHeaderCell relies
        // on that ordering.
        if (widget.getDataSpec().getIsTabular())
        {
            _dsh.sectionKey = "TableAlias";
        }

        _dsh.setHideSectionHeadersWithNoData(true);

        // Used as a set of expanded field names: key and value are both the name, and only
        // containsKey, put and remove are used.
        _expandedFields = new HashMap();

        _grid.setDataSource(_dsh);

        // The progress indicator stays until the first schema arrives, because
        // schemaUpdatedInternal is the only place in this view that hides it.
        showProgressView();

        _bigQueryMetadataClient = new BigQueryMetadataClientService();

        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
    }

    /**
     * Section cells are reused by the "section" identifier, so the styling and the overflow menu
     * below are set up only when a new cell is created; the label text and the cell's data are
     * reassigned on every call from the current data spec.
     */
    private CPGridViewItemCell createSectionHeaderCell(CPGridView gridView, int sectionIndex)
    {
        // Anonymous callbacks can only read effectively final locals, so this holder lets the
        // delete callback store the tapped cell and the confirmation callback read it later.
        final ShowSectionHeaderCellState state = new ShowSectionHeaderCellState();
        CPGridViewItemCell headerCell = (CPGridViewItemCell) gridView.dequeueReusableCellWithIdentifier("section");

        if (headerCell == null)
        {
            headerCell = new CPGridViewItemCell(CPTheme.itemGuideStyleLarge, "section");
            headerCell.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
            headerCell.getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getMediumFont());
            headerCell.disable();
            headerCell.setIgnoreDisabledOpacity(true);

            // Outside a popup each section header gets an overflow menu; in a popup the header is
            // label only.
            if (!_inPopup)
            {
                headerCell.setOverflowIcon(EMIcons.icons().getOverflowIcon());
                headerCell.setOverflowVisiblity(true);
                headerCell.overflowClickedAction = new ObjectBlock()
                {
                    @Override
                    public void invoke(Object argument)
                    {
                        // The argument is the tapped header cell; its data, assigned further down
                        // in this method, decides which menu items apply.
                        CPGridViewItemCell cell = (CPGridViewItemCell) argument;
                        ArrayList items = new ArrayList();

                        // A joined data source offers Edit, which reopens the blending editor on a
                        // clone of the widget through editJoin.
                        if (cell.getData() instanceof AdditionalTable)
                        {
                            items.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), cell, new CancellableObjectBlock()
                            {
                                @Override
                                public boolean invoke(Object argument)
                                {
                                    CPGridViewItemCell cell = (CPGridViewItemCell) argument;
                                    editJoin(cell);

                                    return true;
                                }
                            }));
                        }
                        else if (cell.getData() instanceof ServiceAdditionalTable)
                        {
                            items.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.editMLServiceParameters), cell, new CancellableObjectBlock()
                            {
                                @Override
                                public boolean invoke(Object argument)
                                {
                                    CPGridViewItemCell cell = (CPGridViewItemCell) argument;
                                    editServiceTableParameters(cell);

                                    return true;
                                }
                            }));

                            String serviceTableConnectionTitle = widgetProxy.isBigQueryWidget() ?
                                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.changeBigQueryModel) :
                                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.editMLServiceConnection);

                            items.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), serviceTableConnectionTitle, cell, new CancellableObjectBlock()
                            {
                                @Override
                                public boolean invoke(Object argument)
                                {
                                    CPGridViewItemCell cell = (CPGridViewItemCell) argument;
                                    editServiceTableConnection(cell);

                                    return true;
                                }
                            }));
                        }

                        // The spacer and Delete are added for every header; when the data is
                        // neither kind of table, the Delete callback takes no action.
                        items.add(new CPPopupListItemSpacer());

                        items.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), cell, new CancellableObjectBlock()
                        {
                            @Override
                            public boolean invoke(Object argument)
                            {
                                // Stores the cell because the confirmation dialog answers
                                // asynchronously, after this callback has returned.
                                state.headerCell = (CPGridViewItemCell) argument;

                                if (state.headerCell.getData() instanceof AdditionalTable)
                                {
                                    // The confirmation names the joined data source item by its
                                    // title, so the user sees which join will go.
                                    TabularDataSpec taskToRemove = (TabularDataSpec) ((AdditionalTable) state.headerCell.getData()).getDataSpec();

                                    CPPopupManager.ask(
                                            RPEditorFieldListView.this,
                                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteJoinedDataSource),
                                            NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSureYouWantToDeleteX), "%@", taskToRemove.getDataSourceItem().getTitle()),
                                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.del),
                                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                                            ThemeManager.theme().getErrorColor().getNative(),
                                            null,
                                            new ObjectBlock()
                                            {
                                                @Override
                                                public void invoke(Object argument)
                                                {
                                                    removeJoin(state.headerCell);
                                                }
                                            }, null
                                    );
                                }
                                else if (state.headerCell.getData() instanceof ServiceAdditionalTable)
                                {
                                    ServiceAdditionalTable servicesToRemove = (ServiceAdditionalTable) state.headerCell.getData();

                                    CPPopupManager.ask(
                                            RPEditorFieldListView.this,
                                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteJoinedDataSource),
                                            NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSureYouWantToDeleteX), "%@", getProviderForServiceTable(servicesToRemove)),
                                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.del),
                                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                                            ThemeManager.theme().getErrorColor().getNative(),
                                            null,
                                            new ObjectBlock()
                                            {
                                                @Override
                                                public void invoke(Object argument)
                                                {
                                                    removeServiceTable(state.headerCell);
                                                }
                                            }, null
                                    );
                                }
                                return true;
                            }
                        }));

                        CPPopupManager.showList(
                                cell.getOverFlowButton(),
                                cell.getOverFlowButton(),
                                items,
                                CPPopupPosition.RIGHT,
                                null,
                                null);
                    }
                };
            }
        }

        // Only tabular specs have joined and service tables; other specs leave the label untouched
        // here.
        if (widgetProxy.widget.getDataSpec().getIsTabular())
        {
            TabularDataSpec tabularDataSpec = (TabularDataSpec) widgetProxy.widget.getDataSpec();

            // Section 0 is the main table and is not mapped here; sections 1..n map to additional
            // tables 0..n-1 and later sections to service tables. Example: with two joins and one
            // ML table, section 2 gives index 1 (second join) and section 3 gives
            // serviceTableIndex 3-1-2 = 0.
            int sectionNumber = sectionIndex - 1;

            if (sectionNumber < tabularDataSpec.getAdditionalTables().size())
            {
                AdditionalTable additionalTable = tabularDataSpec.getAdditionalTables().get(sectionNumber);
                TabularDataSpec joinedDataSpec = (TabularDataSpec) additionalTable.getDataSpec();

                String sectionHeaderText = NativeStringUtility.replace(
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.dSBlendFromSourceMsg),
                        "%@",
                        joinedDataSpec.getDataSourceItem().getTitle());

                headerCell.getTextLabel().setText(sectionHeaderText);
                headerCell.setData(additionalTable);
            }
            else
            {
                int serviceTableIndex = sectionNumber - tabularDataSpec.getAdditionalTables().size();

                // The service table list is checked for null before indexing; an index past both
                // lists leaves the header without table data.
                if (tabularDataSpec.getServiceAdditionalTables() != null &&
                        serviceTableIndex < tabularDataSpec.getServiceAdditionalTables().size())
                {
                    ServiceAdditionalTable serviceAdditionalTable = tabularDataSpec.getServiceAdditionalTables().get(serviceTableIndex);

                    String sectionHeaderText = getSectionTitleForServiceAdditionalTable(serviceAdditionalTable);

                    headerCell.getTextLabel().setText(sectionHeaderText);
                    headerCell.setData(serviceAdditionalTable);
                }
            }
        }

        // In a popup the values section is recognised by comparing the resolved section key with
        // the localized "values" string, so this depends on the helper using that same localized
        // key.
        if (_inPopup && _dsh.getIncludeValuesSection() && NativeEMLocalizeUtil.localize(EMLocalizationKeys.values).equals(_dsh.resolveSectionKey(sectionIndex)))
        {
            headerCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.values));
        }

        if (_inPopup)
        {
            headerCell.setCustomLeftEdgePadding(ThemeManager.theme().getPadding10());
        }

        return headerCell;
    }

    /**
     * Only cells created after this call switch to selection mode, because createCell applies it;
     * the flag also stops schemaUpdatedInternal from loading preview data.
     */
    public void enableSelectionMode(BoolForObjectBlock isSelectedBlock)
    {
        _selectionMode = true;
        _isSelectedBlock = isSelectedBlock;
    }

    private BoolForObjectBlock _isSelectedBlock;

    /**
     * Returns the value just stored; when true, shouldShowSearch shows search regardless of schema
     * size.
     */
    public boolean setOverrideShouldShowSearch(boolean overrideShouldShowSearch)
    {
        _overrideShouldShowSearch = overrideShouldShowSearch;
        return overrideShouldShowSearch;
    }
    public boolean getOverrideShouldShowSearch()
    {
        return _overrideShouldShowSearch;
    }
    private boolean _overrideShouldShowSearch;

    @Override
    protected boolean shouldShowSearch()
    {
        // Without the override, search appears only once the full schema has at least
        // ITEMS_TO_ENABLE_SEARCH entries; before any schema arrives it stays hidden.
        if(!getOverrideShouldShowSearch())
        {
            return (_fullSchema != null && _fullSchema.size() >= ITEMS_TO_ENABLE_SEARCH);
        }
        else
        {
            return true;
        }
    }

    /**
     * Inside a popup the search box uses the fixed theme padding; otherwise it lines up with the
     * grid's column spacing, which layoutContent sets to zero only in popups.
     */
    @Override
    protected int searchHorizontalPadding()
    {
        return (_inPopup) ? ThemeManager.theme().getPadding10() : _grid.columnSpacing;
    }

    /**
     * Filters by case-insensitive substring match on each field's label, then displays the result
     * through schemaUpdatedInternal, which can also start a preview data load. Example: "date"
     * keeps "OrderDate" and "Updated" but not "Order".
     */
    @Override
    protected void executeFieldsSearch(String searchText)
    {
        // An empty or null query restores the whole schema rather than filtering with an empty
        // string.
        if (searchText == null || searchText.length() == 0)
        {
            schemaUpdatedInternal(_fullSchema);
            return;
        }

        ArrayList filteredSchema = new ArrayList();

        // Assumes schemaUpdated has already stored _fullSchema; the search cell is enabled only
        // there.
        for(int i = 0; i < _fullSchema.size(); i++)
        {
            RPEditorFieldWrapper field = (RPEditorFieldWrapper)_fullSchema.get(i);

            if (NativeStringUtility.contains(field.getLabel().toLowerCase(), searchText.toLowerCase()))
            {
                filteredSchema.add(field);
            }
        }
        schemaUpdatedInternal(filteredSchema);
    }

    /**
     * BigQuery model tables are titled with the model id inside the localized blend message; other
     * service tables use getProviderForServiceTable as the name.
     */
    private String getSectionTitleForServiceAdditionalTable(ServiceAdditionalTable serviceAdditionalTable)
    {
        if (serviceAdditionalTable.getDataProcessingTask() instanceof BigQueryMLDataProcessingTask)
        {
            BigQueryMLDataProcessingTask bigQueryMlDataProcessingTask = (BigQueryMLDataProcessingTask) serviceAdditionalTable.getDataProcessingTask();

            return NativeStringUtility.replace(
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.dSBlendFromSourceMsg),
                    "%@",
                    bigQueryMlDataProcessingTask.getModelId());
        }
        else
        {
            return NativeStringUtility.replace(
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.dSBlendFromSourceMsg),
                    "%@",
                    getProviderForServiceTable(serviceAdditionalTable));
        }
    }

    /**
     * Each entry passes null, meaning a new calculated field or a new join rather than editing
     * one; if neither feature is supported the list is still shown, with no items.
     */
    void showAddOptions()
    {
        ArrayList items = new ArrayList();

        if (isPreCalculatedFieldsSupported())
        {
            items.add(new CPPopupListItem(EMIcons.icons().getCalculatedIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.calculatedFieldText), null, new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object argument)
                {
                    showCalculatedFieldEditor(null);
                    return true;
                }
            }));
        }

        if (isBlendingSupported())
        {
            items.add(new CPPopupListItem(EMIcons.icons().getDataBlendIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.fieldsFromAnotherDatasource), null, new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object argument)
                {
                    showBlendEditor(null);
                    return true;
                }
            }));
        }

        CPPopupManager.showList(_headerCell.getOverFlowButton(), _headerCell.getOverFlowButton(), items, CPPopupPosition.AUTO, null, null);
    }

    /**
     * A null _providerMetadata counts as supporting machine learning, and so does a null features
     * delegate; pre-transformation on the widget always hides the option.
     */
    private boolean getMachineLearningVisibility()
    {
        return (_providerMetadata == null || _providerMetadata.getIsMachineLearningIntegrationSupported()) &&
                !DashboardModelUtils.isPreTransformationEnabled(widgetProxy.widget) &&
                (_featuresDelegate == null || _featuresDelegate.showMachineLearningModelsIntegration());
    }

    /**
     * For BigQuery widgets the model editor opens at once and no item is added to the list; other
     * widgets get a single Azure entry.
     */
    void showMachineLearningOptions()
    {
        ArrayList items = new ArrayList();

        if (
                (_providerMetadata == null || _providerMetadata.getIsMachineLearningIntegrationSupported()) &&
                        !DashboardModelUtils.isPreTransformationEnabled(widgetProxy.widget)
                )
        {

            if(widgetProxy.isBigQueryWidget())
            {
                showBigQueryMLEditor(null);
            }
            else
            {
                items.add(new CPPopupListItem(EMContentIcons.icons().getAzureMlIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.machineLearningAzure), null, new CancellableObjectBlock()
                {
                    @Override
                    public boolean invoke(Object argument)
                    {
                        showAzureEditor(null);
                        return true;
                    }
                }));
            }
        }

        // The menu anchors to the button that currently shows the brain icon: the extra button
        // when add-field options are visible, otherwise the overflow button that
        // setProviderMetadata reassigned to machine learning.
        CPIconButton button = getAddFieldVisibility() ? _headerCell.getExtraButton() : _headerCell.getOverFlowButton();

        CPPopupManager.showList(button, button, items, CPPopupPosition.AUTO, NativeEMLocalizeUtil.localize(EMLocalizationKeys.machineLearningModels), null);
    }

    /**
     * If the current aggregation mode does not allow blending, the server-side aggregation dialog
     * is shown and, when its action runs, this method calls itself again with the same existing
     * join.
     */
    private void showBlendEditor(AdditionalTable existingJoin)
    {
        final ShowBlendEditorState state = new ShowBlendEditorState();
        state.table = existingJoin;

        if(!widgetProxy.isBlendingSupported(_providerMetadata))
        {
            this._editorDelegate.showServerSideAggregationDialog(this, false, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    showBlendEditor(state.table);
                }
            });

            return;
        }

        // Blending normally lets the user pick any data source; when the provider requires
        // server-side aggregation and supports composites within one data source, the picker is
        // locked to the widget's main data source. _providerMetadata is dereferenced here, so this
        // path expects setProviderMetadata to have supplied a value.
        DataSourceSelectorMode selectionMode = DataSourceSelectorMode.BLEND;
        String dataSourceId = null;

        if (_providerMetadata.getServerSideAggregationSupported() &&
                !_providerMetadata.getServerSideAggregationOptional() &&
                _providerMetadata.getSameDatasourceServerSideCompositeSupported())
        {
            selectionMode = DataSourceSelectorMode.PRE_SELECTED_DATA_SOURCE;
            dataSourceId = widgetProxy.getMainDataSource().getId();
        }

        EMGoogleAnalyticsUtility.registerEvent(
                EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelStartDataBlend);

        // The picker's popup id comes back through the final StringBlock and is kept in
        // _datasourcePopupId so the selection callback can close that picker.
        RPAppUtility.utility().getAppManager(widgetProxy._dashboard.appInstanceId).showSelectDatasourcesScreen(
                this,
                null,
                widgetProxy._dashboard,
                new ObjectBlock()
                {
                    @Override
                    public void invoke(Object argument)
                    {
                        state.dsiInfo = (SelectedDataSourceItemInfo) argument;

                        // A valid selection closes the picker and opens the blending editor; an
                        // invalid one closes the picker, asks to change the aggregation mode, and
                        // opens the editor after that dialog's action runs.
                        if (validateBlending(state.dsiInfo, widgetProxy, _providerMetadata))
                        {
                            onDataSourceForBlendingSelected(state.table, state.dsiInfo);
                            CPPopupManager.closePopup(_datasourcePopupId, true);
                        }
                        else
                        {
                            CPPopupManager.closePopup(_datasourcePopupId, true);

                            _editorDelegate.showServerSideAggregationDialog(RPEditorFieldListView.this, false, new ExecutionBlock()
                            {
                                @Override
                                public void invoke()
                                {
                                    onDataSourceForBlendingSelected(state.table, state.dsiInfo);
                                }
                            });
                        }
                    }
                }, dataSourceId,
                null,
                selectionMode,
                DataSourceSelectorTriggerType.DATA_BLENDING,

                getIsBlendingSupportedBlock(),

                new StringBlock()
                {
                    public void invoke(String argument)
                    {
                        _datasourcePopupId = argument;
                    }
                }
        );
    }

    /**
     * The blending controller edits a clone of the widget, so the live widget changes only when
     * applyBlendingChanges copies the result back; the original dashboard and widget are captured
     * first for undo.
     */
    private void onDataSourceForBlendingSelected(AdditionalTable origTable, SelectedDataSourceItemInfo dsiInfo) {

        final OnDataSourceForBlendingSelectedState state = new OnDataSourceForBlendingSelectedState();
        state.origDashboard = widgetProxy._dashboard;
        state.origWidget = widgetProxy.widget;

        // Pending data sources from an earlier blend in this session are reused; otherwise a copy
        // of the dashboard's list is handed over.
        ArrayList updatedDataSources = widgetProxy.updatedDataSources == null ? ArrayUtility.copyCPList(widgetProxy._dashboard.getDataSources()) : widgetProxy.updatedDataSources;
        RPBlendingViewController blendingViewController = new RPBlendingViewController(
                widgetProxy._dashboard,
                updatedDataSources,
                (Widget)widgetProxy.widget.clone(),
                dsiInfo,
                origTable,
                new DoubleObjectBlock()
                {
                    @Override
                    public void invoke(Object argument1, Object argument2)
                    {
                        state.updatedDash = argument1;
                        state.updatedWidget = argument2;

                        // A null dashboard or widget from the controller is treated as a cancel;
                        // the popup is closed either way.
                        if(state.updatedDash != null && state.updatedWidget != null)
                        {
                            // Undo swaps back the dashboard and widget captured before the dialog,
                            // and redo reapplies the controller's result; the change is also
                            // applied immediately below.
                            _editorDelegate.addUndoRedoChange(new ExecutionBlock()
                                            {
                                                @Override
                                                public void invoke()
                                                {
                                                    applyBlendingChanges(state.origDashboard, state.origWidget);
                                                }
                                            },
                                    new ExecutionBlock()
                                    {
                                        @Override
                                        public void invoke()
                                        {
                                            applyBlendingChanges((DashboardDocument)state.updatedDash, (Widget)state.updatedWidget);
                                        }
                                    });

                            applyBlendingChanges((DashboardDocument)state.updatedDash, (Widget)state.updatedWidget);
                        }

                        CPPopupManager.closePopup(_blendingPopupId, true);
                    }
                },
                _providerMetadata,
                _editorDelegate,
                widgetProxy
        );
        blendingViewController.setModalPresentationStyle(ViewControllerModalPresentationStyle.FULL_SCREEN);

        _blendingPopupId = CPPopupManager.showModalDialog(this, blendingViewController, true);
    }

    /**
     * Returns true unless the widget uses server-side aggregation; then blending is allowed only
     * when the provider supports composites within one data source and the chosen source is the
     * widget's main one. Example: a server-aggregated widget on source A accepts A with composite
     * support, but rejects B.
     */
    public static boolean validateBlending(SelectedDataSourceItemInfo dsiInfo, WidgetWrapper widgetProxy, ProviderMetadata providerMetadata)
    {
        BaseDataSource mainDataSource = dsiInfo.getDataSource();

        if(mainDataSource == null)
        {
            // A selection without a data source is not rejected here.
            return true;
        }

        if (widgetProxy.isServerAggregationItem())
        {
            if (providerMetadata.getSameDatasourceServerSideCompositeSupported() && widgetProxy.getMainDataSource().getId().equals(mainDataSource.getId()))
            {
                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * The block receives a list whose first entry is the provider id and second the view that
     * hosts any alert. A null id or a provider without UI metadata passes; a provider that does
     * not support blending, or one that only blends with the same data source, shows an alert and
     * returns false.
     */
    public static BoolForObjectBlock getIsBlendingSupportedBlock()
    {
        return new BoolForObjectBlock()
        {
            @Override
            public boolean invoke(Object argument)
            {
                ArrayList args = (ArrayList)argument;
                String providerId = (String)args.get(0);
                CPViewBase view = (CPViewBase)args.get(1);

                if(providerId == null)
                {
                    return true;
                }

                boolean bResult = true;
                DatasourceUIMetadata datasourceMetadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(providerId);

                if(datasourceMetadata != null && !datasourceMetadata.getIsBlendingSupported())
                {
                    bResult = false;
                }

                // Unsupported providers get a generic "not supported" alert; the same-datasource
                // case below names the provider in its message and fails too.
                if(bResult == false)
                {
                    CPPopupManager.alert(
                            view,
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataBlending),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataBlendingNotSupported),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null
                    );
                }
                else if(datasourceMetadata != null && datasourceMetadata.getOnlySameDatasourceBlendingSupport())
                {
                    CPPopupManager.alert(
                            view,
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                            NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.blendingWithSameDatasourceOnly), "%@", DatasourceUIMetadata.getProviderName(providerId)),
                            NativeDataLayerLocalizeUtil.localize(EMLocalizationKeys.ok), null, null
                    );
                    return false;
                }

                return bResult;
            }
        };
    }

    /**
     * Opens the Azure model dialog, passing the existing table when editing; on success the
     * returned task goes through the undoable addServiceAdditionalTable, which replaces any
     * current service table rather than adding a second one.
     */
    private void showAzureEditor(final ServiceAdditionalTable existingTable)
    {
        final ShowAzureEditorState state = new ShowAzureEditorState();
        state.table = existingTable;

        if(!widgetProxy.isMachineLearningIntegrationSupported(_providerMetadata))
        {
            this._editorDelegate.showServerSideAggregationDialog(this, false, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    showAzureEditor(state.table);
                }
            });

            return;
        }

        // The cast assumes a tabular data spec; the machine-learning entry points used here come
        // from tabular widgets.
        ArrayList<Field> fields = filterMLFields(((TabularDataSpec)widgetProxy.widget.getDataSpec()).getFields());

        AzureMLModelViewController viewController = new AzureMLModelViewController(fields, state.table, new ObjectBlock()
        {
            @Override
            public void invoke(Object argument)
            {
                addServiceAdditionalTable((DataProcessingTask)argument);
                CPPopupManager.closePopup(_datasourcePopupId, true);
            }
        });

        _datasourcePopupId = CPPopupManager.showModalDialog(this, viewController, true, ThemeManager.theme().getExtraLargeDialogWidth(), NativeUIUtility.utility().densify(768));
    }

    /**
     * The model picker works against the data source of the widget's main item; it returns a model
     * id and its metadata, then its popup is closed before the fields dialog opens with that
     * result.
     */
    private void showBigQueryMLEditor(ServiceAdditionalTable existingTable)
    {
        final ShowBigQueryMLEditorState state = new ShowBigQueryMLEditorState();
        state.table = existingTable;

        WidgetWrapper widgetWrapper = _editorDelegate.getWidgetProxy();
        BaseDataSourceItem baseDataSourceItem = widgetWrapper.widget.getDataSpec().getDataSourceItem();

        DashboardDocument dashboard = widgetWrapper._dashboard;
        BaseDataSource dataSource = DashboardDocumentUtils.getDataSource(dashboard.getDataSources(), baseDataSourceItem.getDataSourceId());

        BigQueryMLModelViewController viewController = new BigQueryMLModelViewController(
                dataSource,
                baseDataSourceItem,
                state.table,
                new DoubleObjectBlock()
                {
                    @Override
                    public void invoke(Object arg1, Object arg2)
                    {
                        CPPopupManager.closePopup(_datasourcePopupId, true);

                        showBigQueryFieldsEditor(state.table, (String) arg1, (AzureServiceMetadata) arg2);
                    }
                });
        _datasourcePopupId = CPPopupManager.showModalDialog(this, viewController, true, ThemeManager.theme().getMediumDialogWidth(), NativeUIUtility.utility().densify(500));
    }

    /**
     * The fields dialog works with Azure task objects, so an existing BigQuery task is converted
     * before editing and the returned task is converted back with the chosen model id.
     */
    private void showBigQueryFieldsEditor(final ServiceAdditionalTable existingTable, String modelId, AzureServiceMetadata azureServiceMetadata)
    {
        final ShowBigQueryFieldsEditorState state = new ShowBigQueryFieldsEditorState();
        state.modelId = modelId;

        ArrayList<Field> fields = filterMLFields(((TabularDataSpec)widgetProxy.widget.getDataSpec()).getFields());
        BigQueryMLDataProcessingTask bigQueryMLDataProcessingTask = existingTable == null ? null : (BigQueryMLDataProcessingTask) existingTable.getDataProcessingTask();
        BigQueryMLModelFieldsViewController bigQueryMLModelFieldsViewController = new BigQueryMLModelFieldsViewController(null, null, azureServiceMetadata, fields, convertToAzureTask(bigQueryMLDataProcessingTask), new ObjectBlock() {
            @Override
            public void invoke(Object argument) {
                addServiceAdditionalTable(createBigQueryTask((AzureMLDataProcessingTask) argument, state.modelId));
                CPPopupManager.closePopup(_datasourcePopupId, true);
            }
        });

        _datasourcePopupId = CPPopupManager.showModalDialog(this, bigQueryMLModelFieldsViewController, true, ThemeManager.theme().getExtraLargeDialogWidth(), NativeUIUtility.utility().densify(768));
    }

    /**
     * Expects a non-null task, since a null input converts to null and then setModelId is called
     * on it.
     */
    private BigQueryMLDataProcessingTask createBigQueryTask(AzureMLDataProcessingTask dataProcessingTask, String modelId) {
        BigQueryMLDataProcessingTask bigQueryMLDataProcessingTask = convertToBigQueryTask(dataProcessingTask);
        bigQueryMLDataProcessingTask.setModelId(modelId);
        return bigQueryMLDataProcessingTask;
    }

    /**
     * Only the input and output field lists are carried across; the BigQuery model id is not part
     * of the Azure task and is reapplied by createBigQueryTask.
     */
    private static AzureMLDataProcessingTask convertToAzureTask(BigQueryMLDataProcessingTask bigQueryTask) {
        if(bigQueryTask == null) {
            return null;
        }
        AzureMLDataProcessingTask azureDataTask = new AzureMLDataProcessingTask();
        azureDataTask.setInputFields(bigQueryTask.getInputFields());
        azureDataTask.setOutputFields(bigQueryTask.getOutputFields());
        return azureDataTask;
    }

    private static BigQueryMLDataProcessingTask convertToBigQueryTask(AzureMLDataProcessingTask azureDataTask) {
        if(azureDataTask == null) {
            return null;
        }
        BigQueryMLDataProcessingTask bigQueryTask = new BigQueryMLDataProcessingTask();
        bigQueryTask.setInputFields(azureDataTask.getInputFields());
        bigQueryTask.setOutputFields(azureDataTask.getOutputFields());
        return bigQueryTask;
    }

    /**
     * All three blocks act on one clone of the widget captured here: undo removes the first
     * service table from it, redo adds the task back, and each then copies the clone's specs into
     * the live widget through applyBlendingChanges.
     */
    private void addServiceAdditionalTable(DataProcessingTask newDataTask)
    {
        final AddServiceAdditionalTableState state = new AddServiceAdditionalTableState();
        state.dataTask = newDataTask;
        state.widget = (Widget)widgetProxy.widget.clone();

        _editorDelegate.addUndoRedoChange(new ExecutionBlock()
                        {
                            @Override
                            public void invoke()
                            {
                                TabularDataSpec dataSpec = (TabularDataSpec) state.widget.getDataSpec();
                                deleteServiceAdditionalTable(dataSpec);
                                applyBlendingChanges(widgetProxy._dashboard, state.widget);
                            }
                        },
                new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        addServiceAdditionalTable(state.dataTask, state.widget);
                        applyBlendingChanges(widgetProxy._dashboard, state.widget);
                    }
                });

        addServiceAdditionalTable(state.dataTask, state.widget);

        applyBlendingChanges(widgetProxy._dashboard, state.widget);
    }

    /**
     * Keeps at most one service table: any existing one is removed together with its fields before
     * the new table, always aliased "ML", is added. Each output column becomes a field. Example:
     * output "Score" becomes field name "ML.Score" (plain "Score" on BigQuery widgets), label
     * "Score", table alias "ML".
     */
    private void addServiceAdditionalTable(DataProcessingTask newDataTask, Widget currentWidget)
    {
        TabularDataSpec tabularDataSpec = (TabularDataSpec) currentWidget.getDataSpec();
        ServiceAdditionalTable additionalTable = new ServiceAdditionalTable();
        additionalTable.setAlias("ML");
        additionalTable.setDataProcessingTask(newDataTask);

        if (tabularDataSpec.getServiceAdditionalTables().size() > 0)
        {
            deleteServiceAdditionalTable(tabularDataSpec);
        }

        tabularDataSpec.getServiceAdditionalTables().add(additionalTable);

        ArrayList<DataProcessingOutputField> outputFields = newDataTask.getOutputFields();
        int len = outputFields.size();

        for (int i = 0; i < len; i++)
        {
            DataProcessingOutputField outputField = outputFields.get(i);

            Field newField = new Field();

            newField.setFieldName(isAliasIncludedInFieldName() ? additionalTable.getAlias() + "." + outputField.getResultColumnName() : outputField.getResultColumnName());
            newField.setFieldLabel(outputField.getResultColumnName());
            newField.setFieldType(outputField.getDataType());
            newField.setTableAlias(additionalTable.getAlias());

            tabularDataSpec.getFields().add(newField);
        }
    }

    /**
     * BigQuery widgets name service fields by the bare result column; other widgets prefix the
     * table alias.
     */
    private boolean isAliasIncludedInFieldName()
    {
        return  !_editorDelegate.getWidgetProxy().isBigQueryWidget();
    }

    /**
     * Removes the first service table and every field whose table alias matches it; the list must
     * not be empty, because get(0) on an empty list throws.
     */
    private void deleteServiceAdditionalTable(TabularDataSpec tabularDataSpec)
    {
        ServiceAdditionalTable oldTable = tabularDataSpec.getServiceAdditionalTables().get(0);

        tabularDataSpec.getServiceAdditionalTables().remove(0);
        tabularDataSpec.setFields(DashboardModelUtils.getFieldsExcludingAlias(tabularDataSpec.getFields(), oldTable.getAlias()));
    }

    /**
     * The live widget object is kept and only its two specs are replaced, so the editor keeps the
     * same widget instance. The dashboard's data sources are recorded as pending updates, and the
     * scroll flag makes the next widgetUpdated jump to the bottom where new fields appear.
     */
    private void applyBlendingChanges(DashboardDocument updatedDash, Widget updatedWidget)
    {
        widgetProxy._dashboard = updatedDash;
        widgetProxy.updatedDataSources = updatedDash.getDataSources();

        widgetProxy.widget.setDataSpec(updatedWidget.getDataSpec());
        widgetProxy.widget.setVisualizationDataSpec(updatedWidget.getVisualizationDataSpec());

        _scrollToBottom = true;
        _editorDelegate.schemaChanged();
    }

    /**
     * Finds a join by alias in the given widget, so callers can get the clone's own table instance
     * rather than the live one; returns null for null or non-tabular widgets.
     */
    private AdditionalTable getJoinAdditionalTable(Widget widget, String alias)
    {
        if (widget == null || !widget.getDataSpec().getIsTabular())
        {
            return null;
        }

        TabularDataSpec tabularSpec = (TabularDataSpec)widget.getDataSpec();

        for (int i = 0; i < tabularSpec.getAdditionalTables().size(); i++)
        {
            AdditionalTable table = tabularSpec.getAdditionalTables().get(i);

            if (table.getAlias().equals(alias))
            {
                return table;
            }
        }

        return null;
    }

    /**
     * Rebuilds the selection info the blending editor expects from the existing join: its item,
     * spec and expiration, plus its data source and, when the item has a resource item, the
     * resource's data source, both looked up in the dashboard.
     */
    private void editJoin(CPGridViewCellBase cell)
    {
        final EditJoinState state = new EditJoinState();
        AdditionalTable additionalTable = (AdditionalTable) cell.getData();

        state.origDashboard = widgetProxy._dashboard;
        state.origWidget = widgetProxy.widget;

        SelectedDataSourceItemInfo dsiInfo = new SelectedDataSourceItemInfo();
        dsiInfo.setDataSourceItem(additionalTable.getDataSpec().getDataSourceItem());
        dsiInfo.setDataSpec((TabularDataSpec) additionalTable.getDataSpec());
        dsiInfo.setExpiration(additionalTable.getDataSpec().getExpiration());
        dsiInfo.setDataSource(RPDatasourceHelper.findDataSourceById(widgetProxy._dashboard, additionalTable.getDataSpec().getDataSourceItem().getDataSourceId()));

        if(additionalTable.getDataSpec().getDataSourceItem().getResourceItem() != null)
        {
            dsiInfo.setResourceSource(RPDatasourceHelper.findDataSourceById(widgetProxy._dashboard, additionalTable.getDataSpec().getDataSourceItem().getResourceItem().getDataSourceId()));
        }

        // The editor gets a clone, and the join to edit is looked up in that clone by alias so the
        // controller modifies the clone's table instance, never the live one.
        Widget widget = (Widget)widgetProxy.widget.clone();
        AdditionalTable origTable = getJoinAdditionalTable(widget, additionalTable.getAlias());

        ArrayList updatedDataSources = widgetProxy.updatedDataSources == null ? ArrayUtility.copyCPList(widgetProxy._dashboard.getDataSources()) : widgetProxy.updatedDataSources;
        RPBlendingViewController blendingViewController = new RPBlendingViewController(
                widgetProxy._dashboard,
                updatedDataSources,
                widget,
                dsiInfo,
                origTable,
                new DoubleObjectBlock()
                {
                    @Override
                    public void invoke(Object updatedDash, Object updatedWidget)
                    {
                        state.updatedDash = updatedDash;
                        state.updatedWidget = updatedWidget;

                        if(state.updatedDash != null && state.updatedWidget != null)
                        {
                            _editorDelegate.addUndoRedoChange(
                                            new ExecutionBlock()
                                            {
                                                @Override
                                                public void invoke()
                                                {
                                                    applyBlendingChanges(state.origDashboard, state.origWidget);
                                                }
                                            },
                                            new ExecutionBlock()
                                            {
                                                @Override
                                                public void invoke()
                                                {
                                                    applyBlendingChanges((DashboardDocument)state.updatedDash, (Widget)state.updatedWidget);
                                                }
                                            }
                            );
                            applyBlendingChanges((DashboardDocument) state.updatedDash, (Widget) state.updatedWidget);
                        }

                        CPPopupManager.closePopup(_blendingPopupId, true);
                    }
                },
                _providerMetadata,
                _editorDelegate,
                widgetProxy
        );
        blendingViewController.setModalPresentationStyle(ViewControllerModalPresentationStyle.FULL_SCREEN);

        _blendingPopupId = CPPopupManager.showModalDialog(this, blendingViewController, true);
    }

    /**
     * Removes a joined table from the live spec along with its fields and any visualization
     * columns bound to them. If the join's data source is not found in the dashboard, nothing is
     * removed and no undo entry is recorded.
     */
    private void removeJoin(CPGridViewCellBase cell)
    {
        final RemoveJoinState state = new RemoveJoinState();
        state.dataSpec = (TabularDataSpec) widgetProxy.widget.getDataSpec();
        state.vizSpec = widgetProxy.widget.getVisualizationDataSpec();

        state.tableToRemove = (AdditionalTable) cell.getData();
        state.dataSourceToRemove = RPDatasourceHelper.findDataSourceById(widgetProxy._dashboard, state.tableToRemove.getDataSpec().getDataSourceItem().getDataSourceId());
        state.resourceToRemove = null;
        state.removeIndex = -1;

        if(state.dataSourceToRemove == null)
        {
            return;
        }

        if(state.tableToRemove.getDataSpec().getDataSourceItem().getResourceItem() != null)
        {
            state.resourceToRemove = RPDatasourceHelper.findDataSourceById(widgetProxy._dashboard, state.tableToRemove.getDataSpec().getDataSourceItem().getResourceItem().getDataSourceId());
        }

        state.fieldsToRemove = new ArrayList();
        state.pivotColumnsToRemove = new ArrayList();

        collectFieldsToRemove(
            state.dataSpec,
            state.tableToRemove.getAlias(),
            state.fieldsToRemove,
            state.pivotColumnsToRemove
        );

        // Identity comparison finds the table's position so undo can reinsert it at the same
        // index.
        for (int i = 0; i < state.dataSpec.getAdditionalTables().size(); i++)
        {
            AdditionalTable table = state.dataSpec.getAdditionalTables().get(i);

            if (table == state.tableToRemove)
            {
                state.removeIndex = i;
                break;
            }
        }

        _editorDelegate.addUndoRedoChange(
                        new ExecutionBlock()
                        {
                            @Override
                            public void invoke()
                            {
                                // -1 means the table was not found in the list, so undo appends it
                                // instead.
                                if(state.removeIndex != -1)
                                {
                                    state.dataSpec.getAdditionalTables().add(state.removeIndex,state.tableToRemove);
                                }
                                else
                                {
                                    state.dataSpec.getAdditionalTables().add(state.tableToRemove);
                                }

                                addFieldsToWidget(state.dataSpec, state.fieldsToRemove);
                                // Undo also adds the join's data source, and its resource source
                                // when one was found, to the dashboard.
                                widgetProxy._dashboard.addDataSource(state.dataSourceToRemove);
                                addColumnsToVisualizationSpec(state.vizSpec, state.pivotColumnsToRemove);

                                if (state.resourceToRemove != null)
                                {
                                    widgetProxy._dashboard.addDataSource(state.resourceToRemove);
                                }

                                _editorDelegate.schemaChanged();
                            }
                        },
                        new ExecutionBlock()
                        {
                            @Override
                            public void invoke()
                            {
                                state.dataSpec.getAdditionalTables().remove(state.tableToRemove);
                                removeFieldsFromWidget(state.dataSpec, state.fieldsToRemove);
                                removeColumnsFromVisualizationSpec(state.vizSpec, state.pivotColumnsToRemove);
                                _editorDelegate.schemaChanged();
                            }
                        }
        );

        state.dataSpec.getAdditionalTables().remove(state.tableToRemove);
        removeFieldsFromWidget(state.dataSpec, state.fieldsToRemove);
        removeColumnsFromVisualizationSpec(state.vizSpec, state.pivotColumnsToRemove);
        _editorDelegate.schemaChanged();
    }

    /**
     * Appends to both lists: first every field whose table alias equals the given alias, then
     * every visualization column bound by field name to one of those fields; the inner break adds
     * a column at most once. Example: alias "T1" with fields "T1.A" and "T1.B" collects a column
     * on "T1.A" but not one on "C".
     */
    private void collectFieldsToRemove(TabularDataSpec dataSpec, String alias, ArrayList fieldsToRemove, ArrayList pivotColumnsToRemove)
    {
        int len = dataSpec.getFields().size();

        for (int i = 0; i < len; i++)
        {
            Field field = dataSpec.getFields().get(i);

            if (field.getTableAlias() != null && field.getTableAlias().equals(alias))
            {
                fieldsToRemove.add(field);
            }
        }

        int flen = fieldsToRemove.size();
        VisualizationDataSpec visualizationSpec = widgetProxy.widget.getVisualizationDataSpec();

        ArrayList pivotColumns = visualizationSpec.getAllColumns();
        int pvLen = pivotColumns.size();

        for (int i = 0; i < pvLen; i++)
        {
            BaseColumnSpec baseColumn = (BaseColumnSpec) pivotColumns.get(i);

            for (int j = 0; j < flen; j++)
            {
                Field field = (Field) fieldsToRemove.get(j);

                if (baseColumn.getTabularField() != null && baseColumn.getTabularField().getFieldName() != null &&
                    baseColumn.getTabularField().getFieldName().equals(field.getFieldName()))
                {
                    pivotColumnsToRemove.add(baseColumn);
                    break;
                }
            }
        }
    }

    /**
     * Date fields that can expand toggle their expansion on click instead of being reported; other
     * clicks go to onSelectedElementBlock when one is set.
     */
    @Override
    public void cellClicked(CPGridViewCellBase cell)
    {
        Object item = cell.getData();
        if (canExpandCell((RPEditorFieldCell) cell))
        {
            expandCell((RPEditorFieldWrapper) item);
        }
        else if (onSelectedElementBlock != null)
        {
            onSelectedElementBlock.invoke(item);
        }
    }

    @Override
    public void cellDataSet(CPGridViewCellBase cell)
    {
        cell.setCursor(CPCursors.DEFAULT);
    }

    @Override
    public String setPopupId(String value)
    {
        _popupId = value;
        return value;
    }
    public String getPopupId()
    {
        return _popupId;
    }
    private String _popupId;

    /**
     * Task types other than Azure and BigQuery have no parameter editor, so the click does nothing
     * for them.
     */
    private void editServiceTableParameters(CPGridViewCellBase cell)
    {
        ServiceAdditionalTable additionalTable = (ServiceAdditionalTable) cell.getData();

        if (additionalTable.getDataProcessingTask() instanceof AzureMLDataProcessingTask)
        {
            editAzureParameters(additionalTable);
        }
        else if(additionalTable.getDataProcessingTask() instanceof BigQueryMLDataProcessingTask)
        {
            editBigQueryParameters(additionalTable);
        }
    }

    /**
     * The stored task is cloned so the dialog edits a copy; the table's task is replaced only when
     * the dialog confirms, through updateDataProcessingTask. The progress indicator is hidden in
     * both the success and the error callbacks.
     */
    private void editAzureParameters(ServiceAdditionalTable additionalTable)
    {
        final EditAzureParametersState state = new EditAzureParametersState();

        state.table = additionalTable;
        state.azureDataTask = (AzureMLDataProcessingTask) ((IDashboardModelObject)state.table.getDataProcessingTask()).clone();

        ProgressHelper.showProgress(this);

        // The service schema is fetched from the task's metadata URL before the fields dialog can
        // open; a failure is shown as an alert with the error's message.
        RPMachineLearningService.getAzureServiceMetadata(
                state.azureDataTask.getMetadataUrl(),
                new ObjectBlock()
                {
                    @Override
                    public void invoke(Object result)
                    {
                        ProgressHelper.hideProgress(RPEditorFieldListView.this, true);

                        AzureServiceMetadata schema = (AzureServiceMetadata) result;
                        ArrayList filteredFields = filterMLFields(((TabularDataSpec)widgetProxy.widget.getDataSpec()).getFields());

                        AzureMLModelFieldsViewController azureMLModelFieldsViewController = new AzureMLModelFieldsViewController(state.azureDataTask.getMetadataUrl(),
                                state.azureDataTask.getKey(),
                                schema,
                                filteredFields,
                                state.azureDataTask,
                                new ObjectBlock() {
                                    @Override
                                    public void invoke(Object argument) {
                                        DataProcessingTask task = (DataProcessingTask)argument;

                                        updateDataProcessingTask(state.table, task);
                                        CPPopupManager.closePopup(_datasourcePopupId, true);
                                    }
                                });

                        _datasourcePopupId = CPPopupManager.showModalDialog(RPEditorFieldListView.this, azureMLModelFieldsViewController, true, ThemeManager.theme().getExtraLargeDialogWidth(), NativeUIUtility.utility().densify(768));
                    }
                },
                new ObjectBlock()
                {
                    @Override
                    public void invoke(Object result)
                    {
                        ProgressHelper.hideProgress(RPEditorFieldListView.this, true);
                        CPPopupManager.alertRich(
                                RPEditorFieldListView.this,
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                                ((ReportPlusError)result).getErrorMessage(),
                                null,
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                                null,
                                null
                        );
                    }
                }
        );
    }

    /**
     * Follows the same clone, fetch and confirm steps as the Azure editor, but the schema comes
     * from the model metadata of the widget's data source, and the confirmed task is rebuilt as a
     * BigQuery task with the original model id.
     */
    private void editBigQueryParameters(ServiceAdditionalTable additionalTable)
    {
        final EditBigQueryParametersState state = new EditBigQueryParametersState();

        state.table = additionalTable;
        state.bigQueryDataTask = (BigQueryMLDataProcessingTask) ((IDashboardModelObject)state.table.getDataProcessingTask()).clone();

        ProgressHelper.showProgress(this);

        WidgetWrapper widgetWrapper = this.widgetProxy;
        BaseDataSourceItem baseDataSourceItem = widgetWrapper.widget.getDataSpec().getDataSourceItem();
        DashboardDocument dashboard = widgetWrapper._dashboard;
        BaseDataSource dataSource = DashboardDocumentUtils.getDataSource(dashboard.getDataSources(), baseDataSourceItem.getDataSourceId());

        _bigQueryMetadataClient.getBigQueryModelMetadata(
                dataSource,
                baseDataSourceItem,
                state.bigQueryDataTask.getModelId(),
                new ObjectBlock()
                {
                    @Override
                    public void invoke(Object result)
                    {
                        ProgressHelper.hideProgress(RPEditorFieldListView.this, true);

                        AzureServiceMetadata schema = (AzureServiceMetadata) result;
                        ArrayList filteredFields = filterMLFields(((TabularDataSpec)widgetProxy.widget.getDataSpec()).getFields());

                        final BigQueryMLModelFieldsViewController dataProcessingViewController = new BigQueryMLModelFieldsViewController(null, null, schema, filteredFields, convertToAzureTask(state.bigQueryDataTask), new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object argument)
                            {
                                DataProcessingTask task = createBigQueryTask((AzureMLDataProcessingTask) argument, state.bigQueryDataTask.getModelId());

                                updateDataProcessingTask(state.table, task);
                                CPPopupManager.closePopup(_datasourcePopupId, true);
                            }
                        });

                        _datasourcePopupId = CPPopupManager.showModalDialog(RPEditorFieldListView.this, dataProcessingViewController, true, ThemeManager.theme().getExtraLargeDialogWidth(), NativeUIUtility.utility().densify(768));
                    }
                },
                new ObjectBlock()
                {
                    @Override
                    public void invoke(Object result)
                    {
                        ProgressHelper.hideProgress(RPEditorFieldListView.this, true);
                        CPPopupManager.alertRich(
                                RPEditorFieldListView.this,
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                                ((ReportPlusError)result).getErrorMessage(),
                                null,
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                                null,
                                null
                        );
                    }
                }
        );
    }

    /**
     * Works on a clone of the widget: columns bound to the old table's fields are removed from the
     * clone's visualization spec, then addServiceAdditionalTable replaces the old service table
     * and its fields. The table object itself is not modified, so undo can re-add its original
     * task.
     */
    private void updateDataProcessingTask(ServiceAdditionalTable serviceTable, DataProcessingTask dataTask)
    {
        final UpdateDataProcessingTaskState state = new UpdateDataProcessingTaskState();
        state.table = serviceTable;
        state.dataTask = dataTask;

        state.widgetCopy = (Widget)widgetProxy.widget.clone();
        TabularDataSpec tabularDataSpec = (TabularDataSpec)state.widgetCopy.getDataSpec();

        state.vizSpec = state.widgetCopy.getVisualizationDataSpec();

        ArrayList fieldsToRemove = new ArrayList();
        state.pivotColumnsToRemove = new ArrayList();

        // fieldsToRemove is only needed to find the bound visualization columns; the fields
        // themselves are dropped when addServiceAdditionalTable deletes the existing service
        // table.
        collectFieldsToRemove(tabularDataSpec, state.table.getAlias(), fieldsToRemove, state.pivotColumnsToRemove);

        _editorDelegate.addUndoRedoChange(new ExecutionBlock()
                        {
                            @Override
                            public void invoke()
                            {
                                addColumnsToVisualizationSpec(state.vizSpec, state.pivotColumnsToRemove);
                                addServiceAdditionalTable(state.table.getDataProcessingTask(), state.widgetCopy);

                                applyBlendingChanges(widgetProxy._dashboard, state.widgetCopy);
                            }
                        },
                new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        removeColumnsFromVisualizationSpec(state.vizSpec, state.pivotColumnsToRemove);
                        addServiceAdditionalTable(state.dataTask, state.widgetCopy);

                        applyBlendingChanges(widgetProxy._dashboard, state.widgetCopy);
                    }
                });

        removeColumnsFromVisualizationSpec(state.vizSpec, state.pivotColumnsToRemove);
        addServiceAdditionalTable(state.dataTask, state.widgetCopy);

        applyBlendingChanges(widgetProxy._dashboard, state.widgetCopy);
    }

    /**
     * Changing the connection reopens the model picker for the widget's kind, passing the existing
     * table.
     */
    private void editServiceTableConnection(CPGridViewCellBase cell)
    {
        ServiceAdditionalTable additionalTable = (ServiceAdditionalTable) cell.getData();

        if(widgetProxy.isBigQueryWidget())
        {
            showBigQueryMLEditor(additionalTable);
        }
        else
        {
            showAzureEditor(additionalTable);
        }
    }

    /**
     * Works on the live specs, collecting the table's fields and bound columns by alias as
     * collectFieldsToRemove does, and records the table's index so undo can reinsert it at the
     * same place.
     */
    private void removeServiceTable(CPGridViewCellBase cell)
    {
        final RemoveServiceTableState state = new RemoveServiceTableState();

        state.dataSpec = (TabularDataSpec) widgetProxy.widget.getDataSpec();
        state.vizSpec = widgetProxy.widget.getVisualizationDataSpec();

        state.tableToRemove = (ServiceAdditionalTable) cell.getData();
        state.fieldsToRemove = new ArrayList();
        state.pivotColumnsToRemove = new ArrayList();
        state.removeIndex = -1;

        int len = state.dataSpec.getFields().size();

        for (int i = 0; i < len; i++)
        {
            Field field = state.dataSpec.getFields().get(i);

            if (field.getTableAlias() != null && field.getTableAlias().equals(state.tableToRemove.getAlias()))
            {
                state.fieldsToRemove.add(field);
            }
        }

        int flen = state.fieldsToRemove.size();
        VisualizationDataSpec visualizationSpec = widgetProxy.widget.getVisualizationDataSpec();

        ArrayList pivotColumns = visualizationSpec.getAllColumns();
        int pvLen = pivotColumns.size();

        for (int i = 0; i < pvLen; i++)
        {
            BaseColumnSpec baseColumn = (BaseColumnSpec) pivotColumns.get(i);

            for (int j = 0; j < flen; j++)
            {
                Field field = (Field) state.fieldsToRemove.get(j);

                if (baseColumn.getTabularField() != null && baseColumn.getTabularField().getFieldName() != null &&
                        baseColumn.getTabularField().getFieldName().equals(field.getFieldName()))
                {
                    state.pivotColumnsToRemove.add(baseColumn);
                    break;
                }
            }
        }

        len = state.dataSpec.getServiceAdditionalTables().size();

        for (int i = 0; i < len; i++)
        {
            ServiceAdditionalTable table = state.dataSpec.getServiceAdditionalTables().get(i);

            if (table == state.tableToRemove)
            {
                state.removeIndex = i;
                break;
            }
        }

        _editorDelegate.addUndoRedoChange(new ExecutionBlock()
                        {
                            @Override
                            public void invoke()
                            {
                                if(state.removeIndex != -1)
                                {
                                    state.dataSpec.getServiceAdditionalTables().add(state.removeIndex, state.tableToRemove);
                                }
                                else
                                {
                                    state.dataSpec.getServiceAdditionalTables().add(state.tableToRemove);
                                }

                                addFieldsToWidget(state.dataSpec, state.fieldsToRemove);
                                addColumnsToVisualizationSpec(state.vizSpec, state.pivotColumnsToRemove);

                                _editorDelegate.schemaChanged();
                            }
                        },
                new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        state.dataSpec.getServiceAdditionalTables().remove(state.tableToRemove);
                        removeFieldsFromWidget(state.dataSpec, state.fieldsToRemove);
                        removeColumnsFromVisualizationSpec(state.vizSpec, state.pivotColumnsToRemove);

                        _editorDelegate.schemaChanged();
                    }
                });

        state.dataSpec.getServiceAdditionalTables().remove(state.tableToRemove);
        removeFieldsFromWidget(state.dataSpec, state.fieldsToRemove);
        removeColumnsFromVisualizationSpec(state.vizSpec, state.pivotColumnsToRemove);
        _editorDelegate.schemaChanged();
    }

    /**
     * Each field is removed with the list's remove(Object), so only its first matching entry goes.
     */
    private void removeFieldsFromWidget(TabularDataSpec dataSpec, ArrayList fieldsToRemove)
    {
        int len = fieldsToRemove.size();

        for (int i = 0; i < len; i++)
        {
            Field newField = (Field) fieldsToRemove.get(i);
            dataSpec.getFields().remove(newField);
        }
    }

    /**
     * Restored fields are appended to the end of the field list.
     */
    private void addFieldsToWidget(TabularDataSpec dataSpec, ArrayList fieldsToRemove)
    {
        int len = fieldsToRemove.size();

        for (int i = 0; i < len; i++)
        {
            Field field = (Field) fieldsToRemove.get(i);
            dataSpec.getFields().add(field);
        }
    }

    /**
     * Columns are removed by their stored location and identifier, and
     * addColumnsToVisualizationSpec adds each back at its stored location, so both operations
     * depend on those values staying unchanged between them.
     */
    private void removeColumnsFromVisualizationSpec(VisualizationDataSpec visualizationSpec, ArrayList pivotColumnsToRemove)
    {
        int pvLen = pivotColumnsToRemove.size();

        for (int i = 0; i < pvLen; i++)
        {
            BaseColumnSpec pivotColumn = (BaseColumnSpec) pivotColumnsToRemove.get(i);
            visualizationSpec.removeColumn(pivotColumn.getLocation(), pivotColumn.getIdentifier());
        }
    }

    private void addColumnsToVisualizationSpec(VisualizationDataSpec visualizationSpec, ArrayList pivotColumnsToRemove)
    {
        int pvLen = pivotColumnsToRemove.size();

        for (int i = 0; i < pvLen; i++)
        {
            BaseColumnSpec pivotColumn = (BaseColumnSpec) pivotColumnsToRemove.get(i);
            visualizationSpec.addColumn(pivotColumn.getLocation(), pivotColumn);
        }
    }

    /**
     * A null field opens the editor to create a field; any field given is remembered in
     * _modifiedField so calculatedFieldCreated can replace it. Without provider metadata no
     * function list is passed, and aggregation is disabled only when metadata says server-side
     * aggregation is not optional.
     */
    void showCalculatedFieldEditor(Field field)
    {
        _modifiedField = field;

        ArrayList functions = _providerMetadata == null ? null : widgetProxy.getSupportedCalculatedFunctions(_providerMetadata, true);
        boolean disableAggregation = _providerMetadata != null && !_providerMetadata.getServerSideAggregationOptional();

        // The editor is given _filteredSchema, so it sees the list as narrowed by the current
        // search.
        RPCalcFieldEditorViewController calculatedFieldEditor = new RPCalcFieldEditorViewController(
            _modifiedField,
            _filteredSchema,
            functions,
            disableAggregation,
            widgetProxy.widget.getVisualizationDataSpec(),
            _editorDelegate,
            new ObjectBlock()
            {
                @Override
                public void invoke(Object argument)
                {
                    calculatedFieldCreated((Field) argument);
                }
            }
        );

        calculatedFieldEditor.setModalPresentationStyle(ViewControllerModalPresentationStyle.FULL_SCREEN);

        _calcuFieldPopupId = CPPopupManager.showModalDialog(this, calculatedFieldEditor, true);
    }

    /**
     * Clones of both specs are taken before any change, to serve as the undo state; the live specs
     * are then changed in place and also serve as the redo state.
     */
    void calculatedFieldCreated(Field field)
    {
        CPPopupManager.closePopup(_calcuFieldPopupId, true);

        DataSpec prevDataSpec = (DataSpec)((IDashboardModelObject)widgetProxy.widget.getDataSpec()).clone();
        DataSpec updatedDataSpec = widgetProxy.widget.getDataSpec();

        VisualizationDataSpec prevVizSpec = (VisualizationDataSpec)((IDashboardModelObject)widgetProxy.widget.getVisualizationDataSpec()).clone();
        VisualizationDataSpec updatedVizSpec = widgetProxy.widget.getVisualizationDataSpec();

        if (widgetProxy.widget.getDataSpec().getIsTabular())
        {
            TabularDataSpec dataSpec = (TabularDataSpec)widgetProxy.widget.getDataSpec();

            ArrayList<Field> allFields = DashboardModelUtils.getActiveFields(dataSpec);

            // When editing, the old field is replaced: the first quick filter on its old name is
            // renamed to the new label, and the first visualization column labelled with the old
            // name takes the new label, expression and type. Example: editing "Margin" into label
            // "Margin2" moves both onto "Margin2".
            if(_modifiedField != null)
            {
                allFields.remove(_modifiedField);

                int qflen = dataSpec.getQuickFilters().size();

                for (int i = 0; i < qflen; i++)
                {
                    QuickFilter qf = dataSpec.getQuickFilters().get(i);

                    if (qf.getFieldName().equals(_modifiedField.getFieldName()))
                    {
                        qf.setFieldName(field.getFieldLabel());
                        break;
                    }
                }

                VisualizationDataSpec visualizationSpec = widgetProxy.widget.getVisualizationDataSpec();

                ArrayList pivotColumns = visualizationSpec.getAllColumns();
                int pvLen = pivotColumns.size();

                for (int i = 0; i < pvLen; i++) {
                    BaseColumnSpec baseColumn = (BaseColumnSpec) pivotColumns.get(i);

                    if (baseColumn.getLabel() != null) {
                        if (baseColumn.getLabel().equals(_modifiedField.getFieldName())) {
                            baseColumn.setLabel(field.getFieldLabel());
                            baseColumn.setExpression(field.getExpression());
                            baseColumn.setType(field.getFieldType());
                            break;
                        }
                    }
                }
            }

            allFields.add(field);
        }

        // Widget data is not reloaded through applySpecs; updateWidgetData is called afterwards
        // instead.
        addSpecsUndoRedo(prevDataSpec, updatedDataSpec, prevVizSpec, updatedVizSpec, false);
        applySpecs(updatedDataSpec, updatedVizSpec, false);

        updateWidgetData();
    }

    /**
     * Undo applies the previous clones and redo applies the updated spec objects; the reload flag
     * chosen by the caller is used in both directions.
     */
    private void addSpecsUndoRedo(
            DataSpec prevDataSpec,
            DataSpec updatedDataSpec,
            VisualizationDataSpec prevVizSpec,
            VisualizationDataSpec updatedVizSpec,
            boolean reloadWidgetData)
    {
        final AddSpecsUndoRedoState state = new AddSpecsUndoRedoState();

        state.prevDataSpec = prevDataSpec;
        state.updatedDataSpec = updatedDataSpec;
        state.prevVizSpec = prevVizSpec;
        state.updatedVizSpec = updatedVizSpec;
        state.updateData = reloadWidgetData;

        _editorDelegate.addUndoRedoChange(
                        new ExecutionBlock()
                        {
                            @Override
                            public void invoke()
                            {
                                applySpecs(state.prevDataSpec, state.prevVizSpec, state.updateData);
                            }
                        },
                        new ExecutionBlock()
                        {
                            @Override
                            public void invoke()
                            {
                                applySpecs(state.updatedDataSpec, state.updatedVizSpec, state.updateData);
                            }
                        }
        );
    }

    /**
     * The visualization spec is set after the data spec, and only then does schemaChanged notify
     * the editor; a data reload is requested only when asked for.
     */
    private void applySpecs(
            DataSpec updatedDataSpec,
            VisualizationDataSpec updatedVizSpec,
            boolean reloadWidgetData)
    {
        widgetProxy.widget.setDataSpec(updatedDataSpec);
        widgetProxy.widget.setVisualizationDataSpec(updatedVizSpec);

        _editorDelegate.schemaChanged();

        if (reloadWidgetData)
        {
            _editorDelegate.reloadWidgetData();
        }
    }

    private boolean getOverflowVisibility()
    {
        return getAddFieldVisibility();
    }

    /**
     * A null features delegate or null provider metadata does not disable the option; both must
     * allow it when present.
     */
    private boolean isBlendingSupported()
    {
        return (_featuresDelegate == null || _featuresDelegate.showDataBlending()) && (_providerMetadata == null || _providerMetadata.getIsBlendingSupported());
    }

    private boolean isPreCalculatedFieldsSupported()
    {
        return (_featuresDelegate == null || _featuresDelegate.canAddCalculatedFields()) && (_providerMetadata == null || _providerMetadata.getPreCalculatedFieldsSupported());
    }

    /**
     * Add-field options exist only for tabular specs, and then only if blending or calculated
     * fields are allowed.
     */
    private boolean getAddFieldVisibility()
    {
        return widgetProxy.widget.getDataSpec().getIsTabular() &&
            (
                isBlendingSupported() ||
                isPreCalculatedFieldsSupported()
            );
    }

    private boolean getExtraButtonVisibility()
    {
        return getMachineLearningVisibility();
    }

    /**
     * The widget may have been replaced, so the data source helper is rebound and invalidated
     * before the grid reloads; the scroll-to-bottom request set by applyBlendingChanges is
     * consumed here once.
     */
    @Override
    public void widgetUpdated(boolean rebindSchema)
    {
        super.widgetUpdated(rebindSchema);

        _headerCell.setOverflowVisiblity(getOverflowVisibility());
        _dsh.setWidget(widgetProxy.widget);

        if (_grid != null)
        {
            _dsh.invalidateData();
            _grid.updateData(true);

            if (_scrollToBottom)
            {
                _scrollToBottom = false;
                _grid.scrollToBottom(true);
            }
        }
    }

    /**
     * Chooses between two header layouts: with no add-field options but machine learning
     * available, the overflow button takes the brain icon and the ML menu and the extra button
     * hides; otherwise the overflow keeps the plus icon for add options and the extra button shows
     * ML when it is allowed.
     */
    public void setProviderMetadata(ProviderMetadata providerMetadata)
    {
        _providerMetadata = providerMetadata;

        boolean showAddField = getAddFieldVisibility();
        boolean showMachineLearning = getMachineLearningVisibility();

        if (!showAddField && showMachineLearning)
        {
            _headerCell.setOverflowVisiblity(true);
            _headerCell.setExtraButtonVisiblity(false);
            _headerCell.setOverflowIcon(EMIcons.icons().getBrainIcon());
            _headerCell.overflowClickedAction = new ObjectBlock()
            {
                @Override
                public void invoke(Object argument)
                {
                    showMachineLearningOptions();
                }
            };
        }
        else
        {
            _headerCell.overflowClickedAction = new ObjectBlock()
            {
                @Override
                public void invoke(Object argument)
                {
                    showAddOptions();
                }
            };

            _headerCell.setOverflowIcon(EMIcons.icons().getPlusIcon());
            _headerCell.setOverflowVisiblity(getOverflowVisibility());
            _headerCell.setExtraButtonVisiblity(getExtraButtonVisibility());
        }
    }

    /**
     * Field overflow menus are not built through the grid; createCell gives each cell its own
     * overflow block.
     */
    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        return null;
    }

    @Override
    public void cleanupAfterPopupCloses()
    {
    }

    @Override
    public void popupClosing()
    {
    }

    /**
     * In a popup the search field gets focus as soon as the popup is shown, but only when search
     * is visible.
     */
    public void popupFinishedShowing()
    {
        if (_inPopup && shouldShowSearch())
        {
            _searchCell.setTextFocus();
        }
    }

    @Override
    protected void viewInsetsChanged()
    {
        super.viewInsetsChanged();
        // The grid's bottom inset follows the view's inset so the last rows can scroll clear of
        // any overlay.
        _grid.gridBottomInset = getBottomInset();
        _grid.updateData(true);
    }

    @Override
    protected boolean getSupportsInsets()
    {
        return true;
    }

    @Override
    public String getTitle()
    {
        return "Fields";
    }

    /**
     * Lets callers expand a date field before its schema arrives; the change shows on the next
     * schemaUpdatedInternal.
     */
    public void expandField(String fieldName)
    {
        _expandedFields.put(fieldName, fieldName);
    }

    /**
     * A new schema replaces both the full and filtered lists and enables the search cell; it is
     * shown unfiltered.
     */
    @Override
    public void schemaUpdated(ArrayList fields)
    {
        _fullSchema = fields;
        _searchCell.enableSearch();
        schemaUpdatedInternal(fields);
    }

    /**
     * _filteredSchema keeps collapsed date entries so expandCell can re-filter without the full
     * schema. The preview load runs on every call, including searches and expansion toggles, when
     * previews are enabled, the view is not in a popup or selection mode, and the list has at most
     * 100 entries.
     */
    private void schemaUpdatedInternal(ArrayList fields)
    {
        _filteredSchema = fields;
        _dsh.setData(removeCollapsedFields(_filteredSchema));
        hideProgressView();
        _grid.updateData(true);

        boolean loadPreviewData =
            _featuresDelegate == null
            || _featuresDelegate.isPreviewDataInEditorEnabled();

        if (loadPreviewData && !_inPopup && !_selectionMode && fields != null && fields.size() <= 100)
        {
            loadPreviewData();
        }
    }

    /**
     * Builds a throwaway grid widget from a clone so the preview load never touches the edited
     * widget; the result is stored in _previewData and read lazily by cells through their peek
     * block.
     */
    private void loadPreviewData()
    {

        WidgetWrapper wrapper = widgetProxy;
        if (wrapper == null && _editorDelegate != null)
        {
            wrapper = _editorDelegate.getWidgetProxy();
        }

        if (wrapper == null)
            return;

        Widget widget = (Widget) wrapper.widget.clone();

        DataSpec dataSpec = widget.getDataSpec();
        if (!(dataSpec instanceof TabularDataSpec))
            return;

        // Joined and service tables are cleared from the clean copy, so the preview queries only
        // the main table.
        final TabularDataSpec tabularSpec = RPPreviewDataViewController.getDataSpecCleanCopy((TabularDataSpec)dataSpec);
        tabularSpec.setAdditionalTables(null);
        tabularSpec.setServiceAdditionalTables(null);

        widget.setDataSpec(tabularSpec);

        widget.setVisualizationSettings(VisualizationHelper.createSettings(VisualizationType.GRID));

        GridVisualizationDataSpec visDataSpec = new GridVisualizationDataSpec();

        ArrayList<Field> fields = DashboardModelUtils.getActiveFields(tabularSpec);
        for (int i = 0; i < fields.size(); i++)
        {
            Field field = fields.get(i);

            // Fields with a table alias belong to the joined or service tables removed above, so
            // only main-table fields become preview columns.
            if (field.getTableAlias() == null)
            {
                TabularColumnSpec column = new TabularColumnSpec("", field);
                visDataSpec.getColumns().add(column);
            }
        }

        widget.setVisualizationDataSpec(visDataSpec);

        DataClientFactory.dataClient(wrapper._dashboard, widget).loadDataForWidget(
                wrapper._dashboard,
                widget,
                NativeNullableUtility.wrapInt(5),
                false,
                new DataLayerWidgetSuccessBlock()
                {
                    public void invoke(IDataTableResult data)
                    {
                        previewDataReady(data);
                    }
                },
                new DataLayerErrorBlock()
                {
                    public void invoke(ReportPlusError error)
                    {
                        // A failed preview is only logged; _previewData keeps its earlier value.
                        LoggerFactory.getInstance().getLogger().error("Failed to load preview data: {}", error);
                    }
                }
        );
    }

    private void previewDataReady(IDataTableResult data)
    {
        _previewData = data;
    }

    /**
     * Keeps every entry without a date aggregation, and aggregated entries only when their name is
     * in _expandedFields, which expandCell fills with the base field's name; a field with expanded
     * date parts therefore shows its aggregated entries under it.
     */
    private ArrayList removeCollapsedFields(ArrayList fields)
    {
        int len = fields.size();
        ArrayList result = new ArrayList();

        for (int i = 0; i < len; i++)
        {
            RPEditorFieldWrapper item = (RPEditorFieldWrapper) fields.get(i);
            if (item.getDateAggregation() == null || _expandedFields.containsKey(item.getName()))
            {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * The base layout leaves _top below its own content; the header is measured only outside a
     * popup, and the grid fills what remains. The grid's width is reduced by rightInset while the
     * header keeps the full width. Example: width 400 with rightInset 20 gives a 380-wide grid.
     */
    @Override
    public void layoutContent(int x, int y, int width, int height)
    {
        super.layoutContent(x, y, width, height);

        //Subtract right inset from width
        final int paddedWidth = width - rightInset;

        if (!_inPopup)
        {
            final int headerHeight = _headerCell.getSizingGuide().getHeight();
            measureView(_headerCell, x, _top, width, headerHeight);
            _top += headerHeight;
        }
        else
        {
            _grid.rowSpacing = 0;
            _grid.columnSpacing = 0;
        }

        final int gridHeight = height - _top;
        measureView(_grid, x, _top, paddedWidth, gridHeight);
    }

    /**
     * The blocks capture this view rather than values, so each call reads current state: later
     * changes to _previewData or _expandedFields reach existing cells. In a popup no overflow
     * block is passed, so field cells get no edit or delete menu.
     */
    private CPGridViewCellBase createCell(String identifier)
    {
        ObjectBlock overflowClick = _inPopup ? null : new ObjectBlock()
        {
            public void invoke(Object cell)
            {
                fieldOverflowClicked((RPEditorFieldCell) cell);
            }
        };

        BoolForObjectBlock isDateExpansionEnabled = new BoolForObjectBlock()
        {
            @Override
            public boolean invoke(Object argument)
            {
                return _expandDates;
            }
        };

        BoolForObjectBlock canExpand = new BoolForObjectBlock()
        {
            @Override
            public boolean invoke(Object argument)
            {
                return canExpandCell((RPEditorFieldCell) argument);
            }
        };

        BoolForObjectBlock isExpanded = new BoolForObjectBlock()
        {
            @Override
            public boolean invoke(Object argument)
            {
                return isExpandedCell((RPEditorFieldCell) argument);
            }
        };

        // Only the first argument, the field wrapper, is used; the second is ignored.
        DoubleObjectBlock expandCell = new DoubleObjectBlock()
        {
            @Override
            public void invoke(Object argument1, Object argument2)
            {
                expandCell((RPEditorFieldWrapper) argument1);
            }
        };

        // Returns the preview table once loaded and null before.
        ObjectExecutionBlock peekLimit = new ObjectExecutionBlock() {

            @Override
            public Object invoke() {
                return (_previewData == null) ? null : _previewData.getTable();
            }
        };

        RPEditorFieldListCell cell = new RPEditorFieldListCell(identifier, _dragEnabled, overflowClick, isDateExpansionEnabled, canExpand, isExpanded, expandCell, peekLimit);

        if(_selectionMode)
        {
            cell.enableSelectionMode(_isSelectedBlock);
        }

        return cell;
    }

    /**
     * A field can expand only when date expansion is enabled, it wraps a tabular field of a date
     * type, and it is not itself an aggregated entry, so aggregated entries never expand further.
     */
    private boolean canExpandCell(RPEditorFieldCell cell)
    {
        if (!_expandDates)
        {
            return false;
        }

        RPEditorFieldWrapper field = (RPEditorFieldWrapper) cell.getData();
        return (
                field instanceof RPEditorTabularFieldWrapper &&
                DashboardModelUtils.isDateBasedDataType(field.getType()) &&
                field.getDateAggregation() == null
        );
    }

    private boolean isExpandedCell(RPEditorFieldCell cell)
    {
        RPEditorFieldWrapper field = (RPEditorFieldWrapper) cell.getData();

        return _expandedFields.containsKey(field.getName());
    }

    /**
     * Toggles the field's name in the expanded set and re-filters from _filteredSchema, so the
     * current search result is kept.
     */
    private void expandCell(RPEditorFieldWrapper field)
    {
        if (_expandedFields.containsKey(field.getName()))
        {
            _expandedFields.remove(field.getName());
        }
        else
        {
            _expandedFields.put(field.getName(), field.getName());
        }

        schemaUpdatedInternal(_filteredSchema);
    }

    /**
     * Both menu entries pass through modifyCalculatedField, which looks up the active field with
     * the cell's name and then either opens the editor or deletes it.
     */
    private void fieldOverflowClicked(RPEditorFieldCell cell)
    {
        final FieldOverflowClickedState state = new FieldOverflowClickedState();

        state.cell = cell;
        ArrayList items = new ArrayList();

        items.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null, new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object argument)
            {
                modifyCalculatedField((RPEditorFieldWrapper) state.cell.getData(), false);
                return true;
            }
        }));

        items.add(new CPPopupListItemSpacer());

        items.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object argument)
            {
                modifyCalculatedField((RPEditorFieldWrapper) state.cell.getData(), true);
                return true;
            }
        }));

        CPPopupManager.showList(state.cell.getOverFlowButton(), items, null);
    }

    class FieldOverflowClickedState
    {
        public RPEditorFieldCell cell;
    }

    /**
     * Matches the wrapper to the first active field with the same name. Delete clones both specs
     * for undo, removes the field, its first quick filter and every visualization column labelled
     * with its name, then applies with a data reload; edit opens the calculated field editor on
     * the matched field.
     */
    private void modifyCalculatedField(RPEditorFieldWrapper field, boolean delete)
    {
        if (!(widgetProxy.widget.getDataSpec() instanceof TabularDataSpec))
        {
            return;
        }

        TabularDataSpec dataSpec = (TabularDataSpec)widgetProxy.widget.getDataSpec();

        ArrayList<Field> allFields = DashboardModelUtils.getActiveFields(dataSpec);
        int len = allFields.size();

        for (int i = 0; i < len; i++)
        {
            Field mField = allFields.get(i);
            if (mField.getFieldName().equals(field.getName()))
            {
                if (delete)
                {
                    DataSpec prevDataSpec = (DataSpec)((IDashboardModelObject)widgetProxy.widget.getDataSpec()).clone();
                    DataSpec updatedDataSpec = widgetProxy.widget.getDataSpec();

                    VisualizationDataSpec prevVizSpec = (VisualizationDataSpec)((IDashboardModelObject)widgetProxy.widget.getVisualizationDataSpec()).clone();
                    VisualizationDataSpec updatedVizSpec = widgetProxy.widget.getVisualizationDataSpec();

                    allFields.remove(i);

                    int qflen = dataSpec.getQuickFilters().size();
                    for (int j = 0; j < qflen; j++)
                    {
                        QuickFilter qf = dataSpec.getQuickFilters().get(j);
                        if (qf.getFieldName().equals(field.getName()))
                        {
                            dataSpec.getQuickFilters().remove(qf);
                            break;
                        }
                    }

                    VisualizationDataSpec vizSpec = widgetProxy.widget.getVisualizationDataSpec();
                    ArrayList vizColumns = vizSpec.getAllColumns();

                    for (int j = 0; j < vizColumns.size(); j++)
                    {
                        BaseColumnSpec colSpec = (BaseColumnSpec) vizColumns.get(j);
                        if (colSpec.getLabel() != null && colSpec.getLabel().equals(mField.getFieldName()))
                        {
                            int retCode = vizSpec.removeColumn(colSpec.getLocation(), colSpec.getIdentifier());

                            // A negative result from the plain removal is followed, on hierarchy
                            // specs, by a second removal that also passes the column's date
                            // aggregation.
                            if (retCode < 0 && vizSpec instanceof HierarchyVisualizationDataSpec)
                            {
                                HierarchyVisualizationDataSpec hier = (HierarchyVisualizationDataSpec) vizSpec;
                                hier.removeColumn(colSpec.getLocation(), colSpec.getIdentifier(), colSpec.getDateAggregation());
                            }
                        }
                    }

                    addSpecsUndoRedo(prevDataSpec, updatedDataSpec, prevVizSpec, updatedVizSpec, true);
                    applySpecs(updatedDataSpec, updatedVizSpec, true);
                    break;
                }
                else
                {
                    showCalculatedFieldEditor(mField);
                    break;
                }
            }
        }
    }

    /**
     * Each holder class carries the values one method's anonymous callbacks read or assign after
     * that method returns.
     */
    class ShowSectionHeaderCellState {
        public CPGridViewItemCell headerCell;
    }

    class AddSpecsUndoRedoState {
        public DataSpec prevDataSpec;
        public DataSpec updatedDataSpec;
        public VisualizationDataSpec prevVizSpec;
        public VisualizationDataSpec updatedVizSpec;
        public boolean updateData;
    }

    class RemoveServiceTableState {
        public TabularDataSpec dataSpec;
        public VisualizationDataSpec vizSpec;
        public ServiceAdditionalTable tableToRemove;
        public ArrayList fieldsToRemove;
        public ArrayList pivotColumnsToRemove;
        public int removeIndex;
    }

    class UpdateDataProcessingTaskState {
        public Widget widgetCopy;
        public ServiceAdditionalTable table;
        public VisualizationDataSpec vizSpec;
        public ArrayList pivotColumnsToRemove;
        public DataProcessingTask dataTask;
    }

    class EditBigQueryParametersState {
        public ServiceAdditionalTable table;
        public BigQueryMLDataProcessingTask bigQueryDataTask;
    }

    class EditAzureParametersState {
        public ServiceAdditionalTable table;
        public AzureMLDataProcessingTask azureDataTask;
    }

    class RemoveJoinState {
        public TabularDataSpec dataSpec;
        public VisualizationDataSpec vizSpec;
        public AdditionalTable tableToRemove;
        public BaseDataSource dataSourceToRemove;
        public BaseDataSource resourceToRemove;
        public ArrayList fieldsToRemove;
        public ArrayList pivotColumnsToRemove;
        public int removeIndex;
    }

    class EditJoinState {
        public DashboardDocument origDashboard;
        public Widget origWidget;
        public Object updatedDash;
        public Object updatedWidget;
    }

    class AddServiceAdditionalTableState {
        public DataProcessingTask dataTask;
        public Widget widget;
    }

    class ShowBigQueryFieldsEditorState {
        public String modelId;
    }

    class ShowBigQueryMLEditorState {
        public ServiceAdditionalTable table;
    }

    class ShowAzureEditorState {
        public ServiceAdditionalTable table;
    }

    class OnDataSourceForBlendingSelectedState {
        public DashboardDocument origDashboard;
        public Widget origWidget;
        public Object updatedDash;
        public Object updatedWidget;
    }

    class ShowBlendEditorState {
        public AdditionalTable table;
        public SelectedDataSourceItemInfo dsiInfo;
    }

    private ArrayList<Field> filterMLFields(ArrayList<Field> allFields)
    {
        return allFields;
    }

    private static String getProviderForServiceTable(ServiceAdditionalTable serviceTable)
    {
        return "Azure model";
    }

    /**
     * Null until setProviderMetadata runs; the visibility checks treat null as allowing each
     * feature.
     */
    ProviderMetadata _providerMetadata;
    RPEditorFieldListHeaderCell _headerCell;
    private boolean _expandDates;
    RPEditorFieldListDSH _dsh;
    CPGridView _grid;
    boolean _dragEnabled;
    private boolean _inPopup;
    private IDataTableResult _previewData;
    /**
     * Subtracted from the grid's width in layoutContent; set by the owner.
     */
    public int rightInset;
    public ObjectBlock onSelectedElementBlock;
    private HashMap _expandedFields;
    private boolean _selectionMode;
    /**
     * Popup ids are kept so completion callbacks can close the dialog that called them;
     * _datasourcePopupId is shared by the data source picker and the machine-learning dialogs, and
     * each new one overwrites it.
     */
    String _blendingPopupId;
    /**
     * Set by applyBlendingChanges and cleared by the next widgetUpdated after it scrolls the grid.
     */
    boolean _scrollToBottom;
    String _calcuFieldPopupId;
    /**
     * _fullSchema is the last schema delivered; _filteredSchema is the search result currently
     * shown, before collapsed date entries are removed.
     */
    ArrayList _fullSchema;
    ArrayList _filteredSchema;
    Field _modifiedField;
    BigQueryMetadataClientService _bigQueryMetadataClient;
    String _datasourcePopupId;
}
