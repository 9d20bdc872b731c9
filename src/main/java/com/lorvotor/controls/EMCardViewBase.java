package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Base class for a view implemented using a card.
 * 
 */
public  abstract class EMCardViewBase extends EMDocumentBasedItemCell implements EMCardUIDelegate
{
		
	/**
	 * When true, ensureCardOverflowVisiblity always hides the overflow button.
	 */
	private boolean _disableOverflowVisiblity;
	
	private boolean _forcePushOnToNavigator;
	
	/**
	 * True only while dataSet registers with the card.
	 */
	private boolean _isRegisteringCard;
	
	//#region Data
		
	String _cardRegId;	
	
	EMDataCard _cardRegCard;
	
	EMParentCardDelegate _parentCd;	
	
	boolean _overrideIsClickable;	
	
	CPIconButton _removeButton;
	StringBlock _removeAction;
	
	/**
	 * Only one of the two delegates is set at a time, and getViewDelegate prefers this one.
	 */
	EMCardViewDelegate _strongViewDelegate;
	
	EMCardViewDelegate _weakViewDelegate;
	
	EMProvidesAdditionalCardsDelegate _extraCardsDelegate;
					
	//#endregion
	
	//#region Constructor
	
	/**
	 * Initializes a new instance of EMCardViewBase.
	 * @param sizingGuideName A preferred sizing guide name to generate cell with.
	 * @param identifier A identifier for this view.
	 * @param buttonSuffix A suffix for styling the buttons in cell.
	 * 
	 */
	public EMCardViewBase(String sizingGuideName, String identifier, String buttonSuffix)
	{
		// Both hooks run from the constructor, so subclass overrides execute before that
		// subclass's own field initializers have run.
		super(sizingGuideName, identifier);
		
		//allow subclass to perform custom styling
		styleCell();
		
		//allow subclass to perform installation
		initializeCardView();		
	}
	
	//#endregion
	
	//#region Interface
	
	/**
	 * Applies the cell style.
	 */
	public void styleCell()
	{
		//apply default style. Subclasses may override
		setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		getCurrentTheme().applyCardShadow(getShadowView());
	}
	
	/**
	 * Return the view delegate.
	 * @return The view delegate value.
	 */
	protected EMCardViewDelegate getViewDelegate()
	{
		// A strong delegate wins over a weak one. Each setter clears the other field, so at most
		// one is set.
		if (_strongViewDelegate != null)
		{
			return _strongViewDelegate;
		}
		else
		{
			return _weakViewDelegate;
		}		
	}
	
	/**
	 * Sets the weak view delegate.
	 * @param value The weak view delegate.
	 */
	public void setWeakViewDelegate(EMCardViewDelegate value)
	{
		//set
	    //be safe and set other one to null
		_weakViewDelegate = value;
		_strongViewDelegate = null;
	}
	
	/**
	 * Sets the view delegate.
	 * @param value The view delegate to set.
	 */
	public void setStrongViewDelegate(EMCardViewDelegate value)
	{
		//strong
		_strongViewDelegate = value;
		_weakViewDelegate = null;
		
	}
	
	/**
	 * Returns the extra cards delegate.
	 * @return The extra cards delegate value.
	 */
	protected EMProvidesAdditionalCardsDelegate getExtraCardsDelegate()
	{
		return _extraCardsDelegate;
	}
	
	/**
	 * Sets the extra cards delegate.
	 * @param value The extra cards delegate.
	 */
	public void setExtraCardsDelegate(EMProvidesAdditionalCardsDelegate value)
	{
		//set
		_extraCardsDelegate = value;
	}
	
	/**
	 * Called to set whether a view is an alternate style or not.
	 * @param value A bool indicating whether the view is an alternate style or not
	 * 
	 */
	public void setIsAlternateStyle(boolean value)
	{
		if (value)
		{
			setBackgroundColor(getCurrentTheme().getAppBackgroundColor().getNative());				
		}
		else
		{
			setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		}
	}	
	
	/**
	 * Sets the action to perform when remove is clicked.
	 * @param value The action to set.
	 * 
	 */
	public void setRemoveActon(StringBlock value)
	{
		_removeAction = value;
		if (value != null)
		{
			if (_removeButton == null)
			{
				// The button is created once. Later non-null actions reuse it, and only the stored
				// action changes.
				_removeButton = new CPIconButton(getContextId() , getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);		 
				_removeButton.setIcon(EMIcons.icons().getCloseCircleIcon(getContextId()));
				_removeButton.addClickHandler(new PointExecutionBlock()
				{
					public void invoke(int x,int y) 
					{
						removeClicked();				
					}					
				});			
				addView(_removeButton);
			}
		}
		else
		{
			if (_removeButton != null)
			{
				// Clearing the action removes the button, which also drops it from right-content
				// counting and layout.
				removeView(_removeButton);
				_removeButton = null;
			}	
		}		
	}
	
