/*
 * Pools card views by recycling identifier so that grids can reuse them instead of building new
 * ones. refresh first hides every visible view back into the pool. It then walks the existing and
 * incoming cards in turn, and for each card that is not hidden, dequeueCardView takes a pooled
 * view or creates one and applies the shared style, interaction state, remove action and
 * delegates. Cards for files being pinned under the pinning id follow the regular cards and are
 * also tracked as loading. The visible-card, loading-card and visible-view lists are rebuilt on
 * every refresh and emptied by unload, which also unloads every pooled view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manager class for CardViews that is responsible for pooling cardViews for recycling.
 */
class EMCardViewQueueManager
{

    String _sizingGuide;
    /**
     * Maps a recycling identifier to an ArrayList of hidden views waiting for reuse. queueCardView
     * files a view under the view's identifier, while dequeueCardView looks up the card's
     * recycling identifier, so reuse happens only when the two strings match.
     */
    HashMap _availableCardViews;
    boolean _altStyle;
    boolean _alwaysCreateSmallCard;
    /**
     * Starts true, so views are enabled until setCanInteractWithCards(false) is called.
     */
    boolean _canInteractWithCards = true;
    /**
     * Cards shown by the last refresh, pinning cards included; it is filled even in
     * nonDisplayMode.
     */
    ArrayList _visibleCards;
    /**
     * Cards created for files being pinned, kept so that cancelPin can find them by identifier.
     */
    ArrayList _loadingCards;
    ArrayList _visibleCardViews;
    /**
     * Cards placed before the incoming list on every refresh; refresh copies this list and never
     * changes it.
     */
    ArrayList _existingCards;
    StringBlock _cardRemoveAction;
    EMCardViewDelegate _cardViewDelegate;
    EMProvidesAdditionalCardsDelegate _extraCardsDelegate;
    String _pinId;
    
    /**
     * When true, refresh treats cards that are not meant for a message box as hidden.
     */
    public boolean isMessageBox;

    /**
     * When true, refresh tracks visible cards but creates or reuses no views.
     */
    public boolean nonDisplayMode;

    /**
     * Class constructor
     * @param sizingGuide Name of the sizing guide used by cards in this queue.
     */
    public EMCardViewQueueManager(String sizingGuide)
    {
        _sizingGuide = sizingGuide;
        _availableCardViews = new HashMap();

        _visibleCards = new ArrayList();
        _loadingCards = new ArrayList();
        _visibleCardViews = new ArrayList();
    }

    public EMCardViewQueueManager(String contextId, String sizingGuide)
    {
        this(sizingGuide);
    }
    
    public void setPinningId(String identifier) {
        _pinId = identifier;
    }

    protected void queueCardView(EMCardViewBase cardView) {
        String recyclingId = cardView.getIdentifier();
        ArrayList queue;
        if (NativeDictionaryUtility.containsKey(_availableCardViews, recyclingId)) {
            queue = (ArrayList)_availableCardViews.get(recyclingId);
        }
        else {
            queue = new ArrayList();
            _availableCardViews.put(recyclingId, queue);
        }

        // Pooled views stay in their container but hidden; onDetached runs after the view is
        // queued.
        cardView.setIsHidden(true);
        queue.add(cardView);
        
        cardView.onDetached();
    }
    
    /**
     * Use alternate styling for cards.
     * @param value
     */
    public void setUseAlternateStyle(boolean value) {
        _altStyle = value;
    }

    /**
     * New card views are made with the small item guide.
     */
    public void setAlwaysCreateSmallCard(boolean value) {
        _alwaysCreateSmallCard = value;
    }

    /**
     * Card views that cannot be interacted with are disabled.
     */
    public void setCanInteractWithCards(boolean value) {
        _canInteractWithCards = value;
        // Applied at once to views already shown; views dequeued later get the same state in
        // dequeueCardView.
        for (int i = 0; i < _visibleCardViews.size(); i++) {
            EMCardViewBase cardView = (EMCardViewBase)_visibleCardViews.get(i);
            if (value) cardView.enable(); else cardView.disable();
        }
    }

    public boolean getCanInteractWithCards() {
        return _canInteractWithCards;
    }
    
   /**
    * Indicate if a remove button should be shown and with what StringBlock.
    * @param action
    */
   public void setRemoveAction(StringBlock action) {
       _cardRemoveAction = action;
   }

    public void setCardDelegate(EMCardViewDelegate value)
    {
        _cardViewDelegate = value;
    }

    public void setExtraCardsDelegate(EMProvidesAdditionalCardsDelegate value) {
        _extraCardsDelegate = value;
    }

    protected EMCardViewBase dequeueCardView(EMDataCard card, CPViewBase containerView) {
        String recyclingId = card.getRecyclingIdentifier();


        ArrayList queue;
        EMCardViewBase cardView = null;
        if (NativeDictionaryUtility.containsKey(_availableCardViews, recyclingId)) {
            queue = (ArrayList)_availableCardViews.get(recyclingId);

            // Views are taken first in, first out; an empty queue for the key falls through to
            // creating a new view.
            if (queue.size() > 0) {
                cardView = (EMCardViewBase)queue.get(0);
                queue.remove(0);
                cardView.setIsHidden(false);
            }

        }

        if (cardView == null) {
            // Only newly created views are added to containerView; pooled views are already
            // children of the container they were first added to.
            cardView = card.createCardView(_alwaysCreateSmallCard ? CPTheme.itemGuideStyleSmall : _sizingGuide);
            containerView.addView(cardView);
        }

        /*copy some properties to the cardview*/
        cardView.setIsAlternateStyle(_altStyle);
        // Every setting is reapplied on each dequeue because a pooled view still carries the
        // settings of its previous card; a null remove action removes its button.
        if (_canInteractWithCards) cardView.enable(); else cardView.disable();

        cardView.setRemoveActon(_cardRemoveAction);

        cardView.setWeakViewDelegate(_cardViewDelegate);

        cardView.setExtraCardsDelegate(_extraCardsDelegate);

        /*attach data for bookeeping*/
        cardView.setData(card);

        /*add to tracked, visible views*/
        _visibleCardViews.add(cardView);

        return cardView;
    }

