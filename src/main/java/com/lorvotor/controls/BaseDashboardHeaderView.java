/*
 * Base header for a dashboard, holding the edit flag, the empty-state flag and the dashboard
 * shown. Each setter stores its value and then calls a hook that subclasses override. The buttons,
 * title and undo/redo methods do nothing here. The default reaction to a dashboard change is to
 * apply the dashboard's theme.
 */
package com.lorvotor.controls;

public class BaseDashboardHeaderView extends CPViewBase
{

    public BaseDashboardHeaderView(String contextId)
    {
        super(contextId);

    }

    public boolean setIsEditing(boolean value)
    {
        this._isEditing = value;
        this.isEditingChanged();
        return value;
    }

    public boolean getIsEditing()
    {
        return this._isEditing;
    }

    public boolean setIsEmptyState(boolean value)
    {
        this._isEmptyState = value;
        this.isEmptyStateChanged();
        return value;
    }

    public boolean getIsEmptyState()
    {
        return this._isEmptyState;
    }

    protected boolean _isEmptyState;
    protected boolean _isEditing;

    protected void isEditingChanged()
    {
    }

    protected void isEmptyStateChanged()
    {
    }

    protected IDashboardDocument _dashboard;

    /**
     * loadSubviews runs only when no dashboard was held before this call, so subviews are built
     * once and not rebuilt when the dashboard is replaced. dashboardChanged runs on every call.
     */
    public IDashboardDocument setDashboard(IDashboardDocument value)
    {
        boolean first = this._dashboard == null;
        this._dashboard = value;
        if (first)
        {
            this.loadSubviews();
        }
        this.dashboardChanged();
        return value;
    }

    public IDashboardDocument getDashboard()
    {
        return this._dashboard;
    }

    protected void loadSubviews()
    {
    }

    public void updateHeaderButtons()
    {
    }

    protected void dashboardChanged()
    {
        // Reads the theme id from the dashboard, so this requires a dashboard to be set; the theme
        // manager is resolved per context id.
        this.applyTheme(DashboardThemeManager.manager(this.getContextId()).getTheme(this._dashboard.getThemeId()));
    }

    public void editAnimationCompleted()
    {
    }

    public void refreshTitle()
    {
    }

    public void updateUndoRedoButtons(boolean canUndo, boolean canRedo)
    {
    }

    public void applyTheme(DashboardTheme theme)
    {
        this.setBackgroundColor(ColorUtility.convertToNative(theme.getWidgetBackgroundColor()));
    }

}
