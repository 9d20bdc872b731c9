/*
 * A linked document for a board whose children are sections of a doc type that subclasses supply.
 * The section collection keys come from that doc type's manager and are cached on first use. Child
 * lookups for the collection key prefer the list stored under the full key when the document
 * contains it. As a parent card delegate, it gathers image cards from each of its sections, in
 * section order.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMBoardBase extends EMLinkedDocument implements EMParentCardDelegate {


    public EMBoardBase(String contextId, CPJSONObject json) {
        super(contextId, json);
    }
    public EMBoardBase(String contextId) {
        super(contextId, null);
    }

    /**
     * A rename from a non-empty old name carries the labelRenamed analytics id. A first naming,
     * where the old name is null or empty, carries a null id.
     */
    protected BackingStoreActivity resolveNameChangedActivity(String oldName, String newName) {
        String itemId = null;

        if (!CPStringUtility.isNullOrEmpty(oldName)) {
            itemId = EMGoogleAnalyticsConstants.labelRenamed;
        }

        return new BackingStoreActivity(itemId, EMLocalizationKeys.activityBoardRenamed, newName);
    }

    protected EMUserStateBase createUserState(CPJSONObject json, LinkedDocument parent) {
        return new EMUserStateBase(getContextId(), json, parent);
    }

    protected abstract String getSectionDocType();

    /**
     * Both keys are filled together by getCollectionKey from the same section manager.
     */
    String _collectionKey;
    String _fullCollectionKey;


    protected String getCollectionKey() {
        // Only _collectionKey is tested, so a manager that returns a null key is queried again on
        // every call.
        if (_collectionKey == null) {
            EMLinkedDocumentManager sectionManager = EMManager.managerForDocType(getContextId(), getSectionDocType());
            _collectionKey = sectionManager.getCollectionKey();
            _fullCollectionKey = sectionManager.getFullCollectionKey();
        }

        return _collectionKey;
    }


    public ArrayList getSectionIds() {
        return childDocumentIdsForKey(getCollectionKey());
    }


    protected ArrayList resolveChildDocumentsListForKey(String key) {
        // getCollectionKey runs first in this && condition, which fills _fullCollectionKey before
        // it is checked.
        if (CPStringUtility.areStringsEqual(key, getCollectionKey()) && _fullCollectionKey != null) {
            if (containsKey(_fullCollectionKey)) {
                return resolveListForKey(_fullCollectionKey);
            }
        }

        // Used when the full key is absent or the document does not contain it, and for every
        // other key.
        return super.resolveChildDocumentsListForKey(key);
    }


    //EMParentCardDelegate methods
    public String getParentCardUniqueId() {
        return getIdentifier();
    }
    public ArrayList resolveImageCards() {
        ArrayList allCards = new ArrayList();

        ArrayList sectionIds = getSectionIds();

        EMBoardSectionManagerBase sectionManager = (EMBoardSectionManagerBase)EMManager.managerForDocType(getContextId(), getSectionDocType());
        EMBoardSectionBase section;
        // Each section id must resolve to a section; a null section would fail when its image
        // cards are requested.
        for (int x = 0; x < sectionIds.size(); x++) {
            section = sectionManager.getSection((String) sectionIds.get(x));

            ArrayUtility.addToCPReadOnlyList(allCards, section.resolveImageCards());
        }

        return allCards;
    }

}
