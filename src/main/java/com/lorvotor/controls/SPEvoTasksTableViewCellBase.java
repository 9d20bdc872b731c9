/*
 * Shared base for task table cells that supplies drag and overflow-button placement and turns on
 * row highlighting. When a row is dragged, a new title cell bound to the same provider, group and
 * data stands in as the drag view. That view is 300 density units wide and as tall as the current
 * row.
 */
package com.lorvotor.controls;

public abstract class SPEvoTasksTableViewCellBase extends SPEvoTasksViewCellBase {
   
   public SPEvoTasksTableViewCellBase(final String sizingGuideName, final String reuseIdentifier) {
      super(sizingGuideName, reuseIdentifier);
   }

   /**
    * Builds as the two-argument form first, then records the context id.
    */
   public SPEvoTasksTableViewCellBase(String contextId, String sizingGuideName, String reuseIdentifier) {
       this(sizingGuideName, reuseIdentifier);
       _contextId = contextId;
   }
   
   @Override
   public CPView resolveDraggingView() {
      final String guideName = this.getSizingGuide().getName();
      // The drag view is a new standalone cell rather than one taken from reuse, and "x" is passed
      // as its reuse identifier.
      final SPEvoTasksTableViewTitleCell cell = new SPEvoTasksTableViewTitleCell(guideName, "x");
      cell.setProviderId(this.getProviderId(), this.getGroupId());
      cell.setData(this.getData());
      return cell;
   }
   
   @Override
   public int resolveDraggingViewWidth(final CPView view) {
      final int width = NativeUIUtility.utility().densify(300);
      return width;
   }
   
   @Override
   public int resolveDraggingViewHeight(final CPView view) {
      final int height = this.getCurrentHeight();
      return height;
   }
   
   @Override
   public int resolveOverflowButtonYLocation() {
      final int height = this.getCurrentHeight();
      final int size = ThemeManager.theme().resolveButtonGuide(CPTheme.buttonGuideStyleSmall).getSize();
      // Centres a small-guide button vertically. For example, in a 44-high row with a guide size
      // of 24, y = 22 - 12 = 10.
      final int yloc = height / 2 - size / 2;
      return yloc;
   }
   
   @Override
   protected boolean getSupportsRowHilighting() {
      return true;
   }
   
}
