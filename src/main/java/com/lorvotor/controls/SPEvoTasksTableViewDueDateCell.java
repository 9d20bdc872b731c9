/*
 * Due-date variant of the start-date cell. It reuses that cell's date button and picker but reads
 * and writes the task's due date, with the start date as the earliest allowed value and no upper
 * limit. A past-due task is drawn in the overdue colour at full resting opacity.
 */
package com.lorvotor.controls;

public class SPEvoTasksTableViewDueDateCell extends SPEvoTasksTableViewStartDateCell {
   
   public SPEvoTasksTableViewDueDateCell(final String sizingGuideName, final String reuseIdentifier) {
      super(sizingGuideName, reuseIdentifier);
   }
   
   @Override
   protected String getResolveDefaultText() {
      return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dueDate);
   }
   
   @Override
   protected boolean hasDateValue(final EMTask task) {
      return task.getHasDueDate();
   }
   
   @Override
   protected CPDateTime getDateValue(final EMTask task) {
      return task.getDueDate();
   }
   
   @Override
   protected CPDateTime getMinimumConstraint(final EMTask task) {
      // The picker cannot go earlier than the task's start date; the start date is passed through
      // as is.
      return task.getStartDate();
   }
   
   @Override
   protected CPDateTime getMaximumConstraint(final @SuppressWarnings("unused")EMTask task) {
      return null;
   }
   
   @Override
   protected void setDate(final EMTask task, final CPDateTime date) {
      task.setDueDate(date);
   }
   
   @Override
   protected void updateTaskUI(final EMTask task, final boolean showBusy) {
      
      super.updateTaskUI(task, showBusy);
      // The overdue branch sets full opacity after the parent's update, overriding whatever
      // resting opacity the parent chose. The other branch only resets the colour and keeps the
      // parent's opacity.
      if (task.getPastDue() == true) {
         this.getContentButton().setColor(ThemeManager.theme().getOverdueForegroundColor().getNative());
         this.getContentButton().setRestOpacity(1);
      }
      else {
         this.getContentButton().setColor(ThemeManager.theme().getForegroundColor().getNative());
      }
   }
   
}
