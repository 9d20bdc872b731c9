/*
 * Callbacks for a child document, identified by type and id, being refreshed, or being added,
 * removed or updated under a property.
 */
package com.lorvotor.controls;

interface LinkedDocumentChildNotificationDelegate {
    void childDocumentRefresh(String type, String id);
    void childDocumentAdded(String type, String id, String property);
    void childDocumentRemoved(String type, String id, String property);
    void childDocumentUpdated(String type, String id, String property);
}
