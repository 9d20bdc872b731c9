/*
 * Represents a board section as a linked document with a "cards" child collection of data cards,
 * and provides lookup, add, insert, remove and swap operations on that collection. Add and remove
 * build analytics sub-activities, wrap them in a backing-store activity, and pass it with a
 * boolean flag to the base class's child-item methods; the quiet variants pass false.
 * childItemAdded copies each added card's unique id into a custom "uid" list, and canAddCard
 * checks that list to reject duplicates. getCardIds can drop archived cards for subclasses that
 * opt in, then lets subclasses append extra ids.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMBoardSectionBase extends EMLinkedDocument implements EMParentCardDelegate
{
    public EMBoardSectionBase(String docId)
    {
        super(docId, null);
    }
    
    public EMBoardSectionBase(String docId, CPJSONObject json)
    {
        super(docId, json);
    }
    
    /**
     * Cached draft id, built from a generated UID plus the manager's draft suffix, so repeated
     * calls before a real identifier exists return the same value.
     */
    String _tempId;
    /**
     * Returns the stored identifier when it is non-empty, otherwise the cached draft id; once an
     * identifier is set the draft id is no longer returned but stays cached.
     */
    public String resolveIdentifier()
    {
        String identifier = this.getIdentifier();
        
        if (CPStringUtility.isNullOrEmpty(identifier))
        {
            if (_tempId == null)
            {
                _tempId = NativeStringUtility.generateUID() + EMLinkedDocumentManager.draftIdSuffix;
            }
            
            return _tempId;
        }
        
        return identifier;
    }
    
    /**
     * Entries of the cards collection are built by the cards manager, with this section's fallback
     * doc type and identifier passed in; any other property goes to the base class.
     */
    protected ActivityTrackingBackingStore createChildItemForProperty(String property,  CPJSONObject json)
    {
        if (property.equals(EMBoardSectionBase.cardsCollectionProperty))
        {
            return (ActivityTrackingBackingStore)EMCardsManager.createCard(this.getContextId(), this.getFallbackDocType(), this.getIdentifier(), json);
        }
        
        return super.createChildItemForProperty(property, json);
    }
    
    /**
     * Starts from the cards collection's child ids, optionally filters archived cards, then
     * applies the subclass hook; the result is what index-based methods such as removeCardQuietly
     * use.
     */
    public ArrayList getCardIds()
    {
        ArrayList cards = ArrayUtility.copyCPList(this.resolveChildListIds(cardsCollectionProperty));
        
        // Filtering runs only when three conditions hold: the subclass supports hiding archived
        // items, this section is not archived, and the user's state does not ask to show archived
        // items.
        if (this.getSupportsHidingArchivedItems() && !EMArchiveUtility.isArchived(this.getContextId(), this) && !EMUserFileManager.getUserFile(this.getContextId()).getUserState().getShowArchivedItems())
        {
            ArrayList visibleCards = new ArrayList();
            EMBoardSectionManagerBase sectionManager = (EMBoardSectionManagerBase)EMManager.managerForDocType(this.getContextId(), this.getDocType());
            
            // With no section manager for this doc type, the unfiltered list is kept.
            if (sectionManager != null)
            {
                for (int i = 0; i < cards.size(); i++)
                {
                    String cardId = (String) cards.get(i);
                    
                    // Ids that are not child documents of this section are kept as they are;
                    // child-document cards are kept only if they resolve and are either not
                    // archived or have an archived parent.
                    if (!sectionManager.isCardAChildDocumentOfSection(this.resolveIdentifier(), cardId))
                    {
                        visibleCards.add(cardId);
                    }
                    else
                    {
                        EMDocumentCard card = (EMDocumentCard)this.resolveCardForId(cardId);
                        
                        if (card != null && 
                            (card.getIsArchived() == false || EMArchiveUtility.getArchivedParent(this.getContextId(), card.getDocumentId(), card.getDocumentType()) != null))
                        {
                            visibleCards.add(cardId);
                        }
                    }
                }
                
                cards = visibleCards;
            }
        }
        
        // The hook runs after filtering, so ids it appends are never filtered.
        this.addAdditionalCardIds(cards);
        
        return cards;
    }
    
    public String getDefaultName()
    {
        if (this.getDefaultLocKey() != null)
        {
            return super.getDefaultName();
        }
        
        return EMLinkedDocumentManager.getDefaultSectionName();
    }
    
    /**
     * No-op by default; subclasses may append ids to the list in place.
     */
    protected void addAdditionalCardIds(ArrayList cardIds) { }
    
    /**
     * False by default, so base sections never filter archived cards.
     */
    protected boolean getSupportsHidingArchivedItems() { return false; }
    
    /**
     * Returns the "uid" values that childItemAdded records for the cards collection.
     */
    public ArrayList getCardUniqueIds()
    {
        return this.getCustomListProperty(EMBoardSectionBase.cardsCollectionProperty, "uid");
    }
    
    static public String cardsCollectionProperty = "cards";
    
    /**
     * After the base bookkeeping, records the card's unique id in the "uid" list for the cards
     * collection; the cast assumes every item added there is an EMDataCard.
     */
    protected void childItemAdded(String collectionId, ActivityTrackingBackingStore it)
    {
        super.childItemAdded(collectionId, it);
        if (CPStringUtility.areStringsEqual(collectionId, EMBoardSectionBase.cardsCollectionProperty))
        {
            EMDataCard card = (EMDataCard)it;
            this.addCustomChildDataToCustomList(collectionId, "uid", card.getUniqueId());
        }
    }
    
    /**
     * Registers "cards" on top of the base class's collection properties.
     */
    protected ArrayList registerCollectionProperties()
    {
        ArrayList a = super.registerCollectionProperties();
        a.add(EMBoardSectionBase.cardsCollectionProperty);
        return a;
    }
    
    public ArrayList resolveCards()
    {
        return this.resolveChildList(EMBoardSectionBase.cardsCollectionProperty);
    }
    
    public int indexOfCard(String identifier)
    {
        return this.indexOfChildItemForProperty(EMBoardSectionBase.cardsCollectionProperty, identifier);
    }
    
    public EMDataCard resolveCardForId(String identifier)
    {
        return (EMDataCard) this.resolveChildListItembyId(EMBoardSectionBase.cardsCollectionProperty, identifier);
    }
    
    /**
     * Linear scan that returns the first card whose document identifier equals docId, or null if
     * none matches.
     */
    public EMDataCard resolveCardForDocId(String docId)
    {
        EMDataCard res = null;
        ArrayList cards = this.resolveCards();
        for (int i = 0; i < cards.size(); i++)
        {
            EMDataCard card = (EMDataCard)cards.get(i);
            if (CPStringUtility.areStringsEqual(card.getDocumentIdentifier(), docId))
            {
                res = card;
                break;
            }
        }
        
        return res;
    }
    
    /**
     * Assumes document is an EMBoardSectionBase. Each card from the other section is matched here
     * by identifier: a local match takes the other card through transferCard, and an unmatched
     * card is asked to ensure its data before transfer.
     */
    public void transferReferences(LinkedDocument document)
    {
        super.transferReferences(document);
        
        ArrayList cards = ((EMBoardSectionBase)document).resolveCards();
        
        for (int i = 0; i < cards.size(); i++)
        {
            EMDataCard card = (EMDataCard)cards.get(i);
            EMDataCard otherCard = this.resolveCardForId(card.getIdentifier());
            
            if (otherCard != null)
            {
                otherCard.transferCard(card);
            }
            else
            {
                card.ensureDataBeforeTransfer();
            }
        }
    }
    
    /**
     * Builds the unpin activity: a provider sub-activity only when the card reports a non-empty
     * content location, plus an unpinned sub-activity typed by content type, or by the card's type
     * when there are no analytics properties. The card is then removed with the flag set to true.
     */
    public void removeCard(EMDataCard card)
    {
        GoogleAnalyticsProperties props = card.getContentPropertiesForAnalytics();
        ArrayList subActivities = new ArrayList();
        
        if (props != null && !CPStringUtility.isNullOrEmpty(props.contentLocation))
        {
            subActivities.add(new GoogleAnalyticsActivity(props.contentLocation, null, EMGoogleAnalyticsConstants.actionPinRemovedProvider));
        }
        
        subActivities.add(new GoogleAnalyticsActivity((props != null)? props.contentType : card.getType(), null, EMGoogleAnalyticsConstants.actionUnpinned));
        
        BackingStoreActivity activity = BackingStoreActivity.createBackingStoreActivityForAnalytics(subActivities, EMLocalizationKeys.activityBoardContentUpinned, card.getName(), null);
        this.removeChildItemForProperty(EMBoardSectionBase.cardsCollectionProperty, card, true, activity);
    }
    
    /**
     * local is inverted, so a local removal passes false, as the quiet variants do.
     */
    public void removeCard(EMDataCard card, BackingStoreActivity activity, boolean local)
    {
        this.removeChildItemForProperty(EMBoardSectionBase.cardsCollectionProperty, card, !local, activity);
    }
    
    /**
     * index points into getCardIds(), the filtered and extended list, not the raw collection; an
     * out-of-range index throws from ArrayList.get.
     */
    public void removeCardQuietly(int index)
    {
        ArrayList cards = this.getCardIds();
        String cardId = (String)cards.get(index);
        EMDataCard card = this.resolveCardForId(cardId);
        this.removeChildItemForProperty(EMBoardSectionBase.cardsCollectionProperty, card, false, null);
    }
    
    /**
     * Duplicate check by unique id against the "uid" list.
     */
    public boolean canAddCard(EMDataCard card)
    {
        boolean result = !(this.getCardUniqueIds().contains(card.getUniqueId()));
        return result;
    }
    
    public boolean addCard(EMDataCard card)
    {
        return this.addCard(card, false);
    }
    
    /**
     * Returns false with no side effects when a card with the same unique id is already present;
     * otherwise it sets owner info before building the pin activity and adding the card. doQuietly
     * true passes false as the base flag.
     */
    public boolean addCard(EMDataCard card, boolean doQuietly)
    {
        boolean result = false;
        
        if (this.canAddCard(card))
        {
            card.setOwnerInfo(this.getDocType(), this.getIdentifier());
            
            GoogleAnalyticsProperties props = card.getContentPropertiesForAnalytics();
            ArrayList subActivities = new ArrayList();
            
            if (props != null && !CPStringUtility.isNullOrEmpty(props.contentLocation))
            {
                subActivities.add(new GoogleAnalyticsActivity(props.contentLocation, null, EMGoogleAnalyticsConstants.actionPinAddedProvider));
            }
            
            subActivities.add(new GoogleAnalyticsActivity((props != null)? props.contentType : card.getType(), null, EMGoogleAnalyticsConstants.actionPinned));
            
            BackingStoreActivity activity = BackingStoreActivity.createBackingStoreActivityForAnalytics(subActivities, EMLocalizationKeys.activityBoardContentPinnedToWidget, card.getName(), this.getName());
            this.addChildItemForProperty(EMBoardSectionBase.cardsCollectionProperty, card, !doQuietly, activity);
            result = true;
        }
        
        return result;
    }
    
    /**
     * Returns only the cards that addCard accepted, in input order.
     */
    public ArrayList addCards(ArrayList cards)
    {
        ArrayList toReturn = new ArrayList();
        
        for (int i = 0; i < cards.size(); i++)
        {
            EMDataCard card = (EMDataCard)cards.get(i);
            if (this.addCard(card))
            {
                toReturn.add(card);
            }
        }
        
        return toReturn;
    }
    
    /**
     * Unlike addCard, this skips the duplicate check and builds no analytics; the caller supplies
     * the activity.
     */
    public void insertCard(EMDataCard card, int index, BackingStoreActivity activity)
    {
        card.setOwnerInfo(this.getDocType(), this.getIdentifier());
        this.insertChildItemForProperty(EMBoardSectionBase.cardsCollectionProperty, card, index, true, activity);
    }
    
    public String getNextCardLinkIdForIndex(int index)
    {
        return this.getNextChildItemLinkIdForIndex(EMBoardSectionBase.cardsCollectionProperty, index);
    }
    
    public void swapCards(int fromIndex, int toIndex, BackingStoreActivity activity)
    {
        this.swapChildItemForProperty(EMBoardSectionBase.cardsCollectionProperty, fromIndex, toIndex, true, activity);
    }
    
    public void swapCardsQuietly(int fromIndex, int toIndex)
    {
        this.swapChildItemForProperty(EMBoardSectionBase.cardsCollectionProperty, fromIndex, toIndex, false, null);
    }
    
    protected EMUserStateBase createUserState(CPJSONObject json, LinkedDocument doc)
    {
        EMUserStateBase us = new EMUserStateBase(this.getContextId(), json, doc);
        return us;
    }
    
    /**
     * Returns the raw identifier without the draft fallback that resolveIdentifier applies.
     */
    public String getParentCardUniqueId()
    {
        return this.getIdentifier();
    }
    
    /**
     * Walks the ids from getCardIds, so archived filtering and the subclass hook apply; ids that
     * do not resolve are skipped.
     */
    public ArrayList resolveImageCards()
    {
        ArrayList toReturn = new ArrayList();
        ArrayList cardIds = this.getCardIds();
        for (int i = 0; i < cardIds.size(); i++)
        {
            EMDataCard card = this.resolveCardForId((String)cardIds.get(i));
            if (card != null && card.getIsImageCard())
            {
                toReturn.add(card);
            }
        }
        
        return toReturn;
    }
}
