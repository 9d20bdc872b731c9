/*
 * Lays out the editor's visualization area from top to bottom: a global filters bar when the
 * dashboard has filters, a banner suggesting server-side aggregation that starts hidden, and the
 * visualization view filling the rest. Data, theme and unload notifications are passed on to the
 * inner RPEditorVisualizationView. setWidget builds the filters bar around a callback that writes
 * filter changes into the dashboard's global filters, records undo and redo steps, and reloads the
 * widget's data. slowRequestDetected shows the banner only when the aggregation checks allow it.
 * The banner is hidden again by dataRequestCompleted or by the aggregation dialog's completion
 * block, and each show or hide triggers a re-layout.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;

public class RPEditorVisualizationAreaView extends RPEditorViewBase {

    /**
     * Created in setWidget rather than in the constructor. sizeChanged reads it, so setWidget must
     * run before the first layout.
     */
    GlobalFiltersView _dashboardFiltersView;

    /**
     * Passes its two flags to changeChartMode as the text box toolbar visibility and the plugin
     * link change flag, in that order.
     */
    public DoubleBoolBlock viewDataChangedBlock = new DoubleBoolBlock() {
        @Override
        public void invoke(boolean flagA, boolean flagB) {
            viewDataChanged(flagA, flagB);
        }
    };

    RPEditorVisualizationView _vizView;
    CPView _serverSideAggregationsBannerContainer;
    InteractiveLabel _serverSideAggregationsBanner;

    public RPEditorVisualizationAreaView(WidgetEditorDelegate editorDelegate,
                                         WidgetViewFeaturesDelegate featuresDelegate) {
        super(editorDelegate, featuresDelegate);

        // view to show the visualization
        _vizView = new RPEditorVisualizationView(editorDelegate, featuresDelegate);
        addView(_vizView);

        // container for the banner showing if the server side aggregation
        // option should be used
        _serverSideAggregationsBannerContainer = new CPView();
        _serverSideAggregationsBannerContainer.setBackgroundColor(
                ThemeManager.theme().getInfoBackgroundColor().getNative());
        addView(_serverSideAggregationsBannerContainer);

        // the banner showing if the server side aggregation
        // option should be used
        _serverSideAggregationsBanner = createServerSideAggregationsBanner();
        _serverSideAggregationsBannerContainer.addView(_serverSideAggregationsBanner);

        // The banner starts hidden; slowRequestDetected is the only code here that shows it.
        _serverSideAggregationsBannerContainer.setIsHidden(true);
    }

    private void viewDataChanged(boolean textBoxToolbarVisible, boolean shouldChangePluginLink) {
        _vizView.changeChartMode(textBoxToolbarVisible, shouldChangePluginLink);
    }

    @Override
    public void setWidget(WidgetWrapper widgetProxy) {
        // A local holder shared by the apply, undo and redo blocks. Because the reference is final
        // and the object is mutable, the anonymous classes can read snapshots that are stored only
        // when filters are applied.
        class SetWidgetState {
            public FilterInfoSnapshot oldSnapshot;
            public ArrayList newSnapshots;
            public int newSnapshotCount;
        }
        final SetWidgetState state = new SetWidgetState();

        _vizView.setWidget(widgetProxy);
        this.widgetProxy = widgetProxy;

        ApplyFiltersBlock applyFiltersBlock = new ApplyFiltersBlock() {
            @Override
            public void invoke(ArrayList info, FilterInfoSnapshot oldManager, ArrayList newManagers) {
                state.oldSnapshot = oldManager;
                state.newSnapshots = newManagers;
                // The count is stored with the list, so the redo loop and the apply loop below
                // both walk the same range.
                state.newSnapshotCount = state.newSnapshots.size();

                // Undo puts back the one old snapshot, and redo reapplies every new snapshot in
                // order. Both also push the snapshot into the filters view and notify the editor,
                // whereas the first apply below only rewrites the dashboard filters and then
                // reloads data.
                _editorDelegate.addUndoRedoChange(new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        // undo the changes
                        FiltersUtility.utility().replaceGlobalFilter(RPEditorVisualizationAreaView.this.widgetProxy._dashboard.getGlobalFilters(),
                                (GlobalFilter) state.oldSnapshot.getFilter());

                        _dashboardFiltersView.onApplyFilter(state.oldSnapshot);

                        _editorDelegate.notifyWidgetUpdated(true);
                    }
                }, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        // redo the changes
                        for (int index = 0; index < state.newSnapshotCount; index++) {
                            FilterInfoSnapshot snapshot = (FilterInfoSnapshot) state.newSnapshots.get(index);
                            FiltersUtility.utility().replaceGlobalFilter(RPEditorVisualizationAreaView.this.widgetProxy._dashboard.getGlobalFilters(),
                                    (GlobalFilter) snapshot.getFilter());

                            _dashboardFiltersView.onApplyFilter(snapshot);
                        }

                        _editorDelegate.notifyWidgetUpdated(true);
                    }
                });

                // update the Widget with the new filter
                for (int index = 0; index < state.newSnapshotCount; index++) {
                    FilterInfoSnapshot snapshot = (FilterInfoSnapshot) state.newSnapshots.get(index);
                    FiltersUtility.utility().replaceGlobalFilter(RPEditorVisualizationAreaView.this.widgetProxy._dashboard.getGlobalFilters(),
                            (GlobalFilter) snapshot.getFilter());
                }

                // Loads data under the updated global filters. On success, the result is stored as
                // table data when it is an IDataTableResult and is otherwise cast to
                // ResourceResult, and any earlier error is cleared. On failure, the error is
                // stored instead. The editor is notified in both cases.
                FiltersUtility.utility().loadWidgetData(RPEditorVisualizationAreaView.this.widgetProxy.widget,
                        RPEditorVisualizationAreaView.this.widgetProxy._dashboard, null, new DoubleObjectBlock() {
                    @Override
                    public void invoke(Object msg, Object data) {
                        if (data instanceof IDataTableResult) {
                            RPEditorVisualizationAreaView.this.widgetProxy.setData((IDataTableResult) data);
                        } else {
                            RPEditorVisualizationAreaView.this.widgetProxy.resource = (ResourceResult) data;
                        }
                        RPEditorVisualizationAreaView.this.widgetProxy.setError(null);
                        _editorDelegate.notifyWidgetUpdated(true);
                    }
                }, new DoubleObjectBlock() {
                    @Override
                    public void invoke(Object msg, Object error) {
                        // A failed load keeps the error on the widget so the editor can show it.
                        RPEditorVisualizationAreaView.this.widgetProxy.setError((ReportPlusError) error);
                        _editorDelegate.notifyWidgetUpdated(true);
                    }
                });
            }
        };

        // The filters view receives the apply block above, so each filter change it reports goes
        // through the undo, apply and reload steps.
        this._dashboardFiltersView = new GlobalFiltersView(widgetProxy._dashboard,
                applyFiltersBlock,
                this._editorDelegate,
                null, null,
                true, true, true, false);

        // The bar is hidden when the dashboard has no global filters, and then sizeChanged leaves
        // no row for it.
        this._dashboardFiltersView.setIsHidden(this.widgetProxy._dashboard.getGlobalFilters().size() == 0);

        addView(_dashboardFiltersView);
    }

    @Override
    public void widgetRetrievingData() {
        super.widgetRetrievingData();
        _vizView.widgetRetrievingData();
    }

    public void widgetResourceReceived() {
        _vizView.widgetResourceReceived();
    }

    @Override
    public void widgetUpdated(boolean validData) {
        _vizView.widgetUpdated(validData);
    }

    @Override
    public void themeUpdated() {
        _vizView.themeUpdated();
    }

    /**
     * Stacks the visible children inside a padding margin: the filters bar is one large hit size
     * tall, the banner takes its own height, and the visualization gets whatever height remains.
     * For example, with a height of 600, padding of 20, a hit size of 44 and the banner hidden,
     * the visualization starts at y = 64 and is 600 - 64 - 20 = 516 tall.
     */
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        int iconHitSize = ThemeManager.theme().getLargeHitSize();
        int padding = ThemeManager.theme().getPadding20();

        int vizWidth = width - padding * 2;

        int curY = padding + 0;

        if (!_dashboardFiltersView.getIsHidden()) {
            measureView(_dashboardFiltersView, padding, curY, vizWidth, iconHitSize);
            curY += iconHitSize;
        }

        // measure the slow request banner
        if (!_serverSideAggregationsBannerContainer.getIsHidden()) {
            int layoutMargin = ThemeManager.theme().getPadding15();
            int verticalPadding = ThemeManager.theme().getPadding5();
            // The label wraps to the banner's inner width, the container is at least the small hit
            // size tall, and the label is centred in it, with verticalPadding added above and
            // below. For example, a label of 30, padding of 5 and a small hit size of 32 give a
            // height of max(35, 32) = 35, and curY grows by 5 + 35 + 5 = 45.
            _serverSideAggregationsBanner.calculateSizeToFit(
                    vizWidth - layoutMargin * 2);
            int bannerHeight = Math.max(
                    _serverSideAggregationsBanner.getCalculatedHeight() + verticalPadding,
                    ThemeManager.theme().getSmallHitSize());
            curY += verticalPadding;
            measureView(_serverSideAggregationsBannerContainer, padding, curY,
                    vizWidth, bannerHeight);
            _serverSideAggregationsBannerContainer.measureView(_serverSideAggregationsBanner,
                    layoutMargin, (bannerHeight - _serverSideAggregationsBanner.getCalculatedHeight()) / 2,
                    vizWidth - layoutMargin * 2,
                    _serverSideAggregationsBanner.getCalculatedHeight());
            curY += bannerHeight + verticalPadding;
        }

        int vizHeight = height - curY - padding;
        measureView(_vizView, padding, curY, vizWidth, vizHeight);
    }

    @Override
    public void unload() {
        super.unload();
        _vizView.unload();
    }

    /**
     * Only re-lays out when the banner was showing, so further calls do nothing.
     */
    public void dataRequestCompleted() {
        if (!_serverSideAggregationsBannerContainer.getIsHidden()) {
            _serverSideAggregationsBannerContainer.setIsHidden(true);
            triggerSizeChanged();
        }
    }

    /**
     * Does nothing without an editor delegate. Otherwise the banner appears only when server
     * aggregation is both supported and optional for the provider metadata, and both
     * isServerAggregationItem and isServerAggregationReadOnly are false.
     */
    public void slowRequestDetected() {
        if (_editorDelegate == null) {
            return;
        }

        if (!widgetProxy.isServerAggregationSupported(_editorDelegate.getProviderMetadata())
                || !widgetProxy.isServerAggregationOptional(_editorDelegate.getProviderMetadata())
                || widgetProxy.isServerAggregationItem()
                || widgetProxy.isServerAggregationReadOnly()) {
            return;
        }

        _serverSideAggregationsBannerContainer.setIsHidden(false);
        triggerSizeChanged();
    }

    /**
     * Builds the banner message with one trigger, not underlined, that opens the aggregation
     * dialog. The text wraps, uses the theme's secondary font size, and is coloured from the info
     * background's foreground and the accent text colour.
     */
    private InteractiveLabel createServerSideAggregationsBanner() {
        InteractiveLabel banner = new InteractiveLabel();
        ArrayList<InteractionTrigger> triggers = new ArrayList<InteractionTrigger>();
        InteractionTrigger turnOffBannerTrigger = new InteractionTrigger(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.slowRequestBannerTrigger),
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        showServerSideAggregationDialog();
                    }
                });
        turnOffBannerTrigger.underline = false;
        triggers.add(turnOffBannerTrigger);
        banner.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.slowRequestBannerMessage),
                triggers);
        banner.setFont(ThemeManager.theme().getFontSizeSecondary(),
                ThemeManager.theme().getRegularFontName(),
                ThemeManager.theme().getBoldFontName());
        banner.setColors(ThemeManager.theme().getInfoBackgroundColor().getForeground().getColor(),
                ThemeManager.theme().getAccentColorTextOnly().getColor());
        banner.setTextWrapping(true);

        banner.setLabelTextAlignment(3);

        return banner;
    }

    private void showServerSideAggregationDialog() {
        // Opens the delegate's aggregation dialog for this view; its completion block hides the
        // banner.
        _editorDelegate.showServerSideAggregationDialog(this, true,
                new ExecutionBlock()
                {
                    @Override
                    public void invoke() {
                        updateWithServerSideAggregationTurnedOn();
                    }
                });
    }

    private void updateWithServerSideAggregationTurnedOn() {
        _serverSideAggregationsBannerContainer.setIsHidden(true);
        triggerSizeChanged();
    }
}
