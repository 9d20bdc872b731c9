/*
 * Column for task tables that passes two values down into each task cell before the cell's data is
 * set: the column's suggested task path and its owning popup id. Both are held on the column and
 * pushed on every bind, so cells bound afterwards pick up any change.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Caster;

public class SPEvoTasksTableViewColumn extends EMLinkedDocumentProviderTableViewColumn {
   
   String _owningPoupId;
   public EMTaskPath suggestedPath;
   
   public SPEvoTasksTableViewColumn(final String fieldKey, final String sizingGuideName, final String providerKey) {
      super(fieldKey, sizingGuideName, providerKey);
   }

   public SPEvoTasksTableViewColumn(String contextId, String fieldKey, String sizingGuideName, String providerKey) {
       this(fieldKey, sizingGuideName, providerKey);
       _contextId = contextId;
   }
   
   public void setOwningPopupId(final String popupId) {
      this._owningPoupId = popupId;
   }
   
   @Override
   protected void beforeDataSet(final CPGridViewCellBase cell, final CPCellPath path, final CPGridViewDatasourceHelper helper) {
      
      super.beforeDataSet(cell, path, helper);
      // Cells that are not task cells come back null from the dynamic cast and are left untouched.
      final SPEvoTasksViewCellBase spCell = (SPEvoTasksViewCellBase)Caster.dynamicCast(cell, SPEvoTasksViewCellBase.class);
      if (spCell != null) {
         spCell.setSuggestedPath(this.suggestedPath);
         spCell.setOwningPopupId(this._owningPoupId);
      }
   }
   
}
