/*
 * Linked-document filter starting from empty JSON, typed as a tasks-filter document.
 */
package com.lorvotor.controls;

class TasksFilterFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder
{

    public TasksFilterFilterQueryBuilder()
    {
        super(new CPJSONObject());
        this.setDocumentType(DocumentLink.documentTypeTasksFilter);
    }

}
