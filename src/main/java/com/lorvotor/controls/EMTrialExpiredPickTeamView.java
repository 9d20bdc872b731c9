/*
 * Shows the user's normal teams, sorted by name, as check-box rows in a centered grid so the user
 * can pick teams. The page is the setup delegate, filling each row's name and enabled state in
 * cellDataSet. It is also the checked-state delegate through the base class, which records
 * selections and calls updateGrid to refresh the rows. With a maximum of one, the rows act as
 * radio buttons.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Subview of EMTrialExpiredView for picking documents from teams
 */
public class EMTrialExpiredPickTeamView extends EMTrialExpiredPickerPageViewBase implements
	CPGridViewCellSetupDelegate
{
	// region Constructor
	
	/**
	 * Initializes a new instance of EMTrialExpiredPickTeamView
	 */
	public EMTrialExpiredPickTeamView(String docType, int max)
	{
		super(docType, max);
		
		// data
		ArrayList teams = EMUserFileManager.getUserFile().getAllNormalTeamIds();
		teams = EMTeamManager.sortTeamIdsByName(teams);
		
		// data source
		dataSourceHelper = new CPGridViewSingleFieldMultiColumnDataSourceHelper(
			new CPGridViewColumnDefinition(
				this,
				new CreateNewCellBlock()
				{
					public CPGridViewCellBase invoke(String identifier)
					{
						return createCell(identifier);
					}
				}
			)
		);
		
		// controls
		_gridView = new CPGridView();
		_gridView.rowSpacing = ThemeManager.theme().getPadding5();
		_gridView.contentOffsetLeft = _gridView.contentOffsetRight = ThemeManager.theme().getDisplayAreaPadding();
		// Every row uses the fixed height of the medium item guide, unlike the project page, which
		// measures each row.
		_gridView.rowHeight = ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight();
		
		_gridView.headerHeight = 0;
		_gridView.rowSeparatorHeight = 0;
		
		_gridView.setScrollbarsAlwaysVisible(false, true);
		
		addView(_gridView);
		
		// data order
		_gridView.setDataSource(dataSourceHelper);
		dataSourceHelper.setData(teams);
	}
	
	CPGridViewSingleFieldMultiColumnDataSourceHelper dataSourceHelper;
	
	// endregion
	
	// region Private methods and properties
	
	private CPGridViewCellBase createCell(String identifier)
	{
		CPGridViewItemCheckBoxCell cell = new CPGridViewItemCheckBoxCell(getSizingGuide(), identifier);
		cell.setCheckedStateDelegate(this);
		// With a maximum of one, checking a row replaces the earlier pick (see addSelectedId),
		// which matches radio behaviour.
		cell.setIsRadioButton(getMaxCount() == 1);
		cell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);

		return cell;
	}
	
	CPGridView _gridView;
	
	// endregion
	
	// region Protected methods and properties
	
	/**
	 * @Override
	 */
	protected void layoutContent(int left, int top, int w, int h)
	{
		int gridWidth = Math.min(w, NativeUIUtility.utility().densify(300));
		measureView(_gridView,
			left + w / 2 - gridWidth / 2,
			top,
			gridWidth,
			h,
			1);
	}
	
	// endregion
	
	// region Events
	
	public void cellDataSet(CPGridViewCellBase cell)
	{
		String teamId = ((String)(cell.getData()));
		
		// set name
		EMWorkspaceBase team = (EMWorkspaceBase)(EMManager.getDocumentByIdWithSuffix(teamId));
		// The label is set only when the team document is found; otherwise the row keeps whatever
		// text it already had.
		if (team != null)
		{
			((CPGridViewItemCheckBoxCell)cell).getTextLabel().setText(team.getName());
		}
		
		// This is re-checked on each data set, so once the limit is reached, the refresh from
		// updateGrid disables unselected rows.
		if (shouldDisableCell(teamId))
		{
			cell.disable();
		}
		else
		{
			cell.enable();
		}
	}
	
	/**
	 * @Override
	 */
	protected void updateGrid()
	{
		_gridView.updateData(true);
	}
	
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
	{
		return null;
	}
	
	public void cellClicked(CPGridViewCellBase cell)
	{
		
	}
	
	// endregion
}
