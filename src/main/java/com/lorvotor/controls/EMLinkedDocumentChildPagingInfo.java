/*
 * After the base paging notification, also calls notifyById, with notify flag false, on the
 * manager for this document type and id.
 */
package com.lorvotor.controls;

class EMLinkedDocumentChildPagingInfo extends LinkedDocumentChildPagingInfo {
    public EMLinkedDocumentChildPagingInfo(String docType, String docId, String key, boolean onMainThread, boolean firstPage) {
        super(docType, docId, key, onMainThread, firstPage);
    }

    @Override
    protected void notifyDocument() {
        super.notifyDocument();
        EMManager.managerForDocType(getDocType()).notifyById(getDocId(), false);
    }
}
