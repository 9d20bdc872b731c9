/*
 * Configures the task list view: which columns show by default, its display name, icon and
 * analytics label, and the view, section header, card and overflow cell objects it creates. It
 * adds a workspace-column flag to the base's default sort and grouping overrides. Both copy
 * factories pass every one of these settings on, so derived backing stores keep the same defaults.
 * On small screens the field picker leaves out the fields the base marks as large-screen only;
 * elsewhere the base rule decides.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTasksTableViewColumnSpecs extends SPEvoTasksTableViewColumnSpecsBase {
   
   /**
    * Decides whether the workspaces column is in the default visible set; it is fixed at
    * construction and copied into derived stores.
    */
   boolean _supportsWSColumn;
   
   public SPEvoTasksTableViewColumnSpecs(final CPJSONObject obj, final String docId, final String docType, final String overrideDefaultGroupBy, final String overrideDefaultSortBy, final boolean overrideDefaultSortAsc, final boolean supportsWSColumn) {
      super(obj, docId, docType, overrideDefaultGroupBy, overrideDefaultSortBy, overrideDefaultSortAsc);
      this._supportsWSColumn = supportsWSColumn;
   }
   
   /**
    * Same as the other constructor, but with no JSON to load from.
    */
   public SPEvoTasksTableViewColumnSpecs(final String docId, final String docType, final String overrideDefaultGroupBy, final String overrideDefaultSortBy, final boolean overrideDefaultSortAsc, final boolean supportsWSColumn) {
      super(null, docId, docType, overrideDefaultGroupBy, overrideDefaultSortBy, overrideDefaultSortAsc);
      this._supportsWSColumn = supportsWSColumn;
   }
   
   @Override
   protected ActivityTrackingBackingStore createNewBackingStoreObject(final CPJSONObject obj) {
      // Every override is copied into the new object. Leaving one out would reset the derived
      // store's default sort, grouping or workspaces column.
      return new SPEvoTasksTableViewColumnSpecs(obj, this.getDocId(), this.getDocType(), this.getOverrideDefaultGroupBy(), this.getOverrideDefaultSortBy(), this.getOverrideDefaultSortAsc(), this._supportsWSColumn);
   }
   
   @Override
   protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(final String identifier) {
      // This constructor takes no identifier, so it is set after construction.
      final SPEvoTasksTableViewColumnSpecs nbs = new SPEvoTasksTableViewColumnSpecs(this.getDocId(), this.getDocType(), this.getOverrideDefaultGroupBy(), this.getOverrideDefaultSortBy(), this.getOverrideDefaultSortAsc(), this._supportsWSColumn);
      nbs.setIdentifier(identifier);
      return nbs;
   }
   
   @Override
   public void populateDefaultVisibleColumns(final ArrayList arr) {
      // The default columns, in order, are check, status, assignee, workspaces (only when the flag
      // is set) and due date. Priority, dependency, start date, created-on, attachments and
      // description stay hidden until picked.
      arr.add(SPEvoTasksViewUserState.KEY_CHECK);
      arr.add(SPEvoTasksViewUserState.KEY_STATUS);
      arr.add(SPEvoTasksViewUserState.KEY_ASSIGNEE);
      if (this._supportsWSColumn == true) {
         arr.add(SPEvoTasksViewUserState.KEY_WORKSPACES);
      }
      arr.add(SPEvoTasksViewUserState.KEY_DUEDATE);
   }
   
   @Override
   protected boolean getSupportsWSColumn() {
      return this._supportsWSColumn;
   }
   
   @Override
   public String getViewType() {
      return EMLinkedDocumentProviderUserState.VIEWTYPE_LIST;
   }
   
   @Override
   public String getDisplayName() {
      return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
   }
   
   @Override
   public PathIcon getIcon() {
      return EMIcons.icons().getListIcon();
   }
   
   @Override
   public String getGoogleAnalyticsLabel() {
      return EMGoogleAnalyticsConstants.labelTaskList;
   }
   
   @Override
   public EMLinkedDocumentProviderViewTypeBase createView() {
      return new SPEvoTasksTableViewType();
   }
   
   @Override
   public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(final String sizingGuideName, final String reuseIdentifier, final ExecutionBlock didAppend) {
      return new SPEvoTasksTableViewSectionHeaderCell(sizingGuideName, reuseIdentifier, didAppend);
   }
   
   @Override
   public EMLinkedDocumentProviderCellBase createCard(final boolean adjustToList, final String sizingGuideName, final String reuseIdentifier) {
      final EMLinkedDocumentProviderCellBase cell = new SPEvoTasksTableViewOverviewCard(adjustToList, sizingGuideName, reuseIdentifier);
      return cell;
   }
   
   @Override
   public EMLinkedDocumentProviderCellBase createOverflowCell(final String sizingGuideName, final String reuseIdentifier) {
      final SPEvoTasksTableViewOverflowCell cell = new SPEvoTasksTableViewOverflowCell(sizingGuideName, reuseIdentifier);
      return cell;
   }
   
   @Override
   public boolean supportsFieldInPicker(final String field) {
      // On a small screen a field is offered only if it is not in the large-screen-only set, so
      // created-on and workspaces are dropped. On larger screens the base rule decides.
      if (this.getIsSmallScreen()) {
         return !NativeDictionaryUtility.containsKey(this.getNonSmallScreenFields(), field);
      }
      else {
         return super.supportsFieldInPicker(field);
      }
   }
   
   @Override
   public String getFieldPickerOnboardingKey() {
      return EMGoogleAnalyticsConstants.actionOpenFieldPicker;
   }
   
   @Override
   public boolean getSupportsFieldPicker() {
      return true;
   }
   
   @Override
   public boolean getSupportsSortingForFields() {
      return true;
   }
   
}
