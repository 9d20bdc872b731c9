package com.lorvotor.controls;

public class DashboardTemplateInsertInfo extends EMTemplateInsertInfo
{

    // region Construction

    public DashboardTemplateInsertInfo(String listId, String listDocType, String boardId)
    {
        super(listId, listDocType, boardId, DocumentLink.documentTypeDashboardFile);
    }

    // endregion

    // region Public Properties and Methods

    public String name;
    public String description;

    // endregion

    // region Properties and Methods

    public String getInsertBoardId()
    {
        return getInsertListId();
    }

    // endregion

}
