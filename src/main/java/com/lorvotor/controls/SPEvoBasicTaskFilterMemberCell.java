/*
 * Base for the task filter cells that pick people. It sets the label from the subclass and opens
 * the assign-to picker on click. The picked members replace the cell's members.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class SPEvoBasicTaskFilterMemberCell extends EMBasicFilterMemberCell {
  // ---------------------------------------------------------------------------

  public SPEvoBasicTaskFilterMemberCell(String suggestedTeamId, ExecutionBlock propertyChanged) {
    super(suggestedTeamId, propertyChanged);

    // Calls the subclass's getFieldLabel during construction, before any subclass fields are set.
    // Overrides must therefore not depend on their own state.
    getTextLabel().setText(getFieldLabel());
  }

  // ---------------------------------------------------------------------------

  protected void handleClick(int x, int y) {
    super.handleClick(x, y);

    // Opens at the cell's button with the current members preselected. The picker's list is passed
    // to updateMembers.
    SPEvoTasksPopupManager.showAssignToPicker(resolveButton(), this, _suggestedTeamId, resolveSelectedMembers(), CPPopupPosition.RIGHT, getIncludeUnassignedMember(), new ListBlock() {
      public void invoke(ArrayList list) {
        updateMembers(list);
      }
    }, false);
  }

  /**
   * Subclasses override this to drop the unassigned choice from the picker.
   */
  protected boolean getIncludeUnassignedMember() {
    return true;
  }

}
