package com.lorvotor.controls;

/**
 * a selectable cell that shows a project
 */
public class EMTrialExpiredProjectView extends EMTeamProjectBaseCell
{
	// region Public methods and properties
	
	/**
	 * Initializes a new instance of the EMTrialExpiredProjectView class
	 */
	public EMTrialExpiredProjectView(String sizingGuide, String identifier, int maxCount, CPCheckedItemStateDelegate selectedDelegate, CancellableStringBlock disableCheckBlock)
	{
		// Checkbox behaviour comes from the maxCount and delegate passed in, not from the base
		// constructor.
		super(sizingGuide, identifier, null, null);
		
		_disableCheckBlock = disableCheckBlock;
		
		setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
		setCheckedStateDelegate(selectedDelegate);
		setIsRadioButton(maxCount == 1);
	}
	
	// endregion
	
	// region Private methods and properties
	
	/**
	 * @Override
	 */
	protected void dataSet()
	{
		super.dataSet();
		
		// Without a disable block, the cell's enabled state is left untouched.
		if (_disableCheckBlock != null)
		{
			String workspaceId = getWorkspaceId();

			if (_disableCheckBlock.invoke(workspaceId))
			{
				disable();
			}
			else
			{
				enable();
			}
		}
	}
	CancellableStringBlock _disableCheckBlock;
	
	protected boolean getSupportsShowingRestrictedState()
	{
		return false;
	}
	
	// endregion
}
