/*
 * Counts how many holders share one linked document and swaps in newer copies of it, unloading the
 * replaced copy after it hands over its references.
 */
package com.lorvotor.controls;

class EMLinkedDocumentReference
{
    public EMLinkedDocumentReference(LinkedDocument document) {
        this(document, 1);
    }

    public EMLinkedDocumentReference(LinkedDocument document, int count) {
        _referenceCount = count;
        _doc = document;
    }

    public void addReference(LinkedDocument document) {
        _referenceCount++;
        this.transfer(document);
    }

    private void transfer(LinkedDocument document) {
        // Example: while holding timestamp 10, a copy stamped 8 is ignored and one stamped 12
        // takes over. The old document passes on its references and unloads, unless it is the same
        // object or was already unloaded. addReference counts even an ignored copy.
        if (document != null && _doc != null && _doc.getTimeStamp() > document.getTimeStamp()) { //check if the input document is stale
            return;
        }
        if (_doc != null && _doc != document && !_doc.getWasUnloaded()) {
            _doc.transferReferences(document);
            _doc.unload();
        }
        _doc = document;
    }

    public void updateReferenceDocument(LinkedDocument document) {
        this.transfer(document);
    }

    public int getReferenceCount() {
        return _referenceCount;
    }

    public int removeReference() {
        _referenceCount--;
        return _referenceCount;
    }

    public LinkedDocument getDocument() {
        return _doc;
    }


    LinkedDocument _doc;

    int _referenceCount;
}
