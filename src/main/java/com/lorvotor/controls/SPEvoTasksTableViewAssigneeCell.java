/*
 * Shows a task's owners as a compact member-picker button in a table row and lets the user
 * reassign them. A click opens the assign-to picker for the task's workspace, seeded with the
 * current owners. The picked list is written back onto the task and the document is updated.
 * updateTaskUI refreshes the members shown and changes the button's resting look depending on
 * whether there are any owners.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTasksTableViewAssigneeCell extends SPEvoTasksTableViewCellBase {
   
   public SPEvoTasksTableViewAssigneeCell(final String sizingGuideName, final String reuseIdentifier) {
      super(sizingGuideName, reuseIdentifier);
   }
   
   @Override
   protected int getCellContentType() {
      return SPEvoTasksTableViewCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
   }
   
   @Override
   protected CPIconButton createButton() {
      final EMMemberPickerButton btn = new EMMemberPickerButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.assign), EMIcons.icons().getUserIcon(), this.getButtonSizingGuideName());
      btn.compactMode = true;
      btn.hideDropDownButton();
      return btn;
   }
   
   @Override
   protected void buttonClicked() {
      // The content button is passed as both anchor arguments. The returned popup id is stored on
      // the cell so the cell keeps a handle on the open picker.
      final String popupId = SPEvoTasksPopupManager.showAssignToPicker(this.getContentButton(), this.getContentButton(), this.getProviderPath().workspaceId, this.getTask().getOwners(), new ListBlock() {
      
            @Override
            public void invoke(final ArrayList data) {
               assignedToPicked(data);
            }
         }, true);
      this.setCellPopupId(popupId);
   }
   
   private void assignedToPicked(final ArrayList data) {
      final EMTask task = this.getTask();
      // The cell may no longer have a task when the picker returns, so a null task drops the
      // selection instead of writing it.
      if (task != null) {
         task.setOwners(data);
         this.updateDocument();
      }
   }
   
   @Override
   protected void updateTaskUI(final EMTask task, final boolean showBusy) {
      super.updateTaskUI(task, showBusy);
      final ArrayList owners = task.getOwners();
      final EMMemberPickerButton btn = (EMMemberPickerButton)this.getContentButton();
      btn.setMembers(owners);
      // With null or empty owners the button rests fully transparent and ignores disabled dimming.
      // With at least one owner it rests fully opaque and dims normally.
      if (owners == null || owners.size() == 0) {
         btn.setRestOpacity(0);
         btn.setIgnoreDisabledOpacity(true);
      }
      else {
         btn.setRestOpacity(1);
         btn.setIgnoreDisabledOpacity(false);
      }
      if (showBusy) {
         btn.enable();
      }
      else {
         btn.disable();
      }
   }
}
