/*
 * Basic task filter panel. It fills the base view with four cells, and each cell gets the same
 * selection-changed block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoBasicTaskFilterView extends EMBasicFilterView {

  public SPEvoBasicTaskFilterView(String suggestedTeamId) {
    super(suggestedTeamId);
  }

  @Override
  protected void createBasicCells(ArrayList cells, ExecutionBlock selectionChanged) {
    // Cells are added in this order: assignee, due date, status, priority.
    cells.add(new SPEvoBasicTaskFilterAssigneeCell(getSuggestedTeamId(), selectionChanged));
    cells.add(new SPEvoBasicTaskFilterDueDateCell(selectionChanged));
    cells.add(new SPEvoBasicTaskFilterStatusCell(selectionChanged));
    cells.add(new SPEvoBasicTaskFilterPriorityCell(selectionChanged));
  }

}
