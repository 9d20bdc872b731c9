/*
 * Shared column settings for task table views: the full column order, the fields held back on
 * small screens, and default grouping and sorting that callers may override. The overrides are
 * taken at construction. A null group-by falls back to grouping by section, and a null sort field
 * falls back to the base's sort field and order. fixKey prefixes group keys so that priority
 * groups and status groups get separate key spaces.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class SPEvoTasksTableViewColumnSpecsBase extends EMLinkedDocumentProviderViewTypeSpecs {
   
   /**
    * Static, so the column order is built once and shared by every instance and subclass; changing
    * it affects all task table views.
    */
   static ArrayList _allCols;
   /**
    * Used as a set of field keys: callers check only whether a key is present, not the stored
    * values.
    */
   HashMap _nonSmallScreenFields;
   String _defaultSort;
   String _defaultGroupBy;
   boolean _defaultSortAsc;
   
   public SPEvoTasksTableViewColumnSpecsBase(final CPJSONObject obj, final String docId, final String docType, final String overrideDefaultGroupBy, final String overrideDefaultSortBy, final boolean overrideDefaultSortAsc) {
      super(obj, docId, docType);
      this._defaultSort = overrideDefaultSortBy;
      this._defaultGroupBy = overrideDefaultGroupBy;
      this._defaultSortAsc = overrideDefaultSortAsc;
   }
   
   @Override
   public ArrayList allColumnsInOrder() {
      // Built on the first call, then returned as the same list every time. The order listed here
      // is the full column order.
      if (_allCols == null) {
         _allCols = new ArrayList();
         _allCols.add(SPEvoTasksViewUserState.KEY_CHECK);
         _allCols.add(SPEvoTasksViewUserState.KEY_STATUS);
         _allCols.add(SPEvoTasksViewUserState.KEY_PRIORITY);
         _allCols.add(SPEvoTasksViewUserState.KEY_DEPENDENCY);
         _allCols.add(SPEvoTasksViewUserState.KEY_ASSIGNEE);
         _allCols.add(SPEvoTasksViewUserState.KEY_WORKSPACES);
         _allCols.add(SPEvoTasksViewUserState.KEY_STARTDATE);
         _allCols.add(SPEvoTasksViewUserState.KEY_DUEDATE);
         _allCols.add(SPEvoTasksViewUserState.KEY_CREATEDON);
         _allCols.add(SPEvoTasksViewUserState.KEY_ATTACHMENTS);
         _allCols.add(SPEvoTasksViewUserState.KEY_DESCRIPTION);
      }
      return _allCols;
   }
   
   protected HashMap getNonSmallScreenFields() {
      if (this._nonSmallScreenFields == null) {
         this._nonSmallScreenFields = new HashMap();
         
         this._nonSmallScreenFields.put(SPEvoTasksViewUserState.KEY_CREATEDON, "");
         this._nonSmallScreenFields.put(SPEvoTasksViewUserState.KEY_WORKSPACES, "");
      }
      return this._nonSmallScreenFields;
   }
   
   public String getOverrideDefaultSortBy() {
      return this._defaultSort;
   }
   
   public String getOverrideDefaultGroupBy() {
      return this._defaultGroupBy;
   }
   
   public boolean getOverrideDefaultSortAsc() {
      return this._defaultSortAsc;
   }
   
   @Override
   protected String getDefaultGroupBy() {
      // Without an override, tasks are grouped by section.
      if (this._defaultGroupBy != null) {
         return this._defaultGroupBy;
      }
      return SPEvoTasksViewUserState.KEY_SECTION;
   }
   
   @Override
   protected String getDefaultSortBy() {
      if (this._defaultSort != null) {
         return this._defaultSort;
      }
      return super.getDefaultSortBy();
   }
   
   @Override
   protected int getDefaultSortOrder() {
      // The ascending flag only counts when a sort field override was given. Otherwise the base's
      // order applies whatever the flag says.
      if (this._defaultSort != null) {
         // 0 = ascending, 1 = descending
         if (this._defaultSortAsc) {
            return 0;
         }
         else {
            return 1;
         }
         
      }
      return super.getDefaultSortOrder();
   }
   
   @Override
   protected String fixKey(String key) {
      // When grouping by priority, a key "high" becomes "p_high"; when grouping by status, it
      // becomes "s_high". Under any other grouping the key is returned unchanged.
      if (this.getGroupBy().equals(SPEvoTasksViewUserState.KEY_PRIORITY)) {
         key = "p_" + key;
      }
      else if (this.getGroupBy().equals(SPEvoTasksViewUserState.KEY_STATUS)) {
         key = "s_" + key;
      }
      return key;
   }
   
   /**
    * The base offers no workspaces column; subclasses override this to enable it.
    */
   protected boolean getSupportsWSColumn() {
      return false;
   }
   
}
