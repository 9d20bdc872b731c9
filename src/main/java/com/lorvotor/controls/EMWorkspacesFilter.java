/*
 * Filter for workspace documents that keeps its workspace id and document type in its backing
 * store and turns them into a linked-document query. The constructor and setters write string
 * properties; getWorkspaceId and getFilterDocType read them back. updateBuilder extends the
 * parent's query with the workspace id as an extra parent level, and ANDs the result with an OR of
 * document-id matches for each parent id. The two factory overrides create copies in the same
 * context.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 *A subclass of the EMFilter class used to represent filters relating to workspaces.
 */
class EMWorkspacesFilter extends EMFilter {

    /**
     *The document type to override the default document type with (EMWorkspacesFilter).
     */

    String _actualDocType;

    /**
     * A non-null actualDocType is written as the "actualDocType" property rather than to the
     * field. A null value leaves whatever the JSON already holds.
     */
    public EMWorkspacesFilter(String contextId, String actualDocType, CPJSONObject json) {
        super(contextId, json);
        if (actualDocType != null) {
            setStringProperty("actualDocType", actualDocType, null);
        }
    }

    /**
     *Getter/setter for workspaceId
     */

    public String setWorkspaceId(String workspaceId){
        // The workspace id is kept under the "teamId" key, which getWorkspaceId reads back.
        setStringProperty("teamId", workspaceId, null);
        return workspaceId;
    }

    public String getWorkspaceId(){
        return resolveStringForKey("teamId");
    }

    @Override
    protected String getFilterDocType() {
        // The field wins over the stored property. Only createNewBackingStoreObjectWithId assigns
        // the field.
        if (_actualDocType != null) {
            return _actualDocType;
        } else {
            return resolveStringForKey("actualDocType");
        }
    }

    @Override
    protected String getFallbackDocType() {
        return DocumentLink.documentTypeWorkspacesFilter;
    }

    @Override
    protected LinkedDocumentFilterQueryBuilder updateBuilder(LinkedDocumentFilterQueryBuilder builder) {

        LinkedDocumentFilterQueryBuilder b = super.updateBuilder(builder);
        // A workspace id adds one more parent level on top of the parent's query.
        if (getWorkspaceId() != null) {
            ArrayList parentIdsForSecondLevel = new ArrayList();
            parentIdsForSecondLevel.add(getWorkspaceId());
            b = addParentIdsToBuilder(parentIdsForSecondLevel, b); //extra level of parent items
        }

        //to get the shared folders

        ArrayList parentIds = ArrayUtility.copyCPList(getParentIds());
        // A null or empty parent list returns the base query unchanged.
        if (parentIds != null && parentIds.size() > 0) {

            ArrayList sharedFoldersArray = new ArrayList();

            // For parent ids ["a","b"], this builds [docId = a, docId = b]. The final query is
            // then AND(base, OR(docId = a, docId = b)).
            for (int i = 0; i < parentIds.size(); i++) {
                String parentId = (String) parentIds.get(i);
                //Creating a array being passed to the $or accounting for the foldersIds that are shared

                LinkedDocumentFilterQueryBuilder filterByParentId = new LinkedDocumentFilterQueryBuilder(null);
                StringQueryOperator queryOpId = new StringQueryOperator(null);
                queryOpId.setEqual(parentId);
                filterByParentId.setDocId(queryOpId);

                sharedFoldersArray.add(filterByParentId.getJSONObject());
            }

            // The manager is looked up by getFilterDocType, so the doc type must resolve before
            // this point.
            EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), getFilterDocType());
            LinkedDocumentFilterQueryBuilder qb = manager.createQueryBuilder();

            LinkedDocumentFilterQueryBuilder b2 = manager.createQueryBuilder();

            b2.setOr(sharedFoldersArray);

            ArrayList topForPermissions = new ArrayList();
            topForPermissions.add(b.getJSONObject());
            topForPermissions.add(b2.getJSONObject());
            qb.setAnd(topForPermissions);
            return qb;
        } else {
            return b;
        }
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new EMWorkspacesFilter(getContextId(), null, json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        // No JSON is passed here, so the document type is copied into the field to keep it on the
        // copy.
        EMWorkspacesFilter newObject = new EMWorkspacesFilter(getContextId(), null, null);
        newObject.setIdentifier(identifier);
        newObject._actualDocType = getFilterDocType();
        return newObject;
    }
}
