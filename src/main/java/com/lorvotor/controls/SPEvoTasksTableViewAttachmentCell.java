/*
 * Shows how many cards are attached to a task as a count on an attachment-icon button, and lists
 * those cards in a popup on click. The click path resolves each stored card id to its card through
 * the task, then hands the list to a card popup anchored on the button. updateTaskUI hides the
 * button entirely when the task has no card ids.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTasksTableViewAttachmentCell extends SPEvoTasksTableViewCellBase {
   
   public SPEvoTasksTableViewAttachmentCell(final String sizingGuideName, final String reuseIdentifier) {
      super(sizingGuideName, reuseIdentifier);
   }
   
   @Override
   protected int getCellContentType() {
      return SPEvoTasksTableViewCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
   }
   
   @Override
   protected CPIconButton createButton() {
      final CPIconButton btn = new CPIconLabelButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD, true);
      final PathIcon icon = EMIcons.icons().getAttachmentIcon();
      btn.setDropDownIcon(icon);
      return btn;
   }
   
   @Override
   protected void buttonClicked() {
      final EMTask task = this.getTask();
      // Cards appear in the popup in the same order as the ids on the task. Each id adds whatever
      // resolveCardForId returns for it.
      final ArrayList ids = task.getCardIds();
      final ArrayList cards = new ArrayList();
      for (int i = 0, ilen = ids.size(); i < ilen; i++) {
         final String id = (String)ids.get(i);
         cards.add(task.resolveCardForId(id));
      }
      final EMCardPopupListView lv = new EMCardPopupListView(cards);
      // The popup is 300 density-independent units wide and is shown with automatic positioning.
      // Its id is stored on the cell like the other cell popups.
      final int width = NativeUIUtility.utility().densify(300);
      final int height = -1;
      final CPPopupPosition pos = CPPopupPosition.AUTO;
      final String popupId = CPPopupManager.showContentPopup(this.getContentButton(), this.getContentButton(), lv, width, height, pos, null, null);
      this.setCellPopupId(popupId);
   }
   
   @Override
   protected void updateTaskUI(final EMTask task, final boolean showBusy) {
      super.updateTaskUI(task, showBusy);
      final int count = task.getCardIds().size();
      final CPIconLabelButton btn = (CPIconLabelButton)this.getContentButton();
      // With zero ids the button is hidden and its text cleared; with, say, 3 ids it is shown with
      // the text "3". update() then applies either state.
      if (count == 0) {
         btn.setIsHidden(true);
         btn.setText(null);
      }
      else {
         btn.setIsHidden(false);
         btn.setText(Integer.toString(count));
      }
      btn.update();
   }
   
}
