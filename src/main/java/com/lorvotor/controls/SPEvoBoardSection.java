/*
 * Board section document holding an ordered collection of cards under the "cards" property.
 * Alongside it, the section keeps a custom "uid" list of card unique ids, filled in childItemAdded
 * and read by addCard to reject a card that is already present. Card lookups also take in files
 * pinned to the section: getCardIds lists their ids and resolveCardForId falls back to them.
 * Adding and removing cards normally records an activity with analytics entries, while the quiet
 * variants pass false and no activity.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoBoardSection extends EMLinkedDocument implements EMParentCardDelegate {
    /**
     * Name of the collection property for cards; also the custom list that holds their unique ids.
     */
    public static String cardsCollectionProperty = "cards";

    public SPEvoBoardSection() {
    }

    public SPEvoBoardSection(CPJSONObject json) {
        super(json);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new SPEvoBoardSection(json);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        SPEvoBoardSection renew = new SPEvoBoardSection();
        renew.setIdentifier(id);
        return renew;
    }

    protected String getFallbackDocType() {
        return SPEvoBoardSectionManager.docType;
    }

    /**
     * Children of the cards collection are built by the card manager with this section's doc type
     * and id; other properties go to the superclass.
     */
    protected ActivityTrackingBackingStore createChildItemForProperty(String property, CPJSONObject json) {
        ActivityTrackingBackingStore bs = null;
        if (property.equals(cardsCollectionProperty)) {
            bs = (ActivityTrackingBackingStore) EMCardsManager.createCard(SPEvoBoardSectionManager.docType,
                    getIdentifier(), json);
        } else {
            bs = super.createChildItemForProperty(property, json);
        }

        return bs;
    }

    public ArrayList getCardIds() {
        ArrayList ids = resolveChildListIds(cardsCollectionProperty);
        // files pinned to this section are listed after its own cards
        ArrayList fileIds = EMPinFileManager.resolveFilesBeingPinnedTo(getIdentifier());
        if (fileIds.size() > 0) {
            // Copies before appending so the pinned ids go only into the returned list; with no
            // pinned files the resolved list is returned unchanged.
            ids = ArrayUtility.copyCPList(ids);
            for (int i = 0; i < fileIds.size(); i++) {
                EMPinFileInfo fileInfo = (EMPinFileInfo) fileIds.get(i);
                ids.add(fileInfo.getIdentifier());
            }
        }

        return ids;
    }

    /**
     * The localized word for section followed by " 1".
     */
    public String getDefaultName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.section) + " 1";
    }

    public ArrayList getCardUniqueIds() {
        return getCustomListProperty(cardsCollectionProperty, "uid");
    }

    /**
     * Each card added to the cards collection has its unique id recorded in the uid list, which
     * addCard checks for duplicates.
     */
    protected void childItemAdded(String prevProperty, ActivityTrackingBackingStore bs) {
        super.childItemAdded(prevProperty, bs);
        if (CPStringUtility.areStringsEqual(prevProperty, cardsCollectionProperty)) {
            EMDataCard card = (EMDataCard) bs;
            addCustomChildDataToCustomList(prevProperty, "uid", card.getUniqueId());
        }

    }

    /**
     * Registers cards in addition to the superclass's collection properties.
     */
    protected ArrayList registerCollectionProperties() {
        ArrayList list = super.registerCollectionProperties();

        list.add(cardsCollectionProperty);
        return list;
    }

    public ArrayList resolveCards() {
        return resolveChildList(cardsCollectionProperty);
    }

    public int indexOfCard(String peCard) {
        return indexOfChildItemForProperty(cardsCollectionProperty, peCard);
    }

    /**
     * Looks in the cards collection first. If the id is not there, it matches the id against
     * pinned files and returns a new card built from the matching file, or null when none matches.
     */
    public EMDataCard resolveCardForId(String cardId) {
        EMDataCard card = (EMDataCard) resolveChildListItembyId(cardsCollectionProperty, cardId);
        if (card == null) {
            ArrayList fileIds = EMPinFileManager.resolveFilesBeingPinnedTo(getIdentifier());
            for (int i = 0; i < fileIds.size(); i++) {
                EMPinFileInfo fileInfo = (EMPinFileInfo) fileIds.get(i);
                if (fileInfo.getIdentifier().equals(cardId)) {
                    return EMManager.createCard(fileInfo.getFile());
                }
            }
        }

        return card;
    }

    /**
     * Builds an unpinned activity, adding the content type and location entries only when the card
     * supplies analytics properties; the removal is recorded with the card's name.
     */
    public void removeCard(EMDataCard card) {
        ArrayList gaActivities = new ArrayList();
        gaActivities.add(new GoogleAnalyticsActivity(EMGoogleAnalyticsConstants.labelBoardContentUnpinned, null, null));
        GoogleAnalyticsProperties gaProperties = card.getContentPropertiesForAnalytics();
        if (gaProperties != null) {
            gaActivities.add(new GoogleAnalyticsActivity(gaProperties.contentType, null,
                    EMGoogleAnalyticsConstants.actionUnpinned));
            gaActivities.add(new GoogleAnalyticsActivity(gaProperties.contentType, null,
                    EMGoogleAnalyticsConstants.actionPinRemovedType));
            gaActivities.add(new GoogleAnalyticsActivity(gaProperties.contentLocation, null,
                    EMGoogleAnalyticsConstants.actionPinRemovedProvider));
        }

        BackingStoreActivity activity =
                BackingStoreActivity.createBackingStoreActivityForAnalytics(gaActivities,
                        EMLocalizationKeys.activityBoardContentUpinned, card.getName(), null);
        removeChildItemForProperty(cardsCollectionProperty, card, true, activity);
    }

    /**
     * Same removal, using an activity the caller supplies.
     */
    public void removeCard(EMDataCard card, BackingStoreActivity activity) {
        removeChildItemForProperty(cardsCollectionProperty, card, true, activity);
    }

    /**
     * The index counts positions in getCardIds, which include pinned files after the section's
     * cards; this removal records no activity.
     */
    public void removeCardQuietly(int cardAt) {
        String cardId = (String) getCardIds().get(cardAt);
        EMDataCard card = resolveCardForId(cardId);
        removeChildItemForProperty(cardsCollectionProperty, card, false, null);
    }

    /**
     * Returns false and changes nothing when the card's unique id is already in the uid list.
     * Otherwise the card's owner is set to this section before it is added, with an activity
     * naming the card and this section; the pinned label is suffixed with the card type.
     */
    public boolean addCard(EMDataCard card) {
        boolean added = false;
        if (!getCardUniqueIds().contains(card.getUniqueId())) {
            added = true;
            card.setOwnerInfo(getDocType(), getIdentifier());

            ArrayList gaActivities = new ArrayList();
            gaActivities.add(new GoogleAnalyticsActivity(EMGoogleAnalyticsConstants.labelBoardContentPinned +
                    card.getType(), null, null));
            GoogleAnalyticsProperties gaProperties = card.getContentPropertiesForAnalytics();
            if (gaProperties != null) {
                gaActivities.add(new GoogleAnalyticsActivity(gaProperties.contentType, null,
                        EMGoogleAnalyticsConstants.actionPinned));
                gaActivities.add(new GoogleAnalyticsActivity(gaProperties.contentType, null,
                        EMGoogleAnalyticsConstants.actionPinAddedType));
                gaActivities.add(new GoogleAnalyticsActivity(gaProperties.contentLocation, null,
                        EMGoogleAnalyticsConstants.actionPinAddedProvider));
            }

            BackingStoreActivity activity =
                    BackingStoreActivity.createBackingStoreActivityForAnalytics(gaActivities,
                            EMLocalizationKeys.activityBoardContentPinnedToWidget, card.getName(), getName());
            addChildItemForProperty(cardsCollectionProperty, card, true, activity);
        }

        return added;
    }

    /**
     * Returns only the cards that addCard accepted, in input order.
     */
    public ArrayList addCards(ArrayList cards) {
        ArrayList added = new ArrayList();
        for (int i = 0; i < cards.size(); i++) {
            EMDataCard card = (EMDataCard) cards.get(i);
            if (addCard(card)) {
                added.add(card);
            }
        }

        return added;
    }

    /**
     * Adds without the duplicate check, the owner update or an activity.
     */
    public void addCardQuietly(EMDataCard card) {
        addChildItemForProperty(cardsCollectionProperty, card, false, null);
    }

    /**
     * Insert and swap take positions within the cards collection; the quiet swap records no
     * activity.
     */
    public void insertCard(EMDataCard card, int index, BackingStoreActivity activity) {
        insertChildItemForProperty(cardsCollectionProperty, card, index, true, activity);
    }

    public String getNextCardLinkIdForIndex(int index) {
        return getNextChildItemLinkIdForIndex(cardsCollectionProperty, index);
    }

    public void swapCards(int index1, int index2, BackingStoreActivity activity) {
        swapChildItemForProperty(cardsCollectionProperty, index1, index2, true, activity);
    }

    public void swapCardsQuietly(int index1, int index2) {
        swapChildItemForProperty(cardsCollectionProperty, index1, index2, false, null);
    }

    protected EMUserStateBase createUserState(CPJSONObject json, LinkedDocument userStateContainer) {
        return new EMUserStateBase(json, userStateContainer);
    }

    /**
     * Walks getCardIds, so image cards among pinned files are included; ids that resolve to no
     * card are skipped.
     */
    public ArrayList resolveImageCards() {
        ArrayList result = new ArrayList();
        ArrayList cardIds = getCardIds();
        for (int i = 0; i < cardIds.size(); i++) {
            EMDataCard card = resolveCardForId((String) cardIds.get(i));
            if (card != null && card.getIsImageCard()) {
                result.add(card);
            }
        }

        return result;
    }
}
