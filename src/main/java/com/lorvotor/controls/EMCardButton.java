package com.lorvotor.controls;

/**
 * EMCardButton creates a button implemented using EMCard which will be used by viewing the card's icon, title and subtitle. Can be dynamically updated.
 * 
 */
public  class EMCardButton extends CPIconLabelButton implements EMCardUIDelegate
{
		
	//#region Data

	EMDataCard _card;
	
	/**
	 * Null whenever no card is set.
	 */
	String _regKey;
	
	//#endregion
	
	//#region Constructor
	
	/**
	 * Initializes a new instance of EMCardButton.
	 * @param sizingGuideName A preferred sizing guide name to generate cell with.
	 * @param identifier A identifier for this view.
	 * 
	 */
	public EMCardButton(String sizingGuideName, String identifier)
	{
		super(sizingGuideName, identifier, CPIconButtonStyle.STANDARD);		
	}
	
	//#endregion	
	
	//#region Interface
	
	
	/**
	 * Notifies UI that the card has data.
	 * 
	 * 
	 */        
	public void cardDataLoaded()
	{
		updateCardUI();
	}


	/**
	 * Sets the card.
	 * @param value The EMDataCard value.
	 * 
	 */
	public void setCard(EMDataCard value)
	{
		//cleanup any prevoius card if this view had already been used
		cleanupReg();
		
		//set card
		_card = value;
		
		if (_card != null)
		{
			// The key returned by register is the only handle for unregistering later, so it is
			// kept until cleanupReg.
			_regKey = _card.register(this);
		}
		
		// This also runs for a null card, but then nothing changes, so the previous tag, tooltip
		// and icon stay shown.
		updateCardUI();
		
	}
	
	/**
	 * Gets the card.
	 * @return The card value.
	 * 
	 */
	public EMDataCard resolveCard()
	{
		return _card;
		
	}
	
	/**
	 * Updates the UI.
	 * 
	 * 
	 */        
	public void updateCardUI() 
	{
		EMDataCard card = _card;
		
		if (card != null)
		{
			//set the tag as the identifier
			tagData = card.getIdentifier();
			
			//bind tooltip
			setTooltip(_card.getName(), _card.resolveSubtitle());
			setShowMouseOverTooltipImmediately(true);
			
			//update icon view properties for card
			getCustomIconView().setImageShouldHaveBorder(_card.getImageShouldHaveBorder());
			
			//update icon
			setCustomIcon(_card.getDisplayImage(), _card.resolveIcon(), _card.getDisplayBadgeIcon(), (CPCustomIconViewDelegate)_card.getCustomIcon());
		}
	} 
	
	//#endregion
	
	//#region Internal Overrides
	
	private void cleanupReg()
	{
		EMDataCard card = _card;
		
		if (card != null)
		{
			// Unregistering uses the stored key. Both fields are cleared, so a second cleanup does
			// nothing.
			card.unregister(_regKey);
			_regKey = null;
			_card = null;
		}
	}
	
	
	/**
	 * Called when view is no longer being used.
	 * 
	 * 
	 */
	@Override
	public void unload()
	{
		// The base unload runs before this view drops its card registration.
		super.unload();
		
		//cleanup
		cleanupReg();
	}
	
	//#endregion
	
	
}
