/*
 * Team header row for the paywall picker: check boxes are off, the whole cell toggles expansion,
 * and neither an overflow menu nor a restricted state is shown.
 */
package com.lorvotor.controls;

public class EMTrialExpiredTeamView extends EMExpandableTeamBaseCell
{
	public EMTrialExpiredTeamView(String sizingGuide)
	{
		super(sizingGuide, "x");
		
		// disable check boxes
		setEditMode(CPGridViewCheckBoxEditMode.NONE);
		setExpansionHitArea(CPGridViewCellItemHitArea.ENTIRE_CELL);
	}
	
	/**
	 * @Override
	 */
	protected void setupTeam()
	{
		// The entire-cell hit area is set again after the base setup, so whatever that setup
		// assigns is replaced.
		super.setupTeam();
		
		// entire cell is hitable for hit test
		setExpansionHitArea(CPGridViewCellItemHitArea.ENTIRE_CELL);
	}

	/**
	 * @Override
	 */
	protected boolean getShouldHaveOverflow()
	{
		return false;
	}

	protected boolean getSupportsShowingRestrictedState()
	{
		return false;
	}
}
