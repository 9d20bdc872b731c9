/*
 * Task overview card for table views that removes its card styling unless it was created with
 * adjustToList set.
 */
package com.lorvotor.controls;

public class SPEvoTasksTableViewOverviewCard extends SPEvoTasksOverviewCard {
   
   public SPEvoTasksTableViewOverviewCard(final boolean adjustToList, final String sizingGuideName, final String reuseIdentifier) {
      super(sizingGuideName, reuseIdentifier);
      if (adjustToList == false) {
         this.removeCardStyling();
      }
   }
   
}
