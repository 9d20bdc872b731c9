/*
 * Builds, merges and prunes lists of data cards. createCard turns a JSON object into a concrete
 * card chosen by its "type" value. Document cards go to the manager for their document type and
 * unknown types go to the application; the card then gets an identifier if it lacks one, plus its
 * owning document. prepareCards flattens nested group cards and rebuilds grouped cards into fresh
 * group cards placed after the ungrouped ones, skipping duplicates found by cardMatches.
 * removeCard and upsertCard then edit such lists in place, looking inside group cards by
 * identifier.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMCardsManager
{
    // Calls the process method for all of the cards in the passed in array.
    public static void processCards(ArrayList cards, ObjectBlock callback)
    {
        // A null list is a no-op; otherwise each card gets the callback in list order.
        if (cards != null)
        {
            int cardCount = cards.size();
            for (int i = 0;i < cardCount;i++)
            {
                EMDataCard card = (EMDataCard)cards.get(i);
                
                card.process(callback);
            }
        }
    }
    
    public static EMImageCard createImageCardForChat(CPImage image, String imageName, int height)
    {
        // The preview type name makes createCard build an EMPreviewImageCard, so it is never null
        // here; no document id is given, so the owner is just the chat log type.
        EMImageCard card = (EMImageCard)EMCardsManager.createCard(DocumentLink.documentTypeChatLog, null, EMImageCard.previewTypeName);
        
        card.setName(imageName);
        card.setPreferredThumbnailSize(height);
        card.setTemporaryImage(image);
        
        return card;
    }
    
    public static EMDataCard createCard(String documentType, String documentId, String cardType)
    {
        // Only the type is set, so the card starts with no other fields and gets a generated
        // identifier in the JSON overload.
        CPJSONObject cardJson = new CPJSONObject();
        
        cardJson.setValueForKey("type", cardType);
        
        return EMCardsManager.createCard(documentType, documentId, cardJson);
    }
    
    public static EMDataCard createCard(String documentType, String documentId, CPJSONObject cardJson)
    {
        EMDataCard dataCard = null;
        // The first matching branch picks the card class; a card left null here gets no identifier
        // or owner and null is returned.
        String cardType = cardJson.resolveStringForKey("type");
        
        if (cardType.equals(EMUrlCard.typeName))
        {
            dataCard = new EMUrlCard(cardJson);
        }
        else if (cardType.equals(EMImageCard.typeName))
        {
            dataCard = new EMImageCard(cardJson);
        }
        else if (cardType.equals(EMImageCard.previewTypeName))
        {
            dataCard = new EMPreviewImageCard(cardJson);
        }
        else if (cardType.equals(EMImageCard.groupName) || cardType.equals(EMGroupCard.typeName))
        {
            dataCard = new EMGroupCard(cardJson);
        }
        else if (cardType.equals(EMAPIConstants.documentCardType))
        {
            // The document type is read from inside the card JSON, not from the documentType
            // argument, which only sets the owner.
            String documentTypeValue = cardJson.resolveStringForKey(EMDocumentCard.documentTypeKey);
            EMLinkedDocumentManager manager = EMManager.managerForDocType(documentTypeValue);
            
            if (manager != null)
            {
                dataCard = manager.restoreCard(cardJson);
            }
        }
        else
        {
            // Every other type is resolved by the application, which may return null.
            dataCard = EMApplication.getAppInfo().resolveChatMessageCardForType(cardType, cardJson);
        }

        if (dataCard != null)
        {
            // An identifier already in the JSON is kept; otherwise a new UID is generated.
            if (dataCard.getIdentifier() == null)
            {
                dataCard.setIdentifier(NativeStringUtility.generateUID());
            }

            dataCard.setOwnerInfo(documentType, documentId);
        }
        return dataCard;
    }

    /**
     * contextId is ignored; this forwards to the three-argument overload.
     */
    public static EMDataCard createCard(String contextId, String documentType, String documentId, CPJSONObject cardJson) { return createCard(documentType, documentId, cardJson); }

    /**
     * contextId is ignored; this forwards to the three-argument overload.
     */
    public static EMDataCard createCard(String contextId, String documentType, String documentId, String cardType) { return createCard(documentType, documentId, cardType); }
    
    /**
     * Duplicates are decided by cardMatches rather than by identifier, and the scan stops at the
     * first hit; an empty list gives false.
     */
    public static boolean doesCardAlreadyExist(ArrayList objects, EMDataCard dataCard)
    {
        boolean contains = false;
        
        for (int i = 0;i < objects.size();i++)
        {
            EMDataCard existingCard = (EMDataCard)objects.get(i);
            
            if (existingCard.cardMatches(dataCard))
            {
                contains = true;
                break;
            }
        }
        
        return contains;
    }

    /**
     * Group cards are not kept themselves: their children are processed recursively at any depth.
     * Grouped cards go to the list for their group name, the rest to simpleCards, and duplicates
     * are skipped only within the same list.
     */
    private static void processCard(EMDataCard dataCard, CPJSONObject cardGroups, ArrayList simpleCards)
    {
        if (CPStringUtility.areStringsEqual(dataCard.getType(), EMGroupCard.typeName))
        {
            EMGroupCard groupCard = (EMGroupCard)dataCard;
            ArrayList groupCards = groupCard.getCards();

            for (int k = 0;k < groupCards.size();k++)
            {
                EMDataCard existingDataCard = (EMDataCard)groupCards.get(k);

                processCard(existingDataCard, cardGroups, simpleCards);
            }
        }
        else if (dataCard.getGroup() != null)
        {
            // Each group name gets an empty list the first time it is seen.
            if (cardGroups.containsKey(dataCard.getGroup()) == false)
            {
                cardGroups.setValueForKey(dataCard.getGroup(), new ArrayList());
            }

            ArrayList existingCards = cardGroups.resolveListForKey(dataCard.getGroup());

            if (!EMCardsManager.doesCardAlreadyExist(existingCards, dataCard))
            {
                existingCards.add(dataCard);
            }
        }
        else
        {
            if (!EMCardsManager.doesCardAlreadyExist(simpleCards, dataCard))
            {
                simpleCards.add(dataCard);
            }
        }
    }

    // Process the array of cards into a unique and hierarchical group of card entities.
    public static ArrayList prepareCards(ArrayList cards, boolean willBeExportedToString)
    {
        ArrayList compiledCards = new ArrayList();
        ArrayList pageCards = new ArrayList();
        CPJSONObject cardGroups = new CPJSONObject();
        ArrayList singleLineCards = new ArrayList();

        // The result holds ungrouped cards in input order, then at most one text-generated card,
        // then one group card per group name.
        for (int i = 0;i < cards.size();i++)
        {
            EMDataCard card = (EMDataCard)cards.get(i);
            if (willBeExportedToString)
            {
                // On export every card's metadata is refreshed, including those generated from
                // text.
                card.updateMetaDataIfNeeded(true);
            }

            // When not exporting, cards generated from text are dropped entirely, so the branch
            // below only collects them on export.
            if (!willBeExportedToString && card.getIsGeneratedFromText())
            {
                continue;
            }

            if (card.getIsGeneratedFromText())
            {
                singleLineCards.add(card);
            }
            else
            {
                EMCardsManager.processCard(card, cardGroups, compiledCards);
            }
        }

        // A text-generated card is kept only when it is the sole one. For example, exporting [A,
        // B] where both are generated from text adds neither, while exporting [A] appends A after
        // the ungrouped cards.
        if (singleLineCards.size() == 1)
        {
            ArrayUtility.addToCPReadOnlyList(compiledCards, singleLineCards);
        }

        // Group cards follow in the key order that getKeys returns.
        ArrayList orderedGroupKeys = cardGroups.getKeys();

        for (int ii = 0;ii < orderedGroupKeys.size();ii++)
        {
            EMGroupCard groupCard = new EMGroupCard();
            String key = (String)orderedGroupKeys.get(ii);
            groupCard.setGroupType(key);
            // Each call makes new group cards with new UIDs, so the same input gives different
            // group identifiers on every call.
            groupCard.setIdentifier(NativeStringUtility.generateUID());
            groupCard.setCards(cardGroups.resolveListForKey(key));

            if (willBeExportedToString)
            {
                groupCard.refreshCards(true);
            }
            
            compiledCards.add(groupCard);
        }

        return compiledCards;
    }
    
    // Removes a card from the card list with a matching id.  Handles searching child cards of group cards.
    public static EMDataCard removeCard(ArrayList cards, String identifier)
    {
        // Caching the count is fine because the method returns right after any removal.
        int cardCount = cards.size();
        
        for (int i = 0;i < cardCount;i++)
        {
            EMDataCard card = (EMDataCard)cards.get(i);
            
            // A group card is searched by its children only; its own identifier is never matched.
            if (card.getType().equals(EMGroupCard.typeName))
            {
                EMGroupCard groupCard = (EMGroupCard)card;
                EMDataCard matchingSubCard = EMCardsManager.removeCard(groupCard.getCards(), identifier);

                if (matchingSubCard != null)
                {
                    // A group emptied by the removal is dropped from the parent list as well.
                    if (groupCard.getCards().size() == 0)
                    {
                        cards.remove(i);
                    }

                    return matchingSubCard;
                }
            }
            else if (card.getIdentifier().equals(identifier))
            {
                cards.remove(i);
                
                return card;
            }
        }
        
        return null;
    }
    
    // Adds the card if not present based on identifier, updates if present
    public static void upsertCard(ArrayList cards, EMDataCard dataCard)
    {
        // An ungrouped card is only matched among top-level cards, and group children are not
        // checked.
        if (dataCard.getGroup() == null)
        {
            EMCardsManager.addOrReplaceCard(cards, dataCard);
        }
        else
        {
            // Only the last loose top-level card with the same identifier is recorded for removal.
            int cardIndexToRemove = -1;
            boolean foundAndReplacedCardInGroupCard = false;

            for (int i = 0;i < cards.size();i++)
            {
                EMDataCard card = (EMDataCard)cards.get(i);
                if (card.getType().equals(EMGroupCard.typeName))
                {
                    EMGroupCard groupCard = (EMGroupCard)card;
                    // Every group card of the same group type gets the card added or replaced,
                    // then its children are refreshed.
                    if (groupCard.getGroupType().equals(dataCard.getGroup()))
                    {
                        EMCardsManager.addOrReplaceCard(groupCard.getCards(), dataCard);
                        groupCard.refreshCards(true);
                        foundAndReplacedCardInGroupCard = true;
                    }
                }
                else if (card.getIdentifier().equals(dataCard.getIdentifier()))
                {
                    cardIndexToRemove = i;
                }
            }

            // The removal waits until after the scan so indices stay valid. For example, with [x,
            // G(group g)] and an upsert of x now in group g, x is put into G and the loose x is
            // removed, giving [G].
            if (cardIndexToRemove != -1)
            {
                cards.remove(cardIndexToRemove);
            }

            // With no matching group card, a new one holding just this card is appended. It gets
            // a fresh identifier here, like those from prepareCards.
            if (!foundAndReplacedCardInGroupCard)
            {
                ArrayList subCards = new ArrayList();
                subCards.add(dataCard);

                EMGroupCard groupCard = new EMGroupCard();
                groupCard.setGroupType(dataCard.getGroup());
                groupCard.setIdentifier(NativeStringUtility.generateUID());
                groupCard.setCards(subCards);
                cards.add(groupCard);
            }
        }
    }

    /**
     * The first card with the same identifier is replaced at its position, so order is kept;
     * otherwise the card is appended. For example, ids [a, b] with a new b give [a, b'].
     */
    private static void addOrReplaceCard(ArrayList cards, EMDataCard dataCard)
    {
        int matchingIndex = -1;
        
        for (int i = 0;i < cards.size();i++)
        {
            EMDataCard existingCard = (EMDataCard)cards.get(i);
            
            if (existingCard.getIdentifier().equals(dataCard.getIdentifier()))
            {
                matchingIndex = i;
                break;
            }
        }
        
        if (matchingIndex != -1)
        {
            cards.set(matchingIndex, dataCard);
        }
        else
        {
            cards.add(dataCard);
        }
    }
}
