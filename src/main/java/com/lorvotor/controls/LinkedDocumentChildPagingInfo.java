/*
 * Keeps the ordered child document ids linked to one parent document through one property, plus
 * whether more pages remain. Pages append ids not yet held. Added and updated children are placed
 * according to the two constructor flags. Changes then call notifyDocument, an empty hook here.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

//stores info for a specific property and link
public class LinkedDocumentChildPagingInfo {

    /**
     * Static and not final, so a change reaches every instance through getPageSize.
     */
    public static int DEFAULT_PAGE_SIZE = 15;

    //parent doc info
    boolean _newDocumentsAddedToBeginning;
    boolean _updatedDocumentsAddedToBeginning;

    String _documentType;
    String _documentId;

    //linking property info
    String _property;
    ArrayList _childIds;

    boolean _hasMorePages;

    /**
     * sortNewAscending decides whether added children go to the front, and newItemsAtBeginning
     * whether updated children move there. More pages are assumed until a short page arrives.
     */
    public LinkedDocumentChildPagingInfo(String documentType, String documentId, String property, boolean sortNewAscending, boolean newItemsAtBeginning) {
        _newDocumentsAddedToBeginning = sortNewAscending;
        _updatedDocumentsAddedToBeginning = newItemsAtBeginning;

        _documentType = documentType;
        _documentId = documentId;

        _property = property;

        _childIds = new ArrayList();

        _hasMorePages = true;
    }

    public String getProperty() {
        return _property;
    }

    protected String getDocType() {
        return _documentType;
    }

    protected String getDocId() {
        return _documentId;
    }

    public ArrayList getChildIds() {

        return _childIds;
    }

    public int getPageSize() {

        return DEFAULT_PAGE_SIZE;
    }

    public boolean getHasMorePages() {

        return _hasMorePages;
    }

    public int getNumberOfItems() {

        return _childIds.size();
    }

    public boolean getSupportsUpdatedDocumentsAddedToBeginning() {

        return _updatedDocumentsAddedToBeginning;
    }

    /**
     * An existing id is removed first so it never appears twice. If added children go at the end
     * and pages remain, it returns false without appending or notifying, which leaves that id out
     * of the list.
     */
    public boolean itemAdded(String childId) //returns a flag if we should notify the client of the change
    {
        if (_childIds.contains(childId)) {
            _childIds.remove(childId);
        }

        if (_newDocumentsAddedToBeginning) {
            _childIds.add(0, childId);
        } else {
            if (_hasMorePages) {
                return false;
            }

            _childIds.add(childId);
        }

        notifyDocument();
        return true;
    }

    public void itemRemoved(String childId) {
        if (_childIds.contains(childId)) {
            _childIds.remove(childId);
        }

        notifyDocument();
    }

    public void itemUpdated(String childDocId) {
        // With the flag off, updates leave the order unchanged and notify nobody.
        if (_updatedDocumentsAddedToBeginning) {
            // if this is the latest updated, we want to move it to the top so our paging
            // starts to know about items that it hasn't seen yet
            if (_childIds.contains(childDocId)) {
                _childIds.remove(childDocId);
            }
            _childIds.add(0, childDocId);

            notifyDocument();
        }
    }

    /**
     * A page shorter than the page size ends paging. With size 15, a page of 10 ids turns paging
     * off, while a full page of 15 leaves it on. Ids already held are skipped.
     */
    public void pageReceived(ArrayList childDocIds) {
        int count = childDocIds.size();
        int pageSize = getPageSize();

        if (count < pageSize) {
            _hasMorePages = false;
        }

        for (int i = 0; i < childDocIds.size(); i++) {
            String docId = (String) childDocIds.get(i);
            if (!_childIds.contains(docId)) {
                _childIds.add(docId);
            }
        }

        notifyDocument();
    }

    protected void notifyDocument() {

    }
}
