/*
 * Shows an icon button in a task row only when the task has a description, with the description as
 * the button's tooltip; clicking the button shows that tooltip.
 */
package com.lorvotor.controls;

public class SPEvoTasksTableViewDescriptionCell extends SPEvoTasksTableViewCellBase {
   
   public SPEvoTasksTableViewDescriptionCell(final String sizingGuideName, final String reuseIdentifier) {
      super(sizingGuideName, reuseIdentifier);
   }

   public SPEvoTasksTableViewDescriptionCell(String contextId, String sizingGuideName, String reuseIdentifier) {
       this(sizingGuideName, reuseIdentifier);
       _contextId = contextId;
   }
   
   @Override
   protected int getCellContentType() {
      return SPEvoTasksTableViewCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
   }
   
   @Override
   protected CPIconButton createButton() {
      final CPIconButton btn = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
      btn.setIcon(EMIcons.icons().getDescriptionIcon());
      return btn;
   }
   
   @Override
   protected void buttonClicked() {
      final CPIconButton btn = this.getContentButton();
      btn.showTooltip(true);
   }
   
   @Override
   protected void updateTaskUI(final EMTask task, final boolean showBusy) {
      super.updateTaskUI(task, showBusy);
      // getHasDescription returns a number, and only zero counts as having no description. Any
      // nonzero value sets the tooltip text and shows the button.
      if (task.getHasDescription() == 0) {
         this.getContentButton().setIsHidden(true);
      }
      else {
         this.getContentButton().setTooltip(task.getDescription(), null);
         this.getContentButton().setIsHidden(false);
      }
      
      // update() runs on both branches, so whichever hidden or shown state was chosen gets
      // applied.
      this.getContentButton().update();
   }
   
}
