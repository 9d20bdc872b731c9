/*
 * Abstract view that lays out a team grid with a centered loading indicator and wires the grid to
 * an EMJoinTeamDSH. Subclasses supply the cells, choose whether a create-team cell leads the grid,
 * and fetch data in loadData. They then call setTeams to fill the grid and hideProgress to remove
 * the indicator. Creating a team through the create cell runs the optional close block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMJoinTeamViewBase extends CPViewBase
{
    // region Props
    boolean _isLoading;
    ExecutionBlock _closeBlock;
    ProgressDisplayView _progress;
    CPGridView _gridView;
    EMJoinTeamDSH _dsh;
    // endregion

    // region Methods
    public EMJoinTeamViewBase(ExecutionBlock closeBlock)
    {
        _closeBlock = closeBlock;

        _progress = new ProgressDisplayView(true, "Loading Teams", null);
        addView(_progress);

        _gridView = new CPGridView();
        _gridView.rowSeparatorHeight = 0;
        _gridView.headerHeight = 0;
        _gridView.columnSpacing = _gridView.rowSpacing = ThemeManager.theme().getPadding10();
        addView(_gridView);

        // Cell creation is routed through the abstract createCell, so the subclass decides which
        // cell type to build for each identifier.
        CreateNewCellBlock createCellBlock = new CreateNewCellBlock()
        {
            @Override
            public CPGridViewCellBase invoke(String identifier)
            {
                return createCell(identifier);
            }
        };
        CPGridViewColumnDefinition columnDefinition = new CPGridViewColumnDefinition(null, createCellBlock);
        int columnWidth = NativeUIUtility.utility().densify(300);

        StringBlock teamCreatedBlock = new StringBlock()
        {
            @Override
            public void invoke(String inst)
            {
                teamCreated();
            }
        };

        // getIncludeCreateTeamCell is a subclass method called from this constructor, so it runs
        // before the subclass's own field initializers have run.
        _dsh = new EMJoinTeamDSH(columnDefinition, columnWidth, getIncludeCreateTeamCell(),teamCreatedBlock);
        _dsh.setRowHeight(NativeUIUtility.utility().densify(170));
        _gridView.setDataSource(_dsh);
    }

    private void teamCreated()
    {
        // Means a user has created a team.  If there is a close block, invoke the close block
        if (_closeBlock != null)
        {
            _closeBlock.invoke();
        }
    }

    protected abstract CPGridViewCellBase createCell(String teamIdentifier);
    protected abstract boolean getIncludeCreateTeamCell();
    protected abstract void loadData();


    public void startLoading()
    {
        if (!_isLoading)
        {
            _progress.start();
            _isLoading = true;

            loadData();
        }
    }
    protected  void hideProgress()
    {
        _progress.stop();
        _progress.setIsHidden(true);
    }

    protected ExecutionBlock getCloseBlock()
    {
        return _closeBlock;
    }

    protected void setTeams(ArrayList<EMTeam> teams)
    {
        _dsh.setData(teams);
        _gridView.updateData(true);
    }

    protected void updateData()
    {
        _gridView.updateData(true);
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        measureView(_gridView, 0, 0, width, height, 1);

        // The indicator is a square a quarter of the smaller side, capped at densify(100); in a
        // 200x600 view it is 50 wide and placed at (75, 275).
        int dsize = (int) Math.min(Math.min(width, height) * 0.25, NativeUIUtility.utility().densify(100));
        measureView(_progress, width / 2 - dsize / 2, height / 2 - dsize / 2, dsize, dsize);
    }

    @Override
    public void unload()
    {
        // be sure to call unload first, and then make sure you
        // unload any animation boxlets, etc if you self authored
        super.unload();
        _gridView.unload();
    }
    // endregion
}
