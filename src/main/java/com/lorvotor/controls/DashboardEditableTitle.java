/*
 * Dashboard title control whose editing behaves in one of two ways. With the edit-description flag
 * set, editing opens a popup that changes both the title and the description of the attached
 * dashboard. After that popup it writes both values to the dashboard and passes the dashboard to
 * the dashboardModified block. Otherwise editing falls back to the base class's title editing.
 * setDashboard must be called before editTitle whenever description editing is on.
 */
package com.lorvotor.controls;

public class DashboardEditableTitle extends CPEditableTitle  {
    private DashboardDocument _dashboard;
    private boolean _editDescription;
    /**
     * Called with the dashboard after popup edits; the base class receives
     * titleModifiedCompleteAction instead.
     */
    ObjectBlock _dashboardModified;

    public DashboardEditableTitle(String placeHolderTitle, String editTitleDialogTitle, ObjectBlock dashboardModified, ObjectBlock titleModifiedCompleteAction,
                                  PathIcon editIcon, String editToolTip, String renameButtonText, String cancelButtonText, PathIcon renameButtonIcon) {
        super(placeHolderTitle, editTitleDialogTitle, titleModifiedCompleteAction, editIcon, editToolTip, renameButtonText, cancelButtonText, renameButtonIcon);

        _dashboardModified = dashboardModified;
    }

    public DashboardEditableTitle(String contextId, String placeHolderTitle, String editTitleDialogTitle, ObjectBlock dashboardModified, ObjectBlock titleModifiedCompleteAction, PathIcon editIcon, String editToolTip, String renameButtonText, String cancelButtonText, PathIcon renameButtonIcon) {
        this(placeHolderTitle, editTitleDialogTitle, dashboardModified, titleModifiedCompleteAction, editIcon, editToolTip, renameButtonText, cancelButtonText, renameButtonIcon);
        // Sets the inherited context id after the other constructor has run.
        _contextId = contextId;
    }

    public boolean setEditDescription(boolean value)
    {
        return (this._editDescription = value);
    }

    public boolean getEditDescription()
    {
        return this._editDescription;
    }

    public DashboardDocument setDashboard(DashboardDocument value)
    {
        return (this._dashboard = value);
    }

    public DashboardDocument getDashboard()
    {
        return this._dashboard;
    }

    @Override
    public void editTitle()
    {
        // Only the description path reads the dashboard, so the base editing path works without
        // one.
        if(this.getEditDescription())
        {
            RVNameDescriptionView view = new RVNameDescriptionView(this.getDashboard().getTitle(), this.getDashboard().getDescriptionText(), new DoubleStringBlock() {
                public void invoke(String name, String description) {
                    updateDashboardTitleAndDescription(name, description);
                }
            }, null);

            // The popup is anchored below this control and sized by the view's own calculated
            // width and height.
            CPPopupManager.showContentPopup(this, null, view, view.getCalculatedWidth(), view.getCalculatedHeight(),
                    CPPopupPosition.BELOW, null, null);
        }
        else
        {
            super.editTitle();
        }
    }

    /**
     * Writes the title, then the description, then notifies, so the block sees both new values.
     */
    private void updateDashboardTitleAndDescription(String title, String description)
    {
        this.getDashboard().setTitle(title);
        this.getDashboard().setDescriptionText(description);
        _dashboardModified.invoke(this.getDashboard());
    }
}
