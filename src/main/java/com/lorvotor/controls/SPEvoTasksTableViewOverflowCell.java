/*
 * Table cell whose content is the overflow control. Everything except the content type comes from
 * the shared task cell base.
 */
package com.lorvotor.controls;

public class SPEvoTasksTableViewOverflowCell extends SPEvoTasksTableViewCellBase {
   
   public SPEvoTasksTableViewOverflowCell(final String sizingGuideName, final String reuseIdentifier) {
      super(sizingGuideName, reuseIdentifier);
   }
   
   @Override
   protected int getCellContentType() {
      return SPEvoTasksTableViewCellBase.CELL_CONTENT_TYPE_OVERFLOW;
   }
   
}
