/*
 * Holds the options that describe what a task view supports: grouping modes, view types, extra
 * information, drag and completed-column behaviour, default grouping and sorting, and template
 * targets.
 */
package com.lorvotor.controls;

class SPEvoTasksSupportedViewInfo extends EMLinkedDocumentProviderViewInfo
{
    public boolean supportsGroupBySection = true;
    public boolean supportsGroupByAssignee = true;
    public boolean supportsGroupByStatus = true;
    public boolean supportsGroupByPriority = true;

    public boolean supportsViewTypeKanban = true;
    public boolean supportsViewTypeTimeline = true;
    public boolean supportsViewTypeCalendar = true;
    public boolean supportsGroupBySchema = true;
    public boolean supportsGroupByWorkspaces;
    public boolean dragDisabled;
    public boolean sectionShouldShowListNameIfMissingName;

    public boolean supportsShowingListInformation = false;
    public boolean supportsShowingTeamInformation = false;
    public boolean supportsShowingWorkspaceInformation = false;

    public boolean supportsCompletedColumn;

    public String defaultGroupBy;
    public String defaultSortBy;
    public boolean defaultSortAsc;

    public String templateInfoKey;
    public String templateListId;
    public String templateSectionId;
    
    /**
     * The constructor turns on three inherited capabilities and the completed column. Fields not
     * initialised here keep Java defaults, false or null, until a caller sets them.
     */
    public SPEvoTasksSupportedViewInfo()
    {
        supportsFilterDescription = true;
        supportsFilterBar = true;
        supportsGroupByNone = true;
        supportsCompletedColumn = true;
    }
}
