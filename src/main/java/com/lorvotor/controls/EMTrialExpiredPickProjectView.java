/*
 * Lists team cards in a centered scrolling grid so the user can pick projects. The constructor
 * keeps only teams whose document has at least one workspace id, plus any empty id, and hands them
 * to a single-column data source. Each card builds project rows that report checks to the base
 * class and call shouldDisableCell to decide whether to disable themselves. Selection state
 * therefore lives in the base class, and updateGrid redraws the cards after each change. Row
 * heights vary by team, so each one is measured with a single reused offscreen card.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Subview of EMTrialExpiredView for picking documents from content categories
 */
public class EMTrialExpiredPickProjectView extends EMTrialExpiredPickerPageViewBase
{
	
	// region Constructor
	
	/**
	 * Initializes a new instance of EMTrialExpiredPickProjectView
	 */
	public EMTrialExpiredPickProjectView(String docType, int max)
	{
		super(docType, max);
		
		_gridView = new CPGridView();
		_gridView.rowSeparatorHeight = 0;
		_gridView.rowSpacing = ThemeManager.theme().getPadding5();
		_gridView.contentOffsetLeft = _gridView.contentOffsetRight = ThemeManager.theme().getDisplayAreaPadding();
		
		_gridView.setScrollbarsAlwaysVisible(false, true);
		
		_gridView.headerHeight = 0;
		
		addView(_gridView);
		
		// data source
		dataSourceHelper = new CPGridViewSingleFieldMultiColumnDataSourceHelper(
			new CPGridViewColumnDefinition(
				null,
				new CreateNewCellBlock()
				{
					public CPGridViewCellBase invoke(String identifier)
					{
						return createCell(getSizingGuide(), identifier);
					}
				}
			)
		);
		dataSourceHelper.rowHeightListener =  new CPGridViewRowHeightBlock()
		{
			public int invoke(int sectionIndex, int rowIndex)
			{
				return resolveHeightForRow(sectionIndex);
			}
		};
		
		_gridView.setDataSource(dataSourceHelper);
		
		// this "project" view only shows teams that have projects so
		// filter them accordingly
		
		ArrayList allTeams = EMTeamManager.resolveOrderedTeamsList();
		ArrayList teamIdsWithProjects = new ArrayList();
		for (int i = 0; i < allTeams.size(); i++)
		{
			String teamId = ((String)allTeams.get(i));
			EMWorkspaceBase team = (EMWorkspaceBase)(EMManager.getDocumentByIdWithSuffix(teamId));
			// A team passes if its id is empty, or if its document loads and lists at least one
			// workspace id; ids whose lookup returns null are dropped.
			if (teamId.length() == 0 || team != null && team.getWorkspaceIds().size() > 0)
			{
				teamIdsWithProjects.add(teamId);
			}
		}
		
		dataSourceHelper.setData(teamIdsWithProjects);
		
		_gridView.updateData(true);
	}
	
	protected int resolveHeightForRow(int rowIndex)
	{
		// The measuring card is made once and reused for every row; it gets no checked delegate or
		// disable block because it is never shown.
		if (_dummyCell == null)
		{
			_dummyCell = new EMTrialExpiredTeamCardView(
				getSizingGuide(),
				"x",
				getMaxCount(),
				null,
				null
			);
		}
		
		// Loading the row's data before reading the height makes the calculated height match that
		// team's content.
		_dummyCell.setData(dataSourceHelper.resolveDataObjectForRow(new CPCellPath(rowIndex, 0, 0)));
		return _dummyCell.getCalculatedHeight();
	}
	EMTrialExpiredTeamCardView _dummyCell;
	
	// endregion
	
	// region Protected methods
	
	CPGridViewSingleFieldMultiColumnDataSourceHelper dataSourceHelper;
	
	protected EMTrialExpiredTeamCardView createCell(String sizingGuide, String identifier)
	{
		return new EMTrialExpiredTeamCardView(sizingGuide, identifier, getMaxCount(), this, new CancellableStringBlock()
		{
			public boolean invoke(String workspaceId)
			{
				return EMTrialExpiredPickProjectView.this.shouldDisableCell(workspaceId);
			}
		});
	}
	
	/**
	 * @Override
	 */
	protected void updateGrid()
	{
		_gridView.updateData(true);
	}
	
	/**
	 * @Override
	 */
	protected void layoutContent(int left, int top, int w, int h)
	{
		// The grid is capped at densify(300) and centered: for w = 400 and a cap of 300, x = left
		// + 200 - 150 = left + 50.
		int gridWidth = Math.min(w, NativeUIUtility.utility().densify(300));
		measureView(_gridView,
			left + w / 2 - gridWidth / 2,
			top,
			gridWidth,
			h,
			1);
	}
	
	// endregion
	
	// region Private methods and properties
	
	CPGridView _gridView;
	
	// endregion
}