	//#endregion
	
	//#region Internal Overrides
		
	/**
	 * Initializes the card view; makes it clickable by default.
	 */
	protected void initializeCardView()
	{
		// Views are clickable by default; an override that skips this call leaves the flag false.
		_overrideIsClickable = true;
	}
	
	/**
	 * Called when the remove button is clicked. Default implementation invokes _removeAction with the cards identifier.
	 * 
	 * 
	 */        
	protected void removeClicked()
	{
		if (_removeAction != null)
		{
			// A card must be set; the action receives the card's identifier.
			_removeAction.invoke(getCard().getIdentifier());
		}		
	}
	
	/**
	 * Sets the override is clickable value.
	 * @param value The override is clickable value.
	 * @return The value set.
	 */
	public boolean setOverrideIsClickable(boolean value)
	{
		_overrideIsClickable = value;
		return _overrideIsClickable;
	}
	
	/**
	 * Gets the override is clickable value.
	 * @return The override is clickable value.
	 */
	public boolean getOverrideIsClickable()
	{
		return _overrideIsClickable;
	}
	
	/**
	 * Triggers the card's click or alternative click depending on type of click.
	 * @param x The horizontal location of the clickable point, relative to the control.
	 * @param y The vertical location of the clickable point, relative to the control.
	 * 
	 */
	protected void handleClick(int x, int y)
	{
		super.handleClick(x, y);
	    EMDataCard card = getCard();
	    
	    if (card != null)
	    {
	        // The alternative click is used only when the card supports it. Otherwise the card's
	        // own click runs.
	        if (getIsAltClick() && card.canPerformAlternativeClick())
	        {
	            card.invokeAlternativeClick();
	        }
	        else
	        {
	            //invoke card click chain; the card finds its parent container itself.
	            card.triggerClick(null);
	        }
	    }
	}	
	
	/**
	 * Sets the override parent card delegate.
	 * @param value The override parent card delegate.
	 * @return The override parent card delegate value.
	 */
	public EMParentCardDelegate setOverrideParentCardDelegate(EMParentCardDelegate value)
	{
		_parentCd = value;
		return _parentCd;
	}
	
	/**
	 * Gets the override parent card delegate.
	 * @return The override parent card delegate value.
	 */
	public EMParentCardDelegate getOverrideParentCardDelegate()
	{
		return _parentCd;
	}
	
	/**
	 * Sets the force push on to navigator.
	 * @param value The force push on to navigator value.
	 * @return The value set.
	 */
	public boolean setForcePushOnToNavigator(boolean value)
	{
		_forcePushOnToNavigator = value;
	    return _forcePushOnToNavigator;
	}
	
	
	/**
	 * Gets the force push on to navigator.
	 * @return The force push on to navigator value.
	 */
	public boolean getForcePushOnToNavigator()
	{
		return _forcePushOnToNavigator;
	}

	
	/**
	 * Returns the card for this view.
	 * @return The card value.
	 * 
	 */
	public EMDataCard getCard()
	{
		// Data must be an EMDataCard or the cast throws. The view works with the card's actual
		// card, not the stored data object.
		EMDataCard card = (EMDataCard)getData();
	    
	    if (card != null)
	    {
	        return card.getActualCard();
	    }
	    else
	    {
	        return null;
	    }					
	}
	
	/**
	 * Clones this instance.
	 * @return The clone instance.
	 * 
	 */        
	public CPGridViewCellBase clone()
	{
		// The clone gets this sizing guide and the fixed identifier "x"; data and delegates follow
		// in setupClone.
		EMCardViewBase clone = createCloneCell(getSizingGuide().getName(), "x");		
		setupClone(clone);
	    return clone;
	}
	
	/**
	 * Initializes a new cell of this instance type with specified sizingGuide and identifier.
	 * @param sizingGuide Initial sizing guide for the new cell
	 * @param identifier Initial identifier for the new cell
	 * @return The cloned cell value.
	 * 
	 */
	protected abstract EMCardViewBase createCloneCell(String sizingGuide, String identifier);
	
	/**
	 * Copies data and delegates to the clone.
	 * @param c The EMCardViewBase value.
	 * 
	 */
	protected void setupClone(EMCardViewBase c)
	{
		c.setData(getData());		
		// The clone always receives this view's delegate as weak, even when this view holds it
		// strongly.
		c.setWeakViewDelegate(getViewDelegate());
		c.setExtraCardsDelegate(getExtraCardsDelegate());
	}
	
