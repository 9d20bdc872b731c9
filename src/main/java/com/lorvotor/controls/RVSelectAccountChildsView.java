/*
 * Shows a popup grid that lists the given sub-accounts as boolean rows and lets the user tick
 * several before confirming. The constructor stores its inputs, then builds the grid, its data
 * source and a bottom button area. Ticking or unticking a row adds or removes that row's
 * MetadataItem in _selectedChildren and re-checks the done button. Pressing done hands that list
 * to the success block, and subclasses supply the icon shown on each row.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;

public abstract class RVSelectAccountChildsView extends RVPopupContentView {

    RPEditorSettingsDSH _dsh;
    CPGridView _grid;
    CPIconLabelButton _doneButton;
    CPButtonAreaView _buttonArea;

    /**
     * Expected to hold MetadataItem objects, because resolveGridItems casts every element and any
     * other type fails with ClassCastException.
     */
    ArrayList _subAccounts;
    /**
     * Holds the MetadataItems that are currently ticked, in the order they were ticked; the row
     * toggle blocks, the done-button state and the success callback all share it.
     */
    ArrayList _selectedChildren;
    String _accountId;
    ListBlock _successBlock;

    public RVSelectAccountChildsView(String accountId, ArrayList subAccounts, ListBlock succesBlock) {
        _subAccounts = subAccounts;
        _accountId = accountId;
        _selectedChildren = new ArrayList();
        _successBlock = succesBlock;
        // Must run after the fields above are set, since building the grid items reads
        // _subAccounts and _accountId.
        loadSubviews();
    }

    /**
     * Builds one boolean row per sub-account, in list order, and an empty list yields no rows.
     * Each row's displayObject is the MetadataItem itself, which is what the toggle block adds to
     * or removes from the selection.
     */
    protected ArrayList resolveGridItems() {
        ArrayList gridItems = new ArrayList();
        for (int i = 0; i < _subAccounts.size(); i++) {
            MetadataItem child = (MetadataItem) _subAccounts.get(i);
            RPEditorSettingsInfo childInfo = 
                    RPEditorSettingsInfo
                    .createProperty(
                    child.getDisplayName(),
                    _accountId,
                    RPEditorSettingsDisplayValueType.BOOL,
                    new ObjectBlock() {
                @Override
                public void invoke(Object data) {
                    RPEditorSettingsInfo info = (RPEditorSettingsInfo) data;
                    if (info.displayBool) {
                        _selectedChildren.add(info.displayObject);
                    } else {
                        _selectedChildren.remove(info.displayObject);
                    }
                    toogleDoneButton();
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(Object data) {
                    RPEditorSettingsInfo info = (RPEditorSettingsInfo) data;
                    info.titleIcon = getChildIcon();
                }
            });
            childInfo.displayObject = child;
            gridItems.add(childInfo);
        }
        return gridItems;
    }

    /**
     * Replaces the data source's rows with freshly built ones and forces the grid to reload,
     * leaving the current selection list as it is.
     */
    protected void updateGrid() {
        _dsh.setData(resolveGridItems());
        _dsh.invalidateData();
        _grid.updateData(true);
    }

    /**
     * When info is non-null and cells are visible, each visible cell not holding info gets its own
     * data set again so it refreshes in place; otherwise the whole grid is rebuilt through
     * updateGrid.
     */
    protected void refreshData(RPEditorSettingsInfo info) {
        ArrayList paths = _grid.getVisibleCellsPaths();
        if (info != null && paths.size() > 0) {
            for (int i = 0; i < paths.size(); i++) {
                CPCellPath path = (CPCellPath) paths.get(i);
                CPGridViewCellBase cell = _grid.cellAtPath(path);
                if (cell.getData() != info) {
                    cell.setData(cell.getData());
                }
            }
        } else {
            updateGrid();
        }
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        // The button area keeps its computed height at the bottom and the grid takes the rest:
        // height 600 with an 80-pixel area gives the grid 0..520 and puts the area at y 520.
        int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
        measureView(_grid, 0, 0, width, height - buttonAreaHeight, 1);
        measureView(_buttonArea, 0, height - buttonAreaHeight, width, buttonAreaHeight, 1);
    }

    public void loadSubviews() {
        _grid = new CPGridView();
        _grid.headerHeight = 0;
        _grid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
        _grid.selectionType = CPGridViewSelectionType.CELL;
        _grid.setScrollBarVisiblitity(false, true);
        this.addView(_grid);

        _buttonArea = new CPButtonAreaView();
        addView(_buttonArea);

        _doneButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.addSelected), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                doneButtonPressed();
            }
        }, CPIconButtonStyle.ACCENT);
        // Starts disabled because nothing is selected yet; toogleDoneButton turns it on and off as
        // rows change.
        _doneButton.disable();

        _dsh = new RPEditorSettingsDSH();
        _dsh.setData(resolveGridItems());
        _dsh.setAlwaysDisplaySectionHeaders(true);
        _dsh.sectionHeaderCellGenerator = new CreateCellBlock() {
            @Override
            public CPGridViewCellBase invoke(CPGridView collectionView, CPCellPath path) {
                return createSectionCell(collectionView, path);
            }
        };
        _grid.setDataSource(_dsh);
    }

    /**
     * Reuses cells queued under identifier "s". Styling is applied only when a new cell is made,
     * since a reused cell keeps it, but the section title is set every time.
     */
    private CPGridViewCellBase createSectionCell(CPGridView collectionView, CPCellPath path) {
        CPGridViewItemSectionHeaderCell sectionCell = (CPGridViewItemSectionHeaderCell) collectionView.dequeueReusableCellWithIdentifier("s");
        if (sectionCell == null) {
            sectionCell = new CPGridViewItemSectionHeaderCell(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), "s");
            sectionCell.setFont(ThemeManager.theme().getBoldFont());
            sectionCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            sectionCell.disable();
            sectionCell.setIgnoreDisabledOpacity(true);
            sectionCell.setCornerRadius(0);
        }

        String text = _dsh.resolveSectionKey(path.sectionIndex);
        sectionCell.getTextLabel().setText(text);
        return sectionCell;
    }

    @Override
    protected int getPopupSize() {
        return 1;
    }

    @Override
    public void popupFinishedShowing() {
        super.popupFinishedShowing();

        // Focuses the first row only when section 0 has rows, so an empty list leaves focus alone.
        if (_grid.getDataSource().getNumberOfRowsInSection(0) > 0) {
            _grid.setFocusToCell(new CPCellPath(0, 0, 0));
        }
    }

    /**
     * The button stays enabled while at least one child is selected: tick A, tick B, untick A
     * leaves a size of 1 and the button on.
     */
    public void toogleDoneButton() {
        if (_selectedChildren.size() > 0) {
            enableDone();
        } else {
            disableDone();
        }
    }

    protected void enableDone() {
        _doneButton.enable();
        triggerSizeChanged();
    }

    protected void disableDone() {
        _doneButton.disable();
        triggerSizeChanged();
    }

    /**
     * Passes the selection list object itself to the success block.
     */
    protected void doneButtonPressed() {
        _successBlock.invoke(_selectedChildren);
    }

    protected abstract PathIcon getChildIcon();
}
