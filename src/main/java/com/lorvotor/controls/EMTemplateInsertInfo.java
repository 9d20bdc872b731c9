/*
 * Records where an item is being inserted: a list, given by id and doc type, and a target document
 * that is either the list itself or a section inside it. resolveTeamId picks the section or the
 * list, looks that document up through a manager and reads its parent workspace id. If that yields
 * nothing, it falls back to the list.
 */
package com.lorvotor.controls;

class EMTemplateInsertInfo {

    public EMTemplateInsertInfo(String listId, String listDocType, String docId, String docType) {

        _listId = listId;
        _listDocType = listDocType;

        _docId = docId;
        _docType = docType;

    }

    String _listId;
    String _listDocType;

    String _docId;
    String _docType;

    public String setInsertDocId(String insertDocId) {
        _docId = insertDocId;

        return insertDocId;
    }

    public String getInsertDocId() {
        return _docId;
    }

    public String setInsertDocType(String insertDocType) {
        _docType = insertDocType;

        return insertDocType;
    }

    public String getInsertDocType() {
        return _docType;
    }

    public String setInsertListId(String listId) {
        _listId = listId;

        return listId;
    }

    public String getInsertListId() {
        return _listId;
    }

    public String setInsertListDocType(String listDocType) {
        _listDocType = listDocType;

        return listDocType;
    }

    public String getInsertListDocType() {
        return _listDocType;
    }


    /**
     * Equal ids mean the insert goes straight into the list, so there is no section. For example,
     * docId "L1" with listId "L1" gives null, while docId "S2" gives "S2".
     */
    public String getInsertSectionId() {
        return CPStringUtility.areStringsEqual(_docId, _listId) ? null : _docId;
    }

    public String getInsertSectionType() {
        return CPStringUtility.areStringsEqual(_docId, _listId) ? null : _docType;
    }

    public String resolveTeamId(String contextId) {
        String docId = null;
        String docType = null;

        // The no-section key also routes to the list, like an id equal to the list's.
        if(CPStringUtility.areStringsEqual(_docId, _listId) || CPStringUtility.areStringsEqual(_docId, EMBoardProvider.noSectionKey)) {
            docId = _listId;
            docType = _listDocType;
        }
        else {
            docId = _docId;
            docType = _docType;
        }

        String teamId = resolveTeamIdFromDocument(contextId, docId, docType);

        // The fallback repeats the lookup with the list; when the first lookup already used the
        // list, it simply runs again.
        if(teamId == null) {
            teamId = resolveTeamIdFromDocument(contextId, _listId, _listDocType);
        }

        return teamId;
    }

    private String resolveTeamIdFromDocument(String contextId, String docId, String docType) {
        String teamId = null;

        // The manager is found from a suffix in the doc id, or failing that by doc type. The
        // result is null when neither manager nor document is found.
        EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(contextId, docId);

        if(manager == null) {
            manager = EMManager.managerForDocType(contextId, docType);
        }

        if(manager != null) {
            LinkedDocument item = manager.getDocumentOrInfo(docId);

            if(item != null) {
                teamId = item.getParentWorkspaceIdFromPath();
            }
        }

        return teamId;
    }

}