	/**
	 * Returns the remove button.
	 * @return The remove button value.
	 * 
	 */
	protected CPIconButton getRemoveButton()
	{		
		return _removeButton;
	}
	
	/**
	 * Determines whether a view has right content.
	 * @return The has right content value.
	 * 
	 */        
	public boolean getHasRightContent()
	{
		return super.getHasRightContent() || _removeButton != null;
	}
	
	/**
	 * Returns the number of additional buttons view.
	 * @return The number of items in right content area value.
	 * 
	 */        
	public int getNumberOfItemsInRightContentArea()
	{
		int buttonCount = super.getNumberOfItemsInRightContentArea();
	    
	    if (_removeButton != null)
	    {
	        // When a remove button exists the count is always 1, which replaces the base count
	        // rather than adding to it.
	        return 1;
	    }
	    else
	    {
	        return buttonCount;
	    }	 
	}
	
	/**
	 * Layouts the views in the right content area.
	 * @param gridWidth The width of the control's content area.
	 * @param targetWidth The width dictated to the control.
	 * @param gridViewLayoutGuide Target layout properties. The properties necessary for layout of the items.
	 * 
	 */
	protected void layoutRightContentArea(int gridWidth, int targetWidth,
	        CPItemLayoutGuide gridViewLayoutGuide)
	{
		
		if (_removeButton != null)
	    {
	        // The remove button takes layout index 0, ahead of the buttons laid out by the base.
	        layoutButton(_removeButton, 0, false, false, gridWidth, targetWidth, gridViewLayoutGuide);
	    }
	    
	    //layout other buttons
	    super.layoutRightContentArea(gridWidth, targetWidth, gridViewLayoutGuide);		
	}
	
	/**
	 * Determines whether a card is unread.
	 * @return The if card is unread value.
	 * 
	 */
	protected boolean getCardIsUnread()
	{
		EMDataCard card = getCard();
	    if (card != null)
	    {
	        return card.getHasUnread();
	    }
	    else
	    {
	        return false;
	    }   		
	}
	
	/**
	 * Cleans up the view. Calls base, unregisters from the card and clears strong and weak refs to cardviewdelegate and providesAdditionalCardsDelegate
	 * 
	 * 
	 */        
	protected void cleanup()
	{
		super.cleanup();
		
		EMDataCard card = getCard();
		
		if (card != null)
		{
			// Pending processing is cancelled before unregistering.
			card.cancelProcessing();	
			card.unregister(_cardRegId);
		}
		
		// These fields are cleared whether or not a card exists.
		_cardRegId = null;
		_cardRegCard = null;
		_strongViewDelegate = null;
		_weakViewDelegate = null;
		_extraCardsDelegate = null;
	}
	
	/**
	 * Returns whether this view's card has overflow items.
	 * @return The has overflow items value.
	 * 
	 */
	protected boolean getCardHasOverflowItems()
	{
		EMDataCard card = getCard();
		// The current delegate is pushed into the card before its popup items are configured. No
		// button or list is supplied here, and only the returned count is used.
		card.setWeakViewDelegate(getViewDelegate());
		return card.configurePopupItems(null, null, true) > 0;
	}
	
	@Override
	public boolean supportsOverflow()
	{
		// The card is asked for items only when the base supports overflow.
		return super.supportsOverflow() && getCardHasOverflowItems();
	}
	
	/**
	 * Resolves the popup items for this view.
	 * @return The resolve popup items value.
	 * 
	 */        
	protected ArrayList resolvePopupItems()
	{
		EMDataCard card = getCard();
		// Same delegate handoff as above; here the card fills the new list for the overflow
		// button.
		card.setWeakViewDelegate(getViewDelegate());
		ArrayList cardPopupItems = new ArrayList();
		card.configurePopupItems(getOverFlowButton(), cardPopupItems, true);
		return cardPopupItems;
	}	
	
	/**
	 * Refreshes the grid containing this view, if any.
	 * 
	 * 
	 */        
	protected void refreshGrid()
	{
		// Does nothing when the view is not in a grid.
		if (gridView != null)
	    {
	        gridView.updateData(true);
	    }
		
	}	
	
