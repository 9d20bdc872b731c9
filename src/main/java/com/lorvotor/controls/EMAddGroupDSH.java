/*
 * Grid data source that appends one add-group cell after the rows the base helper supplies in each
 * section.
 */
package com.lorvotor.controls;

public class EMAddGroupDSH extends CPGridViewSingleFieldMultiColumnDataSourceHelper {
    ObjectBlock _addAction;
    String _sizingGuide;
    public EMAddGroupDSH(String sizingGuide, ObjectBlock addAction, CPGridViewColumnDefinition columnDef) {
        super(columnDef);
        _sizingGuide = sizingGuide;
        _addAction = addAction;

    }

    @Override
    public int getNumberOfRowsInSection(int section) {
        return super.getNumberOfRowsInSection(section) + 1; // extra row for the add cell
    }

    @Override
    public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath cellPath) {
        // The last row is the added one: with 3 base rows the count is 4, so row 3 builds or
        // reuses an EMAddGroupCell under key "add" and rows 0 to 2 go to the base helper.
        if (cellPath.rowIndex == getNumberOfRowsInSection(cellPath.sectionIndex) - 1){
                String reuseKey = "add";
                EMAddGroupCell cell = (EMAddGroupCell)gridView.dequeueReusableCellWithIdentifier(reuseKey);

                if (cell == null) {
                    cell = new EMAddGroupCell(_sizingGuide, _addAction, reuseKey);
                }

                return cell;
        }
        return super.getCell(gridView, cellPath);
    }
}
