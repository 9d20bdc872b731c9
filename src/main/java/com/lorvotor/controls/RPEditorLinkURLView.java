/*
 * Grid view for a link that opens a URL, with one row for the URL and one for the display name.
 * Each edit writes straight into the shared action and reports the new save eligibility through
 * the canSave block.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;

import java.util.ArrayList;

public class RPEditorLinkURLView extends CPViewBase {
    /**
     * The action is edited in place, so the owner sees every change without a separate save step.
     */
    public RPEditorLinkURLView(Action action, ArrayList schema, DashboardActionTriggerType _trigger, ExecutionBoolBlock canSave) {
        this._action = action;
        this._schema = schema;
        this._trigger = _trigger;
        this._canSaveBlock = canSave;

        _grid = new CPGridView();
        _grid.rowSeparatorColor = ((ThemeManager.theme().getMainBackgroundColor().getNative()));
        _grid.rowSeparatorHeight = (NativeUIUtility.utility().densify(1));
        _grid.headerHeight = (0);

        addView(_grid);

        _dsh = new RPLinkingDSH(_schema, _trigger);
        _grid.setDataSource(_dsh);

        // Rows are built once; both are driven by the action's current URL and title.
        setItems();
    }

    Action _action;
    CPGridView _grid;
    RPLinkingDSH _dsh;

    ArrayList _schema;
    DashboardActionTriggerType _trigger;
    ExecutionBoolBlock _canSaveBlock;

    private void setItems()
    {
        ArrayList newItems = new ArrayList();
        newItems.add(RPLinkingCellInfo.createProperty(null, RPLinkingCellType.URL, null, _action,new DoubleObjectBlock() {
            public void invoke(Object o1, Object o2) {
                 RPEditorLinkURLView.this.urlTextChanged((String)o1);
             }
        }));
        newItems.add(RPLinkingCellInfo.createProperty(null, RPLinkingCellType.DISPLAY_NAME, null, _action,new DoubleObjectBlock() {
            public void invoke(Object o1, Object o2) {
                 RPEditorLinkURLView.this.linkNameChanged((String)o1);
             }
        }));

        _dsh.setData(newItems);
        _grid.updateData(true);
    }

    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        measureView(_grid, 0, 0, width, height);
    }

   /**
    * Saving needs both fields non-empty, e.g. URL "example.com" with an empty title gives false.
    */
   public boolean canSave() {
        return this._action.getUrl() != null && this._action.getUrl().length() > 0 && this._action.getTitle() != null && this._action.getTitle().length() > 0;
    }

    /**
     * Each keystroke updates the action and re-reports eligibility, so the owner's done button
     * follows the text live.
     */
    private void urlTextChanged(String newURLText){
        this._action.setUrl(newURLText);
        this._canSaveBlock.invoke(this.canSave());
    }

    private void linkNameChanged(String linkName){
        this._action.setTitle(linkName);
        this._canSaveBlock.invoke(this.canSave());
    }
}
