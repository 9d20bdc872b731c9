/*
 * Shows a task's dependencies on a dependency button in a table cell and opens the dependency
 * picker when the button is clicked. The picker is anchored on the root view rather than the cell.
 * When it finishes, the cell refreshes its task through updateTask(false). updateTaskUI feeds the
 * task into the button and uses whether it has dependencies to choose its resting look.
 */
package com.lorvotor.controls;

public class SPEvoTasksTableViewDependencyCell extends SPEvoTasksTableViewCellBase {
   
   public SPEvoTasksTableViewDependencyCell(final String sizingGuideName, final String reuseIdentifier) {
      super(sizingGuideName, reuseIdentifier);
   }
   
   @Override
   protected int getCellContentType() {
      return SPEvoTasksTableViewCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
   }
   
   @Override
   protected CPIconButton createButton() {
      return new SPEvoTasksDependencyButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dependency), null, this.getButtonSizingGuideName());
   }
   
   @Override
   protected void buttonClicked() {
      final EMTask task = this.getTask();
      final String popupId = SPEvoTasksPopupManager.showSetDependenciesPicker(EMUtility.getRootView(), task, null, null, new ExecutionBlock() {
      
         @Override
         public void invoke() {
            updateTask(false);
         }
      });
      this.setCellPopupId(popupId);
   }
   
   @Override
   protected void updateTaskUI(final EMTask task, final boolean showBusy) {
      super.updateTaskUI(task, showBusy);
      final SPEvoTasksDependencyButton btn = (SPEvoTasksDependencyButton)this.getContentButton();
      btn.setDependencies(task);
      
      final boolean hasDep = btn.getHasDependencies();
      // A task with dependencies rests fully opaque and dims when disabled. A task without any
      // rests transparent and ignores disabled dimming.
      btn.setRestOpacity(hasDep ? 1 : 0);
      btn.setIgnoreDisabledOpacity(!hasDep);
      btn.update();
      
      if (showBusy) {
         btn.enable();
      }
      else {
         btn.disable();
      }
      // The view is marked dirty after the enabled state changes, so the button is redrawn in its
      // new state.
      btn.markViewAsDirty();
   }
   
   @Override
   protected boolean getUseOffsetForCustomButtonLayout() {
      return true;
   }
   
}
