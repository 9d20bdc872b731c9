/*
 * Shows a list of members as a non-compact picker button inside an expandable section row whose
 * sections expand and collapse automatically. The cell's data is the member list itself, pushed
 * into the button each time data is set. Layout sizes the button to fit its members and centres it
 * vertically in the content area.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTasksTableViewAssigneeSectionCell extends CPGridViewItemExpandableCell {
   
   /**
    * Created once in the constructor and added to the content container, then reused for every
    * data set, so it survives cell reuse.
    */
   EMMemberPickerButton _assignButton;
   
   public SPEvoTasksTableViewAssigneeSectionCell(final String sizingGuideName, final String reuseIdentifier) {
      super(sizingGuideName, reuseIdentifier);
      this.autoExpandCollapseSection = true;
      this.setCornerRadius(0);
      this.setDisableBackgroundHighlights(true);
      this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
      final EMMemberPickerButton btn = new EMMemberPickerButton(" ", null, CPTheme.buttonGuideStyleSmall);
      this._assignButton = btn;
      btn.compactMode = false;
      btn.hideDropDownButton();
      btn.setDisableBackgroundHighlights(true);
      btn.setSupportsInteractionOpacity(false);
      btn.setRestOpacity(1);
      this.getContentContainer().addView(btn);
   }
   
   @Override
   protected void dataSet() {
      super.dataSet();
      // The cast assumes this cell is always bound to an ArrayList of members.
      final ArrayList data = (ArrayList)this.getData();
      this._assignButton.setMembers(data);
   }
   
   @Override
   protected void layoutCenterContentArea(final int startX, final int width, final int height, final CPItemLayoutGuide guide) {
      super.layoutCenterContentArea(startX, width, height, guide);
      final EMMemberPickerButton btn = this._assignButton;
      btn.calculateSizeToFit();
      // The fitted width is capped at the available width. For example, a button that fits at 180
      // in a 120-wide area is laid out 120 wide.
      int w = Math.min(width, btn.getCalculatedWidth());
      w = Math.min(w, width);
      final int h = btn.getCalculatedHeight();
      // vertically centered within the content area
      this.getContentContainer().measureView(btn, startX, height / 2 - h / 2, w, h, 1.0);
   }
   
   @Override
   public boolean getHasCenterContentArea() {
      return true;
   }
   
   @Override
   protected int getLeftEdgePadding() {
      return 0;
   }
   
}
