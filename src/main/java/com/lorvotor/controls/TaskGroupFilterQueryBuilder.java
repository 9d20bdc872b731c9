/*
 * Linked-document filter that starts from an empty JSON object with its document type set to task
 * group.
 */
package com.lorvotor.controls;

class TaskGroupFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder
{

    public TaskGroupFilterQueryBuilder()
    {
        super(new CPJSONObject());
        this.setDocumentType(DocumentLink.documentTypeTaskGroup);
    }

}