    public void setExistingCards(ArrayList value)
    {
        _existingCards = value;
    }

    public ArrayList getExistingCards()
    {
        return _existingCards;
    }

    boolean _ignoreRefresh;
    public void refresh(ArrayList cards, CPViewBase containerView)
    {
        // A refresh started while another is still running returns at once without changes.
        if(_ignoreRefresh)
        {
            return;
        }

        _ignoreRefresh = true;

        //make sure we have a list
        if(cards == null)
        {
            cards = new ArrayList();
        }

        //queue all existing views
        for(int i = 0; i< _visibleCardViews.size();i++)
        {
            EMCardViewBase cardView = (EMCardViewBase)_visibleCardViews.get(i);
            // Every visible view goes back to the pool first, so each refresh binds views to cards
            // from scratch.
            queueCardView(cardView);
        }

        //prep array lists
        _visibleCardViews.clear();
        _loadingCards.clear();
        _visibleCards.clear();

        //combine existing and incoming cards...
        if(_existingCards != null && _existingCards.size() > 0)
        {
            // With existing cards [A] and incoming cards [B, C], the walk order is A, B, C.
            ArrayList combinedCards = ArrayUtility.copyCPList(_existingCards);
            ArrayUtility.addToCPReadOnlyList(combinedCards, cards);
            cards = combinedCards;
        }

        for (int i=0; i<cards.size(); i++) {
            EMDataCard card = (EMDataCard)cards.get(i);
            boolean hidden = card.getIsHidden();
            
            // A card counts as hidden if it says so, or if this is a message box and the card is
            // not meant for one.
            if (isMessageBox && 
                card.getShowCardInMessageBox() == false) {
                hidden = true;
            }
            
            if (!hidden) {
                _visibleCards.add(card);
                if (nonDisplayMode == false) {
                    dequeueCardView(card, containerView);
                }
            }
        }

        //if this queue is part of pinning a document, we may need to add a loading card at the beginning.
        if(_pinId != null)
        {
            // Each file being pinned to the pinning id becomes a new card that is both loading and
            // visible, appended after the regular cards.
            ArrayList pinningFiles = EMPinFileManager.resolveFilesBeingPinnedTo(_pinId);
            if(pinningFiles != null)
            {
                for(int i = 0; i < pinningFiles.size();i++)
                {
                    EMDocumentCard card = EMManager.createCard(((EMPinFileInfo)pinningFiles.get(i)).getFile());
                    _loadingCards.add(card);
                    _visibleCards.add(card);

                    if (nonDisplayMode == false) {
                        dequeueCardView(card, containerView);
                    }
                }
            }
        }
        

        _ignoreRefresh = false;
    }

    public boolean cancelPin(String fileId)
    {
        if(_loadingCards != null && _loadingCards.size() > 0)
        {
            for(int i = 0; i < _loadingCards.size(); i++)
            {
                EMDataCard card = (EMDataCard)_loadingCards.get(i);
                // Cancels only the first loading card with that identifier and reports whether one
                // was found.
                if(CPStringUtility.areStringsEqual(card.getIdentifier(), fileId))
                {
                    card.cancelPinOperation();
                    return true;
                }
            }
        }

        return false;
    }

    public ArrayList getVisibleCardViews()
    {
        return _visibleCardViews;
    }

    public ArrayList getVisibleCards()
    {
        return _visibleCards;
    }

    public boolean hasVisibleCards()
    {
        return _visibleCards.size() > 0;
    }

    public boolean hasLoadingCards()
    {
        for(int i = 0; i < _visibleCards.size(); i++)
        {
            // Loading means any visible card that is not yet ready, or any pinning card; with both
            // lists empty the result is false.
            if(((EMDataCard)_visibleCards.get(i)).getIsCardReady() == false)
            {
                return true;
            }
        }

        if(_loadingCards.size() > 0)
        {
            return true;
        }

        return false;
    }

    public void unload() {
        _cardViewDelegate = null;
        _extraCardsDelegate = null;

        _visibleCards.clear();
        _loadingCards.clear();

        for(int i = 0; i < _visibleCardViews.size(); i++)
        {
            ((EMCardViewBase)_visibleCardViews.get(i)).unload();
        }

        // Pooled views are unloaded as well as visible ones; the key list and the map have the
        // same size, so the index stays in range.
        ArrayList keys = NativeDictionaryUtility.getKeys(_availableCardViews);
        for(int i = 0; i < _availableCardViews.size(); i++)
        {
            String key = (String)keys.get(i);
            ArrayList views = (ArrayList)_availableCardViews.get(key);

            for(int j = 0; j < views.size(); j++)
            {
                ((EMCardViewBase)views.get(j)).unload();
            }
        }

        _visibleCardViews.clear();
        _availableCardViews.clear();
    }
}
