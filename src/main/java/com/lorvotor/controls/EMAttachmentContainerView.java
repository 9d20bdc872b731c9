/*
 * Shows a document's attachment cards in a wrapping row layout followed by an add-attachment link
 * button. The lists of pending adds, pending removals and existing cards live in
 * EMAttachmentHelper, while EMCardViewQueueManager turns those lists into visible card views.
 * Changes reported by the helper or by the card delegates go through refreshAndUpdate, which
 * refreshes the queue manager, requests a new layout and then runs the caller's updated block.
 * calculateHeight must run before sizeChanged because it sets the row height that the layout uses.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

// wraps a card queue manager and sets a card delegate depending on whether the view is disabled
//
public class EMAttachmentContainerView extends CPViewBase implements EMProvidesAdditionalCardsDelegate, EMParentCardDelegate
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
	String _docId;

	/**
	 * Owns the lists of cards to add, remove and keep; the constructor wires its updated callback
	 * to refreshAndUpdate.
	 */
	EMAttachmentHelper _helper;

	CPIconLabelButton _button;
	EMCardViewQueueManager _cardQueueManager;

	/**
	 * Set only by calculateHeight and read by sizeChanged, so it stays 0 until calculateHeight has
	 * run.
	 */
	int _rowHeight;
	int _cardSpacing;
	ExecutionBlock _updatedBlock;

	/**
	 * When registered, resolveImageCards uses this block instead of the default image-card lookup.
	 */
	private ListBlock _addAllImagesBlock;

	String _suggestedTeamId;
	/**
	 * Set by updateCard and cleared by reset; it makes getIsDirty true even when nothing is
	 * pending to add or remove.
	 */
	boolean _cardsUpdated = false;

	private boolean _allowUrlPinning;

	// file handler 
	EMExternalDropHandler _fileHandler;

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////
	//// Initialization
	////
	public EMAttachmentContainerView(String contextId, String addAttachmentLocalizationKey, EMExternalDropHandler fileHandler, ExecutionBlock updatedBlock)
	{
		super(contextId);

		_fileHandler = fileHandler;
		_updatedBlock = updatedBlock;

		_cardSpacing = this.getCurrentTheme().getPadding10(); 

		// A helper change (a removal, a card update or extra cards) runs refreshAndUpdate, so the
		// card views and the caller's updated block follow the helper's lists.
		_helper = new EMAttachmentHelper(this.getContextId(), new ExecutionBlock() {
			@Override
			public void invoke()
			{
				EMAttachmentContainerView.this.refreshAndUpdate();
			}});

		_button = new CPIconLabelButton(getContextId(), addAttachmentLocalizationKey, CPIconButtonStyle.STANDARD_LINK);
		_button.setIcon(EMIcons.icons().getPlusIcon());
		String buttonText = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addX), NativeEMLocalizeUtil.localize(EMLocalizationKeys.attachment));
		_button.setText(buttonText);

		_button.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) { EMAttachmentContainerView.this.buttonClicked(); } } );

		this.addView(_button);

		_cardQueueManager = new EMCardViewQueueManager(getContextId(), CPTheme.itemGuideStyleMedium);
		_cardQueueManager.setAlwaysCreateSmallCard(true); // smaller cards
		_cardQueueManager.setUseAlternateStyle(true);
		// Cards that the queue manager creates beyond the requested ones come back through
		// additionalCardsCreated.
		_cardQueueManager.setExtraCardsDelegate(this);

		// default to allowing interaction with items
		setCanInteractWithAttachments(true);
	}

	private void refreshAndUpdate()
	{
		// update child cards then notify that contents have changed
		refreshCards();
		// This call has no null check, so helper-driven updates need the constructor's
		// updatedBlock to be non-null; additionalCardsCreated checks for null instead.
		_updatedBlock.invoke();
	}

	public CPIconButton getAddButton()
	{
		return _button;
	}

	public EMAttachmentHelper getHelper()
	{
		return _helper;
	}

	@Override
	public void disable()
	{
		super.disable();
		_button.disable();
	}

	@Override
	public void enable()
	{
		super.enable();
		_button.enable();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////
	//// EMProvidesAdditionalCardsDelegate
	////
	@Override
	public void additionalCardsCreated(EMDataCard excludeCard, ArrayList additionalCards)
	{
		this.addCards(additionalCards);

		if (_updatedBlock != null)
		{
			_updatedBlock.invoke();
		}
	}

	@Override
	public void imageCardUpdated(EMDataCard card)
	{
		this.updateCard();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////
	//// Public Methods
	////
	public void setTeamId(String teamId)
	{
		_suggestedTeamId = teamId;
	}

	public boolean setAllowUrlPinning(boolean allowUrlPinning)
	{
		_allowUrlPinning = allowUrlPinning;
		return allowUrlPinning;
	}

	public boolean getAllowUrlPinning()
	{
		return _allowUrlPinning;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////
	//// Private Methods
	////
	private void buttonClicked()
	{
		// get the picker
		_fileHandler.showAttachmentPicker(_button, null, true, true, false, getAllowUrlPinning(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.attach));
	}

	/**
	 * The state lives only in the queue manager; the method returns its argument.
	 */
	public boolean setCanInteractWithAttachments(boolean canInteract)
	{
		_cardQueueManager.setCanInteractWithCards(canInteract);
		return canInteract;
	}

	public boolean getCanInteractWithAttachments()
	{
		return _cardQueueManager.getCanInteractWithCards(); 
	}

	public void setCards(String docId, String pinningId, boolean isInvertedTextTheme, ArrayList<EMDataCard> cards)
	{
		_docId = docId;
		_cardQueueManager.setPinningId(pinningId);

		// Disabled state is checked only here, so enabling or disabling the view later does not
		// swap the delegate until setCards runs again.
		if (this.isDisabled())
		{
			// no card delegate while disabled
			_cardQueueManager.setCardDelegate(null);
		}
		else
		{
			// The remove callback goes to the helper, which then triggers refreshAndUpdate; the
			// update callback marks the view dirty and refreshes it.
			_cardQueueManager.setCardDelegate(new EMAttachCardViewDelegate(getContextId(), _docId, isInvertedTextTheme,
				new ObjectBlock()
				{
					@Override
					public void invoke(Object card)
					{
						EMAttachmentContainerView.this.removeCard((EMDataCard)card);
					}
				},
				new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						EMAttachmentContainerView.this.updateCard();
					}
				}));
		}

		// This must come before setExistingCards, because the helper builds its existing list here
		// and leaves out cards already pending removal, so reloading the cards does not bring back
		// deleted attachments.
		_helper.setCards(docId, cards);

		// pass existing cards on to the card queue manager
		_cardQueueManager.setExistingCards(_helper.getExistingCards());

		this.refreshCards();
	}

	public void updateCard()
	{
		_cardsUpdated = true;

		this.refreshAndUpdate();
	}

	public void removeCard(EMDataCard card)
	{
		_helper.removeCard(card);
	}

	public void reset()
	{
		_helper.reset();

		// Clears the queue manager's existing cards along with the helper state and the dirty
		// flag, then redraws the view empty.
		_cardQueueManager.setExistingCards(null);
		_cardsUpdated = false;

		this.refreshCards();
	}

	public void addCard(EMDataCard card)
	{
		ArrayList<EMDataCard> cards = new ArrayList<EMDataCard>();
		cards.add(card);
		this.addCards(cards);
	}

	public boolean undeleteCard(EMDataCard card)
	{
		if (_helper.undeleteCard(card))
		{
			// The helper has already put the card back into its own existing list; adding it to
			// the queue manager's list makes it show again.
			_cardQueueManager.getExistingCards().add(card);
			this.refreshCards();
			return true;
		}

		return false;
	}

	public EMImageCard onImageCardCreating(CPImage image, boolean isHidden)
	{
		return _helper.onImageCardCreating(image, isHidden);
	}

	public void addCards(ArrayList<EMDataCard> cards)
	{
		// Refreshes the queue manager only when at least one card had a new unique id, because the
		// helper drops duplicates.
		if (_helper.addCards(cards))
		{
			_cardQueueManager.refresh(_helper.resolveCardsToAdd(), this);
		}
	}

	public void registerCancelBlock(CallbackBlock cancelBlock)
	{
		_closeBlock = cancelBlock;
	}

	public boolean getIsLoadingCards()
	{
		return _cardQueueManager.hasLoadingCards();
	}

	/**
	 * Refreshes the card views from the pending-add list and requests a new layout, then sets this
	 * view as the parent container of each visible card.
	 */
	public void refreshCards()
	{
		_cardQueueManager.refresh(_helper.resolveCardsToAdd(), this);
		this.triggerSizeChanged();
		ArrayList cards = _cardQueueManager.getVisibleCards();
		for (int i = 0; i < cards.size(); i++)
		{
			EMDataCard card = (EMDataCard)(cards.get(i));
			card.setParentContainer(this);
		}
	}

	public boolean getIsDirty()
	{
		return _helper.getIsDirty() || _cardsUpdated;
	}

	public boolean hasCardWithName(String name)
	{
		return _helper.hasCardWithName(name);
	}

	public boolean getHasCards()
	{
		return _cardQueueManager.hasVisibleCards();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////
	//// CPViewBase Overrides
	////
	//// Public Methods
	////
	@Override
	public void sizeChanged(int wNew, int hNew)
	{
		super.sizeChanged(wNew, hNew);

		// Every card is laid out at the default card height; the rows use the height that
		// calculateHeight stored.
		int cardH = EMDataCard.resolveDefaultCardHeight(this.getContextId()); // does not use expanded measurements currently
		int x = 0, y = 0, cardW;

		// Same wrapping as calculateHeight: with width 300, spacing 10 and three cards 120 wide,
		// cards go at x 0 and 130 and x ends at 260. The third card needs 260+130 > 300, so it
		// starts a new row at x 0 and y equal to the row height.
		for (int i = 0; i < _cardQueueManager.getVisibleCardViews().size(); i++)
		{
			EMCardViewBase cardView = (EMCardViewBase)_cardQueueManager.getVisibleCardViews().get(i);

			// A card wider than the line is clamped: with width 100, spacing 10 and a preferred
			// width of 150, 160 > 100, so the card gets 90.
			cardW = cardView.getCard().getPreferredWidth();

			// CONSIDER: minimum size? - most cards can get quite small and still look good
			if (cardW + _cardSpacing > wNew)
			{
				// card fills the whole line
				cardW = wNew - _cardSpacing;
			}

			// check dimensions to fall to another line
			if (x + cardW + _cardSpacing > wNew)
			{
				x = 0; // new line

				// go to new line
				y += _rowHeight;
			}

			// set the sizing and position for card view
			// center cards vertically in a row
			measureView(cardView, x, y + ((_rowHeight / 2) - (cardH / 2)), cardW, cardH, 1.0);

			// Each card was centered in its row; for example, a row height of 60 and a card height
			// of 40 give a top offset of 10.
			x += (cardW + _cardSpacing);
		}

		// if any items added, move down a line
		if (x != 0)
		{
			// Closes the last partial row so the button sits below it; with no cards, y stays 0
			// and the button goes at the top.
			y += _rowHeight;
		}

		// add link at end of contents
		if (!_button.getIsHidden())
		{ 
			_button.calculateSizeToFit();
			cardH = _button.getCalculatedHeight();

			cardW = _button.getCalculatedWidth();

			measureView(_button, 0, y, cardW, cardH, 1.0);
		}
	}

	public int calculateHeight(int width, int cellInset)
	{
		super.calculateSizeToFit();

		// The row is at least the default card height, so a larger cellInset gives taller rows,
		// and sizeChanged centers the cards inside them.
		_rowHeight = Math.max(cellInset, EMDataCard.resolveDefaultCardHeight(this.getContextId()));
		int x = 0, y = 0, cardW;

		// Mirrors the wrapping in sizeChanged without placing any views, so both must change
		// together for this height to match the real layout.
		for (int i = 0; i < _cardQueueManager.getVisibleCards().size(); i++)
		{
			// position all (non hidden) cards in a row
			EMDataCard card = (EMDataCard)_cardQueueManager.getVisibleCards().get(i);

			cardW = card.getPreferredWidth();

			// note add of spacing
			if (cardW + _cardSpacing > width)
			{
				// card fills the whole line
				cardW = width - _cardSpacing;
			}

			// check dimensions to fall to another line
			if (x + cardW + _cardSpacing > width)
			{
				x = 0; // new line

				// go to new line
				y += _rowHeight;
			}

			x += (cardW + _cardSpacing);
		}

		// if any items added, move down a line
		if (x != 0)
		{
			y += _rowHeight;
		}

		// add value for link at end of contents
		if (!_button.getIsHidden())
		{
			_button.calculateSizeToFit();
			// The result is the number of rows times the row height, plus the button height when
			// the button is shown.
			y += _button.getCalculatedHeight();
		}

		return y;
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
	public void registerAddAllImages(ListBlock listBlock)
	{
		_addAllImagesBlock = listBlock;
	}

	public void addImageCards(ArrayList<EMDataCard> list)
	{
		// Appends every visible image card, hidden or not, to the caller's list.
		ArrayList cards = _cardQueueManager.getVisibleCards();
		for (int i = 0; i < cards.size(); i++)
		{
			EMDataCard card = (EMDataCard)(cards.get(i));

			if (card.getIsImageCard())
			{
				list.add(card);
			}
		}
	}

	@Override
	public ArrayList<EMDataCard> resolveImageCards()
	{
		if (_addAllImagesBlock != null)
		{
			// get images based on delegate
			ArrayList<EMDataCard> list = new ArrayList<EMDataCard>();
			_addAllImagesBlock.invoke(list);
			return list;
		}

		// With no block registered, the result is the helper's hidden image cards (pending adds
		// and existing cards not pending removal), followed by the visible image cards.
		ArrayList<EMDataCard> imageCards = _helper.resolveImageCards();
		this.addImageCards(imageCards);
		return imageCards;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////
	//// Memory Management
	////
	@Override
	public void unload()
	{
		super.unload();

		_closeBlock = null;

		_helper.unload();
		_cardQueueManager.unload();
	}
}
