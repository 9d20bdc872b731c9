package com.lorvotor.controls;

import android.graphics.Bitmap;
import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import java.util.ArrayList;

public class DashboardView extends CPView
        implements FlowLayoutViewDataSource, FlowLayoutViewEditDelegate, WidgetViewDelegate, WidgetViewFeaturesDelegate, DashboardHeaderDelegate, LinkedDocumentDelegate {

    protected DashboardDocument _dashboard;
    ArrayList _widgets = new ArrayList();
    Widget _edittingWidget;
    String _edittingWidgetId;
    FlowLayoutView _flowLayout;
    protected DashboardHeaderView headerView;
    GlobalFiltersView _globalFiltersGrid;
    RPErrorStripe _errorStripe;
    private boolean _isMaximized = false;

    public DashboardViewDelegate delegate;
    public DashboardViewNavigationDelegate navigationDelegate;

    ArrayList _validDatasources;
    ArrayList _missingDatasources;

    String _newDSType;

    String _editorPopupId;

    /**
     * Does nothing when the dashboard already has a date filter. The new last-month filter is kept
     * only if the widget yields both bindings for it. Otherwise it is discarded and the dashboard
     * is unchanged.
     */
    private void createDateFilterIfNeeded(Widget widget) {
        if (DashboardDocumentUtils.getDateGlobalFilter(_dashboard) != null) {
            return;
        }

        DateGlobalFilter dateGlobalFilter = new DateGlobalFilter();
        dateGlobalFilter.setId(FiltersUtility.dateGlobalFilterId);
        dateGlobalFilter.setRuleType(DashboardDateRuleType.LAST_MONTH);
        dateGlobalFilter.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateFilter));
        if (widget.getDataSpec().getBindings() != null) {
            Binding binding = FiltersUtility.utility().getBinding(widget, dateGlobalFilter);
            Binding secondBinding = FiltersUtility.utility().getSecondBinding(widget, dateGlobalFilter);
            if (binding != null && secondBinding != null) {
                _dashboard.addGlobalFilter(dateGlobalFilter);
                _globalFiltersGrid.setDashboard(_dashboard, true);
                _globalFiltersGrid.refresh();
            }
        }
    }

    /**
     * The stored backup is deleted only outside embedded use. The editing state is cleared in
     * every case before the URL update, so the URL no longer refers to the edited widget.
     */
    private void removeVisualizationFromStorage() {
        if (!SdkUtility.isEmbedded()) {
            VisualizationRecoveryService.deleteBackup(_edittingWidgetId);
        }
        _edittingWidgetId = null;
        _edittingWidget = null;
        if (navigationDelegate != null) {
            navigationDelegate.updateUrl();
        }
    }

    class __closure_DashboardView_NotifyWidgetCreated {
        public Widget w;
    }

    /**
     * Metadata is resolved asynchronously. The progress shown here is hidden in
     * internalNotifyWidgetCreated.
     */
    private void notifyWidgetCreated(Widget w) {
        final __closure_DashboardView_NotifyWidgetCreated state = new __closure_DashboardView_NotifyWidgetCreated();
        state.w = w;

        ProgressHelper.showProgress(this);
        RevealDataCatalogItemManager.manager().resolveMetadataItemAndRun(state.w.getMetadataId(), new ObjectBlock() {
            @Override
            public void invoke(Object parameter) {
                internalNotifyWidgetCreated(state.w, (RevealDataCatalogItemMetadata) parameter);
            }
        });
    }

    class __closure_DashboardView_InternalNotifyWidgetCreated {
        public WidgetWrapper updatedWidget;
        public WidgetWrapper widget;
        public int widgetIndex;
        public ArrayList origDataSources;
    }

    private void internalNotifyWidgetCreated(Widget w, RevealDataCatalogItemMetadata itemMetadata) {
        final __closure_DashboardView_InternalNotifyWidgetCreated state = new __closure_DashboardView_InternalNotifyWidgetCreated();

        // The progress indicator is hidden before the cancel check, so a cancelled open does not
        // leave it showing.
        ProgressHelper.hideProgress(this, false);

        WidgetEditorOpeningAction action = delegate.widgetEditorOpening(true, w);
        if (action != null && action.getCancel()) {
            return;
        }
        delegate.widgetEditorOpened(true, w);

        // The new widget goes at the end: the index is the widget count when the editor opens, and
        // undo and redo reuse it.
        state.widgetIndex = _widgets.size();
        state.widget = new WidgetWrapper(w, _dashboard);
        state.widget.setItemMetadata(itemMetadata);
        state.widget.showChangeDataSource = delegate != null && delegate.showChangeDataSource();
        widgetPutInEditMode(w);

        RPDashboardEditorViewController vc = new RPDashboardEditorViewController(null, null, state.widget,
                this,
                _dashboard.getDataSources(),
                hasConflictedDashboard(),
                new ObjectBlock() {
                    @Override
                    public void invoke(Object parameter) {
                        // Cleared on every save so undo never restores a snapshot left over from
                        // an earlier save.
                        state.origDataSources = null;
                        removeVisualizationFromStorage();
                        state.updatedWidget = (WidgetWrapper) parameter;
                        if (state.updatedWidget.updatedDataSources != null) {
                            // The snapshot is taken before the dashboard's list is replaced, so
                            // undo can put back the exact set that existed before this save.
                            state.origDataSources = ArrayUtility.copyCPList(_dashboard.getDataSources());
                            _dashboard.setDataSources(state.updatedWidget.updatedDataSources);
                        }

                        addWidgetToDashboard(state.updatedWidget.widget, state.widgetIndex);
                        logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionCreated, VisualizationHelper.uniqueIdentifier(state.updatedWidget.widgetType));
                        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelAddedWidget);
                        if (_newDSType != null) {
                            logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionDatasourceUsed, _newDSType);
                        }
                        // Undo restores the prior data sources before deleting the widget. Redo
                        // reapplies the edited data sources before re-adding, because
                        // addWidgetToDashboard fetches the widget's data straight away.
                        DashboardView.this.addUndoRedoChange(
                                new ExecutionBlock() {
                                    @Override
                                    public void invoke() {
                                        if (state.origDataSources != null) {
                                            _dashboard.setDataSources(state.origDataSources);
                                        }
                                        deleteWidgetFromDashboard(state.updatedWidget.widget);
                                    }
                                }
                                , new ExecutionBlock() {
                                    @Override
                                    public void invoke() {
                                        if (state.updatedWidget.updatedDataSources != null) {
                                            _dashboard.setDataSources(state.updatedWidget.updatedDataSources);
                                        }
                                        addWidgetToDashboard(state.updatedWidget.widget, state.widgetIndex);
                                    }
                                });

                    }
                },
                new ObjectExecutionBlock() {
                    @Override
                    public Object invoke() {
                        return delegate.widgetEditorClosing(true, state.widget.widget);
                    }
                },
                new ExecutionBoolBlock() {
                    @Override
                    public void invoke(boolean saved) {
                        removeVisualizationFromStorage();
                        CPPopupManager.closePopup(_editorPopupId, true);

                        // Closing without saving a dashboard created from a file closes the whole
                        // dashboard view instead of reporting that the editor closed.
                        if (!saved && delegate.createdFromFile()) {
                            delegate.closeDashboardView();
                        } else {
                            delegate.widgetEditorClosed(true, state.widget.widget, saved);
                        }
                    }
                });
        _editorPopupId = CPPopupManager.showFullScreenModalDialog(this, vc, true);
    }

    /**
     * Matches by id, so a clone that keeps the id is treated as the same widget. Returns -1 when
     * no widget matches.
     */
    protected int getWidgetIndex(Widget w) {
        int count = _dashboard.getWidgets().size();
        for (int i = 0; i < count; i++) {

            Widget w0 = (Widget) _dashboard.getWidgets().get(i);
            if (w0.getId().equals(w.getId())) {
                return i;
            }
        }
        return -1;
    }

    class __closure_DashboardView_WidgetDeleted {
        public Widget w;
        public int widgetIndex;
    }

    @Override
    public void widgetDeleted(Widget w) {
        final __closure_DashboardView_WidgetDeleted state = new __closure_DashboardView_WidgetDeleted();
        state.w = w;

        widgetPutInEditMode(null);

        state.widgetIndex = getWidgetIndex(state.w);
        // A widget no longer in the dashboard is ignored, and no undo entry is recorded.
        if (state.widgetIndex == -1) {
            return;
        }

        // The normal layout is restored before the widget is removed.
        if (_isMaximized) {
            minimize();
        }
        deleteWidgetFromDashboard(state.w);
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionUpdated,
                EMGoogleAnalyticsConstants.labelRemovedWidget);
        // Undo re-inserts the same instance at its original index, and redo deletes it again by
        // id.
        addUndoRedoChange(
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        addWidgetToDashboard(state.w, state.widgetIndex);
                    }
                },
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        deleteWidgetFromDashboard(state.w);
                    }
                });
    }

    class __closure_DashboardView_WidgetTitleChanged {
        public Widget oldWidget;
        public Widget updatedWidget;
        public int index;
    }

    @Override
    public void widgetDuplicated(Widget w) {
        // A fresh id is required because widgets are looked up by id. Otherwise the copy and the
        // original would be indistinguishable.
        Widget duplicatedWidget = (Widget) w.clone();
        duplicatedWidget.setId(NativeStringUtility.generateUID());
        addWidget(duplicatedWidget);
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelDuplicatedWidget);
    }

    class __closure_DashboardView_AddWidget {
        public Widget w;
        public int widgetIndex;
    }

    /**
     * Appends at the end and records undo (delete by id) and redo (re-insert at the same index).
     */
    private void addWidget(Widget w) {
        final __closure_DashboardView_AddWidget state = new __closure_DashboardView_AddWidget();
        state.w = w;
        state.widgetIndex = _widgets.size();
        addWidgetToDashboard(state.w, state.widgetIndex);

        addUndoRedoChange(
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        deleteWidgetFromDashboard(state.w);
                    }
                },
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        addWidgetToDashboard(state.w, state.widgetIndex);
                    }
                });
    }

    @Override
    public void widgetTitleChanged(Widget oldWidget) {
        final __closure_DashboardView_WidgetTitleChanged state = new __closure_DashboardView_WidgetTitleChanged();
        state.oldWidget = oldWidget;
        widgetPutInEditMode(null);

        state.index = getWidgetIndex(state.oldWidget);
        if (state.index == -1) {
            return;
        }
        // The edited widget shares its id with oldWidget, so it is read from the dashboard at the
        // matched index.
        state.updatedWidget = (Widget) _dashboard.getWidgets().get(state.index);

        // Undo swaps the pre-edit widget back into the same slot, and redo restores the edited
        // one.
        addUndoRedoChange(
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        replaceWidget(state.oldWidget, state.index);
                    }
                },
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        replaceWidget(state.updatedWidget, state.index);
                    }
                });
        notifyWidgetUpdated(state.updatedWidget);
    }

    @Override
    public void widgetCopied(Widget w) {
        Widget widgetCopy = (Widget) w.clone();

        // Clears entries left by an earlier copy that this copy may not set, so a paste cannot
        // bring in an older widget's data sources.
        CPMemoryStateManager.remove("copiedWidgetDataSourceAdditionalTables");
        CPMemoryStateManager.remove("copiedWidgetDataSourceProvider");
        CPMemoryStateManager.remove("copiedWidgetDataSourceResource");

        CPMemoryStateManager.setValue("copiedWidget", widgetCopy);

        // Text boxes are copied without their main or resource data source.
        if (VisualizationHelper.resolveType(widgetCopy.getVisualizationSettings()) != VisualizationType.TEXT_BOX) {
            CPMemoryStateManager.setValue("copiedWidgetDataSource", RPDatasourceHelper.findDataSourceById(_dashboard, w.getDataSpec().getDataSourceItem().getDataSourceId()));

            if (w.getDataSpec().getDataSourceItem().getResourceItem() != null) {

                CPMemoryStateManager.setValue("copiedWidgetDataSourceResource", RPDatasourceHelper.findDataSourceById(_dashboard, w.getDataSpec().getDataSourceItem().getResourceItem().getDataSourceId()));
            } else {

                // Delete the provider resource
                CPMemoryStateManager.setValue("copiedWidgetDataSourceProvider", null);
            }
        }

        // The list holds one entry per additional table, in table order. An entry may be null when
        // no matching source is found.
        if (w.getDataSpec() instanceof TabularDataSpec) {

            TabularDataSpec dataSpec = (TabularDataSpec) w.getDataSpec();
            if (dataSpec.getAdditionalTables() != null) {

                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < dataSpec.getAdditionalTables().size(); i++) {
                    AdditionalTable table = (AdditionalTable) dataSpec.getAdditionalTables().get(i);
                    arrayList.add(RPDatasourceHelper.findDataSourceById(_dashboard, table.getDataSpec().getDataSourceItem().getDataSourceId()));
                }
                CPMemoryStateManager.setValue("copiedWidgetDataSourceAdditionalTables", arrayList);
            }
        }

        // The paste tooltip is shown only when no widget is maximized.
        if (!_isMaximized) {
            headerView.showOverflowTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.pasteToolTip), 3);
        }

        logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionCopied, null);

    }

    class __closure_DashboardView_PasteWidget {
        public Widget widget;
        public int widgetIndex;
    }

    /**
     * Expects widgetCopied to have stored "copiedWidget". The stored widget is cloned again so it
     * can be pasted repeatedly.
     */
    public void pasteWidget() {
        final __closure_DashboardView_PasteWidget state = new __closure_DashboardView_PasteWidget();
        state.widget = (Widget) CPMemoryStateManager.getValue("copiedWidget");
        state.widget = (Widget) state.widget.clone();
        // Each paste gets its own id, so pasting the same copy twice gives two distinct widgets.
        state.widget.setId(NativeStringUtility.generateUID());
        if (VisualizationHelper.resolveType(state.widget.getVisualizationSettings()) != VisualizationType.TEXT_BOX) {
            DataSource ds = (DataSource) RPDatasourceHelper.findDataSourceById(_dashboard, state.widget.getDataSpec().getDataSourceItem().getDataSourceId());
            // Data sources are added only when no source with that id exists, so pasting into the
            // source dashboard adds no duplicates.
            if (ds == null) {
                _dashboard.addDataSource((DataSource) CPMemoryStateManager.getValue("copiedWidgetDataSource"));
            }

            if (state.widget.getDataSpec().getDataSourceItem().getResourceItem() != null) {
                ds = (DataSource) RPDatasourceHelper.findDataSourceById(_dashboard, state.widget.getDataSpec().getDataSourceItem().getResourceItem().getDataSourceId());
                if (ds == null) {
                    _dashboard.addDataSource((DataSource) CPMemoryStateManager.getValue("copiedWidgetDataSourceResource"));
                }
            }
        }

        ArrayList copiedDS = CPMemoryStateManager.getListValue("copiedWidgetDataSourceAdditionalTables");
        if (copiedDS != null) {

            for (int i = 0; i < copiedDS.size(); i++) {

                DataSource ds = (DataSource) copiedDS.get(i);
                if (RPDatasourceHelper.findDataSourceById(_dashboard, ds.getId()) == null) {
                    _dashboard.addDataSource(ds);
                }
            }
        }

        state.widgetIndex = _widgets.size();
        addWidgetToDashboard(state.widget, state.widgetIndex);
        refresh();

        // Undo removes only the pasted widget. Data sources added by the paste stay on the
        // dashboard.
        addUndoRedoChange(
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        deleteWidgetFromDashboard(state.widget);
                    }
                },
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        addWidgetToDashboard(state.widget, state.widgetIndex);
                    }
                });
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelPastedWidget);
    }

    /**
     * An index of -1 is a no-op. The document and the wrapper at the same index are updated
     * together to keep the lists aligned.
     */
    private void replaceWidget(Widget w, int index) {
        if (index == -1) {
            return;
        }
        _dashboard.replaceWidgetAt(index, w);
        ((WidgetWrapper) _widgets.get(index)).widget = w;
        getWidgetView(w).refresh(false);
        notifyWidgetUpdated(w);
    }

    /**
     * _dashboard's widget list and _widgets are parallel lists and must stay index-aligned. Both
     * are inserted at the same index, which must be within 0..size.
     */
    private void addWidgetToDashboard(Widget w, int index) {

        hideEmptyState();
        _dashboard.insertWidget(index, w);

        _widgets.add(index, new WidgetWrapper(w, _dashboard));
        getDataForWidget(w, null);
        _flowLayout.reset(false);
        _flowLayout.refresh(false);
        triggerSizeChanged();
        notifyWidgetAdded(w, index);
    }

    /**
     * The widget is found by id, not by reference, so any instance with the same id is removed.
     * Nothing happens if it is absent. Both parallel lists lose the same index.
     */
    private void deleteWidgetFromDashboard(Widget w) {

        int widgetIndex = getWidgetIndex(w);
        if (widgetIndex == -1) {
            return;
        }

        _dashboard.removeWidgetAt(widgetIndex);
        _widgets.remove(widgetIndex);
        _flowLayout.reset(false);

        notifyWidgetDeleted(widgetIndex);
    }

    /**
     * A resource item's data source takes precedence over the item's own. Only the first source
     * with that id is checked, and it moves from valid to missing only if it was valid.
     */
    private void removeValidDatasource(Widget w) {
        if (w.getDataSpec() != null) {
            String ds = w.getDataSpec().getDataSourceItem().getDataSourceId();
            if (w.getDataSpec().getDataSourceItem().getResourceItem() != null) {
                ds = w.getDataSpec().getDataSourceItem().getResourceItem().getDataSourceId();
            }

            for (int i = 0; i < _dashboard.getDataSources().size(); i++) {
                BaseDataSource d = (BaseDataSource) _dashboard.getDataSources().get(i);
                if (d.getId().equals(ds)) {
                    if (_validDatasources != null && _validDatasources.contains(d)) {
                        _validDatasources.remove(d);
                        _missingDatasources.add(d);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Only resource items are checked. Returns the resource's data source id when that source is
     * missing, otherwise null.
     */
    private String getOAuthDsUnavailableForDatasourceItem(BaseDataSourceItem dsItem) {
        if (dsItem != null && dsItem.getResourceItem() != null) {

            for (int i = 0; i < _missingDatasources.size(); i++) {
                BaseDataSource d = (BaseDataSource) _missingDatasources.get(i);
                // items shared through a public link don't need the missing data source
                if (d.getId().equals(dsItem.getResourceItem().getDataSourceId()) && !dsItem.getResourceItem().getProperties().containsKey(EngineConstants.publicLinkId)) {
                    return dsItem.getResourceItem().getDataSourceId();
                }
            }
        }

        return null;
    }

    /**
     * The main item is checked first, then each additional table in order, and the first hit wins.
     * Returns null when no data source is missing.
     */
    private String getUnavailableOAuthDsForWidget(Widget w) {
        if (_missingDatasources != null && _missingDatasources.size() > 0) {

            String dsUnavailable = getOAuthDsUnavailableForDatasourceItem(w.getDataSpec().getDataSourceItem());
            if (dsUnavailable != null) {
                return dsUnavailable;
            }

            if (w.getDataSpec() instanceof TabularDataSpec) {

                TabularDataSpec dataSpec = (TabularDataSpec) w.getDataSpec();
                for (int i = 0; i < dataSpec.getAdditionalTables().size(); i++) {
                    AdditionalTable table = (AdditionalTable) dataSpec.getAdditionalTables().get(i);
                    dsUnavailable = getOAuthDsUnavailableForDatasourceItem(table.getDataSpec().getDataSourceItem());
                    if (dsUnavailable != null) {
                        return dsUnavailable;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void widgetViewTriggeredExportImage(WidgetView vc, Bitmap image, String story, int frameIndex, int slideIndex) {
        if (this.delegate != null) {
            this.delegate.viewTriggeredExportImage(vc, image, story, frameIndex, slideIndex);
        }
    }

    public void addErrorStripe(RPErrorStripe errorStripe, boolean animated) {
        // Only one stripe is kept: any previous one is removed first.
        if (_errorStripe != null) {
            removeView(_errorStripe);
            _errorStripe = null;
        }
        _errorStripe = errorStripe;
        addView(_errorStripe);
        // Placed one medium hit size above the top edge, so it starts out of view. The size change
        // after the animation, or immediately when not animated, brings it into the layout.
        measureView(_errorStripe, 0, -ThemeManager.theme().getMediumHitSize(), getCurrentWidth(), ThemeManager.theme().getMediumHitSize());

        if (animated) {
            animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            triggerSizeChanged();
                        }
                    },
                    null);
        } else {
            triggerSizeChanged();
        }

    }

}
