/*
 * Identifies where a document lives by workspace, list and section, plus an optional template key.
 * Every write through setSectionId turns the placeholder section key into null.
 */
package com.lorvotor.controls;

class EMDocumentPath {
    public String workspaceId;
    public String listId;
    String _sectionId;
    public String templateInfoKey;

    public EMDocumentPath() {

    }

    public EMDocumentPath(String workspaceId, String listId, String sectionId) {
        this(workspaceId, listId, sectionId, null);
    }

    public EMDocumentPath(String workspaceId, String listId, String sectionId, String templateInfoKey) {
        this.workspaceId = workspaceId;
        this.listId = listId;
        this.setSectionId(sectionId);
        this.templateInfoKey = templateInfoKey;
    }

    /**
     * Returns the argument as given, not the stored value: passing the placeholder key stores null
     * but still returns the key.
     */
    public String setSectionId(String sectionId) {
        // the user state denotes the placeholder section with a placeholder key, while the document path
        // uses null for it. So, here we handle the difference.
        if (CPStringUtility.areStringsEqual(EMLinkedDocumentProviderUserState.KEY_PLACEHOLDER, sectionId)) {
            _sectionId = null;
        }
        else {
            _sectionId = sectionId;
        }

        return sectionId;
    }

    public String getSectionId() {
        return _sectionId;
    }

    /**
     * Compares workspace, list and the normalized section; templateInfoKey is not compared. A null
     * path throws, since its fields are read directly.
     */
    public boolean equals(EMDocumentPath path) {
        return CPStringUtility.areStringsEqual(this.workspaceId, path.workspaceId) &&
                CPStringUtility.areStringsEqual(this.listId, path.listId) &&
                CPStringUtility.areStringsEqual(this.getSectionId(), path.getSectionId());
    }

    /**
     * Copies all four fields. The section is already normalized, so passing it through
     * setSectionId leaves it unchanged.
     */
    @Override
    public EMDocumentPath clone() {
        EMDocumentPath path = new EMDocumentPath();
        path.workspaceId = this.workspaceId;
        path.listId = this.listId;
        path.setSectionId(this.getSectionId());
        path.templateInfoKey = this.templateInfoKey;
        return path;
    }
}
