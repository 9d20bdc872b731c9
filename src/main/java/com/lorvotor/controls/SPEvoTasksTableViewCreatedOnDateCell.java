/*
 * Shows a task's creation date as plain text in a label cell, clearing the label when the task has
 * no creation date.
 */
package com.lorvotor.controls;

public class SPEvoTasksTableViewCreatedOnDateCell extends SPEvoTasksTableViewCellBase {
   
   public SPEvoTasksTableViewCreatedOnDateCell(final String sizingGuideName, final String reuseIdentifier) {
      super(sizingGuideName, reuseIdentifier);
   }

   public SPEvoTasksTableViewCreatedOnDateCell(String contextId, String sizingGuideName, String reuseIdentifier) {
       this(sizingGuideName, reuseIdentifier);
       _contextId = contextId;
   }
   
   @Override
   protected int getCellContentType() {
      return SPEvoTasksTableViewCellBase.CELL_CONTENT_TYPE_LABEL;
   }
   
   @Override
   protected void updateTaskUI(final EMTask task, final boolean showBusy) {
      super.updateTaskUI(task, showBusy);
      // A null created-on date clears the label, so a reused cell shows no leftover date from an
      // earlier row.
      if (task.getCreatedOn() != null) {
         this.getContentLabel().setText(task.getCreatedOn().getSimpleDateString());
      }
      else {
         this.getContentLabel().setText(null);
      }
   }
   
}
