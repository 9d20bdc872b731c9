/*
 * Shows the child cards of an EMGroupCard inside a scroll view. The card list lives on the group
 * card data. refresh hands that list to a queue manager that owns the card views, then triggers a
 * size change. sizeChanged places the manager's visible views, either at positions stored on each
 * card (wrap mode) or in one bottom-aligned horizontal row. Most setters only forward to the
 * manager.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMCardGroupView extends EMCardView
{
	EMCardViewQueueManager _cardViewManager;

	public EMCardGroupView(String sizingGuideName, String identifier)
	{
		super(sizingGuideName, identifier);

		// The manager uses the same sizing guide name as this view, so child card views are sized
		// by the same guide.
		_cardViewManager = new EMCardViewQueueManager(sizingGuideName);
		_cardViewManager.isMessageBox = true;

		_scrollView = new CPScrollView();
		_scrollView.setPinchGestureEnabled(false);
		_scrollView.setAlwaysBounceVertical(false);
		// Only horizontal bounce is enabled, matching the single-row layout used when cards do not
		// wrap.
		_scrollView.setAlwaysBounceHorizontal(true);

		getContentContainer().addView(_scrollView);

		_scrollContainerView = new CPViewBase();
		_scrollContainerView.setBackgroundColor(ColorUtility.convertToNative(0));
		_scrollView.addView(_scrollContainerView);
		setSupportsInteractionOpacity(false);
	}

	public boolean containsCard(EMDataCard card)
	{
		// Cards are matched by unique id. A card whose id is null is reported as absent without
		// scanning the list.
		boolean isExist = false;
		EMDataCard dataCard = card;
		String currentCardId = dataCard.getUniqueId();
		if (currentCardId != null)
		{
			ArrayList<EMDataCard> cards = getCards();
			for (int i = 0; i < cards.size(); i++)
			{
				EMDataCard temp = cards.get(i);
				if (CPStringUtility.areStringsEqual(temp.getUniqueId(), currentCardId))
				{
					isExist = true;
					break;
				}
			}
		}

		return isExist;
	}

	public void cancelPin(String cardId)
	{
		_cardViewManager.cancelPin(cardId);
	}
	public void setPinningId(String name)
	{
		_cardViewManager.setPinningId(name);
	}

	@Override
	public void setIsAlternateStyle(boolean isAlternateStyle)
	{
		_cardViewManager.setUseAlternateStyle(isAlternateStyle);
	}

	@Override
	public void setRemoveActon(StringBlock value)
	{
		_cardViewManager.setRemoveAction(value);
	}

	public void setCardDelegate(EMCardViewDelegate value)
	{
		_cardViewManager.setCardDelegate(value);
	}

	@Override
	public void setExtraCardsDelegate(EMProvidesAdditionalCardsDelegate value)
	{
		_cardViewManager.setExtraCardsDelegate(value);
	}

	public boolean hasVisibleCards()
	{
		return _cardViewManager.hasVisibleCards();
	}

	@Override
	protected void dataSet()
	{
		super.dataSet();

		// Any new data immediately rebuilds the child views and relayouts.
		refresh();
	}

	public void refresh()
	{
		_cardViewManager.refresh(getCards(), _scrollContainerView);
		triggerSizeChanged();
	}

	protected EMGroupCard getGroupCard()
	{
		// The data set on this view must be an EMGroupCard, otherwise the cast fails.
		return (EMGroupCard)getData();
	}

	public ArrayList setCards(ArrayList cards)
	{
		getGroupCard().setCards(cards);
		return cards;
	}

	public ArrayList getCards()
	{
		return getGroupCard().getCards();
	}

	public void addCard(EMDataCard card)
	{
		getGroupCard().addCard(card);
	}

	/**
	 * Adds the cards to the group card
	 */
	public void addCards(ArrayList cards)
	{
		getGroupCard().addCards(cards);
	}

	public void clear()
	{
		// Empties the list held by the group card, then refreshes so the manager gets the empty
		// list.
		getGroupCard().getCards().clear();
		refresh();
	}

	public boolean isReadyToSend()
	{
		// Returns false only when the group has cards and the manager still reports some of them
		// loading.
		if (getGroupCard().getCards().size() == 0 || _cardViewManager.hasLoadingCards() == false)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		EMGroupCard group = getGroupCard();

		// Wrap mode needs a positive max width. Each card view is placed at the left, top, width
		// and height stored on its data card, and the scroll view takes the group's preferred
		// size.
		if (group.getShouldWrap() && group.getMaxWidth() > 0)
		{
			for (int index = 0; index < _cardViewManager.getVisibleCardViews().size(); index++)
			{
				EMCardView cardView = (EMCardView)_cardViewManager.getVisibleCardViews().get(index);

				EMDataCard card = cardView.getCard();
				_scrollContainerView.measureView(cardView, card.getCardLeft(), card.getCardTop(), card.getCardWidth(), card.getCardHeight(), 1.0);
			}

			int containerWidth = group.getPreferredWidth();
			int containerHeight = group.getPreferredHeight();

			getContentContainer().measureView(_scrollView, 0, 0, containerWidth, containerHeight, 1.0);
			_scrollView.setContentSize(containerWidth, containerHeight);
		}
		else
		{
			int verticalPadding = getGroupCard().getVerticalPadding();
			int paddingBetweenCards = getGroupCard().getCardSpacing();
			// The example assumes height 100 and vertical padding 10, which gives rows 80 high. A
			// card 50 tall gets top 10 + 80 - 50 = 40, so every card's bottom lines up at 90.
			int maxContentHeight = height - (verticalPadding * 2);

			int currentContentWidth = 0;
			for (int index = 0; index < _cardViewManager.getVisibleCardViews().size(); index++)
			{
				EMCardView cardView = (EMCardView)_cardViewManager.getVisibleCardViews().get(index);

				int cardHeight = cardView.getCard().getPreferredHeight();
				int cardWidth = cardView.getCard().getPreferredWidth();

				_scrollContainerView.measureView(cardView, currentContentWidth, verticalPadding + maxContentHeight - cardHeight, cardWidth, cardHeight, 1.0);

				// The example has widths 120 and 80 with spacing 8. The cards land at x=0 and
				// x=128, and the running width ends at 216.
				currentContentWidth += cardWidth + paddingBetweenCards;
			}

			getContentContainer().measureView(_scrollView, 0, 0, width, height, 1.0);
			// The trailing spacing is removed, so 216 - 8 = 208 in that example. With no cards the
			// value goes negative and the view width is used instead.
			_scrollView.setContentSize(Math.max(width, currentContentWidth - paddingBetweenCards), height);
		}
	}

	@Override
	public void calculateSizeToFit()
	{
		super.calculateSizeToFit();

		EMGroupCard group = getGroupCard();

		// Only the manager's visible cards feed the group's size, so hidden cards take no space.
		group.calculateSizeWithCards(_cardViewManager.getVisibleCards());
	}

	@Override
	public void unload()
	{
		super.unload();

		// The manager is unloaded after the base view so that its card views are released too.
		_cardViewManager.unload();
	}

	@Override
	protected boolean getSupportsHighlightBackgroundView()
	{
		return false;
	}

	@Override
	public void styleCell()
	{
		// NO-OP
	}
	CPScrollView _scrollView;
	CPViewBase _scrollContainerView;
}
