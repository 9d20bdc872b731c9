/*
 * Shows one widget taken from a linked dashboard inside an overview widget, with expand and
 * collapse, an options menu and empty states. updateUI stores the dashboard and widget ids and
 * registers this provider with RevealFileManager as the callback for that dashboard. The manager
 * then calls linkedDocumentReceived or linkedDocumentRequestFailed. On receipt, the matching
 * widget is wrapped in a one-widget dummy dashboard and loaded into the DashboardLayoutView built
 * by createPrimaryView. The flags _dashhWidgetNotFound and _isDashTemplate then drive the
 * empty-state title, message, icon and action. unregisterDocuments releases the reference and the
 * callback, both when the ids change and on unload.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public class RVOverviewRevealWidgetViewProvider extends EMOverviewWidgetViewProvider implements LinkedDocumentDelegate
{
    ///#region Members
    String _docRefRegId;

    /**
     * Dashboard id from the latest updateUI. removeReference and unregisterGenericCallback receive
     * it as well, so it must still hold the id used at registration whenever unregisterDocuments
     * runs.
     */
    String _dashId;

    /**
     * Id of the widget to pick out of the delivered dashboard; it is compared with each widget's
     * id in linkedDocumentReceived.
     */
    String _widgetId;

    /**
     * Taken from each delivered document. When true, the view ends in the no-data state even if
     * the widget was found and loaded, and the empty-state action becomes "connect".
     */
    boolean _isDashTemplate;

    /**
     * Handle returned by registerGenericCallback. A non-empty value means a registration is live,
     * which stops updateUI from registering twice.
     */
    String _regId;

    /**
     * True when the last delivery lacked the widget id or the request failed. In title, message
     * and icon selection it takes precedence over the template flag.
     */
    boolean _dashhWidgetNotFound;

    /**
     * Created lazily on the first qualifying nav bar build and reused on every later rebuild.
     */
    EMPrimaryNavigationViewNavBarOverflowItem _optionsNavItem;

    ///#endregion

    ///#region Methods
    public RVOverviewRevealWidgetViewProvider(String contextId, String id, EMOverviewWidget widget)
    {
        super(contextId, id, widget);
    }

    ///#endregion

    ///#region Overridden Methods
    @Override
    public CPViewBase createPrimaryView()
    {
        // expansionChanged later reads the helper back through the view's strongDelegate, so the
        // helper attached here is the one whose isExpanded flag stays in sync.
        DashboardLayoutView view = new DashboardLayoutView(this.getContextId(), false);
        RVOverviewRevealWidgetViewLayoutDelegateHelper helper = new RVOverviewRevealWidgetViewLayoutDelegateHelper(view);
        // The helper must be seeded with the current expansion here, because ensureExpanded and
        // ensureCollapsed only push later changes.
        helper.isExpanded = this.getIsExpanded();
        view.setStrongViewDelegate(helper);
        view.setIsOverviewWidgetMode(true);
        return view;
    }

    @Override
    protected void updateUI(CPViewBase primaryView, CPViewBase secondaryView, EMOverviewWidget subWidget,
            boolean isNewWidget)
    {
        // The subwidget is assumed to be an RVOverviewRevealWidget; any other type fails the cast.
        RVOverviewRevealWidget revealWidget = (RVOverviewRevealWidget)subWidget;
        String oldId = _dashId;
        String oldWidgetId = _widgetId;
        String id = revealWidget.getDashboardId();
        String widId = revealWidget.getWidgetId();

        // If a callback is live and either id changed, the old registration and document reference
        // are released before the ids are overwritten, because unregisterDocuments passes the
        // current _dashId. Example: moving from widget w1 to w2 on the same dashboard still
        // unregisters, so the block below re-registers and a fresh delivery can find w2.
        if (!CPStringUtility.isNullOrEmpty(_regId))
        {
            if (!CPStringUtility.areStringsEqual(oldWidgetId, widId) || !CPStringUtility.areStringsEqual(oldId, id))
            {
                this.unregisterDocuments();
            }
        }

        _dashId = id;
        _widgetId = widId;
        if (!CPStringUtility.isNullOrEmpty(id))
        {
            // A view must exist and no registration may be live. After the release above _regId is
            // null, so a changed id re-registers; when the ids are unchanged the existing
            // registration is kept.
            if (primaryView != null && CPStringUtility.isNullOrEmpty(_regId))
            {
                _regId = RevealFileManager.manager(this.getContextId()).registerGenericCallback(_dashId, this);
            }

        }
        else // No linked board.
        {
            // If a non-empty id was registered before, it differs from the new empty id, so its
            // registration was already released above.
            this.setPrimaryState(EMOverviewWidgetViewProvider.stateNoData);
        }
    }

    @Override
    public void ensureExpanded(boolean animated)
    {
        super.ensureExpanded(animated);
        // Runs after the base class has changed its state, then pushes the new flag to the layout
        // helper and view.
        this.expansionChanged(true);
    }

    @Override
    public void ensureCollapsed()
    {
        super.ensureCollapsed();
        this.expansionChanged(false);
    }

    /**
     * Keeps the helper's isExpanded in step with the provider. The view itself is toggled only
     * while content is loaded (ready state); in the no-data or error states only the helper flag
     * changes.
     */
    void expansionChanged(boolean expanded)
    {
        DashboardLayoutView view = (DashboardLayoutView)this.getPrimaryView();
        if (view != null)
        {
            DashboardLayoutView revealView = view;
            RVOverviewRevealWidgetViewLayoutDelegateHelper helper = 
                        (RVOverviewRevealWidgetViewLayoutDelegateHelper)revealView.strongDelegate;
            if (helper != null)
            {
                helper.isExpanded = expanded;
            }

            if (this.getPrimaryCurrentState() == EMOverviewWidgetViewProvider.stateReady)
            {
                view.toggleWidgetOverviewExpanded(expanded);
            }
        }
    }

    @Override
    public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated)
    {
        boolean foundWidget = false;
        // The widget is taken from this clone, while the original doc is what gets registered as a
        // reference below.
        DashboardDocument copy = (DashboardDocument)doc.cloneObject(false);

        // Each delivery first drops the reference taken by the previous one, so at most one
        // reference is held under _docRefRegId at a time.
        if (_docRefRegId != null)
        {
            RevealFileManager.manager(this.getContextId()).removeReference(_docRefRegId, _dashId);
        }

        // A fresh id is generated per delivery; unregisterDocuments later removes the reference
        // with this id and _dashId.
        _docRefRegId = CPStringUtility.generateUniquieID();
        RevealFileManager.manager(this.getContextId()).addRef(_docRefRegId, doc, false);
        _isDashTemplate = copy.getIsDashboardTemplate();
        // Linear scan by id that skips null entries and stops at the first match.
        for (int li = 0; li < copy.getWidgets().size(); li++)
        {
            Widget widget = (Widget)copy.getWidgets().get(li);
            if (widget != null)
            {
                if (CPStringUtility.areStringsEqual(widget.getId(), _widgetId))
                {
                    // The throwaway dashboard is identified by the widget id and marked as a dummy
                    // for a single widget. It gets only this widget plus the source's data
                    // sources, theme, global filters and links.
                    DashboardDocument dummyDoc = new DashboardDocument(this.getContextId());
                    dummyDoc.setIdentifier(widget.getId());
                    dummyDoc.setIsDummyDashboardForWidgetDocument(true);

                    if (widget != null)
                    {
                        widget.setColumnSpan(60);
                        widget.setRowSpan(60);
                        dummyDoc.setTitle(widget.getTitle());
                        dummyDoc.addWidget(widget);
                    }

                    dummyDoc.setDataSources(copy.getDataSources());
                    dummyDoc.setThemeId(copy.getThemeId());
                    dummyDoc.setGlobalFilters(copy.getGlobalFilters());

                    dummyDoc.saveToBackingStore();

                    dummyDoc.setValueForKey(LinkedDocument.linksKey, copy.resolveListForKey(LinkedDocument.linksKey));
                    DashboardLayoutView view = (DashboardLayoutView)this.getPrimaryView();

                    if (view != null)
                    {
                        view.setDashboardDocument(dummyDoc);
                        // Index 0 is the single widget added above; it is maximized before
                        // loadDashboardView. When no view exists yet, nothing is loaded but the
                        // state still becomes ready.
                        view.maximizeWidgetAtIndex(0, true);
                        view.loadDashboardView();
                    }

                    this.setPrimaryState(EMOverviewWidgetViewProvider.stateReady);
                    foundWidget = true;
                    break;
                } 
            }
        }

        // Reflects only the latest delivery, so a later delivery that contains the widget clears
        // the not-found state.
        _dashhWidgetNotFound = !foundWidget;

        // This overrides the ready state set above: template dashboards always end in no-data, so
        // their empty state offers to connect the template.
        if (_isDashTemplate || !foundWidget)
        {
            this.setPrimaryState(EMOverviewWidgetViewProvider.stateNoData);
        }
    }

    @Override
    public void linkedDocumentRequestFailed(String ID, CloudError error)
    {
        // The error is not inspected; any failure shows the same not-found title, detail and error
        // icon as a missing widget.
        _dashhWidgetNotFound = true;
        this.setPrimaryState(EMOverviewWidgetViewProvider.stateNoData);
    }

    @Override
    protected void buildNavBarItems(ArrayList items, EMOverviewWidget subWidget, boolean top)
    {
        super.buildNavBarItems(items, subWidget, top);
        // The options item is added only while the widget is expanded and not in the error or
        // no-data state. Its block rebuilds the menu entries each time it is opened, with the
        // tapped view as tag.
        if (this.getIsExpanded() && this.getPrimaryCurrentState() != EMOverviewWidgetViewProvider.stateError
                && this.getPrimaryCurrentState() != EMOverviewWidgetViewProvider.stateNoData)
        {
            if (_optionsNavItem == null)
            {
                _optionsNavItem = new EMPrimaryNavigationViewNavBarOverflowItem(this.getContextId(), "", "",
                            "", new ListObjectBlock()
                {
                    @Override
                    public void invoke(ArrayList list, Object tag)
                    {
                        RVOverviewRevealWidgetViewProvider.this.resolveOverflowItems(list, (CPViewBase)tag);
                    }
                });
            }
            items.add(_optionsNavItem);
        }
    }

    /**
     * Adds two entries, "go to dashboard" and "refresh", each calling a method of this provider.
     */
    private void resolveOverflowItems(ArrayList items, CPViewBase tag)
    {
        items.add(new CPPopupListItem(
            this.getContextId(),
            EMIcons.icons().getDashboardIcon(),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.goToDashboard),
            null,
            new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object param)
                {
                    RVOverviewRevealWidgetViewProvider.this.goToDashbaord();
                    return true;
                }
            }
        ));

        items.add(new CPPopupListItem(
            this.getContextId(),
            EMIcons.icons().getRefreshIcon(),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.refresh),
            null,
            new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object param)
                {
                    RVOverviewRevealWidgetViewProvider.this.refreshWidget();
                    return true;
                }
            }
        ));
    }

    void goToDashbaord()
    {
        // Navigates to the full source dashboard by _dashId, not to the dummy dashboard shown
        // here.
        CPNavigatorManager.manager(this.getContextId()).pushPart(RVNavigationHelper.createDashboardPathFromId(_dashId, null), true);
    }

    void refreshWidget()
    {
        // Refreshes the dummy dashboard in the layout view; does nothing if no primary view
        // exists.
        DashboardLayoutView view = (DashboardLayoutView)this.getPrimaryView();
        if (view != null)
        {
            view.refresh();
        }
    }

    @Override
    public String getEmptyStateTitle()
    {
        // Precedence is missing widget, then template, then the generic "configure" title.
        if (_dashhWidgetNotFound)
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealWidgetVisualizationNotFound); 
        }
        else if (_isDashTemplate)
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealOverviewTemplateConfigureTitle);
        }
        else
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureOverviewRevealWidgetTitle);
        }
    }

    @Override
    public String getEmptyStateMessage()
    {
        // Example: an editor viewing (not editing) an overview whose widget vanished gets the
        // not-found detail, a newline and the view-mode configure hint. In edit mode the added
        // line is the edit-specific hint; users who cannot edit see only the detail.
        if (_dashhWidgetNotFound)
        {
            String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealWidgetVisualizationNotFoundDetail); 
            if (this.getCanEdit())
            {
                if (this.getWidget().getIsOverviewInEditMode() == false)
                {
                    message += "\n" + NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureOverviewRevealWidgetMessageViewMode); 
                }
                else
                {
                    message += "\n" + NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealWidgetVisualizationNotFoundDetailEdit);
                }
            }

            return message;
        }
        else if (_isDashTemplate)
        {
            if (this.getCanEdit())
            {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealOverviewTemplateConfigureMessage);
            }
            else
            {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealOverviewTemplateConfigureReadOnlyMessage);
            }
        }
        else if (this.getCanEdit())
        {
            // Draft widgets get the same edit-mode message as widgets whose overview is in edit
            // mode.
            if (this.getWidget().getIsOverviewInEditMode() || this.getWidget().getIsDraft())
            {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureOverviewRevealWidgetMessage);
            }
            else
            {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureOverviewRevealWidgetMessageViewMode);
            }
        }
        else
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureOverviewRevealWidgetMessageNoSelection);
        }
    }

    @Override
    protected PathIcon getEmptyStateIcon()
    {
        if (_dashhWidgetNotFound)
        {
            return EMIcons.icons().getEmptyErrorAlertIcon();
        }
        else
        {
            return EMIcons.icons().getDashboardVisualizationWidgetIcon(this.getContextId());
        }
    }

    @Override
    protected String getEmptyStateActionTitle()
    {
        // The not-found flag is not checked here, so an editor in edit mode on a missing widget
        // still gets "select visualization". Non-editors always get null.
        if (this.getCanEdit())
        {
            if (_isDashTemplate)
            {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.connect);
            }
            else if (this.getWidget().getIsOverviewInEditMode() || this.getWidget().getIsDraft())
            {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectVisualization);
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Holds the dashboard so the anonymous save block can reach it after the template helper
     * finishes.
     */
    class EmptyStateActionState
    {
        ///#region Members
        public DashboardDocument dashboard;

        ///#endregion
    }

    @Override
    public void emptyStateActionTriggered(CPViewBase target)
    {
        final EmptyStateActionState _state = new EmptyStateActionState();
        // For a template, the dashboard is fetched by _dashId and instantiated by the helper, and
        // its completion block saves that same object with the primary view. Otherwise the reveal
        // widget is asked to replace its widget.
        if (_isDashTemplate)
        {
            _state.dashboard = (DashboardDocument)RevealFileManager.manager(this.getContextId()).getDocumentOrInfo(_dashId);
            AppDashboardTemplateHelper helper = new AppDashboardTemplateHelper(this.getContextId(), _state.dashboard,
                        new DataClientFactoryImpl(this.getContextId()),
                        new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    DashboardManager.manager(RVOverviewRevealWidgetViewProvider.this.getContextId()).saveDashboard(RVOverviewRevealWidgetViewProvider.this.getPrimaryView(),
                            _state.dashboard.getIdentifier(), _state.dashboard, null, null, null, null);

                }
            }, null);
            helper.instantiateDashboardTemplate();
        }
        else if (this.getWidget() != null)
        {
            ((RVOverviewRevealWidget)this.getWidget()).replaceWidget();
        }

    }

    @Override
    public void linkedDocumentRemoved(String id)
    {

    }

    /**
     * Each handle is released once and then nulled, so a second call (such as updateUI followed by
     * unload) does nothing.
     */
    void unregisterDocuments()
    {
        if (_docRefRegId != null)
        {
            RevealFileManager.manager(this.getContextId()).removeReference(_docRefRegId, _dashId);
            _docRefRegId = null;
        }
        if (_regId != null)
        {
            RevealFileManager.manager(this.getContextId()).unregisterGenericCallback(_regId, _dashId);
            _regId = null;
        }

    }

    @Override
    public void unload()
    {
        super.unload();
        this.unregisterDocuments();
    }

    ///#endregion
}
