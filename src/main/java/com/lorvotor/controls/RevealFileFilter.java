/*
 * Saved filter document for dashboard files: its own document type is the reveal-file-filter type,
 * while the documents it filters are dashboard files. Besides the base filter data, it stores a
 * created-by-me flag and a list id as properties, and it creates plain base user state.
 */
package com.lorvotor.controls;

public class RevealFileFilter extends EMFilter {
    public RevealFileFilter(String contextId) {
        super(contextId, null);
    }

    public RevealFileFilter(String contextId, CPJSONObject json) {
        super(contextId, json);
    }

    @Override
    protected String getFallbackDocType() {
        return DocumentLink.documentTypeRevealFileFilter;
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new RevealFileFilter(getContextId(), json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        RevealFileFilter item = new RevealFileFilter(getContextId());
        item.setIdentifier(id);
        return item;
    }

    @Override
    protected String getFilterDocType() {
        return DocumentLink.documentTypeDashboardFile;
    }

    public boolean setCreatedByMeFilter(boolean createdByMe) {
        // Stored under the same key getCreatedByMeFilter reads; the method returns its argument,
        // not a value read back.
        this.setBoolProperty("createdByMeFilter", createdByMe, null);
        return createdByMe;
    }

    public boolean getCreatedByMeFilter() {
        return resolveBoolForKey("createdByMeFilter");
    }

    public String setListId(String listId) {
        // Returns the argument as given; getListId reads it back from the same key.
        this.setStringProperty("listId", listId, null);
        return listId;
    }

    public String getListId() {
        return resolveStringForKey("listId");
    }

    @Override
    protected EMUserStateBase createUserState(CPJSONObject json, LinkedDocument document) {
        return new EMUserStateBase(getContextId(), json, document);
    }
}
