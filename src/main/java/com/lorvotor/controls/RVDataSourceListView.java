/*
 * Data source list view built on a grid with four columns: name, last modified, access and
 * overflow. Each column makes its own cell type through a factory method and shares one reusable,
 * disabled header cell type. setData hands the rows to the datasource helper and reloads the grid.
 * dataUpdatedAtIndex refreshes one row in place by reapplying each visible cell's data, which
 * reruns that cell's dataSet. The grid always fills the whole view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVDataSourceListView extends RVDataSourceViewBase {

    public RVDataSourceListView(ObjectBlock selectDataSourceBlock, ObjectBlock overflowBlock) {
        super();
        _overflowBlock = overflowBlock;
        _selectDataSourceBlock = selectDataSourceBlock;

        _gridView = new CPGridView();
        _gridView.rowHeight = ThemeManager.theme().getMediumHitSize();
        _gridView.headerHeight = ThemeManager.theme().getSmallHitSize();
        _gridView.rowSpacing = NativeUIUtility.utility().densify(1);
        _gridView.gridBottomInset = ThemeManager.theme().getPadding15();
        addView(_gridView);

        _dsh = new CPGridViewDatasourceHelper();
        // Auto-generation is off, so only the four columns defined below appear, in this order.
        _dsh.autoGenerateColumns = false;
        // The name column uses a percentage width, while the other columns have fixed densified
        // widths.
        _dsh.getColumnDefinitions().add(createColumn("title", NativeEMLocalizeUtil.localize(EMLocalizationKeys.name), CPColumnWidth.createWithPercentWidth(1, NativeUIUtility.utility().densify(200)), false, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String reuseIdentifier) {
                return createTitleCell(reuseIdentifier);
            }
        }));

        _dsh.getColumnDefinitions().add(createColumn("lastModified", NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastModified), CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(120)), true, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String reuseIdentifier) {
                return createLastModifiedCell(reuseIdentifier);
            }
        }));

        _dsh.getColumnDefinitions().add(createColumn("access", NativeEMLocalizeUtil.localize(EMLocalizationKeys.access), CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(120)), true, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String reuseIdentifier) {
                return createAccessCell(reuseIdentifier);
            }
        }));

        // The overflow column has a null header text, so its header cell shows no title.
        _dsh.getColumnDefinitions().add(createColumn("overflow", null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(50)), true, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String reuseIdentifier) {
                return createOverflowCell(reuseIdentifier);
            }
        }));

        _gridView.setDataSource(_dsh);
    }

    protected String getSizingGuide(){
        return CPTheme.itemGuideStyleSmall;
    }

    protected String getHeaderSizingGuide(){
        return CPTheme.itemGuideStyleSmall;
    }

    /**
     * The grid calls each of these factories with its reuse identifier when no reusable cell is
     * available. Every cell gets the same select block and sizing guide.
     */
    private CPGridViewCellBase createOverflowCell(String reuseIdentifier){
        RVDataSourceListOverflowCellView cell = new RVDataSourceListOverflowCellView(_selectDataSourceBlock, _overflowBlock, getSizingGuide(), reuseIdentifier);
        return cell;
    }

    private CPGridViewCellBase createTitleCell(String reuseIdentifier) {
        RVDataSourceListTitleCellView cell = new RVDataSourceListTitleCellView(_selectDataSourceBlock, getSizingGuide(), reuseIdentifier);
        return cell;
    }

    private CPGridViewCellBase createAccessCell(String reuseIdentifier) {
        RVDataSourceListAccessCellView cell = new RVDataSourceListAccessCellView(_selectDataSourceBlock, getSizingGuide(), reuseIdentifier);
        return cell;
    }

    private CPGridViewCellBase createLastModifiedCell(String reuseIdentifier) {
        RVDataSourceListLastModifiedCellView cell = new RVDataSourceListLastModifiedCellView(_selectDataSourceBlock, getSizingGuide(), reuseIdentifier);
        return cell;
    }

    private CPGridViewColumnDefinition createColumn(String key, String headerText, CPColumnWidth columnWidth, boolean rightAlign, final CreateNewCellBlock createCell) {
        // The cell is created by the supplied block, not by a template.
        CPGridViewColumnDefinition col = new CPGridViewColumnDefinition(null, createCell);
        col.setKey(key);
        col.headerText = headerText;
        col.setWidth(columnWidth);

        if(rightAlign){
            // Columns flagged rightAlign get text alignment value 5.
            col.setTextAlignment(5);
        }

        col.createHeaderBlock = new CreateCellBlock() {
            @Override
            public CPGridViewCellBase invoke(CPGridView cpGridView, CPCellPath cellPath) {
                return createHeaderCell(cpGridView, cellPath.columnIndex);
            }
        };

        return col;
    }

    private CPGridViewCellBase createHeaderCell(CPGridView gridView, int columnIndex){
        // Every column's header shares the reuse identifier "h". A dequeued cell may have come
        // from another column, so its text is reset below.
        EMSortingGridHeaderCell headerCell = (EMSortingGridHeaderCell)gridView.dequeueReusableCellWithIdentifier("h");
        if(headerCell == null){
            headerCell = new EMSortingGridHeaderCell(getHeaderSizingGuide(), "h");
            // Only newly created header cells are disabled. A reused cell was already disabled
            // when it was first made.
            headerCell.disable();
        }

        headerCell.setText(((CPGridViewColumnDefinition)_dsh.getColumnDefinitions().get(columnIndex)).headerText);
        return headerCell;

    }

    /**
     * Replaces all rows and reloads the grid.
     */
    public void setData(ArrayList data) {
        this._dsh.setData(data);
        _gridView.updateData(true);
    }

    // Re-applies the current data to every visible cell of the given row.
    public void dataUpdatedAtIndex(int index) {
        // The section is always 0. The cast holds because every column factory creates an
        // RVDataSourceListCellViewBase subclass.
        int columnCount = _dsh.getColumnDefinitions().size();
        for (int i = 0; i < columnCount; i++) {
            CPCellPath path = new CPCellPath(index, 0, i);
            RVDataSourceListCellViewBase cell = (RVDataSourceListCellViewBase)_gridView.cellAtPath(path);

            // Cells that are off screen come back null and are skipped. They pick up fresh data
            // when they are next created or reused.
            if (cell != null) {
                cell.setData(cell.getData());
            }
        }
    }

    public String getViewType() {
        return RVDataSourcesUserState.VIEWTYPE_LIST;
    }



    public boolean supportsNavBarSeparator(int w, int h){
        return false;
    }

    public void sizeChanged(int w, int h){
        super.sizeChanged(w, h);
        // The grid is laid out to fill the whole view at full opacity.
        measureView(this._gridView, 0, 0, w, h, 1);
    }

    public void unload(){
        super.unload();
        // The grid is unloaded after the base view, releasing its cells.
        _gridView.unload();
    }

    ObjectBlock _overflowBlock;
    ObjectBlock _selectDataSourceBlock;

    CPGridView _gridView;
    CPGridViewDatasourceHelper _dsh;


}