	/**
	 * Returns the collection of drop registry keys. Adds the card keys to base collection.
	 * @return The drop registry keys value.
	 * 
	 */
	protected ArrayList getDropRegistryKeys()
	{
		        
		ArrayList keys = super.getDropRegistryKeys();
	    
	    // The own drop key is added whenever the card supports drag and drop; delegate keys are
	    // added only when the delegate can edit. A card must be set.
	    if (getCard().getSupportsDragDrop())
	    {
	        EMCardViewDelegate cd = getViewDelegate();
	        if (cd != null && cd.getCanEdit())
	        {
	            ArrayList cardKeys = cd.getDropRegistryKeys();
	            
	            if (cardKeys != null)
	            {
	            	ArrayUtility.addToCPReadOnlyList(keys, cardKeys);
	            }	            
	        }
	        
	        //add own key
	        keys.add(EMCardsDropHandler.DROP_KEY);                
	    }
	    
	    return keys;		
	}
	
	/**
	 * Resolves content to drop.
	 * @param key The drop key.
	 * @return The resolved content.
	 * 
	 */
	public Object resolveDropContent(String key)
	{
		//check are we this item
		if (CPStringUtility.areStringsEqual(key, EMCardsDropHandler.DROP_KEY))
        {
            //return own content
            return getCard().cloneObject(true); //need deep clone
        }
        else
        {
        	// Once a delegate exists its answer is returned as is, even null. The base is
        	// consulted only when there is no delegate.
        	EMCardViewDelegate cellDelegate = getViewDelegate();
        	if (cellDelegate != null)
        	{
        		return cellDelegate.resolveDropContent(key);
        	}
        }
	    
	    //base                
	    return super.resolveDropContent(key);
	}
	
	/**
	 * Called when dragging has started.
	 * @param done A block to invoke when finished
	 * 
	 */	
	protected void dragStarted(ExecutionBlock done)
	{
		EMCardViewDelegate cellDelegate = getViewDelegate();
        
        if (cellDelegate != null)
        {
            // A delegate returning true handles the drag itself, and the base is skipped.
            if (cellDelegate.dragStarted(gridView, done))
            {
                return;
            }
        } 
        
        //pass to base
        super.dragStarted(done);		
	}
	
	/**
	 * Called when dragging has ended.
	 * @param result were we dropped into a valid target or not
	 * 
	 */        
	protected void dragFinished(boolean result)
	{
		//pass to base
        super.dragFinished(result);
        
        // The base runs before the delegate here, the reverse of the order in dragStarted.
        EMCardViewDelegate cellDelegate = getViewDelegate();
        
        if (cellDelegate != null)
        {
            cellDelegate.dragFinished(gridView, result);
        }
	}  
	
	/**
	 * Notifies UI that the card has data.
	 * 
	 * 
	 */        
	public void cardDataLoaded()
	{
		EMCardViewDelegate cellDelegate = getViewDelegate();
        
        if (cellDelegate != null)
        {
            // The delegate is told first, and overflow visibility is recomputed afterwards from
            // the loaded card.
            cellDelegate.cardDataLoaded(this);
        } 
        
        //correctly show / hide overflow button depending on whether cards contribute
        //overflow executions
        this.ensureCardOverflowVisiblity();
	}   
	
	/**
	 * Sets whether the overflow visibility is disabled.
	 * @param value The disable overflow visiblity value.
	 * @return The value set.
	 */
	public boolean setDisableOverflowVisiblity(boolean value)
	{
		_disableOverflowVisiblity = value;
	    return _disableOverflowVisiblity;
	}	
	
	/**
	 * Gets whether the overflow visibility is disabled.
	 * @return The disable overflow visiblity value.
	 */
	public boolean getDisableOverflowVisiblity()
	{
		return _disableOverflowVisiblity;
	}
	
	/**
	 * Ensures that the popup button is shown if the card has items to place in popup.
	 * Checks whether card takes part in overflows
	 * 
	 * 
	 */
	protected void ensureCardOverflowVisiblity()
	{
		// Overflow is hidden when it is disabled on this view or when the card does not take part
		// in overflow. A card must be set.
		if (getDisableOverflowVisiblity() == false && getCard().getSupportsOverflowItems())
	    {
	        //do we have any items
	        if (this.getCardHasOverflowItems())
	        {
	            setOverflowVisiblity(true);
	        }
	        else
	        {
	            setOverflowVisiblity(false);
	        }   
	    } 
	    else
	    {
	        setOverflowVisiblity(false);
	    }		
	}
	
	/**
	 * Determines where the overflow button is placed. -1 if should be first in right content
	 * @return The overflow button layout index value.
	 * 
	 */
	protected int getOverflowButtonLayoutIndex()
	{
		if (_removeAction == null)
		{
			return super.getOverflowButtonLayoutIndex();
		}
		else
		{
			// -1 puts the overflow button first in the right content. The test uses _removeAction,
			// which setRemoveActon keeps in step with _removeButton.
			return -1;
		}		
	}
	
