/*
 * Runs the save-as step of a document-selection navigation flow. The footer's save button supplies
 * a name, and the first selected item becomes the parent id. The dashboard is then saved there,
 * or, for a copy, its document is refreshed by id, duplicated, and the duplicate saved. Progress
 * covers the modal navigation view until DashboardManager reports back. Success passes the new id
 * to the single-select callback and closes the item; failure shows an error message.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @description Use to show dashboard name search and save as UI
 * @class RVDashboardNamingNavigationItem
 * @extends EMDocumentSelectNavigationItem
 * @param {DashboardDocument} dashboard
 * @param {string} dashboardId
 * @param {PathIcon} icon
 * @param {string} title
 * @param {string} selectText
 * @param {string} startWSId
 * @param {boolean} restrictToStartingWorkspace
 * @param {string} listDocType
 * @param {EMTeamListNavigationViewItemInfo} itemInfo
 * @param {string} selectionKey
 * @param {boolean} isCopy
 */

public class RVDashboardNamingNavigationItem extends EMDocumentSelectNavigationItem {
    
    public RVDashboardNamingNavigationItem(DashboardDocument dashboard, String dashboardId, PathIcon icon, String title, String selectText, String startWSId, boolean restrictToStartingWorkspace, String listDocType, EMTeamListNavigationViewItemInfo itemInfo, String selectionKey, boolean isCopy) {
        super(icon, title, selectText, startWSId, restrictToStartingWorkspace, listDocType, itemInfo, selectionKey);
        this._dashboard = dashboard;
        this._dashboardId = dashboardId;
        // When only the dashboard is given, its identifier is used, so later lookups and refreshes
        // by id still work.
        if (this._dashboardId == null && this._dashboard != null)
            this._dashboardId = this._dashboard.getIdentifier();

        this._isCopy = isCopy;
    }

    
    
    DashboardDocument _dashboard;
     
    /**
     * @description Method for resolving View to be shown in footer of the modal
     * @name resolveFooterView
     * @method
     * @return {CPButtonAreaView}
     */

    @Override
    public CPButtonAreaView resolveFooterView() {
        // The footer receives the dashboard, its id and a callback that starts the save with the
        // name the user entered.
        return new RPSaveAsFooterView(this, this._dashboard, this._dashboardId, this._selectText, new StringBlock() {
            @Override
            public void invoke(String name) {
                RVDashboardNamingNavigationItem.this.saveButtonClicked(name);
            }
        });
    }

    private void saveButtonClicked(String name) {
        final SaveButtonClickedState state = new SaveButtonClickedState();
        state.title = name;
        // The indicator is hidden again in saveDashboardSuccess or saveDashboardError.
        ProgressHelper.showProgress(this.getModalNavigationView());
        {
            ArrayList selectedValues = this.getSelectedItems(new ArrayList());
            // Requires at least one selected item; only the first one is used as the parent.
            state.parentId = (String)selectedValues.get(0);
        }
        // A dashboard that was not passed in is resolved from its id only at save time.
        if (this._dashboard == null) {
            this._dashboard = (DashboardDocument)EMRevealFileManager.manager().resolveDocumentById(this._dashboardId);
        }
        if (this._isCopy) {
            // Copies start from the refreshed document for this id, not from the in-memory
            // dashboard.
            EMRevealFileManager.refresh(this._dashboardId, new ObjectBlock() {
                @Override
                public void invoke(Object document) {
                    RVDashboardNamingNavigationItem.this.copyDashboard((DashboardDocument)document, state.title, state.parentId);
                }
            
            });
        } else {
            this.saveDashboard(this._dashboard, state.title, state.parentId);
        }
    }

    private void copyDashboard(DashboardDocument document, String name, String parentId) {
        DashboardDocument copy = new DashboardDocument();
        copy.copyDashboard(document);
        this.saveDashboard(copy, name, parentId);
    }

    private void saveDashboard(DashboardDocument doc, String name, String parentId) {
        // The title is set before saving, so on a plain save the passed dashboard itself is
        // renamed even if saving then fails.
        doc.setTitle(name);
        DashboardManager.saveDashboard(this.getModalNavigationView(), null, doc, parentId, new ObjectBlock() {
            @Override
            public void invoke(Object id) {
                RVDashboardNamingNavigationItem.this.saveDashboardSuccess((String)id);
            }
        
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                RVDashboardNamingNavigationItem.this.saveDashboardError();
            }
        
        }, null);
    }

    private void hideProgressIndicator() {
        ProgressHelper.hideProgress(this.getModalNavigationView(), true);
    }

    private void saveDashboardSuccess(String docId) {
        this.hideProgressIndicator();
        // The callback receives null first and the saved document id second; it is skipped when
        // none is set.
        if (this.getSingleSelectCallback() != null)
            this.getSingleSelectCallback().invoke(null, docId);

        this.close();
    }

    private void saveDashboardError() {
        this.hideProgressIndicator();
        // Failure only shows a localized error message and hides the progress; the item is not
        // closed.
        CPPopupManager.notifyErrorMessage(this.getModalNavigationView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.savingFailed), null, null);
    }

     boolean _isCopy;
     
      String _dashboardId;
     /**
      * Keeps the entered name and parent id available to the refresh callback after
      * saveButtonClicked has returned.
      */
     class SaveButtonClickedState {
        public String title;
        public String parentId;   }
}
