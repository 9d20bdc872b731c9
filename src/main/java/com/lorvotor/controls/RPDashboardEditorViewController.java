/*
 * Edits a working copy of a dashboard widget inside an RPWidgetEditorView and reports the result
 * through the blocks passed to the constructor. The constructor clones the incoming wrapper, and
 * loadSubviews or layoutSubviews then hand that copy to the editor view together with its schema.
 * The schema comes from the XMLA loader, from the tabular fields of the data spec, or from the
 * editor service, and always reaches the view through schemaLoaded. When the view asks to close,
 * editorClosing consults _closingBlock, which may cancel the close and reset the copy to the
 * original. editorClosed then passes the copy to _updated on save and reports the outcome to
 * _closeBlock. While open, the controller listens for changes to or removal of the dashboard file
 * and shows warning stripes, and unload stops that listening.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerFieldsSuccessBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.api.IEditorSupportService;

import java.util.ArrayList;

public class RPDashboardEditorViewController extends RPViewControllerBase implements EMRevealFileDelegate {
    private static ILogger logger = LoggerFactory.getInstance().getLogger("DashboardEditor");
    EMDemoHeaderView _demoHeader;

    IEditorSupportService _editorService;
    RPWidgetEditorView _editorView;
    @Override
    public boolean getHasNavBar() {
        return false;
    }
    String _teamId;

    /**
     * Set once the editor view has been given the widget, so layoutSubviews does not repeat
     * ensureSchema and setWidget on every layout pass.
     */
    private boolean _widgetInitialized;


    ArrayList _fullPath;
    ArrayList _dataSources;
    /**
     * Untouched source widget; editorClosing clones it again when a reset is requested.
     */
    WidgetWrapper _originalWidget;
    WidgetWrapper _widget;
    WidgetViewFeaturesDelegate _featuresDelegate;
    ObjectBlock _updated;
    ObjectExecutionBlock _closingBlock;
    ExecutionBoolBlock _closeBlock;

    boolean _hasConflictedDashboard;
    String _dashboardId;
    /**
     * Stays null unless the constructor registers for file notifications; unload uses this to
     * decide whether to unregister.
     */
    String _listenerGuid;

    public RPDashboardEditorViewController(String teamId, ArrayList fullPath, WidgetWrapper widget, WidgetViewFeaturesDelegate featuresDelegate, ArrayList dataSources, boolean hasOpenedConflictDash, ObjectBlock updated, ObjectExecutionBlock closingBlock, ExecutionBoolBlock closeBlock) {
        this._teamId = teamId;
        this._fullPath = fullPath;
        this._dataSources = dataSources;
        this._originalWidget = widget;
        // The cloned wrapper gets its own clone of the inner Widget, so edits to _widget act on a
        // Widget instance separate from the one held by _originalWidget.
        this._widget = widget.clone();
        this._widget.setWidget((Widget)widget.widget.clone());
        this._featuresDelegate = featuresDelegate;
        this._updated = updated;
        this._closingBlock = closingBlock;
        this._closeBlock = closeBlock;
        _hasConflictedDashboard = hasOpenedConflictDash;

        // Registers only for an existing dashboard in the non-embedded app with no open conflict:
        // a conflicted dashboard, tags equal to newDashboardId, or embedded mode all skip
        // registration.
        if(!_hasConflictedDashboard && !_widget._dashboard.getTags().equals(RPTeamDashboardsNavigationViewItem.newDashboardId) && !SdkUtility.isEmbedded()) {
            _dashboardId = _widget._dashboard.getIdentifier();
            _listenerGuid = EMRevealFileManager.registerForNotifications(_dashboardId, this);
        }
    }

    @Override
    protected boolean getCustomNavBarExeperience() {
        return true;
    }

    /**
     * Finds the data source matching the spec's item in _dataSources and loads its XMLA schema
     * asynchronously; on success the fields go to schemaLoaded, and a failure is only logged, so
     * the view gets no schema update.
     */
    private void loadSchemaForXmlaWidget() {
        final BaseDataSource dataSourceForItem = DashboardDocumentUtils.getDataSourceForItem(_dataSources, _widget.widget.getDataSpec().getDataSourceItem());
        FiltersUtility.utility().loadXmlaSchema(dataSourceForItem, _widget.widget.getDataSpec().getDataSourceItem(), false, new ObjectBlock() {
            @Override
            public void invoke(Object fields) {
                schemaLoaded((ArrayList)fields);
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object error) {
                logger.error("Failed to get XMLA Schema: {}", error);
            }
        });
    }

    public WidgetWrapper getWidgetProxy() {
        return _widget;
    }

    /**
     * Called by the editor view after it closes. Only a save with a non-null _updated block
     * prepares and hands over _widget, while _closeBlock hears about every close, saved or not.
     */
    private void editorClosed(boolean saved) {
        if(saved) {
            if(_updated != null) {
                prepareWidgetForUpdate();
                _updated.invoke(_widget);
            }
        }

        if(_closeBlock != null) {
            _closeBlock.invoke(saved);
        }
    }

    /**
     * Returns whether the editor may close. A null action, or one without cancel, allows closing.
     * Cancel with resetWidget keeps the editor open and restores a fresh clone of the original
     * widget, then redraws and refetches data. Cancel without reset only keeps it open.
     */
    private boolean editorClosing(Object widget) {
        boolean shouldClose = true;
        if(_closingBlock != null){
            WidgetEditorClosingAction action = (WidgetEditorClosingAction) _closingBlock.invoke();
            if(action != null && action.getCancel() && action.getResetWidget()){
                _widget.setWidget((Widget)_originalWidget.widget.clone());
                widgetUpdated(true);
                refreshWidgetData();
            }

            shouldClose = action == null || !action.getCancel();
        }
        return shouldClose;
    }

    /**
     * When the widget is being shown as RAW_DATA, restores its initial visualization settings (if
     * any) and initial type, so the update carries the initial type rather than RAW_DATA.
     */
    private void prepareWidgetForUpdate() {
        if(_widget.widgetType == VisualizationType.RAW_DATA) {
            if(_widget.initialVisualizationSettings != null) {
                _widget.widget.setVisualizationSettings(_widget.initialVisualizationSettings);
            }
            _widget.widgetType = _widget.initialWidgetType;
        }
    }

    /**
     * Key-command save: hands _widget to _updated directly and then closes the controller.
     */
    private void save(){
        if(_updated != null)
        {
            _updated.invoke(_widget);
        }
        close();
    }

    public void notifyWidgetUpdated(boolean wasEdited) {
        _editorView.widgetUpdated(wasEdited);
    }

    /**
     * A null data spec leaves the schema untouched. XMLA specs load asynchronously through
     * loadSchema. Other specs produce their tabular fields synchronously from the spec.
     */
    protected void ensureSchema(){
        if(_widget.widget.getDataSpec() == null) {
            return;
        }
        if(_widget.widget.getDataSpec().getIsXmla()) {
            loadSchema();
        } else {
            ArrayList fields = DataSpecHelper.getTabularFields(_widget.widget.getDataSpec());
            schemaLoaded(fields);
        }
    }

    protected void setWidget(){
        _editorView.setWidget(_widget);
    }

    protected void widgetUpdated(boolean wasEdited){
        _editorView.widgetUpdated( wasEdited);
    }

    protected void refreshWidgetData(){
        _editorView.updateWidgetData();
    }

    protected void schemaLoaded(ArrayList columns){
        _editorView.schemaUpdated(columns);
    }

    @Override
    public void revealFileReceived(EMRevealFile revealFile, boolean hadConflict) {
        if(hadConflict) {
            RPErrorStripe errorStripe = new RPErrorStripe(EMIcons.icons().getWarningAlertIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardEdited), null, null);
            _editorView.addErrorStripe(errorStripe, true);
        }
    }

    @Override
    public void revealFileRequestFailed(String identifier, CloudError error) {
    }

    @Override
    public void revealFileRemoved(String identifier) {
        RPErrorStripe errorStripe = new RPErrorStripe(EMIcons.icons().getWarningAlertIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardDeleted), null, null);
        _editorView.addErrorStripe(errorStripe, true);
    }

    /**
     * Creates the editor only on the first load; a view that already exists is kept, and
     * onboarding hints are registered on every call.
     */
    @Override
    public void loadSubviews() {
        super.loadSubviews();

        if(_editorView == null) {
            createEditor();
            _widgetInitialized = true;
        }

        showOnBoardingHints();
    }

    @Override
    public void layoutSubviews(int width, int height) {
        super.layoutSubviews(width, height);

        if(!_widgetInitialized){
            ensureSchema();
            setWidget();
            _widgetInitialized = true;
        }

        // The demo header, when present, takes its preferred height at the top and the editor
        // fills the rest; e.g. height 800 and header 60 put the editor at top 60 with height 740.
        int top = 0;
        if(_demoHeader != null) {
            int preferredHeight = _demoHeader.getPreferredHeight();
            getView().measureView(_demoHeader, 0, top, width, preferredHeight, 1.0);

            top += preferredHeight;
        }

        getView().measureView(_editorView, 0, top, width, height - top, 1.0);
    }

    /**
     * Builds, or rebuilds, the editor view. reinitialized stays true only when no editor view
     * existed yet, and in that case this method also sets the widget. A rebuild instead unloads
     * and removes the old view and leaves setWidget to the caller. An existing conflict adds a
     * stripe, and demo users in the non-embedded app get a header.
     */
    public void createEditor()
    {
        boolean reinitialized = true;
        if(_editorView != null){
            _editorView.unload();
            getView().removeView(_editorView);
            reinitialized = false;
        }
        _editorView = new RPWidgetEditorView(_featuresDelegate,
                _teamId,
                _fullPath,
                new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object widget) {
                        return editorClosing(widget);
                    }
                },
                new ExecutionBoolBlock() {
                    @Override
                    public void invoke(boolean saved) {
                        editorClosed(saved);
                    }
                },
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        ensureSchema();
                    }
                },
                new ObjectBlock() {
                    @Override
                    public void invoke(Object widgetObj) {
                        _widget = (WidgetWrapper)widgetObj;
                        createEditor();
                        setWidget();
                        layoutContent();

                        if(_widget.currentDataRequestTask != null)
                            _widget.widgetDelegate.retrievingWidgetData();
                    }
                });

        ensureSchema();

        if(reinitialized) {
            setWidget();

            // An empty-state widget whose visualization data spec exists and is not empty has its
            // data requested right away.
            if(_widget.widgetIsEmptyState() && _widget.widget.getVisualizationDataSpec() != null && !_widget.widget.getVisualizationDataSpec().getIsEmpty()){
                _editorView.updateWidgetData();
            }
        }

        getView().addView(_editorView);

        if(_hasConflictedDashboard) {
            RPErrorStripe errorStripe = new RPErrorStripe(EMIcons.icons().getWarningAlertIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardModified), null, null);
            _editorView.addErrorStripe(errorStripe, false);
        }

        if(!SdkUtility.isEmbedded() && EMUserFileManager.isDemoUser()) {
            _demoHeader = new EMDemoHeaderView();
            getView().addView(_demoHeader);
        }
    }

    /**
     * Reruns layoutSubviews at the view's current size, which also applies _widgetInitialized
     * handling.
     */
    protected void layoutContent() {
        layoutSubviews(getView().getCurrentWidth(), getView().getCurrentHeight());
    }

    /**
     * Assumes _editorView exists. Also clears the onboarding registration made in
     * showOnBoardingHints.
     */
    public void unload()
    {
        super.unload();

        _editorView.unload();

        if(_listenerGuid != null) {
            EMRevealFileManager.unregisterNotifications(_listenerGuid, _dashboardId);
        }
        EMOnBoardingUtility.unRegister();
    }

    private void showOnBoardingHints(){
        EMOnBoardingUtility.register(new ExecutionBlock() {
            @Override
            public void invoke() {
                _editorView.showOnBoardingHints();
            }
        });
    }

    public ArrayList getSupportedKeyCommands() {
        ArrayList supportedKeyCommands = super.getSupportedKeyCommands();

        // add undo
        supportedKeyCommands.add(new CPKeyCommand(CPKeyCombo.getUndo(), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo parameter) {
                _editorView._headerView.undo();
            }
        }));

        // add redo
        supportedKeyCommands.add(new CPKeyCommand(CPKeyCombo.getRedo(), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo parameter) {
                _editorView._headerView.redo();
            }
        }));

        // add close (editor)
        supportedKeyCommands.add(new CPKeyCommand(CPKeyCombo.getClose(), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo parameter) {
                _editorView._headerView.closeEditor();
            }
        }));

        // Save is offered only while the widget is not in its empty state, as checked when this
        // list is built.
        if(!_widget.widgetIsEmptyState()){
            // add save (editor)
            supportedKeyCommands.add(new CPKeyCommand(CPKeyCombo.getSave(), new CPKeyboardCommandBlock() {
                @Override
                public void invoke(CPKeyCombo parameter) {
                    save();
                }
            }));
        }

        return supportedKeyCommands;
    }

    /**
     * XMLA specs go to loadSchemaForXmlaWidget. Otherwise the editor service is asked for the
     * provider schema, accepting cached results not older than 60 minutes. Each Field is wrapped
     * in RPEditorTabularFieldWrapper, and schemaLoaded runs on the main thread. The final holder
     * lets the callback store the list it builds.
     */
    protected void loadSchema() {
        class SchemaHolder {
            public ArrayList columns;
        }
        final SchemaHolder holder = new SchemaHolder();

        _editorService = DataLayerContextManager.editorService();
        RequestCacheSettings maxAgeSetting = RequestCacheSettings.createNotOlderThanSettings(NativeDataLayerUtility.getDateTimeWithMinutesFromNow(- 60));

        if(_widget.widget.getDataSpec().getIsXmla()) {
            loadSchemaForXmlaWidget();
        } else {
            _editorService.getSchema(DataLayerContextManager.context(),
                    new ProviderSchemaRequest(new RequestContext(DashboardDocumentUtils.getDataSourcesList(_dataSources)),
                            _widget.widget.getDataSpec().getDataSourceItem(),
                            maxAgeSetting),
                    new DataLayerFieldsSuccessBlock() {
                        @Override
                        public void invoke(ArrayList<Field> fields)
                        {
                            holder.columns = new ArrayList();
                            int fieldsCount = fields.size();
                            for(int i=0; i<fieldsCount; i++)
                            {
                                Field field = fields.get(i);

                                holder.columns.add(new RPEditorTabularFieldWrapper(field));
                            }

                            NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
                                @Override
                                public void invoke() {
                                    schemaLoaded(holder.columns);
                                }
                            });
                        }
                    },
                    new DataLayerErrorBlock(){
                        @Override
                        public void invoke(ReportPlusError error)
                        {
                            //ignore schema request failure
                        }
                    });
        }
    }
}
