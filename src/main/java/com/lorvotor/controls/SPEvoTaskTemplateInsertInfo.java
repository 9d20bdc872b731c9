package com.lorvotor.controls;

/** @class

  @extends EMTemplateInsertInfo */
class SPEvoTaskTemplateInsertInfo extends EMTemplateInsertInfo {
  /**
   * Both the type and the insert type are the task group type. The workspace id becomes the
   * workspace to insert into.
   */
  public SPEvoTaskTemplateInsertInfo(String workspaceId, String listId, String sectionId) {
    super(listId, DocumentLink.documentTypeTaskGroup, sectionId, DocumentLink.documentTypeTaskGroup);
    
    insertWorkspaceId = workspaceId;
  }

  /** @property
    @type NSString * */
  public String insertWorkspaceId;

  /** @property
    @type long */
  public long date;
}
