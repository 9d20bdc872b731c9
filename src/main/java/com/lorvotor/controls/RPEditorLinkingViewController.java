/*
 * Modal controller that edits a dashboard action either as a link to a dashboard (tab 0) or as a
 * link to a URL (tab 1). It keeps two action objects: the one passed in, and a clone retargeted to
 * the other type with URL and title cleared. Switching tabs therefore keeps each tab's edits, and
 * saving returns the action of the current tab. Child views report save eligibility tagged with
 * their page index, and only the current tab's report drives the done button. Filter editing
 * pushes a filter editor whose result replaces the dashboard action.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTargetType;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;

import java.util.ArrayList;

public class RPEditorLinkingViewController extends RPViewControllerBase {
    public RPEditorLinkingViewController(WidgetViewFeaturesDelegate featuresDelegate, String userId, ArrayList fullPath, DashboardActionTriggerType _trigger, DashboardDocument currentDash, Action action, ArrayList schema, boolean _isEdit, ObjectBlock editorClosedBlock, boolean _isXmlaPretenderProvider){
        super();

        this._featuresDelegate = featuresDelegate;
        this._workspaceId = userId;
        this._fullPath = fullPath;
        this._trigger = _trigger;
        this._currentDash = currentDash;
        this._schema = schema;
        this._isEdit = _isEdit;
        this._editorClosedBlock = editorClosedBlock;
        this._isXmlaPretenderProvider = _isXmlaPretenderProvider;

        _action = action;

        // The passed action is edited by its own tab and the clone starts empty. For example, an
        // OPEN_URL action keeps its URL and title in tab 1, while tab 0 starts with no target or
        // name, so it cannot save until both are set.
        if (action.getType() == DashboardActionTargetType.OPEN_URL)
        {
            _urlAction = _action;
            _dashAction = (Action)_urlAction.clone();
            _dashAction.setType(DashboardActionTargetType.OPEN_DASHBOARD);
            _dashAction.setUrl(null);
            _dashAction.setTitle(null);
        }
        else
        {
            _dashAction = _action;
            _urlAction = (Action)_dashAction.clone();
            _urlAction.setType(DashboardActionTargetType.OPEN_URL);
            _urlAction.setUrl(null);
            _urlAction.setTitle(null);
        }
    }

    CPModalHeaderLabel _headerLabel;
    CPTabbedView _tabbedView;
    RPEditorLinkDashboardView _dashView;
    RPEditorLinkURLView _urlView;
    CPButtonAreaView _buttonArea;
    CPIconLabelButton _doneButton;
    boolean _canSave;
    WidgetViewFeaturesDelegate _featuresDelegate;
    String _workspaceId;
    ArrayList _fullPath;
    DashboardActionTriggerType _trigger;
    DashboardDocument _currentDash;
    ArrayList _schema;
    boolean _isEdit;
    ObjectBlock _editorClosedBlock;
    private boolean _isXmlaPretenderProvider;
    Action _action;
    Action _urlAction;
    Action _dashAction;

    public void loadSubviews(){
        super.loadSubviews();
        _headerLabel = new CPModalHeaderLabel("headerLabel", NativeEMLocalizeUtil.localize(EMLocalizationKeys.linkHeader), NativeEMLocalizeUtil.localize(EMLocalizationKeys.linkSubHeader));
        _headerLabel.setShowSeparator(true);
        addSubview(_headerLabel);

        _tabbedView = new CPTabbedView();
        // Tab order is fixed here: dashboard view at 0 and URL view at 1. The indices in
        // canSaveChanged, typeChanged, viewDidLoad and saveDashboardLink rely on it.
        this._dashView = new RPEditorLinkDashboardView(_featuresDelegate, _workspaceId, _fullPath, _trigger, _dashAction, _schema, _currentDash, new DoubleObjectBlock() {
            public void invoke(Object o1, Object o2) {
                 RPEditorLinkingViewController.this.editFilter((EditFilterItem)o1, ((Boolean)o2).booleanValue());
             }
        }, new ExecutionBoolBlock() {
            public void invoke(boolean canSave) {
                 // Reports are tagged with the page index so canSaveChanged can ignore those from
                 // a hidden tab.
                 RPEditorLinkingViewController.this.canSaveChanged(0, canSave);
             }
        });
        _urlView = new RPEditorLinkURLView(_urlAction, _schema, _trigger, new ExecutionBoolBlock() {
            public void invoke(boolean canSave) {
                 RPEditorLinkingViewController.this.canSaveChanged(1, canSave);
             }
        });

        _tabbedView.setHeaderColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        _tabbedView.headerHeight = ThemeManager.theme().getLargeHitSize();
        _tabbedView.setSeparatorSize(0);
        _tabbedView.addTabNavigatedHandler(new IntBlock() {
            public void invoke(int index) {
                RPEditorLinkingViewController.this.typeChanged(index);
             }
        });
        _tabbedView.addItem(_dashView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard));
        _tabbedView.addItem(_urlView, NativeEMLocalizeUtil.localize(EMLocalizationKeys.URL));

        getView().addView(_tabbedView);

        _buttonArea = new CPButtonAreaView();
        // The button area's height feeds layoutSubviews, so a change in its size forces a
        // relayout.
        _buttonArea.notifySizeChangedBlock = new ExecutionBlock() {
            public void invoke() {
                RPEditorLinkingViewController.this.triggerLayout();
                
             }
        };
        getView().addView(_buttonArea);

        String title = this._isEdit ? EMLocalizationKeys.saveLink :EMLocalizationKeys.createLink;
        _doneButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(title), new PointExecutionBlock() {
            public void invoke(int x, int y) {
                 RPEditorLinkingViewController.this.saveDashboardLink();
             }
        },CPIconButtonStyle.ACCENT);
    }

    public void viewDidLoad() {
        super.viewDidLoad();
        // Any action type other than OPEN_DASHBOARD opens on the URL tab.
        if (_action.getType() == DashboardActionTargetType.OPEN_DASHBOARD)
            _tabbedView.navigateToItem(0, false);
        else
            _tabbedView.navigateToItem(1, false);

        this.setTitle(NativeEMLocalizeUtil.localize(this._isEdit ? EMLocalizationKeys.editLink : EMLocalizationKeys.newLink));
            this.setTitleIcon(EMIcons.icons().getLinkIcon());
        addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() {
            public void invoke(int x, int y) {
                // Closing through the bar button reports null to the owner instead of an action.
                RPEditorLinkingViewController.this._editorClosedBlock.invoke(null);
                RPEditorLinkingViewController.this.close();
             }
        }));
        // Syncs the done button with the stored flag; calls that arrive before the button exists
        // only store the flag because of the null check.
        updateButtonState();
    }

    protected EscapeKeyCloseMode getEscapeKeyMode(){
        return EscapeKeyCloseMode.ASK;
    }

    protected void askToClose(){
        CPPopupManager.ask(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.askToClose), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes), NativeEMLocalizeUtil.localize(EMLocalizationKeys.no), ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() {
            public void invoke(Object result) {
                 RPEditorLinkingViewController.this.close();
             }
        }, null);
    }

    private void typeChanged(int type){

        if (type == 0)
        {
            // Index -1 bypasses the page filter, because the newly shown tab's eligibility must
            // replace the old tab's.
            this.canSaveChanged(-1, _dashView.canSave());
        }
        else
        {
            this.canSaveChanged(-1, _urlView.canSave());
        }
    }

    private void saveDashboardLink(){

        //make sure the link url begins with http:// or https://
        if (_urlAction.getUrl() != null && !(NativeStringUtility.startsWith(_urlAction.getUrl(), "http://")) && !(NativeStringUtility.startsWith(_urlAction.getUrl(), "https://")))
        {
            _urlAction.setUrl("http://" + _urlAction.getUrl());
        }

        // Only the current tab's action is returned; the other copy is discarded.
        this._editorClosedBlock.invoke(_tabbedView.getCurrentPageIndex() == 0 ? _dashAction : _urlAction);
        close();
    }

    private void updateButtonState()
    {
        if(_doneButton != null)
        {
            if (this._canSave)
                _doneButton.enable();
            else
                _doneButton.disable();
            updateScreen();
        }
    }

    private void updateScreen()
    {
        // Layout is skipped until the view has a non-zero size, so updates before the first sizing
        // do nothing.
        if (getView().getCurrentHeight() > 0 && getView().getCurrentWidth() > 0)
            this.layoutSubviews(getView().getCurrentWidth(), getView().getCurrentHeight());
    }

    private void canSaveChanged(int pageIndex, boolean canSave)
{
        // For example, a report from the URL view while tab 0 is showing is ignored; typeChanged
        // re-reads it when that tab is opened.
        if ((pageIndex == -1) || (pageIndex == _tabbedView.getCurrentPageIndex()))
        {
            this._canSave = canSave;
            updateButtonState();
        }
    }

    private void editFilter(EditFilterItem item, boolean isTitleEditable)
    {
        // The filter editor works on the action held by the EditFilterItem, and its result returns
        // through filterConnected.
        RPLinkingFilterEditorViewController controller = new RPLinkingFilterEditorViewController(item.filter, item.targetDashboard, _currentDash, _trigger, item.action, _schema, isTitleEditable,new ObjectBlock() {
            public void invoke(Object f) {
                 RPEditorLinkingViewController.this.filterConnected(f);
             }
        }, _isXmlaPretenderProvider);
        this.getNavigationController().pushViewController(controller, true);
    }

    private void filterConnected(Object filter)
    {
        // A null result leaves the dashboard action unchanged; otherwise it replaces it and the
        // dashboard view rebuilds its rows.
        if (filter != null)
        {
            this._dashAction = (Action)filter;
            _dashView.actionUpdated(_dashAction);
        }
    }
    // Override to define the subviews layout within the view
    public void layoutSubviews(int currentWidth, int currentHeight) {
        super.layoutSubviews(currentWidth, currentHeight);

        // The header sits below the top padding, the button area is pinned to the bottom and the
        // tabs fill the gap. For example, a height of 600 with padding 10, header 50 and buttons
        // 60 gives tabs at y 60 with height 480.
        int topMargin = ThemeManager.theme().getPadding10();
        _headerLabel.calculateSizeToFit(currentWidth);
        int headerHeight = _headerLabel.getCalculatedHeight();

        getView().measureView(_headerLabel, 0, topMargin, currentWidth, headerHeight, 1.0);

        int topEdge = topMargin + headerHeight;
        int buttonAreaHeight = this._buttonArea.getCalculatedHeight(currentWidth);
        this.getView().measureView(this._buttonArea, 0, currentHeight - buttonAreaHeight, currentWidth, buttonAreaHeight, 1.0);
        this.getView().measureView(_tabbedView, 0, topEdge, currentWidth, currentHeight - topEdge - buttonAreaHeight, 1.0);
    }

    /**
     * Override  whether to use a custom navigation bar or not
     * @return true if a custom navigation bar will be used instead of the regular
     */
    protected boolean getCustomNavBarExeperience(){
        return true;
    }

    protected boolean getHasTitleIcon(){
        return true;
    }
}
