/*
 * Keeps the attachment card lists for one document without being a view: existing cards, cards
 * pending addition and cards pending removal. Removal is tracked by card identifier, and
 * duplicates are detected by unique id in a lookup that resolveCurrentCards rebuilds before each
 * add. Changes that affect what is shown run the updated block given to the constructor. setCards
 * or reset must run before undeleteCard, because they create the existing list.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

// used with EMAttachmentContainerView
// tracks the cards to add and remove without being a view
//
class EMAttachmentHelper implements EMProvidesAdditionalCardsDelegate, EMParentCardDelegate
{
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////
	//// Data Members
	////
	//// Events
	//// Data 
	////

	//// Events
	CallbackBlock _closeBlock;

	//// Data 
	String _contextId;
	String _docId;

	/**
	 * Stays null until setCards or reset runs; removeCard, resolveCurrentCards,
	 * onImageCardCreating and resolveImageCards check it for null.
	 */
	ArrayList _existingCards;
	ArrayList _cardsToAdd;
	ArrayList _cardsToRemove;
	/**
	 * Both maps are used as sets, with empty-string values: the first holds identifiers of cards
	 * pending removal, the second holds unique ids already present.
	 */
	HashMap _cardsToRemoveLookup, _avoidDuplicateLookup;
		
	boolean _cardsUpdated = false;
	ExecutionBlock _updatedBlock;

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////
	//// Initialization
	////
	public EMAttachmentHelper(String contextId, ExecutionBlock updatedBlock)
	{
		_contextId = contextId;
		_updatedBlock = updatedBlock;

		_cardsToAdd = new ArrayList();
		_cardsToRemove = new ArrayList();
		_cardsToRemoveLookup = new HashMap();
		_avoidDuplicateLookup = new HashMap();
	}
	
	/**
	 * A null argument leaves that list unchanged, and the removal lookup is not rebuilt from
	 * cardsToRemove.
	 */
	public void setCardsToAddAndRemove(ArrayList cardsToAdd, ArrayList cardsToRemove)
	{
		if (cardsToAdd != null)
			_cardsToAdd = ArrayUtility.copyCPList(cardsToAdd);
		if (cardsToRemove != null)
			_cardsToRemove = ArrayUtility.copyCPList(cardsToRemove);
	}
	
	public String getContextId()
	{
		return _contextId;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////
	//// EMProvidesAdditionalCardsDelegate
	////
	public void additionalCardsCreated(EMDataCard excludeCard, ArrayList additionalCards)
	{
		// The update is signalled only if at least one card had a new unique id.
		if (this.addCards(additionalCards))
		{
			if (_updatedBlock != null)
			{
				_updatedBlock.invoke();
			}
		}
	}

	public boolean hasCardWithName(String aName)
	{
		ArrayList aCards = new ArrayList();
		// Searches pending adds and existing cards but not cards pending removal, matching the
		// name exactly.
		ArrayUtility.addToCPReadOnlyList(aCards, _cardsToAdd);
		ArrayUtility.addToCPReadOnlyList(aCards, _existingCards);
		for (int i=0; i<aCards.size(); i++)
		{
			EMDataCard aCard = (EMDataCard)aCards.get(i);
			if (aName.equals(aCard.getName()))
			{
				return true;
			}
		}
		return false;
	}
	
	public ArrayList getExistingCards()
	{
		return _existingCards;
	}
	
	public void imageCardUpdated(EMDataCard card)
	{
		this.updateCard();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////
	//// Public Methods
	////
	public void setCards(String docId, ArrayList cards)
	{
		_docId = docId;
		ArrayList aUnremovedExistingCards = new ArrayList();
		if (cards != null)
		{
			for (int i = 0; i < cards.size(); i++)
			{
				EMDataCard aCard = (EMDataCard)(cards.get(i));
				// Cards already pending removal are dropped, so reloading the document's cards
				// keeps earlier deletions hidden.
				if (!NativeDictionaryUtility.containsKey(_cardsToRemoveLookup, aCard.getIdentifier()))
				{
					aUnremovedExistingCards.add(aCard);
				}
			}
		}
		_existingCards = aUnremovedExistingCards;
	}

	public void updateCard()
	{
		_cardsUpdated = true;

		_updatedBlock.invoke();
	}

	public void removeCard(EMDataCard card)
	{
		boolean aFound = false;
		// Matching is by identifier: a card that was only pending addition is dropped and
		// unloaded, while an existing card moves to the removal list and lookup.
		for (int i=0; i<_cardsToAdd.size(); i++)
		{
			EMDataCard aCard = (EMDataCard)_cardsToAdd.get(i);
			if (aCard.getIdentifier().equals(card.getIdentifier()))
			{
				// already added, so just remove.
				_cardsToAdd.remove(i);
				// save memory by unloading
				card.unload();
				aFound = true;
				break;
			}
		}
		if (!aFound)
		{
			// existing card, remember for removal
			if (_existingCards != null)
			{
				for (int i = 0; i < _existingCards.size(); i++)
				{
					EMDataCard aCard = (EMDataCard)(_existingCards.get(i));
					if (aCard.getIdentifier().equals(card.getIdentifier()))
					{
						_cardsToRemove.add(aCard);
						_cardsToRemoveLookup.put(aCard.getIdentifier(), "");

						// remove from list so it does not show up anymore
						_existingCards.remove(i);
						break;
					}
				}
			}
		}
		
		// Runs even when no card matched, so the owner refreshes either way.
		_updatedBlock.invoke();
	}

	/**
	 * Rebuilds the duplicate lookup from scratch, taking existing cards not pending removal first
	 * and then pending adds, each unique id once; for example, an existing card A and a pending
	 * card A' with the same unique id yield only A.
	 */
	public ArrayList resolveCurrentCards()
	{
		// remove old values
		_avoidDuplicateLookup.clear();
		ArrayList cardsToAdd = new ArrayList();

		// existing cards
		int i;
		if (_existingCards != null)
		{
			for (i = 0; i < _existingCards.size(); i++)
			{
				EMDataCard aCard = (EMDataCard)_existingCards.get(i);
				if (!NativeDictionaryUtility.containsKey(_cardsToRemoveLookup, aCard.getIdentifier()))
				{
					String aExistingUniqueId = aCard.getUniqueId();
					if (!NativeDictionaryUtility.containsKey(_avoidDuplicateLookup, aExistingUniqueId))
					{
						_avoidDuplicateLookup.put(aExistingUniqueId, "");
						cardsToAdd.add(aCard);
					}
				}
			}
		}

		// new cards
		if (_cardsToAdd != null)
		{
			for (i = 0; i < _cardsToAdd.size(); i++)
			{
				EMDataCard aCard = (EMDataCard)_cardsToAdd.get(i); 
				String aExistingUniqueId = aCard.getUniqueId();
				if (!NativeDictionaryUtility.containsKey(_avoidDuplicateLookup, aExistingUniqueId))
				{
					_avoidDuplicateLookup.put(aExistingUniqueId, "");
					cardsToAdd.add(aCard);
				}
			}
		}

		return cardsToAdd;
	}

	public void reset()
	{
		_cardsToAdd = new ArrayList();
		_cardsToRemove = new ArrayList();
		_cardsToRemoveLookup = new HashMap();
		_existingCards = new ArrayList();
		_avoidDuplicateLookup = new HashMap();
		// New collections are created rather than cleared, so lists handed out earlier by
		// getExistingCards or resolveCardsToAdd keep their old contents.
		_cardsUpdated = false;
	}

	public boolean addCard(EMDataCard card)
	{
		ArrayList cards = new ArrayList();
		cards.add(card);
		return this.addCards(cards);
	}

	public boolean undeleteCard(EMDataCard card)
	{
		// Only a card whose identifier is pending removal can come back; it is removed from
		// _cardsToRemove by equality, not by identifier.
		if ((card != null) && (NativeDictionaryUtility.containsKey(_cardsToRemoveLookup, card.getIdentifier())))
		{
			this._cardsToRemove.remove(card);
			NativeDictionaryUtility.removeValue(_cardsToRemoveLookup, card.getIdentifier());
			_existingCards.add(card);
			return true;
		}
		return false;
	}

	private EMImageCard findImageCard(ArrayList cards, CPImage image, boolean isHidden)
	{
		// search the cards for an image card that has the same image data
		for (int i = 0; i < cards.size(); i++)
		{
			EMDataCard card = (EMDataCard)(cards.get(i));
			if ((card instanceof EMImageCard) && (card.getIsHidden() == isHidden))
			{
				EMImageCard imageCard = (EMImageCard)card;
				if (imageCard.hasSameImageData(image))
				{
					// image card matches! Return current matched card.
					return imageCard;
				}
			}
		}

		return null;
	}

	// this will check the other cards for an image card with the same src data
	public EMImageCard onImageCardCreating(CPImage image, boolean isHidden)
	{
		// Searches pending adds first, then pending removals (a match there is undeleted and
		// reused), then existing cards; the result is null if no card has the same image data and
		// hidden flag.
		EMImageCard card = this.findImageCard(_cardsToAdd, image, isHidden);
		if (card == null)
		{
			card = this.findImageCard(_cardsToRemove, image, isHidden);
			if (card != null)
			{
				this.undeleteCard(card);
			}
			else
			{
				if (_existingCards != null)
				{
					card = this.findImageCard(_existingCards, image, isHidden);
				}
			}
		}

		return card;
	}

	public boolean addCards(ArrayList cards)
	{
		// ensure all existing cards are tracked for later merge
		this.resolveCurrentCards();

		// avoid duplicates
		// save internal collection
		boolean aAdded = false;
		// The lookup was just rebuilt, so a card whose unique id is already present is skipped, as
		// is a repeat within the given list.
		for (int i = 0; i < cards.size(); i++)
		{
			EMDataCard aCard = (EMDataCard)(cards.get(i));
			String aUniqueId = aCard.getUniqueId();
			if (!NativeDictionaryUtility.containsKey(_avoidDuplicateLookup, aUniqueId))
			{
				_avoidDuplicateLookup.put(aUniqueId, "");
				_cardsToAdd.add(aCard);
				
				aAdded = true;
			}
		}
		
		return aAdded;
	}

	public void registerCancelBlock(CallbackBlock cancelBlock)
	{
		_closeBlock = cancelBlock;
	}

	public boolean getIsDirty()
	{
		return ((_cardsToAdd.size() > 0) || (_cardsToRemove.size() > 0) || _cardsUpdated);
	}

	public ArrayList resolveCardsToAdd()
	{
		return _cardsToAdd;
	}

	public ArrayList resolveCardsToRemove()
	{
		return _cardsToRemove;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////
	//// EMParentCardDelegate
	////
	//// Public Methods
	////
	public String getParentCardUniqueId()
	{
		return _docId;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////
	//// Image Cards
	////
	@Override
	public ArrayList resolveImageCards()
	{
		// The interface form returns only hidden image cards.
		return this.resolveImageCards(true);
	}

	public ArrayList resolveImageCards(boolean onlyHiddenCards)
	{
		ArrayList imageCards = new ArrayList();

		int i;
		for (i = 0; i < _cardsToAdd.size(); i++)
		{
			EMDataCard card = (EMDataCard)(_cardsToAdd.get(i));

			if ((!onlyHiddenCards || card.getIsHidden()) && (card.getIsImageCard()))
			{
				imageCards.add(card);
			}
		}

		if (_existingCards != null)
		{
			for (i = 0; i < _existingCards.size(); i++)
			{
				EMDataCard card = (EMDataCard)(_existingCards.get(i));

				if ((!onlyHiddenCards || card.getIsHidden()) && (card.getIsImageCard()))
				{
					// Existing cards pending removal are left out; pending adds need no such
					// check.
					if (!NativeDictionaryUtility.containsKey(_cardsToRemoveLookup, card.getIdentifier()))
						imageCards.add(card);
				}
			}
		}

		return imageCards;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////
	//// Memory Management
	////
	public void unload()
	{
		_closeBlock = null;
		int i;
		// Only pending-add cards are unloaded here, while existing and removed cards are left as
		// they are.
		for (i = 0; i < _cardsToAdd.size(); i++)
		{
			((EMDataCard)_cardsToAdd.get(i)).unload();
		}
		
		_cardsToAdd.clear();
	}
}
