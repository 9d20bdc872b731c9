/*
 * Hosts the widget editor for one dashboard widget. The constructor leaves the caller's widget
 * untouched and edits a clone. For a saved, non-conflicted dashboard outside embedded mode it also
 * subscribes to dashboard file notifications. It then builds a child RPWidgetEditorView whose
 * callbacks send closing checks, close, schema requests and widget replacement back into this
 * class. Field schema comes either straight from tabular fields or asynchronously through the
 * editor service or the XMLA cube path, and when found it reaches the child through schemaLoaded.
 * On a saving close the clone is handed to the updated block, and unload drops the notification
 * subscription.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerFieldsSuccessBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.api.IEditorSupportService;
import com.lorvotor.reportplus.datalayer.api.XmlaCubeInfo;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.Func__3;
import com.lorvotor.mobile.controls.Action__1;

public class RPDashboardEditorView extends CPViewBase implements IDashboardFileDelegate {

    /**
     * Shared by every instance; used only to log failures on the XMLA schema path.
     */
    private static ILogger logger = LoggerFactory.getInstance().getLogger("DashboardEditor");

    IEditorSupportService _editorService;
    RPWidgetEditorView _editorView;
    /**
     * Guards the one-time ensureSchema and setWidget in sizeChanged; loadSubviews sets it as soon
     * as the first editor is built.
     */
    private boolean _widgetInitialized;

    IDataClientFactory dataClientFactory;

    ArrayList _fullPath;
    ArrayList _dataSources;
    /**
     * Widget exactly as the caller passed it; editorClosing copies it back into the working widget
     * when the closing block asks for a reset.
     */
    WidgetWrapper _originalWidget;
    /**
     * Working copy that all edits touch and that the updated block receives; the editor's
     * widget-replacement callback can swap it for another instance.
     */
    WidgetWrapper _widget;
    WidgetViewFeaturesDelegate _featuresDelegate;
    Func__3<AssetType, Object, AssetResult> _assetRequestBlock;

    ObjectBlock _updated;
    ObjectExecutionBlock _closingBlock;
    ExecutionBoolBlock _closeBlock;

    /**
     * When true, no notification subscription is made and createEditor adds a dashboard-modified
     * warning stripe.
     */
    boolean _hasConflictedDashboard;

    /**
     * Both are set only when the constructor subscribes, so a null _listenerGuid tells unload
     * there is nothing to unregister.
     */
    String _dashboardId;
    String _listenerGuid;

    public RPDashboardEditorView(IDataClientFactory dataClientFactory, String contextId, ArrayList fullPath, WidgetWrapper widget, WidgetViewFeaturesDelegate featuresDelegate, ArrayList dataSources, boolean hasConflictedDashboard, ObjectBlock updated, ObjectExecutionBlock closingBlock, ExecutionBoolBlock closeBlock, Func__3<AssetType, Object, AssetResult> assetRequestBlock) {
        super(contextId);

        this.dataClientFactory = dataClientFactory;
        _fullPath = fullPath;
        _dataSources = dataSources;

        _originalWidget = widget;
        // Cloning keeps the caller's widget unchanged until the updated block is invoked with the
        // edited copy.
        _widget = widget.clone();

        _featuresDelegate = featuresDelegate;
        _assetRequestBlock = assetRequestBlock;

        _updated = updated;
        _closingBlock = closingBlock;
        _closeBlock = closeBlock;

        _hasConflictedDashboard = hasConflictedDashboard;

        // Conflicted dashboards and the new-dashboard identifier are not watched, so a new
        // dashboard with no stored file gets no subscription.
        if (hasConflictedDashboard == false) {
            if (_widget._dashboard.getIdentifier().equals(RVNavigationConstants.newDashboardId) == false) {

                // NOTE: we don't need to listen for dashboard file changes if we are in embedded mode
                if (SdkUtility.isEmbedded() == false)
                {
                    _dashboardId = _widget._dashboard.getIdentifier();

                    // Start listening to dashboard changes
                    _listenerGuid = RVUtility.utility(getContextId()).registerForDashboardNotifications(_dashboardId, this);
                }
            }
        }

        // Must run last because createEditor reads the fields assigned above, including the cloned
        // widget and the conflict flag.
        loadSubviews();
    }

    public boolean hasChanges() {
        // Depends on _editorView, which the constructor always creates through loadSubviews.
        return _editorView._headerView.hasChanges();
    }

    public void saveChanges() {
        // Takes the same path as closing the editor with save, so the updated and close blocks
        // both fire.
        editorClosed(true);
    }

    private void loadSchemaForXmlaWidget() {
        // Mutable holder, because anonymous callbacks can only capture effectively final locals.
        final var state = new Object() {
            XmlaDataSpec xmlaDataSpec;
            BaseDataSourceItem dsi;
            BaseDataSource ds;
        };

        state.xmlaDataSpec = _widget.widget.getXmlaDataSpec();
        state.dsi = state.xmlaDataSpec.getDataSourceItem();
        // The full data source is looked up in the dashboard's list by the spec's item, since both
        // the cube-info and schema requests need it.
        state.ds = DashboardDocumentUtils.getDataSourceForItem(_dataSources, state.dsi);

        DataClientFactory.dataClient(state.ds).getCubeInfo(state.ds, state.dsi, new Action__1<XmlaCubeInfo>() {
            @Override
            public void invoke(XmlaCubeInfo object) {
                // The spec's schema version is updated from the cube info before loadXmlaSchema
                // runs, so the schema request uses the new version.
                state.xmlaDataSpec.setSchemaVersion(object.getLastSchemaUpdate());

                // request the schema version for the new dataspec so we can actually get the schema
                FiltersUtility.utility(getContextId()).loadXmlaSchema(state.ds, state.dsi, false, new ObjectBlock() {
                    @Override
                    public void invoke(Object object) {
                        // notify the editor that the schema has updated
                        schemaLoaded((ArrayList)object);
                    }
                }, new ObjectBlock() {
                    @Override
                    public void invoke(Object error) {
                        // Failures are only logged, so the editor keeps whatever fields it already
                        // had.
                        logger.error("Failed to get XMLA Schema: {}", error);
                    }
                });
            }
        }, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError object) {
                // A cube-info failure stops the chain here, and loadXmlaSchema is never called.
                logger.error("Failed to get Cube Info: {}", object);
            }
        });
    }

    /**
     * The save flag is copied into a holder so the asynchronous reload callback can pass it to
     * updateWidgetForClosedEditor.
     */
    private void editorClosed(boolean save) {
        final var state = new Object() {
            boolean save;
        };

        state.save = save;

        // If save is false, or nothing listens for updates, only the close block is told the
        // outcome; a true save with a null _updated still reaches _closeBlock with true.
        if (save && _updated != null) {

            // A paged grid past page 1 has its paging reset and its data reloaded before closing.
            // The updated and close blocks run only after the reload succeeds; on error just a
            // popup appears. For example, closing on page 3 resets paging, reloads, then calls
            // updateWidgetForClosedEditor.
            if (_widget.widgetType == VisualizationType.GRID && _widget.pagingEnabled && _widget.pagingCurrentPage > 1) {
                preparePagedWidgetForUpdate();

                _widget.loadDataFromDataLayer(false, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        updateWidgetForClosedEditor(state.save);
                    }
                }, new DataLayerErrorBlock() {
                    @Override
                    public void invoke(ReportPlusError errorMessage) {
                        // The popup is shown only when the error carries a message.
                        if (errorMessage != null && errorMessage.getErrorMessage() != null) {
                            CPPopupManager.notifyErrorMessage(RVUtility.rootView(getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                                    errorMessage.getErrorMessage(),null);
                        }
                    }
                });
            }
            else {
                updateWidgetForClosedEditor(state.save);
            }
        }
        else if (_closeBlock != null) {
            _closeBlock.invoke(state.save);
        }
    }

    /**
     * Returning false cancels the close. The closing block's action decides this: cancel with
     * reset restores the working widget from a clone of the original and refreshes the editor,
     * while cancel alone keeps the edits.
     */
    private boolean editorClosing(Object object) {
        if (_closingBlock != null) {
            WidgetEditorClosingAction action = (WidgetEditorClosingAction)_closingBlock.invoke();
            if (action != null && action.getCancel() && action.getResetWidget()) {
                // Save the widget Data state
                boolean hadData = !_originalWidget.widget.getVisualizationDataSpec().getIsEmpty();

                // Reset the widget
                _widget.setWidget((Widget) _originalWidget.widget.clone()); // Reset the widget
                widgetUpdated(hadData); // Refresh the editor UI
                refreshWidgetData(); // Refresh the editor data
            }
            if (action != null && action.getCancel()) {
                return false;
            }
        }
        // With no closing block, a null action or a non-cancelling action, the close goes ahead.
        return true;
    }

    private void preparePagedWidgetForUpdate() {
        _widget.resetPagingPosition();
    }

    /**
     * A RAW_DATA type is put back to the initial widget type, and any saved initial visualization
     * settings are restored. If those settings are null, the current ones stay and only the type
     * is put back.
     */
    private void prepareWidgetForUpdate() {
        if (_widget.widgetType == VisualizationType.RAW_DATA) {
            if (_widget.initialVisualizationSettings != null) {
                _widget.widget.setVisualizationSettings(_widget.initialVisualizationSettings);
            }

            _widget.widgetType = _widget.initialWidgetType;
        }
    }

    /**
     * Order matters: the widget is normalized before the updated block sees it, and the close
     * block runs last.
     */
    private void updateWidgetForClosedEditor(boolean save) {

        prepareWidgetForUpdate();

        _updated.invoke(_widget);

        if (_closeBlock != null) {
            _closeBlock.invoke(save);
        }
    }

    /**
     * Keeps the editor open. Unlike a saving close, it skips prepareWidgetForUpdate and does not
     * call the close block; it then tells the header view to save.
     */
    private void save() {
        if (_updated != null) {
            _updated.invoke(_widget);
        }

        _editorView._headerView.save();
    }

    /**
     * Tabular specs give their fields at once. XMLA specs and a null spec go to loadSchema, which
     * returns early for a null spec.
     */
    protected void ensureSchema() {
        // Ensure we have the schema of the widget data spec to be edited
        if (_widget.widget.getDataSpec() != null && _widget.widget.getDataSpec().getIsXmla() == false) {
            ArrayList fields = DataSpecHelper.getTabularFields(_widget.widget.getDataSpec());
            schemaLoaded(fields);
        }
        else {
            loadSchema();
        }
    }

    protected void setWidget() {
        _editorView.setWidget(_widget);
    }

    protected void widgetUpdated(boolean hadData) {
        _editorView.widgetUpdated(hadData);
    }

    protected void refreshWidgetData() {
        _editorView.updateWidgetData();
    }

    protected void schemaLoaded(ArrayList fields) {
        _editorView.schemaUpdated(fields);
    }

    @Override
    public void dashboardFileReceived(IDashboardDocument document, boolean edited) {
        // The warning stripe appears only when the received document was edited.
        if (edited) {
            RPErrorStripe errorStripe = new RPErrorStripe(getContextId(),
                EMIcons.icons().getWarningAlertIcon(getContextId()),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardEdited),null,null);
            _editorView.addErrorStripe(errorStripe, true);
        }
    }

    @Override
    public void dashboardFileRemoved(String dashboardId) {
        RPErrorStripe errorStripe = new RPErrorStripe(getContextId(),
            EMIcons.icons().getWarningAlertIcon(getContextId()),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardDeleted),null,null);
        _editorView.addErrorStripe(errorStripe, true);
    }

    @Override
    public void dashboardFileRequestFailed(String dashboardId, CloudError error) {
    }

    private void loadSubviews() {
        // Builds the editor only once; later rebuilds go straight through createEditor.
        if (_editorView == null) {
            createEditor();
            _widgetInitialized = true;
        }
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        if (_widgetInitialized == false) {
            ensureSchema();
            setWidget();
            _widgetInitialized = true;
        }

        // The editor always fills the whole bounds of this view.
        measureView(_editorView, 0, 0, width, height, 1.0);
    }

    /**
     * Builds or rebuilds the child editor. On a rebuild the old editor is unloaded and removed
     * first. justInit is true only on the first build, and only then does this method push the
     * widget into the editor itself.
     */
    private void createEditor() {

        boolean justInit = false;
        if (_editorView != null) {
            _editorView.unload();
            removeView(_editorView);
            justInit = false;
        }
        else {
            justInit = true;
        }

        // Callbacks in order: the closing check, where false cancels; the close, with a save flag;
        // a schema request; and a widget replacement.
        _editorView = new RPWidgetEditorView(_featuresDelegate, null, _fullPath, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                return editorClosing(object);
            }
        }, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean value) {
                editorClosed(value);
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                ensureSchema();
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                // The replacement becomes the working copy while _originalWidget stays as passed
                // to the constructor. The editor is then rebuilt, so setWidget must follow, since
                // a rebuild does not push the widget.
                _widget = (WidgetWrapper)object;
                createEditor();
                setWidget();

                layoutContent();

                // notify the delegate if the widget data is still being retrieved
                if (_widget.currentDataRequestTask != null) {
                    // Tells the widget's delegate that data is still loading, because the rebuilt
                    // editor did not start that request.
                    _widget.widgetDelegate.retrievingWidgetData();
                }
            }
        });

        // Runs on every build, so a rebuilt editor also gets the schema.
        ensureSchema();

        if (justInit) {
            // Update the widget settings in the editor view
            setWidget();

            // An empty-state widget whose visualization spec is not empty gets its data update
            // requested immediately.
            if (_widget.widgetIsEmptyState() && _widget.widget.getVisualizationDataSpec() != null && _widget.widget.getVisualizationDataSpec().getIsEmpty() == false) {
                _editorView.updateWidgetData();
            }
        }

        addView(_editorView);

        // The conflict stripe is added on every build, including rebuilds.
        if (_hasConflictedDashboard) {
            RPErrorStripe errorStripe = new RPErrorStripe(getContextId(),
                EMIcons.icons().getWarningAlertIcon(getContextId()),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardModified),null,null);
            _editorView.addErrorStripe(errorStripe,false);
        }
    }

    protected void layoutContent() {
        triggerSizeChanged();
    }

    @Override
    public void unload() {
        // The child is unloaded after the base view, then the dashboard subscription is dropped if
        // one was made.
        super.unload();
        _editorView.unload();

        if (_listenerGuid != null)
        {
            RVUtility.utility(getContextId()).unregisterDashboardNotifications(_listenerGuid, _dashboardId);
        }
    }

    @Override
    public ArrayList getSupportedKeyCommands() {
        // Undo, redo and close are always added to the base class's commands.
        ArrayList supportedKeyCommands = super.getSupportedKeyCommands();

        supportedKeyCommands.add(new CPKeyCommand(CPKeyCombo.getUndo(), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo keyCombo) {
                _editorView._headerView.undo();
            }
        }));

        supportedKeyCommands.add(new CPKeyCommand(CPKeyCombo.getRedo(), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo keyCombo) {
                _editorView._headerView.redo();
            }
        }));

        supportedKeyCommands.add(new CPKeyCommand(CPKeyCombo.getClose(), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo keyCombo) {
                _editorView._headerView.closeEditor();
            }
        }));

        // Add the save shortcut if not in "Connect" widget
        if (_widget.widgetIsEmptyState() == false) {
            // The save shortcut keeps the editor open, unlike saveChanges.
            supportedKeyCommands.add(new CPKeyCommand(CPKeyCombo.getSave(), new CPKeyboardCommandBlock() {
                @Override
                public void invoke(CPKeyCombo keyCombo) {
                    save();
                }
            }));
        }

        return supportedKeyCommands;
    }

    /**
     * Gets the fields asynchronously for the current data spec and passes them to schemaLoaded.
     */
    protected void loadSchema() {

        final var state = new Object() {
            ArrayList cols;
        };

        // The editor service is fetched on every call. The -60 minute offset sets how old a cached
        // schema may be before the request goes past the cache.
        _editorService =
            DataLayerContextManager.editorService();

        // if we can use a cached schema request for x minutes, do not make this a forced request update
        RequestCacheSettings cacheSettings =
            RequestCacheSettings.createNotOlderThanSettings(NativeDataLayerUtility.getDateTimeWithMinutesFromNow(-60));

        // Without a data spec there is no schema to load.
        if (_widget.widget.getDataSpec() == null) {
            // Nothing is requested, so schemaLoaded is not called.
            return;
        }

        // Wait for the schema before working with the dataspec
        if (_widget.widget.getDataSpec().getIsXmla()) {
            // XMLA specs need cube info and a schema version first, so they take the separate
            // path.
            loadSchemaForXmlaWidget();
        }
        else {
            // The request context carries every dashboard data source, plus the spec's item and
            // the cache settings.
            _editorService.getSchema(DataLayerContextManager.context(getContextId()), new ProviderSchemaRequest(
                new RequestContext(DashboardDocumentUtils.getDataSourcesList(_dataSources)),
                    _widget.widget.getDataSpec().getDataSourceItem(), cacheSettings),
                    new DataLayerFieldsSuccessBlock() {
                        @Override
                        public void invoke(ArrayList<Field> dimensions) {
                            // Each field is wrapped in RPEditorTabularFieldWrapper, in the order
                            // the service returned them.
                            state.cols = new ArrayList();
                            for (int x = 0, count = dimensions.size(); x < count; x++) {
                                Field field = dimensions.get(x);
                                state.cols.add(new RPEditorTabularFieldWrapper(field));
                            }

                            // The result is handed to schemaLoaded on the main thread, because it
                            // updates the editor view.
                            NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
                                @Override
                                public void invoke() {
                                    schemaLoaded(state.cols);
                                }
                            });
                        }
                    }, new DataLayerErrorBlock() {
                        // Errors are ignored, so the editor keeps its previous schema.
                        @Override
                        public void invoke(ReportPlusError errorMessage) {
                            // do nothing
                        }
                    });
        }
    }
}
