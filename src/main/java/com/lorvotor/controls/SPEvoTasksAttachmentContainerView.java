/*
 * Shows an attach button and a wrapping set of attachment cards for a task, and keeps edits
 * pending until updateTask writes them to a task. New cards go into _cards. Removing a card that
 * already belongs to the task moves it into _cardsToRemove and records its id in
 * _cardsToRemoveLookup, so a reload in taskUpdated keeps it hidden. calculateHeight sets
 * _rowHeight, which sizeChanged then uses, so the height has to be calculated before the layout is
 * meaningful.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SPEvoTasksAttachmentContainerView extends CPViewBase implements EMProvidesAdditionalCardsDelegate, EMParentCardDelegate
{
		public SPEvoTasksAttachmentContainerView(String buttonGuideStyle, EMExternalDropHandler fileHandler, ExecutionBlock taskUpdatedBlock)
		{
			_fileHandler = fileHandler;
			_taskUpdatedBlock = taskUpdatedBlock;
         _cardSpacing = ThemeManager.theme().getPadding10();
         _cards = new ArrayList();
         _cardsToRemove = new ArrayList();
         _cardsToRemoveLookup = new HashMap();

         _button = new CPIconButton(buttonGuideStyle, CPIconButtonStyle.STANDARD);
         _button.setIcon(EMIcons.icons().getAttachmentIcon());
         _button.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
               buttonClicked();
            }
         });
			addView(_button);

         // The queue manager holds the existing and added cards and produces the visible cards and
         // views. Because this object is its extra-cards delegate, newly created cards come back
         // through additionalCardsCreated.
         _cardQueueManager = new EMCardViewQueueManager(CPTheme.itemGuideStyleMedium);

         _cardQueueManager.setUseAlternateStyle(true);
         _cardQueueManager.setExtraCardsDelegate(this);
		}

      @Override
      public void additionalCardsCreated(EMDataCard c, ArrayList cards)
      {
         addCards(cards);

         // This notification is skipped when no block was supplied.
         if (_taskUpdatedBlock != null)
            _taskUpdatedBlock.invoke();
      }

      @Override
      public void imageCardUpdated(EMDataCard c)
      {
         updateCard();
      }

      public void setTeamId(String value)
      {
         _suggestedTeamId = value;
      }


      private void buttonClicked()
      {
         _fileHandler.showAttachmentPicker(_button, null, true, true, true, false, NativeEMLocalizeUtil.localize(EMLocalizationKeys.attach));
      }

      /**
       * Each call rebinds the pinning id and card delegate to the task's current id. The delegate
       * sends card removals to removeCard and card changes to updateCard.
       */
      public void taskUpdated(EMTask task)
      {
         _taskId = task.getIdentifier();
         _cardQueueManager.setPinningId(_taskId);
         _cardQueueManager.setCardDelegate(new SPEvoTasksCardViewDelegate(_taskId, new ObjectBlock() {
            @Override
            public void invoke(Object value) {
               removeCard((EMDataCard)value);
            }
         }, new ExecutionBlock() {
            @Override
            public void invoke() {
               updateCard();
            }
         }));

         // Cards waiting for removal are filtered out, so reloading the task does not bring them
         // back before updateTask saves the removal.
         ArrayList existingCards = task.resolveCards();
         ArrayList toDisplay = new ArrayList();
         if (existingCards != null)
         {
            for (int i = 0; i < existingCards.size(); i++)
            {
               EMDataCard c = (EMDataCard)existingCards.get(i);
               if (!NativeDictionaryUtility.containsKey(_cardsToRemoveLookup, c.getIdentifier()))
               {
                  toDisplay.add(c);
               }
            }
         }


         _cardQueueManager.setExistingCards(toDisplay);
         refreshCards();
      }

      /**
       * Marks the container dirty even when no card was added or removed, so getIsDirty reports
       * the change.
       */
      public void updateCard()
      {

         _cardsUpdated = true;

         refreshCards();

         _taskUpdatedBlock.invoke();
      }


      /**
       * A card that is only pending as new is dropped from _cards and unloaded. Otherwise a
       * matching existing card is moved into the removal list. For example, removing existing card
       * A leaves _cardsToRemove=[A] and lookup {A:""}. Matches use identifiers, and only the first
       * match is handled.
       */
      public void removeCard(EMDataCard c)
      {
         boolean removedFromCards = false;

         for (int i = 0; i < _cards.size(); i++)
         {
            EMDataCard testCard = ((EMDataCard)_cards.get(i));
            if (testCard.getIdentifier().equals(c.getIdentifier()))
            {
               _cards.remove(i);
               removedFromCards = true;
               c.unload();
               break;
            }
         }

         if (!removedFromCards)
         {
            ArrayList existing = _cardQueueManager.getExistingCards();
            if (existing != null)
            {
               for (int i = 0; i < existing.size(); i++)
               {
                  EMDataCard testCard = (EMDataCard)existing.get(i);
                  if (testCard.getIdentifier().equals(c.getIdentifier()))
                  {
                      _cardsToRemove.add(testCard);
                      // Only the key matters; the lookup is checked with containsKey and its value
                      // is never read.
                      _cardsToRemoveLookup.put(testCard.getIdentifier(), "");
                      existing.remove(i);
                      break;
                  }

               }

            }
         }



         refreshCards();

         _taskUpdatedBlock.invoke();
      }

      /**
       * Starts pending edits over with new collections and clears the manager's existing cards, so
       * nothing stays dirty.
       */
      public void reset()
      {
         _cards = new ArrayList();
         _cardsToRemove = new ArrayList();
         _cardsToRemoveLookup = new HashMap();
         _cardQueueManager.setExistingCards(null);
         _cardsUpdated = false;

         refreshCards();
      }


      public void addCards(ArrayList cards)
      {
         // Appends the new cards to the pending list and has the manager rebuild its cards from
         // it.
         ArrayUtility.addToCPReadOnlyList(_cards, cards);

         _cardQueueManager.refresh(_cards, this);

      }

      public boolean getIsLoadingCards()
      {
         return _cardQueueManager.hasLoadingCards();
      }

      public void refreshCards()
      {
         // After refreshing and re-running layout, this container is set as the parent of every
         // visible card.
         _cardQueueManager.refresh(_cards, this);
         triggerSizeChanged();

         ArrayList list = _cardQueueManager.getVisibleCards();

         for(int i = 0; i < list.size(); i++)
         {
            EMDataCard card = (EMDataCard) list.get(i);
            card.setParentContainer(this);
         }
      }

      public boolean getIsDirty()
      {
         // Dirty means there is a pending new card, a pending removal, or an updateCard call since
         // the last reset.
         if (_cards.size() > 0 || _cardsToRemove.size() > 0 || _cardsUpdated)
         {
            return true;
         }

         return false;
      }

      /**
       * Adds each pending card, then removes each pending removal, then resets. A second call with
       * no new edits therefore changes nothing.
       */
      public void updateTask(EMTask task)
      {
         for (int i = 0; i < _cards.size(); i++)
         {
            EMDataCard c = (EMDataCard) _cards.get(i);
            task.addCard(c, true);
         }
         for (int i = 0; i < _cardsToRemove.size(); i++)
         {
            EMDataCard c = (EMDataCard) _cardsToRemove.get(i);
            task.removeCard(c, true);
         }

         reset();
      }



      public boolean hasCardWithName(String name)
      {
         // Compares exact names among the visible cards, so name must not be null.
         for(int i = 0; i < _cardQueueManager.getVisibleCards().size(); i++)
         {
            if(name.equals(((EMDataCard)_cardQueueManager.getVisibleCards().get(i)).getName()))
               return true;
         }

         return false;
      }

      public boolean getHasCards()
      {
         return _cardQueueManager.hasVisibleCards();
      }


      @Override
		public void sizeChanged(int width, int height)
		{
				super.sizeChanged(width, height);

            _button.calculateSizeToFit();
            int buttonHeight = _button.getCalculatedHeight();

            // The button is square, sized from its height, and centred in the first row using
            // _rowHeight; that value stays 0 until calculateHeight has run.
            measureView(_button, 0, _rowHeight / 2 - buttonHeight / 2, buttonHeight, buttonHeight, 1.0);

            int x = buttonHeight + _cardSpacing;
            int cardWidth = width - x;
            int y = 0;
            int heightPerRow = 0;


            // Every card in the layout takes the tallest preferred height among the visible cards.
            for(int i = 0; i < _cardQueueManager.getVisibleCards().size(); i++)
            {
               EMDataCard card = (EMDataCard) _cardQueueManager.getVisibleCards().get(i);

               heightPerRow = Math.max(heightPerRow, card.getPreferredHeight());
            }

            for(int i = 0; i < _cardQueueManager.getVisibleCardViews().size(); i++)
            {
               EMCardView v = (EMCardView)_cardQueueManager.getVisibleCardViews().get(i);

               int nextCardWidth = v.getCard().getPreferredWidth();
               // Limits a card so it plus one spacing fits the area. With width 300, button 40 and
               // spacing 10, x=50 and cardWidth=250, so a card preferring 260 (270>250) shrinks to
               // 240.
               if (nextCardWidth + _cardSpacing > cardWidth)
               {
                  nextCardWidth = cardWidth - _cardSpacing;
               }

               // When a card would pass the right edge, it wraps to the next row, starting again
               // just right of the button.
               if (x + nextCardWidth + _cardSpacing > width)
               {
                  x = buttonHeight + _cardSpacing;
                  y += _rowHeight;
               }

               measureView(v, x, y + (_rowHeight / 2 - heightPerRow / 2), nextCardWidth, heightPerRow, 1.0);



               x += nextCardWidth + _cardSpacing;
            }
		}

		/**
		 * Returns the total height as rows times _rowHeight, which is always at least one row even
		 * with no cards. Row height starts from the current _rowHeight, so it can only grow. For
		 * example, with width 300, button 40, spacing 10, row 50 and two 120-wide cards, x goes
		 * 50→180, the second card wraps (310>300), and the result is 100.
		 */
		public int calculateHeight(int width, int height)
		{
         super.calculateSizeToFit();
         int  x = _button.getCalculatedHeight() + _cardSpacing;
         int cardWidth = width - x;

         int heightPerRow = _rowHeight;

         for(int i = 0; i < _cardQueueManager.getVisibleCards().size(); i++)
         {
            EMDataCard card = (EMDataCard) _cardQueueManager.getVisibleCards().get(i);
            // Each row must fit the tallest visible card plus a small padding.
            heightPerRow = Math.max(heightPerRow, card.getPreferredHeight() + ThemeManager.theme().getPadding5());
         }

         _rowHeight = heightPerRow;

         x =_button.getCalculatedHeight() + _cardSpacing;

         int y = _rowHeight;
         for(int i = 0; i < _cardQueueManager.getVisibleCards().size(); i++)
         {
            EMDataCard card = (EMDataCard) _cardQueueManager.getVisibleCards().get(i);
            int nextWidth = card.getPreferredWidth();
            nextWidth += _cardSpacing;
            if (nextWidth > cardWidth)
               nextWidth = cardWidth;

            if (x + nextWidth > width)
            {
               x = _button.getCalculatedHeight() + _cardSpacing;
               y += _rowHeight;
            }

            x+= nextWidth;
         }

         return y;

		}

      @Override
      public ArrayList resolveImageCards()
      {
         // Returns only the visible cards marked as image cards, in visible order.
         ArrayList images = new ArrayList();

        ArrayList cards = _cardQueueManager.getVisibleCards();
        for(int i = 0; i < cards.size(); i++)
        {
           EMDataCard c = (EMDataCard)cards.get(i);
           if (c.getIsImageCard())
            images.add(c);
        }

        return images;
      }


      @Override
		public void unload()
		{
				super.unload();
            // The card queue manager is unloaded along with this view.
            _cardQueueManager.unload();
		}

      EMExternalDropHandler _fileHandler;
      ExecutionBlock _taskUpdatedBlock;
      CPIconButton _button;
      String _suggestedTeamId;
      String _taskId;
      EMCardViewQueueManager _cardQueueManager;
      ArrayList _cards;
      ArrayList _cardsToRemove;
      HashMap _cardsToRemoveLookup;
      /**
       * Set by calculateHeight and read by sizeChanged for row placement and wrapping.
       */
      int _rowHeight;
      boolean _cardsUpdated = false;
      int _cardSpacing;
}
