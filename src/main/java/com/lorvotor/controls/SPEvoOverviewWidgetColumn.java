/*
 * Grid column that turns each row's SPEvoOverviewWidgetPath into a widget cell. The path's type
 * string picks the widget class and also serves as the reuse identifier; the setup delegate and
 * data are then wired onto the cell.
 */
package com.lorvotor.controls;

public class SPEvoOverviewWidgetColumn extends CPGridViewColumnDefinition {

    @Override
    public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath cell, CPGridViewDatasourceHelper helper) {

        SPEvoOverviewWidgetPath member = (SPEvoOverviewWidgetPath) helper.resolveDataObjectForRow(cell);

        String type = member.type;

        // Dequeuing by type yields a recycled cell of the matching widget class when one is free;
        // a miss constructs a new one below.
        SPEvoOverviewWidgetViewBase teamMemberCell = (SPEvoOverviewWidgetViewBase) gridView.dequeueReusableCellWithIdentifier(type);

        if (null == teamMemberCell) {

            if (type.equals(SPEvoOverviewMembersStatusTaskView.typeName)) {
                teamMemberCell = new SPEvoOverviewMembersStatusTaskView(type);
            } else if (type.equals(SPEvoOverviewMentionsWidgetView.typeName)) {
                teamMemberCell = new SPEvoOverviewMentionsWidgetView(type);
            } else if (type.equals(SPEvoOverviewTeamSettingsWidgetView.typeName)){
                teamMemberCell = new SPEvoOverviewTeamSettingsWidgetView(type);
            } else if (type.equals(SPEvoOverviewBookmarksWidgetView.typeName)) {
                teamMemberCell = new SPEvoOverviewBookmarksWidgetView(type);
            } else if (type.equals(SPEvoOverviewUpcomingTasksView.typeName)) {
                teamMemberCell = new SPEvoOverviewUpcomingTasksView(type);
            }
        }
        // The delegate and data are set on every return, new or reused, so setData rebinds a
        // recycled cell to this row.
        teamMemberCell.setupCellDelegate = getSetupCellDelegate();
        teamMemberCell.setData(member);
        return teamMemberCell;
    }
}