	/**
	 * Returns the calculated height for the card.
	 * @return The calculated height value.
	 * 
	 */        
	public int getCalculatedHeight()
	{
		// The size comes from the card, so data must be set.
		return getCard().getPreferredHeight();
			
	}
	
	/**
	 * Returns the calculated width for the card.
	 * @return The calculated width value.
	 * 
	 */        
	public int getCalculatedWidth()
	{
		return getCard().getPreferredWidth();		
	}
	
	/**
	 * Sets whether the card is being registered.
	 * @param value The is registering card value.
	 * @return The value set.
	 */
	private boolean setIsRegisteringCard(boolean value)
	{
		_isRegisteringCard = value;
	    return _isRegisteringCard;
	}	
	
	/**
	 * Gets whether the card is being registered.
	 * @return The is registering card value.
	 */
	public boolean getIsRegisteringCard()
	{
		return _isRegisteringCard;
	}
	
	/**
	 * Called when the data has been set.
	 * 
	 * 
	 */
	protected void dataSet()
	{
		super.dataSet();
		
	    EMDataCard card = getCard();
	    
	    //unreg any old cell
	    if (_cardRegCard != null)
	    {
	        _cardRegCard.unregister(_cardRegId);
	    }
	    
	    //flag registration in progress, restoring the previous state afterwards
	    boolean existingIsUpdating = getIsRegisteringCard();
	    
	    // The flag is raised only while register runs, so callbacks fired from inside it can check
	    // getIsRegisteringCard. The previous value is restored rather than false, so an outer
	    // registration keeps its flag.
	    setIsRegisteringCard(true);
	    
	    // The returned id is the handle that cleanup later passes to unregister.
	    _cardRegId = card.register(this);
	    _cardRegCard = card;
	    setIsRegisteringCard(existingIsUpdating);
	}
	
	/**
	 * Updates the UI.
	 * 
	 * 
	 */        
	public void updateCardUI()
	{
	    refreshCellUI();
	    layoutCell();		
	}	
	
	/**
	 * Returns a document identifier to use.
	 * @return The document identifier value.
	 * 
	 */        
	protected String getDocumentIdentifier()
	{
		// Requires a card, like the other card-backed getters.
		return getCard().getDocumentIdentifier();
	}
	
	/**
	 * Returns a document type for this view.
	 * @return The document type value.
	 * 
	 */        
	protected String getDocumentType() 
	{
		return getCard().getDocumentType();		
	}
		
	/**
	 * Refreshes the cell UI. Subclasses may override.
	 */
	protected void refreshCellUI()
	{
		//do nothing
	}
	
	/**
	 * Returns whether the view has a center content area.
	 * @return The has center content area value.
	 */
	public boolean getHasCenterContentArea()
	{
		return false;
	}
	
	/**
	 * Returns whether the view has left content.
	 * @return The has left content value.
	 */
	public boolean getHasLeftContent()
	{
		return false;
	}
	
	/**
	 * Sets the icon.
	 * @param value The icon value.
	 */
	public void setIcon(PathIcon value)
	{
	    //do nothing
	}
	/**
	 * Returns whether the dragging card should animate back to the start point if the drop is not accepted
	 * return The _canDraggingCellAnimateAfterFinishedDragging value.
	 * 
	 */
	protected boolean getCanDraggingCellAnimateAfterFinishedDragging()
	{
		return false;
	}
	
	/**
	 * Returns whether the view is draggable.
	 * @return The draggable value.
	 */
	protected boolean getDraggable()
	{
		return true;
	}
	
	/**
	 * Returns whether the cell is hidden while dragging outside the draggable view.
	 * @return The hide cell while dragging outside draggable view value.
	 */
	protected boolean getHideCellWhileDraggingOutsideDraggableView()
	{
		return true;
	}
	
	/**
	 * Returns whether small drag mode is supported.
	 * @return The support small drag mode value.
	 */
	public boolean getSupportSmallDragMode()
	{
		return true;
	}
	
	/**
	 * Returns whether reordering is supported.
	 * @return The supports reordering value.
	 */
	protected boolean getSupportsReordering()
	{
		return false;
	}	
	
	/**
	 * Returns whether a shadow is supported.
	 * @return The supports shadow value.
	 */
	protected boolean getSupportsShadow()
	{
		return true;
	}
	
	/**
	 * Enters the error state. Subclasses may override.
	 */
	protected void enterErrorState()
	{
		//do nothing
	}
	
	//#endregion
}
