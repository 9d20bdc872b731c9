/*
 * Grid cell that lists a task's subtasks as cards in an inner grid, with a subtask icon on the
 * left and, when editing is allowed, an add-subtask button. setSubtasks stores the parent id, edit
 * flag and suggested path, sorts the data and refreshes the grid. Row heights come from
 * heightForRow, which measures each row's data with one reused card at the width that
 * getCalculatedHeight records. The button opens the create-task dialog with a copy of the
 * suggested path that is tied to this parent.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoSubtaskDisplayView extends CPGridViewItemCellBase {
    boolean _canEdit;
    String _parentTaskId;
    /**
     * Content width minus grid padding, set by getCalculatedHeight. While it is zero, heightForRow
     * falls back to the fixed row height.
     */
    int _availW;

    ExecutionBlock _heightChangedBlock;

    CPGridView _gridView;
    SPEvoTasksTableViewColumn _col;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

    PathIconView _iconView;

    CPIconLabelButton _addSubtaskButton;

    private int _rowHeight;
    /**
     * Off-screen card that is reused only for measuring row heights.
     */
    SPEvoSubtaskDisplayViewCard _dummy;

    int _gridPadding;

    public int setRowHeight(int newVal) {
        this._rowHeight = newVal;
        return newVal;
    }

    public int getRowHeight() {
        return this._rowHeight;
    }

    private String getCellSizingGuide() {
        return CPTheme.itemGuideStyleLarge;
    }

    private SPEvoSubtaskDisplayViewCard createCell(String identifier) {
        SPEvoSubtaskDisplayViewCard card = new SPEvoSubtaskDisplayViewCard(this.getCellSizingGuide(), identifier);
        // Every card gets the same height-changed callback that was passed to the constructor.
        card.setRowHeightChangedBlock(this._heightChangedBlock);
        return card;
    }

    /**
     * Clones the column's path so that setting parentTaskId does not change the path shared by the
     * column. setSubtasks must have run first so that suggestedPath is set.
     */
    private void buttonClicked() {
        EMTaskPath clonedSuggestedPath = this._col.suggestedPath.clone();
        clonedSuggestedPath.parentTaskId = this._parentTaskId;
        SPEvoCreateNewTaskView.showAsDialog(clonedSuggestedPath, null, null, false, null);
    }

    private int heightForRow(int row) {
        if (this._availW == 0) {
            return this._gridView.rowHeight;
        }

        if (this._dummy == null) {
            this._dummy = new SPEvoSubtaskDisplayViewCard(this.getCellSizingGuide(), "x");
        }
        // Loads the row's data object into the measuring card before asking for its height at
        // _availW.
        this._dummy.setData(this._dsh.resolveDataObjectForRow(new CPCellPath(row,0,0)));
        return this._dummy.calculateCellHeight(this._availW);
    }

    public SPEvoSubtaskDisplayView(String identifier, ExecutionBlock heightChangedBlock) {
        super(identifier, "x");

        this._heightChangedBlock = heightChangedBlock;

        this._gridPadding = ThemeManager.theme().getPadding10();

        this._gridView = new CPGridView();
        this._gridView.headerHeight = 0;
        this._gridView.setAlwaysBounceVertical(false);

        this._gridView.rowHeight = ThemeManager.theme().resolveItemGuide(this.getCellSizingGuide()).getHeight();
        this._gridView.rowSeparatorColor = ThemeManager.theme().getDividerColor().getNative();
        this.getContentContainer().addView(this._gridView);

        this._addSubtaskButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK);
        this._addSubtaskButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int val1, int val2) {
                buttonClicked();
            }
        });
        this._addSubtaskButton.setIcon(EMIcons.icons().getPlusIcon());
        this._addSubtaskButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.subtask));
        this.getContentContainer().addView(this._addSubtaskButton);

        this._col = new SPEvoTasksTableViewColumn("x", identifier, null);

        this._col.setCreateNewCellBlock(new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String identifier1) {
                return createCell(identifier1);
            }
        });
        this._dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(this._col);
        // Rows get their own measured heights instead of the grid's fixed rowHeight.
        this._dsh.rowHeightListener = new CPGridViewRowHeightBlock(){
            @Override
            public int invoke(int row, int section) {
                return heightForRow(row);
            }
        };
        this._gridView.setDataSource(this._dsh);

        this._iconView = new PathIconView();
        this._iconView.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
        this._iconView.setIcon(EMIcons.icons().getSubtaskIcon());
        this.getContentContainer().addView(this._iconView);

        this.setSupportsInteractionOpacity(false);
        this.setCursor(CPCursors.DEFAULT);
    }

    public void setOwningPopupId(String popupId) {
        this._col.setOwningPopupId(popupId);

        this._gridView.reloadData();
    }

    public void setSubtasks(boolean canEdit, String parentTaskId, EMTaskPath suggestedPath, ArrayList data) {
        this._parentTaskId = parentTaskId;

        this._canEdit = canEdit;

        this._col.suggestedPath = suggestedPath;

        // The sort receives a one-element list holding the section index resolved from the parent
        // task id.
        ArrayList sd = new ArrayList();
        sd.add(EMTask.resolveIndexForSectionId(this._parentTaskId));

        // Null data is passed to the helper unsorted; getCalculatedHeight then reports a single
        // row height.
        if (data != null) {
            data = EMTaskManager.manager().sortDocuments(null, false, sd, data);
        }

        this._dsh.setData(data);

        this._gridView.updateData(true);
    }

    @Override
    protected void layoutLeftContentArea(int contentIndex, int offset, CPItemLayoutGuide guide) {
        super.layoutLeftContentArea(contentIndex, offset, guide);

        int iconSize = guide.getButtonGuide().getIconSize();
        int dim = this.getSizingGuide().getHeight();

        // The icon is centred in a square of sizing-guide height placed at x contentIndex (the slot
        // index). Example: dim=48, iconSize=24 gives x=contentIndex+12, y=12.
        this.getContentContainer().measureView(this._iconView, contentIndex + (dim / 2) - (iconSize / 2), (dim / 2) - (iconSize / 2), iconSize, iconSize, resolveOpacity(this.getRestOpacity(), false));
    }

    @Override
    public boolean getHasLeftContent() {
        return true;

    }

    @Override
    public int getNumberOfItemsInLeftContentArea() {
        return 1;
    }

    @Override
    protected int getLeftEdgePadding() {
        return 0;
    }

    @Override
    protected boolean getSupportsHighlightBackgroundView() {
        return false;
    }

    @Override
    public boolean getHasCenterContentArea() {
        return true;
    }

    @Override
    protected void layoutCenterContentArea(int x, int w, int h, CPItemLayoutGuide guide) {
        super.layoutCenterContentArea(x, w, h, guide);

        // When editing is allowed, the last row height is taken from the grid's area and used for
        // the add button. For example, h=200, rh=40 and hb=24 shrink the grid to 160 and place the
        // button at y=160+20-12=168.
        if (this._canEdit) {
            this._addSubtaskButton.setIsHidden(false);

            this._addSubtaskButton.calculateSizeToFit();
            int wb = this._addSubtaskButton.getCalculatedWidth();
            int hb = this._addSubtaskButton.getCalculatedHeight();
            int rh = this._gridView.rowHeight;
            // reserve the last row for the add button
            h -= rh;
            this.getContentContainer().measureView(this._addSubtaskButton, x, (h + (rh / 2) - (hb / 2)), wb, hb, 1.0);
        }
        else {
            this._addSubtaskButton.setIsHidden(true);
        }

        // The grid is inset by _gridPadding on both sides.
        this.getContentContainer().measureView(this._gridView, x + this._gridPadding, 0, w - (this._gridPadding * 2), h, 1.0);
    }

    /**
     * Runs layoutContent first so that _availW is current for heightForRow. The result is each
     * measured row plus one separator per row, plus one row for the button when editing is
     * allowed. For example, rows of 50 and 70, separator 1 and rowHeight 40 give 50+1+70+1+40=162.
     */
    public int getCalculatedHeight(int w) {
        int contentWidth = this.layoutContent(w, this._gridView.rowHeight, false);
        this._availW = contentWidth - (this._gridPadding * 2);

        if (this._dsh.getData() == null) {
            return this._gridView.rowHeight;
        }

        int h = 0;
        for (int i = 0, ct = this._dsh.getData().size(); i < ct; i++)
        {
            int rowH = this.heightForRow(i);
            h += rowH;
            h += this._gridView.rowSeparatorHeight;
        }

        if (this._canEdit) {
            h += this._gridView.rowHeight;
        }

        return h;
    }

    @Override
    public void unload() {
        super.unload();

        // The measuring card is created lazily, so it may not exist yet.
        if (this._dummy != null) {
            this._dummy.unload();
        }

        this._gridView.unload();
    }
}
