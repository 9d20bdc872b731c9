package com.lorvotor.controls;

/** @class

  @extends EMTemplateInsertInfo */
class SPEvoTaskTemplateInsertInfo extends EMTemplateInsertInfo {
  /**
   * Both the type and the insert type are the task group type. The timeline id becomes the
   * workspace to insert into.
   */
  public SPEvoTaskTemplateInsertInfo(String timelineId, String taskGroupId, String taskGroupName) {
    super(taskGroupId, DocumentLink.documentTypeTaskGroup, taskGroupName, DocumentLink.documentTypeTaskGroup);
    
    insertWorkspaceId = timelineId;
  }

  /** @property
    @type NSString * */
  public String insertWorkspaceId;

  /** @property
    @type long */
  public long date;
}
