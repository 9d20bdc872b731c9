/*
 * Team card for the paywall project picker. It holds the page's maximum count, checked delegate
 * and disable check, and hands them to every project row it creates. Those rows therefore report
 * picks to the picker page and take their enabled state from it. Team headers inside the card are
 * EMTrialExpiredTeamView cells.
 */
package com.lorvotor.controls;

/**
 * a cell that shows team card info
 */
public class EMTrialExpiredTeamCardView extends EMTeamCardBaseCell
{
	// region Public methods and properties
	
	/**
	 * Initializes a new instance of the EMTrialExpiredTeamCardView class
	 */
	public EMTrialExpiredTeamCardView(String sizingGuide, String identifier, int maxCount, CPCheckedItemStateDelegate selectedDelegate, CancellableStringBlock disableCheckBlock)
	{
		super(sizingGuide, identifier, null, null);
		
		_disableCheckBlock = disableCheckBlock;
		_checkedDelegate = selectedDelegate;
		_maxCount = maxCount;
	}

	/**
	 * Same as the other constructor, and also stores a context id.
	 */
	public EMTrialExpiredTeamCardView(String contextId, String sizingGuide, String identifier, int maxCount, CPCheckedItemStateDelegate selectedDelegate, CancellableStringBlock disableCheckBlock)
	{
		this(sizingGuide, identifier, maxCount, selectedDelegate, disableCheckBlock);
		_contextId = contextId;
	}
	
	protected EMTeamProjectBaseCell createProjectCell(String identifier, StringBlock getTeamOverride, CancellableStringBlock getTeamDocType)
	{
		return new EMTrialExpiredProjectView(getSizingGuide().getName(), identifier, _maxCount, _checkedDelegate, _disableCheckBlock);
	}
	int _maxCount;
	CancellableStringBlock _disableCheckBlock;
	CPCheckedItemStateDelegate _checkedDelegate;
	
	protected EMExpandableTeamBaseCell createExpandableTeamCell(String identifier)
	{
		return new EMTrialExpiredTeamView(identifier);
	}
	
	// endregion
}
