/*
 * Grid view for a link that opens another dashboard, with rows to pick the target, set the link's
 * display name and edit one entry per global filter of the chosen dashboard. In embedded mode a
 * dashboard is picked and loaded through the features delegate. Otherwise the pick goes through a
 * navigation item and the load through file-manager notifications. Both paths end in
 * revealFileReceived, which stores the document and rebuilds the rows. Save eligibility is pushed
 * to the owner through the canSave block, and unload must run to drop the notification
 * registration.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTargetType;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;

import java.util.ArrayList;

public class RPEditorLinkDashboardView extends CPViewBase implements EMRevealFileDelegate {
    public RPEditorLinkDashboardView(WidgetViewFeaturesDelegate featuresDelegate, String userId, ArrayList   fullPath, DashboardActionTriggerType _trigger, Action
            action, ArrayList schema, DashboardDocument currentDash, DoubleObjectBlock editFilterBlock, ExecutionBoolBlock canSave) {
        this._featuresDelegate = featuresDelegate;
        this._workspaceId = userId;
        this._fullPath = fullPath;
        this._action = action;
        this._editFilterBlock = editFilterBlock;
        this._schema = schema;
        this._canSaveBlock = canSave;
        this._currentDash = currentDash;

        _grid = new CPGridView();
        _grid.rowSeparatorColor = ((ThemeManager.theme().getMainBackgroundColor().getNative()));
        _grid.rowSeparatorHeight = (NativeUIUtility.utility().densify(1));
        _grid.headerHeight = (0);

        addView(_grid);

        _dsh = new RPLinkingDSH(_schema, _trigger);
        _grid.setDataSource(_dsh);

        // With no dashboard yet, only the selector and display-name rows are built.
        setItems(null);

        // An existing open-dashboard action with a URL preloads its target. dashboardSelected also
        // writes that same id back into the action.
        if (action.getType()  == DashboardActionTargetType.OPEN_DASHBOARD && action.getUrl() != null) {
            String dashId = DashboardLinkingHelper.getTargetDashboardId(action);
            if (dashId != null) {
                dashboardSelected(dashId);
            }
        }
    }

    DashboardDocument _dash;
    CPGridView _grid;
    String _storedDashId;
    RPLinkingDSH _dsh;
    /**
     * Becomes true only when a document arrives and false again on a failed request; canSave
     * depends on it.
     */
    boolean _hasDashboard = false;
    WidgetViewFeaturesDelegate _featuresDelegate;
    String _workspaceId;
    ArrayList _fullPath;
    Action _action;
    DoubleObjectBlock _editFilterBlock;
    ArrayList _schema;
    ExecutionBoolBlock _canSaveBlock;
    DashboardDocument _currentDash;

    private void setItems(DashboardDocument dash)
    {
        ArrayList newItems = new ArrayList();
        newItems.add(RPLinkingCellInfo.createProperty(null, RPLinkingCellType.DASHBOARD_SELECTOR, dash, _action,new DoubleObjectBlock() {
            public void invoke(Object o1, Object o2) {
                 RPEditorLinkDashboardView.this.dashboardCellClicked((RPSelectDashboardLinkCell)o1);
             }
        }));
        newItems.add(RPLinkingCellInfo.createProperty(null, RPLinkingCellType.DISPLAY_NAME, dash, _action,new DoubleObjectBlock() {
            public void invoke(Object o1, Object o2) {
                 RPEditorLinkDashboardView.this.linkNameChanged((String)o1);
             }
        }));


        String dashboardFiltersString =(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilters));

        // The filter section header is prefixed with the dashboard title, e.g. a dashboard titled
        // "Sales" gives "Sales " followed by the localized filters text.
        if ((dash != null))
            dashboardFiltersString = dash.getTitle() + " " + dashboardFiltersString;

        if (dash != null)
        {
            // One row per global filter, so a dashboard with three filters yields five rows in
            // total.
            for (int i = 0; i <dash.getGlobalFilters().size(); i++)
            {
                newItems.add(RPLinkingCellInfo.createFilterProperty(dashboardFiltersString, (GlobalFilter)(dash).getGlobalFilters().get(i),_currentDash, dash, _action,new DoubleObjectBlock() {
                    public void invoke(Object o1, Object o2) {
                         RPEditorLinkDashboardView.this.launchFilterEditor((GlobalFilter)o1,((Boolean)o2).booleanValue());
                     }
                }));
            }
        }

        _dsh.setData(newItems);
        _grid.updateData(true);
    }

    /**
     * Rows are rebuilt only when a dashboard is loaded, so the filter rows are created against the
     * new action.
     */
    public void actionUpdated(Action updatedAction)
    {
        this._action = updatedAction;
        if (this._dash != null)
        {
            setItems(_dash);
        }
    }
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        measureView(_grid, 0, 0, width, height);
    }
   /**
    * Needs both a loaded dashboard and a non-empty title; an empty title gives false even after
    * the dashboard loads.
    */
   public boolean canSave() {
        return _hasDashboard && _action.getTitle() != null && _action.getTitle().length() > 0;
    }

    private void linkNameChanged(String linkName){
        _action.setTitle(linkName);
        _canSaveBlock.invoke(canSave());
    }

    private void launchFilterEditor(GlobalFilter filter, boolean isTitleEditable)
    {
        EditFilterItem item = new EditFilterItem(filter, _dash, _action);
        _editFilterBlock.invoke(item, isTitleEditable);
    }

    private void dashboardCellClicked(RPSelectDashboardLinkCell cell)
    {
        // The callback must close the navigation item, which is created after the callback object.
        // A final holder lets the anonymous class reach it later.
        final NavItemHolder holder = new NavItemHolder();

        if (SdkUtility.isEmbedded())
        {
            if(_featuresDelegate == null)
                return;
            // The selector is anchored at the cell's right button, and a null id from it is
            // ignored.
            _featuresDelegate.showDashboardSelector(cell.getRightButton(),new ObjectBlock() {
                public void invoke(Object dashId) {

                    if (dashId != null)
                    {
                        RPEditorLinkDashboardView.this.dashboardChanged((String)dashId);
                    }

                }
            });
        }
        else
        {
        (holder).navItem = null;
            holder.navItem = (new RPSelectDashboardNavigationItem(_workspaceId, new ObjectBlock() {
            public void invoke(Object dashId) { 
                
                RPEditorLinkDashboardView.this.dashboardChanged((String)dashId);
                if(holder.navItem != null){
                    holder.navItem.close();
                }
            }
        }));
            holder.navItem.showLargeColumn();
        }
    }

    class  NavItemHolder {
        public RPSelectDashboardNavigationItem navItem;
    }

    /**
     * Unlike dashboardSelected, this clears the action's parameters, so filter links set for the
     * previous target are dropped.
     */
    private void dashboardChanged(String dashId)
    {
        dashboardSelected(dashId);
        this._action.setParameters(new ArrayList());
    }

    private void dashboardSelected(String dashId)
    {
        // The embedded path loads the document through the delegate and hands it to
        // revealFileReceived with permissionChanged false. It registers no notifications, and a
        // null delegate returns before the id is stored.
        if (SdkUtility.isEmbedded())
        {
            if(_featuresDelegate == null)
                return;
            _featuresDelegate.getLinkedDashboard(dashId,new ObjectBlock() {
                public void invoke(Object dash) { 
                    
                    RPEditorLinkDashboardView.this.revealFileReceived(((DashboardDocument)dash), false);
                }
            });
        }
        else
        {
        // The previous id is unregistered first, so at most one registration is kept per view.
        if (this._storedDashId != null)
        {
            EMRevealFileManager.unregisterNotifications(null, this._storedDashId);
        }

        EMRevealFileManager.registerForNotifications(dashId, this);
        }
        // The target id is recorded in the action even before the document arrives.
        DashboardLinkingHelper.setTargetDashboardId(this._action, dashId);
        _storedDashId = dashId;
    }

    public void unload() {
        super.unload();
        // Unregistering runs only outside embedded mode, matching where dashboardSelected
        // registered.
        if (!SdkUtility.isEmbedded())
        {
            EMRevealFileManager.unregisterNotifications(null, _storedDashId);
        }
    }

    public void revealFileReceived(EMRevealFile revealFile, boolean permissionChanged) {
        // The flag is set before canSave is evaluated so the owner sees the loaded state.
        this._hasDashboard = true;
        this._canSaveBlock.invoke(canSave());
        this._dash = ((DashboardDocument)revealFile);
        setItems(this._dash);
    }

    public void revealFileRemoved(String fileId) {
    }

    public void revealFileRequestFailed(String fileId, CloudError error) {
        // A failed request disables saving but leaves the existing rows in place.
        this._hasDashboard = false;
        this._canSaveBlock.invoke(canSave());
    }
}
