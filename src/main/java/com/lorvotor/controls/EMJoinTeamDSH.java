/*
 * Data source helper that can place a single "create team" cell before the team cells its base
 * class supplies. When enabled, the row count grows by one and getCell serves the create cell at
 * relative row 0. Every later row is shifted down by one before the call is delegated, so team
 * data still lines up with its index.
 */
package com.lorvotor.controls;

public class EMJoinTeamDSH extends CPGridViewSingleFieldDynamicColumnDataSourceHelper
{
    // region Props
    boolean _includeCreateTeamCell;

    StringBlock _teamCreatedBlock;
    //endregion

    // region Methods
    public EMJoinTeamDSH(CPGridViewColumnDefinition columnDefinition, int minimumColumnWidth, boolean includeCreateTeamCell, StringBlock teamCreatedBlock)
    {
        super(columnDefinition, minimumColumnWidth);

        _includeCreateTeamCell = includeCreateTeamCell;
        _teamCreatedBlock = teamCreatedBlock;
    }

    @Override
    protected int resolveRowCount(int section)
    {
        int teamCount = super.resolveRowCount(section);
        // For example, four teams with the create cell enabled report five rows.
        int createCellCount = _includeCreateTeamCell ? 1 : 0;
        return teamCount + createCellCount;
    }

    @Override
    public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath cellPath)
    {
        if (_includeCreateTeamCell)
        {
            CPCellPath relativeCellPath = normalizePath(cellPath);
            if (relativeCellPath != null)
            {
                if (relativeCellPath.rowIndex == 0)
                {
                    EMCreateTeamCell cell = (EMCreateTeamCell)gridView.dequeueReusableCellWithIdentifier("create");
                    if (cell == null)
                    {
                         cell = new EMCreateTeamCell("create", _teamCreatedBlock);
                    }
                    return cell;
                }
                else
                {
                    // Visible row 3 maps to team row 2; the path is converted back to absolute
                    // form before the base class resolves it.
                    relativeCellPath.rowIndex--;
                    cellPath = deNormalizePath(relativeCellPath);
                }
            }
        }

        return super.getCell(gridView, cellPath);
    }
    //endregion
}
